package tornenex.sil.be.clf;

/**
 * A single allowed value of an overridable property's metadata that can be edited, deleted and
 * reported as a conflict.
 */
public interface iBasicAllowedValue extends iClfConflict {
	public iOverridablePropertyMetadata getPropertyMetadata();
	public String getValue();
	public void setValue( String text );
	public void delete();
}
