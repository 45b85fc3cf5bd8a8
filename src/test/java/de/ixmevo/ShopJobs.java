package de.ixmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

import de.dranorex.gui.ItemListScreen;
import de.ixmevo.misc.AppState;
import stubs.shop.ShopServer;
import suite.Phone;

/** Test helper: the shop stand-in on a loopback port, the client registered through its wizard, menus chosen by keys. */
final class ShopJobs {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;
    static final String URL = "http://mobile-us.shop.example/jb/015/";
    static ShopServer server;

    /**
     * Starts the stand-in (its settings changed by the admin.do query, if any) and the client, and registers it with
     * the wizard.
     */
    static EbayMain start(String admin) throws Exception {
        server = new ShopServer();
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (admin != null) {
            call("admin.do?" + admin);
        }
        EbayMain midlet = (EbayMain) Phone.start("de.ixmevo.EbayMain");
        wizard();
        shown(HotItemsScreen.class);
        return midlet;
    }

    /** Answers the wizard's pages: the first language (if the JAD offers several) and site, terms, pictures, sound. */
    static void wizard() throws Exception {
        StartupTest.page(1);
        press(FIRE);
        if (AppState.locales.length > 1) {
            StartupTest.page(2);
            press(FIRE);
        }
        StartupTest.page(9);
        press(RSK);
        StartupTest.page(4);
        press(FIRE);
        StartupTest.page(3);
        press(FIRE);
        done();
    }

    /** Waits for the outcome dialog of a request (an AlertScreen without the loading animation) and answers it with OK. */
    static void done() throws InterruptedException {
        for (int i = 0; i < 200 && !(StartupTest.screen() instanceof AlertScreen && ((EbayScreen) StartupTest.screen()).ticker == null); i++) {
            Thread.sleep(50);
        }
        assertTrue(StartupTest.screen() instanceof AlertScreen);
        press(FIRE);
    }

    /** Sends a request straight to the stand-in (as another client would), of this session unless it names an appid. */
    static int call(String request) throws Exception {
        String session = request.indexOf("appid=") < 0 ? "&appid=" + AppState.sessionId : "";
        HttpURLConnection c = (HttpURLConnection) new URL(URL + request + session).openConnection();
        DataInputStream in = new DataInputStream(c.getInputStream());
        int status = in.readInt();
        in.close();
        return status;
    }

    /** Waits until the screen of the class is shown and loaded, and no dialog is up. */
    static EbayScreen shown(Class type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ItemListScreen s = StartupTest.screen();
            if (type.isInstance(s) && ((EbayScreen) s).loaded && !((EbayScreen) s).busy2) {
                return (EbayScreen) s;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("showing " + StartupTest.screen() + ", not a loaded " + type.getName());
    }

    /** Presses the key and waits until the display's event thread has handled it. */
    static void press(int key) throws InterruptedException {
        Phone.press(key);
        final boolean[] ran = {false};
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                synchronized (ran) {
                    ran[0] = true;
                    ran.notifyAll();
                }
            }
        });
        synchronized (ran) {
            for (int i = 0; i < 50 && !ran[0]; i++) {
                ran.wait(100);
            }
        }
    }

    /** Moves the selection with DOWN to the row of the item (a list rebuilt by a load keeps a stale selection). */
    static void select(EbayScreen screen, String itemId) throws InterruptedException {
        for (int i = 0; i < 30 && !(screen.getItems().contains(screen.getSelectedItem())
                && itemId.equals(screen.getSelectedItem().getName())); i++) {
            press(DOWN);
        }
        assertEquals(itemId, screen.getSelectedItem().getName());
    }

    /** The item that an item screen shows. */
    static String itemId(EbayScreen detail) throws Exception {
        java.lang.reflect.Field id = ItemDetailScreen.class.getDeclaredField("itemId");
        id.setAccessible(true);
        return (String) id.get(detail);
    }

    /** Opens the options menu and chooses the entry with the id (100 * n + k: entry k of the sub-menu of entry n). */
    static void choose(EbayScreen screen, int id) throws InterruptedException {
        press(LSK);
        assertTrue(screen.popupMenu.isActive());
        int top = id >= 100 ? id / 100 : id;
        for (int i = 0; i < 10 && screen.popupMenu.getSelectedItem().getId() != top; i++) {
            press(DOWN);
        }
        assertTrue("no menu entry " + top, screen.popupMenu.getSelectedItem().getId() == top);
        press(FIRE);
        for (int i = 0; i < id % 100 && id >= 100; i++) {
            press(DOWN);
        }
        if (id >= 100) {
            press(FIRE);
        }
    }

    /** Types the text on the keypad: a digit with one press (PIN fields), a lower-case letter multi-tap. */
    static void type(String text) throws InterruptedException {
        String[] keys = {" ", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            for (int k = 0; k < keys.length; k++) {
                int n = c == '0' + k ? 0 : keys[k].indexOf(c);
                for (int p = 0; p <= n && n >= 0; p++) {
                    press('0' + k);
                }
            }
            Thread.sleep(c >= '0' && c <= '9' ? 0 : 1200);
        }
    }
}
