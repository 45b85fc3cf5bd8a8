package unnamed;

import java.util.Vector;

/**
 * Runs its listeners one after another, each one starting the next.
 */
public class ChainRunner implements Runnable{

 private Vector items = new Vector();

 public void notifyNext(ActionListener sender, boolean wantsExit){

  if (!wantsExit){
   ActionListener next = nextAfter(sender);
   if (next != null)
    next.onAction(this);
  }

 }

 private ActionListener nextAfter(ActionListener sender){

  int i = items.indexOf(sender);

  if (0 <= i && i < items.size() - 1){
   return (ActionListener) items.elementAt(i + 1);
  }

  return null;

 }

 public void add(ActionListener listener){
  items.addElement(listener);
 }

 public void run(){
  // start the first one in the list ...
  if (items.size() > 0)
   ((ActionListener) items.elementAt(0)).onAction(this);
 }

}
