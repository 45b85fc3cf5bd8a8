package unnamed;

import java.util.Vector;

/**
   Draws and manages a collection of texts and images.
*/
public class TextArea {

    /**
       The default font, created by the constructor.

       @see #setFont
    */
    public TextFont font;

    /** The font currently in use; the default font until one is set. */
    private TextFont activeFont;

    /** The outline color. Only used in paint. */
    private int outlineColor = 0xffffff;

    /** The foreground color. */
    private int textColor = 0x000000;

    /** The outline flags: 1 a shadow, 2 an outline (see drawStyledText). */
    private int outlineStyle;

    /** The width and height of this text area. */
    private int width, height;

    /** The original offsets. */
    private int offsetX, offsetY;

    /** The four limits of the text area after the offset is applied. */
    private int top, bottom, left, right;

    /** The current absolute anchor point. */
    private int anchorX, anchorY;

    /** Whether appended items use up the free space. */
    private boolean wrapping = true;

    /** Our items being drawn. */
    private Vector items;

    /** List of overlay images. */
    private Vector overlays = new Vector(1);

    /**
       Create a new text area with unbounded size.
    */
    public TextArea() {
        this(-1, -1);
    }

    /**
       Create a new text area with the given size.
    */
    public TextArea(int width, int height) {
        items = new Vector(1);
        setSize(width, height);
        recalculateBounds();
        font = ServiceLocator2.getInstance().createFont().deriveFont(2, 1024, TextUtil.pickFontSize(12));
        activeFont = font;
    }

    /**
       Return the total width.

       @return width or <code>-1</code> if unbounded
    */
    public int getWidth() {
        return width;
    }

    /**
       Return the total height.

       @return height or <code>-1</code> if unbounded
    */
    public int getHeight() {
        return height;
    }

    /**
       Set the font to use for subsequently appended text.
    */
    public void setFont(TextFont font) {
        activeFont = font;
    }

    /**
       Set the outline color for subsequent text.
    */
    public void setOutlineColor(int color) {
        outlineColor = color & 0xffffff;
    }

    /**
       Set the foreground color for subsequent text.
    */
    public void setTextColor(int color) {
        textColor = color & 0xffffff;
    }

    /**
       Set the outline style for subsequent text.
    */
    public void setOutlineStyle(int outlineStyle) {
        this.outlineStyle = outlineStyle;
    }

    /**
       Set the width and height.
    */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
       Set the offset and update the absolute positions mentioned
       above.

