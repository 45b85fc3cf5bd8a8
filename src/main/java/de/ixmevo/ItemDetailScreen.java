/*
 * Shows one listing fetched from the server and runs the actions a user can take on it: bidding,
 * buying at the fixed price, booking or changing alerts, and adding it to or removing it from the
 * watch list. Menu and key handlers pick the work by setting state (through changeState, or
 * directly while paging pictures) and then calling activate or endInput; loadContent then
 * dispatches on state to loadDetails, loadItemPictures, placeBid, saveAlerts or the watch-list
 * calls. The fields parsed by loadDetails feed the detail, description, shipping and picture forms
 * built in rebuildView and also feed buildActionMenu. Pop-up dialogs on childScreen are tracked by
 * popupMode (1 bid entry, 2 yes/no confirm, 3 alert booking) so that keyPressed can send keys to
 * the right dialog. Prices pass through parsePrice and formatPrice as integer cents, and alert
 * bookings are kept both in AppState.alertBookings and in store record type 12.
 */
package de.ixmevo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import de.dranorex.event.EventListener;
import de.dranorex.event.InputStateListener;
import de.dranorex.gui.CheckBox;
import de.dranorex.gui.Component;
import de.dranorex.gui.ImageItem;
import de.dranorex.gui.TextField;
import de.dranorex.gui.TextItem;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.Separator;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.Config;
import de.ixmevo.misc.GuiContainer;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.StringUtils;
import de.ixmevo.objects.Bookmark;
import de.ixmevo.objects.DetailEntry;
import de.ixmevo.objects.Product;

/**
 * The checkboxes in the alert dialog use this class as their listener, so their toggles arrive in
 * onCommand.
 */
public class ItemDetailScreen extends EbayScreen implements EventListener {
   private String[] menuMain;
   private String[] menuDetailTabs;
   private String[] menuGoto;
   private String[] menuActions;
   /**
    * Set to 4 just before the set-PIN dialog is shown, in both loadDetails and handleResult.
    */
   private int nextScreen;
   private String itemId;
   private String itemTitle;
   private String highBidderName;
   private String currentBid;
   private String buyItNowPrice;
   private String currency;
   private String bidCount;
   private String shippingCost;
   private String shipsTo;
   private String sellerId;
   private String feedbackScore;
   private String bidIncrement;
   private String title;
   private String descriptionHtml;
   private String insuranceText;
   private String insuranceCost;
   private String paymentText;
   private String timeLeft;
   /**
    * loadDetails derives these two flags from currentBid and buyItNowPrice; the layouts and
    * buildActionMenu read them to show or hide the bid and buy-now rows and entries.
    */
   private boolean buyNowEnabled;
   private boolean bidEnabled;
   /**
    * Result of parseTimeLeft. 0 sets auctionEnded; 5 or less hides the add-alert entry; below 5
    * the dialog leaves out the before-end alert box.
    */
   private int timeLeftMinutes;
   private boolean highBidder;
   private boolean auctionEnded;
   /**
    * True when the last failed request came back with code -113; handleResult then reloads the
    * details through returnToList.
    */
   private boolean reloadNeeded;
   /**
    * Shared by two dialogs: it holds the bid amount in showBidInput and the alert lead time in
    * minutes in showAlertDialog. Each dialog sets it again when it opens.
    */
   private TextField bidField;
   /**
    * Page number sent with the itemdetails request. The value 0, set by returnToList, also
    * switches the loading texts to their updating variants. The finally block in loadContent puts
    * it back to 1.
    */
   private int page;
   private int maxPage;
   private TextItem descriptionText;
   /**
    * 0 adds the reserve-not-met row under the current bid. The value -1 stays when the field could
    * not be parsed.
    */
   private int reserveStatus;
   /**
    * Numeric listing type from the server. buildActionMenu compares it against fixed sets of
    * values to hide bid, buy-now and alert entries.
    */
   private int listingType;
   private int bestOfferFlag;
   private boolean detailsLoaded;
   /**
    * Records which alert request saveAlerts sent: 0 subscribe, 1 change, 2 unsubscribe. After
    * success it decides how the local store is updated.
    */
   private int alertMode;
   /**
    * Set when the alert offer is shown after a winning bid. Answering or cancelling that dialog
    * then reloads the details through returnToList.
    */
   private boolean pendingAlert;
   /**
    * Bid amount as a decimal string normalised through parsePrice and formatPrice, for example
    * "12.50".
    */
   private String bidAmount;
   /**
    * 1 when the current purchase is a buy-now at buyItNowPrice, 0 for a normal bid of bidAmount.
    * placeBid and the confirm branch of keyPressed both read it.
    */
   private int buyNowFlag;
   /**
    * state selects the work loadContent does: 0 details, 1 pictures, 2 bid or buy-now, 3 alert
    * booking, 4 add to watch list, 5 remove from watch list. previousState is the value it reverts
    * to on error and after states 2 and 3.
    */
   private int state;
   private int previousState;
   /**
    * Which pop-up currently owns the keys: 0 none, 1 bid entry, 2 yes/no confirm, 3 alert dialog.
    */
   private int popupMode;
   private CheckBox alertOutbidBox;
   private CheckBox alertEoaBox;
   private CheckBox alertBeoaBox;
   /**
    * Reused row. In the bid dialog it holds the currency label, bidField and the stepping image.
    * In the alert dialog it holds a spacer, bidField and the minutes label, and onCommand inserts
    * or removes it there.
    */
   private LayoutContainer alertForm;
   /**
    * Constructor arguments (title, item id, an Integer). They are pushed onto the screen stack or
    * passed as pendingArgs when another screen is opened from here.
    */
   private Object[] extras;
   private TextItem spareForm;
   private TextItem messageBox;
   /**
    * Lead time in minutes for the before-end alert. keyPressed requires at least 5 before saving
    * it.
    */
   private int beoaLimit;
   /**
    * Alert choices as 0 or 1 values in the order outbid, end of auction, before end. They are
    * filled from the checkboxes and sent by saveAlerts.
    */
   private int[] alertFlags;
   private boolean hasAlert;
   private boolean alertOwned;
   /**
    * Booking for this item found by AppState.findDetail, or null when there is none. hasAlert
    * mirrors whether it is non-null, and alertOwned carries its owned flag into new bookings.
    */
   private DetailEntry alertData;
   private GuiContainer detailsForm;
   private GuiContainer descriptionForm;
   private GuiContainer shippingForm;
   private GuiContainer picturesForm;
   private Vector alertList;
   /**
    * Picture paging. pictureOffset is the overall position of the first picture in the loaded
    * batch, and pictureIndex is the position within pictureImages. pictureDirection 1 fetches
    * forward from the offset and 0 fetches a batch that ends at it.
    */
   private int pictureOffset;
   private int pictureIndex;
   private byte pictureDirection;
   /**
    * Navigation row of the picture form. keyPressed and pointerReleased hit-test it to turn taps
    * and left/right keys into paging.
    */
   private LayoutContainer pictureNav;
   private int pictureCount;
   /**
    * Decoded pictures of the current batch. null means no batch is loaded, and rebuildView then
    * shows the pictures button instead of the picture form.
    */
   private ImageItem[] pictureImages;
   /**
    * Pipe-separated detail fields from the last response. They are dropped in the finally block of
    * loadContent once copied into the fields above.
    */
   private String[] itemFields;
   /**
    * Where a details load scrolls afterwards: 0 the description, 2 the shipping form, anything
    * else resets the selection. onMenuAction sets -1 before each action.
    */
   private int returnTarget;
   private final int STATE_NONE = 0;
   private final int STATE_ACTIVE = 2;
   private final int MODE_FIRST = 0;
   private final int MODE_SECOND = 1;
   private final int ACTION_NONE = 0;
   private final int ACTION_ONE = 1;
   private final int ACTION_TWO = 2;
   private final int KEY_NONE = 0;
   private final int KEY_ONE = 1;
   private final int KEY_TWO = 2;
   private final int KEY_THREE = 3;
   private final int KEY_FOUR = 4;
   private final int KEY_FIVE = 5;
   /**
    * onMenuAction handles these main-menu ids together with action entries 100 to 105, detail-tab
    * entries 200 to 204 and goto entries 300 to 303.
    */
   private final int MENU_UPDATE = 0;
   private final int MENU_ACTIONS = 1;
   private final int MENU_DETAILS = 2;
   private final int MENU_GOTO = 3;
   private final int MENU_SETTINGS = 4;
   private final int MENU_HELP = 5;
   private final int MENU_ABOUT = 6;
   private final int MENU_EXIT = 7;
   private final int MENU_PICTURES = 8;
   private final int MENU_DESCRIPTION = 9;
   private final int MENU_SHIPPING = 10;
   private final int MENU_SUMMARY = 11;
   private final int MENU_SELLER_FEEDBACK = 12;

   /**
    * extras[0] becomes the header title, extras[1] the item id, and extras[2] an Integer assigned
    * to savedId. Only with non-null extras does the constructor look up the alert booking, set the
    * headers and show itself.
    */
   public ItemDetailScreen(Object[] extras) {
      super("", -1, false);
      this.menuMain = new String[]{Messages.get("MENU_UPDATE_ITEM"), Messages.get("MENU_PRODUCT_ACTIONS"), Messages.get("MENU_VIEW_DETAIL"), Messages.get("MENU_GOTO"), Messages.get("MENU_SETTINGS"), Messages.get("MENU_HELP"), Messages.get("MENU_ABOUT"), Messages.get("MENU_EXIT")};
      this.menuDetailTabs = new String[]{Messages.get("MENU_PICTURES"), Messages.get("MENU_DESCRIPTION"), Messages.get("MENU_SHIPPING"), Messages.get("MENU_SUMMARY"), Messages.get("MENU_SELLER_FEEDBACK")};
      this.menuGoto = new String[]{Messages.get("MENU_GOTO_HOTITEMS"), Messages.get("MENU_GOTO_SEARCH"), Messages.get("MENU_GOTO_MYEBAY"), Messages.get("MENU_GOTO_ALERTS")};
      this.menuActions = new String[]{Messages.get("MENU_PLACE_BID"), Messages.get("MENU_BUY_NOW"), Messages.get("MENU_ADD_ALERT"), Messages.get("MENU_CHANGE_ALERT"), Messages.get("MENU_ADD_TO_WATCHLIST"), Messages.get("MENU_REMOVE_F_WATCHLIST")};
      this.nextScreen = 0;
      this.popupMode = 0;
      this.bidField = null;
      this.reloadNeeded = false;
      this.itemId = "150054299490";
      this.bidCount = "0";
      this.bidIncrement = "0";
      this.timeLeft = "0";
      this.title = "Details";
      this.page = 1;
      this.maxPage = 1;
      this.descriptionText = null;
      this.reserveStatus = -1;
      this.listingType = 1;
      this.bestOfferFlag = 0;
      this.detailsLoaded = false;
      this.pictureCount = 0;
      this.itemFields = null;
      this.pictureImages = null;
      this.returnTarget = 1;
      this.itemTitle = "";
      this.highBidderName = "";
      this.currentBid = "0";
      this.buyItNowPrice = "0";
      this.currency = "";
      this.shippingCost = "";
      this.shipsTo = "";
      this.sellerId = "";
      this.feedbackScore = "";
      this.descriptionHtml = "";
      this.insuranceText = "";
      this.insuranceCost = "";
      this.paymentText = "";
      this.buyNowEnabled = false;
      this.bidEnabled = false;
      this.timeLeftMinutes = 0;
      this.highBidder = false;
      this.auctionEnded = false;
      this.alertMode = 0;
      this.pendingAlert = false;
      this.bidAmount = "0";
      this.buyNowFlag = 0;
      this.state = 0;
      this.previousState = 0;
      this.alertOutbidBox = null;
      this.alertEoaBox = null;
      this.alertBeoaBox = null;
      this.alertForm = null;
      this.extras = null;
      this.spareForm = null;
      this.beoaLimit = 0;
      this.alertFlags = new int[3];
      this.hasAlert = false;
      this.alertOwned = false;
      this.alertData = null;
      this.detailsForm = null;
      this.descriptionForm = null;
      this.shippingForm = null;
      this.picturesForm = null;
      this.alertList = null;
      this.pictureOffset = 0;
      this.pictureIndex = 0;
      this.pictureDirection = 1;
      this.pictureNav = null;
      this.extras = extras;
      if(this.extras != null) {
         // A wrong element type or a too short array throws here. The exception is swallowed, so
         // the fields not yet read keep the defaults assigned above.
         try {
            if(this.extras.length >= 0) {
               this.title = (String)this.extras[0];
            }

            if(this.extras.length >= 1) {
               this.itemId = (String)this.extras[1];
            }

            if(this.extras.length >= 2) {
               this.savedId = ((Integer)this.extras[2]).intValue();
            }
         } catch (Exception e) {
         }

         // The booking lookup must follow the item id assignment, because it is keyed by that id.
         this.alertData = AppState.findDetail(this.itemId);
         this.hasAlert = this.alertData != null;
         if(this.hasAlert) {
            this.alertOwned = this.alertData.isOwned();
         }

         // A null title is shown as the has-ended text instead.
         if(this.title == null) {
            this.setHeaderText(Messages.get("TEXT_HAS_ENDED"));
         } else {
            this.setHeaderText(this.title);
         }

         this.setTitleAndIndex(backText, -3);
         midlet.showScreen(this);
      }
   }

