/*
 * Callback for reporting flat-file progress, both as a percentage and as a text message.
 */
package tornenex.sil.be.io.flatfile;

public interface iFlatfileProgress
{
    public void setProgress(double percentage) throws java.io.IOException;
    
    public void setMessage(String s);

}
