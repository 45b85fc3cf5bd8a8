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
