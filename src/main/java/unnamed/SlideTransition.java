/*
 * Animates a slide between two ItemMenu tracks of a MenuScreen, with progress running from 0 to
 * the screen width under a duration argument of 400. onShow attaches the incoming track, and
 * update moves both tracks on each step. onHide either commits the swap, making the incoming track
 * the owner's track, or, if the slide did not complete, detaches the incoming track and puts the
 * outgoing one back at 0.
 */
package unnamed;

public class SlideTransition extends TimedAnimation {

    public MenuScreen owner;

    public ItemMenu fromTrack;

    public ItemMenu toTrack;

    public boolean forward;

    public SlideTransition(MenuScreen screen, ItemMenu destinationPage, boolean moveForward) {
            super(0, Screen.screenWidth, 400);
            owner = screen;
            forward = moveForward;
            fromTrack = screen.track;
            toTrack = destinationPage;
    }

    public void onShow() {
            owner.addChild(toTrack);
            toTrack.focusCurrent();
    }

    public void update() {
            if(forward) {
                    // Positions are multiplied by 256 through the shift; precedence makes it
                    // (width - progress) << 8, so halfway on a 240-wide screen the new track sits
                    // at 120<<8 and the old one at -120<<8.
                    toTrack.setPosition(Screen.screenWidth - getProgress() << 8, toTrack.getY());
                    fromTrack.setPosition(-getProgress() << 8, fromTrack.getY());
            } else {
                    // Backward, the new track enters from the left at -(width - progress) and the
                    // old one moves right.
                    toTrack.setPosition(-Screen.screenWidth + getProgress() << 8, toTrack.getY());
                    fromTrack.setPosition(getProgress() << 8, fromTrack.getY());
            }
    }

    public void onHide() {
            if(isComplete()) {
                    fromTrack.activateCurrent(false);
                    owner.removeChild(fromTrack);
                    owner.track = toTrack;
                    toTrack.setPosition(0, toTrack.getY());
                    // The new track is activated only if the owner is still the current screen.
                    if(Screen.getCurrent() == owner) {
                        owner.setTrackActive(true);
                    }
            } else {
                    toTrack.activateCurrent(false);
                    owner.removeChild(toTrack);
                    fromTrack.setPosition(0, fromTrack.getY());
            }
            toTrack.blurCurrent();
    }
}
