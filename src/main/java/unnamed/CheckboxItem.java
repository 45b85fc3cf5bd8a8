/*
 * A toggle button that uses two shared checkbox images. The class's static initializer loads them
 * once, before the first constructor runs.
 */
package unnamed;

public class CheckboxItem extends ToggleButton {
    private static ImageBuffer checkedIcon;
    private static ImageBuffer uncheckedIcon;

    public CheckboxItem(TaskScheduler animator, boolean checked) {
        super(checkedIcon, uncheckedIcon, checked, animator);
    }

    static {
        try {
            uncheckedIcon = TextUtil.loadImage("/components/checkbox_unchecked.png");
            checkedIcon = TextUtil.loadImage("/components/checkbox_check.png");
        } catch (Exception e) { }
    }
}
