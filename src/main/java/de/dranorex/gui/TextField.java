/*
 * Implements a single-line text input for a key-driven J2ME screen, turning raw key codes into
 * edits of a StringBuffer along one of three paths chosen by inputType: full-keyboard typing, a
 * compact keyboard, or a phone keypad with multi-tap letter cycling. handleKey is the entry point:
 * it moves the caret or dispatches to a key handler, and those call insertChar or backspace, which
 * keep the TextCursor's character index and pixel x in step and notify the InputStateListener.
 * Multi-tap works through firstPress and a one-second Timer started after each letter, so a repeat
 * press of the same key overwrites the last character while firstPress stays false. paint lays
 * text out around the caret x and also switches the active state from the focus flag. A
 * SymbolPicker can be opened to insert one symbol, and handleSelection then closes it.
 */
package de.dranorex.gui;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import de.dranorex.event.EventHandler;
import de.dranorex.event.InputStateListener;
import de.ixmevo.misc.AppState;

public class TextField extends Component implements EventHandler {
    /**
     * Timer for the pending multi-tap character; each startCommitTimer replaces it and
     * stopCommitTimer cancels it, so this field holds at most one scheduled task.
     */
    private Timer timer = null;
    private CursorBlinkTask commitTask = null;
    private InputStateListener listener = null;
    private TextItem modeLabel = null;
    /**
     * True when the next key press begins a new character. It is false right after a multi-tap
     * press, so a repeat of the same key overwrites the previous character instead of appending.
     * paint also uses it to choose between the highlighted pending character and the caret line.
     */
    public boolean firstPress = true;
    /**
     * The caret line is drawn only while this is true; moveLeft and moveRight set it, and nothing
     * in this class clears it.
     */
    public boolean caretVisible = false;
    private final char maskChar = '*';
    private boolean upperCase = false;
    private boolean selected = false;
    /**
     * True while cursor x is held relative to the field rather than as a screen x. The next paint
     * adds its x and clears the flag, and setBounds sets it again after subtracting getX().
     */
    private boolean offsetPending = true;
    /**
     * Written inside synchronized setActive but read through unsynchronized isActive; volatile
     * makes such reads see the latest write.
     */
    private volatile boolean active = false;
    private boolean password = false;
    private boolean focusEnabled = true;
    private boolean selectOnFocus = true;
    private boolean decimalAllowed = false;
    /**
     * Set by startCommitTimer and cleared by flushPendingDigit or resetAutoCommit;
     * flushPendingDigit does nothing unless it is true.
     */
    public boolean autoCommitPending = false;
    private int maxLength = 1000;
    private char decimalChar = '.';
    private TextCursor cursor;
    private Font font = Font.getDefaultFont();
    /**
     * Sentinel that matches no row index, so the first cycleChar call always counts as a new key.
     */
    private int lastKey = -1000;
    private final int padding = 5;
    private int cycleIndex = 0;
    private int textColor = 0x000000;
    private final int selectionColor = 0x0C1DF3;
    private final int backgroundColor = 0x000000;
    /**
     * Row value meaning no key row; cycleChar returns '?' for it.
     */
    private final int noValue = -1;
    private final int highlightColor = 0x150AF6;
    private final int lineHeight = 20;
    /**
     * Selects the key handler in handleKey: MODE_FULL_KEYBOARD (4) goes to handleTextKey,
     * MODE_COMPACT_KEYBOARD (5) to handleNumericKey, and any other value to the keypad code inside
     * handleKey. It is also the table index passed to CharTable.getKeyChars.
     */
    private int inputType = 0;
    private StringBuffer text;
    /**
     * Editing mode, compared against raw numbers: 0 is letter entry with multi-tap and the
     * "ABC"/"abc" label, 5 is numeric entry with the "123" label.
     */
    private int keyboardMode = 0;
    public static int MODE_ANY = 0;
    public static int MODE_ALPHA = 1;
    public static int MODE_UPPER = 2;
    public static int MODE_LOWER = 3;
    public static int MODE_FULL_KEYBOARD = 4;
    public static int MODE_COMPACT_KEYBOARD = 5;
    /**
     * Digit of the last keypad key, or AppState.symbolKey, or -1 for none; flushPendingDigit uses
     * it to swap the last multi-tap letter for that digit.
     */
    private int pendingDigit = -1;
    private SymbolPicker picker = null;
    private boolean compactSymbols = false;
    /**
     * Toggled by '?' on the compact keyboard. While it is set, the next mapped key inserts its
     * row's last character, or '<' opens the picker; the next key handled by the letter-mode
     * branch clears it.
     */
    boolean symbolShift = false;

