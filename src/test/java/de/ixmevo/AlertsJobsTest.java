package de.ixmevo;

import static de.ixmevo.Shop.*;
import static org.junit.Assert.assertEquals;
import static suite.Phone.until;

import org.junit.BeforeClass;
import org.junit.Test;

import de.dranorex.gui.Component;
import de.ixmevo.misc.AppState;
import de.ixmevo.objects.ItemAlert;
import de.ixmevo.objects.Product;

/**
 * Alerts (tab 3) against the stand-in, which the test makes poll every second: the background check counts the alerts
 * due; received alerts are fetched, opened, hidden and cleared; a booked alert is stopped.
 */
public class AlertsJobsTest {
    static final String CAMERA = "110000000005";

    @BeforeClass
    public static void register() throws Exception {
        start("pollSeconds=1", false);
    }

    /** The rows of the screen: "a<id>" for a received alert, "b<id>" for a booked alert's item, top to bottom. */
    static String rows(EbayScreen screen) {
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < screen.getItems().size(); i++) {
            Object data = ((Component) screen.getItems().elementAt(i)).getData();
            if (data instanceof ItemAlert) {
                rows.append(" a").append(((ItemAlert) data).getItemId());
            } else if (data instanceof Product) {
                rows.append(" b").append(((Product) data).getItemId());
            }
        }
        return rows.toString().trim();
    }

    @Test
    public void anOutbidAlertIsCountedThenReceivedOpenedHiddenAndClearedAndItsBookingStopped() throws Exception {
        assertEquals(0, call("placebid.do?itemid=" + CAMERA + "&bid=50.00&buyitnow=0&username=ad&password=ad"));
        assertEquals(0, call("alertsubscribe.do?itemid=" + CAMERA + "&OutbidBooked=1&EOABooked=0&BEOABooked=0&BEOALimit=0"
                + "&username=ad&password=ad"));
        assertEquals(0, call("placebid.do?appid=rival&itemid=" + CAMERA + "&bid=60.00&buyitnow=0&username=r&password=r"));
        until(() -> AppState.alertCount != 0);
        assertEquals(1, AppState.alertCount);

        press(LEFT); // Hot items -> Alerts
        EbayScreen alerts = shown(AlertsScreen.class);
        assertEquals("", rows(alerts));
        menu(0); // get alerts: sign in
        type("ad");
        press(DOWN);
        type("ad");
        press(LSK);
        alerts = shown(AlertsScreen.class);
        assertEquals("a" + CAMERA, rows(alerts));
        assertEquals("You have been outbid", ((ItemAlert) AppState.receivedAlerts.elementAt(0)).getHeadline());
        assertEquals(0, AppState.alertCount);

        open(CAMERA); // the alert's item
        waitFor(KeyForwardingMenu.class); // set a PIN now? no
        press(RSK);
        assertEquals(CAMERA, itemId(shown(ItemDetailScreen.class)));
        press(RSK);
        alerts = shown(AlertsScreen.class);
        menu(0); // get alerts again: none new, the received one stays
        alerts = shown(AlertsScreen.class);
        assertEquals("a" + CAMERA, rows(alerts));
        select(CAMERA);
        menu(101); // hide
        alerts = shown(AlertsScreen.class);
        assertEquals("", rows(alerts));

        assertEquals(0, call("addtowatchlist.do?itemid=" + CAMERA + "&username=ad&password=ad"));
        press(LEFT); // My eBay: update brings the booking; Alerts show the bookings of watched items
        shown(MyEbayScreen.class);
        menu(0);
        shown(MyEbayScreen.class);
        press(RIGHT);
        alerts = shown(AlertsScreen.class);
        assertEquals("b" + CAMERA, rows(alerts));
        select(CAMERA);
        menu(102); // stop the booked alert
        done();
        alerts = shown(AlertsScreen.class);
        assertEquals("", rows(alerts));
        assertEquals(0, AppState.alertBookings.size());

        menu(2); // clear
        alerts = shown(AlertsScreen.class);
        assertEquals(0, AppState.receivedAlerts.size());
    }
}
