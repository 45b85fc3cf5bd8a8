/*
 * Touch area with a horizontal strip of category icons taken from the page deck, plus a highlight
 * bar, a square highlight and two animated arrows. onEnter builds the sprites. The icon at
 * centerIndex always tracks the deck's current page, and its neighbours show the pages on either
 * side. setActive and the focus methods hand key focus between this bar and the menu screen. They
 * queue ShakeEffects targeting the menu screen on the shared event queue, which render ticks.
 * scroll either queues slider tweens or, with transitions off, relays out at once and tells the
 * menu screen to slide.
 */
package unnamed;

public class CategoryScreen extends TouchArea {
    public Sprite3 highlightBar;
    public Sprite3 categoryBar;
    public ImageBuffer highlightImage;
    public Sprite3[] categoryIcons;
    public int centerIndex;
    public Sprite3 squareHighlight;
    public ImageBuffer squareImage;
    public Sprite3 rightArrow;
    public Sprite3 leftArrow;
    public boolean keyFocus;
    public int pendingCount = 0;

    public void onEnter() {
        setKeyHandler(new KeyHandler2(this));
        final PageDeck deck = App.getInstance().getPageDeck();
        // One icon per 32 px slot plus two spare, e.g. a 160 px strip gives 7 icons and
        // centerIndex 3.
        final int iconCount = LayoutConstants.ICON_STRIP_WIDTH / 32 + 2;
        // Clip rectangle: the strip centred horizontally, 26 px down, 36 px tall.
        final Rect iconMask = new Rect(
                (Screen.screenWidth - LayoutConstants.ICON_STRIP_WIDTH) / 2, 26,
                LayoutConstants.ICON_STRIP_WIDTH, 36);
        keyFocus = true;
        squareImage = TextUtil.loadImage("/category/square-highlight.png");
        categoryBar = new Sprite3(TextUtil
                .loadImage("/category/categorybar.png"));
        categoryBar.setAnchorMode(136);
        // Positions here are measured from the screen centre and shifted left 8 bits, like every
        // setPos call in this class.
        categoryBar.setPos(0, -(Screen.centerY - 26 + 10) << 8);
        addChild(categoryBar);
        highlightImage = TextUtil
                .loadImage("/category/categorybar-highlight.png");
        highlightBar = new Sprite3(highlightImage);
        highlightBar.setAnchorMode(136);
        highlightBar.setPos(0, -(Screen.centerY - 26 + 10) << 8);
        addChild(highlightBar);
        squareHighlight = new Sprite3(squareImage);
        squareHighlight.setAnchorMode(136);
        squareHighlight.setPos(-3, -(Screen.centerY - 26 + 1) << 8);
        addChild(squareHighlight);
        categoryIcons = new Sprite3[iconCount];
        centerIndex = iconCount / 2;
        // Icon i shows page currentIndex + i - centerIndex. With 7 icons, icon 0 shows the page
        // three before the current one and icon 3 the current one.
        for (int i = 0; i < iconCount; ++i) {
            categoryIcons[i] = new ClippedPanel(deck
                    .getPageImage(deck.getCurrentIndex() + i - centerIndex),
                    iconMask);
            addChild(categoryIcons[i]);
        }
        // Both calls index categoryIcons, so they must follow the loop that fills it.
        updateCenterIcon();
        layoutIcons(0);
        final ImageBuffer[] rightFrames = new ImageBuffer[5];
        for (int j = 0; j < rightFrames.length; ++j) {
            rightFrames[j] = TextUtil.loadImage("/category/arrow_right_" + j
                    + ".png");
        }
        rightArrow = new Sprite3();
        rightArrow.setAnchorMode(160);
        // The right arrow sits at x = centerX and the left one at -centerX, both vertically
        // centred on the strip using frame 0's height.
        rightArrow.setPos(
                Screen.centerX << 8,
                -(Screen.centerY - 26 - 18 + rightFrames[0]
                        .getHeight() / 2) << 8);
        addChild(rightArrow);
        rightArrow.setFrames(rightFrames);
        rightArrow.setFrame(0);
        final ImageBuffer[] leftFrames = new ImageBuffer[5];
        for (int k = 0; k < leftFrames.length; ++k) {
            leftFrames[k] = TextUtil.loadImage("/category/arrow_left_" + k
                    + ".png");
        }
        leftArrow = new Sprite3();
        leftArrow.setAnchorMode(144);
        leftArrow.setPos(
                -Screen.centerX << 8,
                -(Screen.centerY - 26 - 18 + leftFrames[0]
                        .getHeight() / 2) << 8);
        addChild(leftArrow);
        leftArrow.setFrames(leftFrames);
        leftArrow.setFrame(0);
    }

    /**
     * Drops this bar's focus, makes the menu screen current, advances its track and activates it.
     * focusFirstPane does the same but rewinds.
     */
    public void focusLastPane() {
        setActive(false);
        final MenuScreen home = App.getInstance().getMenuScreen();
        Screen.setCurrent(home);
        home.advanceTrack();
        home.setTrackActive(true);
    }

    public void focusFirstPane() {
        setActive(false);
        final MenuScreen home = App.getInstance().getMenuScreen();
        Screen.setCurrent(home);
        home.rewindTrack();
        home.setTrackActive(true);
    }

    public boolean hasKeyFocus() {
        return keyFocus;
    }

    /** Marks the bar as the one taking the keys, without its animation. */
    public void setKeyFocus(final boolean focus) {
        keyFocus = focus;
    }

