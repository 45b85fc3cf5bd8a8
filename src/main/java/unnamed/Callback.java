/*
 * Single-method interface that passes a Notifier event to a handler.
 */
package unnamed;

public interface Callback {

    public void handle(Notifier event);
}
