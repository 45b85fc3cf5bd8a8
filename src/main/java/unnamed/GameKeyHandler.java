/*
 * Soft-key handler that sends the two soft keys to the component's first and second soft-key
 * callbacks. Other keys go to the base handler and then to the component, and strong vertical
 * drags become key codes 4 and 8.
 */
package unnamed;

public class GameKeyHandler extends SoftKeyHandler {
    private final Component screen;
    public final int repeatDelay;

    public GameKeyHandler(final Component screen) {
        this.repeatDelay = 10;
        this.screen = screen;
    }

    public final void leftSoftKey() {
        this.screen.onFirstSoftKey();
    }

    public final void rightSoftKey() {
        this.screen.onSecondSoftKey();
    }

    /**
     * Both branches return true, so every key counts as consumed. The component sees the key only
     * when the base handler returns false.
     */
    public boolean handleKey(final int keyCode) {
        if (!super.handleKey(keyCode) && !this.screen.handleKey(keyCode))
            return true;
        return true;
    }

    /**
     * The threshold is 10 in either direction: dy 11 sends key 4, dy -11 sends key 8, and dy
     * between -10 and 10 sends nothing but still returns true.
     */
    public boolean handleDrag(final int x, final int y, final int dx, final int dy) {
        if (dy > 10) {
            this.screen.handleKey(4);
            return true;
        }
        if (dy < -10) {
            this.screen.handleKey(8);
            return true;
        }
        return true;
    }

    public boolean handleTap(final int x, final int y) {
        // Taps go to the base handler first and then to the component's dialog; the result is
        // ignored.
        if (!super.handleTap(x, y) && !this.screen.dialog.handleTap(x, y))
            return true;
        return true;
    }
}
