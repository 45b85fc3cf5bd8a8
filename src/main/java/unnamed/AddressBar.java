package unnamed;

public class AddressBar extends MenuItem {
	
	public MultiTapTextInput input;
	public TextFont font;
	public boolean urlMode;
	public ImageBuffer boxImage;
	public ImageBuffer selectedBoxImage;
	public ImageBuffer googleIcon;
	public ImageBuffer hintIcon;
	/**
	 * Loaded only by the search constructor, so in address mode it stays null and draw skips it.
	 */
	public ImageBuffer magnifierIcon = null;
	/**
	 * Created by activate on each focus change when transitions are on, then painted over the box
	 * image by draw.
	 */
	public CrossFade fadeAnimation;
	public String searchBaseUrl;
	/**
	 * Holds the confirmation popup opened by navigate, so that submit can close it whichever
	 * choice the user makes.
	 */
	public PopupScreen pageLoader = null;
	private String lastText = "";
	/**
	 * Null for the address variant; passed to the search logging call in submit.
	 */
	private final String historyKey;
	private final KeyHandler3 listener;
	
	/**
	 * Builds the search variant; a null searchBaseUrl makes navigate and submit fall back to a
	 * built-in search address.
	 */
	public static AddressBar newSearchBar(String searchBaseUrl, String color, String hintIconPath, String historyKey, int width) {
		return new AddressBar(searchBaseUrl, color, hintIconPath, historyKey, width);
	}
	
	public static AddressBar newUrlBar(String color, int width) {
		return new AddressBar(color, width);
	}
	
	/**
	 * At this point urlMode still has its default of false, so the resetText(true) call below only
	 * clears the input.
	 */
	private AddressBar(String searchBaseUrl, String color, String hintIconPath, String historyKey, int width) {
		super();
		index = -1;
		this.searchBaseUrl = searchBaseUrl;
		this.historyKey = historyKey;
		font = ServiceLocator2.getInstance().createFont().deriveFont(2, 1024, TextUtil.pickFontSize(12));
		input = new MultiTapTextInput(198, font, 0, "");
		resetText(true);
		// The file name joins the color and width + 1, so color "blue" with width 1 asks for
		// "/titlebar/blue_2_full.png"; if that image does not load, the pink image of the same
		// width is used instead.
		background = TextUtil.loadImage("/titlebar/"+color+"_"+(1+width)+"_full.png");
		if (background == null) background = TextUtil.loadImage("/titlebar/pink_"+(1+width)+"_full.png");
		boxImage = TextUtil.loadImage("/search/searchBox.png");
		selectedBoxImage = TextUtil.loadImage("/search/searchBoxSelected.png");
		googleIcon = TextUtil.loadImage("/search/google.png");
		magnifierIcon = TextUtil.loadImage("/search/magnification.png");
		// Any failure while finding or loading the hint icon, including the cast to IconNode,
		// leaves the bar with no hint icon rather than aborting construction.
		try {
			if (hintIconPath != null && !"".equals(hintIconPath)) {
				IconNode icon = (IconNode)ServiceLocator.getInstance().getFwService().getSettings().getContent().getContent(hintIconPath);
				hintIcon = icon.loadIcon();
			}
		} catch (Exception e) {
			hintIcon = null;
		}
		// The bar is not enabled and no label color is set, and the cursor does not blink until
		// activate(true).
		enabled = false;
		labelColor = -1;
		input.setBlinking(false);
		urlMode = false;
		this.listener = new InputHandler2(this);
	}
	
	/**
	 * Builds the address variant, with no search base, no history key, no hint icon and no
	 * magnifier icon.
	 */
	private AddressBar(String color, int width) {
		super();
		index = -1;
		this.historyKey = null;
		font = ServiceLocator2.getInstance().createFont().deriveFont(2, 1024, TextUtil.pickFontSize(12));
		input = new MultiTapTextInput(210, font, 0, "");
		resetText(true);
		input.appendText("www.", false);
		this.lastText = "www.";
		background = TextUtil.loadImage("/titlebar/"+color+"_"+(1+width)+"_full.png");
		if (background == null) background = TextUtil.loadImage("/titlebar/pink_"+(1+width)+"_full.png");
		boxImage = TextUtil.loadImage("/search/urlBox.png");
		selectedBoxImage = TextUtil.loadImage("/search/urlBoxSelected.png");
		enabled = false;
		labelColor = -1;
		input.setBlinking(false);
		urlMode = true;
		this.listener = new InputHandler2(this);
	}

