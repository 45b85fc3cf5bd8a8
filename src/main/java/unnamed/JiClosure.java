package unnamed;

public class JiClosure implements Playable {
	private final Updater updater;

	public JiClosure(Updater updater) {
		this.updater = updater;
	}

	public void start() {
	}

	public void pause() {
	}

	public void stop() {
		new Thread(Updater.createTask(updater, null)).start();
	}
}
