package de.dranorex.gui;

/** A pointer position that follows press, drag and release. */
public class TouchPoint {
    private int x;
    private int y;

    public TouchPoint(int x, int y) {
        moveTo(x, y);
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getY() {
        return y;
    }
}
