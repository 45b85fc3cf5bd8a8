/*
 * Runs the settings menu and the first-run registration wizard. Each page is a new instance,
 * opened through midlet.openScreen(10, {Integer, Short state}) after the current launchArgs are
 * pushed on midlet.screenStack. The constructor reads the state and builds the page. onCommand and
 * keyPressed react to picks and soft keys: during registration they write AppState directly, and
 * otherwise they store pending values with changed flags for a later save. A settings save, a PIN
 * registration, a reset or the registration itself runs through loadContent, which calls
 * submitRequest for the matching server URL and then applies and persists the choices.
 * handleResult then picks the next screen from resultCode and the AppState.registering,
 * AppState.registeringPin and resetMode flags.
 */
package de.ixmevo;

import javax.microedition.lcdui.Canvas;

import de.dranorex.event.EventHandler;
import de.dranorex.gui.Component;
import de.dranorex.gui.ContentPanel;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.Locales;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.ServerSession;
import de.ixmevo.misc.StringUtils;

/**
 * Shows a menu to setup the application's settings.
 */

public class SettingsScreen extends EbayScreen implements EventHandler
{

	// Screen states
	private final static short IDLE = 0;
	
	/**
	 * States 1 to 4 and 11 are choice pages opened from the overview menu or the wizard. PIN_REQ
	 * and LOGIN show input forms from a delayed thread in the constructor, RESET is entered in
	 * place from the menu, and DISCLAIMER shows the terms page.
	 */
	private final static short LANGUAGES = 1;
	
	private final static short SITES = 2;
	
	private final static short SOUND = 3;
	
	private final static short PIC_DOWNLOAD = 4;
	
	private final static short PIN_REQ = 6;
	
	private final static short LOGIN = 7;
	
	private final static short RESET = 8;
	
	private final static short DISCLAIMER = 9;
	
	private final static short BANDWIDTH = 11;
	
	// Command extensions
	private final static int LANGUAGE_EN = -23009;
	
	/**
	 * Language ids are only item ids. onCommand maps them to AppState language indexes EN 0, UK 1,
	 * DE 2, FR 3, ES 4, IT 5, which is also the order of languageItems, so showLanguages can index
	 * that array with localeToIndex results.
	 */
	private final static int LANGUAGE_UK = -23028;
	
	private final static int LANGUAGE_DE = -23010;
	
	private final static int LANGUAGE_FR = -23011;
	
	private final static int LANGUAGE_ES = -23012;
	
	private final static int LANGUAGE_IT = -23013;
	
	private final static int SITE_COM = -23016;
	
	/**
	 * Site ids are more than item ids: onCommand stores them in AppState.localeCode or
	 * pendingSite, and showSites finds the current site by looking up localeCode as an item id.
	 * submitRequest sends the stored value as the platform parameter, for example platform=-23015
	 * for the DE site.
	 */
	private final static int SITE_UK = -23014;
	
	private final static int SITE_DE = -23015;
	
	private final static int SITE_FR = -23019;
	
	private final static int SITE_ES = -23018;
	
	private final static int SITE_IT = -23017;
	
	private final static int SITE_IE = -23020;
	
	/**
	 * YES and NO are the only ids the sound and picture download pages produce, and onCommand
	 * treats any id other than YES as NO on both pages.
	 */
	private final static int YES = -23000;
	
	private final static int NO = -23001;
	
	/**
	 * onCommand writes these picks to AppState.bandwidth as 0, 1 and 2 for GPRS, UMTS and HSDPA.
	 */
	private final static int BW_GPRS = -23024;
	
	private final static int BW_UMTS = -23025;
	
	private final static int BW_HSDPA = -23026;
	
	// The cuttent state of the screen
	private short screenState;
	
	// Service result
	private int resultCode = -1;
	
