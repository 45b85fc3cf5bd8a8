/*
 * Builds a full-screen view with a logo and title header, an optional row of tab images and a
 * left-soft-key popup menu, and adds product rows to its item list. Key and pointer input pass
 * through a chain of modal states (login form, PIN entry, exit confirmation, PIN setup offer)
 * before default navigation runs. Modal dialogs are shown as a KeyForwardingMenu held in
 * childScreen; soft-key labels are saved before a dialog and restored after it. Settings and item
 * lists are written through a ServerSession store that each save opens and closes. Server calls
 * build a requestTask under AppState.cacheLock in startRequest, then callers run it synchronously
 * with execute and check its error code.
 */
package de.ixmevo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import de.dranorex.event.CommandListener;
import de.dranorex.event.EventHandler;
import de.dranorex.event.EventListener;
import de.dranorex.event.InputStateListener;
import de.dranorex.gui.Component;
import de.dranorex.gui.Group;
import de.dranorex.gui.ImageItem;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.MenuPanel;
import de.dranorex.gui.Separator;
import de.dranorex.gui.TextField;
import de.dranorex.gui.TextItem;
import de.dranorex.gui.Ticker;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.GuiContainer;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.ServerSession;
import de.ixmevo.misc.StringUtils;
import de.ixmevo.objects.Bookmark;
import de.ixmevo.objects.DetailEntry;
import de.ixmevo.objects.Product;

public class EbayScreen extends BaseScreen implements EventHandler, EventListener, CommandListener, InputStateListener {

	/**
	 * Arguments pushed onto midlet.screenStack when the user accepts the PIN setup offer, so the
	 * screen can be rebuilt later from the stack.
	 */
	public Object[] pendingArgs = null;
	/**
	 * Created once by addTopButton and reused; its id, topButtonId, makes onCommand turn a click
	 * into an UP key press.
	 */
	public LayoutContainer topButton = null;
	public LayoutContainer bottomButton = null;
	private TextItem headerLabel = null;
	/**
	 * Null while closed: openStore only creates a session when this is null, and closeStore sets
	 * it back to null after a normal close, so each save opens and closes its own session.
	 */
	public ServerSession store = null;
	/**
	 * Replaced on every startRequest; stopRequest closes whichever task is current.
	 */
	public StringUtils requestTask = null;

	/**
	 * Holds the stream read by saveKeyword; stopRequest closes it and clears it.
	 */
	public DataInputStream responseStream = null;
	public TextField pinField = null;
	public TextItem pinLabel = null;

	/**
	 * Tab index given to the constructor; -1 means no tab bar, which turns off tab switching with
	 * LEFT/RIGHT in keyPressed.
	 */
	private int selectedTab;

	/**
	 * True while the login form is shown; keyPressed then handles only submit and the right soft
	 * key and ignores other keys.
	 */
	public boolean inputMode = false;
	public boolean pinEntryMode = false;
	/**
	 * Set by updateFieldState and updateButtons when the focused field has input before the
	 * cursor; decides whether the right key clears a character or cancels.
	 */
	public boolean hasInputValue = false;

	/**
	 * True only when both the user and password fields hold text (see updateButtons); keyPressed
	 * will not submit the login form without it.
	 */
	public boolean canSubmit = false;
	/**
	 * 0 makes the right soft key cancel the form; 2 (and 1, which keyPressed also accepts) makes
	 * it send a delete key to the focused field.
	 */
	public short inputAction;

	public TextField userField;
	public TextField passwordField = null;

	/**
	 * Soft-key labels shared by all screens; every constructor call reloads them from Messages.
	 */
	public static String cmdOk = null;
	public static String backText = null;
	public static String cmdExit = null;
	public static String cmdOptions = null;
	public static String cmdSkip = null;
	public static String cmdCreate = null;
	public static String cmdClear = null;
	public static String cmdYes = null;
	public static String cmdNo = null;
	public static String cmdPlaceBid = null;
	public static String cmdCancel = null;
	public static String cmdAddAlert = null;
	public static String cmdBuyIt = null;
	public static String cmdAccept = null;
	public static String cmdDecline = null;
	public static String cmdSave = null;
	public static String searchText = null;
	public static String cmdSetPin = null;
	public static String cmdChange = null;
	public static String cmdSelect = null;

	private String[] menuOptions;
	/**
	 * Chooses which soft key gets the menu title: setTitleAndOptions writes the left key when
	 * true, and setTitleAndIndex always writes the opposite key.
	 */
	public static boolean titleOnLeftKey = true;
	private TextItem[] optionLabels = null;
	private LayoutContainer[] optionItems = null;
	private TextItem[] subOptionLabels = null;
	private LayoutContainer[] subOptionItems = null;

	private String leftKeyText;
	private String rightKeyText;
	public boolean pending = false;
	/**
	 * Set by showConfirmDialog; while true the left key ends the application and the right key
	 * returns to this screen.
	 */
	public boolean exitConfirmMode = false;
	/**
	 * Set by showSetPinDialog; while true the left key opens the PIN setup screen and the right
	 * key declines.
	 */
	public boolean pinSetupMode = false;
	/**
	 * Soft-key texts stored by saveSoftKeys or showConfirmDialog and written back by
	 * restoreSoftKeys.
	 */
	private String savedRightText = null;
	private LayoutContainer tabRow = null;
	private String savedLeftText = null;

	public static int fallbackCommand;
	/**
	 * Screen id that goBack reopens with the arguments popped from the screen stack.
	 */
	public int savedId = 0;
	/**
	 * -2 means the right soft key carries no command; any other value is passed to onCommand by
	 * dispatchIndexCommand.
	 */
	public int commandKeyId = -2;
	public static int defaultDelay = 3000;
	/**
	 * Colours are 0xRRGGBB values shared by all screens.
	 */
	public static int lightRed = 0x00F5CCCA;
	public static int lightBlue = 0x00D1E1F0;
	public static int lightYellow = 0x00FFF5DA;
	public static int lightGreen = 0x00EFFFDB;
	public static int red = 0x00D83F51;
	public static int darkBlue = 0x00214EA1;
	public static int colorOrange = 0x00ED8359;
	public static int green = 0x0001AC50;

	public byte[][] rawData = null;
	public static int darkOrange = 0x00D46A00;
	public static int focusColor = 0x000475E8;
	public static int paleBlue = 0x00EFF5FB;
	public static int skyBlue = 0x00D8EBFF;
	public static int colorButton = 0x00C4E0FE;
	public static int lightOrange = 0x00FFD8AA;
	public static int menuItemColor = 0x00A1D743;
	public static int menuItemColorEnd = 0x0078A32E;
	public static int headerColor = 0x00FFF7D5;
	public static int headerColorEnd = 0x00FFDB4A;
	public static int paleGreen = 0x00C7DFAA;
	public static int colorTabOff = 0x00A9A9A9;
	public static int colorRowAlt = 0x00EFF5FB;
	public static int colorWhiteSoft = 0x00F5F5F5;
	public static int colorField = 0x00FFFFFF;
	public static int menuColor = 0x00FFFFFF;

	/**
	 * Set by activate together with a cleared loaded flag.
	 */
	public boolean refreshRequested = false;
	/**
	 * When true, startRequest returns without starting the task, showError shows nothing, and the
	 * watchlist and alert flows stop; activate clears it.
	 */
	public boolean cancelled = false;
	/**
	 * Argument array last handed to screen 13 by showLoading.
	 */
	private Object[] alertArgs = null;

	private Thread worker = null;

	/**
	 * Negative ids keep these buttons apart from the tab ids 1 to 4 and the sub-menu ids 100 to
	 * 199 that onCommand also checks.
	 */
	public static int topButtonId = -10000;
	public static int bottomButtonId = -20000;

	/**
	 * Points at midlet.timeField; the constructor also makes it the bottom bar item and the popup
	 * menu's top item.
	 */
	public static TextItem sharedLabel = null;

	private LayoutContainer headerRow = null;
	private TextItem titleLabel = null;
	/**
	 * Dialog currently shown for this screen; while non-null, pointerReleased leaves taps to the
	 * base class, and showNotify drops it and deactivates the input fields.
	 */
	public KeyForwardingMenu childScreen = null;
	/**
	 * Result of the last readByteArrays call; cleared at its start, so a failed read leaves null.
	 */
	public byte[][] responseBytes = null;
	/**
	 * Started by showNotify only while the screen is not loaded, and stopped by hideNotify.
	 */
	public Ticker ticker = null;

	/**
	 * A null title becomes empty and goes to the soft key chosen by titleOnLeftKey. Each option
	 * becomes a focusable container whose id equals its index, so popup selections report ids 0 to
	 * n-1. With null options the popup items stay as they were, but menuOptions becomes null,
	 * which stops keyPressed from opening the popup.
	 */
	public void setTitleAndOptions(String title, String[] options) {

		if (title == null) {
			title = "";
		}

		if (titleOnLeftKey == true) {
			leftSoftKey.setText(title);
			this.leftKeyText = title;
		} else {
			rightSoftKey.setText(title);
			this.rightKeyText = title;
		}

		this.menuOptions = options;

		if (options != null) {
			this.optionLabels = new TextItem[options.length];
			this.optionItems = new LayoutContainer[options.length];
			for (int i = 0; i < options.length; i++) {
				this.optionLabels[i] =
						new TextItem(options[i], 0, -1,
								BaseScreen.plainFont);
				this.optionLabels[i].setNavigable(false);

				this.optionItems[i] = new LayoutContainer(-1, -1, -1, 1);
				this.optionItems[i].setNavigable(false);
				this.optionItems[i].setId(i);
				this.optionItems[i].setFocusable(true);
				// Every popup entry uses the same gradient from menuItemColor to menuItemColorEnd.
				this.optionItems[i].setColors(menuItemColor, menuItemColorEnd, 200);
				this.optionItems[i].addChild(this.optionLabels[i], 1);
			}
			popupMenu.setItems(this.optionItems);
		}
		rightSoftKey.setAlignment(3);
	}

