package unnamed;

/** A rectangle of a dialog page (the "rect" element), with rounded corners when rx/ry are given. */
public class RectShape extends Widget {
    /** CssValueParser's colour for "none". */
    private static final int NONE = 0xFFFF00FF;

    private int fillColor = NONE;
    private int outlineColor = NONE;
    private Point corner = new Point(0, 0);

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    /** The corners' arc width and height. */
    public void setCornerRadius(Point arc) {
        corner = arc;
    }

    public void paint(Graphics2 g, Rect clip) {
        Rect oldClip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.clipRect(clip.x, clip.y, clip.width, clip.height);
        if (fillColor != NONE) {
            g.setColor(fillColor);
            g.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, corner.posX, corner.posY);
        }
        if (outlineColor != NONE) {
            g.setColor(outlineColor);
            g.drawRoundRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, corner.posX, corner.posY);
        }
        g.clipRect(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
    }
}
