package de.ixmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static suite.Phone.until;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dranorex.gui.ImageItem;
import de.dranorex.gui.ItemListScreen;
import de.ixmevo.misc.AppState;
import de.ixmevo.objects.DetailEntry;

/** The item page against the stand-in (bids, Buy It Now, watch list, alerts, pictures, seller feedback). */
public class ItemJobsTest {

    @BeforeClass
    public static void startClient() throws Exception {
        Shop.start(null, true);
    }

    /** The item page of the id, as a list row opens it. */
    private static ItemDetailScreen open(String id) throws Exception {
        BaseScreen.midlet.openScreen(23, new Object[] {"details", id, new Integer(0)});
        return page();
    }

    /**
     * Waits for the loaded item page. Its one-time "Set a PIN now?" offer after a sign-in is taken (PIN 1234) if no PIN
     * is set yet, and declined otherwise.
     */
    private static ItemDetailScreen page() throws Exception {
        for (int i = 0; i < 300; i++) {
            ItemListScreen s = Shop.screen();
            EbayScreen c = EbayMain.currentScreen;
            if (c instanceof ItemDetailScreen && c.pinSetupMode && s == c.childScreen) {
                if (AppState.pinSet) {
                    Shop.press(Shop.RSK);
                } else {
                    Shop.press(Shop.LSK);
                    Shop.showing(KeyForwardingMenu.class, "Please enter your PIN");
                    Shop.type("1234");
                    Shop.press(Shop.LSK);
                    Shop.dialog("Your PIN has been set.");
                    Shop.press(Shop.FIRE);
                }
            } else if (s instanceof ItemDetailScreen && ((BaseScreen) s).loaded) {
                Thread.sleep(100);
                if (Shop.screen() == s) {
                    return (ItemDetailScreen) s;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no item page, showing " + Shop.screen() + ": " + Shop.text());
    }

    /** Answers the sign-in that an action asks for: user ID and password, or the PIN once one is set. */
    private static void signIn() throws Exception {
        // an action that needs no sign-in starts its load at once, whose loading screen is made after the current one goes
        assertTrue("no current screen", until(() -> EbayMain.currentScreen != null));
        EbayScreen c = EbayMain.currentScreen;
        if (c.inputMode) {
            if (c.userField.getText().length() == 0) {
                Shop.type("buyer");
            }
            Shop.press(Shop.DOWN);
            Shop.type("secret");
            Shop.press(Shop.LSK);
        } else if (c.pinEntryMode) {
            Shop.type("1234");
            Shop.press(Shop.LSK);
        }
    }

    /** Signs in as the action asks, waits for its outcome dialog that shows the text, answers OK and waits for the page. */
    private static void signInFor(String outcome) throws Exception {
        signIn();
        Shop.dialog(outcome);
        Shop.press(Shop.FIRE);
        page();
    }

    private static String bidField() {
        String[] lines = Shop.text().split("\n");
        return lines[lines.length - 1];
    }

    @Test
    public void bidsStepByTheIncrementAndTheServerTakesOnlyOneAboveTheMinimum() throws Exception {
        open("110000000005"); // current bid 45.00, 7 bids, increment 1.00
        Shop.menu(100);
        assertEquals("46.00", bidField());
        Shop.press(Shop.UP);
        Shop.press(Shop.UP);
        assertEquals("48.00", bidField());
        Shop.press(Shop.DOWN);
        Shop.press(Shop.DOWN);
        Shop.press(Shop.DOWN); // not below the minimum
        assertEquals("46.00", bidField());

        for (int i = 0; i < 5; i++) {
            Shop.press(AppState.deleteKey);
        }
        Shop.type("40");
        Shop.press(Shop.LSK);
        assertEquals("Place a bid of USD 40.00?\n", Shop.text());
        Shop.press(Shop.LSK);
        signInFor("Please check its current price"); // the server's refusal, -113

        Shop.menu(100);
        Shop.press(Shop.UP);
        Shop.press(Shop.LSK);
        Shop.press(Shop.LSK);
        signIn();
        Shop.dialog("You are the high bidder at USD 47.00");
        Shop.press(Shop.FIRE);
        assertTrue(AppState.containsRecent("110000000005")); // kept for My eBay's bidding list
        Shop.press(Shop.DOWN);
        Shop.press(Shop.FIRE); // the alerts offered: when outbid,
        Shop.press(Shop.DOWN);
        Shop.press(Shop.FIRE); // and at the end of the auction
        Shop.press(Shop.LSK);
        signInFor("Your alerts have been saved.");
        assertEquals("1 1 0 0", booked("110000000005"));
        assertTrue(Shop.text(), Shop.text().indexOf("Current bid:\nUSD 47.00\nBids:\n8\nHigh bidder:\nbuyer\n") >= 0);
    }

    @Test
    public void theSetPinOfferAfterASignInFollowsThePinNotTheSoundSetting() throws Exception {
        boolean sound = AppState.soundOn, pin = AppState.pinSet, offered = AppState.pinOffered, signedIn = AppState.credentialsEntered;
        try {
            AppState.soundOn = false; // sound off
            AppState.pinSet = AppState.credentialsEntered = true; // signed in, a PIN set (in the settings)
            AppState.pinOffered = false; // the offer not yet made
            open("110000000005");
            assertFalse(AppState.pinOffered);
        } finally {
            AppState.soundOn = sound;
            AppState.pinSet = pin;
            AppState.pinOffered = offered;
            AppState.credentialsEntered = signedIn;
        }
    }

    @Test
    public void buyItNowWithThePinBuysAtThePriceAndEndsTheListing() throws Exception {
        open("110000000008"); // Buy It Now 499.00
        Shop.menu(101);
        assertEquals("Buy it now for  USD 499.00\n", Shop.text());
        Shop.press(Shop.LSK);
        signIn();
        if (!AppState.pinSet) { // the first sign-in of this run: a PIN is offered, then asked for
            Shop.dialog("You have bought");
            Shop.press(Shop.FIRE);
            page();
            assertTrue(AppState.pinSet);
            open("110000000002"); // Buy It Now 79.00
            Shop.menu(101);
            Shop.press(Shop.LSK);
        }
        assertTrue(EbayMain.currentScreen.pinEntryMode);
        signInFor("You have bought");
        Shop.menu(0); // update the page: the listing has ended
        page();
        assertEquals("This item has ended", Shop.title());
        assertFalse(Shop.server.received.toString(), Shop.server.received.toString().contains("secret")); // in no URL
    }

    /** Books an alert minutes before the end of the item shown, as its alert dialog takes it. */
    private static void alertBeforeTheEnd(String minutes) throws Exception {
        Shop.menu(102); // add alerts: for an item not bid on, the one before the end
        Shop.press(Shop.DOWN);
        Shop.press(Shop.FIRE); // its minutes field opens
        Shop.press(Shop.DOWN);
        Shop.type(minutes);
        Shop.press(Shop.LSK);
    }

    private static String booked(String id) {
        DetailEntry e = AppState.findDetail(id);
        return e == null ? null : e.outbidFlag() + " " + e.eoaFlag() + " " + e.beoaFlag() + " " + e.beoaLimit();
    }

    @Test
    public void theWatchListAndTheAlertsFollowTheItemMenu() throws Exception {
        open("110000000006"); // ends in two days
        Shop.menu(104);
        signInFor("Nikon FM2 35mm film camera body is now on your watch list.");
        assertTrue(AppState.containsItem("110000000006"));

        alertBeforeTheEnd("3");
        assertTrue(Shop.text(), Shop.text().endsWith("Please enter at least 5 min!\n"));
        Shop.press(AppState.deleteKey);
        Shop.type("30");
        Shop.press(Shop.LSK);
        signInFor("Your alerts have been saved.");
        assertEquals("0 0 1 30", booked("110000000006"));

        Shop.menu(105); // off the watch list: its alerts stop too
        signInFor("The item has been removed from your watch list.");
        assertFalse(AppState.containsItem("110000000006"));
        assertNull(booked("110000000006"));

        alertBeforeTheEnd("45"); // booked anew, not changed from the stopped one
        signInFor("Your alerts have been saved.");
        assertEquals("0 0 1 45", booked("110000000006"));

        Shop.menu(103); // change: none left stops them
        Shop.press(Shop.DOWN);
        Shop.press(Shop.FIRE);
        Shop.press(Shop.LSK);
        signInFor("Your alerts have been saved.");
        assertNull(booked("110000000006"));
    }

    @Test
    public void picturesTurnWithLeftAndRightAndTheSellerHasFeedback() throws Exception {
        ItemDetailScreen item = open("110000000005"); // two pictures
        for (int i = 0; i < 20 && Shop.text().indexOf("Picture 1/2") < 0; i++) {
            Shop.press(Shop.DOWN); // down to the pictures button, and once more on it
            page();
        }
        assertEquals(picture("camera1"), shown(item));
        Shop.press(Shop.RIGHT);
        page();
        assertTrue(Shop.text().indexOf("Picture 2/2") >= 0);
        assertEquals(picture("camera2"), shown(item));
        Shop.press(Shop.LEFT);
        page();
        assertTrue(Shop.text().indexOf("Picture 1/2") >= 0);

        Shop.menu(204);
        Shop.shown(FeedbackScreen.class);
        assertTrue(Shop.text(), Shop.text().startsWith("Member:\nphoto_corner\nFeedback score:\n2\nPositive feedback:\n75.0\n"
                + "Positive ratings:\n3\nNegative ratings:\n1\nNegative comments\nLens cap was missing\nmike_r\n"));
        Shop.press(Shop.RSK);
        assertEquals(item.getClass(), page().getClass());
    }

    @Test
    public void pricesFollowTheSiteAndTimeLeftShowsItsUnitsDownToTheEnd() throws Exception {
        EbayScreen screen = EbayMain.currentScreen;
        short site = AppState.localeCode;
        try {
            AppState.localeCode = -23015; // eBay.de: decimal comma on the screen, dot on the wire
            assertEquals("1234,50", screen.formatPrice("1234.50"));
            assertEquals("12.5", screen.normalizeAmount("12,5"));
            AppState.localeCode = -23014; // eBay.co.uk
            assertEquals("1234.50", screen.formatPrice("1234.50"));
        } finally {
            AppState.localeCode = site;
        }
        assertEquals(1235, ItemDetailScreen.parsePrice("12.345")); // cents, the third decimal rounds
        assertEquals(1234, ItemDetailScreen.parsePrice("12.344"));
        assertEquals(750, ItemDetailScreen.parsePrice("007.5"));
        assertEquals("0.05", ItemDetailScreen.formatPrice(5));
        assertEquals("12.34", ItemDetailScreen.formatPrice(1234));

        assertEquals("Ends in: 1 d 2 h 3 min ", AppState.formatTimeLeft(new String[] {"01", "02", "03", "04"}));
        assertEquals("Ends in: 5 h ", AppState.formatTimeLeft(new String[] {"00", "05", "00", "10"}));
        assertEquals("Ends in: <1 min ", AppState.formatTimeLeft(new String[] {"00", "00", "00", "30"}));
        assertNull(AppState.formatTimeLeft(new String[] {"00", "00", "00", "00"})); // ended
    }

    /** Width x height of a picture of the stand-in's catalogue. */
    private static String picture(String name) throws Exception {
        Image i = Image.createImage("/stubs/shop/" + name + ".png");
        return i.getWidth() + "x" + i.getHeight();
    }

    /** Width x height of the picture that the item page shows. */
    private static String shown(ItemDetailScreen item) throws Exception {
        java.lang.reflect.Field f = ItemDetailScreen.class.getDeclaredField("pictureImages");
        java.lang.reflect.Field n = ItemDetailScreen.class.getDeclaredField("pictureIndex");
        f.setAccessible(true);
        n.setAccessible(true);
        Image i = ((ImageItem[]) f.get(item))[n.getInt(item)].getImage();
        return i.getWidth() + "x" + i.getHeight();
    }
}
