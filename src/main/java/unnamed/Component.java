/*
 * Defines an abstract full-width screen panel that hosts a one-page dialog, slides itself in and
 * out horizontally, and forwards key presses to that dialog. onEnter builds the dialog through an
 * ActionRouter from the stored page and attributes, then onStart places the panel, starts the
 * slide-in, registers its soft keys and id binding with App and hides the menu. onLeave undoes
 * that registration and slides out, but only when an exit is pending. Coordinates x and y are
 * fixed-point values with 8 fractional bits, so draw shifts them right by 8 to get pixels.
 * Subclasses supply getBounds, which sizing and drawing both rely on.
 */
package unnamed;

import java.util.Hashtable;

public abstract class Component extends TouchArea {
    public boolean preload = true;
    public int slideOffset = 0;
    private int id;
    private String url;
    public ImageBuffer normalImage;
    public ImageBuffer focusImage;
    public ImageBuffer iconImage;
    public String label;
    public int labelColor;
    public int height;
    public int width;
    public Point position;
    public DualSlot softKeyActions;
    public DialogContext dialog = null;
    public ActionRouter dialogHost;
    public Hashtable attributes;
    /**
     * Shared by all instances and bumped on each onEnter, so each newly entered panel gets a
     * higher order than the one before, starting at 110.
     */
    private static int nextOrder = 110;
    /**
     * The soft-key handlers compare an action to NOOP by reference and close the panel instead of
     * running it; NOOP_CANCEL is not matched that way, so it runs as an action that does nothing.
     */
    public static final Callback2 NOOP = new Callback2() {
        public void run() {
            /* empty */
        }
    };
    public static final Callback2 NOOP_CANCEL = new Callback2() {
        public void run() {
            /* empty */
        }
    };

    public Component(int id, DualSlot softKeyActions, String page) {
        this(id, page, softKeyActions, null);
    }

    public Component(int id, String page, DualSlot softKeyActions, Hashtable attrs) {
        // Runs before any field is assigned, so width and height come only from the screen size
        // and never from constructor arguments.
        initSize();
        this.id = id;
        this.url = page;
        this.softKeyActions = softKeyActions;
        this.attributes = attrs;
        setKeyHandler(new GameKeyHandler(this));
    }

    public void animateSlide(boolean out) {
        int duration = 400;

        // A slide starts only when the event queue is empty, so a second request made while one is
        // still queued is dropped.
        if (getEventQueue().count() == 0) {
            if (out) {
                final TimeoutTimer timer = new TimeoutTimer();
                setPrecondition(timer);
                // Progress runs from 0 to screenWidth over 400 ms; sliding out sets x to minus
                // progress shifted left by 8, moving the panel fully off the left edge.
                getEventQueue().add(new TimedAnimation(0, Screen.screenWidth, duration) {
                    public void update() {
                        Component.this.setPosition(-this.getProgress() << 8, Component.this.getY());
                    }

                    public void onHide() {
                        // Resetting the timer when the animation is hidden clears the precondition
                        // set just above.
                        timer.reset();
                    }
                });
            } else {
                final TimeoutTimer timer = new TimeoutTimer();
                setPrecondition(timer);
                getEventQueue().add(new TimedAnimation(0, Screen.screenWidth, duration) {
                    public void update() {
                        // Shift binds more loosely than subtraction, so this is (screenWidth -
                        // progress) << 8: with screenWidth 240, x goes from 240 pixels at the
                        // start to 0 at the end.
                        Component.this.setPosition(Screen.screenWidth - this.getProgress() << 8, Component.this.getY());
                    }

                    public void onHide() {
                        timer.reset();
                    }
                });
            }
        }
    }

    public void buildDialog() {
        String[] pages = new String[]{
            this.url
        };
        // The router gets a single-page array, so getPage(0) below and runPageActions(0) in
        // onResume both refer to this panel's url.
        this.dialogHost = new ActionRouter(pages, this.attributes, this.getSize(), this.preload);
        this.dialogHost.setDisplay(this);
        this.dialog = this.dialogHost.getPage(0);
        applyDialog(this.dialog);
    }

    public void applyDialog(DialogContext dialog) {
        if (dialog != null) {
            dialog.setActive(false);
            dialog.setFocused(true);
            if (dialog.getChildren().size() > 0) {
                dialog.setSelectedIndex(0);
            }
        }
    }

    public void onEnter() {
        this.position = new Point();
        buildDialog();
        // Clearing the queue drops anything left from earlier use, so the slide-in queued by
        // onStart finds an empty queue and is not skipped.
        getEventQueue().clear();

        setOrder(nextOrder++);
    }

    public void onStart() {
        // 6656 in 8-bit fixed point is 26 pixels, which matches the 26 subtracted from the height
        // in initSize.
        initPosition();
        animateSlide(false);

        if (dialog != null) {
            dialog.setActive(false);
            dialog.setFocused(true);
        }
        setSoftKeyActions(softKeyActions);

        // An id of -1 means the panel is never bound to App, and onLeave skips the unbind in that
        // case as well.
        if (id != -1) {
            App.getInstance().bind(id, this);
        }
        App.getInstance().getMenuScreen().getMenu().setVisible(false);
    }

