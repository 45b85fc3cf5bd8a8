/*
 * Holds the application's global state as public static fields that other classes read and write
 * directly, and groups helpers that work on the shared item lists. reset() restores session values
 * and empties most object lists. It also rereads the soft-key codes and the distribution, handset
 * and partner values from the MIDlet's application properties. Product lists are searched by
 * comparing getItemId() with equals, and putItem and getObjectIndexById choose a list by a number
 * from 0 to 3 (bidding, watching, won, dwin). An instance runs as a Runnable that loads a screen's
 * content and then wakes a thread waiting on it; the other static helpers format time left, map
 * the locale code to a marketplace id and decimal separator, and edit strings.
 */
package de.ixmevo.misc;

import de.dranorex.gui.TextField;
import de.ixmevo.BaseScreen;
import de.ixmevo.Messages;
import de.ixmevo.objects.Bookmark;
import de.ixmevo.objects.DetailEntry;
import de.ixmevo.objects.Product;

import java.util.Vector;

/**
 * Apart from the four private instance fields used by run(), every field and method is static and
 * shared by the whole application; none of the static methods here synchronize on anything.
 */
public class AppState implements Runnable {
    
    /** current sort order */
    public static short             sortType               = 0;
    public static int               retryEnabled           = 0;
    public static int               searchScrollOffset     = 0;
    public static boolean           networkAvailable       = true;
    public static boolean           transactionRunning     = false;
    public static int               maxLines           = 20;
    /** path to big icons */
    public static String            bigIconPath           = "/iconsbig/";
    /** path to small icons */
    public static String            smallIconPath         = "/iconssmall/";
    /** path to big symbols */
    public static String            bigSymbolPath         = "/symbbig/";
    /** path to small symbols */
    public static String            smallSymbolPath       = "/symbsmall/";
    public static int               maxTimeout             = 30;
    public static boolean           loadingPicture         = false;
    public static boolean           credentialsEntered = false;
    public static int               deviceWidth            = 220;
    public static short             deviceHeight           = 240;
    public static int               itemOffset             = 0;
    public static int               playerId               = 85;
    public static int               defaultPlayerId        = 50;
    /**
     * Assigned once from defaultPlayerId when the class is initialised, so it starts at 50; a
     * later change to defaultPlayerId does not update this field.
     */
    public static int               pictureQualityId       = AppState.defaultPlayerId;
    public static String            pictureServer          = null;
    public static String            pictureHash            = null;
    public static String            pictureRange           = "normal";
    public static boolean           advancedSearchZombie   = true;
    public static boolean           optionEnabled          = false;
    /** Left Softkey Id */
    public static int               leftSoftKey               = -6;
    /** Right Softkey Id */
    public static int               rightSoftKey               = -7;
    public static int               deleteKey           = -8;
    public static int               deleteKeyId            = -46;
    public static String            loadingStatus          = "0";
    public static String            enabledStatus          = "1";
    public static boolean           synchronizationFlag;
    /** identified handset */
    public static String            handsetName      = "nokia";
    public static String            createMarker           = "1";
    public static String            createIndicator        = "0";
    public static int               maxRequests            = 8;
    public static boolean           busy              = false;
    /** lock object */
    public static Object            cacheLock               = new Object();
    /**
     * A Vector with initial capacity 10 that grows by one slot at a time; reset() leaves its
     * contents untouched.
     */
    public static Vector            receivedAlerts     = new Vector(10, 1);
    /** current server url */
    public static String            currentUrl             = "http://server.example";
    public static boolean           changedItems           = false;
    public static int               currentUrlIndex        = 0;
    public static String            buildVersion          = "00.00.00";
    public static String            amazoneFlavour         = "00.00.00";
    public static boolean           updatingCategories     = false;
    /**
     * Null until reset() runs, which sets it to "1" rather than back to null.
     */
    public static String            sessionId              = null;
    public static String            errorDetails           = null;
    public static String            rootCategory           = null;
    public static String            detailCategory         = null;
    public static boolean           customRedirection      = false;
    /**
     * reset() puts this back to -1, the same value it starts with.
     */
    public static int               pendingPictureDownload = -1;
    public static String            locale          = "en_US";
    public static String[]          textValues             = null;
    public static boolean           soundOn                = false;
    public static boolean           loadingCategories      = false;
    public static boolean           pinOffered            = false;
    public static short             localeSymbol           = 0;
    /** internal current locale */
    public static short             localeCode          = -23016;
    public static String            currencyCode           = "USD";
    /** distribution channel */
    public static String            distributionChannel    = null;
    public static String            currentCategory        = null;
    /** partner id */
    public static String            partnerId              = "212";
    /**
     * reset() sets this back to 0 along with the other session values.
     */
    public static short             bandwidth     = 0;
    public static boolean           normalBrowsingMode     = false;
    /**
     * These lists start with capacity 0 and grow by one slot per add. As the casts in the helpers
     * require, the bidding, watching, won and dwin lists hold Product, bookmarks holds Bookmark
     * and alertBookings holds DetailEntry.
     */
    public static Vector            viewedObjects          = new Vector(0, 1);
    public static Vector            alertBookings        = new Vector(0, 1);
    public static Vector            watchingItems    = new Vector(0, 1);
    public static Vector            biddingItems           = new Vector(0, 1);
    public static Vector            wonItems                  = new Vector(0, 1);
    public static Vector            dwinItems              = new Vector(0, 1);
    public static Vector            bookmarks           = new Vector(0, 1);
    /**
     * Unlike the lists above it, reset() does not empty this one.
     */
    public static Vector            basketItems            = new Vector(0, 1);
    /**
     * reset() sets these counters to 0, but putItem and the remove helpers never update them, so
     * no method here keeps them in step with the list sizes.
     */
    public static short             biddingCount          = 0;
    public static short             watchingCount       = 0;
    public static short             wonCount            = 0;
    public static short             dwinCount         = 0;
    public static short             failedItems            = 0;
    public static int               inputType = TextField.MODE_ANY;
    public static boolean           deviceDetected         = false;
    public static boolean           mlfLoaded              = false;
    public static boolean           screenUpdateAvailable  = false;
    public static boolean           demoMode               = false;
    public static String            lastSearchTerm         = null;
    public static short             specialItemId          = -1;
    public static int               specialItemOffset      = -1;
    public static boolean           deviceListening        = false;
    public static short             entryPoint             = -1;
    public static String            valueIdentifier        = null;
    public static String            currentDetail          = "";
    public static String            submitSqlMarker        = null;
    public static short             alertLimit            = 40;
    public static short             hotItemsLimit          = 4;
    public static short             itemCellHeight         = 15;
    public static short             myEbayPageSize    = 20;
    /** maximal number of entries per object list */
    public static short             maxItems               = 100;
    public static int               sqlReturnSize          = 600;
    /**
     * Starts at 0, while reset() sets it to -1, so after a reset it no longer holds its initial
     * value.
     */
    public static long              myEbayUpdated     = 0L;
    /** filename extension for jpg images */
    public static String            jpgExtension           = "jpg";
    /** filename extension for png images */
    public static String            pngExtension           = "png";
    /**
     * Holds any Throwable thrown while run() loads content, so the exception does not escape the
     * thread.
     */
    private Throwable               failure;
    /**
     * run() sets this true on both success and failure before it calls notify().
     */
    private boolean                 finished;
    private BaseScreen              baseScreen;
    /**
     * Only the value 0 makes run() load content; any other value makes it finish at once.
     */
    private int                     id;
    public static long              metadataRun            = -1L;
    public static Object            queryObj               = new Object();
    public static boolean           ipv6Required           = false;
    /**
     * reset() sets this to null rather than emptying an array.
     */
    public static Product[]         searchResultItems      = null;
    public static int               realClose              = 0;
    public static String            minPrice            = "0";
    public static String            maxPrice           = "0";
    public static short             sortOrder            = 4;
    public static short             itemFilter          = 2;
    public static String            endsIn            = "0";
    public static int               cellOffsetX            = 0;
    public static int               localeClose            = 3;
    /** server base url, chosen by the JAD country (EbayMain.initApp) */
    public static String            serverBaseUrl          = null;
    /** JAD values: country, usecmd, iconset, symbset, helptype, vodafone */
    public static String            country                = null;
    public static String            useCmd                 = null;
    public static String            iconSet                = null;
    public static String            symbolSet              = null;
    public static String            helpType               = "0";
    public static String            vodafoneBranding       = "0";
    /** font size of all fonts (JAD fontsize) */
    public static int               fontSize               = 0;
    public static int               priceFontSize          = 0;
    public static String[]          locales                = null;
    /** JAD dkey / symb_key */
    public static int               symbolKey              = 42;
    public static boolean           loading                = false;
    public static boolean           bigSymbols             = false;
    public static int               imageWidth             = 0;
    public static int               listWidth              = 0;
    public static boolean           leftHome               = false;
    public static int               lastUpdated            = 0;
    /** settings (record 7): language index, PIN set */
    public static int               languageIndex          = -1;
    public static boolean           pictureDownload        = false;
    public static boolean           pinSet                 = false;
    public static boolean           languageChanged        = false;
    /** session: user name, password, PIN, login purpose, poll seconds */
    public static String            userName               = null;
    public static String            password               = null;
    public static String            pin                    = null;
    public static int               loginPurpose           = 0;
    public static int               pollSeconds            = 0;
    /** true while the registration wizard runs (no session id stored) */
    public static boolean           registering            = false;
    public static boolean           registeringPin         = false;
    /** update choice and declined version (record 11), update offer */
    public static int               updateChoice           = 0;
    public static String            offeredVersion         = "";
    public static boolean           clearStoreOnUpdate     = false;
    public static String            updateUrl              = null;
    public static boolean           clientBlocked          = false;
    public static short             latestId               = 0;
    /** unread alerts */
    public static int               alertCount             = 0;
    public static boolean           requestRunning         = false;
    /** return id of the PIN dialog */
    public static int               pinReturnScreen        = 0;
    /** settings scratch */
    public static int               pendingLanguage        = -1;
    public static short             pendingSite            = -1;
    public static String            pendingPin             = null;
    public static boolean           pictureDownloadChanged = false;
    public static boolean           siteChanged            = false;
    public static boolean           fetching               = false;
    /** my eBay paging */
    public static boolean           myEbayLoaded           = false;
    /** search results: page, selection, query */
    public static int               searchPage             = 0;
    public static int               searchSelection        = 0;
    public static int               currentIndex           = 0;
    public static String            currentQuery           = null;
    
    
    /** default constructor */
    public AppState() {
    }
    
