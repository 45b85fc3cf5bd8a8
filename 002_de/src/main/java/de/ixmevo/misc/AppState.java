package de.ixmevo.misc;

import de.dranorex.gui.TextField;
import de.ixmevo.BaseScreen;
import de.ixmevo.Messages;
import de.ixmevo.objects.Bookmark;
import de.ixmevo.objects.DetailEntry;
import de.ixmevo.objects.Product;

import java.util.Vector;

public class AppState implements Runnable {
    
    /** current sort order */
    public static short             sortType               = 0;
    public static int               retryEnabled           = 0;
    public static int               errorCode              = 0;
    public static boolean           networkAvailable       = true;
    public static boolean           transactionRunning     = false;
    public static int               itemsRequest           = 20;
    /** path to big icons */
    public static String            bigIconsPath           = "/iconsbig/";
    /** path to small icons */
    public static String            smallIconsPath         = "/iconssmall/";
    /** path to big symbols */
    public static String            bigSymbolsPath         = "/symbbig/";
    /** path to small symbols */
    public static String            smallSymbolsPath       = "/symbsmall/";
    public static int               maxTimeout             = 30;
    public static boolean           loadingPicture         = false;
    public static boolean           debugMode              = false;
    public static int               deviceWidth            = 220;
    public static short             deviceHeight           = 240;
    public static int               itemOffset             = 0;
    public static int               playerId               = 85;
    public static int               defaultPlayerId        = 50;
    public static int               pictureQualityId       = AppState.defaultPlayerId;
    public static String            pictureServer          = null;
    public static String            pictureHash            = null;
    public static String            pictureRange           = "normal";
    public static boolean           advancedSearchZombie   = true;
    public static boolean           optionEnabled          = false;
    /** Left Softkey Id */
    public static int               lskKeyId               = -6;
    /** Right Softkey Id */
    public static int               rskKeyId               = -7;
    public static int               midskKeyId             = -8;
    public static int               deleteKeyId            = -46;
    public static String            loadingStatus          = "0";
    public static String            enabledStatus          = "1";
    public static boolean           synchronizationFlag;
    /** identified handset */
    public static String            handsetIdentifier      = "nokia";
    public static String            createMarker           = "1";
    public static String            createIndicator        = "0";
    public static int               maxRequests            = 8;
    public static boolean           isLoading              = false;
    /** lock object */
    private static Object           lockObj                = new Object();
    public static Vector            favoritesList          = new Vector(10, 1);
    /** current server url */
    public static String            currentUrl             = "http://server.example";
    public static boolean           changedItems           = false;
    public static int               currentUrlIndex        = 0;
    public static String            midletVersion          = "00.00.00";
    public static String            amazoneFlavour         = "00.00.00";
    public static boolean           updatingCategories     = false;
    public static String            sessionId              = null;
    public static String            errorDetails           = null;
    public static String            rootCategory           = null;
    public static String            detailCategory         = null;
    public static boolean           customRedirection      = false;
    public static int               currentCategoryIndex   = -1;
    public static String            destinationId          = "en_US";
    public static String[]          textValues             = null;
    public static boolean           loggedIn               = false;
    public static boolean           loadingCategories      = false;
    public static boolean           adsMode                = false;
    public static short             localeSymbol           = 0;
    /** internal current locale */
    public static short             currentLocale          = -23016;
    public static String            lastValidCountryCode   = "USD";
    /** distribution channel */
    public static String            defaultDistribution    = null;
    public static String            currentCategory        = null;
    /** partner id */
    public static String            partnerId              = "212";
    public static short             pictureDownloadMode    = 0;
    public static boolean           normalBrowsingMode     = false;
    public static Vector            viewedObjects          = new Vector(0, 1);
    public static Vector            categoryItems          = new Vector(0, 1);
    public static Vector            objectsList            = new Vector(0, 1);
    public static Vector            recentsList            = new Vector(0, 1);
    public static Vector            searchList             = new Vector(0, 1);
    public static Vector            activeList             = new Vector(0, 1);
    public static Vector            bookmarkList           = new Vector(0, 1);
    public static Vector            basketItems            = new Vector(0, 1);
    public static short             totalItems             = 0;
    public static short             totalPictures          = 0;
    public static short             visibleItems           = 0;
    public static short             identifiedItems        = 0;
    public static short             failedItems            = 0;
    public static int               defaultMetadataSymbols = TextField.MODE_ANY;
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
    public static short             itemHeight             = 40;
    public static short             itemCellWidth          = 4;
    public static short             itemCellHeight         = 15;
    public static short             cellPaddingX           = 20;
    /** maximal number of entries per object list */
    public static short             maxItems               = 100;
    public static int               sqlReturnSize          = 600;
    public static long              unitTimeChange         = 0L;
    /** filename extension for jpg images */
    public static String            jpgExtension           = "jpg";
    /** filename extension for png images */
    public static String            pngExtension           = "png";
    private Throwable               detector;
    private boolean                 enableCategories;
    private BaseScreen              baseScreen;
    private int                     id;
    public static long              metadataRun            = -1L;
    public static Object            queryObj               = new Object();
    public static boolean           ipv6Required           = false;
    public static Product[]         metadataObjects        = null;
    public static int               realClose              = 0;
    public static String            itemCounter            = "0";
    public static String            priceCounter           = "0";
    public static short             windowWidth            = 4;
    public static short             backoffMillis          = 2;
    public static String            shouldPause            = "0";
    public static int               cellOffsetX            = 0;
    public static int               localeClose            = 3;
    
    
    /** default constructor */
    public AppState() {
    }
    
