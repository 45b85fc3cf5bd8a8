/*
 * Singleton game canvas that passes platform input to registered InputListeners and forwards
 * visibility and size changes to GameLoop. Pointer events reach listeners on the calling thread.
 * Each key event starts its own thread, which calls back into notifyKey through the static
 * dispatchKeyTo.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements GameCanvas2 {
	private Vector listeners = new Vector();
	/**
	 * Set by every constructor call, so getInstance returns the most recently built screen.
	 */
	private static GameCanvas2 instance;

	public GameScreen() {
		// false keeps the standard key callbacks active, which keyPressed and keyReleased rely on.
		super(false);
		instance = this;
	}

	public static GameCanvas2 getInstance() {
		if (instance == null) {
			instance = new GameScreen();
		}

		return instance;
	}

	public Graphics2 getCanvasGraphics() {
		// Wraps the canvas graphics, which for a GameCanvas draws into its off-screen buffer.
		return GraphicsWrapper.of(super.getGraphics());
	}

	public int getWidth() {
		return super.getWidth();
	}

	public int getHeight() {
		return super.getHeight();
	}

	public void keyPressed(int key) {
		dispatchKey(key, true);
	}

	public void keyReleased(int key) {
		dispatchKey(key, false);
	}

	public void pointerDragged(int x, int y) {
		for (int i = 0; i < listeners.size(); i++) {
			InputListener listener = (InputListener) listeners.elementAt(i);
			listener.onDrag(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		for (int i = 0; i < listeners.size(); i++) {
			InputListener listener = (InputListener) listeners.elementAt(i);
			listener.onPointerReleased(x, y);
		}
	}

	public void pointerPressed(int x, int y) {
		for (int i = 0; i < listeners.size(); i++) {
			InputListener listener = (InputListener) listeners.elementAt(i);
			listener.onPointerPressed(x, y);
		}
	}

	public void addInputListener(InputListener listener) {
		// A listener equal to one already added is skipped, so it receives each event once.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	// Key events are delivered to the listeners on a separate thread.
	private void dispatchKey(final int key, final boolean pressed) {
		// Nothing orders these threads, so listeners may see consecutive key events in either
		// order and at the same time as pointer callbacks.
		new Thread() {
			private final int keyCode;
			private final boolean pressedFlag;
			private final GameScreen outer;

			{
				this.outer = GameScreen.this;
				this.keyCode = key;
				this.pressedFlag = pressed;
			}

			public void run() {
				GameScreen.dispatchKeyTo(outer, keyCode, pressedFlag);
			}
		}
		.start();
	}

	public void hideNotify() {
		GameLoop.getInstance().onPause();
	}

	public void showNotify() {
		GameLoop.getInstance().onResume();
	}

	public void sizeChanged(int width, int height) {
		// The new size is handed to GameLoop rather than handled here.
		GameLoop.getInstance().awaitFrame(width, height);
	}

	private void notifyKey(int key, boolean pressed) {
		if (pressed) {
			for (int i = 0; i < listeners.size(); i++) {
				InputListener listener = (InputListener) listeners.elementAt(i);
				listener.onKeyPressed(key);
			}
		} else {
			for (int i = 0; i < listeners.size(); i++) {
				InputListener listener = (InputListener) listeners.elementAt(i);
				listener.onKeyReleased(key);
			}
		}
	}

	/**
	 * Static entry point that lets the anonymous thread reach the private notifyKey.
	 */
	public static void dispatchKeyTo(GameScreen screen, int key, boolean pressed) {
		screen.notifyKey(key, pressed);
	}
}