	/**
	 * Attaches a sub-menu to the popup entry whose id is menuIndex, so setTitleAndOptions must
	 * have built the popup first, and options must not be null. Sub-item ids are menuIndex*100 +
	 * position: menu 1, item 2 gives 102, which falls in the 100 to 199 range that onCommand
	 * handles.
	 */
	public void setSubMenuOptions(String[] options, int menuIndex) {

		this.subOptionLabels = new TextItem[options.length];
		this.subOptionItems = new LayoutContainer[options.length];
		int optCount = options.length;
		for (int ti = 0; ti < optCount; ti++) {
			this.subOptionLabels[ti] =
					new TextItem(options[ti], 0, -1,
							BaseScreen.plainFont);
			this.subOptionLabels[ti].setNavigable(false);
			this.subOptionItems[ti] =
					new LayoutContainer(this.subOptionLabels[ti].getWidth(), -1, -1,
							1);
			this.subOptionItems[ti].setNavigable(false);
			this.subOptionItems[ti].setFocusable(true);
			this.subOptionItems[ti].setColors(menuItemColor, menuItemColorEnd, 200);
			this.subOptionItems[ti].setId(menuIndex * 100 + ti);
			this.subOptionItems[ti].addChild(this.subOptionLabels[ti], 1);
		}

		// Reuses the parent entry's own label so the replacement keeps its text.
		TextItem itemLabel =
				(TextItem) (((LayoutContainer) popupMenu
						.findItem(menuIndex)).getChild(0));
		// The new entry is as wide as the label plus the sub-menu arrow image plus 10 pixels, and
		// holds both side by side.
		LayoutContainer newContainer =
				new LayoutContainer(
						itemLabel.getWidth() + midlet.submenuImage.getWidth() + 10, -1, -1,
						2);
		newContainer.setColors(menuItemColor, menuItemColorEnd, 200);
		newContainer.setNavigable(false);
		newContainer.addChild(itemLabel, 1);
		newContainer.addChild(midlet.submenuImage, 3);

		// The replacement has to be in place before addSubMenu links the sub-items to that
		// position.
		popupMenu.replaceItem(newContainer, menuIndex);
		popupMenu.addSubMenu(this.subOptionItems, menuIndex);
	}

	/**
	 * Builds the scroll-up button on the first call only; every call adds the same instance to the
	 * item list at the margin, offset 10.
	 */
	public void addTopButton() {
		if (this.topButton == null) {
			this.topButton =
					new LayoutContainer(rowWidth, -1, -1,
							1);
			this.topButton.setNavigable(true);
			this.topButton.setId(topButtonId);
			this.topButton.setPadding(20);
			this.topButton.setColors(colorButton, colorField, 200);
			this.topButton.setFocusBorderColor(focusColor);
			this.topButton.setListener(this);
			this.topButton.addChild(midlet.upSymbolImage, 2);
		}

		addItemAt(this.topButton, margin, 10);
	}

	/**
	 * Same as addTopButton but for the scroll-down button, with a down arrow and bottomButtonId.
	 */
	public void addBottomButton() {
		if (this.bottomButton == null) {
			this.bottomButton =
					new LayoutContainer(rowWidth, -1, -1,
							1);
			this.bottomButton.setNavigable(true);
			this.bottomButton.setListener(this);
			this.bottomButton.setPadding(20);
			this.bottomButton.setColors(colorButton, colorField, 200);
			this.bottomButton.setFocusBorderColor(focusColor);
			this.bottomButton.addChild(midlet.downSymbolImage, 2);
			this.bottomButton.setId(bottomButtonId);
		}
		addItemAt(this.bottomButton, margin, 10);
	}

	/**
	 * Puts a command label on the soft key opposite to the menu title and stores commandId, which
	 * keyPressed passes to onCommand when the right soft key is pressed.
	 */
	public void setTitleAndIndex(String title, int commandId) {

		if (title == null) {
			title = "";
		}

		if (titleOnLeftKey == true) {
			rightSoftKey.setText(title);
			this.rightKeyText = title;
		} else {
			leftSoftKey.setText(title);
			this.leftKeyText = title;
		}

		this.commandKeyId = commandId;
		rightSoftKey.setAlignment(3);
	}

	/**
	 * Sets up labels, header, optional tab bar, separator and popup menu in that order. Any
	 * exception during setup is caught and ignored, so the later steps are then skipped without
	 * notice.
	 */
	public EbayScreen(String headTitle, int tabIndex, boolean noSeparator) {

		super(0x00FFFFFF);
		setFullScreenMode(true);

		// Cleared so the check at the end builds a new MenuPanel for this screen.
		bottomBar = null;
		popupMenu = null;

		try {
			iconImage = BaseScreen.midlet.miniAlertImage.getImage();
			rawData = null;

			// Reloaded on each construction, so the shared labels follow the current language.
			cmdOk = Messages.get("CMD_OK");
			backText = Messages.get("CMD_BACK");
			cmdExit = Messages.get("CMD_EXIT");
			cmdOptions = Messages.get("CMD_OPTIONS");
			cmdSkip = Messages.get("CMD_SKIP");
			cmdCreate = Messages.get("CMD_CREATE");
			cmdClear = Messages.get("CMD_CLEAR");
			cmdYes = Messages.get("CMD_YES");
			cmdNo = Messages.get("CMD_NO");
			cmdPlaceBid = Messages.get("CMD_PLACE_BID");
			cmdCancel = Messages.get("CMD_CANCEL");
			cmdAddAlert = Messages.get("CMD_ADD_ALERT");
			cmdBuyIt = Messages.get("CMD_BUY_IT");
			cmdAccept = Messages.get("CMD_ACCEPT");
			cmdDecline = Messages.get("CMD_DECLINE");
			cmdSave = Messages.get("CMD_SAVE");
			searchText = Messages.get("CMD_SEARCH");
			cmdSetPin = Messages.get("CMD_SET_PIN");
			cmdSelect = Messages.get("CMD_SELECT");
			cmdChange = Messages.get("CMD_CHANGE");

			// The title gets the screen width minus the logo, the same limit setHeaderText uses
			// when trimming.
			this.titleLabel =
					new TextItem(headTitle, 0, -1,
							BaseScreen.boldFont, getWidth()
									- BaseScreen.midlet.logoImage.getWidth());
			this.titleLabel.setAlignment(2);
			setHeaderText(headTitle);
			this.headerRow =
					new LayoutContainer(getWidth(), -1, -1, 2);
			this.headerRow.setNavigable(false);
			this.headerRow.addChild(BaseScreen.midlet.logoImage, 1);
			this.headerRow.addChild(this.titleLabel, 1);
			this.headerRow.setBackgroundColor(-1);

			// The bottom bar label is shared, so resizing it here resizes it for every screen; its
			// height is 1.5 times the soft-key font height, for example 24 px for a 16 px font.
			sharedLabel = BaseScreen.midlet.timeField;
			sharedLabel.setWidth(getWidth());
			bottomItem = sharedLabel;
			int keyFontHeight = leftSoftKey.getFont().getHeight();
			BaseScreen.midlet.timeField.setHeight((keyFontHeight * 3) / 2);
			sharedLabel.setHeight((keyFontHeight * 3) / 2);
			bottomItem.setHeight((keyFontHeight * 3) / 2);
			bottomBarHeight = bottomItem.getHeight();

			if (headerItem == null) {
				headerItem = new Group(getWidth(), -1, -1);
				headerItem.setSpacing(0);
				headerItem.setVisible(false);
				headerItem.setNavigable(false);

				// Both branches set the same colours; noSeparator only decides whether
				// addSeparator runs.
				if (noSeparator == true) {
					headerItem
							.setColors(headerColor, headerColorEnd, 200);
					headerItem.setSelectedColors(headerColor, headerColorEnd, 200);

				} else {

					headerItem
							.setColors(headerColor, headerColorEnd, 200);
					headerItem.setSelectedColors(headerColor, headerColorEnd, 200);
				}
			}

			// Measured before the tab bar exists; the expanded header is this height plus
			// navHeight plus 5 pixels.
			int headerHeight = this.headerRow.getHeight();

			this.tabRow = null;

			// -1 builds no tab bar and leaves the header at the size of the logo and title row.
			if (tabIndex != -1) {
				this.tabRow = buildTabBar(tabIndex);
				headerItem.setExpanded(true, getWidth(), headerHeight + BaseScreen.midlet.navHeight + 5);
			}

			headerItem.add(this.headerRow);
			if (this.tabRow != null) {
				headerItem.add(this.tabRow);
			}

			addItemAt(headerItem, 0, -1);

			this.selectedTab = tabIndex;

			if (noSeparator == false) {
				addSeparator();
			}

			// The popup is anchored to the bottom bar label and shifted right by 2 percent of the
			// width, for example 4 px on a 240 px screen.
			if (popupMenu == null) {
				popupMenu = new MenuPanel(new Vector(), this);
				popupMenu.setBorderColor(0x00808080);
				popupMenu.setColors(headerColorEnd, headerColor, 200);
				popupMenu.setAlignment(2);

				popupMenu.setTopItem(bottomItem);
				popupMenu.setListener((EventListener) this);
				popupMenu.setFullWidth(true);
				popupMenu.setOffsetX((getWidth() * 2) / 100);

			}
		} catch (Exception th) {
		}
	}

