package tornenex.sil.be.io.genxml;

import java.io.IOException;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.transform.sax.SAXSource;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iPartClassIO;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPartPropertyIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.data.iRow;
import tornenex.sil.be.data.iRowIO;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.sil.be.io.genxml.plugin.iPlugInConstants;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * This utility class is an XML reader that walks CP data and reports it as
 * XML to its <code>ContentHandler</code>.
 * 
 */
class cGenIXExportXMLData extends XMLFilterImpl implements iPlugInConstants
{
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // class constants
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static final char[] kNewLine     = System.getProperty("line.separator", "\n").toCharArray();
    /**
     * Written in place of a class or property ID that is null.
     */
    private static final String kUnknown     = "unknown";

    /**
     * The <CODE>cProgressListener</CODE> class receives progress information.
     *
     */
    public static abstract class cProgressListener
    {
        /**
         * Reports progress information.
         * @param value progress value, incremented by one for each Row output.
         */
        protected abstract void setProgress(double value) throws IOException;

    }   // cProgressListener

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // local data fields
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // data manager
    private iDataIO fData;

    // list of main.x.xml file Rows which will be output
    private ArrayList fRowLists = new ArrayList();

    // progress listener
    private cGenIXTransformer.cProgressListener fProgress;

    /**
     * Created on first use. It wraps this reader with an empty InputSource, which parse ignores.
     */
    private SAXSource fSAXSource;
    /**
     * Filled by the first getAttachments call and reused after that.
     */
    private iAttachedContentIO[] fAtts;

