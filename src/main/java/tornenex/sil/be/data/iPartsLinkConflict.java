package tornenex.sil.be.data;

import tornenex.sil.be.core.iConflict;

/**
 * Specific conflict types of the parts link component
 */
public interface iPartsLinkConflict extends iConflict {
    
   /**
    * Codes start at 3000, apart from the data conflict blocks at 1000 and 1200.
    */
   int ctCannotConnectToPartsLink = 3000;  //cannot connect to PartsLink
   int ctDataRejected = 3001;  //Data were rejected by PartsLink.
   int ctIncompatibleSchema = 3002;  //The data schema is not compatible with the one at PartsLink.
   int ctUnknownException = 3003;  //Internal exception of PartsLink.
   /**
    * Same description as ctDataRejected, but a separate code.
    */
   int ctBatchPublishingException = 3004;  //Data were rejected by PartsLink.
   int ctNoSuchElement = 3005;  //Internal exception of PartsLink.
   
}
