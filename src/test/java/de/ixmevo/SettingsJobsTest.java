package de.ixmevo;

import static de.ixmevo.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dranorex.gui.Component;
import de.dranorex.gui.ItemListScreen;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerSession;

/**
 * Settings (from any main menu) against the stand-in, with a JAD that offers two languages: each page changes its
 * setting, Save sends them (changesettings.do); a PIN is set with the login (register.do) and then asked for instead of
 * the password; Reset clears the client on the server and starts the wizard, whose terms open and return.
 */
public class SettingsJobsTest {

    @BeforeClass
    public static void register() throws Exception {
        File jad = File.createTempFile("suite", ".jad");
        jad.deleteOnExit();
        String text = new String(Files.readAllBytes(new File(System.getProperty("suite.jad", "suite.jad")).toPath()),
                StandardCharsets.UTF_8);
        Files.write(jad.toPath(), text.replace("locales: en_US", "locales: en_US;en_GB").getBytes(StandardCharsets.UTF_8));
        System.setProperty("suite.jad", jad.getPath());
        System.setProperty("microedition.locale", "en-US"); // a phone's; the headless device has none
        start(null, false);
    }

    /** Goes to Hot items along the tabs. */
    static EbayScreen home() throws Exception {
        for (int i = 0; i < 4 && !(shown(EbayScreen.class) instanceof HotItemsScreen); i++) {
            press(RIGHT);
        }
        return shown(HotItemsScreen.class);
    }

    /** Opens Settings from Hot items' menu. */
    static EbayScreen settings() throws Exception {
        home();
        menu(2);
        return page(0);
    }

    /** Chooses the button or entry with the id (moving down, else up); returns the next page (state next, -1: none). */
    static EbayScreen pick(EbayScreen page, int id, int next) throws Exception {
        int key = DOWN;
        for (int i = 0; i < 20 && page.getSelectedItem().getId() != id; i++) {
            Component before = page.getSelectedItem();
            press(key);
            key = page.getSelectedItem() == before ? UP : key;
        }
        assertEquals(id, page.getSelectedItem().getId());
        press(FIRE);
        return next < 0 ? null : page(next);
    }

    @Test
    public void eachPageChangesItsSettingAndSaveSendsThem() throws Exception {
        EbayScreen page = settings();
        boolean pictures = AppState.pictureDownload;
        page = pick(pick(page, -23007, 3), -23000, 0); // sound: yes, stored at once
        assertTrue(AppState.soundOn);
        page = pick(pick(page, -23006, 11), -23026, 0); // bandwidth: HSDPA
        assertEquals(2, AppState.bandwidth);
        page = pick(pick(page, -23023, 4), pictures ? -23001 : -23000, 0); // pictures: the other answer
        page = pick(pick(page, -23005, 2), -23014, 0); // site: eBay.co.uk
        page = pick(pick(page, -23004, 1), -23028, 0); // language: English (UK)
        assertEquals(-23016, AppState.localeCode); // nothing applied before Save
        assertEquals("Save", page.leftSoftKey.getText());
        press(LSK);
        done();
        page(0);
        assertEquals(-23014, AppState.localeCode);
        assertEquals("en_GB", AppState.locale);
        assertEquals(!pictures, AppState.pictureDownload);
    }

    @Test
    public void aPinIsSetWithTheLoginThenAskedForInsteadOfThePasswordAndAgainWhenItFails() throws Exception {
        EbayScreen page = pick(settings(), -23008, 6); // set PIN
        waitFor(KeyForwardingMenu.class);
        type("1234");
        press(LSK);
        page(7); // the login that the PIN stands for
        waitFor(KeyForwardingMenu.class);
        type("me");
        press(DOWN);
        type("a d"); // a password with a space
        press(LSK);
        done();
        assertTrue(AppState.pinSet);
        assertEquals("1234", AppState.pin);
        assertEquals(0, call("getmyebaystatus.do?username=me&password=a%20d")); // the server has the login as typed
        press(RSK); // back to Hot items
        shown(HotItemsScreen.class);

        assertEquals(0, call("changesettings.do?currentpin=1234&newpin=5678&bandwidth=1")); // changed elsewhere
        press(RIGHT);
        shown(KeywordSearchScreen.class);
        press(RIGHT);
        shown(MyEbayScreen.class);
        menu(0); // update with the PIN of the session: refused
        done();
        assertEquals(null, AppState.pin);
        shown(MyEbayScreen.class);
        menu(0); // asks for the PIN
        assertTrue(screen() instanceof KeyForwardingMenu && EbayMain.currentScreen.pinEntryMode);
        type("5678");
        press(LSK);
        shown(MyEbayScreen.class);
        assertTrue(AppState.myEbayUpdated > 0); // updated
    }

    @Test
    public void resetStartsTheWizardAgainWhoseTermsOpenAndReturn() throws Exception {
        assertEquals(0, call("placebid.do?itemid=110000000005&bid=50.00&buyitnow=0&username=ad&password=ad"));
        home();
        MyEbayJobsTest.update(); // stores the bid (record 5)
        String session = AppState.sessionId;
        pick(settings(), -23022, -1); // reset: asks first
        waitFor(KeyForwardingMenu.class);
        press(LSK);
        done();
        page(1);
        press(FIRE);
        EbayScreen terms = pick(page(2), -23016, 9);
        for (int i = 0; i < 10 && terms.getSelectedItem().getId() != 500; i++) {
            press(DOWN);
        }
        press(FIRE); // the privacy statement
        ItemListScreen page = waitFor(TermsOfUseScreen.class);
        press(RSK); // painted first, as shown
        Component anchor = page.getSelectedItem(); // the blank line in front of the section
        assertEquals("Privacy statement", ((TextItem) page.getItems().elementAt(page.getItems().indexOf(anchor) + 1)).getText());
        assertEquals(page.headerHeight, anchor.getY()); // the first row under the title
        page(9);
        press(RSK); // accept
        page(4);
        press(FIRE);
        page(3);
        press(FIRE);
        done();
        shown(HotItemsScreen.class);
        assertTrue(!session.equals(AppState.sessionId) && !AppState.registering);
        ServerSession store = new ServerSession();
        store.open(false);
        assertEquals(null, store.readStream((byte) 5)); // the old account's items are gone
        store.close();
    }
}
