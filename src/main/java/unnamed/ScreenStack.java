/*
 * Stack of screens, each paired with a navigation event, drawn with a soft-key bar for the top
 * entry's two labels. The stack is seeded with an entry for this screen. put and remove rebuild
 * the bar only when the top entry changes, and a language change reloads all labels. The bar
 * exists only after onEnter, so rebuildBar returns early before then. Each rebuild renders a new
 * frame and, with transitions on, a 250 ms cross-fade from the old frame, which draw applies.
 */
package unnamed;

import java.util.Vector;

public class ScreenStack extends Screen implements Callback {
    private Sprite3 bar = null;
    private TextArea softKeys = null;
    private Vector entries;
    private CrossFade barTransition;
    private ImageBuffer barImage = null;
    private boolean initialized = false;

    public ScreenStack() {
        (entries = new Vector()).addElement(new StackEntry(new NavigationEvent(
                0, 0),
                this));
        // Registers for notifications so handle runs when the localized strings change.
        ServiceLocator.getInstance().getLocalizedStrings()
                .addListener(this);
    }

    /**
     * Compares s with the last entry's screen using equals. Null returns false.
     */
    public synchronized boolean isTop(final Screen s) {
        if (s == null) {
            return false;
        }
        final Screen top = StackEntry.getScreen((StackEntry) entries
                .elementAt(entries.size() - 1));
        if (top.equals(s)) {
            return true;
        }
        return false;
    }

    public synchronized void put(final NavigationEvent ne, final Screen sc) {
        if (sc == null) {
            throw new NullPointerException();
        }
        final int size = entries.size();
        // Searches from the top down, so the topmost entry for sc is the one replaced.
        for (int i = size - 1; i >= 0; --i) {
            if (StackEntry.getScreen((StackEntry) entries.elementAt(i)).equals(
                    sc)) {
                final StackEntry e = (StackEntry) entries.elementAt(i);
                // The new entry goes in at i, and the old one, now at i + 1, is removed, keeping
                // the screen's place. For example, put on B in [A, B, C] gives [A, B', C] without
                // a rebuild, since B is not on top.
                entries.insertElementAt(new StackEntry(ne, sc), i);
                entries.removeElement(e);
                if (i == size - 1) {
                    rebuildBar();
                }
                return;
            }
        }
        // A screen not yet on the stack is pushed on top, which changes the bar.
        entries.addElement(new StackEntry(ne, sc));
        rebuildBar();
    }

    public synchronized void remove(final Screen sc) {
        final int size = entries.size();
        // Removes the topmost entry for sc. An absent screen leaves the stack unchanged.
        for (int i = size - 1; i >= 0; --i) {
            if (StackEntry.getScreen((StackEntry) entries.elementAt(i)).equals(
                    sc)) {
                entries.removeElementAt(i);
                if (i == size - 1) {
                    rebuildBar();
                }
                return;
            }
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onEnter() {
        // One-time setup. rebuildBar depends on bar and barImage, which are created here.
        if (!initialized) {
            initialized = true;
            (bar = new Sprite3()).setAnchorMode(136);
            addChild(bar);
            barImage = TextUtil
                    .loadImage("/softkey_bar/bottom-row-softkeys-240x30.png");
            bar.setFrame(barImage);
            rebuildBar();
            setOrder(1000);
        }
    }

    public void onLeave() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void handleEvent(final KeyHandler handler) {
    }

    public void render() {
        getEventQueue().tickNow();
    }

    public void draw(final Graphics2 g) {
        super.draw(g);
        // The cross-fade is attached only for this explicit draw and cleared right after.
        bar.setTransition(barTransition);
        bar.draw(g);
        bar.setTransition((Surface) null);
    }

    public void handle(final Notifier n) {
        if (n instanceof LocalizedStrings) {
            // Locks the stack so entries do not change while labels reload and the bar is rebuilt.
            synchronized (this) {
                for (int i = entries.size() - 1; i >= 0; --i) {
                    StackEntry.reloadLabels((StackEntry) entries
                            .elementAt(i));
                }
                rebuildBar();
            }
        }
    }

    private synchronized void rebuildBar() {
        if (!initialized) {
            return;
        }
        final StackEntry top = (StackEntry) entries
                .elementAt(entries.size() - 1);
        // The previous frame is kept as the starting image of the cross-fade.
        final ImageBuffer oldFrame = bar.getCurrentFrame();
        softKeys = new TextArea(barImage.getWidth(), barImage.getHeight());
        softKeys.setFont(Screen.smallBoldFont);
        softKeys.addOverlay(barImage);
        softKeys.setWrapping(false);
        softKeys.setOffsetY(3);
        softKeys.setOutlineColor(0xff707070);
        softKeys.setTextColor(0xffd8d8d8);
        softKeys.setOutlineStyle(1);
        softKeys.setOffsetX(8);
        softKeys.appendText(StackEntry.getLabel(top), 144);
        softKeys.appendText(StackEntry.getHint(top), 160);
        final ImageBuffer newFrame = softKeys.renderBitmap();
        bar.setFrame(newFrame);
        // Puts the bar at the bottom: y is centerY minus its height, shifted left 8 bits.
        bar.setPos(0, Screen.centerY
                - bar.getContentHeight() << 8);
        if (App.isTransitionsEnabled()) {
            barTransition = new CrossFade(oldFrame, newFrame, 250);
        } else {
            barTransition = null;
        }
    }
}
