/*
 * A transparent handler that keeps the parent as both its widget and its container, so nested
 * elements attach directly to the enclosing widget and nothing new is built.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.Repository;
import unnamed.DialogContext;
import unnamed.Widget;

public class PEmpty
  implements Repository
{
  private Widget target = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    target = parent;
  }

  public void endElement()
  {
  }

  public Widget getWidget() {
    return target;
  }

  public Widget getContainer()
  {
    return target;
  }

  public void addText(String text)
  {
  }
}
