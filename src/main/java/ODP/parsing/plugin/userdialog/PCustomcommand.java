/*
 * Attaches an odp:customCommand action to an enclosing LayoutGroup; for any other parent nothing
 * is registered. When the action fires and its id is manual_update, it starts an update task from
 * the shared Updater with no observer. The element creates no widget.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.Repository;
import unnamed.LayoutGroup;
import unnamed.DialogContext;
import unnamed.ResourceRef;
import unnamed.UpdateObserver;
import unnamed.Updater;
import unnamed.Widget;

public class PCustomcommand
  implements Repository
{
  private Widget parent = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    if ((parent instanceof LayoutGroup))
      ((LayoutGroup)parent).addListener(new ResourceRef("odp:customCommand", attrs, context) {
        public void perform()
        {
          // The manual update runs on its own thread so the caller is not blocked
          if ("manual_update".equals(lookupString("id")))
            new Thread() {
              public void run() {
                Updater.getInstance().createTask((UpdateObserver)null)
                .start();
              }
            }
            .start();
        }
      });
  }

  public void endElement()
  {
  }

  public Widget getContainer() {
    return parent;
  }

  public Widget getWidget()
  {
    return null;
  }

  public void addText(String text)
  {
  }
}
