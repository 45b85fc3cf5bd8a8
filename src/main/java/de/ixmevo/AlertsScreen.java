/*
 * Shows a screen of received item alerts and booked items, fetches new alerts from the server and
 * lets the user open, hide or stop an alert. The constructor picks a starting state and shows the
 * screen. loadContent then acts on that state: it fetches alerts, stops a pending alert or
 * booking, asks for a PIN, or only redraws. It then lays out rows from the shared AppState lists,
 * with layoutRows limiting how many rows each section gets. Menu actions and login completion set
 * the state and call activate or endInput, which runs loadContent again, so the state must be set
 * before that call.
 */
package de.ixmevo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import de.dranorex.event.EventListener;
import de.dranorex.gui.Component;
import de.dranorex.gui.Group;
import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.GuiContainer;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.StringUtils;
import de.ixmevo.objects.DetailEntry;
import de.ixmevo.objects.ItemAlert;
import de.ixmevo.objects.Product;

public class AlertsScreen extends EbayScreen implements EventListener {
    /**
     * Main menu labels; a label's position matches the menu id handled in onMenuAction, where id 1
     * carries the alert submenu instead of a direct action.
     */
    private String[] mainMenuItems;
    /**
     * Submenu labels attached to main menu entry 1; onMenuAction handles their actions as ids 100,
     * 101 and 102.
     */
    private String[] alertMenuItems;

    /**
     * First row offset passed to layoutRows; only the fetch path resets it to 0, so other states
     * keep the previous offset.
     */
    private int scrollPos;
    /**
     * Sizes of the two AppState lists and their sum, taken again before each layout so layoutRows
     * works on current counts.
     */
    private short receivedCount;
    private short bookingCount;
    private short totalCount;
    /**
     * Exclusive upper and lower bounds per section, set by layoutRows; the show methods walk each
     * range from the end down to start plus one.
     */
    private short receivedEnd;
    private short bookingEnd;
    private short receivedStart;
    private short bookingStart;

    /**
     * Names for the state values 0 to 3, while loadContent and onMenuAction compare against the
     * literal numbers.
     */
    private final int modeFetch;
    private final int modeStopAlert;
    private final int modeShow;
    private final int modeSetPin;
    /**
     * Decides what the next loadContent does: 0 fetch, 1 stop the pending alert or booking, 2
     * redraw only, 3 ask for a PIN.
     */
    private int state;
    /**
     * Entries chosen with the stop command, kept until state 1 processes them; stopAlert and the
     * booking branch set them back to null on success.
     */
    private ItemAlert pendingAlert;
    private Product pendingBooking;

    /**
     * The default state is redraw-only. It becomes fetch only when alerts are waiting and
     * credentials exist: a stored PIN when a PIN is set, otherwise both user name and password.
     * Clearing the screen stack first makes this screen the bottom of navigation.
     */
    public AlertsScreen() {
        super(Messages.get("TITLE_ALERTS"), 3, true);
        this.mainMenuItems = new String[]{Messages.get("MENU_GET_ALERTS"), Messages.get("MENU_PRODUCT_ACTIONS"), Messages.get("MENU_CLEAR_ALERTS"), Messages.get("MENU_SETTINGS"), Messages.get("MENU_HELP"), Messages.get("MENU_ABOUT"), Messages.get("MENU_EXIT")};
        this.alertMenuItems = new String[]{Messages.get("MENU_OPEN"), Messages.get("MENU_HIDE"), Messages.get("MENU_STOP_ALERTS")};
        this.scrollPos = 0;
        this.receivedCount = 0;
        this.bookingCount = 0;
        this.totalCount = 0;
        this.receivedEnd = 0;
        this.bookingEnd = 0;
        this.receivedStart = 0;
        this.bookingStart = 0;
        this.modeFetch = 0;
        this.modeStopAlert = 1;
        this.modeShow = 2;
        this.modeSetPin = 3;
        this.state = 2;
        this.pendingAlert = null;
        this.pendingBooking = null;
        setBackgroundColor(16777215);
        EbayScreen.midlet.screenStack.removeAllElements();
        setTitleAndIndex("", -2);
        this.state = 2;
        if (AppState.alertCount > 0) {
            if (!AppState.pinSet || AppState.pin == null) {
                if (AppState.userName != null && AppState.password != null) {
                    this.state = 0;
                }
            } else {
                this.state = 0;
            }
        }
        EbayScreen.midlet.showScreen(this);
    }

