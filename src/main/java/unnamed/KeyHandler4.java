/*
 * Closes the screen on key code 16 or on any tap, returning true as handled; other keys fall
 * through to the inherited handler.
 */
package unnamed;

public class KeyHandler4 extends GameKeyHandler{
	private final TitledScreen screen;
	
	public KeyHandler4(TitledScreen screen) {
		super(screen);
		this.screen = screen;
	}
	public boolean handleKey(int keyCode) {
		// key code 16 closes the screen
		if(keyCode == 16) {
			screen.close();
			return true;
		}
		return super.handleKey(keyCode);
	}
	/*Inherited doc*/
	@Override
	public boolean handleTap(int x, int y) {
		screen.close();
		return true;	
	}
}
