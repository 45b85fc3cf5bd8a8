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
    public boolean handleKey(int keyCode) {
        if (menu.hasKeyFocus()) {
            switch (keyCode) {
            case 1:
        		menu.previousCategory();
                return true;
        	case 2:
        		menu.nextCategory();
        		return true;
           	case 8:
               	menu.focusFirstPane();
               	return true;
            case 4:
            	menu.focusLastPane();
            	return true;
            }
        }
        return false;
    }

    /**
       This implementation does nothing which returns false.
    */
    public boolean handleTap(int x, int y) {
        return false;
    }

    /**
       This implementation does nothing which returns false.
    */
    public boolean handleDrag(int x, int y, int dx, int dy) {
        return false;
    }
}
