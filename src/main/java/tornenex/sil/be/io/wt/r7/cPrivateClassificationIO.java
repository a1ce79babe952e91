/*
 * Snapshots a whole private classification: its root class reference, its part classes and its
 * properties. Each class is rebuilt as cPartClassIO and each property as cPartPropertyIO, with the
 * same reset flag. When reset is set, entries that are not the current revision are dropped, so
 * the stored arrays can be shorter than the source ones. Without reset, every entry is kept.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;

class cPrivateClassificationIO implements iPrivateClassificationIO, Serializable {
	
	private String root_class_ref;
    
	private cPartClassIO[] part_class;

	private cPartPropertyIO[] part_property;
	
	protected cPrivateClassificationIO()
	{}
	
	public cPrivateClassificationIO(iPrivateClassificationIO pcio, boolean reset)
	{
		this.root_class_ref = pcio.getRootClassRef();
		iPartClassIO[] pciosx = pcio.getClasses();
		// Kept classes gather in a list first because the final count is known only after the
		// loop. For example, 5 source classes with 2 old revisions under reset give an array of 3.
		List prcl = new ArrayList(pciosx.length);
		for (int j = 0; j < pciosx.length; j++) {
			// on reset, only the current revision of a class is exported
			iPartClassIO pcc = pciosx[j];
			if (reset && !pcc.isCurrentRevision())
				continue;
			
			prcl.add(new cPartClassIO(pciosx[j], reset));
		}
		this.part_class = new cPartClassIO[prcl.size()];
		prcl.toArray(this.part_class);
        
		/*
		 * Now process the property list, which may be missing.
		 */
		iPartPropertyIO[] piosx = pcio.getProperties();
		// A missing property list leaves part_property null rather than empty.
		if (piosx != null)
		{
			List prpr = new ArrayList(piosx.length);
			for (int j = 0; j < piosx.length; j++)
			{
				iPartPropertyIO ppio = piosx[j];
				if (reset && !ppio.isCurrentRevision())
					continue;
				
				prpr.add(new cPartPropertyIO(piosx[j], reset));
			}
			this.part_property = new cPartPropertyIO[prpr.size()];
			prpr.toArray(this.part_property);
		}
	}
	
	@Override
	public String getRootClassRef()
	{
		return this.root_class_ref;
	}

	@Override
	public iPartClassIO[] getClasses()
	{
		return this.part_class;
	}

	@Override
	public iPartPropertyIO[] getProperties()
	{
		return this.part_property;
	}
}
