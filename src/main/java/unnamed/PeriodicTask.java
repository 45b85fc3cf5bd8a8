/*
 * Task that runs update at most once per tick, and only after onTime has found its scheduled time
 * reached.
 */
package unnamed;

public abstract class PeriodicTask extends Task {
	public int interval;
	public long nextTime;
	public boolean pending;

	public PeriodicTask(int interval) {
		this(interval, 0);
	}

	public PeriodicTask(int interval, int delay) {
		startTime = System.currentTimeMillis() + delay;
		nextTime = startTime + interval;
		this.interval = interval;
	}

	public void tick() {
		if (pending) {
			update();
			pending = false;
		}
	}

	public void onTime(long time) {
		if (time >= nextTime) {
			// Missed periods collapse into one update: with interval 100, nextTime 1000 and time
			// 1250, nextTime moves to 1300. A zero interval never leaves this loop.
			do
				nextTime += interval;
			while (nextTime <= time);

			pending = true;
		}
	}
}
