/*
 * Exports the master classification, its units and the selected data sets as one zip stream,
 * written either to a local file or as the body of an HTTP request whose reply is echoed to
 * standard output. export() writes the zip into an in-memory buffer, and sendData moves the bytes
 * produced so far to the real output and empties the buffer, so the buffer only holds what was
 * written since the last send; during the data pass the inner cPLDataFilter does this before every
 * row. Settings live in a Properties object filled through savePreferences, loadConfiguration and
 * the setters, and the data set selection is kept there as one prefixed key per name. Rows are
 * wrapped so that attachment cells get paths relative to the attachments/data/ zip folder, and
 * local files named by those cells are collected in a static map that is zipped after the data.
 * The progress sink, the progress value, that map and the list of skipped attachment keys are
 * static and so are shared by all instances.
 */
package tornenex.sil.be.io.pl;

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
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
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
import tornenex.sil.be.io.silxml.cSilStreamSource;
import tornenex.sil.be.unit.iUnitManager;

public class cPartsLinkExporter implements iExportMultipleDataSets, iExportUnit, iPLExporter {

    // data members
    // ==========================================================================
    private Vector fPrimaryExportData = null;

    private Vector fClassifiedExportData = null;

    /**
     * Source of the data set names and data managers; writeData replaces it and refreshes the
     * master classification from it.
     */
    private iDataSets fDataSets = null;

    /**
     * Holds every setting: the target keys copied by getPLProperties, the EXPORT_* flags parsed by
     * loadConfiguration, and one EXPORT_DATA_LIST+name key per selected data set whose value is
     * the name.
     */
    private Properties fProps = null;

    /**
     * Filled from fDataSets when null; its unit world backs getUnitsMgr unless writeUnits has set
     * a unit manager.
     */
    private iMasterClassificationManager fMasterClassMgr = null;

    /**
     * Null until getUnitsMgr or writeUnits sets it; writeData resets it so the units come from the
     * new master classification again.
     */
    private iUnitManager fUnitsMgr = null;

    /**
     * Properties key of the server URL used when not exporting to a file.
     */
    public static final String kPLURL = "PLURL";

    /**
     * isPLExportConfigured treats a value equal to this single space the same as an empty one.
     */
    public static final String kBLANK = " ";

    /**
     * Properties key of the target file path, used when file export is on; its folder also
     * receives the attachment zip.
     */
    public static final String kOUTPUT_FILE = "OUTPUT_FILE";

    /**
     * Only copied by getPLProperties; export derives the attachment zip folder from the output
     * file instead.
     */
    public static final String kOUTPUT_DIR = "OUTPUT_DIR";

    /**
     * init sets it false; when true, export calls zipPublicClassification and sends the buffer
     * afterwards.
     */
    private boolean fExportPublic;

    public static final String kEXPORT_PUBLIC_CLASS = "EXPORT_PUBLIC";

    /**
     * Chooses between file output, with attachments in a separate zip beside it and .xml entry
     * names, and HTTP output with everything in one zip.
     */
    private boolean fExportToFile;

    public static final String kEXPORT_TO_FILE = "EXPORT_TO_FILE";

    /**
     * Defaults to true; when false, export opens no attachment stream, so the data set and
     * external attachment steps return early.
     */
    private boolean fExportAtt = true;

    public static final String kEXPORT_ATTACHMENTS = "EXPORT_ATTACHMENTS";

    private static final String kTRUE = "true";

    private static final String kFALSE = "false";

    /**
     * Sorted selection of data set names; getExportDataList syncs it with the props and returns
     * this same Vector, not a copy.
     */
    private Vector fExportDataList = null;

    /**
     * Prefix of the per data set keys; the full key is this prefix followed by the data set name.
     */
    public static final String kEXPORT_DATA_LIST = "EXPORT_DATA_LIST";

    /**
     * Static, so the sink set by the latest init or setProgressObject serves every instance.
     */
    private static iPLExportProgress fPLExportProgress = null;

    /**
     * Pause used between export sections and before throwing after a connection failure.
     */
    private static final long kONE_SEC = 1000; // in milliseconds

    /**
     * Static running progress; sections set fixed values, while each data set with attachments and
     * the end of the data pass each add 0.10.
     */
    private static double fProgressValue = 0.0;

    private static int fErrorStoreLimit = 200;

    // buffer length for copying attachment streams into the zip
    private static final int kReadBuffLen = 1024;

    /**
     * Name of the separate attachment zip, created in the folder of the output file for file
     * exports.
     */
    private static final String kAttFileName = "attachments.zip";

    /**
     * Zip folder for data set attachments and external files; the cell values rewritten by
     * cPLExportCellIO are relative to it.
     */
    private static final String kDataAttPath = "attachments/data/";

    /**
     * Package-visible zip folder for classification attachments.
     */
    static final String kClfAttPath = "attachments/clf/";

    /**
     * Fallback folder used by zipFile when it is given no entry name.
     */
    private static final String kExtAttPath = "attachments/external/";

    private static int[] fIgnoreErrors = new int[] { 2, 2020 };

    /**
     * Keys of attachments to leave out of the data set attachment zips; export empties it at the
     * start if it exists.
     */
    static Vector fNotUsedAtts = null;

    // HashMap to keep track of external files referenced by data cells
    private static HashMap fExternalFiles = new HashMap(0);

    // constructor
    // ==========================================================================

    public cPartsLinkExporter(iDataSets dataSets) {
        this.init(dataSets);
    }

