/*
 * Compares old and new property folders: the base comparison runs first, then the two lists of
 * child folder references and the two lists of property references are checked, each under its own
 * label for discrepancy messages.
 */
package tornenex.sil.be.io.wt.r6;

import tornenex.sil.be.clf.iPropertyFolderIO;

class cWTFolderComparator extends cWTBaseComparator
{
	cWTFolderComparator(iPropertyFolderIO[] aOldNodes,iPropertyFolderIO[] aNewNodes,
						  iWTExportContainer aContainer)
	{
		super(aOldNodes,aNewNodes,aContainer,
				"folders",
				true);
	}

	void compareNodes()
	{
		super.compareNodes();

		iPropertyFolderIO vOldFolder = (iPropertyFolderIO)getOldEntry();
		iPropertyFolderIO vNewFolder = (iPropertyFolderIO)getNewEntry();

		areRefsIdentical(vOldFolder.getChildFolderRef(),vNewFolder.getChildFolderRef(),
						 "child folders");
		areRefsIdentical(vOldFolder.getPropertyRef(),vNewFolder.getPropertyRef(),
						 "properties");
	}
}
