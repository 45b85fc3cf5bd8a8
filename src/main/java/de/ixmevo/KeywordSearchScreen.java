/*
 * Keyword search start screen: it lists popular keywords taken from a cached store record or
 * fetched from the server, above a bottom bar with a text field. loadContent fills keywords and
 * keywordItems in the same order and then builds the bar, so list position doubles as keyword
 * index. Typing restarts a 500 ms timer for a KeywordSearchTask. filterKeywords hides keywords
 * that don't start with the typed text. FIRE on the active field, or menu search, submits the text
 * through push. Keys and taps are routed between popup, child screen, field and list in a fixed
 * order.
 */
package de.ixmevo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import de.dranorex.event.EventListener;
import de.dranorex.event.InputStateListener;
import de.dranorex.gui.Component;
import de.dranorex.gui.ContentPanel;
import de.dranorex.gui.Group;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextField;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.StringUtils;

public class KeywordSearchScreen extends EbayScreen implements EventListener {

	private String[] menuLabels = { Messages.get("MENU_SEARCH"),
			Messages.get("MENU_ADVS_OPTIONS"),
			Messages.get("MENU_UPDATE_MOST_POP"),
			Messages.get("MENU_SETTINGS"), Messages.get("MENU_HELP"),
			Messages.get("MENU_ABOUT"), Messages.get("MENU_EXIT") };

	/**
	 * Holds the keyword panels in the order of keywords, so an index into this vector is used as
	 * an index into keywords.
	 */
	private Vector keywordItems = new Vector(0, 1);

	private String[] sampleKeywords = { "alert poster", "ipod blue", "",
			"ps3", "lois vuitton", "bag", "xbox 360", "ps2 controller",
			"ps3 blueray" };
	private int focusIndex = -1;

	private TextItem modeLabel;
	private boolean inputFocused = false;

	private KeywordSearchTask searchTask = null;
	private Timer searchTimer = null;
	/**
	 * True while the field holds the placeholder set in buildLayout. The first tap, command or
	 * edit clears the field, and menu search won't submit while it is set.
	 */
	public boolean hintShowing = true;

	private boolean pending = false;
	/**
	 * Set by the cancel command or taken from params[0]. loadContent checks it between steps and
	 * resets it in its finally block.
	 */
	private boolean loadCancelled = false;

	/**
	 * Count of panels matching the field. When it is zero, UP or DOWN reopens the field instead of
	 * leaving it.
	 */
	private int matchCount = 0;
	private String[] keywords = null;

	/**
	 * params[0], when present, should be a Boolean cancel flag; any other value falls back to
	 * false. The screen stack is emptied, so this screen is the root.
	 */
	public KeywordSearchScreen(Object[] params) {
		super(Messages.get("TITLE_FIND_IT"), 1, true);

		setBackgroundColor(0xFFFFFF);

		// clear the screen stack
		EbayMain.screenStack.removeAllElements();
		setTitleAndOptions(cmdOptions, menuLabels);

		setTitleAndIndex("", -3);

		// setup header caption
		Group panel = new Group(rowWidth, -1, 0xFFFFFF);
		LayoutContainer container = new LayoutContainer(1);

		TextItem item = new TextItem(Messages.get("TEXT_HEADER_TSEARCHES"),
				0xFFFFFF, 0x808080, plainFont, rowWidth);
		item.setVisible(false);
		container.setVisible(false);
		panel.setVisible(false);
		item.setAlignment(Graphics.HCENTER);
		container.addChild(item, 1);

		panel.add(container);
		addItemAt(panel, margin, 5);

		resetSettings();
		if (params != null && params.length > 0) {
			try {
				this.loadCancelled = ((Boolean) params[0]).booleanValue();
			} catch (Throwable t) {
				this.loadCancelled = false;
			}
		}
		midlet.showScreen(this);

	}

	private TextField searchBox = null;

	private ContentPanel clearButton = null;

