package unnamed;

public class PageSlider extends Tween {
    private final Sprite3 host;

    public PageSlider(final Sprite3 s, final int mt) {
        super(0, s.getFrameCount() - 1, mt, 0);
        host = s;
    }

    public void update() {
        host.setFrame(getProgress());
    }

    public void onHide() {
        host.setFrame(0);
    }
}
