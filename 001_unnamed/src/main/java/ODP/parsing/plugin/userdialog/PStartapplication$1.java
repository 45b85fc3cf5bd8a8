package ODP.parsing.plugin.userdialog;

import unnamed.UrlLauncher;
import unnamed.Action;
import unnamed.AppLauncher;

public class PStartapplication$1 extends Action
{
  public String appId;
  public String altUrl;
  public String missingUrl;

  public PStartapplication$1(String appId, String altUrl, String missingUrl)
  {
    super("odp:startApplication");
    this.appId = appId;
    this.altUrl = altUrl;
    this.missingUrl = missingUrl;
  }

  public void register()
  {
    if (hasApplicationManager()) {
      if (!AppLauncher.createPrimary().isAllowed(appId))
        UrlLauncher.openUrl(missingUrl, false);
    }
    else if (hasSecondaryManager()) {
      if (!AppLauncher.createSecondary().isAllowed(appId))
        UrlLauncher.openUrl(missingUrl, false);
    }
    else
    {
      UrlLauncher.openUrl(altUrl, false);
    }
  }

  // Detects the platform application manager by probing for its class
  private boolean hasApplicationManager()
  {
    try {
      Class.forName("com.sonyericsson.ams.ApplicationManager");
      return true;
    } catch (Throwable e) {
    }
    return false;
  }

  private boolean hasSecondaryManager() {
    return false;
  }
}
