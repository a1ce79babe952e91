package tornenex.sil.be.io.genxml;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class reads CPIX definition file processing instructions.
 * 
 */
final class cGenIXDefinitionXmlCntHnd extends DefaultHandler
{
    /** CPIX processing instruction in the IX definition file. */
    public String fIXProcessInstr;

    /**
     * Handles processing instructions during the SAX parse. Checks for the CPIX
     * PI and stores the one found.
     * 
     * @param target
     *            target name for the PI.
     * @param data
     *            instruction data for the PI.
     * @throws org.xml.sax.SAXException
     *             with "Parsing completed" once the CPIX PI is found, which is
     *             intended to be caught by the caller.
     */
    @Override
    public void processingInstruction  (  String target
                                   ,   String data
                                   )
        throws  SAXException
    {
        // we've found our processing instruction
        if ("CPIX".equalsIgnoreCase(target))
        {
            // save it away and exit the parser
            fIXProcessInstr = data;
            // Thrown only to stop the SAX parse at the first CPIX PI, so later PIs are never seen.
            // cGenIXDefinition ignores this exception once fIXProcessInstr is set.
            throw new SAXException("Parsing completed - PI found");
        }

    }   // processingInstruction(*)

}   // cGenIXDefinitionXmlCntHnd
