/*
 * A widget that shows one image fitted to its bounds. Images can arrive by a background load or by
 * direct assignment, and both setImage and scale stretch the pixels to the current bounds with
 * nearest-neighbour sampling. If an image is missing or has been dropped, the clipped area is
 * filled with the background colour.
 */
package unnamed;

public class ImageWidget extends Widget {
    public ImageBuffer image;

    public ImageWidget() {
        image = null;
    }

    /**
     * Loads on a new thread. It first looks up the path among the settings content and uses that
     * node's icon, otherwise it loads the path as a resource.
     */
    public void loadImageAsync(final String path) {
        try {
            Thread t = new Thread() {
                public void run() {
                    try {
                        String _path = path;
                        // If the found node is not an IconNode, the cast throws and the catch ends
                        // the thread quietly.
                        IconNode n = (IconNode)ServiceLocator.getInstance().getFwService().getSettings().getContent().getContent(_path);
                        ImageBuffer src;
                        if (n != null && (src = n.loadIcon()) != null)
                            setImage(src);
                        else
                            setImage(TextUtil.loadImage(_path));
                        // Reached only after a successful setImage call. On any exception or
                        // out-of-memory error the state-change notice is skipped.
                        onStateChanged();
                        return;
                    } catch (Exception exception) {
                        return;
                    } catch (OutOfMemoryError outofmemoryerror) {
                        return;
                    }
                }
            };
            t.start();
        } catch (Exception _ex) { }
    }

    public void scale(double sx, double sy) {
        // The super call comes first so bounds already hold the new size before the image is
        // resampled.
        super.scale(sx, sy);
        if (image == null)
            return;
        try {
            if (image.getHeight() != bounds.height || image.getWidth() != bounds.width) {
                int src_w = image.getWidth();
                int src_h = image.getHeight();
                // A 40x40 image scaled into 20x20 bounds uses a 1600-int source array and a
                // 400-int destination array.
                int src[] = new int[src_w * src_h];
                image.getPixels(src, 0, src_w, 0, 0, src_w, src_h);
                int dst_w = bounds.width;
                int dst_h = bounds.height;
                int dst[] = new int[dst_w * dst_h];
                dst = PixelSprite.scaleNearest(src, src_w, src_h, dst, dst_w, dst_h);
                image.setPixels(dst, dst_w, dst_h, true);
            }
        } catch (Exception _ex) {
            return;
        } catch (OutOfMemoryError _ex) {
            // On out-of-memory the image is dropped, so paint falls back to filling with the
            // background colour.
            image = null;
            return;
        }
    }

    public void paint(Graphics2 g, Rect clip) {
        try {
            if (image != null)
                g.drawImage(image, bounds.x, bounds.y, 144);
            else
            {
                g.setColor(backgroundColor);
                g.fillRect(clip.x, clip.y, clip.width, clip.height);
            }
        } catch (Exception _ex) { }
        // Runs after the image or fill, even if drawing threw, so the base widget paints over it.
        super.paint(g, clip);
    }

    public void setImage(ImageBuffer bi) {
        // A null image is ignored, which leaves the current image in place.
        if (bi == null)
            return;
        image = bi;
        try {
            if (image.getHeight() != bounds.height || image.getWidth() != bounds.width) {
                int src_w = image.getWidth();
                int src_h = image.getHeight();
                int src[] = new int[src_w * src_h];
                image.getPixels(src, 0, src_w, 0, 0, src_w, src_h);
                int dst_w = bounds.width;
                int dst_h = bounds.height;
                int dst[] = new int[dst_w * dst_h];
                dst = PixelSprite.scaleNearest(src, src_w, src_h, dst, dst_w, dst_h);
                image.setPixels(dst, dst_w, dst_h, true);
            }
        } catch (OutOfMemoryError _ex) {
            image = null;
            return;
        }
    }
}
