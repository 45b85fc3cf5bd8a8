package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The {@code GameLoop} class is the core loop of the game. It is responsible for
 * the initialization, updating, and rendering of the game, as well as handling
 * user inputs and screen management. It acts as the central controller for
 * the entire game.
 */
public class GameLoop implements Runnable, InputListener {
    private boolean running;
    private boolean showFps = false;
    private long nextFrameTime;
    private int frameInterval;
    private int sleepMillis;
    private boolean autoFlush;
    private int[][] dirtyRegions;
    private KeyHandler keys;
    private static Vector tickListeners;
    private Graphics2 backBuffer;
    private Graphics2 currentGraphics;
    private GameCanvas2 display;

    private int lastInput = -1;
    private int pendingInput = -1;
    private static GameLoop instance;
    private boolean stopRequested = false;
    private boolean clearRequested = false;
    private String fpsText;
    private Object frameLock = new Object();

    private static String fpsLabel = "FPS: ";
    private static String fpsSeparator = ".";
    private Object clearLock = new Object();

    private long startTime;
    private long currentTime;
    private long lastResumeTime;

    /**
     * Constructs the {@code GameLoop}. Initializes the display and keys,
     * and sets the instance of the {@code GameLoop}. This constructor is private
     * because it is only meant to be called once.
     */
    private GameLoop() {
        this.display = ServiceLocator2.getInstance().getDisplay();
        this.display.setFullScreenMode(true);
        instance = this;
        initRenderer();
    }

    /**
     * Gets the single instance of the {@code GameLoop} class.
     * If it doesn't exist, it will be created.
     *
     * @return The {@code GameLoop} instance.
     */
    public static synchronized GameLoop getInstance() {
        if (instance == null) {
            new GameLoop();
        }
        return instance;
    }

    /**
     * Initializes the screen rendering by setting up margins,
     * scrolling, and other layout components. Also prepares
     * the rendering engine and input handling mechanisms.
     */
    public void initRenderer() {
        Screen.screenWidth = 240;
        Screen.screenHeight = 320;

        Screen.centerX = Screen.screenWidth / 2;
        Screen.centerY = Screen.screenHeight / 2;
        Screen.topEdge = -Screen.screenHeight / 2;
        Screen.bottomEdge = Screen.screenHeight / 2;
        Screen.leftEdge = -Screen.screenWidth / 2;
        Screen.rightEdge = Screen.screenWidth / 2;

        this.keys = KeyHandler.getInstance();
        this.keys.setMapper(this.display);
        this.display.addInputListener(this);

        this.autoFlush = true;
        this.sleepMillis = 1;
    }

    /**
     * Handles key press events, mapping them to particular actions
     * or states in the game.
     *
     * @param keyCode The key code from the key event.
     */
    public void onKeyPressed(int keyCode) {
        synchronized (this.keys) {
            this.keys.press(keyCode);
        }
    }

    /**
     * Handles key release events, mapping them to particular actions
     * or states in the game.
     *
     * @param keyCode The key code from the key event.
     */
    public void onKeyReleased(int keyCode) {
        synchronized (this.keys) {
            this.keys.release(keyCode);
        }
    }

    /**
     * Handles dragging events.
     *
     * @param x X location.
     * @param y Y location.
     */
    public void onDrag(int x, int y) {
        this.keys.setDragPoint(x, y);
    }

    /**
     * Handles pointer press events.
     *
     * @param x X location
     * @param y Y location
     */
    public void onPointerPressed(int x, int y) {
        this.keys.setPressPoint(x, y);
    }

    /**
     * Handles pointer release events.
     *
     * @param x X location
     * @param y Y location
     */
    public void onPointerReleased(int x, int y) {
        this.keys.setReleasePoint(x, y);
    }

    /**
     * Gets the display canvas the loop renders to.
     *
     * @return The {@code GameCanvas2} main display.
     */
    public GameCanvas2 getDisplay() {
        return this.display;
    }

    /**
     * Retrieves the sleep time between frames, in milliseconds.
     *
     * @return The sleep interval in milliseconds.
     */
    public int getSleepMillis() {
        return this.sleepMillis;
    }

