package tornenex.sil.be.core;

/**
 * iUndoHistory
 * A simple interface describing the undo history
 */
public interface iUndoHistory
{
	/**
	 * undo
	 * Undo the last change if possible and acknowledge with state change
	 */
	public void	undo();

	/**
	 * canUndo
	 * @return true if undo is possible
	 */
	public boolean	canUndo();
}
