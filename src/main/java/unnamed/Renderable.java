/*
 * Contract for drawable nodes: origin and scale, a parent, position computed from a Viewport, and
 * drawing.
 */
package unnamed;

public interface Renderable {
    public void setOrigin(int x, int y, int scale);

    public void setParent(Renderable renderable);

    public boolean isVisible();

    public void computePosition(Viewport event);

    public void draw(Graphics2 g);
}
