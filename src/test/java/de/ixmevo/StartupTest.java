package de.ixmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.dranorex.gui.ItemListScreen;
import de.ixmevo.misc.AppState;
import suite.Phone;

/** EbayMain's own start-up with an empty record store: the loading screen, then the registration wizard, page by page. */
public class StartupTest {
    static final int DOWN = -2, UP = -1, FIRE = -5, LSK = -6, RSK = -7;

    /** The screen that the client shows now (ScreenHost's current screen), or null while another Displayable is shown. */
    public static ItemListScreen screen() {
        return Phone.current() instanceof ScreenHost ? ((ScreenHost) Phone.current()).getCurrent() : null;
    }

    /** Waits until the client shows a screen of the class, and returns it. */
    public static ItemListScreen waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(screen()); i++) {
            Thread.sleep(50);
        }
        assertTrue("showing " + screen() + ", not a " + type.getName(), type.isInstance(screen()));
        return screen();
    }

    /** Waits for the wizard page in the state (SettingsScreen: 1 language, 9 terms, 4 pictures, 3 sound). */
    public static SettingsScreen page(int state) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ItemListScreen s = screen();
            if (s instanceof SettingsScreen && SettingsScreen.getScreenState((SettingsScreen) s) == state) {
                return (SettingsScreen) s;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no wizard page " + state + ", showing " + screen());
    }

    @Test
    public void anEmptyStoreStartsTheWizardWhosePagesStepWithTheKeys() throws Exception {
        Phone.start("de.ixmevo.EbayMain");
        for (int i = 0; i < 100 && !(Phone.current() instanceof LoadingScreen); i++) {
            Thread.sleep(20);
        }
        assertTrue(Phone.current() instanceof LoadingScreen);

        page(1); // one locale in the JAD: the language page offers the sites
        assertTrue(AppState.enabled);
        assertEquals("http://mobile-us.shop.example/jb/015/", AppState.referrer);
        Phone.press(DOWN);
        Phone.press(FIRE);
        page(9);
        assertEquals(-23014, AppState.localeCode); // eBay.co.uk
        Phone.press(RSK); // accept the terms
        page(4);
        Phone.press(UP);
        Phone.press(FIRE); // download pictures: yes
        page(3);
        assertTrue(AppState.forceRefresh);
        assertNull(AppState.sessionId); // registered only once the sound page is answered
    }
}
