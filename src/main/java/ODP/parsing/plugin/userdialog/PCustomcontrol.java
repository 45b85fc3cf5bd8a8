/*
 * Places an existing control, found in the context by id, instead of creating one. It sizes the
 * control from x, y, width and height against the viewport, adds it to the parent, makes it
 * interactive and can also make it focusable.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.CssValueParser;
import unnamed.StringLookup;
import unnamed.Rect;
import unnamed.Repository;
import unnamed.DetailedControl;
import unnamed.DialogContext;
import unnamed.Widget;

public class PCustomcontrol
  implements Repository
{
  private Widget control;
  private Widget parent;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    Rect viewport = context.getViewport();

    String id = StringLookup.lookup("id", attrs);
    // The widget must already be registered under this id, because the steps below use it without
    // a null check.
    control = context.findChild(id);

    String details = StringLookup.lookup("details", attrs);
    String[] params = new String[4];
    params[0] = StringLookup.lookup("x", attrs);
    params[1] = StringLookup.lookup("y", attrs);
    params[2] = StringLookup.lookup("width", attrs);
    params[3] = StringLookup.lookup("height", attrs);
    Rect rect = CssValueParser.parseBox(params, viewport);
    control.setBounds(rect);
    this.parent.addChild(control);

    if (control.getBounds().y + control.getBounds().height > context.getMaxHeight()) {
      context.setMaxHeight(control.getBounds().y + control.getBounds().height);
    }

    control.setInteractive(true);

    // Only the exact string "true" adds the control to the context's item list; any other value,
    // or none, leaves it out.
    if ("true".equals(StringLookup.lookup("keyfocusable", attrs))) {
      context.addItem(control);
    }

    // Detail image names apply only when details is given and the control is a DetailedControl.
    if ((details != null) && ((control instanceof DetailedControl)))
      ((DetailedControl)control).setImageNames(details);
  }

  public void endElement()
  {
  }

  public Widget getWidget() {
    return control;
  }

  public Widget getContainer()
  {
    return parent;
  }

  public void addText(String text)
  {
  }
}
