package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static suite.Phone.pixel;
import static suite.Phone.until;
import static unnamed.Portal.DOWN;
import static unnamed.Portal.FIRE;
import static unnamed.Portal.UP;
import static unnamed.Portal.opened;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import com.nokia.mid.ui.DeviceControl;
import com.sonyericsson.ams.ApplicationManager;

import stubs.portal.PortalServer;

/**
 * The dialog pages of src/test/resources/dialogs, each shown by a HomeScreen (Component.buildDialog and
 * ActionRouter.loadPage) and driven with the key bits that GameKeyHandler hands to Component.handleKey.
 */
public class DialogPageTest {
    private static final int KEY_2 = 2048, KEY_4 = 8192;
    private static PortalServer server;

    @BeforeClass
    public static void portal() throws Exception {
        server = PortalServer.start(0, null);
        Portal.start(server); // its start-up done: the wizard shows below the pages of the tests
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static HomeScreen show(String page) {
        HomeScreen screen = new HomeScreen(new DualSlot(0, null, 1007, Component.NOOP), page, false);
        screen.show();
        return screen;
    }

    /** The dialog screen shown last. */
    private static Component top() {
        Vector screens = Screen.getVisibleScreens();
        int i = screens.size() - 1;
        while (!(screens.elementAt(i) instanceof Component)) {
            i--;
        }
        return (Component) screens.elementAt(i);
    }

    private static String text(Component screen, String id) {
        return ((T9TextField) screen.dialog.findChild(id)).getText();
    }

    /** Paints the page as Component.draw does, at the top left of a 240x320 frame, between two of the portal's frames. */
    private static Image paint(Component screen) throws Exception {
        Field frameLock = GameLoop.class.getDeclaredField("frameLock");
        frameLock.setAccessible(true);
        synchronized (frameLock.get(GameLoop.getInstance())) {
            Image frame = Image.createImage(240, 320);
            screen.dialog.setBounds(new Rect(0, 0, 240, 270));
            screen.dialog.paint(GraphicsWrapper.of(frame.getGraphics()), screen.dialog.getBounds());
            return frame;
        }
    }

    private static boolean has(Image frame, int x, int y, int width, int height, int color) {
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                if (pixel(frame, i, j) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A text area as PTextarea builds it: its text appended once its timer is stopped. */
    private static T9TextField textarea(boolean editable, String text) {
        TextFont font = new MidpFont().deriveFont(4, 1024, 128);
        T9TextField field = new T9TextField(font, font, 0, false, false, true);
        field.setBounds(new Rect(0, 0, 100, 40));
        field.setInteractive(editable);
        field.stopTimer();
        field.appendText(text);
        return field;
    }

    private static Image paint(T9TextField field) {
        Image frame = Image.createImage(100, 40);
        field.paint(GraphicsWrapper.of(frame.getGraphics()), field.getBounds());
        return frame;
    }

    @Test
    public void aTextareasTextIsAppendedAtItsEndAndWhatIsTypedShows() throws Exception {
        T9TextField field = textarea(true, "ab");
        field.setEnabled(true); // focused (ItemSelector.select): the cursor before its text
        field.handleEvent(InputEvent.create(1, -4)); // right, past the a
        field.handleEvent(InputEvent.create(1, -8)); // clear
        assertEquals("b", field.getText());
        field.appendText("c");
        assertEquals("bc", field.getText());

        T9TextField shown = textarea(false, "");
        paint(shown);
        shown.setInteractive(true);
        shown.setEnabled(true);
        shown.handleEvent(InputEvent.create(1, 57)); // W
        int[] left = new int[9 * 10]; // where the letter shows, left of the cursor
        paint(shown).getRGB(left, 0, 9, 0, 0, 9, 10);
        assertTrue("the typed letter", Arrays.stream(left).anyMatch(p -> p != 0xFFFFFFFF));
    }

    @Test
    public void aTextareasTimerThreadEndsWhenItsFocusGoes() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        T9TextField field = textarea(true, "ab");
        field.setEnabled(true);
        field.setEnabled(true); // focused again
        field.setEnabled(false);
        assertTrue(until(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(t) && t.getName().startsWith("Timer")) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void aPageShowsItsTextShapesImageAndTextareaWithItsVariables() throws Exception {
        App.getInstance().put("CSN", "1.2.3");
        HomeScreen screen = show("/dialogs/page.svg");
        assertEquals("Version 1.2.3\r" + ServiceLocator.getInstance().getLocalizedStrings().getString(100), text(screen, "note"));

        until(() -> pixel(paint(screen), 210, 60) == 0xFF00FF00); // the image, loaded by a thread of its own
        Image frame = paint(screen);
        assertEquals(0xFF00FF00, pixel(frame, 210, 60));
        assertEquals(0xFF0000FF, pixel(frame, 5, 5));
        assertTrue("a centred title", has(frame, 90, 10, 30, 30, 0xFFFFFFFF));
        assertEquals(0xFFFF0000, pixel(frame, 20, 60));
        assertEquals(0xFF008000, pixel(frame, 100, 80));
        assertTrue("the text area's text", has(frame, 10, 110, 100, 15, 0xFF000000));
        assertEquals(0xFFFFCC00, pixel(frame, 65, 165));
    }

    @Test
    public void aPageLoadsPastInnerGroupsThatAreNoButtonStatesAndAnEmptyCircleCentre() {
        HomeScreen screen = show("/dialogs/loose.svg");
        assertEquals("End", text(screen, "end"));
        assertEquals("b1", screen.dialog.getSelected().label);
    }

    @Test
    public void upAndDownMoveTheFocusAndTheFocusedButtonShowsItsDownState() throws Exception {
        HomeScreen screen = show("/dialogs/page.svg");
        assertEquals("b1", screen.dialog.getSelected().label);
        screen.handleKey(DOWN);
        assertEquals("b2", screen.dialog.getSelected().label);
        Image frame = paint(screen);
        assertEquals(0xFFCCCCCC, pixel(frame, 65, 165));
        assertEquals(0xFFFFCC00, pixel(frame, 175, 165));
        screen.handleKey(UP);
        assertEquals("b1", screen.dialog.getSelected().label);
    }

    @Test
    public void fireOnALinkOpensItsPageOrHandsTheUrlToThePlatform() {
        HomeScreen screen = show("/dialogs/links.svg");
        screen.handleKey(FIRE);
        assertEquals("Second", text(top(), "second"));

        screen.handleKey(DOWN);
        ActionRouter.loader = null;
        screen.handleKey(FIRE);
        if (ActionRouter.loader != null) {
            // the portal's leaving page asks first
            ActionRouter.loader.onFirstSoftKey();
        }
        assertEquals("http://www.example.com/", opened.lastElement());
    }

    @Test
    public void aLinksTextParameterIsPercentEncodedTwoHexDigitsAByte() {
        assertEquals("a%09b%20%ce%94%80", UrlEncoder.encodeUrl("a\tb \u0394\u20AC"));
    }

    @Test
    public void goOpensAPageCloseDialogClosesItsScreenAndRedirectReplacesThePage() throws Exception {
        assertNotNull(show("/dialogs/redirect.svg").dialog.findChild("second"));

        HomeScreen screen = show("/dialogs/links.svg");
        screen.handleKey(DOWN);
        screen.handleKey(DOWN);
        screen.handleKey(FIRE);
        Component second = top();
        assertEquals("Second", text(second, "second"));
        second.close();

        screen.handleKey(DOWN);
        screen.handleKey(FIRE);
        final HomeScreen closed = screen;
        assertTrue(until(() -> !Screen.getVisibleScreens().contains(closed)));

        screen = show("/dialogs/links.svg");
        for (int i = 0; i < 4; i++) {
            screen.handleKey(DOWN);
        }
        screen.handleKey(FIRE);
        assertEquals("exit", opened.lastElement());
    }

    @Test
    public void smsSendsTheTextOfTheTextarea() throws Exception {
        HomeScreen screen = show("/dialogs/actions.svg");
        screen.handleKey(KEY_4);
        screen.handleKey(KEY_2);
        screen.handleKey(DOWN);
        screen.handleKey(FIRE);
        assertTrue(Connection.sent.toString(), until(() -> Connection.sent.contains("sms://12345 JOIN GA")));
    }

    @Test
    public void startapplicationStartsTheApplicationThroughTheApplicationManagerOrOpensItsMissingUrl() {
        ApplicationManager.installed.addElement("Vendor,Suite");
        HomeScreen screen = show("/dialogs/actions.svg");
        screen.handleKey(DOWN);
        screen.handleKey(DOWN);
        screen.handleKey(FIRE);
        assertEquals("Vendor,Suite", ApplicationManager.started.lastElement());

        ApplicationManager.installed.removeElement("Vendor,Suite");
        ActionRouter.loader = null;
        screen.handleKey(FIRE);
        if (ActionRouter.loader != null) {
            ActionRouter.loader.onFirstSoftKey();
        }
        assertEquals("http://missing.example.com/", opened.lastElement());
        assertEquals(1, ApplicationManager.started.size());
    }

    @Test
    public void customcommandManualUpdateStartsAnUpdate() throws Exception {
        HomeScreen screen = show("/dialogs/actions.svg");
        for (int i = 0; i < 3; i++) {
            screen.handleKey(DOWN);
        }
        screen.handleKey(FIRE);
        // the update started: the backlight stays on while it runs (renewed every 5 s), and no longer after it
        assertTrue(until(() -> DeviceControl.lights == 100));
        assertTrue(until(() -> !App.getInstance().getMenuScreen().busy));
        Field renewal = DisplayUtil.class.getDeclaredField("lightsTask");
        renewal.setAccessible(true);
        assertNull(renewal.get(null));
    }
}
