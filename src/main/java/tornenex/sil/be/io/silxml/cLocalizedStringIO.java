/*
 * Stores a localized string as separate country, language, variant and value strings, and moves it
 * to and from an XML stream as name/value pairs. The copy constructor and readObject fill the
 * fields. getLocale rebuilds a Locale from them, and writeObject emits only the fields that are
 * set.
 */
package tornenex.sil.be.io.silxml;

import java.io.IOException;
import java.util.Locale;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.util.xml.ser.cXmlInputStream;
import tornenex.util.xml.ser.cXmlOutputStream;
import tornenex.util.xml.ser.cXmlToken;
import tornenex.util.xml.ser.iOptimizedXmlObject;

class cLocalizedStringIO implements iLocalizedStringIO, iOptimizedXmlObject {

	// -------------
	// Constructors.
	// -------------

	protected cLocalizedStringIO() {
		
	} // constructor
	
	public cLocalizedStringIO(iLocalizedStringIO io) {
		// Locale getters return empty strings rather than null for missing parts, so copying a
		// locale with language "en" and no country stores an empty country, which getLocale still
		// accepts.
		Locale locale = io.getLocale();
		if (locale != null) {
			this.country	= locale.getCountry();
			this.language	= locale.getLanguage();
			this.variant	= locale.getVariant();
		}
		this.value = io.getValue();
	} // constructor
	
	// --------------
	// Accessor API.
	// --------------

	public Locale getLocale() {
		// A Locale is built only when both country and language are non-null; a null variant
		// selects the two-argument constructor, and a missing country or language yields null.
		if (this.country != null && this.language != null)
			return (this.variant == null ? new Locale(this.language, this.country) : new Locale(this.language, this.country, this.variant));
		else
			return null;
	}

	public String getValue() {
		return this.value;
	}

	// ----------------------------------------
	// Methods implementing iOptimizedXmlObject.
	// ----------------------------------------

	public Object readObject(cXmlInputStream stream) throws IOException {
		String	name	= stream.readNameToken().getValue();
		cXmlToken	token;

		// Reads name tokens until one has a null value. Each recognised name is followed by
		// reading its value, and any other name has its value skipped so the next name token lines
		// up.
		while (name != null) {
			if (name.equals(kCountry)) {
				token			= stream.readValueToken();
				this.country	= token.getValue();
				token.release();
			}
			else if (name.equals(kLanguage)) {
				token			= stream.readValueToken();
				this.language	= token.getValue();
				token.release();
			}
			else if (name.equals(kVariant)) {
				token			= stream.readValueToken();
				this.variant	= token.getValue();
				token.release();
			}
			else if (name.equals(kValue)) {
				token		= stream.readValueToken();
				this.value	= token.getValue();
				token.release();
			}
			else {
				stream.skipValue();
			}
			name	= stream.readNameToken().getValue();
		}
		return this;
	}

	public void writeObject(cXmlOutputStream stream) throws IOException {
		if (this.country != null) {
			stream.writeName(kCountry);
			stream.writeValue(this.country);
		}
		if (this.language != null) {
			stream.writeName(kLanguage);
			stream.writeValue(this.language);
		}
		if (this.variant != null) {
			stream.writeName(kVariant);
			stream.writeValue(this.variant);
		}
		if (this.value != null) {
			stream.writeName(kValue);
			stream.writeValue(this.value);
		}
	}

	// ------------------
	// Private constants.
	// ------------------

	private static final String kCountry	= "country";
	private static final String kLanguage	= "language";
	private static final String kVariant	= "variant";
	private static final String kValue		= "value";

	// ----------------
	// Private fields.
	// ----------------

	private String country;
	private String language;
	private String variant;
	private String value;
	
} // class cLocalizedStringIO
