package unnamed;

public abstract interface GameCanvas2 {

    /**
       Flushes the off-screen buffer to the screen.
    */
    public void flushGraphics();

    /**
       Flushes the given region of the off-screen buffer to the
       screen.
    */
    public void flushGraphics(int x, int y, int width, int height);

    public int getGameAction(int keyCode);

    public void setFullScreenMode(boolean isFullScreenModeEnabled);

    public int getHeight();

    public int getWidth();

    public void addInputListener(InputListener inputListener);

    public Graphics2 getCanvasGraphics();
}
