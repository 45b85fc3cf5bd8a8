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
  public ItemListScreen parent = null;
  public int pendingIndex;
  private int anchor;
  InputHelper helper;
  
  public KeyForwardingMenu(ItemListScreen list, int width) {
    super(width);
    
    parent = list;
    
    setSubMenuMode(true);
    
    helper = null;
    anchor = contentWidth;
  }
  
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
      action = this.getGameAction(keyCode);
    } catch (Throwable t) {
      action = 0;
    }
    
    LayoutContainer cont;
    Component item = getSelectedItem();
    if (item != null && item instanceof LayoutContainer && (cont = (LayoutContainer) item) != null) {
      Component focLay = cont.getFocusedChild();
      if (focLay != null && focLay instanceof TextField && keyCode != AppState.leftSoftKey) {
        TextField tb = (TextField) focLay;
        if (tb.handleKey(keyCode, action)) {
          return;
        } else if (tb.isActive() && action == Canvas.FIRE) {
          parent.keyPressed(AppState.leftSoftKey);
          
          return;
        } else if (tb.getInputMode() == 5) {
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
    
    if (keyCode == AppState.leftSoftKey || keyCode == AppState.rightSoftKey) {
      parent.keyPressed(keyCode);
    } else {
      super.keyPressed(keyCode);
    }
  }
  
  public boolean forwardKeys = false;
  
  public void setForwardKeys(boolean b) {
    forwardKeys = b;
  }
  
  public void handleSelection(Component item) {
    // do nothing!
  }
  
  public void keyReleased(int keyCode) {
    Component item = getSelectedItem();
    LayoutContainer cont;
    TextField txt;
    if (item != null && item instanceof LayoutContainer && (cont = (LayoutContainer) item) != null) {
      Component focLay = cont.getFocusedChild();
      if (focLay != null && focLay instanceof TextField && (txt = (TextField) focLay) != null) {
        txt.resetAutoCommit(keyCode);
      }
    }
  }
  
  public void keyRepeated(int keyCode) {
    Component item = getSelectedItem();
    LayoutContainer cont;
    TextField txt;
    if (item != null && item instanceof LayoutContainer && (cont = (LayoutContainer) item) != null) {
      Component focLay = cont.getFocusedChild();
      if (focLay != null && focLay instanceof TextField && (txt = (TextField) focLay) != null) {
        return;
      }
    }
    
    super.keyRepeated(keyCode);
  }

}
