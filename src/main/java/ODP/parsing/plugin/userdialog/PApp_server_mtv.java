/*
 * Handles an element by only recording the enclosing widget: it creates no widget, ignores
 * attributes and text, and returns the parent as the container so nested elements land there.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.Repository;
import unnamed.DialogContext;
import unnamed.Widget;

public class PApp_server_mtv implements Repository
{
  private Widget parent = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
  }

  public void endElement()
  {
  }

  public Widget getWidget()
  {
    return null;
  }

  public Widget getContainer()
  {
    return parent;
  }

  public void addText(String text)
  {
  }
}
