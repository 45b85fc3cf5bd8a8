/*
 * Immutable pair of strings; toString prints both quoted, as Key="a" Value="b".
 */
package unnamed;

public class KeyValue {
    public final String key;
    public final String value;
    public KeyValue(String key, String value){
        this.key = key;
        this.value = value;
    }

    public String toString(){
        return("Key=\""+key+"\" Value=\""+value+"\"");
    }
}
