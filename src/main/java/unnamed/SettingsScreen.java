package unnamed;

/** The settings of the main menu: the settings pages in the jar, saved on the last page. */
public class SettingsScreen extends SettingsScreen2
{
  private static final String[] PAGES = {
    "/screens/settings/settingsLanguage.svg",
    "/screens/settings/settingsUpdates.svg",
    "/screens/settings/settingsRoaming.svg",
    "/screens/settings/settingsReset.svg"
  };

  public SettingsScreen()
  {
    super(PAGES);
  }
}
