package de.ixmevo;

import static de.ixmevo.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

import de.dranorex.gui.ItemListScreen;
import de.dranorex.gui.LayoutContainer;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerSession;
import suite.Phone;

/**
 * The background alert check (AlertCheckTask) against the stand-in, which the test makes poll every second: the server's
 * broadcast is shown once; its update offer is answered later (offered again after a restart), never (not offered
 * again; a broadcast set while the update is offered shows once the offer ends), and, for a newer version, now (the
 * client resets itself on the server, hands the download to the phone and ends). A client that the server blocks
 * shows the blocking message at its next check and ends.
 */
public class AlertCheckJobsTest {
    /** Fails if a screen of the class comes up within three alert checks. */
    static void notOffered(Class type) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            assertTrue("shown: " + screen(), !type.isInstance(screen()));
            Thread.sleep(50);
        }
    }

    /** Answers the update offer: option 0 now, 1 later, 2 never; the radio button of the one chosen shows it. */
    static void answer(ItemListScreen update, int option) throws InterruptedException {
        for (int i = 0; i < 5 && update.getSelectedItem().getId() != option; i++) {
            press(DOWN);
        }
        press(FIRE);
        LayoutContainer on = (LayoutContainer) update.getSelectedItem();
        LayoutContainer off = (LayoutContainer) update.getItems().elementAt(update.selectedIndex + (option == 0 ? 1 : -1));
        assertEquals(0xFF404040, pixel(on.getChild(0).getX() + 6, on.getY() + on.getChild(0).getY() + 6)); // filled
        assertEquals(0xFFD8D8D8, pixel(off.getChild(0).getX() + 6, off.getY() + off.getChild(0).getY() + 6)); // outline
        press(RSK);
    }

    @Test
    public void theAlertCheckShowsTheServersBroadcastOnceAndOffersAnUpdateNowLaterOrNever() throws Exception {
        EbayMain midlet = start("pollSeconds=1", false);
        EbayScreen before = shown(EbayScreen.class);
        assertEquals(0, call("admin.do?broadcast=Shop%20news%7CTonight%7CBids%20close%20at%2010%20pm%7C2"));
        waitFor(AlertScreen.class);
        String text = text();
        assertTrue(text, text.startsWith("Tonight\nBids close at 10 pm\n"));
        assertTrue(text, text.indexOf("Setting up") < 0); // the wizard's status line is gone once registered
        press(FIRE);
        shown(before.getClass()); // back where it came up, and shown only once
        notOffered(AlertScreen.class);
        open("Daily deals"); // over a loaded merchant list, OK shows the list again
        shown(MerchantListScreen.class);
        String deals = text();
        assertEquals(0, call("admin.do?broadcast=Shop%20news%7CDeals%7CNew%20every%20day%7C2"));
        showing(AlertScreen.class, "Deals\nNew every day\n");
        press(FIRE);
        shown(MerchantListScreen.class);
        assertEquals(deals, text());
        press(RSK);
        shown(before.getClass());

        assertEquals(0, call("admin.do?latestVersion=2.0.0"));
        answer(waitFor(UpdateScreen.class), 1); // later
        notOffered(UpdateScreen.class);
        ServerSession store = new ServerSession();
        store.open(false);
        DataInputStream in = store.readStream((byte) 11);
        assertEquals(1, in.readByte());
        assertEquals("2.0.0", in.readUTF());
        store.close();
        midlet.pauseApp(); // offered again after a restart
        midlet.startApp();
        answer(waitFor(UpdateScreen.class), 2); // never
        midlet.pauseApp();
        midlet.startApp();
        notOffered(UpdateScreen.class);
        assertEquals(0, call("admin.do?broadcast=Sale%7CToday%7CHalf%20price%7C2")); // waits: the update is offered
        notOffered(AlertScreen.class);
        assertEquals(0, call("admin.do?latestVersion=" + AppState.buildVersion)); // the offer ends: the broadcast shows
        showing(AlertScreen.class, "Today\nHalf price\n");
        press(FIRE);
        shown(before.getClass());

        assertEquals(0, call("admin.do?latestVersion=2.1.0")); // a newer one is offered
        answer(waitFor(UpdateScreen.class), 0); // now: confirm, the client is reset on the server, then exits
        press(LSK);
        done();
        assertEquals(null, screen()); // the MIDlet has ended
    }

    @Test
    public void aBlockedClientShowsTheBlockingMessageAtItsNextCheckAndEnds() throws Exception {
        start("pollSeconds=1", false);
        assertEquals(0, call("admin.do?blocked=1"));
        dialog("This version is blocked\nThis version of eBay Mobile can no longer be used.");
        assertTrue(Phone.until(() -> AppState.clientBlocked)); // set by the check just after it opens the message
        Phone.press(FIRE); // not Shop.press, which would wait on the ended MIDlet's display
        assertTrue(Phone.until(() -> screen() == null)); // the MIDlet has ended
    }
}
