package de.ixmevo;

public class HelpScreen extends EbayScreen
{
  /**
   * One-element rows indexed by topic 0 to 6; the constructor takes the header from [topic][0].
   */
  String[][] topicTitles = 
  { 
    { 
      Messages.get("TITLE_HELP_HOT_ITEM") 
    },
    { 
      Messages.get("TITLE_HELP_HOT_LIST") 
    },
    { 
      Messages.get("TITLE_HELP_FIND_IT") 
    },
    {
      Messages.get("TITLE_HELP_SR")
    },
    {
      Messages.get("TITLE_HELP_ITEM_DETAIL")
    }, 
    {
      Messages.get("TITLE_HELP_MY_EBAY")
    }, 
    {
      Messages.get("TITLE_HELP_ALERTS")
    },
  };
  private short topic;

  public HelpScreen(Object[] context)
  {
    super(Messages.get("TITLE_HELP"), -1, false);

    // Any failure, from a null or short context to a wrong type, resets both fields, so the first
    // topic is shown.
    try
    {
      savedId = ((Integer)context[0]).intValue();
      topic = ((Short)context[1]).shortValue();
    }
    catch (Throwable t)
    {
      savedId    = 0;
      topic = 0;
    }
        
    setTitleAndIndex(Messages.get("CMD_BACK"), -3);

    // topics 0-6 are loaded from the server, topic 7 is the about page
    if ((topic == 0) || (topic == 1) || (topic == 2) || (topic == 3) || (topic == 5) || (topic == 6) || (topic == 4))
    {
      // Topics 0-6 index topicTitles; any value other than 0 to 7 sets no header and skips
      // showScreen.
      setHeaderText(topicTitles[topic][0]);
      midlet.showScreen(this);
    } // if
    else if (topic == 7)
    {
      setHeaderText(Messages.get("TITLE_ABOUT"));
      showAbout(); 
      loaded = true; // the about page has no server text
    } // else if
  } // constructor

  public void loadContent()
  {
    if (loaded) return;
    
    cancelled = false;

    String[] texts;

    try
    {
      showLoading(Messages.get("LOADING_HELP_TITLE"), Messages.get("LOADING_HELP_SUBTITLE"), Messages.get("LOADING_HELP_MESSAGE"), Messages.get("LOADING_HELP_INFO"), 5, true);
      // The topic number is sent as the text id, so topic 3 requests text=3.
      startRequest(de.ixmevo.misc.AppState.serverBaseUrl + "gettext.do?language=" + de.ixmevo.misc.Locales.languageCodes[de.ixmevo.misc.AppState.languageIndex] + "&text=" + topic + "&helptype=" + de.ixmevo.misc.AppState.helpType);

      if (cancelled)
        throw new Exception();

      String[] lines = requestTask.execute();
      if ((lines != null) && (lines.length > 0))
      {
        texts = new String[lines.length];
        for (int i = 0; i < lines.length; i++)
        {
          // A cancel mid-loop returns before appendLines; finally still stops the request and sets
          // loaded.
          if (cancelled) return;

          // Only the second '|'-separated field is kept; a line with fewer fields makes the index
          // throw, and the load ends in showError.
          texts[i] = de.ixmevo.misc.StringUtils.split(lines[i], '|')[1];
        } // for

        appendLines(texts);
      } // if

      if (cancelled) return;

      
      midlet.showScreen(this);      

      requestRepaint();
    }
    catch (Throwable t) 
    { 
      showError(t);
    }
    finally { stopRequest(); loaded = true; }

  } // loadContent

  public void handleResult(int code) 
  {
    if (code == 4000)
    {
      cancelled = true;
      midlet.cancelLoad();
    } // if
    goBack();
  } // handleResult

