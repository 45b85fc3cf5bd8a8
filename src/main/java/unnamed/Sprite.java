/*
 * Contract for images: a pixel array, dimensions, a pixel refresh and painting at a point.
 */
package unnamed;

public interface Sprite {
    public int[] getPixels();

    public int getWidth();

    public int getHeight();

    public void updatePixels();

    public void paintAt(Graphics2 g, int x, int y);
}
