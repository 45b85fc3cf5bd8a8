package de.ixmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerSession;
import de.ixmevo.objects.Product;
import suite.Phone;

/**
 * The record store as the client writes it (EbayScreen.saveSettings, saveItems) and reads it back at start-up
 * (EbayMain.initApp): a restart keeps the settings and the session.
 */
public class RecordsTest {

    /** A restart: the values that initApp restores start from nothing, then initApp runs again. */
    private static void restart(EbayMain midlet) {
        AppState.localeCode = 0;
        AppState.pictureDownload = AppState.soundOn = AppState.pinSet = AppState.pinOffered = false;
        AppState.userName = AppState.sessionId = null;
        AppState.pollSeconds = 0;
        midlet.initApp();
    }

    @Test
    public void settingsSessionAndListsSurviveARestart() throws Throwable {
        EbayMain midlet = (EbayMain) Phone.start("de.ixmevo.EbayMain");
        EbayScreen screen = Shop.page(1);

        AppState.localeCode = -23015;
        AppState.pictureDownload = true;
        AppState.soundOn = true;
        AppState.pinSet = true;
        AppState.pinOffered = true; // the PIN hint was shown
        AppState.userName = "buyer1";
        AppState.sessionId = "S-42";
        AppState.pollSeconds = 120;
        screen.saveSettings();
        restart(midlet);
        assertEquals(-23015, AppState.localeCode);
        assertTrue(AppState.pictureDownload && AppState.soundOn && AppState.pinSet && AppState.pinOffered);
        assertEquals("buyer1", AppState.userName);
        assertEquals("S-42", AppState.sessionId);
        assertEquals(120, AppState.pollSeconds);
        assertFalse(AppState.registering);
        screen = (EbayScreen) Shop.waitFor(HotItemsScreen.class);

        // a counted record: the count byte, then the products, then nothing
        AppState.watchingItems.removeAllElements();
        for (int i = 1; i <= 2; i++) {
            Product p = new Product("11100" + i + "|Lamp " + i + "|9.99|0|USD|01-02-03-04|1|5.00", (short) 1);
            p.setImage(new byte[] {1});
            AppState.watchingItems.addElement(p);
        }
        screen.saveItems();
        ServerSession store = new ServerSession();
        store.open(false);
        DataInputStream in = store.readStream((byte) 4);
        assertEquals(2, in.readByte());
        for (int i = 1; i <= 2; i++) {
            Product p = new Product();
            p.readFrom(in);
            assertEquals("11100" + i, p.getItemId());
            assertEquals("Lamp " + i, p.getTitle());
            assertTrue(p.isNoImage());
        }
        assertEquals(0, in.available());
        store.close();
        AppState.watchingItems.removeAllElements();
        screen.saveItems(); // an empty list leaves no record
        store.open(false); // MicroEmulator closes a store at its first close, whoever opened it
        assertNull(store.readStream((byte) 4));
        store.close();
    }
}
