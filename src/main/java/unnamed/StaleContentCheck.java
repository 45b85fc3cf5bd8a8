/*
 * Chain step that reads content_stale_indicator; if it equals "true" in any case, it starts an
 * update task without an observer and reports true to the chain, otherwise false.
 */
package unnamed;

/**
 * Checks whether content has been marked stale.
 */
public class StaleContentCheck implements ActionListener {

    public void onAction(ChainRunner cr) {
        String stale = ServiceLocator.getInstance().getFwService().getSettings().getContent().settings.getValue("content_stale_indicator");
        if ("true".equalsIgnoreCase(stale)) {
            Updater.getInstance().createTask((UpdateObserver) null).start();
            cr.notifyNext(this, true);
            return;
        }
        cr.notifyNext(this, false);
    }
}
