package tornenex.sil.be.unit;

import java.util.Iterator;

import tornenex.sil.be.core.cUniquenessException;
import tornenex.util.collection.iReorderableList;

/**
 * A Family of iUnits. Each Family knows one of "its" Units as "the" BaseUnit.
 */
public interface iUnitFamily extends iUnitEntry
{
    /**
     * Return an Iterator over all iUnits. If a system is given, only the Units
     * from that system are returned.
     * 
     * @param sys The Filter for System
     * @return A Iterator.
     */
    Iterator unitIterator(iUnitSystem sys);

    /**
     * Return a List of iUnits. List may not be modified.
     * 
     * @return A List of iUnits.
     */
    iReorderableList unitList();

    /**
     * The iUnit which is used as a base for conversion to all other units in
     * this Family. Must be part of this Family.
     * 
     * @return Reference to the iUnit or null.
     */
    iUnit getBaseUnit();

    /**
     * The iUnit which is used as a base for conversion to all other units in
     * this Family. Must be part of this Family.
     * 
     * @param baseUnit Reference to the iUnit or null.
     */
    void setBaseUnit(iUnit baseUnit);

    /**
     * Create a new iUnit with the given id and no name.
     * 
     * @return A new Unit.
     */
    iUnit newUnit(String dbid);

    /**
     * Create a new iUnit with the given id and name.
     * 
     * @return A new Unit with a new id and name.
     */
    iUnit newUnit(String dbid, String name) throws cUniquenessException;
}
