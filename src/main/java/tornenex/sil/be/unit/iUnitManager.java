package tornenex.sil.be.unit;

import java.util.Iterator;

import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.core.iEntryListener;
import tornenex.sil.be.core.iManager;
import tornenex.util.collection.iReorderableList;

/**
 * A unit manager manages a set of units, systems and families.
 */
public interface iUnitManager extends iManager
{
    /**
     * Applies a change set from an external source to this manager. Fails with
     * cUniquenessException on a clashing id, and with cReferenceException when an entry refers to
     * an id that cannot be resolved, such as a unit naming a system that doesn't exist.
     */
    void update(iUnitWorldIO changeSet) throws cUniquenessException,
            cReferenceException;

    /**
     * Return an interface to this unit manager to load or save it. The returned
     * object is a "new" interface: it is not connected with this unit manager,
     * i.e. changes to this unit manager do not affect the new interface and
     * vice versa.
     */
    iUnitWorldIO getExternalData();

    /**
     * Return a list of all unit families. Must not be modified.
     */
    iReorderableList familyList();

    /**
     * Create a new UnitFamily with the given id and no name.
     * 
     * @return A new iUnitFamily.
     */
    iUnitFamily newFamily(String dbid);

    /**
     * Create a new UnitFamily with the given id and name.
     * 
     * @return A new iUnitFamily with a new id and name.
     */
    iUnitFamily newFamily(String dbid, String name) throws cUniquenessException;

    /**
     * Return a list of all unit systems.
     */
    iReorderableList systemList();

    /**
     * Create a new UnitSystem with the given id and no name.
     * 
     * @return A new iUnitSystem.
     */
    iUnitSystem newSystem(String dbid);

    /**
     * Create a new UnitSystem with the given id and name.
     * 
     * @return A new iUnitSystem with a new id and name.
     */
    iUnitSystem newSystem(String id, String name) throws cUniquenessException;

    /**
     * Return an Iterator over all units in all families.
     */
    Iterator unitIterator();

    /**
     * Find a unit identified by a string.
     */
    iUnit findUnitById(String id);

    /**
     * Find a system identified by a string.
     */
    iUnitSystem findSystemById(String id);

    /**
     * Find a family identified by a string.
     */
    iUnitFamily findFamilyById(String id);

    /**
     * Setup a listener for unit events.
     */
    void addUnitListener(iEntryListener l);

    /**
     * Remove a listener for unit events.
     */
    void removeUnitListener(iEntryListener l);

    /**
     * Setup a listener for family events.
     */
    void addFamilyListener(iEntryListener l);

    /**
     * Remove a listener for family events.
     */
    void removeFamilyListener(iEntryListener l);

    /**
     * Setup a listener for system events.
     */
    void addSystemListener(iEntryListener l);

    /**
     * Remove a listener for system events.
     */
    void removeSystemListener(iEntryListener l);
}
