package de.ixmevo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import de.ixmevo.misc.StringUtils;

/**
 * The texts of the user interface by key, from the message file of one locale:
 * /messages/LOCALE.properties (e.g. en_US), UTF-8, one "key=text" a line; '#' starts a comment.
 * A text is kept as written, with its spaces at either end.
 */
public class Messages {

	private static Hashtable texts = new Hashtable();

	/** The text of the key in the loaded locale, or the key itself if it has none. */
	public static String get(String key) {
		String text = (String) texts.get(key);
		return text == null ? key : text;
	}

	public static String getText(String key) {
		return get(key);
	}

	/**
	 * Loads the texts of a locale.
	 *
	 * @return false, keeping the texts loaded before, if the locale has no message file
	 */
	public static boolean loadLocale(String locale) {
		InputStream in = Messages.class.getResourceAsStream("/messages/" + locale + ".properties");
		if (in == null) {
			return false;
		}
		try {
			String[] lines = StringUtils.toLines(StringUtils.readText(in));
			Hashtable table = new Hashtable();
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				int separator = line.indexOf('=');
				if (separator > 0 && !line.startsWith("#")) {
					table.put(line.substring(0, separator).trim(), line.substring(separator + 1));
				}
			}
			texts = table;
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
