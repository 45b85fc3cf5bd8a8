package de.dranorex.gui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the frames of a sprite image (frames of frameWidth x frameHeight,
 * left to right, row by row) while started.
 */
public class Ticker extends ImageItem {
    private final int frameWidth;
    private final int frameHeight;
    private final int frameCount;
    private int frame;
    private Timer timer;

    public Ticker(Image sprite, int frameWidth, int frameHeight, int frameCount) {
        super(sprite);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCount = frameCount;
        setWidth(frameWidth);
        setHeight(frameHeight);
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                frame = (frame + 1) % frameCount;
                invalidate();
            }
        }, 100, 100);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void paintImage(Graphics g, int x, int y) {
        int columns = Math.max(1, getImage().getWidth() / frameWidth);
        g.drawRegion(getImage(), (frame % columns) * frameWidth, (frame / columns) * frameHeight,
            frameWidth, frameHeight, Sprite.TRANS_NONE, anchorX(x), anchorY(y), anchor());
    }
}
