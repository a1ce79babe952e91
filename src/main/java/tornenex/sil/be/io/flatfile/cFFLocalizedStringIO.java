package tornenex.sil.be.io.flatfile;

import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;

/**
 * Localized text holding a single value without a locale.
 */
final class cFFLocalizedStringIO implements iLocalizedStringIO {

	private String fValue;

	/**
	 * Construct a new object.
	 */
	public cFFLocalizedStringIO(String value) {
		fValue = value;
	}

	/**
	 * Returns the locale.
	 * @return the locale
	 */
	public Locale getLocale() {
		// Always null, so the value applies whatever the locale.
		return null;
	}

	/**
	 * Returns the value for this characteristic in the current state.
	 * @return the value for this characteristic in the current state
	 */
	public String getValue() {
		return fValue;
	}

	/**
	 * Sets the value for this characteristic in the current state.
	 * @param value; the value for this characteristic in the current state
	 */
	public void setValue(String value) {
		fValue = value;
	}
	
	/**
	 * Returns the raw value, which may be null. cFFDataIO uses this for header names.
	 */
	public String toString() {
		return fValue;
	}

}
