/*
 * Input handler for an address bar. Keys go to the bar's input field or trigger navigation, and
 * taps either navigate or open a text box whose OK result replaces the bar's text. After
 * pulseLock, taps are swallowed for a short time.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class InputHandler2 implements KeyHandler3 {
	private final AddressBar bar;
	private long lockedUntil;

	public InputHandler2(AddressBar bar) {
		this.bar = bar;
	}

	public boolean handleDrag(int x, int y, int dx, int dy) {
		// Drags are never consumed.
		return false;
	}

	public boolean handleKey(int keyCode) {
		// Code 16 navigates, and 2097152 and 4194304 are returned unconsumed for the caller. Every
		// other code goes to the input field.
		if (keyCode == 16) {
			bar.navigate();

			return true;
		} else {
			if (keyCode != 2097152 && keyCode != 4194304) {
				bar.input.keyPressed(keyCode);

				return true;
			}

			return false;
		}
	}

	// A tap on the right edge navigates; elsewhere it opens a text box for input.
	public boolean handleTap(int x, int y) {
		// During the lock the tap still reports handled, so nothing else reacts to it.
		if (System.currentTimeMillis() < lockedUntil) {
			return true;
		}
		// A 36-pixel strip at the right screen edge, as tall as the bar: with screen width 240 it
		// covers x 204 to 239.
		Rect rect = new Rect(Screen.screenWidth - 36, bar.getScreenY(), 36, bar.getContentHeight());
		Point point = new Point(x, y);
		
		if (point.isInside(rect)) {
			bar.navigate();
		} else {
			MainMidlet.getInstance().getDisplay()
					.setCurrent(new InputHandler2.TextInputForm(MainMidlet.getInstance().getDisplay().getCurrent()));
		}

		return true;
	}

	// Ignores taps for a moment: the end of the swipe that selected the bar is no tap on it.
	public void pulseLock() {
		// Lasts 500 ms from this call; a later call moves the end later.
		lockedUntil = System.currentTimeMillis() + 500;
	}

	public static AddressBar getOwner(InputHandler2 handler) {
		return handler.bar;
	}

	private class TextInputForm extends TextBox implements CommandListener {
		private final Displayable previous;
		private final Command okCommand;
		private final Command cancelCommand;
		private final InputHandler2 outer;

		public TextInputForm(Displayable previous) {
			// Starts with the bar's current text and accepts at most 50 characters.
			super("Text Input", InputHandler2.getOwner(InputHandler2.this).input.getText(), 50, 0);
			this.outer = InputHandler2.this;
			this.okCommand = new Command(ServiceLocator.getInstance().getLocalizedStrings().getString(1008), 1, 1);
			this.cancelCommand = new Command(ServiceLocator.getInstance().getLocalizedStrings().getString(1002), 1, 2);
			this.previous = previous;
			this.addCommand(this.okCommand);
			this.addCommand(this.cancelCommand);
			this.setCommandListener(this);
		}

		public void commandAction(Command cmd, Displayable display) {
			if (cmd == this.okCommand) {
				// OK replaces the field's text with the typed string instead of appending to it.
				// Both commands then restore the screen shown before the box.
				InputHandler2.getOwner(this.outer).input.reset();
				InputHandler2.getOwner(this.outer).input.appendText(this.getString(), true);
				MainMidlet.getInstance().getDisplay().setCurrent(this.previous);
			} else if (cmd == this.cancelCommand) {
				MainMidlet.getInstance().getDisplay().setCurrent(this.previous);
			}
		}
	}
}