    /** reset function */
    public static void reset() {
        // Session values go back to fixed defaults; localeCode returns to -23016, which
        // getMarketplaceId maps to 0.
        sessionId = "1";
        errorDetails = null;
        lastSearchTerm = null;
        rootCategory = null;
        detailCategory = null;
        pendingPictureDownload = -1;
        locale = "en_US";
        soundOn = false;
        loadingCategories = false;
        customRedirection = false;
        deviceDetected = false;
        pinOffered = false;
        credentialsEntered = false;
        biddingCount = 0;
        dwinCount = 0;
        watchingCount = 0;
        wonCount = 0;
        localeCode = -23016;
        currentCategory = null;
        bandwidth = 0;
        myEbayUpdated = -1L;
        // Only these seven lists are emptied, in place, so any other reference to the same Vector
        // objects also sees them empty; basketItems and receivedAlerts keep their contents.
        bookmarks.removeAllElements();
        viewedObjects.removeAllElements();
        alertBookings.removeAllElements();
        watchingItems.removeAllElements();
        biddingItems.removeAllElements();
        dwinItems.removeAllElements();
        wonItems.removeAllElements();
        searchResultItems = null;
        // Each soft-key read has its own try. A missing property makes getAppProperty return null
        // and Integer.parseInt throw, so the current key code is kept (-6 or -7 by default).
        try {
            leftSoftKey = Integer.parseInt(BaseScreen.midlet.getAppProperty("lsk"));
        } catch (final Exception err) {
        }
        try {
            rightSoftKey = Integer.parseInt(BaseScreen.midlet.getAppProperty("rsk"));
        } catch (final Exception err) {
        }
        // These three reads share one try, so their order matters. distributionChannel is assigned
        // even when it is null, but a missing handset property throws in trim() and leaves
        // handsetName and partnerId unchanged. A missing partner property sets partnerId to null.
        try {
            distributionChannel = BaseScreen.midlet.getAppProperty("distribution");
            handsetName = (BaseScreen.midlet.getAppProperty("handset")).trim().toLowerCase();
            partnerId = BaseScreen.midlet.getAppProperty("partner");
        } catch (final Exception err) {
        }
    } //-- reset
    
