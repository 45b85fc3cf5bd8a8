package unnamed;

/** Told about a content update that Updater.createTask starts; a null observer is allowed. */
public interface UpdateObserver {
}
