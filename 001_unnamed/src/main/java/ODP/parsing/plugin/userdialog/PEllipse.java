package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.SvgUtil;
import unnamed.XmlAttributes;
import unnamed.Ellipse;
import unnamed.Bounds;
import unnamed.ElementHandler;
import unnamed.ParseContext;
import unnamed.Widget;

public class PEllipse
  implements ElementHandler
{
  private Ellipse shape = null;
  private Widget parent = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    shape = new Ellipse();
    String[] params = new String[5];
    params[0] = XmlAttributes.lookup("r", attrs);
    params[1] = XmlAttributes.lookup("cx", attrs);
    params[2] = XmlAttributes.lookup("cy", attrs);
    params[3] = XmlAttributes.lookup("rx", attrs);
    params[4] = XmlAttributes.lookup("ry", attrs);

    String sw = XmlAttributes.lookup("stroke-opacity", attrs);
    String fillWith = XmlAttributes.lookup("fill-opacity", attrs);

    String fillWith1 = XmlAttributes.lookup("fill", attrs);
    String lineRule = XmlAttributes.lookup("stroke", attrs);

    double lineAlpha = 1.0D;
    double fillAlpha = 1.0D;

    if (sw != null)
      lineAlpha = Double.parseDouble(sw);
    if (fillWith != null)
      fillAlpha = Double.parseDouble(fillWith);
    if (lineRule != null)
      shape.setOutlineColor(SvgUtil.parseColor(lineRule, lineAlpha));
    if (fillWith1 != null) {
      shape.setFillColor(SvgUtil.parseColor(fillWith1, fillAlpha));
    }

    Bounds wBounds = SvgUtil.parseShape(params, context.getViewport(), "ellipse");

    shape.setBounds(wBounds);
    this.parent.addChild(shape);
    if (shape.getBounds().y + shape.getBounds().height > context.getMaxHeight())
      context.setMaxHeight(shape.getBounds().y + shape.getBounds().height);
  }

  public void clear()
  {
  }

  public Widget getStart()
  {
    return shape;
  }

  public Widget getEnd()
  {
    return parent;
  }

  public void remove(String odpNs) {
  }
}
