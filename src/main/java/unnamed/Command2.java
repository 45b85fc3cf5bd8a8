/*
 * Holds a command made of a kind code, a label, a target, an optional payload and three string
 * arrays of names, values and extras. Each call to addEntry grows all three arrays by one slot.
 * The constructors are private, so the factory methods are the only way to build one:
 * createWithArg uses kind 0 and seeds one name, createAlt uses 1 and createSimple uses 3. Kind,
 * value and priority can still be changed after creation.
 */
package unnamed;

public class Command2 {
  /**
   * createWithArg fills names with one element and leaves values and extras null, so after it the
   * three arrays differ in length.
   */
  private String[] names;
  private String[] values;
  private String[] extras;
  public int kind;
  public String target;
  public String label;
  public String value;
  private final String payload;
  /**
   * Stays -1 until setPriority is called.
   */
  public int priority = -1;

  public static Command2 createWithArg( final String label, 
                                        final String name, 
                                        final String target, 
                                        String payload) 
  {
      Command2 cmd = new Command2( 0, label, target, payload);
      cmd.names = new String[1];
      cmd.names[0] = name;
      return cmd;
  }

  public static Command2 createSimple( final String label, final String target ) {
    return new Command2( 3, label, target );
  }

  public static Command2 createAlt( final String label, final String target ) {
    return new Command2( 1, label, target );
  }

  /**
   * Each array is replaced by a copy one element longer with the new item at the end, so adding n
   * entries copies about n²/2 elements in total. A null array starts over at length 1.
   */
  public void addEntry( final String key, final String value, final String extra) {
    if( names == null ) {
      names = new String[ 1 ];
      names[ 0 ] = key;
    } else {
      String[] copy = new String[ names.length + 1 ];
      System.arraycopy( names, 0, copy, 0, names.length );
      names = null;
      names = copy;
      names[ names.length - 1 ] = key;
    }
    if( values == null ) {
      values = new String[ 1 ];
      values[ 0 ] = value;
    } else {
      String[] copy = new String[ values.length + 1 ];
      System.arraycopy( values, 0, copy, 0, values.length );
      values = null;
      values = copy;
      values[ values.length - 1 ] = value;
    }
    if( extras == null ) {
      extras = new String[ 1 ];
      extras[ 0 ] = extra;
    } else {
      String[] copy = new String[ extras.length + 1 ];
      System.arraycopy( extras, 0, copy, 0, extras.length );
      extras = null;
      extras = copy;
      extras[ extras.length - 1 ] = extra;
    }
  }

  public String getTarget() {
    return target;
  }

  private Command2( final int type, final String label, final String target, final String payload ) {
    kind = type;
    this.label = label;
    this.target = target;
    this.payload = payload;
  }

  private Command2( final int type, final String label, final String target ) {
    this( type, label, target, null );
  }

  public void setValue( final String newVal ) {
    value = newVal;
  }

  public String getValue() {
    return value;
  }

  public void setKind( final int kind ) {
    this.kind = kind;
  }

  public int getKind() {
    return kind;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Returns the internal array itself rather than a copy, and it is null until addEntry has run.
   */
  public String[] getExtras() {
    return extras;
  }

  /**
   * Throws NullPointerException when no name was ever set, as happens with createSimple or
   * createAlt when addEntry has not been called.
   */
  public String getFirstName() {
    return names[ 0 ];
  }

  public String[] getNames() {
    return names;
  }

  public void setPriority( final int value ) {
    priority = value;
  }

  public int getPriority() {
    return priority;
  }

  public String[] getValues() {
    return values;
  }

  public String getPayload() {
    return payload;
  }
}
