/*
 * Exports the master classification, its units and the selected data sets as one zip archive,
 * either to a configured file or as the body of a request to a configured URL. Every setting lives
 * in one Properties object, filled by loadConfiguration or savePreferences. export() writes a
 * properties entry, the classification, the units and then a data entry, in that order, and after
 * each stage sendData pushes the in-memory zip buffer to the destination. Inner wrapper classes
 * stream the rows of several data sets, keep only some rows, and rewrite file-reference cells into
 * paths inside the archive. The progress sink, the progress value and the external-file map are
 * static, so all instances share them.
 */
package tornenex.sil.be.io.pl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tornenex.sil.be.att.iAttachedContentIO;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.core.impl.cLocalizedString;
import tornenex.sil.be.core.impl.cUniqueIDGenerator;
import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.data.iPreferenceIO;
import tornenex.sil.be.data.iRowIO;
import tornenex.sil.be.io.iDataSets;
import tornenex.sil.be.io.iExportMultipleDataSets;
import tornenex.sil.be.io.iExportUnit;
import tornenex.sil.be.io.pl621xml.cSilStreamSource;
import tornenex.sil.be.unit.iUnitManager;

/**
 * Once this object is instantiated, the user may decide which data sets
 * are included in the export, or he may leave the default set up.
 * The default exports master classification + Units.
 */
