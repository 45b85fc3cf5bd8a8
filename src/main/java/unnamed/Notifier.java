package unnamed;

import java.util.Vector;

/** A data object that tells its listeners when it has changed. */
public class Notifier {
    private Vector listeners = new Vector();

    public void addListener(Callback listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            ((Callback)listeners.elementAt(i)).handle(this);
        }
    }
}
