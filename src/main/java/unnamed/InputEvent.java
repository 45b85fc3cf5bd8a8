package unnamed;

/**
 * A key event passed down a dialog's widget tree. Type 1 is a press; key codes are the
 * Canvas ones (-1 up, -2 down, -3 left, -4 right, -5 fire, -8 clear, '#', '*', '0'..'9').
 */
public class InputEvent {
    private final int type;
    private final int keyCode;

    private InputEvent(int type, int keyCode) {
        this.type = type;
        this.keyCode = keyCode;
    }

    public static InputEvent create(int type, int keyCode) {
        return new InputEvent(type, keyCode);
    }

    public int getType() {
        return type;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
