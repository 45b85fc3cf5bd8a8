/*
 * Entry MIDlet whose startApp defers entirely to MainMidlet.
 */
package unnamed;

public class ODPStub extends unnamed.MainMidlet {
    public void startApp() {
        super.startApp();
    }
}
