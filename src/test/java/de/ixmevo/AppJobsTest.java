package de.ixmevo;

import static de.ixmevo.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import de.dranorex.gui.TextItem;

/**
 * The entries of every main menu against the stand-in: Help shows the server's text of the screen's topic, About the
 * version; the clock in the bottom bar shows the time (12 hours for "us"); Exit asks first and ends the MIDlet.
 */
public class AppJobsTest {

    /** The texts of the screen's text rows, joined by '|'. */
    static String texts(de.dranorex.gui.ItemListScreen screen) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < screen.getItems().size(); i++) {
            if (screen.getItems().elementAt(i) instanceof TextItem) {
                text.append(((TextItem) screen.getItems().elementAt(i)).getText()).append('|');
            }
        }
        return text.toString();
    }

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
        assertTrue(texts(shown(HelpScreen.class)).indexOf("Hot items lists the most wanted items of the moment.|"
                + "Select a list to see its offers.") >= 0);
        press(RSK);
        shown(HotItemsScreen.class);
        press(LEFT); // Alerts
        shown(AlertsScreen.class);
        menu(4); // help on alerts
        assertTrue(texts(shown(HelpScreen.class)).indexOf("Alerts tell you when you are outbid") >= 0);
        press(RSK);
        shown(AlertsScreen.class);
        menu(5); // about
        EbayScreen about = shown(HelpScreen.class);
        assertTrue(texts(about).indexOf("eBay Mobile|Version 1.0.0|") >= 0);
        press(RSK);

        String clock = midlet.timeField.getText(); // updated once a minute
        assertTrue(clock, clock.equals(time(0)) || clock.equals(time(-60000)));

        EbayScreen alerts = shown(AlertsScreen.class);
        menu(6); // exit: no
        assertEquals("Exit eBay Mobile?|", texts(alerts.childScreen));
        press(RSK);
        assertTrue(shown(AlertsScreen.class) == alerts);
        menu(6); // exit: yes
        press(LSK);
        assertEquals(null, screen()); // the MIDlet has ended
    }
}
