package unnamed;

public class PageSlider extends Tween {
    private final Sprite3 host;

    public PageSlider(final Sprite3 s, final int mt) {
        super(0, s.getPageCount() - 1, mt, 0);
        host = s;
    }

    public void update() {
        host.setPage(getValue());
    }

    public void onHide() {
        host.setPage(0);
    }
}
