/*
 * Names a column by its property's ID and a level.
 */
package tornenex.sil.be.data;

public interface iColumnRefIO {
    String getPropertyRef();
    int    getLevel();
}
