/*
 * Tracks key and pointer input as bitmasks for a per-frame loop. press and release turn a key code
 * into a bit, taken either from a fixed table of number and soft keys or from the canvas game
 * action. update, run once per frame, applies releases, clears the per-frame pressed and consumed
 * masks and decides whether the held key repeats. Repeat timing shares the static lastTime: press
 * restarts it through setDelay and update advances it through throttle. Pointer press, release and
 * drag points use -1 to mean unset, and resetAll clears them on each update.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class KeyHandler {
    /**
     * Created lazily with no mapper, so only the fixed key table applies until setMapper is
     * called.
     */
    private static KeyHandler instance;
    private boolean preferGameAction;
    private GameCanvas2 mapper;
    private int delay;
    private int throttleInterval;
    private static long lastTime;
    /**
     * Bits released since the last update. They are removed from downMask and heldMask only when
     * update runs.
     */
    private int releasedMask;
    /**
     * Bits pressed since the last update; update clears them.
     */
    private int pressedNow;
    /**
     * Holds only the mask of the most recent press and is the one mask that can repeat.
     */
    private int heldMask;
    private int downMask;
    private boolean repeating;
    /**
     * Bits hidden from queries until the next update. A value of -1 hides every key.
     */
    private int consumedMask;
    private boolean suspended;
    private int pressX = -1;
    private int pressY = -1;
    private int releaseX = -1;
    private int releaseY = -1;
    private int dragX = -1;
    private int dragY = -1;

    public KeyHandler() {
        this(null);
    }

    public KeyHandler(GameCanvas2 mapper) {
        super();
        this.mapper = mapper;
    }

    public static final KeyHandler getInstance() {
        if (instance == null) {
            instance = new KeyHandler();
        }

        return instance;
    }

    public final void update() {
        if (!this.suspended) {
            resetAll();
            // Releases take effect here, so a key's bit stays down through the frame in which it
            // went up.
            this.downMask &= ~this.releasedMask;
            this.heldMask &= ~this.releasedMask;
            this.consumedMask = 0;
            this.releasedMask = 0;
            this.pressedNow = 0;
            // The repeat flag is only recomputed while some key is down.
            if (this.downMask != 0) {
                this.repeating = throttle(throttleInterval);
            }
        }
    }

    public final boolean isPressed(int id) {
        // True for a fresh press this frame. It is also true when id equals the held mask exactly
        // and the repeat timer fired. A combined id such as 4|8 can match a fresh press, but it
        // never matches for repeat unless it equals heldMask.
        boolean pressed = (this.pressedNow & id) != 0
                || id == this.heldMask && this.repeating;

        return pressed && (this.consumedMask & id) == 0;
    }

    public final boolean isIdle() {
        return getPressedMask() == 0 && getHeldMask() == 0
            && !hasPressPoint() && !hasReleasePoint() && !hasDragPoint();
    }

    public final void releaseAll() {
        // -1 sets every bit, so the next update clears all down and held keys.
        this.releasedMask = -1;
    }

    public final void consumeAll() {
        this.consumedMask = -1;
    }

    public final int getPressedMask() {
        return this.downMask & ~this.consumedMask;
    }

    public final int getHeldMask() {
        return this.heldMask & ~this.consumedMask;
    }

    public void setMapper(GameCanvas2 mapper) {
        this.mapper = mapper;
    }

    public final void setRepeat(int delay, int interval) {
        this.delay = delay;
        this.throttleInterval = interval;
    }

    public void setPressPoint(int x, int y) {
        pressX = x;
        pressY = y;
    }

    public void setReleasePoint(int x, int y) {
        releaseX = x;
        releaseY = y;
    }

    public void setDragPoint(int x, int y) {
        dragX = x;
        dragY = y;
    }

    public boolean hasPressPoint() {
        return pressX != -1 && pressY != -1;
    }

    public boolean hasReleasePoint() {
        return releaseX != -1 && releaseY != -1;
    }

    public boolean hasDragPoint() {
        return dragX != -1 && dragY != -1;
    }

    public int getPressX() {
        return pressX;
    }

    public int getPressY() {
        return pressY;
    }

    public int getReleaseX() {
        return releaseX;
    }

    public int getReleaseY() {
        return releaseY;
    }

    public int getDragX() {
        return dragX;
    }

    public int getDragY() {
        return dragY;
    }

    public void resetAll() {
        // The pointer state is reset when it is recording or when a drag point exists.
        if (TouchArea.pointerState.isRecording()) {
            TouchArea.pointerState.reset();
        }
        if (hasDragPoint()) {
            TouchArea.pointerState.reset();
        }

        resetPressPoint();

        resetReleasePoint();

        resetDragPoint();
    }

    public void resetReleasePoint() {
        releaseY = releaseX = -1;
    }

    public void resetDragPoint() {
        dragY = dragX = -1;
    }

    public void resetPressPoint() {
        pressY = pressX = -1;
    }

    public void press(int key) {
        int mask = keyToMask(key);
        int act = gameActionMask(key, this.mapper);
        // The game action is used when the key is not in the fixed table, or when preferGameAction
        // is set and the mapper reports an action. With preferGameAction false, KEY_NUM2 gives
        // 2048 even if it maps to UP.
        if (mask == 0 || this.preferGameAction && act != 0) {
            mask = act;
        }
        this.heldMask = mask;
        this.pressedNow |= mask;
        this.downMask |= mask;
        // Restarts the shared timer, so the first repeat waits delay milliseconds and later
        // repeats wait throttleInterval.
        KeyHandler.setDelay(delay);
        this.repeating = false;
    }

    public void release(int key) {
        int mask = keyToMask(key);
        int act = gameActionMask(key, this.mapper);
        if (mask == 0 || this.preferGameAction && act != 0) {
            mask = act;
        }
        // Only records the bits; update removes them from the down and held masks.
        this.releasedMask |= mask;
    }

    private static int keyToMask(int key) {
        switch (key) {
            case Canvas.KEY_STAR:
                return 1048576;
            case Canvas.KEY_POUND:
                return 524288;
            case Canvas.KEY_NUM0:
                return 512;
            case Canvas.KEY_NUM1:
                return 1024;
            case Canvas.KEY_NUM2:
                return 2048;
            case Canvas.KEY_NUM3:
                return 4096;
            case Canvas.KEY_NUM4:
                return 8192;
            case Canvas.KEY_NUM5:
                return 16384;
            case Canvas.KEY_NUM6:
                return 32768;
            case Canvas.KEY_NUM7:
                return 65536;
            case Canvas.KEY_NUM8:
                return 131072;
            case Canvas.KEY_NUM9:
                return 262144;
            case -6:
                return 2097152;
            case -7:
                return 4194304;
            case -8:
                return 8388608;
            case -11:
                return 16777216;
        }

        return 0;
    }

    private static int gameActionMask(int key, GameCanvas2 mapper) {
        if (mapper != null) {
            switch (mapper.getGameAction(key)) {
                case Canvas.UP:
                    return 4;
                case Canvas.DOWN:
                    return 8;
                case Canvas.LEFT:
                    return 1;
                case Canvas.RIGHT:
                    return 2;
                case Canvas.FIRE:
                    return 16;
                case Canvas.GAME_A:
                    return 32;
                case Canvas.GAME_B:
                    return 64;
                case Canvas.GAME_C:
                    return 128;
                case Canvas.GAME_D:
                    return 256;
            }
        }
        return 0;
    }

    /**
     * Returns true at most once per window. With millis 100 and lastTime 1000, a call at 1005
     * returns true and moves lastTime to 1105, and a call at 1050 returns false. Zero disables
     * repeat.
     */
    public static boolean throttle(int millis) {
        if (millis == 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (now >= lastTime) {
            lastTime = now + (long) millis;
            return true;
        } else {
            return false;
        }
    }

    public static void setDelay(int millis) {
        if (millis == 0) {
            return;
        }

        // A zero delay returns early and leaves the timer as it was.
        lastTime = System.currentTimeMillis() + (long) millis;
    }
}
