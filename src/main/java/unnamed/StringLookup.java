/*
 * Returns the table's string for a key, passed through resolve, or null when the key is absent.
 */
package unnamed;

import java.util.Hashtable;

public class StringLookup {

	public static String lookup (String key, Hashtable table) {
		if(table.containsKey(key))
			return resolve((String)table.get(key));
		else
			return null;
	}

	/**
	 * Returns the looked up string unchanged.
	 */
	public static String resolve (String value) {
		return value;
	}
}
