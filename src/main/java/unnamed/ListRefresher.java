/*
 * Layout group whose listener, when executed, calls perform on every ResourceRef in the group's
 * listener vector, in order.
 */
package unnamed;

import java.util.Vector;

public class ListRefresher extends LayoutGroup {
    private String pendingText = null;
    private boolean listInitialized = false;

    public ListRefresher() {
        setListener(new MenuAction() {
            public void execute(final Widget w) {
                final Vector listeners = ListRefresher.this.getListeners();
                // A null or empty listener vector makes the action do nothing.
                if (listeners != null && listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        final ResourceRef ref = (ResourceRef) listeners
                                .elementAt(i);
                        ref.perform();
                    }
                }
            }
        });
    }
}
