package unnamed;

public class JiClosure2 implements Playable {
	private final SyncMode syncMode;
	private final Updater updater;

	public JiClosure2(Updater updater, SyncMode syncMode) {
		this.updater = updater;
		this.syncMode = syncMode;
	}

	public void start() {
	}

	public void pause() {
	}

	public void stop() {
		new Thread(Updater.createTask(updater, syncMode)).start();
	}
}
