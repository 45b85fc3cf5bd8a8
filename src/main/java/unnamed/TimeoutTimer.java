/*
 * Checkable timer that becomes available once the current time reaches expiresAt. An expiresAt of
 * 0 means unset.
 */
package unnamed;

/**
 * Checkable timer event.
 */
public class TimeoutTimer implements Checkable {
    private long expiresAt;

    public TimeoutTimer() {
        super();
    }

    public void reset() {
        // -1 is not the unset value 0, so after reset any current time is at least -1 and
        // isAvailable returns true.
        this.expiresAt = -1L;
    }

    public boolean isAvailable() {
        // A new timer starts with expiresAt 0 and reports that it is not available.
        if (this.expiresAt == 0) {
            // Unset
            return false;
        }

        return System.currentTimeMillis() >= this.expiresAt;
    }
}