    /** loads the content if needed and notifies waiting threads */
    public void run() {
        // loadContent() runs only when id is 0 and the screen is not yet marked loaded; in every
        // other case the thread just signals completion.
        try {
            if (id == 0) {
                if (!baseScreen.loaded) {
                    baseScreen.loadContent();
                }
            }
            finished = true;
        } catch (final Throwable t) {
            // The error is stored rather than rethrown, and execution carries on to the
            // notification below, so a waiter is woken after a failure too.
            failure = t;
        }
        finished = true;
        // notify() has to be called while holding this object's monitor, and it wakes only one
        // thread waiting on this instance.
        synchronized (this) {
            notify();
        }
    }
    
    /** Removes a Bookmark ID from the list if it exists in the list */
    public static void removeBookmark(final String itemId) {
        // Removes only the first Bookmark whose getItemId() equals itemId, then stops; with no
        // match the list is unchanged. Because itemId is the argument of equals, a null itemId
        // matches nothing.
        if (bookmarks == null) {
            return;
        }
        if (bookmarks.isEmpty()) {
            return;
        }
        for (int i = 0; i < bookmarks.size(); i++) {
            if (((Bookmark) bookmarks.elementAt(i)).getItemId().equals(itemId)) {
                bookmarks.removeElementAt(i);
                return;
            }
        }
    }
    
