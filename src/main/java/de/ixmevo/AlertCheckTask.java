/*
 * Runs as a TimerTask that asks the server for the alert count and update details, holding
 * AppState.cacheLock so it never runs alongside other code in that lock, and skipping the run when
 * AppState.requestRunning is set. The first response line, split on '|', gives the alert count,
 * version, update flag, force flag, clear-store flag and update URL. Without an update, a second
 * line may carry a message shown through screen 13. With one, AppState.offeredVersion and
 * updateChoice decide whether an UpdateScreen appears. Server error -142 opens screen 13 and sets
 * clientBlocked, and other failures are dropped.
 */
package de.ixmevo;

import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.StringUtils;

import java.util.TimerTask;

class AlertCheckTask extends TimerTask
{
  private EbayMain midlet = null;
  private boolean hasUpdate = false;
  private boolean forceUpdate = false;
  private UpdateScreen updateDialog = null;
  private AlertScreen updateScreen = null;
  private StringUtils connection = null;
  private boolean needsUpdate = false;
  /**
   * Set once the dialog is shown; with updateChoice 1 and an unchanged version, later runs of this
   * task do not show it again.
   */
  private boolean updateShown = false;

  public AlertCheckTask(EbayMain midlet) {
    this.midlet = midlet;
  }

  public void run() {
    if (this.midlet == null) return;
    synchronized (AppState.cacheLock)
    {
      try {
        if (AppState.requestRunning) {
          // The throw ends up in the catch, which ignores exceptions that are not ServerException,
          // so the run is skipped without notice.
          throw new Exception("Connection already opened");
        }

        StringUtils request = this.connection = new StringUtils(AppState.serverBaseUrl + "getalertcount.do?appid=" + AppState.sessionId + "&version=" + AppState.buildVersion, true);

        request.setUserAgent("Ebay-Mobile-Client");

        request.execute();

        String[] lines = request.execute();

        if ((request.getErrorCode() == 0) && (lines.length > 0))
        {
          // The first line needs at least six fields with numeric entries at 0 and 2 to 4; a parse
          // error or a short line drops the rest of the run.
          String[] fields = StringUtils.split(lines[0], '|');
          EbayMain.currentScreen.setAlertCount(Short.parseShort(fields[0]));

          String version = "00.00.00";
          version = fields[1];
          this.hasUpdate = (Integer.parseInt(fields[2]) == 1);
          this.forceUpdate = (Integer.parseInt(fields[3]) == 1);
          AppState.clearStoreOnUpdate = (Integer.parseInt(fields[4]) == 1);
          AppState.updateUrl = fields[5];
          if (!this.hasUpdate) {
            // Only read when no update is offered; a message of "-" means nothing is shown, and a
            // non-numeric icon falls back to 0.
            fields = StringUtils.split(lines[1], '|');
            if (fields.length >= 4) {
              String header = fields[0];
              String title = fields[1];
              String message = fields[2];
              int icon = 0;
              try {
                icon = Integer.parseInt(fields[3]);
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
              if (!message.equals("-") && this.midlet != null) {
                Object[] context = { header, title, message, new Integer(icon), null, this.midlet.screenHost.getCurrent() };
                this.midlet.openScreen(13, context);
              }
            }
          }
          else
          {
            // Example: offered "01.02.00" and a response of "01.03.00" differ, so the dialog
            // opens; with the same version, updateChoice 1 shows it once and any other choice
            // leaves needsUpdate false.
            this.needsUpdate = false;
            if (AppState.offeredVersion.equals(version)) {
              switch (AppState.updateChoice) {
              case 1:
                if (!this.updateShown)
                  this.needsUpdate = true;
                else
                  this.needsUpdate = false;
                break;
              case 2:
                this.needsUpdate = false;
              }
            }
            else
              this.needsUpdate = true;

            if (this.needsUpdate) {
              AppState.offeredVersion = version;
              this.updateShown = true;
              this.updateDialog = new UpdateScreen(this.forceUpdate ? Messages.get("TEXT_UPDATE_TEXT_FORCE") : Messages.get("TEXT_UPDATE_TEXT_SHOULD"), this.forceUpdate);

              this.midlet.modalActive = true;
              // When a KeyForwardingMenu is showing, pending input on the current screen is
              // cancelled and loginPurpose reset before the dialog replaces it.
              if (((this.midlet.screenHost.getCurrent() instanceof KeyForwardingMenu)) && (EbayMain.currentScreen != null))
              {
                if ((EbayMain.currentScreen instanceof EbayScreen)) {
                  EbayMain.currentScreen.cancelInput();
                  EbayMain.currentScreen.inputMode = false;
                  EbayMain.currentScreen.pinEntryMode = false;
                  AppState.loginPurpose = 0;
                }

              }

              this.midlet.showScreen(this.updateDialog);
            }
          }
        }
      } catch (Throwable t) {
        if ((t instanceof ServerException)) {
          ServerException error = (ServerException)t;
          if (error.getCode() == -142) {
            Object[] context = { error.getTitle(), error.getSubtitle(), error.getMessage(), new Integer(error.getType()), null, this.midlet.screenHost.getCurrent() };

            this.midlet.openScreen(13, context);
            AppState.clientBlocked = true;
          }
        }
      }
      finally {
        // Runs on every exit path, including the requestRunning throw, and clears the field so the
        // next run starts with no connection.
        if (this.connection != null) {
          this.connection.close();
          this.connection = null;
        }
      }
    }
  }
}
