package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static suite.Phone.pixel;
import static suite.Phone.until;
import static unnamed.Portal.assertSoon;
import static unnamed.Portal.key;
import static unnamed.Portal.opened;
import static unnamed.Portal.softKeys;
import static unnamed.Portal.top;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.portal.PortalServer;

/** The first-run wizard, the language and the main menu: the portal from its first start, with its server. */
public class PortalMenuTest {
    private static PortalServer server;

    /** Waits until the server holds the value for client 1, then for the update screen to close. */
    static void waitForServer(String key, String value) throws Exception {
        until(() -> value.equals(server.client("1").get(key)));
        until(() -> !App.getInstance().getMenuScreen().busy && !(top() instanceof UpdateDialog));
    }

    @BeforeClass
    public static void start() throws Exception {
        server = PortalServer.start(0, null);
        Portal.start(server);
    }

    /** The first start's wizard, answered by the keys: English, animations off, saved (the first update registers). */
    @Before
    public void wizard() throws Exception {
        if (!(top() instanceof SettingsScreen2)) {
            return;
        }
        key(-7); // welcome -> language
        key(-5); // the first radio button (English) has the focus: choose it
        Image frame = Image.createImage(240, 320); // the frame as the frame thread paints it: only English marked
        GameLoop.getInstance().paintComponents(GraphicsWrapper.of(frame.getGraphics()));
        Rect en = ((Widget) ((SettingsScreen2) top()).attributes.get("radio_en")).getBounds();
        Rect de = ((Widget) ((SettingsScreen2) top()).attributes.get("radio_de")).getBounds();
        assertEquals(0xFF404040, pixel(frame, en.x + 8, en.y + 8)); // radio_on.png
        assertEquals(0xFFFFFFFF, pixel(frame, de.x + 8, de.y + 8)); // radio_off.png
        key(-7); // -> updates
        key(-2); // the second control: animations
        key(-5);
        key(-7); // -> roaming
        key(-7); // save: the first update registers the client
        waitForServer("client_status", "ACTIVE");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void wizardChoosesEnglishAndAnimationsOffSavesForTheNextStartAndRegisters() throws Exception {
        assertEquals("ACTIVE", server.client("1").get("client_status"));

        // what the next start reads
        UpdateSettings stored = new StorageManager().getPreferences();
        assertTrue(stored.isWizardCompleted());
        assertEquals("en", stored.getLocaleCode());
        assertFalse(stored.isFancyAnimations());
        assertEquals("Menu", new LocalizedStrings(stored).getString(1003));
    }

    /** Menu > Settings: the language page's radio button that many rows down chosen, the four pages saved. */
    private static void chooseLanguage(int row) throws Exception {
        key(-6);
        assertTrue(until(() -> top() instanceof MainMenuScreen));
        key(-2);
        key(-6);
        assertTrue(until(() -> top() instanceof SettingsScreen));
        for (int i = 0; i < row; i++) {
            key(-2);
        }
        key(-5);
        for (int i = 0; i < 4; i++) {
            key(-7);
        }
    }

    @Test
    public void theChosenLanguageChangesTheTextsOnShow() throws Exception {
        chooseLanguage(1); // Deutsch
        assertSoon("Men\u00fc/Beenden", () -> softKeys());
        key(-6);
        assertSoon("Ausw\u00e4hlen/Abbrechen", () -> softKeys());
        Field entries = MainMenuScreen.class.getDeclaredField("menuItems");
        entries.setAccessible(true);
        assertEquals("Einstellungen", ((MenuEntry) ((Vector) entries.get(top())).elementAt(1)).getName());
        key(-7);
        chooseLanguage(0); // English again
        assertSoon("Menu/Exit", () -> softKeys());
    }

    @Test
    public void menuUpdatesOpensSettingsHelpAboutAndExits() throws Exception {
        key(-6);
        assertTrue(until(() -> top() instanceof MainMenuScreen));
        key(-6); // Update: asks first, Continue runs it
        assertSoon("Cancel/Continue", () -> softKeys());
        key(-7);
        waitForServer("requestTrigger", "USER_INITIATED_PULL");
        assertEquals("USER_INITIATED_PULL", server.client("1").get("requestTrigger"));
        assertSoon("Menu/Exit", () -> softKeys());

        key(-6);
        key(-2);
        key(-6); // Settings
        assertTrue(until(() -> top() instanceof SettingsScreen));
        key(-6); // the empty left key of the first page closes it
        key(-6);
        key(-2);
        key(-2);
        key(-6); // Help
        assertTrue(until(() -> top() instanceof StringListScreen));
        key(-7);
        key(-6);
        key(-1);
        key(-1);
        key(-6); // About
        assertTrue(until(() -> top() instanceof ContentInfoScreen));
        assertEquals("ODP-1.0.0", App.getInstance().getVariables().getValue("CSN"));
        key(-7);
        key(-6);
        key(-1); // Exit is the last entry
        key(-6);
        assertSoon("exit", () -> opened.lastElement()); // App.exit asks the MIDlet to end
    }
}