	/**
	 * A null text shows "???". Text wider than the screen width minus the logo minus 10 pixels
	 * loses one character at a time until text plus an ellipsis fits, then the ellipsis is added;
	 * for a 240 px screen and a 40 px logo the limit is 190 px.
	 */
	public void setHeaderText(String headerText) {
		String text = "???";

		if (headerText != null) {
			text = headerText;
			String ellipsis;
			ellipsis = "\u2026";
			if (BaseScreen.boldFont.stringWidth(text) > (getWidth()
					- BaseScreen.midlet.logoImage.getWidth() - 10)) {
				while (BaseScreen.boldFont.stringWidth(text + ellipsis) > (getWidth()
						- BaseScreen.midlet.logoImage.getWidth() - 10)) {
					text = text.substring(0, text.length() - 1);
				}
				text = text + ellipsis;
			}
		}
		this.titleLabel.setText(text);
	}

	/**
	 * Removes every item whose runtime class has the same name as the argument's class, so
	 * subclasses are kept. After a removal the index is stepped back because the next element has
	 * moved into the freed slot.
	 */
	public void removeItemsOfClass(Component container) {
		int index = 0;
		while (index < getItems().size()) {
			Component item =
					(Component) (getItems().elementAt(index));
			if (item.getClass().getName()
					.equals(container.getClass().getName())) {
				this.removeItem(item);
				index--;
			}
			index++;
		}
	}

	/**
	 * Returns the one-byte array {1}; readByteArrays stores it for fields sent with length 1.
	 */
	public byte[] encodeTrue() {

		Integer res = new Integer(1);
		byte[] bArray = new byte[1];
		bArray[0] = res.byteValue();
		return bArray;
	}

	/**
	 * Returns the one-byte array {0}; readByteArrays stores it for fields sent with length 0 or
	 * less.
	 */
	public byte[] encodeFalse() {

		Integer res = new Integer(0);

		byte[] bArray = new byte[1];
		bArray[0] = res.byteValue();
		return bArray;
	}

	/**
	 * An empty label does nothing. Otherwise cached search state is cleared, args are pushed so
	 * goBack can pop them later, and screen 17 opens with the label twice and the screen id.
	 */
	public void push(String label, int screenId, Object[] args) {

		if (label.length() <= 0) {
			return;

		}
		clearPendingState();

		midlet.screenStack.push(args);
		Object[] scrArgs =
				new Object[] { label, label, new Integer(screenId) };
		midlet.openScreen(17, scrArgs);
	}

	/**
	 * Keywords live in record 10 as one UTF string separated by '|'; for example "shoes|bike" plus
	 * "lamp" becomes "shoes|bike|lamp". A keyword already in the list, a list that cannot be
	 * split, or any I/O error ends the method through the empty catch, and when the record is
	 * missing nothing is written. The finally block always closes the store and the streams.
	 */
	public void saveKeyword(String keyword) {
		ByteArrayOutputStream output = null;
		DataOutputStream dataOutput = null;
		try {
			openStore();

			responseStream =
					store.readStream((byte) 10);
			if (responseStream != null) {

				String storedKeywords = responseStream.readUTF();
				String[] parts = StringUtils.split(storedKeywords, '|');
				if (parts == null) {
					throw new Exception();
				}
				for (int i = 0; i < parts.length; i++) {
					if (parts[i].equals(keyword)) {
						throw new Exception();
					}
				}

				output =
						store.openOutput((byte) 10);
				dataOutput = new DataOutputStream(output);
				keyword = storedKeywords + '|' + keyword;
				System.out.println("-------------------------> saving keywords " + keyword);
				dataOutput.writeUTF(keyword);
				dataOutput.flush();
				output.flush();
				store.write(output.toByteArray(),
						(byte) 10);
				System.out.println("------------------------------------->new list saved ==" + new String(output.toByteArray()));
				output.reset();
			}
		} catch (Throwable th2) {
		} finally {
			closeStore();
			try {
				dataOutput.close();
				output.close();
			} catch (Throwable th3) {
			}
		}

	}

	/**
	 * Resets the search filters: price range and end time to "0", sort order 4 and item filter 2.
	 */
	public void resetSettings() {

		AppState.minPrice = "0";
		AppState.maxPrice = "0";

		AppState.endsIn = "0";
		AppState.sortOrder = 4;
		AppState.itemFilter = 2;
	}

	/**
	 * Reads an int count, then that many int lengths, then the bodies in order. A count of -120,
	 * zero or below, or above 100 raises ServerException(-120). A length above 1 reads that many
	 * bytes; a length of exactly 1 reads and discards one byte and stores {1}; a length of 0 or
	 * less reads nothing and stores {0}. Example: count 2, lengths 3 and 1 gives a 3-byte array
	 * and {1}, reading 4 body bytes in all.
	 */
	public byte[][] readByteArrays(DataInputStream input) throws
			Throwable {

		this.responseBytes = null;
		if (input == null) {
			throw new NullPointerException();
		}

		int arrayCount = input.readInt();

		if (arrayCount == -120) {
			throw new ServerException(-120);
		}

		if (arrayCount == -120) {
			throw new ServerException(-120);
		}

		if (arrayCount <= 0 || arrayCount > 100) {

			throw new ServerException(-120);
		}
		int[] lengths = new int[arrayCount];

		for (int i = 0; i < arrayCount; i++) {

			lengths[i] = input.readInt();
		}

		this.responseBytes = new byte[arrayCount][];
		for (int i = 0; i < lengths.length; i++) {
			if (lengths[i] > 1) {
				byte[] element = new byte[lengths[i]];
				input.readFully(element);
				this.responseBytes[i] = element;
			} else if (lengths[i] == 1) {
				input.readByte();
				this.responseBytes[i] = encodeTrue();

			} else {
				this.responseBytes[i] = encodeFalse();
			}
		}

		return this.responseBytes;
	}

	/**
	 * Does nothing when a session is already open. If opening fails, closeStore tries to close and
	 * clear the new session before the error is rethrown.
	 */
	public void openStore() throws
			Throwable {
		if (store == null) {
			store = new ServerSession();
			try {
				store.open(true);
			} catch (Throwable e) {
				closeStore();
				throw e;
			}
		}
	}

	/**
	 * Close errors are ignored; store is set back to null only when close returns normally.
	 */
	public void closeStore() {
		try {
			if (store != null) {
				store.close();
				store = null;
			}
		} catch (Throwable th) {
		}
	}

	/**
	 * Closes any open session first so the delete runs on a fresh one, and closes it again
	 * afterwards; failures are ignored.
	 */
	public void deleteRecord(byte key) {

		closeStore();
		try {
			openStore();
			store.delete(key);
		} catch (Throwable th) {
		} finally {
			closeStore();
		}
	}

	/**
	 * Runs under AppState.cacheLock and checks cancelled between each step, so a cancel during
	 * setup returns before start. requestRunning is set before the task is built. Callers run the
	 * task afterwards with requestTask.execute.
	 */
	public void startRequest(String url) throws Throwable {
		synchronized (AppState.cacheLock) {
			if (cancelled) {
				return;
			}
			AppState.requestRunning = true;
			this.requestTask = new StringUtils(url, true);
			if (cancelled) {
				return;
			}
			requestTask.setHandler(this);
			requestTask.setUserAgent("Ebay-Mobile-Client");
			if (cancelled) {
				return;
			}
			requestTask.start();
		}
	}

	/**
	 * Synchronized on the screen: closes the current task, clears requestRunning, closes the
	 * response stream ignoring errors, and closes the store.
	 */
	public synchronized void stopRequest() {

		if (requestTask != null) {
			requestTask.close();
		}

		AppState.requestRunning = false;
		try {
			this.responseStream.close();
		} catch (Throwable th) {
		}
		this.responseStream = null;
		closeStore();
	}

	/**
	 * Does nothing until the screen is loaded. The scroll buttons become DOWN or UP key presses;
	 * ids 1 to 4 (the tab images from buildTabBar) open screens 0 to 3; ids 100 to 199 (sub-menu
	 * items of menu 1) show this screen again; other ids are ignored.
	 */
	public void onCommand(Component source) {

		if (loaded == true) {
			if (source != null) {
				if (source.getId() == bottomButtonId) {
					keyPressed(getKeyCode(Canvas.DOWN));

				} else {
					if (source.getId() == topButtonId) {
						keyPressed(getKeyCode(Canvas.UP));

					} else {
						if (source.getId() == 1) {
							midlet.openScreen(0,
									null);

						} else if (source.getId() == 2) {
							midlet.openScreen(1, null);

						} else {
							if (source.getId() == 3) {
								midlet.openScreen(2,
										null);

							} else {
								if (source.getId() == 4) {
									midlet.openScreen(3, null);

								} else if (source.getId() >= 100
										&& source.getId() < 200) {
									midlet.showScreen(this);

								}
							}
						}
					}
				}
			}

			return;
		}
	}

	public void handleSelection(Component item) {
	}

	public void onMenuAction(Component container) {

	}

	/**
	 * Writes back the texts stored by saveSoftKeys or showConfirmDialog, so one of those must run
	 * first.
	 */
	public void restoreSoftKeys() {
		this.rightSoftKey.setText(savedRightText);
		this.leftSoftKey.setText(savedLeftText);
	}

