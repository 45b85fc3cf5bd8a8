package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.XmlAttributes;
import unnamed.ElementHandler;
import unnamed.LayoutGroup;
import unnamed.ParseContext;
import unnamed.Widget;

public class PStartapplication
  implements ElementHandler
{
  private Widget parent = null;

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    if ((parent instanceof LayoutGroup)) {
      ((LayoutGroup)parent).addListener(
        new PStartapplication$1(
        XmlAttributes.lookup("app_id", attrs), 
        XmlAttributes.lookup("alt_url", attrs),
        XmlAttributes.lookup("missing_url", attrs)));
    }
  }

  public void clear()
  {
  }

  public Widget getEnd()
  {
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
