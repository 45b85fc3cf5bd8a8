/*
 * Shows a list of hot items as rows, each with an image and a title, framed by the localized
 * entries for the current language. The constructor clears the shared screen stack, sets up the
 * title and menu and shows the screen. loadContent then fills hotItems from stored record 3, or,
 * when refreshRequested is set, from the server, saving the result to record 3; otherwise it uses
 * only the localized entries. showItems gives each row the id 2000 plus its array index, and
 * onCommand uses that id to find the item again before it opens the next screen. The loaded flag
 * gates both loadContent and keyPressed.
 */
package de.ixmevo;

import java.io.ByteArrayOutputStream;
import de.dranorex.event.EventListener;
import de.dranorex.gui.Separator;
import de.dranorex.gui.Component;
import de.dranorex.gui.ImageItem;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextItem;
import de.dranorex.misc.GraphicsUtil;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.GuiContainer;
import de.ixmevo.misc.Locales;
import de.ixmevo.misc.ServerException;
import de.ixmevo.objects.HotItem;

/**
 * Displays a list of currently hot items
 */
public class HotItemsScreen extends EbayScreen implements EventListener {
  /**
   * The label order matches the ids 0 to 5 that onMenuAction switches on: open, reload, settings,
   * help, about and exit.
   */
  private String[] menuItems = {
    /*00*/ Messages.get("MENU_OPEN"),
    /*01*/ Messages.get("MENU_NEW_HOTITEMS"),
    /*02*/ Messages.get("MENU_SETTINGS"),
    /*03*/ Messages.get("MENU_HELP"),
    /*04*/ Messages.get("MENU_ABOUT"),
    /*05*/ Messages.get("MENU_EXIT")
  };

  /**
   * Index i belongs to the row with id 2000 + i. Localized entry 0 comes first, then the loaded
   * items, then the remaining localized entries.
   */
  private HotItem[] hotItems = null;
  /**
   * Created on the first load only, so later loads do not add a second spacer.
   */
  private Separator topSpacer = null;

  public HotItemsScreen() {
    super(Messages.get("TITLE_HOT_ITMES"), 0, true);
    
    setBackgroundColor(0xFFFFFF);
    
    try {
      // Starts a fresh navigation history; the handlers below push a frame onto this stack before
      // they open another screen.
      EbayMain.screenStack.removeAllElements();
      
      setTitleAndOptions(cmdOptions, menuItems);

      setTitleAndIndex("", -2);
    } catch (Throwable t) {}
    
    midlet.showScreen(this);
  }