	/**
	 * Styles the shared midlet.navImages, so every screen that builds a tab bar restyles the same
	 * images. Each image takes a quarter of the width, for example 60 px on 240 px; the selected
	 * one gets a white background and border colour 0, the others -1. Ids are index + 1, which
	 * onCommand maps back to screen index.
	 */
	public LayoutContainer buildTabBar(int tabIndex) {

		LayoutContainer tabBar =
				new LayoutContainer(getWidth(), -1, -1, 4);
		tabBar.setIndent(0);
		tabBar.setNavigable(false);
		tabBar.setVisible(false);

		for (int i = 0; i < midlet.navImages.length; i++) {
			midlet.navImages[i].setMinHeight(20);
			midlet.navImages[i].setHeight(midlet.navHeight * 2);
			midlet.navImages[i].setWidth(getWidth() / 4);
			midlet.navImages[i].setNavigable(false);
			midlet.navImages[i].setFocusable(false);
			midlet.navImages[i].setAlign(6);

			if (i == tabIndex) {
				midlet.navImages[i].setBackgroundColor(0x00FFFFFF);
				midlet.navImages[i].setBorderColor(0);
			} else {

				midlet.navImages[i].setBackgroundColor(-1);
				midlet.navImages[i].setBorderColor(-1);

			}
			midlet.navImages[i].setId(i + 1);
			tabBar.addChild(midlet.navImages[i], 1);
		}
		tabBar.setHeight(midlet.navHeight);
		return tabBar;
	}

	/**
	 * Taps go to the base class while a dialog is up, while the popup is active, or when there is
	 * no tab bar; a tap that ends a drag is dropped. Otherwise the tap is tested against each tab
	 * image's width and navHeight.
	 */
	public void pointerReleased(int x, int y) {

		if (childScreen != null) {
			super.pointerReleased(x, y);
			return;
		}

		if (popupMenu != null && popupMenu.isActive()) {
			super.pointerReleased(x, y);
			return;
		}
		if (isDragging() == true) {
			return;
		}

		if (this.tabRow == null) {
			super.pointerReleased(x, y);
			return;
		}
		int foundIndex = -1;
		for (int i = 0; i < midlet.navImages.length; i++) {
			ImageItem curImg = midlet.navImages[i];
			if ((curImg.getX() <= x) && (curImg.getY() <= y) &&
					(curImg.getX() + curImg.getWidth() >= x) &&
					(curImg.getY() + midlet.navHeight >= y)) {
				foundIndex = i;
				break;
			}
		}

		// Only a hit on tabs 0 to 3 that differs from the current tab opens a screen; for example
		// with 60 px tabs, x=130 hits index 2.
		if (foundIndex > -1 && foundIndex < 4 && foundIndex != this.selectedTab) {
			// load the corresponding screen
			midlet.openScreen(foundIndex, null);
			return;
		}
		super.pointerReleased(x, y);
	}

	/**
	 * Builds one product row: picture and title, then optional reserve, price, shipping and time
	 * lines. Each line with only text is indented by the icon column width, so all text lines up
	 * under the title. The finished row is navigable, named by the item id, and carries the
	 * product as data only when attachProduct is true.
	 */
	public void buildItemRow(Product prod,
			boolean attachProduct) throws Throwable {
		if (prod == null) {
			return;
		}
		ImageItem picture = null;

		Image image = prod.getImage();
		// Picture choice: the dummy image for products with no image, the no-picture image for
		// blank images or when no image is loaded, otherwise the product's own image.
		if (prod.isNoImage()) {
			picture = new ImageItem(midlet.dummyPictureImage.getImage());
		} else {
			if (prod.isBlankImage()) {
				picture = new ImageItem(midlet.noPictureImage.getImage());
			} else if (image != null) {
				picture = new ImageItem(image);
			} else {
				picture = new ImageItem(midlet.noPictureImage.getImage());
			}
		}

		// The icon column is as wide as the widest of the picture and the three row icons, plus 4
		// px; for example a 48 px picture and 16 px icons give 52 px, leaving rowWidth - 52 for
		// text.
		int iconWidth =
				Math.max((picture == null) ? AppState.imageWidth : picture
						.getWidth(), Math.max(Math.max(midlet.moneyImage.getWidth(),
								midlet.binSymbolImage.getWidth()),
								midlet.mobileImage.getWidth()));

		iconWidth = iconWidth + 4;
		picture.setWidth(iconWidth);
		int titleWidth = rowWidth - iconWidth;
		LayoutContainer priceRow = null;
		LayoutContainer shippingRow = null;
		LayoutContainer timeRow = null;
		LayoutContainer reserveRow = null;

		TextItem titleText =
				new TextItem(prod.getTitle(), 0, -1,
						BaseScreen.plainFont, titleWidth - 5);
		LayoutContainer titleRow = new LayoutContainer(rowWidth, -1, -1, 2);
		titleRow.addChild(picture, 1);
		titleRow.addChild(titleText, 1);

		short reserveState = prod.getReserveStatus();
		// Only reserve status 0 adds a line, which shows the reserve-not-met text.
		switch (reserveState) {
		case 0: {
			String cond = Messages.get("TEXT_RESERVE_PRICE_NOT_MET");
			reserveRow = new LayoutContainer(rowWidth, -1, -1, 1);
			TextItem conditionText =
					new TextItem(cond, 0x0B7DA920, -1,
							BaseScreen.boldFont, titleWidth);

			conditionText.setTextColor((reserveState == 0) ? 0x00FF0000 : 0x0000FF00);
			reserveRow.addChild(conditionText, 1);
			break;
		}
		default:
			break;
		}

		if (prod.hasPrice()) {

			// Items in the recent list get the money icon in front of the price; others get a
			// one-child row that is indented later.
			if (AppState.containsRecent(prod.getItemId())) {
				priceRow = new LayoutContainer(rowWidth, -1, -1, 2);
				ImageItem bids =
						new ImageItem(midlet.moneyImage
								.getImage());
				bids.setWidth(iconWidth);
				bids.setAlign(1);
				priceRow.addChild(bids, 1);
			} else {

				priceRow =
						new LayoutContainer(rowWidth, -1, -1, 1);
			}
			// The price font uses the product's style and AppState.priceFontSize; formatPrice sets
			// the decimal mark for the marketplace.
			TextItem priceText =
					new TextItem(formatPrice(prod.getPriceText()),
							0, -1,
							Font.getFont(Font.FACE_SYSTEM,
									prod.getFontStyle(), AppState.priceFontSize), titleWidth);

			priceText.setTextColor(prod.getColorValue());
			priceRow.addChild(priceText, 1);
		}

		if (prod.hasShipping()) {
			ImageItem iconItem =
					new ImageItem(midlet.binSymbolImage
							.getImage());
			iconItem.setWidth(iconWidth);
			iconItem.setAlign(1);
			// Priority 1 swaps the default shipping icon for the nn symbol image.
			switch (prod.getPriority()) {
			case 1:
				iconItem = new ImageItem(midlet.nnSymbolImage
						.getImage());
				break;
			default:
			}

			shippingRow = new LayoutContainer(rowWidth, -1, -1, 2);
			TextItem shippingText =
					new TextItem(formatPrice(prod.getShippingText()),
							0x000099FF, -1, BaseScreen.boldFont, titleWidth);

			shippingRow.addChild(iconItem, 1);
			shippingRow.addChild(shippingText, 1);
		}

		// The time left is split on '-' before AppState.formatTimeLeft formats it; a null result
		// adds no line, and a result of one character or less shows empty text.
		String durationText =
				AppState.formatTimeLeft(StringUtils.split(
						prod.getTimeLeft(), '-'));
		if (durationText != null) {
			String timeText;
			if (durationText.length() > 1) {
				timeText = durationText;
			} else {
				timeText = "";
			}

			TextItem label =
					new TextItem(timeText, 0, -1,
							BaseScreen.plainFont, titleWidth);

			ImageItem moreIcon =
					new ImageItem(midlet.mobileImage
							.getImage());
			moreIcon.setWidth(iconWidth);
			moreIcon.setAlign(1);

			// The mobile icon is shown only when AppState holds a detail entry for this item.
			if (AppState.findDetail(prod.getItemId()) != null) {
				timeRow = new LayoutContainer(rowWidth, -1, -1, 2);
				timeRow.addChild(moreIcon, 1);
			} else {
				timeRow =
						new LayoutContainer(rowWidth, -1, -1, 1);
			}

			timeRow.addChild(label, 1);
		}

		GuiContainer itemContainer = new GuiContainer(rowWidth, -1, 0x00FFFFFF);

		if (titleRow != null) {
			itemContainer.add(titleRow);
		}
		if (reserveRow != null) {

			if (reserveRow.getChildCount() == 1) {
				reserveRow.setIndent(iconWidth);
			}

			itemContainer.add(reserveRow);

		}

		if (priceRow != null) {
			if (priceRow.getChildCount() == 1) {
				priceRow.setIndent(iconWidth);
			}
			itemContainer.add(priceRow);
		}

		if (shippingRow != null) {
			if (shippingRow.getChildCount() == 1) {
				shippingRow.setIndent(iconWidth);
			}

			itemContainer.add(shippingRow);

		}

		if (timeRow != null) {
			if (timeRow.getChildCount() == 1) {
				timeRow.setIndent(iconWidth);
			}

			itemContainer.add(timeRow);

		}

		itemContainer.setBackgroundColor(0x00FFFFFF);
		itemContainer.setPadding(20);
		itemContainer.setFocusBorderColor(focusColor);
		itemContainer
				.setColors(colorButton, colorField, 200);
		itemContainer.setBorderColor(0x00FFFFFF);
		itemContainer.highlightColor = 0x0B7DA920;
		itemContainer.setNavigable(true);
		itemContainer.setName(prod.getItemId());
		itemContainer.setListener(this);
		if (attachProduct) {
			itemContainer.setData(prod);
		}
		addItemAt(itemContainer, margin, 10);
	}

