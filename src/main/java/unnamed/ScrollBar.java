/*
 * A vertical scroll bar drawn as a filled, bordered track with an optional bevelled thumb. Callers
 * set the thumb length and then the position, and the position is clamped using the thumb length.
 */
package unnamed;

public class ScrollBar extends Widget {
    private int scrollPosition;
    private int thumbLength = 0;

    public ScrollBar() {
    }

    /**
     * A thumb length of -1 means no thumb is drawn, only the track.
     */
    public void paint(Graphics2 g, Rect clip) {
        final int shadowX = 0;

        g.setColor(0xFFC9D2D9);
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        g.setColor(0xFF87898B);
        g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        
        if(thumbLength != -1) {
        	g.setColor(0xFFA3A9AD);
            // Light lines form the thumb's top and left edges and dark lines its bottom and right,
            // around a body that starts 3 pixels below scrollPosition and is thumbLength - 8 tall.
            g.drawLine(bounds.x + shadowX + 1, bounds.y + scrollPosition + 2,
            		bounds.x - shadowX + bounds.width, bounds.y + scrollPosition + 2);
            g.drawLine(bounds.x + shadowX, bounds.y + scrollPosition + 3,
            		bounds.x + shadowX, bounds.y + scrollPosition + 2 + thumbLength - 8);
            g.setColor(0xFF5E666C);
            g.drawLine(bounds.x + shadowX + 1, bounds.y + scrollPosition + 3 + thumbLength - 8,
            		bounds.x - shadowX + bounds.width, bounds.y + scrollPosition + 3 + thumbLength - 8);
            g.drawLine(bounds.x - shadowX + bounds.width + 1, bounds.y + scrollPosition + 3,
            		bounds.x - shadowX + bounds.width + 1, bounds.y + scrollPosition + 2 + thumbLength - 8);
            g.setColor(0xFF7C848A);
            g.fillRect(bounds.x + shadowX + 1, bounds.y + scrollPosition + 3,
            		bounds.width - shadowX - 2, thumbLength - 8);
        }     
    }

    public void setScrollPosition(int y) {
        this.scrollPosition = y;
        // Clamps the position into 0..height - thumbLength, with the max applied last so a thumb
        // longer than the track gives 0. For example, height 100, thumb 30 and y 90 give 70.
        this.scrollPosition = Math.min(this.scrollPosition, bounds.height - thumbLength);
        this.scrollPosition = Math.max(this.scrollPosition, 0);
    }

    public void setThumbLength(int length) {
        this.thumbLength = length;
        // Lengths below 15 are raised to 15, so 10 or -5 both become 15. The -1 "no thumb" marker
        // is kept as it is.
        if (this.thumbLength < 15 && length != -1) {
            this.thumbLength = 15;
        }
    }
}
