package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.ElementHandler;
import unnamed.LayoutGroup;
import unnamed.ParseContext;
import unnamed.Widget;

public class PCustomcommand
  implements ElementHandler
{
  private Widget parent = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    if ((parent instanceof LayoutGroup))
      ((LayoutGroup)parent).addListener(new PCustomcommand$1(this, "odp:customCommand", attrs, context));
  }

  public void clear()
  {
  }

  public Widget getEnd() {
    return parent;
  }

  public Widget getStart()
  {
    return null;
  }

  public void remove(String odpNs)
  {
  }
}
