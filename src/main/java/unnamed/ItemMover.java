/*
 * Animates an element's sprites into or out of view by queuing one tween per on-screen sprite on
 * the target screen's event queue. The packed mode picks which sprites move, where the travel is
 * measured from, the stagger, the easing and the travel distance. Each queued tween raises a
 * pending count and its onHide lowers it, so isAvailable turns true once every tween queued by the
 * last arrange has hidden. The six-argument constructor sets everything and calls arrange at once;
 * with the empty constructor, set target, source and mode, then call arrange.
 */
package unnamed;

import java.util.Vector;

public class ItemMover implements Checkable {
    /**
     * Number of tweens queued by the last arrange that have not hidden yet. arrange resets it to 0
     * before counting.
     */
    private int pending;
    private Screen target;
    private Renderable source;
    /**
     * Passed to each Tween as its third argument; defaults to 750.
     */
    private int speed;
    private int delay;
    private int mode;
    /**
     * Extra delay added per moved sprite when the order nibble is 0x100 or 0x200; defaults to 100.
     */
    private int stepSize;
    /**
     * When false, each sprite starts at the computed travel point and tweens back to where it was.
     * When true, it tweens from where it is to that point.
     */
    private boolean reversed;

    public ItemMover() {
        this.pending = 0;
        this.target = null;
        this.source = null;
        this.speed = 0;
        this.delay = 0;
        this.mode = 0;
        this.reversed = false;
        this.setStepSize(100);
        this.setSpeed(750);
    }

    public ItemMover(Screen target, Renderable source, int speed, int delay, int mode, boolean reversed) {
        this();
        this.setTarget(target);
        this.setSource(source);
        this.setSpeed(speed);
        this.setDelay(delay);
        this.setMode(mode);
        this.setReversed(reversed);
        // Runs arrange during construction, so the target must already be set if any source sprite
        // is on screen.
        this.arrange();
    }

    public void setTarget(final Screen target) {
        this.target = target;
    }

    public void setSource(final Renderable source) {
        this.source = source;
    }

    public void setSpeed(final int speed) {
        this.speed = speed;
    }

    public void setDelay(final int delay) {
        this.delay = delay;
    }

