package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.SvgUtil;
import unnamed.XmlAttributes;
import unnamed.ElementHandler;
import unnamed.Polyline;
import unnamed.ParseContext;
import unnamed.Widget;

public class PPolyline
  implements ElementHandler
{
  private Polyline shape = null;
  private Widget parent = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    String value = XmlAttributes.lookup("points", attrs);

    String fill = XmlAttributes.lookup("stroke", attrs);
    Vector words = SvgUtil.splitWords(value);
    Vector points = SvgUtil.parsePoints(words, context.getPageBounds());
    if ((points == null) || (points.size() <= 1))
      return;
    shape = new Polyline(points, false);
    String sw = XmlAttributes.lookup("stroke-opacity", attrs);
    double lineAlpha = 1.0D;
    if (sw != null)
      lineAlpha = Double.parseDouble(sw);
    if (fill != null) {
      shape.setIndex(SvgUtil.parseColor(fill, lineAlpha));
    }
    shape.fitBounds(context.getViewport());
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
