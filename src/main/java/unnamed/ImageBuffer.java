package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageBuffer {
    public abstract ImageBuffer applyFilter(Resource resource);

    public abstract ImageBuffer blend(ImageBuffer overlay);

    public abstract ImageBuffer scale(int width, int height);

    public abstract ImageBuffer withLabel(String name);

    public abstract int getHeight();

    public abstract Image toNativeImage();

    public abstract int getWidth();

    public abstract void getPixels(int apixel[], int offset, int scanlength, int x, int y, int width, int height);

    public abstract ImageBuffer setPixels(int apixel[], int width, int height, boolean processAlpha);

    public abstract Graphics2 getGraphics();
}
