/*
 * Multi-tap text entry widget. The text is held in three parts: committed before the cursor,
 * pendingChar, the character still being cycled by repeated presses of one key, and textAfter
 * beyond the cursor; cursorPos counts committed characters. handleEvent maps keys to the keyChars
 * strings, and appendChar cycles pendingChar through the pressed key's string or commits it when
 * another key is pressed. A java.util.Timer runs CommitTask every timerPeriod ms, committing
 * pendingChar after ten idle ticks. paint masks, lays out and pages the text and draws the cursor;
 * startTimer and stopTimer, also reached through setEnabled, begin and end an editing session.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class T9TextField extends Widget {
    private int margin = 0;
    private int highlightColor = 0;
    private int textColor = 0;
    private int cursorPos = 0;
    private boolean timerActive = false;
    /**
     * Reset to 10 on each handled key event and counted down by CommitTask; a pending character is
     * committed only at 0.
     */
    private int idleCounter = 0;
    private String committed = null;
    private String textAfter = null;
    private CommitTask commitTask = null;
    /**
     * CommitTask period in ms; with idleCounter at 10 a pending character commits on the 11th tick
     * after the last key, about 1.1 s at 100 ms or 55 ms in numeric mode.
     */
    private int timerPeriod = 100;
    private String pendingChar = "";
    private boolean running = false;
    /**
     * Applied when a character is shown or committed; pendingChar itself is stored as it appears
     * in the key string.
     */
    private boolean uppercase = true;
    private boolean passwordMode = false;
    private boolean numericMode = false;
    private TextFont font = null;
    private TextFont selectedFont = null;
    private boolean drawFrame = true;
    private String keyChars0 = null;
    private String keyChars1 = null;
    private String keyChars2 = null;
    private String keyChars3 = null;
    private String keyChars4 = null;
    private String keyChars5 = null;
    private String keyChars6 = null;
    private String keyChars7 = null;
    private String keyChars8 = null;
    private String keyChars9 = null;
    private String keyStar = null;
    private String keyHash = null;
    private int initialTextColor = 0;
    private Timer timer;
    private FrameData layoutCache = null;

    public T9TextField(TextFont font,
                         TextFont selectedFont,
                         int cfg_margin,
                         boolean cfg_passwordMode,
                         boolean cfg_numericMode,
                         boolean cfg_drawFrame) {
        this.font = font;
        this.selectedFont = selectedFont;
        this.margin = cfg_margin;
        this.highlightColor = 0x254565;
        this.textColor = initialTextColor;
        this.uppercase = true;
        this.passwordMode = cfg_passwordMode;
        this.numericMode = cfg_numericMode;
        this.drawFrame = cfg_drawFrame;

        // Created here so stopTimer and startTimer can cancel a timer even before any session has
        // started.
        timer = new Timer();

        // Each numeric key has one character, so pressing the same key again keeps replacing the
        // pending digit until CommitTask commits it, which the 5 ms period makes quick.
        if (numericMode) {
            timerPeriod = 5;
            keyChars0= "0";
            keyChars1= "1";
            keyChars2= "2";
            keyChars3= "3";
            keyChars4= "4";
            keyChars5= "5";
            keyChars6= "6";
            keyChars7= "7";
            keyChars8= "8";
            keyChars9= "9";
            keyStar= "*";
            keyHash= "#";
        } else {
            timerPeriod = 100;
            keyChars0= "+0";
            keyChars1= ".,?!'@:;/()*1";
            keyChars2= "abc\uFFFD\uFFFD2";
            keyChars3= "def\uFFFD3";
            keyChars4= "ghi4";
            keyChars5= "jkl5";
            keyChars6= "mno\uFFFD6";
            keyChars7= "pqrs7";
            keyChars8= "tuv\uFFFD8";
            keyChars9= "wxyz9";
            keyStar= "*";
            // In text mode the first press of # gives a space.
            keyHash=" #";
        }

        committed = "";
        textAfter = "";
        pendingChar = "";
        running = true;
    }

    /*
     * Handles events regarding user interaction.
     */
    public boolean handleEvent(InputEvent event) {
        // Only type 1 events while running and interactive are handled; every such event, even one
        // passed on to the superclass, resets idleCounter so a pending character waits ten more
        // ticks.
        if (event.getType() == 1 && running && interactive) {
            idleCounter = 10;
            switch (event.getKeyCode()) {
                case -5: {
                    // Key code -5 ends the editing session, committing the pending character and
                    // moving the cursor to the start.
                    stopTimer();
                    return true;
                }
                case -3: {
                    moveCursorLeft();
                    return true;
                }
                case -4: {
                    moveCursorRight();
                    return true;
                }
                case -8:{
                    backspace();
                    return true;
                }
                case Canvas.KEY_POUND: {
                    appendChar(keyHash);
                    return true;
                }
                case Canvas.KEY_STAR: {
                    // In text mode * toggles case instead of typing; characters already committed
                    // keep their case.
                    if(numericMode)
                        appendChar(keyStar);
                    else
                        uppercase = !uppercase;
                    return true;
                }
                case Canvas.KEY_NUM0: {
                    appendChar(keyChars0);
                    return true;
                }
                case Canvas.KEY_NUM1: {
                    appendChar(keyChars1);
                    return true;
                }
                case Canvas.KEY_NUM2: {
                    appendChar(keyChars2);
                    return true;
                }
                case Canvas.KEY_NUM3: {
                    appendChar(keyChars3);
                    return true;
                }
                case Canvas.KEY_NUM4: {
                    appendChar(keyChars4);
                    return true;
                }
                case Canvas.KEY_NUM5: {
                    appendChar(keyChars5);
                    return true;
                }
                case Canvas.KEY_NUM6: {
                    appendChar(keyChars6);
                    return true;
                }
                case Canvas.KEY_NUM7: {
                    appendChar(keyChars7);
                    return true;
                }
                case Canvas.KEY_NUM8: {
                    appendChar(keyChars8);
                    return true;
                }
                case Canvas.KEY_NUM9: {
                    appendChar(keyChars9);
                    return true;
                }
                default: {
                    return super.handleEvent(event);
                }
            }
        }
        return super.handleEvent(event);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled == true)
            startTimer();
        else
            stopTimer();
    }

    /**
     * Scans the key string from its end for pendingChar: found at the last index it wraps to the
     * first character, found elsewhere it moves to the next one, and not found by index 0 it
     * commits pendingChar and starts at the key's first character. With "ghi4", presses give g, h,
     * i, 4, then g again; pressing key 4 with "a" pending commits a and leaves g pending. An empty
     * key string discards pendingChar without committing it.
     */
    private synchronized void appendChar(String keyChars) {
        int i;
        int length = keyChars.length();

        if (length == 0) {
            pendingChar = "";
        } else {
            forloop:
                for (i=length-1; i>=0; i--) {
                if (pendingChar.equals("")) {
                    pendingChar = keyChars.substring(0, 1);
                    break;
                } else {
                    if (pendingChar.equals(keyChars.substring(i, i+1))) {
                        if (i==length-1) {
                            pendingChar = keyChars.substring(0, 1);
                            break forloop;
                        } else {
                            pendingChar = keyChars.substring(i+1, i+2);
                            break forloop;
                        }
                    } else {
                        if (i==0) {
                            flushChar(pendingChar);
                            pendingChar = keyChars.substring(0, 1);
                            break;
                        }
                    }
                }
            }
        }
        onStateChanged();
    }

    public void paint(Graphics2 g, Rect clip) {
        try {
            Rect oldClip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
            int i;

            g.clipRect(clip.x, clip.y, clip.width, clip.height);
            g.setFont(font);
            // The background is filled only while focused and when backgroundColor is not -65281.
            if (super.focused) {
                if(backgroundColor != -65281)
                {
                    g.setColor(backgroundColor);
                    g.setFont(font);
                    g.fillRect(super.bounds.x, super.bounds.y, super.bounds.width-2, super.bounds.height-2);
                }
            }

            if (drawFrame && super.enabled) {
                g.setFont(selectedFont);
                g.setColor(highlightColor);
                // Draws margin nested rectangles, inset from margin down to 1 pixel; margin 2
                // gives insets 2 and 1.
                for (i = margin; i > 0; i--) {
                    g.drawRect(super.bounds.x + i, super.bounds.y + i, super.bounds.width - 1 - (i + i), super.bounds.height - 1 - (i + i));
                }
            }

            if (super.interactive || (!super.interactive && super.enabled))
                g.setColor(highlightColor);
            else
                g.setColor(-1);

            if (!super.enabled) {
                for (i = margin; i > 0; i--) {
                    g.drawRect(super.bounds.x - 1 + i, super.bounds.y - 1 + i, super.bounds.width+1 - (i + i), super.bounds.height+1 - (i + i));
                }
            }

            g.setColor(textColor);

            // Built from the same three parts as getText, so layout and cursor offsets index into
            // the full text.
            String displayText = committed.concat(uppercase ? pendingChar.toUpperCase() : pendingChar.toLowerCase()).concat(textAfter);
            int displayLength = displayText.length();

            // Masking keeps the length, so line breaks and cursor offsets are computed on the same
            // number of asterisks.
            if (passwordMode) {
                StringBuffer pwText = new StringBuffer();
                int pwi;
                for (pwi = 0; pwi < displayLength; pwi++) {
                    pwText.append("*");
                }
                displayText = new String(pwText);
            }

            // Layout text lines
            FrameData frame = null;
            int eIndex;
            // While interactive the text may change on every key, so layout runs on each paint;
            // otherwise the cached layout is reused until something clears it.
            if (layoutCache == null || interactive) {
                frame = layoutText(displayLength, displayText, g);
                if (!interactive) {
                    // Cache layout only when not editing
                    layoutCache = frame;
                }
            } else {
                frame = layoutCache;
            }
            int row = 0;

            // Lines are numbered from 1, so page 1 with 3 lines per page shows elements 3 to 5;
            // row still advances past missing lines.
            for (eIndex = frame.page*frame.linesPerPage + 1; eIndex < (frame.page + 1)*frame.linesPerPage + 1; eIndex++) {
                if (eIndex - 1 < frame.lines.size()) {
                    g.drawString(displayText.substring(
                            ((int[])frame.lines.elementAt(eIndex-1))[0],
                            ((int[])frame.lines.elementAt(eIndex-1))[1]),
                            super.bounds.x + margin,
                            super.bounds.y + margin + row * g.getFont().getLineHeight(),
                            144);
                }
                row++;
            }

            if (interactive) {
                int textWidth;
                int textHeight = 0;
                try {
                    // With nothing pending the cursor goes after the text from the cursor line's
                    // start to cursorPos; a pending character sits at cursorPos, so the width then
                    // includes it.
                    if(pendingChar.equals("")) {
                        textWidth = g.getFont().stringWidth(displayText.substring(
                                ((int[])frame.lines.elementAt(frame.cursorLine-1))[0], cursorPos));
                        textHeight = g.getFont().getLineHeight() * ((frame.cursorLine - 1) % frame.linesPerPage);
                    } else {
                        if (((int[])frame.lines.elementAt(frame.cursorLine-1))[1] != cursorPos) {
                            textWidth = g.getFont().stringWidth(displayText.substring(
                                        ((int[])frame.lines.elementAt(frame.cursorLine-1))[0], cursorPos + 1));
                            textHeight = g.getFont().getLineHeight() * ((frame.cursorLine - 1) % frame.linesPerPage);
                        } else {
                            // A pending character ending its line puts the cursor on the following
                            // row, or on row 0 when cursorLine is a multiple of linesPerPage,
                            // where layoutText has moved to the next page.
                            if (frame.cursorLine != frame.page*frame.linesPerPage) {
                                textWidth = g.getFont().stringWidth(displayText.substring(
                                                cursorPos, cursorPos + 1));
                                textHeight = g.getFont().getLineHeight() * ((frame.cursorLine - 1) % frame.linesPerPage + 1);
                            } else {
                                textWidth = g.getFont().stringWidth(displayText.substring(
                                                cursorPos, cursorPos + 1));
                                textHeight = 0;
                            }
                        }
                    }
                } catch (Exception ee) {
                    textWidth = 0;
                    textHeight = 0;
                }
                // The cursor bar is drawn 2 pixels right of that width while a character is
                // pending or the timer is active.
                if (pendingChar != "" | timerActive) {
                    g.drawLine(super.bounds.x + textWidth + 2, super.bounds.y + textHeight, super.bounds.x + textWidth + 2, super.bounds.y + textHeight + g.getFont().getLineHeight());
                }
            }

            // Draw scroll indicators
            if (frame.page < frame.lastPage) {
                g.fillRect(super.bounds.x + super.bounds.width - margin - margin, super.bounds.y + g.getFont().getLineHeight() * frame.linesPerPage + 2, 2, 2);
                g.fillRect(super.bounds.x + super.bounds.width - margin - margin - 3, super.bounds.y + g.getFont().getLineHeight() * frame.linesPerPage + 2, 2, 2);
                g.fillRect(super.bounds.x + super.bounds.width - margin - margin - 6, super.bounds.y + g.getFont().getLineHeight() * frame.linesPerPage + 2, 2, 2);
            }

            if (frame.page != 0) {
                g.fillRect(super.bounds.x + margin, super.bounds.y + g.getFont().getLineHeight(), 2, 2);
                g.fillRect(super.bounds.x + margin + 3, super.bounds.y + g.getFont().getLineHeight(), 2, 2);
                g.fillRect(super.bounds.x + margin + 6, super.bounds.y + g.getFont().getLineHeight(), 2, 2);
            }

            g.clipRect(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
        } catch (Exception e) {
        }
    }

    private FrameData layoutText(int displayLength, String displayText, Graphics2 g) {
        Vector lines = new Vector();
        int lStart=0;
        int lCnt=1;
        int sIndex=0;
        int cursorLine=1;
        // Whole lines fitting the height, at least 1: 40 pixels with 12-pixel lines gives 3.
        int linesPerPage = super.bounds.height / g.getFont().getLineHeight();
        int lastPage = 0;
        if(linesPerPage == 0)
            linesPerPage = 1;
        int pos = 0;
        int page = 0;

        for (;pos < displayLength+1; pos++) {
            boolean nl;
            // does the line contain a carriage return?
            if(displayText != null && pos-lStart > 0)
                nl= displayText.substring(lStart, pos).indexOf('\r') != -1;
            else
                nl = false;
            // Carriage returns break lines only when not interactive; the line ends before the
            // return and the next starts after it, with leading spaces skipped.
            if (!isInteractive() && nl) {
                int s = lStart + displayText.substring(lStart, pos).indexOf('\r');
                if (linesPerPage == 0) {
                    lastPage = 0;
                } else {
                    lastPage = lCnt / linesPerPage;
                }
                lCnt++;
                lines.addElement(new int[]{lStart, s});
                lStart = s + 1;

                while (lStart < displayLength && displayText.charAt(lStart) == ' ')
                    lStart++;
                if(pos < lStart) {
                    pos = lStart;
                }
                sIndex = 0;
            } else {
                // When the text from lStart to pos reaches the width inside both margins, the line
                // breaks at the last recorded space, which is then skipped, or at pos - 1 mid-word
                // when none was seen.
                if(g.getFont().substringWidth(displayText, lStart, pos-lStart) >= super.bounds.width - margin - margin) {
                    // if no spaces found yet -> split in the middle of word
                    boolean isInWord = false;
                    if(sIndex <= 0) {
                        sIndex = pos - 1;
                        isInWord = false;
                    } else {
                        isInWord = true;
                    }
                    if (linesPerPage == 0) {
                        lastPage = 0;
                    } else {
                        lastPage = lCnt / linesPerPage;
                    }
                    lCnt++;
                    lines.addElement(new int[]{lStart, sIndex});
                    lStart = sIndex;
                    if(isInWord)
                        lStart++;
                    while (lStart < displayLength && displayText.charAt(lStart) == ' ')
                        lStart++;
                    if(pos < lStart) {
                        pos = lStart;
                    }
                    // Each break at or before cursorPos moves the cursor to a later line, so
                    // cursorLine ends as the line holding the cursor.
                    if(cursorPos >= pos) {
                        cursorLine++;
                    }
                    sIndex = 0;
                }
            }
            if (pos < displayLength && displayText.charAt(pos) == ' ')
                sIndex = pos!=0 ? pos : sIndex;
        }

        if(displayLength != 0)
            lines.addElement(new int[]{lStart, displayLength});
        else
            lines.addElement(new int[]{0,0});

        if (linesPerPage == 0) {
            page = 0;
        } else {
            // The page shown is the one holding the cursor: cursorLine 5 with 3 lines per page
            // gives page 1.
            page = (cursorLine - 1) / linesPerPage;
        }

        // A pending character ending the page's last line moves the view to the next page, where
        // paint draws the cursor on row 0.
        if (!pendingChar.equals("") & cursorLine == (page+1) * linesPerPage &
                ((int[])lines.elementAt(cursorLine-1))[1] == cursorPos) {
            page = page+1;
        }

        return new FrameData(page, linesPerPage, lines, cursorLine, lastPage);
    }

    /**
     * Appends the argument with the current case, while the check is on the field; every caller
     * passes pendingChar itself. Clearing the pending character and advancing cursorPos keeps
     * cursorPos equal to the length of committed.
     */
    private synchronized void commitChar(String pendingChar) {
        if (!this.pendingChar.equals("")) {
            committed = committed.concat(uppercase ? pendingChar.toUpperCase() : pendingChar.toLowerCase());
            this.pendingChar = "";
            cursorPos++;
        }
    }

    private synchronized void flushChar(String pendingChar) {
        commitChar(pendingChar);
    }

    private synchronized void backspace() {
        // With nothing pending the last committed character is removed; otherwise only the pending
        // character is discarded, uncommitted.
        if(pendingChar=="") {
            if (committed.length() > 0) {
                committed = committed.substring(0, committed.length() - 1);
                cursorPos--;
            }
        } else {
            pendingChar = "";
        }
        layoutCache = null;
        onStateChanged();
    }

    private synchronized void moveCursorLeft() {
        // The pending character is committed first, then the last committed character moves to the
        // front of textAfter: committed "ab" with "c" pending ends as committed "ab", textAfter
        // "c", cursorPos 2.
        if (cursorPos != 0 && !committed.equals("")) {
            flushChar(pendingChar);
            textAfter = committed.substring(cursorPos - 1).concat(textAfter);
            committed = committed.substring(0, cursorPos -1);
            cursorPos--;
            onStateChanged();
        }
    }

    private synchronized void moveCursorRight() {
        // Moves only when textAfter is non-empty; the pending character is committed, then the
        // first character of textAfter joins committed.
        if (cursorPos != (committed.concat(uppercase ? pendingChar.toUpperCase() : pendingChar.toLowerCase()).concat(textAfter)).length() &&
                !textAfter.equals("")) {
            flushChar(pendingChar);
            committed = committed.concat(textAfter.substring(0, 1));
            textAfter = textAfter.substring(1);
            cursorPos++;
            onStateChanged();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        layoutCache = null; // Colour changed, invalidate layout
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so a new one is made for each session
     * after cancelling the last.
     */
    public void startTimer() {
        running = true;
        timerActive = true;
        timer.cancel(); // with the tasks of an earlier start
        timer = new Timer();
        commitTask = new CommitTask();
        timer.scheduleAtFixedRate(commitTask, timerPeriod, timerPeriod);
}

    /**
     * Commits the pending character and moves the whole text into textAfter with cursorPos 0, so
     * getText is unchanged and the next session starts with the cursor at the beginning.
     */
    public void stopTimer() {
        running = false;
        flushChar(pendingChar);
        cursorPos = 0;
        timerActive = false;
        textAfter = getText();
        committed = "";
        if(commitTask != null)
            commitTask.cancel();
        timer.cancel();
    }

    public String getText() {
        return committed.concat(uppercase ? pendingChar.toUpperCase() : pendingChar.toLowerCase()).concat(textAfter);
    }

    /** Lays the text out again at the next paint. */
    public void refresh() {
        layoutCache = null;
    }

    /**
     * Adds after all existing text, beyond the cursor, and forces a new layout.
     */
    public void appendText(String appendedString) {
        textAfter = new StringBuffer().append(textAfter).append(appendedString).toString();
        layoutCache = null;
    }

    public class CommitTask extends TimerTask {
        private CommitTask() {
        }

        /**
         * Runs on the Timer thread; commitChar is synchronized with the key handlers, and
         * exceptions are dropped so the Timer thread keeps running.
         */
        public void run() {
            try {
                if (pendingChar != "" && idleCounter == 0) {
                    commitChar(pendingChar);
                }
                if (idleCounter != 0) {
                    idleCounter--;
                }
            } catch (Exception ex) {
            }
        }
    }
}
