/*
 * Holds an ARGB image as an int array plus a separate copy of each pixel's original alpha, drawn
 * with one fade level. setAlpha only marks the buffer dirty; the next paintAt recomputes every
 * pixel's alpha as original times level over 256, so repeated fades start from the saved alpha
 * instead of compounding.
 */
package unnamed;

public class PixelBuffer implements Sprite{
    public int[] pixels;
    public byte[] alpha;
    public int width,height;
    /**
     * Fade multiplier: 256 keeps the original alpha exactly and 0 makes pixels transparent; it
     * starts at 0, so a new buffer paints invisible until setAlpha is called.
     */
    public int alphaLevel;
    private boolean dirty;

    public PixelBuffer() {}

    public PixelBuffer(final ImageBuffer image) {
        setImage(image);
    }

    public int[] getPixels(){
        return pixels;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public void setImage(final ImageBuffer image) {
        if(image==null) return;
        this.width = image.getWidth();
        this.height = image.getHeight();
        // Pixels are read from the image row by row with a scan length equal to width.
        this.pixels = new int[width*height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        setPixels(pixels, width, height);
    }

    /**
     * Keeps the given array itself, which later blends overwrite in place.
     */
    public void setPixels(final int[] pixels, final int width, final int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.alpha = new byte[width*height];

        for (int i = 0; i < alpha.length; i++) {
            // The top byte of each ARGB pixel, the source alpha before any fading.
            alpha[i] = (byte) (this.pixels[i] >>> 24);
        }
        this.dirty = true;
    }

    public void setAlpha(final int alpha) {
        // An unchanged level skips the recompute on the next paint.
        if(alpha==this.alphaLevel) return;

        alphaLevel = alpha;
        dirty = true;
    }

    /**
     * Applies the current alpha level to the pixels.
     */
    public void updatePixels() {
        pixels = blendAlpha(alpha, pixels, width, height, alphaLevel);
        dirty = false;
    }

    public void paintAt(final Graphics2 g, final int x, final int y) {
        if(dirty) updatePixels();
        g.drawRgb(pixels, 0, width, x, y, width,
                height, true);
    }

    /**
     * Scales the stored alpha values by the given level into the alpha
     * channel of the pixels.
     */
    public static int[] blendAlpha(final byte[] alpha,
            final int[] argb,
            final int width, final int height,
            final int alphaLevel) {
        final int base = 0;
        final int top = width*height-1;
        for(int i=top;i>=base;i--){
            // Example: stored alpha 200 at level 128 gives 25600 >> 8 = 100 as the new alpha byte;
            // the RGB bits are kept.
            int realAlpha = (0xFF&alpha[i])*(alphaLevel);
            argb[i] = (0x00FFFFFF & argb[i]) |
            ((realAlpha>>8)<<24);
        }
        return argb;
    }
}