public class cPartsLink621Exporter
    implements iExportMultipleDataSets, iExportUnit, iPLExporter {
    /**
     * Cached manager. init fills it, getMasterClassificationMgr and getMasterClassificationIO
     * refill it from fDataSets when it is null, and writeData replaces it with the manager of the
     * sets passed in.
     */
    private iMasterClassificationManager fMasterClassMgr = null;
    /**
     * Stays null until getUnitsMgr derives it from the master classification or writeUnits sets
     * it. writeData resets it to null so the units of the new classification are used.
     */
    private iUnitManager fUnitsMgr = null;
    /**
     * The nine classification keys, together with kPLURL, kOUTPUT_FILE and kOUTPUT_DIR, are the
     * twelve keys getPLProperties copies. zipProperties writes the nine classification keys into
     * the archive and skips the other three, which only choose the destination.
     */
    public static final String kPRIMARY_KEY = "tornenex.rn.classification.primarykey";
    public static final String kPART_NUMBER = "tornenex.rn.classification.partnumber";
    public static final String kMANUFACTURER = "tornenex.rn.classification.manufacturer";
    public static final String kDESCRIPTION = "tornenex.rn.classification.description";
    public static final String kSECURITY_DOMAIN = "tornenex.rn.classification.securitydomain";
    public static final String kUSER_NAME = "tornenex.rn.classification.username";
    public static final String kCOMMENTS = "tornenex.rn.classification.comments";
    public static final String kREQUEST_TIME = "tornenex.rn.classification.requesttime";
    public static final String kREQUEST_NUMBER = "tornenex.rn.classification.requestnumber";
    public static final String kPLURL = "PLURL";
    /**
     * A value of one space counts as unset in zipProperties, arePropsValid and
     * isPLExportConfigured. The empty string is treated the same way by the last two methods only.
     */
    public static final String kBLANK = " ";
    public static final String kOUTPUT_FILE = "OUTPUT_FILE";
    public static final String kOUTPUT_DIR = "OUTPUT_DIR";
    private Vector fPrimaryExportData = null;
    private Vector fClassifiedExportData = null;
    private iDataSets fDataSets = null;
    /**
     * Single configuration store. It holds the PartsLink keys, the three flag keys, and one entry
     * per selected data set whose key is kEXPORT_DATA_LIST followed by the set name and whose
     * value is the name.
     */
    private Properties fProps = null;

    //Following are the component variables to be associated with
    //various factors that determine the characteristics of export.
    //
    private boolean fExportPublic;
    /**
     * loadConfiguration sets the matching flag only when the stored value is exactly "true". Any
     * other stored value clears the flag.
     */
    public static final String kEXPORT_PUBLIC_CLASS = "EXPORT_PUBLIC";
    private boolean fExportToFile;
    public static final String kEXPORT_TO_FILE = "EXPORT_TO_FILE";
    /**
     * Attachments are exported unless a loaded configuration or setExportAttachments turns them
     * off.
     */
    private boolean fExportAtt = true;
    public static final String kEXPORT_ATTACHMENTS = "EXPORT_ATTACHMENTS";
    private static final String kTRUE = "true";
    private static final String kFALSE = "false";
    /**
     * In-memory copy of the selected data set names. getExportDataList rebuilds it from the
     * kEXPORT_DATA_LIST entries of fProps and returns this same Vector, not a copy.
     */
    private Vector fExportDataList = null;
    public static final String kEXPORT_DATA_LIST = "EXPORT_DATA_LIST";
    /**
     * Static, so one sink serves every instance. init replaces it with a new
     * cPLExportProgressSink, so a sink passed to setProgressObject before an instance is
     * constructed is lost.
     */
    private static iPLExportProgress fPLExportProgress = null;
    private static final long kONE_SEC = 1000L;
    /**
     * Fraction between 0 and 1. export sets fixed points (0.3, 0.40, 0.45, 0.98, 1.0), each data
     * set whose attachments are zipped adds 0.10, and the end of the data stage adds 0.1.
     */
    private static double fProgressValue = 0;
    private static int fErrorStoreLimit = 200;
    /**
     * Chunk size, in bytes, that zipAttachment uses to copy a stream into a zip entry.
     */
    private static final int kReadBuffLen = 1024;
    /**
     * Entry name prefixes inside the attachment archive. When exporting to a file, kAttFileName is
     * the name of the separate attachment zip written next to the output file.
     */
    private static final String kAttFileName = "attachments.zip";
    private static final String kDataAttPath = "attachments/data/";
    static final String kClfAttPath = "attachments/clf/";
    private static final String kExtAttPath = "attachments/external/";
    //
    //used to store codes of errors that are to be ignored on export
    //
    private static int[] fIgnoreErrors =
        new int[] {
            2,
            2020
        };
    //
    //used to store names of attachments that are not used
    static Vector fNotUsedAtts = null;
    //
    //used to store list of paths of external files (files not in Attachment IO)
    private static HashMap fExternalFiles = new HashMap(0);

   
    /**
     * Delegates all setup to init, so an instance can be reset later by calling init again.
     */
    public cPartsLink621Exporter(iDataSets selData) {
        init(selData);
    }

    /**
    * Performs any initialization necessary.
    * @param   selData the iDataSets object
    */
    public void init(iDataSets selData) {
        fDataSets = selData;
        // Public classification export starts off and is only turned on by setExportPublic or a
        // loaded configuration.
        setExportPublic(false);
        fPrimaryExportData = new Vector();
        fClassifiedExportData = new Vector();
        fExportDataList = new Vector();
        fProps = new Properties();
        // Replaces the shared static sink, which also affects any other instance that is running.
        fPLExportProgress = new cPLExportProgressSink();
        // Loaded eagerly here; the lazy getters below only refetch it if it is still null.
        fMasterClassMgr = fDataSets.getMasterClassification();
    }

    /**
     * Sets the progress object used to report the progress of the export.
     * @param  prg the object telling the progression
     */
    public void setProgressObject(iPLExportProgress prg) {
        // The field is static, so the new sink is used by every instance from now on.
        fPLExportProgress = prg;
    }

    /**
    * sets whether we should export the public classification
    * @param   x true if public classification to be exported
    */
    public void setExportPublic(boolean x) {
        fExportPublic = x;
    }

    /**
    * obtains the flag that tells whether we should export the public classification or not
    * @return   true if public classification to be exported
    */
    public boolean getExportPublic() {
        return fExportPublic;
    }
    
    /**
     * loadConfiguration overwrites this flag from kEXPORT_TO_FILE and clears it when that key is
     * absent.
     */
    public void setExportToFile(boolean b) {
    	fExportToFile = b;
    }
    
    public boolean getExportToFile() {
    	return fExportToFile;
    }

    /**
     * Set whether attachments should be exported or not.
     */
    public void setExportAttachments(boolean attExport) {
        fExportAtt = attExport;
    }

    /**
     * @return true if attachments are to be exported; false if to be excluded.
     */
    public boolean getExportAttachments() {
        return fExportAtt;
    }

    @Override
    public boolean setupPublicClassification() {
        return false;
    }

    private iMasterClassificationManager getMasterClassificationMgr() {
        if (fMasterClassMgr == null)
            fMasterClassMgr = fDataSets.getMasterClassification();

        return fMasterClassMgr;
    }

    /**
     * Returns the external data view of the master classification, or null when fDataSets has no
     * master classification. export passes it to cPLDataFilter as the classification of the
     * streamed data.
     */
    private iMasterClassificationIO getMasterClassificationIO() {
        iMasterClassificationIO cl = null;
        if (fMasterClassMgr == null)
            fMasterClassMgr = fDataSets.getMasterClassification();
        if (fMasterClassMgr != null)
            cl = fMasterClassMgr.getExternalData();
        return cl;
    }

    /**
     * Derives the unit manager only when the master classification manager is already loaded, so
     * it can return null. zipUnits and validateUnits use the result directly.
     */
    private iUnitManager getUnitsMgr() {
        if (fUnitsMgr == null && fMasterClassMgr != null)
            fUnitsMgr = fMasterClassMgr.getUnitWorld();

        return fUnitsMgr;
    }

    /**returns the PartsLink specific properties that the configuration panel requires.
    * @return a Properties object of preferences
    */
    public Properties getPLProperties() {
        // Copies only the twelve known keys that have values, so the flag keys and the data set
        // selection entries are left out. export zips this copy and reads the URL from it. When
        // fProps is null the result is empty.
        Properties p = new Properties();
        if (fProps == null)
            return p;
        Object obj;
        obj = fProps.get(kPRIMARY_KEY);
        if (obj != null)
            p.put(kPRIMARY_KEY, obj);
        obj = fProps.get(kPART_NUMBER);
        if (obj != null)
            p.put(kPART_NUMBER, obj);
        obj = fProps.get(kMANUFACTURER);
        if (obj != null)
            p.put(kMANUFACTURER, obj);
        obj = fProps.get(kDESCRIPTION);
        if (obj != null)
            p.put(kDESCRIPTION, obj);
        obj = fProps.get(kSECURITY_DOMAIN);
        if (obj != null)
            p.put(kSECURITY_DOMAIN, obj);
        obj = fProps.get(kUSER_NAME);
        if (obj != null)
            p.put(kUSER_NAME, obj);
        obj = fProps.get(kCOMMENTS);
        if (obj != null)
            p.put(kCOMMENTS, obj);
        obj = fProps.get(kREQUEST_TIME);
        if (obj != null)
            p.put(kREQUEST_TIME, obj);
        obj = fProps.get(kREQUEST_NUMBER);
        if (obj != null)
            p.put(kREQUEST_NUMBER, obj);
        obj = fProps.get(kPLURL);
        if (obj != null)
            p.put(kPLURL, obj);
        obj = fProps.get(kOUTPUT_FILE);
        if (obj != null)
            p.put(kOUTPUT_FILE, obj);
        obj = fProps.get(kOUTPUT_DIR);
        if (obj != null)
            p.put(kOUTPUT_DIR, obj);
        return p;
    }

    /**
    * Returns a list of <code>iDataSet</code> names not yet chosen for exporting.
    * @return the list of available data set names
    */
    public Vector getAvailDataList() {
        // Builds the complement of the selection: each name in fDataSets that is not selected,
        // sorted with the default locale Collator. It calls getExportDataList first, which can
        // also prune stale selections.
        Vector selnData = new Vector();
        Vector info = getExportDataList();
        String[] dataSetNames = fDataSets.getDataNames();
        int len = dataSetNames.length;
        for (int i = 0; i < len; i++) {
            if (!info.contains(dataSetNames[i]))
                selnData.addElement(dataSetNames[i]);
        }
        Collections.sort(selnData, Collator.getInstance());
        return selnData;
    }

    /**
    * gets the list of selected data set names from the configuration Properties
    * @return   the list of data sets chosen for export
    */
    public Vector getExportDataList() {
        //loop through props
        String[] dataSetNames = fDataSets.getDataNames();
        // Scans every key with the kEXPORT_DATA_LIST prefix. For example, the key
        // "EXPORT_DATA_LISTPumps" adds "Pumps" to the list. If fDataSets no longer has a set named
        // "Pumps", that name is removed from both fProps and the list.
        String element = null;
        Enumeration elType = fProps.keys();
        while (elType.hasMoreElements()) {
            element = (String) elType.nextElement();
            if (element.startsWith(kEXPORT_DATA_LIST)) {
                Object obj = fProps.get(element);
                if (!fExportDataList.contains(obj))
                    fExportDataList.addElement(obj);
                //check that data set name exists; if not, delete it
                boolean exists = false;
                for (int i = 0; i < dataSetNames.length; i++) {
                    if (obj.equals(dataSetNames[i]))
                        exists = true;
                }
                if (exists == false) {
                    removeFromExportDataList((String) obj);
                    fExportDataList.removeElement(obj);
                }
            }
        }
        // The sort is locale-aware and happens in place on the shared field. Callers that hold the
        // returned Vector see the same order.
        Collections.sort(fExportDataList, Collator.getInstance());
        return fExportDataList;
    }

    /**
     * Obtains an iterator over a list of unique iDataSet names that will be exported.
     * Names are never included more than once.
     */
    public Iterator dataSetNameIterator() {
        // Names are unique because both getExportDataList and addToExportDataList check contains
        // before they add a name.
        Vector key = getExportDataList();
        if (key == null)
            key = new Vector();
        return key.iterator();
    }

    /**
    * Adds the data set name to the configuration Properties.
    * @param   name: the data set name to add
    */
    public void addToExportDataList(String name) {
        // Adding a name twice leaves a single list entry. The property key is the prefix followed
        // by the name, for example "EXPORT_DATA_LISTValves", and put replaces any earlier value
        // under that key.
        if (!fExportDataList.contains(name))
            fExportDataList.addElement(name);
        //add to props
        if (fProps.contains(kEXPORT_DATA_LIST + name))
            fProps.remove(kEXPORT_DATA_LIST + name);
        fProps.put(kEXPORT_DATA_LIST + name, name);
    }

    /**
    * removes the data set name from the configuration Properties.
    * @param   name the data set name to remove
    */
    public void removeFromExportDataList(String name) {
        //must remove from property list
        fExportDataList.removeElement(name);
        // Removes the matching selection key from fProps so that the next getExportDataList does
        // not restore the name.
        Enumeration keys = fProps.keys();
        String element;
        while (keys.hasMoreElements()) {
            element = (String) keys.nextElement();
            if (element.equals(kEXPORT_DATA_LIST + name))
                fProps.remove(kEXPORT_DATA_LIST + name);
        }
    }

    private void clearExportDataListProps() {
        Enumeration en = fProps.keys();
        String s;
        Object obj;
        while (en.hasMoreElements()) {
            s = (String) en.nextElement();
            if (s.startsWith(kEXPORT_DATA_LIST)) {
                obj = fProps.get(s);
                fProps.remove(obj);
            }
        }
    }

    /**
     * Returns the external data view of the named set, or null when its manager cannot be
     * obtained; in that case the exception is printed. Callers treat null as a set to skip.
     */
    private iDataIO getCFData(String name) {
        iDataManager dataMgr = null;
        try {
            dataMgr = getDataManager(name);
        } catch (Exception io) {
            io.printStackTrace();
        }
        return dataMgr == null ? null : dataMgr.getExternalData();
    }

    private iDataManager getDataManager(String name) throws IOException {
        return fDataSets.getDataManager(name);
    }

    /**
     * This initiates the export process.
     * @throws cPLExportIOException if an I/O error occurs while reporting progress
     * @throws Exception if an error occurs
     */
    public synchronized void export()
        throws Exception {
        Enumeration dataToExport = fPrimaryExportData.elements();
        // fClassifiedExportData is created in init and renewed by loadConfiguration.
        Enumeration clfToExport = fClassifiedExportData.elements();
        // p holds only the twelve known PartsLink keys. The URL used for online export comes from
        // p, while the output file path is read from fProps directly.
        Hashtable p = getPLProperties();
        System.out.println("6.2.1 publishing ...");
        /* clear NotUsedAtts vector*/
        if (fNotUsedAtts != null)
            fNotUsedAtts.clear();
        try {
            URL url = null;
            String s = (String) p.get(kPLURL);
            URLConnection urlConn = null;

            File out = null;
            DataOutputStream oStream = null;
            String attFile = null;
            // fExportToFile chooses the destination. A file destination needs kOUTPUT_FILE; an
            // online destination needs kPLURL.
            if (fExportToFile) {

            	// If kOUTPUT_FILE is missing, filepath stays null, and new File(null) throws a
            	// NullPointerException, which is printed and rethrown.
            	Object file = fProps.get(kOUTPUT_FILE);
            	String filepath = null;
            	if(file!=null)
            		filepath = (String)fProps.get(kOUTPUT_FILE);
                try {
                	System.out.println("Exporting to "+filepath);
                    out = new File(filepath);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                if (out != null) {
                    // The attachment zip goes in the same directory as the output file. For
                    // example, an output of "/tmp/exp/pl.zip" gives "/tmp/exp/attachments.zip".
                    String p1 = out.getAbsoluteFile().getParent();
                    attFile = p1 + "/" + kAttFileName;
                }
            } else {
                // Throws MalformedURLException when the configured URL is missing or cannot be
                // parsed, before any stream is opened.
                url = new URL(s);

                System.out.println("Attempting to connect to " + s);

                try {
                    // Output is enabled so the archive can be written as the request body, and
                    // input is enabled so the reply can be read after the body is closed. For
                    // HTTP, enabling output makes the request a POST.
                    urlConn = url.openConnection();
                    urlConn.setUseCaches(false);
                    urlConn.setDoOutput(true);
                    urlConn.setDoInput(true);
                    urlConn.setRequestProperty(
                        "Content-type",
                        "application/octet-stream");
                } catch (Exception e) {
                    // A connection setup failure is reported to the sink and followed by a
                    // one-second pause, then surfaces as a MalformedURLException with a fixed
                    // message.
                    System.out.println(e.getMessage());
                    fPLExportProgress.setMessage("Export Failed.");
                    Thread.sleep(kONE_SEC);
                    throw new MalformedURLException(
                        "Export Failed (online connection).\nMake sure PartsLink server has started.");
                }
            }
            // The zip is built in memory in baos through dos. sendData moves whatever has
            // collected there to oStream, so the destination receives the archive piece by piece
            // instead of all at the end.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            ZipOutputStream zoStream = new ZipOutputStream(dos);
            ZipOutputStream attOut = null;
            // With attachments on, a file export writes them to the separate attachments.zip and
            // an online export puts them into the main archive stream. With attachments off,
            // attOut stays null and every attachment helper skips its work.
            if (getExportAttachments())
                attOut =
                    (fExportToFile && attFile != null)
                        ? (new ZipOutputStream(new FileOutputStream(new File(attFile))))
                        : zoStream;

            // attOut may already have created attachments.zip, so it is closed before an open
            // failure is rethrown.
            if (fExportToFile && out != null) {
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(out);
                } catch (IOException e) {
                    closeZipOutStream(attOut);
                    throw e;
                }
                oStream = new DataOutputStream(fos);
            } else {
                try {
                    // Getting the output stream is the point where the connection is actually
                    // attempted. A failure is reported like a setup failure.
                    oStream = new DataOutputStream(urlConn.getOutputStream());

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    fPLExportProgress.setMessage("Export Failed.");
                    Thread.sleep(kONE_SEC);
                    baos.close();
                    throw new MalformedURLException(
                        "Export Failed (online connection).\nMake sure PartsLink server has started.");
                }
            }
            // i is reused later to read the server reply byte by byte.
            int i = 0;
            String buff = null;
            // The properties entry is always the first entry of the archive.
            zipProperties(p, zoStream);
            // Pushes the properties entry before the long classification stage begins.
            sendData(baos, oStream);
            // silSource writes its XML straight into zoStream, into whichever entry is open at the
            // time.
            cSilStreamSource silSource = new cSilStreamSource();
            silSource.init(zoStream, true);
            try {
                fPLExportProgress.setMessage("Exporting Master Classification");
                fProgressValue = 0.3;
                fPLExportProgress.setProgress(fProgressValue);
                // Writes the master classification through silSource into zoStream and its
                // attachments to attOut. Any failure closes all streams and ends the export.
                new cPL621ExportClassification(
                    this,
                    silSource,
                    zoStream,
                    attOut).writeClassification(
                    getMasterClassificationMgr());
            } catch (cPLExportIOException e) {
                // cPLExportIOException comes from the progress sink and aborts the export after
                // every stream is closed, as any other error in this stage does after it is
                // printed. The same pattern follows each progress update below.
                baos.close();
                oStream.close();
                zoStream.close();
                closeZipOutStream(attOut);
                throw e;
            } catch (Exception pe) {
                pe.printStackTrace();
                baos.close();
                oStream.close();
                zoStream.close();
                closeZipOutStream(attOut);
                throw pe;
            }
            // Pushes the classification bytes so they do not pile up in baos during the units
            // stage.
            sendData(baos, oStream);
            Thread.sleep(kONE_SEC);
            // Runs only when the public flag is set. Failures here are printed and the export
            // continues.
            if (fExportPublic) {

                try {
                    zipPublicClassification(zoStream);
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
                sendData(baos, oStream);

            }
            try {
                // If the sink aborts here, the streams are closed and the abort propagates, as
                // after every progress update below.
                fProgressValue = 0.40;
                fPLExportProgress.setProgress(fProgressValue);
            } catch (cPLExportIOException e) {
                baos.close();
                oStream.close();
                zoStream.close();
                closeZipOutStream(attOut);
                throw e;
            }
            Thread.sleep(kONE_SEC);
            try {
                // Unlike the public classification stage, a units failure ends the export.
                zipUnits(silSource, zoStream);
            } catch (Exception pe) {
                pe.printStackTrace();
                baos.close();
                oStream.close();
                zoStream.close();
                closeZipOutStream(attOut);
                throw pe;
            }
            sendData(baos, oStream);
            try {
                fProgressValue = 0.45;
                fPLExportProgress.setProgress(fProgressValue);
            } catch (cPLExportIOException e) {
                baos.close();
                oStream.close();
                zoStream.close();
                closeZipOutStream(attOut);
                throw e;
            }
            Thread.sleep(kONE_SEC);
            
            
            // Re-reading the selection also drops names of sets that no longer exist in fDataSets.
            Enumeration en = getExportDataList().elements();
            ZipEntry ze = null;
            Exception dataError = null;
            try {
                // Entry names depend on the target: ".xml" names in a file export and bare names
                // online. zipProperties and zipUnits follow the same rule.
                if (en.hasMoreElements()) {
                	if(fExportToFile)
                		ze = new ZipEntry("data.xml");
                	else
                		ze = new ZipEntry("data/data");
                    zoStream.putNextEntry(ze);

                    // The names are copied because they are walked twice, first by the row filter
                    // and then for attachments.
                    ArrayList selectedNames = new ArrayList();
                    while (en.hasMoreElements()) {
                        selectedNames.add(en.nextElement());
                    }
                    cPLDataFilter filterData = null;
                    try {
                        // The filter pulls rows from each selected set in order, and silSource
                        // writes them into the open data entry.
                        filterData =
                            new cPLDataFilter(
                                getMasterClassificationIO(),
                                selectedNames.iterator(),
                                baos,
                                oStream);
                        //pass and write out
                        if (filterData != null)
                            silSource.writeData(filterData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dataError = e;
                        throw e;
                    } finally {
                        // Closes whichever data set the filter is still holding when writing stops
                        // early.
                        if (filterData != null)
                            filterData.close();
                    }
                    zoStream.closeEntry();
                    // Attachments are zipped only after all rows are written. Each set is reopened
                    // through getCFData and closed afterwards, and a set that cannot be loaded is
                    // passed as null and skipped.
                    Iterator it = selectedNames.iterator();
                    String dsName = null;
                    iDataIO dataSet = null;
                    while (it.hasNext()) {
                        dsName = (String) it.next();
                        dataSet = getCFData(dsName);
                        zipDataSetAttachments(attOut, dataSet, dsName);
                        if (dataSet != null)
                            dataSet.close();
                    }
                } else {
                	// With nothing selected, a data entry is still written. The filter gets a null
                	// iterator, so it supplies no rows.
                	if(fExportToFile)
                		ze = new ZipEntry("data.xml");
                	else
                		ze = new ZipEntry("data/data");
                    zoStream.putNextEntry(ze);

                    try {
                        cPLDataFilter filterData =
                            new cPLDataFilter(
                                getMasterClassificationIO(),
                                null,
                                baos,
                                oStream);
                        //pass and write out
                        if (filterData != null)
                            silSource.writeData(filterData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dataError = e;
                        throw e;
                    }
                    zoStream.closeEntry();
                }

                // put the external files as well
                zipExternalFiles(attOut, fExternalFiles, kDataAttPath);
            } catch (Exception pe) {
                // Only the data-writing error stored in dataError ends the export. Other failures
                // in this block, such as writing attachments or external files, are printed and
                // the export goes on.
                pe.printStackTrace();
                if (pe == dataError) {
                    baos.close();
                    oStream.close();
                    zoStream.close();
                    closeZipOutStream(attOut);
                    throw pe;
                }
            }

            Thread.sleep(kONE_SEC);

            try {
                // The increment is relative to the attachment steps. For example, 0.45 plus two
                // sets with attachments (0.10 each) gives 0.65, and this step makes it 0.75.
                fProgressValue += 0.1;
                fPLExportProgress.setProgress(fProgressValue);
            } catch (cPLExportIOException e) {
                baos.close();
                oStream.close();
                zoStream.close();
                closeZipOutStream(attOut);
                throw e;
            }
            // Closing zoStream writes the zip central directory into baos, so the final sendData
            // must come after this close or the destination gets an incomplete archive. Closing
            // the stream chain does not stop baos.toByteArray from working.
            zoStream.close();
            // In an online export attOut is zoStream itself, which was already closed on the line
            // above.
            closeZipOutStream(attOut);
            sendData(baos, oStream);
            // After this close, an online request body is complete and the reply can be read.
            oStream.flush();
            oStream.close();
            try {
                fPLExportProgress.setMessage("Export Complete");
                fProgressValue = 0.98;
                fPLExportProgress.setProgress(fProgressValue);
            } catch (cPLExportIOException e) {
                baos.close();
                oStream.close();
                zoStream.close();
                closeZipOutStream(attOut);
                throw e;
            }
            // A file export is done at this point. Only an online export waits for a reply.
            if (fExportToFile) {
                fPLExportProgress.setMessage("Done offline export.");
                fPLExportProgress.setProgress(1);
                System.out.println(
                    "Done offline export to: " + out.getAbsolutePath());
                Thread.sleep(kONE_SEC);
            } else {
                System.out.println("Reading response");
                try {
                    fPLExportProgress.setMessage("Awaiting PartsLink Response");
                    fPLExportProgress.setProgress(fProgressValue);
                } catch (cPLExportIOException e) {
                    baos.close();
                    oStream.close();
                    zoStream.close();
                    closeZipOutStream(attOut);
                    throw e;
                }
                // Opening the input stream on the connection is where the server reply is read.
                DataInputStream dis =
                    new DataInputStream(urlConn.getInputStream());
                try {
                if (dis != null) {
                    // Echoes each reply byte to standard output as a character until the end of
                    // the stream.
                    while ((i = dis.read()) != -1) {
                        System.out.print((char) i);
                    }
                    fPLExportProgress.setMessage("Export Successful");
                    Thread.sleep(kONE_SEC);
                } else {
                    fPLExportProgress.setMessage("Export Failed");
                    Thread.sleep(kONE_SEC);
                }
                try {
                    // An abort from the sink is ignored here, because the archive has already been
                    // delivered.
                    fProgressValue = 1.00;
                    fPLExportProgress.setProgress(fProgressValue);
                } catch (cPLExportIOException e) {
                }
                } finally {
                    dis.close();
                }
            }

        } catch (Exception e) {
            // Every exception, checked or not, propagates unchanged to the caller.
            throw e;
        }
    }

    /**
     * Write errors are rethrown unchecked, so a broken destination stops the export; the buffer
     * is reset only after a successful write.
     */
    private void sendData(ByteArrayOutputStream baos, DataOutputStream os) {
        try {
            os.write(baos.toByteArray());
            os.flush();
            // The reset comes after the flush, so a failed write keeps the bytes in baos, and a
            // successful one is not sent again at the next stage.
            baos.reset();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Only checks to see whether necessary fields in the Preferences have
     * been set up. This returns true only if those fields have
     * been set up, otherwise returns false.
     * @return true if fields are valid, false otherwise
     */
    public boolean arePropsValid() {
        // Returns false only when one of the four key fields is present with a value of " " or "".
        // Absent keys pass. For example, kPART_NUMBER=" " gives false, while a missing
        // kPART_NUMBER with the others filled gives true.
        boolean valid = false;
        Object obj;
        obj = fProps.get(kPRIMARY_KEY);
        if (obj != null
            && (((String) obj).equals(kBLANK) || ((String) obj).equals("")))
            return valid;
        obj = fProps.get(kPART_NUMBER);
        if (obj != null
            && (((String) obj).equals(kBLANK) || ((String) obj).equals("")))
            return valid;
        obj = fProps.get(kMANUFACTURER);
        if (obj != null
            && (((String) obj).equals(kBLANK) || ((String) obj).equals("")))
            return valid;
        obj = fProps.get(kDESCRIPTION);
        if (obj != null
            && (((String) obj).equals(kBLANK) || ((String) obj).equals("")))
            return valid;
        return true;
    }

    public int validateUnits() {
        // Delegates the count to the units manager. getUnitsMgr can return null when no master
        // classification is loaded.
        return getUnitsMgr().checkErrors(cConflict.selectUnitConflicts());
    }

    public int validateMasterClassification() {

        // Returns the count that the master classification manager reports for the selected
        // classification conflicts.
        int errors =
            getMasterClassificationMgr().checkErrors(
                cConflict.selectClfConflicts(5));
        return errors;
    }

    public int validatePublicClassification() {
        // Always returns 0 and checks nothing.
        return 0;
    }

    public int validateData(String dataSetName) throws IOException {
        // Throws IOException when the data manager cannot be obtained by name.
        return getDataManager(dataSetName).checkErrors(
            cConflict.selectDataConflicts(6));
    }

    /**
     * returns whether either a PartsLink URL or an output file
     * is specified in the configuration
     */
    public boolean isPLExportConfigured() {
        // Returns true when either kPLURL or kOUTPUT_FILE is non-blank. It does not check that
        // this matches the kEXPORT_TO_FILE flag that export() actually follows.
        if (fProps == null)
            return false;
        Object obj;
        boolean modelSpec = false, fileSpec = false;
        obj = fProps.get(kPLURL);
        if (obj != null
            && !((String) obj).equals(kBLANK)
            && !((String) obj).equals("")) {
            modelSpec = true;
        }
        obj = fProps.get(kOUTPUT_FILE);
        if (obj != null
            && !((String) obj).equals(kBLANK)
            && !((String) obj).equals("")) {
            fileSpec = true;
        }
        if (modelSpec || fileSpec)
            return true;
        else
            return false;
    }
    private void loadConfiguration() {
        String element = null;
        Object obj = null;
        Enumeration elType = fProps.keys();
        while (elType.hasMoreElements()) {
            element = (String) elType.nextElement();
            obj = fProps.get(element);
        }
        // These names are appended on every load.
        fPrimaryExportData.addElement("MasterClassification");
        fPrimaryExportData.addElement("Units");

        // For the public and attachment flags, a missing key keeps the current value. A missing
        // kEXPORT_TO_FILE instead resets file export to false.
        obj = fProps.get(kEXPORT_PUBLIC_CLASS);
        if (obj != null) {
            if (((String) obj).equals(kTRUE))
                fExportPublic = true;
            else
                fExportPublic = false;
        }
        obj = fProps.get(kEXPORT_ATTACHMENTS);
        if (obj != null) {
            if (((String) obj).equals(kTRUE))
                fExportAtt = true;
            else
                fExportAtt = false;
        }
        
        obj = fProps.get(kEXPORT_TO_FILE);
        if (obj != null) {
            if (((String) obj).equals(kTRUE))
                fExportToFile= true;
            else
                fExportToFile = false;
        }
        else
        	fExportToFile= false;
        // Gives the classified export list a fresh empty Vector on each load.
        fClassifiedExportData = new Vector();
    }

    /**
     * Saves any modifications to this exporter's preferences.
     *
     * @param p the Properties to save.
     */
    public void savePreferences(Properties p) {
        // Merges the given preferences: every key in p overwrites the same key in fProps, and keys
        // not in p are kept. Removing before putting has the same effect as a plain put.
        Enumeration keys = p.keys();
        String key;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            if (fProps.containsKey(key)) {
                fProps.remove(key);
                fProps.put(key, p.get(key));
            } else {
                fProps.put(key, p.get(key));
            }
        }
    }

    /**
     * Selects every data set of sets and exports them with the master classification of sets and
     * its units, as export() does to the configured target.
     */
    @Override
    public void writeData(iDataSets sets) throws IOException {
        // Switches this exporter to the given sets and their master classification. The
        // destination still comes from fProps.
        fDataSets = sets;
        fMasterClassMgr = sets.getMasterClassification();
        fUnitsMgr = null;
        String[] names = sets.getDataNames();
        // Selects every data set of sets, in addition to any still-valid earlier selection.
        for (int i = 0; i < names.length; i++)
            addToExportDataList(names[i]);
        exportIO();
    }

    /**
     * Exports as export() does, with manager in place of the units of the master classification.
     */
    @Override
    public void writeUnits(iUnitManager manager) throws IOException {
        // Only the unit manager is replaced. The master classification and the data sets stay as
        // configured.
        fUnitsMgr = manager;
        exportIO();
    }

    private void exportIO() throws IOException {
        // Wraps every non-IO failure in an IOException, including InterruptedException from the
        // pauses and the RuntimeException from sendData, because the interface methods only
        // declare IOException.
        try {
            export();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes properties and data sets that are specific to this iExporter instance to an OutputStream.
     */
    @Override
    public void saveConfiguration(OutputStream out) throws IOException {
        // Writes the store in the standard Properties text format with a header comment. Nothing
        // is written when fProps is null.
        if (fProps != null)
            fProps.store(out, "PL Export configuration");
    }

     /**
     * Loads a set of properties and iDataSet names, specific to this iExporter instance,
     * from an InputStream.
     */
    @Override
    public void loadConfiguration(InputStream in, String[] loadedDataSets) throws IOException {
        // Properties.load adds to or overwrites the existing entries without clearing them, then
        // the flags are re-read from the merged store.
        fProps.load(in);
        loadConfiguration();
    }
    
    
    /**
     * writes out all the preferences to zip file
     * @param   h the Hashtable of preferences
     * @param   zout the zip file output stream
     */
    private void zipProperties(Hashtable h, ZipOutputStream zout) {
        Enumeration e = h.keys();
        Object obj;
        String key;
        Object key2;
        String value;
        String k2;
        String temp = "";
        ZipEntry ze = null;
        int len = 0;
        try {
        	
        	// The entry is created here but only opened after all lines are built, so a failure
        	// while building lines writes no entry.
        	if(fExportToFile)
        		ze = new ZipEntry("props.properties");
        	else
        		ze = new ZipEntry("props");

            while (e.hasMoreElements()) {
                key2 = e.nextElement();
                k2 = (String) key2;
                value = (String) h.get(k2);
                // Destination keys are left out of the archive, and so are values of exactly one
                // space. An empty value is not skipped.
                if (k2.equals(kPLURL)
                    || k2.equals(kOUTPUT_FILE)
                    || k2.equals(kOUTPUT_DIR)
                    || value.equals(kBLANK))
                    continue;
                // The exported value is the text between "(" and ")", so "Part No (P1)" gives the
                // line "tornenex.rn.classification.partnumber=P1". Without a "(" the text starts at
                // index 0. Without a ")" the text runs to the end of the value.
                key = value.substring(
                    value.indexOf("(") + 1,
                    value.indexOf(")") < 0 ? value.length() : value.indexOf(")"));
                // Lines use the key=value form and are joined with "\n".
                temp += k2 + "=" + key + "\n";

            }

            // Encoded with the platform default charset and copied into the entry one byte at a
            // time.
            byte[] info = temp.getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(info);
            int i = 0;
            zout.putNextEntry(ze);
            while ((i = bais.read()) != -1) {
                zout.write(i);
            }
            zout.closeEntry();
            bais.close();
        } catch (Exception io) {
            // Any failure is only printed. The export continues, possibly without a properties
            // entry or with a partial one.
            io.printStackTrace();
        }
	}
			

			/**
     * writes out the attachments of a data set to a compressed stream
     * @param   attOut the stream to write attachments in
     * @param   dio the data set
     * @param   dataName the data set name
     */
    private void zipDataSetAttachments(
        ZipOutputStream attOut,
        iDataIO dio,
        String dataName)
        throws cPLExportIOException, IOException {
        // Does nothing when attachments are off, there is no attachment stream, or the set or its
        // name is null.
        if (getExportAttachments()
            && attOut != null
            && dio != null
            && dataName != null) {
            System.out.println(
                "exporting " + dataName + " attachments to PartsLink ...");
            fPLExportProgress.setMessage(
                "Exporting " + dataName + " attachments");
            // Each set that gets here adds 0.10 to the progress, whatever its number of
            // attachments.
            fProgressValue += 0.10;
            fPLExportProgress.setProgress(fProgressValue);
            iAttachedContentIO att = dio.getNextAttachment();
            InputStream attStream = null;
            // Spaces in the set name become underscores, so "Pump Data" gives entries such as
            // "attachments/data/Pump_Data/<key>". cPLExportCellIO uses the same directory name
            // when it rewrites cell values.
            String dsName = dataName.replace(' ', '_');
            while (att != null) {
                // Attachments whose key appears in fNotUsedAtts are skipped. When that list is
                // null, none are skipped.
                if (fNotUsedAtts == null
                    || fNotUsedAtts.indexOf(att.getKey()) == -1)
                    //skip attachments marked as not used
                    zipAttachment(
                        attOut,
                        att.getContentStream(),
                        kDataAttPath + dsName + "/" + att.getKey());
                att = dio.getNextAttachment();
            }
        }
    }

    /**
     * Presents the selected data sets as one data source for cSilStreamSource.writeData by
     * chaining their rows. It drops rows that have no usable cell and reports no preferences and
     * no attachments.
     */
    private class cPLDataFilter implements iDataIO {
        iPrivateClassificationIO fClf;
        Iterator fDataIter;
        ByteArrayOutputStream fBaos;
        DataOutputStream fDataOut;
        String fCurrentDataName = null;
        iDataIO fCurrentData = null;

        public cPLDataFilter(
            iPrivateClassificationIO clf,
            Iterator dataIter,
            ByteArrayOutputStream baos,
            DataOutputStream dataOut)
            throws IOException {
            fBaos = baos;
            fDataOut = dataOut;
            fClf = clf;
            fDataIter = dataIter;
            // Advances to the first set that loads, skipping names for which getCFData returns
            // null. With a null or exhausted iterator, fCurrentData stays null and getNextRow
            // returns null.
            while (fCurrentData == null && fDataIter != null && fDataIter.hasNext()) {
                fCurrentDataName = (String) fDataIter.next();
                fCurrentData = getCFData(fCurrentDataName);
            }
        }

        public iPreferenceIO getPreferences() throws IOException {
            return null;
        }
        public iPrivateClassificationIO getClassification() throws IOException {
            return fClf;
        }
        /**
         * Before each row, sendData pushes what the previous row produced to the destination, so
         * large data sets stream without piling up in baos. With no data sets selected, or once
         * every one ran out or could not be loaded, this returns null at once.
         */
        public iRowIO getNextRow() throws IOException {
            if (fDataIter == null || fCurrentData == null)
                return null;
            sendData(fBaos, fDataOut);
            try {
                fPLExportProgress.setMessage(
                    "Exporting " + fCurrentDataName);
                fPLExportProgress.setProgress(fProgressValue);
                iRowIO row = null;
                boolean done = false;
                while (!done) {
                    // When a set runs out of rows, it is closed and the next loadable set is
                    // opened. continue then reads from the new set, or null is returned when there
                    // is none left.
                    row = fCurrentData.getNextRow();
                    if (row == null) {
                        fCurrentData.close();
                        fCurrentData = null;
                        while (fCurrentData == null && fDataIter.hasNext()) {
                            fCurrentDataName = (String) fDataIter.next();
                            fCurrentData =
                                getCFData(fCurrentDataName);
                        }
                        if (fCurrentData == null)
                            return null;
                        continue;
                    }
                    Object obj = row.getClassRef();
                    iCellIO[] cell = row.getCell();
                    Vector properties = new Vector();
                    if (cell != null) {
                        for (int i = 0; i < cell.length; i++) {
                            iCellIO c = (iCellIO) cell[i];
                            Object obj1 = c.getPropertyRef();
                            // Looks up the cell property in the master classification. Cells whose
                            // property is not found there are ignored.
                            iPartProperty m = (iPartProperty) getMasterClassificationMgr().getPropertyById((String) obj1);
                            // Checks If a Column was created from imported Data not written in sirt file
                            if (m == null){
                                continue;
                            }
                            // A row is returned at the first known-property cell whose level is 1
                            // to 5 or 8 to 12. Rows with no cells, or only cells at other levels
                            // such as 6 or 7, are dropped and the next row is read.
                            int lev = c.getLevel();
                            if (lev == 1
                                || lev == 2
                                || lev == 3
                                || lev == 4
                                || lev == 5
                                || lev == 8
                                || lev == 9
                                || lev == 10
                                || lev == 11
                                || lev == 12) {
                                done = true;
                                // Wrapping the row lets file-reference cells be rewritten as they
                                // are written.
                                return new cPLExportRowIO(
                                    row,
                                    fCurrentDataName);
                            }
                        }
                    }
                }
            } catch (cPLExportIOException e) {
                // A progress abort from the sink passes through unchanged to the writer and then
                // to export.
                throw e;
            }
            return null;
        }
        /**
         * Releases only the set currently open; sets already finished were closed as they ran out.
         */
        public void close() throws IOException {
            if (fCurrentData != null) {
                fCurrentData.close();
                fCurrentData = null;
            }
        }
        /**
         * Data set attachments are zipped separately by export, so this source reports none.
         */
        public iAttachedContentIO getNextAttachment() throws IOException {
            return null;
        }
    }

    /**
     * Passes every call through to the wrapped row except getCell, which swaps in rewriting
     * wrappers for cells whose property is type 7.
     */
    private class cPLExportRowIO implements iRowIO {
        iRowIO fRowIO = null;
        String fDataSetName = "";
        public cPLExportRowIO(iRowIO rio, String dsName) {
            fRowIO = rio;
            fDataSetName = dsName;
        }
        public iCellIO[] getCell() {
            iCellIO[] c = fRowIO.getCell();
            iCellIO[] ret = null;
            if (c != null) {
                // The returned array has the same length and order as the original. Properties are
                // looked up again on every call, and cells with unknown properties are returned
                // unchanged.
                ret = new iCellIO[c.length];
                for (int i = 0; i < ret.length; i++) {
                    iCellIO cel = (iCellIO) c[i];
                    Object obj = cel.getPropertyRef();
                    iPartProperty m =
                        (iPartProperty) getMasterClassificationMgr().getPropertyById((String) obj);
                    
                    // type 7 properties hold file references
                    if (m!= null && m.getType() == 7)
                        ret[i] = new cPLExportCellIO(cel, fDataSetName);
                    else
                        ret[i] = c[i];
                }
            }
            return ret;
        }
        public String getClassRef() {
            return fRowIO.getClassRef();
        }
        public boolean isReadOnly() {
            return fRowIO.isReadOnly();
        }
        public boolean isNew() {
            return fRowIO.isNew();
        }
        public boolean isModified() {
            return fRowIO.isModified();
        }
        public boolean isDeleted() {
            return fRowIO.isDeleted();
        }
    }

    private class cPLExportCellIO implements iCellIO {
        iCellIO fCellIO = null;
        String fDataSetName = "";
        public cPLExportCellIO(iCellIO cell, String dsName) {
            fCellIO = cell;
            fDataSetName = dsName;
        }
        public iLocalizedStringIO[] getValue() {
            // Only the first localized value is rewritten. A null or empty value array is returned
            // as it is.
            iLocalizedStringIO[] ret = fCellIO.getValue();
            iLocalizedStringIO[] value = ret;
            if (value != null && value.length > 0) {
                ret = new cLocalizedString[value.length];
                String val = value[0].getValue();
                String test =
                    addToExternalFilesList(val, fExternalFiles) ;
                String dataSetDir = fDataSetName.replace(' ', '_');
                if (test != null)
                    ret[0] =
                        new cLocalizedString(value[0].getLocale(), test);
                else if (val != null && !val.startsWith("http://") && !val.startsWith("https://"))
                    ret[0] =
                        new cLocalizedString(
                            value[0].getLocale(),
                            dataSetDir + "/" + val);
                else
                    ret[0] = value[0];
                // The remaining localized values are copied unchanged after the first one.
                for (int i = 1; i < value.length; i++) {
                    ret[i] = value[i];
                }
            }
            return ret;
        }

        public int getType() {
            return fCellIO.getType();
        }
        public String getUnit() {
            return fCellIO.getUnit();
        }
        public String getPropertyRef() {
            return fCellIO.getPropertyRef();
        }
        public int getLevel() {
            return fCellIO.getLevel();
        }
    }

    /**
     * Writes every file of the external files map into the zip stream,
     * using the given path prefix plus the mapped entry name, then clears the map.
     */

    void zipExternalFiles(
        ZipOutputStream attOut,
        HashMap externalFiles,
        String kExtPath) {

        // Does nothing without a stream or a map. Keys are source paths and values are entry
        // names, so with prefix kDataAttPath the value "external<id>/a.pdf" gives the entry
        // "attachments/data/external<id>/a.pdf".
        if(attOut == null || externalFiles == null)
            return;
        System.out.println("Exporting external attachments...");
        fPLExportProgress.setMessage("Exporting external attachments");
        Object obj;

        Iterator i = externalFiles.keySet().iterator();
        // put the external files as well
        while (i.hasNext()) {
        	
            obj = i.next();
            try {
                // A file that fails is printed and skipped. The map is still cleared at the end,
                // because it is static and shared by all exports.
                zipFile(attOut, obj.toString(), kExtPath + externalFiles.get(obj).toString());
            } catch (IOException io) {
                System.out.println(io.getMessage());
            }

        }
        /* Remove all copied data */
        externalFiles.clear();
    }

    /**
     * add files reference by name to zip file output stream
     * @param zout zip file output stream to add file to
     * @param filename name, including path, of file to add
     * @param newZipfilename name to use for zip entry
     * @throws IOException
     */
    private void zipFile(
        ZipOutputStream zout,
        String filename,
        String newZipfilename)
        throws IOException {
        //remove "file://" from the path, and its third "/" too when a drive letter follows.
        File f =
            (filename == null)
                ? null
                : new File(
                    filename.length() > 8 && filename.startsWith("file:///")
                        ? filename.substring(new File(filename.substring(8)).isAbsolute() ? 8 : 7)
                        : filename);
        if (f != null && f.isFile()) {
            try {
                zipAttachment(
                    zout,
                    new FileInputStream(f),
                    (newZipfilename != null ? newZipfilename : kExtAttPath + f.getName()));
            } catch (FileNotFoundException f1) {
                System.out.println(f1.getMessage());
            } catch (java.util.zip.ZipException z) {
                System.out.println(z.getMessage());
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }

    /**
     * Copies a stream into a new entry in kReadBuffLen chunks. Errors while creating the entry or
     * copying, such as the ZipException for a duplicate entry name, are printed and not thrown.
     * The source stream is closed afterwards, and only an exception from that close propagates.
     */
    void zipAttachment(
        ZipOutputStream attOut,
        InputStream attStream,
        String entryName)
        throws IOException {

        ZipEntry ze = null;
        try {
            ze = new ZipEntry(entryName);
            attOut.putNextEntry(ze);
            byte[] buff = new byte[kReadBuffLen];
            int byteCount = attStream.read(buff);
            while (byteCount > -1) {
                attOut.write(buff, 0, byteCount);
                byteCount = attStream.read(buff);
            }
        } catch (java.util.zip.ZipException z) {
            System.out.println(z.getMessage());
        } catch (IOException io) {
            io.printStackTrace();
        }

        if (attStream != null)
            attStream.close();
        if (ze != null)
            attOut.closeEntry();
    }

    /**
     * Writes the units of getUnitsMgr through silSource into its own entry in the main archive,
     * named by the same file-or-online rule as the other entries. Exceptions propagate so that
     * export can abort.
     */
    private void zipUnits(cSilStreamSource silSource, ZipOutputStream attOut)
        throws IOException {
        ZipEntry ze = null;
        if(fExportToFile)
        	ze = new ZipEntry("units.xml");
        else
        	ze = new ZipEntry("units");
        fPLExportProgress.setMessage(
            "Exporting Units");
        iUnitManager unitMgr = getUnitsMgr();
        attOut.putNextEntry(ze);
        //write out Units within master classification
        silSource.writeUnits(unitMgr);
        attOut.closeEntry();
    }

    private void zipPublicClassification(ZipOutputStream zoStream)
        throws IOException {
    }

    /**
     * Close failures are only printed, so callers cleaning up after an error still rethrow their
     * original exception.
     */
    private void closeZipOutStream(ZipOutputStream attOut) {
        if (attOut != null) {
            try {
                attOut.close();
            } catch (java.util.zip.ZipException z) {
                System.out.println(z.getMessage());
            } catch (IOException io) {
                System.out.println(io.getMessage());
            }
        }
    }
    
    static String addToExternalFilesList(String value, HashMap externalFiles) {
		String ret = null;
		// only local file paths ("file:///...", drive-letter or absolute paths) are recorded
		if(externalFiles == null || value == null 
				|| value.length() < 4
				|| !(value.startsWith("file:///") || value.charAt(1) == ':' || new File(value).isAbsolute()))
			return ret;
		// A value seen before reuses its recorded path, so each source file is zipped once and all
		// cells that reference it agree.
		String path = (String)(String)externalFiles.get(value);
		if (path == null) {
			File f = new File(value);
			// The name is a fresh unique directory plus the file name. For example,
			// "C:\docs\a.pdf" on a system that uses "\" as a separator gives "external<id>/a.pdf".
			path = "external" + cUniqueIDGenerator.generateId() + "/" + f.getName();
			externalFiles.put(value, path);
		}
		return path;
	}

    
 }
