package de.dranorex.gui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import de.dranorex.event.EventHandler;

/**
 * A grid of one-character cells (layout mode 0: cols x rows; mode 2: a single
 * row) that scrolls to keep the selected cell visible; FIRE hands the selected
 * cell to the event handler.
 */
public class SymbolPicker extends Component {
    private final Vector cells = new Vector();
    private int columns;
    private int selected;
    private int firstColumn;
    private int firstRow;
    private int selectionColor = -1;
    private int anchor = Graphics.TOP;
    private EventHandler handler;

    public SymbolPicker(int columns, int rows) {
        super(-1);
        this.columns = Math.max(1, columns);
    }

    public void setSelectionColor(int selectionColor) {
        this.selectionColor = selectionColor;
    }

    public void setEventHandler(EventHandler handler) {
        this.handler = handler;
    }

    /** 0 = grid of the constructor's columns, 2 = all cells in one row. */
    public void setLayoutMode(int mode) {
        if (mode == 2) {
            columns = Integer.MAX_VALUE;
        }
    }

    /** Vertical Graphics anchor of the cells within the box: TOP, VCENTER or BOTTOM. */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void addItem(TextItem cell) {
        cells.addElement(cell);
    }

    public boolean handleKey(int key, int gameAction) {
        int cols = Math.min(columns, cells.size());
        int target = selected;
        if (gameAction == Canvas.LEFT) {
            target--;
        } else if (gameAction == Canvas.RIGHT) {
            target++;
        } else if (gameAction == Canvas.UP) {
            target -= cols;
        } else if (gameAction == Canvas.DOWN) {
            target += cols;
        } else if (gameAction == Canvas.FIRE) {
            if (handler != null && cells.size() > 0) {
                handler.handleSelection((Component) cells.elementAt(selected));
            }
            return true;
        } else {
            return false;
        }
        if (target >= 0 && target < cells.size()) {
            selected = target;
            invalidate();
        }
        return true;
    }

    public void paint(ItemListScreen screen, Graphics g, int x, int y, boolean focused) {
        super.paint(screen, g, x, y, focused);
        if (cells.isEmpty()) {
            return;
        }
        Component first = (Component) cells.elementAt(0);
        int cw = Math.max(1, first.getWidth());
        int ch = Math.max(1, first.getHeight());
        int cols = Math.min(columns, cells.size());
        int rows = (cells.size() + cols - 1) / cols;
        int shownCols = Math.max(1, Math.min(cols, getWidth() / cw));
        int shownRows = Math.max(1, Math.min(rows, getHeight() / ch));
        int col = selected % cols;
        int row = selected / cols;
        firstColumn = Math.min(Math.max(firstColumn, col - shownCols + 1), col);
        firstRow = Math.min(Math.max(firstRow, row - shownRows + 1), row);
        int top = y;
        if ((anchor & Graphics.BOTTOM) != 0) {
            top = y + getHeight() - shownRows * ch;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            top = y + (getHeight() - shownRows * ch) / 2;
        }
        for (int r = firstRow; r < firstRow + shownRows; r++) {
            for (int c = firstColumn; c < firstColumn + shownCols; c++) {
                int i = r * cols + c;
                if (i < cells.size()) {
                    int cx = x + (c - firstColumn) * cw;
                    int cy = top + (r - firstRow) * ch;
                    ((Component) cells.elementAt(i)).paint(screen, g, cx, cy, i == selected);
                    if (i == selected && selectionColor != -1) {
                        g.setColor(selectionColor);
                        g.drawRect(cx, cy, cw - 1, ch - 1);
                    }
                }
            }
        }
    }
}
