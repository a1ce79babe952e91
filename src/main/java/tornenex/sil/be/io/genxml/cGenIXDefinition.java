package tornenex.sil.be.io.genxml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class parses an IX definition file and provides getter methods for the
 * properties that are specified in the file.
 * 
 */
public class cGenIXDefinition
{
    public static final int ecNone  = 0;
    public static final int ecBasic = 1;

    /**
     * cGenIXDefinitionXmlCntHnd matches the target against its own "CPIX" literal, ignoring case,
     * so a change to this name must be made there as well.
     */
    static final String kPIName         = "CPIX";
    static final String kType           = "type";
    static final String kName           = "name";
    static final String kDescr          = "description";
    static final String kFileFilter     = "filefilter";
    static final String kRunCode        = "runcode";
    static final String kApplyXsl       = "applyxsl";
    static final String kErrCheckLevel  = "checkerrorlevel";
    static final String kOrder          = "order";
    static final String kMaxSize        = "maxsize";
    static final String kDebug          = "debug";

    /**
     * Order matters: index 0 parses as false and index 1 as true. So "import" sets fImport, and
     * "no"/"yes" give false/true.
     */
    static final String[] kTypeValues   = { "export",
                                            "import"    };
    static final String[] kYesNo        = { "no",
                                            "yes"       };

    /**
     * SAX parser factory to use for reading CPIX processing instructions.
     */
    private static SAXParserFactory fSPF = SAXParserFactory.newInstance();

    /** IX definition file that this object is a parsing of. */
    private File    fIXFile;
    /** CPIX definition processing instruction in the IX file. */
    private String  fIXProcessInstr;
    /** CPIX definition processing instruction in the IX file; lowercase for parsing. */
    private String  fIXProcessInstrLower;

    // CPIX parameter values
    /** type parameter: whether this file is for CounterPart export or import. */
    private boolean fImport;
    /** name parameter: name of the IX format. */
    private String  fName;
    /** description parameter: description of the IX format. */
    private String  fDescription;
    /** filefilter parameter: file filter for this format. */
    private String  fFileFilter;
    /** applyxsl parameter: whether to apply this definition's XSL; defaults
     *  to yes. */
    private boolean fApplyXsl;
    /** runcode parameter: class loaded by name for the run code. */
    private Class   fRunCodeClass;
    /** checkerrorlevel parameter: error check level; defaults to 2. */
    private int     fErrCheckLevel;
    /** order parameter: whether output data must be ordered. */
    private boolean fOrder;
    /** maxsize parameter: maximum number of Row elements to be written to an
     *  export file. */
    private int     fMaxSize;
    /** debug parameter: whether debugging information is to be written. */
    private boolean fDebug;

