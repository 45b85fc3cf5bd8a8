package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The !slot! contains all the content for a specific configuration.
 *
 * The slot contains a copy of the manifest for the configuration.
 * And it should contain all the content represented by that manifest.
 */

public class ContentSlot{

 private final String slotName;
 private boolean named;
 public ParamMap manifest = new ParamMap(), settings = new ParamMap(), extras = new ParamMap(), config = new ParamMap();
 public Hashtable contents = new Hashtable();

 public ContentSlot(){
  this.slotName = ServiceLocator.getInstance().getFwService().getPreferences().getOdpSlot();  
  this.named = false;
 }

 public ContentSlot(String slotName){
  this.slotName = slotName;
  named = true;
 }

 public void addContent(Content content){
  this.contents.put(content.getContentId(), content);
 }

 public Content getContent(String path){

  Content selected = null;

  if (path != null){
   if (path.startsWith("odp://"))
    path = path.substring(6);

   selected = (Content) contents.get(path);

  } return selected;

 }

 public Content getConfig(){
  return getContent(config.getValue("config.xml"));
 }  

 public String joinContentNames(){

  Enumeration pointer = contents.elements();
  StringBuffer buffer = null;

  while (pointer.hasMoreElements()){
   Content content = (Content) pointer.nextElement();
   String name = content.getContentId();
   if (buffer == null)
    buffer = new StringBuffer(name);
   else
    buffer.append("_" + name);
  }

  return (buffer == null ? null : buffer.toString());

 }

 public String joinAvailableNames(){

  Enumeration pointer = contents.elements();
  StringBuffer buffer = null;

  while (pointer.hasMoreElements()){
   Content content = (Content) pointer.nextElement();
   if (content.persister.getLength() == 0)
    continue;
   String name = content.getContentId();
   if (buffer == null)
    buffer = new StringBuffer(name);
   else
    buffer.append("_" + name);
  }

  return (buffer == null ? null : buffer.toString());

 }

 /**
  * Copy all the content of the supplied "source" to this slot.
  *
  * The maps are merged first, then every item listed in the manifest that this slot
  * doesn't have yet is taken from the source.
  */

 public void mergeFrom(ContentSlot source, ProgressListener listener){

  // assign the settings
  this.settings.mergeFrom(source.settings);

  // assign the config
  this.config.mergeFrom(source.config);

  // assign the manifest
  this.manifest.mergeFrom(source.manifest);

  this.extras.mergeFrom(source.extras);

  // merge the content ...
  this.mergeContents(source, listener);

 }

 public void setNamed(boolean named){
  this.named = named;
 }

 private void mergeContents(ContentSlot source, ProgressListener listener){

  // set up the expected manifest here and fill it
  Vector needed = parseManifest();
  if (listener != null)
   listener.setStepCount(needed.size());

  // take every item of the manifest that is missing here from the source
  for (int i = 0; i < needed.size(); i++){
   String path = (String) needed.elementAt(i);
   if (this.getContent(path) != null){
    // do nothing
   } else {
    Content content = source.getContent(path);
    if (content != null){

     if (named) // give the content the name of this slot
      addContent(content.withId(slotName));
     else
      addContent(content); // standard
    }
   }

   if (listener != null)
    listener.stepDone();

  }
 }

 public boolean isComplete(){

  // start by making sure that the config.xml is here as well as the correct number of media
  Vector manifest = parseManifest();

  if (contents.size() != manifest.size())
   return false;

  for (int i = 0; i < manifest.size(); i++){
   if (contents.get(manifest.elementAt(i)) == null)
    return false;
  }

  String path=config.getValue("config.xml");
  if (path != null && contents.get(path) != null
   && ((Content) contents.get(path)).getBytes() != null)
    return true;

  return false;

 }

 private Vector parseManifest(){

  String index = this.manifest.getValue("manifest");
  Vector needed = new Vector();

  if (index != null){
   int j = -1;
   String name = "";
   while (j++ < index.length() - 1){
    char c = index.charAt(j);
    if (c == '_'){
     needed.addElement(name);
     name = "";
    } else
     name = name + c;
   }
   if (!name.equals("")){
    needed.addElement(name);
   }
  }

  return needed;

 }

 public String toString(){

  int size = parseManifest().size();

  StringBuffer buffer = new StringBuffer("(Slot: ");
  buffer.append(slotName + ", ");
  buffer.append("required # content:" + size + ", ");
  buffer.append("available # content: " + this.contents.size() + ") ");
  buffer.append(" available: " + this.joinContentNames());
  buffer.append("   settings: " + this.settings.toString());

  return buffer.toString();

 }


}
