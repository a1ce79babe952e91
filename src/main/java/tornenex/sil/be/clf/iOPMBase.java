package tornenex.sil.be.clf;

import java.util.List;

/**
 * Per iOverridablePropertyMetadata, newAllowedValue on a base OPM yields iAllowedValue objects.
 */
public interface iOPMBase extends iOverridablePropertyMetadata {
	/** the allowed values of a basic OPM are returned as a List. */
	@Override
	public List getAllowedValuesList();

}
