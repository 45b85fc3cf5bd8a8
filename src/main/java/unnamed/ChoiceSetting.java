/*
 * Stores a name, label and value, and each setValue switches every registered widget active or
 * inactive.
 */
package unnamed;

import java.util.Vector;

/**
 * A choice setting; the value "none" deactivates its listeners, any other value activates them
 */
public class ChoiceSetting {

 private String name = null, value = null, label = null;
 private Vector listeners = null;

 public void addListener(Widget widget){

  // Created with the first listener, so a setting without widgets holds null here.
  if (listeners == null)
   listeners = new Vector();

  listeners.addElement(widget);

 }

 public void setValue(String value){

  this.value = value;

  if (listeners != null){

   for (int i = 0; i < listeners.size(); i++){
    // equals is called on the new value, so null must not be passed once a widget is registered.
    if (value.equals("none")){
     ((Widget) listeners.elementAt(i)).setActive(false);
    } else
     ((Widget) listeners.elementAt(i)).setActive(true);
   }
  }

 }

 public void setName(String name){
  this.name = name;
 }

 public String getLabel(){
  return label;
 }

 public void setLabel(String label){
  this.label = label;
 }


}