  public void showAbout()
  {
    // The logo image is shared through the midlet, so resizing it here changes it wherever else it
    // is shown.
    midlet.splashLogoImage.setWidth(rowWidth);
    midlet.splashLogoImage.setHeight(2);
    addItemAt(midlet.splashLogoImage, margin, 5);

    de.dranorex.gui.TextItem appName = new de.dranorex.gui.TextItem(Messages.get("APP_NAME"), 0x000000, 0xFFFFFF, boldFont, rowWidth);
    appName.setAlignment(2);
    addItemAt(appName, margin, 5);

    de.dranorex.gui.TextItem version = new de.dranorex.gui.TextItem(Messages.get("TEXT_VERSION") + de.ixmevo.misc.AppState.buildVersion, 0x000000, 0xFFFFFF, plainFont, rowWidth);
    version.setAlignment(2);
    addItemAt(version,  margin, 5);

    de.dranorex.gui.TextItem copy = new de.dranorex.gui.TextItem(Messages.get("COPYRIGHT"), 0x000000, 0xFFFFFF, plainFont, rowWidth);
    copy.setAlignment(2);
    addItemAt(copy,  margin, 5);

    if (de.ixmevo.misc.AppState.country.equals("us"))
    {
    	de.dranorex.gui.TextItem banner = new de.dranorex.gui.TextItem(Messages.get("TEXT_BRANDING_EMAIL"), 0x000000, 0xFFFFFF, plainFont, rowWidth);
    	banner.setAlignment(2);
      addItemAt(banner,  margin, 5);
    } // if

    de.dranorex.gui.TextItem aboutNotice = new de.dranorex.gui.TextItem(Messages.get("ABOUT_TEXT"),  0xA9A9A9, 0xFFFFFF, plainFont, rowWidth);
    aboutNotice.setAlignment(2);
    addItemAt(aboutNotice, margin, 5);

    de.dranorex.gui.TextItem sysInfoItem = new de.dranorex.gui.TextItem(Messages.get("SYS_INFO"),  0xFFFFFF, 0x808080, plainFont, rowWidth);
    sysInfoItem.setAlignment(2);
    addItemAt(sysInfoItem, margin, 5);

    de.dranorex.gui.TextItem heapSizeItem = new de.dranorex.gui.TextItem(Messages.get("HEAP_SIZE"),  0x000000, 0xFFFFFF, boldFont, rowWidth);
    heapSizeItem.setAlignment(2);
    addItemAt(heapSizeItem, margin, 5);

    // replaceString puts the number in place of the <bytes> placeholder, for example 2097152 for a
    // 2 MB total heap.
    de.dranorex.gui.TextItem heapTotalItem = new de.dranorex.gui.TextItem(de.ixmevo.misc.AppState.replaceString(Messages.get("HEAP_TOTAL"),  "<bytes>", "" + Runtime.getRuntime().totalMemory()), 0x000000, 0xFFFFFF, plainFont, rowWidth);
    heapTotalItem.setAlignment(2);
    addItemAt(heapTotalItem, margin, 5);

    de.dranorex.gui.TextItem heapUsedItem = new de.dranorex.gui.TextItem(de.ixmevo.misc.AppState.replaceString(Messages.get("HEAP_USED"), "<bytes>", "" + Runtime.getRuntime().freeMemory()), 0x000000, 0xFFFFFF, plainFont, rowWidth);
    heapUsedItem.setAlignment(2);
    addItemAt(heapUsedItem, margin, 5);

    long used      = 0;
    long available = 0;
    // If opening or reading the store throws, the remaining record store rows are silently
    // skipped, and finally still closes the store.
    try
    {
      openStore();

      de.dranorex.gui.TextItem rmsSizeItem = new de.dranorex.gui.TextItem(Messages.get("RMS_SIZE"),  0x000000, 0xFFFFFF, boldFont, rowWidth);
      rmsSizeItem.setAlignment(2);
      addItemAt(rmsSizeItem, margin, 5);

      used = store.getUsedSize();
      de.dranorex.gui.TextItem rmsUsedItem = new de.dranorex.gui.TextItem(de.ixmevo.misc.AppState.replaceString(Messages.get("RMS_USED"), "<bytes>", "" + used), 0x000000, 0xFFFFFF, plainFont, rowWidth);
      rmsUsedItem.setAlignment(2);
      addItemAt(rmsUsedItem, margin, 5);

      available = store.getAvailableSize();
      de.dranorex.gui.TextItem rmsAvailableItem = new de.dranorex.gui.TextItem(de.ixmevo.misc.AppState.replaceString(Messages.get("RMS_AVAILABLE"), "<bytes>", "" + available), 0x000000, 0xFFFFFF, plainFont, rowWidth);
      rmsAvailableItem.setAlignment(2);
      addItemAt(rmsAvailableItem, margin, 5);
    }
    catch (Throwable t) {} 
    finally { closeStore(); }
  } // showAbout

  /**
   * Null input adds nothing. Each line becomes a row with alignment 1 unless its text is empty,
   * which keeps blank server lines out of the layout.
   */
  public void appendLines(String[] lines)
  {
    if (lines == null) return;
    
    for (int i = 0; i < lines.length; i++)
    {
      de.dranorex.gui.TextItem textItem = new de.dranorex.gui.TextItem(lines[i], 0, 0xFFFFFF, plainFont, rowWidth);
      textItem.setAlignment(1);
      if (textItem.getText().length() > 0) addItemAt(textItem, margin, 5);
    } // for
  } // appendLines

  /**
   * Only the back command (-3) set in the constructor is handled.
   */
  public void onCommand(de.dranorex.gui.Component c)
  {
    if (c.getId() == -3) goBack();
  } // onCommand

  public void keyPressed(int key)
  {
    super.keyPressed(key);
  } // keyPressed

} // HelpScreen
