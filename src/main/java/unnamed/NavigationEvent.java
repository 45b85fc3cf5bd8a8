package unnamed;

/** The pair of localized string ids a screen shows on its two soft keys. */
public class NavigationEvent {
    private final int leftLabelId;
    private final int rightLabelId;

    public NavigationEvent(int leftLabelId, int rightLabelId) {
        this.leftLabelId = leftLabelId;
        this.rightLabelId = rightLabelId;
    }

    public int getLeftLabelId() {
        return leftLabelId;
    }

    public int getRightLabelId() {
        return rightLabelId;
    }
}
