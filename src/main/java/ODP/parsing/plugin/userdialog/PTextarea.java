/*
 * Builds a T9TextField text area from an ODP element's attributes and attaches it to the parent
 * widget. load computes the bounds and stretches a missing or "auto" width or height to the
 * dialog's edge. It maps font attributes to flags the same way text labels do and stores the field
 * under its id in the dialog variables. When editable is "simple", it also registers the field as
 * a dialog item and makes it interactive. It then grows the dialog's max height and fills any
 * placeholder. addText converts <tbreak/> markers to carriage returns and appends the result.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.CssValueParser;
import unnamed.DialogContext;
import unnamed.MidpFont;
import unnamed.Rect;
import unnamed.Repository;
import unnamed.ServiceLocator;
import unnamed.StringLookup;
import unnamed.T9TextField;
import unnamed.TextFont;
import unnamed.Widget;

public class PTextarea implements Repository {
    // Internal resources
    private T9TextField textArea = null;
    /**
     * Holds the x, y, width and height strings in the order parseBox reads them.
     */
    private String[] coordinates = new String[4];
    private Widget parent = null;

    private String placeholder; // ODP placeholder string

    public void load(Hashtable attrs, DialogContext dialog, Widget parent) {
        this.parent = parent;

        // lookup attributes
        this.coordinates[0] = StringLookup.lookup("x", attrs);
        this.coordinates[1] = StringLookup.lookup("y", attrs);
        this.coordinates[2] = StringLookup.lookup("width", attrs);
        this.coordinates[3] = StringLookup.lookup("height", attrs);
        String editable = StringLookup.lookup("editable", attrs);
        String foreColor = StringLookup.lookup("fill", attrs);
        String id = StringLookup.lookup("id", attrs);
        String fontSize = StringLookup.lookup("font-size", attrs);
        String fontStyle = StringLookup.lookup("font-style", attrs);
        String fontWeight = StringLookup.lookup("font-weight", attrs);
        String textDecoration = StringLookup.lookup("text-decoration", attrs);

        placeholder = ServiceLocator.getInstance().lookupPlaceholder(StringLookup.lookup("odp:placeholder", attrs));

        // auto-calculate bounds
        Rect bounds = CssValueParser.parseBox(coordinates, dialog.getBounds());
        String scaleWidth = coordinates[2];
        String scaleHeight = coordinates[3];
        // A missing or "auto" width reaches the dialog's right edge: dialog width 240 and x 10
        // give width 230. Height works the same way from y.
        if (scaleWidth == null || scaleWidth.equals("auto")) {
            bounds.width = dialog.getBounds().width - bounds.x;
        }
        if (scaleHeight == null || scaleHeight.equals("auto")) {
            bounds.height = dialog.getBounds().height - bounds.y;
        }

        // determine font
        int sizeFlag = 128;
        int underlineFlag = (textDecoration != null && textDecoration.toUpperCase().equals("UNDERLINE")) ? 2048 : 1024;
        int italicFlag = (fontStyle != null && fontStyle.toUpperCase().equals("ITALIC")) ? 512 : 1024;
        int boldFlag = (fontWeight != null && fontWeight.toUpperCase().equals("BOLD")) ? 256 : 1024;
        
        if (fontSize != null) {
            if (fontSize.equals("small")) {
                sizeFlag = 128;
            } else if (fontSize.equals("medium")) {
                sizeFlag = 64;
            } else if (fontSize.equals("large")) {
                sizeFlag = 32;
            } else {
                int size = Integer.parseInt(fontSize);
                if (size < 15) {
                    sizeFlag = 128;
                } else if (size > 19) {
                    sizeFlag = 32;
                } else {
                    sizeFlag = 64;
                }
            }
        }

        // Flag values match the text-label mapping: absent styles give 1024, and size falls into
        // the buckets 128, 64 and 32.
        TextFont font = new MidpFont()
            .deriveFont(4, italicFlag | boldFlag | underlineFlag, sizeFlag);
        textArea = new T9TextField(font, font, 0, false, false, true);
        textArea.setBounds(bounds);
        if (id != null) {
            // Other code can reach the field through the dialog's variables by this id.
            dialog.getVariables().put(id, textArea);
        }
        if (foreColor != null) {
            textArea.setTextColor(CssValueParser.parseColor(foreColor, 1.0));
        } else {
            // The default colour is black with the alpha byte fully set.
            textArea.setTextColor(0xFF000000);
        }

        // determine if textarea should be editable
        if (editable != null && editable.equals("simple")) {
            dialog.addItem(textArea);
            textArea.setInteractive(true);
        } else {
            textArea.setInteractive(false);
        }
        
        textArea.stopTimer();
        this.parent.addChild(textArea);

        // properly determine render bounds
        if (textArea.getBounds().y + textArea.getBounds().height > dialog.getMaxHeight()) {
            dialog.setMaxHeight(textArea.getBounds().y + textArea.getBounds().height);
        }

        if (placeholder != null) {
            addText(placeholder);
        }
    }

    public void addText(String text) {
        // A resolved placeholder replaces the text argument.
        String placeholder = this.placeholder == null ? text : this.placeholder;
        // convert line break tags to carriage returns
        char[] lineBreak = new char[]{'\r'};
        // For example, "a<tbreak/>b" becomes "a" followed by a carriage return and then "b".
        String txt = replaceAll(placeholder, "<tbreak/>", new String(lineBreak));
        // Text is appended rather than set, so repeated calls add to the existing content.
        textArea.appendText(txt);
        textArea.refresh();
        this.parent.addChild(textArea);
    }

    public void endElement() {
        this.parent.addChild(this.textArea);
    }

    public Widget getContainer() {
        return this.parent;
    }

    public Widget getWidget() {
        return this.textArea;
    }

    // Doesn't handle regexes at all, unlike String.replaceAll
    private static String replaceAll(String source, String look, String replace) {
        StringBuffer sb = new StringBuffer();
        String txt = new String(source);
        int at = -1;
        // Each pass copies the text before the first match, appends the replacement and continues
        // after the match. "x<tbreak/>y" therefore yields "x", then the replacement, then "y".
        while ((at = txt.indexOf(look)) != -1) {
            sb.append(txt.substring(0, at));
            sb.append(replace);
            txt = txt.substring(at + look.length());
        }
        sb.append(txt);
        return sb.toString();
    }
}
