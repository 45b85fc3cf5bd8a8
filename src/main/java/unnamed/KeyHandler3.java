/*
 * Contract for input receivers; each method returns whether it consumed the event.
 */
package unnamed;

public interface KeyHandler3
{
	boolean handleKey(int code);
	boolean handleTap(int x, int y);
	boolean handleDrag(int x, int y, int dx, int dy);
}
