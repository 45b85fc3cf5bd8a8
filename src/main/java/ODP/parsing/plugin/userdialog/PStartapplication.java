/*
 * Attaches an odp:startApplication action to an enclosing LayoutGroup. The app id and the two
 * fallback URLs are read at load and captured by the listener. When the action fires, it launches
 * the app through an available manager and opens missing_url if the launch fails, or opens alt_url
 * if no manager is found.
 */
package ODP.parsing.plugin.userdialog;

import java.util.Hashtable;

import unnamed.ActionRouter;
import unnamed.AppLauncher;
import unnamed.StringLookup;
import unnamed.Repository;
import unnamed.LayoutGroup;
import unnamed.DialogContext;
import unnamed.ResourceRef;
import unnamed.Widget;

public class PStartapplication
  implements Repository
{
  private Widget parent = null;

  public void load(Hashtable attrs, DialogContext context, Widget parent)
  {
    this.parent = parent;
    final String appId = StringLookup.lookup("app_id", attrs);
    final String altUrl = StringLookup.lookup("alt_url", attrs);
    final String missingUrl = StringLookup.lookup("missing_url", attrs);
    if ((parent instanceof LayoutGroup)) {
      ((LayoutGroup)parent).addListener(new ResourceRef("odp:startApplication") {
        public void perform()
        {
          if (hasApplicationManager()) {
            if (!AppLauncher.createPrimary().launch(appId))
              ActionRouter.openUrl(missingUrl, false);
          }
          else if (hasSecondaryManager()) {
            if (!AppLauncher.createSecondary().launch(appId))
              ActionRouter.openUrl(missingUrl, false);
          }
          else
          {
            ActionRouter.openUrl(altUrl, false);
          }
        }
      });
    }
  }

  // Detects the platform application manager by probing for its class
  private static boolean hasApplicationManager()
  {
    // Any Throwable from the lookup counts as absent, not only a missing class.
    try {
      Class.forName("com.sonyericsson.ams.ApplicationManager");
      return true;
    } catch (Throwable e) {
    }
    return false;
  }

  /**
   * This returns false, so perform goes straight to alt_url whenever the class probe fails.
   */
  private static boolean hasSecondaryManager() {
    return false;
  }

  public void endElement()
  {
  }

  public Widget getContainer()
  {
    return parent;
  }

  public Widget getWidget()
  {
    return null;
  }

  public void addText(String text)
  {
  }
}