   /**
    * Deactivates and forgets the shared bidField before the base class clears its own inputs.
    */
   public void clearInputs() {
      if(this.bidField != null) {
         this.bidField.setActive(false);
         this.bidField = null;
      }

      super.clearInputs();
   }

   /**
    * Remembering the old state lets loadContent fall back to it when a request fails, or after a
    * bid or an alert booking.
    */
   private void changeState(int newState) {
      this.previousState = this.state;
      this.state = newState;
   }

   /**
    * Runs only while loaded is false and sets it back to true in the finally block. It resets the
    * cancel flag and the high-bidder marker before dispatching.
    */
   public void loadContent() {
      if(!this.loaded) {
         this.cancelled = false;
         this.highBidder = false;
         this.responseBytes = null;

         try {
            try {
               // Only state 0 falls through to the end of the switch; the other cases return
               // early. The finally block still runs on every path.
               switch(this.state) {
               case 0:
                  this.loadDetails();
                  // Chooses the scroll target after details are shown. The description and
                  // shipping menu entries set returnTarget 0 and 2.
                  switch(this.returnTarget) {
                  case 0:
                     this.scrollToItem(this.descriptionForm);
                     break;
                  case 2:
                     this.scrollToItem(this.shippingForm);
                     break;
                  default:
                     this.resetSelection();
                  }
                  break;
               case 1:
                  // Cleared so that the next details load does not scroll back to a tab chosen
                  // earlier.
                  this.returnTarget = -1;
                  this.loadItemPictures();
                  return;
               case 2:
                  this.placeBid();
                  return;
               case 3:
                  this.saveAlerts(this.alertFlags);
                  return;
               case 4:
                  this.addToWatchlist();
                  return;
               case 5:
                  this.removeFromWatchlist(this.itemId);
                  this.alertData = AppState.findDetail(this.itemId); // the removal stops the item's alerts as well
                  this.hasAlert = this.alertData != null;
                  this.buildActionMenu();
               }
            } catch (Throwable e) {
               // A failed picture load undoes part of the backward step made in keyPressed, and if
               // no batch is loaded it rebuilds the view so the pictures button returns.
               if(this.state == 1) {
                  if(this.pictureDirection == 0) {
                     ++this.pictureOffset;
                  }

                  if(this.pictureImages == null) {
                     this.rebuildView();
                  }

                  this.responseBytes = null;
               }

               // Only the code -113 marks the details for a reload in handleResult.
               if(this.requestTask != null) {
                  this.reloadNeeded = this.requestTask.getCode() == -113;
               }

               // The failed action is abandoned by restoring the previous state before the error
               // is shown.
               this.state = this.previousState;
               this.showError(e);
               return;
            }

         } finally {
            // Runs on success, on return and on error. It clears the busy flag, drops the parsed
            // strings (the built forms keep their own text) and resets page to 1. States 2 and 3
            // go back to previousState so the next activation does not send the bid or alert
            // request again.
            AppState.busy = false;
            this.loaded = true;
            this.itemFields = null;
            this.descriptionHtml = null;
            this.page = 1;
            this.stopRequest();
            if(this.state == 2 || this.state == 3) {
               this.state = this.previousState;
            }

         }

      }
   }

   /**
    * Fetches a batch only when none is loaded. Otherwise it just rebuilds the view to show the
    * picture at pictureIndex of the batch already held.
    */
   private void loadItemPictures() throws Throwable {
      if(this.pictureImages == null) {
         System.gc();
         // Free heap after a collection, minus 102400 bytes, is sent as freemem with the display
         // width. The batch size comes from Config.pictureLimits indexed by AppState.bandwidth.
         long freeMemory = Runtime.getRuntime().freeMemory() - 102400L;
         this.showLoading(Messages.get("LOADING_ITEM_PICS_TITLE"), Messages.get("LOADING_ITEM_PICS_SUBTITLE"), Messages.get("LOADING_ITEM_PICS_MESSAGE"), (new StringBuffer()).append(Messages.get("LOADING_ITEM_PICS_INFO")).append(" ").append(this.pictureIndex + this.pictureOffset + 1).append("/").append(this.pictureCount).toString(), 5, true);
         if(this.cancelled) {
            throw new Exception();
         }

         // The cancel checks after each step abort the load through the catch block in
         // loadContent.
         this.startRequest((new StringBuffer()).append(AppState.serverBaseUrl).append("getitempictures.do?appid=").append(AppState.sessionId).append("&itemid=").append(this.itemId).append("&width=").append(rowWidth).append("&freemem=").append(String.valueOf(freeMemory)).append("&picoffset=").append(String.valueOf(this.pictureOffset)).append("&ascending=").append(String.valueOf(this.pictureDirection)).append("&maxpics=").append(Config.pictureLimits[AppState.bandwidth]).toString());
         if(this.cancelled) {
            throw new Exception();
         }

         // One byte array per picture. The array length sets the batch size used for paging.
         byte[][] pictureData = this.readByteArrays(this.requestTask.getStream());
         if(this.cancelled) {
            throw new Exception();
         }

         this.pictureImages = new ImageItem[pictureData.length];
         this.pictureIndex = 0;

         for(int i = 0; i < pictureData.length; ++i) {
            // An entry of one byte or less gets the placeholder picture. Data that does not decode
            // clears the batch before rethrowing, so the next attempt fetches again.
            if(pictureData[i].length > 1) {
               Image image;
               try {
                  image = Image.createImage(pictureData[i], 0, pictureData[i].length);
               } catch (IllegalArgumentException e) {
                  this.pictureImages = null;
                  throw e;
               }

               this.pictureImages[i] = new ImageItem(image);
            } else {
               this.pictureImages[i] = new ImageItem(midlet.dummyPictureImage.getImage());
            }
         }

         this.responseBytes = null;
         // A backward batch ends at the requested picture. Example: offset 3 after stepping left,
         // with 3 pictures returned, gives offset 3-3+1=1 and index 2, which is overall picture 4
         // of the list. The offset is clamped at 0.
         if(this.pictureDirection == 0) {
            this.pictureOffset = this.pictureOffset - this.pictureImages.length + 1;
            if(this.pictureOffset < 0) {
               this.pictureOffset = 0;
            }

            this.pictureIndex = this.pictureImages.length - 1;
         }
      }

      this.page = this.maxPage;
      this.rebuildView();
      midlet.showScreen(this);
      EbayMain.currentScreen = this;
   }

   /**
    * Sends the bid or buy-now request with the session id, item id, amount and stored PIN or
    * credentials, where "0" stands for each missing value. Server code 0 shows a result message;
    * any other code raises a ServerException.
    */
   private void placeBid() throws Throwable {
      if(this.cancelled) {
         throw new Exception();
      } else {
         this.reloadNeeded = false;
         // buyNowFlag picks the fixed price with buyitnow=1; otherwise the entered bidAmount is
         // sent with buyitnow=0.
         if(this.buyNowFlag == 1) {
            this.showLoading(Messages.get("LOADING_BUY_IT_NOW_TITLE"), Messages.get("LOADING_BUY_IT_NOW_SUBTITLE"), (new StringBuffer()).append(Messages.get("LOADING_BUY_IT_NOW_MESSAGE")).append(this.currency).append(" ").append(formatPrice(this.buyItNowPrice)).toString(), Messages.get("LOADING_BUY_IT_NOW_INFO"), 5, false);
            if(this.cancelled) {
               throw new Exception();
            }

            this.startRequest((new StringBuffer()).append(AppState.serverBaseUrl).append("placebid.do?appid=").append(AppState.sessionId).append("&itemid=").append(this.itemId).append("&bid=").append(StringUtils.urlEncode(this.buyItNowPrice)).append("&pin=").append(AppState.pin == null?"0":AppState.pin).append("&username=").append(AppState.userName == null?"0":StringUtils.urlEncode(AppState.userName)).append("&password=").append(AppState.password == null?"0":StringUtils.urlEncode(AppState.password)).append("&buyitnow=1").toString());
         } else {
            this.showLoading(Messages.get("LOADING_PLACING_BID_TITLE"), Messages.get("LOADING_PLACING_BID_SUBTITLE"), (new StringBuffer()).append(Messages.get("LOADING_PLACING_BID_MESSAGE")).append(this.currency).append(" ").append(formatPrice(this.bidAmount)).toString(), Messages.get("LOADING_PLACING_BID_INFO"), 5, false);
            if(this.cancelled) {
               throw new Exception();
            }

            this.startRequest((new StringBuffer()).append(AppState.serverBaseUrl).append("placebid.do?appid=").append(AppState.sessionId).append("&itemid=").append(this.itemId).append("&bid=").append(StringUtils.urlEncode(this.bidAmount)).append("&pin=").append(AppState.pin == null?"0":AppState.pin).append("&username=").append(AppState.userName == null?"0":StringUtils.urlEncode(AppState.userName)).append("&password=").append(AppState.password == null?"0":StringUtils.urlEncode(AppState.password)).append("&buyitnow=0").toString());
         }

         this.requestTask.execute();
         if(this.requestTask.getCode() == 0) {
            // A successful bid sets highBidder, which makes handleResult save the item to the
            // bidding list and offer alerts. A successful buy-now only shows the bought message.
            if(this.buyNowFlag == 0) {
               this.highBidder = true;
               if(this.cancelled) {
                  throw new Exception();
               }

               this.showLoading(Messages.get("LOADING_HIGH_BIDDER_TITLE"), Messages.get("LOADING_HIGH_BIDDER_SUBTITLE"), (new StringBuffer()).append(Messages.get("LOADING_HIGH_BIDDER_MESSAGE")).append(this.currency).append(" ").append(this.bidAmount).toString(), Messages.get("LOADING_HIGH_BIDDER_INFO"), 2, true);
            } else {
               if(this.cancelled) {
                  throw new Exception();
               }

               this.showLoading(Messages.get("LOADING_ITEM_BOUGHT_TITLE"), Messages.get("LOADING_ITEM_BOUGHT_SUBTITLE"), AppState.replaceString(Messages.get("LOADING_ITEM_BOUGHT_MESSAGE"), "<productTitle>", this.itemTitle), Messages.get("LOADING_ITEM_BOUGHT_INFO"), 2, true);
            }
         } else {
            throw new ServerException(this.requestTask.getCode());
         }
      }
   }

