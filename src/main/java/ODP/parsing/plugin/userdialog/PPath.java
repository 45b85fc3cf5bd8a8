/*
 * Accepts a path element without drawing it: load keeps the parent and creates a bare Widget for
 * getWidget, but reads no attributes and attaches nothing.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.Repository;
import unnamed.DialogContext;
import unnamed.Widget;

public class PPath
  implements Repository
{
  private Widget parent = null;
  private Widget path = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;

    path = new Widget();
  }

  public void endElement()
  {
  }

  public Widget getContainer() {
    return parent;
  }

  public Widget getWidget() {
    return path;
  }

  public void addText(String text)
  {
  }
}
