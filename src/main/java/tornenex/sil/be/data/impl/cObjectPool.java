/*
 * Reuses objects: get pops the most recently added one, or calls newInstance when empty; add keeps
 * at most 1024 and silently drops the rest.
 */
package tornenex.sil.be.data.impl;

abstract class cObjectPool
{
    private final Object[] fPool = new Object[1024];
    private int fSize = 0;

    protected abstract Object newInstance();

    public Object get()
    {
        if (fSize > 0)
            return fPool[--fSize];

        return newInstance();
    }

    public void add(Object aObj)
    {
        //  Is there any room in the array?
        if (fSize == fPool.length)
            return;

        fPool[fSize++] = aObj;
    }
}
