/* Stand-in for Nokia's DeviceControl (Nokia UI API), which no registry serves: the backlight only.
 * The level last set is kept where a test or a person can read it. */
package com.nokia.mid.ui;

public class DeviceControl {
    public static volatile int lights = -1;

    public static void setLights(int num, int level) {
        if (lights != level) {
            System.out.println("DeviceControl: backlight " + num + " level " + level);
        }
        lights = level;
    }
}
