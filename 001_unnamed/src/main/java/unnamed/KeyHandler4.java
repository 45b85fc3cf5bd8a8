package unnamed;

public class KeyHandler4 extends GameKeyHandler{
	private final TitledScreen display;
	
	public KeyHandler4(TitledScreen screen) {
		super(screen);
		display = screen;
	}
	public boolean onKeyPressed(int keyCode) {
		// key code 16 closes the screen
		if(keyCode == 16) {
			display.close();
			return true;
		}
		return super.onKeyPressed(keyCode);
	}
	/*Inherited doc*/
	@Override
	public boolean onPointer(int x, int y) {
		display.close();
		return true;	
	}
}
