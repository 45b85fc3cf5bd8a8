/*
 * Starts an update from the main menu. If the updater is ready, its screen is shown over the menu
 * straight away. Otherwise the menu closes and a popup offers two choices: one does nothing, the
 * other closes the popup and opens the updater screen with a null parent.
 */
package unnamed;

public class ExitPrompt implements Callback2 {
    private PopupScreen dialog;
    private final MainMenuScreen menu;

    public ExitPrompt(final MainMenuScreen menu) {
        this.menu = menu;
    }

    public void run() {
        if (Updater.getInstance().isReady())
            Updater.getInstance().createScreen(this.menu).show();
        else {
            // This callback reads the dialog field when it runs. The field is assigned in the same
            // expression that shows the popup, so it is set before any choice can be made.
            final Callback2 callback2 = new Callback2() {
                public void run() {
                    ExitPrompt.this.dialog.close();
                    Updater.getInstance().createScreen((Screen)null).show();
                }
            };
            this.menu.close();
            (this.dialog = new PopupScreen("/updates/beforeManualUpdate.svg", new DualSlot(1010, Component.NOOP, 1009, callback2))).show();
        }
    }
}
