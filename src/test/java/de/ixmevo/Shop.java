package de.ixmevo;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

import de.dranorex.gui.Component;
import de.dranorex.gui.ContentPanel;
import de.dranorex.gui.Group;
import de.dranorex.gui.ItemListScreen;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.MenuPanel;
import de.dranorex.gui.TextField;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.GuiContainer;
import stubs.shop.ShopServer;
import suite.Phone;

/**
 * The shop tests' helper: the client in the emulator against the shop stand-in on a loopback port, registered through
 * its wizard; keys, menus and typing as a user gives them; a look at the screens.
 */
public final class Shop {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;
    static final String URL = "http://mobile-us.shop.example/jb/015/";
    /** the stand-in that the client talks to */
    static ShopServer server;

    private Shop() {
    }

    /**
     * Starts the stand-in (its settings changed by the admin.do query, if any) and the client, and registers it through
     * the wizard: the first language (if the JAD offers several) and site, the terms, pictures (yes, or the page's
     * first answer), sound off. Returns once Hot items is shown.
     */
    static EbayMain start(String admin, boolean pictures) throws Exception {
        server = new ShopServer();
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (admin != null) {
            call("admin.do?" + admin);
        }
        EbayMain midlet = (EbayMain) Phone.start("de.ixmevo.EbayMain");
        page(1);
        Phone.press(FIRE); // eBay.com, or the first language
        if (AppState.locales.length > 1) {
            page(2);
            Phone.press(FIRE); // eBay.com
        }
        page(9);
        Phone.press(RSK); // accept the terms
        page(4);
        if (pictures) {
            Phone.press(UP);
        }
        Phone.press(FIRE);
        page(3);
        Phone.press(FIRE); // sound: no
        dialog("ready");
        Phone.press(FIRE);
        shown(HotItemsScreen.class);
        return midlet;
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

    /** The screen that the client shows now (ScreenHost's current screen), or null while another Displayable is shown. */
    public static ItemListScreen screen() {
        return Phone.current() instanceof ScreenHost ? ((ScreenHost) Phone.current()).getCurrent() : null;
    }

    /** Waits until the client shows a screen of the class, and returns it. */
    public static ItemListScreen waitFor(final Class type) throws InterruptedException {
        assertTrue("showing " + screen() + ", not a " + type.getName(), Phone.until(() -> type.isInstance(screen())));
        return screen();
    }

    /** Waits for the wizard page in the state (SettingsScreen: 1 language, 9 terms, 4 pictures, 3 sound). */
    public static SettingsScreen page(final int state) throws InterruptedException {
        final ItemListScreen[] s = {null};
        if (!Phone.until(() -> (s[0] = screen()) instanceof SettingsScreen
                && SettingsScreen.getScreenState((SettingsScreen) s[0]) == state)) {
            throw new AssertionError("no wizard page " + state + ", showing " + screen());
        }
        return (SettingsScreen) s[0];
    }

    /** Waits until the client shows a loaded screen of the class with no dialog over it, and returns it. */
    static EbayScreen shown(final Class type) throws InterruptedException {
        final ItemListScreen[] s = {null};
        if (!Phone.until(() -> type.isInstance(s[0] = screen()) && ((BaseScreen) s[0]).loaded)) {
            throw new AssertionError("no loaded " + type.getName() + ", showing " + screen() + ": " + text());
        }
        Thread.sleep(100); // the load's last repaint
        return (EbayScreen) s[0];
    }

    /** Waits for the outcome dialog of a request (an AlertScreen without the loading animation) that shows the text. */
    static String dialog(final String part) throws InterruptedException {
        if (!Phone.until(() -> screen() instanceof AlertScreen && ((EbayScreen) screen()).ticker == null
                && text().indexOf(part) >= 0)) {
            throw new AssertionError("no dialog with \"" + part + "\", showing " + screen() + ": " + text());
        }
        return text();
    }

    /** Waits for the outcome dialog of a request and answers it with OK. */
    static void done() throws InterruptedException {
        dialog("");
        press(FIRE);
    }

    /** Waits until a screen of the class shows the text, and returns all that it shows. */
    static String showing(final Class type, final String part) throws InterruptedException {
        if (!Phone.until(() -> type.isInstance(screen()) && text().indexOf(part) >= 0)) {
            throw new AssertionError("no " + type.getName() + " with \"" + part + "\", showing " + screen() + ": " + text());
        }
        return text();
    }

    /** The texts of the screen shown, in order, each followed by a line break. */
    static String text() {
        StringBuffer b = new StringBuffer();
        ItemListScreen s = screen();
        if (s != null) {
            for (int i = 0; i < s.getItems().size(); i++) {
                text((Component) s.getItems().elementAt(i), b);
            }
        }
        return b.toString();
    }

    /** The title that the header bar of the screen shown carries. */
    static String title() {
        StringBuffer b = new StringBuffer();
        Group header = screen().headerItem;
        header.setVisible(true); // drawn as the header, though hidden as a list item
        text(header, b);
        header.setVisible(false);
        return b.toString().trim();
    }

    /** The first line of each list row (GuiContainer) of the screen shown: the titles of a result list. */
    static String rows() {
        StringBuffer b = new StringBuffer();
        ItemListScreen s = screen();
        for (int i = 0; i < s.getItems().size(); i++) {
            if (s.getItems().elementAt(i) instanceof GuiContainer) {
                StringBuffer row = new StringBuffer();
                text((Component) s.getItems().elementAt(i), row);
                b.append(row.toString().substring(0, row.indexOf("\n") + 1));
            }
        }
        return b.toString();
    }

    private static void text(Component c, StringBuffer b) {
        if (!c.isVisible()) {
            return;
        } else if (c instanceof ContentPanel) {
            b.append(((ContentPanel) c).getLabel().trim()).append('\n');
        } else if (c instanceof TextItem || c instanceof TextField) {
            b.append(c instanceof TextItem ? ((TextItem) c).getText() : ((TextField) c).getText()).append('\n');
        } else if (c instanceof LayoutContainer) {
            for (int i = 0; i < ((LayoutContainer) c).getChildCount(); i++) {
                text(((LayoutContainer) c).getChild(i), b);
            }
        } else if (c instanceof Group) {
            try {
                Field f = Group.class.getDeclaredField("children");
                f.setAccessible(true);
                Vector children = (Vector) f.get(c);
                for (int i = 0; i < children.size(); i++) {
                    text((Component) children.elementAt(i), b);
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses a key on the screen shown, painted first as the window would have (the screens place rows while painting). */
    static void press(int key) throws InterruptedException {
        paint();
        Phone.press(key);
        final boolean[] done = {false};
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notify();
                }
            }
        });
        synchronized (done) {
            if (!done[0]) {
                done.wait(5000); // the key events before it have been handled
            }
        }
        paint();
    }

    private static Image paint() {
        ItemListScreen s = screen();
        Image frame = Image.createImage(240, 320);
        if (s != null) {
            s.paint(frame.getGraphics());
        }
        return frame;
    }

    /** The colour of a pixel of the screen shown, painted as the window would. */
    static int pixel(int x, int y) {
        return Phone.pixel(paint(), x, y);
    }

    /** Chooses an entry of the screen's options menu by its id (n00 + i: entry i of sub-menu n) with the keys. */
    static void menu(int id) throws Exception {
        EbayScreen s = (EbayScreen) screen();
        press(LSK);
        assertTrue("no options menu", s.popupMenu.isActive());
        Object menu = s.popupMenu;
        for (int i = 0; i < 20 && ((MenuPanel) menu).getSelectedItem().getId() != (id < 100 ? id : id / 100); i++) {
            press(DOWN);
        }
        if (id >= 100) {
            press(RIGHT);
            Field f = MenuPanel.class.getDeclaredField("subMenu");
            f.setAccessible(true);
            menu = f.get(menu);
            for (int i = 0; i < 20 && ((MenuPanel) menu).getSelectedItem().getId() != id; i++) {
                press(DOWN);
            }
        }
        if (((MenuPanel) menu).getSelectedItem().getId() != id) {
            throw new AssertionError("no menu entry " + id);
        }
        press(FIRE);
    }

    /**
     * Moves the selection down to the row that shows the text or that is named by it (an item id; a list rebuilt by a
     * load keeps a stale selection, which is not one of its rows).
     */
    static void select(String part) throws InterruptedException {
        ItemListScreen s = screen();
        for (int i = 0; i < 40; i++) {
            Component row = s.getSelectedItem();
            StringBuffer b = new StringBuffer();
            if (row != null) {
                text(row, b);
            }
            if (b.toString().indexOf(part) >= 0 || row != null && s.getItems().contains(row) && part.equals(row.getName())) {
                return;
            }
            press(DOWN);
        }
        throw new AssertionError("no row \"" + part + "\" in " + text());
    }

    /** Moves the selection down to the row that shows the text (see select), and presses FIRE on it. */
    static void open(String part) throws InterruptedException {
        select(part);
        press(FIRE);
    }

    /** The item that an item screen shows. */
    static String itemId(EbayScreen detail) throws Exception {
        Field id = ItemDetailScreen.class.getDeclaredField("itemId");
        id.setAccessible(true);
        return (String) id.get(detail);
    }

    /** Types the text with the keypad's multi-tap keys, as a user does (a digit is one press: for numeric fields). */
    static void type(String s) throws InterruptedException {
        String[] keys = {" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
        int last = -1;
        for (int i = 0; i < s.length(); i++) {
            for (int k = 0; k < keys.length; k++) {
                int n = keys[k].indexOf(s.charAt(i));
                if (n >= 0) {
                    if (k == last) {
                        Thread.sleep(1500); // the same key again: let the field commit the last character
                    }
                    for (int j = 0; j <= (Character.isDigit(s.charAt(i)) ? 0 : n); j++) {
                        Phone.press('0' + k);
                    }
                    last = k;
                }
            }
        }
        Thread.sleep(1500);
    }
}
