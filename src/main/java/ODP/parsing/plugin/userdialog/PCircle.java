/*
 * Turns a circle element into an ArcDrawable that is added straight to the parent. Stroke and fill
 * colours come from CSS values with optional opacities, and the bounds come from r, cx and cy
 * resolved against the context viewport. All of the work happens in load.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.CssValueParser;
import unnamed.StringLookup;
import unnamed.ArcDrawable;
import unnamed.Rect;
import unnamed.Repository;
import unnamed.DialogContext;
import unnamed.Widget;

public class PCircle
  implements Repository
{
  private ArcDrawable shape = null;
  private Widget parent = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    shape = new ArcDrawable();
    // Slots 3 and 4 match the rx and ry slots that PEllipse fills; for a circle they stay null.
    String[] params = new String[5];
    params[0] = StringLookup.lookup("r", attrs);
    params[1] = StringLookup.lookup("cx", attrs);
    params[2] = StringLookup.lookup("cy", attrs);
    params[3] = null;
    params[4] = null;
    String strokeOpacity = StringLookup.lookup("stroke-opacity", attrs);
    String fillOpacity = StringLookup.lookup("fill-opacity", attrs);
    String fill = StringLookup.lookup("fill", attrs);

    String stroke = StringLookup.lookup("stroke", attrs);
    // Opacity defaults to fully opaque, and a value that parseDouble rejects throws out of load
    // before anything is attached.
    double lineAlpha = 1.0D;
    double fillAlpha = 1.0D;

    if (strokeOpacity != null)
      lineAlpha = Double.parseDouble(strokeOpacity);
    if (fillOpacity != null)
      fillAlpha = Double.parseDouble(fillOpacity);
    // Each colour is set only when its attribute is present; otherwise the drawable keeps its own
    // colour.
    if (stroke != null)
      shape.setOutlineColor(CssValueParser.parseColor(stroke, lineAlpha));
    if (fill != null) {
      shape.setFillColor(CssValueParser.parseColor(fill, fillAlpha));
    }

    Rect wBounds = CssValueParser.parseShape(params, context.getViewport(), "circle");

    shape.setBounds(wBounds);
    this.parent.addChild(shape);
    // Raises the context's max height to this shape's bottom edge: y 300 and height 40 lift any
    // lower maximum to 340.
    if (shape.getBounds().y + shape.getBounds().height > context.getMaxHeight())
      context.setMaxHeight(shape.getBounds().y + shape.getBounds().height);
  }

  public void endElement()
  {
  }

  public Widget getWidget()
  {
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
