/*
 * Draws a straight line as a RectSelection between two points resolved from x1, y1, x2 and y2
 * against the viewport. It adds the line to the parent and raises the context's max height.
 * Nothing is created when the stroke is none or when fewer than two points come back.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.RectSelection;
import unnamed.CssValueParser;
import unnamed.StringLookup;
import unnamed.Point;
import unnamed.Rect;
import unnamed.Repository;
import unnamed.DialogContext;
import unnamed.Widget;

public class PLine
  implements Repository
{
  private RectSelection shape = null;
  private Widget parent = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    String[] params = new String[4];
    params[0] = StringLookup.lookup("x1", attrs);
    params[1] = StringLookup.lookup("y1", attrs);
    params[2] = StringLookup.lookup("x2", attrs);
    params[3] = StringLookup.lookup("y2", attrs);
    Vector points = CssValueParser.parseCorners(params, context.getViewport());

    String stroke = StringLookup.lookup("stroke", attrs);

    String strokeOpacity = StringLookup.lookup("stroke-opacity", attrs);

    // A stroke of none returns before any widget exists, so getWidget then yields null.
    if ("none".equals(stroke)) {
      return;
    }
    double lineAlpha = 1.0D;
    if (strokeOpacity != null)
      lineAlpha = Double.parseDouble(strokeOpacity);

    // A null result or a single point also ends load here with no shape.
    if ((points == null) || (points.size() <= 1)) {
      return;
    }
    shape = new RectSelection((Point)points.elementAt(0), 
      (Point)points.elementAt(1));

    if (stroke != null) {
      shape.setColor(CssValueParser.parseColor(stroke, lineAlpha));
    }
    // The bounds come from the shape's own endpoints, not from a parsed box.
    Rect b = shape.computeBounds();
    shape.setBounds(b);
    this.parent.addChild(shape);
    if (shape.getBounds().y + shape.getBounds().height > 
      context.getMaxHeight())
      context.setMaxHeight(shape.getBounds().y + shape.getBounds().height);
  }

  public void endElement()
  {
  }

  public Widget getWidget() {
    return shape;
  }

  public Widget getContainer()
  {
    return parent;
  }

  public void addText(String text)
  {
  }
}
