package de.ixmevo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import de.dranorex.gui.LayoutContainer;
import de.dranorex.gui.ImageItem;
import de.dranorex.gui.Component;
import de.dranorex.gui.TextItem;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.ServerSession;

/**
 * Screen, prompting user to choose an option when a mandatory/optional update
 * is available to download from the server.
 */
public class UpdateScreen extends EbayScreen {
    /** Determines if this is a mandatory or an optional update. */
    private boolean forced           = false;
    /** Button containers. */
    private LayoutContainer[] optionButtons;
    /** Update options. */
    private String[] optionTexts    = null;
    /** Option radio buttons. */
    private ImageItem[] optionIcons;
    /**
     * Option selection updated by visual event.
     */
    private int selectedOption = 0;
    /** Option whose radio icon was last shown as checked. */
    private int appliedIndex  = 0;
    /** Flag to determine whether the reset has completed. */
    private boolean resetDone = false;
    private boolean pending   = false;

    /**
     * Constructs an update screen.
     *
     * @param updateText  the update message.
     * @param forced      flag to indicate whether update is mandatory.
     */
    public UpdateScreen(String updateText, boolean forced) {
        super(Messages.get("TITLE_UPDATE"), -1, false);
        optionTexts = new String[] {
                    Messages.get("TEXT_UPDATE_FORCE"),
                    Messages.get("TEXT_UPDATE_LATER"),
                    Messages.get("TEXT_UPDATE_NEVER")
                };
        this.forced = forced;

        TextItem lineItem = new TextItem(updateText, 0, -1, plainFont, rowWidth);
        lineItem.setAlignment(2);
        addItemAt(lineItem, margin, 5);

        if (this.forced) {
            optionButtons = new LayoutContainer[1];
            optionIcons = new ImageItem[1];
        } else {
            optionIcons = new ImageItem[3];
            optionButtons = new LayoutContainer[3];
        }

        int offset = Math.max(midlet.radioCheckedImage.getWidth(), midlet.radioUncheckedImage.getWidth());
        for (int i = 0; i < optionButtons.length; i++
        ) {
            optionButtons[i] = new LayoutContainer(rowWidth, -1, -1, 2);
            TextItem labelItem = new TextItem(optionTexts[i], 0, -1, plainFont, rowWidth - offset);

            if (i ==
                        selectedOption) {
                optionIcons[i] = new ImageItem(midlet.radioCheckedImage);
            } else {
                optionIcons[i] = new ImageItem(midlet.radioUncheckedImage);
            }

            optionButtons[i].addChild(optionIcons[i], 1);
            optionButtons[i].addChild(labelItem, 1);
            optionButtons[i].setListener(this);
            optionButtons[i].setFocusable(true);
            optionButtons[i].setPadding(10);
            optionButtons[i].setFont(fontSmall);
            optionButtons[i].setColors(colorButton, 16777215, 200);
            optionButtons[i].setId(i);
            addItemAt(optionButtons[i], margin, 5);
        }

        setTitleAndOptions(null, null);
        setTitleAndIndex(cmdOk, -3);
    }

    /** Selects the option of the activated button. */
    public void onCommand(Component cmp) {
        selectedOption = cmp.getId();
        refreshSelection();
    }

    /** Once the reset is done, opens the update URL and exits; otherwise default handling. */
    public void handleResult(int cmd) {
        if (resetDone) {
            try {
                midlet.platformRequest(AppState.updateUrl);
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
            }
            catch (Throwable t) {
                showError(t);
            }
        } else {
            super.handleResult(cmd);
        }
    }

    /**
     * KeyPressed override confirming the selected option with the soft keys.
     *
     * @param keyCode  character code for the key that is pressed.
     */
    public void keyPressed(int keyCode) {
        if (exitConfirmMode) {

            if (keyCode == AppState.leftSoftKey) {
                onConfirm();
            }
            else {
                super.keyPressed(keyCode);
            }
            return;
        }

        if (keyCode == AppState.rightSoftKey) {
            onConfirm();
        } else if (keyCode == AppState.leftSoftKey) {
            return;
        } else {
            super.keyPressed(keyCode);
        }
    }

