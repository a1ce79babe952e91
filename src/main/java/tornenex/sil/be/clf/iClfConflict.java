/*
 * Numeric conflict type codes for classification checks, added on top of iConflict. The codes are
 * int constants grouped into bands by the inline section comments. 201 to 263 cover classification
 * entries and 500 to 512 project-level errors. 550 to 561 are upload errors and 650 is a Java
 * class method error. 700 to 706 and 750 are search errors, 751 and 752 are external attribute map
 * errors, and 790 stands alone. Numbers between these bands are unused.
 */
package tornenex.sil.be.clf;

import tornenex.sil.be.core.iConflict;

public interface iClfConflict extends iConflict {
	/**
	 * Java does not stop two constants from sharing a value, so a new code has to be checked by
	 * hand against this list. Some numbers inside the bands are unassigned: 216, 220, 553 and 556.
	 * Because types extending iClfConflict inherit these constants, they can also be reached
	 * through iColumn, iBasicAllowedValue or iOPMOverride.
	 */
	public static final int
        ctAttachmentLink 			   = 201,
		ctPublicLink 				   = 202,
		ctDupPublicLink 			   = 203,
		ctPublicChange 				   = 204,
		ctDupTreeName 				   = 205,
		ctDupAlias 					   = 206,
		ctBadAlias 					   = 207,
		ctClassBadOPM 				   = 208,
		ctQOMUnit 					   = 209,
		ctQOMSystem 				   = 210,
		ctQOMFamily 				   = 211,
		ctQOMPrimaryUnit 			   = 212,
		ctPropertyLevelType 		   = 213,
		ctPropertyLevelPlain 		   = 214,
		ctPropertyNomMissing 		   = 215,
		ctPropertyQOM 				   = 217,
		ctPropertyPubType 			   = 218,
		ctPropertyPubUnit 			   = 219,
		ctRefPropertyMissingDef 	   = 221,
		ctRefPropertyTargetType 	   = 222,
		ctRefPropertyTargetNotApplicable = 223,
		ctPropertyWithoutParent 	   = 224,
		ctDupAllowedValue 			   = 225,
		ctBadAllowedValue 			   = 226,
		ctAllowedValueMissing 		   = 227,
		ctAllowedValueType 			   = 228,
		ctOPMNotApplicable 			   = 229,
		ctConstraintBadType 		   = 230,
		ctConstraintAllowedValues 	   = 231,
		ctConstraintTooBroad 		   = 232,
		ctConstraintInvalidRange 	   = 233,
		ctWindchillTypeBadParent 	   = 234,
		ctWindchillTypeBadSiblings 	   = 235,
		ctDupWindchillType 			   = 236,
		ctVirtualPropertyMissingDef    = 237,
		ctVirtualPropertyConstraint    = 238,
		ctVirtualPropertyLevel         = 239,
		ctVirtualPropertyDefValue      = 240,
		ctVirtualPropertySourceType    = 241,
		ctVirtualPropertyLinkType      = 242,
		ctVirtualLinkNotInAnyLinkedFromClass = 243,
		ctVirtualLinkRefersToWrongClass = 244,
		ctBadDefaultValue 			   = 245,
		ctUnitPropertyMissingQOM	   = 246,
		ctBooleanPropertyMissingAV     = 247,
		ctQOMHasNoFamily               = 248,
		ctQOMInvalidUnitSystem         = 249,
		ctClassUnitLink				   = 250,
		ctPropertyUnitLink			   = 251,
		ctVirtualPropertyIBA		   = 252,
		ctNoClassTreeName			   = 253,
        ctQOMWrongUnitSystem           = 254,
        ctRefPropWithAllowedValues     = 255,
        ctOverriddenIBALogicalID       = 256,
        ctDefaultValueIsNotSingle      = 257,
        ctDefaultValueIsNotAllowed     = 258,
        ctDefaultValueIsOutOfRange     = 259,
        ctAttRefPropertyIsIBA          = 260,
        ctDupLogicalID                 = 261,
        ctBadLogicalID                 = 262,
        ctUnknownUnitString            = 263,

        // project level errors
        ctRootClassChildNotModeled     = 500,
        ctRootFolderChildEqualsRoot    = 501,
        ctClfMetadataTooLong           = 502,
        ctPropertyNeedsPlainOrNomLevel = 503,
        ctRefPropertyTargetClassNotModeled = 504,
        ctRefPropertyTargetPropNotModeled = 505,
        ctRefPropertyTargetPropMissingLogicalID = 506,
        ctBooleanPropertyBadValues    = 507,
        ctNonModeledClassTreeNameContainsSlash = 508,
        ctDefaultValueRequired = 509,
        ctRootClassNotModeled = 510,
        ctDupWindchillAttrName = 511,
        ctRefPropertyTargetClassIsClassificationNode = 512,
        
        // windchill upload errors
        ctUnitPropertyNotWindchillStorageUnit = 550,
        ctQOMPrimaryUnitNotWindchillUnit = 551,
        ctRefPropertyTargetClassNotIBAReferenceable = 552,
        ctRefPropertyDefaultValueInvalid = 554,
        ctClassMovedToNewJavaClass       = 555,
        ctFailedToUpload				 = 557, 
        ctFailedToDelete 				 = 558,
        ctInUse							 = 559,
        ctInvalidWindchillType			 = 560,
        ctUnitPropertyWindchillUnitIncompatibility = 561,
        
        // Java class method errors
        ctIntegerPropertyWithUnit         = 650,
        
        // search errors
        ctNoSearchbleClass                  = 700,
        ctInvalidPropertyWithAlias_ptc_oid = 701,
        ctInvalidPropertyWithAlias_ptc_name = 702,
        ctInvalidPropertyWithAlias_ptc_number = 703,
        ctIsSearchableClassWithoutWindchillClass = 704,
        ctLinkMissingBtwSearchableClsAndPTLReqAttr  = 705,
        ctAmbiguousWTLocalIDAttributes  = 706,
      
        ctLinkMissingBtwSearchableClsAndSumaReqAttr = 750,
      
      // external attribute map errors
		  ctInvalidPropertyWithAlias_ptc_preference = 751,
		  ctInvaliadPropertyWithAlias_ptc_part_type = 752,
		  
		  ctAttributeTypeNotInPL621 = 790;

}
