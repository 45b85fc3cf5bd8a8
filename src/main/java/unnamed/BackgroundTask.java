/*
 * A Runnable subtype with no members of its own, run on a separate Thread.
 */
package unnamed;

public interface BackgroundTask extends Runnable{
}