    /**
     * Resets the cancel flag first so a cancel left over from an earlier request does not abort
     * this load.
     */
    public void loadContent() {
        this.cancelled = false;
        try {
            setTitleAndOptions(Messages.get("CMD_OPTIONS"), this.mainMenuItems);
            setSubMenuOptions(this.alertMenuItems, 1);
            // Creates the shared lists when missing, so the size calls and show methods below
            // always have a list to read.
            if (AppState.receivedAlerts == null) {
                AppState.receivedAlerts = new Vector(0, 1);
            }
            if (AppState.alertBookings == null) {
                AppState.alertBookings = new Vector(0, 1);
            }
            switch (this.state) {
                // Fetch appends the server's alerts to the existing list, then recounts.
                // Recounting must come after loadAlerts, or layoutRows would size the sections
                // from the old counts.
                case 0:
                    this.scrollPos = 0;
                    loadAlerts();
                    this.receivedCount = (short) AppState.receivedAlerts.size();
                    this.bookingCount = (short) AppState.alertBookings.size();
                    this.totalCount = (short) (this.receivedCount + this.bookingCount);
                    layoutRows((short) this.scrollPos);
                    // Passes a GuiContainer only as a type sample, which suggests the earlier row
                    // containers are dropped before the rows are built again.
                    removeItemsOfClass(new GuiContainer(0, 0, 0));
                    break;
                // Stop runs the network request for whichever pending entry is set and then
                // recounts, because a successful stop removes the alert from the list.
                case 1:
                    if (this.pendingAlert != null) {
                        stopAlert();
                    }
                    if (this.pendingBooking != null) {
                        unsubscribeAlert(this.pendingBooking, true);
                        this.pendingBooking = null;
                    }
                    this.receivedCount = (short) AppState.receivedAlerts.size();
                    this.bookingCount = (short) AppState.alertBookings.size();
                    this.totalCount = (short) (this.receivedCount + this.bookingCount);
                    layoutRows((short) this.scrollPos);
                    removeItemsOfClass(new GuiContainer(0, 0, 0));
                    break;
                case 2:
                    this.receivedCount = (short) AppState.receivedAlerts.size();
                    this.bookingCount = (short) AppState.alertBookings.size();
                    this.totalCount = (short) (this.receivedCount + this.bookingCount);
                    layoutRows((short) this.scrollPos);
                    removeItemsOfClass(new GuiContainer(0, 0, 0));
                    break;
                // PIN setup shows its dialog and returns early, skipping row building and
                // showScreen. The finally block still clears the busy and refresh flags.
                case 3:
                    AppState.pinReturnScreen = 3;
                    this.pendingArgs = new Object[]{null, null};
                    showSetPinDialog(Messages.get("TEXT_REGISTER_PIN"));
                    layoutRows((short) this.scrollPos);
                    return;
            }
            // With both lists empty, the product-actions entry and its submenu are hidden, since
            // there is nothing to act on.
            if (AppState.receivedAlerts == null || AppState.alertBookings == null) {
                popupMenu.hideItem(1);
                popupMenu.removeSubMenu(1);
            } else if (AppState.receivedAlerts.size() == 0 && AppState.alertBookings.size() == 0) {
                popupMenu.hideItem(1);
                popupMenu.removeSubMenu(1);
            }
            showReceivedAlerts();
            showBookings();
            // In the stop state the screen is already shown, so it is not pushed again; every
            // other state makes this the current screen and shows it.
            if (this.state != 1) {
                EbayMain.currentScreen = this;
                EbayScreen.midlet.showScreen(this);
            }
        } catch (Throwable th) {
            showError(th);
        } finally {
            stopRequest();
            AppState.busy = false;
            this.loaded = true;
            this.refreshRequested = false;
        }
    }

