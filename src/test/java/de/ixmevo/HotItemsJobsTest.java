package de.ixmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerSession;

/** The registration wizard to its end, then Hot items, its server lists, Getting started and the hot lists, against the stand-in. */
public class HotItemsJobsTest {

    @BeforeClass
    public static void startClient() throws Exception {
        Shop.start(null, true); // the wizard to its end: Hot items
    }

    private static void hotItems() throws Exception {
        BaseScreen.midlet.openScreen(0, null);
        Shop.shown(HotItemsScreen.class);
    }

    @Test
    public void theWizardKeepsTheServersSessionAndPollInterval() throws Exception {
        assertNotNull(AppState.sessionId);
        assertEquals(300, AppState.pollSeconds); // the stand-in's pollSeconds
        ServerSession store = new ServerSession();
        store.open(false);
        assertEquals(AppState.sessionId, store.readStream((byte) 8).readUTF());
        assertEquals(300, store.readStream((byte) 9).readInt());
        store.close();
    }

    @Test
    public void newHotItemsPutsTheServersListsAfterGettingStartedWhichExplainsTheClient() throws Exception {
        hotItems();
        Shop.menu(1); // New hot items
        Shop.shown(HotItemsScreen.class);
        assertEquals("Getting started\nMobile phone bargains\nCameras and photo\nGifts under 50 dollars\nDaily deals\n"
                + "Top brands\nGift ideas\n", Shop.text());
        de.dranorex.gui.Component row = Shop.screen().findItemById(2001); // emphasized: its white title on a dark fill
        assertEquals(0xFF000000 | EbayScreen.focusColor, Shop.pixel(row.getX() + 1, row.getY() + 1));

        Shop.open("Getting started");
        Shop.shown(GettingStartedScreen.class);
        assertTrue(Shop.text(), Shop.text().startsWith("Welcome\nWith this application you can find, watch, bid on"));
        Shop.press(Shop.RSK);
        Shop.shown(HotItemsScreen.class);
    }

    @Test
    public void aHotListOpensItsSearchesAndItsItemsAndLeadsBack() throws Exception {
        hotItems();
        Shop.open("Daily deals");
        Shop.shown(MerchantListScreen.class);
        String deals = "Sony Ericsson K750i, Buy It Now 79 dollars\nTripods\n";
        assertEquals(deals, Shop.text());
        Shop.open("Tripods");
        Shop.shown(SearchResultsScreen.class);
        assertEquals("Tripod for digital cameras, aluminium\n", Shop.rows());
        Shop.press(Shop.RSK);
        Shop.shown(MerchantListScreen.class);
        assertEquals(deals, Shop.text());

        Shop.open("Sony Ericsson");
        Shop.shown(ItemDetailScreen.class);
        assertTrue(Shop.text(), Shop.text().startsWith("Sony Ericsson K750i, black, unlocked\nItem ID:\n110000000002\n"));
        Shop.press(Shop.RSK);
        Shop.shown(MerchantListScreen.class);
        Shop.press(Shop.RSK);
        Shop.shown(HotItemsScreen.class);

        Shop.open("Top brands");
        Shop.shown(MerchantListScreen.class);
        Shop.open("Canon");
        Shop.shown(SearchResultsScreen.class);
        assertEquals("Canon PowerShot A520 digital camera 4MP\n", Shop.rows());
        Shop.open("Canon");
        Shop.shown(ItemDetailScreen.class);
        Shop.menu(300); // Go to Hot items, with the results kept for the way back to them
        Shop.shown(HotItemsScreen.class);
        Shop.open("Gift ideas"); // another list's search: its own results, not the kept ones
        Shop.shown(MerchantListScreen.class);
        Shop.open("Books");
        Shop.shown(SearchResultsScreen.class);
        assertEquals("Java ME programming handbook, 2nd edition\nThe Hitchhiker's Guide to the Galaxy, paperback\n",
                Shop.rows());
    }
}