    /** Resets the client on the server and clears the local record store. */
    public void loadContent() {
        try {

            // Setup the loading screen.
            showLoading(Messages.get("LOADING_UPD_RESET_TITLE"),
                               Messages.get("LOADING_UPD_RESET_SUBTITLE"),
                               Messages.get("LOADING_UPD_RESET_MESSAGE"),
                               Messages.get("LOADING_UPD_RESET_INFO"), 5, false);
            startRequest(AppState.serverBaseUrl + "reset.do?appid=" + AppState
                    .sessionId);

            requestTask.execute();
            if (requestTask.getErrorCode() != 0) {
                throw new ServerException(requestTask.getErrorCode());
            }

            if (forced) {
                clearRecordStore();
            } else if (AppState.clearStoreOnUpdate) {

                clearRecordStore();
            }

            resetDone = true;
            showLoading(Messages.get("LOADING_UPD_RESET_SUCCESS_TITLE"),
                               Messages.get("LOADING_UPD_RESET_SUCCESS_SUBTITLE"),
                               Messages.get("LOADING_UPD_RESET_SUCCESS_MESSAGE"),
                               Messages.get("LOADING_UPD_RESET_SUCCESS_INFO"), 2, true);
        }
        catch (Throwable t) {
            showError(t);
        }
        finally {
            stopRequest();
        }
    }

    /**
     * Confirm the user option and act appropriately.
     */
    private void onConfirm() {
        midlet.modalActive = false;
        switch (selectedOption) {

        case 0:
            if (forced || exitConfirmMode) {
                // User agrees now or press OK after agreeing.
                midlet.showScreen(this);
            } else {
                // User agrees now, prompt for confirmation.
                saveSoftKeys();
                showConfirmDialog(Messages.get("TEXT_UPDATE_CONFIRMATION"));
                midlet.modalActive = true;
            }

            break;
        case 1:
            // Later was selected.
            AppState.updateChoice = selectedOption;
            saveUpdateChoice();
            midlet.showScreen(EbayMain.currentScreen);
            break;
        case 2:
            // Never was selected.
            AppState.updateChoice = selectedOption;
            saveUpdateChoice();
            midlet.showScreen(EbayMain.currentScreen);
            break;
        }
    }

    /** Try to delete the record store, fail silently. */
    private void clearRecordStore() {
        try {
            RecordStore.deleteRecordStore("Ebay-J2ME-Client");
        }
        catch (Throwable t) {
        }
    }

    /**
     * Refresh option selection.
     */
    private void refreshSelection() {
        if (appliedIndex != selectedOption) {
            for (int i = 0; i < optionIcons.length; i++) {
                if (i == selectedOption) {
                    // Update current selection.
                    optionIcons[i].setImage(midlet.radioCheckedImage);
                    appliedIndex = i;
                } else {
                    // De-select older selection.
                    optionIcons[i].setImage(midlet.radioUncheckedImage);
                }
            }
        }
    }

    /**
     * Sends the chosen option and the application version to the server.
     */
    private void saveUpdateChoice() {
        java.io.ByteArrayOutputStream bao = null;
        java.io.DataOutputStream dos = null;
        try {
            openStore();

            bao = this.store.openOutput((byte) 11);
            dos = new DataOutputStream(bao);

            dos.writeByte(AppState.updateChoice);
            dos.writeUTF(AppState.offeredVersion);
            dos.flush();
            bao.flush();

            store.write(bao.toByteArray(), (byte) 11);
        }
        catch (Throwable t) {
        }
        finally {
            closeStore();
            try { bao.reset(); bao = null; } catch (Throwable t) { }
            try { dos.close(); dos = null; } catch (Throwable t) { }
            bao = null; dos = null;
        }
    }
}
