/*
 * Input handler for the main screen's vertical track of panes. Soft keys open the main menu or
 * exit, unless the host is busy. Keys 4 and 8 step along the track or hand focus to the category
 * bar at either end. Drags and taps are hit-tested against pane rectangles to slide or select
 * panes. A handled drag, or a tap the base handler takes, deactivates a category menu that holds
 * key focus and makes the host current again.
 */
package unnamed;

public class MainScreenHost extends SoftKeyHandler {
    private final MenuScreen host;

    public MainScreenHost(final MenuScreen host) {
        this.host = host;
    }

    public void leftSoftKey() {
        if (!this.host.busy)
            new MainMenuScreen().show();
    }

    public void rightSoftKey() {
        if (!this.host.busy)
            App.getInstance().exit(true);
    }

    public boolean handleKey(final int keyCode) {
        final MenuItem currentItem = this.host.track.getCurrentItem();
        // This key code exits immediately, before any track handling.
        if (keyCode == 16777216) {
            App.getInstance().exit(true);
            return true;
        }
        if (keyCode == 4) {
            // At the first pane the category bar takes focus. Otherwise the track moves back only
            // if the current pane allows leaving upward; if not, the pane gets the key.
            if (this.host.track.isAtStart())
                this.host.focusCategoryBar();
            else if (this.host.track.getCurrentItem().canLeaveUp())
                this.host.track.selectPrevious();
            else
                this.host.track.getCurrentItem().handleKey(keyCode);
            return true;
        }
        if (keyCode == 8) {
            if (this.host.track.isAtEnd())
                this.host.focusCategoryBar();
            else if (this.host.track.getCurrentItem().canLeaveDown())
                this.host.track.selectNext();
            else
                this.host.track.getCurrentItem().handleKey(keyCode);
            return true;
        }
        // Other keys go to the current pane first, then to the base handler.
        if (currentItem != null && currentItem.handleKey(keyCode))
            return true;
        return super.handleKey(keyCode);
    }

    public boolean handleDrag(final int x, final int y, final int dx, final int dy) {
        final MenuItem currentItem = this.host.track.getCurrentItem();
        boolean handled = false;
        // A swipe across panes takes priority over the pane's own drag handling. With no current
        // pane, the drag is not handled.
        if (currentItem != null)
            handled = (this.handleSwipe(x, y, dx, dy) || currentItem.handleDrag(x, y, dx, dy));
        if (handled)
            this.dismissDialog();
        return handled;
    }

    public boolean handleTap(final int x, final int y) {
        if (super.handleTap(x, y)) {
            this.dismissDialog();
            return true;
        }
        if (this.selectPaneAt(x, y))
            return true;
        return false;
    }

    private boolean handleSwipe(final int x, final int y, final int dx, final int dy) {
        // The vertical threshold is 10 units: dy 15 over pane 3 calls handleSlide(false, 3); dy 5
        // is ignored.
        final int paneAt = this.findPaneAt(new Point(x, y));
        if (paneAt != -1) {
            if (dy > 10)
                return this.handleSlide(false, paneAt);
            if (dy < -10)
                return this.handleSlide(true, paneAt);
            return false;
        }
        return false;
    }

    private boolean handleSlide(final boolean forward, final int paneIndex) {
        final ItemMenu track = this.host.track;
        // A forward slide counts only when the pane just after the selection is swiped, and a
        // backward slide only when the selected pane is swiped. Pane 0 never triggers either.
        // After moving, the new pane's handler gets pulseLock when it is an InputHandler2.
        if (forward && paneIndex != 0 && track.selectedIndex + 1 == paneIndex) {
            track.selectNext();
            final KeyHandler3 handler = track.getCurrentItem().getInputHandler();
            if (handler instanceof InputHandler2)
                ((InputHandler2)handler).pulseLock();
            return true;
        }
        if (!forward && paneIndex != 0 && track.selectedIndex == paneIndex) {
            track.selectPrevious();
            final KeyHandler3 handler2 = track.getCurrentItem().getInputHandler();
            if (handler2 instanceof InputHandler2)
                ((InputHandler2)handler2).pulseLock();
            return true;
        }
        return false;
    }

    private boolean selectPaneAt(final int x, final int y) {
        final Point point = new Point(x, y);
        final MenuItem currentItem = this.host.track.getCurrentItem();
        if (currentItem == null)
            return false;
        // A tap inside the background band of a pane other than the selected one moves the
        // selection there. An AddressBar is selected directly, with arrow activation moved off the
        // old pane.
        if (this.findPaneAt(point) != -1 && this.findPaneAt(point) != this.host.track.selectedIndex) {
            final int paneAt = this.findPaneAt(point);
            if (this.host.track.items[paneAt] instanceof AddressBar) {
                currentItem.activate(false);
                this.host.track.selectedIndex = paneAt;
                this.host.track.items[paneAt].activate(true);
            }
            else {
                // step the track until the tapped pane is the selected one
                for (int i = this.host.track.selectedIndex; paneAt != i; i = this.host.track.selectedIndex) {
                    if (paneAt > i)
                        this.host.track.selectNext();
                    else if (paneAt < i)
                        this.host.track.selectPrevious();
                }
            }
            return true;
        }
        // A tap inside a pane's content height goes to that pane. If its arrows are not active, it
        // is activated. The selection index moves to it only when the current pane had active
        // arrows.
        if (this.findPaneAtSlot(point) != -1) {
            final MenuItem menuItem = this.host.track.items[this.findPaneAtSlot(point)];
            menuItem.handleTap(x, y);
            if (!menuItem.isArrowsActive()) {
                if (currentItem.isArrowsActive()) {
                    currentItem.activate(false);
                    this.host.track.selectedIndex = this.findPaneAtSlot(point);
                }
                menuItem.activate(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the lowest-index pane whose rectangle holds the point, or -1. The rectangle spans
     * the full screen width from the pane's x and the background image height from its y.
     */
    private int findPaneAt(final Point point) {
        final MenuItem[] items = this.host.track.items;
        for (int i = 0; i < items.length; ++i) {
            final MenuItem menuItem = items[i];
            if (point.isInside(new Rect(menuItem.getScreenX(), menuItem.getScreenY(), Screen.screenWidth, menuItem.getBackgroundHeight())))
                return i;
        }
        return -1;
    }

    /**
     * Same as findPaneAt, but the height is getContentHeight, the pane height that slide
     * animations grow and shrink.
     */
    private int findPaneAtSlot(final Point point) {
        final MenuItem[] items = this.host.track.items;
        for (int i = 0; i < items.length; ++i) {
            final MenuItem menuItem = items[i];
            if (point.isInside(new Rect(menuItem.getScreenX(), menuItem.getScreenY(), Screen.screenWidth, menuItem.getContentHeight())))
                return i;
        }
        return -1;
    }

    private void dismissDialog() {
        final CategoryScreen menu = this.host.getMenu();
        if (menu.hasKeyFocus()) {
            menu.setActive(false);
            Screen.setCurrent(this.host);
        }
    }
}
