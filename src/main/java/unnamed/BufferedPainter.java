/*
 * Container that draws its children through one viewport covering the full screen with a shift of
 * 8. Each visible child computes its position from that viewport and then draws itself.
 */
package unnamed;

public class BufferedPainter extends Container {
    private Viewport viewport = new Viewport();

    public BufferedPainter() {
        viewport.setShift(8);
        viewport.setViewport(0, 0, Screen.screenWidth, Screen.screenHeight);
    }

    /**
     * Re-reads Screen.screenWidth and screenHeight, so the viewport matches the current screen
     * size.
     */
    public void resetViewport() {
        viewport.setViewport(0, 0, Screen.screenWidth, Screen.screenHeight);
    }

    public void draw(final Graphics2 g) {
        if (viewport == null) {
            return;
        }
        int i = 0;
        while (i < super.children.size()) {
            final Renderable child = (Renderable) super.children.elementAt(i);
            if (child.isVisible()) {
                child.computePosition(viewport);
                child.draw(g);
            }
            i++;
        }
    }
}
