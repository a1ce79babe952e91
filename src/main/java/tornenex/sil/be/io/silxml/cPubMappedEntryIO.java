/*
 * Adds four strings to a private classification entry copy: a public id, a preferred name, a short
 * definition and a custom DUNS value. The copy constructor runs the superclass copy first,
 * forwarding the snapshot flag, then reads each string once from the source. The protected
 * constructor leaves all four null for deserialization.
 */
package tornenex.sil.be.io.silxml;

import tornenex.sil.be.clf.iPubMappedEntryIO;

class cPubMappedEntryIO extends cPrivateClassificationEntryIO
        implements iPubMappedEntryIO {
    private String public_id;
    private String preferred_name;
    private String short_definition;
    private String custom_duns;

    protected cPubMappedEntryIO() {
        // do nothing
    }

    public cPubMappedEntryIO(iPubMappedEntryIO pub_mapped_entry,
            boolean snapshot) {
        // copy constructor
        super(pub_mapped_entry, snapshot);
        public_id = pub_mapped_entry.getPublicID();
        preferred_name = pub_mapped_entry.getPreferredName();
        short_definition = pub_mapped_entry.getShortDefinition();
        custom_duns = pub_mapped_entry.getCustomDUNS();
    }

    public String getPublicID() {
        return public_id;
    }

    public String getPreferredName() {
        return preferred_name;
    }

    public String getShortDefinition() {
        return short_definition;
    }

    public String getCustomDUNS() {
        return custom_duns;
    }

}
