/*
 * Key and touch handler for a carousel that turns arrow taps, horizontal swipes and keys 1 and 2
 * into slideBy(-1) or slideBy(1), passing other input to GameKeyHandler.
 */
package unnamed;

public class SwipeHandler extends GameKeyHandler {
    private final CarouselScreen target;

    public SwipeHandler(final CarouselScreen c) {
        super(c);
        target = c;
    }

    public boolean handleTap(final int x, final int y) {
        if (target.loopEnabled && hitsArrow(x, y)) {
            return true;
        }
        return super.handleTap(x, y);
    }

    /**
     * A swipe needs more than 40 px of horizontal travel with less than 20 px vertical. For
     * example, dx 50 and dy 10 slide by -1, while dx 30 goes to the superclass.
     */
    public boolean handleDrag(final int x, final int y, final int dx, final int dy) {
        if (dx > 40 && Math.abs(dy) < 20
                && target.loopEnabled) {
            target.slideBy(-1);
            return true;
        }
        if (dx < -40 && Math.abs(dy) < 20
                && target.loopEnabled) {
            target.slideBy(1);
            return true;
        }
        return super.handleDrag(x, y, dx, dy);
    }

    public boolean handleKey(final int keyCode) {
        // With looping off, keys 1 and 2 are consumed without sliding. Taps and drags go to the
        // superclass instead.
        if (!target.loopEnabled
                && (keyCode == 1 || keyCode == 2)) {
            return true;
        }
        if (keyCode == 1) {
            target.slideBy(-1);
            return true;
        }
        if (keyCode == 2) {
            target.slideBy(1);
            return true;
        }
        return super.handleKey(keyCode);
    }

    private boolean hitsArrow(final int x, final int y) {
        final Point p = new Point(x, y);
        final Rect rightRect = new Rect(target.rightSprite.getScreenX(),
                target.rightSprite.getScreenY(), 23, target.rightSprite
                .getContentHeight());
        // Both hit areas are 23 px wide. The left one is shifted so its right edge matches the
        // sprite's, so a 15 px sprite at x 10 gets the span 2 to 25.
        final Rect leftRect = new Rect(target.leftSprite
                .getScreenX()
                - (23 - target.leftSprite.getContentWidth()),
                target.leftSprite.getScreenY(), 23,
                target.leftSprite.getContentHeight());
        if (p.isInside(rightRect)) {
            target.slideBy(-1);
            return true;
        }
        if (p.isInside(leftRect)) {
            target.slideBy(1);
            return true;
        }
        return false;
    }
}
