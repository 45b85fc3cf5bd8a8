package de.ixmevo;

import static de.ixmevo.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.ixmevo.misc.AppState;
import suite.Phone;

/** EbayMain's own start-up with an empty record store: the loading screen, then the registration wizard, page by page. */
public class StartupTest {
    @Test
    public void anEmptyStoreStartsTheWizardWhosePagesStepWithTheKeys() throws Exception {
        Phone.start("de.ixmevo.EbayMain");
        assertTrue(Phone.until(() -> Phone.current() instanceof LoadingScreen));

        Shop.page(1); // one locale in the JAD: the language page offers the sites
        assertTrue(AppState.registering);
        assertEquals("http://mobile-us.shop.example/jb/015/", AppState.serverBaseUrl);
        Phone.press(DOWN);
        Phone.press(FIRE);
        Shop.page(9);
        assertEquals(-23014, AppState.localeCode); // eBay.co.uk
        Phone.press(RSK); // accept the terms
        Shop.page(4);
        Phone.press(UP);
        Phone.press(FIRE); // download pictures: yes
        Shop.page(3);
        assertTrue(AppState.pictureDownload);
        assertNull(AppState.sessionId); // registered only once the sound page is answered
    }
}