	/**
	 * Keys are handled in priority order: an active popup takes every key; then the login form,
	 * PIN entry, exit confirmation and PIN setup states; then soft-key commands, shortcut keys,
	 * tab switching and finally the base class. A state that does not return lets the key fall
	 * through to the next stage.
	 */
	public void keyPressed(int code) {

		int gameAction = 0;
		// If the key has no game action the exception is ignored and gameAction stays 0.
		try {
			gameAction = getGameAction(code);
		} catch (Exception iae) {
		}

		if (popupMenu.isActive()) {
			popupMenu.handleKey(code);

			return;
		}

		if (inputMode) {
			if ((code == AppState.leftSoftKey) || (gameAction == Canvas.FIRE)) {

				if (canSubmit == false) {
					return;
				}
				// Compared before the stored name is overwritten, so settings are saved only when
				// the user name changed.
				boolean userChanged = true;

				if (AppState.userName != null) {
					userChanged = !AppState.userName.equals(userField
							.getText());

				}
				AppState.userName = this.userField.getText();
				AppState.password = this.passwordField.getText();
				// Empty user or password leaves the form open.
				if (AppState.userName.length() == 0 ||
						AppState.password.length() == 0) {
					return;

				}
				AppState.credentialsEntered = true;
				if (userChanged == true) {
					try {
						saveSettings();

					} catch (Throwable e1) {
						e1.printStackTrace();
					}
				}

				this.leftSoftKey.setText(savedLeftText);
				this.rightSoftKey.setText(savedRightText);

				AppState.loginPurpose = 0;
				endInput();
				return;

			} else if (code == AppState.rightSoftKey) {

				// inputAction 0 closes the form and redraws the screen; 1 or 2 sends the delete
				// key to the text field focused in the dialog's selected row.
				if (this.inputAction == 0) {
					this.leftSoftKey.setText(savedLeftText);
					this.rightSoftKey.setText(savedRightText);
					this.inputMode = false;
					AppState.loginPurpose = 0;
					midlet.showScreen(this);
					refresh();
					return;
				} else if (inputAction == 1 ||
						inputAction == 2) {

					((TextField) ((LayoutContainer) childScreen
							.getSelectedItem()).getFocusedChild())
							.handleKey(AppState.deleteKey, gameAction);
				}
				return;
			} else {

				return;

			}

		}

		// Any key clears the PIN error text first. Keys other than the two soft keys and FIRE are
		// not returned here and continue through the later stages.
		if (pinEntryMode) {

			this.pinLabel.setText("");

			if ((code == AppState.leftSoftKey) || (gameAction == Canvas.FIRE)) {

				// Without input, left or FIRE does nothing; with input the PIN is stored in
				// AppState and the dialog state ends.
				if (hasInputValue == false) {
					return;
				}

				AppState.pin = this.pinField.getText();
				endInput();
				this.pinEntryMode = false;
				restoreSoftKeys();
				return;

			} else if (code == AppState.rightSoftKey) {

				// With input the right key deletes one character; without input it closes the PIN
				// dialog and makes this screen current again.
				if (hasInputValue) {
					this.pinField.handleKey(AppState.deleteKey, 0);
					return;
				} else {

					this.pinEntryMode = false;
					// restore softkeys
					restoreSoftKeys();
					midlet.showScreen(this);
					midlet.currentScreen = this;
				}

				return;
			}

		}

		// Left ends the application at once through destroyApp and notifyDestroyed; right closes
		// the confirmation and restores the soft keys.
		if (exitConfirmMode) {

			if (code == AppState.rightSoftKey) {

				midlet.showScreen(this);
				exitConfirmMode = false;

				leftSoftKey.setText(savedLeftText);
				rightSoftKey.setText(savedRightText);

				return;
			} else if (code == AppState.leftSoftKey) {
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
				return;

			}
		}

		// Declining clears AppState.registeringPin; accepting pushes pendingArgs and opens screen
		// 10 with the PIN return screen and the short value 6.
		if (pinSetupMode) {

			if (code == AppState.rightSoftKey) {
				pinSetupMode = false;
				restoreSoftKeys();
				AppState.registeringPin = false;
				midlet.showScreen(this);

				return;
			} else if (code == AppState.leftSoftKey) {

				pinSetupMode = false;

				midlet.screenStack.push(pendingArgs);
				midlet.openScreen(10,
						new Object[] { new Integer(AppState.pinReturnScreen),
								new Short((short) 6) });
				return;
			}
		}

		// The right soft key runs the stored command only when setTitleAndIndex has set one
		// (commandKeyId other than -2).
		if (code == AppState.rightSoftKey) {
			if (this.commandKeyId != -2) {

				dispatchIndexCommand();

			}
		} else if (code == AppState.leftSoftKey) {

			// The left soft key toggles the popup when options exist; opening saves the soft keys
			// and shows select and cancel labels, and closing writes the saved ones back.
			if (this.menuOptions != null) {

				if (!popupMenu.isActive()) {

					popupMenu.setActive(true);
					setMaskEnabled(true);

					saveSoftKeys();

					this.rightSoftKey.setText(Messages.get("CMD_CANCEL"));
					this.leftSoftKey.setText(Messages.get("CMD_SELECT"));
				} else {
					popupMenu.setActive(false);
					setMaskEnabled(false);

					this.leftSoftKey.setText(savedLeftText);
					this.rightSoftKey.setText(savedRightText);

				}
			}
		}

		// Keys 2 and 3 both call onShortcutKey, which does nothing here.
		if (code == Canvas.KEY_NUM2) {
			onShortcutKey();
		} else if (code == Canvas.KEY_NUM3) {
			onShortcutKey();
		}

		// Tab switching wraps around: LEFT from tab 0 opens screen 3 and RIGHT from tab 3 opens
		// screen 0, while tab 1 with LEFT opens screen 0. busy is set before the new screen opens.
		if (this.selectedTab != -1) {

			if (gameAction == Canvas.LEFT) {
				busy = true;

				if (selectedTab > 0) {
					midlet.openScreen(selectedTab - 1, null);
				} else {

					midlet.openScreen(3, null);
				}
				return;

			} else if (gameAction == Canvas.RIGHT) {
				busy = true;
				if (selectedTab < 3) {
					midlet.openScreen(selectedTab + 1, null);
				} else {

					midlet.openScreen(0, null);
				}
				return;
			}
		}

		super.keyPressed(code);
	}

	/**
	 * Whatever the code, this screen is shown again and made the current one.
	 */
	public void handleResult(int code) {

		midlet.showScreen(this);
		midlet.currentScreen = this;
	}

	public void onShortcutKey() {
	}

	/**
	 * Stores the alert count globally and asks for a repaint so the new count is drawn.
	 */
	public void setAlertCount(short count) {
		AppState.alertCount = count;
		requestRepaint();
	}

	public void cancelInput() {
		restoreSoftKeys();
	}

	/**
	 * Wraps commandKeyId in a throwaway TextItem so the id dispatch in onCommand is reused; that
	 * also means nothing happens until the screen is loaded.
	 */
	public void dispatchIndexCommand() {
		Component command =
				new TextItem("");
		command.setId(commandKeyId);
		onCommand(command);

	}

	/**
	 * Builds the dialog as an "Info" heading, a separator and the message next to the bulb image.
	 * Its height is the content plus the bottom bar. The soft keys are saved and relabelled before
	 * the dialog shows and pinSetupMode is set. pinOffered is set and persisted right away; a
	 * failed save is only printed.
	 */
	public void showSetPinDialog(String message) {
		this.childScreen =
				new KeyForwardingMenu(this, menuColor);
		LayoutContainer textRow =
				new LayoutContainer(1);
		TextItem label =
				new TextItem("Info", 0, -1,
						BaseScreen.boldFont, this.childScreen.contentWidth);

		label.setAlignment(2);
		textRow.addChild(label, 1);
		textRow.setNavigable(false);
		this.childScreen.addItem(textRow);
		Separator hr =
				new Separator(1,
						this.childScreen.contentWidth, 1,
						0, separatorColor, -1);
		this.childScreen.addItemAt(hr, 5, 2);

		textRow =
				new LayoutContainer(2);
		textRow.addChild(BaseScreen.midlet.bulbImage, 1);
		TextItem textItem =
				new TextItem(message, 0, -1,
						BaseScreen.plainFont,
						this.childScreen.contentWidth
								- BaseScreen.midlet.bulbImage.getWidth());
		textRow.addChild(textItem, 1);

		textRow.setNavigable(false);
		this.childScreen.addItem(textRow);

		this.childScreen.menuHeight = (this.childScreen.totalHeight() + bottomItem.getHeight());

		saveSoftKeys();

		this.leftSoftKey.setText(Messages.get("CMD_SET_PIN"));
		this.rightSoftKey.setText(Messages.get("CMD_NO_SET_PIN"));

		midlet.showScreen(this.childScreen);

		pinSetupMode = true;
		AppState.pinOffered = true;
		try {
			saveSettings();
		} catch (Throwable e) {

			e.printStackTrace();
		}
	}

