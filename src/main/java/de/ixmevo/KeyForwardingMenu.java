/*
 * A sub-menu list that sends some keys to a parent list and lets a text field in the selected row
 * handle the rest. keyPressed finds the focused child of the selected LayoutContainer. If that
 * child is a TextField, the field tries the key first, and FIRE and the soft keys go to the parent
 * depending on the field's state and on forwardKeys. keyReleased and keyRepeated use the same
 * lookup to reset the field's auto-commit or to swallow repeats.
 */
package de.ixmevo;

import javax.microedition.lcdui.Canvas;
import de.dranorex.event.EventHandler;
import de.dranorex.gui.Component;
import de.dranorex.gui.ItemListScreen;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextField;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.InputHelper;

public class KeyForwardingMenu extends ItemListScreen implements EventHandler {
  /**
   * Receives the forwarded keys.
   */
  public ItemListScreen parent = null;
  public int menuHeight;
  private int anchor;
  InputHelper helper;
  
  public KeyForwardingMenu(ItemListScreen list, int backgroundColor) {
    super(backgroundColor);
    
    parent = list;
    
    setSubMenuMode(true);
    
    helper = null;
    anchor = contentWidth;
  }
  
  /**
   * Adds each item's height and y offset, and returns 0 when the list is empty. For example, two
   * items of height 20 with offset 5 give 50.
   */
  public int totalHeight() {
    int totalHeight = 0;
    
    for (int i = 0, sz = items.size(); i < sz; ++i) {
      Component item = (Component)items.elementAt(i);
      totalHeight += item.getHeight() + item.getOffsetY();
    }
    
    return totalHeight;
  }
  
  public void keyPressed(int keyCode) {
    int action;
    
    try {
      // If the key has no game action, action stays 0, which matches none of FIRE, UP or DOWN.
      action = this.getGameAction(keyCode);
    } catch (Throwable t) {
      action = 0;
    }
    
    LayoutContainer cont;
    Component item = getSelectedItem();
    if (item != null && item instanceof LayoutContainer && (cont = (LayoutContainer) item) != null) {
      Component focused = cont.getFocusedChild();
      // The left soft key skips the field and is forwarded to the parent below.
      if (focused != null && focused instanceof TextField && keyCode != AppState.leftSoftKey) {
        TextField field = (TextField) focused;
        if (field.handleKey(keyCode, action)) {
          return;
        } else if (field.isActive() && action == Canvas.FIRE) {
          parent.keyPressed(AppState.leftSoftKey);
          
          return;
        } else if (field.getInputMode() == 5) {
          if (action == Canvas.FIRE || action == Canvas.UP || action == Canvas.DOWN) {
            if (forwardKeys) {
              parent.keyPressed(keyCode);
            } else {
              super.keyPressed(keyCode);
            }
            
            return;
          }
        } else if (action == Canvas.FIRE) {
          parent.keyPressed(keyCode);
          return;
        }
      }
    }
    
    // Soft keys always go to the parent, and all other keys go to this list.
    if (keyCode == AppState.leftSoftKey || keyCode == AppState.rightSoftKey) {
      parent.keyPressed(keyCode);
    } else {
      super.keyPressed(keyCode);
    }
  }
  
  /**
   * Defaults to false, so in input mode 5 this menu navigates itself.
   */
  public boolean forwardKeys = false;
  
  public void setForwardKeys(boolean b) {
    forwardKeys = b;
  }
  
  /**
   * Selecting an item does nothing here; actions reach the parent through forwarded keys.
   */
  public void handleSelection(Component item) {
    // do nothing!
  }
  
  public void keyReleased(int keyCode) {
    Component item = getSelectedItem();
    LayoutContainer cont;
    TextField field;
    if (item != null && item instanceof LayoutContainer && (cont = (LayoutContainer) item) != null) {
      Component focused = cont.getFocusedChild();
      if (focused != null && focused instanceof TextField && (field = (TextField) focused) != null) {
        // Releasing a key resets the focused field's auto-commit for that key.
        field.resetAutoCommit(keyCode);
      }
    }
  }
  
  public void keyRepeated(int keyCode) {
    Component item = getSelectedItem();
    LayoutContainer cont;
    TextField field;
    if (item != null && item instanceof LayoutContainer && (cont = (LayoutContainer) item) != null) {
      Component focused = cont.getFocusedChild();
      if (focused != null && focused instanceof TextField && (field = (TextField) focused) != null) {
        // Key repeats are swallowed while a text field has focus.
        return;
      }
    }
    
    super.keyRepeated(keyCode);
  }

}
