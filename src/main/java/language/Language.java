package language;

import android.content.Context;

import java.util.Locale;

/**
 * A language the app offers, by its id (an IETF language tag).
 */
public class Language {

	private final String id;

	public Language(String id) {
		this.id = id;
	}

	/** The language's name in itself, e.g. "español". */
	public String getDisplayName(Context context) {
		Locale locale = Locale.forLanguageTag(id);
		return locale.getDisplayName(locale);
	}
}
