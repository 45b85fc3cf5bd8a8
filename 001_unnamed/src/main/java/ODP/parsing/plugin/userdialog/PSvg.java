package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.SvgUtil;
import unnamed.XmlAttributes;
import unnamed.Bounds;
import unnamed.ElementHandler;
import unnamed.ParseContext;
import unnamed.Widget;

public class PSvg
  implements ElementHandler
{
  private Widget parent = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    String viewBoxS = XmlAttributes.lookup("viewBox", attrs);
    Bounds initViewport = new Bounds(0, 0, 240, 320);

    Bounds viewport = null;
    if (viewBoxS != null)
      viewport = SvgUtil.parseBounds(viewBoxS);
    else {
      viewport = new Bounds(0, 0, 240, 320);
    }

    context.setViewBox(viewport);

    if (viewBoxS == null)
      context.setFitContent(true);
    else {
      context.setFitContent(false);
    }
    context.setViewport(initViewport);
  }

  public void clear()
  {
  }

  public Widget getStart() {
    return null;
  }

  public Widget getEnd()
  {
    return parent;
  }

  public void remove(String odpNs)
  {
  }
}
