package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.SvgUtil;
import unnamed.XmlAttributes;
import unnamed.Bounds;
import unnamed.ElementHandler;
import unnamed.Framework;
import unnamed.ImageProvider;
import unnamed.ParseContext;
import unnamed.ImageWidget;
import unnamed.Widget;

public class PImage
  implements ElementHandler
{
  private ImageWidget image;
  private Widget parent = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    image = new ImageWidget();

    Bounds viewport = context.getViewport();
    String resource = XmlAttributes.lookup("xlink:href", attrs);
    String status = XmlAttributes.lookup("display", attrs);
    String placeholder = XmlAttributes.lookup("odp:placeholder", attrs);
    String placeholderUrl = Framework.getInstance()
      .getFwService().getSettings()
      .getResources().strings.
      lookupPlaceholder(placeholder);

    String[] params = new String[4];
    params[0] = XmlAttributes.lookup("x", attrs);
    params[1] = XmlAttributes.lookup("y", attrs);
    params[2] = XmlAttributes.lookup("width", attrs);
    params[3] = XmlAttributes.lookup("height", attrs);

    Bounds box = SvgUtil.parseBox(params, viewport);
    image.setBounds(box);

    if (placeholderUrl != null)
      image.loadImageAsync(placeholderUrl);
    else if ((resource != null) && (!("".equals(resource))))
      image.loadImageAsync(resource);
    else
      image.setImage(ImageProvider.getInstance().getImage()
        .scale(box.width, box.height));
    image.setActive(!("none".equals(status)));
    this.parent.addChild(image);
    if (image.getBounds().y + image.getBounds().height > context
      .getMaxHeight())
      context.setMaxHeight(image.getBounds().y + image.getBounds().height);
  }

  public void clear()
  {
  }

  public Widget getStart() {
    return image;
  }

  public Widget getEnd()
  {
    return parent;
  }

  public void remove(String odpNs)
  {
  }
}
