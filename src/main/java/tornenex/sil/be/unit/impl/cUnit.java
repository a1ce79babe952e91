package tornenex.sil.be.unit.impl;

import tornenex.sil.be.core.cReferenceException;
import tornenex.sil.be.core.cUniquenessException;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.iUnitFamily;
import tornenex.sil.be.unit.iUnitIO;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;

/**
 * A Unit in a UnitFamily. A Unit provides information about conversion to its
 * BaseUnit.
 * 
 * @see tornenex.sil.be.unit.iUnit
 */
class cUnit extends cUnitEntry implements iUnit, iUnitIO
{
    /**
     * System membership. Every reorder, add and remove is bracketed by this unit's beforeModified
     * and afterModified, so it is checked for read-only, marks the unit modified and is reported
     * as a unit change.
     */
    private cTypedList fSystemList = new cTypedList(cUnitSystem.class)
    {
        @Override
        protected void beforeReorder()
        {
            cUnit.this.beforeModified();
        }

        @Override
        protected void afterReorder()
        {
            cUnit.this.afterModified();
        }

        @Override
        protected void beforeItemAdded(Object item)
        {
            // Both checks throw before beforeModified, so a rejected system leaves the unit
            // unmarked.
            if (((cUnitSystem) item).getUnitManager() != cUnit.this
                    .getUnitManager())
                throw new RuntimeException("foreign system");
            if (contains(item))
                throw new RuntimeException("duplicate item");
            cUnit.this.beforeModified();
        }

        @Override
        protected void afterItemAdded(int idx)
        {
            cUnit.this.afterModified();
        }

        @Override
        protected void beforeItemRemoved(int idx)
        {
            cUnit.this.beforeModified();
        }

        @Override
        protected void afterItemRemoved(Object item)
        {
            cUnit.this.afterModified();
        }
    };

    private double fConversionCoefficient = 1;

    private double fConversionConstant = 0;

    private cUnitFamily fFamily;

    /**
     * Construct a unit.
     * 
     * @param family The family this Unit belongs to.
     * @param dbid The (database) id of this Unit.
     * @param name The name of this Unit.
     */
    cUnit(cUnitFamily family, String dbid, String name)
            throws cUniquenessException
    {
        super(family.getUnitManager(), dbid, name);
        fFamily = family;
    }

    cUnit(cUnitFamily family, iUnitIO io) throws cUniquenessException,
            cReferenceException
    {
        super(family.getUnitManager(), io);
    }

    /**
     * Convert an amount of this Unit into an equivalent amount of another Unit.
     * If both Units are not in the same Family, there is no conversion.
     */
    @Override
    public double convert(double amt, iUnit dest)
    {
        // Goes through the base unit: base = coefficient * amt + constant, then solved for dest.
        // Example: source 2 and 10, dest 4 and 2, amt 5 gives (10 + 10 - 2) / 4 = 4.5. Different
        // families give NaN, and a dest coefficient of 0 gives an infinite or NaN result.
        if (getFamily() != dest.getFamily())
            return Double.NaN;
        else
            return (getConversionCoefficient() * amt + getConversionConstant()
                    - dest.getConversionConstant())
                    / dest.getConversionCoefficient();
    }

    /**
     * Return the UnitFamily this belongs to.
     */
    @Override
    public iUnitFamily getFamily()
    {
        return fFamily;
    }

    /**
     * Return the List of UnitSystems this belongs to.
     * 
     * @return A List of UnitSystems.
     */
    @Override
    public iReorderableList getSystems()
    {
        return fSystemList;
    }

    /**
     * The multiplicator used to convert this Unit into its BaseUnit.
     */
    @Override
    public double getConversionCoefficient()
    {
        return fConversionCoefficient;
    }

    /**
     * The multiplicator used to convert this Unit into its BaseUnit.
     */
    @Override
    public void setConversionCoefficient(double value)
    {
        beforeModified();
        fConversionCoefficient = value;
        afterModified();
    }

    /**
     * The additive constant used to convert this Unit into its BaseUnit.
     */
    @Override
    public double getConversionConstant()
    {
        return fConversionConstant;
    }

    /**
     * The additive constant used to convert this Unit into its BaseUnit.
     */
    @Override
    public void setConversionConstant(double value)
    {
        beforeModified();
        fConversionConstant = value;
        afterModified();
    }

    @Override
    public String[] getSystemRef()
    {
        String[] array = new String[fSystemList.size()];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = ((cUnitSystem) fSystemList.get(i)).getID();
        }
        return array;
    }

    @Override
    public boolean canDelete()
    {
        // The family must also be writable, since deleting removes the unit from the family's
        // list.
        return super.canDelete() && !fFamily.isReadOnly();
    }

    @Override
    public void delete()
    {
        if (canDelete())
        {
            // The event manager is fetched before super.delete(), because destroy clears the
            // manager reference that getUnitManager() returns.
            fFamily.beforeModified();
            cEventManager eventManager = getUnitManager().getEventManager();
            fFamily.removeUnit(this);
            super.delete();
            fFamily.afterModified();
            eventManager.unitDeleted(this);
        }
    }

    void updateUnit(cUnitFamily family, iUnitIO io) throws cReferenceException
    {
        updateEntry(io);

        // A locally modified unit keeps its own values; only an unmodified one takes the incoming
        // data.
        if (isModified())
            return;

        fConversionCoefficient = io.getConversionCoefficient();
        fConversionConstant = io.getConversionConstant();

        // Uses the base list instead of fSystemList.add, whose hook would run beforeModified and
        // mark the loaded unit modified.
        fSystemList.getBaseList().clear();
        String[] systemRef = io.getSystemRef();
        if (systemRef != null)
        {
            for (int i = 0; i < systemRef.length; i++)
            {
                cUnitEntry sys = getUnitManager().getEntryById(systemRef[i]);
                // Every id must resolve to a system of this manager. Otherwise cReferenceException
                // carries the id, and systems added before it stay in the list.
                if (sys == null || !(sys instanceof cUnitSystem))
                    throw new cReferenceException(systemRef[i]);
                fSystemList.getBaseList().add(sys);
            }
        }

        fFamily = family;
    }

    @Override
    void afterModified()
    {
        getUnitManager().getEventManager().unitChanged(this);
    }

    @Override
    protected Object clone()
    {
        cUnit copy = (cUnit) super.clone();
        // Gives the copy its own list object, so later edits to this unit don't show up in the
        // snapshot.
        copy.fSystemList = (cTypedList) fSystemList.clone();
        return copy;
    }

    @Override
    void undo(cUnitEntry o)
    {
        super.undo(o);
        cUnit copy = (cUnit) o;
        // Takes over the snapshot's list object itself rather than copying it.
        fSystemList = copy.fSystemList;
        fConversionCoefficient = copy.fConversionCoefficient;
        fConversionConstant = copy.fConversionConstant;
        fFamily = copy.fFamily;
    }
}