    // methods
    // ==========================================================================
    public void init(iDataSets dataSets) {
        // Also resets the selection and all settings, so props from an earlier loadConfiguration
        // are gone after this.
        fDataSets = dataSets;

        this.setExportPublic(false);

        // set export data list
        fPrimaryExportData = new Vector();
        fClassifiedExportData = new Vector();
        fExportDataList = new Vector();

        fProps = new Properties();

        // Replaces the static progress sink for every instance with a default one; call
        // setProgressObject after init to use another.
        fPLExportProgress = new cPLExportProgressSink();

        // May be null; getMasterClassificationMgr and getMasterClassificationIO repeat the lookup
        // later.
        fMasterClassMgr = fDataSets.getMasterClassification();
    }

    public void setProgressObject(iPLExportProgress progressObject) {
        // The field is static, so this sink also receives the progress of exports run by other
        // instances.
        fPLExportProgress = progressObject;
    }

    public void setExportPublic(boolean exportPublic) {
        this.fExportPublic = exportPublic;
    }

    public boolean getExportPublic() {
        return this.fExportPublic;
    }

    public void setExportToFile(boolean _exportToFile) {
        fExportToFile = _exportToFile;
    }

    public boolean getExportToFile() {
        return fExportToFile;
    }

    public void setExportAttachments(boolean _exportAtt) {
        fExportAtt = _exportAtt;
    }

    public boolean getExportAttachments() {
        return fExportAtt;
    }

    public boolean setupPublicClassification() {
        return false;
    }

    private iMasterClassificationManager getMasterClassificationMgr() {
        // Looks up again on each call while the field is null, so a null result is not cached.
        if (this.fMasterClassMgr == null) {
            fMasterClassMgr = fDataSets.getMasterClassification();
        }
        return fMasterClassMgr;
    }

    private iMasterClassificationIO getMasterClassificationIO() {
        iMasterClassificationIO retVal = null;
        if (fMasterClassMgr == null) {
            fMasterClassMgr = fDataSets.getMasterClassification();
        }

        if (fMasterClassMgr != null) {
            // Stays null without a master classification; cPLDataFilter then offers no
            // classification.
            retVal = fMasterClassMgr.getExternalData();
        }
        return retVal;
    }

    private iUnitManager getUnitsMgr() {
        // A unit manager set by writeUnits is kept over the master's unit world; with both fields
        // null the result is null.
        if ((fUnitsMgr == null) && (fMasterClassMgr != null))
            fUnitsMgr = fMasterClassMgr.getUnitWorld();
        return fUnitsMgr;
    }

    public Properties getPLProperties() {
        // Returns a new Properties holding only those of the URL, output file and output dir keys
        // that are set; the EXPORT_* flags and selection keys are left out, and changes to the
        // copy do not reach fProps.
        Properties p = new Properties();
        if (this.fProps == null)
            return p;

        Object o = this.fProps.get(kPLURL);
        if (o != null)
            p.put(kPLURL, o);

        o = this.fProps.get(kOUTPUT_FILE);
        if (o != null)
            p.put(kOUTPUT_FILE, o);

        o = this.fProps.get(kOUTPUT_DIR);
        if (o != null)
            p.put(kOUTPUT_DIR, o);

        return p;
    }

    public Vector getAvailDataList() {
        // Complement of getExportDataList: names of data sets not selected, sorted with the
        // default locale's Collator; calling getExportDataList first also drops stale selections.
        Vector retVal = new Vector();
        Vector exportDataList = getExportDataList();
        String[] dataSets = fDataSets.getDataNames();
        int dsCount = dataSets.length;
        for (int i = 0; i < dsCount; i++) {

            if (!exportDataList.contains(dataSets[i]))
                retVal.addElement(dataSets[i]);
        }

        Collections.sort(retVal, Collator.getInstance());
        return retVal;
    }

    public Vector getExportDataList() {
        // Rebuilds the selection from props: each EXPORT_DATA_LIST key adds its value if missing,
        // and a value no longer among fDataSets' names is removed from both the list and the
        // props.
        String[] names = fDataSets.getDataNames();
        Enumeration e = fProps.keys();
        Object o;
        String key, dataName;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            if (key.startsWith(kEXPORT_DATA_LIST)) {
                o = fProps.get(key);
                if (!fExportDataList.contains(o))
                    fExportDataList.addElement(o);

                // determine if this particular item's name stored in props is valid
                dataName = (String) o;
                // A stored name is kept only if some current data set has exactly that name.
                boolean remove = true;
                for (int j = 0; j < names.length; j++) {
                    if (dataName.equals(names[j])) {
                        remove = false;
                    }
                }
                if (remove) {
                    removeFromExportDataList(dataName);
                    fExportDataList.removeElement(dataName);
                }
            }
        }

