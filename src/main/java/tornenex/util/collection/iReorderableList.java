/*
 * List whose elements can be put into a new order taken from another list.
 */
package tornenex.util.collection;

import java.util.List;

public interface iReorderableList extends List
{
	public abstract void reorder(List list);
}
