package de.ixmevo;

import java.util.TimerTask;

/**
 * Loads a screen's content (its loadContent: network and record store work) away from the key and paint
 * thread. One load runs at a time; a screen already loaded by an earlier task is not loaded again.
 */
public class LoadTask extends TimerTask {
	private final BaseScreen screen;

	public LoadTask(BaseScreen screen) {
		this.screen = screen;
	}

	public void run() {
		synchronized (LoadTask.class) {
			if (!screen.loaded) {
				screen.loadContent();
			}
		}
	}
}
