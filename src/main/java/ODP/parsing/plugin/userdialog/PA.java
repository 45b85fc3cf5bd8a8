/*
 * Builds a QueryLink container from link attributes for an element that can hold child widgets.
 * load creates the shape through the overridable createShape, registers it with the dialog context
 * and makes it the container for nested elements. endElement then fits the shape to its children
 * and hands it to the enclosing widget, so load must come before endElement.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.QueryLink;
import unnamed.StringLookup;
import unnamed.Point;
import unnamed.Rect;
import unnamed.Repository;
import unnamed.DialogContext;
import unnamed.Widget;

public class PA implements Repository
{
  public QueryLink shape = null;
  private Widget parent = null;

  /**
   * Factory hook: PAudio_anchor overrides it so that the same load builds a LinkHandler instead.
   */
  public QueryLink createShape()
  {
    return new QueryLink();
  }

  public Widget getWidget()
  {
    return shape;
  }

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    shape = createShape();
    String id = StringLookup.lookup("id", attrs);
    String href = StringLookup.lookup("xlink:href", attrs);
    // Reloading stays on unless odp:linkstat equals "false" in any letter case; a missing or
    // different value keeps it true.
    boolean forceReload = true;
    String linkStat = StringLookup.lookup("odp:linkstat", attrs);
    if ("false".equalsIgnoreCase(linkStat))
      forceReload = false;
    String placeholder = StringLookup.lookup("odp:placeholder", attrs);

    if (id != null && id.length() > 0)
      shape.setLabel(id);
    shape.setBaseUrl(href);
    shape.setResourceKey(placeholder);
    shape.setForceReload(forceReload);
    try {
      // The shape starts at 240 by 320, and endElement replaces this with the bounds of its
      // children.
      Rect wsize = new Rect(0, 0, 240, 320);
      shape.setBounds(wsize);
      shape.setParent(parent);
      shape.setEnclosing(parent);
      // From here getContainer returns the shape, so nested elements are added to it, while the
      // real parent is kept as its enclosing widget.
      this.parent = shape;
      context.addItem(shape);
    } catch (Exception e) {
    }
  }

  public void endElement()
  {
    try {
      // parent is restored from the enclosing widget before the finished shape is attached, so the
      // shape joins with its final bounds; an exception leaves it detached.
      Rect box = shape.getChildBounds();
      shape.shiftChildren(new Point(box.x, box.y));
      shape.setPosition(new Point(box.x, box.y));
      shape.setBounds(box);
      parent = shape.getEnclosing();
      parent.addChild(shape);
      shape = null;
    } catch (Exception e) {
    }
  }

  public Widget getContainer()
  {
    return parent;
  }

  public void addText(String text)
  {
  }
}
