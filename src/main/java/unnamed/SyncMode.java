/*
 * Fixed set of sync-mode constants, each wrapping a string code; the private constructor allows no
 * others.
 */
package unnamed;

public class SyncMode{
    public static final SyncMode clientScheduledPull =
        new SyncMode("CLIENT_SCHEDULED_PULL");
    public static final SyncMode userInitiatedPull =
        new SyncMode("USER_INITIATED_PULL");
    /**
     * Distinct from userInitiatedPull yet with the same code, so compare getCode results rather
     * than references.
     */
    public static final SyncMode userInitiatedPullAlias =
        new SyncMode("USER_INITIATED_PULL");
    public static final SyncMode serverPush =
        new SyncMode("SERVER_PUSH");

    private final String code;

    private SyncMode(final String code){
        this.code = code;
    }

    public String getCode(){
        return(new String(code));
    }
}