  /**
   * Loads the hot items, from the stored data or from the server,
   * and shows them.
   */
  public void loadContent() {
    // finally sets loaded even after an error, so once a load has run, later calls return here at
    // once.
    if(loaded)
      return;

    try {
      if(topSpacer == null) {
        topSpacer = new Separator(0, screenWidth, 5, 0, -1, -1);
        addItem(topSpacer);
      }
      
      removeItemsOfClass(new GuiContainer(0, 0, 0));
      
      // remove previously loaded items
      hotItems = null;
      // Drops the old item and image references before collecting garbage, so the previous load's
      // data can be freed before new data is read.
      responseBytes = null;
      midlet.collectGarbage();
      
      openStore();
      // Record 3 is the cache that the refresh branch writes below.
      responseStream = store.readStream((byte) 3);

      // The cache is used only when it exists and no refresh was asked for.
      if(responseStream != null && !refreshRequested) {
        int len = (int)responseStream.readByte();
        
        int offset = 0;
        int menuCount = Locales.hotItemEntries[AppState.languageIndex].length;
        // The slots are entry 0, then len items, then entries 1 to menuCount-1. For example, len 3
        // and menuCount 4 give 7 slots: entry 0, three items, then entries 1 to 3.
        hotItems = new HotItem[len + menuCount];
        HotItem zero = new HotItem(Locales.hotItemEntries[AppState.languageIndex][0]);
        zero.setImage(EbayMain.hotItemImages[0]);
        hotItems[offset++] = zero;

        for(int i = 0; i < len; i ++) {
          // create and fill a new object
          // add it to the internal collection
          HotItem hi = new HotItem();
          hi.readFrom(responseStream);
          hotItems[offset++] = hi;
        }
        
        for(int i = 1; i < menuCount; i ++) {
          HotItem h = new HotItem(Locales.hotItemEntries[AppState.languageIndex][i]);
          h.setImage(EbayMain.hotItemImages[i]);
          hotItems[offset++] = h;
        }
      } else if (refreshRequested) {
        showLoading(
            Messages.get("LOADING_HOTITEMS_TITLE"),
            Messages.get("LOADING_HOTITEMS_SUBTITLE"),
            Messages.get("LOADING_HOTITEMS_MESSAGE"),
            Messages.get("LOADING_HOTITEMS_INFO"),
            5,
            true);
        
        startRequest(AppState.serverBaseUrl + "gethotitems.do?" +
            "limit=" + AppState.hotItemsLimit + "&width=" + AppState.imageWidth + "&appID=" + AppState.sessionId);
        
        // A status of 0 means success. Any other value throws ServerException, which showError
        // reports in the catch block.
        int status = requestTask.getStream().readInt();
        if(status != 0)
          throw new ServerException(status);
        
        // Holds one image byte array per item, and its length sets the item count.
        responseBytes = readByteArrays(requestTask.getStream());
        int len = responseBytes.length;
        
        // The first len titles name the items, and the last element is parsed as a short for
        // setLatestId. This means titles needs at least len + 1 elements.
        String[] titles = requestTask.execute();
        setLatestId(Short.parseShort(titles[titles.length-1]));
        
        int offset = 0;
        int menuCount = Locales.hotItemEntries[AppState.languageIndex].length;
        hotItems = new HotItem[len + menuCount];
        HotItem zero = new HotItem(Locales.hotItemEntries[AppState.languageIndex][0]);
        zero.setImage(EbayMain.hotItemImages[0]);
        hotItems[offset++] = zero;
        
        ByteArrayOutputStream bos = store.openCountedOutput(len, (byte) 3);

        for(int i = 0; i < len; i ++) {
          // create and fill a new object
          // add it to the internal collection
          HotItem hi = new HotItem(titles[i]);
          if(responseBytes != null) {
            hi.setImage(responseBytes[i]);
            // An item is written to the cache only when images are present. These bytes are what
            // readFrom reads back in the cache branch.
            bos.write(hi.toBytes());
          }
          hotItems[offset++] = hi;
        }

        bos.flush();
        // Replaces the stored record 3 with the freshly fetched items.
        store.write(bos.toByteArray(), (byte) 3);
        bos.reset();
        
        for(int i = 1; i < menuCount; i ++) {
          HotItem h = new HotItem(Locales.hotItemEntries[AppState.languageIndex][i]);
          h.setImage(EbayMain.hotItemImages[i]);
          hotItems[offset++] = h;
        }
      } else {
        // With no cache and no refresh, only the localized entries are listed.
        int menuCount = Locales.hotItemEntries[AppState.languageIndex].length;
        hotItems = new HotItem[menuCount];
        for(int i = 0; i < menuCount; i ++) {
          HotItem h = new HotItem(Locales.hotItemEntries[AppState.languageIndex][i]);
          h.setImage(EbayMain.hotItemImages[i]);
          hotItems[i] = h;
        }
      }
      
      // we've filled the GUI-Objects with data...
      // now we have to show the data
      showItems(hotItems);
    
      midlet.showScreen(this);
      
      EbayMain.currentScreen = this;
      refresh();
    } catch (Throwable t) {
      showError(t);
    } finally {
      AppState.busy = false;
      loaded = true;
      stopRequest();
      responseBytes = null;
    }
  }

  /**
   * Display the specified list of items in the GUI.
   *
   * @param items the items to display
   */
  private void showItems(HotItem[] items) {
    if(items == null) {
      addItem(new TextItem(Messages.get("TEXT_HOT_NOITEMS")));
      return;
    }
    
    // Removes the rows from an earlier load, starting at id 2000, before new ones are added.
    removeItemsFrom(2000);

    for(int i = 0; i < items.length; i ++) {
      addItemRow(items[i], i);
    }

    resetSelection();
  }