    public void setReversed(final boolean reversed) {
        this.reversed = reversed;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public void setStepSize(final int stepSize) {
        this.stepSize = stepSize;
    }

    public boolean isAvailable() {
        return this.pending == 0;
    }

    // The mode packs several nibbles: axis lock (0xF), anchor (0xF0), child order and
    // stagger (0xF00), tween flags (0xF000) and travel distance (0xF0000).
    public void arrange() {
        // Grows by stepSize before each staggered tween is queued, so even the first moved sprite
        // waits one step beyond the base delay.
        int stagger = 0;
        this.pending = 0;
        Vector children;
        // Order 0x300 moves the source as one unit even if it is a Container. Otherwise a
        // container's children move, and a non-container source is wrapped in a one-element
        // vector.
        if ((this.mode & 0xF00) != 0x300 && this.source instanceof Container)
            children = ((Container)this.source).getChildren();
        else {
            children = new Vector(1);
            children.addElement(this.source);
        }
        for (int i = 0; i < children.size(); ++i) {
            if (children.elementAt(i) instanceof Sprite2) {
                // Order 0x200 reads the child at the mirrored index, so with 5 children i=0 reads
                // index 4.
                if ((this.mode & 0xF00) == 0x200)
                    i = children.size() - i - 1;
                final Sprite2 sprite2 = (Sprite2)children.elementAt(i);
                // Sprites not on screen get no tween and add nothing to pending or stagger.
                if (!sprite2.isOnScreen())
                    continue;
                if ((this.mode & 0xF00) == 0x200)
                    i = children.size() - i - 1;
                // The origin defaults to the screen center. An anchor nibble moves it to an edge
                // and also rewrites the axis-lock nibble in this.mode. Bottom and top keep x (lock
                // 2); left and right keep y (lock 1). Later sprites and later arrange calls see
                // the rewritten lock.
                int originX = Screen.screenWidth >> 1;
                int originY = Screen.screenHeight >> 1;
                switch (this.mode & 0xF0) {
                    case 16: {
                        originY = Screen.screenHeight - 1;
                        this.mode = ((this.mode & 0xFFFFFFF0) | 0x2);
                        break;
                    }
                    case 32: {
                        originY = 0;
                        this.mode = ((this.mode & 0xFFFFFFF0) | 0x2);
                        break;
                    }
                    case 48: {
                        originX = 0;
                        this.mode = ((this.mode & 0xFFFFFFF0) | 0x1);
                        break;
                    }
                    case 64: {
                        originX = Screen.screenWidth - 1;
                        this.mode = ((this.mode & 0xFFFFFFF0) | 0x1);
                        break;
                    }
                }
                switch (this.mode & 0xF00) {
                    case 256:
                    case 512: {
                        stagger += this.stepSize;
                        break;
                    }
                }
                // Easing flag ORed with 1 into the tween flags: 0x1000 gives 16, 0x2000 gives 32,
                // anything else gives 0.
                int easing = 0;
                switch (this.mode & 0xF000) {
                    case 4096: {
                        easing = 16;
                        break;
                    }
                    case 8192: {
                        easing = 32;
                        break;
                    }
                }
                // Offset of the sprite's content center from the origin in pixels. Its sign picks
                // the side the travel point lies on.
                int offX = sprite2.getScreenX() + sprite2.getContentWidth() / 2 - originX;
                int offY = sprite2.getScreenY() + sprite2.getContentHeight() / 2 - originY;
                switch (this.mode & 0xF0000) {
                    case 0: {
                        // Distance 0 adds the edge on the sprite's side plus its inset, shifted
                        // left 8 bits to match the fixed-point positions used by setPos.
                        offX += ((offX >= 0) ? (Screen.rightEdge + sprite2.getInsetX() << 8) : (Screen.leftEdge - sprite2.getContentWidth() + sprite2.getInsetX() << 8));
                        offY += ((offY >= 0) ? (Screen.bottomEdge + sprite2.getInsetY() << 8) : (Screen.topEdge - sprite2.getContentHeight() + sprite2.getInsetY() << 8));
                        break;
                    }
                    case 65536: {
                        // Distance 0x10000 gives the same result for either sign: the current
                        // position plus one screen width and one screen height in fixed point.
                        offX = ((offX >= 0) ? (sprite2.getPosX() + (Screen.screenWidth << 8)) : (sprite2.getPosX() + (Screen.screenWidth << 8)));
                        offY = ((offY >= 0) ? (sprite2.getPosY() + (Screen.screenHeight << 8)) : (sprite2.getPosY() + (Screen.screenHeight << 8)));
                        break;
                    }
                    case 131072: {
                        // Distance 0x20000 adds a full screen size plus the offset scaled by 256.
                        // With width 240 and offX 10: (10*240<<8)/240 = 2560, so offX becomes 10 +
                        // 61440 + 2560 = 64010. With offX -10 it becomes -10 - 61440 - 2560.
                        offX += ((offX >= 0) ? (Screen.screenWidth << 8) + (offX * Screen.screenWidth << 8) / Screen.screenWidth : (-(Screen.screenWidth << 8) + (offX * Screen.screenWidth << 8) / Screen.screenWidth));
                        offY += ((offY >= 0) ? (Screen.screenHeight << 8) + (offY * Screen.screenHeight << 8) / Screen.screenHeight : (-(Screen.screenHeight << 8) + (offY * Screen.screenHeight << 8) / Screen.screenHeight));
                        break;
                    }
                }
                int[] from = { sprite2.getPosX(), sprite2.getPosY() };
                int[] to = { offX, offY };
                // Lock 1 keeps the start y, so only x moves; lock 2 keeps x, so only y moves.
                switch (this.mode & 0xF) {
                    case 1: {
                        to[1] = from[1];
                        break;
                    }
                    case 2: {
                        to[0] = from[0];
                        break;
                    }
                }
                if (!this.reversed) {
                    final int[] swap = from;
                    from = to;
                    to = swap;
                }
                // The sprite jumps to the start point at once. The tween then writes its current
                // frame values into the sprite on each update.
                sprite2.setPos(from[0], from[1]);
                ++this.pending;
                // The tween delay is the base delay plus the stagger built up so far, so in
                // staggered orders later sprites start later.
                this.target.getEventQueue().add(new Tween(from, to, this.speed, this.delay + stagger, 0x1 | easing) {
                    private final Sprite2 sprite = sprite2;

                    @Override
                    public void update() {
                        this.sprite.setPos(this.getFrame()[0], this.getFrame()[1]);
                    }

                    @Override
                    public void onHide() {
                        // Lets isAvailable report true once every tween from this pass has hidden.
                        --ItemMover.this.pending;
                    }
                });
            }
        }
    }
}