    /**
     * Constructs a <CODE>cGenIXDefinition</CODE> object.
     * @param ixDef IX definition file.
     * @throws IOException if an error occurs while reading from the file.
     */
    public cGenIXDefinition(File ixDef) throws IOException
    {
        FileInputStream inStream = null;
        // The handler keeps the first CPIX processing instruction it meets and then stops the
        // parse.
        cGenIXDefinitionXmlCntHnd cntHnd = new cGenIXDefinitionXmlCntHnd();

        try
        {
            inStream = new FileInputStream(ixDef);
            XMLReader parser = fSPF.newSAXParser().getXMLReader();

            // external entities are not needed to find the PI
            try
            {
                // Only the PI is needed, so external entities and the external DTD are not
                // fetched. A parser that rejects a feature goes to the catch below and parses with
                // its defaults.
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (SAXException fx)
            {
                // feature not supported by this parser; parse anyway
            }

            parser.setContentHandler(cntHnd);
            // When a CPIX PI exists, this call always ends with the handler's exception, thrown on
            // purpose to stop the parse.
            parser.parse(new InputSource(inStream));
        }
        catch (Exception ex)
        {
            // We exit the parse from the end of processingInstruction with an
            // exception, but that can only be done if we get that far. So
            // the first error is from whatever caused us to not parse completely.
            if (null == cntHnd.fIXProcessInstr)
            {
                // Only a failure before the PI was captured is an error. The handler's deliberate
                // stop lands here with fIXProcessInstr set and is swallowed.
                throw new IOException("Cannot load IX definition file \""
                                      + ixDef.getAbsolutePath()
                                      + "\": " + ex.getMessage());
            }
        }
        finally
        {
            if (null != inStream)
            {
                // Runs on the deliberate-exception path too. A failure to close propagates as
                // IOException.
                inStream.close();
            }
        }

        // Reached when the document either parsed to the end or failed without a CPIX PI.
        if (null == cntHnd.fIXProcessInstr)
        {
            throw new IOException("Cannot load IX definition file \"" + ixDef.getAbsolutePath()
                                  + "\": no process instruction for \"" + kPIName + "\".");
        }

        construct(ixDef, cntHnd.fIXProcessInstr);

    }   // constructor(File)

    /**
     * Constructs a <CODE>cGenIXDefinition</CODE> object.
     * @param ixDef IX definition file.
     * @param ixProcInstr processing instruction for the IX format.
     * @throws IOException if the processing instruction is missing a required
     *          parameter or names a run code class that cannot be found.
     */
    public cGenIXDefinition(File ixDef, String ixProcInstr) throws IOException
    {
        // Nothing is read from the file here; the PI text comes from the caller and ixDef is only
        // stored.
        construct(ixDef, ixProcInstr);

    }   // constructor(File, String)

    /**
     * Initializes this object from the processing instruction.
     * @param ixDef IX definition file.
     * @param ixProcInstr processing instruction for the IX format.
     * @throws IOException if the processing instruction is missing a required
     *          parameter or names a run code class that cannot be found.
     */
    public void construct(File ixDef, String ixProcInstr) throws IOException
    {
        fIXFile = ixDef;
        fIXProcessInstr = ixProcInstr;
        // Parameter names are looked up in this lowercase copy, so they match in any case. Values
        // are cut from the original so their case is kept.
        fIXProcessInstrLower = lowerSameLength(fIXProcessInstr);

        try
        {
            // type and name are mandatory; their IllegalArgumentException becomes an IOException
            // with the same message. An absent description or filefilter stays null.
            fImport       = parseMandatoryBoolean(kType, kTypeValues);
            fName         = parseMandatoryString(kName);
            fDescription  = parseNameValue(kDescr);

            fFileFilter   = parseNameValue(kFileFilter);

            // An absent or empty runcode leaves fRunCodeClass null.
            String className = parseNameValue(kRunCode);
            if (null != className && 0 < className.length())
            {
                try
                {
                    fRunCodeClass = Class.forName(className);
                }
                catch (ClassNotFoundException cnfx)
                {
                    throw new IOException("Cannot load IX definition file \""
                                          + ixDef.getAbsolutePath()
                                          + "\": Class not found for run code=\""
                                          + className + "\"");
                }
            }

            fApplyXsl        = parseBoolean(kApplyXsl,       kYesNo, true);
            // When the value is absent or not an integer, the default is used: checkerrorlevel 2,
            // maxsize 0. Export splits files only when maxsize is above 0.
            fErrCheckLevel   = parseInteger(kErrCheckLevel,  2);
            fOrder           = parseBoolean(kOrder,          kYesNo, false);
            fMaxSize         = parseInteger(kMaxSize,        0);
            fDebug           = parseBoolean(kDebug,          kYesNo, false);
        }
        catch (IllegalArgumentException xcp)
        {
            throw new IOException(xcp.getMessage());
        }
    }   // construct(File, String)

    public String getDescription()  {   return fDescription;        }

    public int    getErrCheckLevel(){   return fErrCheckLevel;      }

    public String getFileFilter()   {   return fFileFilter;         }

    public File   getIXFile()       {   return fIXFile;             }

    public int    getMaxSize()      {   return fMaxSize;            }

    public String getName()         {   return fName;               }

    public Class  getRunCodeClass() {   return fRunCodeClass;       }

    public boolean isApplyXsl()     {   return fApplyXsl;           }

    public boolean isDebug()        {   return fDebug;              }

    public boolean isImport()       {   return fImport;             }

    public boolean isOrder()        {   return fOrder;              }

    /**
     * Parses a boolean parameter that has string values, defaulting if the
     * parameter is absent or an unknown value is found.
     * @param paramName name of the parameter in the PI.
     * @param valueList valid values for the parameter.
     * @param dflt default value for the parameter.
     */
    private boolean parseBoolean(String         paramName,
                                 String[]       valueList,
                                 boolean        dflt)
        throws IllegalArgumentException
    {
        // An absent parameter gives null, which matches no entry, so dflt applies. Any unknown
        // value also falls back: applyxsl="maybe" yields true.
        String  svalue = parseNameValue(paramName);

        int     ndx = valueInList(svalue, valueList);

        return (0 == ndx) ? false :
               (1 == ndx) ? true  :
               dflt;

    }   // parseBoolean(String, String[], boolean)

    /**
     * Parses an integer parameter, defaulting (and ignoring) parse errors.
     * @param paramName name of the parameter in the PI.
     * @param dflt default value for the parameter.
     * @throws IllegalArgumentException never.
     */
    private int parseInteger(String paramName, int dflt)
        throws IllegalArgumentException
    {
        int     value;

        try
        {
            // Examples: maxsize="" or maxsize="10k" falls back to dflt. The catch covers any
            // exception here, not only NumberFormatException.
            String  svalue = parseNameValue(paramName);
            if (null == svalue)
            {
                value = dflt;
            }
            else
            {
                value = Integer.parseInt(svalue);
            }
        }
        catch (Exception xcp)
        {
            value = dflt;
        }

        return value;

    }   // parseInteger(String, int)

    /**
     * Parses a parameter that has string values, defaulting if an unknown
     * value is found.
     * @param paramName name of the parameter in the PI.
     * @param valueList valid values for the parameter.
     * @param dflt default value for the parameter.
     */
    private int parseListValue(String         paramName,
                               String[]       valueList,
                               int            dflt)
    {
        String  svalue = parseNameValue(paramName);

        int     ndx = valueInList(svalue, valueList);

        if (ndx < 0)
        {
            ndx = dflt;
        }

        return ndx;

    }   // parseListValue(String, String[], int)

    /**
     * Parses a boolean parameter that has string values.
     * @param paramName name of the parameter in the PI.
     * @param valueList valid values for the parameter.
     * @throws IllegalArgumentException if the parameter is absent or found with
     *          other than its valid values; the message is suitable for
     *          surfacing to the user.
     */
    private boolean parseMandatoryBoolean(String   paramName,
                                          String[] valueList)
        throws IllegalArgumentException
    {
        String  svalue = parseNameValue(paramName);

        int     ndx = valueInList(svalue, valueList);

        // type="both" or no type parameter throws. Matching ignores case, so type="IMPORT" counts
        // as import.
        if (ndx < 0)
        {
            throw new IllegalArgumentException("Missing or invalid "+paramName
                                               +"=\"value\" parameter");
        }

        return (0 != ndx);

    }   // parseMandatoryBoolean(String, String[])

    /**
     * Parses a string parameter.
     * @param paramName name of the parameter in the PI.
     * @throws IllegalArgumentException if the parameter is absent; the message
     *          is suitable for surfacing to the user.
     */
    private String parseMandatoryString(String    paramName)
    {
        String  svalue = parseNameValue(paramName);

        // Only absence fails; name="" is accepted as an empty name.
        if (null == svalue)
        {
            throw new IllegalArgumentException("Missing mandatory "+paramName
                                               +"=\"value\" parameter");
        }

        return svalue;

    }   // parseMandatoryString(String)

    /**
     * Finds a parameter in the PI and returns its value.
     * @param paramName name of the parameter in the PI.
     */
    private String parseNameValue(String paramName)
    {
        String svalue = null;

        // Only the first occurrence counts, and only a double-quoted value is found.
        String  key = paramName + "=\"";

        int ndx = fIXProcessInstrLower.indexOf(key);
        if (-1 != ndx)
        {
            // Example: in type="import" name="X" the key type=" gives valNdx just past the quote,
            // and the value is "import".
            int valNdx = ndx + key.length();
            // Indices found in the lowercase copy are applied to the original. This relies on both
            // strings having equal length.
            ndx = fIXProcessInstrLower.indexOf('"', valNdx);
            if (-1 == ndx)
            {
                // With no closing quote, the value runs to the end of the PI.
                svalue = fIXProcessInstr.substring(valNdx);
            }
            else
            {
                svalue = fIXProcessInstr.substring(valNdx, ndx);
            }
        }

        return svalue;

    }   // parseNameValue(String)

    /**
     * Lowercases each character on its own, so the result has the same length
     * as the input.
     * @param s string to lowercase.
     */
    private static String lowerSameLength(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }   // lowerSameLength(String)

    /**
     * Searches the list for the specified case-insensitive value.
     * @param value case-insensitive value being searched for.
     * @param valueList list to search.
     * @return the array index where the value was found, or -1 if the value
     *         was not found.
     */
    private int valueInList(String value, String[] valueList)
    {
        int valueNdx = -1;

        for (int loop = 0; loop < valueList.length; loop++)
        {
            // equalsIgnoreCase(null) is false, so a null value returns -1. When entries repeat,
            // the first match wins.
            if (valueList[loop].equalsIgnoreCase(value))
            {
                valueNdx = loop;
                break;
            }
        }

        return valueNdx;

    }   // valueInList(String, String[])

    @Override
    public String toString()
    {
        return "cGenIXDefinition: fIXFile="+fIXFile
               +"; fIXProcessInstr="+fIXProcessInstr;
    }   // toString()

}   // cGenIXDefinition
