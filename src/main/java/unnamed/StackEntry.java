/*
 * Pairs a screen with its navigation event and caches the localized strings for the event's left
 * and right label ids. They load at construction and again on reloadLabels, which ScreenStack
 * calls after a language change.
 */
package unnamed;

public class StackEntry {
    private NavigationEvent event;
    private String labelText;
    private String hintText;
    private Screen screen;

    public StackEntry(final NavigationEvent ne, final Screen sc) {
        event = ne;
        screen = sc;
        loadLabels();
    }

    private void loadLabels() {
        labelText = ServiceLocator.getInstance().getLocalizedStrings()
                .getString(event.getLeftLabelId());
        hintText = ServiceLocator.getInstance().getLocalizedStrings()
                .getString(event.getRightLabelId());
    }

    public static Screen getScreen(final StackEntry e) {
        return e.screen;
    }

    public static String getLabel(final StackEntry e) {
        return e.labelText;
    }

    public static String getHint(final StackEntry e) {
        return e.hintText;
    }

    public static void reloadLabels(final StackEntry stackEntry) {
        stackEntry.loadLabels();
    }
}
