package de.dranorex.gui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A check box with its label. FIRE sends it to its listener, which sets the
 * new state; the mark is drawn in the first font, the label in the second.
 */
public class CheckBox extends Component {
    private final String label;
    private final int textColor;
    private final Font markFont;
    private boolean checked;

    public CheckBox(String label, int textColor, int backgroundColor, Font markFont,
        Font labelFont, int width) {
        super(backgroundColor);
        this.label = label;
        this.textColor = textColor;
        this.markFont = markFont;
        this.font = labelFont;
        setWidth(width);
        setHeight(Math.max(labelFont.getHeight(), markFont.getHeight()) + 4);
        setNavigable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void paint(ItemListScreen screen, Graphics g, int x, int y, boolean focused) {
        super.paint(screen, g, x, y, focused);
        int box = markFont.getHeight();
        int by = y + (getHeight() - box) / 2;
        g.setColor(0xFFFFFF);
        g.fillRect(x + 2, by, box, box);
        g.setColor(textColor);
        g.drawRect(x + 2, by, box - 1, box - 1);
        if (checked) {
            g.setFont(markFont);
            g.drawChar('x', x + 2 + box / 2, by, Graphics.HCENTER | Graphics.TOP);
        }
        g.setFont(font);
        g.drawString(label, x + box + 6, y + (getHeight() - font.getHeight()) / 2,
            Graphics.LEFT | Graphics.TOP);
    }
}
