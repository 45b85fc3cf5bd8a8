package unnamed;

/**
 * A Surface instance is a 2d grid of pixels that provide a set of methods
 * to modify the pixel grid directly.
 *
 */
public interface Surface {

  public int getWidth();

  public int getHeight();

  public void drawPixels( int pixels[],
                          int offset,
                          int scanlength,
                          int[] destination,
                          int destOffset,
                          int destLength );

  public void drawImage( Graphics2 g, int x, int y );

}
