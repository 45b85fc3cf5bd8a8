package de.dranorex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static suite.Phone.pixel;
import static suite.Phone.until;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dranorex.event.CommandListener;
import de.dranorex.event.InputStateListener;
import de.ixmevo.BaseScreen;
import de.ixmevo.EbayScreen;
import de.ixmevo.KeyForwardingMenu;
import de.ixmevo.Shop;
import de.ixmevo.misc.AppState;
import suite.Phone;

/** The toolkit's rules as the client's screens use them, on EbayScreens inside the running client. */
public class ToolkitTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;
    static Image image;

    @BeforeClass
    public static void startClient() throws Exception {
        Phone.start("de.ixmevo.EbayMain");
        Shop.page(1); // initApp has run: images, fonts and key codes are there
        image = Image.createImage(240, 320);
    }

    static void paint(ItemListScreen screen) {
        screen.paint(image.getGraphics());
    }

    static TextItem item(String text, boolean selectable) {
        TextItem item = new TextItem(text, 0, -1, BaseScreen.plainFont, 60);
        item.setNavigable(selectable);
        return item;
    }

    @Test
    public void aRowTakesTheKeysUntilItsFocusReachesAnEnd() {
        LayoutContainer row = new LayoutContainer(3);
        TextItem a = item("A", true), c = item("C", true);
        row.addChild(a, 1);
        row.addChild(item("B", false), 1);
        row.addChild(c, 1);
        assertEquals(0, row.getFocusIndex());
        assertEquals(2, row.handleKey(Canvas.RIGHT)); // consumed, B skipped
        assertEquals(2, row.getFocusIndex());
        assertEquals(0, row.handleKey(Canvas.RIGHT)); // at the end: not handled
        assertEquals(2, row.handleKey(Canvas.LEFT));
        assertEquals(0, row.getFocusIndex());

        EbayScreen screen = new EbayScreen("Row", -1, false);
        TextItem below = item("below", true);
        final Component[] fired = {null};
        row.setListener(new CommandListener() {
            public void onCommand(Component source) {
                fired[0] = source;
            }
        });
        screen.addItemAt(row, 5, 5);
        screen.addItemAt(below, 5, 5);
        screen.setSelectedItem(row);
        paint(screen);
        assertTrue(a.getX() < c.getX());
        screen.keyPressed(FIRE);
        assertSame(row, fired[0]);
        screen.keyPressed(RIGHT);
        assertEquals(2, row.getFocusIndex());
        assertSame(row, screen.getSelectedItem());
        screen.keyPressed(DOWN); // the row's last focusable child: the list moves on
        assertSame(below, screen.getSelectedItem());
    }

    @Test
    public void aTextFieldTypesByMultiTapClearsAndSwitchesCase() throws Exception {
        EbayScreen screen = new EbayScreen("Text", -1, false);
        TextField field = new TextField(TextField.MODE_ANY, 0, 150, -1);
        final StringBuffer events = new StringBuffer();
        field.setListener(new InputStateListener() {
            public void onFieldFocus(TextField f) {
                events.append('F');
            }

            public void onFieldEdited(TextField f) {
                events.append('E');
            }

            public void updateButtons(TextField f) {
                events.append('U');
            }

            public void updateFieldState(TextField f) {
                events.append('S');
            }
        });
        field.paint(screen, image.getGraphics(), 10, 100, true); // painted focused: active
        assertTrue(field.isActive());
        field.handleKey('2', 0);
        field.handleKey('2', 0);
        assertEquals("b", field.getText());
        field.resetAutoCommit(0);
        assertTrue(until(() -> field.firstPress)); // committed a second after its key
        field.handleKey('2', 0);
        field.resetAutoCommit(0);
        assertTrue(until(() -> field.firstPress));
        for (int i = 0; i < 4; i++) {
            field.handleKey('3', 0); // d e f 3
        }
        assertEquals("ba3", field.getText());
        field.resetAutoCommit(0);
        assertTrue(until(() -> field.firstPress));
        assertTrue(field.handleKey(AppState.deleteKey, 0)); // the clear key
        assertEquals("ba", field.getText());
        field.handleKey('#', 0);
        field.handleKey('4', 0);
        assertEquals("baG", field.getText());
        field.handleKey(LEFT, Canvas.LEFT);
        assertTrue(events.toString(), events.toString().startsWith("F") && events.indexOf("U") > 0 && events.indexOf("S") > 0);
    }

    /** A screen with the options "Open", "Go to" (a sub-menu "Home", "Search") and "Exit" that records the chosen id. */
    static EbayScreen menuScreen(final int[] chosen) {
        EbayScreen screen = new EbayScreen("Menu", -1, false) {
            public void onMenuAction(Component item) {
                chosen[0] = item.getId();
            }
        };
        screen.setTitleAndOptions("Options", new String[] {"Open", "Go to", "Exit"});
        screen.setSubMenuOptions(new String[] {"Home", "Search"}, 1);
        return screen;
    }

    @Test
    public void theOptionsMenuOpensMovesSelectsAndCloses() {
        final int[] chosen = {-1};
        EbayScreen screen = menuScreen(chosen);
        screen.keyPressed(LSK);
        assertTrue(screen.popupMenu.isActive());
        assertEquals("Select", screen.leftSoftKey.getText());
        screen.keyPressed(DOWN);
        screen.keyPressed(DOWN);
        screen.keyPressed(DOWN); // wraps to the first
        screen.keyPressed(UP);
        screen.keyPressed(FIRE);
        assertEquals(2, chosen[0]);
        assertFalse(screen.popupMenu.isActive());
        assertEquals("Options", screen.leftSoftKey.getText());

        chosen[0] = -1;
        screen.keyPressed(LSK);
        screen.keyPressed(RSK); // closes without choosing
        assertFalse(screen.popupMenu.isActive());
        assertEquals(-1, chosen[0]);

        screen = menuScreen(chosen);
        screen.keyPressed(LSK);
        screen.keyPressed(DOWN);
        screen.keyPressed(FIRE); // opens the sub-menu of entry 1
        screen.keyPressed(DOWN);
        screen.keyPressed(FIRE);
        assertEquals(101, chosen[0]);
    }

    @Test
    public void aListTallerThanTheScreenScrollsToKeepTheSelectionInView() {
        EbayScreen screen = new EbayScreen("List", -1, false);
        TextItem[] rows = new TextItem[20];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = item("Row " + i, true);
            screen.addItemAt(rows[i], 5, 5);
        }
        paint(screen);
        int headerY = screen.headerItem.getY();
        for (int i = 1; i < rows.length; i++) {
            screen.keyPressed(DOWN);
            paint(screen);
            assertSame(rows[i], screen.getSelectedItem());
            assertTrue("row " + i + " at " + rows[i].getY(), rows[i].getY() >= screen.headerItem.getHeight()
                    && rows[i].getY() + rows[i].getHeight() <= screen.viewHeight);
        }
        assertTrue(screen.scrollOffset > 0);
        assertEquals(headerY, screen.headerItem.getY()); // the header stays pinned
        for (int i = 1; i < rows.length; i++) {
            screen.keyPressed(UP);
            paint(screen);
        }
        assertSame(rows[0], screen.getSelectedItem());
        assertEquals(0, screen.scrollOffset);
    }

    @Test
    public void aListKeepsItsSelectionWhenAskedForAnItemItDoesNotHold() {
        EbayScreen screen = new EbayScreen("List", -1, false);
        TextItem a = item("A", true), b = item("B", true);
        screen.addItemAt(a, 5, 5);
        screen.addItemAt(b, 5, 5);
        screen.setSelectedItem(b);
        int offset = screen.scrollOffset;
        screen.setSelectedItem(item("elsewhere", true));
        screen.scrollToItemAtTop(null);
        screen.scrollToItemAtTop(item("elsewhere", true));
        assertSame(b, screen.getSelectedItem());
        assertEquals(offset, screen.scrollOffset);
        screen.removeItem(b);
        screen.setSelectedItem(b); // no longer in the list
        assertSame(a, screen.getSelectedItem());
    }

    @Test(timeout = 10000)
    public void aRowPlacesChildrenThatWaitOnEachOther() {
        LayoutContainer row = new LayoutContainer(200, -1, -1, 2);
        TextItem a = item("A", false), b = item("B", false);
        row.addChild(a, 2); // both centered: each waits for the other
        row.addChild(b, 2);
        assertTrue(a.getX() >= 0 && a.getX() + a.getWidth() <= b.getX() && b.getX() + b.getWidth() <= 200);
        LayoutContainer odd = new LayoutContainer(200, -1, -1, 1);
        TextItem c = item("C", false);
        odd.addChild(c, 0); // no such constraint
        assertEquals(0, c.getX());
    }

    @Test
    public void aHeldKeyGivesItsDigitAndAFieldResizedBeforeItsFirstPaintShowsItsText() throws Exception {
        EbayScreen screen = new EbayScreen("Text", -1, false);
        final TextField field = new TextField(TextField.MODE_COMPACT_KEYBOARD, 0, 150, -1); // the compact keyboard
        field.paint(screen, image.getGraphics(), 10, 100, true);
        field.handleKey('3', 0); // u, held until the commit
        assertTrue(until(() -> field.firstPress));
        assertEquals("3", field.getText());

        TextField placed = new TextField(TextField.MODE_ANY, 0, 150, -1);
        placed.setX(50); // where its row put it
        placed.setText("abc");
        placed.resize(240, 320, 240, 320);
        Image frame = Image.createImage(240, 40);
        placed.paint(screen, frame.getGraphics(), 50, 10, false);
        boolean shown = false;
        for (int x = 51; x < 199; x++) {
            for (int y = 11; y < 10 + placed.getHeight() - 1; y++) {
                shown |= (pixel(frame, x, y) & 0xFFFFFF) != 0xFFFFFF;
            }
        }
        assertTrue(shown);
    }

    @Test
    public void aFirstLineMarkedToTruncateIsDrawnOnlyTruncated() {
        TextItem wide = new TextItem("A first line much wider than the screen of the phone it is shown on", 0, -1,
                BaseScreen.plainFont);
        wide.truncateFirst = true;
        Image frame = Image.createImage(240, 40);
        wide.paint(new EbayScreen("Wide", -1, false), frame.getGraphics(), 0, 10, false);
        for (int x = ItemListScreen.screenWidth - 20; x < 240; x++) {
            for (int y = 10; y < 10 + wide.getHeight(); y++) {
                assertEquals("pixel at " + x + "," + y, 0xFFFFFF, pixel(frame, x, y) & 0xFFFFFF);
            }
        }
    }

    @Test
    public void tapsReachTheRightSoftKeyAndScreensWithoutABottomItem() {
        EbayScreen screen = menuScreen(new int[] {-1});
        screen.keyPressed(LSK);
        paint(screen);
        int x = screen.rightSoftKey.getX() + screen.rightSoftKey.getWidth() / 2, y = screen.getHeight() - 2;
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
        assertFalse(screen.popupMenu.isActive()); // the right soft key closes the menu

        KeyForwardingMenu sub = new KeyForwardingMenu(new ItemListScreen(0xFFFFFF), 0xFFFFFF);
        sub.pointerPressed(20, 20);
        sub.pointerDragged(20, 40);
        sub.pointerReleased(20, 40);

        screen = new EbayScreen("Bar", -1, false);
        screen.bottomItem = null;
        screen.bottomBar = new Group(200, 20, -1);
        paint(screen);
        ((ItemListScreen) screen).cachedWidth = 200; // the display was narrower before
        paint(screen);
        assertEquals(240, screen.bottomBar.getWidth());
    }
}
