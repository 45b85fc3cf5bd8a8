/*
 * Mutable static switches; sound and debug mode start off, vibration starts on.
 */
package unnamed;

/**
 * Global flags
 */

public class DebugFlags {

 public static boolean soundEnabled = false;

 public static boolean vibrationEnabled = true;

 public static boolean debugMode = false;

}
