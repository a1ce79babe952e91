/*
 * Adds the public mapping fields to a classification entry: a public ID, a preferred name, a short
 * definition and a custom DUNS value. The constructor passes lExportMode up the chain and copies
 * the four strings. Part classes and part properties both extend it.
 */
package tornenex.sil.be.io.pl621xml;

class cPubMappedEntryIO extends cPrivateClassificationEntryIO implements tornenex.sil.be.clf.iPubMappedEntryIO
{
    private String public_id;

    private String preferred_name;

    private String short_definition;

    private String custom_duns;

    protected cPubMappedEntryIO()
    {
    }

    /**
     * The four strings are copied without checks, so nulls from the source stay null.
     */
    public cPubMappedEntryIO(tornenex.sil.be.clf.iPubMappedEntryIO lObject, boolean lExportMode)
    {
        super(lObject,lExportMode);
        public_id = lObject.getPublicID();
        preferred_name = lObject.getPreferredName();
        short_definition = lObject.getShortDefinition();
        custom_duns = lObject.getCustomDUNS();
    }

    public String getPublicID()
    {
        return public_id;
    }

    public String getPreferredName()
    {
        return preferred_name;
    }

    public String getShortDefinition()
    {
        return short_definition;
    }

    public String getCustomDUNS()
    {
        return custom_duns;
    }
}
