/*
 * Holds one property's metadata override on a single class and resolves each setting against the
 * class's ancestors. Each query has a Local form that reads only this override's own values and a
 * plain form that falls back to getInheritedMetadata when nothing is set locally. Local allowed
 * values live in a typed list whose add callback throws, so new values must go through
 * newAllowedValue. Edits to that list after construction notify the owning class through
 * beforeModified and afterModified. detectConflicts stores one override-level code in fConflict
 * and per-value codes on the allowed values, and resetConflict sets them back to 1, the
 * no-conflict value.
 */
package tornenex.sil.be.clf.impl;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import tornenex.sil.be.clf.iBasicAllowedValue;
import tornenex.sil.be.clf.iOPMOverride;
import tornenex.sil.be.clf.iOPMOverrideIO;
import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.unit.iUnit;
import tornenex.util.collection.cTypedList;
import tornenex.util.collection.iReorderableList;
import tornenex.util.date.cDateFormat;

class cOPMOverride extends cOverridablePropertyMetadata
					implements 	iOPMOverride, 
								iOPMOverrideIO,
								Cloneable 
{
	/**
	 * Owning class: getInheritedMetadata starts its lookup from this class's parent, and this
	 * class receives the modification notices.
	 */
	private cMasterClass 	fPartClass;
	/**
	 * Adding through the list itself throws. The constructor and newAllowedValue write to the base
	 * list directly, which bypasses these callbacks, so newAllowedValue sends the owner
	 * notifications itself.
	 */
	private cTypedList		fAllowedValues = new cTypedList(cClassLevelAllowedValue.class)
							{
								// callbacks
								protected void beforeReorder()
								{ cOPMOverride.this.beforeModified(); }
								protected void afterReorder()
								{ cOPMOverride.this.afterModified(); }
								protected void beforeItemAdded(Object item)
								{ throw new RuntimeException("Use newAllowedValue()"); }
								protected void beforeItemRemoved(int index)
								{ cOPMOverride.this.beforeModified(); }
								protected void afterItemRemoved(Object item)
								{ cOPMOverride.this.afterModified(); }
							};

	/**
	 * 1 means no conflict: isInConflict tests against it, and resetConflict restores it.
	 */
	private int				fConflict = 1;
	
	// null signifies no overrides
	cOPMOverride(cMasterProperty metaproperty, cMasterClass part)
	{ this(metaproperty,part,null); }
		
	/**
	 * Allowed values are copied from i when it is given, and super receives i for the other
	 * settings. For a type-2 property with a quantity of measure, each value is first passed
	 * through the same cClfUtil adjustment that newAllowedValue applies. These values go into the
	 * base list, so no modification notice is sent during construction.
	 */
	cOPMOverride(cMasterProperty metaproperty, cMasterClass part, iOPMOverrideIO i)
	{
		super(metaproperty,i);
		fPartClass = part;
		
		// metaproperty with overrides
		if(i!=null)
		{
			String[] allowedVals = i.getLocalAllowedValues();
			if(allowedVals!=null)
			{
				for (int x=0;x<allowedVals.length;x++)
				{
					String value=allowedVals[x];
					if(metaproperty.getType() == 2 && metaproperty.getQuantityOfMeasure() != null ){
						value = cClfUtil.getAdjustedValueForRealWithUnitAttribute(value, metaproperty);
					}
					fAllowedValues.getBaseList().add(new cClassLevelAllowedValue(this,value));
				}
			}
		}
	
	}
	
	/**
	 * Both hooks delegate to the owning class, so it sees allowed-value edits made through this
	 * override.
	 */
	public void beforeModified() { fPartClass.beforeModified(); }
	public void afterModified() { fPartClass.afterModified(); }

	public iPartClass getPartClass() { return fPartClass; }

	/**
	 * Uses the parent class's override for the same property when the parent applies to that
	 * property and has one. Otherwise it falls back to the property's own metadata.
	 */
	public iOverridablePropertyMetadata getInheritedMetadata()
	{
		iOverridablePropertyMetadata inherit = null;

		iPartClass superPart = getPartClass().getParent();
		iPartProperty property = getProperty();

		if(superPart!=null && superPart.isApplicable(property))
			inherit = property.getOverridableMetadataForClass(superPart);
				
		if(inherit == null)
			inherit = property.getOverridableMetadata();
			
		return inherit;		
	}
	
	public void delete() { fPartClass.removeConstraint(this); }

	public boolean isValueRequiredLocally() { return super.isValueRequired(); }
	/**
	 * The flags combine by OR. A local true wins, and a local false defers to the inherited value,
	 * so an override can add a requirement but never lift an inherited one.
	 */
	public boolean isValueRequired() {	return isValueRequiredLocally() || getInheritedMetadata().isValueRequired(); }

	public boolean isSingleValuedLocally() { return super.isSingleValued(); }
	public boolean isSingleValued() { return isSingleValuedLocally() || getInheritedMetadata().isSingleValued(); }

	public boolean isConstrainedByAllowedValuesLocally() { return super.isConstrainedByAllowedValues();	}
	public boolean isConstrainedByAllowedValues() { return isConstrainedByAllowedValuesLocally() || getInheritedMetadata().isConstrainedByAllowedValues(); }

	public boolean isConstrainedByRangeLocally() { return super.isConstrainedByRange();	}
	public boolean isConstrainedByRange() { return isConstrainedByRangeLocally() || getInheritedMetadata().isConstrainedByRange(); }

	public double getLocalLegalRangeLo() { return super.getLegalRangeLo();	}
	/**
	 * Bounds are taken as a pair. With a local range both come from this override; otherwise both
	 * are inherited.
	 */
	public double getLegalRangeLo()
	{
		if(isConstrainedByRangeLocally())
			return getLocalLegalRangeLo();

		return getInheritedMetadata().getLegalRangeLo();
	}

	public double getLocalLegalRangeHi() { return super.getLegalRangeHi();	}
	public double getLegalRangeHi()
	{
		if(isConstrainedByRangeLocally())
			return getLocalLegalRangeHi();
			
		return getInheritedMetadata().getLegalRangeHi();
	}

	/**
	 * @return a <i>live</i> reorderable list of all the local allowidValues associated with this override.
	 */	
	public iReorderableList localAllowedValuesList()	{	return fAllowedValues; }

	/**
	 * Returns the live local list whenever the constraint is set locally, even when that list is
	 * empty. detectConflicts reports that empty case as 227.
	 */
	public List getAllowedValuesList() 
	{
		if(isConstrainedByAllowedValuesLocally())
			return localAllowedValuesList();
		else
			return getInheritedMetadata().getAllowedValuesList();
	}

	/**
	 * Removes from the base list, which skips the list's remove callbacks, so the notices are sent
	 * here.
	 */
	void removeAllowedValue(cBasicAllowedValue v)
	{
		beforeModified();
		fAllowedValues.getBaseList().remove(v);
		afterModified();
	}
	
	/**
	 * Applies the same adjustment as the constructor before wrapping the string. The notice pair
	 * brackets the insertion.
	 */
	public iBasicAllowedValue newAllowedValue(String v)
	{
		beforeModified();
		String value = v;
		if(getProperty().getType() == 2 && getProperty().getQuantityOfMeasure() != null){
			value = cClfUtil.getAdjustedValueForRealWithUnitAttribute(value, getProperty());
		}
		cClassLevelAllowedValue cv = new cClassLevelAllowedValue(this,value);
		fAllowedValues.getBaseList().add(cv);
		afterModified();
		return cv;
	}
	
	/**
	 * The array is sized from the list and filled in list order. An empty list gives an empty
	 * array, not null.
	 */
	public String[] getLocalAllowedValues()
	{
		String[] strs = new String[fAllowedValues.size()];
		
		int idx = 0;
		Iterator iter = fAllowedValues.getBaseList().iterator();
		while (iter.hasNext()) 
		{
			cClassLevelAllowedValue val = (cClassLevelAllowedValue) iter.next();
			strs[idx] = val.getValue();
			idx++;
		} 

		return strs;		
	}

	public String getPropertyRef()
	{ return getProperty().getID(); }

	public void acknowledgeChange() 
	{ }
	/**
	 * @return the conflict 
	 */
	public int getConflict(){return fConflict;}
	/** @return true if this override is in conflict */
	public boolean isInConflict() { return fConflict != 1; }
			
	/**
	 * Checks run in a fixed order. The first override-level code found is stored and ends the
	 * check, so later codes are only reached once earlier ones pass or are ignorable per
	 * cConflict.isIgnorable. Nothing here sets a code back to 1; resetConflict does that.
	 */
	void detectConflicts(boolean[] ignoreConflicts)
	{
		iPartProperty property = getProperty();
		
		boolean allowedValuesConstraint = isConstrainedByAllowedValuesLocally();
		boolean rangeConstraint = isConstrainedByRangeLocally();
		
		// A locally enabled allowed-value constraint that has no values is conflict 227.
		if ( !cConflict.isIgnorable(227, ignoreConflicts) && allowedValuesConstraint && localAllowedValuesList().isEmpty())
		{
			setConflict(227);
			return;
		}
		
		// From here on, a type-2 property with a quantity of measure is handled as type 10, whose
		// values are a number and a unit separated by one space.
		int propType = property.getType();
		if(getProperty().getQuantityOfMeasure() != null && propType == 2){
				propType = 10;
		}
		
		// Since && binds tighter than ||, this reads as: the type is not 2, 3 or 10, or a local
		// allowed-value constraint is also set. Either case makes a local range conflict 230.
		if (!cConflict.isIgnorable(230, ignoreConflicts) && rangeConstraint && (propType != 2 &&
			 propType != 3 && propType != 10 || allowedValuesConstraint))
		{
			fConflict = 230;
			return;
		}

		// NaN marks an unset bound, so both bounds must be set and lo must not exceed hi. For
		// example, lo 5 with hi 3 gives 233.
		boolean legalRangeExists = !Double.isNaN(getLocalLegalRangeLo()) && !Double.isNaN(getLocalLegalRangeHi());

		if(rangeConstraint && !cConflict.isIgnorable(233, ignoreConflicts)
		   && (!legalRangeExists || (getLocalLegalRangeLo()>getLocalLegalRangeHi()) ) )
		{
			fConflict = 233;
			return;
		}			

		if(allowedValuesConstraint)
		{
			Map allowidVals = new HashMap();
			Iterator allowed = localAllowedValuesList().iterator();
			
			while(allowed.hasNext())
			{
				cClassLevelAllowedValue v = (cClassLevelAllowedValue)allowed.next();
				String val = v.getValue();
				
				// Empty values and values with leading or trailing spaces are 226. For type 10 the
				// value must split into exactly two parts; for example, "5  m" splits into three
				// parts and gets 226.
				if(null == val || "".equals(val) || val.startsWith(" ") || val.endsWith(" "))
				{
					if(!cConflict.isIgnorable(226, ignoreConflicts))
						v.setConflict(226);
				}
				else if(propType == 10 &&(val.split(" ").length>2 || val.split(" ").length<=1 )) {
					if(!cConflict.isIgnorable(226, ignoreConflicts)){
						v.setConflict(226);
					}
				}else if(propType == 10 &&val.split(" ").length==2 ){
					if(!cConflict.isIgnorable(226, ignoreConflicts)){
						try {
								Double.parseDouble(val.split(" ")[0]);
							} catch (Exception e) {
								v.setConflict(226);
							}
					}
					// Runs even when the number part failed to parse, in which case 263 replaces
					// the 226 already set on the value.
					if(!cConflict.isIgnorable(263, ignoreConflicts)){
						String selectedUnit = val.split(" ")[1];
						List unitList = this.getProperty().getQuantityOfMeasure().getUnitFamily().unitList();
						boolean nameNotFound = true;
						for(int i=0;i<unitList.size();i++){
							if(selectedUnit.equals(((iUnit)unitList.get(i)).getName())){
								nameNotFound = false;
								break;
							}
						}
						if(nameNotFound){
							v.setConflict(263);
						}
					}
				}
				
				// Duplicates are only checked among values with no code yet, and both the new
				// value and the earlier one it matches get 225.
				if(!cConflict.isIgnorable(225, ignoreConflicts) && !v.isInConflict())
				{
					try
					{
						// A type-5 value whose date fails to format throws ParseException, which
						// is swallowed, so that value is left out of the duplicate check.
						String key = propType == 5 ? cDateFormat.formatDate(val) : val;
						if(propType != 10){
							cClassLevelAllowedValue dup = (cClassLevelAllowedValue) allowidVals.get(key);						
							
							if(null!=dup)
							{
								v.setConflict(225);
								dup.setConflict(225);
							}
							else
								allowidVals.put(key,v);
						}
						else{
							// The number part becomes a Double key, so equal numbers written
							// differently collide. For example, "1.0 m" and "1 m" both give key
							// 1.0 and unit m, and the second is marked 225.
							String [] result = key.split(" ");
							
							if(allowidVals.get(Double.valueOf(result[0]))!=null) {
								Map<String, cClassLevelAllowedValue> units = (Map<String, cClassLevelAllowedValue>) allowidVals.get(Double.valueOf(result[0]));
								cClassLevelAllowedValue uniVal=(cClassLevelAllowedValue) units.get(result[1]);
								if(uniVal!=null){
									v.setConflict(225);
									uniVal.setConflict(225);
								}
								else {
									units.put(result[1],v);
									allowidVals.put(Double.valueOf(result[0]),units);
								}
							}else {
								Map<String, cClassLevelAllowedValue>  allowidValuesUnit= new HashMap<String, cClassLevelAllowedValue>() ;
								allowidValuesUnit.put(result[1], v);
								allowidVals.put(Double.valueOf(result[0]),allowidValuesUnit);
							}
						}
					}					
					catch(ParseException e)
					{ }					
				}
				//value type mismatch
				if(!cConflict.isIgnorable(228, ignoreConflicts))
				{
					// The value is parsed by its type only to test it, and 228 is set only when
					// the value has no code yet.
					try
					{
						if (propType == 2)
							Double.parseDouble(val);
						else if (propType == 3)
							Long.parseLong(val);
						else if (propType == 5)
							cDateFormat.formatDate(val);
						else if (propType == 10)
						Double.parseDouble(val.split(" ")[0]);
					}					
					catch(Exception e)
					{
						if(!v.isInConflict())
							v.setConflict(228);
					}
				}
				// an allowed value in conflict puts this override in conflict
				if(!cConflict.isIgnorable(231, ignoreConflicts) 
					&& !isInConflict() && v.isInConflict())
					setConflict(231);
			}
			// Stops here once a value conflict has raised 231. When 231 is ignorable, value
			// conflicts do not stop the later checks.
			if(isInConflict())
				return;
		}
		//default value conflicts
		if (isDefaultValueConflict(ignoreConflicts))
			return;
		// When the property's isWindchillIBA check is true, any local logical ID is conflict 256.
		if (!cConflict.isIgnorable(256, ignoreConflicts) && 
			getProperty().isWindchillIBA() && (getLocalWindchillLogicalID()!=null))
		{
			fConflict = 256;
			return;				
		}
						
	}
	
    private boolean isBroadConstraintConflict(boolean checkInherited, int type)
    {
        boolean conflict = true;
        iOverridablePropertyMetadata inherited = getInheritedMetadata();
        double inheritedLo = inherited.getLegalRangeLo();
        double inheritedHi = inherited.getLegalRangeHi();
        boolean inheritedRangeExists = inherited.isConstrainedByRange() && !Double.isNaN(inheritedLo) && !Double.isNaN(inheritedHi);
        if(checkInherited && inheritedRangeExists && (getLocalLegalRangeLo() < inheritedLo || getLocalLegalRangeHi() > inheritedHi))
            return conflict;
        Map map = getInheritedValuesMap(inherited, type);
        if(checkInherited && !map.isEmpty())
            return conflict;
        if(isConstrainedByAllowedValuesLocally()){
            Iterator iterator = localAllowedValuesList().iterator();
            do{
                if(!iterator.hasNext())
                    break;
                iBasicAllowedValue allowedValue = (iBasicAllowedValue)iterator.next();
                try{
                    String value = allowedValue.getValue();
                    if(!map.isEmpty()){
                        if(!map.containsKey(type != 5 ? value : cDateFormat.formatDate(value)))
                            return conflict;
                    }else if(inheritedRangeExists){
                        if(type == 2)
                        {
                            double number = Double.valueOf(value).doubleValue();
                            if(number < inheritedLo || number > inheritedHi)
                                return conflict;
                        } else
                        if(type == 3)
                        {
                            long longValue = Long.parseLong(value);
                            if(longValue < inheritedLo || longValue > inheritedHi)
                                return conflict;
                        }
                    }
                } catch(Exception e) { }
            } while(true);
        }
        if(isConstrainedByMaxLengthLocally() && getMaxStringLength() > inherited.getMaxStringLength())
            return conflict;
        return false;
    }
	
	/**
	 * super.clone shares the list reference, so the list is cloned and each element is replaced by
	 * its own clone. This keeps the copy's allowed values apart from the original's.
	 */
	protected Object clone()
	{
		try
		{
			cOPMOverride clone = (cOPMOverride) super.clone();

			clone.fAllowedValues = (cTypedList) fAllowedValues.clone();
			ListIterator iter = clone.fAllowedValues.getBaseList().listIterator();
			while(iter.hasNext())
				iter.set(((cClassLevelAllowedValue)iter.next()).clone());

			return clone;
		}
		catch(CloneNotSupportedException bad)
		{ throw new RuntimeException("should not happen"); }
	}
	
	public String[] getLocalDefaultValues()
	{
		return super.getDefaultValues();
	}
	
	/**
	 * An empty local array counts as unset, the same as null, and defers to the inherited
	 * defaults.
	 */
	public String[] getDefaultValues()
	{
		String[] defVals = super.getDefaultValues();
		if(defVals==null || defVals.length==0)
			return getInheritedMetadata().getDefaultValues();
		else
			return defVals;
	}
	
	public int getLocalMaxStringLength()
	{
		return super.getMaxStringLength();
	}
	
	/**
	 * Follows the same local-flag-then-inherited choice as the range bounds.
	 */
	public int getMaxStringLength()
	{
		return isConstrainedByMaxLengthLocally() ? super.getMaxStringLength() : getInheritedMetadata().getMaxStringLength();	
	}
	
	public boolean isConstrainedByMaxLengthLocally()
	{		
		return super.isConstrainedByMaxLength();
	}
	
	public boolean isConstrainedByMaxLength()
	{
		return isConstrainedByMaxLengthLocally() || getInheritedMetadata().isConstrainedByMaxLength();
	}
	
	public boolean isImmutableLocally()
	{		
		return super.isImmutable();
	}
	
	public boolean isImmutable()
	{
		return isImmutableLocally() || getInheritedMetadata().isImmutable();
	}
    
    
    public String getLocalWindchillLogicalID()
    {
        return super.getWindchillLogicalID();
    }

    /**
     * A null local ID falls back to the inherited one.
     */
    public String getWindchillLogicalID()
    {
        String logicalID = super.getWindchillLogicalID();
        if(logicalID == null)
            logicalID = getInheritedMetadata().getWindchillLogicalID();
        return logicalID;
    }
    
    /**
     * Uses the local defaults, or the inherited ones when none are set locally, and stops at the
     * first of 257, 245, 258 or 259 that applies. Type 4 counts as single-valued whatever the flag
     * says, so two defaults on a type-4 property give 257. With no defaults at all, an
     * isWindchillIBA property whose type is not -1 gets 509. Returns true when a code was set.
     */
    private boolean isDefaultValueConflict(boolean isIgnorable[])
    {
		boolean conflict = false;
		String defaultVals[] = getLocalDefaultValues();
		int propType = getProperty().getType();
		if(defaultVals == null || defaultVals.length == 0){
			defaultVals = getInheritedMetadata().getDefaultValues();
		}
		if(defaultVals!=null && defaultVals.length>0)
		{
			boolean singleValued = isSingleValued() || propType==4;
			
			if(!cConflict.isIgnorable(257, isIgnorable) && singleValued && defaultVals.length>1)
			{
				conflict = true;
				setConflict(257);
			}
				
			if (!conflict && !cConflict.isIgnorable(245, isIgnorable) && isBadDefaultValue(defaultVals))
			{
				conflict = true;
				setConflict(245);
			}
			
			if (!conflict && !cConflict.isIgnorable(258, isIgnorable) && isConstrainedByAllowedValues() && !isValueAllowed(defaultVals,getAllowedValuesList()))
			{
				conflict = true;
				setConflict(258);
			}
				
			if (!conflict && !cConflict.isIgnorable(259, isIgnorable) && isConstrainedByRange() && !isInRange(defaultVals, getLegalRangeLo(), getLegalRangeHi()))
			{
				conflict = true;
				setConflict(259);
			}
		}else if(getProperty().isWindchillIBA() && !cConflict.isIgnorable(509, isIgnorable) && propType != -1){
			// Empty default value for Windchill Property is a conflict
			conflict = true;
			setConflict(509);
		}
		 
		return conflict;
	}
    
    private Map getInheritedValuesMap(iOverridablePropertyMetadata idata, int type)
    {
        Map map = new HashMap();
        if(idata.isConstrainedByAllowedValues())
        for(Iterator iterator = idata.getAllowedValuesList().iterator(); iterator.hasNext();)
        {
            iBasicAllowedValue allowedValue = (iBasicAllowedValue)iterator.next();
            String value = allowedValue.getValue();
            try
            {
                map.put(type == 5 ? cDateFormat.formatDate(value) : value, null);
            }
            catch(ParseException parseexception) { }
        }

        return map;
    }
    
	public void setConflict(int i) { fConflict = i; }
	/**
	 * Checks the inherited-aware flag, so local values are also cleared when only an ancestor sets
	 * the allowed-value constraint.
	 */
	void resetConflict()
	{
		fConflict = 1;
		if(isConstrainedByAllowedValues())
		{
			Iterator allowed = localAllowedValuesList().iterator();
			while(allowed.hasNext())
			{
				cClassLevelAllowedValue v = (cClassLevelAllowedValue)allowed.next();
				v.setConflict(1);
			}
		}		
	}	
	

}
