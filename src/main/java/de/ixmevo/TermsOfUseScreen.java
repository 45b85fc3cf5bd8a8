/*
 * Builds the terms-of-use screen from localized privacy-statement strings, laid out in a fixed
 * order of group headers, section headers, body paragraphs and a three-entry list. Any entry whose
 * localized text is empty is left out, so a locale can drop entries without code changes. An
 * optional first parameter picks where one blank line goes: at the top, or just before the third
 * group header. That line becomes the selected item when the screen opens. The right soft key
 * opens another screen, and every other key goes to the base screen's handling.
 */
package de.ixmevo;

import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;

/**
 * Has no state of its own beyond the shared blank line; all content is built once, in the
 * constructor.
 */
public class TermsOfUseScreen extends EbayScreen {

    /**
     * Empty, non-focusable marker line, created before the constructor body runs. It uses the
     * inherited plainFont and rowWidth, and the constructor both places it and selects it.
     */
    private TextItem blankLine = new

            TextItem("", 16777215, 16777215, plainFont, rowWidth);

    /**
     * Expects params to be null, empty, or to hold an Integer section number first; anything else
     * is ignored.
     */
    public TermsOfUseScreen(Object[] params) {
        super(Messages.get("TITLE_TERMS_OF_USE"), -1, false);

        // Defaults to 0. A non-Integer first element, such as a String, throws ClassCastException,
        // and a null element throws NullPointerException; the empty catch swallows both and leaves
        // 0.
        int section = 0;
        if (params != null && params.length > 0) {
            try {
                section = ((Integer) params[0]).intValue();
            } catch (Throwable t) { }
        }

        // The three group headers pass a different colour pair than the section headers and body
        // paragraphs below.
        TextItem gheader1 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_GHEADER_1"), 16777215, 8421504, boldFont, rowWidth);
        TextItem gheader2 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_GHEADER_2"), 16777215, 8421504, boldFont, rowWidth);
        TextItem gheader3 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_GHEADER_3"), 16777215, 8421504, boldFont, rowWidth);
        TextItem header1 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_1"), 0, 16777215, boldFont, rowWidth);
        TextItem header2 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_2"), 0, 16777215, boldFont, rowWidth);
        TextItem header3 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_3"), 0, 16777215, boldFont, rowWidth);
        TextItem header4 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_4"), 0, 16777215, boldFont, rowWidth);
        TextItem header5 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_5"), 0, 16777215, boldFont, rowWidth);
        TextItem header6 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_6"), 0, 16777215, boldFont, rowWidth);
        TextItem header7 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_7"), 0, 16777215, boldFont, rowWidth);
        TextItem header8 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_8"), 0, 16777215, boldFont, rowWidth);
        TextItem header9 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_9"), 0, 16777215, boldFont, rowWidth);
        TextItem header10 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_10"), 0, 16777215, boldFont, rowWidth);
        TextItem header11 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_11"), 0, 16777215, boldFont, rowWidth);
        TextItem header12 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_HEADER_12"), 0, 16777215, boldFont, rowWidth);
        TextItem text1 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_1"), 0, 16777215, plainFont, rowWidth);
        TextItem text2 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_2"), 0, 16777215, plainFont, rowWidth);
        TextItem text3 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_3"), 0, 16777215, plainFont, rowWidth);
        TextItem text4 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_4"), 0, 16777215, plainFont, rowWidth);
        TextItem text5 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_5"), 0, 16777215, plainFont, rowWidth);
        TextItem text6 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_6"), 0, 16777215, plainFont, rowWidth);
        TextItem text7 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_7"), 0, 16777215, plainFont, rowWidth);
        TextItem text8 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_8"), 0, 16777215, plainFont, rowWidth);
        TextItem text9 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_9"), 0, 16777215, plainFont, rowWidth);
        TextItem text10 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_10"), 0, 16777215, plainFont, rowWidth);
        TextItem text11 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_11"), 0, 16777215, plainFont, rowWidth);
        TextItem text12 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_12"), 0, 16777215, plainFont, rowWidth);
        TextItem text13 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_13"), 0, 16777215, plainFont, rowWidth);
        TextItem text14 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_14"), 0, 16777215, plainFont, rowWidth);
        TextItem text15 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_15"), 0, 16777215, plainFont, rowWidth);
        // Unlike text1 to text15, this closing paragraph is set in bold.
        TextItem text16 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_TEXT_16"), 0, 16777215, boldFont, rowWidth);
        // List entries belong to the first section and are placed between text3 and text4.
        TextItem list1 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_LIST_1"), 0, 16777215, plainFont, rowWidth);
        TextItem list2 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_LIST_2"), 0, 16777215, plainFont, rowWidth);
        TextItem list3 = new TextItem(Messages

                .get("PRIVACY_STATEMENT_LIST_3"), 0, 16777215, plainFont, rowWidth);

        // Alignment 1 is passed as is; the base screen gives it meaning.
        blankLine.setFocusable(false);
        blankLine.setAlignment(1);
        // The blank line goes either at the top or in front of the second section.
        if (gheader3.getText().length() <= 0) section = 1;
        // Example: params {Integer(1)} puts the blank line first. If gheader3 is empty there is no
        // second group to mark, so even params {Integer(0)} ends up here. A section value of 2 or
        // more adds the line at neither place.
        if (section == 1) addItemAt(blankLine, 0, 0);

        // Each entry is added only when its text is non-empty. Group and section headers pass 5 as
        // the last argument and body or list text passes 2, with one fixed order: header, then its
        // paragraph.
        if (gheader1.getText().length() > 0) addItemAt(gheader1, margin, 5);
        if (text1

                .getText().length() > 0) addItemAt(text1, margin, 2);
        if (gheader2.getText().length() > 0) addItemAt(gheader2, margin, 5);
        if (text2

                .getText().length() > 0) addItemAt(text2, margin, 2);
        if (header1

                .getText().length() > 0) addItemAt(header1, margin, 5);
        if (text3

                .getText().length() > 0) addItemAt(text3, margin, 2);
        if (list1.getText().length() > 0) addItemAt(list1, margin, 2);
        if (list2.getText().length() > 0) addItemAt(list2, margin, 2);
        if (list3.getText().length() > 0) addItemAt(list3, margin, 2);
        if (text4

                .getText().length() > 0) addItemAt(text4, margin, 2);
        if (header2

                .getText().length() > 0) addItemAt(header2, margin, 5);
        if (text5

                .getText().length() > 0) addItemAt(text5, margin, 2);
        if (header3

                .getText().length() > 0) addItemAt(header3, margin, 5);
        if (text6

                .getText().length() > 0) addItemAt(text6, margin, 2);
        if (header4

                .getText().length() > 0) addItemAt(header4, margin, 5);
        if (text7

                .getText().length() > 0) addItemAt(text7, margin, 2);
        if (header5

                .getText().length() > 0) addItemAt(header5, margin, 5);
        if (text8

                .getText().length() > 0) addItemAt(text8, margin, 2);
        // For section 0 the blank line separates the part ending with text8 from the part
        // beginning with the third group header.
        if (section == 0) addItemAt(blankLine, 0, 0);

        // Second part: group header 3, then headers 6 to 12, each followed by its paragraph text9
        // to text15.
        if (gheader3.getText().length() > 0) addItemAt(gheader3, margin, 5);
        if (header6

                .getText().length() > 0) addItemAt(header6, margin, 5);
        if (text9

                .getText().length() > 0) addItemAt(text9, margin, 2);
        if (header7

                .getText().length() > 0) addItemAt(header7, margin, 5);
        if (text10

                .getText().length() > 0) addItemAt(text10, margin, 2);
        if (header8

                .getText().length() > 0) addItemAt(header8, margin, 5);
        if (text11

                .getText().length() > 0) addItemAt(text11, margin, 2);
        if (header9

                .getText().length() > 0) addItemAt(header9, margin, 5);
        if (text12

                .getText().length() > 0) addItemAt(text12, margin, 2);
        if (header10

                .getText().length() > 0) addItemAt(header10, margin, 5);
        if (text13

                .getText().length() > 0) addItemAt(text13, margin, 2);
        if (header11

                .getText().length() > 0) addItemAt(header11, margin, 5);
        if (text14

                .getText().length() > 0) addItemAt(text14, margin, 2);
        if (header12

                .getText().length() > 0) addItemAt(header12, margin, 5);
        if (text15

                .getText().length() > 0) addItemAt(text15, margin, 2);
        // The bold closing paragraph has no header of its own and is always the last entry.
        if (text16.getText().length() > 0) addItemAt(text16, margin, 2);

        // Clears every local reference once layout is done. Entries skipped for empty text are
        // referenced nowhere else in this code.
        gheader1 = null;
        gheader2 = null;
        gheader3 = null;
        header1 = null;
        header2 = null;
        header3 = null;
        header4 = null;
        header5 = null;
        header6 = null;
        header7 = null;
        header8 = null;
        header9 = null;
        header10 = null;
        header11 = null;
        header12 = null;
        text1 = null;
        text2 = null;
        text3 = null;
        text4 = null;
        text5 = null;
        text6 = null;
        text7 = null;
        text8 = null;
        text9 = null;
        text10 = null;
        text11 = null;
        text12 = null;
        text13 = null;
        text14 = null;
        text15 = null;
        text16 = null;
        list1 = null;
        list2 = null;
        list3 = null;

        // Sets backText with index -3; the base screen decides how that index is used.
        setTitleAndIndex(backText, -3);

        // Selects the blank line wherever it was placed, so the section parameter decides where
        // selection starts. For values other than 0 or 1 it was never added, yet it is still
        // passed here.
        setSelectedItem(blankLine);
    }


    /**
     * Only the right soft key is handled here, and it returns at once without touching this
     * screen's items.
     */
    public void keyPressed(int keyCode) {
        if (keyCode == AppState.rightSoftKey) {

            // Asks the midlet for screen 10, passing an Integer 10 and a Short 9 as that screen's
            // parameters.
            midlet.openScreen(10, new Object[]{new Integer(10), new Short((short) 9)});

        } else {

            // Every other key, the left soft key included, gets the base EbayScreen handling.
            super.keyPressed(keyCode);
        }
    }
}
