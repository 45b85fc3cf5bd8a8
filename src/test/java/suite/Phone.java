package suite;

import javax.microedition.lcdui.Displayable;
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
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }
}
