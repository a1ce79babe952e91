/*
 * Serializable snapshot of an allowed value: the constructor copies the definition, the preferred
 * value and each localized value out of any iAllowedValueIO into plain fields, and the getters
 * hand those fields back.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.core.iLocalizedStringIO;

class cAllowedValueIO implements iAllowedValueIO, Serializable
{
	private String definition;
	private String preferred_value;
	private cLocalizedStringIO[] value;
	
	protected cAllowedValueIO(){}
	
	public cAllowedValueIO(iAllowedValueIO aIO)
	{
		definition = aIO.getDefinition();
		preferred_value = aIO.getPreferredValue();
		iLocalizedStringIO[] vals = aIO.getValues();
		// A null source array leaves value null, so getValues returns null rather than an empty
		// array.
		if (vals != null)
		{
			value = new cLocalizedStringIO[vals.length];
			for (int i = 0; i < vals.length; i++) value[i] = new cLocalizedStringIO(vals[i]);
		}
	}

	/* (non-Javadoc)
	 * @see be.iAllowedValueIO#getDefinition()
	 */
	public String getDefinition() {
		return definition;
	}

	/* (non-Javadoc)
	 * @see be.iAllowedValueIO#getPreferredValue()
	 */
	public String getPreferredValue() {
		return preferred_value;
	}

	/* (non-Javadoc)
	 * @see be.iAllowedValueIO#getValues()
	 */
	public iLocalizedStringIO[] getValues() {
		return value;
	}

}
