/*
 * Connects an import/export definition to a plug-in that does the file work, with an optional XSL
 * stylesheet in between. init stores the definition and data file, creates the plug-in (the
 * definition's class, or cDefaultPlugIn when it names none) and compiles the stylesheet from the
 * IX file when the definition asks for it. readData and writeData both require init to have run
 * first. readData gets a SAX source from the import plug-in, and writeData builds one from the
 * data manager for the export plug-in; both chain the stylesheet filter when it is enabled. The
 * configuration is two serialized strings, and loading it calls init.
 */
package tornenex.sil.be.io.genxml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamSource;

import tornenex.sil.be.core.impl.cConflict;
import tornenex.sil.be.data.iDataIO;
import tornenex.sil.be.data.iDataManager;
import tornenex.sil.be.io.genxml.plugin.iExportPlugIn;
import tornenex.sil.be.io.genxml.plugin.iImportContents;
import tornenex.sil.be.io.genxml.plugin.iImportPlugIn;
import tornenex.sil.be.io.genxml.plugin.impl.cDefaultPlugIn;
import tornenex.sil.be.io.iExportData;
import tornenex.sil.be.io.iImportData;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.xml.sax.XMLFilter;
import org.xml.sax.XMLReader;

public class cGenIXTransformer implements iImportData, iExportData {

    /**
     * This class should be subclassed by the user of this cGenIXTransformer
     * class to get progress information during export or import.
     */
    public static abstract class cProgressListener {
        /**
         * This method must be provided by a subclass. An original exception
         * can be kept in {@link #fOriginalException}; it is rethrown in place
         * of the IOException that ends the work.
         * <p>
         * If this method throws an IOException, then the work gets cancelled.
         */
        protected abstract void setProgress(double progress) throws java.io.IOException;
        /** original exception set by setProgress */
        protected IOException fOriginalException = null;
    }

    /**
     * Shared by every newXMLReader call; the static block below makes it namespace aware once,
     * before any reader is built.
     */
    private static SAXParserFactory fSPFactory = SAXParserFactory.newInstance();

    static {
        fSPFactory.setNamespaceAware(true);
    }

    /**
     * Selector values for getTransformerFactory: 0 gives the Xalan implementation, and any other
     * value falls through to the JAXP lookup.
     */
    public static final int kXalanTransformerFactory = 0;
    public static final int kSAXTransformerFactory = 1;

    /**
     * XSL stylesheet template
     */
    private Templates fTemplates;

    /**
     * definition describing how data should be imported (transformed)
     * or exported
     */
    private cGenIXDefinition fDefinition;

    /**
     * May stay null; writeData passes it to cGenIXExportXMLData and checks it for an original
     * exception when the export fails.
     */
    private cProgressListener fProgress;

    /**
     * Plugin interface to import a file
     */
    private iImportPlugIn fImPlugIn;

    /**
     * Plugin interface to export a file
     */
    private iExportPlugIn fExPlugIn;

    /**
     * May be null; saveConfiguration writes kNoFile in its place and loadConfiguration turns that
     * back into null.
     */
    private File fDataFile;

    /**
     * set to true by init method
     */
    private boolean fValid;

    /**
     * Wraps the source's reader in a filter built from fTemplates, so parsing the returned source
     * runs the stylesheet as the data streams through; the input source is passed on unchanged and
     * fTemplates must already be set.
     */
    private SAXSource applyXsl(SAXSource saxSource) throws java.io.IOException {
        try {
            // A filter has a single parent, so a new one is built for each source.
            XMLFilter xsl = getTransformerFactory(kXalanTransformerFactory).newXMLFilter(fTemplates);
            xsl.setParent(saxSource.getXMLReader());
            return new SAXSource(xsl, saxSource.getInputSource());
        } catch (TransformerConfigurationException e) {
            // The stylesheet failure is reported as an IOException, matching the throws clauses of
            // readData and writeData.
            throw new IOException("Cannot apply XSL template: " + e.getMessageAndLocation());
        }
    }

