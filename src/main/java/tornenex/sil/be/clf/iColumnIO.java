package tornenex.sil.be.clf;

/**
 * Only the level is stored. Reordering the part class's property list therefore changes which
 * column a stored level names.
 */
public interface iColumnIO {
	/** column is specified by its position in the part class properties' list. */
	int getLevel();
}
