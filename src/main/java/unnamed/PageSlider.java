/*
 * Tween that steps a sprite through its frames, from 0 to the last, over the given duration, and
 * resets it to frame 0 on hide.
 */
package unnamed;

public class PageSlider extends Tween {
    private final Sprite3 host;

    public PageSlider(final Sprite3 sprite, final int duration) {
        super(0, sprite.getFrameCount() - 1, duration, 0);
        host = sprite;
    }

    public void update() {
        host.setFrame(getProgress());
    }

    public void onHide() {
        host.setFrame(0);
    }
}
