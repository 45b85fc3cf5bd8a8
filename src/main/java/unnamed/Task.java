/*
 * Base for scheduled work whose subclasses supply update. tick calls update directly and onTime
 * ignores the time; PeriodicTask overrides both. finish only raises the finished flag, and
 * getProgress reads the first element of frame, so frame must be set before it is called.
 */
package unnamed;

public abstract class Task {
	public int[] frame;
	public int[] previousFrame;
	public boolean visible;
	public boolean complete;
	public boolean hidden;
	public long startTime;
	public long lastTickTime;
	public boolean finished;
	public Object data;

	public abstract void update();

	public void onShow() {
	}

	public void onHide() {
	}

	public void tick() {
		update();
	}

	public void onTime(long time) {
	}

	public final void finish() {
		finished = true;
	}

	public final boolean isComplete() {
		return complete;
	}

	public final int getProgress() {
		return frame[0];
	}

	public final int[] getFrame() {
		return frame;
	}

	public final Object getData() {
		return data;
	}

	public final void setData(Object data) {
		this.data = data;
	}
}
