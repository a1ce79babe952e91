/*
 * An IOException subtype with no members of its own, used where export code declares it.
 */
package tornenex.sil.be.io.pl;

import java.io.IOException;

public class cPLExportIOException extends IOException
{
 
}