    /**
     * Writes the section header, then alert rows from receivedEnd down to receivedStart plus one.
     * This shows the last stored alerts first. An empty or missing list hides popup item 2 and
     * shows the empty message.
     */
    private void showReceivedAlerts() {
        buildMessageRow(Messages.get("TEXT_MY_RECEIVED_ALERTS"));
        if (AppState.receivedAlerts != null) {
            if (AppState.receivedAlerts.isEmpty()) {
                popupMenu.hideItem(2);
                showNoAlerts();
                return;
            } else if (AppState.receivedAlerts.size() > 0) {
                for (int i = this.receivedEnd; i > this.receivedStart; i--) {
                    addAlertRow((ItemAlert) AppState.receivedAlerts.elementAt(i - 1));
                }
                return;
            } else {
                popupMenu.hideItem(2);
                showNoAlerts();
                return;
            }
        }
        popupMenu.hideItem(2);
        showNoAlerts();
    }

    /**
     * Placeholder row for an empty alert list; it is not selectable, so the cursor cannot land on
     * it.
     */
    private void showNoAlerts() {
        GuiContainer guiContainer = new GuiContainer(this.rowWidth, -1, 16777215);
        LayoutContainer layoutContainer = new LayoutContainer(1);
        TextItem textItem = new TextItem(Messages.get("TEXT_ALERTS_NO_ALERTS"), 0, 16777215, BaseScreen.plainFont, this.rowWidth);
        textItem.setAlignment(2);
        layoutContainer.addChild(textItem, 1);
        guiContainer.add(layoutContainer);
        guiContainer.setSelectable(false);
        addItemAt(guiContainer, this.margin, 5);
    }

    /**
     * Same layout as showNoAlerts for any message key, but the row keeps its default
     * selectability.
     */
    private void showMessage(String messageKey) {
        GuiContainer guiContainer = new GuiContainer(this.rowWidth, -1, 16777215);
        LayoutContainer layoutContainer = new LayoutContainer(1);
        TextItem textItem = new TextItem(Messages.get(messageKey), 0, 16777215, BaseScreen.plainFont, this.rowWidth);
        textItem.setAlignment(2);
        layoutContainer.addChild(textItem, 1);
        guiContainer.add(layoutContainer);
        addItemAt(guiContainer, this.margin, 5);
    }

    /**
     * Resolves each booking in the layoutRows range to a Product through AppState.findItem. A
     * hidden product adds no row but still counts as found, so the "no items" text appears only
     * when no booking in range resolved at all.
     */
    private void showBookings() throws Throwable {
        buildMessageRow(Messages.get("TEXT_MY_BOOKINGS"));
        boolean found = false;
        if (AppState.alertBookings == null) {
            showMessage("TEXT_NO_ITEMS");
        } else if (AppState.alertBookings.isEmpty()) {
            showMessage("TEXT_NO_ITEMS");
        } else if (AppState.alertBookings.size() > 0) {
            for (int i = this.bookingEnd; i > this.bookingStart; i--) {
                Product product = AppState.findItem(((DetailEntry) AppState.alertBookings.elementAt(i - 1)).getItemId());
                if (product != null) {
                    if (!product.isHidden()) {
                        buildItemRow(product, true);
                    }
                    found = true;
                }
            }
            if (!found) {
                showMessage("TEXT_NO_ITEMS");
            }
        }
    }

