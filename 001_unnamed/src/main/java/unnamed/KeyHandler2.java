package unnamed;

/**
 * Forwards the key codes 1, 2, 8 and 4 to a CategoryScreen.
 */

public class KeyHandler2 implements KeyHandler3 {
    /** The CategoryScreen on which to handle */
    public CategoryScreen menu;

    /**
       Our menu to receive events.
    */
    public KeyHandler2(CategoryScreen menu) {
    	this.menu = menu;
    }

    /**
       Test whether we handled the key.
    */
    public boolean handleKeyPress(int keyCode) {
        if (menu.onCancel()) {
            switch (keyCode) {
            case 1:
        		menu.leaveCategory();
                return true;
        	case 2:
        		menu.enterCategory();
        		return true;
           	case 8:
               	menu.onCancel2();
               	return true;
            case 4:
            	menu.onBack();
            	return true;
            }
        }
        return false;
    }

    /**
       This implementation does nothing which returns false.
    */
    public boolean handleKeyRelease(int keyCode, int gameAction) {
        return false;
    }

    /**
       This implementation does nothing which returns false.
    */
    public boolean handlePointerEvent(int type, int x, int y, int modifier) {
        return false;
    }
}