       @see #offsetX
       @see #left
    */
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        recalculateBounds();
    }

    /**
       Set the offset and update the absolute positions mentioned
       above.

       @see #offsetY
       @see #top
    */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        recalculateBounds();
    }

    /**
       Render this text area to a bitmap and return it.
    */
    public ImageBuffer renderBitmap() {
        ImageBuffer image = ServiceLocator2.getInstance().getImage().createBlank(width, height);
        this.paint(image.getGraphics(), 0, 0);
        return ServiceLocator2.getInstance().getImage().copyOf(image);
    }

    /**
       Recalculate top, bottom, left, and right.
    */
    public void recalculateBounds() {
        top = offsetY;
        bottom = height - offsetY - 1;
        left = offsetX;
        right = width - offsetX - 1;
    }

    /**
       Paint the text.
    */
    public void paint(Graphics2 g, int anchorX, int anchorY) {

        TextAreaItem item;

        for (int i = 0; i < items.size(); i++) {
            item = (TextAreaItem)items.elementAt(i);
            if (TextAreaItem.getImage(item) != null) {
            g.drawImage(TextAreaItem.getImage(item), anchorX + TextAreaItem.getPosX(item), anchorY + TextAreaItem.getPosY(item), TextAreaItem.getAlign(item));
            }
            if (TextAreaItem.getText(item) != null) {
            drawStyledText(g, TextAreaItem.getText(item), anchorX + TextAreaItem.getPosX(item), anchorY + TextAreaItem.getPosY(item), TextAreaItem.getAlign(item), TextAreaItem.getFont(item), TextAreaItem.getFontColor(item), TextAreaItem.getOutlineColor(item), TextAreaItem.getFlags(item));
            }
        }
    }

    /**
       Set whether appended items use up the free space.
    */
    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
    }

    /**
       Add a text for drawing at the next free vertical anchor point
       with the associated horizontal margin. The text will be wrapped
       inside the text component bounds given at the constuctor,
       resulting in one or more items of type TextAreaItem.
    */
    public void appendText(String text, int align) {
        appendTextAligned(text, align, 0);
    }

    /**
       Add a text for drawing at the next free vertical anchor point
       with the associated horizontal margin. The text will be wrapped
       inside the text component bounds given at the constuctor,
       resulting in one or more items of type TextAreaItem.
    */
    public void appendTextAligned(String text, int align, int maxLines) {
        if (width == -1) {
            /*
              We've been unbounded, set the width to the exact size
              nescessary to hold the text.
            */
            width = activeFont.stringWidth(text);
            recalculateBounds();
        }
        String[] wrapped = TextUtil.wrapText(text, (right - left + 1), activeFont, maxLines);
        /*
          Line height; each wrapped line advances by a full line.
        */
        int currentHeight = activeFont.getLineHeight();

        if (wrapping) {
            for (int i=0; i < wrapped.length; i++) {
                items.addElement(new TextAreaItem(this, wrapped[i], activeFont, textColor, outlineColor, outlineStyle, getHorizontalPos(align), allocateVertical(align, currentHeight), align));
            }
        } else {
            for (int i=0; i < wrapped.length; i++) {
                items.addElement(new TextAreaItem(this, wrapped[i], activeFont, textColor, outlineColor, outlineStyle, getHorizontalPos(align), getVerticalPos(align) + i * currentHeight, align));
            }
        }
    }

    /**
       Add an image for drawing to the next free vertical anchor point
       with the associated horizontal anchor point and alignment.
    */
    public void appendImage(ImageBuffer image, int align) {
        items.addElement(new TextAreaItem(this, image, allocateHorizontal(align, image.getWidth()), getVerticalPos(align), align));
    }

    /**
       Add an image as overlay. The image will be placed at the top
       left corner.
    */
    public void addOverlay(ImageBuffer image) {
        overlays.addElement(image);
        addAnchoredImage(image, 144);
    }

    /**
       Add an image anchored to the given alignment at the given
       position of our current bounds.
    */
    public void addAnchoredImage(ImageBuffer image, int anchor) {
        int x = 0, y = 0;
        if ((anchor & 0x20) != 0) {
            x = width - 1;
        } else if ((anchor & 8) != 0) {
            x = width >> 1;
        }
        if ((anchor & 2) != 0) {
            y = height - 1;
        } else if ((anchor & 0x100) != 0) {
            y = height >> 1;
        }
        items.addElement(new TextAreaItem(this, image, x, y, anchor));
    }

    /**
       Return the center between free space, left, or right.
    */
    public int getHorizontalPos(int align) {
        return allocateHorizontal(align, 0);
    }

    /**
       Return the center between free space, left, or right, reducing
       the free space if appropriate.
    */
    public int allocateHorizontal(int align, int width) {

        int pos = left + ((right - left) >> 1);
        if ((align & 0x10) != 0) {
            pos = left;
            if (wrapping) left += width;
        } else if ((align & 0x20) != 0) {
            pos = right;
            if (wrapping) right -= width;
        }
        return pos;
    }

    /**
       Return the center between free space, top, or bottom.
    */
    public int getVerticalPos(int align) {
        return allocateVertical(align, 0);
    }

    /**
       Return the center between free space, top, or bottom, reducing
       the free space if appropriate.
    */
    public int allocateVertical(int align, int height) {

        int pos = top + ((bottom - top) >> 1);
        if ((align & 0x80) != 0) {
            pos = top;
            if (wrapping) top += height;
        } else if ((align & 2) != 0) {
            pos = bottom;
            if (wrapping) bottom -= height;
        }
        return pos;
    }


    /**
       Draw a text, with flag 1 adding a shadow to the lower right and
       flag 2 an outline all around, both in the outline color.
    */
    private final static void drawStyledText(Graphics2 g, String text, int x, int y, int align, TextFont font, int fontColor, int outlineColor, int outlineStyle) {
        g.setFont(font);
        g.setColor(outlineColor);
        /* If shadow, draw line below */
        if ((outlineStyle & 1) != 0) {
            g.drawString(text, x+1, y, align);
            g.drawString(text, x+1, y + 1, align);
            g.drawString(text, x, y + 1, align);
        }
        if ((outlineStyle & 2) != 0) {
            g.drawString(text, x-1, y-1, align);
            g.drawString(text, x, y-1, align);
            g.drawString(text, x + 1, y - 1, align);
            g.drawString(text, x - 1, y, align);
            g.drawString(text, x + 1, y, align);
            g.drawString(text, x - 1, y + 1, align);
            g.drawString(text, x, y + 1, align);
            g.drawString(text, x + 1, y + 1, align);
        }
        g.setColor(fontColor);
        g.drawString(text, x, y, align);
    }

    /**
       Returns the x-coordinate of anchor point of this TextArea.
    */
    public static int getAnchorX(TextArea object) {
        return object.anchorX;
    }

    /**
       Returns the y-coordinate of anchor point of this TextArea.
    */
    public static int getAnchorY(TextArea object) {
        return object.anchorY;
    }


}
