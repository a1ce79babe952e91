/*
 * Holds an application name and a value, both set once in the constructor and only read afterwards
 * through the iAppSpecificIO getters.
 */
package tornenex.sil.be.data.impl;

import tornenex.sil.be.core.iAppSpecificIO;

class cAppSpecific implements iAppSpecificIO {
    private String fApplication;
    private String fValue;

    public cAppSpecific(String application, String value) {
        fApplication = application;
        fValue = value;
    }
    @Override
    public String getApplication() {
        return fApplication;
    }

    @Override
    public String getValue() {
        return fValue;
    }

}
