package unnamed;

/** The pair of localized string ids a screen shows on its two soft keys. */
public class NavigationEvent {
    private final int labelId;
    private final int hintId;

    public NavigationEvent(int labelId, int hintId) {
        this.labelId = labelId;
        this.hintId = hintId;
    }

    public int getLabelId() {
        return labelId;
    }

    public int getHintId() {
        return hintId;
    }
}
