package de.dranorex.gui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import de.dranorex.event.CommandListener;
import de.dranorex.misc.GraphicsUtil;

/**
 * Base of every widget: a box that a container places and paints, with its
 * colours, focus state and the command it sends to its listener on FIRE.
 * Key handlers return bit flags: 1 = flash the item, 2 = key consumed.
 * Colours are 0xRRGGBB, -1 means none.
 */
public class Component {
    private int x;
    private int y;
    private int width;
    private int height;
    private int minHeight;
    private int offsetX;
    private int offsetY;
    private int indent;
    private int id;
    private Object data;
    private String name;
    private boolean focusable;
    private boolean selectable;
    private boolean focused;
    private boolean visible = true;
    protected boolean fixedHeight;
    private int backgroundColor;
    private int borderColor;
    private int focusBorderColor = -1;
    private int borderWidth = 1;
    // gradient {from, to, alpha} drawn while focused (or always with style bit 4)
    protected int[] colors;
    // style bits: 1 = draw the frame, 4 = draw the gradient also when not focused
    protected int style = 1;
    protected int padding;
    protected int spacing;
    protected Font font = Font.getDefaultFont();
    private CommandListener listener;
    // the screen this component was last painted on; repaint requests go there
    private ItemListScreen shownOn;

    public Component(int backgroundColor) {
        this(backgroundColor, -1);
    }

    public Component(int backgroundColor, int borderColor) {
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
    }

    /** Places the component at the given screen position and paints it there. */
    public void draw(ItemListScreen screen, Graphics g, int x, int y, boolean focused) {
        this.y = y;
        paint(screen, g, x, y, focused);
    }

    /** Paints background, gradient and frame; subclasses paint their content on top. */
    public void paint(ItemListScreen screen, Graphics g, int x, int y, boolean focused) {
        this.shownOn = screen;
        this.x = x;
        int w = getWidth();
        int h = getHeight();
        if (backgroundColor != -1) {
            g.setColor(backgroundColor);
            g.fillRect(x, y, w, h);
        }
        if (colors != null && (focused || (style & 4) != 0)) {
            GraphicsUtil.fillPanel(g, x, y, w, h, 0, colors[0], colors[1], colors[1], colors[2]);
        }
        int frame = (focused && focusBorderColor != -1) ? focusBorderColor : borderColor;
        if ((style & 1) != 0 && frame != -1) {
            g.setColor(frame);
            for (int i = 0; i < borderWidth; i++) {
                g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
            }
        }
    }

    /** Asks the screen this component is shown on to repaint. */
    public void invalidate() {
        if (shownOn != null) {
            shownOn.requestRepaint();
        }
    }

    /** Handles a game action; returns the bit flags (1 = flash, 2 = consumed). */
    public int handleKey(int gameAction) {
        return 0;
    }

    /** Sends the command of this component to its listener. */
    public void dispatch(Component source) {
        if (listener != null) {
            listener.onCommand(source);
        }
    }

    public boolean hasAction() {
        return listener != null;
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /** Makes the component reachable by navigation (selectable) and able to take focus. */
    public void setNavigable(boolean navigable) {
        selectable = navigable;
        focusable = navigable;
    }

    /** Follows a change of the display size: the width scales with it. */
    public void resize(int oldDisplayWidth, int oldDisplayHeight,
        int newDisplayWidth, int newDisplayHeight) {
        setBounds(x, y, width * newDisplayWidth / oldDisplayWidth, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** True if the component's box lies inside the given rectangle. */
    public boolean isInside(int x, int y, int width, int height) {
        return this.x >= x && this.y >= y && this.x + getWidth() <= x + width
            && this.y + getHeight() <= y + height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height < minHeight ? minHeight : height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public boolean isFixedHeight() {
        return fixedHeight;
    }

    /** Left margin of the item in its list. */
    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /** Gap above the item in its list. */
    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Left inset of the content. */
    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Invisible items are left out of navigation and stay pinned above the
     * scrolled body of their screen (headers, tab bars).
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /** Colour of the frame (lines, borders). */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /** Colour of the frame while focused. */
    public void setFocusBorderColor(int focusBorderColor) {
        this.focusBorderColor = focusBorderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /** Gradient from one colour to another, alpha 0-255, drawn while focused. */
    public void setColors(int from, int to, int alpha) {
        colors = new int[] { from, to, alpha };
    }
}
