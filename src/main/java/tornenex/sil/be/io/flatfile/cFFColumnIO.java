package tornenex.sil.be.io.flatfile;

import tornenex.sil.be.clf.iColumnIO;

/**
* The IO interface to column data for a Part data item
*/
final class cFFColumnIO implements iColumnIO {
	/** level of Data: see classification constants */
	@Override
	public int getLevel() {
		// Always the plain level 1, the same level cFFCellIO reports.
		return 1;
	}
}
