/*
 * Translates soft keys, key codes and taps into calls on the main menu screen it was built for.
 */
package unnamed;

import java.util.Vector;

/**
 * Key and pointer handling for the main menu screen
 */
public class GameInputHandler extends SoftKeyHandler{

 private final MainMenuScreen owner;

 public GameInputHandler(MainMenuScreen owner){
  this.owner = owner;
 }

 public void leftSoftKey(){
  owner.activate();
 }

 public void rightSoftKey(){
  owner.back();
 }

 /**
  * The superclass gets the first try; any code not listed falls through to false so the caller can
  * handle it.
  */
 public boolean handleKey(int keyCode){
  if (super.handleKey(keyCode))
   return true;

  switch (keyCode){
   case 1:owner.closeSubmenu();return true;
   case 2:owner.openSubmenu();return true;

   case 4:owner.selectPrevious();return true;
   case 8:owner.selectNext();return true;

   case 16:owner.activate();return true;

   case 2097152:owner.activate();return true;
   case 4194304:owner.back();return true;
  }

  return false;

 }

 /**
  * Every path returns true, so taps are consumed even when they hit no button.
  */
 public boolean handleTap(int x, int y){

  if (handleSelection(x, y))
   return true;

  if (super.handleTap(x, y))
   return true;

  return true;

 }

 public boolean handleDrag(int x, int y, int dx, int dy){
  return true;
 }

 /**
  * Hit-tests each button's screen rectangle in list order; the first hit is selected if needed and
  * activated at once.
  */
 private boolean handleSelection(int x, int y){

  Point point = new Point(x, y);

  Vector buttons = owner.buttons;

  for (int i = 0; i < buttons.size(); i++){
   Sizeable selectable = (Sizeable) buttons.elementAt(i);

   if (point.isInside(new Rect(selectable.getScreenX(), selectable.getScreenY(), selectable.getContentWidth(), selectable.getContentHeight()))){
    if (i != owner.selected){
     owner.selectIndex(i);
    }
    owner.activate();
    return true;
   }
  }

  return false;
 }

}
