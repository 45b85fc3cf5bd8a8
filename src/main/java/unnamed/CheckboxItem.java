package unnamed;

public class CheckboxItem extends ToggleButton {
    private static ImageBuffer checkedIcon;
    private static ImageBuffer uncheckedIcon;

    public CheckboxItem(TaskScheduler animator, boolean flag) {
        super(checkedIcon, uncheckedIcon, flag, animator);
    }

    static {
        try {
            uncheckedIcon = TextUtil.loadImage("/components/checkbox_unchecked.png");
            checkedIcon = TextUtil.loadImage("/components/checkbox_check.png");
        } catch (Exception _ex) { }
    }
}
