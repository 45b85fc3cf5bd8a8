/*
 * Builds a RectShape from x, y, width and height against the viewport, with colours, opacities and
 * optional rounded corners, then adds it to the parent and raises the context's max height. Unlike
 * the other shapes, a missing stroke or fill falls back to black instead of leaving the colour
 * unset.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.CssValueParser;
import unnamed.StringLookup;
import unnamed.Point;
import unnamed.Rect;
import unnamed.Repository;
import unnamed.RectShape;
import unnamed.DialogContext;
import unnamed.Widget;

public class PRect
  implements Repository
{
  private RectShape shape = null;
  private Widget parent = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    shape = new RectShape();
    Rect viewport = context.getViewport();

    String fill = StringLookup.lookup("fill", attrs);
    String stroke = StringLookup.lookup("stroke", attrs);
    String strokeOpacity = StringLookup.lookup("stroke-opacity", attrs);
    String fillOpacity = StringLookup.lookup("fill-opacity", attrs);

    String[] params = new String[4];
    params[0] = StringLookup.lookup("x", attrs);
    params[1] = StringLookup.lookup("y", attrs);
    params[2] = StringLookup.lookup("width", attrs);
    params[3] = StringLookup.lookup("height", attrs);
    String rx = StringLookup.lookup("rx", attrs);
    String ry = StringLookup.lookup("ry", attrs);
    double lineAlpha = 1.0D;
    double fillAlpha = 1.0D;
    if (strokeOpacity != null)
      lineAlpha = Double.parseDouble(strokeOpacity);
    if (fillOpacity != null)
      fillAlpha = Double.parseDouble(fillOpacity);
    // The black default still uses the matching opacity, so fill-opacity 0.5 with no fill gives a
    // half-transparent black fill.
    if (stroke != null)
      shape.setOutlineColor(CssValueParser.parseColor(stroke, lineAlpha));
    else {
      shape.setOutlineColor(CssValueParser.parseColor("#000000", lineAlpha));
    }

    if (fill != null)
      shape.setFillColor(CssValueParser.parseColor(fill, fillAlpha));
    else {
      shape.setFillColor(CssValueParser.parseColor("#000000", fillAlpha));
    }
    Rect rect = CssValueParser.parseBox(params, viewport);

    shape.setBounds(rect);
    try {
      int rxWidth = 0;
      int ryWidth = 0;
      // Corners are rounded only when both rx and ry are given, and an empty value counts as 0.
      if ((rx != null) && (ry != null)) {
        // Values ending in a unit are resolved against the viewport size
        if (rx.length() > 0) {
          if (!Character.isDigit(rx.charAt(rx.length() - 1)))
            rxWidth = CssValueParser.resolveLength(rx, viewport.width);
          else
            rxWidth = Integer.parseInt(rx);
        }
        // This check guards only the ry parse; setCornerRadius below runs whenever both attributes
        // exist.
        if (ry.length() > 0)
          if (!Character.isDigit(ry.charAt(ry.length() - 1)))
            ryWidth = CssValueParser.resolveLength(ry, viewport.height);
          else
            ryWidth = Integer.parseInt(ry);
        // The radii are doubled into the point, so rx 4 and ry 6 give (8, 12). A value that
        // parseInt rejects, such as 4.5, is swallowed and no radius is set.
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
