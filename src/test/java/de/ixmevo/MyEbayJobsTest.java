package de.ixmevo;

import static de.ixmevo.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dranorex.gui.Component;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerSession;
import de.ixmevo.objects.Product;

/**
 * My eBay (tab 2) against the stand-in: "Update" signs in and lists the session's bids and watched items under their
 * sections; a row opens its item, hides, or leaves the watch list; ended auctions move to Won and Didn't win.
 */
public class MyEbayJobsTest {
    static final String CAMERA = "110000000005", PHONE = "110000000002", NOKIA = "110000000001", GUITAR = "110000000009";

    /** The item ids of the product rows that the screen shows, top to bottom. */
    static String rows(EbayScreen screen) {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < screen.getItems().size(); i++) {
            Component c = (Component) screen.getItems().elementAt(i);
            if (c.getData() instanceof Product && c.isVisible()) {
                ids.append(ids.length() > 0 ? " " : "").append(((Product) c.getData()).getItemId());
            }
        }
        return ids.toString();
    }

    /** Opens My eBay from Hot items and runs "Update", signing in with the login prompt the first time. */
    static EbayScreen update() throws Exception {
        boolean signIn = AppState.password == null, hint = !AppState.pinOffered && !AppState.pinSet;
        if (!(screen() instanceof MyEbayScreen)) {
            press(RIGHT);
            shown(KeywordSearchScreen.class);
            press(RIGHT);
        }
        shown(MyEbayScreen.class);
        menu(0);
        if (signIn) {
            assertTrue(screen() instanceof KeyForwardingMenu && EbayMain.currentScreen.inputMode);
            type("ad");
            press(DOWN);
            type("ad");
            press(LSK);
        }
        if (hint) { // asked once: set a PIN now?
            waitFor(KeyForwardingMenu.class);
            press(RSK);
        }
        return shown(MyEbayScreen.class);
    }

    @BeforeClass
    public static void register() throws Exception {
        start(null, false);
    }

    @Test
    public void updateListsBidsAndWatchedItemsWhoseRowsOpenLeaveTheWatchListAndHide() throws Exception {
        assertEquals(0, call("addtowatchlist.do?itemid=" + PHONE + "&username=ad&password=ad"));
        assertEquals(0, call("placebid.do?itemid=" + CAMERA + "&bid=50.00&buyitnow=0&username=ad&password=ad"));

        EbayScreen my = update();
        assertTrue(rows(my).startsWith(CAMERA + " " + PHONE)); // Bidding, then Watching
        assertEquals("50.00", ((Product) AppState.biddingItems.elementAt(0)).getPriceText().substring(0, 5));
        assertEquals("Sony Ericsson K750i, black, unlocked", ((Product) AppState.watchingItems.elementAt(0)).getTitle());

        open(CAMERA);
        assertEquals(CAMERA, itemId(shown(ItemDetailScreen.class)));
        press(RSK); // back
        my = shown(MyEbayScreen.class);

        select(PHONE);
        menu(102); // remove from watch list
        done();
        my = shown(MyEbayScreen.class);
        assertTrue(rows(my).startsWith(CAMERA) && rows(my).indexOf(PHONE) < 0);
        my = update(); // the server's watch list is empty too
        assertTrue(rows(my).startsWith(CAMERA) && rows(my).indexOf(PHONE) < 0);

        select(CAMERA);
        menu(101); // hide
        assertTrue(rows(my), rows(my).indexOf(CAMERA) < 0);
    }

    @Test
    public void endedAuctionsMoveToWonAndDidNotWinAndAreStored() throws Exception {
        assertEquals(0, call("placebid.do?itemid=" + GUITAR + "&bid=57.00&buyitnow=0&username=ad&password=ad"));
        assertEquals(0, call("placebid.do?itemid=" + NOKIA + "&bid=26.00&buyitnow=0&username=ad&password=ad"));
        assertEquals(0, call("placebid.do?appid=rival&itemid=" + NOKIA + "&bid=40.00&buyitnow=0&username=rival&password=x"));
        assertEquals(0, call("admin.do?minutes=60")); // both auctions end, the camera's runs on

        EbayScreen my = update();
        assertEquals(GUITAR, ((Product) AppState.wonItems.elementAt(0)).getItemId()); // Won
        assertEquals(NOKIA, ((Product) AppState.dwinItems.elementAt(0)).getItemId()); // Didn't win
        assertTrue(rows(my).endsWith(GUITAR + " " + NOKIA));

        ServerSession store = new ServerSession();
        store.open(false);
        DataInputStream in = store.readStream((byte) 14);
        assertNotNull(in);
        assertEquals(1, in.readByte());
        Product p = new Product();
        p.readFrom(in);
        assertEquals(NOKIA, p.getItemId());
        store.close();

        for (long id = 110000000002L; id < 110000000024L; id++) { // 22 watched: two pages
            assertEquals(0, call("addtowatchlist.do?itemid=" + id + "&username=ad&password=ad"));
        }
        my = update();
        String first = rows(my);
        while (my.getSelectedItem() != my.bottomButton) {
            press(DOWN);
        }
        press(DOWN); // page 2, from its top
        my = shown(MyEbayScreen.class);
        String second = "110000000021 110000000022 110000000023 " + GUITAR + " " + NOKIA;
        assertEquals(second, rows(my));
        assertTrue(my.getSelectedItem() == my.topButton && my.scrollOffset == 0
                && !my.getItems().contains(my.bottomButton));
        press(FIRE); // the top button: page 1 again
        assertEquals(first, rows(my = shown(MyEbayScreen.class)));
        // FIRE and the keys on the page buttons ask for the page next to the one shown, whichever moved last
        while (my.getSelectedItem() != my.bottomButton) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals(second, rows(my = shown(MyEbayScreen.class)));
        while (my.getSelectedItem() != my.topButton) {
            press(UP);
        }
        press(UP);
        assertEquals(first, rows(my = shown(MyEbayScreen.class)));
        while (my.getSelectedItem() != my.bottomButton) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals(second, rows(shown(MyEbayScreen.class)));
    }
}
