/*
 * A mutable width-height pair that is compared by value and printed as WIDTHxHEIGHT, for example
 * 640x480.
 */
package unnamed;

public class Size {
  public int width;
  public int height;

  public Size() {
    /*(intentionally empty)*/
  }

  public Size( final int width, final int height ) {
    this.width = width;
    this.height = height;
  }

  /**
   * Returns false for null and for any object that is not a Size, since instanceof is false for
   * null.
   */
  public boolean equals( final Object obj ) {
    boolean equals = false;
    if( obj instanceof Size ) {
      final Size other = ( Size )obj;
      equals = other.width == this.width && other.height == this.height;
    }
    return equals;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append( width );
    buffer.append( 'x' );
    buffer.append( height );
    return buffer.toString();
  }
}