   /**
    * Loads the listing from the itemdetails request and fills every field from the response, then
    * rebuilds the view and the action menu. When detailsForm is already built it only rebuilds the
    * view without a request.
    */
   private void loadDetails() throws Throwable {
      if(this.detailsForm != null) {
         this.rebuildView();
         return;
      }

      // page 0, set by returnToList, picks the updating texts instead of the loading texts.
      this.showLoading(Messages.get(this.page == 0?"UPDATING_ITEMDETAIL_TITLE":"LOADING_ITEMDETAIL_TITLE"), Messages.get("LOADING_ITEMDETAIL_SUBTITLE"), Messages.get(this.page == 0?"UPDATING_ITEMDETAIL_MESSAGE":"LOADING_ITEMDETAIL_MESSAGE"), Messages.get("LOADING_ITEMDETAIL_INFO"), 5, true);
      if(this.cancelled) {
         throw new Exception();
      }

      this.startRequest((new StringBuffer()).append(AppState.serverBaseUrl).append("itemdetails.do?appid=").append(AppState.sessionId).append("&itemid=").append(this.itemId).append("&page=").append(this.page).toString());
      // A cancel aborts only before the first successful load; later cancels let a refresh finish.
      if(this.cancelled && !this.detailsLoaded) {
         throw new Exception();
      }

      String[] response = this.requestTask.execute();
      if(this.cancelled && !this.detailsLoaded) {
         throw new Exception();
      }

      if(this.requestTask.getCode() == 0) {
         if(this.cancelled && !this.detailsLoaded) {
            throw new Exception();
         }

         // response[0] holds the pipe-separated fields, response[1] the page count and response[2]
         // a short passed to setLatestId. The field positions below are fixed.
         this.itemFields = StringUtils.split(response[0], '|');

         try {
            // A page count that cannot be parsed keeps the previous maxPage.
            this.maxPage = Integer.parseInt(response[1]);
         } catch (Throwable e) {
         }

         this.setLatestId(Short.parseShort(response[2]));
         this.itemTitle = this.itemFields[0];
         this.highBidderName = this.itemFields[1];
         this.currentBid = this.itemFields[2];
         this.buyItNowPrice = this.itemFields[3];
         this.currency = this.itemFields[4];
         this.bidCount = this.itemFields[5];
         this.shippingCost = this.itemFields[6];
         this.shipsTo = this.itemFields[7];
         this.sellerId = this.itemFields[8];
         this.feedbackScore = this.itemFields[9];
         this.bidIncrement = this.itemFields[10];

         try {
            // A non-numeric picture count keeps the previous pictureCount, which starts at 0.
            this.pictureCount = Integer.parseInt(this.itemFields[11]);
         } catch (Throwable e) {
         }

         this.timeLeft = this.itemFields[12];
         this.insuranceText = this.itemFields[13];
         this.insuranceCost = this.itemFields[14];
         this.paymentText = this.itemFields[15];
         this.descriptionHtml = this.itemFields[16];

         // These three are parsed in order; the first failure skips the rest, so they keep their
         // earlier values.
         try {
            this.reserveStatus = Integer.parseInt(this.itemFields[17]);
            this.listingType = Integer.parseInt(this.itemFields[18]);
            this.bestOfferFlag = Integer.parseInt(this.itemFields[19]);
         } catch (Throwable e) {
         }

         // parseTimeLeft yields 0 for an unreadable time as well as for no time left, and both
         // mark the auction as ended.
         this.timeLeftMinutes = this.parseTimeLeft(this.timeLeft);
         if(this.timeLeftMinutes == 0) {
            this.auctionEnded = true;
         }

         // The flags come from the prices. No current bid with a buy-now price gives buy-now only,
         // both prices give both, and only a current bid gives bid only. currentBid is compared
         // only against "0", while the buy-now price also counts "0.00" as zero. When neither
         // price is set, both flags keep their previous values.
         if(this.currentBid.equals("0") && !this.buyItNowPrice.equals("0") && !this.buyItNowPrice.equals("0.00")) {
            this.bidEnabled = false;
            this.buyNowEnabled = true;
         }

         if(!this.currentBid.equals("0") && !this.buyItNowPrice.equals("0") && !this.buyItNowPrice.equals("0.00")) {
            this.bidEnabled = true;
            this.buyNowEnabled = true;
         }

         if(!this.currentBid.equals("0") && (this.buyItNowPrice.equals("0") || this.buyItNowPrice.equals("0.00"))) {
            this.bidEnabled = true;
            this.buyNowEnabled = false;
         }

         // The same days-hours-minutes field is split again for AppState.formatTimeLeft. A null
         // result means the header shows the has-ended text.
         String[] timeParts = StringUtils.split(this.itemFields[12], '-');
         if(this.cancelled && !this.detailsLoaded) {
            return;
         }

         String timeText = AppState.formatTimeLeft(timeParts);
         if(this.cancelled && !this.detailsLoaded) {
            return;
         }

         // From here a cancel before the first load returns quietly, leaving the fields parsed but
         // the view not shown.
         if(timeText == null) {
            this.setHeaderText(Messages.get("TEXT_HAS_ENDED"));
         } else {
            this.setHeaderText(timeText);
         }

         if(this.cancelled && !this.detailsLoaded) {
            return;
         }

         this.rebuildView();
         if(this.cancelled && !this.detailsLoaded) {
            return;
         }

         this.buildActionMenu();
         this.detailsLoaded = true;
         if(this.cancelled && !this.detailsLoaded) {
            throw new Exception();
         }

         midlet.showScreen(this);
         if(this.cancelled && !this.detailsLoaded) {
            throw new Exception();
         }

         EbayMain.currentScreen = this;
         // Offers to register a PIN once credentials exist and no PIN is set. The screen code 23
         // and the extras let this screen be rebuilt after the PIN dialog.
         if(!AppState.pinOffered && AppState.credentialsEntered && !AppState.pinSet) {
            AppState.pinReturnScreen = 23;
            this.pendingArgs = this.extras;
            this.nextScreen = 4;
            this.showSetPinDialog(Messages.get("TEXT_REGISTER_PIN"));
            return;
         }

         return;
      }

      // A failed request steps page back by one, but never below 1, before the server code is
      // raised.
      if(this.page > 1) {
         --this.page;
      }

      throw new ServerException(this.requestTask.getCode());
   }

