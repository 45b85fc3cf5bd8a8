/*
 * Builds a single-line text label from an ODP element's attribute table and attaches it to the
 * parent widget. load reads the position, font and colour attributes and turns the font ones into
 * flag bits. It moves the label up so that the given y marks the text baseline. If a placeholder
 * resolves, load fills the text at once through addText. addText and endElement each call
 * parent.addChild with the same label. addText also raises the dialog context's max height so that
 * it covers the label's bottom edge.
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
import unnamed.TextFont;
import unnamed.TextLabel;
import unnamed.Widget;

// ODP regular text element
public class PText implements Repository {
    // Internal resources
    private TextLabel textElement = null;
    /**
     * Only x and y are filled, so entries 2 and 3 stay null when the array goes to parseBox.
     */
    private String[] coordinates = new String[4];
    private Widget parent = null;
    private DialogContext context = null;

    private String placeholder; // ODP placeholder string

    public void load(Hashtable attrs, DialogContext dialog, Widget parent) {
        this.context = dialog;
        this.textElement = new TextLabel();
        this.parent = parent;

        // lookup attributes
        this.coordinates[0] = StringLookup.lookup("x", attrs);
        this.coordinates[1] = StringLookup.lookup("y", attrs);

        String fontSize = StringLookup.lookup("font-size", attrs);
        String fontStyle = StringLookup.lookup("font-style", attrs);
        String fontWeight = StringLookup.lookup("font-weight", attrs);

        String foreColor = StringLookup.lookup("fill", attrs);
        String textDecoration = StringLookup.lookup("text-decoration", attrs);
        String fontOpacity = StringLookup.lookup("fill-opacity", attrs);
        String anchor = StringLookup.lookup("text-anchor", attrs);

        // When this resolves to a non-null string, it takes the place of any text later passed to
        // addText.
        placeholder = ServiceLocator.getInstance().lookupPlaceholder(StringLookup.lookup("odp:placeholder", attrs));

        // determine parameters
        int sizeFlag = 128;
        // Each style flag falls back to 1024 when its attribute is absent or unmatched. The match
        // ignores case, so "bold" and "Bold" both give 256.
        int underlineFlag = (textDecoration != null && textDecoration.toUpperCase().equals("UNDERLINE")) ? 2048 : 1024;
        int italicFlag = (fontStyle != null && fontStyle.toUpperCase().equals("ITALIC")) ? 512 : 1024;
        int boldFlag = (fontWeight != null && fontWeight.toUpperCase().equals("BOLD")) ? 256 : 1024;
        double opacity = 1.0;
        // A fill-opacity that is not a number makes parseDouble throw NumberFormatException, and
        // load does not catch it.
        if (fontOpacity != null) { opacity = Double.parseDouble(fontOpacity); }

        if (fontSize != null) {
            if (fontSize.equals("small")) {
                sizeFlag = 128;
            } else if (fontSize.equals("medium")) {
                sizeFlag = 64;
            } else if (fontSize.equals("large")) {
                sizeFlag = 32;
            } else {
                // Numeric sizes fall into three buckets: "12" gives 128, "16" gives 64 and "24"
                // gives 32. A value such as "12px" makes parseInt throw.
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

        // Set the padding
        this.textElement.setPadding(0);
        this.textElement.setCenterVertically(false);
        Rect bounding = CssValueParser.parseBox(coordinates, context.getBounds());

        TextFont font = new MidpFont();
        font.deriveFont(4, italicFlag | boldFlag | underlineFlag
               , sizeFlag);
        // Turns the attribute y into a baseline position. With a baseline position of 12, y 40
        // becomes 40 - (12 - 1) = 29.
        bounding.y -= font.getBaselinePosition() - 1 - 0;

        this.textElement.setBounds(bounding);
        this.textElement.setFont(font);
        if (foreColor != null) {
            this.textElement.setTextColor(CssValueParser.parseColor(foreColor, opacity));
        } else {
            // Without a fill attribute the text is black, but the fill-opacity is still applied.
            this.textElement.setTextColor(CssValueParser.parseColor("#000000", opacity));
        }
        
        // Anchor values other than "middle" and "end" leave the label's default anchor unchanged.
        if (anchor != null) {
            if (anchor.equals("middle")) {
                textElement.setAnchor("middle");
            } else if (anchor.equals("end")) {
                textElement.setAnchor("end");
            }
        }

        this.textElement.setAlignment(0);
        this.textElement.setFont(font);

        if (placeholder != null) {
            addText(placeholder);
        }
    }

    public void addText(String text) {
        // A resolved placeholder always wins over the text argument.
        String placeholder = this.placeholder == null ? text : this.placeholder;
        this.textElement.setText(placeholder);
        int fontHeight = this.textElement.getFont().getLineHeight();
        // Grows the dialog's max height to reach the label's bottom. For example, y 29 with a line
        // height of 14 sets it to 43 if it was lower.
        if (this.textElement.getBounds().y + fontHeight > context.getMaxHeight()) {
            context.setMaxHeight(this.textElement.getBounds().y + fontHeight);
        }
        parent.addChild(textElement);
    }

    public void endElement() {
        parent.addChild(this.textElement);
    }

    public Widget getContainer() {
        return this.parent;
    }

    public Widget getWidget() {
        return this.textElement;
    }
}
