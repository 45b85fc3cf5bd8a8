package de.ixmevo;

import static de.ixmevo.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The entries of every main menu against the stand-in: Help shows the server's text of the screen's topic, About the
 * version; the clock in the bottom bar shows the time (12 hours for "us"); Exit asks first and ends the MIDlet.
 */
public class AppJobsTest {

    /** The time in the clock's format for "us", ms from now: h:mm am/pm. */
    static String time(long offset) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis() + offset));
        int hour = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR), minute = c.get(Calendar.MINUTE);
        return hour + (minute < 10 ? ":0" : ":") + minute + (c.get(Calendar.AM_PM) == Calendar.AM ? " am" : " pm");
    }

    @Test
    public void helpAndAboutShowTheirTextsTheClockShowsTheTimeAndExitAsksFirst() throws Exception {
        EbayMain midlet = start(null, false);
        shown(HotItemsScreen.class);
        menu(3); // help on hot items
        shown(HelpScreen.class);
        assertTrue(text().indexOf("Hot items lists the most wanted items of the moment.\n"
                + "Select a list to see its offers.") >= 0);
        press(RSK);
        shown(HotItemsScreen.class);
        press(LEFT); // Alerts
        shown(AlertsScreen.class);
        menu(4); // help on alerts
        shown(HelpScreen.class);
        assertTrue(text().indexOf("Alerts tell you when you are outbid") >= 0);
        press(RSK);
        shown(AlertsScreen.class);
        menu(5); // about
        shown(HelpScreen.class);
        assertTrue(text().indexOf("eBay Mobile\nVersion 1.0.0\n") >= 0);
        press(RSK);

        String clock = midlet.timeField.getText(); // updated once a minute
        assertTrue(clock, clock.equals(time(0)) || clock.equals(time(-60000)));

        EbayScreen alerts = shown(AlertsScreen.class);
        menu(6); // exit: no
        assertEquals("Exit eBay Mobile?\n", text());
        press(RSK);
        assertTrue(shown(AlertsScreen.class) == alerts);
        menu(6); // exit: yes
        press(LSK);
        assertEquals(null, screen()); // the MIDlet has ended
    }
}