	/**
	 * Unselected, the bar paints its own parts in layers: background, box, fade overlay, magnifier
	 * and then text; selected, it leaves painting to drawContents.
	 */
	public void draw(Graphics2 g) {
		if (!selected) {
			g.drawImage(background, screenX, screenY, 144);
			// The box starts 23 pixels in for the search variant, which leaves room for the
			// magnifier, and 8 pixels in for the address variant.
			int offset = 23;
			if (urlMode) offset = 8;
			int y = screenY+4;
			g.drawImage(boxImage, screenX + offset, y, 144);
			if (fadeAnimation != null) fadeAnimation.drawImage(g, screenX + offset, y);
			if (magnifierIcon != null) g.drawImage(magnifierIcon, screenX+8+0, screenY+5, 144);
			input.paint(g, screenX + offset + 4, y + 0);
			// The search logo beside the box and the hint icon inside it appear only for an
			// inactive search bar with empty text, so typing or focus hides them.
			if (!arrowsActive && !urlMode && (input.getText() == null || "".equals(input.getText()))) {
				g.drawImage(googleIcon, 
						screenX + offset + boxImage.getWidth(), 
						y + boxImage.getHeight()/2 - googleIcon.getHeight()/2, 
						160);
				if (hintIcon != null) {
					g.drawImage(hintIcon, screenX + offset + 4, y + 1, 144);
				}
			}
		} else {
			drawContents(g);
		}
	}

	public KeyHandler3 getInputHandler() {
		return listener;
	}

	public void navigate() {
		String text = input.getText();
		if (text.length() > 0 && "www.".compareTo(text) != 0) {
			if (urlMode) {
				if (!text.startsWith("http://") && !text.startsWith("HTTP://") && 
						!text.startsWith("https://") && !text.startsWith("HTTPS://")) {
					text = "http://" + text;
				}
			} else {
				text = (searchBaseUrl != null? searchBaseUrl : "http://google.com/search?q=") + encodeUrl(text);
			}
			// The full address built above is used here only to choose which confirmation page to
			// show; submit builds the address again from the current input.
			String disclaimerUrl = null;
			if (text.indexOf("live.portal.example") != -1) {
				disclaimerUrl = App.getInstance().getPageDeck().getLeavingInternalUrl();
			} else {
				disclaimerUrl = App.getInstance().getPageDeck().getLeavingExternalUrl();
			}
			// With a configured confirmation page, the user must accept before the page opens
			if (disclaimerUrl != null) {
				// The first callback submits and opens the address, while the second only closes
				// the popup, because submit(false) skips the launch.
				pageLoader = new PopupScreen(disclaimerUrl, 
						new DualSlot(1008, new Callback2() { public void run() {
							submitFrom(AddressBar.this, true);
						}}, 1002, new Callback2() { public void run() {
							submitFrom(AddressBar.this, false);
						}}));
				pageLoader.show();
			} else {
				// With no confirmation page configured, the address opens at once.
				submit(true);
			}
		}
	}
	
	/**
	 * Closes any open confirmation popup first, so both callbacks dismiss it, and then launches
	 * only when execute is true.
	 */
	private void submit(final boolean execute) {
		if (pageLoader != null) pageLoader.close();
		if (execute) {
			String text = input.getText();
			if (urlMode) {
				if (!text.startsWith("http://") && !text.startsWith("HTTP://") && 
						!text.startsWith("https://") && !text.startsWith("HTTPS://")) {
					text = "http://" + text;
				}
				// Address launches are logged with the full address, and searches are logged with
				// the history key only, not the search text.
				ServiceLocator.getInstance().getFwService().getEventCounter().logLive(text);
			} else {
				text = (searchBaseUrl != null? searchBaseUrl : "http://google.com/search?q=") + encodeUrl(text);
				ServiceLocator.getInstance().getFwService().getEventCounter().logGoogleSearch(historyKey);
			}
			ServiceLocator2.getInstance().getCallback().launchUrl(text);
		}
	}
	
