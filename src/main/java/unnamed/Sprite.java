package unnamed;

public interface Sprite {
    public int[] getPixels();

    public int getFrameCount();

    public int getCurrentFrame();

    public void nextFrame();

    public void paintAt(Graphics2 g, int x, int y);
}
