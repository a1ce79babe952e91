package tornenex.sil.be.clf.impl;

/**
 * Fallback allowed value, uses a single value from the list of allowed values
 * of the class.
 */
class cClassLevelAllowedValue extends cBasicAllowedValue implements Cloneable {

	/* Value as plain text. */
	String fValue;


	/**
	 * Constructor for empty allowed value.
	 * @param pPropertyMetadata Metadata with allowed value
	 */
	cClassLevelAllowedValue(cOverridablePropertyMetadata pPropertyMetadata) {
		// fValue stays null until a value is set.
		super(pPropertyMetadata);
	}

	/**
	 * Create with value set.
	 * @param pPropertyMetadata Metadata with allowed value
	 * @param pValue Value as plain test representation
	 */
	cClassLevelAllowedValue(cOverridablePropertyMetadata pPropertyMetadata, String pValue) {
		this(pPropertyMetadata);
		// This is a direct assignment with no notification, unlike setValue, because the object is
		// still being built.
		fValue = pValue;
	}


	/**
	 * Get the value.
	 * @return Value as plain text, representation of the value.
	 */
	public String getValue() {
		return fValue;
	}
	

	/**
	 * Set the value.
	 * @param pValue Value, may be <code>null</code> or <code>""</code>
	 *  if none (undefined). Real values should be formatted properly.
	 */
	public void setValue(String pValue) {
		// Notify the whole property and type in order to notify the change to
		// the event manager.
		cMasterProperty vPropertyObject = (cMasterProperty)getPropertyMetadata().getProperty();
		// Unlike cAllowedValue, no unit adjustment is applied here; the text is stored exactly as
		// given.
		vPropertyObject.beforeModified();
		fValue = pValue;
		vPropertyObject.afterModified();
	}


	/**
	 * Clone this object.
	 * @return Newly created shallow copy.
	 */
	protected Object clone() {
		try {
			cClassLevelAllowedValue vClone = (cClassLevelAllowedValue)super.clone();
			// A shallow copy is enough: the only own field is an immutable String.
			return vClone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("should not happen");
		}
	}
}