    /**
     * Sets the graphics buffer currently used for drawing overlays or auxiliary graphic.
     *
     * @param g The new {@code Graphics2} buffer.
     */
    public void setOverlayGraphics(Graphics2 g) {
        this.currentGraphics = g;
    }

    /**
     * Retrieves the back buffer obtained from the display.
     *
     * @return The {@code Graphics2} back buffer.
     */
    public Graphics2 getGraphicsBuffer() {
        return this.backBuffer;
    }

    /**
     * Sets whether or not the display should be flushed after every frame.
     *
     * @param auto {@code true} if automatic flushing is enabled, otherwise {@code false}.
     */
    public void setAutoFlush(boolean auto) {
        this.autoFlush = auto;
    }

    /**
     * Defines specific regions of the screen to be marked as dirty for repainting.
     *
     * @param regions A 2D array of dirty rectangles (x, y, width, height).
     */
    public void setDirtyRegions(int[][] regions) {
        this.dirtyRegions = regions;
    }

    /**
     * Sets the time in milliseconds between updates of the game loop.
     *
     * @param ms The sleep interval in milliseconds.
     */
    public void setSleepMillis(int ms) {
        if (ms < 1) {
            this.sleepMillis = 1;
        } else {
            this.sleepMillis = ms;
        }
    }

    /**
     * Pauses the game loop, preventing it from updating and rendering.
     */
    public synchronized void pause() {
        this.stopRequested = true;
    }

    /**
     * Resumes the game loop if it was paused.
     */
    public synchronized void resume() {
        this.stopRequested = false;
        if (!this.running) {
            this.running = true; // at once: a second resume before the thread runs starts no second loop
            new Thread(this).start();
        }
    }

    /**
     * Main game loop method that handles updates, rendering, and frame sleeps.
     */
    public void run() {
        this.running = true;
        int sampleFrames = 10;

        this.backBuffer = ServiceLocator2.getInstance().getDisplay().getCanvasGraphics();
        setOverlayGraphics(getGraphicsBuffer());

        int frames = 0;
        long startMillis = System.currentTimeMillis();
        this.nextFrameTime = startMillis;
        this.frameInterval = 20;

        while (this.running) {
            try {
                updateFrame();
                synchronized (this.frameLock) {
                    paintComponents(this.currentGraphics);
                }

                if (this.showFps) {
                    // display current fps value
                    this.currentGraphics.setFont(Screen.smallFont);
                    this.currentGraphics.setColor(0xFF404040);
                    this.currentGraphics.fillRect(60, 0, 72, 16);
                    this.currentGraphics.setColor(0xFFC0C0C0);
                    this.currentGraphics.drawString(fpsLabel + this.fpsText, 60, 0, 144);
                }

                if (this.autoFlush) {
                    if (this.dirtyRegions != null) {
                        for (int i = 0; i < this.dirtyRegions.length; i++) {
                            this.display.flushGraphics(this.dirtyRegions[i][0], this.dirtyRegions[i][1],
                                        this.dirtyRegions[i][2], this.dirtyRegions[i][3]);
                        }
                    } else {
                        this.display.flushGraphics();
                    }
                }

                Thread.sleep(this.sleepMillis);

                // compute fps value
                if (this.showFps && ++frames == sampleFrames) {
                    int diff = (int)(System.currentTimeMillis() - startMillis);
                    int units = sampleFrames * 100000 / diff;
                    this.fpsText = String.valueOf(units / 100) + fpsSeparator +
                                    String.valueOf(units % 100);
                    frames = 0;
                    startMillis = System.currentTimeMillis();
                }
            } catch (Exception e) {
                synchronized (this) {
                    if (this.stopRequested) {
                        this.running = false;
                        break;
                    }
                }
            } finally {
                synchronized (this) {
                    if (this.stopRequested) {
                        this.running = false;
                        break;
                    }
                }
            }
        }

        System.gc();
    }

