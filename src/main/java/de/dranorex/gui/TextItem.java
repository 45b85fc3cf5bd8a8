/*
 * Shows text in one or more wrapped lines, with optional masking, underline, highlighting and a
 * text cursor. Text given to setText or to the String constructors with a width is split by
 * wrapText into lines that fit a pixel width, and setLines then resizes the item from those lines.
 * getText joins the lines back together, and resize and setNavigable wrap that text again. paint
 * centres the lines vertically, places each one by alignment and calls drawText. drawText skips
 * lines outside the screen and draws stars instead of text when the mask flag is set.
 */
package de.dranorex.gui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import de.dranorex.misc.Tokenizer;
import de.ixmevo.BaseScreen;
import de.ixmevo.misc.AppState;

public class TextItem extends Component {
    public static int defaultFlag = Graphics.HCENTER;
    public static int defaultState = 0;
    private int offset = 0;
    private boolean hidden = false;
    private StringBuffer inputBuffer = new StringBuffer();
    private boolean showCursor = false;
    private boolean underlined = false;
    private boolean selectable = false;
    private static int defaultColor = 0;
    private static int defaultWidth = -1;
    /**
     * Built once when the class loads, from the AppState.fontSize value at that moment.
     */
    public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, AppState.fontSize);
    /**
     * Current lines: paint draws them, getText concatenates them, and every constructor sets them.
     */
    private String[] lines;
    private int textColor;
    public int highlightColor;
    private boolean singleLine = false;
    private Font font = defaultFont;
    /**
     * 1 left with a 2-pixel margin, 2 centred, 3 right-aligned, as paint reads it.
     */
    private int alignment = 1;
    /**
     * While true, setLines fits the width to the widest line and setText wraps at the screen
     * width; setWidth clears it.
     */
    private boolean autoSize = true;
    private int lineLimit = -1;
    /**
     * -1 means no limit; setText and setSingleText ignore longer text.
     */
    private int maxLength = -1;
    private boolean highlighted = false;
    public boolean inverted = false;
    public boolean enabled = false;
    private boolean alwaysCursor = false;
    public boolean truncateFirst;
    private int flags = 0;
    private int delay = 150;
    ItemListScreen owner;

    public void setLineLimit(int lineLimit) {
        this.lineLimit = lineLimit;
    }

    public int getLineCount() {
        return lines.length;
    }

    /**
     * Returns no lines when maxWidth is under 10, and the text unchanged as one line when it fits
     * and holds no newline. Example at 6 pixels per character and maxWidth 50: "hello world" is 66
     * wide. "hello " (36) starts the first line, "hello world" (66) does not fit, so "hello " is
     * emitted and "world" starts the next line, which is flushed once no token is left.
     */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        // Width too small to wrap
        if (maxWidth < 10) {
            return new String[0];
        }
        // Text can be fitted on the screen in one row:
        // -> return text
        else if ((font.stringWidth(text) < maxWidth) &&
                (text.indexOf('\n') == -1)) {
            String[] result = new String[1];

            result[0] = text;

            return result;
        }

        // Remembered so a trailing space of the input can be put back on the last line at the end.
        boolean preserveSpace = text.endsWith(" ");
        Tokenizer tokenizer = new Tokenizer(text, " ");
        StringBuffer currentBuffer = new StringBuffer();
        Vector lines = new Vector();
        int spins = 0;
        String pendingWord = null;

        /*
         * The number of loop passes is limited to 10000 so that unexpected
         * input cannot make the loop run forever.
         */
        while (++spins <= 10000) {
            // Read a new token (word) from the tokenizer
            String word = null;

            // If it exists, read the stored token from the previous pass
            if (pendingWord == null) {
                if (tokenizer.hasMoreTokens()) {
                    word = tokenizer.nextToken();

                    // Each token but the last gets the delimiter appended back, so lines keep
                    // their inner spaces and a trailing space can hang past maxWidth.
                    if (tokenizer.hasMoreTokens()) {
                        word = word + tokenizer.delimiter;
                    }
                }
            } else {
                // Read the stored token and reset it in order to not read it
                // twice
                word = pendingWord;
                pendingWord = null;
            }

            // Does the token start with a new-line character?
            if ((word != null) && word.startsWith("\n")) {
                // Terminate the current line
                lines.addElement(currentBuffer.toString());
                currentBuffer.setLength(0);

                // Removing the new-line character...
                if (word.length() > 1) {
                    currentBuffer.append(word.substring(1));
                }
            } else {
                String current = currentBuffer.toString();
                int spaceWidth = 0;

                // Allow for a trailing space of the current word (token)
                if ((word != null) && word.endsWith(" ")) {
                    // Add space to decide if the word can still be fitted in
                    // the line or not
                    spaceWidth = font.stringWidth(" ");
                }

                // Add the word to the current line and check length of the
                // completed line
                if ((word != null) &&
                        (font.stringWidth(current + word) < (maxWidth + spaceWidth))) {
                    currentBuffer.append(word);
                } else {
                    // Line width exceeded maxWidth?
                    if (font.stringWidth(current) > (maxWidth + spaceWidth)) {
                        // Forcefully cut the line (because no break can be
                        // made where words end)
                        int charactersCut = 0;
                        int i = current.length();

                        // Tries ever shorter prefixes until one is narrower than maxWidth. Example
                        // at 6 pixels per character and maxWidth 50: a 10-character word (60)
                        // gives its 8-character prefix (48) as a line, and its last 2 characters
                        // stay in the buffer.
                        while (i > 0) {
                            String linepart = current.substring(0, i);

                            if (font.stringWidth(linepart) < maxWidth) {
                                lines.addElement(linepart);

                                // make sure that rest of the word
                                // (that has been cut) is not lost
                                currentBuffer.setLength(0);
                                currentBuffer.append(current.substring(i));

                                // Keep the pending word for the next pass
                                pendingWord = word;

                                charactersCut++;

                                break;
                            }

                            i--;
                        }

                        // If not even one character fits, wrapping stops and the lines found so
                        // far are returned.
                        if (charactersCut > 0) {
                            continue;
                        } else {
                            break;
                        }
                    } else {
                        // Trim the line and check if it is empty.
                        // If not, add it to the line collection
                        if (!current.trim().equals("")) {
                            lines.addElement(current);
                        }

                        currentBuffer.setLength(0);

                        // No token was left, so the line just flushed was the last one.
                        if (word == null) {
                            break;
                        } else {
                            currentBuffer.append(word);
                        }
                    }
                }
            }
        }

        String[] result = new String[lines.size()];

        lines.copyInto(result);

        if (preserveSpace) {
            StringBuffer strb = new StringBuffer();
            int last = result.length - 1;
            result[last] = strb.append(result[last]).append(" ").toString();
        }

        return result;
    }

    public TextItem(String text) {
        this(text, defaultColor, defaultWidth, defaultFont);
    }

    /**
     * Sizes the item from the new lines unless isFixedHeight: two pixels plus one font height per
     * line, or one font height when singleLine.
     */
    public void setLines(String[] lineArray) {
        int previousLines = lines.length;

        lines = lineArray;

        if (autoSize && (autoSize)) {
            super.setWidth(computeMaxWidth());
        }

        if (!isFixedHeight()) {
            if (!singleLine) {
                setHeight((font.getHeight() * lines.length) + 2);
            } else {
                setHeight(font.getHeight() + 2);
            }
        }

        if (previousLines == lines.length) {
            invalidate();
        } else {
            // We have computed a new height and need to refit the controls
            invalidate();
        }
    }

    /**
     * Wraps at the screen width while autoSize holds, otherwise at the current width; text over
     * maxLength is dropped and the old lines stay.
     */
    public void setText(String newText) {
        if (newText == null) {
            newText = "";
        }

        if ((maxLength != -1) && (newText.length() > maxLength)) {
            return;
        }

        int swidth = autoSize ? ItemListScreen.screenWidth : getWidth();

        setLines(wrapText(newText, font, swidth));
    }

    /**
     * Replaces the lines with one unwrapped line without resizing or invalidating; null leaves the
     * text as it was.
     */
    public void assignText(String newText) {
        if (newText == null) {
            return;
        }

        String[] newLines = new String[1];

        newLines[0] = newText;

        lines = newLines;
    }

    /**
     * Keeps the text as one line but, unlike assignText, resizes through setLines.
     */
    public void setSingleText(String newText) {
        if (newText == null) {
            return;
        }

        if ((maxLength != -1) &&
                (newText.length() > maxLength)) {
            return;
        }

        String[] newLines = new String[1];

        newLines[0] = newText;

        setLines(newLines);
    }

    /**
     * Takes the lines as given, without wrapping; width comes from the widest line and height is
     * two pixels plus one font height per line.
     */
    public TextItem(String[] text, int color, int backgroundColor, Font font) {
        super(backgroundColor);

        lines = text;
        textColor = color;
        this.font = font;

        super.setWidth(computeMaxWidth());

        setHeight(this.font.getHeight() * text.length + 2);
    }

    public TextItem(String[] text, int color, int backgroundColor, Font font,
        int mwidth) {
        super(backgroundColor);

        lines = text;
        textColor = color;
        this.font = font;

        setWidth(mwidth);

        setHeight(this.font.getHeight() * text.length + 2);
    }

    public TextItem(String text, int color, Font font) {
        this(text, color, -1, font);
    }

    public TextItem(String text, int color, int backgroundColor, Font font) {
        this(new String[] { text }, color, backgroundColor, font);
    }

    /**
     * Widest line in pixels plus the indent and a 2-pixel margin.
     */
    private int computeMaxWidth() {
        int max = 0;

        for (int i = 0; i < lines.length; i++) {
            if (font.stringWidth(lines[i]) > max) {
                max = font.stringWidth(lines[i]);
            }
        }

        max += getIndent() + 2;

        return max;
    }

    /**
     * Wraps to mwidth and fixes the width there; the line limit becomes the resulting line count.
     */
    public TextItem(String text, int color, int backgroundColor, Font font,
        int mwidth) {
        super(backgroundColor);

        lines = wrapText(text, font, mwidth);

        setLineLimit(lines.length);

        textColor = color;
        this.font = font;

        setWidth(mwidth);

        setHeight(this.font.getHeight() * lines.length + 2);

        autoSize = false;
    }

    /**
     * Becoming navigable wraps the current text again, 6 pixels plus the indent narrower than the
     * width, and sets the height and line limit from the new line count.
     */
    public void setNavigable(boolean navigable) {
        super.setNavigable(navigable);

        if (navigable) {
            lines = wrapText(getText(), font, getWidth() - getIndent() - 6);

            setHeight((lines.length * getFont().getHeight()) + 2);

            setLineLimit(lines.length);
        }
    }

    public TextItem(String text, int color, int backgroundColor,
        int borderColor, int highlightColor, Font font, int mwidth) {
        super(backgroundColor, borderColor);

        // Wrapping leaves room inside mwidth for the indent and a 2-pixel margin.
        lines = wrapText(text, font, mwidth - getIndent() - 2);

        setLineLimit(lines.length);

        textColor = color;
        this.highlightColor = highlightColor;
        this.font = font;

        setWidth(mwidth);

        setHeight((this.font.getHeight() * lines.length) + 2);

        autoSize = false;
    }

    protected void drawText(Graphics g, String text, int x, int y, int swidth,
            Font f, boolean isFocused) {
        // A line wholly above or below the screen is not drawn at all.
        if (((y + f.getHeight()) < 0) || (y > ItemListScreen.screenHeight)) {
            return;
        }

        int oldColor = g.getColor();

        if (highlighted) {
            g.setColor(0x0099ccff);
            // The highlight box is measured with BaseScreen.plainFont, not with f.
            g.fillRect(x - 1, y + 1, BaseScreen.plainFont.stringWidth(text),
                BaseScreen.plainFont.getHeight());
            g.setColor(oldColor);
        }

        g.setFont(f);

        // Inverted items draw their focused text in black.
        if (isFocused && inverted) {
            g.setColor(0x000000);
        }

        // Draw stars instead of the text when the masking flag is set
        if (flags == (0x10000 | flags)) {
            char[] starArray = new char[lines[0].length()];

            for (int k = 0; k < starArray.length; k++) {
                starArray[k] = '*';
            }

            if (starArray.length > 0) {
                g.drawChars(starArray, 0, starArray.length, x, y,
                    Graphics.LEFT | Graphics.TOP);
            }
        } else {
            g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);

            if (underlined) {
                // The underline runs along the bottom of the font height, as wide as the text.
                g.drawLine(x, y + getFont().getHeight(),
                    x + getFont().stringWidth(text),
                    y + getFont().getHeight());
            }
        }
    }

    protected void prepareGraphics(Graphics g) {
        g.setColor(0x000000);
    }

    public void paint(ItemListScreen canvas, Graphics g, int leftX,
        int upperY, boolean isFocused) {
        super.paint(canvas, g, leftX, upperY, isFocused);

        owner = canvas;

        boolean highlight = isFocusable() && isFocused;

        g.setColor(textColor);

        if ((isFocused && isFocusable())) {
            prepareGraphics(g);
        }

        // Compute starting upperY position
        int yPosition = ((getHeight() -
            (font.getHeight() * (singleLine ? 1
                                              : getLineCount()))) / 2);

        // With no spare height the text starts 1 pixel below the top. Example: height 50 and two
        // lines of 16 give (50 - 32) / 2 = 9, so the first line is drawn at upperY + 9.
        yPosition = upperY + (yPosition > 0 ? yPosition : 1);

        int startLine = 0;

        // A single-line item whose text is more than 10 pixels wider than the item draws only its
        // last line.
        if (singleLine && ((font.stringWidth(getText()) + 10) > getWidth())) {
            startLine = lines.length - 1;
        }

        int cursorX = 0;
        int cursorY = yPosition;

        // Draw lines on screen
        for (int i = startLine; i < lines.length; i++) {
            // Compute starting position
            int xPosition = leftX;

            int borderInset = getBorderColor() == -1 ? 0 : 0;

            switch (alignment) {
            case 1:
                xPosition += borderInset + 2;

                break;

            case 3:
                xPosition += (getWidth()) -
                    (font.stringWidth(lines[i])) - borderInset;

                break;

            case 2:
                xPosition += ((getWidth() -
                    font.stringWidth(lines[i])) / 2);

                break;
            }

            if ((i == 0) && truncateFirst) {
                // The first line is cut one character at a time until plainFont measures it no
                // wider than the screen width minus 25. It is drawn one pixel lower, and the check
                // below keeps it from being drawn a second time.
                String truncated = lines[i];
                int truncatedWidth = BaseScreen.plainFont.stringWidth(truncated);

                while (truncatedWidth > (ItemListScreen.screenWidth - 25)) {
                    truncated = truncated.substring(0,
                            truncated.length() - 1);

                    truncatedWidth = BaseScreen.plainFont.stringWidth(truncated);
                }

                // Set right color
                if (isFocused && isFocusable()) {
                    g.setColor(highlightColor);
                } else {
                    g.setColor(textColor);
                }

                drawText(g, truncated, xPosition, yPosition + 1,
                    getTextAreaWidth(), font, isFocused);
            } else if (isFocused && isFocusable()) {
                // Set right color
                g.setColor(highlightColor);
            } else {
                g.setColor(textColor);
            }

            if ((i != 0) || !truncateFirst) {
                drawText(g, lines[i], xPosition, yPosition,
                    getTextAreaWidth(), font, isFocused);
            }

            if (!singleLine) {
                yPosition += font.getHeight();
            }

            // Stop once the text is beyond the screen
            if (yPosition > ItemListScreen.screenHeight) {
                return;
            }

            // The cursor follows the end of the last line drawn. yPosition has already moved down
            // a line, so one font height is taken back unless singleLine kept it in place.
            if (((showCursor && isFocused) || (alwaysCursor))) {
                cursorX = xPosition + getFont().stringWidth(lines[i]);
                cursorY = singleLine ? yPosition : yPosition - font.getHeight();
            }
        }

        if (((showCursor && isFocused) || (alwaysCursor))) {
            g.drawChar('|', cursorX, cursorY,
                Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Lines are joined without separators, so newline characters removed by wrapText do not come
     * back.
     */
    public String getText() {
        StringBuffer combinedText = new StringBuffer();

        for (int i = 0; i < lines.length; i++) {
            combinedText.append(lines[i]);
        }

        return combinedText.toString();
    }

    public Font getFont() {
        return font;
    }

    public void setWidth(int mwidth) {
        // An explicit width turns off autoSize, so later setLines calls keep it.
        autoSize = false;
        super.setWidth(mwidth);
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    private int getTextAreaWidth() {
        return getWidth();
    }

    public int getPreferredWidth() {
        // Width of the whole text on one line plus a 2-pixel margin.
        return getFont().stringWidth(getText()) + 2;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    // 0x10000 draws stars instead of the text
    public void setMaskFlags(int flags) {
        this.flags = flags;
    }

    /** The screen that shows this text; a link (SettingsScreen's terms) sends it its command on FIRE. */
    public void setOwner(ItemListScreen owner) {
        this.owner = owner;
        if (owner instanceof de.dranorex.event.CommandListener) {
            setListener((de.dranorex.event.CommandListener) owner);
        }
    }

    public void resize(int oldDisplayWidth, int oldDisplayHeight,
        int newDisplayWidth, int newDisplayHeight) {
        super.resize(oldDisplayWidth, oldDisplayHeight,
            newDisplayWidth, newDisplayHeight);
        // The text is wrapped again through setText so the lines and height follow the new size.
        setText(getText());
    }
}
