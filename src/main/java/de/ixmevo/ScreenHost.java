package de.ixmevo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import de.dranorex.gui.ItemListScreen;

/**
 * The one full-screen Canvas of the client: it shows the current ItemListScreen, paints it and hands it
 * the keys and the pointer. Showing a screen that has not loaded its content yet starts its load
 * (EbayMain.startLoad), except while the update dialog holds the display.
 */
public class ScreenHost extends Canvas {
	private ItemListScreen current = null;

	public ScreenHost() {
		setFullScreenMode(true);
	}

	public ItemListScreen getCurrent() {
		return current;
	}

	public void show(ItemListScreen scr) {
		ItemListScreen old = current;
		current = scr;
		scr.setHost(this);
		if (old != scr) {
			if (old != null) {
				old.hideNotify();
			}
			scr.showNotify();
		}
		if (scr instanceof BaseScreen && !((BaseScreen) scr).loaded && !BaseScreen.midlet.modalActive) {
			BaseScreen.midlet.startLoad((BaseScreen) scr);
		}
		repaint();
	}

	protected void paint(Graphics g) {
		ItemListScreen scr = current;
		if (scr != null) {
			scr.paint(g);
		}
	}

	protected void keyPressed(int keyCode) {
		if (current != null) {
			current.keyPressed(keyCode);
		}
	}

	protected void keyReleased(int keyCode) {
		if (current != null) {
			current.keyReleased(keyCode);
		}
	}

	protected void keyRepeated(int keyCode) {
		if (current != null) {
			current.keyRepeated(keyCode);
		}
	}

	protected void pointerPressed(int x, int y) {
		if (current != null) {
			current.pointerPressed(x, y);
		}
	}

	protected void pointerDragged(int x, int y) {
		if (current != null) {
			current.pointerDragged(x, y);
		}
	}

	protected void pointerReleased(int x, int y) {
		if (current != null) {
			current.pointerReleased(x, y);
		}
	}
}
