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

  public void clear()
  {
  }

  public Widget getStart() {
    return target;
  }

  public Widget getEnd()
  {
    return target;
  }

  public void remove(String text)
  {
  }
}
