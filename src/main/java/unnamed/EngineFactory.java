/*
 * Chooses a storage implementation from DebugFlags.debugMode: a MergeableRmsStore in debug mode,
 * otherwise an RmsStore, for wrapping, creating and prefix deletion alike; create also sends
 * URL-like names to a StreamLocation.
 */
package unnamed;

public class EngineFactory {

    public static Resource createWrapping(Resource source, String directory, String name) {
        if (DebugFlags.debugMode) {
            return new MergeableRmsStore(source, directory, name);
        } else {
            // The cast means that outside debug mode the source must be an RmsStore, or a
            // ClassCastException is thrown.
            return new RmsStore((RmsStore)source, directory, name);
        }
    }

    public static Resource create(String directory, String name) {
        // A null name skips the URL check and falls through to the store constructors.
        if (name != null && name.indexOf("://") != -1) {
            return new StreamLocation(name); // content named by a URL stays there
        }
        if (DebugFlags.debugMode) {
            return new MergeableRmsStore(directory, name);
        } else {
            return new RmsStore(directory, name);
        }
    }

    public static boolean deleteWithPrefix(String prefix) {
        if (DebugFlags.debugMode) {
            return MergeableRmsStore.deleteWithPrefix(prefix);
        } else {
            return RmsStore.deleteWithPrefix(prefix);
        }
    }

}
