/*
 * Tween whose duration becomes 1 when fancy animations are turned off in preferences.
 */
package unnamed;

public abstract class TimedAnimation extends Tween {

    public TimedAnimation(int from, int to, int time) {
        super(from, to, ServiceLocator.getInstance().getFwService().getPreferences().isFancyAnimations() ? time : 1, 1);
    }
}
