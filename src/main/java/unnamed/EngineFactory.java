package unnamed;

public class EngineFactory {

    public static Resource createWrapping(Resource resource, String filename, String compression) {
        if (DebugFlags.debugMode) {
            return new MergeableRmsStore(resource, filename, compression);
        } else {
            return new RmsStore((RmsStore)resource, filename, compression);
        }
    }

    public static Resource create(String location, String password) {
        if (password != null && password.indexOf("://") != -1) {
            return new StreamLocation(password); // content named by a URL stays there
        }
        if (DebugFlags.debugMode) {
            return new MergeableRmsStore(location, password);
        } else {
            return new RmsStore(location, password);
        }
    }

    public static boolean isAvailable(String resource) {
        if (DebugFlags.debugMode) {
            return MergeableRmsStore.deleteWithPrefix(resource);
        } else {
            return RmsStore.deleteWithPrefix(resource);
        }
    }

}
