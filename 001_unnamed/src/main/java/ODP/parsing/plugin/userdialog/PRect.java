package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.SvgUtil;
import unnamed.XmlAttributes;
import unnamed.Point;
import unnamed.Bounds;
import unnamed.ElementHandler;
import unnamed.RectShape;
import unnamed.ParseContext;
import unnamed.Widget;

public class PRect
  implements ElementHandler
{
  private RectShape shape = null;
  private Widget parent = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    shape = new RectShape();
    Bounds viewport = context.getViewport();

    String fill = XmlAttributes.lookup("fill", attrs);
    String lineRule = XmlAttributes.lookup("stroke", attrs);
    String sw = XmlAttributes.lookup("stroke-opacity", attrs);
    String fillWith = XmlAttributes.lookup("fill-opacity", attrs);

    String[] params = new String[4];
    params[0] = XmlAttributes.lookup("x", attrs);
    params[1] = XmlAttributes.lookup("y", attrs);
    params[2] = XmlAttributes.lookup("width", attrs);
    params[3] = XmlAttributes.lookup("height", attrs);
    String rx = XmlAttributes.lookup("rx", attrs);
    String ry = XmlAttributes.lookup("ry", attrs);
    double lineAlpha = 1.0D;
    double fillAlpha = 1.0D;
    if (sw != null)
      lineAlpha = Double.parseDouble(sw);
    if (fillWith != null)
      fillAlpha = Double.parseDouble(fillWith);
    if (lineRule != null)
      shape.setOutlineColor(SvgUtil.parseColor(lineRule, lineAlpha));
    else {
      shape.setOutlineColor(SvgUtil.parseColor("#000000", lineAlpha));
    }

    if (fill != null)
      shape.setFillColor(SvgUtil.parseColor(fill, fillAlpha));
    else {
      shape.setFillColor(SvgUtil.parseColor("#000000", fillAlpha));
    }
    Bounds rect = SvgUtil.parseBox(params, viewport);

    shape.setBounds(rect);
    try {
      int rxWidth = 0;
      int ryWidth = 0;
      if ((rx != null) && (ry != null)) {
        // Values ending in a unit are resolved against the viewport size
        if (rx.length() > 0) {
          if (!Character.isDigit(rx.charAt(rx.length() - 1)))
            rxWidth = SvgUtil.resolveLength(rx, viewport.width);
          else
            rxWidth = Integer.parseInt(rx);
        }
        if (ry.length() > 0)
          if (!Character.isDigit(ry.charAt(ry.length() - 1)))
            ryWidth = SvgUtil.resolveLength(ry, viewport.height);
          else
            ryWidth = Integer.parseInt(ry);
        shape.setCornerRadius(new Point(rxWidth * 2, ryWidth * 2));
      }
    }
    catch (Exception e)
    {
    }
    this.parent.addChild(shape);
    if (shape.getBounds().y + shape.getBounds().height > context.getMaxHeight())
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
