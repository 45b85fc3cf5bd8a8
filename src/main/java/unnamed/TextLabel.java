package unnamed;

/**
 * One line of text on a dialog page (the "text" element). Its bounds take the size of the text in its font;
 * "middle" and "end" anchors are applied when the page is scaled (DialogContext, LayoutGroup).
 */
public class TextLabel extends Widget {
    private String text = "";
    private TextFont font;
    private int color;
    private String anchor = "start";
    private int padding;
    private boolean centerVertically;
    private int alignment;

    public void setText(String text) {
        this.text = text;
        bounds.width = font.stringWidth(text) + 2 * padding;
        bounds.height = font.getLineHeight() + 2 * padding;
    }

    public void setFont(TextFont font) {
        this.font = font;
    }

    public TextFont getFont() {
        return font;
    }

    /** The colour of the text. */
    public void setTextColor(int color) {
        this.color = color;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setCenterVertically(boolean centerVertically) {
        this.centerVertically = centerVertically;
    }

    /** Only 0, left aligned, is used. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void paint(Graphics2 g, Rect clip) {
        Rect oldClip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.clipRect(clip.x, clip.y, clip.width, clip.height);
        g.setFont(font);
        g.setColor(color);
        int y = bounds.y + padding;
        if (centerVertically) {
            y = bounds.y + (bounds.height - font.getLineHeight()) / 2;
        }
        g.drawString(text, bounds.x + padding, y, 144);
        g.clipRect(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
    }
}
