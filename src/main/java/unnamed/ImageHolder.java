/*
 * Adapts a MIDP Image to ImageBuffer. Each loader replaces the held image and returns this, so
 * calls can be chained. The size, pixel and graphics getters need a loader to have run first.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageHolder implements ImageBuffer {
    private Image image;

    /**
     * A null resource or null byte array returns null without touching the held image. Otherwise
     * the whole array is decoded.
     */
    public ImageBuffer fromResource(final Resource resource) {
        if (resource == null) {
            return null;
        }

        final byte[] bytes = resource.getBytes();
        if (bytes == null) {
            return null;
        }

        return loadBytes(bytes, 0, bytes.length);
    }

    private ImageBuffer loadBytes(final byte[] data, final int start,
                                  final int length) {
        image = Image.createImage(data, start, length);
        return this;
    }

    /**
     * Builds an immutable copy of the other buffer's native image.
     */
    @Override
    public ImageBuffer copyOf(final ImageBuffer other) {
        image = Image.createImage(other.toNativeImage());
        return this;
    }

    @Override
    public ImageBuffer createBlank(final int targetWidth, final int targetHeight) {
        image = Image.createImage(targetWidth, targetHeight);
        return this;
    }

    @Override
    public ImageBuffer fromFile(final String name) {
        // A failed read returns null and leaves any previously held image unchanged.
        try {
            image = Image.createImage(name);
            return this;
        } catch (final IOException e) {
            return null;
        }
    }

    @Override
    public ImageBuffer setPixels(final int[] rgb, final int width,
                                 final int height, final boolean hasAlpha) {
        image = Image.createRGBImage(rgb, width, height, hasAlpha);
        return this;
    }

    public Graphics2 getGraphics() {
        return GraphicsWrapper.of(image.getGraphics());
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    /**
     * Arguments pass straight to Image.getRGB in the same order.
     */
    @Override
    public void getPixels(final int[] rgbData, final int offset,
                          final int scanlength, final int x, final int y, final int width,
                          final int height) {
        image.getRGB(rgbData, offset, scanlength, x, y, width, height);
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public Image toNativeImage() {
        return image;
    }
}
