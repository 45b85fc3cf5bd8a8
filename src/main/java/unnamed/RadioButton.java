package unnamed;

/**
 * One choice of a group: fire turns it on and the other radio buttons beside it
 * (the same parent widget) off; a chosen radio button stays on.
 */
public class RadioButton extends ToggleButton {
    private static ImageBuffer onIcon;
    private static ImageBuffer offIcon;

    public RadioButton(TaskScheduler animator, boolean on) {
        super(onIcon, offIcon, on, animator);
    }

    public boolean handleEvent(InputEvent event) {
        if (event.getType() == 1 && event.getKeyCode() == -5 && enabled) {
            setOn(true);
            if (parent != null) {
                for (int i = 0; i < parent.getChildren().size(); i++) {
                    Object other = parent.getChildren().elementAt(i);
                    if (other != this && other instanceof RadioButton) {
                        ((RadioButton) other).setOn(false);
                    }
                }
            }
            return true;
        }
        return super.handleEvent(event);
    }

    static {
        try {
            offIcon = TextUtil.loadImage("/components/radio_off.png");
            onIcon = TextUtil.loadImage("/components/radio_on.png");
        } catch (Exception _ex) { }
    }
}
