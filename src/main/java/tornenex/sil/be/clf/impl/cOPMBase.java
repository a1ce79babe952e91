/*
 * Holds the overridable metadata of one property together with its ordered list of allowed values.
 * The list's reorder and remove hooks call beforeModified and afterModified, which forward to the
 * owning property, so each list change counts as a change of that property. Values enter only
 * through newAllowedValue or the constructor, which add through the base list because adding
 * through the list itself throws.
 */
package tornenex.sil.be.clf.impl;

import java.util.List;

import tornenex.sil.be.clf.iAllowedValueIO;
import tornenex.sil.be.clf.iBasicAllowedValue;
import tornenex.sil.be.clf.iOPMBase;
import tornenex.sil.be.clf.iOPMBaseIO;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;

/**
 * The master implementation of {@link iOPMBase} and {@link iOPMBaseIO}.
 */
class cOPMBase extends cOverridablePropertyMetadata implements iOPMBase,
		iOPMBaseIO, Cloneable {
	/**
	 * The list of {@link iBasicAllowedValue}.
	 */
	private cTypedList fAllowedValues = new cTypedList(cAllowedValue.class) {
		protected void beforeReorder() {
			cOPMBase.this.beforeModified();
		}

		protected void afterReorder() {
			cOPMBase.this.afterModified();
		}

		// Adding through the public list always throws; newAllowedValue and the constructor add
		// through getBaseList instead.
		protected void beforeItemAdded(Object o) {
			throw new RuntimeException("Use newAllowedValue()");
		}

		// Removal through the public list is bracketed by a before notice here and an after notice
		// in afterItemRemoved.
		protected void beforeItemRemoved(int index) {
			cOPMBase.this.beforeModified();
		}

		protected void afterItemRemoved(Object obj) {
			cOPMBase.this.afterModified();
		}

	};

	/**
	 * The property this metadata is describing.
	 */
	private cMasterProperty fProperty;

	cOPMBase(cMasterProperty prop) {
		this(prop, null);
	}

	/**
	 * Regular C'tor.
	 */
	cOPMBase(cMasterProperty prop, iOPMBaseIO popmio) {
		super(prop, popmio);
		fProperty = prop;
		if (popmio != null) {
			// Any existing values are cleared before copies from the IO are loaded; a null array
			// from the IO leaves the list empty.
			fAllowedValues.clear();
			iAllowedValueIO[] arr = popmio.getAllowedValues();
			if (arr != null) {
				for (int i = 0; i < arr.length; i++) {
					fAllowedValues.getBaseList().add(
							new cAllowedValue(this, arr[i]));
				}
			}
		}
	}

	/**
	 * Delegates to the {@link cMasterProperty} object this metadata is
	 * describing.
	 */
	public void beforeModified() {
		// Both notices go straight to the owning property, so a change here is reported as a
		// change of that property.
		fProperty.beforeModified();
	}

	public void afterModified() {
		fProperty.afterModified();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iOPMBase#allowedValuesList()
	 */
	public iReorderableList allowedValuesList() {
		return fAllowedValues;
	}

	public List getAllowedValuesList() {
		return allowedValuesList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.impl.cOverridablePropertyMetadata#removeAllowedValue(tornenex.sil.be.clf.impl.cBasicAllowedValue)
	 */
	void removeAllowedValue(cBasicAllowedValue value) {
		// Removes through the base list, so the list's remove hooks do not run and the notices are
		// sent here instead.
		beforeModified();
		fAllowedValues.getBaseList().remove(value);
		afterModified();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iOPMBase#newAllowedValue(java.lang.String)
	 */
	public iBasicAllowedValue newAllowedValue(String value) {
		beforeModified();
		cAllowedValue allowedValue = new cAllowedValue(this, value);
		fAllowedValues.getBaseList().add(allowedValue);
		afterModified();
		return allowedValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see tornenex.sil.be.clf.iOPMBaseIO#getAllowedValues()
	 */
	public iAllowedValueIO[] getAllowedValues() {
		// The array is sized to the current list, so an empty list gives a zero-length array,
		// never null.
		iAllowedValueIO[] retVal = new iAllowedValueIO[fAllowedValues.size()];
		fAllowedValues.toArray(retVal);
		return retVal;
	}

	public void acknowledgeChange() {
		// nothing to do here
	}

}
