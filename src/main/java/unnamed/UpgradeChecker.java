/*
 * Decides at construction whether a client upgrade is offered, by comparing the latest software
 * name from the content settings with the running client's CSN parameter, and reads whether that
 * upgrade is mandatory. A mandatory upgrade shows a popup whose action opens the configured
 * download URL. An optional one shows a popup that reports the user's choice to a ChainRunner and
 * can remember a declined version so it is not offered again. The static helpers give outside code
 * and the inner classes access to the private parts.
 */
package unnamed;

import java.util.Hashtable;

public class UpgradeChecker
{
  /**
   * Settings content is fetched once, when the checker is created.
   */
  private ContentSlot prefs = ServiceLocator.getInstance().getFwService().getSettings().getContent();
  private Screen updateScreen;
  private boolean updateAvailable;
  private boolean mandatory;

  public UpgradeChecker()
  {
    checkVersion();
    readMandatoryFlag();
  }

  private void checkVersion()
  {
    try
    {
      String latestName = this.prefs.settings.getValue("latest_client_software_name");
      App.getInstance().put("VERSION", latestName);
      String currentName = ServiceLocator2.getInstance().getCallback().getParameter("CSN");

      // An empty or missing latest name means no upgrade; any other name that differs from CSN
      // means one. An exception before this point leaves updateAvailable false.
      if ((latestName == null) || ("".equals(latestName)))
        this.updateAvailable = false;
      else {
        this.updateAvailable = (!latestName.equals(currentName));
      }

      if (this.updateAvailable)
        ;
    }
    catch (Exception e)
    {
    }
  }

  private void readMandatoryFlag() {
    this.mandatory = false;
    // Only the word true, in any letter case, marks the upgrade mandatory.
    if ("true".equalsIgnoreCase(this.prefs.settings.getValue("latest_client_upgrade_mandatory"))) {
      this.mandatory = true;
    }
    if (this.updateAvailable)
      ;
  }

  private void setScreen(Screen screen)
  {
    this.updateScreen = screen;
    this.updateScreen.show();
  }

  public boolean isMandatoryUpgrade()
  {
    return (this.updateAvailable) && (this.mandatory);
  }

  private void showMandatoryUpgrade()
  {
    Callback2 launchAction = new Callback2()
    {
      private final UpgradeChecker upgrader = UpgradeChecker.this;

      public void run() {
        String url = UpgradeChecker.getPrefs(this.upgrader).settings.getValue("latest_client_software_url");
        // busy is cleared even when launching the URL throws.
        try
        {
          ServiceLocator2.getInstance().getCallback().launchUrl(url);
        } finally {
          App.getInstance().setBusy(false);
        }
      }
    };
    PopupScreen popup = new PopupScreen("/updates/mandatoryUpgrade.svg", new DualSlot(0, null, 1011, launchAction));

    popup.setKeyHandler(new GameKeyHandler(popup) {
      public boolean handleKey(int key) {
        // Key 16777216 (1 << 24) opens a second URL from the content settings instead of the
        // upgrade URL and counts as handled; other keys go to the default handler.
        if (key == 16777216) {
          String url = ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("vodafone_live_url");

          try
          {
            ServiceLocator2.getInstance().getCallback().launchUrl(url);
          } finally {
            App.getInstance().setBusy(false);
          }
          return true;
        }return super.handleKey(key);
      }
    });
    setScreen(popup);
  }

  private boolean isOptionalUpgrade()
  {
    return (this.updateAvailable) && (!this.mandatory);
  }

  private void showOptionalUpgrade(ChainRunner runner, ActionListener actionListener)
  {
    String latestName = this.prefs.settings.getValue("latest_client_software_name");
    String ignoredName = ServiceLocator.getInstance().getFwService().getPreferences().getIgnoredUpgradeVersion();

    // A version the user chose to skip moves the chain on with false, without showing anything.
    if ((ignoredName != null) && (latestName != null) && (ignoredName.equals(latestName))) {
      runner.notifyNext(actionListener, false);
      return;
    }

    PopupScreen popup = new PopupScreen("/updates/optionalUpgrade.svg", new DualSlot(1002, Component.NOOP, 1011, Component.NOOP))
    {
      private final ChainRunner chain = runner;
      private final ActionListener listener = actionListener;

      public void onConfirm()
      {
        super.close();

        String url = UpgradeChecker.getPrefs(UpgradeChecker.this).settings.getValue("latest_client_software_url");
        try
        {
          ServiceLocator2.getInstance().getCallback().launchUrl(url);
        } finally {
          // The chain hears true whether or not the launch succeeded, and busy is cleared in both
          // cases.
          this.chain.notifyNext(this.listener, true);
          App.getInstance().setBusy(false);
        }
      }

      public void onCancel()
      {
        super.close();
        this.chain.notifyNext(this.listener, false);
      }

      // the soft keys answer the prompt: left (1002) declines, right (1011) upgrades
      public void onFirstSoftKey()
      {
        onCancel();
      }

      public void onSecondSoftKey()
      {
        onConfirm();
      }

      public void onEnter()
      {
        // The remind checkbox is created fresh and unticked on every entry, before the base
        // onEnter runs.
        this.attributes = new Hashtable();
        this.attributes.put("check_remind", new CheckboxItem(getEventQueue(), false));
        super.onEnter();
      }

      public void onPause()
      {
        // If the checkbox is ticked when the popup pauses, the current latest name is stored as
        // ignored, so showOptionalUpgrade skips that version next time.
        if ((this.attributes.get("check_remind") != null) && (((CheckboxItem)this.attributes.get("check_remind")).isOn()))
        {
          String name = UpgradeChecker.getPrefs(UpgradeChecker.this).settings.getValue("latest_client_software_name");
          ServiceLocator.getInstance().getFwService().getPreferences().setIgnoredUpgradeVersion(name);
        }
        super.onPause();
      }
    };
    setScreen(popup);
  }

  public static ContentSlot getPrefs(UpgradeChecker checker)
  {
    return checker.prefs;
  }

  public static void startMandatoryUpgrade(UpgradeChecker checker)
  {
    checker.showMandatoryUpgrade();
  }

  public static boolean hasOptionalUpgrade(UpgradeChecker checker) {
    return checker.isOptionalUpgrade();
  }

  public static void startOptionalUpgrade(UpgradeChecker checker, ChainRunner runner, ActionListener actionListener) {
    checker.showOptionalUpgrade(runner, actionListener);
  }
}
