package de.ixmevo;

import java.util.TimerTask;

/**
 * Updates the clock in the shared bottom bar (EbayMain.updateClock), every minute.
 */
public class ClockTask extends TimerTask {
	private final EbayMain midlet;

	public ClockTask(EbayMain midlet) {
		this.midlet = midlet;
	}

	public void run() {
		midlet.updateClock();
	}
}
