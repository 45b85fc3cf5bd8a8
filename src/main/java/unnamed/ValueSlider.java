/*
 * A tween that slides the category icons sideways, from an offset of 32 down to 0 by default. It
 * saves the centre icon's clip when created and restores it when hidden. When it finishes, it
 * moves the menu in the same direction and grows the new centre icon's secondary layer toward the
 * current page thumbnail's width.
 */
package unnamed;

public class ValueSlider extends Tween {
    public boolean ascending;
    public CategoryScreen categoryScreen;
    public Rect savedBounds;

    public ValueSlider(boolean ascending, CategoryScreen screen) {
        // Defaults: start offset 32, duration 400 and style 32, with no delay through the
        // five-argument constructor.
        this(ascending, screen, 32, 400, 32);
    }

    public ValueSlider(boolean ascending, CategoryScreen screen, int from, int duration, int style) {
        this(ascending, screen, from, duration, 0, style);
    }

    public ValueSlider(boolean ascending, CategoryScreen screen, int from, int duration, int delay, int style) {
        super(from, 0, duration, delay, style);
        this.ascending = ascending;
        this.categoryScreen = screen;
        Rect rect = ((ClippedPanel)categoryScreen.categoryIcons[categoryScreen.centerIndex]).getClip();
        // The clip is a live object that onHide later overwrites with set(), so a copy is kept
        // rather than a reference.
        savedBounds = new Rect(rect);
        rect.width -= 0;
        if (!ascending) {
            rect.x += 0;
        }
    }

    public void onShow() {
        categoryScreen.categoryIcons[categoryScreen.centerIndex].setSecondaryLayer(null);
    }

    public void update() {
        // The same progress is used with its sign flipped when not ascending, so icons shift right
        // or left.
        int offset = ascending ? getProgress() : -getProgress();
        categoryScreen.layoutIcons(offset);
    }

    public void onHide() {
        // The icons return to offset 0 and the clip is restored whether or not the tween
        // completed.
        categoryScreen.layoutIcons(0);
        ((ClippedPanel)categoryScreen.categoryIcons[categoryScreen.centerIndex]).getClip().set(savedBounds);
        if (isComplete()) {
            PageDeck gallery = App.getInstance().getPageDeck();
            ImageBuffer thumb = gallery.getPageThumbnail(gallery.getCurrentIndex());
            App.getInstance().getMenuScreen().slideTo(ascending);
            if (thumb != null) {
                // The grow tween runs from the centre icon's content width to the thumbnail's
                // width over 100.
                categoryScreen.getEventQueue().addWithTarget(new Tween(categoryScreen.categoryIcons[categoryScreen.centerIndex].getContentWidth(), thumb.getWidth(), 100, 0) {
                    public Sprite3 sprite;

                    public void onShow() {
                        // Refreshes the centre icon before storing it, so the sprite and its
                        // secondary layer belong to the new centre.
                        ValueSlider.this.categoryScreen.updateCenterIcon();
                        sprite = ValueSlider.this.categoryScreen.categoryIcons[ValueSlider.this.categoryScreen.centerIndex];
                    }

                    public void update() {
                        ((PixelSprite)sprite.getSecondaryLayer()).setSize(getProgress(), getProgress());
                    }
                }, categoryScreen);
            }
        }
    }
}
