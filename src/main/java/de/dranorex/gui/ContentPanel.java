package de.dranorex.gui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A labelled button: a framed box with its label and an optional drop shadow
 * (2 pixels down and right); FIRE sends it to its listener.
 */
public class ContentPanel extends Component {
    private String label;
    private final int textColor;
    private final int highlightColor;
    private int shadowColor;
    private int alignment = Graphics.HCENTER;

    public ContentPanel(String label, int textColor, int backgroundColor, int borderColor,
        int highlightColor, int shadowColor, Font font, int width) {
        super(backgroundColor, borderColor);
        this.label = label;
        this.textColor = textColor;
        this.highlightColor = highlightColor;
        this.shadowColor = shadowColor;
        this.font = font;
        setWidth(width);
        setNavigable(true);
    }

    public ContentPanel(String label, int textColor, int backgroundColor, int borderColor,
        int highlightColor, int shadowColor, Font font, int width, int id) {
        this(label, textColor, backgroundColor, borderColor, highlightColor, shadowColor, font, width);
        setId(id);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Horizontal Graphics anchor of the label: LEFT, HCENTER or RIGHT. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getHeight() {
        return Math.max(font.getHeight() + 2 * padding + 6, super.getHeight());
    }

    public void paint(ItemListScreen screen, Graphics g, int x, int y, boolean focused) {
        int w = getWidth();
        int h = getHeight();
        if (shadowColor != -1) {
            g.setColor(shadowColor);
            g.fillRect(x + 2, y + 2, w, h);
        }
        super.paint(screen, g, x, y, focused);
        int tx = alignment == Graphics.LEFT ? x + padding + 3
            : alignment == Graphics.RIGHT ? x + w - padding - 3 : x + w / 2;
        g.setFont(font);
        g.setColor(focused ? highlightColor : textColor);
        g.drawString(label, tx, y + (h - font.getHeight()) / 2, alignment | Graphics.TOP);
    }
}