    /**
     * A height of 0 or less means automatic: the font height plus 4, but at least 20. A 14-pixel
     * font gives max(18, 20) = 20, and a 22-pixel font gives 26. Both colours passed to Component
     * are 0xFFFFFF.
     */
    public TextField(int inputType, int keyboardMode, int width, int height) {
        super(16777215, 16777215);
        text = new StringBuffer();
        cursor = new TextCursor(this);
        text = new StringBuffer();
        active = false;
        if (height <= 0) {
            setHeight(Math.max(getFont().getHeight() + 4, 20));
        } else {
            setHeight(height);
        }
        this.keyboardMode = keyboardMode;
        setWidth(width);
        this.inputType = inputType;
    }

    // Returns the next character of the given key row; repeated presses cycle through the row.
    private char cycleChar(int key) {
        if (key == noValue) {
            return '?';
        }
        // A different key restarts cycling at the row's first character and becomes lastKey.
        if (key != lastKey) {
            firstPress = true;
            lastKey = key;
            cycleIndex = 0;
        } else {
            // After stopCommitTimer or a new key, firstPress is true and the row restarts.
            // Otherwise the index advances and wraps, so a three-character row gives indexes 0, 1,
            // 2, 0 on four repeated presses.
            if (firstPress) {
                cycleIndex = 0;
            } else {
                char[] chars = CharTable.getKeyChars(inputType)[key];
                if (cycleIndex < chars.length - 1) {
                    cycleIndex++;
                } else {
                    cycleIndex = 0;
                }
            }
        }
        char character = ' ';
        // Case is applied after the lookup, so the case stored in the table does not matter.
        if (!upperCase) {
            character = Character.toLowerCase(CharTable.getKeyChars(inputType)[lastKey][cycleIndex]);
        } else if (upperCase) {
            character = Character.toUpperCase(CharTable.getKeyChars(inputType)[lastKey][cycleIndex]);
        }
        return character;
    }

    /**
     * Cancels any earlier timer so only the latest press is pending, then schedules the task once
     * after 1000 ms. firstPress must be set false after stopCommitTimer, which sets it true; false
     * makes the next press of the same row overwrite the character just typed.
     */
    public void startCommitTimer() {
        stopCommitTimer();
        commitTask = new CursorBlinkTask(this);
        timer = new Timer();
        timer.schedule(commitTask, 1000);
        firstPress = false;
        autoCommitPending = true;
    }

    /**
     * Returns at once when the state would not change, so the listener is not notified twice.
     * Activation selects the whole text when selectOnFocus is set and text exists, so the first
     * typed key replaces it. If activating the cursor or the focus callback throws, the field
     * stays inactive and the cursor is deactivated again.
     */
    public synchronized void setActive(boolean active) {
        if ((isActive() && active) || (!isActive() && !active)) {
            return;
        }
        if (active) {
            if (getText().length() > 0 && selectOnFocus) {
                setSelected(true);
            }
            try {
                cursor.activate();
                if (listener != null) {
                    listener.onFieldFocus(this);
                }
            } catch (Throwable t) {
                this.active = false;
                cursor.deactivate();
                t.printStackTrace();
                return;
            }
        } else {
            setSelected(false);
            cursor.deactivate();
            // isActive still returns the old value here because this.active is assigned only
            // below. The early return makes it true in this branch, so onFieldEdited fires on
            // every deactivation of an active field.
            if (listener != null && isActive()) {
                listener.onFieldEdited(this);
            }
        }
        // Assigned only after the callbacks, so listeners run while the field still reports its
        // previous state.
        this.active = active;
        if (this.active) {
            updateModeLabel();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setDecimalAllowed(boolean value) {
        decimalAllowed = value;
    }

    public void setDecimalChar(char c) {
        decimalChar = c;
    }

    /**
     * firstPress is reset even when no timer exists, so the next key press starts a new character
     * even if it repeats the last key.
     */
    private void stopCommitTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            commitTask = null;
        }
        firstPress = true;
    }

    public void setSelectOnFocus(boolean flag) {
        selectOnFocus = flag;
    }

    /**
     * Writes ch at the caret and keeps the cursor index and pixel x in step. overwrite replaces
     * the character before the caret, which repeat multi-tap presses use, so it needs a cursor
     * index of at least 1.
     */
    private void insertChar(char ch, boolean overwrite) {
        if (text == null) {
            return;
        }
        // A selection means the whole text is being replaced. It is cleared before the length
        // check so typing over selected text works even at maxLength.
        if (isSelected()) {
            setText("");
            setSelected(false);
        }
        // At maxLength the character is dropped without notice.
        if (text.length() >= maxLength) {
            return;
        }
        int index = cursor.getIndex();
        // On an empty buffer the caret goes to index 1, and x to getX() plus the character width.
        if (text.length() == 0) {
            text.append(ch);
            cursor.setIndex(1);
            cursor.setX(getX() + getFont().charWidth(ch));
        } else {
            if (overwrite) {
                char c = text.charAt(index - 1);
                // In password mode every character is drawn as the same mask, so overwriting
                // leaves the caret x unchanged.
                if (!isPassword()) {
                    cursor.setX(cursor.getX() - getFont().charWidth(c));
                    cursor.setX(cursor.getX() + getFont().charWidth(ch));
                }
                text.setCharAt(index - 1, ch);
            } else {
                text.ensureCapacity(text.length() + 1);
                text.insert(index, ch);
                cursor.setX(cursor.getX() + getFont().charWidth(isPassword() ? maskChar : ch));
                cursor.setIndex(cursor.getIndex() + 1);
            }
        }
        // When the caret reaches the right edge less padding, x is pulled back by two character
        // widths. paint draws text around the caret x, so this scrolls the text left. Example:
        // getX 0, width 100, an 8-pixel char and x 96 ≥ 95 give x 80.
        if (cursor.getX() >= getX() + getWidth() - padding) {
            cursor.setX(cursor.getX() - 2 * getFont().charWidth(isPassword() ? maskChar : ch));
        }
        if (listener != null) {
            listener.updateButtons(this);
        }
        invalidate();
    }

