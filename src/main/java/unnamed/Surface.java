package unnamed;

/**
 * A Surface instance is a 2d grid of pixels that provide a set of methods
 * to modify the pixel grid directly.
 *
 */
public interface Surface {

  public int getWidth();

  public int getHeight();

  public void drawPixels( int firstPixels[],
                          int firstWidth,
                          int firstHeight,
                          int[] secondPixels,
                          int secondWidth,
                          int secondHeight );

  public void drawImage( Graphics2 g, int x, int y );

}
