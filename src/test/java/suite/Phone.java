package suite;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts a MIDlet inside MicroEmulator's headless device, in this JVM, and presses its keys. */
public final class Phone {
    private Phone() {
    }

    /** Starts the MIDlet class with the suite's JAD properties on a 240x320 screen and an empty record store. */
    public static MIDlet start(String midletClass) {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                "--propertiesjad", System.getProperty("suite.jad", "suite.jad"), midletClass});
        return MIDletBridge.getCurrentMIDlet();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static void press(int keyCode) {
        DisplayAccess display = display(); // a key that ends the MIDlet leaves no display for its release
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /**
     * Polls the condition every 20 ms until it holds or 20 s have passed (an exception counts as false), and returns
     * its last answer: the tests wait for what they assert, not for a fixed time.
     */
    public static boolean until(Callable<Boolean> condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            boolean holds;
            try {
                holds = condition.call();
            } catch (Exception e) {
                holds = false;
            }
            if (holds || System.currentTimeMillis() > end) {
                return holds;
            }
        }
    }

    /** The colour of one pixel of a painted frame, alpha included. */
    public static int pixel(Image frame, int x, int y) {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }
}