    /** reset function */
    public static void reset() {
        sessionId = "1";
        errorDetails = null;
        lastSearchTerm = null;
        rootCategory = null;
        detailCategory = null;
        currentCategoryIndex = -1;
        destinationId = "en_US";
        loggedIn = false;
        loadingCategories = false;
        customRedirection = false;
        deviceDetected = false;
        adsMode = false;
        debugMode = false;
        totalItems = 0;
        identifiedItems = 0;
        totalPictures = 0;
        visibleItems = 0;
        currentLocale = -23016;
        currentCategory = null;
        pictureDownloadMode = 0;
        unitTimeChange = -1L;
        bookmarkList.removeAllElements();
        viewedObjects.removeAllElements();
        categoryItems.removeAllElements();
        objectsList.removeAllElements();
        recentsList.removeAllElements();
        activeList.removeAllElements();
        searchList.removeAllElements();
        metadataObjects = null;
        try {
            lskKeyId = Integer.parseInt(BaseScreen.midlet.getAppProperty("lsk"));
            rskKeyId = Integer.parseInt(BaseScreen.midlet.getAppProperty("rsk"));
            defaultDistribution = BaseScreen.midlet.getAppProperty("distribution");
            handsetIdentifier = (BaseScreen.midlet.getAppProperty("handset")).trim().toLowerCase();
            partnerId = BaseScreen.midlet.getAppProperty("partner");
        } catch (final Exception err) {
        }
    } //-- reset
    
    /** loads the keywords if needed and notifies waiting threads */
    public void run() {
        try {
            if (id == 0) {
                if (!baseScreen.isLoading) {
                    baseScreen.loadKeywords();
                }
            }
            enableCategories = true;
        } catch (final Throwable t) {
            detector = t;
        }
        enableCategories = true;
        synchronized (this) {
            notify();
        }
    }
    
    /** Removes a Bookmark ID from the list if it exists in the list */
    public static void removeBookmark(final String t) {
        if (bookmarkList == null) {
            return;
        }
        if (bookmarkList.isEmpty()) {
            return;
        }
        for (int i = 0; i < bookmarkList.size(); i++) {
            if (((Bookmark) bookmarkList.elementAt(i)).getId().equals(t)) {
                bookmarkList.removeElementAt(i);
                return;
            }
        }
    }
    
    /** Removes an object with the given id from the object list */
    public static void removeObject(final String bookmarkId) {
        for (int i = 0; i < objectsList.size(); i++) {
            if (((Product) objectsList.elementAt(i)).getTitle().equals(bookmarkId)) {
                objectsList.removeElementAt(i);
                return;
            }
        }
    }
    
    /** check if a given id appears in our list */
    public static boolean containsObject(final String listingId) {
        final int index = getObjectIndexById(listingId, (short) 1);
        if (index != -1) {
            return true;
        } else {
            return false;
        }
    } //-- containsObject
    
    /** This function stores an item in the list matching its grade, replacing an entry with the same id */
    public static void run(final Product b) {
        int lastElement = 0;
        int candidateIndex = -1;
        switch (b.getGrade()) {
            case 0:
                if (recentsList != null) {
                    lastElement = recentsList.size();
                }
                candidateIndex = getObjectIndexById(b.getTitle(), (short) 0);
                if (candidateIndex != -1) {
                    recentsList.removeElementAt(candidateIndex);
                    recentsList.insertElementAt(b, candidateIndex);
                }
                if (candidateIndex == -1) {
                    if (lastElement < maxItems) {
                        recentsList.addElement(b);
                    }
                }
                break;
            case 1:
                if (objectsList != null) {
                    lastElement = objectsList.size();
                }
                candidateIndex = getObjectIndexById(b.getTitle(), (short) 1);
                if (candidateIndex != -1) {
                    objectsList.removeElementAt(candidateIndex);
                    objectsList.insertElementAt(b, candidateIndex);
                }
                if (candidateIndex == -1) {
                    if (lastElement < maxItems) {
                        objectsList.addElement(b);
                    }
                }
                break;
            case 2:
                if (searchList != null) {
                    lastElement = searchList.size();
                }
                candidateIndex = getObjectIndexById(b.getTitle(), (short) 2);
                if (candidateIndex != -1) {
                    searchList.removeElementAt(candidateIndex);
                    searchList.insertElementAt(b, candidateIndex);
                }
                if (candidateIndex == -1) {
                    if (lastElement < maxItems) {
                        searchList.addElement(b);
                    }
                }
                break;
            case 3:
                if (activeList != null) {
                    lastElement = activeList.size();
                }
                candidateIndex = getObjectIndexById(b.getTitle(), (short) 3);
                if (candidateIndex != -1) {
                    activeList.removeElementAt(candidateIndex);
                    activeList.insertElementAt(b, candidateIndex);
                }
                if (candidateIndex == -1) {
                    if (lastElement < maxItems) {
                        activeList.addElement(b);
                    }
                }
                break;
        }
    } //-- run
    
