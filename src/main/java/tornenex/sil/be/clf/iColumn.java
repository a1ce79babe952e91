package tornenex.sil.be.clf;

/**
 * Column tied to one part property and a level, with an adjustable display size and two delete
 * methods alongside canDelete.
 */
public interface iColumn extends iClfConflict {
	public iPartProperty getProperty();
	public int getLevel();
	public int getDisplaySize();
	public void setDisplaySize(int displaySize);
	public boolean isAllowed();
	public boolean canDelete();
	public void delete();
	public void deleteWithData();
}
