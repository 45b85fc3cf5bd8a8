package de.ixmevo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Listens to the alert that reports a failed start-up (images missing): any command ends the MIDlet.
 */
public class AlertCommandListener implements CommandListener {
	private final EbayMain midlet;

	public AlertCommandListener(EbayMain midlet) {
		this.midlet = midlet;
	}

	public void commandAction(Command c, Displayable d) {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
