/*
 * Callback that receives one integer event code.
 */
package unnamed;

public interface Listener {
    public void onEvent(final int event);
}
