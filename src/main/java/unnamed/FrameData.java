/*
 * Plain holder for one paged view of text lines: the page number, lines per page, the lines, the
 * cursor line and the last page, all public and unchecked.
 */
package unnamed;

import java.util.Vector;

public class FrameData {
    public int page;
    public int linesPerPage;
    public Vector lines;
    public int cursorLine;
    public int lastPage;

    public FrameData(int page, int linesPerPage, Vector lines, int cursorLine, int lastPage) {
        this.page = page;
        this.linesPerPage = linesPerPage;
        this.lines = lines;
        this.cursorLine = cursorLine;
        this.lastPage = lastPage;
    }
}
