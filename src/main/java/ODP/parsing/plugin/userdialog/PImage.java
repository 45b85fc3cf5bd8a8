/*
 * Creates an ImageWidget in load, places it from x, y, width and height against the viewport and
 * adds it to the parent. The picture comes from a placeholder resolved through ServiceLocator when
 * one exists, otherwise from a non-empty xlink:href, otherwise from a blank image the size of the
 * box.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.CssValueParser;
import unnamed.StringLookup;
import unnamed.Rect;
import unnamed.Repository;
import unnamed.ServiceLocator;
import unnamed.ServiceLocator2;
import unnamed.DialogContext;
import unnamed.ImageWidget;
import unnamed.Widget;

public class PImage
  implements Repository
{
  private ImageWidget image;
  private Widget parent = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    image = new ImageWidget();

    Rect viewport = context.getViewport();
    String resource = StringLookup.lookup("xlink:href", attrs);
    String status = StringLookup.lookup("display", attrs);
    String placeholder = StringLookup.lookup("odp:placeholder", attrs);
    // A resolved placeholder URL wins over xlink:href even when both are present.
    String placeholderUrl = ServiceLocator.getInstance().lookupPlaceholder(placeholder);

    String[] params = new String[4];
    params[0] = StringLookup.lookup("x", attrs);
    params[1] = StringLookup.lookup("y", attrs);
    params[2] = StringLookup.lookup("width", attrs);
    params[3] = StringLookup.lookup("height", attrs);

    Rect box = CssValueParser.parseBox(params, viewport);
    image.setBounds(box);

    // The blank image takes the box's width and height, so an element with no source still fills
    // its area.
    if (placeholderUrl != null)
      image.loadImageAsync(placeholderUrl);
    else if ((resource != null) && (!("".equals(resource))))
      image.loadImageAsync(resource);
    else
      image.setImage(ServiceLocator2.getInstance().getImage()
        .createBlank(box.width, box.height));
    this.parent.addChild(image);
    // A display value of none makes the widget inactive; any other value, or no value, keeps it
    // active.
    image.setActive(!("none".equals(status)));
    if (image.getBounds().y + image.getBounds().height > context
      .getMaxHeight())
      context.setMaxHeight(image.getBounds().y + image.getBounds().height);
  }

  public void endElement()
  {
  }

  public Widget getWidget() {
    return image;
  }

  public Widget getContainer()
  {
    return parent;
  }

  public void addText(String text)
  {
  }
}
