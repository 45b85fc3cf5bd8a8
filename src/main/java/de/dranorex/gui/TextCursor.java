package de.dranorex.gui;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The caret of a TextField: its index in the text and its x position; while
 * active it blinks by flipping the field's caretVisible twice a second.
 */
public class TextCursor {
    private final TextField field;
    private int index;
    private int x;
    private Timer timer;

    public TextCursor(TextField field) {
        this.field = field;
    }

    public synchronized void activate() {
        if (timer != null) {
            return;
        }
        field.caretVisible = true;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                field.caretVisible = !field.caretVisible;
                field.invalidate();
            }
        }, 500, 500);
    }

    public synchronized void deactivate() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        field.caretVisible = false;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }
}
