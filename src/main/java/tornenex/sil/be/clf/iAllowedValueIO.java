package tornenex.sil.be.clf;

import tornenex.sil.be.core.iLocalizedStringIO;

/**
 * Import and export form of an allowed value: definition, preferred value and localized values.
 */
public interface iAllowedValueIO {
	public String getDefinition();
	public String getPreferredValue();
	public iLocalizedStringIO [] getValues();
}