    /**
     * Builds one selectable row: the alert icon on the left, a 10-pixel spacer, then the text
     * column. Hidden alerts are skipped here, which is how the hide command removes them from
     * view.
     */
    private void addAlertRow(ItemAlert alertItem) {
        if (alertItem.isHidden()) {
            return;
        }
        int imageWidth = EbayScreen.midlet.alertImage.getWidth();
        // Text width leaves room for the icon and the 10-pixel spacer group added below. For
        // example, a row of 200 with a 30-pixel icon gives 160.
        int textWidth = this.rowWidth - imageWidth - 10;
        TextItem textItem = new TextItem(alertItem.getHeadline(), this.colorOrange, -1, BaseScreen.boldFont, textWidth);
        String[] wrapText = TextItem.wrapText(alertItem.getItemTitle(), BaseScreen.plainFont, textWidth - 5);
        // Caps the wrapped title at two lines so every row stays short.
        if (wrapText.length > 2) {
            String[] temp = new String[2];
            temp[0] = wrapText[0];
            temp[1] = wrapText[1];
            wrapText = temp;
        }
        TextItem contentItem = new TextItem(wrapText, 0, -1, BaseScreen.plainFont, textWidth);
        TextItem priceItem = new TextItem(alertItem.getPrice(), 192784672, -1, BaseScreen.boldFont, textWidth);
        TextItem shippingItem;
        // The shipping suffix is left out when shipping is empty or "-"; an empty TextItem still
        // fills the second cell of the price row.
        if (!alertItem.getShipping().equals("") && !alertItem.getShipping().equals("-")) {
            shippingItem = new TextItem(new StringBuffer().append(" + ").append(alertItem.getShipping()).append(" S&H").toString(), 0, -1, BaseScreen.plainFont, textWidth);
        } else {
            shippingItem = new TextItem("", 0, -1, BaseScreen.plainFont, textWidth);
        }
        // The time-left field is split on '-' before formatting. A null result drops the whole
        // time-left line from the row and from the height sum.
        String timeLeftText = AppState.formatTimeLeft(StringUtils.split(alertItem.getTimeLeft(), '-'));
        TextItem timeLeftItem = null;
        if (timeLeftText != null) {
            timeLeftItem = new TextItem(timeLeftText, 0, -1, BaseScreen.plainFont, textWidth - 5);
        }
        // Sums the heights of the stacked text lines so the icon column matches the text block.
        // The shipping item shares the price line, so only the price height counts for that line.
        int contentHeight = textItem.getHeight() + contentItem.getHeight() + priceItem.getHeight() + (timeLeftItem != null ? timeLeftItem.getHeight() : 0);
        LayoutContainer imageContainer = new LayoutContainer(imageWidth, contentHeight, -1, 1);
        imageContainer.addChild(EbayScreen.midlet.alertImage, 3, 1);
        Group imageGroup = new Group(imageWidth, contentHeight, -1);
        imageGroup.add(imageContainer);
        LayoutContainer titleContainer = new LayoutContainer(1);
        titleContainer.addChild(textItem, 1);
        LayoutContainer contentContainer = new LayoutContainer(1);
        contentContainer.addChild(contentItem, 1);
        LayoutContainer itemRowContainer = new LayoutContainer(2);
        itemRowContainer.addChild(priceItem, 1);
        itemRowContainer.addChild(shippingItem, 1);
        LayoutContainer timeLeftContainer = null;
        if (timeLeftItem != null) {
            timeLeftContainer = new LayoutContainer(1);
            timeLeftContainer.addChild(timeLeftItem, 1);
        }
        Group textGroup = new Group(textWidth, -1, -1);
        textGroup.add(titleContainer);
        textGroup.add(contentContainer);
        textGroup.add(itemRowContainer);
        if (timeLeftContainer != null) {
            textGroup.add(timeLeftContainer);
        }
        LayoutContainer rowContainer = new LayoutContainer(3);
        rowContainer.addChild(imageGroup, 1);
        rowContainer.addChild(new Group(10, -1, -1), 1);
        rowContainer.addChild(textGroup, 1);
        GuiContainer rowGroup = new GuiContainer(this.rowWidth, -1, 16777215);
        rowGroup.setBackgroundColor(16777215);
        rowGroup.setMinHeight(20);
        rowGroup.setFont(this.fontSmall);
        rowGroup.setColors(this.colorButton, 16777215, 200);
        rowGroup.add(rowContainer);
        rowGroup.setSelectable(true);
        // The item id becomes the row name and the alert becomes its data; onCommand and
        // onMenuAction read the data to tell alerts from products.
        rowGroup.setName(alertItem.getItemId());
        rowGroup.setListener(this);
        rowGroup.setData(alertItem);
        addItemAt(rowGroup, this.margin, 10);
    }