    /**
     * Deletes the character before the caret. With a selection the whole text is cleared and
     * nothing more is removed, because the emptiness check follows. Stopping the commit timer
     * makes the next key press start a new character instead of overwriting.
     */
    private void backspace() {
        if (text == null) {
            return;
        }
        if (isSelected()) {
            setText("");
            setSelected(false);
        }
        if (text.length() <= 0) {
            return;
        }
        stopCommitTimer();
        int index = cursor.getIndex();
        index--;
        if (index < 0) {
            cursor.setIndex(0);
            return;
        }
        // Keeps the deleted index inside the buffer if the cursor index lies past the end.
        if (index > text.length() - 1) {
            index = text.length() - 1;
        }
        char c = isPassword() ? maskChar : text.charAt(index);
        text.deleteCharAt(index);
        cursor.setIndex(index);
        cursor.setX(cursor.getX() - getFont().charWidth(c));
        // Once the caret reaches the left padding the text is laid out again. x restarts at getX()
        // + 1 and adds the width of everything before the caret. It then steps back one character
        // from the end of that prefix while x lies past the right edge.
        if (cursor.getX() <= getX() + padding) {
            cursor.setX(getX() + 1);
            // Nothing more is needed when no characters precede the caret.
            if (text.length() <= 0 || cursor.getIndex() <= 0) ;
            else {
                String tt = text.toString().substring(0, cursor.getIndex());
                // Example: getX 0, width 20, prefix "abcdef" of 6-pixel characters: x = 1 + 36 =
                // 37, then f, e and d are subtracted to reach 19, which is below 20.
                cursor.setX(cursor.getX() + getFont().stringWidth(tt));
                index = tt.length() - 1;
                while (cursor.getX() >= getX() + getWidth()) {
                    char c2 = tt.charAt(index);
                    cursor.setX(cursor.getX() - getFont().charWidth(c2));
                    index--;
                    if (index < 0) {
                        index = 0;
                    }
                }
            }
        }
        if (listener != null) {
            listener.updateButtons(this);
        }
        invalidate();
    }

    /**
     * Moves the caret one character left; a selection is dropped but its text is kept. x shrinks
     * by the width of the character crossed (the mask width for passwords) and is clamped at
     * getX(). Once clamped, further moves shift the text right around the fixed caret x.
     */
    private void moveLeft() {
        if (text == null) {
            return;
        }
        if (isSelected()) {
            setSelected(false);
        }
        if (text.length() <= 0) {
            return;
        }
        int index = cursor.getIndex();
        index--;
        // At index 0 nothing changes and no listener call is made.
        if (index < 0) {
            index = 0;
            return;
        }
        char c = isPassword() ? maskChar : text.charAt(index);
        cursor.setIndex(index);
        cursor.setX(cursor.getX() - getFont().charWidth(c));
        if (cursor.getX() < getX()) {
            cursor.setX(getX());
        }
        caretVisible = true;
        invalidate();
        if (listener != null) {
            listener.updateFieldState(this);
        }
    }

    /**
     * Advances the caret over the character at the new index minus 1. Past the end of the text
     * nothing happens. If the move would put x past the right edge less padding, x is restored, so
     * the caret stays put and paint scrolls the text left.
     */
    private void moveRight() {
        if (text == null) {
            return;
        }
        if (isSelected()) {
            setSelected(false);
        }
        int index = cursor.getIndex();
        index++;
        if (index > text.length()) {
            return;
        }
        char c = isPassword() ? maskChar : text.charAt(index - 1);
        cursor.setIndex(index);
        cursor.setX(cursor.getX() + getFont().charWidth(c));
        if (cursor.getX() >= getX() + getWidth() - padding) {
            cursor.setX(cursor.getX() - getFont().charWidth(c));
        }
        caretVisible = true;
        invalidate();
        if (listener != null) {
            listener.updateFieldState(this);
        }
    }

    public String getText() {
        if (text == null) {
            return "";
        }
        return text.toString();
    }

    public int getInputMode() {
        return keyboardMode;
    }

