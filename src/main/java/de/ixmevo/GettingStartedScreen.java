/*
 * Shows the getting-started guide, whose text comes from the server as text id 7; each line
 * becomes a row, with navigation images and two non-interactive sample panels inserted after fixed
 * line indexes. The constructor reads the saved id, sets the back command and shows the screen.
 * loadContent then fetches the text once behind a cancellable loading screen. handleResult with
 * 4000 sets the cancelled flag, which loadContent checks between steps so that a cancel stops it
 * before the body is built; any result goes back.
 */
package de.ixmevo;

public class GettingStartedScreen extends EbayScreen {

	private String[] headers = { Messages.get("GETTING_STARTED_0_HEADER"), };

	public GettingStartedScreen(Object[] context) {
		super(Messages.get("TITLE_GETTING_STARTED"), -1, false);
		// These images belong to the midlet, so clearing their background and border here changes
		// them for any other screen that shows them.
		for (int i = 0; i < midlet.navImages.length; i++) {
			midlet.navImages[i].setBackgroundColor(-1);
			midlet.navImages[i].setBorderColor(-1);
		}
		// A missing or non-Integer first entry, or a null context, is swallowed and leaves savedId
		// as it was.
		try {
			if (context.length >= 1)
				savedId = ((Integer) context[0]).intValue();
		} catch (Exception e) {

		}
		setTitleAndIndex(backText, -3);
		midlet.showScreen(this);

	}

	public void loadContent() {
		// The finally block sets loaded on every path, errors and cancels included, so a failed
		// load is not retried.
		if (loaded)
			return;

		cancelled = false;

		String[] texts;

		try {
			showLoading(Messages.get("LOADING_GS_TITLE"),
					Messages.get("LOADING_GS_SUBTITLE"),
					Messages.get("LOADING_GS_MESSAGE"),
					Messages.get("LOADING_GS_INFO"), 5, true);
			// Asks for text 7 in the current language code with the current help type.
			startRequest(de.ixmevo.misc.AppState.serverBaseUrl + "gettext.do?language="
					+ de.ixmevo.misc.Locales.languageCodes[de.ixmevo.misc.AppState.languageIndex]
					+ "&text=" + 7 + "&helptype="
					+ de.ixmevo.misc.AppState.helpType);

			// A cancel that arrives before execute is thrown into the catch, so showError runs
			// before finally stops the request.
			if (cancelled)
				throw new Exception();

			String[] lines = requestTask.execute();
			if ((lines != null) && (lines.length > 0)) {
				texts = new String[lines.length];
				for (int i = 0; i < lines.length; i++) {
					if (cancelled)
						return;

					// Only the second '|'-separated field is kept, so a line like 3|Welcome yields
					// Welcome; a line with fewer fields makes the index throw and ends the load in
					// showError.
					texts[i] = de.ixmevo.misc.StringUtils.split(lines[i], '|')[1];
				}
				buildBody(texts);
			}

			if (cancelled)
				return;

			midlet.showScreen(this);

			requestRepaint();
		} catch (Throwable t) {
			showError(t);
		} finally {
			stopRequest();
			requestRepaint();
			loaded = true;
		}
			

	}

	public void handleResult(int code) {
		if (code == 4000) {
			cancelled = true;
			midlet.cancelLoad();
		}
		goBack();
	}

