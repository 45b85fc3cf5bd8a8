package unnamed;

import java.util.Hashtable;

/** What is kept of a screen class between its showings: the live screen and its saved data. */
public class ScreenState {
    private static Hashtable states = new Hashtable();

    public Screen screen;
    public Object savedState;

    public static ScreenState forClass(Class screenClass) {
        ScreenState state = (ScreenState)states.get(screenClass);
        if (state == null) {
            state = new ScreenState();
            states.put(screenClass, state);
        }
        return state;
    }

    /** Lets the screen go; the saved data stays for the next screen of the class. */
    public void release() {
        screen = null;
    }
}
