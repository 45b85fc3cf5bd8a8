/*
 * Thread that reads the stored entries. If the first entry exists, it shows a SettingsScreen2 for
 * them, and that screen's onStop activates the root screen. Otherwise it activates the root screen
 * right away.
 */
package unnamed;

public class StartupLoader extends Thread {
    private final App app;

    public StartupLoader(final App app) {
        this.app = app;
    }

    public void run() {
        final String[] entries = App.getInstance().getStorage().getEntries();
        // An empty array or a null first entry skips the settings screen.
        if (entries.length != 0 && entries[0] != null)
            new SettingsScreen2(entries) {
                @Override
                public void onStop() {
                    super.onStop();
                    App.getRootScreen(app).setActive(true);
                }
            }.show();
        else
            App.getRootScreen(app).setActive(true);
    }
}
