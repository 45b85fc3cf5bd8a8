/*
 * Image abstraction wrapping the platform Image. Builder methods return buffers made from
 * resources, files, copies or blank sizes, and pixels can be read and written as int arrays.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageBuffer {
    public abstract ImageBuffer fromResource(Resource resource);

    public abstract ImageBuffer copyOf(ImageBuffer overlay);

    public abstract ImageBuffer createBlank(int width, int height);

    public abstract ImageBuffer fromFile(String name);

    public abstract int getHeight();

    public abstract Image toNativeImage();

    public abstract int getWidth();

    /**
     * The arguments follow the order of Image.getRGB: array, offset, scanline length, then the
     * source rectangle.
     */
    public abstract void getPixels(int apixel[], int offset, int scanlength, int x, int y, int width, int height);

    public abstract ImageBuffer setPixels(int apixel[], int width, int height, boolean processAlpha);

    public abstract Graphics2 getGraphics();
}
