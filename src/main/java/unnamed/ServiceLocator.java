package unnamed;

/**
 * The portal's services: its stores (content, settings, usage counts) through the
 * StorageManager, and the localized strings of the chosen language.
 */
public class ServiceLocator
{
  private static ServiceLocator instance;

  private final StorageManager storage = new StorageManager();
  private LocalizedStrings strings;

  public static synchronized ServiceLocator getInstance()
  {
    if (instance == null)
    {
      instance = new ServiceLocator();
    }
    return instance;
  }

  /** Content (getSettings), user settings (getPreferences) and usage counts (getEventCounter). */
  public StorageManager getFwService()
  {
    return storage;
  }

  /** The strings of the language set in the preferences. */
  public synchronized LocalizedStrings getLocalizedStrings()
  {
    if (strings == null)
    {
      strings = new LocalizedStrings(getFwService().getPreferences());
    }
    return strings;
  }

  /** The value of a placeholder of the current content (its "placeholders" group), or null. */
  public String lookupPlaceholder(String key)
  {
    return getFwService().getSettings().getContent().extras.getValue(key);
  }
}