	/**
	 * Writes four records in order: 7 holds the language index, locale, locale code and four flags
	 * (picture download, sound, PIN set, PIN offered); 1 holds the user name and 8 the session id,
	 * each only when set; 9 holds the poll interval as an int. Whatever reads record 7 must use
	 * the same field order. Errors are rethrown after the finally block closes the store.
	 */
	public void saveSettings() throws Throwable {

		DataOutputStream dataOutput = null;
		ByteArrayOutputStream output = null;
		try {

			openStore();
			output =
					store.openOutput((byte) 7);
			dataOutput = new DataOutputStream(output);

			dataOutput.writeShort(AppState.languageIndex);
			dataOutput.writeUTF(AppState.locale);

			dataOutput.writeShort(AppState.localeCode);
			dataOutput.writeBoolean(AppState.pictureDownload);
			dataOutput.writeBoolean(AppState.soundOn);
			dataOutput.writeBoolean(AppState.pinSet);
			dataOutput.writeBoolean(AppState.pinOffered);

			output.flush();
			dataOutput.flush();

			store.write(output.toByteArray(), (byte) 7);
			// Before each further record the buffer is reset and the old data stream closed, so
			// every record gets only its own bytes from a new openOutput.
			if (AppState.userName != null) {
				output.reset();
				dataOutput.close();

				output =
						store.openOutput((byte) 1);
				dataOutput = new DataOutputStream(output);
				dataOutput.writeUTF(AppState.userName);
				output.flush();
				dataOutput.flush();
				store.write(output.toByteArray(),
						(byte) 1);
			}

			if (AppState.sessionId != null) {
				output.reset();
				dataOutput.close();
				output =
						store.openOutput((byte) 8);
				dataOutput = new DataOutputStream(output);
				dataOutput.writeUTF(AppState.sessionId);

				output.flush();
				dataOutput.flush();

				store.write(output.toByteArray(), (byte) 8);
			}

			output.reset();
			dataOutput.close();
			output = store.openOutput((byte) 9);
			dataOutput = new DataOutputStream(output);
			dataOutput.writeInt(AppState.pollSeconds);
			output.flush();
			dataOutput.flush();
			store
					.write(output.toByteArray(), (byte) 9);
		} catch (Throwable th) {
			throw th;
		} finally {
			closeStore();

			if (output != null)
				output.reset();
			try {
				dataOutput.close();
			} catch (Throwable th) {
			}
		}
	}

	/**
	 * Shows a centred message with yes/no soft keys and sets exitConfirmMode, so accepting ends
	 * the application through keyPressed. The soft keys are saved directly instead of through
	 * saveSoftKeys.
	 */
	public void showConfirmDialog(String msg) {

		this.childScreen =
				new KeyForwardingMenu(this, menuColor);

		TextItem textItem =
				new TextItem(msg, 0, -1,
						BaseScreen.plainFont, this.childScreen.contentWidth);

		textItem.setAlignment(2);

		this.childScreen.addItem(textItem);

		this.childScreen.menuHeight = (this.childScreen.totalHeight() + bottomItem.getHeight());

		this.savedLeftText = this.leftSoftKey.getText();
		this.savedRightText = this.rightSoftKey.getText();

		this.leftSoftKey.setText(Messages.get("CMD_YES"));
		this.rightSoftKey.setText(Messages.get("CMD_NO"));

		midlet.showScreen(this.childScreen);
		exitConfirmMode = true;

	}

	/**
	 * Clears loaded, busy and cancelled and sets refreshRequested before showing the screen, so it
	 * loads again from scratch.
	 */
	public void activate() {
		this.loaded = false;
		this.refreshRequested = true;
		this.busy = false;
		this.cancelled = false;
		midlet.showScreen(this);

	}

	/**
	 * Builds the PIN dialog: icon and message, a separator, a red error label that keyPressed
	 * clears on the next key, and a row with the prompt and an 8-character masked field. The
	 * prompt is as wide as its text plus three spaces but at most 70 percent of the dialog; the
	 * field takes the rest minus 10 px. The left soft key stays empty until updateButtons sees
	 * input.
	 */
	public void showLoginMessage(String msg, Component icon) {

		this.pinField = null;
		this.childScreen =
				new KeyForwardingMenu(this, menuColor);

		this.childScreen.setForwardKeys(true);

		LayoutContainer content =
				new LayoutContainer(2);

		content.addChild(icon, 1);

		TextItem textItem =
				new TextItem(msg, 0, -1,
						BaseScreen.plainFont,
						this.childScreen.contentWidth
								- BaseScreen.midlet.moneyImage.getWidth());

		textItem.setAlignment(2);

		content.addChild(textItem, 1);

		content.setNavigable(false);
		this.childScreen.addItem(content);

		Separator hr =
				new Separator(1,
						this.childScreen.contentWidth, 1,
						0, separatorColor, -1);
		this.childScreen.addItemAt(hr, 5, 2);

		this.pinLabel =
				new TextItem("", 0x00C60000, -1,
						BaseScreen.plainFont,
						this.childScreen.contentWidth);
		this.pinLabel.setAlignment(2);
		this.childScreen.addItem(this.pinLabel);

		TextItem infoText =
				new TextItem(Messages.get("TEXT_ENTER_PIN"),
						0, -1, BaseScreen.plainFont,
						Math.min(BaseScreen.plainFont.stringWidth(Messages
								.get("TEXT_ENTER_PIN") +
								"   "), (this.childScreen.contentWidth * 70) / 100));

		this.pinField =
				new TextField(
						AppState.inputType,
						5,
						this.childScreen.contentWidth - infoText.getWidth() - 10, -1);

		this.pinField.setNavigable(true);
		this.pinField.setBorderColor(0x00808080);
		this.pinField.setFocusable(true);
		this.pinField.setFocusBorderColor(focusColor);
		this.pinField.setFont(BaseScreen.plainFont);
		this.pinField.setListener((InputStateListener) this);
		this.pinField.setMaxLength(8);
		this.pinField.setPassword(true);

		content =
				new LayoutContainer(this.childScreen.contentWidth, -1, -1,
						2);
		content.addChild(infoText, 1);
		content.addChild(this.pinField, 1);
		content.setFocusIndex(1);

		this.childScreen.addItem(content);
		this.childScreen.resetSelection();
		content.setFocusIndex(1);

		this.leftSoftKey.setText("");
		this.rightSoftKey.setText(cmdCancel);

		this.childScreen.menuHeight = (this.childScreen.totalHeight() + bottomItem.getHeight());

		this.pinEntryMode = true;
		midlet.showScreen(this.childScreen);

	}

	/**
	 * On return from a dialog, the dialog and its input fields are dropped. The ticker starts only
	 * while the screen is not loaded yet.
	 */
	public void showNotify() {

		super.showNotify();
		if (this.childScreen != null) {
			this.childScreen = null;
			clearInputs();
		}
		if (this.loaded == true) {
			return;
		}
		if (this.ticker != null) {
			this.ticker.start();
		}

	}

	/**
	 * Deactivates and drops each input field that exists, so later calls that test these fields
	 * see null.
	 */
	public void clearInputs() {

		if (this.userField != null) {
			this.userField.setActive(false);
			this.userField = null;
		}
		if (this.passwordField != null) {

			this.passwordField.setActive(false);
			this.passwordField = null;
		}
		if (this.pinField != null) {

			this.pinField.setActive(false);
			this.pinField = null;
		}

	}

	/**
	 * Stops the ticker before the base class handles hiding.
	 */
	public void hideNotify() {
		if (this.ticker != null) {
			this.ticker.stop();
		}
		super.hideNotify();
	}

	/**
	 * Packs the arguments for screen 13 in the order title, subtitle, message, type, info, this
	 * screen, cancellable; info comes after the type.
	 */
	public void showLoading(String title, String subtitle, String msg,
			String info, int msgType, boolean cancellable) {
		this.alertArgs =
				new Object[] { title, subtitle, msg, new Integer(msgType),
						info, this, new Boolean(cancellable) };
		midlet.openScreen(13, this.alertArgs);

	}

	/**
	 * With an empty stack screen 0 opens. Otherwise the top arguments are popped and savedId
	 * reopens with them; any failure, such as a wrong element type, also falls back to screen 0.
	 */
	public void goBack() {

		if (midlet.screenStack.empty()) {
			midlet.openScreen(0, null);
		} else {

			try {

				midlet.openScreen(savedId,
						(Object[]) (midlet.screenStack.pop()));
			} catch (Throwable th) {
				midlet.openScreen(0, null);
			}
		}
	}

	/**
	 * Nothing is shown once the screen is cancelled. Server error -108 clears the PIN when a PIN
	 * is set, otherwise the password and the credentials flag. Server errors show their own title,
	 * text and type; any other throwable is printed and shows the generic error with type 1.
	 */
	public void showError(Throwable th) {

		if (cancelled) {
			return;
		}
		if (th instanceof ServerException) {

			if (((ServerException) th).getCode() == -108) {
				if (AppState.pinSet) {
					AppState.pin = null;

				} else {
					AppState.password = null;
					AppState.credentialsEntered = false;
				}
			}
			showLoading(((ServerException) th).getTitle(),
					((ServerException) th).getSubtitle(),
					((ServerException) th).getMessage(), null,
					((ServerException) th).getType(), true);

		} else {

			th.printStackTrace();
			showLoading(Messages.get("LOADING_INIT_FAILURE_TITLE"),
					Messages.get("APPLICATION_ERROR_SUBTITLE"),
					Messages.get("APPLICATION_ERROR_MSG"), null, 1, true);

		}
	}

	/**
	 * An empty watch list deletes record 4; otherwise each product's bytes are written after the
	 * count given to openCountedOutput, and the session is closed after the write.
	 */
	public synchronized void saveItems() throws Throwable {

		if (AppState.watchingItems.isEmpty()) {
			deleteRecord((byte) 4);
			return;
		}
		if (this.store == null) {
			openStore();
		}

		ByteArrayOutputStream output =
				this.store.openCountedOutput(AppState.watchingItems.size(),
						(byte) 4);

		for (int i = 0; i < AppState.watchingItems.size(); i++) {
			output
					.write(((Product) AppState.watchingItems.elementAt(i))
							.toBytes());
		}
		output.flush();
		store.write(output.toByteArray(), (byte) 4);

		output.close();
		closeStore();

	}

