/*
 * Keeps a fixed table of five language code and name pairs and looks up an entry by its code.
 */
package unnamed;

public class Language
{
	public static final Language[] LANGUAGES = { new Language("en", "english"), new Language("de", "german"), new Language("es", "spanish"), new Language("gr", "greek"), new Language("gr-en", "greekenglish") };
	public final String code;
	public final String name;

	/**
	 * The code must match exactly, with case. An unknown code returns null, and a null argument
	 * throws NullPointerException.
	 */
	public static Language findByCode(String lang)
	{
		for (int i = 0; i < LANGUAGES.length; i++)
		{
			if (lang.equals(LANGUAGES[ i ].code)) return LANGUAGES[ i ];
		}
		return null;
	}

	public Language(String code, String name)
	{
		this.code = code;
		this.name = name;
	}
}
