package de.dranorex.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical container: stacks its children inside its padding, separated by
 * its spacing. A height of -1 fits the children; its gradient is its normal
 * background, the selected colours are used while it is focused.
 */
public class Group extends Component {
    private Vector children = new Vector();
    private int[] selectedColors;

    public Group(int width, int height, int backgroundColor) {
        super(backgroundColor);
        setWidth(width);
        super.setHeight(height);
        fixedHeight = height != -1;
        style = 5;
    }

    public void add(Component child) {
        children.addElement(child);
        invalidate();
    }

    /** Gives the group a fixed size (true) or lets it fit its children again. */
    public void setExpanded(boolean expanded, int width, int height) {
        fixedHeight = expanded;
        if (expanded) {
            setWidth(width);
            super.setHeight(height);
        }
    }

    public void setSelectedColors(int from, int to, int alpha) {
        selectedColors = new int[] { from, to, alpha };
    }

    public void setHeight(int height) {
        fixedHeight = true;
        super.setHeight(height);
    }

    public int getHeight() {
        if (fixedHeight) {
            return super.getHeight();
        }
        int h = 2 * padding;
        for (int i = 0; i < children.size(); i++) {
            h += ((Component) children.elementAt(i)).getHeight() + (i > 0 ? spacing : 0);
        }
        super.setHeight(h);
        return super.getHeight();
    }

    public void paint(ItemListScreen screen, Graphics g, int x, int y, boolean focused) {
        paintContent(screen, g, x, y, focused);
    }

    /** Paints the background and the children; subclasses that place themselves override this. */
    public void paintContent(ItemListScreen screen, Graphics g, int x, int y, boolean focused) {
        int[] normal = colors;
        if (focused && selectedColors != null) {
            colors = selectedColors;
        }
        super.paint(screen, g, x, y, focused);
        colors = normal;
        int cy = y + padding;
        for (int i = 0; i < children.size(); i++) {
            Component child = (Component) children.elementAt(i);
            child.draw(screen, g, x + padding, cy, focused);
            cy += child.getHeight() + spacing;
        }
    }

    public void resize(int oldDisplayWidth, int oldDisplayHeight,
        int newDisplayWidth, int newDisplayHeight) {
        for (int i = 0; i < children.size(); i++) {
            ((Component) children.elementAt(i)).resize(oldDisplayWidth,
                oldDisplayHeight, newDisplayWidth, newDisplayHeight);
        }
        super.resize(oldDisplayWidth, oldDisplayHeight, newDisplayWidth, newDisplayHeight);
    }
}