    /**
     * Updates the game frame by processing game logic and the scene.
     */
    public void updateFrame() {
        this.currentTime = System.currentTimeMillis();
        synchronized (this.keys) {
            while (this.running && this.nextFrameTime <= this.currentTime) {
                processScene(this.keys);
                this.keys.update();
                tickComponents();
                this.nextFrameTime += (long)this.frameInterval;
            }
        }
    }

    /**
     * Performs per-frame updates for all active screens' components.
     */
    public void tickComponents() {
        Vector visibleScreens = Screen.getVisibleScreens();
        int screenCount = (visibleScreens != null) ? visibleScreens.size() : 0;

        for (int index = 0; index < screenCount; index++) {
            ((Screen)visibleScreens.elementAt(index)).render();
        }
    }

    /**
     * Renders all visible screens onto the given graphics context.
     *
     * @param g The graphics buffer used for rendering.
     */
    public void paintComponents(Graphics2 g) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);

        Vector visibleScreens = Screen.getVisibleScreens();
        int screenCount = (visibleScreens != null) ? visibleScreens.size() : 0;

        for (int index = 0; index < screenCount; index++) {
            synchronized (this.clearLock) {
                if (this.clearRequested) {
                    g.setColor(0);
                    g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
                    this.clearRequested = false;
                    return;
                }
            }

            Screen screen = (Screen)visibleScreens.elementAt(index);
            if (screen.isVisible()) {
                screen.draw(g);
            }
        }
    }

    /**
     * Handles input and event processing for each frame.
     *
     * @param keys The key handler holding the current input.
     */
    public void processScene(KeyHandler keys) {
        if (Screen.isTransitioning()) {
            keys.consumeAll();
            keys.releaseAll();
        } else if (!keys.isIdle()) {
            Vector visibleScreens = Screen.getVisibleScreens();
            int activeCount = (visibleScreens != null) ? visibleScreens.size() : 0;

            while (--activeCount >= 0) {
                Screen screen = (Screen)visibleScreens.elementAt(activeCount);
                screen.handleEvent(keys);
            }
        }
    }

    /**
     * Notify all listeners of a tick event.
     *
     * @param event The tick event type.
     */
    public static void notifyListeners(int event) {
        int listenerCount = (tickListeners != null) ? tickListeners.size() : 0;

        for (int index = 0; index < listenerCount; index++) {
            Listener listener = (Listener)tickListeners.elementAt(index);
            listener.onEvent(event);
        }
    }

    /**
     * Adds a listener to the game loop.
     *
     * @param l The listener to add.
     */
    public static void addListener(Listener l) {
        if (tickListeners == null) {
            tickListeners = new Vector();
        }
        tickListeners.addElement(l);
    }

    /**
     * Resumes the game after being paused and notifies listeners.
     */
    public void onResume() {
        this.startTime = System.currentTimeMillis();
        this.currentTime = System.currentTimeMillis();
        this.nextFrameTime = this.currentTime;
        notifyListeners(1);
        resume();

        if (this.currentTime < this.lastResumeTime) {
            ServiceLocator2.getInstance().getCallback().exit();
        }
    }

    /**
     * Pauses the game and notifies listeners.
     */
    public void onPause() {
        long timeDiff = System.currentTimeMillis() - this.startTime;
        long minimumDelay = 750L;


        if (!App.getInstance().isPlaying() &&
            timeDiff < minimumDelay) {
            showWaitScreen();
        }

        notifyListeners(0);
        pause();
        this.lastResumeTime = System.currentTimeMillis();
    }

    /**
     * Shows a blank canvas that switches back to the game screen once it is shown.
     */
    public void showWaitScreen() {
        Canvas screen = new Canvas() {
            public void paint(Graphics g) {
            }

            public void showNotify() {
                ((MainMidlet)ServiceLocator2.getInstance().getCallback()).getDisplay().setCurrent((Displayable)GameScreen.getInstance());
            }
        };
        ((MainMidlet)ServiceLocator2.getInstance().getCallback()).getDisplay().setCurrent(screen);
    }

    public void awaitFrame(int width, int height) {
        // waits until the frame currently being painted is finished
        synchronized (this.frameLock) {
        }
    }
}
