package de.ixmevo;

import java.util.TimerTask;

/**
 * Runs the start-up (EbayMain.initApp) once the loading screen has been shown.
 */
public class SplashTask extends TimerTask {
	private final EbayMain midlet;

	public SplashTask(EbayMain midlet) {
		this.midlet = midlet;
	}

	public void run() {
		midlet.initApp();
	}
}
