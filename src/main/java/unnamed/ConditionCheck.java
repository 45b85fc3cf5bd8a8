/*
 * Starts a server push sync when the updater is ready, then reports true or false to the runner.
 */
package unnamed;

public class ConditionCheck implements ActionListener {

	@Override
	public void onAction(final ChainRunner runner) {
		if(Updater.getInstance().isReady()) {
			Updater.getInstance().startSync(null, SyncMode.serverPush);
			runner.notifyNext(this, true);
			return;
		}
		runner.notifyNext(this, false);
	}

}
