/*
 * Declares one callback, onAction, which receives a ChainRunner when an action happens.
 */
package unnamed;

public interface ActionListener {
    public void onAction(ChainRunner runner);
}
