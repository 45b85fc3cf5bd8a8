/*
 * Turns a break element into a carriage return appended to the parent's T9TextField children when
 * the element ends; load only records the parent.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.T9TextField;
import unnamed.Repository;
import unnamed.DialogContext;
import unnamed.Widget;

public class PTbreak
  implements Repository
{
  private Widget parent;

  // Appends a line break to every text child of the parent
  public void endElement()
  {
    // Only direct children are scanned and other widget types are left alone; load must run first
    // so that parent is set.
    Vector children = parent.getChildren();
    for (int i = 0; i < children.size(); i++) {
      if ((children.elementAt(i) instanceof T9TextField)) {
        char[] breaks = { '\r' };
        ((T9TextField)children.elementAt(i)).appendText(new String(breaks));
      }
    }
  }

  public Widget getContainer()
  {
    return parent;
  }
  public Widget getWidget() {
    return null;
  }

  public void addText(String text) {
  }

  public void load(Hashtable attrs, DialogContext context, Widget parent) {
    this.parent = parent;
  }
}
