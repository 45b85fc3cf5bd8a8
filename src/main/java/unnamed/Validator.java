/*
 * An abstract launcher whose factories load an implementation by class name through reflection.
 * Each factory returns null when the class is missing, cannot be instantiated or is not a
 * Validator.
 */
package unnamed;

public abstract class Validator {

  public abstract boolean launch( final String command );


  public static Validator createPrimary() {
    Validator instance = null;
    try {
      instance = ( Validator )Class.forName( "unnamed.AppLauncher" ).newInstance();
    } catch( final Exception e ) {
      // fail gracefully
    }
    return instance;
  }


  public static Validator createSecondary() {
    Validator instance = null;
    try {
      // Follows the same pattern as createPrimary with a different class name.
      instance =( Validator )Class.forName( "ii" ).newInstance();
    } catch( final Exception e ) {
      // fail gracefully
    }
    return instance;
  }
}
