/*
 * Receives key presses and releases by key code, and pointer presses, releases and drags at x, y.
 */
package unnamed;

public interface InputListener {
    public void onKeyPressed(final int keyCode);
    public void onKeyReleased(final int keyCode);
    public void onDrag(final int x, final int y);
    public void onPointerPressed(final int x, final int y);
    public void onPointerReleased(final int x, final int y);
}
