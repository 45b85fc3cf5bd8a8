/*
 * Tween that moves the selection highlight between two track panes. Duration is 300, or 0 when
 * transitions are off. Progress runs from 0 to travel, the distance minus fromPane's background
 * height. Each update shifts one pane's top margin by the progress and moves that much pane height
 * from fromPane to toPane. At the end, the final sizes and margin are written from travel,
 * fromPane ends marked selected, and the panes get their onShow and onHide calls.
 */
package unnamed;

public class PaneSlideAnimation extends Tween {
    public MenuItem fromPane;
    public MenuItem toPane;
    public boolean reverse;
    public int fromStart;
    public int toStart;
    public int travel;

    public PaneSlideAnimation(MenuItem fromPane, MenuItem toPane, int distance, boolean reverse) {
        super(0, distance - fromPane.background.getHeight(), App.isTransitionsEnabled() ? 300 : 0, 1);
        this.reverse = reverse;
        this.fromPane = fromPane;
        this.toPane = toPane;
        // Equals the tween's end value. With distance 100 and a 30-pixel background, travel is 70:
        // toPane grows from 30 to 100 and fromPane shrinks from 100 to 30.
        this.travel = distance - fromPane.getBackgroundHeight();
    }

    public void onShow() {
        // Start margins are captured at show time, so each update sets start plus progress instead
        // of adding to the last value.
        this.fromStart = fromPane.getMarginTop();
        this.toStart = toPane.getMarginTop();

        fromPane.setSelected(false);
        toPane.setSelected(false);

        fromPane.onHide(false);
    }

    public void update() {
        // When reverse is set, toPane's margin moves up by the progress; otherwise fromPane's
        // moves down. Progress is shifted left 8 bits to match the fixed-point margins.
        if (this.reverse)
            this.toPane.setMargin(this.toPane.getMarginLeft(), this.toStart - (this.getProgress() << 8));
        else
            this.fromPane.setMargin(this.fromPane.getMarginLeft(), this.fromStart + (this.getProgress() << 8));
        this.toPane.setPaneHeight(this.toPane.background.getHeight() + this.getProgress());
        this.fromPane.setPaneHeight(this.fromPane.background.getHeight() + this.travel - this.getProgress());
    }

    public void onHide() {
        this.fromPane.setSelected(true);
        this.toPane.setSelected(false);

        // The end values come straight from travel, not from the last progress seen by update.
        this.toPane.setPaneHeight(this.toPane.background.getHeight() + this.travel);
        this.fromPane.setPaneHeight(this.fromPane.background.getHeight());

        if (this.reverse)
            this.toPane.setMargin(this.toPane.getMarginLeft(), this.toStart - (this.travel << 8));
        else
            this.fromPane.setMargin(this.fromPane.getMarginLeft(), this.fromStart + (this.travel << 8));

        this.fromStart = 0;
        this.toStart = 0;

        this.fromPane.onShow(true);
        this.toPane.onShow(false);
        this.toPane.onHide(true);
    }
}