    public void onResume() {
        dialogHost.runPageActions(0, this);
    }

    public void onLeave() {
        // If no exit is pending, the panel stays registered and on screen.
        if (isPendingExit(this)) {
            App.getInstance().getSoftKeys().remove(this);
            if (id != -1) {
                App.getInstance().unbind(this);
            }
            animateSlide(true);
            App.getInstance().getMenuScreen().getMenu().setVisible(true);
        }
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onFirstSoftKey() {
        if (softKeyActions.getFirst() == NOOP) {
            close();
        } else {
            softKeyActions.runFirst();
        }
    }

    public void onSecondSoftKey() {
        if (softKeyActions.getSecond() == NOOP) {
            close();
        } else {
            softKeyActions.runSecond();
        }
    }

    public boolean handleKey(int keyCode) {
        // fire, up and down are passed on to the dialog
        if (this.dialog != null) {
            // Mappings: 16 gives -5, 4 gives -1, 8 gives -2, and 1 or 2 give -3 or -4 (from -2 -
            // keyCode).
            if (keyCode == 16) {
                return this.dialog.handleEvent(InputEvent.create(1, -5));
            } else if (keyCode == 4) {
                return this.dialog.handleEvent(InputEvent.create(1, -1));
            } else if (keyCode == 8) {
                return this.dialog.handleEvent(InputEvent.create(1, -2));
            } else if (keyCode == 1 || keyCode == 2) {
                return this.dialog.handleEvent(InputEvent.create(1, -2 - keyCode));
            } else if (keyCode >= 512 && keyCode <= 262144) {
                // digits 0-9 (KeyHandler's bits 512 << n) go to an editable text area
                int digit = 0;
                while ((512 << digit) != keyCode) digit++;
                // For example, 2048 equals 512 << 2, so the loop stops at digit 2 and the event
                // carries 50, the code of '2'.
                return this.dialog.handleEvent(InputEvent.create(1, 48 + digit));
            } else if (keyCode == 524288 || keyCode == 1048576 || keyCode == 8388608) {
                // 524288 maps to 35 ('#'), 1048576 to 42 ('*') and 8388608 to -8.
                return this.dialog.handleEvent(InputEvent.create(1, keyCode == 524288 ? 35 : keyCode == 1048576 ? 42 : -8));
            }
        }

        // Also returned when no dialog exists or the key matches none of the codes above.
        return false;
    }

    public void render() {
        this.getEventQueue().tickNow();
    }

    public void draw(Graphics2 g) {
        int dx = this.x >> 8;
        int dy = getY() >> 8;
        // The pixel position is stored on every draw, and the image and label calls below read it
        // back.
        this.position.posX = dx;
        this.position.posY = dy;

        if (this.iconImage != null) {
            DisplayUtil.drawTiledWithOffset(g, getBounds(), this.iconImage, this.position);
        }

        if (this.dialog != null) {
            // The dialog is clipped to the panel bounds, moved by the current slide and
            // slideOffset and cut to the panel width; the previous clip is restored afterwards so
            // later drawing is not limited.
            Rect clip = new Rect(getBounds());
            clip.x += dx + this.slideOffset;
            clip.y += dy;
            clip.width = this.width;
            this.dialog.setBounds(clip);
            Rect oldClip = DisplayUtil.getClip(g);
            DisplayUtil.setClip(clip, g);
            
            this.dialog.paint(g, this.dialog.getBounds());

            DisplayUtil.setClip(oldClip, g);
        }

        super.draw(g);

        if (this.normalImage != null) {
            g.drawImage(this.normalImage, this.position.posX, this.position.posY,
                    144);
            g.setColor(this.labelColor);
            g.setFont(Screen.smallBoldFont);
            g.drawString(label, this.position.posX + 8, this.position.posY + 5,
                    144);
        }
        if (this.focusImage != null) {
            // Bottom-aligns the focus image within the panel height.
            g.drawImage(this.focusImage, this.position.posX,
                    this.position.posY + this.height
                                - this.focusImage.getHeight(),
                    144);
        }
    }

    public DualSlot getSoftKeyActions() {
        return this.softKeyActions;
    }

    public void setSoftKeyActions(DualSlot softKeyActions) {
        this.softKeyActions = softKeyActions;
        // Registers the panel in App's soft-key map keyed by its actions; onLeave removes it by
        // the panel itself.
        App.getInstance().getSoftKeys().put(this.getSoftKeyActions(), this);
    }

    public void initSize() {
        // Leaves 26 pixels above and 24 below, so a 320-pixel screen gives a height of 270.
        this.height = Screen.screenHeight - 26 - 24;
        this.width = Screen.screenWidth;
    }

    public void initPosition() {
        setPosition(0, 6656);
    }

    public abstract Rect getBounds();

    public Size getSize() {
        return new Size(this.getBounds().width, this.getBounds().height);
    }
}
