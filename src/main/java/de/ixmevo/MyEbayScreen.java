package de.ixmevo;

import de.dranorex.event.EventListener;
import de.dranorex.gui.Component;
import de.dranorex.gui.ContentPanel;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.GuiContainer;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.StringUtils;
import de.ixmevo.objects.Bookmark;
import de.ixmevo.objects.DetailEntry;
import de.ixmevo.objects.Product;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Stack;

/**
 * Registered with setListener on the containers it builds, so that activating them comes back to
 * onCommand here.
 */
public class MyEbayScreen extends EbayScreen
implements EventListener
{
    /** Menu items for the My eBay list. */
    private String[] mainMenuItems =
    {
        Messages.get("MENU_UPDATE_MY"),
        Messages.get("MENU_PRODUCT_ACTIONS"),
        Messages.get("MENU_SHOW"),
        Messages.get("MENU_SETTINGS"),
        Messages.get("MENU_HELP"),
        Messages.get("MENU_ABOUT"),
        Messages.get("MENU_EXIT")
    };

    /** Items of the show menu. */
    private String[] listMenuItems =
    {
        Messages.get("MENU_ITEMS_BIDDING_ON"),
        Messages.get("MENU_ITEMS_WATCHING_ON"),
        Messages.get("MENU_ITEMS_WON"),
        Messages.get("MENU_ITEMS_DWIN")
    };

    /** Items of the product actions menu. */
    private String[] itemMenuItems =
    {
        Messages.get("MENU_GOTO_ITEM"),
        Messages.get("MENU_HIDE"),
        Messages.get("MENU_REMOVE_F_WATCHLIST")
    };
    
    private String pendingUrl = null;
    
    /** Current item counter */
    private short itemCounter = 0;
    
    /** Page number. */
    private short pageNumber = 1;
    
    /** Number of pages available. */
    private short pageCount = 0;

    /** Index delta to the first item. */
    private short pageOffset = 0;

    /** Offset of the first item before the last page change. */
    private short savedOffset = 0;
    
    /** Index offset to the last item. */
    private short pageEnd = (short) (AppState.myEbayPageSize - 1);

    /** Mode in which the whole status is reloaded from the server. */
    private final short modeReload = 0;
    
    /** Mode in which the items are fetched only for the current page. */
    private final short modePage = 1;
    
    /** Mode in which the selected item is removed from the watch list. */
    private final short modeRemove = 2;
    
    /** Load phase in which the lists come from storage. */
    private final short phaseStored = 0;
    
    /** Load phase in which the lists come from the server. */
    private final short phaseServer = 1;
    
    /** Load state of this screen. */
    private short loadState = modeReload;
    
    /** Whether the lists were loaded from storage (0) or the server (1). */
    private short loadPhase = 0;
    
    /** Item to remove from the watch list. */
    private Product itemToRemove = null;
    
    /** The index history. */
    private Stack indexHistory = null;
    
    /** The offset history. */
    private Stack offsetHistory = null;
    
    /** The category header items. */
    private Component biddingHeader = null;

    /** The category header items. */
    private Component watchingHeader = null;

    /** The category header items. */
    private Component wonHeader = null;

    /** The category header items. */
    private Component dwinHeader = null;

    /** Overall items. */
    private int totalItems = 0;

    /** Category entry flag. */
    private boolean biddingEmptyShown = false;
    
    /** Category entry flag. */
    private boolean watchingEmptyShown = false;
    
    /** Category entry flag. */
    private boolean wonEmptyShown = false;
    
    /** Category entry flag. */
    private boolean dwinEmptyShown = false;

    /** Bidding start offset. */
    private short biddingStart = 0;
    
    /** Watching start offset. */
    private short watchingStart = 0;
    
    /** Won start offset. */
    private short wonStart = 0;
    
    /** Dwin start offset. */
    private short dwinStart = 0;

    /** Page jump flag. */
    private boolean pageJump = false;
    
    /**
     * Empties the midlet's screen stack before showing this screen, so no earlier screen remains
     * on it.
     */
    public MyEbayScreen()
    {
        super(Messages.get("TITLE_MYEBAY"), 2, true);

        // White, matching the 0x00ffffff background of every container built here.
        setBackgroundColor(0x00ffffff);

        setTitleAndOptions(cmdOptions, mainMenuItems);
        setTitleAndIndex("", -2);

        midlet.screenStack.removeAllElements();
        midlet.showScreen(this);
    }
    
    /**
     * Runs once until something clears loaded: it returns at once when loaded is set, and its
     * finally block sets loaded even after an error or a cancel. Every failure in the three stages
     * (removal, stored load, server refresh) ends in the catch, which hands the Throwable to
     * showError.
     */
    public void loadContent()
    {
            
        if(loaded)
        {
            return;
        }
        
        cancelled = false;
        DataOutputStream out = null;
        ByteArrayOutputStream bout = null;

        try
        {
            // Removal comes before any reload; in modeRemove the server block below is skipped, so
            // the rows are rebuilt from the lists already in AppState.
            if(loadState == modeRemove)
            {
                removeFromWatchlist(itemToRemove.getItemId());
            }
                            
            // Only the first visit without a refresh reads storage; AppState.myEbayLoaded is set
            // below, so later visits keep the lists in memory.
            if(!refreshRequested && !AppState.myEbayLoaded)
            {
                loadPhase = phaseStored;
                
                openStore();
                
                Product p = null;
                byte numItems = 0;
                short numBookmarks = 0;
                Bookmark b = null;
                
                // Load the stored lists.
                if(AppState.biddingItems.isEmpty())
                {
                    AppState.biddingItems.removeAllElements();
                    // Record 5 holds the bidding list as one count byte followed by that many
                    // Product entries. A null stream means no record, and the list stays empty.
                    // Lists that already hold items in memory are not read again.
                    responseStream = store.read((byte) 5);
                    if(responseStream != null)
                    {
                        numItems = responseStream.readByte();
                        for(int i = 0; i < numItems; i++)
                        {
                            p = new Product();
                            p.readFrom(responseStream);
                            AppState.biddingItems.addElement(p);
                        } 
                    }
                }
                if(AppState.watchingItems.isEmpty())
                {
                    AppState.watchingItems.removeAllElements();
                    // Record 4 holds the watching list in the same count-then-products layout.
                    responseStream = store.read((byte) 4);

                    if(responseStream != null)
                    {
                        numItems = responseStream.readByte();
                        for(int i = 0; i < numItems; i++)
                        {
                            p = new Product();
                            p.readFrom(responseStream);
                            AppState.watchingItems.addElement(p);
                        } 
                    }
                }
                if(AppState.wonItems.isEmpty())
                {
                    AppState.wonItems.removeAllElements();
                    // Record 13 holds the won list in the same layout.
                    responseStream = store.read((byte) 13);

                    if(responseStream != null)
                    {
                        numItems = responseStream.readByte();
                        for(int i = 0; i < numItems; i++)
                        {
                            p = new Product();
                            p.readFrom(responseStream);
                            AppState.wonItems.addElement(p);
                        } 
                    }
                }
                if(AppState.dwinItems.isEmpty())
                {
                    AppState.dwinItems.removeAllElements();
                    // Record 14 holds the dwin list in the same layout.
                    responseStream = store.read((byte) 14);

                    if(responseStream != null)
                    {
                        numItems = responseStream.readByte();
                        for(int i = 0; i < numItems; i++)
                        {
                            p = new Product();
                            p.readFrom(responseStream);
                            AppState.dwinItems.addElement(p);
                        } 
                    }
                }

                // Record 16 holds the four list counts as shorts in list order, then a short
                // bookmark count and that many bookmarks. The counts are what the start offsets
                // and pageCount are computed from when there is no refresh.
                responseStream = store.read((byte) 16);

                if(responseStream != null)
                {
                    AppState.biddingCount = responseStream.readShort();
                    AppState.watchingCount = responseStream.readShort();
                    AppState.wonCount = responseStream.readShort();
                    AppState.dwinCount = responseStream.readShort();
                    
                    // Load the stored bookmarks.
                    numBookmarks = responseStream.readShort();
                    for(int i = 0; i < numBookmarks; i++)
                    {
                        b = new Bookmark();
                        b.readFrom(responseStream);
                        // Bookmark positions stand for combined item indices, which isPageComplete
                        // relies on when it checks a page.
                        AppState.bookmarks.addElement(b);
                    } 
                }
                
                closeStore();

                AppState.myEbayLoaded = true;
            }

            // The server is contacted only on a requested refresh, and never while removing an
            // item.
            if(refreshRequested && loadState != modeRemove)
            {
                loadPhase = phaseServer;

                String[] data = null;
                
                String baseUrl = AppState.serverBaseUrl +
                    "getmyebaystatus.do?appID=" + AppState.sessionId;

                showLoading(
                    Messages.get("LOADING_MYEBAY_TITLE"), 
                    Messages.get("LOADING_MYEBAY_SUBTITLE"), 
                    Messages.get("LOADING_MYEBAY_MESSAGE"), 
                    Messages.get("LOADING_MYEBAY_INFO"),
                    5, 
                    true);
                
                // Each step that the user may cancel is followed by a check that returns early;
                // the finally block still runs and sets loaded.
                if(cancelled)
                {
                    return;
                }

                // Only modeReload sends the status request; modePage falls through to the page
                // fetch at the current pageOffset.
                switch(loadState)
                {
                case modeReload:

                    // A full reload starts again at the first page and drops the navigation
                    // history.
                    pageNumber = 1;
                    pageOffset = 0;

                    indexHistory = null;
                    offsetHistory = null;
                    indexHistory = new Stack();
                    offsetHistory = new Stack();
                    
                    // Each credential is sent as "0" when absent; user name and password go
                    // through StringUtils.encode before they are added to the query.
                    startRequest(baseUrl + 
                        "&pin=" + ((AppState.pin == null) ? "0" : AppState.pin) + 
                        "&username=" + ((AppState.userName == null) ? "0" : StringUtils.encode(AppState.userName)) +
                        "&password=" + ((AppState.password == null) ? "0" : StringUtils.encode(AppState.password)) +
                        "");

                    if(cancelled)
                    {
                        return;
                    }

                    data = requestTask.execute();
                    if(cancelled)
                    {
                        return;
                    }

                    // Error code 0 means success. Any other code is thrown as a ServerException,
                    // which the catch passes to showError.
                    if(requestTask.getErrorCode() == 0)
                    {
                        // Everything is cleared before parseItems refills it, so the bookmarks
                        // come back in the order bidding, watching, won, dwin, which matches the
                        // start offsets and itemCounter.
                        AppState.bookmarks.removeAllElements();
                        AppState.biddingItems.removeAllElements();
                        AppState.watchingItems.removeAllElements();
                        AppState.wonItems.removeAllElements();
                        AppState.dwinItems.removeAllElements();

                        // The response is read from its end: the last five entries are the four
                        // '|'-separated id lists in list order and the latest id, and any entries
                        // before them are detail entries.
                        String[] bidding = StringUtils.split(data[data.length - 5], 
                            '|');
                        String[] watching = StringUtils.split(data[data.length - 4], 
                            '|');
                        String[] won = StringUtils.split(data[data.length - 3], 
                            '|');
                        String[] dwin = StringUtils.split(data[data.length - 2], 
                            '|');

                        int len = 0;
                        
                        // Each call returns the number of ids and also adds a hidden placeholder
                        // Product and a Bookmark for every id.
                        AppState.biddingCount = parseItems(bidding, (short) 0);
                        AppState.watchingCount = parseItems(watching, (short) 1);
                        AppState.wonCount = parseItems(won, (short) 2);
                        AppState.dwinCount = parseItems(dwin, (short) 3);

                        biddingStart = 0;
                        watchingStart = AppState.biddingCount;
                        wonStart = (short) (AppState.biddingCount + AppState.watchingCount);
                        dwinStart = (short) (AppState.biddingCount + AppState.watchingCount + 
                            AppState.wonCount);
                        
                        totalItems = AppState.biddingCount + AppState.watchingCount + AppState.wonCount + 
                            AppState.dwinCount;
                        
                        // A last entry that is not a number makes parseShort throw, and the catch
                        // reports it.
                        setLatestId(Short.parseShort(data[data.length - 1]));

                        // Rounds up: 23 items with a page size of 10 give 2 full pages, and the
                        // remainder of 3 adds a third.
                        pageCount = (short) (totalItems / AppState.myEbayPageSize);

                        if((totalItems % AppState.myEbayPageSize) > 0)
                        {
                            pageCount++;
                        }

                        // A first entry of "0" means no detail entries; otherwise every entry
                        // before the last five is one.
                        if(data[0].equals("0"))
                        {
                            len = 0;
                        }
                        else
                        {
                            len = data.length - 5;
                        }

                        saveCountsAndBookmarks();
                        
                        DetailEntry d = null;
                        // The in-memory bookings and record 0xc are cleared first, so a response
                        // with no detail entries leaves none behind.
                        AppState.alertBookings.removeAllElements();
                        deleteRecord((byte) 0xc);
                        
                        if(len > 0)
                        {
                            // Store access here runs while holding this object's monitor. Each
                            // DetailEntry is kept in AppState.alertBookings and its bytes are
                            // written in response order; the whole buffer is then stored as record
                            // 0xc.
                            synchronized(this)
                            {
                                openStore();

                                bout = store.openCountedOutput(len, (byte) 0xc);

                                out = new DataOutputStream(bout);

                                for(int i = 0; i < len; i++)
                                {
                                    d = new DetailEntry(data[i]);
                                    AppState.alertBookings.addElement(d);

                                    out.write(d.toBytes());
                                }

                                out.flush();
                                bout.flush();

                                store.write(bout.toByteArray(), (byte) 0xc);

                                closeStore();
                            }
                        }

                        break;
                    }
                    else
                    {
                        // Non-zero status code from the server.
                        throw new ServerException(requestTask.getErrorCode());
                    }
                    
                // modePage needs no status request and goes straight on to the page fetch.
                default:
                    break;
                }

                // Get a cutout of the my ebay page.
                if((AppState.biddingCount > 0) || 
                    (AppState.watchingCount > 0) || 
                    (AppState.wonCount > 0) || 
                    (AppState.dwinCount > 0))
                {
                    // The page request is sent only when at least one list has items, so an
                    // account with four empty lists makes no second request.
                    String url = AppState.serverBaseUrl +
                        "getmyebay.do?appID=" + AppState.sessionId; 

                    url += "&pin=" + ((AppState.pin == null) ? "0" : AppState.pin) + 
                        "&username=" + ((AppState.userName == null) ? "0" : StringUtils.encode(AppState.userName)) +
                        "&password=" + ((AppState.password == null) ? "0" : StringUtils.encode(AppState.password));
                    
                    // Offset and length ask for the window that starts at pageOffset; width lets
                    // the server size the images for this display.
                    url += "&offset=" + pageOffset;
                    url += "&length=" + AppState.myEbayPageSize;
                    url += "&width=" + AppState.imageWidth + "";
                    
                    startRequest(url);
                    
                    // The reply starts with an int status, 0 for success. Reading order matters:
                    // the status, then the image byte arrays, then the text entries from execute,
                    // one per image, with the latest id last.
                    int status = requestTask.getStream().readInt();
                    if(status == 0)
                    {
                        // Set the images in the products.
                        responseBytes = readByteArrays(requestTask.getStream());

                        int n = responseBytes.length;

                        data = requestTask.execute();

                        setLatestId(Short.parseShort(data[data.length - 1]));
                        
                        // Products are built from the text entries in the same order as the
                        // images, so image i belongs to product i.
                        Product[] products = new Product[n];

                        int biddingCount, watchingCount, wonCount, dwinCount;
                        biddingCount = watchingCount = wonCount = dwinCount = 0;
    
                        for(int i = 0; i < products.length; i++)
                        {
                            products[i] = new Product(data[i], (short) 0);

                            if(products[i].getListIndex() == 0)
                            {
                                biddingCount++;
                            }
                            
                            if(products[i].getListIndex() == 1)
                            {
                                watchingCount++;
                            }
                            
                            if(products[i].getListIndex() == 2)
                            {
                                wonCount++;
                            }
                            
                            if(products[i].getListIndex() == 3)
                            {
                                dwinCount++;
                            }
                        }

                        // Each product gets its image; an unavailable one has its cached detail
                        // dropped; each is stored in AppState; and its bookmark is marked loaded,
                        // so that isPageComplete later counts this page as present.
                        for(int i = 0; i < n; i++)
                        {
                            products[i].setImage(responseBytes[i]);
                        
                            if(products[i].isUnavailable())
                            {
                                AppState.removeDetail(products[i].getItemId());
                            }
                            
                            AppState.putItem(products[i]);
                            
                            // Flag the item's bookmark as loaded.
                            markBookmarkLoaded(products[i].getItemId());
                        }
                    }
                    else
                    {
                        // Skip the error response and report it.
                        requestTask.getStream().readInt();
                        // The else branch reads one more int and runs execute before throwing the
                        // status as a ServerException for showError.
                        requestTask.execute();
                        throw new ServerException(status);
                    }


                }

                // Whichever mode ran, all lists, counts and bookmarks are saved again, and the
                // time stamp shown by addHeader is renewed.
                saveBookedAlerts();
                saveBidding();
                saveItems();
                saveWon();
                saveDidntWin();
                saveCountsAndBookmarks();

                AppState.myEbayUpdated = System.currentTimeMillis();
            }
            
            // Without a refresh the start offsets, total and page count are recomputed from the
            // counts held in AppState, and the histories start empty.
            if(!refreshRequested)
            {
                biddingStart = 0;
                watchingStart = AppState.biddingCount;
                wonStart = (short) (AppState.biddingCount + AppState.watchingCount);
                dwinStart = (short) (AppState.biddingCount + AppState.watchingCount + 
                    AppState.wonCount);

                totalItems = AppState.biddingCount + AppState.watchingCount + AppState.wonCount + 
                    AppState.dwinCount;
                pageCount = (short) (totalItems / AppState.myEbayPageSize);
                
                if((totalItems % AppState.myEbayPageSize) > 0)
                {
                    pageCount++;
                }

                indexHistory = new Stack();
                offsetHistory = new Stack();
            }
            
            // Clears every GuiContainer row before refreshItems rebuilds the page.
            removeItemsOfClass(new GuiContainer(0, 0, 0));
            refreshItems();

            // Offers PIN registration after credentials have been entered when no PIN is set and
            // none has been offered yet.
            if(!AppState.pinOffered &&
                AppState.credentialsEntered && 
                !AppState.pinSet)
            {
                AppState.pinReturnScreen = 2;
            
                pendingArgs = new Object[] {null, null};
                showSetPinDialog(Messages.get("TEXT_REGISTER_PIN"));
            }
        }
        catch(Throwable t)
        {
            showError(t);
        }
        finally
        {
            // Stream errors during cleanup are ignored so that the state resets below always
            // happen: busy and refreshRequested are cleared and loaded is set, even after a
            // failure or a cancel.
            stopRequest();
        
            try
            {
                if(responseStream != null)
                {
                    responseStream.close();
                }
          
                if(out != null)
                {
                    out.close();
                }
            
                if(bout != null)
                {
                    bout.reset();
                }
          
                responseStream = null;
            }
            catch(Throwable t) {}

            AppState.busy = refreshRequested = false;
            loaded = true;
        }
    }
    
    /**
     * Window test on the running counter, inclusive at both ends. With pageOffset 10 and pageEnd
     * 9, counters 10 to 19 are visible.
     */
    private boolean isItemVisible()
    {
        if(itemCounter >= pageOffset && itemCounter <= (pageOffset + pageEnd))
        {
            return true;
        }

        return false;
    }

    /**
     * Walks the bidding list for the current window. An empty list whose slot is on the window, or
     * whose flag is set, shows an empty message and keeps its header. Otherwise every item
     * advances itemCounter, hidden ones too, so hiding never shifts the page windows, and a row is
     * built only for shown items inside the window. A failing row is printed and skipped, so the
     * other rows are still built.
     */
    private void addBiddingItems()
    {
        boolean found = false;
        
        // Built before any decision, so the header is removed below when this page gets no row
        // from this list.
        biddingHeader = buildMessageRow(Messages.get("TEXT_MYEBAY_HEADER_BIDDING"));

        if(AppState.biddingItems.isEmpty() &&
          (isItemVisible() || biddingEmptyShown))
        {
            addEmptyMessage("TEXT_MYEBAY_NOITEMS_BIDDING");
            
            return;
        }

        // Both empty checks have the same effect: an empty list returns before the loop without
        // advancing itemCounter.
        if((AppState.biddingItems.size() <= 0) && 
            (isItemVisible() || biddingEmptyShown))
        {
            addEmptyMessage("TEXT_MYEBAY_NOITEMS_BIDDING");
            
            return;
        }
        else if(AppState.biddingItems.size() > 0)
        {
            for(int i = 0; i < AppState.biddingItems.size(); i++)
            {
                Product p = (Product) AppState.biddingItems.elementAt(i);
                
                if(!p.isHidden())
                {
                    if(isItemVisible())
                    {
                        try
                        {
                            buildItemRow(p, true);
                        }
                        catch(Throwable t)
                        {
                            t.printStackTrace();
                        }
                        found = true;
                    }
                }
                
                itemCounter++;
            }
        }

        // With no row on this page and no flag, the header goes and its field becomes null, which
        // tells menu case 200 to load this list's page instead of scrolling.
        if(!found && !biddingEmptyShown)
        {
            removeItem(biddingHeader);
            biddingHeader = null;
        }
    }

    /**
     * Same walk as addBiddingItems for the watching list; its header field decides between
     * scrolling and loading in menu case 201.
     */
    private void addWatchingItems()
    {
        boolean found = false;

        watchingHeader = buildMessageRow(Messages.get("TEXT_MYEBAY_HEADER_WATCHING"));

        if(AppState.watchingItems.isEmpty() &&
          (isItemVisible() || watchingEmptyShown))
        {
            addEmptyMessage("TEXT_MYEBAY_NOITEMS_WATCHING");
            
            return;
        }

        if((AppState.watchingItems.size() <= 0) && 
            (isItemVisible() || watchingEmptyShown))
        {
            addEmptyMessage("TEXT_MYEBAY_NOITEMS_WATCHING");
            
            return;
        }
        else if(AppState.watchingItems.size() > 0)
        {
            for(int i = 0; i < AppState.watchingItems.size(); i++)
            {
                Product p = (Product) AppState.watchingItems.elementAt(i);
                
                if(!p.isHidden())
                {
                    if(isItemVisible())
                    {
                        try
                        {
                            buildItemRow(p, true);
                        }
                        catch(Throwable t)
                        {
                            t.printStackTrace();
                        }
                        found = true;
                    }
                }
                
                itemCounter++;
            }
        }
        
        // Removes the watching header when this page shows none of its items and no flag asks for
        // it.
        if(!found && !watchingEmptyShown)
        {
            removeItem(watchingHeader);
            watchingHeader = null;
        }
    }

    /**
     * Same walk as addBiddingItems for the won list, read by menu case 202.
     */
    private void addWonItems()
    {
        boolean found = false;
        
        wonHeader = buildMessageRow(Messages.get("TEXT_MYEBAY_HEADER_WIN"));

        if(AppState.wonItems.isEmpty() &&
          (isItemVisible() || wonEmptyShown))
        {
            addEmptyMessage("TEXT_MYEBAY_NOITEMS_WIN");
            
            return;
        }

        if((AppState.wonItems.size() <= 0) && 
            (isItemVisible() || wonEmptyShown))
        {
            addEmptyMessage("TEXT_MYEBAY_NOITEMS_WIN");
        
            return;
        }
        else if(AppState.wonItems.size() > 0)
        {
            for(int i = 0; i < AppState.wonItems.size(); i++)
            {
                Product p = (Product) AppState.wonItems.elementAt(i);
                
                if(!p.isHidden())
                {
                    if(isItemVisible())
                    {
                        try
                        {
                            buildItemRow(p, true);
                        }
                        catch(Throwable t)
                        {
                            t.printStackTrace();
                        }
                        found = true;
                    }
                }
                
                itemCounter++;
            }
        }

        // Removes the won header when this page shows none of its items and no flag asks for it.
        if(!found && !wonEmptyShown)
        {
            removeItem(wonHeader);
            wonHeader = null;
        }
    }

    /**
     * Same walk as addBiddingItems for the dwin list, read by menu case 203.
     */
    private void addDwinItems()
    {
        boolean found = false;
        
        dwinHeader = buildMessageRow(Messages.get("TEXT_MYEBAY_HEADER_DWIN"));

        if(AppState.dwinItems.isEmpty() &&
          (isItemVisible() || dwinEmptyShown))
        {
            addEmptyMessage("TEXT_MYEBAY_NOITEMS_DWIN");
            
            return;
        }

        if((AppState.dwinItems.size() <= 0) && 
            (isItemVisible() || dwinEmptyShown))
        {
            addEmptyMessage("TEXT_MYEBAY_NOITEMS_DWIN");
        
            return;
        }
        else if(AppState.dwinItems.size() > 0)
        {
            for(int i = 0; i < AppState.dwinItems.size(); i++)
            {
                Product p = (Product) AppState.dwinItems.elementAt(i);
                
                if(!p.isHidden())
                {
                    if(isItemVisible())
                    {
                        try
                        {
                            buildItemRow(p, true);
                        }
                        catch(Throwable t)
                        {
                            t.printStackTrace();
                        }
                        found = true;
                    }
                }
                
                itemCounter++;
            }
        }

        // Removes the dwin header when this page shows none of its items and no flag asks for it.
        if(!found && !dwinEmptyShown)
        {
            removeItem(dwinHeader);
            dwinHeader = null;
        }
    }

    /**
     * Adds the status row with the bell image. It shows whole minutes since the last update, or an
     * update prompt when none has happened; then a login button is added and selected.
     */
    private void addHeader()
    {
        GuiContainer container = null;
        LayoutContainer layout = null;
        TextItem textItem = null;
        ContentPanel contentPanel = null;
        
        StringBuffer t = new StringBuffer();
        
        long minutes = 0;
        
        if(AppState.myEbayUpdated > 0)
        {
            // Integer division rounds down: 150000 ms since the update shows 2 minutes.
            minutes = (System.currentTimeMillis() - AppState.myEbayUpdated) / 60000;
            t.append(Messages.get("TEXT_LAST_UPDATED_1")).append(" ").
                append(minutes).append(" ").append(Messages.get("TEXT_LAST_UPDATED_2"));
        }
        else
        {
            t.append(Messages.get("TEXT_PLEASE_UPDATE"));
        }
        
        container = new GuiContainer(rowWidth, -1, 0x00ffffff);
        layout = new LayoutContainer(2);
        // The text width leaves room for the bell image plus 5 pixels beside it.
        textItem = new TextItem(t.toString(), 0, 0x00ffffff, plainFont, rowWidth - midlet.bellImage.getWidth() - 5);
        textItem.setAlignment(2);
        layout.addChild(midlet.bellImage, 1);
        layout.addChild(textItem, 1);
        container.add(layout);
        container.setFocusable(false);
        
        addItemAt(container, margin, 5);
        
        // The button gets id 0 and this screen as its listener, so onCommand sends it to
        // onMenuAction, where id 0 is the update case.
        if(AppState.myEbayUpdated <= 0)
        {
            container = new GuiContainer(rowWidth, -1, 0x00ffffff);
            layout = new LayoutContainer(1);
            contentPanel = new ContentPanel(
                Messages.get("BUTTON_MY_LOGIN"), 
                0, 
                0x00ffffff,
                -1,
                0,
                -1,
                plainFont,
                rowWidth,
                -23006);
            contentPanel.setBorderColor(0x00a9a9a9);
            contentPanel.setShadowColor(0x00808080);
            contentPanel.setBorderWidth(1);
            contentPanel.setColors(colorButton, colorField, 200);
            contentPanel.setFont(fontSmall);
            contentPanel.setId(0);
            contentPanel.setStyle((short) 1);
            layout.addChild(contentPanel, 1);
            container.add(layout);
            container.setListener(this);
            container.setId(0);
            
            addItemAt(container, margin, 5);
            
            setSelectedItem(container);
            resetSelection();
        }
    }
    
    /**
     * The argument is a message key that is resolved through Messages.get, not the text itself.
     */
    private void addEmptyMessage(String message)
    {
        GuiContainer container = null;
        LayoutContainer layout = null;
        TextItem textItem = null;

        container = new GuiContainer(rowWidth, -1, 0x00ffffff);
        layout = new LayoutContainer(1);
        textItem = new TextItem(
            Messages.get(message), 
            0, 
            0x00ffffff,
            plainFont,
            rowWidth);
        textItem.setAlignment(2);
        layout.addChild(textItem, 1);
        container.add(layout);
        addItemAt(container, margin, 5);
    }

    /**
     * Builds a focusable login button row followed by a non-focusable notice; the button is added
     * first.
     */
    private void addLoginPrompt()
    {
        GuiContainer container = null;
        GuiContainer container2 = null;
        LayoutContainer layout = null;
        LayoutContainer layout2 = null;
        TextItem textItem = null;
        ContentPanel contentPanel = null;

        container = new GuiContainer(rowWidth, -1, 0x00ffffff);
        container2 = new GuiContainer(rowWidth, -1, 0x00ffffff);
        layout = new LayoutContainer(1);
        layout2 = new LayoutContainer(1);
        textItem = new TextItem(
            Messages.get("TEXT_MYEBAY_NOITEMS"), 
            0, 
            0x00ffffff,
            plainFont,
            rowWidth);
        textItem.setAlignment(2);
        layout.addChild(textItem, 1);
        contentPanel = new ContentPanel(
            Messages.get("BUTTON_MY_LOGIN"), 
            0, 
            0x00ffffff,
            -1,
            0,
            -1,
            plainFont,
            rowWidth);
        layout2.setFocusable(true);
        layout2.addChild(contentPanel, 1);
        container.add(layout);
        container2.add(layout2);
        container.setFocusable(false);
        container2.setFocusable(true);
        container2.setColors(colorButton, colorField, 200);
        container2.setFont(fontSmall);
        container2.setStyle((short) 1);
        container2.setListener(this);
        
        addItemAt(container2, margin, 5);
        addItemAt(container, margin, 5);
    }

    /**
     * Rebuilds the whole page from the lists held in AppState. Header fields are cleared first so
     * that each list builder sets them anew, and the running counter starts at 0 before the four
     * lists are walked in combined index order.
     */
    public void refreshItems()
    {
        biddingHeader = null;
        dwinHeader = null;
        watchingHeader = null;
        wonHeader = null;

        setTitleAndOptions(cmdOptions, mainMenuItems);
        setSubMenuOptions(listMenuItems, 2);
        setSubMenuOptions(itemMenuItems, 1);

        itemCounter = 0;

        if(AppState.biddingCount <= 0 && 
          AppState.watchingCount <= 0 && 
          AppState.wonCount <= 0 && 
          AppState.dwinCount <= 0)
        {
            // With all four counts at zero, entry 2 (the list chooser) is hidden.
            popupMenu.hideItem(2);
        }

        removeItemsOfClass(new GuiContainer(0, 0, 0));

        if(bottomButton != null)
        {
            removeItem(bottomButton);
        }
        
        if(topButton != null)
        {
            removeItem(topButton);
        }

        // A top button appears only when the page does not start at item 0, and it becomes the
        // selection.
        if(pageOffset > 0)
        {
            addTopButton();
            setSelectedItem(topButton);
        }

        // The login prompt appears only when all four lists are null; otherwise the header and the
        // four lists are built.
        if(AppState.biddingItems == null && 
           AppState.watchingItems == null && 
           AppState.wonItems == null && 
           AppState.dwinItems == null)
        {
            addLoginPrompt();
            popupMenu.hideItem(1);
        }
        else
        {
            addHeader();
            addBiddingItems();
            addWatchingItems();
            addWonItems();
            addDwinItems();

            // After the walk itemCounter holds every item of all lists, hidden ones included, so 0
            // means all lists are empty and entry 1 (the product actions) is hidden.
            if(itemCounter == 0)
            {
                popupMenu.hideItem(1);
            }

            // A bottom button is added while items remain after this window: offset 10, size 10
            // and total 23 give 20 < 23, so it is added.
            if((pageOffset + AppState.myEbayPageSize) < totalItems)
            {
                addBottomButton();
            }
        }

        biddingEmptyShown = false;
        watchingEmptyShown = false;
        wonEmptyShown = false;
        dwinEmptyShown = false;

        // In modeRemove the screen is not shown again here.
        if(loadState != modeRemove)
        {
            midlet.showScreen(this);
            midlet.currentScreen = this;
            requestRepaint();
        }
        
        if(pageJump)
        {
            setSelectedItem(getItem(getItems().size() - 2));
            pageJump = false;
        }
    }

    /**
     * Rows that carry a Product open screen 23 for that item and push {10, 6} onto the screen
     * stack. The top and bottom buttons step the page number and recompute the offset as (page -
     * 1) * page size, then call activate without the completeness check the key paths use. Other
     * rows with id 0 go to onMenuAction.
     */
    public void onCommand(Component item)
    {
        Product p = null;
        pageNumber = (short) (pageOffset / AppState.myEbayPageSize + 1); // the page shown: Up and Down move pageOffset

        if(item.getData() != null)
        {
            p = (Product) item.getData();

            midlet.openScreen(23, 
                new Object[] {p.getTitle(), p.getItemId(), new Integer(2), null});
            midlet.screenStack.push(
                new Object[] {new Integer(10),             
                new Short((short) 6)});
            return;
        }
        else if(item.getId() == bottomButtonId)
        {
            // Example: offset 20 with a size of 10 gives page 3, the next page is 4, and the new
            // offset is 30.
            pageNumber++;

            loadState = modePage;
            pageOffset = (short) ((pageNumber - 1) * AppState.myEbayPageSize);
            activate();
        }        
        else if(item.getId() == topButtonId)
        {
            pageNumber--;
            
            // The page number never drops below 1, so the offset never goes negative here.
            if(pageNumber < 1)
            {
                pageNumber = 1;
            }

            loadState = modePage;
            pageOffset = (short) ((pageNumber - 1) * AppState.myEbayPageSize);
            activate();
        }
        else if(item.getId() == 0 &&
            item instanceof GuiContainer)
        {
            onMenuAction(item);
        }
        else
        {
            super.onCommand(item);
        }
    }
    
    /**
     * Continues the update and paging paths once the PIN or login has been entered: the superclass
     * input handling finishes first, then activate runs with the loadState the caller set.
     */
    public void endInput()
    {
        super.endInput();
        activate();
    }
    
    /**
     * Dispatches main menu ids 0 and 3 to 6, item actions 100 to 102 and list actions 200 to 203.
     * Every path that needs the server passes the same check: with a PIN set but not entered a
     * login message is shown and the method returns; with a PIN or a user name and password
     * endInput goes on; otherwise a login form is shown with loginPurpose -10.
     */
    public void onMenuAction(Component item)
    {
        Product p = null;

        switch(item.getId())
        {
        /// Update.
        case 0:
            // An update always returns to the first page and asks for a full reload.
            pageOffset = 0;
            loadState = modeReload;

            if(AppState.pinSet)
            {
                if(AppState.pin == null)
                {
                    saveSoftKeys();
                    showLoginMessage(
                        Messages.get("TEXT_LOGIN_MSG_PIN"), 
                        midlet.lockImage);
                    return;
                }
                
                endInput();
            }
            else if(
                AppState.userName != null &&
                AppState.password != null)
            {
                endInput();
            }
            else
            {
                AppState.loginPurpose = -10;
                
                saveSoftKeys();
                showLoginForm(0, midlet.lockImage);
            }

            break;
        /// Settings
        case 3:
            midlet.screenStack.push(
                new Object[] {null, null});
            midlet.openScreen(10, 
                new Object[] {new Integer(2),
                new Short((short) 0)});
            // Set after the settings screen is opened, so a PIN dialog there returns to this
            // screen's value 2.
            AppState.pinReturnScreen = 2;
            break;
            
        /// Help
        case 4:
            midlet.screenStack.push(
                new Object[] {null, null});
            midlet.openScreen(99, 
                new Object[] {new Integer(2),
                new Short((short) 5)});
            break;
            
        /// About
        case 5:
            midlet.screenStack.push(
                new Object[] {null, null});
            midlet.openScreen(99, 
                new Object[] {new Integer(2),
                new Short((short) 7)});
            break;
            
        /// Exit
        case 6:
            showConfirmDialog(Messages.get("TEXT_EXIT_CLIENT"));
            break;
        /// Goto item.
        case 100:
            // Unlike a row command in onCommand, this pushes {null, null} onto the screen stack
            // before opening screen 23.
            p = (Product) getSelectedItem().getData();

            if(p != null)
            {
                midlet.screenStack.push(
                    new Object[] {null, null});
                midlet.openScreen(23, 
                    new Object[] {p.getTitle(), p.getItemId(), new Integer(2), null});
            }
            break;
        /// Hide item.
        case 101:
            p = (Product) getSelectedItem().getData();

            if(p != null)
            {
                // The product is marked hidden and its row hidden before the rebuild. Hidden items
                // still count in itemCounter, so the other page windows keep their items.
                p.hide();
                getSelectedItem().setVisible(false);
                refreshItems();
            }
            break;
        /// Remove from watchlist.
        case 102:
            p = (Product) getSelectedItem().getData();

            if(p != null)
            {
                // The item is stored and the mode set before any login step, so loadContent finds
                // them after endInput.
                itemToRemove = p;
                loadState = modeRemove;
                
                if(AppState.pinSet)
                {
                    if(AppState.pin == null)
                    {
                        saveSoftKeys();
                        showLoginMessage(
                            Messages.get("TEXT_LOGIN_MSG_PIN"), 
                            midlet.lockImage);
                        return;
                    }
                    
                    endInput();
                }
                else if(
                    AppState.userName != null &&
                    AppState.password != null)
                {
                    endInput();
                }
                else
                {
                    AppState.loginPurpose = -10;
                    
                    saveSoftKeys();
                    showLoginForm(0, midlet.lockImage);
                }
            }
            break;
        
        /// Scroll to or load bidding items.
        case 200:
            pageJump = false;

            // A non-null header means the list already has a row on this page, so the screen only
            // scrolls to it.
            if(biddingHeader != null)
            {
                scrollToItem(biddingHeader);
                refresh();
            }
            else
            {
                // The bidding list starts at combined index 0; the flag makes its header show even
                // when the list is empty.
                savedOffset = pageOffset;
                pageOffset = 0;
                
                biddingEmptyShown = true;
                loadState = modePage;

                // The server is asked only when some bookmark in the target window is not loaded;
                // otherwise the page is rebuilt from memory.
                if(!isPageComplete(pageOffset))
                {
                    if(AppState.pinSet)
                    {
                        if(AppState.pin == null)
                        {
                            saveSoftKeys();
                            showLoginMessage(
                                Messages.get("TEXT_LOGIN_MSG_PIN"), 
                                midlet.lockImage);
                            return;
                        }
                        
                        endInput();
                    }
                    else if(
                        AppState.userName != null &&
                        AppState.password != null)
                    {
                        endInput();
                    }
                    else
                    {
                        AppState.loginPurpose = -10;
                        
                        saveSoftKeys();
                        showLoginForm(0, midlet.lockImage);
                    }
                }
                else
                {
                    refreshItems();
                }
            }
            break;
            
        /// Scroll to or load watching items.
        case 201:
            pageJump = false;

            if(watchingHeader != null)
            {
                scrollToItem(watchingHeader);
                refresh();
            }
            else
            {
                watchingEmptyShown = true;
                savedOffset = pageOffset;
                // Jumps to the first watching item; clampOffset keeps the offset from going
                // negative or too far past the end.
                pageOffset = watchingStart;
                clampOffset();
                
                loadState = modePage;

                if(!isPageComplete(pageOffset))
                {
                    if(AppState.pinSet)
                    {
                        if(AppState.pin == null)
                        {
                            saveSoftKeys();
                            showLoginMessage(
                                Messages.get("TEXT_LOGIN_MSG_PIN"), 
                                midlet.lockImage);
                            return;
                        }
                        
                        endInput();
                    }
                    else if(
                        AppState.userName != null &&
                        AppState.password != null)
                    {
                        endInput();
                    }
                    else
                    {
                        AppState.loginPurpose = -10;
                        
                        saveSoftKeys();
                        showLoginForm(0, midlet.lockImage);
                    }
                }
                else
                {
                    refreshItems();
                }
            }
            break;
            
        /// Scroll to or load won items.
        case 202:
            pageJump = false;

            if(wonHeader != null)
            {
                scrollToItem(wonHeader);
                refresh();
            }
            else
            {
                wonEmptyShown = true;
                savedOffset = pageOffset;
                // Jumps to the first won item, with the same clamping.
                pageOffset = wonStart;
                clampOffset();
                
                loadState = modePage;

                if(!isPageComplete(pageOffset))
                {
                    if(AppState.pinSet)
                    {
                        if(AppState.pin == null)
                        {
                            saveSoftKeys();
                            showLoginMessage(
                                Messages.get("TEXT_LOGIN_MSG_PIN"), 
                                midlet.lockImage);
                            return;
                        }
                        
                        endInput();
                    }
                    else if(
                        AppState.userName != null &&
                        AppState.password != null)
                    {
                        endInput();
                    }
                    else
                    {
                        AppState.loginPurpose = -10;
                        
                        saveSoftKeys();
                        showLoginForm(0, midlet.lockImage);
                    }
                }
                else
                {
                    refreshItems();
                }
            }
            break;
            
        /// Scroll to or load dwin items.
        case 203:
            pageJump = false;

            if(dwinHeader != null)
            {
                scrollToItem(dwinHeader);
                refresh();
            }
            else
            {
                // Jumps to the first dwin item, with the same clamping.
                pageOffset = dwinStart;
                clampOffset();
                
                loadState = modePage;
                dwinEmptyShown = true;
                
                if(!isPageComplete(pageOffset))
                {
                    if(AppState.pinSet)
                    {
                        if(AppState.pin == null)
                        {
                            saveSoftKeys();
                            showLoginMessage(
                                Messages.get("TEXT_LOGIN_MSG_PIN"), 
                                midlet.lockImage);
                            return;
                        }
                        
                        endInput();
                    }
                    else if(
                        AppState.userName != null &&
                        AppState.password != null)
                    {
                        endInput();
                    }
                    else
                    {
                        AppState.loginPurpose = -10;
                        
                        saveSoftKeys();
                        showLoginForm(0, midlet.lockImage);
                    }
                }
                else
                {
                    refreshItems();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Ignores keys until loadContent has finished. The popup menu, then text or PIN entry, get a
     * key first. DOWN on a bottom button and UP on a top button change the page only when the
     * button lies fully inside the area between header and bottom bar; every other key goes to the
     * superclass.
     */
    public void keyPressed(int keyCode)
    {
        if(!loaded)
        {
            return;
        }

        if(popupMenu.isActive())
        {
            popupMenu.handleKey(keyCode);
            return;
        }

        if(inputMode || 
           pinEntryMode)
        {
            super.keyPressed(keyCode);
            return;
        }

        Component item = getSelectedItem();
        int gameAction = 0;

        // getGameAction throws for key codes that map to no game action; those keys keep
        // gameAction 0 and fall through to the superclass.
        try
        {
            gameAction = getGameAction(keyCode);
        }
        catch(Exception e) {}

        // Next page.
        if(gameAction == DOWN && 
           (item instanceof LayoutContainer) &&           
           item.getId() == bottomButtonId &&
           item.isInside(0, 
           headerItem.getHeight(), 
           screenWidth, 
           getHeight() - bottomItem.getHeight()))
        {
            if(indexHistory != null &&
                offsetHistory != null)
            {
                // The selection index minus one and the scroll offset are recorded before the page
                // changes.
                indexHistory.push(new Integer(selectedIndex - 1));
                offsetHistory.push(new Integer(scrollOffset));
            }

            loadState = modePage;
            savedOffset = pageOffset;
            // Moves forward one page from the current offset.
            pageOffset = (short) (savedOffset + AppState.myEbayPageSize);
            clampOffset();
    
            if(!isPageComplete(pageOffset))
            {
                if(AppState.pinSet)
                {
                    if(AppState.pin == null)
                    {
                        saveSoftKeys();
                        showLoginMessage(
                            Messages.get("TEXT_LOGIN_MSG_PIN"), 
                            midlet.lockImage);
                        return;
                    }
                    
                    endInput();
                }
                else if(
                    AppState.userName != null &&
                    AppState.password != null)
                {
                    endInput();
                }
                else
                {
                    AppState.loginPurpose = -10;
                    
                    saveSoftKeys();
                    showLoginForm(0, midlet.lockImage);
                }
            }
            else
            {
                refreshItems();
            }
        }
        // Previous page.
        else if(gameAction == UP &&
           (item instanceof LayoutContainer) && 
           item.getId() == topButtonId &&
           item.isInside(0, 
           headerItem.getHeight(),
           screenWidth,
           getHeight() - bottomItem.getHeight()))
        {
            pageJump = true;
        
            loadState = modePage;
            savedOffset = pageOffset;
            // Moves back one page and floors the offset at 0; pageJump then puts the selection
            // near the bottom of the earlier page.
            pageOffset = (short) (savedOffset - AppState.myEbayPageSize);
            
            if(pageOffset <= 0)
            {
                pageOffset = 0;
            }
            
            clampOffset();
            
            if(!isPageComplete(pageOffset))
            {
                if(AppState.pinSet)
                {
                    if(AppState.pin == null)
                    {
                        saveSoftKeys();
                        showLoginMessage(
                            Messages.get("TEXT_LOGIN_MSG_PIN"), 
                            midlet.lockImage);
                        return;
                    }
                    
                    endInput();
                }
                else if(
                    AppState.userName != null &&
                    AppState.password != null)
                {
                    endInput();
                }
                else
                {
                    AppState.loginPurpose = -10;
                    
                    saveSoftKeys();
                    showLoginForm(0, midlet.lockImage);
                }
            }
            else
            {
                refreshItems();
            }
        }
        else
        {
            super.keyPressed(keyCode);
        }
    }
    
    /**
     * Result 4000 is swallowed; any other code reaches the superclass as 0.
     */
    public void handleResult(int code)
    {
        switch(code)
        {
        case 4000:
            return;
        }

        super.handleResult(0);
    }
    
    /**
     * Resets pageEnd to one page and pulls back only an offset at least one page past the end:
     * total 23, size 10 and offset 33 become 13. Any result at or below 0 becomes 0, e.g. total 5,
     * size 10 and offset 15 give -5, which becomes 0.
     */
    private void clampOffset()
    {
        pageEnd = (short) (AppState.myEbayPageSize - 1);
        
        if(pageOffset >= (totalItems + AppState.myEbayPageSize))
        {
            pageOffset = (short) (totalItems - AppState.myEbayPageSize);
        }
        
        if(pageOffset <= 0)
        {
            pageOffset = 0;
        }
    }
    
    /**
     * Turns one '|'-separated id list into placeholders and returns its length as the list's
     * count. Null, an empty array or a first entry of "0" yield 0. Each id adds one Bookmark, in
     * list order, and one Product marked with listIndex and hidden, so the list builders count its
     * slot but build no row until a page fetch stores a product with that id in AppState.
     */
    private short parseItems(String[] array, short listIndex)
    {
        if(array == null)
        {
            return 0;
        }
        
        if(array.length > 0)
        {
            if(array[0].equals("0"))
            {
                return 0;
            }

            Bookmark b = null;
            Product p = null;
        
            for(int i = 0; i < array.length; i++)
            {
                b = new Bookmark(array[i]);
                p = new Product();
                p.setImage(encodeTrue());
                p.setItemId(array[i]);
                p.setListIndex(listIndex);
                p.hide();
                
                AppState.putItem(p);
                
                AppState.bookmarks.addElement(b);
            }
            
            return (short) array.length;
        }
        
        return 0;
    }
    
    /**
     * Marks every bookmark whose item id matches, not only the first one; a null or empty bookmark
     * list is left alone.
     */
    private void markBookmarkLoaded(String itemId)
    {
        if(AppState.bookmarks == null)
        {
            return;
        }
    
        if(AppState.bookmarks.isEmpty())
        {
            return;
        }
    
        for(int i = 0; i < AppState.bookmarks.size(); i++)
        {
            if(((Bookmark) AppState.bookmarks.elementAt(i)).getItemId().equals(itemId))
            {
                ((Bookmark) AppState.bookmarks.elementAt(i)).markLoaded();
            }
        }
    }

    /**
     * Tells whether every bookmark in the window starting at offset is loaded. With no bookmarks
     * it returns false, so the caller fetches from the server. An offset past the bookmark count,
     * or below 0, returns true. The end is capped at the bookmark count: 23 bookmarks, offset 20
     * and size 10 check indices 20 to 22, stopping at the first one not loaded.
     */
    private boolean isPageComplete(short offset)
    {
        boolean complete = true;
    
        if(AppState.bookmarks == null)
        {
            return false;
        }
    
        if(AppState.bookmarks.isEmpty())
        {
            return false;
        }

        if(offset > AppState.bookmarks.size() ||
           offset < 0)
        {
            return true;
        }

        // Check the bookmarks of the page starting at the offset.
        int start, end;
        start = offset;
        end = offset + AppState.myEbayPageSize;

        if(end > AppState.bookmarks.size())
        {
            end = AppState.bookmarks.size();
        }
    
        for(int i = start; i < end; i++)
        {
            if(!((Bookmark) AppState.bookmarks.elementAt(i)).isLoaded())
            {
                complete = false;
                break;
            }
        }
    
        return complete;
    }
}