	public void loadContent() {
		if (loaded)
			return;
		this.hintShowing = true;
		try {

			openStore();

			// Record 10 holds the cached keyword line. If it exists and no refresh was requested,
			// it is split on '|' and no request is made.
			responseStream = store.readStream((byte) 10);
			if (responseStream != null && !refreshRequested) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				keywords = StringUtils.split(responseStream.readUTF(), '|');

			} else {

				// A load that was cancelled earlier throws ServerException(-100) here, so the
				// error is shown instead of the request being repeated.
				if (refreshRequested || keywords == null) {

					if (loadCancelled) {
						throw new ServerException(-100);
					}
					loadCancelled = false;

					showLoading(Messages.get("LOADING_KEYWORDS_TITLE"), Messages
							.get("LOADING_KEYWORDS_SUBTITLE"), Messages
							.get("LOADING_KEYWORDS_MESSAGE"), Messages
							.get("LOADING_KEYWORDS_INFO"), 5, true);

					// Each check after a blocking step returns early if a cancel arrived
					// meanwhile. The finally block still builds the bar and sets loaded.
					if (loadCancelled)
						return;

					startRequest(AppState.serverBaseUrl + "getPopularKeywords.do?"
							+ "appid=" + AppState.sessionId + "&limit="
							+ AppState.maxLines);

					if (loadCancelled)
						return;

					String[] lines = requestTask.execute();

					if (loadCancelled)
						return;

					if (requestTask.getErrorCode() != 0)
						throw new ServerException(requestTask.getErrorCode());

					// Only the first response line is used; for example, "ps3|bag|xbox 360" gives
					// three keywords.
					keywords = StringUtils.split(lines[0], '|');

					// store the fetched keywords in the cache
					ByteArrayOutputStream cache = store
							.openOutput((byte) 10);
					DataOutputStream dos = new DataOutputStream(cache);
					dos.writeUTF(lines[0]);
					if (loadCancelled)
						return;

					store.write(cache.toByteArray(), (byte) 10);
					cache.reset();
					try {
						dos.close();
					} catch (Throwable _t) {
					}
					dos = null;
				}

			}

			keywordItems.removeAllElements();

			// The loop index becomes each panel's name.
			for (int i = 0; i < keywords.length; i++) {
				addKeywordItem(keywords[i], i);
			}

		} catch (Throwable t) {
			System.out.println(t.toString() + t.getMessage());
			showError(t);
			return;

		} finally {

			// Runs on success, error and early return: it rebuilds the bar, reads its height,
			// clears AppState.busy and sets loaded, so a later call returns at the top.
			stopRequest();

			buildLayout();

			bottomBarHeight = bottomBar.getHeight();

			AppState.busy = false;

			midlet.showScreen(this);
			EbayMain.currentScreen = this;
			requestRepaint();
			loaded = true;
			loadCancelled = false;
		}
	}

	/**
	 * Cancelling the timer drops any search task that has not yet run. The field is deactivated
	 * and released before the base class clears its inputs.
	 */
	public void clearInputs() {
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
			searchTask = null;
		}
		if (searchBox != null) {
			searchBox.setActive(false);
			searchBox = null;
		}
		super.clearInputs();
	}

	/**
	 * Command 4000 cancels loading: the flag stops loadContent at its next check, and screen 1 is
	 * opened with Boolean true, the form this constructor reads into loadCancelled.
	 */
	public void handleResult(int commandId) {
		switch (commandId) {
		case 4000:
			loadCancelled = true;
			midlet.cancelLoad();
			stopRequest();
			midlet.openScreen(1, new Object[] {

			new Boolean(true) });
			break;
		default:
			super.handleResult(commandId);
		}
	}

	/**
	 * Builds the bottom bar: a row with the search image, searching text and mode label, above a
	 * row holding the field. For a width of 240, containerWidth is 236, the rows are 230 wide and
	 * indented by 3. The field updates the mode label given by setModeLabel.
	 */
	private final void buildLayout() {

		bottomBar = null;

		int containerWidth = getWidth() - 4;
		int width = containerWidth - 6;
		int marginX = (containerWidth - width) / 2;

		bottomBar = new Group(containerWidth, -1, -1);
		bottomBar.setPadding(0);
		bottomBar.setSpacing(2);
		bottomBar.setMinHeight(20);
		bottomBar.setColors(0x808080, 0xFFFFFF, 200);

		LayoutContainer labelRow = null;
		LayoutContainer fieldRow = null;

		modeLabel = new TextItem("abc", 0, -1, boldFont, width);

		modeLabel.setHeight(boldFont.getHeight());
		modeLabel.setAlignment(3);

		searchBox = new TextField(AppState.inputType, 0, width, -1);
		searchBox.setKeyboardMode(0);
		searchBox.setVisible(true);
		searchBox.setBackgroundColor(0x808080);
		searchBox.setFocusEnabled(true);
		searchBox.setFont(plainFont);
		searchBox.setText(Messages.get("TEXT_TXT_TYPEFOR"));
		searchBox.setListener((InputStateListener) this);
		searchBox.setModeLabel(modeLabel);
		searchBox.setFocusEnabled(false);
		searchBox.setSelectOnFocus(false);
		searchBox.setSelected(true);

		TextItem searchTextItem = new TextItem(Messages.get("TEXT_SEARCHING"), 0, -1, plainFont, width);

		labelRow = new LayoutContainer(width, -1, -1, 3);
		labelRow.setIndent(marginX);
		labelRow.addChild(midlet.searchImage, 1);
		labelRow.addChild(searchTextItem, 1);
		labelRow.addChild(modeLabel, 3);

		fieldRow = new LayoutContainer(width, -1, -1, 1);
		fieldRow.addChild(searchBox, 1);
		fieldRow.setIndent(marginX);

		bottomBar.add(labelRow);
		bottomBar.add(fieldRow);

		bottomBar.setHeight(bottomBar.getHeight() + bottomItem.getHeight()
				+ 5);

	}

	/**
	 * A press only highlights the clear button; its action runs on release.
	 */
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);

		if (clearButton != null) {

			if (clearButton.getX() <= x && clearButton.getY() <= y
					&& clearButton.getX() + clearButton.getWidth() >= x
					&& clearButton.getY() + clearButton.getHeight() >= y) {

				clearButton.setBackgroundColor(colorButton);
				requestRepaint();
			}
		}

	}

	/**
	 * A child screen or an open popup takes the release first. A drag ends after the button colour
	 * is restored, so a scroll triggers no tap.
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
		if (clearButton != null) {
			clearButton.setBackgroundColor(0xFFFFFF);
			clearButton.invalidate();
		}
		if (isDragging()) {
			return;
		}

		if (clearButton != null) {

			// A release inside the clear button becomes a FIRE key press.
			if (clearButton.getX() <= x && clearButton.getY() <= y
					&& clearButton.getX() + clearButton.getWidth() >= x
					&& clearButton.getY() + clearButton.getHeight() >= y) {

				keyPressed(getHost().getKeyCode(Canvas.FIRE));
			}
		}

		if (searchBox != null) {

			// A tap on the field clears the placeholder once and activates the field. Returning
			// here skips the base handler.
			if (searchBox.getX() <= x && searchBox.getY() <= y
					&& searchBox.getX() + searchBox.getWidth() >= x
					&& searchBox.getY() + searchBox.getHeight() >= y) {

				if (hintShowing) {
					searchBox.setText("");
					hintShowing = false;
				}
				searchBox.setActive(true);
				return;

			}
		}

		// a tap above the input area closes the input and filters the list
		if (bottomBar != null && y < bottomBar.getY()) {
			// Filtering is skipped while the placeholder shows or nothing matched.
			if (searchBox.isActive()) {
				searchBox.setActive(false);
				if (matchCount > 0 && !hintShowing) {
					filterKeywords();
				}
			}

		}

		super.pointerReleased(x, y);

	}

	/**
	 * The leading space is only for display; keywords keeps the raw value. Id 2000 marks keyword
	 * panels for onCommand. Panels go to the screen and to keywordItems in the same order, and
	 * each one raises matchCount.
	 */
	private void addKeywordItem(String keyword, int index) {

		ContentPanel contentPanel;

		keyword = " " + keyword;

		contentPanel = new ContentPanel(keyword, 0, -1, -1, 0, -1, plainFont, rowWidth);
		contentPanel.setAlignment(Graphics.HCENTER);
		contentPanel.setListener(this);

		contentPanel.setMinHeight(20);
		contentPanel.setColors(colorButton, 0xFFFFFF, 200);

		contentPanel.setFont(fontSmall);
		contentPanel.setVisible(true);

		contentPanel.setName(Integer.toString(index));
		contentPanel.setId(2000);

		this.addItemAt(contentPanel, margin, 5);
		keywordItems.addElement(contentPanel);
		matchCount++;

	}

	/**
	 * For a keyword panel, its position in keywordItems selects the keywords entry copied into the
	 * field. The placeholder is cleared first for any command.
	 */
	public void onCommand(Component comp) {
		if (hintShowing) {
			searchBox.setText("");
			hintShowing = false;
		}
		if (comp.getId() == 2000) {

			searchBox.setActive(true);
			searchBox.setText(keywords[keywordItems.indexOf(comp)]);
		}
		super.onCommand(comp);
	}

	/**
	 * Keys are ignored until loaded. Then the popup, a child screen and the left soft key take
	 * keys before the field. While the field is active, the right soft key sends deleteKey, and
	 * only keys whose handleKey returns false reach the navigation below.
	 */
	public void keyPressed(int keyCode) {

		if (!loaded) {
			return;
		}

		if (popupMenu.isActive()) {
			popupMenu.handleKey(keyCode);
			return;
		}
		if (childScreen != null) {
			super.keyPressed(keyCode);
			return;
		}

		if (keyCode == AppState.leftSoftKey) {
			super.keyPressed(keyCode);
			return;
		}

		int action = 0;

		// getGameAction throws IllegalArgumentException for an invalid key code, and action then
		// stays 0.
		try {
			action = getGameAction(keyCode);

		} catch (IllegalArgumentException ex) {

		}

		if (searchBox != null && searchBox.isActive()) {

			if (keyCode == AppState.rightSoftKey) {

				searchBox.handleKey(AppState.deleteKey, 0);
				return;

			} else if (searchBox.handleKey(keyCode, action)) {

				return;
			}

		}

		// Digits 2, 8, 4, 6 and 5 can map to game actions but must be typed as digits, so they are
		// excluded from navigation here and below.
		if (keyCode != Canvas.KEY_NUM2 && keyCode != Canvas.KEY_NUM8
				&& (action == Canvas.UP || action == Canvas.DOWN)) {

			// Moving closes the field and filters. With no matches, a move from the closed field
			// reopens it instead. A selectable item's keyword is then copied into the field.
			super.keyPressed(keyCode);

			if (searchBox != null) {

				if (searchBox.isActive()) {
					searchBox.setActive(false);
					if (matchCount > 0) {
						filterKeywords();
					}
				} else {
					if (matchCount == 0) {
						searchBox.setActive(true);
						return;
					}
				}

				final Component comp = this.getSelectedItem();
				if (comp != null) {

					if (comp.isSelectable()) {
						searchBox.setSelected(true);
						searchBox.setText(keywords[keywordItems.indexOf(getSelectedItem())]);
					}
				}
			}
			return;

		} else if ((action == Canvas.LEFT && keyCode != Canvas.KEY_NUM4)
				|| (action == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6)) {

			if (searchBox != null && !searchBox.isActive()) {
				super.keyPressed(keyCode);
				return;
			}
		} else if (action == Canvas.FIRE && keyCode != Canvas.KEY_NUM5
				&& searchBox != null) {

			// FIRE on the active field submits its text; otherwise the base class acts on the
			// selected item.
			if (searchBox.isActive()) {
				push(searchBox.getText(), 1, null);
				return;
			} else {
				super.keyPressed(keyCode);
				return;

			}

		}

		// Any other key opens the field and is typed into it.
		if (searchBox != null) {
			if (!searchBox.isActive()) {

				searchBox.setActive(true);
			}

			if (searchBox.handleKey(keyCode, action)) {
				return;
			}

		}
		super.keyPressed(keyCode);
	}

	/**
	 * Matches each keyword against the field text, ignoring case. Non-matches get style 0 and
	 * become unselectable; matches get style 5, stay selectable and are counted. For example, "PS"
	 * matches "ps3" and "ps2 controller" but not "bag". keywords needs at least as many entries as
	 * keywordItems.
	 */
	public void filterKeywords() {
		if (searchBox == null) {

			return;
		}
		String search = searchBox.getText();

		if (keywordItems.isEmpty()) {
			return;
		}
		if (keywords == null) {

			return;
		}
		this.matchCount = 0;
		for (int i = 0; i < keywordItems.size(); i++) {
			if (!keywords[i].toLowerCase().startsWith(search.toLowerCase())) {

				((Component)keywordItems.elementAt(i)).setStyle(0);
				((Component)keywordItems.elementAt(i)).setSelectable(false);

			} else {
				((Component)keywordItems.elementAt(i)).setStyle(5);
				((Component)keywordItems.elementAt(i)).setSelectable(true);
				matchCount++;
			}

		}
		// While the field has focus, the first match is selected. With no match, startIndex stays
		// 0 and the first panel is selected.
		if (this.inputFocused) {

			boolean found = false;
			int startIndex = 0;

			// select the first matching keyword
			for (int i = 0; i < keywordItems.size(); i++) {
				final Component comp = (Component)keywordItems.elementAt(i);

				if (comp.isSelectable()) {
					comp.setVisible(true);

					if (!found) {
						startIndex = i;
						found = true;
					}
				}

			}
			setSelectedItem((Component)keywordItems.elementAt(startIndex));
		}

		refresh();
		resetSelection();

	}

	/**
	 * Case 0 submits only real text, never the placeholder. Cases 1, 3, 4 and 5 push an empty
	 * entry on the screen stack before opening another screen; case 1 passes the field text, or ""
	 * while the placeholder shows. Case 2 empties the field with inputFocused false and refilters,
	 * so every keyword is shown again.
	 */
	public void onMenuAction(Component comp) {
		switch (comp.getId()) {
		case 0:

			if (searchBox.getText().length() > 0 && !hintShowing) {
				push(searchBox.getText(), 1, null);
			}
			break;
		case 1:
			midlet.screenStack.push(new Object[]{null, null});

			if (hintShowing) {
				midlet.openScreen(82, new Object[] {
						new Integer(1), "", new Integer(1) });
			} else {
				midlet.openScreen(82, new Object[] {
						new Integer(1), searchBox.getText(), new Integer(1) });
			}
			break;
		case 2:
			searchBox.setText("");
			activate();
			inputFocused = false;
			filterKeywords();

			break;
		case 3:
			midlet.screenStack.push(new Object[] { null, null });
			midlet.openScreen(10, new Object[] {
					new Integer(1), new Short((short) 0) });
			AppState.pinReturnScreen = 1;

			break;
		case 4:
			midlet.screenStack.push(new Object[] { null, null });

			midlet.openScreen(99, new Object[] {
					new Integer(1), new Short((short) 2) });
			break;
		case 5:
			midlet.screenStack.push(new Object[] { null, null });
			midlet.openScreen(99, new Object[] {
					new Integer(1), new Short((short) 7) });

			break;
		case 6:
			showConfirmDialog(Messages.get("TEXT_EXIT_CLIENT"));
			break;
		default:
			break;
		}
	}

	/**
	 * Repeats are held back while the field is active, so the list doesn't scroll during typing.
	 */
	public void keyRepeated(int keyCode) {

		if (searchBox != null && searchBox.isActive()) {
			return;
		}
		super.keyRepeated(keyCode);
	}

	/**
	 * Releases only reset the field's auto-commit; the base class is not called.
	 */
	public void keyReleased(int keyCode) {

		if (searchBox != null && searchBox.isActive()) {
			searchBox.resetAutoCommit(keyCode);
		}
	}

	/**
	 * The right soft key shows the clear label only when there is text and the cursor is past
	 * position 0. Each call cancels the previous timer and schedules a new one-shot task at 500
	 * ms, so a burst of edits leaves only the last task pending.
	 */
	public void updateButtons(TextField field) {
		if (field == null) {
			return;
		}
		if (!field.isActive()) {
			return;
		}
		if (field.getCursorPosition() <= 0 || field.getText().length() == 0) {
			rightSoftKey.setText("");

		} else {
			rightSoftKey.setText(cmdClear);
		}
		// restart the delayed search task
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
			searchTask = null;

		}
		hintShowing = false;
		searchTask = new KeywordSearchTask(this);
		searchTimer = new Timer();
		searchTimer.schedule(searchTask, 500L);

	}

	/**
	 * Clearing inputFocused stops filterKeywords from moving the selection.
	 */
	public void onFieldEdited(TextField field) {
		inputFocused = false;
		if (bottomBar != null) {
			bottomBar.setColors(colorButton, 0xFFFFFF, 200);
			if (field.getText().length() > 0) {
				rightSoftKey.setText(cmdClear);

			}

			requestRepaint();
		}
	}

	/**
	 * Setting inputFocused makes filterKeywords select the first match. The bar turns grey and the
	 * clear label is hidden.
	 */
	public void onFieldFocus(TextField field) {
		inputFocused = true;
		if (bottomBar != null) {
			bottomBar.setColors(0x808080, 0xFFFFFF, 200);
			rightSoftKey.setText("");
			requestRepaint();
		}

	}

	public void updateFieldState(TextField field) {
		if (field == null) {
			return;
		}
		if (!field.isActive()) {
			return;
		}
		// The title shows the clear label once the cursor is past position 0.
		if (field.getCursorPosition() <= 0) {

			setTitleAndIndex("", -3);
		} else {

			setTitleAndIndex(cmdClear, -3);
		}

	}

}
