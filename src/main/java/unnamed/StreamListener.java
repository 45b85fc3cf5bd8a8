/*
 * Callbacks for opening, receiving an input stream, and closing.
 */
package unnamed;

import java.io.InputStream;

public interface StreamListener {
	void onOpen();
	void onStream(InputStream stream);
	void onClose();
}
