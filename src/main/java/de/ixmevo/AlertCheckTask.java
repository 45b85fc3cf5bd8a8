package de.ixmevo;

import de.dranorex.gui.ItemListScreen;
import de.ixmevo.misc.AppState;
import de.ixmevo.misc.ServerException;
import de.ixmevo.misc.StringUtils;

import java.util.TimerTask;

class AlertCheckTask extends TimerTask
{
  private EbayMain mainScreen = null;
  private boolean hasUpdate = false;
  private boolean forceUpdate = false;
  private UpdateScreen updateDialog = null;
  private AlertScreen updateScreen = null;
  private StringUtils connection = null;
  private boolean needsUpdate = false;
  private boolean updateShown = false;

  public AlertCheckTask(EbayMain paramEbayMain) {
    this.mainScreen = paramEbayMain;
  }

  public void run() {
    if (this.mainScreen == null) return;
    synchronized (AppState.cacheLock)
    {
      try {
        if (AppState.cacheValid) {
          throw new Exception("Connection already opened");
        }

        StringUtils localStringUtils = this.connection = new StringUtils(AppState.referrer + "getalertcount.do?appid=" + AppState.sessionId + "&version=" + AppState.buildVersion, true);

        localStringUtils.setUserAgent("Ebay-Mobile-Client");

        localStringUtils.execute();

        String[] arrayOfString1 = localStringUtils.execute();

        if ((localStringUtils.getErrorCode() == 0) && (arrayOfString1.length > 0))
        {
          String[] arrayOfString2 = StringUtils.split(arrayOfString1[0], '|');
          EbayMain.currentScreen.setAlertCount(Short.parseShort(arrayOfString2[0]));

          String str = "00.00.00";
          str = arrayOfString2[1];
          this.hasUpdate = (Integer.parseInt(arrayOfString2[2]) == 1);
          this.forceUpdate = (Integer.parseInt(arrayOfString2[3]) == 1);
          AppState.dirty = (Integer.parseInt(arrayOfString2[4]) == 1);
          AppState.serverUrl = arrayOfString2[5];
          if (!this.hasUpdate) {
            arrayOfString2 = StringUtils.split(arrayOfString1[1], '|');
            if (arrayOfString2.length >= 4) {
              String str1 = arrayOfString2[0];
              String str2 = arrayOfString2[1];
              String str3 = arrayOfString2[2];
              int i = 0;
              try {
                i = Integer.parseInt(arrayOfString2[3]);
              } catch (NumberFormatException localNumberFormatException) {
                localNumberFormatException.printStackTrace();
              }
              if (!str3.equals("-") && this.mainScreen != null) {
                Object[] arrayOfObject = { str1, str2, str3, new Integer(i), null, this.mainScreen.screenHost.getCurrent() };
                this.mainScreen.openScreen(13, arrayOfObject);
              }
            }
          }
          else
          {
            this.needsUpdate = false;
            if (AppState.appVersion.equals(str)) {
              switch (AppState.counter) {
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
              AppState.appVersion = str;
              this.updateShown = true;
              this.updateDialog = new UpdateScreen(this.forceUpdate ? Messages.get("TEXT_UPDATE_TEXT_FORCE") : Messages.get("TEXT_UPDATE_TEXT_SHOULD"), this.forceUpdate);

              this.mainScreen.modalActive = true;
              if (((this.mainScreen.screenHost.getCurrent() instanceof KeyForwardingMenu)) && (EbayMain.currentScreen != null))
              {
                if ((EbayMain.currentScreen instanceof EbayScreen)) {
                  EbayMain.currentScreen.cancelInput();
                  EbayMain.currentScreen.inputMode = false;
                  EbayMain.currentScreen.pinEntryMode = false;
                  AppState.mode = 0;
                }

              }

              this.mainScreen.showScreen((ItemListScreen) this.updateDialog);
            }
          }
        }
      } catch (Throwable localThrowable) {
        if ((localThrowable instanceof ServerException)) {
          ServerException localServerException = (ServerException)localThrowable;
          if (((ServerException)localThrowable).getCode() == -142) {
            Object[] arrayOfObject = { localServerException.getTitle(), localServerException.getSubtitle(), localServerException.getMessage(), new Integer(localServerException.getType()), null, this.mainScreen.screenHost.getCurrent() };

            this.mainScreen.openScreen(13, arrayOfObject);
            AppState.updating = true;
          }
        }
      }
      finally {
        if (this.connection != null) {
          this.connection.close();
          this.connection = null;
        }
      }
    }
  }
}
