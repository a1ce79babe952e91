package tornenex.sil.be.clf;

import java.util.Locale;

/**
 * Allowed value with a preferred value, a definition and per-locale values, adding text editing to
 * the basic allowed value.
 */
public interface iAllowedValue extends iBasicAllowedValue {
	public String getPreferredValue();
	public void setPreferredValue( String text );

	public String getDefinition();
	public void setDefinition( String text );
	public String getValue( Locale lang );	
	public void setValue( Locale lang, String value );
}
