/* Stand-in for Sony Ericsson's application manager (com.sonyericsson.ams), which no registry serves.
 * It cannot start another program here: it knows which applications the phone has, and records which
 * application was asked to start. */
package com.sonyericsson.ams;

import java.util.Vector;

public class ApplicationManager {
    private static final ApplicationManager INSTANCE = new ApplicationManager();

    /** "vendor,suite" of each application installed on the phone; the portal's content starts Games,Snake. */
    public static final Vector installed = new Vector();

    /** "vendor,suite" of each application started, oldest first. */
    public static final Vector started = new Vector();

    static {
        installed.addElement("Games,Snake");
    }

    public static ApplicationManager getApplicationManager() {
        return INSTANCE;
    }

    /** The installed application, else null. */
    public Application getApplication(String suite, String vendor) {
        return installed.contains(vendor + "," + suite) ? new Application(vendor + "," + suite) : null;
    }
}