    public static SAXTransformerFactory getTransformerFactory(int which) {
        switch (which) {
        case kXalanTransformerFactory :
            return new TransformerFactoryImpl();
        default :
            return (SAXTransformerFactory) TransformerFactory.newInstance();
        }
    }

    /**
     * fValid becomes true only at the end of init, so calling readData or writeData without a
     * completed first init raises this Error.
     */
    public void checkIfValid() {
        if (false == fValid) {
            throw new Error("cGenIXTransformer object not valid - this should not happen");
        }
    }

    /**
     * Fills fImPlugIn or fExPlugIn according to isImport; the other plug-in field is not set by
     * this call.
     */
    private void createPlugIn() throws RuntimeException {
        Class cls = fDefinition.getRunCodeClass();
        if (cls == null) {
            cls = cDefaultPlugIn.class;
        }
        Object obj = null;
        try {
            // The class needs an accessible no-argument constructor; any reflection failure
            // becomes a RuntimeException that keeps only the message.
            obj = cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create plugin: " + e.getMessage());
        }
        if (fDefinition.isImport()) {
            if (false == obj instanceof iImportPlugIn) {
                throw new RuntimeException("Import plugin class \"" + obj + "\" does not implement the iImportPlugIn interface");
            }
            fImPlugIn = (iImportPlugIn) obj;
        } else {
            if (false == obj instanceof iExportPlugIn) {
                throw new RuntimeException("Export plugin class \"" + obj + "\" does not implement the iExportPlugIn interface");
            }
            fExPlugIn = (iExportPlugIn) obj;
        } 
    }

    /**
     * This sets the fTemplates field from the definition's IX file
     * when the definition asks for XSL to be applied.
     */
    private void createXslTemplate() throws IOException {
        FileInputStream fis = null;
        try {
            if (fDefinition == null || fDefinition.isApplyXsl()) {
                fis = new FileInputStream(fDefinition.getIXFile());
                fTemplates = getTransformerFactory(kXalanTransformerFactory).newTemplates(new StreamSource(fis));
            }
        } catch (TransformerConfigurationException e) {
            throw new IOException("Cannot load XSL template for \"" + fDefinition.getName() + "\": " + e.getMessageAndLocation());
        } finally {
            if (null != fis) {
                // Runs whether or not compiling succeeded, so the IX file is not left open.
                fis.close();
            }
        }
    }
    
    public File getDataFile() {
        return fDataFile;
    }
    
    /**
     * Order matters: createPlugIn and createXslTemplate both read fDefinition, and fValid is set
     * last, so an exception in either leaves a new object invalid.
     */
    public void init(cGenIXDefinition definition, File file) throws IOException {
        fDefinition = definition;
        setDataFile(file);
        createPlugIn();
        createXslTemplate();
        fValid = true;
    }
    
    /**
     * Reads back the two strings saveConfiguration writes, in the same order: the IX file path,
     * then the data file path or kNoFile. The parameters argument is not used. For example, "a.ix"
     * followed by "*nofile*" gives init with the definition of a.ix and a null data file.
     */
    @Override
    public void loadConfiguration(InputStream stream, String[] parameters) throws IOException {
        try {
            ObjectInputStream ois = new ObjectInputStream(stream);
            File ixFile = new File((String) ois.readObject());
            File file = null;
            String filePath = (String) ois.readObject();
            if (!kNoFile.equals(filePath)) {
                file = new File(filePath);
            }
            init(new cGenIXDefinition(ixFile), file);
        } catch (java.lang.ClassNotFoundException e) {
            // A stream whose objects cannot be resolved is reported as corrupt configuration.
            throw new IOException("Configuration data stream corrupted");
        }
    }

    /**
     * Convenience for calling
     *     fSPFactory.newSAXParser().getXMLReader()
     * where fSPFactory is a static, namespace aware SAXParserFactory, with external entities off.
     */
    public static XMLReader newXMLReader() throws IOException {
        try {
            XMLReader reader = fSPFactory.newSAXParser().getXMLReader();
            // Outside data files are read, so external entities and the external DTD are not
            // fetched.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return reader;
        } catch (Exception e) {
            throw new IOException("Cannot create new XML Reader: " + e.getMessage());
        }
    }
    
