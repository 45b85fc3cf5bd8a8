package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.ChoiceSetting;
import unnamed.SvgUtil;
import unnamed.ListRefresher;
import unnamed.XmlAttributes;
import unnamed.Point;
import unnamed.Bounds;
import unnamed.ElementHandler;
import unnamed.ParseContext;
import unnamed.Widget;

public class PG
  implements ElementHandler
{
  private ListRefresher refresher = null;
  private Widget parent = null;
  public ChoiceSetting choice = null;

  public Widget getStart()
  {
    return refresher;
  }

  public void load(Hashtable attrs, ParseContext context, Widget parent)
  {
    this.parent = parent;
    String name = XmlAttributes.lookup("id", attrs);
    String value = XmlAttributes.lookup("display", attrs);

    String focus = XmlAttributes.lookup("focusable", attrs);

    // A group nested in another group becomes its "up" or "down" choice
    if ((this.parent instanceof ListRefresher)) {
      choice = new ChoiceSetting();
      if (name != null)
        choice.setName(name);
      if (value != null)
        choice.setValue(value);
      Vector res = SvgUtil.splitDottedParts(name);
      for (int i = 0; i < res.size(); i++) {
        String part = (String)res.elementAt(i);
        if ((part.equals("up")) || (part.equals("down"))) {
          choice.setLabel(part);
          break;
        }
      }
      if ((((ListRefresher)this.parent).getUpChoice() == null) &&  choice.getLabel().equals("up")) {
        ((ListRefresher)this.parent).setUpChoice(choice);
        return;
      }if ((((ListRefresher)this.parent).getDownChoice() == null) && choice.getLabel().equals("down")) {
        ((ListRefresher)this.parent).setDownChoice(choice);
      }
      return;
    }

    try {
      refresher = new ListRefresher();
      refresher.setBounds(new Bounds(0, 0, 240, 320));
      if ((focus != null) && (focus.equals("true")))
        context.addFocusable(refresher);
      refresher.setId(name);
      refresher.setParent(parent);
      refresher.attach(parent);
      this.parent = refresher;
    }
    catch (Exception e) {
    }
  }

  public void clear()
  {
    if (choice != null) {
      choice = null;
    }
    else
      try {
        Bounds box = refresher.computeBounds();
        refresher.setPosition(new Point(box.x, box.y));
        refresher.setBounds(box);
        parent = refresher.getWidget();
        parent.addChild(refresher);
        refresher = null;
      } catch (Exception e) {
      }
  }

  public Widget getEnd()
  {
    return parent;
  }

  public void remove(String odpNs)
  {
  }
}
