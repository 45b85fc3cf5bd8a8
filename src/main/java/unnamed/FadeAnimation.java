/*
 * Tween that fades a Sprite3: onShow puts a PixelBuffer copy of its current frame in the secondary
 * layer, update sets that copy's alpha, and onHide sets visibility to show and drops the copy.
 */
package unnamed;

/**
 * Transition that fades images in and out.
 */
public class FadeAnimation extends Tween {

    public Sprite3 visual;
    public boolean show;

    public FadeAnimation(Sprite3 visual, boolean show) {
        super(0, 255, 1000, 1);
        this.visual = visual;
        this.show = show;

        // The sprite is visible during the fade even when hiding; onHide sets the final
        // visibility.
        this.visual.setVisible(true);
    }

    public void onShow() {
        visual.setSecondaryLayer(new PixelBuffer(visual.getCurrentFrame()));
    }

    public void update() {
        PixelBuffer sp = (PixelBuffer) visual.getSecondaryLayer();
        if (sp != null) {
            sp.setAlpha(show ? getProgress() : 255 - getProgress());
        }
    }

    public void onHide() {
        visual.setVisible(show);
        visual.setSecondaryLayer((Sprite) null);
    }
}
