/*
 * Handles a group element in one of two ways, chosen by its parent. Inside a ListRefresher it
 * becomes a ChoiceSetting that may fill the list's start or end cap. Otherwise it opens a new
 * ListRefresher, which holds nested elements until endElement sizes it and attaches it to the
 * enclosing widget.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.ChoiceSetting;
import unnamed.CssValueParser;
import unnamed.ListRefresher;
import unnamed.StringLookup;
import unnamed.Point;
import unnamed.Rect;
import unnamed.Repository;
import unnamed.DialogContext;
import unnamed.Widget;

public class PG
  implements Repository
{
  private ListRefresher refresher = null;
  private Widget parent = null;
  /**
   * Set only on the nested path; endElement checks it to tell which path load took.
   */
  public ChoiceSetting choice = null;

  public Widget getWidget()
  {
    return refresher;
  }

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    String name = StringLookup.lookup("id", attrs);
    String value = StringLookup.lookup("display", attrs);

    String focus = StringLookup.lookup("focusable", attrs);

    // A group nested in another group becomes its "up" or "down" choice
    if ((this.parent instanceof ListRefresher)) {
      choice = new ChoiceSetting();
      if (name != null)
        choice.setName(name);
      if (value != null)
        choice.setValue(value);
      // The label is the first part equal to up or down; if there is no id or no such part, the
      // label stays unset.
      Vector parts = name == null ? new Vector() : CssValueParser.splitDottedParts(name);
      for (int i = 0; i < parts.size(); i++) {
        String part = (String)parts.elementAt(i);
        if ((part.equals("up")) || (part.equals("down"))) {
          choice.setLabel(part);
          break;
        }
      }
      // Each cap is filled only once, so a second up or down choice, or one with no label, stays
      // unattached; parent remains the ListRefresher in every case.
      if ((((ListRefresher)this.parent).getStartCap() == null) &&  "up".equals(choice.getLabel())) {
        ((ListRefresher)this.parent).setStartCap(choice);
        return;
      }if ((((ListRefresher)this.parent).getEndCap() == null) && "down".equals(choice.getLabel())) {
        ((ListRefresher)this.parent).setEndCap(choice);
      }
      return;
    }

    try {
      refresher = new ListRefresher();
      // The 240 by 320 size is replaced in endElement by the bounds of the children.
      refresher.setBounds(new Rect(0, 0, 240, 320));
      if ((focus != null) && (focus.equals("true")))
        context.addItem(refresher);
      refresher.setLabel(name);
      refresher.setParent(parent);
      refresher.setEnclosing(parent);
      this.parent = refresher;
    }
    catch (Exception e) {
    }
  }

  public void endElement()
  {
    if (choice != null) {
      choice = null;
    }
    else
      try {
        Rect box = refresher.getChildBounds();
        refresher.shiftChildren(new Point(box.x, box.y));
        refresher.setPosition(new Point(box.x, box.y));
        refresher.setBounds(box);
        parent = refresher.getEnclosing();
        parent.addChild(refresher);
        refresher = null;
      } catch (Exception e) {
      }
  }

  public Widget getContainer()
  {
    return parent;
  }

  public void addText(String text)
  {
  }
}
