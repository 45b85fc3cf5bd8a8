package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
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
    private static final int FIRE = 16, UP = 4, DOWN = 8, KEY_2 = 2048, KEY_4 = 8192;
    private static final Vector opened = new Vector();
    private static PortalServer server;

    @BeforeClass
    public static void portal() throws Exception {
        server = PortalServer.start(0, null);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        suite.Phone.start("unnamed.ODPStub");
        final TextFilter midlet = ServiceLocator2.getInstance().getCallback();
        ServiceLocator2.getInstance().setCallback(new TextFilter() {
            public String getParameter(String key) {
                return midlet.getParameter(key);
            }

            public boolean launchUrl(String url) {
                opened.addElement(url);
                return true;
            }

            public void reset() {
                opened.addElement("exit");
            }
        });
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

    private static int pixel(Image frame, int x, int y) {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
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

    private static void waitFor(Vector v, Object element) throws InterruptedException {
        for (int i = 0; i < 50 && !v.contains(element); i++) {
            Thread.sleep(100);
        }
        assertTrue(element + " in " + v, v.contains(element));
    }

    @Test
    public void aPageShowsItsTextShapesImageAndTextareaWithItsVariables() throws Exception {
        App.getInstance().put("CSN", "1.2.3");
        HomeScreen screen = show("/dialogs/page.svg");
        assertEquals("Version 1.2.3\r" + ServiceLocator.getInstance().getLocalizedStrings().getString(100), text(screen, "note"));

        Image frame = paint(screen);
        for (int i = 0; i < 50 && pixel(frame, 210, 60) != 0xFF00FF00; i++) {
            Thread.sleep(100);
            frame = paint(screen);
        }
        assertEquals(0xFF00FF00, pixel(frame, 210, 60));
        assertEquals(0xFF0000FF, pixel(frame, 5, 5));
        assertTrue("a centred title", has(frame, 90, 10, 30, 30, 0xFFFFFFFF));
        assertEquals(0xFFFF0000, pixel(frame, 20, 60));
        assertEquals(0xFF008000, pixel(frame, 100, 80));
        assertTrue("the text area's text", has(frame, 10, 110, 100, 15, 0xFF000000));
        assertEquals(0xFFFFCC00, pixel(frame, 65, 165));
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
        screen.handleKey(FIRE);
        if (ActionRouter.loader != null) {
            // the portal's leaving page asks first
            ActionRouter.loader.onFirstSoftKey();
        }
        assertEquals("http://www.example.com/", opened.lastElement());
    }

    @Test
    public void goOpensAPageCloseDialogClosesItsScreenAndRedirectReplacesThePage() {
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
        assertTrue(Screen.isPendingExit(screen));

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
        waitFor(Connection.sent, "sms://12345 JOIN GA");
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
        for (int i = 0; i < 50 && !"1".equals(ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("ccid")); i++) {
            Thread.sleep(100);
        }
        // the first update registers the client with the server
        assertEquals("ACTIVE", server.client("1").get("client_status"));
        assertEquals("1", ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("ccid"));
        // the backlight was kept on during the update (DisplayUtil renews it every 5 s), and is no longer after it
        assertEquals(100, DeviceControl.lights);
        for (int i = 0; i < 50 && App.getInstance().getMenuScreen().busy; i++) {
            Thread.sleep(100);
        }
        DeviceControl.lights = -1;
        Thread.sleep(6000);
        assertEquals(-1, DeviceControl.lights);
    }

    @Test
    public void anAudioAnchorOpensTheAudioPreview() {
        ContentSlot store = ServiceLocator.getInstance().getFwService().getSettings().getContent();
        store.addContent(new PathEntry("test", "tone", "audio/midi"));
        store.addContent(new IconNode("test", "cover", "image/png"));
        HomeScreen screen = show("/dialogs/actions.svg");
        for (int i = 0; i < 4; i++) {
            screen.handleKey(DOWN);
        }
        screen.handleKey(FIRE);
        assertTrue(top() instanceof AudioPreview);
    }
}
