package unnamed;

import java.util.Vector;

public class ItemMover implements Checkable {
    private int pending;
    private Screen target;
    private Renderable source;
    private int speed;
    private int delay;
    private int mode;
    private int stepSize;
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
        int n = 0;
        this.pending = 0;
        Vector children;
        if ((this.mode & 0xF00) != 0x300 && this.source instanceof Container)
            children = ((Container)this.source).getChildren();
        else {
            children = new Vector(1);
            children.addElement(this.source);
        }
        for (int i = 0; i < children.size(); ++i) {
            if (children.elementAt(i) instanceof Sprite2) {
                if ((this.mode & 0xF00) == 0x200)
                    i = children.size() - i - 1;
                final Sprite2 sprite2 = (Sprite2)children.elementAt(i);
                if (!sprite2.isOnScreen())
                    continue;
                if ((this.mode & 0xF00) == 0x200)
                    i = children.size() - i - 1;
                int n2 = Screen.marginLeft >> 1;
                int n3 = Screen.marginTop >> 1;
                switch (this.mode & 0xF0) {
                    case 16: {
                        n3 = Screen.marginTop - 1;
                        this.mode = ((this.mode & 0xFFFFFFF0) | 0x2);
                        break;
                    }
                    case 32: {
                        n3 = 0;
                        this.mode = ((this.mode & 0xFFFFFFF0) | 0x2);
                        break;
                    }
                    case 48: {
                        n2 = 0;
                        this.mode = ((this.mode & 0xFFFFFFF0) | 0x1);
                        break;
                    }
                    case 64: {
                        n2 = Screen.marginLeft - 1;
                        this.mode = ((this.mode & 0xFFFFFFF0) | 0x1);
                        break;
                    }
                }
                switch (this.mode & 0xF00) {
                    case 256:
                    case 512: {
                        n += this.stepSize;
                        break;
                    }
                }
                int n4 = 0;
                switch (this.mode & 0xF000) {
                    case 4096: {
                        n4 = 16;
                        break;
                    }
                    case 8192: {
                        n4 = 32;
                        break;
                    }
                }
                int n5 = sprite2.getScreenX() + sprite2.getContentWidth() / 2 - n2;
                int n6 = sprite2.getScreenY() + sprite2.getContentHeight() / 2 - n3;
                switch (this.mode & 0xF0000) {
                    case 0: {
                        n5 += ((n5 >= 0) ? (Screen.scrollY + sprite2.getInsetX() << 8) : (Screen.scrollX - sprite2.getContentWidth() + sprite2.getInsetX() << 8));
                        n6 += ((n6 >= 0) ? (Screen.cursorY + sprite2.getInsetY() << 8) : (Screen.cursorX - sprite2.getContentHeight() + sprite2.getInsetY() << 8));
                        break;
                    }
                    case 65536: {
                        n5 = ((n5 >= 0) ? (sprite2.getWidth() + (Screen.marginLeft << 8)) : (sprite2.getWidth() + (Screen.marginLeft << 8)));
                        n6 = ((n6 >= 0) ? (sprite2.getHeight() + (Screen.marginTop << 8)) : (sprite2.getHeight() + (Screen.marginTop << 8)));
                        break;
                    }
                    case 131072: {
                        n5 += ((n5 >= 0) ? (Screen.marginLeft << 8) + (n5 * Screen.marginLeft << 8) / Screen.marginLeft : (-(Screen.marginLeft << 8) + (n5 * Screen.marginLeft << 8) / Screen.marginLeft));
                        n6 += ((n6 >= 0) ? (Screen.marginTop << 8) + (n6 * Screen.marginTop << 8) / Screen.marginTop : (-(Screen.marginTop << 8) + (n6 * Screen.marginTop << 8) / Screen.marginTop));
                        break;
                    }
                }
                int[] array = { sprite2.getWidth(), sprite2.getHeight() };
                int[] array2 = { n5, n6 };
                switch (this.mode & 0xF) {
                    case 1: {
                        array2[1] = array[1];
                        break;
                    }
                    case 2: {
                        array2[0] = array[0];
                        break;
                    }
                }
                if (!this.reversed) {
                    final int[] array3 = array;
                    array = array2;
                    array2 = array3;
                }
                sprite2.setSize(array[0], array[1]);
                ++this.pending;
                this.target.getEventQueue().add(new Tween(array, array2, this.speed, this.delay + n, 0x1 | n4) {
                    private final Sprite2 sprite = sprite2;

                    @Override
                    public void update() {
                        this.sprite.setSize(this.getFrame()[0], this.getFrame()[1]);
                    }

                    @Override
                    public void onHide() {
                        --ItemMover.this.pending;
                    }
                });
            }
        }
    }
}
