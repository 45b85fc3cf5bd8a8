/*
 * Hosts a sliding track of items built from the app's page deck, tiled over a background image,
 * with a category screen that can take the keys above it. onEnter must run first because it builds
 * every field the other methods use; onStart then shows the category screen, registers soft keys
 * and saves the page. slideTo queues a SlideTransition keyed on the background image, and that
 * transition replaces track once it completes. rewindTrack and advanceTrack walk the selection to
 * either end one step at a time.
 */
package unnamed;

public class MenuScreen extends TouchArea {

    public ItemMenu track;

    public PageDeck pageDeck;

    public CategoryScreen menu;

    public ImageBuffer backgroundImage;

    public Rect bounds;

    public boolean busy = false;

    public void onEnter() {
        backgroundImage = TextUtil.loadImage("/background.png");
        // The content area starts 62 pixels down and leaves 24 at the bottom; on a 240x320 screen
        // it is 240 wide and 234 high (320-62-24).
        bounds = new Rect(0, 62, Screen.screenWidth, Screen.screenHeight - 62 - 24);
        menu = new CategoryScreen();
        pageDeck = App.getInstance().getPageDeck();
        track = new ItemMenu();
        track.setModel(pageDeck.getPage(pageDeck.getCurrentIndex()));
        addChild(track);
        setOrder(0);
        menu.setOrder(1);

        setKeyHandler(new MainScreenHost(this));
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    public void onStop() {
    }

    public ItemMenu getTrack() {
        return track;
    }

    public void onStart() {
        Screen.setCurrent(menu.show());
        // Registers this screen in the soft-key table under a NavigationEvent built from 1003 and
        // 1004; onLeave removes it again.
        App.getInstance().getSoftKeys().put(new NavigationEvent(1003, 1004), this);
        saveCurrentPage();
    }

    public void slideTo(boolean moveForward) {
        // Only a pending transition queued against backgroundImage is looked up; it is removed and
        // told to hide before the queue is cleared, so an interrupted slide can restore or commit
        // its tracks in SlideTransition.onHide.
        Task task = getEventQueue().find(backgroundImage);
        if (task != null) {
            getEventQueue().remove(task);
            task.onHide();
            task = null;
        }
        getEventQueue().clear();
        // the new track starts just outside the visible area and slides in
        ItemMenu newTrack = new ItemMenu();
        newTrack.setPosition(track.getScreenX() + track.getContentWidth(), 0);
        // The model is whatever page the deck reports as current at this moment, so the deck must
        // already point at the destination page.
        newTrack.setModel(pageDeck.getCurrentPage());
        getEventQueue().addWithTarget(new SlideTransition(this, newTrack, moveForward), backgroundImage);
    }

    public void onLeave() {
        App.getInstance().getSoftKeys().remove(this);
    }

    public void onResume() {
        // Resets the selection to the first item and returns key focus to the category screen with
        // the track inactive.
        rewindTrack();
        track.focusCurrent();
        Screen.setCurrent(menu);
        menu.setKeyFocus(true);
        setTrackActive(false);
    }

    public void render() {
        getEventQueue().tickNow();
    }

    public void draw(Graphics2 g) {
        DisplayUtil.drawTiled(g, bounds, backgroundImage);
        super.draw(g);
    }

    public void rewindTrack() {
        while (track.selectedIndex != 0) {
            track.retreat(false);
        }
        if (track.items != null) {
            track.items[0].setArrowsActive(true);
        }
    }

    public void advanceTrack() {
        // track.items is dereferenced here, so items must be non-null; with 5 items i is 4 and the
        // loop advances until selectedIndex is 4.
        int i = track.items.length - 1;
        while (track.selectedIndex != i) {
            track.advance(false);
        }
        if (track.items != null) {
            // The last item's arrows are switched off, whereas rewindTrack switches the first
            // item's arrows on.
            track.items[i].setArrowsActive(false);
        }
    }

    public void setTrackActive(boolean active) {
        track.activateCurrent(active);
    }

    /** Gives the keys to the category bar (up from the first pane, down from the last). */
    public void focusCategoryBar() {
        setTrackActive(false);
        Screen.setCurrent(menu);
        menu.setActive(true);
    }

    public CategoryScreen getMenu() {
        return menu;
    }

    public void refreshTrack() {
        track.blurCurrent();
        track.setModel(pageDeck.getCurrentPage());
        // Focus returns to the track only when the category screen lacks key focus and the track
        // is at its start.
        if (!menu.hasKeyFocus() && track.isAtStart()) {
            track.focusCurrent();
        }
    }

    public void saveCurrentPage() {
        Storage storage = App.getInstance().getStorage();
        String currentPage = pageDeck.getPageText(pageDeck.getIndex());
        // Writes only when nothing is saved yet or the saved text differs, which avoids a
        // redundant storage write; this screen is passed to saveLastPage along with the text.
        if (storage.getSavedPage() == null || !storage.getSavedPage().equals(currentPage)) {
            App.getInstance().getStorage().saveLastPage(pageDeck.getPageText(pageDeck.getIndex()), this);
        }
    }

}
