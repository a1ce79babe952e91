package tornenex.sil.be.clf;

/**
    Generic interface to extend tree node behavior
    for those that are attached to a public mapping scheme.
*/
public interface iPubMappedEntry      extends iPrivateClassificationEntry
{

        /**
            Returns a public ID that this object supports.
            @return the representative/identity string in a standard string object,
                or null if this particular object has no such identity.
        */
        public  String    getPublicID         ();

        /**
            Returns the preferred entity name
            that is the reference term for the object.
            @return the term in a standard string object,
                or null if this particular object has no such identity.
         */
        public  String    getPreferredName    ();

        /**
            Returns the preffered definition
            that is the reference term for the object.
            @return the term in a standard string object,
                or null if this particular object has no such identity.
         */
        public  String    getShortDefinition  ();

        /**
            The public ID that this object supports.
            @param ide The representative/identity string in a standard string object,
                or null if this particular object has no such identity.
        */
        public  void       setPublicID         (String ide);

        /**
        This method returns the custom data universal numbering system
        code assocated with this entity.
        @return     a string with the code, or null.
        */
        public  String   getCustomDUNS  ();

        /**
            This method sets the custom data universal numbering system code.
                @param duns     a string with the code, or null.
            */
            public  void     setCustomDUNS  (String duns);
}
