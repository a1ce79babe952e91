/*
 * External view of an attachment entry for import and XML serialization: its name and
 * application-specific data, on top of the entry IO basics.
 */
package tornenex.sil.be.att.impl;

import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.sil.be.core.iEntryIO;
import tornenex.util.xml.ser.iXmlObject;

interface iAttachmentEntryIO extends iEntryIO, iXmlObject {
	public String getName(); 
	public iAppSpecificIO [] getAppSpecific();
}
