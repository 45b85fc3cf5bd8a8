package unnamed;

import javax.microedition.lcdui.Canvas;

public class KeyHandler {
    private static KeyHandler instance;
    private boolean preferGameAction;
    private GameCanvas2 mapper;
    private int delay;
    private int throttleInterval;
    private static long lastTime;
    private int holdMask;
    private int pressedNow;
    private int heldMask;
    private int clearPressed;
    private boolean repeating;
    private int releaseMask;
    private boolean suspended;
    private int firstKey = -1;
    private int secondKey = -1;
    private int thirdKey = -1;
    private int fourthKey = -1;
    private int fifthKey = -1;
    private int sixthKey = -1;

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
            this.clearPressed &= ~this.holdMask;
            this.heldMask &= ~this.holdMask;
            this.releaseMask = 0;
            this.holdMask = 0;
            this.pressedNow = 0;
            if (this.clearPressed != 0) {
                this.repeating = throttle(throttleInterval);
            }
        }
    }

    public final boolean isPressed(int id) {
        boolean pressed = (this.pressedNow & id) != 0
                || id == this.heldMask && this.repeating;

        return pressed && (this.releaseMask & id) == 0;
    }

    public final boolean isIdle() {
        return getPressedMask() == 0 && getHeldMask() == 0
            && !hasFirstKeys() && !hasSecondKeys() && !hasThirdKeys();
    }

    public final void holdAll() {
        this.holdMask = -1;
    }

    public final void releaseAll() {
        this.releaseMask = -1;
    }

    public final int getPressedMask() {
        return this.clearPressed & ~this.releaseMask;
    }

    public final int getHeldMask() {
        return this.heldMask & ~this.releaseMask;
    }

    public void setMapper(GameCanvas2 mapper) {
        this.mapper = mapper;
    }

    public final void setBounds(int delay, int throttle) {
        this.delay = delay;
        this.throttleInterval = throttle;
    }

    public void setFirstKeys(int k1, int k2) {
        firstKey = k1;
        secondKey = k2;
    }

    public void setSecondKeys(int k3, int k4) {
        thirdKey = k3;
        fourthKey = k4;
    }

    public void setThirdKeys(int k5, int k6) {
        fifthKey = k5;
        sixthKey = k6;
    }

    public boolean hasFirstKeys() {
        return firstKey != -1 && secondKey != -1;
    }

    public boolean hasSecondKeys() {
        return thirdKey != -1 && fourthKey != -1;
    }

    public boolean hasThirdKeys() {
        return fifthKey != -1 && sixthKey != -1;
    }

    public int getFirstKey() {
        return firstKey;
    }

    public int getSecondKey() {
        return secondKey;
    }

    public int getThirdKey() {
        return thirdKey;
    }

    public int getFourthKey() {
        return fourthKey;
    }

    public int getFifthKey() {
        return fifthKey;
    }

    public int getSixthKey() {
        return sixthKey;
    }

    public void resetAll() {
        if (TouchArea.pointerState.isRecording()) {
            TouchArea.pointerState.reset();
        }
        if (hasThirdKeys()) {
            TouchArea.pointerState.reset();
        }

        resetFirstKeys();

        resetSecondKeys();

        resetThirdKeys();
    }

    public void resetSecondKeys() {
        fourthKey = thirdKey = -1;
    }

    public void resetThirdKeys() {
        sixthKey = fifthKey = -1;
    }

    public void resetFirstKeys() {
        secondKey = firstKey = -1;
    }

    public void press(int key) {
        int mask = keyToMask(key);
        int act = gameActionMask(key, this.mapper);
        if (mask == 0 || this.preferGameAction && act != 0) {
            mask = act;
        }
        this.heldMask = mask;
        this.pressedNow |= mask;
        this.clearPressed |= mask;
        KeyHandler.setDelay(delay);
        this.repeating = false;
    }

    public void hold(int key) {
        int mask = keyToMask(key);
        int act = gameActionMask(key, this.mapper);
        if (mask == 0 || this.preferGameAction && act != 0) {
            mask = act;
        }
        this.holdMask |= mask;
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

    public static boolean throttle(int n) {
        if (n == 0) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (now >= lastTime) {
            lastTime = now + (long) n;
            return true;
        } else {
            return false;
        }
    }

    public static void setDelay(int n) {
        if (n == 0) {
            return;
        }

        lastTime = System.currentTimeMillis() + (long) n;
    }
}
