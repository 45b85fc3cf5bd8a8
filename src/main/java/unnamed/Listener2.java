/*
 * Declares three lifecycle callbacks, init, start and shutdown, none of which returns a value.
 */
package unnamed;

public interface Listener2 {
  void shutdown();
  void start();
  void init();
}