    /** Removes an object with the given id from the object list */
    public static void removeItem(final String itemId) {
        // Searches only watchingItems, the list that getObjectIndexById calls mode 1, and removes
        // the first Product whose id matches.
        for (int i = 0; i < watchingItems.size(); i++) {
            if (((Product) watchingItems.elementAt(i)).getItemId().equals(itemId)) {
                watchingItems.removeElementAt(i);
                return;
            }
        }
    }
    
    /** check if a given id appears in our list */
    public static boolean containsItem(final String listingId) {
        // Mode 1 limits the check to watchingItems; the index itself is thrown away and only
        // whether it is -1 matters.
        final int index = getObjectIndexById(listingId, (short) 1);
        if (index != -1) {
            return true;
        } else {
            return false;
        }
    } //-- containsItem
    
    /** This function stores an item in the list matching its listIndex, replacing an entry with the same id */
    public static void putItem(final Product b) {
        // lastElement holds the list size before any change and stays 0 if the list is null; it is
        // checked only when no entry with the same id exists.
        int lastElement = 0;
        int candidateIndex = -1;
        // getListIndex() picks the list: 0 bidding, 1 watching, 2 won, 3 dwin; any other value
        // stores nothing and returns quietly.
        switch (b.getListIndex()) {
            case 0:
                if (biddingItems != null) {
                    lastElement = biddingItems.size();
                }
                candidateIndex = getObjectIndexById(b.getItemId(), (short) 0);
                // An existing entry with the same item id is replaced at its own index by a remove
                // followed by an insert, so the list keeps its order and its size.
                if (candidateIndex != -1) {
                    biddingItems.removeElementAt(candidateIndex);
                    biddingItems.insertElementAt(b, candidateIndex);
                }
                // A new id is appended only while the list holds fewer than maxItems (100)
                // entries. For example, at size 99 it is added, and at size 100 it is dropped
                // without any signal to the caller.
                if (candidateIndex == -1) {
                    if (lastElement < maxItems) {
                        biddingItems.addElement(b);
                    }
                }
                break;
            // The watching, won and dwin cases below apply the same replace-or-append rule as the
            // bidding case, each to its own list.
            case 1:
                if (watchingItems != null) {
                    lastElement = watchingItems.size();
                }
                candidateIndex = getObjectIndexById(b.getItemId(), (short) 1);
                if (candidateIndex != -1) {
                    watchingItems.removeElementAt(candidateIndex);
                    watchingItems.insertElementAt(b, candidateIndex);
                }
                if (candidateIndex == -1) {
                    if (lastElement < maxItems) {
                        watchingItems.addElement(b);
                    }
                }
                break;
            case 2:
                if (wonItems != null) {
                    lastElement = wonItems.size();
                }
                candidateIndex = getObjectIndexById(b.getItemId(), (short) 2);
                if (candidateIndex != -1) {
                    wonItems.removeElementAt(candidateIndex);
                    wonItems.insertElementAt(b, candidateIndex);
                }
                if (candidateIndex == -1) {
                    if (lastElement < maxItems) {
                        wonItems.addElement(b);
                    }
                }
                break;
            case 3:
                if (dwinItems != null) {
                    lastElement = dwinItems.size();
                }
                candidateIndex = getObjectIndexById(b.getItemId(), (short) 3);
                if (candidateIndex != -1) {
                    dwinItems.removeElementAt(candidateIndex);
                    dwinItems.insertElementAt(b, candidateIndex);
                }
                if (candidateIndex == -1) {
                    if (lastElement < maxItems) {
                        dwinItems.addElement(b);
                    }
                }
                break;
        }
    } //-- putItem
    
