package de.dranorex.misc;

import javax.microedition.lcdui.Graphics;

import de.dranorex.gui.ItemListScreen;

/** Drawing helpers beyond MIDP Graphics. */
public class GraphicsUtil {
    /**
     * Fills a panel with rounded corners (diameter arc) and a vertical gradient:
     * from top to middle the first colour turns into the second, from middle to
     * bottom the second into the third; alpha 0-255 blends it over what is there.
     */
    public static void fillPanel(Graphics g, int x, int y, int width, int height, int arc,
        int top, int middle, int bottom, int alpha) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] line = new int[width];
        int r = arc / 2;
        int half = Math.max(1, height / 2);
        // drawRGB is clipped by hand: MicroEmulator writes outside the clip, and fails outside the screen
        int clipLeft = Math.max(g.getClipX(), -g.getTranslateX());
        int clipRight = Math.min(g.getClipX() + g.getClipWidth(), ItemListScreen.screenWidth - g.getTranslateX());
        int clipTop = Math.max(g.getClipY(), -g.getTranslateY());
        int clipBottom = Math.min(g.getClipY() + g.getClipHeight(), ItemListScreen.screenHeight - g.getTranslateY());
        for (int row = 0; row < height; row++) {
            if (y + row < clipTop || y + row >= clipBottom) {
                continue;
            }
            int color = row < half ? blend(top, middle, row, half)
                : blend(middle, bottom, row - half, Math.max(1, height - half));
            int inset = 0;
            int dy = row < r ? r - row : (row >= height - r ? row - (height - r - 1) : 0);
            if (dy > 0) {
                inset = r - isqrt(r * r - dy * dy);
            }
            int left = Math.max(x + inset, clipLeft);
            int span = Math.min(x + width - inset, clipRight) - left;
            if (span <= 0) {
                continue;
            }
            for (int i = 0; i < span; i++) {
                line[i] = (alpha << 24) | color;
            }
            g.drawRGB(line, 0, width, left, y + row, span, 1, true);
        }
    }

    private static int blend(int from, int to, int step, int steps) {
        int color = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            color |= (a + (b - a) * step / steps) << shift;
        }
        return color;
    }

    private static int isqrt(int n) {
        int s = 0;
        while ((s + 1) * (s + 1) <= n) {
            s++;
        }
        return s;
    }
}
