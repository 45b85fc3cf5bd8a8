/*
 * Widget that draws onImage and paints an offImage PixelBuffer over it, whose alpha starts at 255
 * when created on and 0 when off. A type 1 event with key code -5 while enabled calls setOn with
 * the opposite state, which adds a 400 ms Tween to the animator; the tween sets a fresh sprite's
 * alpha from its progress and updates on in onHide.
 */
package unnamed;

/**
 * A button that allows the user to toggle a boolean state on and off.
 */
public abstract class ToggleButton extends Widget {

    private boolean on;
    private ImageBuffer offImage;
    private ImageBuffer onImage;
    private TaskScheduler animator;
    private PixelBuffer sprite;

    public ToggleButton(ImageBuffer offImage, ImageBuffer onImage, boolean on, TaskScheduler animator) {
        this.offImage = offImage;
        this.onImage = onImage;
        this.on = on;
        this.animator = animator;
        this.sprite = new PixelBuffer(offImage);
        this.sprite.setAlpha(on ? 255 : 0);
    }

    public void paint(Graphics2 g, Rect clip) {
        g.drawImage(onImage, clip.x, clip.y, 144);
        sprite.paintAt(g, clip.x, clip.y);
        if (enabled) {
            g.setColor(0xFF0000FF);
            g.drawRect(clip.x, clip.y, clip.width - 1, clip.height - 1);
        }
    }

    public boolean handleEvent(InputEvent event) {
        if (event.getType() == 1 && event.getKeyCode() == -5 && enabled) {
            setOn(!on);
            return true;
        }
        return super.handleEvent(event);
    }

    public void setOn(boolean value) {
        // Since on changes only in onHide, isOn reports the old state during the fade, and a
        // repeat call with the same value adds another tween.
        if (value != on) {
            animator.add(new Tween(value ? 0 : 256, value ? 256 : 0, 400, 0) {

                private final boolean targetOn = value;

                public void onShow() {
                    sprite = new PixelBuffer(offImage);
                }

                public void update() {
                    sprite.setAlpha(getProgress());
                }

                public void onHide() {
                    on = targetOn;
                }
            });
        }
    }

    public final boolean isOn() {
        return on;
    }
}
