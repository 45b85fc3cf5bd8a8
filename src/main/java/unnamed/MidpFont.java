/*
 * Delegates every TextFont measurement to a held MIDP Font. deriveFont swaps in a new system font
 * on this same object and returns it, so every holder sees the change. The no-argument constructor
 * leaves the font null until deriveFont is called.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A wrapper around a MIDP Font to provide a TextFont interface.
 */
public class MidpFont implements TextFont{
    private Font font;

    
    public MidpFont(final Font font) {
        this.font = font;
    }

    public MidpFont() {}

    public int charWidth(final char c) {
        return font.charWidth(c);
    }

    public int getBaselinePosition() {
        return font.getBaselinePosition();
    }

    public TextFont deriveFont(final int face, final int style, final int size){
        // Face, style and size each pass through toMidpStyle, so one set of flag bits serves all
        // three arguments.
        font = Font.getFont(
            toMidpStyle(face), toMidpStyle(style), toMidpStyle(size));
        return(this);
    }

    public int getLineHeight() {
        return font.getHeight();
    }

    public int stringWidth(final String text) {
        return font.stringWidth(text);
    }

    public int substringWidth(final String text, final int offset, final int len) {
    	return font.substringWidth(text, offset, len);
    }

    public Font getFont(){
        return(font);
    }

    /**
     * Maps the program's font flags to the MIDP face, style and size
     * constants.
     */
    public int toMidpStyle(final int style){
        int midpStyle = 0;
        // Bits map independently and combine by OR; the bits that map to 0 stand for the MIDP
        // system face, plain style and medium size, which are 0. Example: 0x101 gives 0x20 | 1 =
        // 0x21, monospace and bold.
        if((style&0x1)!=0) midpStyle |= 0x20;
        if((style&0x2)!=0) midpStyle |= 0x40;
        if((style&0x4)!=0) midpStyle |= 0;
        if((style&0x8)!=0) midpStyle |= 1;
        if((style&0x10)!=0) midpStyle |= 0;
        if((style&0x20)!=0) midpStyle |= 0x10;
        if((style&0x40)!=0) midpStyle |= 0;
        if((style&0x80)!=0) midpStyle |= 8;

        if((style&0x100)!=0) midpStyle |= 1;
        if((style&0x200)!=0) midpStyle |= 2;
        if((style&0x400)!=0) midpStyle |= 0;
        if((style&0x800)!=0) midpStyle |= 4;

        return(midpStyle);
    }
}
