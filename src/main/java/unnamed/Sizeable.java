/*
 * A sprite that paints a TextArea at its screen position and takes its size from the area.
 * getInsetX and getInsetY turn the flags bits into anchor offsets. The horizontal bits 8 and 0x20
 * give half and full width, and the vertical bits 0x100 and 2 give half and full height.
 */
package unnamed;

public class Sizeable extends Sprite2 {
    private TextArea source;
    // centered on both axes
    private int flags = 264;

    public Sizeable() {
        super();
    }

    public Sizeable(TextArea source) {
        this.setContent(source);
    }

    public void setContent(TextArea source) {
        this.source = source;
    }

    public int getContentWidth() {
        return this.source.getWidth();
    }

    public int getContentHeight() {
        return this.source.getHeight();
    }

    public final int getInsetX() {
        if ((this.flags & 8) != 0) {
            return getContentWidth() >> 1;
        } else if ((this.flags & 0x20) != 0) {
            return getContentWidth();
        }

        return 0;
    }

    public final int getInsetY() {
        if ((this.flags & 0x100) != 0) {
            return getContentHeight() >> 1;
        } else if ((this.flags & 2) != 0) {
            return getContentHeight();
        }

        return 0;
    }

    public void draw(Graphics2 g) {
        // Skips painting when the sprite is not on screen.
        if (!isOnScreen()) {
            return;
        }

        this.source.paint(g, this.screenX, this.screenY);
    }
}