    /** get index of the specific item */
    public static int getObjectIndexById(final String listingId, final short searchMode) {
        // Returns the index of the first Product in the chosen list whose getItemId() equals
        // listingId. It returns -1 for a null or empty list, for no match, or for a searchMode
        // outside 0 to 3.
        int result = -1;
        switch (searchMode) {
            case 0:
                if (biddingItems == null) {
                    return result;
                }
                if (biddingItems.isEmpty()) {
                    return result;
                }
                // The loop variable id is a local unrelated to the instance field id, which this
                // static method cannot reach.
                for (int id = 0; id < biddingItems.size(); id++) {
                    if (((Product) biddingItems.elementAt(id)).getItemId().equals(listingId)) {
                        return id;
                    }
                }
                break;
            case 1:
                if (watchingItems == null) {
                    return result;
                }
                if (watchingItems.isEmpty()) {
                    return result;
                }
                for (int id = 0; id < watchingItems.size(); id++) {
                    if (((Product) watchingItems.elementAt(id)).getItemId().equals(listingId)) {
                        return id;
                    }
                }
                break;
            case 2:
                if (wonItems == null) {
                    return result;
                }
                if (wonItems.isEmpty()) {
                    return result;
                }
                for (int id = 0; id < wonItems.size(); id++) {
                    if (((Product) wonItems.elementAt(id)).getItemId().equals(listingId)) {
                        return id;
                    }
                }
                break;
            case 3:
                if (dwinItems == null) {
                    return result;
                }
                if (dwinItems.isEmpty()) {
                    return result;
                }
                for (int id = 0; id < dwinItems.size(); id++) {
                    if (((Product) dwinItems.elementAt(id)).getItemId().equals(listingId)) {
                        return id;
                    }
                }
                break;
            default:
                return result;
        } //-- switch
        return result;
    } //-- getObjectIndexById
    
    /** return the object by id */
    public static Product findItem(final String listingId) {
        // Looks only in watchingItems and returns the stored Product reference itself, so changes
        // made to it through the result change the list entry.
        if (watchingItems.isEmpty()) {
            return null;
        } else {
            for (int i = 0; i < watchingItems.size(); i++) {
                if (((Product) watchingItems.elementAt(i)).getItemId().equals(listingId)) {
                    return (Product) watchingItems.elementAt(i);
                }
            }
        }
        return null;
    } //-- findItem
    
