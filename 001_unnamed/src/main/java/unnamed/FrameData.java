package unnamed;

import java.util.Vector;

public class FrameData {
    public int width;
    public int height;
    public Vector entries;
    public int offsetX;
    public int offsetY;

    public FrameData(int width, int height, Vector entries, int offsetX, int offsetY) {
        this.width = width;
        this.height = height;
        this.entries = entries;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
