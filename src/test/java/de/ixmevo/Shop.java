package de.ixmevo;

import java.lang.reflect.Field;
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
import de.ixmevo.misc.GuiContainer;
import stubs.shop.ShopServer;
import suite.Phone;

/** The client in the emulator against the shop stand-in on a loopback port: start-up and a look at its screens. */
final class Shop {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;

    private Shop() {
    }

    /** Starts the stand-in and the client, registers through the wizard (pictures on, sound off); returns Hot items. */
    static HotItemsScreen start() throws Exception {
        int port = new ShopServer().start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Phone.start("de.ixmevo.EbayMain");
        StartupTest.page(1);
        Phone.press(FIRE); // eBay.com
        StartupTest.page(9);
        Phone.press(RSK); // accept the terms
        StartupTest.page(4);
        Phone.press(UP);
        Phone.press(FIRE); // pictures: yes
        StartupTest.page(3);
        Phone.press(FIRE); // sound: no
        dialog("ready");
        Phone.press(RSK);
        return (HotItemsScreen) shown(HotItemsScreen.class);
    }

    /** Waits until the client shows a loaded screen of the class with no dialog over it, and returns it. */
    static ItemListScreen shown(Class type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ItemListScreen s = StartupTest.screen();
            if (type.isInstance(s) && ((BaseScreen) s).loaded) {
                Thread.sleep(100); // the load's last repaint
                return s;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no loaded " + type.getName() + ", showing " + StartupTest.screen() + ": " + text());
    }

    /** Waits for a dialog (AlertScreen) that shows the text, and returns all that it shows. */
    static String dialog(String part) throws InterruptedException {
        return showing(AlertScreen.class, part);
    }

    /** Waits until a screen of the class shows the text, and returns all that it shows. */
    static String showing(Class type, String part) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (type.isInstance(StartupTest.screen()) && text().indexOf(part) >= 0) {
                return text();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " with \"" + part + "\", showing " + StartupTest.screen() + ": " + text());
    }

    /** The texts of the screen shown, in order, each followed by a line break. */
    static String text() {
        StringBuffer b = new StringBuffer();
        ItemListScreen s = StartupTest.screen();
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
        Group header = StartupTest.screen().headerItem;
        header.setVisible(true); // drawn as the header, though hidden as a list item
        text(header, b);
        header.setVisible(false);
        return b.toString().trim();
    }

    /** The first line of each list row (GuiContainer) of the screen shown: the titles of a result list. */
    static String rows() {
        StringBuffer b = new StringBuffer();
        ItemListScreen s = StartupTest.screen();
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

    private static void paint() {
        ItemListScreen s = StartupTest.screen();
        if (s != null) {
            s.paint(Image.createImage(240, 320).getGraphics());
        }
    }

    /** Chooses an entry of the screen's options menu by its id (n00 + i: entry i of sub-menu n) with the keys. */
    static void menu(int id) throws Exception {
        EbayScreen s = (EbayScreen) StartupTest.screen();
        press(LSK);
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

    /** Moves the selection down to the row that shows the text, and presses FIRE on it. */
    static void select(String part) throws InterruptedException {
        ItemListScreen s = StartupTest.screen();
        for (int i = 0; i < 40; i++) {
            StringBuffer b = new StringBuffer();
            if (s.getSelectedItem() != null) {
                text(s.getSelectedItem(), b);
            }
            if (b.toString().indexOf(part) >= 0) {
                press(FIRE);
                return;
            }
            press(DOWN);
        }
        throw new AssertionError("no row \"" + part + "\" in " + text());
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
