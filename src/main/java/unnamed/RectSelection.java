package unnamed;

/**
   Data type to indicate the selection of a rectangular region.
*/
public class RectSelection extends Widget {

    /** The color used for painting. */
    public int color = 0xffffffff;

    /** Whether the line runs from the top left to the bottom right. */
    public boolean flipped = false;

    /** The start of this widget. */
    private Point startPoint;

    /** The end of this widget */
    private Point endPoint;

    /** Constructor. Takes two points to define a rectangle. */
    public RectSelection(Point start, Point end) {
        startPoint = start;
        endPoint = end;
    }

    /** Method to calculate the rectangle bounded by start and end points. */
    public Rect computeBounds() {
        Point min = new Point();
        Size size = new Size();
        if (startPoint.posX <= endPoint.posX) {
            min.posX = startPoint.posX;
            size.width = endPoint.posX - startPoint.posX + 1;
        } else {
            min.posX = endPoint.posX;
            size.width = startPoint.posX - endPoint.posX + 1;
        }
        if (startPoint.posY <= endPoint.posY) {
            min.posY = startPoint.posY;
            size.height = endPoint.posY - startPoint.posY + 1;
        } else {
            min.posY = endPoint.posY;
            size.height = startPoint.posY - endPoint.posY + 1;
        }

        if (((min.posX == startPoint.posX) &&
             (min.posY == startPoint.posY)) ||
            ((min.posX == endPoint.posX) &&
             (min.posY == endPoint.posY)))
            flipped = true;
        else
            flipped = false;
        return new Rect(min.posX, min.posY, size.width, size.height);
    }

    /** Set the color. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Paint the diagonal line across the bounds. */
    public void paint(Graphics2 g, Rect clip) {
        Rect oldClip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.clipRect(clip.x, clip.y, clip.width, clip.height);
        g.setColor(color);

        if (flipped) {
            g.drawLine(bounds.x, bounds.y,
                      bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
        } else {
            g.drawLine(bounds.x, bounds.y + bounds.height - 1,
                      bounds.x + bounds.width - 1, bounds.y);
        }
        g.clipRect(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
    }
}
