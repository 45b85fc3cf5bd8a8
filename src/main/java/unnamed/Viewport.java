/*
 * Maps data coordinates to screen coordinates so the focus point falls at the centre of the view
 * rectangle. Data values carry shift extra low bits, 8 by default, which toViewX and toViewY drop
 * before subtracting the focus and adding half the view size.
 */
package unnamed;

public class Viewport {
    private int shift;
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    private int focusX;
    private int focusY;
    private int cellSize;
    private int cellPadding;

    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;

    public Viewport() {
        
        // Defaults: padding 4, cell size 64, shift 8 and a 240 by 320 view at the origin.
        setCellPadding(4);
        setCellSize(64);
        setShift(8);
        setViewport(0, 0, 240, 320);
    }

    public final int toViewX(final int dataX) {
        // Example with shift 8 and width 240: dataX 12800 and focusX 2560 give 50 - 10 + 120 =
        // 160; the view's own x is not added.
        return (dataX>>shift) - (focusX>>shift) + (viewWidth>>1);
    }

    public final int toViewY(final int dataY) {
        return (dataY>>shift) - (focusY>>shift) + (viewHeight>>1);
    }



    public void setViewport(final int x, final int y, final int width, final int height) {
        this.viewX = x;
        this.viewY = y;
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setShift(final int shift) {
        this.shift = shift;
    }

    final public void setCellSize(final int cellSize) {
        this.cellSize = cellSize;
    }

    final public void setCellPadding(final int padding) {
        this.cellPadding = padding;
    }


}
