/*
 * Holds one parsed row as a non-null array of cells, plus a class reference that is set after
 * construction; the row reports itself as never new, modified, deleted or read-only.
 */
package tornenex.sil.be.io.flatfile;

import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iRowIO;

final class cFFRowIO implements iRowIO {

    private cFFCellIO[] fCellData;
    private boolean    fIsDeleted = false;
    private String     fClassRef = null;


public cFFRowIO(cFFCellIO[] cells)
{
    fCellData = cells;
    // A null cell array is rejected, so getCell never returns null.
    if (fCellData == null)
        throw new NullPointerException();
}



public String getClassRef()
{
    return fClassRef;
}


/**
 * The class reference stays null until this is called.
 */
void setClassRef(String classID)
{
    fClassRef = classID;
}


@Override
public iCellIO[] getCell()
{
    return fCellData;
}



public boolean isDeleted()
{
    return fIsDeleted;
}

public boolean isModified() {
	return false;
}



public String getLockedBy()
{
    return null;
}



@Override
public boolean isReadOnly() {
	return false;
}

public boolean isNew(){ return false; }


}
