/*
 * Keeps a list of tasks and drives them by time through runTask, which keeps each task's show,
 * hide and finish order. Adding a task runs it once at the current time before it joins the list.
 * tick runs every listed task in list order at a given time. Tasks can be found or removed by
 * identity of their data object, either with a hide callback (cancelFor) or without one
 * (removeFor).
 */
package unnamed;

import java.util.Vector;

public class TaskScheduler {
	
	public Vector tasks = new Vector();
	private boolean tickBeforeStart = false;
	private boolean removeOnDone = true;
	
	public Task add(Task t) {
		return addWithTarget(t, null);
	}
	
	public Task addWithTarget(Task t, Object data) {
		scheduleNew(t, data);
		tasks.addElement(t);
		return t;
	}
	
	public void remove(Task t) {
		tasks.removeElement(t);
	}
	
	public void runTask(Task t, long time) {
		// A task marked finished is dropped without any callback; otherwise it runs once its start
		// time is reached, gets onShow only the first time, and gets onHide only the first time it
		// reports complete.
		if (t.finished) {
			remove(t);
		} else {
			t.lastTickTime = time;
			if (time >= t.startTime) {
				if (!t.hidden) t.onTime(time);
				if (!t.visible) {
					t.visible = true;
					t.onShow();
				}
				t.tick();
			} else if (tickBeforeStart) {
				t.tick();
			}
			if (t.isComplete()) {
				if (!t.hidden) {
					t.onHide();
					t.hidden = true;
				}
				if (removeOnDone) {
					remove(t);
				}
			}
		}
	}
	
	public void cancelFor(Object data) {
		removeMatching(data, true);
	}
	
	public void clear() {
		tasks.removeAllElements();
	}
	
	public void removeFor(Object data) {
		removeMatching(data, false);
	}
	
	public Task find(Object data) {
		for (int i = 0; i < tasks.size(); i++) {
			Task t = (Task)tasks.elementAt(i);
			// Matches by identity, and a task with null data is never returned.
			if (t.getData() != null && t.getData() == data) {
				return t;
			}
		}
		return null;
	}
	
	public int count() {
		return tasks.size();
	}
	
	public void tickNow() {
		tick(System.currentTimeMillis());
	}
	
	public void tick(long time) {
		for (int i = 0; i < tasks.size(); i++) {
			runTask((Task)tasks.elementAt(i), time);
		}
	}
	
	private void scheduleNew(Task t, Object data) {
		t.setData(data);
		runTask(t, System.currentTimeMillis());
	}
	
	private void removeMatching(Object data, boolean callOnHide) {
		for (int i = 0; i < tasks.size(); i++) {
			if (((Task)tasks.elementAt(i)).getData() == data) {
				Task t = (Task)tasks.elementAt(i);
				if (callOnHide && !t.hidden) {
					t.onHide();
				}
				// Decrementing the index after a removal makes the loop check the element that
				// moved into this position.
				tasks.removeElementAt(i--);
			}
		}
	}

}