	/**
	 * Builds the result one character at a time: each listed punctuation character becomes its
	 * percent code, for example "a&b" becomes "a%26b", while letters, digits and unlisted
	 * characters are copied unchanged.
	 */
	public static String encodeUrl(String s) {
		int len = s.length();
		StringBuffer buffer = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
				case ' ': buffer.append("%20"); break;
				case '!': buffer.append("%21"); break;
				case '"': buffer.append("%22"); break;
				case '#': buffer.append("%23"); break;
				case '$': buffer.append("%24"); break;
				case '%': buffer.append("%25"); break;
				case '&': buffer.append("%26"); break;
				case '\'': buffer.append("%27"); break;
				case '(': buffer.append("%28"); break;
				case ')': buffer.append("%29"); break;
				case '*': buffer.append("%2A"); break;
				case '+': buffer.append("%2B"); break;
				case ',': buffer.append("%2C"); break;
				case '-': buffer.append("%2D"); break;
				case '.': buffer.append("%2E"); break;
				case '/': buffer.append("%2F"); break;
				case ':': buffer.append("%3A"); break;
				case ';': buffer.append("%3B"); break;
				case '<': buffer.append("%3C"); break;
				case '=': buffer.append("%3D"); break;
				case '>': buffer.append("%3E"); break;
				case '?': buffer.append("%3F"); break;
				case '@': buffer.append("%40"); break;
				case '[': buffer.append("%5B"); break;
				case '\\': buffer.append("%5C"); break;
				case ']': buffer.append("%5D"); break;
				case '^': buffer.append("%5E"); break;
				case '_': buffer.append("%5F"); break;
				case '`': buffer.append("%60"); break;
				case '{': buffer.append("%7B"); break;
				case '|': buffer.append("%7C"); break;
				case '}': buffer.append("%7D"); break;
				case '~': buffer.append("%7E"); break;
				case '\u00A7': buffer.append("%C2%A7"); break;
				case '\u00BF': buffer.append("%C2%BF"); break;
				case '\u00C0': buffer.append("%C3%80"); break;
				case '\u00C1': buffer.append("%C3%81"); break;
				case '\u00C4': buffer.append("%C3%84"); break;
				case '\u00C5': buffer.append("%C3%85"); break;
				case '\u00C6': buffer.append("%C3%86"); break;
				case '\u00C7': buffer.append("%C3%87"); break;
				case '\u00C8': buffer.append("%C3%88"); break;
				case '\u00C9': buffer.append("%C3%89"); break;
				case '\u00CC': buffer.append("%C3%8C"); break;
				case '\u00CD': buffer.append("%C3%8D"); break;
				case '\u00D1': buffer.append("%C3%91"); break;
				case '\u00D2': buffer.append("%C3%92"); break;
				case '\u00D3': buffer.append("%C3%93"); break;
				case '\u00D6': buffer.append("%C3%96"); break;
				case '\u00D8': buffer.append("%C3%98"); break;
				case '\u00D9': buffer.append("%C3%99"); break;
				case '\u00DA': buffer.append("%C3%9A"); break;
				case '\u00DC': buffer.append("%C3%9C"); break;
				case '\u00DF': buffer.append("%C3%9F"); break;
				case '\u00E0': buffer.append("%C3%A0"); break;
				case '\u00E1': buffer.append("%C3%A1"); break;
				case '\u00E4': buffer.append("%C3%A4"); break;
				case '\u00E5': buffer.append("%C3%A5"); break;
				case '\u00E6': buffer.append("%C3%A6"); break;
				case '\u00E7': buffer.append("%C3%A7"); break;
				case '\u00E8': buffer.append("%C3%A8"); break;
				case '\u00E9': buffer.append("%C3%A9"); break;
				case '\u00EC': buffer.append("%C3%AC"); break;
				case '\u00ED': buffer.append("%C3%AD"); break;
				case '\u00F1': buffer.append("%C3%B1"); break;
				case '\u00F2': buffer.append("%C3%B2"); break;
				case '\u00F3': buffer.append("%C3%B3"); break;
				case '\u00F6': buffer.append("%C3%B6"); break;
				case '\u00F8': buffer.append("%C3%B8"); break;
				case '\u00F9': buffer.append("%C3%B9"); break;
				case '\u00FA': buffer.append("%C3%BA"); break;
				case '\u00FC': buffer.append("%C3%BC"); break;
				case '\u0391': buffer.append("%CE%91"); break;
				case '\u0392': buffer.append("%CE%92"); break;
				case '\u0393': buffer.append("%CE%93"); break;
				case '\u0394': buffer.append("%CE%94"); break;
				case '\u0395': buffer.append("%CE%95"); break;
				case '\u0396': buffer.append("%CE%96"); break;
				case '\u0397': buffer.append("%CE%97"); break;
				case '\u0398': buffer.append("%CE%98"); break;
				case '\u0399': buffer.append("%CE%99"); break;
				case '\u039a': buffer.append("%CE%9A"); break;
				case '\u039b': buffer.append("%CE%9B"); break;
				case '\u039c': buffer.append("%CE%9C"); break;
				case '\u039d': buffer.append("%CE%9D"); break;
				case '\u039e': buffer.append("%CE%9E"); break;
				case '\u039f': buffer.append("%CE%9F"); break;
				case '\u03a0': buffer.append("%CE%A0"); break;
				case '\u03a1': buffer.append("%CE%A1"); break;
				case '\u03a3': buffer.append("%CE%A3"); break;
				case '\u03a4': buffer.append("%CE%A4"); break;
				case '\u03a5': buffer.append("%CE%A5"); break;
				case '\u03a6': buffer.append("%CE%A6"); break;
				case '\u03a7': buffer.append("%CE%A7"); break;
				case '\u03a8': buffer.append("%CE%A8"); break;
				case '\u03a9': buffer.append("%CE%A9"); break;
				case '\u03ac': buffer.append("%CE%AC"); break;
				case '\u03ad': buffer.append("%CE%AD"); break;
				case '\u03ae': buffer.append("%CE%AE"); break;
				case '\u03af': buffer.append("%CE%AF"); break;
				case '\u03b0': buffer.append("%CE%B0"); break;
				case '\u03b1': buffer.append("%CE%B1"); break;
				case '\u03b2': buffer.append("%CE%B2"); break;
				case '\u03b3': buffer.append("%CE%B3"); break;
				case '\u03b4': buffer.append("%CE%B4"); break;
				case '\u03b5': buffer.append("%CE%B5"); break;
				case '\u03b6': buffer.append("%CE%B6"); break;
				case '\u03b7': buffer.append("%CE%B7"); break;
				case '\u03b8': buffer.append("%CE%B8"); break;
				case '\u03b9': buffer.append("%CE%B9"); break;
				case '\u03ba': buffer.append("%CE%BA"); break;
				case '\u03bb': buffer.append("%CE%BB"); break;
				case '\u03bc': buffer.append("%CE%BC"); break;
				case '\u03bd': buffer.append("%CE%BD"); break;
				case '\u03be': buffer.append("%CE%BE"); break;
				case '\u03bf': buffer.append("%CE%BF"); break;
				case '\u03c0': buffer.append("%CF%80"); break;
				case '\u03c1': buffer.append("%CF%81"); break;
				case '\u03c2': buffer.append("%CF%82"); break;
				case '\u03c3': buffer.append("%CF%83"); break;
				case '\u03c4': buffer.append("%CF%84"); break;
				case '\u03c5': buffer.append("%CF%85"); break;
				case '\u03c6': buffer.append("%CF%86"); break;
				case '\u03c7': buffer.append("%CF%87"); break;
				case '\u03c8': buffer.append("%CF%88"); break;
				case '\u03c9': buffer.append("%CF%89"); break;
				case '\u03cb': buffer.append("%CF%8B"); break;
				case '\u03cc': buffer.append("%CF%8C"); break;
				case '\u03cd': buffer.append("%CF%8D"); break;
				case '\u03ce': buffer.append("%CF%8E"); break;
				case '\u20ac': buffer.append("%E2%82%AC"); break;
				// Any character not listed above, including unlisted non-ASCII characters, is
				// appended as is.
				default: buffer.append(c); break;
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Follows the loaded background height, and uses 27 only when no background image could be
	 * loaded.
	 */
	public int getContentHeight() {
		if (background != null) return background.getHeight();
		else return 27;
	}

	public void resetText(boolean clear) {
		input.reset();
		if (!clear) {
			input.appendText(lastText, false);
		} else if (urlMode) {
			input.appendText("www.", false);
		}
	}
	
	/**
	 * Turns cursor blinking on or off, remembers meaningful text on blur and starts a cross-fade
	 * of the selected box image in or out.
	 */
	public void activate(boolean enable) {
		input.setBlinking(enable);
		if (!enable && !"".equals(input.getText()) && !"www.".equals(input.getText())) {
			lastText = input.getText();
		}
		// Compares against the previous state before it is overwritten below, so calling activate
		// twice with the same value does not restart the fade.
		if (arrowsActive != enable && App.isTransitionsEnabled()) {
			if (enable) {
				fadeAnimation = new CrossFade(null, 
						selectedBoxImage, 500);
			} else {
				fadeAnimation = new CrossFade(selectedBoxImage, 
						null, 500);
			}
		}
		arrowsActive = enable;
	}

	/**
	 * Static entry used by the popup's anonymous callbacks to reach the private submit method of
	 * the given bar.
	 */
	public static void submitFrom(AddressBar bar, boolean confirm) {
		bar.submit(confirm);
	}
	
}
