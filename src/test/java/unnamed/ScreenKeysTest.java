package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenKeysTest {
    private final Vector log = new Vector();
    private final KeyHandler keys = new KeyHandler();

    /** A screen as the portal builds them: a TouchArea whose key handler is a SoftKeyHandler. */
    private class KeyScreen extends TouchArea {
        KeyScreen(final String name, int order, final int ownKeys) {
            setKeyHandler(new SoftKeyHandler() {
                public void leftSoftKey() {
                    log.addElement(name + " left");
                }

                public void rightSoftKey() {
                    log.addElement(name + " right");
                }

                public boolean handleKey(int code) {
                    if (super.handleKey(code)) {
                        return true;
                    }
                    if ((code & ownKeys) == 0) {
                        return false;
                    }
                    log.addElement(name + " " + code);
                    return true;
                }
            });
            setOrder(order);
            show();
        }

        public void onStart() {
        }

        public void onEnter() {
        }

        public void onLeave() {
        }

        public void onStop() {
        }

        public void render() {
        }
    }

    @BeforeClass
    public static void fonts() {
        Screen.smallFont = Screen.mediumFont = Screen.smallBoldFont = Screen.mediumBoldFont = new MidpFont();
    }

    @After
    public void closeScreens() {
        Vector screens = Screen.getVisibleScreens();
        for (int i = 0; screens != null && i < screens.size(); i++) {
            ((Screen)screens.elementAt(i)).close();
        }
    }

    /** One frame of GameLoop: the visible screens get the keys from the topmost down, then the keys are cleared. */
    private void frame() {
        Vector screens = Screen.getVisibleScreens();
        for (int i = screens.size(); --i >= 0; ) {
            ((Screen)screens.elementAt(i)).handleEvent(keys);
        }
        keys.update();
    }

    private void press(int keyCode) {
        keys.press(keyCode);
        frame();
        keys.release(keyCode);
        frame();
    }

    @Test
    public void aKeyReachesTheScreenOfHighestOrderFirstAndStopsWhereItIsHandled() {
        new KeyScreen("popup", 2, 1024);
        new KeyScreen("home", 1, 1024 | 16384);

        press(Canvas.KEY_NUM1);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM9);
        assertEquals("[popup 1024, home 16384]", log.toString());
    }

    @Test
    public void aScreenGivenAHigherOrderStaysBelowTheScreensOfHigherOrderStill() {
        KeyScreen home = new KeyScreen("home", 1, 1024);
        new KeyScreen("bar", 2, 0);
        new KeyScreen("popup", 3, 1024);

        home.setOrder(2);
        press(Canvas.KEY_NUM1);
        assertEquals("[popup 1024]", log.toString());
    }

    @Test
    public void theSoftKeysGoToTheTopScreensSoftKeyHandler() {
        new KeyScreen("home", 1, 0);
        KeyScreen popup = new KeyScreen("popup", 2, 0);

        press(-6);
        press(-7);
        popup.close();
        press(-6);
        assertEquals("[popup left, popup right, home left]", log.toString());
    }
}
