package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/** The rules beneath the settings and the first-run wizard and the language switch. */
public class SettingsTest {
    /** MicroEmulator's headless device gives the record stores and images. */
    @BeforeClass
    public static void device() {
        Headless.main(new String[] {"--resizableDevice", "240", "320"});
    }

    /** Runs the frames until the toggle animations have ended. */
    private static void settle(TaskScheduler queue) {
        while (queue.count() > 0) {
            queue.tick(System.currentTimeMillis() + 1000);
        }
    }

    @Test
    public void choosingARadioButtonTurnsTheOthersOfItsGroupOffAndAChosenOneStaysOn() {
        TaskScheduler queue = new TaskScheduler();
        Widget languages = new Widget();
        RadioButton en = new RadioButton(queue, true);
        RadioButton de = new RadioButton(queue, false);
        RadioButton es = new RadioButton(queue, false);
        languages.addChild(en);
        languages.addChild(de);
        languages.addChild(es);
        Widget roaming = new Widget();
        RadioButton never = new RadioButton(queue, true);
        roaming.addChild(never);

        de.setEnabled(true);
        assertTrue(de.handleEvent(InputEvent.create(1, -5)));
        settle(queue);
        assertFalse(en.isOn());
        assertTrue(de.isOn());
        assertFalse(es.isOn());
        assertTrue(never.isOn());

        assertTrue(de.handleEvent(InputEvent.create(1, -5)));
        settle(queue);
        assertTrue(de.isOn());
    }
}