   /**
    * Rebuilds the menu from scratch on each call, so it must run again whenever listing data,
    * alert bookings or watch-list membership change. Without a popupMenu it does nothing.
    */
   private void buildActionMenu() {
      if(this.popupMenu != null) {
         this.setTitleAndOptions(cmdOptions, this.menuMain);
         this.setSubMenuOptions(this.menuActions, this.MENU_ACTIONS);
         this.setSubMenuOptions(this.menuDetailTabs, this.MENU_DETAILS);
         this.setSubMenuOptions(this.menuGoto, this.MENU_GOTO);
         // Listing types 0 and 12 offer neither buy-now nor either alert entry.
         if(this.listingType == 0 || this.listingType == 12) {
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 101);
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 102);
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 103);
         }

         // Bidding is offered only for listing types 1, 2, 4 and 7, and only when bidEnabled is
         // set and the auction is still running.
         if((this.listingType != 1 && this.listingType != 2 && this.listingType != 4 && this.listingType != 7) || !this.bidEnabled || this.auctionEnded) {
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 100);
         }

         // Buy-now is offered only for listing types 1, 2, 4, 6, 7, 8 and 11, and only when
         // buyNowEnabled is set and the auction is still running.
         if((this.listingType != 1 && this.listingType != 2 && this.listingType != 4 && this.listingType != 6 && this.listingType != 7 && this.listingType != 8 && this.listingType != 11) || !this.buyNowEnabled || this.auctionEnded) {
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 101);
         }

         // Listing types 3, 5, 9 and 10 cannot book a new alert.
         if(this.listingType == 3 || this.listingType == 5 || this.listingType == 9 || this.listingType == 10) {
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 102);
         }

         // The pictures tab is hidden when the listing has no pictures or the count could not be
         // parsed.
         if(this.pictureCount <= 0) {
            popupMenu.hideSubMenuItem(this.MENU_DETAILS, 200);
         }

         // An existing booking shows change-alert; otherwise add-alert is shown.
         if(AppState.findDetail(this.itemId) != null) {
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 102);
         } else {
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 103);
         }

         // An ended auction hides the whole actions submenu.
         if(this.auctionEnded) {
            popupMenu.hideItem(this.MENU_ACTIONS);
         }

         // An item already on the watch list shows remove; otherwise add is shown.
         if(AppState.containsItem(this.itemId)) {
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 104);
         } else {
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 105);
         }

         // Five minutes or less left (0 included) is too short to book a new alert.
         if(this.timeLeftMinutes <= 5) {
            popupMenu.hideSubMenuItem(this.MENU_ACTIONS, 102);
         }

      }
   }

   // Converts a "days-hours-minutes" string into minutes.
   private int parseTimeLeft(String value) {
      // Example: "1-2-30" gives 1*24*60 + 2*60 + 30 = 1590.
      String[] parts = StringUtils.split(value, '-');

      // Fewer than three parts or any non-number lands in the catch and returns 0.
      try {
         return Integer.parseInt(parts[0]) * 24 * 60 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
      } catch (Throwable e) {
         return 0;
      }
   }

   /**
    * Code 4000 is the cancel path: it stops the running request and then falls through to the
    * navigation checks below. For other codes, a successful bid and the reload or alert-offer
    * flags take their own routes first.
    */
   public void handleResult(int code) {
      if(code == 4000) {
         this.cancelled = true;
         midlet.cancelLoad();
         this.stopRequest();
      } else {
         // After a winning bid the item goes into the bidding list unless AppState.containsRecent
         // already knows it, and the store is closed on every path.
         if(this.highBidder) {
            this.highBidder = false;

            try {
               if(!AppState.containsRecent(this.itemId)) {
                  this.openStore();
                  Product product = new Product(this.itemId, this.itemTitle, this.currentBid, this.buyItNowPrice, this.currency, this.timeLeft, this.shippingCost, (short)1);
                  product.setImage(this.encodeTrue());
                  AppState.biddingItems.addElement(product);
                  this.saveBidding();
               }
            } catch (Throwable e) {
               this.showError(e);
            } finally {
               this.closeStore();
            }

            // Alerts booked after a bid carry the owned flag. The outbid and end-of-auction offer,
            // with yes/no keys, appears unless the existing booking already has one of those two
            // alerts.
            this.alertOwned = true;
            if(!this.hasAlert) {
               this.pendingAlert = true;
               this.showAlertDialog(Messages.get("TEXT_ITEM_GETALERT"), true, true, false, 2);
               return;
            }

            if(this.hasAlert && this.alertData.outbidFlag() != 1 && this.alertData.eoaFlag() != 1) {
               this.pendingAlert = true;
               this.showAlertDialog(Messages.get("TEXT_ITEM_GETALERT"), true, true, false, 2);
               return;
            }

            this.restoreSoftKeys();
            this.returnToList();
            return;
         }

         // After a -113 failure or an answered alert offer, the details are fetched again instead
         // of running the normal result handling.
         if(this.reloadNeeded || this.pendingAlert) {
            this.restoreSoftKeys();
            this.pendingAlert = false;
            this.returnToList();
            return;
         }
      }

      // If details never loaded there is nothing to show, so the screen goes back.
      if(!this.detailsLoaded) {
         this.goBack();
      } else {
         super.handleResult(code);
      }

      // Same PIN offer as at the end of loadDetails, so it also appears after results handled
      // here.
      if(!AppState.pinOffered && AppState.credentialsEntered && !AppState.pinSet) {
         AppState.pinReturnScreen = 23;
         this.pendingArgs = this.extras;
         this.nextScreen = 4;
         this.showSetPinDialog(Messages.get("TEXT_REGISTER_PIN"));
         return;
      }

   }

   /**
    * Dropping detailsForm makes loadDetails request the listing again. page 0 selects the updating
    * texts, and state 0 routes the activation to the details load.
    */
   private void returnToList() {
      this.detailsForm = null;
      System.gc();
      this.page = 0;
      this.changeState(0);
      this.activate();
   }

   /**
    * Yes/no confirmation shown on a child screen. popupMode 2 sends its keys to the confirm branch
    * of keyPressed, which then starts the login or PIN step.
    */
   private void showBidConfirm(String text) {
      this.childScreen = new KeyForwardingMenu(this, this.themeColor);
      TextItem label = new TextItem(text, 0, -1, this.plainFont, this.childScreen.contentWidth);
      label.setAlignment(2);
      this.childScreen.addItem(label);
      this.childScreen.menuHeight = this.childScreen.totalHeight() + this.bottomItem.getHeight();
      this.leftSoftKey.setText(this.cmdYes);
      this.rightSoftKey.setText(this.cmdNo);
      this.popupMode = 2;
      midlet.showScreen(this.childScreen);
   }

   /**
    * Closes any pop-up. Because popupMode is 0 again, later keys reach the main view.
    */
   public void cancelInput() {
      this.popupMode = 0;
      this.restoreSoftKeys();
      midlet.showScreen(this);
      EbayMain.currentScreen = this;
   }

   /**
    * Keys are ignored until the content is loaded. An open popup menu takes every key; in input or
    * PIN mode keys go to the base class; otherwise popupMode selects the dialog branch.
    */
   public void keyPressed(int keyCode) {
      if(this.loaded) {
         if(popupMenu.isActive()) {
            popupMenu.handleKey(keyCode);
         } else if(!this.inputMode && !this.pinEntryMode) {
            int gameAction = 0;

            try {
               gameAction = this.getGameAction(keyCode);
            } catch (Throwable e) {
            }

            if(this.popupMode == 1) {
               // Numeric key 5 can map to FIRE but is kept as a digit for the field, so it does
               // not confirm.
               if(keyCode == AppState.leftSoftKey || gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
                  if(this.bidField != null) {
                     this.bidAmount = this.normalizeAmount(this.bidField.getText());
                  }

                  // An empty field does nothing. Otherwise the amount is reformatted through
                  // cents, for example "12.5" becomes 1250 and then "12.50"; text that does not
                  // parse is ignored.
                  if(this.bidAmount.length() == 0) {
                     return;
                  }

                  try {
                     this.bidAmount = formatPrice(parsePrice(this.bidAmount));
                  } catch (Throwable e) {
                     return;
                  }

                  this.showBidConfirm((new StringBuffer()).append(Messages.get("TEXT_PLACE_BID")).append(this.currency).append(" ").append(formatPrice(this.bidAmount)).append("?").toString());
                  this.popupMode = 2;
                  return;
               }

               // The right soft key edits before it cancels. With the cursor at the start it
               // cancels, a selected text is cleared, and otherwise one character is deleted. An
               // empty field also cancels.
               if(keyCode == AppState.rightSoftKey) {
                  if(this.bidField != null) {
                     if(this.bidField.getCursorPosition() <= 0) {
                        this.cancelInput();
                        return;
                     }

                     if(this.bidField.getText().length() > 0) {
                        if(this.bidField.isSelected()) {
                           this.bidField.setSelected(false);
                           this.bidField.setText("");
                           return;
                        }

                        this.bidField.setSelected(false);
                        this.bidField.handleKey(AppState.deleteKey, 0);
                        return;
                     }
                  }

                  this.cancelInput();
                  return;
               }

               // Up raises the amount by one increment; an empty field starts at the minimum bid,
               // which is the current bid plus one increment, or the current bid alone while there
               // are no bids. Example: current "10.00", increment "0.50", 3 bids gives
               // 1000+50=1050, shown as "10.50". Numeric key 2 stays a digit.
               if(gameAction == Canvas.UP && keyCode != Canvas.KEY_NUM2) {
                  if(this.bidField.getText().length() == 0) {
                     this.bidField.setText(formatPrice(this.addPrices(this.currentBid, this.bidCount.equals("0")?"0":this.bidIncrement)));
                     return;
                  }

                  this.bidField.setText(formatPrice(this.addPrices(this.normalizeAmount(this.bidField.getText()), this.bidIncrement)));
                  return;
               }

               // Down lowers by one increment but never below the minimum bid. Example: "10.50"
               // minus "0.50" is 1000, under the minimum 1050, so the field stays unchanged.
               if(gameAction == Canvas.DOWN && keyCode != Canvas.KEY_NUM8) {
                  if(this.bidField.getText().length() == 0) {
                     return;
                  }

                  int lowered = parsePrice(this.subtractPrices(this.normalizeAmount(this.bidField.getText()), this.bidIncrement));
                  if(lowered >= parsePrice(this.addPrices(this.currentBid, this.bidCount.equals("0")?"0":this.bidIncrement))) {
                     this.bidField.setText(formatPrice(formatPrice(lowered)));
                  }

                  return;
               }
            } else if(this.popupMode == 2) {
               // Confirming closes the dialog. With a PIN set, the login message with the amount
               // is shown. Otherwise the login form opens with purpose 5 for buy-now or 4 for a
               // bid, and state 2 makes the next activation send the request.
               if(keyCode == AppState.leftSoftKey || gameAction == Canvas.FIRE) {
                  this.cancelInput();
                  if(AppState.pinSet) {
                     if(this.buyNowFlag == 0) {
                        this.showLoginMessage((new StringBuffer()).append(Messages.get("TEXT_PLACE_BID")).append(" ").append(this.currency).append(" ").append(this.bidAmount).toString(), midlet.lockImage);
                     } else {
                        super.showLoginMessage((new StringBuffer()).append(Messages.get("TEXT_BUY_ITEM_NOW")).append(" ").append(this.currency).append(" ").append(this.buyItNowPrice).toString(), midlet.lockImage);
                     }

                     return;
                  }

                  this.changeState(2);
                  this.popupMode = 0;
                  if(this.buyNowFlag == 1) {
                     AppState.loginPurpose = 5;
                  } else {
                     AppState.loginPurpose = 4;
                  }

                  this.showLoginForm(0, midlet.lockImage);
                  return;
               }

               if(keyCode == AppState.rightSoftKey) {
                  this.cancelInput();
                  return;
               }
            } else if(this.popupMode == 3) {
               // The left soft key accepts only if at least one box is ticked or a booking already
               // exists. With an existing booking and nothing ticked, saveAlerts unsubscribes.
               if(keyCode == AppState.leftSoftKey) {
                  if(this.alertOutbidBox.isChecked() || this.alertEoaBox.isChecked() || this.alertBeoaBox.isChecked() || this.hasAlert) {
                     // The before-end alert needs a lead time of at least 5 minutes; text that is
                     // not a number counts as 0 and only shows the message.
                     if(this.alertBeoaBox.isChecked()) {
                        this.beoaLimit = 0;

                        try {
                           this.beoaLimit = Integer.parseInt(this.bidField.getText());
                        } catch (Throwable e) {
                           this.beoaLimit = 0;
                        }

                        if(this.beoaLimit < 5) {
                           this.messageBox.setText((new StringBuffer()).append(Messages.get("TEXT_DETAIL_AT_MOST")).append(5).append(Messages.get("TEXT_MINS")).append("!").toString());
                           return;
                        }
                     } else {
                        this.messageBox.setText("");
                     }

                     // Flags are rebuilt from the three boxes in the order saveAlerts sends them.
                     for(int i = 0; i < 3; ++i) {
                        this.alertFlags[i] = 0;
                     }

                     this.alertFlags[0] = this.alertOutbidBox.isChecked()?1:0;
                     this.alertFlags[1] = this.alertEoaBox.isChecked()?1:0;
                     this.alertFlags[2] = this.alertBeoaBox.isChecked()?1:0;
                     this.changeState(3);
                     this.popupMode = 0;
                     this.restoreSoftKeys();
                     // Without a PIN, missing credentials open the login form with purpose 1, and
                     // stored credentials run the request at once. With a PIN set, a known PIN
                     // runs it and an unknown PIN shows the login message first.
                     if(!AppState.pinSet) {
                        if(AppState.userName == null || AppState.password == null) {
                           AppState.loginPurpose = 1;
                           this.showLoginForm(0, midlet.lockImage);
                           return;
                        }

                        this.activate();
                        return;
                     }

                     if(AppState.pin != null) {
                        this.activate();
                        return;
                     }

                     this.showLoginMessage(Messages.get("TEXT_LOGIN_MSG_PIN"), midlet.lockImage);
                     return;
                  }

                  this.messageBox.setText(Messages.get("TEXT_DETAIL_ALERTS_TO_BOOK"));
                  return;
               }

               // While the minutes field has text, the right soft key deletes a character.
               // Otherwise it closes the dialog, and if this was the offer after a bid, the
               // details are reloaded.
               if(keyCode == AppState.rightSoftKey) {
                  if(this.bidField != null && this.bidField.isActive() && this.hasInputValue) {
                     this.bidField.handleKey(AppState.deleteKey, 0);
                     return;
                  }

                  this.cancelInput();
                  if(this.pendingAlert) {
                     this.pendingAlert = false;
                     this.returnToList();
                  }

                  return;
               }
            } else if(this.popupMode == 0) {
               // In the main view FIRE is consumed here and never reaches the base class.
               if(gameAction == Canvas.FIRE) {
                  return;
               }

               if(gameAction != Canvas.DOWN) {
                  if(gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) {
                     // Left and right page pictures only when there is more than one picture, a
                     // batch is loaded, and the navigation row lies within the visible content
                     // area between header and bottom bar.
                     if(this.pictureCount <= 1) {
                        return;
                     }

                     if(this.pictureImages != null && this.pictureNav.isInside(0, this.headerItem.getHeight(), this.screenWidth, this.getHeight() - this.bottomItem.getHeight())) {
                        if(gameAction == Canvas.LEFT) {
                           // Left first steps back within the batch. At its first entry with
                           // earlier pictures left, it moves the offset one back and fetches a
                           // backward batch. Paging assigns state directly, so previousState keeps
                           // its earlier value for the error path.
                           if(this.pictureIndex > 0 && this.pictureIndex < this.pictureImages.length) {
                              --this.pictureIndex;
                              this.state = 1;
                              this.activate();
                              return;
                           }

                           if(this.pictureOffset > 0) {
                              --this.pictureOffset;
                              if(this.pictureOffset < 0) {
                                 this.pictureOffset = 0;
                              }

                              this.pictureDirection = 0;
                              this.state = 1;
                              this.pictureImages = null;
                              this.activate();
                              return;
                           }
                        }

                        if(gameAction == Canvas.RIGHT) {
                           // Right first steps forward within the batch. At its end it fetches the
                           // next batch from offset plus batch size. Example: 10 pictures, a batch
                           // of 3 at offset 0, and index 2 give a fetch from offset 3.
                           if(this.pictureIndex < this.pictureImages.length - 1) {
                              ++this.pictureIndex;
                              this.state = 1;
                              this.activate();
                              return;
                           }

                           if(this.pictureOffset + this.pictureImages.length < this.pictureCount) {
                              this.pictureDirection = 1;
                              this.state = 1;
                              this.pictureOffset += this.pictureImages.length;
                              this.pictureImages = null;
                              this.activate();
                              return;
                           }
                        }
                     }
                  }
               } else {
                  // Down on the visible pictures button starts the picture view at the first
                  // picture, fetching forward.
                  Component selected = this.getSelectedItem();
                  if(selected != null && selected instanceof LayoutContainer && selected.getId() == this.bottomButtonId && selected.isInside(0, this.headerItem.getHeight(), this.screenWidth, this.getHeight() - this.bottomItem.getHeight())) {
                     this.pictureImages = null;
                     this.pictureDirection = 1;
                     this.pictureOffset = 0;
                     this.pictureIndex = 0;
                     this.changeState(1);
                     this.activate();
                     return;
                  }
               }
            }

            super.keyPressed(keyCode);
         } else {
            super.keyPressed(keyCode);
         }

      }
   }

   /**
    * Ending input, such as a login form, activates the screen so the action stored in state runs.
    */
   public void endInput() {
      super.endInput();
      this.activate();
   }

   /**
    * Handles checkbox toggles inside the alert dialog; other components go to goBack or the base
    * class.
    */
   public void onCommand(Component component) {
      if(component instanceof CheckBox) {
         CheckBox checkBox = (CheckBox)component;
         if(this.childScreen != null) {
            // Id 222 is the before-end box. Ticking it inserts the minutes row and message;
            // unticking removes them and clears their text. The menu height is recomputed each
            // time.
            if(component.getId() == 222) {
               if(!checkBox.isChecked()) {
                  checkBox.setChecked(true);
                  this.childScreen.addItemAt(this.alertForm, 5, 0);
                  this.childScreen.addItemAt(this.messageBox, 5, 0);
                  this.childScreen.menuHeight = this.childScreen.totalHeight() + 2;
                  this.childScreen.refresh();
                  checkBox.invalidate();
               } else {
                  checkBox.setChecked(false);
                  this.bidField.setText("");
                  this.messageBox.setText("");
                  this.childScreen.removeItem(this.alertForm);
                  this.childScreen.removeItem(this.messageBox);
                  this.childScreen.menuHeight = this.childScreen.totalHeight();
                  this.childScreen.refresh();
                  checkBox.invalidate();
               }

               return;
            }

            // The other boxes only flip their checked state.
            checkBox.setChecked(!checkBox.isChecked());
            return;
         }
      }

      if(component.getId() == this.commandKeyId) {
         this.goBack();
      } else {
         super.onCommand(component);
      }

   }

   /**
    * Every entry first clears returnTarget, so only the description and shipping entries set a
    * scroll target.
    */
   public void onMenuAction(Component item) {
      int id = item.getId();
      this.returnTarget = -1;
      switch(id) {
      case MENU_UPDATE:
         this.returnToList();
         break;
      // Settings, help and about push the extras onto the screen stack and pass 23 with a Short
      // code, so the opened screen can come back here.
      case MENU_SETTINGS: {
         EbayMain.screenStack.push(this.extras);
         Object[] args = new Object[2];
         args[0] = new Integer(23);
         args[1] = new Short((short)0);
         midlet.openScreen(10, args);
         break;
      }
      case MENU_HELP: {
         EbayMain.screenStack.push(this.extras);
         Object[] args = new Object[2];
         args[0] = new Integer(23);
         args[1] = new Short((short)4);
         midlet.openScreen(99, args);
         break;
      }
      case MENU_ABOUT: {
         EbayMain.screenStack.push(this.extras);
         Object[] args = new Object[2];
         args[0] = new Integer(23);
         args[1] = new Short((short)7);
         midlet.openScreen(99, args);
         break;
      }
      case MENU_EXIT:
         this.showConfirmDialog(Messages.get("TEXT_EXIT_CLIENT"));
         break;
      // State 2 is set before the check, but the bid dialog opens only when bidding is enabled.
      case 100:
         this.changeState(2);
         if(this.bidEnabled) {
            this.buyNowFlag = 0;
            this.saveSoftKeys();
            this.showBidInput();
         }
         break;
      // A buy-now skips the amount entry and goes straight to the confirm dialog at the fixed
      // price.
      case 101:
         this.changeState(2);
         if(!this.buyNowEnabled) {
            return;
         }

         this.buyNowFlag = 1;
         this.saveSoftKeys();
         this.showBidConfirm((new StringBuffer()).append(Messages.get("TEXT_BUY_ITEM_NOW")).append("  ").append(this.currency).append(" ").append(formatPrice(this.buyItNowPrice)).toString());
         this.popupMode = 2;
         return;
      // A new booking offers only the before-end alert box. A change also shows the outbid and
      // end-of-auction boxes when the booking is owned.
      case 102:
         this.showAlertDialog(Messages.get("TEXT_ITEM_GETALERT"), false, false, true, 0);
         break;
      case 103:
         this.showAlertDialog(Messages.get("TEXT_ITEM_GETALERT"), this.alertData.isOwned(), this.alertData.isOwned(), true, 1);
         break;
      // Watch-list changes follow the same credential path as alerts: with a known PIN, or with
      // stored credentials and no PIN set, they run at once (endInput activates). Otherwise a PIN
      // message or the login form (purpose 6 to add, 7 to remove) comes first.
      case 104:
         this.changeState(4);
         if(AppState.pinSet) {
            if(AppState.pin != null) {
               this.activate();
               break;
            }

            this.showLoginMessage(Messages.get("TEXT_LOGIN_MSG_PIN"), midlet.lockImage);
            return;
         }

         if(AppState.userName != null && AppState.password != null) {
            this.endInput();
            break;
         }

         AppState.loginPurpose = 6;
         this.saveSoftKeys();
         this.showLoginForm(0, midlet.lockImage);
         break;
      case 105:
         this.changeState(5);
         if(AppState.pinSet) {
            if(AppState.pin != null) {
               this.activate();
               break;
            }

            this.showLoginMessage(Messages.get("TEXT_LOGIN_MSG_PIN"), midlet.lockImage);
            return;
         }

         if(AppState.userName != null && AppState.password != null) {
            this.endInput();
            break;
         }

         AppState.loginPurpose = 7;
         this.saveSoftKeys();
         this.showLoginForm(0, midlet.lockImage);
         break;
      // Each detail tab reloads state 0. Details come from the cached forms, and returnTarget
      // picks where the view scrolls afterwards.
      case 200:
         if(this.pictureCount == 0) {
            break;
         }

         this.changeState(1);
         this.activate();
         break;
      case 201:
         this.page = 1;
         this.returnTarget = 0;
         this.changeState(0);
         this.activate();
         break;
      case 202:
         this.page = this.maxPage;
         this.returnTarget = 2;
         this.changeState(0);
         this.activate();
         break;
      case 203:
         this.page = 1;
         this.changeState(0);
         this.activate();
         break;
      // Seller feedback opens another screen with the seller id and 23, after pushing the extras
      // for the way back.
      case 204: {
         EbayMain.screenStack.push(this.extras);
         Object[] args = new Object[2];
         args[0] = new String(this.sellerId);
         args[1] = new Integer(23);
         midlet.openScreen(83, args);
         return;
      }
      // The goto entries open screens 0 to 3, each with a single null argument.
      case 300:
         midlet.openScreen(0, new Object[]{null});
         break;
      case 301:
         midlet.openScreen(1, new Object[]{null});
         break;
      case 302:
         midlet.openScreen(2, new Object[]{null});
         break;
      case 303:
         midlet.openScreen(3, new Object[]{null});
         break;
      default:
         break;
      }
   }

   /**
    * Builds the bid entry dialog on a child screen. It uses a header with the money image, a
    * separator, the current bid line and a row of currency label, amount field and stepping image.
    * It sets the place-bid and clear soft keys and popupMode 1.
    */
   private void showBidInput() {
      this.bidField = null;
      this.childScreen = new KeyForwardingMenu(this, this.themeColor);
      // Forwarded keys let keyPressed handle soft keys and up/down stepping while the dialog is
      // shown.
      this.childScreen.setForwardKeys(true);
      LayoutContainer headerRow = new LayoutContainer(2);
      headerRow.addChild(midlet.moneyImage, 1);
      headerRow.addChild(new TextItem(Messages.get("TEXT_PLACE_NEW_BID"), 0, -1, this.plainFont, this.childScreen.contentWidth), 1);
      headerRow.setFocusable(false);
      headerRow.setNavigable(false); // not selectable either: the keys go to the bid field from the start
      this.childScreen.addItem(headerRow);
      this.childScreen.addItemAt(new Separator(1, this.childScreen.contentWidth, 1, 0, this.separatorColor, -1), 5, 2);
      TextItem currentBidLabel = new TextItem((new StringBuffer()).append(Messages.get("TEXT_CURRENT_BID")).append(" ").append(formatPrice(this.currentBid)).toString(), 0, -1, this.plainFont, this.childScreen.contentWidth);
      currentBidLabel.setAlignment(2);
      this.childScreen.addItem(currentBidLabel);
      this.alertForm = new LayoutContainer(3);
      TextItem currencyLabel = new TextItem(this.currency, 0, -1, this.plainFont, this.childScreen.contentWidth / 4);
      currencyLabel.setAlignment(3);
      // The field takes whatever width is left after the stepping image, the quarter-width
      // currency label and 5 pixels of spacing.
      int fieldWidth = this.childScreen.contentWidth - midlet.steppingImage.getWidth() - currencyLabel.getWidth() - 5;
      this.bidField = new TextField(AppState.inputType, 5, fieldWidth, -1);
      this.bidField.setFocusable(true);
      this.bidField.setBorderColor(8421504);
      this.bidField.setFocusEnabled(true);
      this.bidField.setFont(this.plainFont);
      this.bidField.setListener((InputStateListener)this);
      // Up to 10 characters, with the locale decimal separator accepted.
      this.bidField.setMaxLength(10);
      this.bidField.setDecimalAllowed(true);
      this.bidField.setDecimalChar(AppState.getDecimalSeparator());
      this.alertForm.addChild(currencyLabel, 1);
      this.alertForm.addChild(this.bidField, 1);
      this.alertForm.addChild(midlet.steppingImage, 1);
      this.alertForm.setFocusIndex(1);
      this.childScreen.addItem(this.alertForm);
      this.childScreen.resetSelection();
      this.alertForm.setFocusIndex(1);
      // Soft keys are saved here only when a PIN has been offered; the bid and buy-now menu
      // entries save them before calling this.
      if(AppState.pinOffered) {
         this.saveSoftKeys();
      }

      this.leftSoftKey.setText(this.cmdPlaceBid);
      this.rightSoftKey.setText(this.cmdClear);
      this.popupMode = 1;
      this.childScreen.menuHeight = this.childScreen.totalHeight() + this.bottomItem.getHeight();
      midlet.showScreen(this.childScreen);
      // Prefilled with the minimum bid after the dialog is shown, using the same rule as the up
      // key.
      this.bidField.setText(formatPrice(this.addPrices(this.currentBid, this.bidCount.equals("0")?"0":this.bidIncrement)));
   }

   /**
    * Adds in cents to avoid decimal string arithmetic, for example "10.00" and "0.50" give 1050
    * and then "10.50".
    */
   private String addPrices(String first, String second) {
      return formatPrice(parsePrice(first) + parsePrice(second));
   }

   /**
    * A result of zero or below becomes "0.00" through formatPrice.
    */
   private String subtractPrices(String first, String second) {
      return formatPrice(parsePrice(first) - parsePrice(second));
   }

   // Formats an amount in cents as a decimal string.
   public static String formatPrice(int cents) {
      // Zero and negative amounts both format as "0.00".
      if(cents <= 0) {
         return "0.00";
      } else {
         String digits = String.valueOf(cents);
         StringBuffer buffer = new StringBuffer();
         // Examples: 5 gives "0.05", 42 gives "0.42", and 1234 gives "12.34".
         if(cents < 10) {
            buffer.append((new StringBuffer()).append("0.0").append(cents).toString());
         } else if(cents < 100) {
            buffer.append((new StringBuffer()).append("0.").append(cents).toString());
         } else {
            buffer.append(digits.substring(0, digits.length() - 2));
            buffer.append(".");
            buffer.append(digits.substring(digits.length() - 2, digits.length()));
         }

         return buffer.toString();
      }
   }

   // Parses a decimal amount into cents, rounding on the third decimal.
   public static int parsePrice(String amount) {
      // Leading zeros are stripped first, so "0.50" becomes ".50". An all-zero string returns 0.
      // An empty or non-numeric string reaches Integer.parseInt and throws NumberFormatException.
      while(amount.startsWith("0")) {
         amount = amount.substring(1, amount.length());
         if(amount.length() < 1) {
            return 0;
         }
      }

      // Without a decimal point the amount is whole units, for example "12" gives 1200. A trailing
      // point, as in "12.", gives the same.
      int dot = amount.indexOf(".");
      if(dot < 0) {
         return Integer.parseInt(amount) * 100;
      }

      if(dot == amount.length() - 1) {
         return Integer.parseInt(amount.substring(0, amount.length() - 1)) * 100;
      }

      // A leading point gets a zero back, for example ".5" becomes "0.5", which gives 50.
      if(dot == 0) {
         amount = (new StringBuffer()).append("0").append(amount).toString();
         dot = amount.indexOf(".");
      }

      // One decimal is tenths and two decimals are cents. Example: "3.4" gives 340 and "3.45"
      // gives 345.
      int whole = Integer.parseInt(amount.substring(0, dot)) * 100;
      int decimals = amount.substring(dot + 1, amount.length()).length();
      int result;
      if(decimals == 1) {
         result = whole + Integer.parseInt(amount.substring(dot + 1, dot + 2)) * 10;
      } else if(decimals == 2) {
         result = whole + Integer.parseInt(amount.substring(dot + 1, dot + 3));
      } else {
         // With three or more decimals only the third digit rounds and later digits are ignored.
         // Example: "3.456" gives 345+1 = 346, while "3.454" gives 345.
         result = whole + Integer.parseInt(amount.substring(dot + 1, dot + 3));
         if(Integer.parseInt((new StringBuffer()).append("").append(amount.charAt(dot + 3)).toString()) > 4) {
            ++result;
         }
      }

      return result;
   }

   /**
    * Measures each label and value line and adds 10 pixels. If the widest line fits rowWidth the
    * two-column layout is used; otherwise labels and values are stacked.
    */
   private void layoutDetails() {
      int width = Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(0, this.boldFont.stringWidth(Messages.get("TEXT_ITEM_HIGHBIDDER")) + this.plainFont.stringWidth(this.highBidderName)), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_CURRENTBID")) + this.boldFont.stringWidth(this.currentBid) + this.boldFont.stringWidth(this.currency)), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_BUYITNOW")) + this.boldFont.stringWidth(this.buyItNowPrice) + this.boldFont.stringWidth(this.currency)), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_SHIPPING")) + this.plainFont.stringWidth(this.shippingCost)), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_SHIPSTO")) + this.plainFont.stringWidth(this.shipsTo)), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_SELLER")) + this.plainFont.stringWidth(this.sellerId)), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_FEEDBACK")) + this.plainFont.stringWidth(this.feedbackScore)), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_BIDCOUNT")) + this.plainFont.stringWidth(this.bidCount)), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_ITEMID")) + this.plainFont.stringWidth(this.itemId));
      width += 10;
      if(width <= this.rowWidth) {
         this.buildWideLayout();
      } else {
         this.buildNarrowLayout();
      }

   }

   /**
    * Reuses the built form when present; it is rebuilt only after returnToList drops it.
    */
   private void buildWideLayout() {
      if(this.detailsForm != null) {
         this.addItemAt(this.detailsForm, this.margin, 5);
      } else {
         int contentWidth = this.rowWidth;
         this.detailsForm = new GuiContainer(contentWidth, -1, 16777215);
         this.detailsForm.setFocusable(false);
         Separator separator = new Separator(1, this.getWidth(), 1, 0, this.separatorColor, -1);
         LayoutContainer titleRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer separatorRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer itemIdRow = new LayoutContainer(contentWidth, -1, -1, 2);
         LayoutContainer buyNowRow = new LayoutContainer(contentWidth, -1, -1, 2);
         LayoutContainer currentBidRow = new LayoutContainer(contentWidth, -1, -1, 2);
         LayoutContainer bidCountRow = new LayoutContainer(contentWidth, -1, -1, 2);
         LayoutContainer highBidderRow = new LayoutContainer(contentWidth, -1, -1, 2);
         LayoutContainer shippingRow = new LayoutContainer(contentWidth, -1, -1, 2);
         LayoutContainer shipsToRow = new LayoutContainer(contentWidth, -1, -1, 2);
         LayoutContainer sellerRow = new LayoutContainer(contentWidth, -1, -1, 2);
         LayoutContainer feedbackRow = new LayoutContainer(contentWidth, -1, -1, 2);
         // The label column is as wide as the widest bold label plus 5 pixels, and the value
         // column takes the rest of rowWidth.
         int labelWidth = Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(this.boldFont.stringWidth(Messages.get("TEXT_ITEM_HIGHBIDDER")), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_CURRENTBID"))), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_BUYITNOW"))), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_SHIPPING"))), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_SHIPSTO"))), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_SELLER"))), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_FEEDBACK"))), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_BIDCOUNT"))), this.boldFont.stringWidth(Messages.get("TEXT_ITEM_ITEMID")));
         labelWidth += 5;
         TextItem highBidderLabel = new TextItem(Messages.get("TEXT_ITEM_HIGHBIDDER"), 0, -1, this.boldFont, labelWidth);
         TextItem currentBidLabel = new TextItem(Messages.get("TEXT_ITEM_CURRENTBID"), 0, -1, this.boldFont, labelWidth);
         TextItem buyNowLabel = new TextItem(Messages.get("TEXT_ITEM_BUYITNOW"), 0, -1, this.boldFont, labelWidth);
         TextItem shippingLabel = new TextItem(Messages.get("TEXT_ITEM_SHIPPING"), 0, -1, this.boldFont, labelWidth);
         TextItem shipsToLabel = new TextItem(Messages.get("TEXT_ITEM_SHIPSTO"), 0, -1, this.boldFont, labelWidth);
         TextItem sellerLabel = new TextItem(Messages.get("TEXT_ITEM_SELLER"), 0, -1, this.boldFont, labelWidth);
         TextItem feedbackLabel = new TextItem(Messages.get("TEXT_ITEM_FEEDBACK"), 0, -1, this.boldFont, labelWidth);
         TextItem bidCountLabel = new TextItem(Messages.get("TEXT_ITEM_BIDCOUNT"), 0, -1, this.boldFont, labelWidth);
         TextItem itemIdLabel = new TextItem(Messages.get("TEXT_ITEM_ITEMID"), 0, -1, this.boldFont, labelWidth);
         highBidderLabel.setSelectable(true);
         currentBidLabel.setSelectable(true);
         buyNowLabel.setSelectable(true);
         shippingLabel.setSelectable(true);
         shipsToLabel.setSelectable(true);
         sellerLabel.setSelectable(true);
         feedbackLabel.setSelectable(true);
         bidCountLabel.setSelectable(true);
         itemIdLabel.setSelectable(true);
         // The feedback value shares its row with the star image, so its width is reduced by the
         // star's width.
         LayoutContainer feedbackValueRow = new LayoutContainer(contentWidth - labelWidth, -1, -1, 2);
         TextItem itemIdValue = new TextItem(this.itemId, 8421504, -1, this.plainFont, contentWidth - labelWidth);
         TextItem highBidderValue = new TextItem(this.highBidderName, 8421504, -1, this.plainFont, contentWidth - labelWidth);
         TextItem currentBidValue = new TextItem((new StringBuffer()).append(this.currency).append(" ").append(formatPrice(this.currentBid)).toString(), 0, 16777215, this.plainFont, contentWidth - labelWidth);
         TextItem buyNowValue = new TextItem((new StringBuffer()).append(this.currency).append(" ").append(formatPrice(this.buyItNowPrice)).toString(), 0, 16777215, this.boldFont, contentWidth - labelWidth);
         TextItem shippingValue = new TextItem((new StringBuffer()).append(this.currency).append(" ").append(formatPrice(this.shippingCost)).toString(), 192784672, 16777215, this.plainFont, contentWidth - labelWidth);
         TextItem shipsToValue = new TextItem(this.shipsTo, 8421504, 16777215, this.plainFont, contentWidth - labelWidth);
         TextItem sellerValue = new TextItem(this.sellerId, 8421504, 16777215, this.plainFont, contentWidth - labelWidth);
         TextItem feedbackValue = new TextItem(this.feedbackScore, 8421504, -1, this.plainFont, feedbackValueRow.getWidth() - midlet.starImage.getWidth());
         TextItem bidCountValue = new TextItem(this.bidCount, 8421504, 16777215, this.plainFont, contentWidth - labelWidth);
         titleRow.addChild(new TextItem(this.itemTitle, 0, 16777215, this.boldFont, contentWidth), 1, 1);
         feedbackValueRow.addChild(midlet.starImage, 1);
         feedbackValueRow.addChild(feedbackValue, 1);
         highBidderRow.addChild(highBidderLabel, 1, 1);
         highBidderRow.addChild(highBidderValue, 1);
         currentBidRow.addChild(currentBidLabel, 1, 1);
         currentBidRow.addChild(currentBidValue, 1);
         buyNowRow.addChild(buyNowLabel, 1, 1);
         buyNowRow.addChild(buyNowValue, 1);
         shippingRow.addChild(shippingLabel, 1, 1);
         shippingRow.addChild(shippingValue, 1);
         shipsToRow.addChild(shipsToLabel, 1, 1);
         shipsToRow.addChild(shipsToValue, 1);
         sellerRow.addChild(sellerLabel, 1, 1);
         sellerRow.addChild(sellerValue, 1);
         feedbackRow.addChild(feedbackLabel, 1, 1);
         feedbackRow.addChild(feedbackValueRow, 1);
         bidCountRow.addChild(bidCountLabel, 1, 1);
         bidCountRow.addChild(bidCountValue, 1);
         itemIdRow.addChild(itemIdLabel, 1, 1);
         itemIdRow.addChild(itemIdValue, 1);
         separatorRow.addChild(separator, 1);
         this.detailsForm.add(titleRow);
         this.detailsForm.add(separatorRow);
         this.detailsForm.add(itemIdRow);
         // Rows follow the listing. Buy-now shows only when enabled. Current bid, the reserve note
         // when reserveStatus is 0, bid count and high bidder (unless it is "-") show only when
         // bidding is enabled. Shipping is left out when it is "-".
         if(this.buyNowEnabled) {
            this.detailsForm.add(buyNowRow);
         }

         if(this.bidEnabled) {
            this.detailsForm.add(currentBidRow);
            if(this.reserveStatus == 0) {
               LayoutContainer reserveRow = new LayoutContainer(contentWidth, -1, -1, 1);
               reserveRow.addChild(new TextItem(Messages.get("TEXT_RESERVE_PRICE_NOT_MET"), 0, 16777215, this.plainFont, contentWidth - labelWidth), 3);
               this.detailsForm.add(reserveRow);
            }

            this.detailsForm.add(bidCountRow);
            if(!this.highBidderName.equals("-")) {
               this.detailsForm.add(highBidderRow);
            }
         }

         if(!this.shippingCost.equals("-")) {
            this.detailsForm.add(shippingRow);
         }

         // Seller, feedback and ships-to rows are always added, in that order, at the end.
         this.detailsForm.add(sellerRow);
         this.detailsForm.add(feedbackRow);
         this.detailsForm.add(shipsToRow);
         this.addItemAt(this.detailsForm, this.margin, 5);
      }
   }

   /**
    * Stacked variant of buildWideLayout: each label sits on its own shaded full-width row above
    * its value row, with the same inclusion rules.
    */
   private void buildNarrowLayout() {
      if(this.detailsForm != null) {
         this.addItemAt(this.detailsForm, this.margin, 5);
      } else {
         int contentWidth = this.rowWidth;
         this.detailsForm = new GuiContainer(contentWidth, -1, 16777215);
         this.detailsForm.setFocusable(false);
         Separator separator = new Separator(1, this.getWidth(), 1, 0, this.separatorColor, -1);
         LayoutContainer titleRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer separatorRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer itemIdLabelRow = new LayoutContainer(contentWidth, -1, 15658734, 1);
         LayoutContainer buyNowLabelRow = new LayoutContainer(contentWidth, -1, 15658734, 1);
         LayoutContainer currentBidLabelRow = new LayoutContainer(contentWidth, -1, 15658734, 1);
         LayoutContainer bidCountLabelRow = new LayoutContainer(contentWidth, -1, 15658734, 1);
         LayoutContainer highBidderLabelRow = new LayoutContainer(contentWidth, -1, 15658734, 1);
         LayoutContainer shippingLabelRow = new LayoutContainer(contentWidth, -1, 15658734, 1);
         LayoutContainer shipsToLabelRow = new LayoutContainer(contentWidth, -1, 15658734, 1);
         LayoutContainer sellerLabelRow = new LayoutContainer(contentWidth, -1, 15658734, 1);
         LayoutContainer feedbackLabelRow = new LayoutContainer(contentWidth, -1, 15658734, 1);
         LayoutContainer itemIdValueRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer buyNowValueRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer currentBidValueRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer bidCountValueRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer highBidderValueRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer shippingValueRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer shipsToValueRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer sellerValueRow = new LayoutContainer(contentWidth, -1, -1, 1);
         LayoutContainer feedbackValueRow = new LayoutContainer(contentWidth, -1, -1, 1);
         TextItem highBidderLabel = new TextItem(Messages.get("TEXT_ITEM_HIGHBIDDER"), 0, -1, this.boldFont, contentWidth);
         TextItem currentBidLabel = new TextItem(Messages.get("TEXT_ITEM_CURRENTBID"), 0, -1, this.boldFont, contentWidth);
         TextItem buyNowLabel = new TextItem(Messages.get("TEXT_ITEM_BUYITNOW"), 0, -1, this.boldFont, contentWidth);
         TextItem shippingLabel = new TextItem(Messages.get("TEXT_ITEM_SHIPPING"), 0, -1, this.boldFont, contentWidth);
         TextItem shipsToLabel = new TextItem(Messages.get("TEXT_ITEM_SHIPSTO"), 0, -1, this.boldFont, contentWidth);
         TextItem sellerLabel = new TextItem(Messages.get("TEXT_ITEM_SELLER"), 0, -1, this.boldFont, contentWidth);
         TextItem feedbackLabel = new TextItem(Messages.get("TEXT_ITEM_FEEDBACK"), 0, -1, this.boldFont, contentWidth);
         TextItem bidCountLabel = new TextItem(Messages.get("TEXT_ITEM_BIDCOUNT"), 0, -1, this.boldFont, contentWidth);
         TextItem itemIdLabel = new TextItem(Messages.get("TEXT_ITEM_ITEMID"), 0, -1, this.boldFont, contentWidth);
         LayoutContainer feedbackRow = new LayoutContainer(contentWidth, -1, -1, 2);
         TextItem itemIdValue = new TextItem(this.itemId, 8421504, -1, this.plainFont, contentWidth);
         TextItem highBidderValue = new TextItem(this.highBidderName, 8421504, -1, this.plainFont, contentWidth);
         TextItem currentBidValue = new TextItem((new StringBuffer()).append(this.currency).append(" ").append(formatPrice(this.currentBid)).toString(), 0, -1, this.plainFont, contentWidth);
         TextItem buyNowValue = new TextItem((new StringBuffer()).append(this.currency).append(" ").append(formatPrice(this.buyItNowPrice)).toString(), 39423, -1, this.boldFont, contentWidth);
         TextItem shippingValue = new TextItem((new StringBuffer()).append(this.currency).append(" ").append(formatPrice(this.shippingCost)).toString(), 192784672, -1, this.plainFont, contentWidth);
         TextItem shipsToValue = new TextItem(this.shipsTo, 8421504, -1, this.plainFont, contentWidth);
         TextItem sellerValue = new TextItem(this.sellerId, 8421504, -1, this.plainFont, contentWidth);
         TextItem feedbackValue = new TextItem(this.feedbackScore, 8421504, -1, this.plainFont, feedbackRow.getWidth() - midlet.starImage.getWidth());
         TextItem bidCountValue = new TextItem(this.bidCount, 8421504, -1, this.plainFont, contentWidth);
         TextItem titleValue = new TextItem(this.itemTitle, 0, -1, this.boldFont, contentWidth);
         feedbackRow.addChild(midlet.starImage, 1);
         feedbackRow.addChild(feedbackValue, 3);
         highBidderLabelRow.addChild(highBidderLabel, 1, 1);
         highBidderValueRow.addChild(highBidderValue, 3);
         currentBidLabelRow.addChild(currentBidLabel, 1, 1);
         currentBidValueRow.addChild(currentBidValue, 3);
         buyNowLabelRow.addChild(buyNowLabel, 1, 1);
         buyNowValueRow.addChild(buyNowValue, 1);
         shippingLabelRow.addChild(shippingLabel, 1, 1);
         shippingValueRow.addChild(shippingValue, 3);
         shipsToLabelRow.addChild(shipsToLabel, 1, 1);
         shipsToValueRow.addChild(shipsToValue, 3);
         sellerLabelRow.addChild(sellerLabel, 1, 1);
         sellerValueRow.addChild(sellerValue, 3);
         feedbackLabelRow.addChild(feedbackLabel, 1, 1);
         feedbackValueRow.addChild(feedbackRow, 3);
         titleRow.addChild(titleValue, 1, 1);
         bidCountLabelRow.addChild(bidCountLabel, 1, 1);
         bidCountValueRow.addChild(bidCountValue, 3);
         itemIdLabelRow.addChild(itemIdLabel, 1, 1);
         itemIdValueRow.addChild(itemIdValue, 3);
         separatorRow.addChild(separator, 1);
         this.detailsForm.add(titleRow);
         this.detailsForm.add(separatorRow);
         this.detailsForm.add(itemIdLabelRow);
         this.detailsForm.add(itemIdValueRow);
         // Label and value rows are added in pairs, so each condition must cover both rows.
         if(this.buyNowEnabled) {
            this.detailsForm.add(buyNowLabelRow);
            this.detailsForm.add(buyNowValueRow);
         }

         if(this.bidEnabled) {
            this.detailsForm.add(currentBidLabelRow);
            this.detailsForm.add(currentBidValueRow);
            if(this.reserveStatus == 0) {
               LayoutContainer reserveRow = new LayoutContainer(contentWidth, -1, -1, 1);
               reserveRow.setWidth(currentBidValueRow.getWidth());
               reserveRow.addChild(new TextItem(Messages.get("TEXT_RESERVE_PRICE_NOT_MET"), 12976128, 16777215, this.plainFont, contentWidth), 1);
               this.detailsForm.add(reserveRow);
            }

            this.detailsForm.add(bidCountLabelRow);
            this.detailsForm.add(bidCountValueRow);
            if(!this.highBidderName.equals("-")) {
               this.detailsForm.add(highBidderLabelRow);
               this.detailsForm.add(highBidderValueRow);
            }
         }

         if(!this.shippingCost.equals("-")) {
            this.detailsForm.add(shippingLabelRow);
            this.detailsForm.add(shippingValueRow);
         }

         this.detailsForm.add(sellerLabelRow);
         this.detailsForm.add(sellerValueRow);
         this.detailsForm.add(feedbackLabelRow);
         this.detailsForm.add(feedbackValueRow);
         this.detailsForm.add(shipsToLabelRow);
         this.detailsForm.add(shipsToValueRow);
         this.addItemAt(this.detailsForm, this.margin, 5);
      }
   }

   /**
    * Built once and re-added on later rebuilds, so descriptionHtml is read only the first time.
    */
   private void buildDescription() {
      if(this.descriptionForm != null) {
         this.addItemAt(this.descriptionForm, this.margin, 5);
      } else {
         this.descriptionForm = new GuiContainer(this.rowWidth, -1, 16777215);
         this.descriptionForm.setFocusable(false);
         LayoutContainer headerRow = new LayoutContainer(this.getWidth(), -1, -1, 1);
         LayoutContainer textRow = new LayoutContainer(this.getWidth(), -1, -1, 1);
         TextItem headerLabel = new TextItem(Messages.get("TEXT_ITEM_DESCRIPTION"), 16777215, 8421504, this.plainFont, this.rowWidth);
         this.descriptionText = new TextItem(this.descriptionHtml, 0, 16777215, this.plainFont, this.rowWidth);
         headerRow.addChild(headerLabel, 1);
         textRow.addChild(this.descriptionText, 1);
         // The text item stays reachable through textRow; the field reference is not kept.
         this.descriptionText = null;
         this.descriptionForm.add(headerRow);
         this.descriptionForm.add(textRow);
         this.addItemAt(this.descriptionForm, this.margin, 5);
      }
   }

   /**
    * Built once from the insurance and payment texts; later rebuilds re-add the same form.
    */
   private void buildShipping() {
      if(this.shippingForm != null) {
         this.addItemAt(this.shippingForm, this.margin, 5);
      } else {
         this.shippingForm = new GuiContainer(this.rowWidth, -1, 16777215);
         this.shippingForm.setFocusable(false);
         LayoutContainer shippingHeaderRow = new LayoutContainer(this.getWidth(), -1, -1, 1);
         LayoutContainer shippingTextRow = new LayoutContainer(this.getWidth(), -1, -1, 1);
         LayoutContainer paymentHeaderRow = new LayoutContainer(this.getWidth(), -1, -1, 1);
         LayoutContainer paymentTextRow = new LayoutContainer(this.getWidth(), -1, -1, 1);
         TextItem shippingHeader = new TextItem(Messages.get("TEXT_ITEM_SHIPANDHANDLING"), 16777215, 8421504, this.plainFont, this.rowWidth);
         TextItem paymentHeader = new TextItem(Messages.get("TEXT_ITEM_PAYMENT"), 16777215, 8421504, this.plainFont, this.rowWidth);
         // The insurance text, the insurance label and the insurance cost are joined into one
         // line.
         TextItem shippingText = new TextItem((new StringBuffer()).append(this.insuranceText).append(" ").append(Messages.get("TEXT_INSURANCE")).append(this.insuranceCost).toString(), 0, 16777215, this.plainFont, this.rowWidth);
         TextItem paymentLabel = new TextItem(this.paymentText, 0, 16777215, this.plainFont, this.rowWidth);
         shippingHeaderRow.addChild(shippingHeader, 1);
         shippingTextRow.addChild(shippingText, 1);
         paymentHeaderRow.addChild(paymentHeader, 1);
         paymentTextRow.addChild(paymentLabel, 1);
         this.shippingForm.add(shippingHeaderRow);
         this.shippingForm.add(shippingTextRow);
         this.shippingForm.add(paymentHeaderRow);
         this.shippingForm.add(paymentTextRow);
         this.addItemAt(this.shippingForm, this.margin, 5);
      }
   }

   /**
    * Rebuilt on every call, because the counter and arrows depend on the current picture position.
    */
   private void buildPictures() {
      if(this.pictureImages == null) {
         return;
      }

      this.picturesForm = null;
      this.picturesForm = new GuiContainer(this.rowWidth, -1, 16777215);
      this.picturesForm.setFocusable(false);
      LayoutContainer headerRow = new LayoutContainer(this.getWidth(), -1, -1, 1);
      TextItem headerLabel = new TextItem(Messages.get("TEXT_ITEM_PICTURES"), 16777215, 8421504, this.plainFont, this.rowWidth);
      headerRow.addChild(headerLabel, 1);
      this.picturesForm.add(headerRow);
      midlet.nextSymbolImage.setVisible(true);
      midlet.prevSymbolImage.setSelectable(true);
      int counterWidth;
      // A single picture lets the counter use the full width; otherwise room is left for two arrow
      // images.
      if(this.pictureCount == 1) {
         counterWidth = this.rowWidth;
      } else {
         counterWidth = this.rowWidth - midlet.nextSymbolImage.getWidth() * 2;
      }

      // Overall position from 0. The counter shows it from 1, for example offset 3 and index 1
      // give "4/10".
      int position = this.pictureIndex + this.pictureOffset;
      TextItem counterLabel = new TextItem((new StringBuffer()).append(Messages.get("TEXT_PICTURE")).append(" ").append(this.pictureIndex + 1 + this.pictureOffset).append("/").append(this.pictureCount).toString(), 0, 16777215, this.plainFont, counterWidth);
      counterLabel.setAlignment(2);
      this.pictureNav = null;
      // The first picture shows only a next arrow, the last only a previous arrow, and others show
      // both. pointerReleased hit-tests these arrows at the row's edges.
      if(this.pictureCount > 1) {
         if(position == 0) {
            counterLabel.setWidth(this.rowWidth - midlet.nextSymbolImage.getWidth());
            counterLabel.setAlignment(2);
            this.pictureNav = new LayoutContainer(this.rowWidth, -1, -1, 2);
            this.pictureNav.addChild(counterLabel, 1);
            this.pictureNav.addChild(midlet.nextSymbolImage, 1);
         } else if(position == this.pictureCount - 1) {
            this.pictureNav = new LayoutContainer(this.rowWidth, -1, -1, 2);
            this.pictureNav.addChild(midlet.prevSymbolImage, 1);
            this.pictureNav.addChild(counterLabel, 1);
         } else {
            this.pictureNav = new LayoutContainer(this.rowWidth, -1, -1, 3);
            this.pictureNav.addChild(midlet.prevSymbolImage, 1);
            this.pictureNav.addChild(counterLabel, 1);
            this.pictureNav.addChild(midlet.nextSymbolImage, 1);
         }
      } else {
         this.pictureNav = new LayoutContainer(this.rowWidth, -1, -1, 1);
         this.pictureNav.addChild(counterLabel, 1);
      }

      this.picturesForm.add(this.pictureNav);
      LayoutContainer imageRow = new LayoutContainer(this.rowWidth, -1, -1, 1);
      // Only the current picture of the batch is shown, stretched to the row width.
      this.pictureImages[this.pictureIndex].setWidth(this.rowWidth);
      imageRow.addChild(this.pictureImages[this.pictureIndex], 2);
      this.picturesForm.add(imageRow);
      // The height gets 5 extra pixels before the form is added and scrolled into view.
      this.picturesForm.setHeight(this.picturesForm.getHeight() + 5);
      this.addItemAt(this.picturesForm, this.margin, 5);
      this.scrollToItem(this.picturesForm);
   }

   /**
    * Clears the page and lays it out again from the cached or newly built forms. Details,
    * description and shipping always appear; pictures appear as the bottom button or as the
    * picture form.
    */
   private void rebuildView() {
      if(this.topButton != null) {
         this.removeItem(this.topButton);
         this.topButton = null;
      }

      if(this.bottomButton != null) {
         this.removeItem(this.bottomButton);
         this.bottomButton = null;
      }

      // Removes the detail, description, shipping and picture forms before they are re-added.
      this.removeItemsOfClass(new GuiContainer(0, 0, 0));
      this.setSelectedItem(null);
      this.resetSelection();
      this.layoutDetails();
      this.buildDescription();
      this.buildShipping();
      // A listing with pictures but no loaded batch shows the button that starts the picture load.
      if(this.pictureCount > 0) {
         if(this.pictureImages == null) {
            this.addBottomButton();
         } else {
            this.buildPictures();
         }
      }

      // A cancelled load skips the repaint.
      if(!this.cancelled) {
         this.refresh();
      }

   }

   /**
    * Builds the alert dialog on a child screen. It creates the three checkboxes, shows the ones
    * the flags allow, and pre-ticks them from an existing booking. buttonSet chooses the soft
    * keys: 0 add/cancel, 1 change/cancel, 2 yes/no, 3 ok only.
    */
   private void showAlertDialog(String text, boolean showOutbid, boolean showEndOfAuction, boolean showBeforeEnd, int buttonSet) {
      this.bidField = null;
      this.childScreen = new KeyForwardingMenu(this, this.themeColor);
      LayoutContainer headerRow = new LayoutContainer(2);
      headerRow.addChild(midlet.mobileImage, 1);
      headerRow.addChild(new TextItem(text, 0, -1, this.plainFont, this.childScreen.contentWidth - midlet.mobileImage.getWidth() - 5), 1);
      headerRow.setFocusable(false);
      this.childScreen.addItem(headerRow);
      this.childScreen.addItemAt(new Separator(1, this.childScreen.contentWidth, 1, 0, this.separatorColor, -1), 5, 2);
      this.alertOutbidBox = new CheckBox(Messages.get("TEXT_ALERT_OUTBID"), 0, -1, this.fontSmall, this.plainFont, this.rowWidth);
      this.alertEoaBox = new CheckBox(Messages.get("TEXT_ALERT_EOA"), 0, -1, this.fontSmall, this.plainFont, this.rowWidth);
      this.alertBeoaBox = new CheckBox(Messages.get("TEXT_ALERT_BEOA"), 0, -1, this.fontSmall, this.plainFont, this.rowWidth);
      // onCommand recognises the before-end box by this id to show or hide the minutes row.
      this.alertBeoaBox.setId(222);
      this.alertOutbidBox.setListener(this);
      this.alertEoaBox.setListener(this);
      this.alertBeoaBox.setListener(this);
      String minutesText = Messages.get("TEXT_ALERTS_MINUTES");
      TextItem minutesLabel = new TextItem(minutesText, 0, -1, this.plainFont, this.plainFont.stringWidth(minutesText) + 10);
      // bidField is reused as the minutes input, limited to 5 characters.
      this.bidField = new TextField(AppState.inputType, 5, this.childScreen.contentWidth - minutesLabel.getWidth() - 20, -1);
      this.bidField.setFocusable(true);
      this.bidField.setBorderColor(8421504);
      this.bidField.setFocusEnabled(true);
      this.bidField.setFont(this.plainFont);
      this.bidField.setListener((InputStateListener)this);
      this.bidField.setMaxLength(5);
      // An existing booking pre-ticks its alerts and fills in its before-end lead time.
      if(this.hasAlert && this.alertData != null) {
         this.alertOutbidBox.setChecked(this.alertData.outbidFlag() == 1);
         this.alertEoaBox.setChecked(this.alertData.eoaFlag() == 1);
         this.alertBeoaBox.setChecked(this.alertData.beoaFlag() == 1);
         if(this.alertData.beoaFlag() == 1) {
            this.bidField.setText(String.valueOf(this.alertData.beoaLimit()));
         }
      }

      if(showOutbid) {
         this.childScreen.addItemAt(this.alertOutbidBox, 5, 0);
      }

      if(showEndOfAuction) {
         this.childScreen.addItemAt(this.alertEoaBox, 5, 0);
      }

      // The before-end box appears only with at least 5 minutes left and when the caller allows
      // it.
      if(this.timeLeftMinutes >= 5 && showBeforeEnd) {
         this.childScreen.addItemAt(this.alertBeoaBox, 5, 0);
      }

      this.alertForm = new LayoutContainer(this.childScreen.contentWidth, -1, -1, 3);
      TextItem spacer = new TextItem("", 0, -1, this.plainFont, 1);
      this.alertForm.addChild(spacer, 1);
      this.alertForm.addChild(this.bidField, 1);
      this.alertForm.addChild(minutesLabel, 1);
      this.messageBox = new TextItem("", 12976128, -1, this.plainFont, this.rowWidth);
      this.messageBox.setAlignment(2);
      this.messageBox.setFocusable(false);
      // The minutes row starts visible only for an existing before-end booking; otherwise ticking
      // the box adds it.
      if(this.hasAlert && this.alertData != null && showBeforeEnd && this.alertBeoaBox.isChecked()) {
         this.childScreen.addItemAt(this.alertForm, 5, 0);
         this.childScreen.addItemAt(this.messageBox, 5, 0);
      }

      // The same 2-pixel margin is used when onCommand adds the minutes row.
      this.childScreen.menuHeight = this.childScreen.totalHeight() + 2;
      switch(buttonSet) {
      case 0:
         this.leftSoftKey.setText(this.cmdAddAlert);
         this.rightSoftKey.setText(this.cmdCancel);
         break;
      case 1:
         this.leftSoftKey.setText(this.cmdChange);
         this.rightSoftKey.setText(this.cmdCancel);
         break;
      case 2:
         this.leftSoftKey.setText(this.cmdYes);
         this.rightSoftKey.setText(this.cmdNo);
         break;
      case 3:
         this.leftSoftKey.setText("");
         this.rightSoftKey.setText(this.cmdOk);
         break;
      default:
         break;
      }

      // popupMode 3 sends the dialog's keys to the alert branch of keyPressed.
      this.popupMode = 3;
      midlet.showScreen(this.childScreen);
   }

   /**
    * Called as the text field's input listener. Outside input and PIN modes it switches the right
    * soft key between clear and cancel. Only in the bid dialog does it also show place-bid, and
    * only when the field has text.
    */
   public void updateButtons(TextField field) {
      if(!this.inputMode && !this.pinEntryMode) {
         if(field == null) {
            return;
         }

         // hasInputValue tells the alert dialog's right-key handler whether to delete a character
         // or close.
         if(field.getText().length() > 0 && field.getCursorPosition() > 0) {
            this.rightSoftKey.setText(this.cmdClear);
            this.hasInputValue = true;
         } else {
            this.rightSoftKey.setText(this.cmdCancel);
            this.hasInputValue = false;
         }

         // The alert dialog keeps the left soft key set by showAlertDialog.
         if(this.popupMode == 3) {
            return;
         }

         this.leftSoftKey.setText("");
         if(field.getText().length() > 0) {
            switch(this.popupMode) {
            case 1:
               this.leftSoftKey.setText(this.cmdPlaceBid);
               break;
            default:
               break;
            }
         }

         if(this.bottomItem != null) {
            this.bottomItem.invalidate();
         }

         return;
      }

      super.updateButtons(field);
   }

   /**
    * Sends the booking to the server with the three flags and the lead time, then on code 0 writes
    * the new DetailEntry to the local store and rebuilds the menu. Any other code raises a
    * ServerException.
    */
   private void saveAlerts(int[] flags) throws Throwable {
      this.showLoading(Messages.get("LOADING_ADD_ALERT_TITLE"), Messages.get("LOADING_ADD_ALERT_SUBTITLE"), (new StringBuffer()).append(Messages.get("LOADING_ADD_ALERT_MESSAGE")).append(" \"").append(this.itemTitle).append("\"").toString(), Messages.get("LOADING_ADD_ALERT_INFO"), 5, true);
      if(this.cancelled) {
         throw new Exception();
      } else {
         // With an existing booking, all flags cleared means unsubscribe (mode 2) and anything
         // else means change (mode 1). Without a booking a new subscription is sent (mode 0).
         if(this.hasAlert && flags[0] == 0 && flags[1] == 0 && flags[2] == 0) {
            this.alertMode = 2;
            this.startRequest((new StringBuffer()).append(AppState.serverBaseUrl).append("alertunsubscribe.do?appid=").append(AppState.sessionId).append("&itemid=").append(this.itemId).append("&pin=").append(AppState.pin == null?"0":AppState.pin).append("&username=").append(AppState.userName == null?"0":StringUtils.urlEncode(AppState.userName)).append("&password=").append(AppState.password == null?"0":StringUtils.urlEncode(AppState.password)).toString());
         } else if(this.hasAlert) {
            this.alertMode = 1;
            this.startRequest((new StringBuffer()).append(AppState.serverBaseUrl).append("alertchange.do?appid=").append(AppState.sessionId).append("&itemid=").append(this.itemId).append("&OutbidBooked=").append(flags[0]).append("&pin=").append(AppState.pin == null?"0":AppState.pin).append("&username=").append(AppState.userName == null?"0":StringUtils.urlEncode(AppState.userName)).append("&password=").append(AppState.password == null?"0":StringUtils.urlEncode(AppState.password)).append("&EOABooked=").append(flags[1]).append("&BEOABooked=").append(flags[2]).append("&BEOALimit=").append(this.beoaLimit).toString());
         } else {
            this.alertMode = 0;
            this.startRequest((new StringBuffer()).append(AppState.serverBaseUrl).append("alertsubscribe.do?appid=").append(AppState.sessionId).append("&itemid=").append(this.itemId).append("&OutbidBooked=").append(flags[0]).append("&pin=").append(AppState.pin == null?"0":AppState.pin).append("&username=").append(AppState.userName == null?"0":StringUtils.urlEncode(AppState.userName)).append("&password=").append(AppState.password == null?"0":StringUtils.urlEncode(AppState.password)).append("&EOABooked=").append(flags[1]).append("&BEOABooked=").append(flags[2]).append("&BEOALimit=").append(this.beoaLimit).toString());
         }

         this.requestTask.execute();
         if(this.requestTask.getCode() == 0) {
            this.alertData = new DetailEntry(this.itemId, flags[0], flags[1], flags[2], this.beoaLimit, this.alertOwned);
            // alertMode, set before the request, picks whether the record is appended, rewritten
            // with the changed entry, or has the entry removed.
            switch(this.alertMode) {
            case 0:
               this.storeAlert(this.alertData);
               break;
            case 1:
               this.updateAlertStore(this.alertData);
               break;
            case 2:
               this.removeBookedAlert();
               break;
            default:
               break;
            }

            this.buildActionMenu();
            if(this.cancelled) {
               throw new Exception();
            } else {
               this.showLoading(Messages.get("LOADING_ALERTS_ADDED_TITLE"), Messages.get("LOADING_ALERTS_ADDED_SUBTITLE"), Messages.get("LOADING_ALERTS_ADDED_MESSAGE"), Messages.get("LOADING_ALERTS_ADDED_INFO"), 2, true);
            }
         } else {
            throw new ServerException(this.requestTask.getCode());
         }
      }
   }

   /**
    * Adds the item on the server, then mirrors it locally as a product in the watch list, a loaded
    * bookmark and a higher count, all saved to the store. An item already on the list only shows a
    * message.
    */
   private void addToWatchlist() throws Throwable {
      if(this.cancelled) {
         throw new Exception();
      } else {
         if(!AppState.containsItem(this.itemId)) {
            this.showLoading(Messages.get("LOADING_WATCHL_ADD_TITLE"), Messages.get("LOADING_WATCHL_ADD_SUBTITLE"), AppState.replaceString(Messages.get("LOADING_WATCHL_ADD_MESSAGE"), "<productTitle>", this.itemTitle), Messages.get("LOADING_WATCHL_ADD_INFO"), 5, false);
            if(this.cancelled) {
               throw new Exception();
            } else {
               this.startRequest((new StringBuffer()).append(AppState.serverBaseUrl).append("addtowatchlist.do?appid=").append(AppState.sessionId).append("&itemid=").append(this.itemId).append("&pin=").append(AppState.pin == null?"0":AppState.pin).append("&username=").append(AppState.userName == null?"0":StringUtils.urlEncode(AppState.userName)).append("&password=").append(AppState.password == null?"0":StringUtils.urlEncode(AppState.password)).toString());
               this.requestTask.execute();
               if(this.requestTask.getCode() != 0) {
                  throw new ServerException(this.requestTask.getCode());
               } else {
                  Product product = new Product(this.itemId, this.itemTitle, this.currentBid, this.buyItNowPrice, this.currency, this.timeLeft, this.shippingCost, (short)1);
                  product.setImage(this.encodeTrue());
                  // The lists are created on first use, so a missing list is not an error.
                  if(AppState.watchingItems == null) {
                     AppState.watchingItems = new Vector(0, 1);
                  }

                  AppState.watchingItems.addElement(product);
                  Bookmark bookmark = new Bookmark(this.itemId);
                  bookmark.markLoaded();
                  if(AppState.bookmarks == null) {
                     AppState.bookmarks = new Vector(0, 1);
                  }

                  AppState.bookmarks.addElement(bookmark);
                  ++AppState.watchingCount;
                  this.saveCountsAndBookmarks();
                  this.saveItems();
                  this.buildActionMenu();
                  if(this.cancelled) {
                     throw new Exception();
                  } else {
                     this.showLoading(Messages.get("LOADING_WATCHL_ADD_SUC_TITLE"), Messages.get("LOADING_WATCHL_ADD_SUC_SUBTITLE"), AppState.replaceString(Messages.get("LOADING_WATCHL_ADD_SUC_MESSAGE"), "<productTitle>", this.itemTitle), Messages.get("LOADING_WATCHL_ADD_SUC_INFO"), 2, true);
                  }
               }
            }
         } else if(this.cancelled) {
            throw new Exception();
         } else {
            // An item already on the watch list shows the message stored under the 144 keys, with
            // the title filled in.
            this.showLoading(Messages.get("144_TITLE"), Messages.get("144_SUBTITLE"), AppState.replaceString(Messages.get("144_MESSAGE"), "<productTitle>", this.itemTitle), null, 1, true);
         }
      }
   }

   public void pointerReleased(int x, int y) {
	   System.out.println("--------> Pointer relesed");
	   
	   // While a child screen or the popup menu is open, the base class handles the tap.
	   if(this.childScreen != null) {
		   	super.pointerReleased(x, y);
	   }
	   else if(this.popupMenu != null && popupMenu.isActive()) {
		   	super.pointerReleased(x, y);
	   } else if(!this.isDragging()) {
		   if(this.pictureNav != null) {
			   	// A tap on the rightmost next-image width of the navigation row acts as the right
			   	// key, and one on the leftmost previous-image width acts as the left key. Both
			   	// then go through the paging logic in keyPressed.
			   	if(this.pictureNav.getX() + this.pictureNav.getWidth() - midlet.nextSymbolImage.getWidth() <= x && this.pictureNav.getY() <= y && this.pictureNav.getX() + this.pictureNav.getWidth() >= x && this.pictureNav.getY() + this.pictureNav.getHeight() >= y) {
		   		this.keyPressed(this.getKeyCode(Canvas.RIGHT));
		   		return;
			   	}
			   	if(this.pictureNav.getX() <= x && this.pictureNav.getY() <= y && this.pictureNav.getX() + midlet.prevSymbolImage.getWidth() >= x && this.pictureNav.getY() + this.pictureNav.getHeight() >= y) {
			   		this.keyPressed(this.getKeyCode(Canvas.LEFT));
			   		return;
			   	}
		   }
		   	super.pointerReleased(x, y);
	   }
   }

   /**
    * Appends a booking to record 12, whose first byte is the entry count, and also adds it to
    * AppState.alertBookings. It does nothing when a booking for this item exists. An item not yet
    * watched is added to the watch list as well.
    */
   public void storeAlert(DetailEntry entry) throws Throwable {
      ByteArrayOutputStream stream = null;
      DataOutputStream output = null;
      int count = 0;
      if(AppState.findDetail(this.itemId) == null) {
         try {
            this.openStore();
            // A null stream means the record does not exist yet, so the record is started with a
            // count of 1.
            responseStream = this.store.readStream((byte)12);
            AppState.alertBookings.addElement(entry);
            if(responseStream != null) {
               // The new record is opened with the old count plus one, and the remaining old bytes
               // are copied before the new entry. Example: a record with 2 entries becomes one
               // with 3.
               int storedCount = responseStream.readByte();
               ++storedCount;
               stream = this.store.openWriter(storedCount, (byte)12);
               output = new DataOutputStream(stream);

               int read;
               while((read = responseStream.read()) != -1) {
                  output.write(read);
               }

               output.write(entry.toBytes());
            } else {
               ++count;
               stream = this.store.openWriter(count, (byte)12);
               output = new DataOutputStream(stream);
               output.write(entry.toBytes());
            }

            output.flush();
            stream.flush();
            this.store.write(stream.toByteArray(), (byte)12);
            this.hasAlert = true;
            // A booked item that is not on the watch list is added as product and bookmark and
            // saved.
            if(!AppState.containsItem(this.itemId)) {
               Product product = new Product(this.itemId, this.itemTitle, this.currentBid, this.buyItNowPrice, this.currency, this.timeLeft, this.shippingCost, (short)1);
               product.setImage(this.encodeTrue());
               AppState.watchingItems.addElement(product);
               this.saveItems();
               Bookmark bookmark = new Bookmark(this.itemId);
               bookmark.markLoaded();
               if(AppState.bookmarks == null) {
                  AppState.bookmarks = new Vector(0, 1);
               }

               AppState.bookmarks.addElement(bookmark);
               ++AppState.watchingCount;
               this.saveCountsAndBookmarks();
            }
         } catch (Throwable e) {
            // On failure the store and streams are closed before the error is rethrown. Close
            // errors are ignored.
            this.closeStore();

            try {
               if(responseStream != null) {
                  responseStream.close();
               }

               if(output != null) {
                  output.close();
               }

               stream.reset();
               responseStream = null;
            } catch (Throwable closeError) {
            }

            throw e;
         }

         // The same cleanup runs after success.
         this.closeStore();

         try {
            if(responseStream != null) {
               responseStream.close();
            }

            if(output != null) {
               output.close();
            }

            stream.reset();
            responseStream = null;
         } catch (Throwable e) {
         }

      }
   }

   /**
    * Replaces this item's entry in memory and rewrites record 12 from the whole list. An empty
    * list leaves the record untouched.
    */
   public void updateAlertStore(DetailEntry entry) throws Throwable {
      if(AppState.alertBookings.isEmpty()) {
         return;
      }

      // The in-memory list is updated first, because the record is serialised from it.
      AppState.replaceDetail(entry, this.itemId);
      ByteArrayOutputStream stream = null;

      try {
         this.openStore();
         // The writer is opened with the list size, matching the count-first layout that
         // storeAlert reads.
         stream = this.store.openWriter(AppState.alertBookings.size(), (byte)12);

         for(int i = 0; i < AppState.alertBookings.size(); ++i) {
            stream.write(((DetailEntry)AppState.alertBookings.elementAt(i)).toBytes());
         }

         stream.flush();
         this.store.write(stream.toByteArray(), (byte)12);
         this.hasAlert = true;
      } catch (Throwable e) {
         this.closeStore();

         try {
            stream.reset();
            responseStream = null;
         } catch (Throwable resetError) {
         }

         throw e;
      }

      this.closeStore();

      try {
         stream.reset();
         responseStream = null;
      } catch (Throwable e) {
      }

   }

   /**
    * Drops this item's booking from memory and from record 12. Unlike the other store methods, any
    * failure closes the store and returns without rethrowing.
    */
   public void removeBookedAlert() throws Throwable {
      if(AppState.alertBookings.isEmpty()) {
         return;
      }

      ByteArrayOutputStream stream = null;

      try {
         // The screen forgets the booking before the store is touched, so the menu shows add-alert
         // even if the write fails.
         this.hasAlert = false;
         this.alertData = null;
         AppState.removeDetail(this.itemId);
         this.openStore();
         // When the last booking is gone the record is deleted, and the thrown exception only
         // jumps to the cleanup, which returns quietly.
         if(AppState.alertBookings.isEmpty()) {
            this.deleteRecord((byte)12);
            throw new Exception("No more booked alerts");
         }

         stream = this.store.openWriter(AppState.alertBookings.size(), (byte)12);

         for(int i = 0; i < AppState.alertBookings.size(); ++i) {
            stream.write(((DetailEntry)AppState.alertBookings.elementAt(i)).toBytes());
         }

         stream.flush();
         this.store.write(stream.toByteArray(), (byte)12);
      } catch (Throwable e) {
         // Failures, including the empty-list exit above, end here without reaching the caller.
         this.closeStore();

         try {
            stream.reset();
            responseStream = null;
            return;
         } catch (Throwable resetError) {
            return;
         }
      }

      this.closeStore();

      try {
         stream.reset();
         responseStream = null;
      } catch (Throwable e) {
      }

   }
}
