package unnamed;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.PushRegistry;

/**
 * A Push Registry alarm manager, capable of persisting alarm trigger time and 
 * of cancelling the registered alarm.
 */
public class PushAlarmScheduler {
	private Timer timer = new Timer();

	private TimerTask task;

	private boolean alarmActive;

	private boolean started = false;
	/**
	 * Schedules a new alarm in a custom amount of milliseconds
	 * @param ms custom number of milliseconds after which an existing alarm must be anticipated or a new alarm should be registered
	 */
	public void scheduleAfter(int ms) {
		final long triggerTime = getStoredAlarm();
		boolean noAlarm = triggerTime <= 0;
		if(noAlarm) {
			scheduleAlarm(ms);
		} else {
			if(isAlarmDue()) {
				scheduleAlarm(ms);
			}else{
				final int msLeft = (int)(triggerTime - Updater.getInstance().currentTime());
				if(msLeft>=0)
					scheduleTimerTask(msLeft);
			}
		}
	}
	/**
	 * Potentially re-schedules an alarm when the app is restored<br>
	 * Always cancels a previously created TimerTask
	 * @param timeout the number of milliseconds after which a new alarm should be registered, in case timeout has expired
	 */
	public void onResume(int timeout) {
		final long now = Updater.getInstance().currentTime();
		long lastTriggerTime = getStoredAlarm();
		if (lastTriggerTime > Updater.getInstance().lastSync()+10000L &&
		lastTriggerTime <= now) {
			//schedule previous alarm even if overdue
			scheduleAlarm(timeout);
		}
		// disable timer in any case, if active
		if(task != null){
			task.cancel();
		}
	}
	/**
	 * @return true when an Alarm is due to expire, false otherwise
	 */
	public boolean isAlarmDue() {
		if (!started) {
			started = true;
			alarmActive = false;
			try {
				long triggerTime = getStoredAlarm();
				if(triggerTime > 0) {
					final long lastSync = Updater.getInstance().lastSync();
					if(Math.abs(triggerTime - lastSync)<=10000L) {
						alarmActive = true;
						setStoredAlarm(-1);
					} else {
						if(triggerTime<lastSync)
						{
							alarmActive = true;
							setStoredAlarm(-1);
						} else
							alarmActive = false;
					}
				} else
					alarmActive = false;
			} catch (Exception e) {
				alarmActive=false;
			}
		}
		return alarmActive;
	}
	/**
	 * Schedule an alarm in the specified number of milliseconds
	 * @param timeout the number of milliseconds after which the Alarm should expire
	 */
	public void scheduleAlarm(int timeout) {
		timeout = Math.max(timeout, 10000);//prevent negative or too small values
		timeout += ServiceLocator.getInstance().getFwService().getPreferences().getUpdateIntervalOffset();
		registerAlarm(timeout);
		scheduleTimerTask(timeout);
	}

	/**
	 * Cancel any previously scheduled Alarm
	 */
	public void cancelAlarm() {
		try {
			PushRegistry.registerAlarm(Updater.getInstance().getMidlet().getName(), 0L);
			setStoredAlarm(-1);
			if(task != null) {
				task.cancel();
			}
		} catch (ConnectionNotFoundException e) {
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		}
	}
	/**
	 * Updates an existing registered alarm or registers a new alarm
	 * @param ms the number of milliseconds after which the Alarm should expire
	 */
	private void registerAlarm(int ms) {
		final Class c = Updater.getInstance().getMidlet();
		if(c == null)
			throw new NullPointerException("A MIDlet is needed");
		final long triggerTime = Updater.getInstance().currentTime() + ms;
		try {
			PushRegistry.registerAlarm(c.getName(), triggerTime);
			setStoredAlarm(triggerTime);
		} catch (ConnectionNotFoundException e1) {
		} catch (ClassNotFoundException e2) {
		} catch (SecurityException e3) {
		} catch (Exception e4) {
		}
	}
	/**
	 * Schedule a TimerTask that starts a client scheduled sync
	 * @param ms the number of milliseconds after which the Timer should be triggered
	 */
	private void scheduleTimerTask(int ms) {
		if(task != null){
			task.cancel();
		}
		final long triggerTime = Updater.getInstance().currentTime() + ms;
		task = new AlarmTask(this);
		timer.schedule(task, new Date(triggerTime));
	}
	/**
	 * Persists the alarm trigger time in the settings.
	 * @param time the alarm trigger time
	 */
	private void setStoredAlarm(long time) {
		ServiceLocator.getInstance().getFwService().getPreferences().setNextAlarmTime(time);
	}
	/**
	 * @return the alarm trigger time stored in the settings
	 */
	private long getStoredAlarm() {
		return ServiceLocator.getInstance().getFwService().getPreferences().getNextAlarmTime();
	}
	/**
	 * Sets the pending timer task of the given scheduler.
	 * @param p the scheduler
	 * @param t task
	 */
	public static TimerTask setTask (PushAlarmScheduler p, TimerTask t) {
	p.task = t;
	return t;
	}
}
