/*
 * Stores a localized string with its Locale split into country, language and variant strings, and
 * rebuilds the Locale from them on demand.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;
import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;

class cLocalizedStringIO implements iLocalizedStringIO, Serializable 
{
	private String country;
	private String language;
	private String variant;
	private String value;
	
	protected cLocalizedStringIO(){}
	
	public cLocalizedStringIO(iLocalizedStringIO aIO)
	{
		Locale aLocale = aIO.getLocale();
		// A null source locale leaves all three locale fields null, so getLocale later returns
		// null.
		if (aLocale != null)
		{
			country = aLocale.getCountry();
			language = aLocale.getLanguage();
			variant = aLocale.getVariant();
		}
		value = aIO.getValue();	
	}	

	/* (non-Javadoc)
	 * @see be.iLocalizedStringIO#getLocale()
	 */
	public Locale getLocale() {
		// A Locale is rebuilt only when both language and country are set; otherwise the result is
		// null.
		if (country != null && language != null)
		{
			return variant == null ? (new Locale(language, country)) : (new Locale(language, country, variant));
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see be.iLocalizedStringIO#getValue()
	 */
	public String getValue() {
		return value;
	}

}
