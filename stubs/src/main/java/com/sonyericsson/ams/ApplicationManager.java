/* Stand-in for Sony Ericsson's application manager (com.sonyericsson.ams), which no registry serves.
 * It cannot start another program here: it records which application was asked to start. */
package com.sonyericsson.ams;

import java.util.Vector;

public class ApplicationManager {
    private static final ApplicationManager INSTANCE = new ApplicationManager();

    /** "vendor,suite" of each application started, oldest first. */
    public static final Vector started = new Vector();

    public static ApplicationManager getApplicationManager() {
        return INSTANCE;
    }

    public Application getApplication(String suite, String vendor) {
        return new Application(vendor + "," + suite);
    }
}