        // Sorts the field in place, so references returned earlier see the new order.
        Collections.sort(fExportDataList, Collator.getInstance());
        return fExportDataList;
    }

    public Iterator dataSetNameIterator() {
        // Runs the same prop sync as getExportDataList before iterating.
        Vector retVal = getExportDataList();
        if (retVal == null)
            retVal = new Vector();
        return retVal.iterator();
    }

    public void addToExportDataList(String name) {
        // Keeps list and props in step: the name goes into the list once, and the
        // EXPORT_DATA_LIST+name key is written with the name as its value, so a later
        // getExportDataList restores it.
        if (!fExportDataList.contains(name))
            this.fExportDataList.addElement(name);

        String key = kEXPORT_DATA_LIST + name;
        if (this.fProps.contains(key))
            this.fProps.remove(key);
        this.fProps.put(kEXPORT_DATA_LIST + name, name);
    }

    public void removeFromExportDataList(String name) {
        // Removes the name from both the list and the props; an unknown name changes nothing.
        this.fExportDataList.removeElement(name);

        Enumeration e = this.fProps.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (key.equals(kEXPORT_DATA_LIST + name)) {
                this.fProps.remove(kEXPORT_DATA_LIST + name);
            }
        }
    }

    private void clearExportDataListProps() {
        Enumeration e = this.fProps.keys();
        String key = null;
        Object o = null;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            if (!key.startsWith(kEXPORT_DATA_LIST))
                continue;

            o = this.fProps.get(key);
            this.fProps.remove(o);
        }
    }

    private iDataIO getCFData(String name) {
        // Returns the external data view of the named set, or null when the manager is missing or
        // its lookup throws; callers treat null as a set to skip.
        iDataManager dataMgr = null;
        try {
            dataMgr = getDataManager(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataMgr == null ? null : dataMgr.getExternalData();
    }

    private iDataManager getDataManager(String name) throws IOException {
        return this.fDataSets.getDataManager(name);
    }

    /**
     * Sections are written in this order: master classification, public classification if
     * set, units, data, attachments, external files. Each section is sent before the next one
     * starts. Progress goes 0.30, 0.40, 0.45, then +0.10 for each data set with attachments and
     * +0.10 after the data, then 0.98 and 1.0.
     */
    public synchronized void export() throws Exception {

        Enumeration primaryData = this.fPrimaryExportData.elements();
        Enumeration classifiedData = this.fClassifiedExportData.elements();

        // Only the URL is taken from this copy; the file path is read from fProps directly.
        Properties plProps = getPLProperties();
        Object o;

        System.out.println("publishing ...");
        // The list is static, so keys from an earlier run are dropped here.
        if (fNotUsedAtts != null) {
            fNotUsedAtts.clear();
        }

        try {

            o = plProps.get(kPLURL);
            URLConnection con = null;

            String zfileName = null;
            File f = null;
            String zDir = null;
            // File mode: the output file holds the main zip and attachments.zip goes into the same
            // folder, e.g. /exports/pl.zip gives /exports/attachments.zip.
            if (fExportToFile) {
                o = fProps.get(kOUTPUT_FILE);
                String fileName = null;
                if (o != null)
                    fileName = (String) fProps.get(kOUTPUT_FILE);
                try {
                    System.out.println("Exporting to " + fileName);
                    // With no output file set, fileName is null and new File(null) throws
                    // NullPointerException, which is printed and rethrown.
                    f = new File(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

                if (f != null) {
                    zDir = f.getAbsoluteFile().getParent();
                    zfileName = zDir + "/" + kAttFileName;
                }

            }
            // send over HTTP
            else {
                // A malformed URL fails here, before any stream is opened.
                URL url = new URL((String) o);
                System.out.println("Attempting to connect to " + (String) o);
                try {
                    // Output and input are both enabled because the zip is sent as the request
                    // body and the server's reply is read back at the end.
                    con = url.openConnection();
                    con.setUseCaches(false);
                    con.setDoOutput(true);
                    con.setDoInput(true);

                    // the payload is sent as raw binary data
                    con.setRequestProperty("Content-type", "application/octet-stream");
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    fPLExportProgress.setMessage("Export Failed.");
                    Thread.sleep(kONE_SEC);
                    throw new MalformedURLException("Export Failed (online connection).\nMake sure PartsLink server has started.");

                }
            }

            // use bytearrayOutput to chunk exports
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream byteArrDos = new DataOutputStream(baos);
            // The zip is written into baos; each sendData call moves the bytes so far to ostr, so
            // the target receives one continuous zip in several chunks.
            ZipOutputStream zpos = new ZipOutputStream(byteArrDos);

            // when exporting to file, attachments go to a separate zip file
            ZipOutputStream zposAttach = null;
            // In HTTP mode attachments share the main zip; with attachments off zposAttach stays
            // null and the attachment steps of this class return early.
            if (getExportAttachments()) {
                zposAttach = (fExportToFile && zfileName != null) ? new ZipOutputStream(new FileOutputStream(
                        new File(zfileName))) : zpos;
            }

            DataOutputStream ostr = null;
            // The output file is opened after the attachment zip, so on failure that zip is closed
            // before rethrowing.
            if (fExportToFile && f != null) {
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(f);
                } catch (IOException e) {
                    closeZipOutStream(zposAttach);
                    throw e;
                }
                ostr = new DataOutputStream(fos);
            } else {

                try {
                    // getOutputStream connects the URLConnection, so an unreachable server is
                    // reported here.
                    ostr = new DataOutputStream(con.getOutputStream());
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    fPLExportProgress.setMessage("Export Failed.");
                    Thread.sleep(kONE_SEC);
                    baos.close();
                    throw new MalformedURLException("Export Failed (online connection).\nMake sure PartsLink server has started.");
                }
            }

            int b = 0;

            cSilStreamSource fSilStream = new cSilStreamSource();
            // The stream source writes XML into zpos; units and data open their own zip entry
            // before writing through it.
            fSilStream.init(zpos, true);

            // /* ------------ master classification -------------------------------------*/
            try {
                fPLExportProgress.setMessage("Exporting Master Classification");
                fProgressValue = 0.30;
                fPLExportProgress.setProgress(fProgressValue);
                iMasterClassificationManager masterCM = getMasterClassificationMgr();
                // Master classification entries go to zpos and its attachments to zposAttach.
                new cPLExportClassification(this, fSilStream, zpos, zposAttach)
                        .writeClassification(masterCM);

            } catch (cPLExportIOException e) {
                baos.close();
                ostr.close();
                zpos.close();
                closeZipOutStream(zposAttach);
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                baos.close();
                ostr.close();
                zpos.close();
                closeZipOutStream(zposAttach);
                throw e;
            }

            // Sends the classification before the next section is written.
            sendData(baos, ostr);
            Thread.sleep(kONE_SEC);

            // zip public classification for export?
            if (fExportPublic) {
                try {
                    // A failure here is only printed; the export goes on with the units.
                    zipPublicClassification(zpos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendData(baos, ostr);
            }

            // If setProgress throws cPLExportIOException, the export stops with all streams
            // closed; the same pattern follows each later section.
            try {
                fProgressValue = 0.40;
                fPLExportProgress.setProgress(fProgressValue);
            } catch (cPLExportIOException e) {
                baos.close();
                ostr.close();
                zpos.close();
                closeZipOutStream(zposAttach);
                throw e;
            }
            Thread.sleep(kONE_SEC);

            /* --------- units ----------------------------------------------------- */
            try {
                // Unlike the public classification, a failure of the units aborts the export.
                zipUnits(fSilStream, zpos);
            } catch (Exception e) {
                e.printStackTrace();
                baos.close();
                ostr.close();
                zpos.close();
                closeZipOutStream(zposAttach);
                throw e;
            }
            sendData(baos, ostr);

            try {
                fProgressValue = 0.45;
                fPLExportProgress.setProgress(fProgressValue);
            } catch (cPLExportIOException e) {
                baos.close();
                ostr.close();
                zpos.close();
                closeZipOutStream(zposAttach);
                throw e;
            }
            Thread.sleep(kONE_SEC);

            // Reading the selection here also drops names whose data sets no longer exist.
            Enumeration eData = getExportDataList().elements();
            String dataName = null;
            iDataIO clfData = null;
            Exception dataError = null;
            try {
                // All selected sets go into one entry, data.xml for files or data/data for HTTP;
                // with none selected the same entry is still written, without rows.
                if (eData.hasMoreElements()) {
                    // all data sets are written into a single data entry
                    ZipEntry zentryData = null;
                    if (fExportToFile) {
                        zentryData = new ZipEntry("data.xml");

                    } else {
                        zentryData = new ZipEntry("data/" + "data");
                    }
                    zpos.putNextEntry(zentryData);
                    // Array list to keep track of all the data set names.
                    ArrayList fDataSetNames = new ArrayList();
                    while (eData.hasMoreElements()) {
                        dataName = (String) eData.nextElement();
                        fDataSetNames.add(dataName);
                    }

                    cPLDataFilter dataFilter = null;
                    try {
                        Iterator fDataIter = fDataSetNames.iterator();
                        // The filter hands rows to writeData one data set after another and calls
                        // sendData before each row, so the data entry is streamed out rather than
                        // buffered whole.
                        dataFilter = new cPLDataFilter(getMasterClassificationIO(),
                                fDataIter, baos, ostr);
                        if (dataFilter != null) {
                            fSilStream.writeData(dataFilter);
                        }

                    }

                    catch (Exception e) {

                        e.printStackTrace();
                        // Remembered so the outer catch can tell a failed data write, which
                        // aborts, from later attachment errors, which are only printed.
                        dataError = e;
                        throw e;
                    } finally {
                        if (dataFilter != null) {
                            // Closes whichever data set the filter still has open.
                            dataFilter.close();
                        }
                    }
                    zpos.closeEntry();

                    // zip the attachments of each data set
                    Iterator fDataIter = fDataSetNames.iterator();
                    while (fDataIter.hasNext()) {
                        dataName = (String) fDataIter.next();
                        // Each set is opened again because the filter has closed it; a set that
                        // cannot be opened yields null and zipDataSetAttachments skips it.
                        clfData = getCFData(dataName);
                        // /* -------------- Attachment ---------------------------------------------------*/

                        zipDataSetAttachments(zposAttach, clfData, dataName);
                        if (clfData != null)
                            clfData.close();

                    }

                } // end enumeration data elements
                else {
                    ZipEntry zentryData = null;
                    if (fExportToFile) {
                        zentryData = new ZipEntry("data.xml");

                    } else {
                        zentryData = new ZipEntry("data/" + "data");
                    }
                    zpos.putNextEntry(zentryData);
                    try {
                        // With a null iterator the filter returns no rows, so the entry holds only
                        // what the writer emits for empty data.
                        cPLDataFilter dataFilter = new cPLDataFilter(getMasterClassificationIO(),
                                null, baos, ostr);
                        if (dataFilter != null) {
                            fSilStream.writeData(dataFilter);
                        }
                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    zpos.closeEntry();
                }

                // zip the stand alone files referenced by data cells
                zipExternalFiles(zposAttach, fExternalFiles, kDataAttPath);
            } catch (Exception e) {
                e.printStackTrace();
                // Only a failed data write aborts here; errors from the attachment and external
                // file steps are printed and the export continues.
                if (e == dataError) {
                    baos.close();
                    ostr.close();
                    zpos.close();
                    closeZipOutStream(zposAttach);
                    throw e;
                }
            }
            Thread.sleep(kONE_SEC);

            try {
                // This +0.10 marks the end of the data; e.g. two sets with attachments give 0.45,
                // 0.55, 0.65, then 0.75 here.
                fProgressValue += 0.10;
                fPLExportProgress.setProgress(fProgressValue);
            } catch (cPLExportIOException e) {
                baos.close();
                ostr.close();
                zpos.close();
                closeZipOutStream(zposAttach);
                throw e;
            }

            // Closing zpos writes the zip's central directory into baos, so the last sendData must
            // come after it.
            zpos.close();
            // In HTTP mode this is the same zpos that was just closed.
            closeZipOutStream(zposAttach);
            sendData(baos, ostr);
            // The output is complete and closed before any reply is read; for HTTP this ends the
            // request body.
            ostr.flush();
            ostr.close();

            try {
                fPLExportProgress.setMessage("Export Complete");
                fProgressValue = 0.98;
                fPLExportProgress.setProgress(fProgressValue);
            } catch (cPLExportIOException e) {
                baos.close();
                ostr.close();
                zpos.close();
                closeZipOutStream(zposAttach);
                throw e;
            }

            if (fExportToFile) {
                fPLExportProgress.setMessage("Done offline export.");
                fPLExportProgress.setProgress(1.0);
                System.out.println("Done offline export to: " + f.getAbsolutePath());
                Thread.sleep(kONE_SEC); // delay 1 sec to allow for updt.
            } else {
                // read the server's response
                System.out.println("Reading response");

                try {
                    fPLExportProgress.setMessage("Awaiting PartsLink Response"); //$NON-NLS-1$
                    fPLExportProgress.setProgress(fProgressValue);
                } catch (cPLExportIOException e) {
                    baos.close();
                    ostr.close();
                    zpos.close();
                    closeZipOutStream(zposAttach);
                    throw e;
                }

                // The reply is read only after the body has been sent; each byte is printed as one
                // char.
                DataInputStream istr = new DataInputStream(con.getInputStream());
                try {
                // Read the incoming data from the server:
                if (istr != null) {
                    while ((b = istr.read()) != -1) {
                        System.out.print((char) b);
                    }

                    fPLExportProgress.setMessage("Export Successful");
                    Thread.sleep(kONE_SEC); // delay 1 sec to allow for updt.
                } else {
                    fPLExportProgress.setMessage("Export Failed");
                    Thread.sleep(kONE_SEC); // delay 1 sec to allow for updt.
                }
                // A cPLExportIOException from this last progress update is ignored, since all data
                // has already been sent.
                try {
                    fProgressValue = 1.0;
                    fPLExportProgress.setProgress(fProgressValue);
                } catch (cPLExportIOException e) {

                }
                } finally {
                    istr.close();
                }
            }

        } // end try
        catch (Exception e) {
            throw e;
        }
    }

    /**
     * Writes everything buffered so far and empties the buffer, so each byte is sent exactly once.
     * Failures are rethrown unchecked, so a failed send stops the export.
     */
    private void sendData(ByteArrayOutputStream baos, DataOutputStream ostr) {
        try {
            ostr.write(baos.toByteArray());
            ostr.flush();
            baos.reset();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int validateUnits() {

        // Returns what checkErrors reports for the unit conflict selection; needs a unit manager,
        // from writeUnits or from the master classification.
        return getUnitsMgr().checkErrors(cConflict.selectUnitConflicts());

    }

    public int validateMasterClassification() {

        return getMasterClassificationMgr().checkErrors(
                cConflict.selectClfConflicts(4));

    }

    public int validatePublicClassification() {
        return 0;
    }

    public int validateData(String dataSetName) throws IOException {

        // The data manager is looked up by name through fDataSets, and its IOException is passed
        // on.
        return getDataManager(dataSetName).checkErrors(
                cConflict.selectDataConflicts(6));

    }

    public boolean isPLExportConfigured() {
        if (fProps == null)
            return false;

        Object o1, o2;
        o1 = fProps.get(kPLURL);
        o2 = fProps.get(kOUTPUT_FILE);
        // Each flag is true for a non-null value other than "" and a single space; e.g. a URL of "
        // " with output file "out.zip" gives false || true, so the result is true.
        boolean notBlank1 = (o1 != null && ((o1 instanceof String) && ((String) o1).equals(kBLANK)
                || ((String) o1).equals("") ? false : true)) ? true : false;
        boolean notBlank2 = (o2 != null && ((o2 instanceof String) && ((String) o2).equals(kBLANK)
                || ((String) o2).equals("") ? false : true)) ? true : false;

        return notBlank1 || notBlank2;

    }

    private void loadConfiguration() {

        Enumeration e = this.fProps.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object o = this.fProps.get(key);
        }

        // all current data objects included in export
        fPrimaryExportData.addElement("MasterClassification");
        fPrimaryExportData.addElement("Units");

        // export Public Classification
        Object o = this.fProps.get(kEXPORT_PUBLIC_CLASS);
        // Only the exact text "true" enables a flag; any other value disables it, and a missing
        // key keeps the current setting.
        if (o != null) {
            if (((String) o).equals(kTRUE))
                fExportPublic = true;
            else
                fExportPublic = false;
        }

        // export attachments
        o = this.fProps.get(kEXPORT_ATTACHMENTS);
        if (o != null) {
            if (((String) o).equals(kTRUE))
                fExportAtt = true;
            else
                fExportAtt = false;
        }

        // export to file
        o = this.fProps.get(kEXPORT_TO_FILE);
        // Unlike the other two flags, a missing EXPORT_TO_FILE key resets file mode to false.
        if (o != null) {
            if (((String) o).equals(kTRUE))
                fExportToFile = true;
            else
                fExportToFile = false;
        } else
            fExportToFile = false;

        fClassifiedExportData = new Vector();

    }

    public void savePreferences(Properties props) {
        // Merges props into fProps key by key, replacing existing values; keys absent from props
        // keep their values, so this never deselects a data set.
        Enumeration e = props.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // remove old props
            if (this.fProps.containsKey(key)) {
                this.fProps.remove(key);
                this.fProps.put(key, props.get(key));
            } else {
                this.fProps.put(key, props.get(key));
            }
        }
    }

    /**
     * Selects every data set of dataSets and exports them with the master classification of
     * dataSets and its units, as export() does to the configured target.
     */
    public void writeData(iDataSets dataSets) throws IOException {
        fDataSets = dataSets;
        fMasterClassMgr = dataSets.getMasterClassification();
        // Reset so getUnitsMgr takes the unit world of the new master classification.
        fUnitsMgr = null;
        String[] names = dataSets.getDataNames();
        for (int i = 0; i < names.length; i++)
            addToExportDataList(names[i]);
        exportIO();
    }

    /**
     * Exports as export() does, with unitWorld in place of the units of the master classification.
     */
    public void writeUnits(iUnitManager unitWorld) throws IOException {
        // Kept until writeData resets it, so later exports also use these units.
        fUnitsMgr = unitWorld;
        exportIO();
    }

    private void exportIO() throws IOException {
        // IOException passes through; any other exception from export, including the unchecked one
        // from sendData, is wrapped in an IOException.
        try {
            export();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void saveConfiguration(OutputStream os) throws IOException {
        // Writes all settings, including the selection keys, in Properties text format under the
        // given header.
        if (fProps != null)
            fProps.store(os, "PL Export configuration");
    }

    public void loadConfiguration(InputStream props, String[] dsPaths) throws IOException {
        // Loaded keys are merged into the current props, and the flags are then read again from
        // them.
        fProps.load(props);
        this.loadConfiguration();
    }

    private void zipDataSetAttachments(ZipOutputStream zip, iDataIO dataSet, String dataSetName)
            throws cPLExportIOException, IOException {
        // Returns when attachments are off, there is no attachment zip, or the set or its name is
        // missing; progress is then not advanced either.
        if (!getExportAttachments() || zip == null || (dataSet == null) || (dataSetName == null)) {
            return;
        }

        System.out.println("exporting " + dataSetName + " attachments to PartsLink ...");
        fPLExportProgress.setMessage("Exporting " + dataSetName + " attachments");
        fProgressValue += 0.10;
        fPLExportProgress.setProgress(fProgressValue);

        iAttachedContentIO att = dataSet.getNextAttachment();
        // Spaces become underscores, matching the prefix cPLExportCellIO puts on relative paths;
        // e.g. set "Bolt Set" and key "img/a.png" give entry attachments/data/Bolt_Set/img/a.png
        // and cell value Bolt_Set/img/a.png.
        String dataSetNameTmp = dataSetName.replace(' ', '_');
        while (att != null) {
            // Keys listed in fNotUsedAtts are left out; the loop ends when getNextAttachment
            // returns null.
            if ((fNotUsedAtts == null) || ((fNotUsedAtts.indexOf(att.getKey())) == -1)) {
                zipAttachment(zip, att.getContentStream(), kDataAttPath + dataSetNameTmp + "/"
                        + att.getKey());
            } // condition
            att = dataSet.getNextAttachment();
        } // for attachments
    }

    // HashMap with filepaths of external files
    void zipExternalFiles(ZipOutputStream zip, HashMap files, String zipEntryromLocation) {
        if (zip == null || files == null) {
            return;
        }
        System.out.println("Exporting external attachments...");
        fPLExportProgress.setMessage("Exporting external attachments");
        Iterator iter = files.keySet().iterator();
        Object key = null;
        while (iter.hasNext()) {
            try {
                key = iter.next();
                // Each key is the local path as found in the cell and each value its export path,
                // so the entry is the prefix plus that path; a file that fails is reported and the
                // rest are still added.
                zipFile(zip, key.toString(), zipEntryromLocation + files.get(key).toString());
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
        // Emptied after zipping because the map is static and would otherwise carry its paths into
        // the next export.
        files.clear();
    }

    // adds a single file to the zip under the given entry name
    private void zipFile(ZipOutputStream zip, String filePathName, String newFilePathName) throws IOException {

        File file = (filePathName == null) ? null : new File((filePathName.length() > 8)
                && filePathName.startsWith("file:///") ? filePathName.substring(
                new File(filePathName.substring(8)).isAbsolute() ? 8 : 7) : filePathName);
        // Missing files and directories are skipped without a message.
        if (file == null || !file.isFile()) {
            return;
        }

        try {
            // zipAttachment closes the FileInputStream; without a target name the file goes under
            // attachments/external/ by its own name.
            zipAttachment(
                    zip,
                    new FileInputStream(file),
                    (String) (newFilePathName != null ? newFilePathName : kExtAttPath + file.getName()));
        } catch (FileNotFoundException e) {
            System.out.println((e.getMessage()));
        } catch (ZipException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // send a single attachment to Partslink zip file
    void zipAttachment(ZipOutputStream zip, InputStream input, String fElement) throws IOException {

        ZipEntry entry = null;
        int len = 0;

        try {
            entry = new ZipEntry(fElement);

            // putNextEntry throws ZipException for a name already in the zip; that is printed and
            // the input is still closed, so a repeated path is written only once.
            zip.putNextEntry(entry);
            byte[] buff = new byte[kReadBuffLen];
            // Copies in chunks of up to kReadBuffLen bytes until read returns -1.
            len = input.read(buff);
            while (len > -1) {
                zip.write(buff, 0, len);
                len = input.read(buff);
            }

        } catch (ZipException e) {
            System.out.println(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The input is closed here even after a read error, so callers pass ownership of the
        // stream to this method.
        if (input != null) {
            input.close();
        }
        if (entry != null) {
            zip.closeEntry();
        }

    }

    private void zipUnits(cSilStreamSource fSilStream, ZipOutputStream zip) throws IOException {
        ZipEntry zentryUnits = null;
        // Entry naming follows the data rule: units.xml for files, units for HTTP.
        if (fExportToFile) {
            zentryUnits = new ZipEntry("units.xml");
        } else {
            zentryUnits = new ZipEntry("units");
        }
        fPLExportProgress.setMessage("Exporting Units");
        iUnitManager unitMgr = getUnitsMgr();

        zip.putNextEntry(zentryUnits);
        // Writes into the open entry through the stream source set up on this zip; the manager is
        // the one from writeUnits if set, else the master classification's unit world.
        fSilStream.writeUnits(unitMgr);
        zip.closeEntry();
    }

    private void zipPublicClassification(ZipOutputStream zpos) throws IOException {
    }

    private void closeZipOutStream(ZipOutputStream zposAttach) {
        // Accepts null and prints close errors instead of throwing, so it can run in catch blocks
        // without replacing the exception being rethrown.
        if (zposAttach != null) {
            try {
                zposAttach.close();
            } catch (ZipException e) {
                System.out.println(e.getMessage());
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    static String addToExternalFilesList(String filePath, HashMap externalFilesList) {

        // only absolute local paths (file:///, drive letter or absolute on this system) are
        // collected, otherwise return null
        String VPDPath = null;
        if (externalFilesList == null || filePath == null || filePath.length() < 4
                || !(filePath.startsWith("file:///") || filePath.charAt(1) == ':' || new File(filePath).isAbsolute())) {
            return VPDPath;
        }

        //if filepath is not there, insert it
        VPDPath = (String) externalFilesList.get(filePath);
        if (VPDPath == null) { //new entrie
            File newExternalFile = new File(filePath);
            VPDPath = "external" + cUniqueIDGenerator.generateId() + "/" + newExternalFile.getName();
            externalFilesList.put(filePath, VPDPath);
        }
        return VPDPath;
    }

    /**
     * iDataIO given to the stream source's writeData; it chains the selected data sets into one
     * row stream, opens each set only when reached and sends the buffered zip bytes before each
     * row.
     */
    private class cPLDataFilter implements iDataIO {

        /**
         * Master classification data returned by getClassification; may be null.
         */
        iPrivateClassificationIO fClf;

        ByteArrayOutputStream fBaos;

        DataOutputStream fDataOut;

        /**
         * Null when no set is selected; getNextRow then returns null at once.
         */
        Iterator fDataIter;

        String fCurrentDataName = null;

        /**
         * Data set being read; null once every set has been read and closed.
         */
        iDataIO fCurrentData = null;

        public cPLDataFilter(iPrivateClassificationIO clf, Iterator dataIter,
                ByteArrayOutputStream baos, DataOutputStream dataOut) throws IOException {
            this.fBaos = baos;
            this.fDataOut = dataOut;
            this.fClf = clf;
            this.fDataIter = dataIter;

            // Skips sets whose data cannot be opened until one opens or the names run out.
            while (fCurrentData == null && (dataIter != null) && dataIter.hasNext()) {

                fCurrentDataName = (String) this.fDataIter.next();
                fCurrentData = getCFData(this.fCurrentDataName);
            }

        }

        public iPreferenceIO getPreferences() throws IOException {

            return null;
        }

        public iPrivateClassificationIO getClassification() throws IOException {

            return fClf;
        }

        public iRowIO getNextRow() throws IOException {

            // Without an iterator no data set was selected, and without current data the last set
            // ended or could not be loaded, so there are no rows.
            if (this.fDataIter == null || this.fCurrentData == null)
                return null;
            // Sends what the writer produced for earlier rows, so the buffer is emptied before
            // each row is handed out.
            sendData(fBaos, fDataOut);
            try {
                fPLExportProgress.setMessage("Exporting " + fCurrentDataName);
                fPLExportProgress.setProgress(fProgressValue);
            } catch (cPLExportIOException e) {
                throw e;
            }
            // loop until a row contains a classified cell of an exported level
            boolean containsCellOfLevel = false;
            // Rows are read until one qualifies; a row is dropped when none of its cells has a
            // known property at one of the listed levels.
            while (!containsCellOfLevel) {
                iRowIO retVal = this.fCurrentData.getNextRow();
                if (retVal == null) {
                    // close current data and load next
                    if (this.fDataIter.hasNext()) {
                        this.fCurrentData.close(); // release resources
                        this.fCurrentData = null;
                        // a data set that cannot be opened is skipped
                        while (this.fCurrentData == null && this.fDataIter.hasNext()) {
                            this.fCurrentDataName = (String) this.fDataIter.next();
                            fCurrentData = getCFData(this.fCurrentDataName);
                        }
                    } else {
                        this.fCurrentData.close(); // release resources
                        this.fCurrentData = null;
                    }
                    if (this.fCurrentData == null)
                        return null;
                    continue;
                }

                String classRef = retVal.getClassRef();
                iCellIO[] cell = retVal.getCell();
                Vector fields = new Vector();
                // A row without a cell array is skipped.
                if (cell == null)
                    continue;

                for (int i = 0; i < cell.length; i++) {
                    iCellIO c = cell[i];
                    String propertyRef = c.getPropertyRef();
                    // Cells whose property the master classification does not know never qualify a
                    // row.
                    iPartProperty property = getMasterClassificationMgr().getPropertyById(
                            propertyRef);

                    if (property != null) {
                        int level = c.getLevel();
                        // Levels 1 to 5 and 8 to 12 qualify, e.g. a row whose known cells are all
                        // at level 6 or 7 is not exported; the first qualifying cell returns the
                        // row wrapped with the current set name for path rewriting.
                        if (level == 1 || level == 2 || level == 3 || level == 4 || level == 5 || level == 8
                                || level == 9 || level == 10 || level == 11 || level == 12) {
                            // schedule an (old or new) row for export
                            return new cPLExportRowIO(retVal, fCurrentDataName);
                        }
                    } // if cell contains any value

                } // for each cell begin

            }

            return null;
        }

        /**
         * Does nothing once the last set has been closed.
         */
        public void close() throws IOException {
            if (this.fCurrentData != null) {
                this.fCurrentData.close();
                this.fCurrentData = null;
            }
        }

        /**
         * Attachments are not offered here; export zips them per data set after the data entry.
         */
        public iAttachedContentIO getNextAttachment() throws IOException {

            return null;
        }

    } // end inner class cPLDataFilter

    /** Wraps a data row so that its attachment cells get export paths. */
    private class cPLExportRowIO implements iRowIO {

        iRowIO fRowIO = null;

        String fDataSetName = "";

        public cPLExportRowIO(iRowIO rowIO, String dataSetName) {
            this.fRowIO = rowIO;
            fDataSetName = dataSetName;
        }

        public iCellIO[] getCell() {

            // Builds a new array on each call: cells whose property has type 7 are wrapped, cells
            // with other or unknown properties are passed through, and a null cell array gives
            // null.
            iCellIO[] cells = fRowIO.getCell();
            iCellIO[] i = null;
            if (cells != null) {
                i = new iCellIO[cells.length];
                for (int ii = 0; ii < i.length; ii++) {
                    iCellIO cell = cells[ii];
                    String propId = cell.getPropertyRef();
                    iPartProperty p = getMasterClassificationMgr().getPropertyById(propId);
                    if (p != null && p.getType() == 7) {
                        // property of attachment type ==> rewrite the cell's path
                        i[ii] = new cPLExportCellIO(cell, fDataSetName);
                    } else {
                        i[ii] = cells[ii];
                    }
                }
            }
            return i;
        }

        /**
         * This and the remaining methods pass the wrapped row's answers through unchanged.
         */
        public String getClassRef() {

            return this.fRowIO.getClassRef();
        }

        public boolean isReadOnly() {

            return this.fRowIO.isReadOnly();
        }

        public boolean isNew() {

            return this.fRowIO.isNew();
        }

        public boolean isModified() {

            return this.fRowIO.isModified();
        }

        public boolean isDeleted() {

            return this.fRowIO.isDeleted();
        }

    } // end inner class cPLExportRowIO

    /**
     * Class which formats attachment cell content (used by cPLExportRowIO).
     * <ul>
     * <li>absolute local paths are added to the external files list and replaced by their export path
     * <li>relative paths get the data set name prepended
     * <li>paths starting with http:// or https:// stay unchanged
     * </ul>
     */
    private class cPLExportCellIO implements iCellIO {
        iCellIO fCellIO = null;

        String fDataSetName = "";

        public cPLExportCellIO(iCellIO cellIO, String dataSetName) {
            this.fCellIO = cellIO;
            fDataSetName = dataSetName;
        }

        /**
         * Only the first localized value is rewritten; later ones are copied over, and a null or
         * empty array is returned as it is.
         */
        public iLocalizedStringIO[] getValue() {
            iLocalizedStringIO[] earlyVal = this.fCellIO.getValue();
            iLocalizedStringIO[] val = earlyVal;
            if ((earlyVal != null) && earlyVal.length > 0) {
                val = new cLocalizedString[earlyVal.length];
                String strVal = earlyVal[0].getValue();
                // Registers absolute local paths in the static fExternalFiles on each read of the
                // value; the map lookup keeps one export path per file.
                String externalFilePath = addToExternalFilesList(strVal, fExternalFiles);
                // Same underscore rule as zipDataSetAttachments, so "img/a.png" in set "Bolt Set"
                // becomes "Bolt_Set/img/a.png".
                String dataSetNameTmp = fDataSetName.replace(' ', '_');
                if (externalFilePath != null) { // the att. file is an external local file
                    val[0] = new cLocalizedString(earlyVal[0].getLocale(), externalFilePath);
                } else if (strVal != null && !strVal.startsWith("http://") && !strVal.startsWith("https://")) {
                    // new path dataSetName/relAttachPath
                    val[0] = new cLocalizedString(earlyVal[0].getLocale(), dataSetNameTmp
                            + "/" + strVal);
                } else {
                    val[0] = earlyVal[0];
                }
                for (int i = 1; i < earlyVal.length; i++) {
                    val[i] = earlyVal[i];
                }
            }
            return val;
        }

        /**
         * This and the remaining getters return the wrapped cell's data unchanged.
         */
        public int getType() {

            return this.fCellIO.getType();
        }

        public String getUnit() {

            return this.fCellIO.getUnit();
        }

        public String getPropertyRef() {

            return this.fCellIO.getPropertyRef();
        }

        public int getLevel() {

            return this.fCellIO.getLevel();
        }

    } // class cPLExportCellIO

}
