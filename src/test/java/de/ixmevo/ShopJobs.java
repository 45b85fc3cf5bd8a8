package de.ixmevo;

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

    /** Starts the stand-in and the client, and answers the wizard's pages (first site, terms, pictures, sound). */
    static EbayMain start() throws Exception {
        server = new ShopServer();
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        EbayMain midlet = (EbayMain) Phone.start("de.ixmevo.EbayMain");
        StartupTest.page(1);
        press(FIRE);
        StartupTest.page(9);
        press(RSK);
        StartupTest.page(4);
        press(FIRE);
        StartupTest.page(3);
        press(FIRE);
        done();
        shown(HotItemsScreen.class);
        return midlet;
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

    /** Types the text on the keypad, multi-tap (lower-case letters and digits), waiting out each character. */
    static void type(String text) throws InterruptedException {
        String[] keys = {" 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
        for (int i = 0; i < text.length(); i++) {
            for (int k = 0; k < keys.length; k++) {
                int n = keys[k].indexOf(text.charAt(i));
                for (int p = 0; p <= n && n >= 0; p++) {
                    press('0' + k);
                }
            }
            Thread.sleep(1200);
        }
    }
}
