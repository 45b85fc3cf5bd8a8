/*
 * An about screen that carousels through two SVG pages. Before its action router is built, it
 * publishes values for those pages into the app's shared map: the CSN parameter, the last update
 * time and the stored content size.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ContentInfoScreen extends CarouselScreen
{

    public ContentInfoScreen()
    {
        super(103, 105, true);
        aboutPages = (new String[] {"/screens/about/aboutSoftware.svg", "/screens/about/aboutTaC.svg"});
        softKeyActions = new DualSlot(0, Component.NOOP, 1005, Component.NOOP);
        // Runs before dialogHost is created, so the three shared values are already stored when
        // the router is built over the pages.
        layoutContent();
        dialogHost = new ActionRouter(aboutPages, (String[]) null, getSize(), false);
    }

    /**
     * Formats the last update time from preferences as YY.MM.DD HH:MM in the default time zone, or
     * returns "-" when no update was recorded (time 0).
     */
    private String formatLastUpdate()
    {
        long dt = ServiceLocator.getInstance().getFwService().getPreferences().getLastUpdateTime();
        if (dt == 0L)
            return "-";
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(new Date(dt));
        // Drops the first two characters of the year, so a four-digit year keeps only its last two
        // digits.
        String strYear = Integer.toString(cal.get(Calendar.YEAR)).substring(2);
        String strMonth = Integer.toString(cal.get(Calendar.MONTH) + 1);
        // Month, day, hour and minute are zero-padded to two digits, so month 3 gives "03" and
        // hour 9 gives "09".
        if (strMonth.length() < 2)
            strMonth = (new StringBuffer()).append("0").append(strMonth).toString();
        String strDay = Integer.toString(cal.get(Calendar.DATE));
        if (strDay.length() < 2)
            strDay = (new StringBuffer()).append("0").append(strDay).toString();
        String strHours = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
        if (strHours.length() < 2)
            strHours = (new StringBuffer()).append("0").append(strHours).toString();
        String strMins = Integer.toString(cal.get(Calendar.MINUTE));
        if (strMins.length() < 2)
            strMins = (new StringBuffer()).append("0").append(strMins).toString();
        String sTimeZone = cal.getTimeZone().getID();
        int plusIx = sTimeZone.indexOf("+");
        if (plusIx != -1)
        {
            sTimeZone = sTimeZone.substring(0, plusIx);
        }
        return (new StringBuffer()).append(strYear).append(".").append(strMonth).append(".").append(strDay).append(" ").append(strHours).append(":").append(strMins).toString();
    }

    private void layoutContent()
    {
        App.getInstance().put("CSN", ServiceLocator2.getInstance().getCallback().getParameter("CSN"));
        App.getInstance().put("LAST_UPDATE", formatLastUpdate());
        // Integer division by 1024 rounds down, so 5000 bytes shows as "4 KB".
        App.getInstance().put("CONTENT_SIZE", (new StringBuffer()).append(Long.toString(ServiceLocator.getInstance().getFwService().getSettings().getStorageSize() / 1024L)).append(" KB").toString());
    }

    public String aboutPages[];
}