	/**
	 * Same pattern as saveItems for the bidding list in record 5.
	 */
	public synchronized void saveBidding() throws Throwable {

		if (AppState.biddingItems.isEmpty()) {
			deleteRecord((byte) 5);
			return;
		}
		if (this.store == null) {
			openStore();
		}

		ByteArrayOutputStream output =
				this.store.openCountedOutput(AppState.biddingItems.size(),
						(byte) 5);

		for (int i = 0; i < AppState.biddingItems.size(); i++) {
			output
					.write(((Product) AppState.biddingItems.elementAt(i))
							.toBytes());
		}
		output.flush();
		store.write(output.toByteArray(), (byte) 5);

		output.close();
		closeStore();

	}

	/**
	 * Same pattern as saveItems for the won list in record 13.
	 */
	public synchronized void saveWon() throws Throwable {

		if (AppState.wonItems.isEmpty()) {
			deleteRecord((byte) 13);
			return;
		}
		if (this.store == null) {
			openStore();
		}

		ByteArrayOutputStream output =
				this.store.openCountedOutput(AppState.wonItems
						.size(), (byte) 13);

		for (int i = 0; i < AppState.wonItems.size(); i++) {
			output
					.write(((Product) AppState.wonItems.elementAt(i))
							.toBytes());
		}
		output.flush();
		store.write(output.toByteArray(), (byte) 13);

		output.close();
		closeStore();

	}

	/**
	 * Record 16 holds four shorts (bidding, watching, won and didn't-win counts), then a short
	 * bookmark count followed by each bookmark's bytes; an empty list writes a count of 0. Errors
	 * are rethrown after the store is closed.
	 */
	public synchronized void saveCountsAndBookmarks() throws Throwable {

		DataOutputStream dataOutput = null;
		ByteArrayOutputStream output = null;
		try {

			openStore();
			output =
					store.openOutput((byte) 16);
			dataOutput = new DataOutputStream(output);

			dataOutput.writeShort(AppState.biddingCount);
			dataOutput.writeShort(AppState.watchingCount);
			dataOutput.writeShort(AppState.wonCount);
			dataOutput.writeShort(AppState.dwinCount);

			if (!AppState.bookmarks.isEmpty()) {
				dataOutput.writeShort((short) AppState.bookmarks.size());
				for (int i = 0; i < AppState.bookmarks.size(); i++) {
					Bookmark bookmark = null;
					try {
						bookmark =
								(Bookmark) AppState.bookmarks.elementAt(i);
					} catch (Exception im) {
						bookmark = null;
					}
					if (bookmark != null) {
						dataOutput.write(bookmark.toBytes());
					}
				}

			} else {

				dataOutput.writeShort(new Integer(0).shortValue());
			}

			output.flush();
			dataOutput.flush();

			store
					.write(output.toByteArray(), (byte) 16);
		} catch (Throwable th) {
			throw th;
		} finally {
			closeStore();
			if (output != null)
				output.reset();
			try {
				dataOutput.close();
			} catch (Throwable th) {
			}
		}
	}

	/**
	 * Same pattern as saveItems for the didn't-win list in record 14.
	 */
	public synchronized void saveDidntWin() throws Throwable {

		if (AppState.dwinItems.isEmpty()) {
			deleteRecord((byte) 14);
			return;
		}
		if (this.store == null) {
			openStore();
		}

		ByteArrayOutputStream output =
				this.store.openCountedOutput(AppState.dwinItems.size(),
						(byte) 14);

		for (int i = 0; i < AppState.dwinItems.size(); i++) {
			output
					.write(((Product) AppState.dwinItems.elementAt(i))
							.toBytes());
		}
		output.flush();
		store.write(output.toByteArray(), (byte) 14);

		output.close();
		closeStore();

	}

	/**
	 * Writes the alert bookings to record 12 in the same counted layout, or deletes the record
	 * when empty. Unlike the other save methods it ignores every error.
	 */
	public synchronized void saveBookedAlerts() {

		ByteArrayOutputStream output = null;
		try {
			if (AppState.alertBookings.isEmpty()) {
				deleteRecord((byte) 12);
				return;
			}

			openStore();
			output =
					store.openCountedOutput(AppState.alertBookings.size(),
							(byte) 12);
			for (int i = 0; i < AppState.alertBookings.size(); i++) {
				output
						.write(((DetailEntry) AppState.alertBookings
								.elementAt(i)).toBytes());
			}
			output.flush();
			store.write(output.toByteArray(), (byte) 12);
		} catch (Throwable th) {

		} finally {
			closeStore();
			try {

				output.reset();
				this.responseStream = null;
			} catch (Throwable th2) {
			}
		}
	}

	/**
	 * Only a positive id above the stored one replaces it and plays tones when sound is on; for
	 * example with 5 stored, 7 is kept and 3 is ignored.
	 */
	public void setLatestId(short id) {

		if (id > 0 && id > AppState.latestId) {
			AppState.latestId = id;
			if (AppState.soundOn) {
				midlet.playTones();

			}
		}
	}

	/**
	 * Adds a non-navigable row of white text on grey at the margin, offset 5, and returns its
	 * container to the caller.
	 */
	public Component buildMessageRow(String message) {

		GuiContainer headerContainer =
				new GuiContainer(rowWidth, -1, 0x00FFFFFF);
		LayoutContainer row =
				new LayoutContainer(1);
		TextItem label =
				new TextItem(message, 0x00FFFFFF, 0x00808080, plainFont,
						rowWidth);

		label.setNavigable(false);
		row.setNavigable(false);
		headerContainer.setNavigable(false);

		label.setAlignment(1);
		row.addChild(label, 1);
		headerContainer.add(row);

		addItemAt(headerContainer, margin, 5);
		return headerContainer;
	}

	/**
	 * Shows a progress message when asked, then calls the unsubscribe endpoint with the session
	 * id, item id, PIN and encoded credentials, sending "0" for any that is null. Error code 0
	 * removes the detail entry and saves the bookings, showing a success message only when asked
	 * and not cancelled; any other code raises ServerException with that code. A cancel before the
	 * request throws a plain Exception.
	 */
	public void unsubscribeAlert(Product product,
			boolean showMessages) throws Throwable {
		if (product == null) {
			return;
		}

		if (showMessages) {

			showLoading(Messages.get("LOADING_STOP_ALERT_TITLE"),
					Messages.get("LOADING_STOP_ALERT_SUBTITLE"), Messages
							.get("LOADING_STOP_ALERT_MESSAGE") +
							" \"" + product.getTitle() + "\"",
					Messages.get("LOADING_STOP_ALERT_INFO"), 5, false);

		}
		if (cancelled) {
			throw new Exception();
		}

		startRequest(AppState.serverBaseUrl + "alertunsubscribe.do?" +
				"appid=" + AppState.sessionId + "&itemid=" +
				product.getItemId() + "&pin=" +
				((AppState.pin == null) ? "0" : AppState.pin) +
				"&username=" +
				((AppState.userName == null) ? "0" : StringUtils
						.encode(AppState.userName)) + "&password=" +
				((AppState.password == null) ? "0" : StringUtils.encode(
						AppState.password)));

		requestTask.execute();

		if (requestTask.getErrorCode() == 0) {

			if (showMessages && !cancelled) {
				showLoading(Messages.get("LOADING_ALERTS_STOPPED_TITLE"),
						Messages.get("LOADING_ALERTS_STOPPED_SUBTITLE"), Messages
								.get("LOADING_ALERTS_STOPPED_MESSAGE"),
						Messages.get("LOADING_ALERTS_STOPPED_INFO"), 2,
						true);
			}
			AppState.removeDetail(product.getItemId());
			saveBookedAlerts();
			return;
		}

		throw new ServerException(requestTask
				.getErrorCode());

	}

	/**
	 * An unknown product id returns without any request. After the server call succeeds, an alert
	 * on the item is removed without messages, the item and its bookmark are dropped, the watching
	 * count drops by one, and counts and items are saved. A non-zero error code raises
	 * ServerException, and a cancel after saving skips the success message.
	 */
	public void removeFromWatchlist(String productId) throws Throwable {
		Product prod = AppState.findItem(productId);
		String productTitle = "";
		if (prod != null) {
			productTitle = prod.getTitle();
			showLoading(Messages.get("LOADING_WATCHL_REMOVE_TITLE"), Messages
					.get("LOADING_WATCHL_REMOVE_SUBTITLE"), AppState.replaceString(Messages
							.get("LOADING_WATCHL_REMOVE_MESSAGE"), "<productTitle>",
							productTitle), Messages.get("LOADING_WATCHL_REMOVE_INFO"),
					5, false);
		} else {
			return;
		}
		if (cancelled) {
			return;
		}

		startRequest(AppState.serverBaseUrl + "removefromwatchlist.do?" +
				"appid=" + AppState.sessionId + "&itemid=" +
				productId + "&pin=" +
				((AppState.pin == null) ? "0" : AppState.pin) +
				"&username=" +
				((AppState.userName == null) ? "0" : StringUtils
						.encode(AppState.userName)) + "&password=" +
				((AppState.password == null) ? "0" : StringUtils.encode(
						AppState.password)));

		requestTask.execute();

		if (requestTask.getErrorCode() != 0) {
			throw new ServerException(requestTask
					.getErrorCode());
		}
		if (AppState.findDetail(prod.getItemId()) != null) {
			unsubscribeAlert(prod, false);
		}

		AppState.removeItem(productId);
		AppState.removeBookmark(productId);

		AppState.watchingCount -= 1;
		saveCountsAndBookmarks();
		saveItems();

		if (cancelled) {
			return;
		}
		showLoading(Messages.get("LOADING_WATCHL_REMOVE_SUCC_TITLE"), Messages
				.get("LOADING_WATCHL_REMOVE_SUCC_SUBTITLE"), AppState
				.replaceString(Messages.get("LOADING_WATCHL_REMOVE_SUCC_MESSAGE"),
						"<productTitle>", productTitle), Messages.get(
				"LOADING_WATCHL_REMOVE_SUCC_INFO"), 2, true);

	}

