/*
 * Maps a type name and an index to an ARGB colour int, using an exact, case-sensitive string match
 * on the type.
 */
package unnamed;

public class ColorPalette {
  public static int colorFor( final String type, final int index ) {
    // Every third index (2, 5, 8, ...) gets the light value whatever the type is; for example
    // index 5 gives 5 % 3 == 2. A negative index never matches here, because Java's % keeps the
    // sign (-1 % 3 is -1).
    if( index % 3 == 2 ) {
      return 0xfff2f2f2;
    }
    if( "azur".equals( type ) ) {
      return 0xff004a5c;
    }
    if( "greydark".equals( type ) ) {
      return 0xfff2f2f2;
    }
    if( "greylight".equals( type ) ) {
      return 0xff414141;
    }
    if( "brown".equals( type ) ) {
      return 0xff414141;
    }
    if( "red".equals( type ) ) {
      return 0xfff2f2f2;
    }
    if( "pink".equals( type ) ) {
      return 0xff7d235f;
    }
    if( "green".equals( type ) ) {
      return 0xff305c00;
    }
    if( "orchid".equals( type ) ) {
      return 0xff451f4a;
    }
    if( "steelblue".equals( type ) ) {
      return 0xff002b52;
    }
    if( "yellow".equals( type ) ) {
      return 0xff753d00;
    }
    // An unknown or null type falls back to the same light value.
    return 0xfff2f2f2;
  }
}
