package unnamed;

import java.util.Stack;
import java.util.Vector;

/**
   A full screen element that is shown and closed asynchronously
   through its event queue.

   @see #show
   @see #getEventQueue
*/
public abstract class Screen extends BufferedPainter {

    /** Shared layout values. */
    public static int screenWidth, screenHeight, centerX,
        centerY, topEdge, bottomEdge, leftEdge, rightEdge;

    /** Shared small font, created on first show. */
    public static TextFont smallFont;

    /** Shared medium font, created on first show. */
    public static TextFont mediumFont;

    /** Shared small bold font, created on first show. */
    public static TextFont smallBoldFont;

    /** Shared medium bold font, created on first show. */
    public static TextFont mediumBoldFont;

    /** Stack of screen states. */
    private static Stack screenStack = new Stack();

    /** The current screen. */
    private static Screen currentScreen;

    /** Whether screen is enabled. */
    private static boolean enabled = true;

    /** Whether we are transitioning to another screen. */
    private static boolean transitioning;

    /** Our current list of all listening and showing screens in order. */
    private static Vector visibleScreens;

    /** Scheduler for events. */
    private TaskScheduler eventQueue;

    /** Our state system. */
    private ScreenState screenState;

    /** Existing preconditions. */
    private Checkable[] preconditions;

    /** Whether we have already been dismissed. */
    private boolean pendingExit;

    /** Whether we have been closed (set when the close completes, cleared by show). */
    private boolean closed;

    /** Whether we listen to events or not. */
    private boolean listening;

    /** Screen lock. */
    private static Object lock = new Object();

    /**
       Called by <code>show</code> after the screen has been
       registered for events.

       @see #onEnter
    */
    public abstract void onStart();

    /**
       Called when a closing screen has met its preconditions, before
       <code>onStop</code>.

       @see #onStop
    */
    public void onPause() {}

    /**
       Override to implement. This method is called when a screen is
       about to hide.
    */
    public abstract void onLeave();

    /**
       This method is called when a screen is completely closed and
       when its state is saved.
    */
    public abstract void onStop();

    /**
       Called at the start of <code>show</code> and when a screen
       state is built.

       @see #onStart
    */
    public abstract void onEnter();

    /**
       Override to implement. This method is called when a shown
       screen has met its preconditions.
    */
    public void onResume() {}

    /**
       Override to implement. Called with the screen state when the
       screen starts to close.

       @see #onLeave
    */
    public void onClosing(ScreenState state) {}

    /**
       Override to implement. Called on the next screen with the state
       of the screen that closed.
    */
    public void onPreviousClosed(ScreenState state) {}

    /**
       Called when state should be saved.
    */
    public void onStateSave(ScreenState state) {}

    /**
       Called when state should be restored.
    */
    public void onStateRestore(ScreenState state) {}

    /**
       Called when a new screen state is built without saved data.
    */
    public void onStateCreate() {}

    /**
       Called by <code>show</code> right after <code>onEnter</code>.
    */
    public void onShowing() {}


    /**
       Override to implement. Handle events.
    */
    public abstract void handleEvent(KeyHandler keyHandler);

    /**
       Override to implement. Render shown graphics.
    */
    public abstract void render();

    /**
       Draw my graphics.
    */
    public void draw(Graphics2 g) {
        super.draw(g);
    }

    /**
       Test whether the screen has been closed: false from
       <code>show</code> until a close completes.
    */
    public final boolean isClosed() {
        return closed;
    }

    /**
       Sets the preconditions that should be met before this screen
       starts to handle events or close.
    */
    public final void setPrecondition(Checkable conditions) {
        preconditions = new Checkable[1];
        preconditions[0] = conditions;
    }

