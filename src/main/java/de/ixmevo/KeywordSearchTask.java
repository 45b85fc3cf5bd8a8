package de.ixmevo;

import java.util.TimerTask;

/**
 * Filters the keyword list by the typed text (KeywordSearchScreen.filterKeywords), half a second after the last key.
 */
public class KeywordSearchTask extends TimerTask {
	private final KeywordSearchScreen screen;

	public KeywordSearchTask(KeywordSearchScreen screen) {
		this.screen = screen;
	}

	public void run() {
		screen.filterKeywords();
	}
}
