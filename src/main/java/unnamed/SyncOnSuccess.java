/*
 * Playable whose start and pause do nothing; only stop acts, using the updater and sync mode.
 */
package unnamed;

public class SyncOnSuccess implements Playable {
	private final SyncMode syncMode;
	private final Updater updater;

	public SyncOnSuccess(Updater updater, SyncMode syncMode) {
		this.updater = updater;
		this.syncMode = syncMode;
	}

	public void start() {
	}

	public void pause() {
	}

	public void stop() {
		// The task runs on a new thread, so stop returns without waiting for it.
		new Thread(Updater.createTask(updater, syncMode)).start();
	}
}
