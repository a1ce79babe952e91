package tornenex.sil.be.io.genxml.plugin;

/**
 * Element and attribute names and other constants of the generic
 * XML file format for import and export.
 */
public interface iPlugInConstants {
    
    public static final String kTypeCDATA = "CDATA";
    
	/** 
	 * Element name for root of file.
	 */
	public static final String kRootTag = "CPRoot";

	public static final String kRootIdentAtt = "docIdentifier";

	public static final String kRootDateAtt = "date";

	public static final String kRootTimeAtt = "time";

	public static final String kRootOrigAtt = "originator";

	/** 
	 * Element name for file when jar format is used.
	 */
	public static final String kFileTag = "File";

	/** 
	 * Attribute name for file name when jar format is used.
	 */
	public static final String kFileNameAtt = "name";

	/** 
	 * Attribute name for file contains XML.
	 */
	public static final String kFileXmlAtt = "xml";

	/** 
	 * Main file name for file when jar format is used.
	 */
	public static final String kMainFileName = "main.xml";

	/** 
	 * Main file name pattern.
	 */
	public static final String kMainFileNName = "main.?.xml";

	/** 
	 * Attribute name for file referenced dtd file.
	 */
	public static final String kFileDtdAtt = "dtd";

	/** 
	 * Element name for data set.
	 */
	public static final String kDatasetTag = "Dataset";

	/** 
	 * Element name for classes.
	 */
	public static final String kClassTag = "Class";

	/** 
	 * Attribute name for class id.
	 */
	public static final String kClassIDAtt = "id";

	/** 
	 * Attribute name for class name.
	 */
	public static final String kClassNameAtt = "name";
    
	/** 
	 * Attribute name for class name path.
	 */
	public static final String kClassNamePathAtt = "namePath";

	/** 
	 * Attribute name for class path.
	 */
	public static final String kClassPathAtt = "path";

	/** 
	 * Element name for property.
	 */
	public static final String kPropertyTag = "Property";

	/** 
	 * Attribute name for property id.
	 */
	public static final String kPropIDAtt = "id";

	/** 
	 * Attribute name for property name.
	 */
	public static final String kPropNameAtt = "name";

	/** 
	 * Attribute name for property type.
	 */
	public static final String kPropTypeAtt = "type";

	/** 
	 * Attribute name for property unit.
	 */
	public static final String kPropUnitAtt = "unit";

	/** 
	 * Element name for row.
	 */
	public static final String kRowTag = "Row";

	/**
	 * Attribute for row that refers to a class ID.
	 */
	public static final String kRowClassAtt = "class";

	/** 
	 * Element name for the value of a property for a row.
	 */
	public static final String kCellTag = "Cell";

	/**
	 * Attribute for cell that refers to a property ID.
	 */
	public static final String kCellPropAtt = "prop";

	/**
	 * Attribute for cell that refers to a level.
	 */
	public static final String kCellLevelAtt = "level";

	/** 
	 * Element name for data that is a value.
	 */
	public static final String kValueTag = "Value";

	/**
	 * Attribute for value that refers to a language.
	 */
	public static final String kValueLangAtt = "language";

	/**
	 * Attribute for value that refers to a country.
	 */
	public static final String kValueCountryAtt = "country";

	/**
	 * Attribute for value that refers to a variant.
	 */
	public static final String kValueVarAtt = "variant";

	/**
	 * Suffix for xml files, begins with a period.
	 */
	public static final String kXmlFileSuffix = ".xml";

	/**
	 * Suffix for dtd files, begins with a period.
	 */
	public static final String kDtdFileSuffix = ".dtd";

	/**
	 * String value for flags.
	 */
	public static final String kYes = "yes";

    /**
     * Use for multiple value strings in attribute values.
     */
    public static final String kMultiValueDelim = ";";

}
