/*
 * Builds a Polyline from the points attribute, split into words and resolved against the viewport.
 * It colours the line from stroke and optional stroke-opacity, fits its bounds to the viewport and
 * adds it to the parent.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.CssValueParser;
import unnamed.StringLookup;
import unnamed.Repository;
import unnamed.Polyline;
import unnamed.DialogContext;
import unnamed.Widget;

public class PPolyline
  implements Repository
{
  private Polyline shape = null;
  private Widget parent = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    String value = StringLookup.lookup("points", attrs);

    String stroke = StringLookup.lookup("stroke", attrs);
    Vector words = CssValueParser.splitWords(value);
    Vector points = CssValueParser.parsePoints(words, context.getViewport());
    // Fewer than two points means no line: load returns with shape still null and nothing
    // attached, and stroke-opacity is never parsed.
    if ((points == null) || (points.size() <= 1))
      return;
    shape = new Polyline(points, false);
    String strokeOpacity = StringLookup.lookup("stroke-opacity", attrs);
    double lineAlpha = 1.0D;
    if (strokeOpacity != null)
      lineAlpha = Double.parseDouble(strokeOpacity);
    if (stroke != null) {
      shape.setColor(CssValueParser.parseColor(stroke, lineAlpha));
    }
    // The bounds are fitted against the viewport before the max-height check reads them.
    shape.fitBounds(context.getViewport());
    this.parent.addChild(shape);
    if (shape.getBounds().y + shape.getBounds().height > context.getMaxHeight())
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
