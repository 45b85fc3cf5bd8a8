package unnamed;

/**
   An item to be drawn.
*/
public class TextAreaItem {

    /** The bitmap to display, or <code>null</code>. */
    private ImageBuffer image;

    /** The text to display, or <code>null</code>. */
    private String text;

    /** The anchor point of the item. */
    private int posX, posY;

    /** Alignment of the item to the anchor point. */
    private int align;

    /** Outline flags. */
    private int flags;

    /** Font color. */
    private int fontColor;

    /** Font outline color. */
    private int outlineColor;

    /** Font used to render the text. */
    private TextFont font;

    private final TextArea owner;

    /** Creates an image item. */
    TextAreaItem(TextArea owner, ImageBuffer image,
               int x, int y, int align) {
        this.owner = owner;
        this.image = image;
        posX = x + TextArea.getAnchorX(owner);
        posY = y + TextArea.getAnchorY(owner);
        this.align = align;
    }

    /** Creates a text item. */
    TextAreaItem(TextArea owner, String message, TextFont font,
               int fontColor, int outlineColor, int flags,
               int x, int y, int align) {
        this.owner = owner;
        text = message;
        posX = x + TextArea.getAnchorX(owner);
        posY = y + TextArea.getAnchorY(owner);
        this.align = align;

        this.fontColor = fontColor;
        this.outlineColor = outlineColor;
        this.flags = flags;
        this.font = font;
    }

    /**
       Returns the image of the item.
    */
    public static ImageBuffer getImage(TextAreaItem object) {
        return object.image;
    }

    /**
       Returns the x-coordinate of the item.
    */
    public static int getPosX(TextAreaItem object) {
        return object.posX;
    }

    /**
       Returns the y-coordinate of the item.
    */
    public static int getPosY(TextAreaItem object) {
        return object.posY;
    }

    /**
       Returns the align of the item.
    */
    public static int getAlign(TextAreaItem object) {
        return object.align;
    }

    /**
       Returns the text of the item.
    */
    public static String getText(TextAreaItem object) {
        return object.text;
    }

    /**
       Returns the font of the item.
    */
    public static TextFont getFont(TextAreaItem object) {
        return object.font;
    }

    /**
       Returns the fontColor of the item.
    */
    public static int getFontColor(TextAreaItem object) {
        return object.fontColor;
    }

    /**
       Returns the outlineColor of the item.
    */
    public static int getOutlineColor(TextAreaItem object) {
        return object.outlineColor;
    }

    /**
       Returns the flags of the item.
    */
    public static int getFlags(TextAreaItem object) {
        return object.flags;
    }

}
