package unnamed;

public class ValueSlider extends Tween {
    public boolean ascending;
    public CategoryScreen screenStack;
    public Rect savedBounds;

    public ValueSlider(boolean ascending, CategoryScreen screen) {
        this(ascending, screen, 32, 400, 32);
    }

    public ValueSlider(boolean ascending, CategoryScreen screen, int from, int duration, int style) {
        this(ascending, screen, from, duration, 0, style);
    }

    public ValueSlider(boolean ascending, CategoryScreen screen, int from, int duration, int delay, int style) {
        super(from, 0, duration, delay, style);
        this.ascending = ascending;
        this.screenStack = screen;
        Rect rect = ((ClippedPanel)screenStack.categoryIcons[screenStack.centerIndex]).getClip();
        savedBounds = new Rect(rect);
        rect.width -= 0;
        if (!ascending) {
            rect.x += 0;
        }
    }

    public void onShow() {
        screenStack.categoryIcons[screenStack.centerIndex].setSecondaryLayer(null);
    }

    public void update() {
        int offset = ascending ? getProgress() : -getProgress();
        screenStack.layoutIcons(offset);
    }

    public void onHide() {
        screenStack.layoutIcons(0);
        ((ClippedPanel)screenStack.categoryIcons[screenStack.centerIndex]).getClip().set(savedBounds);
        if (isComplete()) {
            PageDeck gallery = App.getInstance().getPageDeck();
            ImageBuffer thumb = gallery.getPageThumbnail(gallery.getCurrentIndex());
            App.getInstance().getMenuScreen().slideTo(ascending);
            if (thumb != null) {
                screenStack.getEventQueue().addWithTarget(new Tween(screenStack.categoryIcons[screenStack.centerIndex].getContentWidth(), thumb.getWidth(), 100, 0) {
                    public Sprite3 sprite;

                    public void onShow() {
                        ValueSlider.this.screenStack.updateCenterIcon();
                        sprite = ValueSlider.this.screenStack.categoryIcons[ValueSlider.this.screenStack.centerIndex];
                    }

                    public void update() {
                        ((PixelSprite)sprite.getSecondaryLayer()).setSize(getProgress(), getProgress());
                    }
                }, screenStack);
            }
        }
    }
}
