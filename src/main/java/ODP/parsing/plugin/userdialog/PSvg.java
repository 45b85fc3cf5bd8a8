/*
 * Sets up the dialog's coordinate space from the root element. The view box comes from viewBox or
 * from a 240 by 320 default, and content fitting is on only when viewBox is absent. No widget is
 * created.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.CssValueParser;
import unnamed.StringLookup;
import unnamed.Rect;
import unnamed.Repository;
import unnamed.DialogContext;
import unnamed.Widget;

public class PSvg
  implements Repository
{
  private Widget parent = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    String viewBoxS = StringLookup.lookup("viewBox", attrs);
    Rect initViewport = new Rect(0, 0, 240, 320);

    Rect viewport = null;
    if (viewBoxS != null)
      viewport = CssValueParser.parseBounds(viewBoxS);
    else {
      viewport = new Rect(0, 0, 240, 320);
    }

    context.setViewBox(viewport);

    if (viewBoxS == null)
      context.setFitContent(true);
    else {
      context.setFitContent(false);
    }
    // The viewport is reset to 240 by 320 whatever viewBox says; only the view box follows the
    // attribute.
    context.setViewport(initViewport);
  }

  public void endElement()
  {
  }

  public Widget getWidget() {
    return null;
  }

  public Widget getContainer()
  {
    return parent;
  }

  public void addText(String text)
  {
  }
}
