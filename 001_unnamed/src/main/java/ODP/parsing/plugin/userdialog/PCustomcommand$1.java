package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.UpdateListener;
import unnamed.Action;
import unnamed.ParseContext;
import unnamed.UpdateManager;

public class PCustomcommand$1 extends Action
{
  private final PCustomcommand owner;

  public PCustomcommand$1(PCustomcommand owner, String name, Hashtable attrs, ParseContext context)
  {
    super(name, attrs, context);
    this.owner = owner;
  }

  public void register()
  {
    // The manual update runs on its own thread so the caller is not blocked
    if ("manual_update".equals(lookupString("id")))
      new Thread() {
        public void run() {
          UpdateManager.getInstance().checkUpdates((UpdateListener)null)
          .execute();
        }
      }
      .start();
  }
}
