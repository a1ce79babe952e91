package tornenex.sil.be.proj.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import tornenex.sil.be.proj.iIngredientStorage;

/**
 * Implements iIngredientStorage by interacting with the project 
 * file through a cProjectXXXStream
 */
public class cIngredientStorage implements iIngredientStorage
{
	/*
	 * -------------------------------------------------------------------------------
	 * Instance Variables
	 * -------------------------------------------------------------------------------
	 */
	private cProjectElement			fProjectElement;
	/**
	 * Null until the ingredient exists in the project file. exists() and every project call here
	 * depend on it.
	 */
	private iProjectIndexEntry		fIndexEntry;
	/**
	 * Kept on its own so a storage without an entry still knows which ingredient type to create.
	 */
	private int						fIngredientType;
	
	/*
	 * -------------------------------------------------------------------------------
	 * Constructors
	 * -------------------------------------------------------------------------------
	 */
	public cIngredientStorage(cProjectElement in_ProjectElement, int in_IngredientType)
	{
		// Placeholder for an ingredient that has no entry in the file yet.
		fProjectElement = in_ProjectElement;
		fIndexEntry = null;
		fIngredientType = in_IngredientType;
	}
	
	public cIngredientStorage(
		cProjectElement in_ProjectElement, iProjectIndexEntry in_IndexEntry)
	{
		fProjectElement = in_ProjectElement;
		fIndexEntry = in_IndexEntry;
		// in_IndexEntry must not be null here.
		fIngredientType = in_IndexEntry.getIngredientType();
	}
	
	/*
	 * -------------------------------------------------------------------------------
	 * iIngredientStorage methods
	 * -------------------------------------------------------------------------------
	 */
	
	/*
	 * Returns an InputStream for this ingredient. If the
	 * entry for the ingredient does not exist, this will
	 * simply throw an RuntimeException as an illegal access.
	 */
	public InputStream getInputStream()
		throws IOException
	{
		cProject		temp_Project = fProjectElement.getProject();
		
		// Stored data is deflated, so reading inflates it, matching getOutputStream.
		if(exists())
			return new InflaterInputStream(
				new cProjectInputStream(temp_Project,fIndexEntry));
		throw new RuntimeException("Trying to read non-existent element ingredient");
	}
	
	public OutputStream getOutputStream()
		throws IOException
	{
		cProject				temp_Project = fProjectElement.getProject();
		cProjectOutputStream	temp_ProjectOutput;
		
		// An existing entry is reopened. Otherwise a new entry is created from the element's file
		// name and type and this ingredient type, and it is kept for later calls.
		if(exists())
			temp_Project.openEntryForWrite(fIndexEntry);
		else  // Touch it
			fIndexEntry = temp_Project.createNewEntry(fProjectElement.getNameForFile(),
				fProjectElement.getType(),fIngredientType);
		temp_ProjectOutput = new cProjectOutputStream(temp_Project,fIndexEntry);

		// Data is deflated before it is written to the project file
		DeflaterOutputStream temp_Output =
			new DeflaterOutputStream(temp_ProjectOutput);

		// Callers write uncompressed bytes to the returned stream; they pass through the deflater
		// before reaching the project stream.
		return new cProjectUncompressedOutputStream(
			temp_Output,fIndexEntry);
	}

	public void invalidateOutput()
	{
		fProjectElement.getProject().cancelOutputForEntry(fIndexEntry);
		// Closing drops a first write's entry from the index, so this becomes a placeholder again.
		if(!((cProjectIndexEntry)fIndexEntry).hasFormerVersion()) fIndexEntry = null;
	}
	
	public boolean exists()
	{
		return fIndexEntry != null;
	}

	public void delete()
		throws IOException
	{
		if(exists())
		{
			fProjectElement.getProject().setEntryDeleted(fIndexEntry);
			// Clearing the entry makes this a placeholder again, so a later getOutputStream
			// creates a fresh entry. A second delete does nothing.
			fIndexEntry = null;
		}
	}
	
	public long getSize()
	{
		// Uncompressed byte count; 0 when there is no entry.
		return exists() ? fIndexEntry.getUncompressedDataSize() : 0;
	}
	/*
	 * -------------------------------------------------------------------------------
	 * cProjectElement implementation methods
	 * -------------------------------------------------------------------------------
	 */

	/*
	 * Changes the name of the ingredient in the file. Does not
	 * change the name in the cProjectElement that owns this ingredient.
	 */
	protected void setName(String in_Name)
		throws IOException
	{
		fProjectElement.getProject().renameEntry(fIndexEntry,in_Name);
	}
}
