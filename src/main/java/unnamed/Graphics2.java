package unnamed;

/** The drawing surface the screens paint on; GraphicsWrapper puts it over a MIDP Graphics. */
public interface Graphics2 {
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    public void drawImage(ImageBuffer image, int x, int y, int anchor);

    public void drawLine(int x1, int y1, int x2, int y2);

    public void drawRect(int x, int y, int width, int height);

    public void drawImageRegion(ImageBuffer image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor);

    public void drawRgb(int[] rgb, int offset, int scanLength, int x, int y, int width, int height, boolean processAlpha);

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

    public void drawString(String text, int x, int y, int anchor);

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    public void fillRect(int x, int y, int width, int height);

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

    public int getClipHeight();

    public int getClipWidth();

    public int getClipX();

    public int getClipY();

    public int getColor();

    public TextFont getFont();

    public void setClip(int x, int y, int width, int height);

    /** Sets the clip to the rectangle: callers restore a saved clip with it. */
    public void clipRect(int x, int y, int width, int height);

    public void setColor(int color);

    public void setFont(TextFont font);
}
