/*
 * A carousel of help pages: the device's help screens by default, or only the given page.
 */
package unnamed;

public class StringListScreen extends CarouselScreen {
    public String items[]=DeviceConfig.helpScreens;

    public StringListScreen(String helpPage) {
        super(102, 105, true);
        if (helpPage != null) {
            items = new String[1];
            items[0] = helpPage;
        }
        // With one page or none there is nothing to cycle through, so looping is turned off.
        if (items.length <= 1) {
            loopEnabled = false;
        }
        softKeyActions = new DualSlot(0, Component.NOOP, 1005, Component.NOOP);
        dialogHost = new ActionRouter(items, (String[]) null, getSize(), false);
    }
}