  /**
   * Adds a new row to the list
   *
   * @param item the hot item to show
   * @param index the index of the row, used for its id
   */
  private void addItemRow(HotItem item, int index) {
    // Items without an image fall back to the shared no-picture image.
    ImageItem icon = new ImageItem(item.getImage() != null ? item.getImage() : midlet.noPictureImage.getImage());
    // Adds 10 pixels of room around the icon in each direction.
    icon.setWidth(icon.getWidth() + 10);
    icon.setHeight(icon.getImage().getHeight() + 10);
    

    int fullWidth = rowWidth;
    
    TextItem textItem = null;
    if(item.isHighlighted()) {
      // The text takes the row width left over beside the icon. Highlighted items get white text
      // because their row is painted with focusColor below.
      textItem = new TextItem(item.getTitle(), 0xFFFFFF, -1, boldFont, fullWidth-icon.getWidth());
    } else {
      textItem = new TextItem(item.getTitle(), 0x000000, -1, boldFont, fullWidth-icon.getWidth());
    }
    textItem.setNavigable(true);
    textItem.setHighlightColor(0x000000);
    
    LayoutContainer row = new LayoutContainer(fullWidth, -1, -1, 2);
    row.setFont(fontSmall);
    row.setColors(colorButton, 0xFFFFFF, 200);
    // onCommand compares this name with localized entry 0 to pick out the special first row.
    row.setName(item.getListId());
    if(item.isHighlighted()) row.setBackgroundColor(focusColor);
    row.setListener(this);
    row.setCyclic(true);
    // The id links the row back to hotItems[index]; onCommand subtracts 2000.
    row.setId(2000 + index);
    row.getChild(item.getStyle());
    row.setPadding(20);
    row.setSpacing(0);
    row.addChild(icon, 1);
    row.addChild(textItem, 1);

    addItemAt(row, margin, 5);
  }

  public void handleResult(int id) {
    // Id 4000 also cancels the load and stops the request. Every id ends by opening screen 0.
    if(id == 4000) {
      cancelled = true;
      midlet.cancelLoad();
      stopRequest();
    }
    
    midlet.openScreen(0, null);
  }

  public void onCommand(Component comp) {
    if(comp == null)
      return;

    // The first localized entry opens screen 85 instead of the item screen.
    if(comp.getName().equals(Locales.hotItemEntries[AppState.languageIndex][0][0])) {
      EbayMain.screenStack.push(new Object[] { null, null, null });
      midlet.openScreen(85, new Object[] { new Integer(0) });

      return;
    }

    if(comp instanceof LayoutContainer) {
      HotItem hi = null;
      try {
        // For example, row id 2003 selects hotItems[3]. An out-of-range id falls back to
        // hotItems[0].
        hi = hotItems[comp.getId()-2000];
      } catch (Throwable t) {
        hi = hotItems[0];
      }
      
      if(hi != null) {
        EbayMain.screenStack.push(new Object[] { null, null, null });
        midlet.openScreen(
            15,
            new Object[] {
              hi.getTitle(),
              comp.getName(),
              new Integer(0),
              null, // the merchants, which MerchantList fetches and keeps here
              null
            });
      }
    }
    
    // Runs even after an item screen was opened above.
    super.onCommand(comp);
  }
  
  public void onMenuAction(Component c) {
    switch (c.getId()) {
      case 0:
        // "Open" acts the same as selecting the current row.
        onCommand(getSelectedItem());
        break;
      case 1:
        activate();
        break;
      case 2:
        midlet.openScreen(10, new Object[] { new Integer(0), new Short((short)0) });
        // Settings records 0 as the screen to return to after it is opened.
        AppState.pinReturnScreen = 0;
        break;
      case 3:
        EbayMain.screenStack.push(new Object[] { null, null });
        // Help and about both open screen 99. Only the short argument differs: 0 for help, 7 for
        // about.
        midlet.openScreen(99, new Object[] { new Integer(0), new Short((short)0) });
        break;
      case 4:
        EbayMain.screenStack.push(new Object[] { null, null });
        midlet.openScreen(99, new Object[] { new Integer(0), new Short((short)7) });
        break;
      case 5:
        showConfirmDialog(Messages.get("TEXT_EXIT_CLIENT"));
        break;
    }
  }
  
  public void keyPressed(int key) {
    // Keys are ignored until the first load has finished.
    if(!loaded)
      return;

    // While the popup menu is open, it gets every key.
    if(popupMenu.isActive()) {
      popupMenu.handleKey(key);
      return;
    }
    
    super.keyPressed(key);
  }

}