	// Static options
	private ContentPanel[] mainMenuItems = 
	{
		new ContentPanel(Messages.getText("BUTTON_SETT_LANG"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, -23004),
		new ContentPanel(Messages.getText("BUTTON_SETT_SITE"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, -23005),
		new ContentPanel(Messages.getText("BUTTON_SETT_BANDWIDTH"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, -23006),
		new ContentPanel(Messages.getText("BUTTON_SETT_PICDOWNLOAD"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, -23023),
		new ContentPanel(Messages.getText("BUTTON_SETT_SOUND"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, -23007),
		new ContentPanel(!AppState.pinSet?Messages.getText("BUTTON_SETT_PIN"):Messages.getText("BUTTON_SETT_CHANGE_PIN"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, -23008),
		new ContentPanel(Messages.getText("BUTTON_SETT_RESET"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, -23022)
	};
	
	// Selectable options
	private ContentPanel[] languageItems = 
	{
		new ContentPanel(Messages.getText("BUTTON_SETT_LANG_EN"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, LANGUAGE_EN),
		new ContentPanel(Messages.getText("BUTTON_SETT_LANG_UK"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, LANGUAGE_UK),
		new ContentPanel(Messages.getText("BUTTON_SETT_LANG_DE"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, LANGUAGE_DE),
		new ContentPanel(Messages.getText("BUTTON_SETT_LANG_FR"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, LANGUAGE_FR),
		new ContentPanel(Messages.getText("BUTTON_SETT_LANG_ES"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, LANGUAGE_ES),
		new ContentPanel(Messages.getText("BUTTON_SETT_LANG_IT"), 0, 0xFFFFFF, -1, 0, -1, plainFont, rowWidth, LANGUAGE_IT),
	};
	
	/**
	 * The order here matches the positions showSites picks from the country property: com 0, uk 1,
	 * de 2, fr 3, es 4, it 5, ie 6.
	 */
	private ContentPanel[] siteItems = 
	{
		new ContentPanel(Messages.getText("BUTTON_SETT_SITE_COM"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, SITE_COM),
		new ContentPanel(Messages.getText("BUTTON_SETT_SITE_UK"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, SITE_UK),
		new ContentPanel(Messages.getText("BUTTON_SETT_SITE_DE"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, SITE_DE),
		new ContentPanel(Messages.getText("BUTTON_SETT_SITE_FR"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, SITE_FR),
		new ContentPanel(Messages.getText("BUTTON_SETT_SITE_ES"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, SITE_ES),
		new ContentPanel(Messages.getText("BUTTON_SETT_SITE_IT"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, SITE_IT),
		new ContentPanel(Messages.getText("BUTTON_SETT_SITE_IE"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, SITE_IE)
	};
	
	private ContentPanel[] yesNoItems = 
	{
		new ContentPanel(Messages.getText("BUTTON_YES"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, YES),
		new ContentPanel(Messages.getText("BUTTON_NO"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, NO)
	};
	
	private ContentPanel[] bandwidthItems =
	{
		new ContentPanel(Messages.getText("BUTTON_SETT_GPRS"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, BW_GPRS),
		new ContentPanel(Messages.getText("BUTTON_SETT_UMTS"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, BW_UMTS),
		new ContentPanel(Messages.getText("BUTTON_SETT_HSDPA"), 0, 0xFFFFFF, 0xB7DA920, 0, -1, plainFont, rowWidth, BW_HSDPA)
	};
	
	/**
	 * This is the same array object as yesNoItems, so the sound and picture pages add the very
	 * same panels, and screenState decides which setting a pick changes.
	 */
	private ContentPanel[] picDownloadItems = yesNoItems;
	
	/**
	 * Points at the array of the page on screen. addMenuItems walks it, and showSites indexes it
	 * by country position.
	 */
	private ContentPanel[] currentItems;
	
	/**
	 * Set by the reset confirmation. It makes submitRequest call reset.do and makes loadContent
	 * wipe local state, and handleResult clears it after a successful reset.
	 */
	private boolean resetMode = false;
	
	/**
	 * Cleared when only one locale exists or the country property is eu. The language page then
	 * shows the site page instead, and onCommand treats its picks as site picks.
	 */
	private boolean languageSelectable = true;
	
	/**
	 * Cleared only for the eu country property, and showSites then skips straight to the terms
	 * page.
	 */
	private boolean siteSelectable = true;
	
	/**
	 * Pushed on midlet.screenStack before a follow-up page opens, and reused by handleResult to
	 * reopen this page after a save or a failed reset.
	 */
	private Object[] launchArgs;
	
	private int selectedIndex3;
	
	/**
	 * Creates the screen specific UI.
	 * @param launchArgs Holds the screen id and the screen state to show.
	 */
	public SettingsScreen(Object[] launchArgs)
	{
		
		super(Messages.getText("TITLE_SETTINGS"), -1, false);
		// a page only shows its choices: its request runs when activate() clears this
		loaded = true;
		
		// With a single locale there is nothing to choose, so the language entry at index 0 of
		// mainMenuItems is nulled and addMenuItems will skip it.
		if (AppState.locales.length == 1)
		{
			languageSelectable = false;
			mainMenuItems[0] = null;
		}
		
		// The country value is the MIDlet application property, compared trimmed and lower-cased,
		// so " EU" also matches.
		String country = midlet.getAppProperty("country");
		
		// For eu, the language and site entries at indexes 0 and 1 of mainMenuItems are both
		// removed, and neither page can be reached from the menu.
		if (country != null && country.trim().toLowerCase().equals("eu"))
		{
			languageSelectable = false;
			siteSelectable = false;
			mainMenuItems[0] = null;
			mainMenuItems[1] = null;
		}
		
		if (AppState.registering)
		{
			setHeaderText(Messages.getText("TITLE_STARTUP"));
		}
		
		// Any failure while reading launchArgs, such as null, a short array or wrong element
		// types, falls back to the overview page with savedId 0.
		try
		{
			this.launchArgs = launchArgs;
			savedId = ((Integer) launchArgs[0]).intValue();
			screenState = ((Short) launchArgs[1]).shortValue();
		}
		catch (Throwable error)
		{
			this.launchArgs = launchArgs;
			savedId = 0;
			screenState = IDLE;
		}
		
		setTitleAndOptions(null, null);

		// The terms page gets decline and accept labels, and the first registration page offers
		// exit. The overview offers save and cancel only while a pending language, site or picture
		// choice exists, marked by inputAction 4, which keyPressed checks.
		if (screenState == DISCLAIMER)
		{
			setTitleAndIndex(null, 0);
			leftSoftKey.setText(cmdDecline);
			rightSoftKey.setText(cmdAccept);
			setHeaderText(Messages.getText("TITLE_TERMS_OF_USE"));
		}
		else if (AppState.registering && screenState == LANGUAGES)
		{
			// The -3 passed here is the same id that onCommand answers with goBack.
			setTitleAndIndex(cmdExit, -3);
		}
		else if (screenState == IDLE)
		{
			if (AppState.pictureDownloadChanged || AppState.languageChanged || AppState.siteChanged)
			{
				setTitleAndIndex(cmdCancel, -3);
				leftSoftKey.setText(cmdSave);
				inputAction = 4;
			}
			else
			{
				setTitleAndIndex(backText, -3);
				inputAction = 0;
			}
		}
		else
		{
			setTitleAndIndex(backText, -3);
			inputAction = 0;
		}
	  	
		// Flushes pending repaints so the header and soft key labels set above are drawn before
		// the page content is built.
		serviceRepaints();
		
		// Each choice page is built synchronously here, while PIN_REQ, LOGIN and any other state
		// fall through to the thread below.
		if (screenState == IDLE)
		{
			showOverview();
		}
		else if (screenState == DISCLAIMER)
		{
			showEula();
		}
		else if (screenState == LANGUAGES)
		{
			showLanguages();
		}
		else if (screenState == SITES)
		{
			showSites();
		}
		else if (screenState == SOUND)
		{
			showSound();
		}
		else if (screenState == PIC_DOWNLOAD)
		{
			showPicDownload();
		}
		else if (screenState == BANDWIDTH)
		{
			showBandwidth();
		}
		else
		{
		  	// The PIN and login forms appear from a separate thread after a 100 ms pause, so the
		  	// constructor returns first. Any other state that reaches this thread shows nothing.
		  	new Thread()
				{
					private final SettingsScreen screen;
					
					{
						screen = SettingsScreen.this;
					}
					
					public void run()
					{
						try
						{
							sleep(100L);
						}
						catch (Throwable error) {}
						
						// getScreenState reads the state when the thread runs, so a state changed
						// during the pause decides which form appears.
						if (getScreenState(screen) == PIN_REQ)
						{
							screen.showLoginMessage(Messages.getText("TEXT_SETT_PIN_MSG"), midlet.bulbImage);
						}
						else if (getScreenState(screen) == LOGIN)
						{
							screen.showLoginForm(-1, midlet.bulbImage);
						}
					}
				}
				.start();
		}
	}

	/**************************************************************************
	* Runs the pending server request and shows its outcome.
	**************************************************************************/
	public void loadContent()
	{
		// Returns at once unless loaded was cleared, so a finished request is not repeated; the
		// finally block below sets it again.
		if (loaded) return;
		
		// A new run forgets an earlier cancel. handleResult with type 4000 sets the flag again,
		// and each later check then stops the flow at its next step.
		cancelled = false;
		
		try
		{
			// submitRequest throws on a cancel or on a non-zero server code, which lands in the
			// catch below and skips all saving.
			submitRequest();
			
			// A reset wipes the store through initSession and then clears AppState. When the
			// language cannot be chosen, the locale is resolved again, because the wizard that
			// follows skips the language page.
			if (resetMode)
			{
				if (cancelled) return;
				
				initSession();
				
				if (cancelled) return;
		        
				AppState.reset();
				
		        midlet.collectGarbage();
		        
		        if (!languageSelectable)
		        {
		            if (cancelled) return;
		        	
		        	midlet.resolveLocale();
		        }
				
	            if (cancelled) return;
				
				showLoading(Messages.getText("LOADING_RESET_SUCCESS_TITLE"),
                             Messages.getText("LOADING_RESET_SUCCESS_SUBTITLE"),
				             Messages.getText("LOADING_RESET_SUCCESS_MESSAGE"),
					         Messages.getText("LOADING_RESET_SUCCESS_INFO"),
                             2, true);
                                  					             
				// Returns early, so applyChoices and saveSettings do not run for a reset.
				return;
			}
			
			if (cancelled) return;
			
			// Pending values are merged into AppState only for a plain settings save; during
			// registration, onCommand already wrote the picks to AppState directly.
			if (!AppState.registering && !AppState.registeringPin) applyChoices();
			
            if (cancelled) return;
			
			saveSettings();
			
            if (cancelled) return;

            if (AppState.registering)
            {
            	// pollSeconds comes from the registration reply and is scaled by 1000 here, so a
            	// reply of 60 becomes 60000.
            	midlet.startRefresh(1000 * AppState.pollSeconds);

				showLoading(Messages.getText("LOADING_REG_SUCCESS_TITLE"),
				             Messages.getText("LOADING_REG_SUCCESS_SUBTITLE"),
					         Messages.getText("LOADING_REG_SUCCESS_MESSAGE"),
					         Messages.getText("LOADING_REG_SUCCESS_INFO"),
					         2, true);
            }
            else if (AppState.registeringPin)
            {
				showLoading(Messages.getText("LOADING_PIN_CREATE_SUCC_TITLE"),
						     Messages.getText("LOADING_PIN_CREATE_SUCC_SUBTITLE"),
						     Messages.getText("LOADING_PIN_CREATE_SUCC_MESSAGE"),
						     Messages.getText("LOADING_PIN_CREATE_SUCC_INFO"),
						     2, true);
            }
            else
            {
				showLoading(Messages.getText("LOADING_SAVE_SETT_SUCC_TITLE"),
						     Messages.getText("LOADING_SAVE_SETT_SUCC_SUBTITLE"),
						     Messages.getText("LOADING_SAVE_SETT_SUCC_MESSAGE"),
						     Messages.getText("LOADING_SAVE_SETT_SUCC_INFO"),
						     2, true);

            }	           
		}
		
		catch (Throwable error)
		{
			// If registration fails, the store is also wiped through initSession after the error
			// is shown.
			showError(error);
			
			if (AppState.registering) initSession();
		}
		finally
		{
			// Runs on every exit, including the cancel returns above, so the request cannot run
			// again until loaded is cleared.
			loaded = true;
			stopRequest();
		}
	}
	
	/**
	 * Skips null entries, which the constructor leaves for menu items that cannot be used.
	 */
	private void addMenuItems()
	{
		for (int i = 0; i < currentItems.length; i++)
		{
			if (currentItems[i] != null) addItem(currentItems[i]);
		}
	}
	
	/**
	 * Gives each choice the shared button look and makes this screen its listener, so a pick
	 * arrives in onCommand.
	 */
	private void addItem(ContentPanel item)
	{
		item.setLabel(item.getLabel());
		item.setColors(colorButton, colorField, 200);
		item.setFont(fontSmall);
		item.setListener(this);
		item.setStyle((short) 1);
		addItemAt(item, margin, 5);
	}
	
	/**
	 * Builds the terms page from six message texts and skips any that are empty for the current
	 * locale. The two underlined items with ids 500 and 600 are focusable and open screen 84
	 * through onCommand, and inputAction 3 arms the accept key in keyPressed.
	 */
	public void showEula()
	{
		screenState = DISCLAIMER;
		inputAction = 3;
		TextItem label;
		
		label = new TextItem(Messages.getText("EULA_1"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		if (label.getText().length() > 0) addItemAt(label, margin, 0);
		
		label = new TextItem(Messages.getText("EULA_2"), 0, 0xFFFFFF, boldFont, rowWidth);
		label.setAlignment(2);
		label.setNavigable(true);
		label.setHighlightColor(focusColor);
		label.setOwner(this);
		label.setId(500);
		label.setUnderlined(true);
		if (label.getText().length() > 0) addItemAt(label, margin, 0);
		
		label = new TextItem(Messages.getText("EULA_3"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		if (label.getText().length() > 0) addItemAt(label, margin, 0);
		
		label = new TextItem(Messages.getText("EULA_4"), 0, 0xFFFFFF, boldFont, rowWidth);
		label.setAlignment(2);
		label.setNavigable(true);
		label.setOwner(this);
		label.setId(600);
		label.setHighlightColor(focusColor);
		label.setUnderlined(true);
		if (label.getText().length() > 0) addItemAt(label, margin, 0);
		
		label = new TextItem(Messages.getText("EULA_5"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		if (label.getText().length() > 0) addItemAt(label, margin, 0);
		
		label = new TextItem(Messages.getText("EULA_LINK"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		if (label.getText().length() > 0) addItemAt(label, margin, 0);
		
		resetSelection();
	}
	
	/**
	 * Lists the main menu, whose entry ids are handled by the IDLE branch of onCommand.
	 */
	private void showOverview()
	{
		screenState = IDLE;
		TextItem label = new TextItem(Messages.getText("TEXT_SETT_OVERVIEW"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		addItemAt(label, margin, 5);

		currentItems = mainMenuItems;
		addMenuItems();
	}
	
	/**
	 * Lists only the languages in AppState.locales, in that order, using localeToIndex to find
	 * each panel; a negative index means there is no panel, and that locale is left out.
	 */
	public void showLanguages()
	{
		if (!languageSelectable)
		{
			showSites();
			return;
		}
		
		TextItem label = new TextItem(Messages.getText("TEXT_SETT_LANGUAGE"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		label.setNavigable(false);
		addItemAt(label, margin, 5);

		currentItems = languageItems;
		
		for (int i = 0; i < AppState.locales.length; i++)
		{
			int pos = AppState.localeToIndex(AppState.locales[i]);
			
			if (pos >= 0)
			{
				addItem(languageItems[pos]);
			}
		}
	
		// Scrolls to the current language using the same index order as onCommand, so index 3 is
		// French; an index outside 0 to 5 leaves the scroll position alone.
		if (AppState.languageIndex == 0)
		{
			scrollToItemAtTop(findItemById(LANGUAGE_EN));
		}
		else if (AppState.languageIndex == 1)
		{
			scrollToItemAtTop(findItemById(LANGUAGE_UK));
		}
		else if (AppState.languageIndex == 2)
		{
			scrollToItemAtTop(findItemById(LANGUAGE_DE));
		}
		else if (AppState.languageIndex == 4)
		{
			scrollToItemAtTop(findItemById(LANGUAGE_ES));
		}
		else if (AppState.languageIndex == 3)
		{
			scrollToItemAtTop(findItemById(LANGUAGE_FR));
		}
		else if (AppState.languageIndex == 5)
		{
			scrollToItemAtTop(findItemById(LANGUAGE_IT));
		}
	}
	
	public void showSites()
	{
		if (!siteSelectable)
		{
			// Without a site choice the wizard goes straight to the terms page, opened from a
			// separate thread after a 100 ms pause so this call returns first.
			new Thread()
				{
					private final SettingsScreen screen;
					
					{
						screen = SettingsScreen.this;
					}
					
					public void run()
					{
						try
						{
							sleep(100L);
						}
						catch (Throwable error) {}
						
						midlet.openScreen(10, new Object[] {new Integer(10), new Short(DISCLAIMER)});
					}
				}
				.start();

			return;
		}

		TextItem label = new TextItem(Messages.getText("TEXT_SETT_SITE"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		addItemAt(label, margin, 5);

		currentItems = siteItems;
		addMenuItems();
		
		// During registration the country property picks the row shown first, falling back to
		// position 0, the com site, when the property is missing or unknown. Later visits match
		// the stored localeCode against item ids instead.
		if (AppState.registering)
		{
			int pos = 0;
			String country = midlet.getAppProperty("country");
			
			if (country != null)
			{
				if (country.trim().toLowerCase().equals("uk"))
				{
					pos = 1;
				}
				else if (country.trim().toLowerCase().equals("de"))
				{
					pos = 2;
				}
				else if (country.trim().toLowerCase().equals("fr"))
				{
					pos = 3;
				}
				else if (country.trim().toLowerCase().equals("es"))
				{
					pos = 4;
				}
				else if (country.trim().toLowerCase().equals("it"))
				{
					pos = 5;
				}
				else if (country.trim().toLowerCase().equals("ie"))
				{
					pos = 6;
				}
			}
			
			scrollToItemAtTop(currentItems[pos]);
		}
		else
		{
			scrollToItemAtTop(findItemById(AppState.localeCode));			
		}
	}
	
	/**
	 * Highlights the current sound state; the pick itself is handled under SOUND in onCommand.
	 */
	public void showSound()
	{
		TextItem label = new TextItem(Messages.getText("TEXT_SETT_SOUND"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		addItemAt(label, margin, 5);

		currentItems = yesNoItems;
		addMenuItems();
		
	    if (AppState.soundOn)
		{
			scrollToItemAtTop(findItemById(YES));
		}
	    else
	    {
			scrollToItemAtTop(findItemById(NO));
	    }
	}
	
	/**
	 * Uses the same YES/NO panels as the sound page. AppState.pictureDownload, not any pending
	 * value, chooses which row is shown first.
	 */
	public void showPicDownload()
	{
		TextItem label = new TextItem(Messages.getText("TEXT_SETT_PICDOWNLOAD"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		addItemAt(label, margin, 5);

		currentItems = picDownloadItems;
		addMenuItems();
		
	    if (AppState.pictureDownload)
		{
			scrollToItemAtTop(findItemById(YES));
		}
	    else
	    {
			scrollToItemAtTop(findItemById(NO));
	    }
	}
	
	public void showBandwidth()
	{
		TextItem label = new TextItem(Messages.getText("TEXT_SETT_BANDWIDTH"), 0, 0xFFFFFF, plainFont, rowWidth);
		label.setAlignment(2);
		addItemAt(label, margin, 5);

		currentItems = bandwidthItems;
		addMenuItems();
		
	    // Any value other than 0 or 1 shows the HSDPA row first.
	    if (AppState.bandwidth == 0)
		{
			scrollToItemAtTop(findItemById(BW_GPRS));
		}
	    else if (AppState.bandwidth == 1)
	    {
			scrollToItemAtTop(findItemById(BW_UMTS));
	    }
	    else
	    {
			scrollToItemAtTop(findItemById(BW_HSDPA));
	    }
	}
	
	/**************************************************************************
	* Handles commands of the listed items.
	**************************************************************************/
	public void onCommand(Component item)
	{	  
	  // Id -3 is the back entry and works the same way on every page.
	  int id = item.getId();
	  
	  if (id == -3)
	  {
		  goBack();
		  return;
	  }
	  
	  // When the language page was replaced by the site page, screenState is still LANGUAGES, so
	  // its picks are handled as site picks here.
	  short state = screenState;
	  if (screenState == LANGUAGES && !languageSelectable) state = SITES;
	  
	  if (state == IDLE)
	  {
		  // Every overview pick pushes launchArgs before anything else, which keeps the way back
		  // to the overview on midlet.screenStack.
		  midlet.screenStack.push(launchArgs);
		  
		  if (id == -23004)
		  {
			  midlet.openScreen(10, new Object[] {new Integer(10), new Short(LANGUAGES)});
		  }
		  else if (id == -23005)
		  {
			  midlet.openScreen(10, new Object[] {new Integer(10), new Short(SITES)});
		  }
		  else if (id == -23023)
		  {
			  midlet.openScreen(10, new Object[] {new Integer(10), new Short(PIC_DOWNLOAD)});
		  }
		  else if (id == -23006)
		  {
			  midlet.openScreen(10, new Object[] {new Integer(10), new Short(BANDWIDTH)});
		  }
		  else if (id == -23007)
		  {
			  midlet.openScreen(10, new Object[] {new Integer(10), new Short(SOUND)});
		  }
		  else if (id == -23008)
		  {
			  // The flag is set before the PIN page opens, so keyPressed, submitRequest and
			  // handleResult treat the flow as a PIN registration.
			  AppState.registeringPin = true;
			  midlet.openScreen(10, new Object[] {new Integer(10), new Short(PIN_REQ)});
		  }
		  else if (id == -23022)
		  {
			  // Reset is confirmed on this same instance: the state changes to RESET, and
			  // keyPressed handles the dialog answer.
			  screenState = RESET;  
			  inputAction = 3;
			  showConfirmDialog(Messages.getText("TEXT_RESET_CONFIRM"));
		  }
	  }
	  
	  // Save language and quit
	  else if (state == LANGUAGES)
	  {
		  // During registration the language applies at once and the messages are reloaded, so the
		  // following pages already use it; the wizard then moves on to sites.
		  if (AppState.registering)
		  {
			  // Starts from the current index, so an unknown id keeps the language unchanged and
			  // skips the reload.
			  int newIndex = AppState.languageIndex;
			  
			  if (id == LANGUAGE_EN)
			  {
				  newIndex = 0;
			  }
			  else if (id == LANGUAGE_UK)
			  {
				  newIndex = 1;
			  }
			  else if (id == LANGUAGE_DE)
			  {
				  newIndex = 2;
			  }
			  else if (id == LANGUAGE_ES)
			  {
				  newIndex = 4;
			  }
			  else if (id == LANGUAGE_FR)
			  {
				  newIndex = 3;
			  }
			  else if (id == LANGUAGE_IT)
			  {
				  newIndex = 5;
			  }
			  
			  if (AppState.languageIndex != newIndex)
			  {
				  AppState.languageIndex = newIndex;
				  AppState.locale = Locales.localeNames[AppState.languageIndex];
				  Messages.loadLocale(AppState.locale);
			  }
			  
			  midlet.screenStack.push(launchArgs);
			  
			  midlet.openScreen(10, new Object[] {new Integer(10), new Short(SITES)});
		  }
		  else
		  {
			  // Outside registration the pick only becomes pending. languageChanged turns on the
			  // save option on the overview, and picking the current language again clears it.
			  if (id == LANGUAGE_EN)
			  {
				  AppState.pendingLanguage = 0;
			  }
			  else if (id == LANGUAGE_UK)
			  {
				  AppState.pendingLanguage = 1;
			  }
			  else if (id == LANGUAGE_DE)
			  {
				  AppState.pendingLanguage = 2;
			  }
			  else if (id == LANGUAGE_ES)
			  {
				  AppState.pendingLanguage = 4;
			  }
			  else if (id == LANGUAGE_FR)
			  {
				  AppState.pendingLanguage = 3;
			  }
			  else if (id == LANGUAGE_IT)
			  {
				  AppState.pendingLanguage = 5;
			  }
			  
			  AppState.languageChanged = AppState.pendingLanguage != AppState.languageIndex;
			  
			  goBack();			  
		  }
	  }

	  // Save site selection and quit
	  else if (state == SITES)
	  {
		  // During registration the site is written straight to localeCode, and any id not listed,
		  // including SITE_COM, selects the com site.
		  if (AppState.registering)
		  {
			  // Enabled
			  switch (id)
			  {
			  case SITE_UK:
				  AppState.localeCode = SITE_UK;
				  break;
			  case SITE_DE:
				  AppState.localeCode = SITE_DE;
				  break;
			  case SITE_FR:
				  AppState.localeCode = SITE_FR;
				  break;
			  case SITE_ES:
				  AppState.localeCode = SITE_ES;
				  break;
			  case SITE_IT:
				  AppState.localeCode = SITE_IT;
				  break;
			  case SITE_IE:
				  AppState.localeCode = SITE_IE;
				  break;
			  default:
				  AppState.localeCode = SITE_COM;
			  }
			  
			  midlet.screenStack.push(launchArgs);
			  
			  midlet.openScreen(10, new Object[] {new Integer(10), new Short(DISCLAIMER)});
		  }
		  else
		  {
			  // Already started
			  switch (id)
			  {
			  case SITE_UK:
				  AppState.pendingSite = SITE_UK;
				  break;
			  case SITE_DE:
				  AppState.pendingSite = SITE_DE;
				  break;
			  case SITE_FR:
				  AppState.pendingSite = SITE_FR;
				  break;
			  case SITE_ES:
				  AppState.pendingSite = SITE_ES;
				  break;
			  case SITE_IT:
				  AppState.pendingSite = SITE_IT;
				  break;
			  case SITE_IE:
				  AppState.pendingSite = SITE_IE;
				  break;
			  default:
				  AppState.pendingSite = SITE_COM;
			  }
			  
			  // The flag turns on only when the pick differs from the stored site, for example
			  // SITE_DE while localeCode is SITE_COM; picking the stored site again clears it.
			  AppState.siteChanged = AppState.pendingSite != AppState.localeCode;
			  
			  goBack();			  
		  }		  
	  }
	  else if (state == PIC_DOWNLOAD)
	  {
		  // During registration the picture choice is stored directly, and the wizard moves on to
		  // the sound page.
		  if (AppState.registering)
		  {
			  if (id == YES)
			  {
				  AppState.pictureDownload = true;
			  }
			  else
			  {
				  AppState.pictureDownload = false;
			  }
			
			  midlet.screenStack.push(launchArgs);
			  
			  midlet.openScreen(10, new Object[] {new Integer(10), new Short(SOUND)});
		  }
		  
		  else
		  {
			  // Outside registration the pick is kept as 1 or 0 in pendingPictureDownload, where
			  // -1 means no pick.
			  if (id == YES)
			  {
				  AppState.pendingPictureDownload = 1;
			  }
			  else
			  {
				  AppState.pendingPictureDownload = 0;				  
			  }
			  
			  // True only when the pending value disagrees with the current one, that is pending 0
			  // with pictures on or pending 1 with pictures off; a pick matching the current state
			  // clears it.
			  AppState.pictureDownloadChanged = (AppState.pendingPictureDownload == 0 && AppState.pictureDownload) || (AppState.pendingPictureDownload == 1) && !AppState.pictureDownload;
			  
			  goBack();
		  }
	  }
	  else if (state == SOUND)
	  {
		  // Sound has no pending value, so the choice goes straight to AppState on both paths.
		  if (id == YES)
		  {
			  AppState.soundOn = true;
		  }
		  else
		  {
			  AppState.soundOn = false;
		  }
		
		  // Outside registration the choice is persisted at once, and a failed save is ignored.
		  // During registration sound is the last wizard page, so activate() starts the
		  // registration request.
		  if (!AppState.registering)
		  {
			  try
			  {
				  saveSettings();
			  }
			  catch (Throwable error) {}
			  
			  goBack();
		  }
		  else
		  {
			  midlet.screenStack.push(launchArgs);

			  activate();
		  }
	  }
	  else if (state == BANDWIDTH)
	  {
		  // Bandwidth is also written straight to AppState and is not saved here; an id outside
		  // the three leaves it unchanged.
		  if (id == BW_GPRS)
		  {
			  AppState.bandwidth = 0;
		  }
		  
		  if (id == BW_UMTS)
		  {
			  AppState.bandwidth = 1;
		  }
		  
		  if (id == BW_HSDPA)
		  {
			  AppState.bandwidth = 2;
		  }
  	  
		  goBack();
	  }
	  else if (state == DISCLAIMER)
	  {
		  // Only the two link items react, and screen 84 gets 0 for item 500 and 1 for item 600.
		  // Accepting the terms goes through keyPressed instead.
		  if (item.getId() == 500)
		  {
			  midlet.openScreen(84, new Object[] {new Integer(0)});
			  return;
		  }
		  else if (item.getId() == 600)
		  {
			  midlet.openScreen(84, new Object[] {new Integer(1)});
			  return;
		  }
	  }
	  else
	  {
		  // The remaining states, PIN_REQ, LOGIN and RESET, save the settings and go back, and a
		  // save error is only printed.
		  try
		  {  	  
			  saveSettings();
		  }
		  catch (Throwable error)
		  {
			  error.printStackTrace();
		  }
  	  
		  goBack();
	  }  	
	}
	
	/**
	 * Merges pending values into AppState, where -1 or null means no pick. A pending language also
	 * reloads the messages, the locale name always follows languageIndex, and
	 * pendingPictureDownload 1 or 0 becomes true or false.
	 */
	private void applyChoices()
	{
		if (cancelled) return;
		
		if (AppState.pendingLanguage == -1)
		{
			AppState.languageIndex = AppState.languageIndex;
		}
		else
		{
			AppState.languageIndex = AppState.pendingLanguage;
			Messages.loadLocale(Locales.localeNames[AppState.languageIndex]);
		}
		
		AppState.locale            = Locales.localeNames[AppState.languageIndex];
		AppState.localeCode        = (AppState.pendingSite       == -1 ? AppState.localeCode       : AppState.pendingSite);
		AppState.pin               = (AppState.pendingPin        == null ? AppState.pin              : AppState.pendingPin);
		AppState.pictureDownload   = (AppState.pendingPictureDownload == -1 ? AppState.pictureDownload : (AppState.pendingPictureDownload == 1));
	}
	
	/**
	 * Errors while creating, opening or resetting the store are swallowed, and close is called
	 * either way.
	 */
	public void initSession()
	{
		try
		{
			store = new ServerSession();
			store.open(true); // a reset deletes the stored settings, PIN and items, as its prompt says
			store.reset();
		}
		catch (Throwable error) {}
		store.close();
	}

	/**************************************************************************
	* Submits a http request.
	**************************************************************************/
	private void submitRequest() throws Throwable
	{
		try
		{
			// A cancel before or after the request is built aborts with a plain exception, which
			// loadContent passes to showError.
			if (cancelled) throw new Exception();
			
			// The request type follows a fixed priority: registration first, then PIN
			// registration, then reset, and otherwise a settings change. This is why the reset
			// confirmation clears registering and registeringPin before it sets resetMode.
			if (AppState.registering)
			{
				showLoading(Messages.getText("LOADING_REGISTRATION_TITLE"),
							 Messages.getText("LOADING_REGISTRATION_SUBTITLE"),
						     Messages.getText("LOADING_REGISTRATION_MESSAGE"),
					         Messages.getText("LOADING_REGISTRATION_INFO"),
				             5, true);
		
				// startup.do sends the site id as platform, the language code for languageIndex as
				// language, and the picture choice as bandwidth 1 or 0; for example, the DE site
				// with pictures on gives platform=-23015 and bandwidth=1.
				startRequest(AppState.serverBaseUrl + "startup.do?partnerid=" + AppState.partnerId + 
					                             "&platform=" + AppState.localeCode + 
					                             "&distributionid=" + AppState.distributionChannel +
					                             "&language=" + Locales.languageCodes[AppState.languageIndex] +
                                                 "&bandwidth=" + (AppState.pictureDownload ? "1" : "0"));
			}
			else if (AppState.registeringPin)
			{
				showLoading(Messages.getText("LOADING_PIN_CREATE_TITLE"),
							 Messages.getText("LOADING_PIN_CREATE_SUBTITLE"),
						     Messages.getText("LOADING_PIN_CREATE_MESSAGE"),
					         Messages.getText("LOADING_PIN_CREATE_INFO"),
				             5, false);
		
				// Values the user typed are URL encoded, and appid is the session id received at
				// registration.
				startRequest(AppState.serverBaseUrl + "register.do?pin=" + StringUtils.urlEncode(AppState.pendingPin) + 
											 "&appid=" + AppState.sessionId + 
											 "&username=" + StringUtils.urlEncode(AppState.userName) +
											 "&password=" + StringUtils.urlEncode(AppState.password));
			}			
			else if (resetMode)
			{
				showLoading(Messages.getText("LOADING_UPD_RESET_TITLE"),
							 Messages.getText("LOADING_UPD_RESET_SUBTITLE"),
						     Messages.getText("LOADING_UPD_RESET_MESSAGE"),
					         Messages.getText("LOADING_REGISTRATION_INFO"),
				             5, true);
				
				startRequest(AppState.serverBaseUrl + "reset.do?appid=" + AppState.sessionId);
			}
			else
			{
				showLoading(Messages.getText("LOADING_SAVE_SETT_TITLE"),
							 Messages.getText("LOADING_SAVE_SETT_SUBTITLE"),
						     Messages.getText("LOADING_SAVE_SETT_MESSAGE"),
					         Messages.getText("LOADING_REGISTRATION_INFO"),
				             5, false);
				
				// Both PIN values are fixed at 0 here. Each setting sends its pending value when
				// one exists and the current one otherwise, so with pendingPictureDownload -1 and
				// pictures on, bandwidth=1 is sent; the bandwidth parameter carries the picture
				// choice, not AppState.bandwidth.
				startRequest(AppState.serverBaseUrl + "changesettings.do?" + "currentpin=0" + "&newpin=0" +
																	  "&appid=" + AppState.sessionId +
																	  "&platform=" + (AppState.pendingSite     == -1 ? AppState.localeCode        : AppState.pendingSite) +			  								  
																	  "&language=" + (AppState.pendingLanguage == -1 ? Locales.languageCodes[AppState.languageIndex] : Locales.languageCodes[AppState.pendingLanguage]) +
																	  "&bandwidth=" + (AppState.pendingPictureDownload == -1 ? (AppState.pictureDownload ? "1" : "0") : String.valueOf(AppState.pendingPictureDownload)));
			}
			
			if (cancelled) throw new Exception();
			
			// execute returns the reply lines, the error code is read separately, and any non-zero
			// code becomes a ServerException.
			String[] message     = requestTask.execute();
			
			resultCode = requestTask.getErrorCode();
			
			if (resultCode != 0) throw new ServerException(requestTask.getErrorCode());
			
			// A registration reply must carry the session id in element 0 and the poll interval in
			// seconds in element 1; a non-numeric interval throws NumberFormatException.
			if (AppState.registering)
			{
				AppState.sessionId = message[0];
				AppState.pollSeconds = Integer.parseInt(message[1]);
			}
				
			// A PIN registration marks the PIN as set and stores the new PIN only after the server
			// returned code 0.
			if (AppState.registeringPin) AppState.pinSet = true;
			if (AppState.registeringPin) AppState.pin = AppState.pendingPin;
		}
		catch (Throwable error)
		{
			// Errors pass through unchanged to loadContent, and the finally block stops the
			// request on both paths.
			throw error;
		}
		finally
		{
			stopRequest();
		}
	}
	
	public void handleResult(int type)
	{
		// Type 4000 is a cancel: the flow is marked cancelled so loadContent stops at its next
		// check. The superclass handles it for a reset or the overview, and other pages go back
		// one step.
		if (type == 4000)
		{
			cancelled = true;
			
			midlet.cancelLoad();
			
			stopRequest();
			
			if (resetMode || screenState == IDLE)
			{
				super.handleResult(type);
			}
			else
			{
				goBack();
			}
			
			return;
		}
		
		// resultCode starts at -1 for each new screen, so a run that never got a reply takes the
		// failure branch.
		if (resultCode == 0)
		{
			if (AppState.registering)
			{
				// After registration, screen 0 is opened and registration mode ends.
				midlet.openScreen(0, null);
				AppState.registering = false;
			}
			else if (AppState.registeringPin)
			{
				AppState.registeringPin = false;
				goBack();
			}
			// Leave reset mode and show initial options
			else if (resetMode)
			{
				// After a reset the wizard restarts from the language page, with registering set
				// before the new screen is built.
				resetMode = false;
				AppState.registering = true;
				midlet.openScreen(10, new Object[] {new Integer(10), new Short(LANGUAGES)});
			}
			else
			{
				// A successful save clears the pending values and flags, then reopens this page
				// with its launch arguments, which rebuilds the overview without the save option.
				resetSettings();
				midlet.openScreen(10, launchArgs);
			}
		}
		else
		{
			if (AppState.registering)
			{
				AppState.registering = true;
				goBack();
			}
			else if (AppState.registeringPin)
			{
				// A failed PIN registration returns to the login form, and pendingPin is kept.
				midlet.openScreen(10, new Object[] {new Integer(savedId), new Short(LOGIN)});
			}
			else if (resetMode)
			{
				midlet.openScreen(10, launchArgs);
			}
			else
			{
				super.handleResult(type);
			}			
		}
	}
		 
	/**************************************************************************
	* Callback for GUI.
	**************************************************************************/ 
	public void keyPressed(int keyCode)
	{
		// getGameAction throws for key codes it does not know; action then stays 0, and FIRE is
		// not matched.
		int action = 0;
		
		try
		{
			action = this.getGameAction(keyCode);
		}
		catch (Throwable e) {}
		
		// Special case for EULA
		if (screenState == DISCLAIMER)
		{
			// While the exit dialog is open, the superclass handles keys. Otherwise the right soft
			// key with inputAction 3 accepts the terms and continues the wizard with picture
			// download, and the left soft key asks whether to leave the app.
			if (exitConfirmMode)
			{
				super.keyPressed(keyCode);
				return;
			}
			else if (keyCode == AppState.rightSoftKey && inputAction == 3)
			{
				midlet.screenStack.push(launchArgs);
				midlet.openScreen(10, new Object[] {new Integer(10), new Short(PIC_DOWNLOAD)});
				return;
			}
			else if (keyCode == AppState.leftSoftKey)
			{
  			    inputAction = 3;
		  	    showConfirmDialog(Messages.getText("TEXT_EXIT_CLIENT"));
		  	    return;
			}
		}
		
		// Special case for PIN screen
		else if (screenState == PIN_REQ)
		{
			if (keyCode == AppState.leftSoftKey || action == Canvas.FIRE)
			{
				// The PIN needs input and at least 4 characters; a shorter one, such as 123, only
				// shows a hint.
				if (!hasInputValue)
					return;
				
				String pin = pinField.getText();
				if (pin.length() < 4)
				{
					pinLabel.setText(Messages.getText("TEXT_PIN_TO_SHORT"));
					return;
				}
				
				AppState.registeringPin = true;
				AppState.pendingPin = pin;
				
				// A first PIN with stored credentials is sent right away through endInput.
				// Otherwise the login form opens to collect credentials, and the PIN waits in
				// pendingPin.
				if (!AppState.pinSet && AppState.credentialsEntered)
				{
					endInput();
				}
				else
				{
					midlet.openScreen(10, new Object[] {new Integer(savedId), new Short(LOGIN)});
				}
				
				return;
			}
			
			else if (keyCode == AppState.rightSoftKey)
			{
				// With inputAction 0 the right key cancels the PIN flow; in any other input mode
				// it deletes a character in the field.
				if (inputAction == 0)
				{
					AppState.registeringPin = false;					
					AppState.pendingPin = null;
					goBack();
				}					
				else
				{
					pinField.handleKey(AppState.deleteKey , 0);
				}					
				return;
			}
		}
		
		// Special case for LOGIN screen
		else if (screenState == LOGIN)
		{				
			// On the login form only the right key in mode 0 is handled here, where it cancels the
			// PIN flow; every other key goes to the superclass.
			if (keyCode == AppState.rightSoftKey)
			{
				if (inputAction == 0)
				{
					AppState.registeringPin = false;					
					goBack();
				}					
				else
				{
					super.keyPressed(keyCode);
				}					
				return;
			}
			else
			{
			  super.keyPressed(keyCode);
			  return;
			}
		}
		
		else if (screenState == RESET)
		{
			// The right key declines the reset and restores the overview soft keys, using the same
			// pending-change check as the constructor.
			if (keyCode == AppState.rightSoftKey)
			{
				screenState = IDLE;
				
				if (AppState.pictureDownloadChanged || AppState.languageChanged || AppState.siteChanged)
				{
					setTitleAndIndex(cmdCancel, -3);
					leftSoftKey.setText(cmdSave);
					inputAction = 4;
				}
				else
				{
					setTitleAndIndex(backText, -3);
					leftSoftKey.setText("");
					inputAction = 0;
				}

				midlet.showScreen(this);
				
				selectedIndex3 = 0;
				
				return;
			}
			else if (keyCode == AppState.leftSoftKey)
			{
				// The left key confirms: resetMode routes submitRequest to reset.do, and both
				// registration flags are cleared first because they take priority there.
				try
				{
					resetMode = true;
					AppState.registeringPin = false;
					AppState.registering = false;
					midlet.showScreen(this);
					activate();
				}
				catch (Exception error) {}
				return;
			}
		}
		else if (AppState.registering && screenState == LANGUAGES)
		{
			// On the first wizard page the right key asks whether to exit instead of going back.
			if (exitConfirmMode)
			{
				super.keyPressed(keyCode);
				return;
			}
			else if (keyCode == AppState.rightSoftKey)
			{
	  		    inputAction = 3;
  		  	    showConfirmDialog(Messages.getText("TEXT_EXIT_CLIENT"));
  		  	    return;
			}
		}
		
		// General handling: with inputAction 0 the right key goes back. With inputAction 4 the
		// right key discards pending changes and goes back, and the left key saves them through
		// loadContent.
		if (keyCode == AppState.rightSoftKey && inputAction == 0)
		{
			goBack();
			return;
		}
		else if (inputAction == 4)
		{
			if (keyCode == AppState.rightSoftKey)
			{
				resetSettings();
				goBack();
				return;
			}						
			else if (keyCode == AppState.leftSoftKey)
			{
				AppState.registeringPin = false;
				resetMode = false;
				activate();
				return;
			}
		}
		
		super.keyPressed(keyCode);
		return;
	}
	
	/**
	 * Returns every pending value to its no-pick marker, -1 or null, and clears the changed flags
	 * that turn on the save option; it also clears AppState.fetching and inputAction.
	 */
	public void resetSettings()
	{
		AppState.pendingPin = null;
		AppState.pendingSite   = -1;
		AppState.pendingLanguage = -1;
		AppState.fetching      = false;
		AppState.pendingPictureDownload = -1;
		AppState.pictureDownloadChanged = false;
		AppState.siteChanged   = false;
		AppState.languageChanged = false;
		
		inputAction = 0;
	}
	
	/**
	 * keyPressed calls this to send a new PIN, and activate() starts that request once the input
	 * ends.
	 */
	public void endInput()
	{
		super.endInput();
		activate();
	}
	
	/**
	 * Lets the delayed thread in the constructor read the state as it is when the thread runs.
	 */
	static short getScreenState(SettingsScreen screen)
	{
		return screen.screenState;
	}	
}
