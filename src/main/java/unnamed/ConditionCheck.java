package unnamed;

public class ConditionCheck implements ActionListener {

	@Override
	public void onAction(final ChainRunner headOfLock) {
		if(Updater.getInstance().isReady()) {
			Updater.getInstance().startSync(null, SyncMode.serverPush);
			headOfLock.notifyNext(this, true);
			return;
		}
		headOfLock.notifyNext(this, false);
	}

}
