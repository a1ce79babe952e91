package tornenex.sil.be.clf.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tornenex.sil.be.clf.iAllowedValue;
import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnit;
import tornenex.util.date.cDateFormat;

/**
 * Allowed value.
 */
class cAllowedValue extends cBasicAllowedValue implements iAllowedValue, iAllowedValueIO, Cloneable  {

	/* 
	 * The values by locale; the <code>null</code> locale holds the default value.
	 */
	private  Map				fValue = new HashMap();
	
	/**
	 * Preferred value and definition hold one string each and are not kept per locale.
	 */
	private String				fPreferredValue;
	private String				fDefinition;

	/**
	 * Create with value.
	 * @param pPropertyMetadata Metadata with allowed value
	 * @param pValue Initial value.
	 */
	cAllowedValue(cOverridablePropertyMetadata pPropertyMetadata, String pValue) {
		super(pPropertyMetadata);
		// The initial value goes through setValue, so it gets the same unit adjustment as later
		// edits and the property is notified.
		setValue(pValue);
	}

	/**
	 * Create with attributes. Used to reconstruct from storage.
	 * @param pPropertyMetadata Metadata with allowed value
	 * @param pVals Information about allowed value.
	 */
	cAllowedValue(cOverridablePropertyMetadata pPropertyMetadata, iAllowedValueIO pVals) {
		// This restore path writes the fields directly, without the beforeModified/afterModified
		// calls that the setters make.
		super(pPropertyMetadata);
		if (pVals != null) {
			fPreferredValue = pVals.getPreferredValue();
			fDefinition = pVals.getDefinition();
			iLocalizedStringIO[] vals = pVals.getValues();
			cMasterProperty vPropertyObject = (cMasterProperty)getPropertyMetadata().getProperty();
			if (vals != null) {
				for (int vIndex=0; vIndex<vals.length; ++vIndex) { 
					Locale vLocale = vals[vIndex].getLocale();
					// Every restored locale is registered with the classification manager, as
					// setValue does for new ones.
					vPropertyObject.getClassificationManager().localeUsed(vLocale);
					String vValue = vals[vIndex].getValue();
					// Real property (type 2) with a quantity of measure
					if (vPropertyObject.getType() == 2 && vPropertyObject.getQuantityOfMeasure() != null) {
						// Restored values are normalized the same way as in setValue, so the
						// stored form does not depend on the source.
						vValue = cClfUtil.getAdjustedValueForRealWithUnitAttribute(vValue, vPropertyObject);
					}
					// If pVals lists the same locale twice, the later entry wins.
					fValue.put(vLocale, vValue);
				}
			}
		}
	}
	
	/**
	 * Get the preferred value.
	 * @return Preferred value, may be null.
	 */
	public String getPreferredValue() {
		return fPreferredValue;
	}

	/**
	 * Set the preferred value.
	 * @param pValue Preferred value, <code>null</code> or <code>""</code>
	 *  if none (undefined).
	 */
	public void setPreferredValue(String pValue) {
		// Notify the whole property and type in order to notify the change to
		// the event manager.
		cMasterProperty vPropertyObject = (cMasterProperty)getPropertyMetadata().getProperty();
		// The change must stay between beforeModified and afterModified so that listeners see one
		// consistent modification.
		vPropertyObject.beforeModified();
		fPreferredValue = pValue;
		vPropertyObject.afterModified();
	}

	/**
	 * Get the definition.
	 * @return Definition, may be <code>null</code>
	 *  if it is undefined.
	 */
	public String getDefinition() {
		return fDefinition;
	}

	/**
	 * Set the definition.
	 * @param pDefinition Plain text definition, <code>null</code> or
	 *  <code>""</code> if none (undefined).
	 */
	public void setDefinition(String pDefinition) {
		// Notify the whole property and type in order to notify the change to
		// the event manager.
		cMasterProperty vPropertyObject = (cMasterProperty)getPropertyMetadata().getProperty();
		vPropertyObject.beforeModified();
		fDefinition = pDefinition;
		vPropertyObject.afterModified();
	}

	/**
	 * Get a locale-specific value of the allowed value. There
	 * is no fallback: if there are no values yet, <code>null</code> is returned.
	 * @param pLocale Locale or <code>null</code> for the default locale.
	 * @return Value, may be <code>null</code> if no value for
	 *  given language specified.
	 */
	public String getValue(Locale pLocale) {
		// There is no fallback to the default locale; a locale without its own entry gives null.
		return (String)fValue.get(pLocale);
	}

	/**
	 * Get the value of the default (<code>null</code>) locale.
	 * @return Value or <code>null</code>.
	 */
	public String getValue() {
		return getValue(null);
	}
	
	/**
	 * Set the value of the given locale.
	 * @param pLocale Locale or <code>null</code> for the default locale.
	 * @param pValue Value, plain text, may be <code>null</code>
	 *  or <code>""</code> if none (undefined).
	 *  Subclasses may expect a specific format.
	 */
	public void setValue(Locale pLocale, String pValue) {
		// Notify the whole property and type in order to notify the change to
		// the event manager.
		cMasterProperty vPropertyObject = (cMasterProperty)getPropertyMetadata().getProperty();
		// Real property (type 2) with a quantity of measure
		if (vPropertyObject.getType() == 2 && vPropertyObject.getQuantityOfMeasure() != null) {
			// The adjustment runs before beforeModified. A value in another unit of the family is
			// stored converted to the data unit, with the data unit name appended.
			pValue = cClfUtil.getAdjustedValueForRealWithUnitAttribute(pValue, vPropertyObject);
		}
		vPropertyObject.beforeModified();
		vPropertyObject.getClassificationManager().localeUsed(pLocale);
		fValue.put(pLocale, pValue);
		vPropertyObject.afterModified();
	}

