package unnamed;

import java.util.Vector;

public class FrameData {
    public int page;
    public int linesPerPage;
    public Vector lines;
    public int cursorLine;
    public int lastPage;

    public FrameData(int width, int height, Vector entries, int offsetX, int offsetY) {
        this.page = width;
        this.linesPerPage = height;
        this.lines = entries;
        this.cursorLine = offsetX;
        this.lastPage = offsetY;
    }
}