    /**
       Set the order of this screen in the stack. Higher numbers are
       pushed to the foreground.
    */
    public final void setOrder(int order) {
        synchronized (lock) {
            /* Move within the visible screens, keeping them sorted by order */
            super.order = order;
            if (Screen.visibleScreens != null) {
                if (visibleScreens.contains(this)) {
                    for (int i=0; i < visibleScreens.size(); i++) {
                        if (((Screen)visibleScreens.elementAt(i)).order > order) {
                            if (visibleScreens.elementAt(i) != this) {
                                if (visibleScreens.indexOf(this) < i) {
                                    i--; // the screens after this one move up when it is taken out
                                }
                                visibleScreens.removeElement(this);
                                visibleScreens.insertElementAt(this, i);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
       Set this Screen's event handling state.
    */
    public final void setListening(boolean listening) {
        synchronized (lock) {
            this.listening = listening;
            if (Screen.visibleScreens == null) {
                Screen.visibleScreens = new Vector(3);
            }
            if (listening) {
                Screen.visibleScreens.addElement(this);
            } else {
                Screen.visibleScreens.removeElement(this);
            }
            setOrder(super.order);
        }
    }

    /**
       Returns the TaskScheduler for scheduled events, creating it on
       first use.
    */
    public final TaskScheduler getEventQueue() {
        if (eventQueue == null) {
            eventQueue = new TaskScheduler();
        }
        return eventQueue;
    }

    /**
       Shows the screen. This method will asynchronously call
       <code>onResume</code>.

       @see #onStart
    */
    public final Screen show() {
        // setup fonts
        if (smallFont == null)
            smallFont = ServiceLocator2.getInstance().createFont().deriveFont(2, 1024, 128);

        if (mediumFont == null)
            mediumFont = ServiceLocator2.getInstance().createFont().deriveFont(2, 1024, 64);

        if (smallBoldFont == null)
            smallBoldFont = ServiceLocator2.getInstance().createFont().deriveFont(2, 256, 128);

        if (mediumBoldFont == null)
            mediumBoldFont = ServiceLocator2.getInstance().createFont().deriveFont(2, 256, 64);
        onEnter();
        onShowing();

        if (currentScreen == null)
            currentScreen = this;

        /* start this screen asynchronously */
        this.closed = false;
        setTransitioning(true);
        setListening(true);
        resetViewport();
        onStart();
        getEventQueue().add(
            new Task() {

                public void update() {
                    if (isPendingExit(Screen.this)) {
                        finish();
                    } else {
                        if (hasPreconditionsMet(Screen.this)) {
                            Screen.setTransitioning(false);
                            onResume();
                            finish();
                        }
                    }
                }
            });
        return this;
    }

    /**
       Close this screen. This causes special transitions to occur.
    */
    public final void close() {
        transitionTo(null, false);
    }

    /**
       Close this screen and, if it is the current one, show the next
       screen.
    */
    public final void transitionTo(final Screen nextScreen, boolean saveState) {
        pendingExit = true;
        setTransitioning(true);

        onClosing(screenState);
        onLeave();
        getEventQueue().add(
            new Task() {

                public void update() {
                    if (hasPreconditionsMet(Screen.this)) {
                        setListening(false);
                        setPendingExit(Screen.this, false);
                        setClosed(Screen.this, true);
                        onPause();
                        onStop();
                        if (Screen.this == getCurrent()) {
                            if (nextScreen != null) {
                                setCurrent(nextScreen);
                                nextScreen.onPreviousClosed(getScreenState(Screen.this));
                                nextScreen.show();
                            } else {
                                setCurrent(null);
                                setTransitioning(false);
                            }
                        } else {
                            setTransitioning(false);
                        }
                        finish();
                    }
                }
            });
    }

    /**
       Return the current screen.
    */
    public static Screen getCurrent() {
        return currentScreen;
    }

    /**
       Set a new current screen.

       @see #getCurrent
    */
    public static void setCurrent(Screen currentScreen) {
        Screen.currentScreen = currentScreen;
    }

    /**
       Return whether we are currently transitioning.

       @see #transitionTo
    */
    public static boolean isTransitioning() {
        return transitioning;
    }

    /**
       Return a copy of the list of currently visible screens.
    */
    public static Vector getVisibleScreens() {
        synchronized (lock) {
            if (visibleScreens != null) {
                Screen[] swapScreens = new Screen[visibleScreens.size()];
                visibleScreens.copyInto(swapScreens);
                Vector sortedScreens = new Vector();
                for (int i=0; i < swapScreens.length; i++) {
                    sortedScreens.addElement(swapScreens[i]);
                }
                return sortedScreens;
            }
        }
        return null;
    }

    /**
       Build or resume a screen state.
    */
    public static Screen enter(Screen screen) {
        /* Update or create state. */
        if (screen.screenState == null) {
            ScreenState screenState = ScreenState.forClass(screen.getClass());
            if (screenState.screen == null) {
                screenState.screen = screen;
                screen.screenState = screenState;
                if (screenState.savedState == null) {
                    screen.onStateCreate();
                } else {
                    screen.onStateRestore(screenState);
                }
                screen.onEnter();
            } else {
                screen = screenState.screen;
            }
        }
        return screen;
    }

    /**
       Leave and save a state.
    */
    public static void exit(Screen screen) {
        /* Save if possible. */
        screen.onStateSave(screen.screenState);
        screen.onStop();

        /* release and close screen! */
        if (screen.screenState != null) {
            screen.screenState.release();
        }
    }

    private boolean checkPreconditions() {
        if (preconditions == null) {
            return true;
        }
        for (int i=0; i < preconditions.length; i++) {
            if (!preconditions[i].isAvailable()) {
                return false;
            }
        }
        return true;
    }

    /** Accessors used by the scheduled tasks. */

    public static boolean isPendingExit(Screen obj) {
        return obj.pendingExit;
    }

    public static boolean hasPreconditionsMet(Screen obj) {
        return obj.checkPreconditions();
    }

    public static boolean setTransitioning(boolean transitioning) {
        return Screen.transitioning = transitioning;
    }

    public static boolean setPendingExit(Screen obj, boolean pendingExit) {
        return obj.pendingExit = pendingExit;
    }

    public static boolean setClosed(Screen obj, boolean closed) {
        return obj.closed = closed;
    }

    public static ScreenState getScreenState(Screen obj) {
        return obj.screenState;
    }
}
