package unnamed;

public abstract class TimedAnimation extends Tween {

    public TimedAnimation(int from, int to, int time) {
        super(from, to, ServiceLocator.getInstance().getFwService().getSettings().isAnimationEnabled() ? time : 1, 1);
    }
}
