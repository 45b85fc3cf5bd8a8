/*
 * Playable that acts only on stop; start and pause are empty.
 */
package unnamed;

public class UpdateOnSuccess implements Playable {
	private final Updater updater;

	public UpdateOnSuccess(Updater updater) {
		this.updater = updater;
	}

	public void start() {
	}

	public void pause() {
	}

	public void stop() {
		// Passes null where a sync mode would go; the task runs on a new thread without blocking
		// stop.
		new Thread(Updater.createTask(updater, null)).start();
	}
}
