/*
 * Receives overall import progress fractions and phase messages from the SQL reader.
 */
package tornenex.sil.be.io.sql;

import java.io.IOException;

public interface iSQLProgress 
{
  void setProgress(double fraction) throws IOException;
  void setMessage(String message);
}