    /**
     * Shows a cancellable loading dialog and requests alerts with the session id, PIN, user name
     * and password. A missing value is sent as "0" and text values are URL-encoded. Each point
     * where cancel is checked throws a plain Exception, which loadContent's catch handles.
     */
    private void loadAlerts() throws Throwable {
        showLoading(Messages.get("LOADING_ALERTS_TITLE"), Messages.get("LOADING_ALERTS_SUBTITLE"), Messages.get("LOADING_ALERTS_MESSAGE"), Messages.get("LOADING_ALERTS_INFO"), 5, true);
        if (this.cancelled) {
            throw new Exception();
        }
        startRequest(new StringBuffer().append(AppState.serverBaseUrl).append("getalerts.do?appID=").append(AppState.sessionId).append("&pin=").append(AppState.pin == null ? "0" : AppState.pin).append("&username=").append(AppState.userName == null ? "0" : StringUtils.urlEncode(AppState.userName)).append("&password=").append(AppState.password == null ? "0" : StringUtils.urlEncode(AppState.password)).append("&page=1&alertlimit=").append(AppState.alertLimit).toString());
        if (this.cancelled) {
            throw new Exception();
        }
        int i = 0;
        String[] lines = requestTask.execute();
        if (this.cancelled) {
            throw new Exception();
        } else if (requestTask.getErrorCode() == 0) {
            // The last response line holds the poll interval in seconds; every line before it is
            // one alert record.
            int length = lines.length - 1;
            AppState.pollSeconds = Integer.parseInt(lines[lines.length - 1]);
            // Stores the poll interval as a single int in store record 9, so it can be read back
            // later.
            openStore();
            ByteArrayOutputStream byteStream = store.openOutput((byte) 9);
            DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
            dataOutputStream.writeInt(AppState.pollSeconds);
            dataOutputStream.flush();
            byteStream.flush();
            store.write(byteStream.toByteArray(), (byte) 9);
            dataOutputStream.close();
            byteStream.close();
            closeStore();
            // Resets the waiting-alert count once the alerts have been received and stored.
            AppState.alertCount = 0;
            while (i < length) {
                ItemAlert alertItem = new ItemAlert(lines[i]);
                AppState.receivedAlerts.addElement(alertItem);
                i++;
            }
        } else {
            // A non-zero error code from the request becomes a ServerException carrying that code.
            throw new ServerException(requestTask.getErrorCode());
        }
    }

    /**
     * Sends an unsubscribe request for the pending alert's item id. On success it removes the
     * alert from the shared list and its details, saves the booked alerts and clears pendingAlert.
     * On failure pendingAlert stays set.
     */
    private void stopAlert() throws Throwable {
        if (this.pendingAlert == null) {
            return;
        }
        showLoading(Messages.get("LOADING_STOP_ALERT_TITLE"), Messages.get("LOADING_STOP_ALERT_SUBTITLE"), new StringBuffer().append(Messages.get("LOADING_STOP_ALERT_MESSAGE")).append(" \"").append(this.pendingAlert.getItemTitle()).append("\"").toString(), Messages.get("LOADING_STOP_ALERT_INFO"), 5, true);
        if (this.cancelled) {
            throw new Exception();
        }
        startRequest(new StringBuffer().append(AppState.serverBaseUrl).append("alertunsubscribe.do?appID=").append(AppState.sessionId).append("&pin=").append(AppState.pin == null ? "0" : AppState.pin).append("&username=").append(AppState.userName == null ? "0" : StringUtils.urlEncode(AppState.userName)).append("&password=").append(AppState.password == null ? "0" : StringUtils.urlEncode(AppState.password)).append("&itemid=").append(this.pendingAlert.getItemId()).toString());
        requestTask.execute();
        if (requestTask.getErrorCode() == 0) {
            showLoading(Messages.get("LOADING_ALERTS_STOPPED_TITLE"), Messages.get("LOADING_ALERTS_STOPPED_SUBTITLE"), Messages.get("LOADING_ALERTS_STOPPED_MESSAGE"), Messages.get("LOADING_ALERTS_STOPPED_INFO"), 2, true);
            AppState.receivedAlerts.removeElement(this.pendingAlert);
            AppState.removeDetail(this.pendingAlert.getItemId());
            saveBookedAlerts();
            this.pendingAlert = null;
            return;
        }
        throw new ServerException(requestTask.getErrorCode());
    }

