package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TaskSchedulerTest {
    /** A task that never ends by itself and counts its ticks and its end hooks. */
    private static class Counter extends Task {
        int ticks;
        int ends;

        public void update() {
            ticks++;
        }

        public void onHide() {
            ends++;
        }
    }

    private static class Recorder extends Tween {
        StringBuffer values = new StringBuffer();
        int ends;

        Recorder(int style) {
            super(0, 100, 1000, style);
        }

        public void update() {
            values.append(getProgress()).append(' ');
        }

        public void onHide() {
            ends++;
        }
    }

    private static Recorder run(int style) {
        Recorder tween = new Recorder(style);
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.add(tween);
        tween.values.setLength(0);
        for (int t = 250; t <= 1250; t += 250) {
            scheduler.tick(tween.startTime + t);
        }
        assertEquals(0, scheduler.count());
        return tween;
    }

    @Test
    public void aTweenMovesItsValueOverItsTicksAndFiresItsEndHookOnce() {
        Recorder linear = run(0);
        assertEquals("25 50 75 100 ", linear.values.toString());
        assertEquals(1, linear.ends);

        // eased out (the square root, as ItemMover's slides), and along the cosine
        assertEquals("50 71 87 100 ", run(0x20).values.toString());
        assertEquals("15 50 85 100 ", run(1).values.toString());
    }

    @Test
    public void theSchedulerAddsReplacesByTargetAndClears() {
        TaskScheduler scheduler = new TaskScheduler();
        Object pane = new Object();
        Counter other = new Counter();
        Counter first = new Counter();
        Counter second = new Counter();
        scheduler.add(other);
        scheduler.addWithTarget(first, pane);
        assertSame(first, scheduler.find(pane));

        scheduler.cancelFor(pane);
        scheduler.addWithTarget(second, pane);
        assertSame(second, scheduler.find(pane));
        assertEquals(1, first.ends);
        scheduler.tickNow();
        assertEquals("other, first, second ticks", "2 1 2", other.ticks + " " + first.ticks + " " + second.ticks);

        scheduler.removeFor(pane);
        assertNull(scheduler.find(pane));
        assertEquals(0, second.ends);
        scheduler.clear();
        scheduler.tickNow();
        assertEquals(0, scheduler.count());
        assertEquals(2, other.ticks);
    }
}
