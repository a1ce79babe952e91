/*
 * Column reference plus the size the column is displayed at.
 */
package tornenex.sil.be.data;

public interface iColumnPrefIO extends iColumnRefIO {
    int getDisplaySize();
}
