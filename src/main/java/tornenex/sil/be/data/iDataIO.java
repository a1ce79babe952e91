package tornenex.sil.be.data;

import java.io.IOException;

import tornenex.sil.be.att.iAttachmentIteratorIO;
import tornenex.sil.be.clf.iPrivateClassificationIO;
import tornenex.sil.be.core.iManagerIO;

/**
 * IO Interface of data manager
 */
public interface iDataIO extends iAttachmentIteratorIO, iManagerIO {
   /**
    * Open preferences of this data component, i. e. columns to be shown in which order and
    * display size as well as classes to be shown or hidden.
    * <p>Every call is a new opening starting at the first preference.</p>
    * @return iPreferenceIO
    */
   iPreferenceIO getPreferences() throws IOException;

   /**
    * Open the embedded private classification of this data component
    * @return iPrivateClassificationIO
    */
   iPrivateClassificationIO getClassification() throws IOException;

   /**
    * Get next row (or null) of this data component.
    * <p>Every call is a new opening starting at the first row.</p>
    * @return iRowIO
    */
   iRowIO getNextRow() throws IOException;

   /**
    * Close all input streams and release local resources.
    */
    void close() throws IOException;

}
