/*
 * Base pane in the main screen's track: a sprite with a label, optional background and overlay
 * images, and animated left and right arrows. Its default input handler ignores all input. A
 * selected, enabled pane draws just its background and label. Other panes also draw the overlay
 * below the pane, and arrows on both sides when arrows are active and enabled. activate hands the
 * arrow change to a SlideAnimation when transitions are on and otherwise applies it at once.
 * Disabled panes ignore setSelected and setPaneHeight.
 */
package unnamed;

public class MenuItem extends Sprite2 implements KeyHandler3 {
    public int paneWidth;
    /**
     * Reported as the content height, used for the tap slot and grown or shrunk by
     * PaneSlideAnimation; the right arrow is drawn paneWidth plus arrowOffset right of the pane.
     */
    public int paneHeight;
    public int index;
    public TextFont labelFont;
    public String label;
    public int labelColor;
    public boolean selected;
    public boolean enabled;
    public boolean arrowsEnabled;
    /**
     * Five frames per direction, shared by every pane; index 4 holds the same image as index 0.
     */
    public static final ImageBuffer[] arrowRightFrames;
    public static final ImageBuffer[] arrowLeftFrames;
    public int rightFrame;
    /**
     * Frame indexes into the arrow arrays; they must stay within 0 to 4.
     */
    public int leftFrame;
    /**
     * How far the arrows sit outside the pane; activate without transitions sets it to 0.
     */
    public int arrowOffset;
    public boolean arrowsActive;
    /**
     * getBackgroundHeight and PaneSlideAnimation read this without a null check, so it must be set
     * before they run. The draw methods skip it when null.
     */
    public ImageBuffer background;
    public ImageBuffer overlay;

    public MenuItem() {
        this.arrowsActive = false;
        this.label = "name";
        this.arrowsEnabled = true;
        this.index = -1;
        this.arrowOffset = 10;
        this.labelFont = ServiceLocator2.getInstance().createFont().deriveFont(2, 256, 128);
        this.enabled = true;
        this.rightFrame = 0;
        this.leftFrame = 0;
    }

    public void setPaneSize(final int paneWidth, final int paneHeight) {
        this.paneWidth = paneWidth;
        this.paneHeight = paneHeight;
    }

    public void setPaneHeight(final int paneHeight) {
        if (this.enabled)
            this.paneHeight = paneHeight;
    }

    /**
     * Returns a new handler on each call. The three handle methods all delegate to it, so
     * overriding this one method changes key, drag and tap handling together.
     */
    public KeyHandler3 getInputHandler() {
        return new KeyHandler3() {
            public boolean handleDrag(final int x, final int y, final int dx, final int dy) {
                return false;
            }

            public boolean handleKey(final int keyCode) {
                return false;
            }

            public boolean handleTap(final int x, final int y) {
                return false;
            }
        };
    }

    public boolean handleDrag(final int x, final int y, final int dx, final int dy) {
        return this.getInputHandler().handleDrag(x, y, dx, dy);
    }

    public boolean handleKey(final int keyCode) {
        return this.getInputHandler().handleKey(keyCode);
    }

    public boolean handleTap(final int x, final int y) {
        return this.getInputHandler().handleTap(x, y);
    }

    public void setSelected(final boolean selected) {
        // A disabled pane keeps its current selected value.
        if (this.enabled)
            this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getContentHeight() {
        return this.paneHeight;
    }

    public ImageBuffer getBackground() {
        return this.background;
    }

    public void onShow(final boolean b) {
    }

    public void onHide(final boolean b) {
    }

    public void draw(final Graphics2 graphics2) {
        // The selected look is used only when the pane is also enabled; a disabled pane always
        // draws with its label and overlay.
        if (this.selected && this.enabled)
            this.drawContents(graphics2);
        else
            this.drawWithLabel(graphics2, this.label);
    }

    public void drawContents(final Graphics2 graphics2) {
        if (this.background != null)
            graphics2.drawImage(this.background, this.screenX, this.screenY, 144);
        graphics2.setColor(this.labelColor);
        graphics2.setFont(this.labelFont);
        graphics2.drawString(this.label, this.screenX + 8, this.screenY + 5, 144);
    }

    public void drawWithLabel(final Graphics2 graphics2, final String text) {
        if (this.background != null)
            graphics2.drawImage(this.background, this.screenX, this.screenY, 144);
        if (this.overlay != null)
            graphics2.drawImage(this.overlay, this.screenX, this.screenY + this.paneHeight, 18);
        if (this.arrowsActive && this.arrowsEnabled) {
            // Arrows are centered on the pane's middle plus half the background height. With
            // paneHeight 40 and a 30-pixel background, that is screenY + 20 + 15.
            final int arrowY = this.screenY + this.paneHeight / 2 + ((this.background == null) ? 0 : (this.background.getHeight() / 2));
            graphics2.drawImage(MenuItem.arrowLeftFrames[this.leftFrame], this.screenX - this.arrowOffset, arrowY - MenuItem.arrowLeftFrames[this.leftFrame].getHeight() / 2, 144);
            graphics2.drawImage(MenuItem.arrowRightFrames[this.rightFrame], this.screenX + this.paneWidth + this.arrowOffset, arrowY - MenuItem.arrowRightFrames[this.rightFrame].getHeight() / 2, 160);
        }
        graphics2.setColor(this.labelColor);
        graphics2.setFont(this.labelFont);
        graphics2.drawString(text, this.screenX + 8, this.screenY + 5, 144);
    }

    public void activate(final boolean active) {
        final TaskScheduler scheduler = App.getInstance().getMenuScreen().getEventQueue();
        // Clears any task queued for this pane first, so only the newest arrow change runs. The
        // animation gets the width of the current left arrow frame.
        scheduler.removeFor(this);
        if (App.isTransitionsEnabled())
            scheduler.addWithTarget(new SlideAnimation(this, active, MenuItem.arrowLeftFrames[this.leftFrame].getWidth()), this);
        else {
            // Without transitions, the arrows snap to the pane edge and switch state at once.
            this.arrowOffset = 0;
            this.setArrowsActive(active);
        }
    }

    public boolean isArrowsActive() {
        return this.arrowsActive;
    }

    public String getLabel() {
        return this.label;
    }

    public int getLabelColor() {
        return this.labelColor;
    }

    public void onDeselect(final boolean b) {
    }

    public boolean canLeaveDown() {
        return true;
    }

    public boolean canLeaveUp() {
        return true;
    }

    public int getBackgroundHeight() {
        return this.background.getHeight();
    }

    public void setArrowsActive(final boolean arrowsActive) {
        this.arrowsActive = arrowsActive;
    }

    static {
        // Four images are loaded per direction, and slot 4 reuses slot 0.
        arrowRightFrames = new ImageBuffer[5];
        for (int i = 0; i < MenuItem.arrowRightFrames.length - 1; ++i)
            MenuItem.arrowRightFrames[i] = TextUtil.loadImage("/panes/arrow_right_" + i + ".png");
        MenuItem.arrowRightFrames[MenuItem.arrowRightFrames.length - 1] = MenuItem.arrowRightFrames[0];
        arrowLeftFrames = new ImageBuffer[5];
        for (int j = 0; j < MenuItem.arrowLeftFrames.length - 1; ++j)
            MenuItem.arrowLeftFrames[j] = TextUtil.loadImage("/panes/arrow_left_" + j + ".png");
        MenuItem.arrowLeftFrames[MenuItem.arrowLeftFrames.length - 1] = MenuItem.arrowLeftFrames[0];
    }
}
