/*
 * Pairs a source column with a target column, for comparing or joining rows.
 */
package tornenex.sil.be.data;

import tornenex.sil.be.clf.iColumn;

public interface iColumnPair {
    iColumn getSourceColumn();
    iColumn getTargetColumn();
}
