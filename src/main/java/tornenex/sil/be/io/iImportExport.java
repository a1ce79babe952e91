package tornenex.sil.be.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
Shared methods for importers and exporters
*/
public interface iImportExport {
	/**
	Ask source to save off a representation of its configuration
	
	@param aDestination where exporter should write state
	@exception IOException if anything goes wrong writing a value
	*/
	public void saveConfiguration(OutputStream aDestination) throws IOException;

	/**
	Ask source to pick up a configuration from an InputStream
	
	@param aSource a stream containing the saved configuration
	@param aDescription descriptive strings accompanying the configuration
	@exception IOException if source cannot understand the data provided
	*/
	public void loadConfiguration(InputStream aSource, String[] aDescription) throws IOException;
}