    /** get index of the specific item */
    public static int getObjectIndexById(final String listingId, final short searchMode) {
        int result = -1;
        switch (searchMode) {
            case 0:
                if (recentsList == null) {
                    return result;
                }
                if (recentsList.isEmpty()) {
                    return result;
                }
                for (int id = 0; id < recentsList.size(); id++) {
                    if (((Product) recentsList.elementAt(id)).getTitle().equals(listingId)) {
                        return id;
                    }
                }
                break;
            case 1:
                if (objectsList == null) {
                    return result;
                }
                if (objectsList.isEmpty()) {
                    return result;
                }
                for (int id = 0; id < objectsList.size(); id++) {
                    if (((Product) objectsList.elementAt(id)).getTitle().equals(listingId)) {
                        return id;
                    }
                }
                break;
            case 2:
                if (searchList == null) {
                    return result;
                }
                if (searchList.isEmpty()) {
                    return result;
                }
                for (int id = 0; id < searchList.size(); id++) {
                    if (((Product) searchList.elementAt(id)).getTitle().equals(listingId)) {
                        return id;
                    }
                }
                break;
            case 3:
                if (activeList == null) {
                    return result;
                }
                if (activeList.isEmpty()) {
                    return result;
                }
                for (int id = 0; id < activeList.size(); id++) {
                    if (((Product) activeList.elementAt(id)).getTitle().equals(listingId)) {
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
    public static Product getObjectByListingId(final String listingId) {
        if (objectsList.isEmpty()) {
            return null;
        } else {
            for (int i = 0; i < objectsList.size(); i++) {
                if (((Product) objectsList.elementAt(i)).getTitle().equals(listingId)) {
                    return (Product) objectsList.elementAt(i);
                }
            }
        }
        return null;
    } //-- getObjectByListingId
    
    /** check if a given id appears in the recent list */
    public static boolean isRecentObject(final String listingId) {
        if (recentsList.isEmpty()) {
            return false;
        } else {
            for (int i = 0; i < recentsList.size(); i++) {
                if (((Product) recentsList.elementAt(i)).getTitle().equals(listingId)) {
                    return true;
                }
            }
        }
        return false;
    } // -- isRecentObject
    
    /** find the detail entry matching the given id */
    public static DetailEntry findDetailDataObject(final String listingId) {
        if (categoryItems.isEmpty()) {
            return null;
        }
        final int size = categoryItems.size();
        for (int i = 0; i < size; i++) {
            if (((DetailEntry) categoryItems.elementAt(i)).matchesId(listingId)) {
                return (DetailEntry) categoryItems.elementAt(i);
            }
        }
        return null;
    }
    
    /** remove the detail entries matching the given id */
    public static void removeDetailObject(final String identifier) {
        if (categoryItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < categoryItems.size(); i++) {
            if (((DetailEntry) categoryItems.elementAt(i)).matchesId(identifier)) {
                categoryItems.removeElementAt(i);
            }
        }
    }
    
    /** replace a specific detail object */
    public static void replaceDetailObject(final DetailEntry detail, final String identifier) {
        if (categoryItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < categoryItems.size(); i++) {
            if (((DetailEntry) categoryItems.elementAt(i)).matchesId(identifier)) {
                categoryItems.setElementAt(detail, i);
            }
        }
    }
    
    /** format the remaining time from days, hours, minutes and seconds */
    public static String calculateTimeLeft(final String[] dateString) {
        try {
            String timeString = "";
            final StringBuffer writer = new StringBuffer();
            if (dateString != null) {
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
            if (writer.length() == 0) {
                if (!dateString[3].equals("00")) {
                    return Messages.getText("TEXT_ENDS") + ": <1" + Messages.getText("TEXT_MINS") + " ";
                } else {
                    return null;
                }
            } else {
                timeString = Messages.getText("TEXT_ENDS") + ": " + writer.toString();
            }
            return timeString;
        } catch (final Throwable err) {
        }
        return "";
    }
    
    /** convert locale symbol to marketplace id */
    public static short getMarketplaceId() {
        switch (currentLocale) {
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
    public static boolean isNumericId(final String itemId) {
        if (itemId.length() < 9) {
            return false;
        }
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
        curIndex = text.indexOf(original);
        while (curIndex != -1) {
            text = text.substring(0, curIndex) + replacement + text.substring(curIndex + original.length());
            curIndex = text.indexOf(original, curIndex + replacement.length());
        }
        return text;
    } //-- replaceString
}
