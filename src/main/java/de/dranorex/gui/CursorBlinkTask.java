package de.dranorex.gui;

import java.util.TimerTask;

/**
 * Runs one second after a multi-tap key press: a key still held turns the
 * character into its digit, then the character is committed, so the next
 * press of the same key starts a new character.
 */
public class CursorBlinkTask extends TimerTask {
    private final TextField field;

    public CursorBlinkTask(TextField field) {
        this.field = field;
    }

    public void run() {
        synchronized (field) {
            field.flushPendingDigit();
            field.firstPress = true;
            field.caretVisible = true;
        }
        field.invalidate();
    }
}