	private void buildBody(String[] txt) {

		for (int i = 0; i < txt.length; i++) {
			de.dranorex.gui.TextItem textItem = null;
			if (i == 0 || i == 2 || i == 8) {
				textItem = new de.dranorex.gui.TextItem(txt[i], 0xFFFFFF, 0x808080,
						boldFont, rowWidth);
			} else {
				textItem = new de.dranorex.gui.TextItem(txt[i], 0x000000, 0xFFFFFF,
						plainFont, rowWidth);
			}
			textItem.setNavigable(false);

			addItemAt(textItem, margin, 5);
			// Each image is centred with x = (screen width - image width) / 2, so 176 and 40 give
			// 68.
			if (i == 3)
				addItemAt(midlet.navImages[0],
						(this.getWidth() - midlet.navImages[0].getWidth()) / 2, 5);
			if (i == 4)
				addItemAt(midlet.navImages[1],
						(this.getWidth() - midlet.navImages[1].getWidth()) / 2, 5);
			if (i == 5)
				addItemAt(midlet.navImages[2],
						(this.getWidth() - midlet.navImages[2].getWidth()) / 2, 5);
			if (i == 6)
				addItemAt(midlet.navImages[3],
						(this.getWidth() - midlet.navImages[3].getWidth()) / 2, 5);
			
			if (i == 8) {
				// sample bid panel

				de.dranorex.gui.Group options = new de.dranorex.gui.Group(
						this.rowWidth, -1, -1);
				options.setNavigable(false);

				
				options.setColors(colorButton, 0xFFFFFF, 200);
				options.setStyle(0);

				// bid area header + current bid
				// ----------------------------------------------------------------
				de.dranorex.gui.LayoutContainer r1 = new de.dranorex.gui.LayoutContainer(2);
				r1.addChild(midlet.moneyImage, 1);
				// The label is narrowed by the money image's width so both fit on one row.
				r1.addChild(new de.dranorex.gui.TextItem(Messages.get("TEXT_PLACE_NEW_BID"), 0x000000, -1, plainFont, rowWidth - midlet.moneyImage.getWidth()), 1);
				r1.setNavigable(false);
				options.add(r1);

				// separator
				// ----------------------------------------------------------------

				de.dranorex.gui.LayoutContainer r2 = new de.dranorex.gui.LayoutContainer(1);
				r2.setNavigable(false);

				de.dranorex.gui.Separator separator = new de.dranorex.gui.Separator(1, rowWidth, 1, 0, separatorColor, -1);
				r2.addChild(separator, 1);

				options.add(r2);

				de.dranorex.gui.TextItem currentBid = new de.dranorex.gui.TextItem(
						Messages.get("TEXT_CURRENT_BID") + " " + "9.99", 0x000000,
						-1, plainFont, rowWidth);
				currentBid.setAlignment(2);

				de.dranorex.gui.LayoutContainer r3 = new de.dranorex.gui.LayoutContainer(1);
				r3.addChild(currentBid, 1);

				options.add(r3);

				// input panel
				// ------------------------------------------------------------------

				de.dranorex.gui.LayoutContainer r4 = new de.dranorex.gui.LayoutContainer(3);
				de.dranorex.gui.TextItem currency = new de.dranorex.gui.TextItem(
						de.ixmevo.misc.Locales.currencySymbols[de.ixmevo.misc.AppState.getMarketplaceId()], 0x000000,
						-1, plainFont, rowWidth / 4);
				currency.setAlignment(3);

				// The field takes what remains after the currency label, the stepping image and a
				// 5-pixel gap; with rowWidth 160, currency 40 and stepping 16 it gets 99.
				int fieldWidth = rowWidth - midlet.steppingImage.getWidth()
						- currency.getWidth() - 5;

				de.dranorex.gui.TextItem sampleField = new de.dranorex.gui.TextItem(
						"10.49", 0x000000, 0xFFFFFF, 0xFFFFFF, 0, plainFont,
						fieldWidth);

				r4.addChild(currency, 1);
				r4.addChild(sampleField, 1);
				r4.addChild(midlet.steppingImage, 1);
				sampleField.setMaskFlags(0);

				options.add(r4);

				addItemAt(options, margin, 5);
			}
			
			if (i == 9) {
				// sample buy-now panel

				de.dranorex.gui.Group options = new de.dranorex.gui.Group(
						this.rowWidth, -1, -1);
				options.setNavigable(false);

				
				options.setColors(colorButton, 0xFFFFFF, 200);
				options.setStyle(0);

				// buy-now header
				// ----------------------------------------------------------------
				de.dranorex.gui.LayoutContainer r1 = new de.dranorex.gui.LayoutContainer(2);
				r1.addChild(midlet.moneyImage, 1);
				r1.addChild(new de.dranorex.gui.TextItem(Messages.get("TEXT_BUY_ITEM_NOW") + " "
						+ de.ixmevo.misc.AppState.currencyCode + " " + "4.21", 0x000000, -1, plainFont,
						this.rowWidth - midlet.moneyImage.getWidth()), 1);
				r1.setNavigable(false);
				options.add(r1);

				// separator
				// ----------------------------------------------------------------

				de.dranorex.gui.LayoutContainer r2 = new de.dranorex.gui.LayoutContainer(1);
				r2.setNavigable(false);

				de.dranorex.gui.Separator separator = new de.dranorex.gui.Separator(1, rowWidth, 1, 0, separatorColor, -1);
				r2.addChild(separator, 1);

				options.add(r2);

				
				// input panel
				// ------------------------------------------------------------------

				de.dranorex.gui.LayoutContainer r4 = new de.dranorex.gui.LayoutContainer(2);
				de.dranorex.gui.TextItem pinPrompt = new de.dranorex.gui.TextItem(
						Messages.get("TEXT_ENTER_PIN"), 0x000000,
						-1, plainFont, rowWidth / 3);
				pinPrompt.setAlignment(3);

				// Same rule with the prompt alone: rowWidth 160 and a 53-pixel prompt leave 102.
				int fieldWidth = rowWidth - pinPrompt.getWidth() - 5;

				de.dranorex.gui.TextItem sampleField = new de.dranorex.gui.TextItem(
						"****", 0x000000, 0xFFFFFF, 0xFFFFFF, 0, plainFont,
						fieldWidth);

				r4.addChild(pinPrompt, 1);
				r4.addChild(sampleField, 1);
				sampleField.setMaskFlags(0);

				options.add(r4);

				addItemAt(options, margin, 5);
			}
			
			if (de.ixmevo.misc.AppState.vodafoneBranding.equals("1")
					&& i == 0) {
				textItem = new de.dranorex.gui.TextItem(
						Messages.get("GETTING_STARTED_BRANDED"),
						0x000000, 0xFFFFFF, plainFont, rowWidth);

				addItemAt(textItem, margin, 5);
			}

		}

	}

	/**
	 * The right soft key opens screen 0 with no context; every other key goes to the superclass.
	 */
	public void keyPressed(int key)
	{
	  if (key == de.ixmevo.misc.AppState.rightSoftKey)
		midlet.openScreen(0, null);
	  else
	    super.keyPressed(key);
	}
}
