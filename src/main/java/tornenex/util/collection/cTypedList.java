/*
 * Implements a list backed by an ArrayList that rejects elements whose class is not assignable to
 * the given type. Every add, remove, set and reorder runs before and after hooks that subclasses
 * can override.
 */
package tornenex.util.collection;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class cTypedList extends AbstractList implements iReorderableList, Cloneable, Serializable
{
	public cTypedList(Class c)
	{
		fType = c;
		fList = new ArrayList();
	}
	
	public List getBaseList()
	{
		return fList;
	}
	
	/**
	 * The given list must be a permutation of the current elements: each of its elements must
	 * still be unused in the set, and none may be left over. For example, [a,b] reordered with
	 * [b,a] works, but [b,b] or [b] throws.
	 */
	public void reorder(List list)
	{
		beforeReorder();
		Set set = new HashSet(this);
		fList.clear();
		ListIterator li = list.listIterator();
		while (li.hasNext())
		{
			Object obj = li.next();
			if (!set.contains(obj))
				throw new RuntimeException("should not happen");
			set.remove(obj);
			fList.add(obj);
		}
		if (set.size() != 0)
			throw new RuntimeException("should not happen");
		afterReorder();
	}
	
	public Object clone()
	{
		cTypedList list;
		try
		{
			list = (cTypedList) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException("should not happen");
		}
		// super.clone copies only the field references, so the backing ArrayList is cloned as well
		// to give the copy its own list; the elements themselves stay shared.
		list.fList = (ArrayList) fList.clone();
		return list;
	}
	
	protected void beforeReorder()
	{
	}
	
	protected void afterReorder()
	{
	}
	
	protected void beforeItemRemoved(int i)
	{
	}
	
	protected void afterItemRemoved(Object obj)
	{
	}
	
	protected void beforeItemAdded(Object obj)
	{
		// A null element throws NullPointerException here, because getClass is called on it.
		if (!fType.isAssignableFrom(obj.getClass()))
			throw new ClassCastException(obj.getClass().getName());
	}
	
	protected void afterItemAdded(int i)
	{
	}
	
	public Object get(int i)
	{
		return fList.get(i);
	}
	
	public int size()
	{
		return fList.size();
	}
	
	public void add(int i, Object obj)
	{
		beforeItemAdded(obj);
		fList.add(i, obj);
		afterItemAdded(i);
	}
	
	public Object remove(int i)
	{
		beforeItemRemoved(i);
		Object obj = fList.remove(i);
		afterItemRemoved(obj);
		return obj;
	}
	
	public Object set(int i, Object obj)
	{
		// The new element's type is checked before the list is touched; the removal hooks then run
		// for the old element and the add hooks for the new one.
		beforeItemAdded(obj);
		beforeItemRemoved(i);
		Object obj1 = fList.set(i, obj);
		afterItemRemoved(obj1);
		afterItemAdded(i);
		return obj1;
	}
	
	private Class		fType;
	private ArrayList	fList;
}
