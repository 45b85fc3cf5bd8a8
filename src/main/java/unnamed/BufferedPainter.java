package unnamed;

public class BufferedPainter extends Container {
    private Viewport buffer = new Viewport();

    public BufferedPainter() {
        buffer.setShift(8);
        buffer.setViewport(0, 0, Screen.marginLeft, Screen.marginTop);
    }

    public void flushBuffer() {
        buffer.setViewport(0, 0, Screen.marginLeft, Screen.marginTop);
    }

    public void draw(final Graphics2 g) {
        if (buffer == null) {
            return;
        }
        int i = 0;
        while (i < super.children.size()) {
            final Renderable a = (Renderable) super.children.elementAt(i);
            if (a.isDone()) {
                a.handleEvent(buffer);
                a.draw(g);
            }
            i++;
        }
    }
}
