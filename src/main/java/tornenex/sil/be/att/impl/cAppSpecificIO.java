/*
 * Holds one application name with its data string, taken from another iAppSpecificIO or given
 * directly; cAttachmentEntry builds these when exporting its app-specific map.
 */
package tornenex.sil.be.att.impl;

import tornenex.sil.be.core.iAppSpecificIO;
import tornenex.util.xml.ser.iXmlObject;

class cAppSpecificIO implements iAppSpecificIO, iXmlObject {

    private String application;

    private String value;

    protected cAppSpecificIO() {
    }

    /**
     * Reads both values once, here; later changes to the source are not seen.
     */
    public cAppSpecificIO(iAppSpecificIO app_specific) {
        application = app_specific.getApplication();
        value = app_specific.getValue();
    }

    public cAppSpecificIO(String application, String value) {
        this.application = application;
        this.value = value;
    }

    public String getApplication() {
        return application;
    }

    public String getValue() {
        return value;
    }
}
