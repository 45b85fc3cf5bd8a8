package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.Line;
import unnamed.SvgUtil;
import unnamed.XmlAttributes;
import unnamed.Point;
import unnamed.Bounds;
import unnamed.ElementHandler;
import unnamed.ParseContext;
import unnamed.Widget;

public class PLine
  implements ElementHandler
{
  private Line shape = null;
  private Widget parent = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    String[] params = new String[4];
    params[0] = XmlAttributes.lookup("x1", attrs);
    params[1] = XmlAttributes.lookup("y1", attrs);
    params[2] = XmlAttributes.lookup("x2", attrs);
    params[3] = XmlAttributes.lookup("y2", attrs);
    Vector points = SvgUtil.parseCorners(params, context.getViewport());

    String lineRule = XmlAttributes.lookup("stroke", attrs);

    String sw = XmlAttributes.lookup("stroke-opacity", attrs);

    if ("none".equals(lineRule)) {
      return;
    }
    double lineAlpha = 1.0D;
    if (sw != null)
      lineAlpha = Double.parseDouble(sw);

    shape = new Line((Point)points.elementAt(0), 
      (Point)points.elementAt(1));

    if (lineRule != null) {
      shape.setColor(SvgUtil.parseColor(lineRule, lineAlpha));
    }
    if ((points == null) || (points.size() <= 1)) {
      return;
    }
    Bounds b = shape.computeBounds();
    shape.setBounds(b);
    this.parent.addChild(shape);
    if (shape.getBounds().y + shape.getBounds().height > 
      context.getMaxHeight())
      context.setMaxHeight(shape.getBounds().y + shape.getBounds().height);
  }

  public void clear()
  {
  }

  public Widget getStart() {
    return shape;
  }

  public Widget getEnd()
  {
    return parent;
  }

  public void remove(String odpNs)
  {
  }
}
