/*
 * Pairs a Locale with a string value, both set by the constructor and read through the
 * iLocalizedStringIO getters.
 */
package tornenex.sil.be.core.impl;

import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;

public class cLocalizedString implements iLocalizedStringIO {

	private Locale fLocale;

	private String fValue;

	public cLocalizedString(Locale anLocale, String aValue) {

		fLocale = anLocale;
		fValue = aValue;
	}

	public Locale getLocale() {

		return fLocale;
	}

	public String getValue() {

		return fValue;
	}
}
