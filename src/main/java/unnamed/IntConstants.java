/*
 * Static getters that return the fixed integers zero and two.
 */
package unnamed;

public class IntConstants {
    public static int getZero() {
        return (0);
    }

    public static int getTwo() {
        return (2);
    }
}
