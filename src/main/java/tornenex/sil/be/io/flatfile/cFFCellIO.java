package tornenex.sil.be.io.flatfile;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.data.iCellIO;

/**
 * Flat-file cells always report level 1 and type 1 with no unit, so writeLine places them only in
 * plain-level columns.
 */
final class cFFCellIO implements iCellIO {
	private String                fPropertyRef = null;
	private iLocalizedStringIO[] fLocalizedStringIO;
	private boolean fIsRange = false;

	cFFCellIO(iLocalizedStringIO[] aLocalizedStringIO) {
		fLocalizedStringIO = aLocalizedStringIO;
	}

	/**
	 * Wraps a single value in a one-element array.
	 */
	cFFCellIO(iLocalizedStringIO aLocalizedStringIO) {
		fLocalizedStringIO = new cFFLocalizedStringIO[1];
		fLocalizedStringIO[0] = aLocalizedStringIO;
	}

	/**
	 * Which level of the data is this?
	 */
	@Override
	public int getLevel() {
		return 1;
	}

	/**
	 * The Property for this data.
	 */
	@Override
	public String getPropertyRef() {
		return fPropertyRef;
	}

	/**
	 * The Property for this data.
	 */
	void setPropertyRef(String aPropertyRef) {
		fPropertyRef = aPropertyRef;
	}

	/**
	 * What type of data does this include?
	 */
	@Override
	public int getType() {
		return 1;
	}

	/**
	 * What unit is the data in?
	 */
	@Override
	public String getUnit() {
		return null;
	}

	/** the value */
	@Override
	public iLocalizedStringIO[] getValue() {
		return fLocalizedStringIO;
	}

	public String toTestingString() {
		String s = new String("cCellData:" + fLocalizedStringIO.length + " values:");
		for (int j = 0; j < fLocalizedStringIO.length; j++) {
			s += fLocalizedStringIO[j].toString() + ":";
		}
		return s;
	}

	@Override
	public String toString() {
		// Requires at least one value and returns only the first.
		return fLocalizedStringIO[0].getValue();
	}
}