	/**
	 * Set the value of the standard locale (<code>null</code>).
	 * @param pValue Value, plain text, may be <code>null</code>
	 *  or <code>""</code> if none (undefined).
	 *  Subclasses may expect a specific format.
	 */
	public void setValue(String pValue) {
		setValue(null, pValue);
	}


	/**
	 * The localized values of the allowed value.
	 * @return All values as localized strings in IO form.
	 */
	public iLocalizedStringIO[] getValues() {
		// The array order follows HashMap iteration, not locale order, and can differ between
		// calls after changes.
		iLocalizedStringIO vVals[] = new iLocalizedStringIO[fValue.size()];
		
		// Get an iterator over all values
		Iterator vIter = fValue.entrySet().iterator();
		// Create a cLocalizedStringIO for each value and add it to the array
		for (int vIndex=0; vIndex<vVals.length; ++vIndex) {
			// The map is not changed inside this loop, so the iterator yields exactly size()
			// entries.
			Map.Entry vEntry = (Map.Entry)vIter.next(); 
			vVals[vIndex] = new cLocalizedStringIO((Locale)vEntry.getKey(), (String)vEntry.getValue());
		}
		return vVals;
	}

	/**
	 * Detect conflicts, private helper method. Only the default representation is checked.
	 * @param pIgnorable Array of conflict flags, where only <code>true</code> means that a
	 *  certain conflict is ignorable (together with other conditions).
	 */
	void detectConflicts(boolean pIgnorable[]) {
		// Start from 1 (no conflict) so an old code is cleared. Each check returns at its first
		// hit, so only one code is kept.
		setConflict(1);

		String vValue = getValue(null);

		int vType = getPropertyMetadata().getProperty().getType();
		// A real (type 2) with a quantity of measure is checked as type 10
		if (getPropertyMetadata().getProperty().getQuantityOfMeasure() != null && vType == 2) {
			// The value 10 is local to this check; the property type itself stays 2.
			vType = 10;	// Set it to Real With Unit attribute
		}
		
		// conflict "no value"
		if ((null == vValue || "".equals(vValue) || vValue.startsWith(" ") || vValue.endsWith(" "))
				&& !cConflict.isIgnorable(226, pIgnorable)) {
			// A leading or trailing space counts as no value, so " mm" (an empty number with a
			// unit) is reported here.
			setConflict(226);
			return;
		}
				
		// Conflict "invalid value with unit of measure"
		if (vType == 10) {
			// "2.5 mm" splits into two parts. "2.5", "2.5 mm x" or a double space give a different
			// count and are reported as 226 whatever the ignorable flags say.
			String vValueSplit[] = (vValue == null) ? new String[0] : vValue.split(" " );
			int vValueSplitLength = vValueSplit.length;
			if (vValueSplitLength > 2 || vValueSplitLength <= 1) {
				setConflict(226);
				return;
			} else {
				try {
					// Get the numeric value
					Double.parseDouble(vValueSplit[0]);
				} catch (Exception e) {
					setConflict(226);
					return;
				} 
				// Conflict invalid unit of measure in value
				if(!cConflict.isIgnorable(263, pIgnorable)){
					// The unit name must equal a unit name of the quantity's family exactly; the
					// comparison is case sensitive.
					String vUnitName = vValueSplit[1];
					List vQuantityOfMeasureUnitList = getPropertyMetadata().getProperty().getQuantityOfMeasure().getUnitFamily().unitList();
					boolean vInvalidUnit = true;
					for (int vCounter=0; vCounter<vQuantityOfMeasureUnitList.size(); ++vCounter) { 
						if(vUnitName.equals(((iUnit)vQuantityOfMeasureUnitList.get(vCounter)).getName())) {
							vInvalidUnit = false;
							break;
						}
					}
					if(vInvalidUnit) {
						setConflict(263);
						return;
					}
				}
			}
		}

		// Conflict "invalid value": 2 real, 3 integer, 5 date, 10 real with unit
		if (!cConflict.isIgnorable(228, pIgnorable)) {
		try {
			if (vType == 2) {
					Double.parseDouble(vValue);
			}  else if (vType == 3) {
					Long.parseLong(vValue);
			} else if (vType == 5) {
					// The date check relies on formatDate throwing for text it cannot handle.
					cDateFormat.formatDate(vValue);
			} else if (vType == 10) {
					String vValueSplit[] = vValue.split(" " );
					if(vValueSplit.length <=2 ) {
						Double.parseDouble(vValueSplit[0]);
					} else if(!cConflict.isIgnorable(226, pIgnorable)) {					
						setConflict(226);
						return;
					}
			} 
		} catch (Exception e) {
			setConflict(228);
			return;
		}
		}
				
		// Conflict "invalid boolean value" (type 4)
		if(!cConflict.isIgnorable(507, pIgnorable)) {
			if (vType == 4) {
				// Only the exact lower-case strings "true" and "false" pass.
				if(!"true".equals(vValue) && !"false".equals(vValue)){
					setConflict(507);
					return;
				}
			}
		}
	}

	/**
	 * Clone this object.
	 * @return Newly created copy with its own value map.
	 */
	protected Object clone() {
		try {
			cAllowedValue vClone = (cAllowedValue)super.clone();
			// Copy the map so that setValue on the clone leaves this object unchanged. Keys and
			// values are shared, and both Locale and String are immutable.
			vClone.fValue = (Map)((HashMap)fValue).clone();
			return vClone;
		} catch (CloneNotSupportedException e) {
			// Not reachable, because the class implements Cloneable.
			throw new RuntimeException("should not happen");
		}
	}
}