    /**
     * Selecting a row opens screen 23 with the item title, item id and 3, the id this screen
     * passes to its superclass. A placeholder entry is pushed onto the screen stack before each
     * open. Components that are not GuiContainer rows go to the superclass.
     */
    public void onCommand(Component component) {
        if (!(component instanceof GuiContainer)) {
            super.onCommand(component);
            return;
        }
        try {
            Object data = component.getData();
            if (data instanceof ItemAlert) {
                ItemAlert alertItem = (ItemAlert) data;
                EbayScreen.midlet.screenStack.push(new Object[]{null, null});
                EbayScreen.midlet.openScreen(23, new Object[]{alertItem.getItemTitle(), alertItem.getItemId(), new Integer(3)});
            }
            if (data instanceof Product) {
                Product item = (Product) data;
                EbayScreen.midlet.screenStack.push(new Object[]{null, null});
                EbayScreen.midlet.openScreen(23, new Object[]{item.getTitle(), item.getItemId(), new Integer(3)});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keys are ignored until the first loadContent has finished; an open popup menu gets the key
     * before the screen does.
     */
    public void keyPressed(int keyCode) {
        if (!this.loaded) {
            return;
        }
        if (popupMenu.isActive()) {
            popupMenu.handleKey(keyCode);
        } else {
            super.keyPressed(keyCode);
        }
    }

    /**
     * Ids 0 to 6 are main menu entries and 100 to 102 act on the selected row. Actions needing the
     * server first set state, then ask for a PIN or login when credentials are missing, or call
     * endInput, which reloads the screen in that state.
     */
    public void onMenuAction(Component component) {
        if (component == null) {
            return;
        }
        ItemAlert itemAlert = null;
        Product product = null;
        int commandId = component.getId();
        switch (commandId) {
            // The fetch check runs in the order PIN-set first, then user name and password. A set
            // PIN without a stored value shows the PIN prompt instead of the login form.
            case 0:
                this.state = 0;
                if (AppState.pinSet) {
                    if (AppState.pin == null) {
                        saveSoftKeys();
                        showLoginMessage(Messages.get("TEXT_LOGIN_MSG_PIN"), EbayScreen.midlet.lockImage);
                        return;
                    }
                    endInput();
                    return;
                } else if (AppState.userName == null || AppState.password == null) {
                    AppState.loginPurpose = -10;
                    saveSoftKeys();
                    showLoginForm(0, EbayScreen.midlet.lockImage);
                    return;
                } else {
                    endInput();
                    return;
                }
            // Clears only the received alerts; bookings stay. The screen is then redrawn in the
            // redraw-only state.
            case 2:
                if (AppState.receivedAlerts != null) {
                    AppState.receivedAlerts.removeAllElements();
                }
                this.state = 2;
                activate();
                return;
            // Opens screen 10 and sets pinReturnScreen to 3 after the open call.
            case 3:
                EbayScreen.midlet.screenStack.push(new Object[]{null, null});
                EbayScreen.midlet.openScreen(10, new Object[]{new Integer(3), new Short((short) 0)});
                AppState.pinReturnScreen = 3;
                return;
            // Cases 4 and 5 open screen 99 with 6 and 7 as the second argument.
            case 4:
                EbayScreen.midlet.screenStack.push(new Object[]{null, null});
                EbayScreen.midlet.openScreen(99, new Object[]{new Integer(3), new Short((short) 6)});
                return;
            case 5:
                EbayScreen.midlet.screenStack.push(new Object[]{null, null});
                EbayScreen.midlet.openScreen(99, new Object[]{new Integer(3), new Short((short) 7)});
                return;
            case 6:
                showConfirmDialog(Messages.get("TEXT_EXIT_CLIENT"));
                return;
            default:
                switch (commandId) {
                    case 100:
                        Object selectedData = getSelectedItem().getData();
                        if (selectedData != null) {
                            try {
                                if (selectedData instanceof ItemAlert) {
                                    itemAlert = (ItemAlert) selectedData;
                                    EbayScreen.midlet.screenStack.push(new Object[]{null, null});
                                    EbayScreen.midlet.openScreen(23, new Object[]{itemAlert.getItemTitle(), itemAlert.getItemId(), new Integer(3)});
                                }
                                if (selectedData instanceof Product) {
                                    product = (Product) selectedData;
                                    EbayScreen.midlet.screenStack.push(new Object[]{null, null});
                                    EbayScreen.midlet.openScreen(23, new Object[]{product.getTitle(), product.getItemId(), new Integer(3)});
                                    return;
                                }
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                        return;
                    // Hiding marks the entry, clears the selection and redraws. addAlertRow and
                    // showBookings skip hidden entries, so the row disappears.
                    case 101:
                        Object hiddenData = getSelectedItem().getData();
                        if (hiddenData != null) {
                            try {
                                if (hiddenData instanceof ItemAlert) {
                                    ((ItemAlert) hiddenData).hide();
                                }
                                if (hiddenData instanceof Product) {
                                    ((Product) hiddenData).hide();
                                }
                                this.state = 2;
                                setSelectedItem((Component) null);
                                activate();
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                        return;
                    // Records the selected alert or booking as pending and sets the stop state. It
                    // then checks credentials in the reverse order of case 0: without a PIN set it
                    // needs user name and password, with one it needs the stored PIN.
                    case 102:
                        Object stopData = getSelectedItem().getData();
                        if (stopData != null) {
                            try {
                                if (stopData instanceof ItemAlert) {
                                    this.pendingAlert = (ItemAlert) stopData;
                                }
                                if (stopData instanceof Product) {
                                    this.pendingBooking = (Product) stopData;
                                }
                                this.state = 1;
                                if (!AppState.pinSet) {
                                    if (AppState.userName == null || AppState.password == null) {
                                        AppState.loginPurpose = -10;
                                        saveSoftKeys();
                                        showLoginForm(0, EbayScreen.midlet.lockImage);
                                        return;
                                    }
                                    endInput();
                                    return;
                                } else if (AppState.pin == null) {
                                    saveSoftKeys();
                                    showLoginMessage(Messages.get("TEXT_LOGIN_MSG_PIN"), EbayScreen.midlet.lockImage);
                                    return;
                                } else {
                                    endInput();
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                        } else {
                            return;
                        }
                    default:
                        return;
                }
        }
    }

    // Splits the alert limit between received alerts and bookings.
    private void layoutRows(short requestedStart) {
        this.receivedStart = (short) 0;
        this.bookingStart = (short) 0;
        this.receivedEnd = (short) 0;
        this.bookingEnd = (short) 0;
        // When everything fits within the limit, both sections show in full, whatever the
        // requested start.
        if (AppState.alertLimit >= this.totalCount) {
            this.receivedStart = (short) 0;
            this.bookingStart = (short) 0;
            this.receivedEnd = this.receivedCount;
            this.bookingEnd = this.bookingCount;
            return;
        }
        short remaining = AppState.alertLimit;
        short start = requestedStart;
        int received = this.receivedCount - start;
        if (start <= 0) {
            start = 0;
        }
        boolean full = false;
        // If the received alerts alone exceed the remaining limit, they take all of it and full
        // stops the booking section. With 8 alerts and a limit of 6, alerts get 0 to 6 and
        // bookingEnd stays 0.
        if (received > 0 && !full && remaining > 0) {
            if (received > remaining) {
                received = start;
                this.receivedEnd = (short) (start + remaining);
                full = true;
            } else {
                this.receivedEnd = (short) (start + received);
                remaining -= received;
                received = start;
            }
        }
        int bookingOffset = start + received;
        if (bookingOffset <= 0) {
            bookingOffset = 0;
        }
        int bookings = this.bookingCount - bookingOffset;
        // Bookings get the lesser of their count past the offset and the remaining limit.
        if (bookings > 0 && !full && remaining > 0) {
            if (bookings > remaining) {
                this.bookingEnd = (short) (bookingOffset + remaining);
            } else {
                this.bookingEnd = (short) (bookingOffset + bookings);
            }
        }
    }

    /**
     * Result code 4000 sets the cancel flag that the loading methods check, cancels the load and
     * stops the request. The superclass always receives 0, whatever code came in.
     */
    public void handleResult(int errorCode) {
        if (errorCode == 4000) {
            this.cancelled = true;
            EbayScreen.midlet.cancelLoad();
            stopRequest();
        }
        super.handleResult(0);
    }

    /**
     * Called after login or PIN entry and directly by menu actions; activate then reloads the
     * screen in the state already set.
     */
    public void endInput() {
        super.endInput();
        activate();
    }
}
