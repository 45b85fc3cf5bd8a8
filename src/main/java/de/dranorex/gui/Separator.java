package de.dranorex.gui;

import javax.microedition.lcdui.Graphics;

/**
 * A shape in a box of width x height: type 1 fills it (inset by padding on
 * the left and right) with the colour as a line; type 0 leaves it empty, a spacer.
 */
public class Separator extends Component {
    private final int type;
    private final int color;

    public Separator(int type, int width, int height, int padding, int color, int backgroundColor) {
        super(backgroundColor);
        this.type = type;
        this.color = color;
        this.padding = padding;
        setWidth(width);
        setHeight(height);
    }

    public void paint(ItemListScreen screen, Graphics g, int x, int y, boolean focused) {
        super.paint(screen, g, x, y, focused);
        if (type == 1 && color != -1) {
            g.setColor(color);
            g.fillRect(x + padding, y, getWidth() - 2 * padding, getHeight());
        }
    }
}
