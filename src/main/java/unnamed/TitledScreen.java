/*
 * Popup screen built from the given skin path, with a fixed two-slot setup and its own key
 * handler.
 */
package unnamed;

public class TitledScreen extends PopupScreen {
    public TitledScreen(String skinTitle) {
        super(skinTitle, new DualSlot(0, Component.NOOP,
                0x000003ED, Component.NOOP));
        setKeyHandler(new KeyHandler4(this));
    }
}
