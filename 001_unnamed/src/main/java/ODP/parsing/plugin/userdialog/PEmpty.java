package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.ElementHandler;
import unnamed.ParseContext;
import unnamed.Widget;

public class PEmpty
  implements ElementHandler
{
  private Widget target = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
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

  public void remove(String odpNs)
  {
  }
}
