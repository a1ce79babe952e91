package tornenex.sil.be.clf.impl;

import tornenex.sil.be.clf.iBasicAllowedValue;
import tornenex.sil.be.clf.iOverridablePropertyMetadata;

/**
 * Basic allowed value implementation, which can be an allowed value using the
 * class level value set or an allowed value overriding the default with a special one
 * (kind of string).
 */
abstract class cBasicAllowedValue implements iBasicAllowedValue {

	/**
	 * The metadata is fixed at construction; there is no setter.
	 */
	private cOverridablePropertyMetadata fMetadataObject;
	// 1 means no conflict
	private int	fConflict = 1;


	/**
	 * Constructor.
	 * @param pMetadataObject Property metadata object.
	 */
	cBasicAllowedValue(cOverridablePropertyMetadata pMetadataObject) {
		super();
		fMetadataObject = pMetadataObject;
	}


	/**
	 * The property metadata of the allowed value. By the way it defines the
	 * owning property the allowed value is used by.
	 * @return Property metadata object.
	 */
	public iOverridablePropertyMetadata getPropertyMetadata() {
		return fMetadataObject;
	}


	/**
	 * Delete this object by removing it from property metadata
	 * to trigger the associated event.
	 */
	public void delete() {
		// Removal goes through the metadata so that its event fires. This object keeps its
		// metadata reference afterwards.
		fMetadataObject.removeAllowedValue(this);
	}


	/**
	 * The current value of the allowed value, default version
	 * without the locale-based value.
	 * @return Value as plain text.
	 */
	public abstract String getValue();
	
	
	/**
	 * The current value of the allowed value, default version
	 * without the locale-based value.
	 * @param pValue Value as plain text.
	 */
	public abstract void setValue(String pValue);
	
	
	/**
	 * Get the conflict code for this object. The conflict code identifies
	 * the problem.
	 * 
	 * @return A problem code if there is a conflict or 1 if there is
	 *  no conflict.
	 */
	public int getConflict()    {
		return fConflict;
	}


	/**
	 * Delete a conflict by the user. Not supported.
	 */
	public void acknowledgeChange() {
		// Always throws, so callers must not rely on acknowledging conflicts here.
		throw new RuntimeException("not implemented");
	}
	
	
	/**
	 *  Check for non "no conflict" codes.
	 *  
	 * @return <code>true</code> if there is a conflict with this object,
	 *  <code>false</code> if there is no conflict with this object.
	 */
	public boolean isInConflict() {
		// Every code other than 1 counts as a conflict, including 0 and negative values.
		return fConflict != 1;
	}

	public void setConflict(int pConflictCode) {
		// No validation is done; passing 1 clears the conflict.
		fConflict = pConflictCode;
	}
}
