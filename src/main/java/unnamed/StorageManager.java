/*
 * Creates the settings, local-data and stats stores lazily, each only once, under the instance
 * lock, and resets all three together.
 */
package unnamed;

public class StorageManager
{
  private ContentManager settings;
  private UpdateSettings  localData;
  private EventCounter       stats;

  public synchronized ContentManager getSettings()
  {
    if (this.settings == null) {
      this.settings = new ContentManager();
    }
    return this.settings;
  }

  public synchronized UpdateSettings getPreferences() {
    if (this.localData == null) {
      this.localData = new UpdateSettings(new RmsStore("local_data"));
    }
    return this.localData;
  }

  public synchronized EventCounter getEventCounter() {
    if (this.stats == null) {
      this.stats = new EventCounter(new RmsStore("stats"));
    }
    return this.stats;
  }

  public boolean resetAll() {
    // Each reset runs into its own local first, so a failed reset does not stop the others from
    // running, as && alone would.
    boolean settingsReset = getSettings().resetContent();
    boolean localDataReset = getPreferences().reset();
    boolean statsReset = getEventCounter().reset();
    return (settingsReset) && (localDataReset) && (statsReset);
  }
}
