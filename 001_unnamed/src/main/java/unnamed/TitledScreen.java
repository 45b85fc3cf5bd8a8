package unnamed;

public class TitledScreen extends PopupScreen {
    public TitledScreen(String skinTitle) {
        super(skinTitle, new DualSlot(0, Component.ACTION_LEFT,
                0x000003ED, Component.ACTION_RIGHT));
        setKeyHandler(new KeyHandler4(this));
    }
}
