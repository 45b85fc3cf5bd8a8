/*
 * Holds one public boolean flag, written through setEnabled and read through isEnabled or
 * directly.
 */
package unnamed;

public class Toggle {
    public boolean enabled;

    public void setEnabled(final boolean enabled) {
        if (enabled != this.enabled) {
            this.enabled = enabled;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
