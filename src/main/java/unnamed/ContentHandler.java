/*
 * Receives parse events: begin, then start tags with their attributes and nesting level, end tags
 * and text, then finish.
 */
package unnamed;

import java.util.Hashtable;

public interface ContentHandler {
	void startTag(String tag, Hashtable attributes, int level) throws Exception;

	void endTag(String tag) throws Exception;

	void begin() throws Exception;

	void finish() throws Exception;

	void text(String text) throws Exception;
}
