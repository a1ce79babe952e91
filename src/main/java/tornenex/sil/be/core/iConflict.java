/*
 * Defines integer conflict codes as inclusive min/max ranges per area (general, unit,
 * classification, data, attribute), each split into a basic and a special band with some named
 * sub-bands inside. It also defines rule-group selectors, and the methods an entry uses to report,
 * set and acknowledge its conflict. ctNone is 1, so zero is not the no-conflict value.
 */
package tornenex.sil.be.core;

/**
 * iConflict
 * 
 * A simple interface describing a conflict
 *
 */
public interface iConflict
{
	/// General conflict  
	public static final	int	ctNone = 1;
	/**
	 * The named general codes 2 to 5 all fall inside the basic general band 2 to 49.
	 */
	public static final	int	ctChild = 2;
	public static final	int	ctDupName = 3;
	public static final	int	ctBadName = 4;
	public static final	int	ctSpaceName = 5;
	
	/**
	 * 0x07FF is 2047, the same value as ctMaxSpecialAtt, the highest code defined here.
	 */
	public static final int	kMaxIgnorableConflict = 0x07FF;

	public static final	int	ctMinBasicGeneral = 2;
	public static final	int	ctMaxBasicGeneral = 49;
	public static final	int	ctMinSpecialGeneral = 50;
	public static final	int	ctMaxSpecialGeneral = 99;

	
	public static final	int	ctMinBasicUnit = 100;
	public static final	int	ctMaxBasicUnit = 149;
		
	public static final	int	ctMinSpecialUnit = 150;
	public static final	int	ctMaxSpecialUnit = 199;
	/**
	 * This sub-band 150 to 159 lies inside the special unit band 150 to 199 and shares its lower
	 * bound, so a code can belong to both ranges.
	 */
	public static final	int	ctMinWindchillUnit = 150;
	public static final	int	ctMaxWindchillUnit = 159;

			
	public static final	int	ctMinBasicClf = 200;
	public static final	int	ctMaxBasicClf = 499;
	
	public static final	int	ctMinSpecialClf = 500;
	public static final	int	ctMaxSpecialClf = 999;
	/**
	 * The special classification band 500 to 999 is split into 500 to 699 (itself 500 to 649 and
	 * 650 to 699), then 700 to 749, 750 to 789 and 790 to 799; 800 to 999 has no named sub-band.
	 */
	public static final	int	ctMinWindchillClf = 500;
	public static final	int	ctMaxWindchillClf = 699;
	public static final	int	ctMinWindchillFatalClf = 500;
	public static final	int	ctMaxWindchillFatalClf = 649;
	public static final	int	ctMinWindchillNonFatalClf = 650;
	public static final	int	ctMaxWindchillNonFatalClf = 699;
	public static final	int	ctMinPartsLinkClf = 700;
	public static final	int	ctMaxPartsLinkClf = 749;
	public static final	int	ctMinSumaClf = 750;
	public static final	int	ctMaxSumaClf = 789;
	public static final	int	ctMinPartsLink621Clf = 790;
	public static final	int	ctMaxPartsLink621Clf = 799;

	public static final	int	ctMinBasicData = 1000;
	public static final	int	ctMaxBasicData = 1199;
	
	public static final	int	ctMinSpecialData = 1200;
	public static final	int	ctMaxSpecialData = 1999;
	/**
	 * This sub-band covers the first hundred codes of the special data band, 1200 to 1299.
	 */
	public static final	int	ctMinCfnRelatedData = 1200;
	public static final	int	ctMaxCfnRelatedData = 1299;

	public static final	int	ctMinBasicAtt = 2000;
	public static final	int	ctMaxBasicAtt = 2019;
	
	public static final	int	ctMinSpecialAtt = 2020;
	public static final	int	ctMaxSpecialAtt = 2047;
	/**
	 * A single-code band at 2020, the first code of the special attribute band.
	 */
	public static final	int	ctMinUnusedAtt = 2020;
	public static final	int	ctMaxUnusedAtt = 2020;

	/// Rule Groups
	public static final	int	kBasic = 1;
	/**
	 * Rule-group selectors are plain identifiers 1 to 9, not code ranges, so their values overlap
	 * conflict codes such as ctNone.
	 */
	public static final	int	kBasicAndFatalWindchill = 2;
	public static final	int	kBasicAndAllWindchill = 3;
	public static final	int	kBasicAndPartsLink = 4;
	public static final	int	kBasicAndPartsLinkIncluding621 = 5;
	public static final	int	kFull = 6;	// everything
	public static final	int	kUnused = 7;	// don't use this at all
	public static final int	kBasicAndFatalWindchillAndPTL = 8;
	public static final int	kBasicAndFatalWindchillAndSuma = 9;
	/**
	 * isInConflict
	 */
	public boolean	isInConflict();

	/**
	 * getConflict
	 * For internal use only
	 */
	public int	getConflict();
	/**
	 * setConflict
	 * For internal use only
	 */
	public void	setConflict(int pConflict);
	/**
	 * acknowledgeChange
	 */
	public void	acknowledgeChange();
}