    /**
     * When a paint has already added its offset, this subtracts getX() from the cursor x and sets
     * offsetPending, so the next paint adds its x again. An open picker is rebuilt because its
     * columns and width come from the field width.
     */
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        if (cursor != null && !offsetPending) {
            cursor.setX(cursor.getX() - getX());
            offsetPending = true;
        }
        if (picker != null) {
            picker = null;
            picker = buildPicker();
        }
    }

    public void setCompactSymbols(boolean compact) {
        compactSymbols = compact;
    }

    /**
     * Builds a grid picker with one TextItem per symbol in the 57-entry table. Cell width and row
     * height are both one and a half font heights, and the grid takes the field width less the
     * width of "ABC" plus 2. Example: width 240, font height 16 and a 30-pixel "ABC" give cell 24,
     * cols (240 - 32) / 24 = 8, and rows 57 / 8 = 7, plus 1 for the remainder, so 8. The height is
     * fixed at four rows.
     */
    private SymbolPicker buildFullPicker() {
        char[] symbols = new char[] {
            '.', ',', '?', '!', '1', '@', '`', '-', '_', '(', ')', ':', ';', '&', '/', '%', '*', '#', '+', '<', '=', '>', '"', '$', 8364, 163, 165,
            167, 162, '~', 248, 247, 215, 177, 164, 166, 168, 169, 170, 172, ' ', 174, 175, 176, 178, 179, 180, 181, 182, 8226, 184, 185, 186, 188,
            189, 190, '^'
        };
        int cols;
        int rows;
        int btnWidth = getFont().stringWidth("ABC") + 2;
        int btnHeight = getFont().getHeight() * 3 / 2;
        int cw = btnHeight;
        int rh = btnHeight;
        // A field narrower than the "ABC" allowance plus one cell gives zero columns, and the next
        // line's division then throws ArithmeticException.
        cols = ((getWidth() - btnWidth) / cw);
        rows = (symbols.length / cols);
        int remainder = symbols.length % cols;
        if (remainder > 0) {
            rows = rows + 1;
        }
        SymbolPicker picker = new SymbolPicker(cols, rows);
        picker.setWidth(getWidth() - btnWidth);
        picker.setHeight(rh * 4);
        picker.setBackgroundColor(16777215);
        picker.setSelectionColor(39423);
        // The field is the picker's event handler, so a chosen item comes back through
        // handleSelection.
        picker.setEventHandler(this);
        picker.setLayoutMode(0);
        picker.setAnchor(Graphics.TOP);
        for (int i = 0; i < symbols.length; i++) {
            StringBuffer symbol = new StringBuffer();
            symbol.append(symbols[i]);
            TextItem t = new TextItem(symbol.toString(), 0, -1, getFont(), cw);
            t.setHeight(rh);
            t.setHighlightColor(16777215);
            t.setColors(0, 0x808080, 200);
            t.setAlignment(2);
            t.setNavigable(true);
            picker.addItem(t);
        }
        return picker;
    }

    /**
     * Without compactSymbols this returns the grid from buildFullPicker. Otherwise it lays the
     * same 57 symbols in one row of 57 columns, one cell high plus 4 pixels, using layout mode 2.
     */
    private SymbolPicker buildPicker() {
        if (!compactSymbols) {
            return buildFullPicker();
        }
        char[] symbols = new char[] {
            '.', ',', '?', '!', '1', '@', '`', '-', '_', '(', ')', ':', ';', '&', '/', '%', '*', '#', '+', '<', '=', '>', '"', '$', 8364, 163, 165,
            167, 162, '~', 248, 247, 215, 177, 164, 166, 168, 169, 170, 172, ' ', 174, 175, 176, 178, 179, 180, 181, 182, 8226, 184, 185, 186, 188,
            189, 190, '^'
        };
        int cols = symbols.length;
        int rows = 1;
        int btnWidth = getFont().stringWidth("ABC") + 2;
        int btnHeight = getFont().getHeight() * 3 / 2;
        int cw = btnHeight;
        int rh = btnHeight;
        SymbolPicker picker = new SymbolPicker(cols, rows);
        picker.setWidth(getWidth() - btnWidth);
        picker.setHeight(rh + 4);
        picker.setBackgroundColor(16777215);
        picker.setSelectionColor(39423);
        picker.setEventHandler(this);
        picker.setLayoutMode(2);
        picker.setAnchor(Graphics.TOP);
        for (int i = 0; i < symbols.length; i++) {
            StringBuffer symbol = new StringBuffer();
            symbol.append(symbols[i]);
            TextItem t = new TextItem(symbol.toString(), 0, -1, getFont(), cw);
            t.setHeight(rh);
            t.setHighlightColor(16777215);
            t.setColors(0, 0x808080, 200);
            t.setAlignment(2);
            t.setNavigable(true);
            picker.addItem(t);
        }
        return picker;
    }

    /**
     * Inserts the first character of the chosen TextItem at the caret as a plain insert. The
     * picker is closed in every case, including a null or non-TextItem component.
     */
    public void handleSelection(Component component) {
        if (component != null && component instanceof TextItem) {
            String value = ((TextItem) component).getText();
            if (value.length() > 0) {
                insertChar(value.charAt(0), false);
            }
        }
        picker = null;
        invalidate();
    }

    /**
     * Replaces the buffer, cutting it at maxLength, and puts the caret at the end. It notifies
     * updateButtons but does not invalidate.
     */
    public synchronized void setText(String text) {
        this.text = null;
        if (text.length() >= maxLength) {
            this.text = new StringBuffer(text.substring(0, maxLength));
        } else {
            this.text = new StringBuffer(text);
        }
        if (text.length() > 0) {
            cursor.setIndex(text.length());
            // While offsetPending is set, x is stored relative and paint adds the offset later;
            // otherwise it is an absolute screen x.
            if (offsetPending) {
                cursor.setX(getFont().stringWidth(text));
            } else {
                cursor.setX(getX() + padding + getFont().stringWidth(text));
            }
            // Steps x back one character from the end while it lies past the right edge less
            // padding, keeping the end of long text visible. Example: getX 0, width 100, absolute
            // mode, ten 12-pixel characters: x = 125, and three steps bring it to 89.
            int index = text.length() - 1;
            while (cursor.getX() >= getX() + getWidth() - padding) {
                char c = text.charAt(index);
                cursor.setX(cursor.getX() - getFont().charWidth(c));
                index--;
                if (index < 0) {
                    index = 0;
                }
            }
        } else {
            cursor.setIndex(0);
            cursor.setX(getX() + padding);
        }
        if (listener != null) {
            listener.updateButtons(this);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getKeyboardMode() {
        return keyboardMode;
    }

    public void setKeyboardMode(int keyboardMode) {
        this.keyboardMode = keyboardMode;
        updateModeLabel();
    }

    // Replaces the character just typed with the digit of its key, or opens the symbol picker.
    void flushPendingDigit() {
        // Acts only while a multi-tap press is pending in letter mode and a key was recorded. For
        // the symbol key the typed character is deleted and the picker opened instead;
        // autoCommitPending stays true in that branch.
        if (autoCommitPending && getKeyboardMode() == 0 && pendingDigit != -1) {
            if (pendingDigit == AppState.symbolKey) {
                backspace();
                picker = buildPicker();
                invalidate();
                return;
            }
            // String.valueOf of 0 to 9 is one character, and overwrite mode replaces the character
            // before the caret.
            insertChar(String.valueOf(pendingDigit).charAt(0), true);
            autoCommitPending = false;
        }
    }

    /**
     * Does nothing until setModeLabel supplies a label. Only modes 0 and 5 change its text; other
     * modes leave it as it was.
     */
    private void updateModeLabel() {
        if (modeLabel == null) {
            return;
        }
        switch (keyboardMode) {
            case 0:
                modeLabel.setText(upperCase ? ("ABC") : ("abc"));
                break;
            case 5:
                modeLabel.setText("123");
                break;
        }
    }

    public void setModeLabel(TextItem item) {
        modeLabel = item;
    }

    public int getCursorPosition() {
        return cursor != null ? cursor.getIndex() : 0;
    }

    /**
     * Draws the field and restores the caller's clip, font and colour at the end. Text is laid out
     * around textStart, the caret x plus padding. The part before the caret is drawn
     * right-anchored ending there, and the rest left-anchored starting there, so changing the
     * caret x scrolls the text.
     */
    public void paint(ItemListScreen parent, Graphics graphics, int x, int y, boolean hasFocus) {
        int originalClipX = graphics.getClipX();
        int originalClipY = graphics.getClipY();
        int originalClipWidth = graphics.getClipWidth();
        int originalClipHeight = graphics.getClipHeight();
        Font originalFont = graphics.getFont();
        int originalColor = graphics.getColor();
        // The first paint after offsetPending turns the relative cursor x into a screen x by
        // adding the paint x.
        if (offsetPending) {
            cursor.setX(cursor.getX() + x);
            offsetPending = false;
        }
        int textStart = cursor.getX() + padding;
        // Centres the font vertically; height 20 with a 14-pixel font gives y + 3.
        int baseline = y + (getHeight() - getFont().getHeight()) / 2;
        super.paint(parent, graphics, x, y, hasFocus);
        graphics.setClip(x + 1, y + 1, getWidth() - 2, getHeight() - 2);
        graphics.setFont(font);
        // With focus enabled, the focus flag passed in activates or deactivates the field, so
        // listener callbacks can run during paint.
        if (isFocusEnabled()) {
            if (hasFocus == true) {
                setActive(true);
            } else {
                setActive(false);
            }
        }
        if (text != null) {
            if (text.length() > 0) {
                String value = text.toString();
                int caretIndex = cursor.getIndex();
                if (caretIndex < 0) {
                    caretIndex = 0;
                }
                String beforeCaret = isPassword() ? maskText(value.substring(0, caretIndex)) : value.substring(0, caretIndex);
                String afterCaret = isPassword() ? maskText(value.substring(caretIndex)) : value.substring(caretIndex);
                // The selection box starts at x plus padding and spans the whole text width plus
                // padding; the text is then drawn in white on it.
                if (isSelected() == true) {
                    int tx = x + padding;
                    int ty = baseline;
                    int selectionHeight = getFont().getHeight();
                    int textWidth = getFont().stringWidth(isPassword() ? maskText(value) : value);
                    int selectionWidth = textWidth + padding;
                    graphics.setColor(selectionColor);
                    graphics.fillRect(tx, ty, selectionWidth, selectionHeight);
                }
                if (beforeCaret.length() > 0) {
                    graphics.setFont(getFont());
                    graphics.setColor(isSelected() == true ? 0xFFFFFF : textColor);
                    graphics.drawString(beforeCaret, textStart, baseline, Graphics.RIGHT | Graphics.TOP);
                }
                // While a multi-tap character is still cycling (firstPress false), the character
                // before the caret is drawn again in white on a highlightColor box, and the caret
                // line is left out.
                if (firstPress == false && beforeCaret.length() > 0) {
                    char c = text.charAt(beforeCaret.length() - 1);
                    int w = graphics.getFont().charWidth(c);
                    graphics.setColor(highlightColor);
                    graphics.fillRect(textStart - w, baseline, w, graphics.getFont().getHeight());
                    graphics.setColor(0xFFFFFF);
                    graphics.setFont(getFont());
                    graphics.drawChar(c, textStart - w, baseline, Graphics.TOP | Graphics.LEFT);
                }
                // The caret line needs the field active, no cycling character, and caretVisible.
                if (isActive() == true && firstPress == true && true == caretVisible) {
                    graphics.setColor(0x000000);
                    graphics.drawLine(textStart, y + 2, textStart, y + getHeight() - 4);
                }
                if (afterCaret.length() > 0) {
                    graphics.setFont(getFont());
                    graphics.setColor(isSelected() == true ? 0xFFFFFF : textColor);
                    graphics.drawString(afterCaret, textStart, baseline, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                if (isActive() == true && firstPress == true && true == caretVisible) {
                    graphics.setColor(0x000000);
                    graphics.drawLine(textStart, y + 2, textStart, y + getHeight() - 4);
                }
            }
        }
        graphics.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
        graphics.setFont(originalFont);
        graphics.setColor(originalColor);
        // The picker is drawn after the clip is restored so it can extend above the field; its
        // bottom overlaps the field's top by one pixel.
        if (picker != null && isActive()) {
            picker.paint(parent, graphics, x, y - picker.getHeight() + 1, false);
        }
    }

    public void setListener(InputStateListener listener) {
        this.listener = listener;
    }

    /**
     * Returns one mask character per input character, so masked widths are measured on a string of
     * the same length.
     */
    private String maskText(String s) {
        String result = "";
        for (int i = 0; i < s.length(); i++) {
            result = result.concat(String.valueOf(maskChar));
        }
        return result;
    }

    /**
     * A null font is ignored. The height grows to fit the font plus 4 but never shrinks.
     */
    public void setFont(Font font) {
        if (font != null) {
            this.font = font;
            setHeight(Math.max(getFont().getHeight() + 4, getHeight()));
        }
    }

    public void setPassword(boolean enable) {
        password = enable;
    }

    public boolean isPassword() {
        return password;
    }

    public Font getFont() {
        return font;
    }

    public void setFocusEnabled(boolean enable) {
        focusEnabled = enable;
    }

    public boolean isFocusEnabled() {
        return focusEnabled;
    }

    /**
     * Codes 32 to 255 count as printable; negative platform key codes and control codes do not.
     */
    private boolean isPrintable(int key) {
        return key >= 32 && key <= 255;
    }

    private boolean isDigit(int key) {
        return key >= '0' && key <= '9';
    }

    /**
     * Handles a full keyboard whose key codes are characters. Delete keys remove one character and
     * return false on empty text, so the caller can use the key otherwise. The symbol key opens
     * the picker in letter mode, or in numeric mode only when decimals are allowed.
     */
    private final boolean handleTextKey(int key, int gameAction) {
        if (key == '\b' || key == -11 || key == AppState.deleteKey) {
            if (getText().length() > 0) {
                backspace();
                return true;
            }
            return false;
        }
        if (key == AppState.symbolKey) {
            if (getKeyboardMode() == 0 || (getKeyboardMode() == 5 && decimalAllowed)) {
                picker = buildPicker();
                invalidate();
                return true;
            }
        }
        if (isPrintable(key)) {
            if (getKeyboardMode() == 5) {
                // In numeric mode only digits, and the decimal character when allowed, pass; every
                // other key returns false.
                if (isDigit(key) || ((char) key == decimalChar && decimalAllowed)) {
                    if (decimalAllowed) {
                        int pos = getText().indexOf(decimalChar);
                        if (pos >= 0) {
                            // With two or more digits after the decimal character, keys right of
                            // it are refused unless text is selected, since typing then replaces
                            // everything. "12.34" has pos 2, length 5 and 2 <= 2, so a caret at 5
                            // is refused; "12.3" gives 2 <= 1, which is false, so it passes.
                            if (pos <= getText().length() - 3) {
                                if (isSelected() == false) {
                                    if (getCursorPosition() > pos) {
                                        return false;
                                    }
                                }
                            }
                        }
                        // On empty text the decimal character becomes "0" followed by it, and a
                        // second decimal character is refused.
                        if ((char) key == decimalChar) {
                            String temp = getText();
                            if (temp.length() == 0) {
                                insertChar('0', false);
                                insertChar(decimalChar, false);
                                return true;
                            }
                            if (temp.indexOf(decimalChar) >= 0) {
                                return false;
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
            // Typing an upper- or lower-case letter sets the case flag to match and updates the
            // label.
            if (Character.isUpperCase((char) key) == true && !upperCase) {
                upperCase = true;
                updateModeLabel();
            } else if (Character.isLowerCase((char) key) == true && upperCase) {
                upperCase = false;
                updateModeLabel();
            }
            insertChar((char) key, false);
            return true;
        }
        return false;
    }

    /**
     * Handles a compact keyboard. Soft keys return false for the screen to use, and '@' or the
     * delete key erase. In numeric mode digits are inserted under the two-decimal rule, with '='
     * as the decimal key. In letter mode each key maps to a CharTable row and cycles as multi-tap.
     */
    private final boolean handleNumericKey(int key, int gameAction) {
        if (key == AppState.rightSoftKey || key == AppState.leftSoftKey) {
            return false;
        }
        if (key == '@' || key == AppState.deleteKey) {
            if (getText().length() > 0) {
                backspace();
                return true;
            }
            return false;
        } else if (getKeyboardMode() == 5 && (isDigit(key) || key == '=')) {
            if (key == '#') {
                return false;
            }
            if (decimalAllowed) {
                int pos = getText().indexOf(decimalChar);
                if (pos >= 0) {
                    if (pos <= getText().length() - 3) {
                        if (isSelected() == false) {
                            if (getCursorPosition() > pos) {
                                return false;
                            }
                        }
                    }
                }
            }
            // '=' on empty text gives "0" plus the decimal character; otherwise a decimal is added
            // only if none is present.
            if (key == '=') {
                if (decimalAllowed) {
                    String temp = getText();
                    if (temp.length() == 0) {
                        insertChar('0', false);
                        insertChar(decimalChar, false);
                        return true;
                    }
                    if (temp.indexOf(decimalChar) == -1) {
                        insertChar(decimalChar, false);
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
            insertChar((char) key, false);
            return true;
        } else if (getKeyboardMode() == 0) {
            // '?' toggles the symbol shift and inserts nothing.
            if (key == '?') {
                symbolShift = !symbolShift;
                return true;
            }
            // Shift then '<' opens the picker. If a picker is already open, the shift is cleared
            // and '<' goes on as a row key.
            if (symbolShift && key == '<') {
                symbolShift = false;
                if (picker == null) {
                    picker = buildPicker();
                    invalidate();
                    return true;
                }
            }
            pendingDigit = -1;
            int row = -1;
            // Row numbers index the CharTable rows for inputType; '0' maps to 15 and '4' to 6, so
            // a digit key does not share its row number.
            switch (key) {
                case '0':
                    row = 15;
                    break;
                case '1':
                    row = 1;
                    break;
                case '2':
                    row = 2;
                    break;
                case '3':
                    row = 3;
                    break;
                case '4':
                    row = 6;
                    break;
                case '5':
                    row = 7;
                    break;
                case '6':
                    row = 8;
                    break;
                case '7':
                    row = 11;
                    break;
                case '8':
                    row = 12;
                    break;
                case '9':
                    row = 13;
                    break;
                case ':':
                    row = 0;
                    break;
                case ';':
                    row = 5;
                    break;
                case '<':
                    row = 10;
                    break;
                case '=':
                    row = 4;
                    break;
                case '>':
                    row = 9;
                    break;
                case '.':
                    row = 14;
                    break;
                case '#':
                    row = 16;
                    break;
            }
            // Keys with no row are inserted as their own character.
            char c = (char) key;
            if (row != -1) {
                if (symbolShift) {
                    // With the symbol shift on, the last character of the row is inserted directly.
                    char[] chars = CharTable.getKeyChars(inputType)[row];
                    char symbol = chars[chars.length - 1];
                    firstPress = true;
                    insertChar(symbol, false);
                    symbolShift = false;
                    return true;
                }
                c = cycleChar(row);
            }
            symbolShift = false;
            // A '^' in a row toggles upper case instead of being inserted.
            if (c == '^') {
                upperCase = !upperCase;
                updateModeLabel();
                return true;
            }
            // Only digit keys record pendingDigit. It was reset to -1 above, so flushPendingDigit
            // ignores other keys.
            if (isDigit(key)) {
                pendingDigit = key - '0';
            }
            if (firstPress == true) {
                insertChar(c, false);
            } else {
                insertChar(c, true);
            }
            // Each inserted row character starts a fresh timer, so the next press of the same key
            // overwrites it unless firstPress is reset first.
            startCommitTimer();
            return true;
        }
        return false;
    }

    /**
     * Entry point for key events; returns true when the key is consumed. An inactive field
     * consumes nothing. An open picker takes every key: the symbol key closes it, and Enter (13),
     * or 'A' on the compact keyboard, is passed on as FIRE.
     */
    public synchronized boolean handleKey(int key, int gameAction) {
        if (isActive() == false) {
            return false;
        }
        if (picker != null) {
            if (key == AppState.symbolKey) {
                picker = null;
                invalidate();
                return true;
            }
            if (key == 13 || (key == 'A' && inputType == MODE_COMPACT_KEYBOARD)) {
                return picker.handleKey(key, Canvas.FIRE);
            }
            return picker.handleKey(key, gameAction);
        }
        // UP, DOWN and FIRE that are not character keys fall through to return false for the
        // container. LEFT and RIGHT move the caret only when the key is not itself a character.
        if (gameAction != Canvas.UP && gameAction != Canvas.DOWN && gameAction != Canvas.FIRE || isPrintable(key) || isDigit(key)) {
            if (gameAction == Canvas.LEFT && !isPrintable(key) && !isDigit(key)) {
                moveLeft();
                return true;
            }
            if (gameAction == Canvas.RIGHT && !isPrintable(key) && !isDigit(key)) {
                moveRight();
                return true;
            }
            if (inputType == MODE_FULL_KEYBOARD) {
                return handleTextKey(key, gameAction);
            } else if (inputType == MODE_COMPACT_KEYBOARD) {
                return handleNumericKey(key, gameAction);
            } else if (!isDigit(key) && key != '*' && key != '#') {
                if (key == AppState.deleteKey) {
                    if (text.length() > 0) {
                        backspace();
                        return true;
                    }
                    return false;
                }
            } else {
                // Numeric keypad mode: '#' is refused, the two-decimal rule applies, '*' acts as
                // the decimal key, and digits are inserted.
                if (getKeyboardMode() == 5) {
                    if (key == '#') {
                        return false;
                    }
                    if (decimalAllowed) {
                        int pos = getText().indexOf(decimalChar);
                        if (pos >= 0) {
                            if (pos <= getText().length() - 3) {
                                if (isSelected() == false) {
                                    if (getCursorPosition() > pos) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                    if (key == '*') {
                        if (decimalAllowed) {
                            String temp = getText();
                            if (temp.length() == 0) {
                                insertChar('0', false);
                                insertChar(decimalChar, false);
                                return true;
                            }
                            if (temp.indexOf(decimalChar) == -1) {
                                insertChar(decimalChar, false);
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                    insertChar((char) key, false);
                    return true;
                }
                // Letter mode on a keypad: digits map to the row of the same number, '*' to 10 and
                // '#' to 11, so cycleChar always receives a valid row here.
                if (getKeyboardMode() == 0) {
                    pendingDigit = -1;
                    int row = -1;
                    switch (key) {
                        case '0':
                            row = 0;
                            break;
                        case '1':
                            row = 1;
                            break;
                        case '2':
                            row = 2;
                            break;
                        case '3':
                            row = 3;
                            break;
                        case '4':
                            row = 4;
                            break;
                        case '5':
                            row = 5;
                            break;
                        case '6':
                            row = 6;
                            break;
                        case '7':
                            row = 7;
                            break;
                        case '8':
                            row = 8;
                            break;
                        case '9':
                            row = 9;
                            break;
                        case '*':
                            row = 10;
                            break;
                        case '#':
                            row = 11;
                            break;
                    }
                    char c = cycleChar(row);
                    // Digit keys record themselves for flushPendingDigit. For '*' or '#', the
                    // symbol key is recorded only when AppState.symbolKey equals that code.
                    if (row >= 0 && row <= 9) {
                        pendingDigit = row;
                    } else if (key == AppState.symbolKey) {
                        pendingDigit = AppState.symbolKey;
                    }
                    if (c == '^') {
                        upperCase = !upperCase;
                        updateModeLabel();
                        return true;
                    }
                    // The first press appends. Later presses while firstPress is false overwrite
                    // the character cycled last.
                    if (firstPress == true) {
                        insertChar(c, false);
                    } else {
                        insertChar(c, true);
                    }
                    startCommitTimer();
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Clears the pending flag so a later flushPendingDigit leaves the typed character alone;
     * keyCode is not used.
     */
    public synchronized void resetAutoCommit(int keyCode) {
        autoCommitPending = false;
    }
}
