/*
 * Widget that shows a comma-separated list of images one after another, optionally looping. start
 * launches a thread that loads the first image, waits 400 ms, then every frameDelay ms calls
 * startTransition, which promotes the preloaded next image and, for transition type 1, fades the
 * old one out through a Tween on the TaskScheduler. Each advance starts another thread that loads
 * and scales the following image into nextImage. pause clears running, and the loop then ends
 * after its next transition by calling stop.
 */
package unnamed;

import java.util.Vector;

public class ImageCycler extends Widget implements Playable, DetailedControl {

    /**
     * Stays null until setImageNames finds at least one name; start does nothing while it is null
     * or empty.
     */
    private String[] imageNames = null;
    private int frameDelay;
    private boolean loop;

    /**
     * Position of currentImage in imageNames; loadFirstImage sets -1 so the first advance lands on
     * 0.
     */
    private int index;
    private ImageBuffer currentImage;
    private ImageBuffer nextImage;
    private TaskScheduler effects;
    /**
     * Set by the cycling thread once the first image is loaded and cleared as it exits; start only
     * launches a thread while it is false.
     */
    private boolean transitioning;
    private boolean running;
    private Sprite overlay;
    /**
     * Only 1 adds a fade; any other value switches images without animation.
     */
    private int transitionType;

    public ImageCycler(int frameDelay, boolean loop, int transitionType, TaskScheduler animUpdater) {
        this.frameDelay = frameDelay;
        this.loop = loop;
        this.transitionType= transitionType;
        this.effects = animUpdater;
    }

    private void loadFirstImage() {
        index = -1;
        // Loads image 0 on the calling thread; with index -1 the advance promotes it and preloads
        // index 1, or index 0 again with a single name, since (0 + 1) % 1 is 0.
        nextImage = scaleImage(loadImage(imageNames[0]));
        advanceIndex();
    }

    /**
     * @return true if next image was loaded
     */
    synchronized private boolean advanceIndex() {
        boolean loaded = false;
        // Without loop the last image stays: with three names, index 2 gives 3 < 3, false, and no
        // advance; with loop, (2 + 1) % 3 wraps to 0.
        if (index + 1 < imageNames.length || loop) {
            index = (index + 1) % imageNames.length;
            loaded = true;
            currentImage = nextImage;
            new Thread() {
                public void run() {
                    int nextIndex = (index + 1) % imageNames.length;
                    ImageBuffer buf = loadImage(imageNames[nextIndex]);
                    nextImage = scaleImage(buf);
                }
            }.start();
        }
        return loaded;
    }

    public void scale(double sx, double sy) {
    }

    synchronized public void paint(Graphics2 g, Rect clip) {
        if (currentImage != null) {
            g.drawImage(currentImage, clip.x, clip.y, 144);
        }
        if (overlay != null) {
            overlay.paintAt(g, clip.x, clip.y);
        }
    }

    synchronized private void startTransition() {
        // Captured before advanceIndex replaces currentImage, so the fade lays the old image over
        // the new one.
        ImageBuffer prev = currentImage;
        if (advanceIndex()) {
            if (transitionType == 1) {
                overlay = new PixelBuffer(prev);
                // Removing any tween under the same key first keeps one fade at a time driving
                // overlay.
                effects.removeFor("transition-affector");
                effects.addWithTarget(new Tween(256, 0, 500, 0) {
                    public void update() {
                        if (overlay != null) ((PixelBuffer)overlay).setAlpha(getProgress());
                    }
                    public void onHide() {
                        overlay = null;
                    }
                }, "transition-affector");
            }
            else if (transitionType == 3 || transitionType == 2) {
                // no animation for these transition types
            }
        }
    }

    synchronized public void start() {
        if (imageNames == null || imageNames.length == 0) return;
        running = true;
        if (!transitioning) {
            new Thread() {
                public void run() {
                    loadFirstImage();
                    transitioning = true;
                    try {Thread.sleep(400);} catch (InterruptedException e){}
                    for (;;) {
                        try { Thread.sleep(frameDelay); } catch (InterruptedException e){}
                        startTransition();
                        // running is read under the lock so a pause from another thread is seen;
                        // the check follows startTransition, so one more advance happens after
                        // pausing.
                        synchronized (ImageCycler.this) {
                            if (!running) {
                                transitioning = false;
                                ImageCycler.this.stop();
                                break;
                            }
                        }
                    }
                }
            }.start();
        }
    }

    public void stop() {
        currentImage = null;
        nextImage = null;
    }

    synchronized public void pause() {
        running = false;
    }

    private static ImageBuffer loadImage(String name) {
        try {
            ImageBuffer loaded;

            // Find the node named <name>
            IconNode node = (IconNode) ServiceLocator.getInstance().getFwService().getSettings().getContent().getContent(name);
            // A missing node, or one whose loadIcon gives null, falls through to
            // TextUtil.loadImage; any Exception, including a failed cast, or OutOfMemoryError
            // yields null.
            if (node != null) {
                // try from the icon node
                loaded = node.loadIcon();
                if (loaded != null) {
                    return loaded;
                }
            }
            return TextUtil.loadImage(name);
        }
        catch (Exception ex) {}
        catch (OutOfMemoryError o) {}
        return null;
    }

    private ImageBuffer scaleImage(ImageBuffer buffer) {
        if (buffer == null) return null;
        try {
            // Images already at the widget's bounds are returned as they are; others are resampled
            // by nearest neighbour and written back into the same buffer, so a 100 x 50 image in
            // 50 x 50 bounds reads 5000 pixels into an array of 2500.
            if (buffer.getHeight() != bounds.height || buffer.getWidth() != bounds.width) {
                int width = buffer.getWidth();
                int height = buffer.getHeight();

                int[] pixMap1= new int[width * height];
                buffer.getPixels(pixMap1, 0, width, 0, 0, width, height);

                int[] pixMap2 = new int[bounds.width * bounds.height];
                int[] sPixels = PixelSprite.scaleNearest(pixMap1, width, height, pixMap2, bounds.width, bounds.height);

                buffer.setPixels(sPixels, bounds.width, bounds.height, true);
            }
        }
        catch (Exception e) {
            buffer = null;
        }
        catch (OutOfMemoryError outMem) {
            buffer = null;
        }
        return buffer;
    }

    /**
     * Splits on commas by hand: "a,,b," gives a, an empty name and b, since empty fields between
     * commas are kept and only a trailing empty field is dropped; null or "" leaves imageNames
     * null.
     */
    public void setImageNames(String images) {
        Vector vec = new Vector();
        if (images != null) {
            int i = -1;
            String substr =  "";
            char c;
            while(i++ < images.length() - 1) {
                c = images.charAt(i);
                if(c == ',') {
                    vec.addElement(substr);
                    substr = "";
                } else {
                    substr = new StringBuffer().append(substr).append(c).toString();
                }
            }
            if (!substr.equals(""))
                vec.addElement(substr);
        }

        if (vec.size() > 0) {
            imageNames = new String[vec.size()];
            // conversion to string array
            vec.copyInto(imageNames);
        } else {
            imageNames = null;
        }
    }
}
