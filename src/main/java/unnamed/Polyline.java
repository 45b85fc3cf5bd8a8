package unnamed;

import java.util.Vector;

/** An open or closed line through points of a dialog page (the "polyline" element). */
public class Polyline extends Widget {
    private final Vector points;
    private final boolean closed;
    private int color;
    /** The points' offsets from the top left of the bounds, scaled with the page. */
    private int[] xs;
    private int[] ys;

    public Polyline(Vector points, boolean closed) {
        this.points = points;
        this.closed = closed;
    }

    /** The colour of the line. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Takes the bounding box of the points, in the coordinates of the viewport, as bounds. */
    public void fitBounds(Rect viewport) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < points.size(); i++) {
            Point p = (Point) points.elementAt(i);
            left = Math.min(left, p.posX);
            top = Math.min(top, p.posY);
            right = Math.max(right, p.posX);
            bottom = Math.max(bottom, p.posY);
        }
        xs = new int[points.size()];
        ys = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            xs[i] = ((Point) points.elementAt(i)).posX - left;
            ys[i] = ((Point) points.elementAt(i)).posY - top;
        }
        setBounds(new Rect(left - viewport.x, top - viewport.y, right - left + 1, bottom - top + 1));
    }

    public void scale(double sx, double sy) {
        super.scale(sx, sy);
        for (int i = 0; i < xs.length; i++) {
            xs[i] = (int) (xs[i] * sx);
            ys[i] = (int) (ys[i] * sy);
        }
    }

    public void paint(Graphics2 g, Rect clip) {
        Rect oldClip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.clipRect(clip.x, clip.y, clip.width, clip.height);
        g.setColor(color);
        int n = closed ? xs.length : xs.length - 1;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % xs.length;
            g.drawLine(bounds.x + xs[i], bounds.y + ys[i], bounds.x + xs[j], bounds.y + ys[j]);
        }
        g.clipRect(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
    }
}
