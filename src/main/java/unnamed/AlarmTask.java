package unnamed;

import java.util.TimerTask;

/**
 * Timer task that starts a client scheduled sync and reschedules the alarm.
 */
public class AlarmTask extends TimerTask {
	private final PushAlarmScheduler owner;
	public AlarmTask(PushAlarmScheduler scheduler) {
		super();
		owner = scheduler;
	}
	public void run() {
		PushAlarmScheduler.setTask(owner, null);
		Updater.getInstance().startSync(new Playable() {
			@Override
			public void start() {
			}
			@Override
			public void stop() {
			}
			@Override
			public void pause() {
			}
		}, SyncMode.clientScheduledPull);
		// reschedule the alarm when a delay is set
		int delay = Updater.getInstance().getAlarmDelay();
		if (delay>0) {
			owner.scheduleAlarm(delay);
		}
	}
}