    /**
     * Releases highlightBar and the icons. setActive, layoutIcons and updateCenterIcon dereference
     * them, so onEnter must run again before they are used.
     */
    public void onStop() {
        highlightBar = null;
        if (categoryIcons != null) {
            for (int i = 0; i < categoryIcons.length; ++i) {
                categoryIcons[i] = null;
            }
            categoryIcons = null;
        }
    }

    public void onLeave() {
    }

    public void nextCategory() {
        keyFocus = true;
        App.getInstance().nextCategory();
    }

    public void previousCategory() {
        keyFocus = true;
        App.getInstance().previousCategory();
    }

    public void hideSquare() {
        squareHighlight.setTransition(new CrossFade(squareImage, null, 500));
    }

    public void showSquare() {
        squareHighlight.setTransition(new CrossFade(null, squareImage, 500));
    }

    public void render() {
        getEventQueue().tickNow();
    }

    /**
     * Queues a ShakeEffect with the active flag set to true, targeting the menu screen.
     */
    public void onStart() {
        getEventQueue().addWithTarget(
                new ShakeEffect(this, true, 10),
                App.getInstance().getMenuScreen());
    }

    public void draw(final Graphics2 g) {
        super.draw(g);
    }

    /**
     * Queued events for the menu screen are removed first, so the new ShakeEffect replaces any
     * earlier pending one. The highlight then cross-fades over 250 ms, or is simply shown or
     * hidden when transitions are off.
     */
    public void setActive(final boolean active) {
        keyFocus = active;
        getEventQueue().removeFor(
                App.getInstance().getMenuScreen());
        getEventQueue().addWithTarget(
                new ShakeEffect(this, active, 10),
                App.getInstance().getMenuScreen());
        if (App.isTransitionsEnabled()) {
            if (active) {
                highlightBar.setTransition(new CrossFade(null, highlightImage,
                        250));
            } else {
                highlightBar.setTransition(new CrossFade(highlightImage, null,
                        250));
            }
        } else {
            highlightBar.setVisible(active);
        }
    }

    /**
     * pendingCount only moves between 0 and 1. A hide acts only at 0 and raises it to 1, and a
     * show acts only at 1 and lowers it to 0. Repeated calls in the same direction do nothing. For
     * example, from 0, show=false sets 1 and fades the square out; a second show=false changes
     * nothing; show=true then returns the count to 0 and fades the square in.
     */
    public synchronized void adjustPending(final boolean show) {
        boolean changed = false;
        if (show) {
            if (pendingCount - 1 == 0) {
                changed = true;
                pendingCount--;
            }
        } else if (pendingCount == 0) {
            changed = true;
            pendingCount++;
        }
        if (changed) {
            if (App.isTransitionsEnabled()) {
                // The sprite must be visible for the cross-fade to be drawn, even when fading out.
                squareHighlight.setVisible(true);
                if (show) {
                    showSquare();
                } else {
                    hideSquare();
                }
            } else {
                squareHighlight.setSecondaryLayer(null);
                squareHighlight.setVisible(show);
            }
        }
    }

    /**
     * With transitions on, this screen's queued events are cancelled before a ValueSlider and a
     * 400 ms arrow-frame PageSlider are queued. Scrolling left animates the right arrow, and
     * scrolling right animates the left arrow.
     */
    public void scroll(final boolean left) {
        if (App.isTransitionsEnabled()) {
            getEventQueue().cancelFor(this);
            getEventQueue().addWithTarget(
                    new ValueSlider(left, this),
                    this);
            getEventQueue().addWithTarget(
                    new PageSlider(left ? rightArrow : leftArrow,
                            400), this);
        } else {
            layoutIcons(0);
            updateCenterIcon();
            App.getInstance().getMenuScreen().slideTo(left);
        }
    }

    /**
     * Icons are placed 32 px apart, starting at -(W/2 + 18) and moved together by offset. For W =
     * 160 the x values are -98, -66, -34, -2, 30, 62 and 94. With an empty deck, pageCount is 0
     * and the frames are left unchanged.
     */
    public void layoutIcons(final int offset) {
        final PageDeck deck = App.getInstance().getPageDeck();
        final int pageCount = deck.getPageCount();
        int y = -(Screen.centerY - 26 - 19);
        final int width = 32;
        int x = -(LayoutConstants.ICON_STRIP_WIDTH / 2 + 32 - 14);
        for (int i = 0; i < categoryIcons.length; ++i) {
            categoryIcons[i].setPos(x + offset << 8, y << 8);
            x += width;
            if (pageCount != 0) {
                categoryIcons[i].setFrame(deck.getPageImage(
                        (deck.getCurrentIndex() + i - centerIndex) % pageCount));
            }
        }
    }

    /**
     * Shows the current page's thumbnail as a sized PixelSprite layered on the centre icon. A null
     * thumbnail leaves the previous layer in place.
     */
    public void updateCenterIcon() {
        final PageDeck deck = App.getInstance().getPageDeck();
        final ImageBuffer thumb = deck.getPageThumbnail(deck
                .getCurrentIndex());
        if (thumb != null) {
            final PixelSprite pixelSprite = new PixelSprite(thumb);
            pixelSprite.setSize(thumb.getWidth(), thumb.getHeight());
            categoryIcons[centerIndex].setSecondaryLayer(pixelSprite);
        }
    }
}