    /**
     * Import path: the plug-in opens the data file, a reader from newXMLReader is supplied when
     * the plug-in left none, and the stylesheet filter is layered on top when enabled.
     */
    @Override
    public iDataIO readData() throws IOException {
        checkIfValid();
        iImportContents contents = fImPlugIn.importData(fDataFile);

        SAXSource saxSource = contents.getSAXSource();

        // Must come before applyXsl, which uses this reader as the filter's parent.
        if (saxSource.getXMLReader() == null)
            saxSource.setXMLReader(newXMLReader());
        if (fDefinition.isApplyXsl()) {
            saxSource = applyXsl(saxSource);
        }

        return new cGenIXImportDataIO(saxSource, contents.getAttachments());
    }

    /**
     * Stores absolute paths, so loading does not depend on the current directory; the stream is
     * flushed but not closed.
     */
    @Override
    public void saveConfiguration(OutputStream stream) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(stream);
        oos.writeObject(fDefinition.getIXFile().getAbsolutePath());
        if (fDataFile == null)
            oos.writeObject(kNoFile);
        else
            oos.writeObject(fDataFile.getAbsolutePath());
        oos.flush();
    }

    public void setDataFile(File dataFile) {
        fDataFile = dataFile;
    }

    public void setProgressListener(cProgressListener listener) {
        fProgress = listener;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + ": fDefinition=" + fDefinition + "; fDataFile=" + fDataFile + "; fValid=" + fValid;
    }

    /**
     * String to save in the configuration stream in place of a data file name
     * if there is no data file.
     */
    private static final String kNoFile = "*nofile*";

    /**
     * Export path: optional error checks, then XML generation from the data manager, the optional
     * stylesheet, and finally the export plug-in writing fDataFile.
     */
    @Override
    public void writeData(iDataManager dataManager) throws java.io.IOException {
        try {
            checkIfValid();
            
            // Level 0 skips checking, level 1 selects the data conflicts only, and any other
            // nonzero value selects the full set. Units are checked first, then the
            // classification, then the data, and the first nonzero count stops the export.
            int errCheckLevel = fDefinition.getErrCheckLevel();
            if (errCheckLevel != 0) {
                int[] flags = (errCheckLevel == 1) ? cConflict.selectDataConflicts() : cConflict.selectFullDataConflicts();

                int numErrs = dataManager.getMasterClassification().getUnitWorld().checkErrors(flags);
                if (numErrs != 0) {
                    throw new java.io.IOException(numErrs + " ERRORS FOUND IN UNITS.\n" + "You cannot export data while there are still errors.\n" + "Choosing \"Check Errors\" on the Units menu will mark the errors.");
                }

                numErrs = dataManager.getMasterClassification().checkErrors(flags);
                if (numErrs != 0) {
                    throw new java.io.IOException(numErrs + " ERRORS FOUND IN CLASSIFICATION.\n" + "You cannot export data while there are still errors.\n" + "Choosing \"Check Errors\" on the Master Classification menu will mark the errors.");
                }

                numErrs = dataManager.checkErrors(flags);
                if (numErrs != 0) {
                    throw new java.io.IOException(numErrs + " ERRORS FOUND IN DATA.\n" + "You cannot export data while there are still errors.\n" + "Choosing \"Check All Errors\" or \"Check Basic Errors\" on the Data Set menu will mark the errors.");
                }
            } // perform error checking
            
            cGenIXExportXMLData xmlData = new cGenIXExportXMLData(dataManager, fDefinition, fProgress);
            
            SAXSource saxSource = xmlData.getSAXSource(); 
            if (fDefinition.isApplyXsl()) {
                saxSource = applyXsl(saxSource);
            }
            fExPlugIn.exportData(saxSource, xmlData.getAttachments(), fDataFile);
        } catch (IOException e) {
            // When the progress listener cancelled the work and stored its own exception, that
            // exception is thrown in place of the IOException, so the caller sees the listener's
            // reason.
            throw fProgress == null || fProgress.fOriginalException == null ? e : fProgress.fOriginalException;
        }
    }

}
