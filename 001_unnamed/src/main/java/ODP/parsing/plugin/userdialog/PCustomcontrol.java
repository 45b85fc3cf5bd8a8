package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.SvgUtil;
import unnamed.XmlAttributes;
import unnamed.Bounds;
import unnamed.ElementHandler;
import unnamed.DetailedControl;
import unnamed.ParseContext;
import unnamed.Widget;

public class PCustomcontrol
  implements ElementHandler
{
  private Widget control;
  private Widget parent;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    Bounds viewport = context.getViewport();

    String id = XmlAttributes.lookup("id", attrs);
    control = context.findWidget(id);

    String decomment = XmlAttributes.lookup("details", attrs);
    String[] params = new String[4];
    params[0] = XmlAttributes.lookup("x", attrs);
    params[1] = XmlAttributes.lookup("y", attrs);
    params[2] = XmlAttributes.lookup("width", attrs);
    params[3] = XmlAttributes.lookup("height", attrs);
    Bounds rect = SvgUtil.parseBox(params, viewport);
    control.setBounds(rect);
    this.parent.addChild(control);

    if (control.getBounds().y + control.getBounds().height > context.getMaxHeight()) {
      context.setMaxHeight(control.getBounds().y + control.getBounds().height);
    }

    control.setInteractive(true);

    if ("true".equals(XmlAttributes.lookup("keyfocusable", attrs))) {
      context.addFocusable(control);
    }

    if ((decomment != null) && ((control instanceof DetailedControl)))
      ((DetailedControl)control).setDetails(decomment);
  }

  public void clear()
  {
  }

  public Widget getStart() {
    return control;
  }

  public Widget getEnd()
  {
    return parent;
  }

  public void remove(String odpNs)
  {
  }
}
