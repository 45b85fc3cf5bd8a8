package unnamed;

public interface Renderable {
    public void update(int x, int y, int scale);

    public void setParent(Renderable renderable);

    public boolean isDone();

    public void handleEvent(Viewport event);

    public void draw(Graphics2 g);
}