    /** check if a given id appears in the bidding list */
    public static boolean containsRecent(final String listingId) {
        // Scans biddingItems, the same list that mode 0 of getObjectIndexById uses, and reports
        // only whether a matching id is present.
        if (biddingItems.isEmpty()) {
            return false;
        } else {
            for (int i = 0; i < biddingItems.size(); i++) {
                if (((Product) biddingItems.elementAt(i)).getItemId().equals(listingId)) {
                    return true;
                }
            }
        }
        return false;
    } // -- containsRecent
    
    /** find the detail entry matching the given id */
    public static DetailEntry findDetail(final String listingId) {
        // Matching is left to DetailEntry.matchesId, so that method decides which ids count as
        // equal; the first match in alertBookings is returned, or null.
        if (alertBookings.isEmpty()) {
            return null;
        }
        // The size is read only once, because this loop never changes the list.
        final int size = alertBookings.size();
        for (int i = 0; i < size; i++) {
            if (((DetailEntry) alertBookings.elementAt(i)).matchesId(listingId)) {
                return (DetailEntry) alertBookings.elementAt(i);
            }
        }
        return null;
    }
    
    /** remove the detail entries matching the given id */
    public static void removeDetail(final String identifier) {
        if (alertBookings.isEmpty()) {
            return;
        }
        // Removes every matching entry, not just the first. The i-- makes up for the shift after a
        // removal: with matches at 2 and 3, removing index 2 moves the old entry 3 to index 2, and
        // i-- followed by i++ checks index 2 again.
        for (int i = 0; i < alertBookings.size(); i++) {
            if (((DetailEntry) alertBookings.elementAt(i)).matchesId(identifier)) {
                alertBookings.removeElementAt(i--);
            }
        }
    }
    
    /** replace a specific detail object */
    public static void replaceDetail(final DetailEntry detail, final String identifier) {
        if (alertBookings.isEmpty()) {
            return;
        }
        // Every matching entry is overwritten with the same detail object, so two matches end up
        // sharing one instance. With no match, alertBookings is unchanged and detail is not added.
        for (int i = 0; i < alertBookings.size(); i++) {
            if (((DetailEntry) alertBookings.elementAt(i)).matchesId(identifier)) {
                alertBookings.setElementAt(detail, i);
            }
        }
    }
    
    /** format the remaining time from days, hours, minutes and seconds */
    public static String formatTimeLeft(final String[] dateString) {
        // Expects at least four two-digit string fields: days, hours, minutes and seconds. Each of
        // the first three that is not "00" is parsed, which drops a leading zero, and is appended
        // with its localized unit and a space.
        try {
            String timeString = "";
            final StringBuffer writer = new StringBuffer();
            if (dateString != null) {
                // For example, {"01","05","00","30"} builds "1"+TEXT_DAYS+" 5"+TEXT_HOURS+" ". The
                // minutes are skipped, and the seconds are ignored because text already exists.
                if (dateString.length > 3) {
                    if (!dateString[0].equals("00")) {
                        writer.append(Integer.parseInt(dateString[0]) + Messages.getText("TEXT_DAYS"));
                        writer.append(" ");
                    }
                    if (!dateString[1].equals("00")) {
                        writer.append(Integer.parseInt(dateString[1]) + Messages.getText("TEXT_HOURS"));
                        writer.append(" ");
                    }
                    if (!dateString[2].equals("00")) {
                        writer.append(Integer.parseInt(dateString[2]) + Messages.getText("TEXT_MINS"));
                        writer.append(" ");
                    }
                }
            }
            // Seconds are checked only when days, hours and minutes are all "00". Non-zero seconds
            // give a "<1" minute text, and all zeros give null, so the result can be null.
            if (writer.length() == 0) {
                if (!dateString[3].equals("00")) {
                    return Messages.getText("TEXT_ENDS") + ": <1" + Messages.getText("TEXT_MINS") + " ";
                } else {
                    return null;
                }
            } else {
                // The trailing space after the last unit stays in the returned text.
                timeString = Messages.getText("TEXT_ENDS") + ": " + writer.toString();
            }
            return timeString;
        } catch (final Throwable err) {
        }
        // Reached only after a caught exception, and returns an empty string. Causes include a
        // non-numeric field in parseInt, or a null array or one with fewer than four entries once
        // dateString[3] is read.
        return "";
    }
    