    /**
     * Property ID to property alias, or to the ID when there is no alias.
     */
    private HashMap  fPropertyNameMap;     // String key, String value

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public cGenIXExportXMLData(iDataManager                   dataMgr,
                               cGenIXDefinition               ixDef,
                               cGenIXTransformer.cProgressListener progress)
        throws  IOException
    {
        // If there's a max size, split the ordered data into several files

        int rowCount = dataMgr.getRowCount();
        // With a positive maxsize, the ordered rows are spread over several lists, one per main
        // file. Otherwise all rows go into a single list.
        int maxSize = ixDef.getMaxSize();
        if (maxSize > 0)
        {
            // Get ordered Row references
            iRow[] rowRefs = new iRow[rowCount];
            // Split points
            BitSet splitBits = new BitSet(rowCount);

            // Fills rowRefs in output order and sets a bit at each index where a new group starts.
            // A false return aborts the export.
            if (!dataMgr.splitAndOrder(rowRefs, splitBits))
            {
                throw new IOException("Unable to split and order data");
            }

            // Get data IO based on ordered row references
            fData = dataMgr.getExternalData(Arrays.asList(rowRefs).iterator());

            ArrayList  curRowList;
            int        nextCount;
            int        startNdx = 0;
            int        nextNdx;

            // first list
            curRowList  = new ArrayList(maxSize);
            fRowLists.add(curRowList);

            // A group runs from one split bit up to just before the next one, and is never divided
            // between lists. A list is closed when the next group would take it past maxSize,
            // unless the list is still empty, so a group larger than maxSize gets a list of its
            // own beyond the limit. Example: maxSize 6 with groups of 3, 3 and 3 rows gives lists
            // of 6 and 3; maxSize 5 gives three lists of 3.
            do
            {
                // get the next number of rows to be added to curRowList
                for ( nextNdx = startNdx
                    ;   nextNdx < rowCount
                    &&  (   nextNdx == startNdx
                         || !splitBits.get(nextNdx)
                        )
                    ;   nextNdx++
                    )
                    ;
                // The row at startNdx is always taken even when its split bit is set, so each pass
                // consumes at least one row until rowCount is reached.
                nextCount = nextNdx - startNdx;
                startNdx = nextNdx;

                // Zero only once every row is placed. With no rows at all, one empty list remains,
                // so one empty File is still written.
                if (nextCount == 0)
                {
                    break;
                }
                else
                {
                    int  curSize = curRowList.size();

                    if (  0 < curSize
                       && maxSize < curSize + nextCount
                       )
                    {
                        curRowList = new ArrayList(maxSize);
                        fRowLists.add(curRowList);
                    }

                    while (0 < nextCount--)
                    {
                        // Rows are pulled in rowRefs order, so group boundaries line up with the
                        // split bits.
                        curRowList.add(fData.getNextRow());
                    }
                }
            }
            while (true);
        }
        else if (ixDef.isOrder())
        {
            // Get ordered Row references
            iRow[] rowRefs = new iRow[rowCount];
            // No user sorting
            BitSet splitBits = new BitSet(rowCount);

            // Only the ordering is used here; split bits are ignored and every row goes into one
            // list.
            if (!dataMgr.splitAndOrder(rowRefs, splitBits))
            {
                throw new IOException("Unable to order data");
            }

            // Get data IO based on ordered row references
            fData = dataMgr.getExternalData(Arrays.asList(rowRefs).iterator());

            iRowIO nRow;
            ArrayList  curRowList = new ArrayList(rowCount);
            fRowLists.add(curRowList);

            while (null != (nRow = fData.getNextRow()))
            {
                curRowList.add(nRow);
            }
        }
        else
        {
            // Unordered data, 1 XML data file
            fData = dataMgr.getExternalData();

            iRowIO nRow;
            ArrayList  curRowList = new ArrayList(rowCount);
            fRowLists.add(curRowList);

            while (null != (nRow = fData.getNextRow()))
            {
                curRowList.add(nRow);
            }
        }

        // build HashMap for property name
        iPartProperty prop;
        String         alias;

        // Maps each master classification property ID to its alias, or to the ID itself when there
        // is no alias. Read for each Cell's prop attribute.
        fPropertyNameMap = new HashMap();
        for (Iterator i = dataMgr.getMasterClassification().propertyIterator(); i.hasNext(); )
        {
            prop = (iPartProperty)i.next();
            alias = prop.getAlias();
            fPropertyNameMap.put( prop.getID(),
                                 ((alias != null) ? alias : prop.getID()) );
        }

        fProgress = progress;

    }   // cGenIXExportXMLData(*)

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the list of attachments of the exported data.
     */
    public iAttachedContentIO[] getAttachments()
        throws  IOException
    {
        if (fAtts == null)
        {
            // Drains fData's attachment sequence once. Later calls return the cached array, even
            // when it is empty.
            ArrayList        atts = new ArrayList();
            iAttachedContentIO att = fData.getNextAttachment();
            while (att != null)
            {
                atts.add(att);
                att = fData.getNextAttachment();
            }
            fAtts = new iAttachedContentIO[atts.size()];
            atts.toArray(fAtts);
        }

        return fAtts;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //     org.xml.sax.XMLReader implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public SAXSource getSAXSource()
    {
        if (fSAXSource == null)
        {
            fSAXSource = new SAXSource(this, new InputSource());
        }

        return fSAXSource;

    }   // getSAXSource()

    /**
     * Quick utility to check for a null string and return a default value to be
     * substituted.
     */
    private static String ifNull(String s, String dflt)
    {
        if (s == null) s = dflt;

        return s;

    }   // ifNull(String, String)

    /** This is the one that does the work. Once the ContentHandler is set,
     *  call this method to get the data. */
    @Override
    public void parse(InputSource input) throws IOException, SAXException
    {
        // The input argument is ignored; all data comes from fData and the row lists built in the
        // constructor.
        ContentHandler handler = getContentHandler();
        if (handler == null)
        {
            throw new SAXException("cGenIXExportXMLData.parse: " +
                                   "ContentHandler is null");
        }
        writeData(handler);

        return;

    }   // parse(InputSource)

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // private methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Writes CP XML from data.
     */
    private void writeData      (   ContentHandler ch
                                ) throws IOException, SAXException
    {
        // Initialize attributes
        AttributesImpl  atts = new AttributesImpl();

        // send start document to destination handler
        ch.startDocument();

        // fetch the classification once
        iPrivateClassificationIO cls = fData.getClassification();
        iPartClassIO[]           classes     = null;
        classes = cls.getClasses();
        // These arrays are indexed by a class's position in classes.
        int[] ndxParent = new int[classes.length];
        String[] classIDs = new String[classes.length];
        String[] treeNames = new String[classes.length];
        // First load up some data
        java.util.HashMap IDMap = new java.util.HashMap(classes.length, (float)0.5);
        for (int ord = 0; ord < classes.length; ord++)
        {
            iPartClassIO curClass = classes[ord];
            classIDs[ord] = curClass.getID();
            // Only the first tree name is used here, and only the first localized name below, so
            // each class needs at least one of each.
            treeNames[ord] = curClass.getTreeName()[0].getValue();
            IDMap.put(classIDs[ord], new Integer(ord));
            // -1 marks a class with no known parent, which ends the path walk below.
            ndxParent[ord] = -1;
        }
        // Second, go through classes, parsing their kids.
        for (int ord = 0; ord < classes.length; ord++)
        {
            iPartClassIO curClass = classes[ord];
            String[] kids = curClass.getChildRef();
            if (kids != null)
            {
                for(int i = 0; i < kids.length; i++)
                {
                    // Child IDs not present in this classification are skipped. If two classes
                    // list the same child, the later one becomes its parent.
                    Integer kidOrdinal = (Integer)IDMap.get(kids[i]);
                    if (kidOrdinal != null)
                    {
                        // Record curClass as the kid's parent
                        ndxParent[kidOrdinal.intValue()] = ord;
                    }
                }
            }
        }

        // generate Pseudo Doc ID and generation date & time
        java.util.Date date = new java.util.Date();
        // The millisecond timestamp makes the identifier differ between exports started at
        // different times.
        atts.addAttribute( "", "docIdentifier", "docIdentifier", "CDATA",
                           new String("CounterPart_Export_" + String.valueOf(date.getTime())) );
        atts.addAttribute(  ""
                          , "date"
                          , "date"
                          ,   "CDATA"
                          ,   new java.text.SimpleDateFormat("yyyy.MM.dd")
                              .format(date, new StringBuffer(), new java.text.FieldPosition(0))
                              .toString()
                          );
        // "k" gives hours 1 to 24, so midnight appears as 24:00.
        atts.addAttribute(  ""
                          , "time"
                          , "time"
                          ,   "CDATA"
                          ,   new java.text.SimpleDateFormat("k:mm z")
                              .format(date, new StringBuffer(), new java.text.FieldPosition(0))
                              .toString()
                          );

        ch.startElement("", "CPRoot", "CPRoot", atts);
        atts.clear();

        // Set up a progress counter for reporting to the monitor
        int progress = 0;

        // Loop thru each file and its contents
        for (int fileNdx = 0; fileNdx < fRowLists.size(); fileNdx++)
        {
            // Get main.x.xml
            String CP_XML_MAIN;
            // Can we find the ? match?
            int qNdx = "main.?.xml".indexOf('?');
            // This mask always contains '?', so names run main.1.xml, main.2.xml and so on, one
            // per row list.
            if (qNdx == -1)
            {
                // No placeholder in the mask
                CP_XML_MAIN = "main.xml";
            }
            else
            {
                // Replace the placeholder
                CP_XML_MAIN = "main.?.xml".substring(0, qNdx);
                // with the file number plus one
                CP_XML_MAIN += String.valueOf(fileNdx+1);
                // then the rest of the mask after the question mark
                CP_XML_MAIN += "main.?.xml".substring(qNdx+1);
            }

            // Set up name attribute
            atts.addAttribute("", "name", "name", "CDATA", CP_XML_MAIN);

            // Write out File tag
            ch.startElement("", "File", "File", atts);
            atts.clear();

            // Now for the dataset tag
            ch.startElement("", "Dataset", "Dataset", atts);

            // Initialize classPath and pathName buffers
            StringBuffer   classPath = new StringBuffer();
            StringBuffer   pathName  = new StringBuffer();

            // Generate classes from collection
            for (int i = 0; i < classes.length; ++i)
            {
                // Every File repeats the full Class and Property lists before its rows.
                iPartClassIO   c     = classes[i];
                String         clsID = ifNull(c.getID(), kUnknown);
                String         value = c.getLocalizedNames()[0].getValue();

                classPath.setLength(0);
                classPath.append('/'); // class path ends with a slash
                pathName.setLength(0);
                // Each class prepends it's parents ID to the path
                // meaning the order will have to be reversed
                for (int parent = i; 0 <= parent; parent = ndxParent[parent])
                {
                    classPath.insert(0, '/'+classIDs[parent]);
                    pathName.insert(0, '/'+treeNames[parent]);
                }

                // add Attributes
                atts.addAttribute("", "id", "id", "CDATA", clsID);
                atts.addAttribute("", "name", "name", "CDATA", value);
                atts.addAttribute("", "path", "path", "CDATA", classPath.toString());
                atts.addAttribute("", "namePath", "namePath", "CDATA", pathName.toString());

                ch.startElement("", "Class", "Class", atts);

                // no children elements
                ch.endElement("", "Class", "Class");
                atts.clear();
            }

            // Generate Properties from collection
            iPartPropertyIO[] properties = cls.getProperties();
            for (int i = 0; i < properties.length; ++i)
            {
                iPartPropertyIO   p = properties[i];
                String         propID = ifNull(p.getID(), kUnknown);
                String         propName = p.getLocalizedNames()[0].getValue();
                String         propUnit = p.getDataUnitsName();
                // add attributes
                atts.addAttribute("", "id", "id", "CDATA", propID);
                if (propName != null)
                    atts.addAttribute("", "name", "name", "CDATA", propName);
                // getType here, and getLevel below, index enumeration tables, so their values must
                // be valid indices there.
                atts.addAttribute("", "type", "type", "CDATA", cEnumerationConstants.kPropertyType[p.getType()]);
                if (propUnit != null)
                    atts.addAttribute("", "unit", "unit", "CDATA", propUnit);

                ch.startElement("", "Property", "Property", atts);

                // no children elements
                ch.endElement("", "Property", "Property");
                atts.clear();
            }

            ArrayList              dataRows;
            int                    rowCount;
            iRowIO                rowIO;

            // Get the rows for this main.x.xml file
            dataRows = (ArrayList)fRowLists.get(fileNdx);
            rowCount = dataRows.size();

            // generate Data Rows by looping through row IO
            for (int rowNdx = 0; rowNdx < rowCount; rowNdx++)
            {
                rowIO = (iRowIO)dataRows.get(rowNdx);

                // Generate progress update
                try
                {
                    // The counter starts at 0 and counts every row across all files, deleted rows
                    // included. An IOException from the listener is stored on it before being
                    // rethrown. Without a listener no progress is reported.
                    if (fProgress != null)
                        fProgress.setProgress(progress++);
                }
                catch (IOException ioEx)
                {
                    // Tuck away the original exception
                    fProgress.fOriginalException = ioEx;
                    // and rethrow it
                    throw ioEx;
                }

                // get Row's attributes
                if (!rowIO.isDeleted())
                {
                    // A deleted row writes no Row element.
                    atts.addAttribute(  ""
                                      , "class"
                                      , "class"
                                      ,   "CDATA"
                                      ,   ifNull(rowIO.getClassRef(), "")
                                      );
                    ch.startElement("", "Row", "Row", atts);
                    atts.clear();

                    // get Cells
                    iCellIO [] cells = rowIO.getCell();
                    for (int cellNdx = 0; cellNdx < cells.length; ++cellNdx)
                    {
                        iCellIO   cell = cells[cellNdx];
                        String    propertyRef = cell.getPropertyRef();
                        // A null ref gives an empty prop; one not in the master classification
                        // is written as is, like its Property id.
                        atts.addAttribute(  ""
                                          , "prop"
                                          , "prop"
                                          ,   "CDATA"
                                          ,   ifNull  ( (propertyRef != null)
                                                        ? (String)fPropertyNameMap.get(propertyRef)
                                                        : null
                                                        , ifNull(propertyRef, "")
                                                        )
                                          );

                        atts.addAttribute(  ""
                                          , "level"
                                          , "level"
                                          ,   "CDATA"
                                          ,   cEnumerationConstants.kLevel[cell.getLevel()]
                                          );

                        ch.startElement("", "Cell", "Cell", atts);
                        atts.clear();

                        // get all values for this cell
                        iLocalizedStringIO [] localizedValues = cell.getValue();
                        StringBuffer           vsb = new StringBuffer();
                        for (int langNdx = 0; langNdx < localizedValues.length; ++langNdx)
                        {
                            iLocalizedStringIO localizedValue = localizedValues[langNdx];
                            Locale          locale = localizedValue.getLocale();
                            // A null locale, or an empty language, country or variant, adds no
                            // attribute to the Value.
                            if (locale != null)
                            {
                                String language = locale.getLanguage();
                                String country  = locale.getCountry();
                                String variant  = locale.getVariant();
                                if (0 < language.length()) atts.addAttribute("", "language", "language", "CDATA", language);
                                if (0 < country.length())  atts.addAttribute("", "country",  "country",  "CDATA", country);
                                if (0 < variant.length())  atts.addAttribute("", "variant",  "variant",  "CDATA", variant);
                            }
                            ch.startElement("", "Value", "Value", atts);
                            atts.clear();
                            // Each localized value becomes its own Value element within the Cell.
                            char[] tempArray = localizedValue.getValue().toCharArray();
                            ch.characters(tempArray, 0, tempArray.length);
                            ch.endElement("", "Value", "Value");
                        }
                        ch.endElement("", "Cell", "Cell");
                    }
                    ch.endElement("", "Row", "Row");
                }
            }

            // Close Dataset and File
            ch.endElement("", "Dataset", "Dataset");
            ch.endElement("", "File", "File");
        }

        // close XML output; these are at the root tag level
        ch.endElement("", "CPRoot", "CPRoot");

        // send end document to destination handler
        ch.endDocument();

        return;

    }   // writeData(ContentHandler)

}   // cGenIXExportXMLData