	/**
	 * Drops the cached search so the next search starts at the top with nothing selected.
	 */
	public void clearPendingState() {
		AppState.searchResultItems = null; // the results cached for the way back from an item
		AppState.currentQuery = null;
		AppState.fetching = false;
		AppState.searchScrollOffset = 0;
		AppState.searchSelection = 0;
	}

	/**
	 * The character at the last '.' is a dot, and String.replace swaps every dot: marketplaces 0,
	 * 1 and 4 keep '.', all others get ','. For example "12.50" becomes "12,50", and "1.234.56"
	 * becomes "1,234,56".
	 */
	public String formatPrice(String value) {

		if (value == null) {
			return "";
		}
		int loc = value.lastIndexOf('.');
		if (loc < 0) {
			return value;
		}

		short marketplace = AppState.getMarketplaceId();
		return value.replace(value.charAt(loc),
				(marketplace == 0 || marketplace == 1 || marketplace == 4) ? '.' : ',');

	}

	/**
	 * Does the reverse of formatPrice: String.replace turns every comma into a dot, so "12,50"
	 * becomes "12.50"; null gives an empty string.
	 */
	public String normalizeAmount(String value) {
		if (value == null) {
			return "";
		}

		// find last occurrence of decimal point
		int loc = value.lastIndexOf(',');
		if (loc < 0) {
			return value;
		}
		// replace specified char with decimal point
		return value.replace(value.charAt(loc),
				'.');

	}

	/**
	 * Builds the login dialog: icon and message (type -1 uses the settings password text), a
	 * separator, an input mode hint label shared by both fields, then user and password rows. The
	 * user field is prefilled with the stored name. The left soft key stays empty until
	 * updateButtons finds both fields filled, and inputAction 0 with inputMode makes the right key
	 * cancel.
	 */
	public void showLoginForm(int messageType, Component icon) {

		midlet.suppressScreen = true;
		this.childScreen =
				new KeyForwardingMenu(this, menuColor);

		LayoutContainer content =
				new LayoutContainer(2);

		TextItem textItem =
				new TextItem("", 0, -1,
						BaseScreen.plainFont,
						this.childScreen.contentWidth
								- midlet.bulbImage.getWidth());

		switch (messageType) {
		case -1:
			textItem.setText(Messages.get("TEXT_SETT_PW_MSG"));
			break;
		default:
			textItem.setText(Messages.get("TEXT_LOGIN_MSG"));
		}

		textItem.setAlignment(1);

		content.addChild(icon, 1);
		content.addChild(textItem, 1);
		content.setNavigable(false);
		this.childScreen.addItem(content);

		Separator hr =
				new Separator(1,
						this.childScreen.contentWidth, 1,
						0, separatorColor, -1);

		this.childScreen.addItemAt(hr, 5, 2);
		TextItem hintText =
				new TextItem("abc", 0, -1,
						BaseScreen.boldFont,
						this.childScreen.contentWidth - 7);

		hintText.setNavigable(false);
		hintText.setAlignment(3);
		this.childScreen.addItem(hintText);

		TextItem userLabel =
				new TextItem(Messages.get("TEXT_SETT_USER_LABEL"),
						0, -1, BaseScreen.plainFont,
						this.childScreen.contentWidth / 2);
		this.userField =
				new TextField(AppState.inputType,
						0, this.childScreen.contentWidth
								- userLabel.getWidth() - 5, -1);
		this.userField.setNavigable(true);
		this.userField
				.setBorderColor(0x00A9A9A9);
		this.userField.setFocusable(true);
		this.userField.setFocusBorderColor(focusColor);
		this.userField.setListener((InputStateListener) this);
		this.userField.setName("user");
		this.userField.setFont(BaseScreen.plainFont);

		if (AppState.userName != null) {
			this.userField.setText(AppState.userName);
		}

		LayoutContainer userRow =
				new LayoutContainer(2);
		userRow.setNavigable(true);
		userRow.addChild(userLabel, 1);
		userRow.addChild(this.userField, 1);
		userRow.setFocusIndex(1);
		this.childScreen.addItemAt(userRow, 0, 0);

		TextItem passwordLabel =
				new TextItem(Messages.get("TEXT_SETT_PW_LABEL"),
						0, -1, BaseScreen.plainFont,
						this.childScreen.contentWidth / 2);
		// Its width comes from the user label, so both fields line up when the two labels are
		// equally wide.
		this.passwordField =
				new TextField(AppState.inputType,
						0, this.childScreen.contentWidth
								- userLabel.getWidth() - 5, -1);

		this.passwordField.setPassword(true);
		this.passwordField.setNavigable(true);
		this.passwordField.setFocusable(true);
		this.passwordField
				.setBorderColor(0x00A9A9A9);
		this.passwordField.setFocusBorderColor(focusColor);
		this.passwordField.setListener((InputStateListener) this);
		this.passwordField.setName("pw");
		this.passwordField.setFont(BaseScreen.plainFont);

		this.userField.setModeLabel(hintText);
		this.passwordField.setModeLabel(hintText);

		LayoutContainer passwordRow =
				new LayoutContainer(2);

		passwordRow.setNavigable(true);
		passwordRow.setNavigable(true);
		passwordRow.addChild(passwordLabel, 1);
		passwordRow.addChild(this.passwordField, 1);
		passwordRow.setFocusIndex(1);
		this.childScreen.addItemAt(passwordRow, 0, 5);
		this.childScreen.resetSelection();
		userRow.setFocusIndex(1);
		this.childScreen.menuHeight = (this.childScreen.totalHeight() + bottomItem.getHeight());
		this.leftSoftKey.setText("");
		this.rightSoftKey.setText(cmdCancel);
		this.inputAction = 0;
		this.inputMode = true;
		midlet.showScreen(this.childScreen);
	}

	public void onFieldFocus(TextField field) {
		updateFieldState(field);
	}

	public void onFieldEdited(TextField field) {

	}

	/**
	 * Only in login or PIN mode: a cursor at position 0 makes the right key cancel, any later
	 * position makes it clear. The bottom bar is redrawn in every case.
	 */
	public void updateFieldState(TextField field) {

		if (field == null) {
			return;
		}

		if (inputMode || pinEntryMode) {
			if (field.getCursorPosition() <= 0) {
				// softkey for cancel
				rightSoftKey.setText(cmdCancel);
				inputAction = 0;
				hasInputValue = false;

			} else {
				// field has been changed
				rightSoftKey.setText(cmdClear);
				inputAction = 2;
				hasInputValue = true;
			}
		}

		bottomItem.invalidate();
	}

	/**
	 * Runs only for an active field. Input counts when the field has text and the cursor is past
	 * position 0. In login mode submitting needs both fields filled, and the left label follows
	 * AppState.loginPurpose: 0 create, 1 or 2 add alert, 4 place bid, 5 buy it, anything else OK.
	 * In PIN mode the left key shows OK once there is input.
	 */
	public void updateButtons(TextField field) {
		if (field == null) {
			return;
		}
		if (field.isActive() == false) {
			return;
		}

		hasInputValue = false;
		canSubmit = false;

		if (field.getText().length() > 0 &&
				field.getCursorPosition() > 0) {
			hasInputValue = true;
		}

		if (hasInputValue) {
			// field has been changed
			rightSoftKey.setText(cmdClear);
			inputAction = 2;

		} else {
			// softkey for cancel
			rightSoftKey.setText(cmdCancel);
			inputAction = 0;

		}
		if (inputMode) {
			if (passwordField.getText().length() > 0 &&
					userField.getText().length() > 0) {
				canSubmit = true;
			}
			if (canSubmit) {
				// we are ready to submit
				// set left key command for submit

				switch (AppState.loginPurpose) {

				case 0:
					leftSoftKey.setText(Messages.get("CMD_CREATE"));
					break;
				case 1:
					leftSoftKey.setText(Messages.get("CMD_ADD_ALERT"));
					break;
				case 2:
					leftSoftKey.setText(Messages.get("CMD_ADD_ALERT"));
					break;
				case 4:
					leftSoftKey.setText(Messages.get("CMD_PLACE_BID"));
					break;
				case 5:
					leftSoftKey.setText(Messages.get("CMD_BUY_IT"));
					break;
				default:
					leftSoftKey.setText(Messages.get("CMD_OK"));

				}

			} else {

				leftSoftKey.setText("");
			}

		}

		if (pinEntryMode) {

			if (hasInputValue) {
				leftSoftKey.setText(cmdOk);

			} else {
				leftSoftKey.setText("");
			}
		}
		bottomItem.invalidate();

	}

	/**
	 * Only leaves login mode; soft keys and the dialog are not changed here.
	 */
	public void endInput() {
		this.inputMode = false;
	}

	/**
	 * Must run before a dialog relabels the soft keys so restoreSoftKeys can put them back.
	 */
	public void saveSoftKeys() {
		this.savedLeftText = this.leftSoftKey.getText();
		this.savedRightText = this.rightSoftKey.getText();
	}

	/**
	 * Adds a full-width, one-pixel, non-navigable separator at offset 0, 0, hidden with
	 * setVisible(false).
	 */
	private void addSeparator() {

		Separator hr =
				new Separator(1, getWidth(), 1, 0, separatorColor, -1);

		hr.setNavigable(false);
		hr.setVisible(false);

		hr.setBorderColor(4);
		addItemAt(hr, 0, 0);
		hr = null;
	}
}