    /** convert locale symbol to marketplace id */
    public static short getMarketplaceId() {
        // Maps the seven known localeCode values -23020 to -23014 onto ids 0 to 6; for example,
        // -23014 gives 1 and -23020 gives 6. Any other code, like the default -23016, gives 0.
        switch (localeCode) {
            case -23020:
                return (short) 6;
            case -23019:
                return (short) 3;
            case -23018:
                return (short) 4;
            case -23017:
                return (short) 5;
            case -23016:
                return (short) 0;
            case -23015:
                return (short) 2;
            case -23014:
                return (short) 1;
            default:
                return (short) 0;
        }
    }
    
    /** convert a locale string into an index */
    public static int localeToIndex(final String locale) {
        // Accepts both the underscore and the hyphen form of each tag, case-sensitive; for
        // example, "de-DE" and "de_DE" both give 2, and an unknown tag gives -1. locale must not
        // be null, because equals is called on it.
        if (locale.equals("en_US") || locale.equals("en-US")) {
            return 0;
        }
        if (locale.equals("en_GB") || locale.equals("en-GB")) {
            return 1;
        }
        if (locale.equals("de_DE") || locale.equals("de-DE")) {
            return 2;
        }
        if (locale.equals("fr_FR") || locale.equals("fr-FR")) {
            return 3;
        }
        if (locale.equals("es_ES") || locale.equals("es-ES")) {
            return 4;
        }
        if (locale.equals("it_IT") || locale.equals("it-IT")) {
            return 5;
        }
        if (locale.equals("en_IE") || locale.equals("en-IE")) {
            return 6;
        }
        return -1;
    } //-- localeToIndex
    
    /** return the decimal separator of the current marketplace */
    public static char getDecimalSeparator() {
        // Ids 0, 1 and 4 use '.', and every other id uses ','. For example, localeCode -23018 maps
        // to 4 and gives '.', while -23015 maps to 2 and gives ','. An unknown localeCode falls
        // back to id 0 and so to '.'.
        final short marketplaceId = getMarketplaceId();
        if (marketplaceId == 0) {
            return '.';
        }
        if (marketplaceId == 1) {
            return '.';
        }
        if (marketplaceId == 4) {
            return '.';
        }
        return ',';
    } //-- getDecimalSeparator
    
    /** check if a search value consists of at least 9 digits only */
    public static boolean isItemId(final String itemId) {
        // itemId must not be null, and strings shorter than 9 characters fail before the scan; for
        // example, "123456789" passes, while "12345678" fails on length.
        if (itemId.length() < 9) {
            return false;
        }
        // state is set true again for each digit and false at the first non-digit, where the loop
        // breaks; so "1234567a9" gives false, and true results only when every character is a
        // digit.
        boolean state = false;
        for (int i = 0; i < itemId.length(); i++) {
            state = true;
            if (!Character.isDigit(itemId.charAt(i))) {
                state = false;
                break;
            }
        }
        return state;
    }
    
    /** Summary: replace all occurrences of a string in a text. */
    public static String replaceString(String text, String original, String replacement) {
        int curIndex;
        // A null text, or a null original, makes the method return text unchanged without
        // searching.
        if (text == null) {
            return text;
        }
        if (original == null) {
            return text;
        }
        // make sure we don't have null to work with
        if (replacement == null) {
            replacement = " ";
        }
        // Each search resumes just after the inserted replacement, so a replacement that contains
        // original is not replaced again. For example, "aa" with "a" replaced by "ba" becomes
        // "baa", then "baba", and then stops.
        curIndex = text.indexOf(original);
        while (curIndex != -1) {
            // The whole string is rebuilt on every match, so the work grows with the number of
            // matches times the text length.
            text = text.substring(0, curIndex) + replacement + text.substring(curIndex + original.length());
            curIndex = text.indexOf(original, curIndex + replacement.length());
        }
        return text;
    } //-- replaceString
}
