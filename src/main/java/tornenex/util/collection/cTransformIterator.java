/*
 * Maps each element of a source iterator through a transform as it is returned. The one-argument
 * constructor uses the iterator itself as the transform, an identity that subclasses may override.
 * Removal is passed to the source.
 */
package tornenex.util.collection;

import java.util.Iterator;

import tornenex.util.transform.iTransform;

public class cTransformIterator implements Iterator, iTransform
{
	public cTransformIterator(Iterator it)
	{
		fSource = it;
		fTransform = this;
	}
	
	public cTransformIterator(Iterator it, iTransform transform)
	{
		fSource = it;
		fTransform = transform;
	}
	
	public boolean hasNext()
	{
		return fSource.hasNext();
	}
	
	public Object next()
	{
		Object obj = fSource.next();
		return fTransform.transform(obj);
	}
	
	public void remove()
	{
		fSource.remove();
	}
	
	public Object transform(Object obj)
	{
		return obj;
	}
	
	private final Iterator		fSource;
	private final iTransform	fTransform;
}
