package tornenex.sil.be.proj;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface iIngredientStorage {
	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;

	public void invalidateOutput();

	public boolean exists();

	/**
	 * delete the underlying data
	 * 
	 * @throws IOException
	 *             if some problem occurs while accesssing the underlying data
	 */
	public void delete() throws IOException;

	public long getSize();
}
