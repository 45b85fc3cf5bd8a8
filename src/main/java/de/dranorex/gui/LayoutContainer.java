/*
 * Lays out a fixed number of child components in one horizontal row and routes key presses,
 * painting and actions to them. Children are added in slot order through addChild. Once the last
 * slot is filled, layoutChildren gives each child an x from its constraint and its neighbours,
 * centres it vertically, then aligns it by mode against the tallest child. handleKey first offers
 * a key to the focused child and only moves focusIndex between focusable children when the child
 * does not report the key handled. paint runs the layout again on every call, then paints each
 * child offset from the container's drawing origin.
 */
package de.dranorex.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LayoutContainer extends Component {
    private Component[] children;
    private int[] constraints;
    /**
     * Vertical rule per slot, 2 by default: 2 keeps the centring, 1 aligns the top with the
     * tallest child, and any other value aligns the bottom with it.
     */
    private int[] modes;
    /**
     * Number of slots filled by addChild; the next child goes into children[count].
     */
    private int count;
    private int focusIndex;
    /**
     * Set when the constructor gets height -1; getHeight then reports the lowest child bottom
     * instead of the stored height.
     */
    private boolean autoHeight;
    /**
     * Set when the constructor gets width -1; the width then follows the screen width, here and in
     * resize.
     */
    private boolean fullWidth;
    private boolean cyclic;
    private boolean locked = false;
    private int savedFocus;

    public boolean isCyclic() {
        return this.cyclic;
    }

    // The app's list rows call it; it leaves cyclic unset: a cyclic row counts as always in view
    // (ItemListScreen.isItemVisible), so the list would never scroll to it.
    public void setCyclic(boolean cyclic) {
    }

    /**
     * Returns 2 when the key was consumed, either by the focused child (bit 2 of its result) or by
     * a focus move, and 0 so the caller can handle it. Example: children [button, label, button],
     * focus on 2, LEFT not handled by the child: index 1 is skipped as not focusable, focus
     * becomes 0, and 2 is returned.
     */
    public int handleKey(int key) {
        // Forward to focused child
        int result = (children[focusIndex].isFocusable()
            ? children[focusIndex].handleKey(key) : 0);

        // If child handled key, return
        if ((result & 2) > 0) {
            return result;
        }

        // A cyclic container gives up vertical navigation: focus goes back to savedFocus and the
        // key is left to the caller.
        if ((this.cyclic) && (key == Canvas.UP || key == Canvas.DOWN)) {
            focusIndex = savedFocus;
            return 0;
        }

        if (key == Canvas.LEFT || key == Canvas.UP) {
            if (focusIndex <= 0) {
                return 0;
            }

            // When no focusable child lies before the focus, the loop ends and control falls
            // through to return 0.
            for (int i = focusIndex - 1; i >= 0; i--) {
                if (children[i].isFocusable()) {
                    focusIndex = i;

                    invalidate();
                    return 2;
                }
            }
        }

        if (key == Canvas.RIGHT || key == Canvas.DOWN) {
            // Already on the last slot, so there is nothing to move to.
            if (focusIndex >= children.length - 1) {
                return 0;
            }

            for (int i = focusIndex + 1; i < children.length; i++) {
                if (children[i].isFocusable()) {
                    focusIndex = i;

                    invalidate();
                    return 2;
                }
            }
        }

        return 0;
    }

    /**
     * Width or height of -1 switches to screen-width or content-height sizing; every slot starts
     * in mode 2, so vertical centring holds unless addChild with a mode changes it.
     */
    public LayoutContainer(int width, int height, int backgroundColor, int numChildren) {
        super(backgroundColor);

        autoHeight = height == -1;
        fullWidth = width == -1;

        children = new Component[numChildren];
        constraints = new int[numChildren];
        modes = new int[numChildren];

        for (int i = 0; i < numChildren; i++) {
            modes[i] = 2;
        }

        // With auto height the stored height stays 0, because getHeight computes it from the
        // children.
        super.setHeight(autoHeight ? 0 : height);
        super.setWidth(fullWidth ? ItemListScreen.screenWidth : width);

        setNavigable(true);
    }

    public LayoutContainer(int numChildren) {
        this(-1, -1, -1, numChildren);
    }

    /**
     * Slots are filled in order and the arrays are never grown, so at most numChildren calls fit.
     * Layout runs only when the last slot is filled, because layoutChildren reads the width of
     * every entry and earlier slots are still null.
     */
    public void addChild(Component child, int constraint) {
        children[count] = child;
        constraints[count++] = constraint;

        if (count == children.length) {
            layoutChildren(children, constraints, getInnerWidth(),
                getHeight() - 1, modes);
        }

        // The auto height is taken from the children's bottoms right after the layout has set
        // their y.
        if (autoHeight && count == children.length) {
            super.setHeight(getContentExtent());
        }

        // Focus moves to the new child only while the current one is not focusable, so it settles
        // on the first focusable child added. Example: adding a label and then a button moves
        // focusIndex from 0 to 1.
        if (!children[focusIndex].isFocusable() && child.isFocusable()) {
            focusIndex = count - 1;
        }

        if (child.isFocusable()) {
            setNavigable(true);
        }
    }

    /**
     * Same steps as the other addChild, and it also stores this slot's vertical mode.
     */
    public void addChild(Component child, int constraint, int mode) {
        children[count] = child;
        modes[count] = mode;
        constraints[count++] = constraint;

        if (count == children.length) {
            layoutChildren(children, constraints, getInnerWidth(),
                getHeight() - 1, modes);
        }

        if (autoHeight && count == children.length) {
            super.setHeight(getContentExtent());
        }

        if (!children[focusIndex].isFocusable() && child.isFocusable()) {
            focusIndex = count - 1;
        }

        if (child.isFocusable()) {
            setNavigable(true);
        }
    }

    /*
     * Places the children horizontally: constraint 1 follows the previous
     * child, 3 ends at the next child (or the width), 2 is centered between
     * both. Vertically they are centered, then aligned by mode. Children that
     * wait on each other (or have another constraint) follow the previous one.
     */
    public static void layoutChildren(Component[] children,
        int[] constraints, int width, int height, int[] modes) {
        // -1000 marks a child whose x is not known yet; neighbours read it as an unknown bound.
        int[] xPos = new int[children.length];

        for (int i = 0; i < xPos.length; i++) {
            xPos[i] = -1000;
        }

        boolean done = false;
        boolean stuck = false;

        // Each pass places the children whose needed bounds are known, and the loop ends after a
        // pass that finds every child placed. Example: width 100, widths 20, 30 and 10,
        // constraints 1, 2 and 3. Pass one sets x 0 for the first (left bound 0) and 100 - 10 = 90
        // for the last. Pass two centres the middle one at 20 + (90 - 0 - 30 - 20) / 2 = 40.
        while (!done) {
            done = true;
            boolean placed = false;

            for (int i = 0; i < xPos.length; i++) {
                // Bounds are read from xPos while it is being updated, so a child placed earlier
                // in the same pass already counts.
                int leftBound = (i > 0 ? xPos[i - 1] : 0);
                int leftWidth = (i > 0 ? children[i - 1].getWidth() : 0);
                int rightBound = (i < xPos.length - 1 ? (xPos[i + 1]) : width);

                if (xPos[i] == -1000) {
                    if ((constraints[i] == 1 || stuck) &&
                        (leftBound != -1000)) {
                        xPos[i] = leftBound + leftWidth;
                    }

                    if ((constraints[i] == 3) &&
                        (rightBound != -1000)) {
                        xPos[i] = rightBound - children[i].getWidth();
                    }

                    if ((constraints[i] == 2) &&
                        (leftBound != -1000) && (rightBound != -1000)) {
                        xPos[i] = ((leftBound + leftWidth) +
                            ((rightBound - leftBound -
                                children[i].getWidth() - leftWidth) / 2));
                    }

                    placed |= xPos[i] != -1000;
                    done = false;
                }
            }

            // If a pass placed nothing, the next pass lets every unplaced child with a known left
            // neighbour follow it, whatever its constraint.
            stuck = !placed;
        }

        for (int i = 0; i < xPos.length; i++) {
            children[i].setX(xPos[i]);
            // Half of the spare height centres the child; the mode pass below may move it.
            children[i].setY((height - children[i].getHeight()) / 2);
        }

        if (modes == null) {
            return;
        }

        // The first child of greatest height is the reference for every mode other than 2.
        int maxHeight = 0;
        Component tallest = null;

        for (int i = 0; i < children.length; i++) {
            if (children[i].getHeight() > maxHeight) {
                maxHeight = children[i].getHeight();
                tallest = children[i];
            }
        }

        for (int i = 0; i < children.length; i++) {
            children[i].getY();

            if (modes[i] == 1) {
                if (children.length > 1) {
                    // Mode 1 puts the child's top level with the tallest child's top; a lone child
                    // goes to y 0.
                    children[i].setY(tallest.getY());
                } else {
                    children[i].setY(0);
                }
            } else if (modes[i] != 2) {
                int childHeight = children[i].getHeight();
                int tallestHeight = tallest.getHeight();

                // Other modes align bottoms. Example: tallest at y 5 with height 20 and a child of
                // height 10 give y 5 + 10 = 15.
                children[i].setY(tallest.getY());
                children[i].setY(children[i].getY() +
                    (tallestHeight - childHeight));
            }
        }
    }

    // Width available inside the border
    protected int getInnerWidth() {
        // -1 means no border; otherwise one pixel is taken on each side.
        return getBorderColor() == -1 ? getWidth() : (getWidth() - 2);
    }

    /**
     * Lowest bottom edge (y plus height) among the children added so far. Null slots are skipped
     * so this works while slots are still being filled, and an empty container gives 0.
     */
    public int getContentExtent() {
        int result = 0;

        if (children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    result = Math.max(result,
                            children[i].getY() + children[i].getHeight());
                }
            }
        }

        return result;
    }

    public void paint(ItemListScreen canvas, Graphics g, int drawX,
        int drawY, boolean isFocused) {
        super.paint(canvas, g, drawX, drawY, isFocused);

        if (this.cyclic) {
            canvas.setFocusItem(this);
        }

        // Layout is redone on every paint, so x and y set on children from outside last only until
        // the next paint.
        layoutChildren(children, constraints, getInnerWidth(),
            getHeight() - 1, modes);

        // A first child that follows the left edge is shifted right by its own indent, unless it
        // is a ContentPanel.
        if (!(children[0] instanceof ContentPanel) &&
                (constraints[0] == 1)) {
            children[0].setX(children[0].getIndent());
        }

        for (int i = 0; i < children.length; i++) {
            // A child is drawn focused when it holds the focus and the container is both focusable
            // and focused, and also whenever a cyclic container's focus is on it.
            boolean childFocused = (isFocusable() & isFocused) && (i == focusIndex);
            childFocused = childFocused || (this.cyclic && (i == focusIndex));

            children[i].paint(canvas, g, drawX + children[i].getX(),
                drawY + children[i].getY(), childFocused);
        }
    }

    public void dispatch(Component source) {
        // The container's own action wins; without one, the focused child handles it with itself
        // as source.
        if (hasAction()) {
            super.dispatch(source);
        } else {
            children[focusIndex].dispatch(children[focusIndex]);
        }
    }

    public Component getChild(int index) {
        return children[index];
    }

    public void setFocusIndex(int focusIndex) {
        // Out-of-range indexes are ignored and leave the focus unchanged.
        if ((focusIndex >= 0) && (focusIndex < children.length)) {
            this.focusIndex = focusIndex;
            invalidate();
        }
    }

    public int getHeight() {
        return autoHeight ? getContentExtent() : super.getHeight();
    }

    public int getFocusIndex() {
        return this.focusIndex;
    }

    /**
     * Returns the capacity given to the constructor, not how many children were added.
     */
    public int getChildCount() {
        return children.length;
    }

    public Component getFocusedChild() {
        // A focus index outside the array yields null instead of an exception.
        try {
            return children[getFocusIndex()];
        } catch (Exception e) {
            return null;
        }
    }

    public void setHeight(int height) {
        super.setHeight(height);
    }

    public void resize(int oldDisplayWidth, int oldDisplayHeight,
        int newDisplayWidth, int newDisplayHeight) {
        // Children are resized first so that getContentExtent below sees their new sizes.
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].resize(oldDisplayWidth, oldDisplayHeight,
                    newDisplayWidth, newDisplayHeight);
            }
        }

        // Integer scaling: width 120 going from display width 240 to 320 gives 320 * 120 / 240 =
        // 160.
        int newWidth = (int) Math.floor((newDisplayWidth * getWidth()) /
                oldDisplayWidth);
        int newHeight = (int) Math.floor((newDisplayHeight * getHeight()) /
                oldDisplayHeight);

        setHeight(autoHeight ? getContentExtent() : newHeight);
        setWidth(fullWidth ? newDisplayWidth : newWidth);
    }
}
