package unnamed;

public interface KeyHandler3
{
	boolean handleKey(int code);
	boolean handlePointerPressed(int x, int y);
	boolean handlePointerDrag(int x, int y, int sx, int sy);
}
