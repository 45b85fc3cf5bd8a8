/*
 * Markup handler that fills a caller-supplied table. Each string tag with both enum and
 * translation attributes stores translation under enum, and a later tag with the same enum
 * overwrites the earlier one. Tags missing either attribute are ignored, and every other callback
 * does nothing.
 */
package unnamed;

import java.util.Hashtable;

public class TranslationParser implements ContentHandler {
    public Hashtable translations;

    public TranslationParser(final Hashtable translationMap) {
        translations = translationMap;
    }

    @Override
    public void startTag(final String tag, final Hashtable attributes,
                         final int depth) throws Exception {
        String key;
        if ("string".equals(tag)) {
            key = (String) attributes.get("enum");
            final String translation = (String) attributes.get("translation");
            if (key != null && translation != null) {
            	if (!"ODP_client_strings".equals(tag)) {
            		translations.put(key, translation);
            	}
            }
        }
    }

    public void begin() throws Exception {
    }


    public void finish() throws Exception {
    }


    public void endTag(final String tag) throws Exception {
    }


    public void text(final String text) throws Exception {
    }
}
