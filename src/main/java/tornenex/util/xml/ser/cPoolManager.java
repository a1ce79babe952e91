package tornenex.util.xml.ser;

/**
 * Object pool
 *
 */

final class cPoolManager {
    /**
     *  Pool
     */
    private final Object[] fPool = new Object[1024];

    /**
     *  Size
     */
    private int fSize = 0;

    /**
     * Get cached object
     */
    public Object get() {
        if (fSize > 0) {
            // Last in, first out: the most recently added object is handed out first.
            return fPool[--fSize];
        } else {
            return null;
        }
    }

    /**
     * Add object to the pool
     */
    public void add(Object object) {
        if (fSize < fPool.length) {
            fPool[fSize++] = object;
        }
    }
}
