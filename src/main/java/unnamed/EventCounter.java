/*
 * Counts named events in a key/value map and writes the whole map back to its resource after every
 * increment, so counts persist between runs. Keys are a type prefix, a tilde and the argument.
 */
package unnamed;

/**
 * Event counter
 */
public class EventCounter{

 private final Resource dataSource;
 private ParamMap store = new ParamMap();

 /**
  * Starts from an empty map when the stored bytes don't parse into one.
  */
 public EventCounter(Resource dataSource){

  this.dataSource = dataSource;

  // load the stored counters
  ParamMap store = ParamMap.fromBytes(this.dataSource.getBytes());

  // assign directly
  if (store != null)
   this.store = store;

 }

 public void logCategory(String category){
  this.increment("CAT~" + category);
  save();
 }

 public void logActivateCategory(String category){
  this.increment("ACTIVATE_CATEGORY~" + category);
  save();
  }

 public void logLive(String url){
  this.increment("LIVE~" + url);
  save();
 }

 public void logApp(String url){
  this.increment("APP~" + url);
  save();
 }

 public void logSms(String url){
  this.increment("SMS~" + url);
  save();
 }

 public void logGoogleSearch(String url){
  this.increment("GOOGLE_SEARCH~" + url);
  save();
 }

 public boolean reset(){
  store = new ParamMap();
  return save();
 }

 public ParamMap getStore(){
  return this.store;
 }

 private void increment(String key){

  // The first hit stores "1"; later hits parse and rewrite the value, so "3" becomes "4".
  if (!store.containsKey(key)){
   store.putEntry(new KeyValue(key, "1"));
  } else {
   int value = Integer.parseInt(store.getValue(key));
   value += 1;
   store.putEntry(new KeyValue(key, Integer.toString(value)));
  }

 }

 /**
  * Returns whatever the resource reports for the write.
  */
 private boolean save(){
  if (this.dataSource.save(ParamMap.toBytes(this.store)))
   return true;
  else
   return false;
 }

}
