package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static suite.Phone.until;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import stubs.portal.PortalServer;
import suite.Phone;

/** The portal tests' start, keys and waits: each waits for a condition (Phone.until) instead of a fixed time. */
final class Portal {
    /** The key bits that GameKeyHandler hands to a page's Component.handleKey. */
    static final int FIRE = 16, UP = 4, DOWN = 8;

    /** What the portal handed to the platform: each URL opened, and "exit" for each exit (the MIDlet stays). */
    static final Vector opened = new Vector();

    /** Key events that GameScreen has handed to its listeners, the frame loop's key handler first. */
    private static final AtomicInteger keyEvents = new AtomicInteger();

    private Portal() {
    }

    /**
     * Starts the portal from its first start, with its server (if any) on a loopback port, records what it hands to
     * the platform, and waits until its start-up has shown the wizard.
     */
    static void start(PortalServer server) throws Exception {
        if (server != null) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + server.port());
        }
        Phone.start("unnamed.ODPStub");
        final TextFilter midlet = ServiceLocator2.getInstance().getCallback();
        ServiceLocator2.getInstance().setCallback(new TextFilter() {
            public String getParameter(String key) {
                return midlet.getParameter(key);
            }

            public boolean launchUrl(String url) {
                opened.addElement(url);
                return true;
            }

            public void exit() {
                opened.addElement("exit");
            }
        });
        assertTrue(until(() -> top() instanceof SettingsScreen2));
    }

    /** Leaves the wizard if it is up (its empty left soft key), and gives the keys to the category bar on the first category. */
    static void home() throws Exception {
        if (top() instanceof SettingsScreen2) {
            key(-6);
        }
        CategoryScreen bar = App.getInstance().getMenuScreen().getMenu();
        for (int i = 0; i < 5 && !bar.hasKeyFocus(); i++) {
            key(-1); // up, pane by pane
        }
        PageDeck deck = App.getInstance().getPageDeck();
        for (int i = 0; i < 5 && deck.getCurrentIndex() != 0; i++) {
            key(-3);
        }
        assertTrue(bar.hasKeyFocus() && deck.getCurrentIndex() == 0);
    }

    /** Down from the category bar till the track's pane of that index has the keys (a pane's page takes down first). */
    static void down(int pane) throws Exception {
        for (int i = 0; i < 5 && App.getInstance().getMenuScreen().getTrack().selectedIndex < pane; i++) {
            key(-2);
        }
    }

    /**
     * Presses and releases a key once the screens are settled (the frame thread drops keys during a screen change),
     * and returns when the frame thread has taken it and what it started has settled too.
     */
    static void key(int code) throws Exception {
        until(Portal::settled);
        send(code, true);
        send(code, false);
        until(Portal::settled);
    }

    /** One key event; GameScreen passes each on from a thread of its own, so it waits until that thread is done. */
    private static void send(int code, boolean pressed) throws Exception {
        synchronized (keyEvents) {
            if (keyEvents.get() == 0) {
                keyEvents.set(1);
                GameScreen.getInstance().addInputListener(new InputListener() {
                    public void onKeyPressed(int keyCode) {
                        keyEvents.incrementAndGet();
                    }

                    public void onKeyReleased(int keyCode) {
                        keyEvents.incrementAndGet();
                    }

                    public void onDrag(int dx, int dy) {
                    }

                    public void onPointerPressed(int x, int y) {
                    }

                    public void onPointerReleased(int x, int y) {
                    }
                });
            }
        }
        int before = keyEvents.get();
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        if (pressed) {
            display.keyPressed(code);
        } else {
            display.keyReleased(code);
        }
        until(() -> keyEvents.get() > before);
    }

    /** No key waits, no screen transition runs and no shown screen has a task (animation) left. */
    private static boolean settled() {
        synchronized (KeyHandler.getInstance()) { // the frame thread takes keys and runs tasks holding it
            Vector screens = Screen.getVisibleScreens();
            for (int i = 0; i < screens.size(); i++) {
                if (((Screen) screens.elementAt(i)).getEventQueue().count() > 0) {
                    return false;
                }
            }
            return KeyHandler.getInstance().isIdle() && !Screen.isTransitioning();
        }
    }

    /** Waits until actual gives the expected value, then asserts it. */
    static void assertSoon(Object expected, Callable<?> actual) throws Exception {
        until(() -> expected.equals(actual.call()));
        assertEquals(expected, actual.call());
    }

    /** The usage count that the portal keeps under the key, till its next upload. */
    static String count(String key) {
        return ServiceLocator.getInstance().getFwService().getEventCounter().getStore().getValue(key);
    }

    /** The soft-key labels on show, left then right. */
    static String softKeys() throws Exception {
        Field entries = ScreenStack.class.getDeclaredField("entries");
        entries.setAccessible(true);
        StackEntry top = (StackEntry) ((Vector) entries.get(App.getInstance().getSoftKeys())).lastElement();
        return StackEntry.getLabel(top) + "/" + StackEntry.getHint(top);
    }

    /** The screen on top of the others but for the soft-key bar. */
    static Screen top() {
        Vector screens = Screen.getVisibleScreens();
        return (Screen) screens.elementAt(screens.size() - 2);
    }
}
