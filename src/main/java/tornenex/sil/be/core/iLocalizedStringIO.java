package tornenex.sil.be.core;

import java.util.Locale;

/**
 * iLocalizedStringIO
 */
public interface iLocalizedStringIO
{
	/**
	 * The locale that this string represents
	 */
	public Locale	getLocale();
	/**
	 * The localized string value
	 */
	public String	getValue();
}
