package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.ElementHandler;
import unnamed.ParseContext;
import unnamed.Widget;

public class PApp_server_mtv implements ElementHandler
{
  private Widget parent = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
  }

  public void clear()
  {
  }

  public Widget getStart()
  {
    return null;
  }

  public Widget getEnd()
  {
    return parent;
  }

  public void remove(String odpNs)
  {
  }
}
