/*
 * Keeps a project's elements as a linked chain of entries in one random-access file. An in-memory
 * index lists the live entries in file order, and the singleton elements and the four
 * repeatable-element lists are built from it on open or create. Rewriting or renaming an entry
 * appends a fresh copy at the chain's end, and the old copy is flagged deleted only after the new
 * one is linked in, so the chain on disk stays readable if a write stops part way. Foreground work
 * holds a goActive/goInactive bracket, either for one call or from opening an entry to closing it.
 * A background thread reclaims deleted space by moving entries down or to the end and then
 * trimming the file, and it gives way whenever a bracket is open; at most one entry is written at
 * a time.
 */
package tornenex.sil.be.proj.impl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.att.iAttachmentStore;
import tornenex.sil.be.core.iBulkListener;
import tornenex.sil.be.proj.iAttachmentElement;
import tornenex.sil.be.proj.iDataSetElement;
import tornenex.sil.be.proj.iIngredientStorage;
import tornenex.sil.be.proj.iMapElement;
import tornenex.sil.be.proj.iMasterClassificationElement;
import tornenex.sil.be.proj.iPreferencesElement;
import tornenex.sil.be.proj.iProject;
import tornenex.sil.be.proj.iProjectElement;
import tornenex.sil.be.proj.iPublicClassificationElement;
import tornenex.sil.be.proj.iScriptElement;
import tornenex.sil.be.proj.iUnitSetElement;

/**
 * A project is one file holding a chain of entries. Each entry starts with an 8-byte link to the
 * next entry's address, then an element type byte, a flag byte (ingredient type or deleted bit), a
 * 2-byte name length and the name. Data and an 8-byte uncompressed size follow. A -1 link ends the
 * chain. Run as a thread, this class defragments the file in the background. As an attachment store it keeps
 * attachment name spaces and contents in the project file.
 */
public class cProject implements iProject, iAttachmentStore, Runnable
{
	/**
	 * Type byte of the header entry. The header sits at index 0 of fIndexArray and
	 * loadElementListsFromIndex starts from index 1, so this value, which minus 64 would fall
	 * outside the four list slots, never reaches them.
	 */
	static private final int		kHeaderElementType			= 0xFF;
	/**
	 * Oldest storage version readHeader accepts; together with kHeaderVersion this admits only
	 * versions 5 and 6.
	 */
	static private final int		kHeaderMinimum				= 5;
	/**
	 * Version written into new files and the newest one readHeader accepts; it is stored in the
	 * header's flag byte at kFlagOffsetInEntry.
	 */
	static private final int		kHeaderVersion				= 6;
	/**
	 * Written as six UTF-16 chars (12 bytes), so a fresh header is link 8 + type 1 + version 1 +
	 * name length 2 + name 12 + date 8 = 32 bytes, and the first entry starts at address 32.
	 */
	static private final String		kHeaderName					= "PTCSIL";
	/**
	 * Link value that ends the chain. writeNewEntry also puts it in a new entry's link until
	 * internalCloseEntry commits the entry, so a half-written entry reads as the end of the chain
	 * on the next load.
	 */
	static private final long		kFileTerminator				= -1;
	/**
	 * Top bit of an entry's flag byte. loadIndex reads the low seven bits as the ingredient type,
	 * so ingredient types have to stay within 0 to 127 to read back unchanged.
	 */
	static private final int		kFlagDeleted				= 0X80;
	/**
	 * Offset of the flag byte inside an entry: the 8-byte link plus the 1-byte element type. In
	 * the header entry the same byte holds the storage version.
	 */
	static private final int		kFlagOffsetInEntry			= 9;

	private File					fFile;
	private RandomAccessFile		fRAFile;
	/**
	 * Version byte read from or written to the header; updateStorageVersionIfNecessary compares it
	 * with kHeaderVersion.
	 */
	private byte					fProjectStorageVersion;
	private Date					fProjectDate;
	/**
	 * Count of brackets opened by goActive and not yet closed by goInactive. It is volatile
	 * because goActive raises it outside the monitor while the defragmenter, holding the monitor,
	 * polls it in interrupted to abandon a copy.
	 */
	private volatile int			fOpenEntryCount				= 0;
	/**
	 * Entry the current call is working on. goActive and the checkThisEntryIs... methods set it,
	 * and later steps in the same call use it rather than their argument.
	 */
	private cProjectIndexEntry		fActiveEntry				= null;
	/**
	 * The single entry open for output, or null; checkNoEntryIsOpenForOutput refuses a second
	 * writer while it is set.
	 */
	private cProjectIndexEntry		fEntryBeingWrittenTo		= null;
	/**
	 * Address of the terminator link at the end of the chain, where writeNewEntry starts the next
	 * entry; the file's used length is this plus 8.
	 */
	private long					fNextEntryAddress;
	/**
	 * Sum of the sizes of deleted entries still in the file. It grows in loadIndex and deleteSpace
	 * and goes back to zero only in trimFile and close; the defragmenter works while it is
	 * positive.
	 */
	private long					fDeletedByteCount			= 0L;
	/**
	 * True when the file was opened read-write; checkNotReadOnly and the defragmenter both test
	 * it.
	 */
	private boolean					fCanWrite;
	/**
	 * Set once open or create has finished; the defragmenter's inner loop runs only while it is
	 * true, and cleanup clears it.
	 */
	private boolean					fLoaded						= false;
	/**
	 * True while the lock file beside the project file is this project's own.
	 */
	private boolean					fOwnsLock					= false;

	/**
	 * Live entries in ascending file address order, the header always at index 0. Deleted space
	 * that follows an entry is recorded on that entry, so deleteSpace and the defragmenter depend
	 * on this order matching the file.
	 */
	private final ArrayList			fIndexArray			= new ArrayList(500);
	/**
	 * Repeatable elements by slot, where slot = element type - 64: 0 data sets, 1 maps, 2 scripts,
	 * 3 attachments. Null until open or create.
	 */
	private ArrayList[]						fElementListArray;
	private cMasterClassificationElement	fMasterClassification;
	private cPublicClassificationElement	fPublicClassification;
	private cUnitSetElement					fUnitSet;
	private cPreferencesElement				fPreferences;
	/**
	 * Told by dataSetsChanged when a data set is added, dropped or renamed.
	 */
	private final ArrayList					fDataNameSpaceListeners = new ArrayList();

	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** Instance Methods                                                                                             */
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** cProject                                                                                                     */
	/*****************************************************************************************************************/
	public cProject()
	{
		// Each project starts its own defragmenter thread here, before any file is opened; run
		// idles until fLoaded is set. As a daemon at minimum priority it does not keep the JVM
		// from exiting and yields to other work.
		Thread lThread = null;
		
		lThread = new Thread( this, "defragmenter" );
		lThread.setDaemon( true );
		lThread.setPriority( Thread.MIN_PRIORITY );
		lThread.start();
	}
	/**
	 * Opens an existing project file: a writable file is opened read-write and locked, any other
	 * read-only. The header and then the entry chain are read into fIndexArray, and the elements
	 * are built from it. If any step throws, the finally block closes the file or clears the
	 * fields so the object is left unopened, and the bracket around the load is always released.
	 */
	public void open( File aFile ) throws IOException
	{
		// A project already open is closed first, which syncs it and releases its lock.
		if (fRAFile != null)
			close();
		goActive( new cProjectIndexEntry(), false ); // hold array during lengthy loadIndex operation
		try
		{
			fFile = aFile;
			if (fFile == null)
				throw new IOException( "No project file supplied" );
			// Only a writable file takes the lock; a read-only open neither checks nor creates the
			// lock file.
			if (fFile.canWrite())
			{
				fCanWrite = true;
				fRAFile = new RandomAccessFile( aFile, "rw" );
				checkLock();
			}
			else
			{
				fCanWrite = false;
				fRAFile = new RandomAccessFile( aFile, "r" );
			}
			readHeader();
			loadIndex();
			// Four slots, for element types 64 to 67.
			fElementListArray = new ArrayList[4];
			createSingletonElements();
			createEmptyElementLists();
			loadElementListsFromIndex();
			fLoaded = true;
		}
		finally
		{
			// fLoaded is still false here only if a step above threw; close needs fRAFile, so when
			// the file never opened only the fields are cleared.
			if (!fLoaded)
			{
				if (fRAFile != null)
					close();
				else
					cleanup();
			}
			goInactive();
		}
	}
	/*****************************************************************************************************************/
	/** create                                                                                                      */
	/*****************************************************************************************************************/
	public void create( File aFile ) throws IOException
	{
		// Starts a new project at aFile by writing a fresh header from address 0; an existing file
		// must be writable. Like open, it leaves the object unopened if any step throws.
		if (fRAFile != null)
			close();
		goActive( new cProjectIndexEntry(), false ); // hold array while the new file is set up
		try
		{
			fFile = aFile;
			if (fFile == null)
				throw new IOException( "No project file supplied" );
			if (fFile.exists()  &&  !fFile.canWrite())
				throw new IOException( "Project file cannot be written to" );
			fCanWrite = true;
			// Mode "rw" creates the file if it does not exist.
			fRAFile = new RandomAccessFile( aFile, "rw" );
			// The lock is checked before the header is written, so a file whose lock file already
			// exists is refused before any byte of it changes.
			checkLock();
			writeHeader();
			fElementListArray = new ArrayList[4];
			createSingletonElements();
			createEmptyElementLists();
			fLoaded = true;
		}
		finally
		{
			if (!fLoaded)
			{
				if (fRAFile != null)
					close();
				else
					cleanup();
			}
			goInactive();
		}
	}
	/*****************************************************************************************************************/
	/** checkLock                                                                                                   */
	/*****************************************************************************************************************/
	private final void checkLock() throws IOException
	{
		File	lFile = null;
		// The lock file sits beside the project file, named after it with "lock" appended. Its
		// existence alone blocks a second writable open. close removes it if this project made it,
		// and deleteOnExit removes it when the JVM exits normally.
		String	lName = fFile.getName() + "lock";
		
		lFile = new File( fFile.getParentFile(), lName );
		// This throws before fOwnsLock is set, so the close that open or create run on failure
		// leaves the existing lock file in place.
		if (lFile.exists())
			throw new IOException( "Project file " + lName + " is locked by another copy of CounterPart" );
		else
		{
			FileWriter	lWriter = new FileWriter( lFile );
			String		lString = String.valueOf( new Date() );

			lWriter.write( lString, 0, lString.length() );
			lWriter.flush();
			lWriter.close();
			lFile.deleteOnExit();
			fOwnsLock = true;
		}
	}
	/*****************************************************************************************************************/
	/** close                                                                                                        */
	/*****************************************************************************************************************/
	public void close() throws IOException
	{
		// Syncs and closes the file, then always releases the lock, clears all state and ends the
		// bracket, even if sync or close throws. Returning at once when no file is open lets open,
		// create and their failure paths call it freely.
		if (fRAFile == null)
			return; // nothing open
		goActive( new cProjectIndexEntry(), false ); // must be active for entire duration of method
		try
		{
			try
			{
				// sync forces written bytes to the device before the handle closes; the inner
				// finally closes the handle even if sync fails.
				fRAFile.getFD().sync();
			}
			finally
			{
				fRAFile.close();
			}
			// fNextEntryAddress + 8 is the end of the terminator link, the last byte the chain
			// uses.
			System.out.println( "Closing file " + fFile.getAbsolutePath() + " size = 0X" + Long.toHexString( fNextEntryAddress + 8L ) +
								". Deleted bytes = 0X" + Long.toHexString( fDeletedByteCount ) );
			fDeletedByteCount = 0;
			fCanWrite = false;
		}
		finally
		{
			// clearLock has to run before cleanup, which sets fFile to null and would leave
			// clearLock nothing to build the lock file's name from.
			clearLock();
			cleanup();
			goInactive();
		}
	}
	/*****************************************************************************************************************/
	/** cleanup                                                                                                     */
	/*****************************************************************************************************************/
	private final void cleanup()
	{
		// Resets to the unopened state. Clearing fLoaded stops the defragmenter's inner loop, and
		// listeners are dropped along with the file they listened to.
		fIndexArray.clear();
		fRAFile							= null;
		fFile							= null;
		fProjectDate					= null;
		fElementListArray				= null;
		fMasterClassification			= null;
		fPublicClassification			= null;
		fUnitSet						= null;
		fPreferences					= null;
		fLoaded							= false;
		fDataNameSpaceListeners.clear();
	}
	/*****************************************************************************************************************/
	/** clearLock                                                                                                   */
	/*****************************************************************************************************************/
	private final void clearLock()
	{
		// Deletes the lock file only if checkLock made it for this project, then forgets ownership
		// either way.
		File	lFile = null;
		String	lName = fFile.getName() + "lock";
		
		lFile = new File( fFile.getParentFile(), lName );
		if (fOwnsLock  &&  lFile.exists())
			lFile.delete();
		fOwnsLock = false;
	}
	/*****************************************************************************************************************/
	/** canWrite                                                                                                    */
	/*****************************************************************************************************************/
	public boolean canWrite()
	{
		return fCanWrite;
	}
	/*****************************************************************************************************************/
	/** run                                                                                                         */
	/*****************************************************************************************************************/
	public void run()
	{
		// Defragmenter thread body. While a writable project is loaded, no bracket is open and
		// deleted bytes remain, it runs one chunk at a time under the monitor and loops straight
		// on after each. Otherwise it sleeps: 500 ms while deleted bytes remain or the last chunk
		// was abandoned, 5000 ms when there is nothing to do. An interrupt ends the thread.
		while (true)
		{
			boolean lDidChunk = true;

			// fLoaded is read outside the monitor, so the other conditions are checked again
			// inside it before any file access.
			while (fLoaded)
			{
				synchronized( this )
				{
					// goActive raises the count and then waits on this monitor, so once a
					// foreground bracket has started the defragmenter stops here before its next
					// chunk.
					if (!canWrite() || fOpenEntryCount > 0 || fDeletedByteCount <= 0)
						break; // out of inner loop
					try
					{
						// false means dataCopy saw a bracket open and the chunk was abandoned part
						// way.
						lDidChunk = doNextChunk( true );
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// The defragmenter does not recover from an I/O error: the stack trace is
						// printed and the thread ends with this exception.
						throw new RuntimeException( "Defragmenter had I/O Exception" );
					}
				}
			}
			try
			{
				// lDidChunk is reset to true on every outer pass, so this short pause follows only
				// a chunk that was abandoned for foreground work.
				if (!lDidChunk)
					Thread.sleep( 500 );
				else
				{
					if (fDeletedByteCount > 0)
						Thread.sleep( 500 );
					else
						Thread.sleep( 5000 );
				}
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
	/*****************************************************************************************************************/
	/** doNextChunk                                                                                                 */
	/*****************************************************************************************************************/
	private final boolean doNextChunk( boolean aInterruptable ) throws IOException
	{
		// Does one step of defragmentation on the first entry, in file order, that has deleted
		// space after it. If a live entry follows that gap, the entry is either moved down into
		// the gap or copied to the end of the file, which frees its old place and merges it into
		// the gap; if the gap is the file's tail, the file is trimmed. Returns false only when a
		// copy was abandoned; with no gaps at all it does nothing and returns true.
		boolean							lWorked = true;
		cProjectIndexEntry				lEntry1 = null;
		cProjectIndexEntry				lEntry2 = null;
		int								lIndex1Index = 0;

		while (lIndex1Index < fIndexArray.size())
		{
			lEntry1 = (cProjectIndexEntry)fIndexArray.get( lIndex1Index );
			if (lEntry1.getDeletedBytesBeyond() < 1)
				lIndex1Index++;
			else
			{
				int lIndex2Index = lIndex1Index + 1;
				if (lIndex2Index < fIndexArray.size())
				{
					lEntry2 = (cProjectIndexEntry)fIndexArray.get( lIndex2Index );
					// A moved entry needs 12 more bytes after it for the dead header
					// copyEntryIntoSpaceBelow writes (link 8, type 1, flag 1, name length 2). With
					// a 100-byte gap and an 80-byte entry, 100 >= 92 so the entry moves down; with
					// a 20-byte gap it is copied to the end instead.
					if (lEntry1.getDeletedBytesBeyond() < lEntry2.getEntrySize() + 12)
						return copyEntryToEOF( lEntry2, aInterruptable );
					else
						return copyEntryIntoSpaceBelow( lEntry1, lEntry2, aInterruptable );
				}
				// lEntry1 is the last entry in the index, so the deleted space after it is the
				// tail of the file and can be cut off.
				trimFile();
				return true;
			}		
		}
		return lWorked;
	}
	/***************************************************************************************************************/
	/** trimFile                                                                                                    */
	/***************************************************************************************************************/
	private final void trimFile() throws IOException
	{
		// Makes the last live entry the end of the chain and cuts the file right after a new
		// terminator. The terminator is written and the entry's link set to it before the file is
		// shortened, so the chain always ends on a -1 link. Example: last entry at 500 with size
		// 60 and 200 deleted bytes after it: the terminator goes at 560 and the file becomes 568
		// bytes.
		long					lOldSize = 0L;
		cProjectIndexEntry		lEntry = null;
		
		lEntry = (cProjectIndexEntry)fIndexArray.get( fIndexArray.size() - 1 );
		fNextEntryAddress = lEntry.getEntryAddress() + lEntry.getEntrySize();
		fRAFile.seek( fNextEntryAddress );
		fRAFile.writeLong( kFileTerminator );
		fRAFile.seek( lEntry.getEntryAddress() );
		fRAFile.writeLong( fNextEntryAddress );
		lOldSize = fRAFile.length();
		fRAFile.setLength( fNextEntryAddress + 8L ); //truncate file
		fRAFile.getFD().sync();
		System.out.println( "File trimmed from 0X" + Long.toHexString( lOldSize ) + " to 0X" +
							Long.toHexString( fNextEntryAddress + 8L ) ); 
		// doNextChunk reaches trimFile only when no earlier entry has deleted space after it, so
		// all deleted space was in the cut-off tail and the total can go back to zero.
		lEntry.setDeletedBytesBeyond( 0 );
		fDeletedByteCount = 0L;
	}
	/***************************************************************************************************************/
	/** defragment                                                                                                  */
	/***************************************************************************************************************/
	public long defragment() throws IOException
	{
		// Runs defragmentation to completion in the calling thread and returns the deleted byte
		// count it started with. Its bracket keeps the background thread out for the whole run.
		// Chunks run uninterruptable because this bracket itself keeps fOpenEntryCount positive,
		// and interrupted would otherwise abandon every copy.
		long	lStartingDeletedSize;
		
		checkNotReadOnly();
		goActive( new cProjectIndexEntry(), false ); // hold array during lengthy defragmentation operation
		lStartingDeletedSize = fDeletedByteCount;
		try
		{
			// Only trimFile sets the count back to zero; moves down leave it unchanged and copies
			// to the end raise it, while both shift the deleted space toward the tail.
			while (fDeletedByteCount > 0)
				doNextChunk( false );
		}
		finally
		{
			goInactive();
		}
		return lStartingDeletedSize;
	}
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** Element Methods                                                                                             */
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** dropElement                                                                                                 */
	/*****************************************************************************************************************/
	public void dropElement( iProjectElement aElement ) throws IOException
	{
		// Removes a repeatable element: its ingredients are deleted through the element, then it
		// is taken out of its slot list, and data-set listeners are told when the slot is 0.
		// Singletons and other element kinds are refused with an unchecked exception.
		cRepeatableProjectElement	lRepElement = null;
		int							lIndex = 0;
		int							lNameIndex = 0;

		checkNotReadOnly();
		if (aElement instanceof cRepeatableProjectElement)
		{
			lRepElement = (cRepeatableProjectElement)aElement;
			lRepElement.deleteIngredients();
			// Repeatable element types are 64 to 67, so this gives slot 0 to 3.
			lIndex = lRepElement.getType() - 64;
			if ((lNameIndex = indexOfElementNameInList( lRepElement.getName(), fElementListArray[lIndex] )) >= 0)
			{
				fElementListArray[lIndex].remove( lNameIndex );
				if (lIndex == 0)
					dataSetsChanged();
			}
			else
				throw new RuntimeException( aElement.getClass().getName() + " " + lRepElement.getName() + " is not around to be dropped" );
		}
		else if (aElement instanceof cProjectElement)
			throw new RuntimeException( "Cannot drop singleton element: " + aElement.getClass().getName() );
		else
			throw new RuntimeException( "Cannot drop: " + aElement.getClass().getName() );
	}
	/***************************************************************************************************************/
	/** getMasterClassification                                                                                     */
	/***************************************************************************************************************/
	public iMasterClassificationElement getMasterClassification()
	{
		return fMasterClassification;
	}
	/***************************************************************************************************************/
	/** getPublicClassification                                                                                     */
	/***************************************************************************************************************/
	public iPublicClassificationElement getPublicClassification()
	{
		return fPublicClassification;
	}
	/***************************************************************************************************************/
	/** getUnitSet                                                                                                  */
	/***************************************************************************************************************/
	public iUnitSetElement getUnitSet()
	{
		return fUnitSet;
	}
	/***************************************************************************************************************/
	/** getPreferences                                                                                              */
	/***************************************************************************************************************/
	public iPreferencesElement getPreferences()
	{
		return fPreferences;
	}
	/***************************************************************************************************************/
	/*****************************************************************************************************************/
	/** Repeatable Element Methods                                                                                     */
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** newDataSet                                                                                                  */
	/*****************************************************************************************************************/
	public iDataSetElement newDataSet( String aName )
	{
		// Adds a data set named aName to slot 0 and tells data-set listeners. Names must be unique
		// within the slot only, so the same name may still be used by a map, script or attachment.
		int lIndex = 0;

		checkNotReadOnly();
		lIndex = 0;
		// open and create fill all four slots, so the list is normally present already.
		if (fElementListArray[lIndex] == null)
			fElementListArray[lIndex] = new ArrayList();
		if (indexOfElementNameInList( aName, fElementListArray[lIndex] ) >= 0)
			throw new RuntimeException( "DataSet element " + aName + " already exists" );
		else
		{
			cDataSetElement lElement = null;
			lElement = new cDataSetElement( aName, this );
			fElementListArray[lIndex].add( lElement );
			dataSetsChanged();
			return lElement;
		}
	}
	/*****************************************************************************************************************/
	/** newMap                                                                                                      */
	/*****************************************************************************************************************/
	public iMapElement newMap( String aName )
	{
		int lIndex = 0;

		checkNotReadOnly();
		// Slot 1, element type 65.
		lIndex = 1;
		if (fElementListArray[lIndex] == null)
			fElementListArray[lIndex] = new ArrayList();
		if (indexOfElementNameInList( aName, fElementListArray[lIndex] ) >= 0)
			throw new RuntimeException( "Map element " + aName + " already exists" );
		else
		{
			cMapElement lElement = null;
			lElement = new cMapElement( aName, this );
			fElementListArray[lIndex].add( lElement );
			return lElement;
		}
	}
	/*****************************************************************************************************************/
	/** newScript                                                                                                   */
	/*****************************************************************************************************************/
	public iScriptElement newScript( String aName )
	{
		int lIndex = 0;

		checkNotReadOnly();
		// Slot 2, element type 66.
		lIndex = 2;
		if (fElementListArray[lIndex] == null)
			fElementListArray[lIndex] = new ArrayList();
		if (indexOfElementNameInList( aName, fElementListArray[lIndex] ) >= 0)
			throw new RuntimeException( "Script element " + aName + " already exists" );
		else
		{
			cScriptElement lElement = null;
			lElement = new cScriptElement( aName, this );
			fElementListArray[lIndex].add( lElement );
			return lElement;
		}
	}
	/*****************************************************************************************************************/
	/** newAttachment                                                                                               */
	/*****************************************************************************************************************/
	public iAttachmentElement newAttachment( String aName )
	{
		int lIndex = 0;

		checkNotReadOnly();
		// Slot 3, element type 67; contents created through getContentOutputStream land in this
		// slot too.
		lIndex = 3;
		if (fElementListArray[lIndex] == null)
			fElementListArray[lIndex] = new ArrayList();
		if (indexOfElementNameInList( aName, fElementListArray[lIndex] ) >= 0)
			throw new RuntimeException( "Attachment element " + aName + " already exists" );
		else
		{
			cAttachmentElement lElement = null;
			lElement = new cAttachmentElement( aName, this );
			fElementListArray[lIndex].add( lElement );
			return lElement;
		}
	}
	/*****************************************************************************************************************/
	/** getDataSets                                                                                                 */
	/*****************************************************************************************************************/
	public List getDataSets()
	{
		// getUnmodifiableList subtracts 64, so type 64 is slot 0; maps, scripts and attachments
		// follow at 65 to 67.
		return getUnmodifiableList( 64 );
	}
	/*****************************************************************************************************************/
	/** getMaps                                                                                                     */
	/*****************************************************************************************************************/
	public List getMaps()
	{
		return getUnmodifiableList( 65 );
	}
	/*****************************************************************************************************************/
	/** getScripts                                                                                                  */
	/*****************************************************************************************************************/
	public List getScripts()
	{
		return getUnmodifiableList( 66 );
	}
	/*****************************************************************************************************************/
	/** getAttachments                                                                                              */
	/*****************************************************************************************************************/
	public List getAttachments()
	{
		return getUnmodifiableList( 67 );
	}
	/*****************************************************************************************************************/
	/** getUnmodifiableList                                                                                         */
	/*****************************************************************************************************************/
	private final List getUnmodifiableList( int aElementType )
	{
		// A read-only view, not a copy: it reflects later additions and drops, and changes through
		// it throw.
		return Collections.unmodifiableList( fElementListArray[aElementType - 64] );
	}
	/*****************************************************************************************************************/
	/** indexOfElementNameInList                                                                                    */
	/*****************************************************************************************************************/
	private final int indexOfElementNameInList( String aName, ArrayList aList )
	{
		// Linear search by exact name; returns the first match's position, or -1 for a null or
		// empty list or no match.
		if (aList != null && aList.size() > 0)
			for (int i = 0; i < aList.size(); i++)
				if (aName.equals( ((cRepeatableProjectElement)aList.get( i )).getName() ))
					return i;
		return -1;
	}
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** Attachment Store Methods                                                                                     */
	/** The clf and Windchill name spaces are the master classification's attachment metadata ingredients; each     */
	/** data name space is the attachment metadata of the data set of that name; each content is the body of the    */
	/** attachment element named by its content ID. A name space never written reads as null.                        */
	/*****************************************************************************************************************/
	public InputStream getClfNameSpaceInputStream() throws IOException
	{
		return getInputStreamIfAny( fMasterClassification.accessAttachmentMetaData() );
	}
	public OutputStream getClfNameSpaceOutputStream() throws IOException
	{
		return fMasterClassification.accessAttachmentMetaData().getOutputStream();
	}
	public void invalidateClfNameSpaceOutputStream()
	{
		fMasterClassification.accessAttachmentMetaData().invalidateOutput();
	}
	public InputStream getWCNameSpaceInputStream() throws IOException
	{
		return getInputStreamIfAny( fMasterClassification.accessWindchillAttachmentMetaData() );
	}
	public OutputStream getWCNameSpaceOutputStream() throws IOException
	{
		return fMasterClassification.accessWindchillAttachmentMetaData().getOutputStream();
	}
	public void invalidateWCNameSpaceOutputStream()
	{
		fMasterClassification.accessWindchillAttachmentMetaData().invalidateOutput();
	}
	/**
	 * Data name spaces are listed by data set name, taken from a copy of the names.
	 */
	public Iterator dataNameSpaceIterator()
	{
		return elementNameIterator( 0 );
	}
	/**
	 * Listeners stay registered until removed or until cleanup clears them at close.
	 */
	public void addDataNameSpaceListener( iBulkListener aListener )
	{
		fDataNameSpaceListeners.add( aListener );
	}
	public void removeDataNameSpaceListener( iBulkListener aListener )
	{
		fDataNameSpaceListeners.remove( aListener );
	}
	/**
	 * Throws IOException when no data set has the given name.
	 */
	public InputStream getDataNameSpaceInputStream( String aElementId ) throws IOException
	{
		return getInputStreamIfAny( ((iDataSetElement)getElement( 0, aElementId )).accessAttachmentMetaData() );
	}
	public OutputStream getDataNameSpaceOutputStream( String aElementId ) throws IOException
	{
		return ((iDataSetElement)getElement( 0, aElementId )).accessAttachmentMetaData().getOutputStream();
	}
	public void invalidateDataNameSpaceOutputStream( String aElementId ) throws IOException
	{
		((iDataSetElement)getElement( 0, aElementId )).accessAttachmentMetaData().invalidateOutput();
	}
	public Iterator contentIDIterator()
	{
		return elementNameIterator( 3 );
	}
	/**
	 * Unlike the name spaces, a body that was never written is not turned into null here; the
	 * stream comes straight from the element's body.
	 */
	public InputStream getContentInputStream( String aId ) throws IOException
	{
		return getElement( 3, aId ).accessBody().getInputStream();
	}
	public OutputStream getContentOutputStream( String aId ) throws IOException
	{
		// Content IDs are fresh, so this makes a new attachment element; an existing one is rewritten.
		if (indexOfElementNameInList( aId, fElementListArray[3] ) < 0)
			return newAttachment( aId ).accessBody().getOutputStream();
		return getElement( 3, aId ).accessBody().getOutputStream();
	}
	/**
	 * An unknown ID throws IOException from getElement before anything is dropped.
	 */
	public void deleteAttachment( String aId ) throws IOException
	{
		dropElement( getElement( 3, aId ) );
	}
	/*****************************************************************************************************************/
	/** dataSetsChanged                                                                                             */
	/*****************************************************************************************************************/
	final void dataSetsChanged()
	{
		// Calls bulkChange on each registered listener in the order they were added; newDataSet
		// and dropElement call it after the slot 0 list changes.
		for (int i = 0; i < fDataNameSpaceListeners.size(); i++)
			((iBulkListener)fDataNameSpaceListeners.get( i )).bulkChange();
	}
	/**
	 * Checking exists first makes a never-written ingredient give null rather than a stream.
	 */
	private final InputStream getInputStreamIfAny( iIngredientStorage aStorage ) throws IOException
	{
		return aStorage.exists() ? aStorage.getInputStream() : null;
	}
	private final Iterator elementNameIterator( int aSlot )
	{
		// A copy, so callers may add or drop elements while iterating.
		ArrayList lNames = new ArrayList();
		for (int i = 0; i < fElementListArray[aSlot].size(); i++)
			lNames.add( ((cRepeatableProjectElement)fElementListArray[aSlot].get( i )).getName() );
		return lNames.iterator();
	}
	/**
	 * Looks up a repeatable element by slot and name, turning a miss into an IOException whose
	 * message names the slot's folder and the name.
	 */
	private final cRepeatableProjectElement getElement( int aSlot, String aName ) throws IOException
	{
		int lIndex = indexOfElementNameInList( aName, fElementListArray[aSlot] );
		if (lIndex < 0)
			throw new IOException( "No " + cProjectElement.getRepeatableElementFolder( aSlot + 64 ) + aName + " in the project" );
		return (cRepeatableProjectElement)fElementListArray[aSlot].get( lIndex );
	}
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** ProjectElementGateway Methods                                                                                  */
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** openEntryForRead                                                                                            */
	/*****************************************************************************************************************/
	final long openEntryForRead( iProjectIndexEntry aEntry ) throws IOException
	{
		// Opens a read bracket on an entry that must be in the index, sets its read pointer to the
		// data start and returns the data size. A non-positive size ends the bracket again before
		// throwing, so the open count stays balanced; on success the bracket stays open until
		// closeEntry.
		goActive( aEntry, true );
		if (fActiveEntry.getDataSize() <= 0)
		{
			long lDataSize = fActiveEntry.getDataSize();

			goInactive();
			throw new RuntimeException( "Illegal length " + lDataSize + " for entry " + aEntry.getFullName() );
		}
		fActiveEntry.setFilePointer( fActiveEntry.getDataAddress() );
		return fActiveEntry.getDataSize();
	}
	/*****************************************************************************************************************/
	/** openEntryForWrite                                                                                           */
	/*****************************************************************************************************************/
	final long openEntryForWrite( iProjectIndexEntry aEntry ) throws IOException
	{
		// Starts rewriting an existing entry: a new header with the same name and types is
		// appended at the end of the chain while the old copy stays live as the former version.
		// Written bytes go after the new header, and closeEntry either commits the new copy and
		// deletes the old one or, if output was cancelled, goes back to the old one. Returns
		// getDataSize as read before the entry's addresses move.
		long lLength = 0;

		checkNotReadOnly();
		checkNoEntryIsOpenForOutput();
		// writeNewEntry stores the name length as a short, so names longer than 32767 chars are
		// refused.
		if (aEntry.getName().length() > Short.MAX_VALUE)
			throw new IOException( "Entry name exceeds maximum no of chars: " + aEntry.getName().length() + "/" + Short.MAX_VALUE );
		int lIndex = goActive( aEntry, true );
		lLength = internalOpenEntryForWrite( fActiveEntry, lIndex );
		fActiveEntry.setFilePointer( fActiveEntry.getDataAddress() );
		fActiveEntry.setUncompressedDataSize( 0 );
		// Until closeEntry writes the trailing size and link, the entry spans only its header,
		// from entry address to data address.
		fActiveEntry.setEntrySize( fActiveEntry.getDataAddress() - fActiveEntry.getEntryAddress() );
		fEntryBeingWrittenTo = fActiveEntry;
		return lLength;
	}
	/*****************************************************************************************************************/
	/** internalOpenEntryForWrite                                                                                   */
	/*****************************************************************************************************************/
	private final long internalOpenEntryForWrite( cProjectIndexEntry aEntry, int aIndex ) throws IOException
	{
		// Points aEntry at a new header appended at fNextEntryAddress, keeping a copy of its old
		// fields and its index as the former version. Used by openEntryForWrite and
		// copyEntryToEOF; internalCloseEntry later finishes the entry, or copyEntryToEOF reverts
		// it when a copy is abandoned.
		long lLength = 0;
		long lNewEntryAddress = 0;
		
		aEntry.setFormerVersion( new cProjectIndexEntry( aEntry ), aIndex );
		// Read before the addresses change, so it is the old data size that callers copy or
		// report.
		lLength = aEntry.getDataSize();
		lNewEntryAddress = fNextEntryAddress;
		long lDataAddress = writeNewEntry( aEntry.getName(), aEntry.getElementType(), aEntry.getIngredientType() );
		aEntry.setEntryAddress( lNewEntryAddress );
		aEntry.setDataAddress( lDataAddress );
		aEntry.setDeletedBytesBeyond( 0 );
		aEntry.setIngredientIsBeingCreated( true );
		return lLength;
	}
	/*****************************************************************************************************************/
	/** createNewEntry                                                                                              */
	/*****************************************************************************************************************/
	final cProjectIndexEntry createNewEntry( String aName, int aElementType, int aIngredientType ) throws IOException
	{
		// Appends a brand-new entry with no former version and opens it for output in one step.
		// The index entry is built at fNextEntryAddress and checked for a duplicate name, element
		// type and ingredient type; then its header is written and it is added at the end of the
		// index, matching its place at the end of the file. The bracket stays open until
		// closeEntry.
		long	lDataAddress = 0;
		
		checkNotReadOnly();
		checkNoEntryIsOpenForOutput();
		// aMustBeInArray is false because the entry is not in the index yet, so the index goActive
		// returns is -1 and unused.
		goActive( new cProjectIndexEntry( fNextEntryAddress, 0L, fNextEntryAddress, aName, aElementType, aIngredientType, 0 ), false );
		int lIndex = findEntryInArray( aName, aElementType, aIngredientType );
		if (lIndex >= 0)
		{
			cProjectIndexEntry	lEntry = null;
			
			lEntry = (cProjectIndexEntry)fIndexArray.get( lIndex );
			goInactive();
			throw new IOException( "Cannot create entry with name that already exists: " + lEntry.getFullName() );
		}
		lDataAddress = writeNewEntry( aName, aElementType, aIngredientType );
		fActiveEntry.setDataAddress( lDataAddress );
		fActiveEntry.setEntrySize( lDataAddress - fActiveEntry.getEntryAddress() );
		fActiveEntry.setIngredientIsBeingCreated( true );
		fActiveEntry.setFilePointer( lDataAddress );
		fIndexArray.add( fActiveEntry );
		fEntryBeingWrittenTo = fActiveEntry;
		return fActiveEntry;
	}
	/*****************************************************************************************************************/
	/** closeEntry                                                                                                  */
	/*****************************************************************************************************************/
	final void closeEntry( iProjectIndexEntry aEntry ) throws IOException
	{
		// Ends the bracket on an open entry. For an entry being written, the file pointer is put
		// back at the end of its data first, because internalCloseEntry writes the trailing size
		// at the current position and reads of other entries may have moved it.
		checkThisEntryIsOpen( aEntry );
		if (fActiveEntry.ingredientIsBeingCreated())
			fRAFile.seek( fActiveEntry.getFilePointer() );
		// Runs while the being-created flag it tests is still set, and restores the file pointer
		// it moves, before internalCloseEntry writes at that pointer.
		updateStorageVersionIfNecessary( fActiveEntry );
		internalCloseEntry( fActiveEntry );
		goInactive();
	}
	/*****************************************************************************************************************/
	/** internalCloseEntry                                                                                          */
	/*****************************************************************************************************************/
	private final void internalCloseEntry( cProjectIndexEntry aEntry ) throws IOException
	{
		// Finishes an entry that was being created; an entry opened only for reading passes
		// through untouched. If output was cancelled, the entry goes back to its former version or
		// leaves the index, and the file is cut back to the old end. Otherwise the trailing size
		// and a new terminator are written, then the entry's own link is set, which makes it part
		// of the chain; any former copy is then deleted and the entry moves to the end of the
		// index.
		if (aEntry.ingredientIsBeingCreated())
		{
			fEntryBeingWrittenTo = null;
			aEntry.setIngredientIsBeingCreated( false );
			if (aEntry.ingredientOutputIsInvalidated())
			{
				if (aEntry.hasFormerVersion())
					aEntry.revertToFormerVersion();
				else
				{
					int lIndex = getEntryIndex( aEntry, true );
					fIndexArray.remove( lIndex );
				}
				// fNextEntryAddress was never advanced for the cancelled entry, and writeNewEntry
				// wrote -1 as its link at that address, so cutting the file to fNextEntryAddress +
				// 8 leaves that -1 as the terminator. Example: with the end at 400, a cancelled
				// 300-byte entry is cut away and the file is 408 bytes again.
				fRAFile.setLength( fNextEntryAddress + 8L ); //truncate file, dropping the cancelled tail entry
			}
			else
			{
				// The trailing 8-byte uncompressed size ends the entry; loadIndex reads it back at
				// the next entry's address minus 8.
				fRAFile.writeLong( aEntry.getUncompressedDataSize() );
				fNextEntryAddress = fRAFile.getFilePointer();
				fRAFile.writeLong( kFileTerminator );
				// The link is written last, so until this point it still reads -1 and a close that
				// stops part way leaves the chain ending where this entry begins.
				fRAFile.seek( aEntry.getEntryAddress() );
				fRAFile.writeLong( fNextEntryAddress );
				fRAFile.getFD().sync();
				aEntry.setEntrySize( fNextEntryAddress - aEntry.getEntryAddress() );
				if (aEntry.getDataSize() <= 0)
					System.out.println( aEntry.getFullName() + " has illegal length " + aEntry.getDataSize() );
				if (aEntry.hasFormerVersion())
				{
					// The former copy is flagged deleted and its bytes, with any deleted bytes
					// after it, are added to the entry before it in the index. The entry then
					// moves from the former copy's index position to the end, matching its new
					// place at the end of the file.
					deleteSpace( aEntry.getFormerVersion(), aEntry.getFormerIndex() );
					fIndexArray.remove( aEntry.getFormerIndex() );
					fIndexArray.add( aEntry );
					aEntry.setFormerVersion( null, -1 );
				}
			}
		}
	}
	/*****************************************************************************************************************/
	/** updateStorageVersionIfNecessary                                                                             */
	/** Raises the header version once a master classification or unit set entry has been written                  */
	/*****************************************************************************************************************/
	private final void updateStorageVersionIfNecessary( cProjectIndexEntry aEntry ) throws IOException
	{
		if (aEntry.ingredientIsBeingCreated() &&
			!aEntry.ingredientOutputIsInvalidated() && 
			fProjectStorageVersion != kHeaderVersion &&
			(aEntry.getElementType() == 1 || aEntry.getElementType() == 3) )
		{
			// Saved because the version byte sits at address 9 in the header, and
			// internalCloseEntry writes the trailing size at the current pointer.
			long	lFilePointer = fRAFile.getFilePointer();

			fRAFile.seek( kFlagOffsetInEntry );
			fRAFile.write( kHeaderVersion );
			fRAFile.seek( lFilePointer );
			fProjectStorageVersion = kHeaderVersion;
		}
	}
	/*****************************************************************************************************************/
	/** cancelOutputForEntry                                                                                        */
	/*****************************************************************************************************************/
	final void cancelOutputForEntry( iProjectIndexEntry aEntry )
	{
		// Marks the entry open for output as cancelled; the effect comes at closeEntry, which
		// throws away what was written.
		checkThisEntryIsOpenForOutput( aEntry );
		fActiveEntry.setIngredientOutputIsInvalidated( true );
	}
	/*****************************************************************************************************************/
	/** readBytesFromEntry                                                                                           */
	/*****************************************************************************************************************/
	final int readBytesFromEntry(  iProjectIndexEntry aEntry, byte[] aBytes ) throws IOException
	{
		// Reads up to aBytes.length bytes from the open entry's own read pointer, never past its
		// data end, and returns -1 once the data is used up. The shared file is seeked to that
		// pointer before every read, so reads of different open entries can be interleaved.
		// Example: data at 100 of size 50 with the pointer at 130 leaves 20 bytes, so a 64-byte
		// buffer gets 20 and the pointer moves to 150.
		long lFilePointer = 0;
		int	lCount = 0;
		long lLeft = 0;

		checkThisEntryIsOpen( aEntry );
		lFilePointer = fActiveEntry.getFilePointer();
		lLeft = fActiveEntry.getDataAddress() + fActiveEntry.getDataSize() - lFilePointer;
		// The cast happens only when lLeft is below the array length, which is an int.
		lCount = lLeft < aBytes.length ? (int)lLeft : aBytes.length; //NB int is fine as limited by array length
		if (lLeft > 0)
		{
			fRAFile.seek( lFilePointer );
			fActiveEntry.setFilePointer( lFilePointer + lCount );
			return fRAFile.read( aBytes, 0, lCount );
		}
		else
			return -1;
	}
	/*****************************************************************************************************************/
	/** writeBytesToEntry                                                                                            */
	/*****************************************************************************************************************/
	final void writeBytesToEntry(  iProjectIndexEntry aEntry, byte[] aBytes, int aCount ) throws IOException
	{
		// Writes aCount bytes at the entry's write pointer and advances it. The pointer is kept on
		// the entry, so reads of other entries between writes do not disturb the output position.
		long lFilePointer = 0;

		checkThisEntryIsOpenForOutput( aEntry );
		lFilePointer = fActiveEntry.getFilePointer();
		fRAFile.seek( lFilePointer );
		fActiveEntry.setFilePointer( lFilePointer + aCount );
		fRAFile.write( aBytes, 0, aCount );
	}
	/*****************************************************************************************************************/
	/** setEntryDeleted                                                                                             */
	/*****************************************************************************************************************/
	final void setEntryDeleted( iProjectIndexEntry aEntry ) throws IOException
	{
		// Deletes an entry outright: its flag byte is marked deleted on disk, its bytes are added
		// to the previous entry's deleted space, and it leaves the index. The bytes stay in the
		// file until the defragmenter or defragment reclaims them.
		checkNotReadOnly();
		checkNoEntryIsOpenForOutput();
		int lIndex = goActive( aEntry, true );
		deleteSpace( fActiveEntry, lIndex );
		fIndexArray.remove( lIndex );
		goInactive();
	}
	/*****************************************************************************************************************/
	/** renameEntry                                                                                             */
	/*****************************************************************************************************************/
	final void renameEntry( iProjectIndexEntry	aEntry, String			aNewName ) throws IOException
	{
		// Renames an entry by writing a copy with the new name at the end of the file and deleting
		// the old copy, because the name sits in the header before the data. The new name must not
		// already be used by an entry with the same element and ingredient type.
		checkNotReadOnly();
		checkNoEntryIsOpenForOutput();
		if (aNewName.length() > Short.MAX_VALUE)
			throw new IOException( "Entry name exceeds maximum no of chars: " + aNewName.length() + "/" + Short.MAX_VALUE );
		goActive( aEntry, true );
		int lIndex = findEntryInArray( aNewName, aEntry.getElementType(), aEntry.getIngredientType() );
		if (lIndex >= 0)
		{
			goInactive();
			throw new IOException( "Cannot rename entry to name that already exists: " + aEntry.getFullName() );
		}
		fActiveEntry.setName( aNewName );
		// Uninterruptable because this call's own bracket keeps fOpenEntryCount positive. Only the
		// data is copied; internalOpenEntryForWrite writes the header with the new name, whose
		// length may differ, fresh.
		copyEntryToEOF( fActiveEntry, false );
		fActiveEntry.setEntrySize( fNextEntryAddress - fActiveEntry.getEntryAddress() );
		goInactive();
	}
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** Private Interface                                                                                            */
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** checkNotReadOnly                                                                                    */
	/*****************************************************************************************************************/
	private final void checkNotReadOnly()
	{
		if (!canWrite())
			throw new RuntimeException( "Illegal action when file is read-only" );
	}
	/*****************************************************************************************************************/
	/** goActive / goInactive                                                                                       */
	/*****************************************************************************************************************/
	private final int goActive( iProjectIndexEntry aEntry, boolean aMustBeInArray )
	{
		// Opens a bracket on aEntry and returns its index, or -1 when aMustBeInArray is false and
		// it is absent. The count is raised before the empty synchronized block: the raise makes a
		// running defragmenter chunk abandon its copy, and the block then waits until that chunk
		// has left the monitor, so no foreground file access overlaps a chunk.
		fActiveEntry = checkThisEntryIsNotOpen( aEntry );
		fOpenEntryCount++;
		synchronized( this )
		{
			// synchronise with the defragmenter thread
		}
		return getEntryIndex( fActiveEntry, aMustBeInArray );
	}
	/**
	 * Closes the bracket and resets the active entry's file pointer to -1. A count below zero
	 * means goInactive ran more often than goActive; it is reported and clamped so the next
	 * goActive counts from zero.
	 */
	private final void goInactive()
	{
		fActiveEntry.setFilePointer( -1 );
		fOpenEntryCount--;
		if (fOpenEntryCount < 0)
		{
			System.out.println( "cProject - fOpenEntryCount has gone negative" );
			fOpenEntryCount = 0;
		}
	}
	/*****************************************************************************************************************/
	/** checkThisEntryIsNotOpen                                                                                         */
	/*****************************************************************************************************************/
	private final cProjectIndexEntry checkThisEntryIsNotOpen( iProjectIndexEntry aEntry )
	{
		// Refuses an entry that is already open, so one entry is never bracketed twice at once.
		cProjectIndexEntry lEntry = checkThisEntryIsValid( aEntry );
		if (lEntry.isOpen())
			throw new RuntimeException( "Entry already open: " + lEntry.getFullName() );
		else
			return lEntry;
	}
	/*****************************************************************************************************************/
	/** checkThisEntryIsValid                                                                                         */
	/*****************************************************************************************************************/
	private final cProjectIndexEntry checkThisEntryIsValid( iProjectIndexEntry aEntry )
	{
		// Only cProjectIndexEntry instances are accepted, since every later step casts to that
		// class.
		if (aEntry == null)
			throw new RuntimeException( "No entry supplied" );
		if (!(aEntry instanceof cProjectIndexEntry))
			throw new RuntimeException( "Not a valid entry: " + aEntry.getFullName() );
		else
			return (cProjectIndexEntry)aEntry;
	}
	/*****************************************************************************************************************/
	/** checkThisEntryIsOpen                                                                                        */
	/*****************************************************************************************************************/
	private final cProjectIndexEntry checkThisEntryIsOpen( iProjectIndexEntry aEntry )
	{
		// Sets fActiveEntry as a side effect, which the calling method then uses.
		fActiveEntry = checkThisEntryIsValid( aEntry );
		if (!fActiveEntry.isOpen())
			throw new RuntimeException( "Entry not open: " + fActiveEntry.getFullName() );
		else
			return fActiveEntry;
	}
	/*****************************************************************************************************************/
	/** checkThisEntryIsOpenForOutput                                                                               */
	/*****************************************************************************************************************/
	private final cProjectIndexEntry checkThisEntryIsOpenForOutput( iProjectIndexEntry aEntry )
	{
		// The entry has to be the very one held in fEntryBeingWrittenTo, and also report itself
		// open for output.
		fActiveEntry = checkThisEntryIsValid( aEntry );
		if (fEntryBeingWrittenTo != fActiveEntry || !fActiveEntry.isOpenForOutput())
			throw new RuntimeException( "Entry not open for output: " + fActiveEntry.getFullName() );
		else
			return fActiveEntry;
	}
	/*****************************************************************************************************************/
	/** checkNoEntryIsOpenForOutput                                                                                 */
	/*****************************************************************************************************************/
	private final void checkNoEntryIsOpenForOutput()
	{
		if (fEntryBeingWrittenTo != null)
			throw new RuntimeException( "An entry is already open for output: " + fEntryBeingWrittenTo.getFullName() );
	}
	/**************************************************************************************************************/
	/** getEntryIndex                                                                                               */
	/**************************************************************************************************************/
	private final int getEntryIndex( cProjectIndexEntry aEntry, boolean  aMustBeInArray )
	{
		// Uses the index's indexOf, so matching follows cProjectIndexEntry's equality; -1 is
		// returned only when aMustBeInArray is false.
		int lIndex = fIndexArray.indexOf( aEntry );

		if (aMustBeInArray && lIndex < 0)
			throw new RuntimeException( "Entry not in array (?deleted): " + aEntry.getFullName() );
		return lIndex;
	}
	/**************************************************************************************************************/
	/** findEntryInArray                                                                                            */
	/**************************************************************************************************************/
	private final int findEntryInArray( String			aName, int			aElementType, int			aIngredientType )
	{
		// Finds the first entry matching name, element type and ingredient type together; the same
		// name with other types does not match. Linear scan.
		cProjectIndexEntry	lEntry = null;

		for (int i = 0; i < fIndexArray.size(); i++)
		{
			lEntry = (cProjectIndexEntry)fIndexArray.get( i );
			if (lEntry.getName().equals( aName ) &&
				lEntry.getElementType() == aElementType &&
				lEntry.getIngredientType() == aIngredientType)
					return i;
		}
		return -1;
	}
	/*****************************************************************************************************************/
	/** writeNewEntry                                                                                               */
	/*****************************************************************************************************************/
	private final long writeNewEntry( String aName, int aElementType, int aIngredientType ) throws IOException
	{
		// Writes a new entry header at fNextEntryAddress and returns where its data starts. The
		// link is -1 for now, so the entry reads as the chain's end until internalCloseEntry sets
		// it. Names go out as UTF-16 chars of two bytes each: a 5-char name gives a 22-byte header
		// (8 + 1 + 1 + 2 + 10).
		fRAFile.seek( fNextEntryAddress );
		fRAFile.writeLong( kFileTerminator );
		fRAFile.write( aElementType );
		// Written as the flag byte, so the deleted bit stays clear for a live entry only while the
		// ingredient type is below 128.
		fRAFile.write( aIngredientType );
		fRAFile.writeShort( aName.length() );
		fRAFile.writeChars( aName );
		return fRAFile.getFilePointer();
	}
	/*****************************************************************************************************************/
	/** deleteSpace                                                                                                 */
	/*****************************************************************************************************************/
	private final void deleteSpace( cProjectIndexEntry aEntry, int aOldIndex ) throws IOException
	{
		// Flags an entry deleted on disk and adds its bytes, plus any deleted bytes already after
		// it, to the entry before it in the index, so that entry's gap covers the whole run. Only
		// the entry's own size goes into the total, since the bytes after it were counted when
		// they were deleted. Example: previous gap 0, deleted entry 80 with 40 after it: the
		// previous entry now has 120 after it and the total grows by 80. Every caller removes the
		// entry from the index afterwards.
		cProjectIndexEntry lPrevEntry = (cProjectIndexEntry)fIndexArray.get( aOldIndex - 1 );

		fRAFile.seek( aEntry.getEntryAddress() + kFlagOffsetInEntry );
		fRAFile.write( kFlagDeleted );
		// Synced at once, so a reload after a stop sees this copy as deleted.
		fRAFile.getFD().sync();
		lPrevEntry.setDeletedBytesBeyond( lPrevEntry.getDeletedBytesBeyond() + aEntry.getEntrySize() + aEntry.getDeletedBytesBeyond() );
		fDeletedByteCount +=  aEntry.getEntrySize();
	}

	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** Private Implementation - Opening                                                                                  */
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** writeHeader                                                                                                 */
	/*****************************************************************************************************************/
	private final void writeHeader() throws IOException
	{
		// Writes a fresh header at address 0 with an empty chain after it and records the header
		// as index entry 0. Traced for the fixed name: link 0-7, type 8, version 9, name length
		// 10-11, name 12-23, date 24-31, terminator 32-39, so fNextEntryAddress is 32 and the
		// chain ends at byte 40.
		long	lFilePointer = 0;
		
		// A -1 placeholder link comes first; it is replaced by the real first-entry address only
		// after the terminator exists.
		fRAFile.writeLong( kFileTerminator );
		fRAFile.write( kHeaderElementType );
		fProjectStorageVersion = kHeaderVersion;
		fRAFile.write( fProjectStorageVersion);
		fRAFile.writeShort( kHeaderName.length() );
		fRAFile.writeChars( kHeaderName );
		lFilePointer = fRAFile.getFilePointer();
		fProjectDate = new Date();
		fRAFile.writeLong( fProjectDate.getTime() );
		fNextEntryAddress = fRAFile.getFilePointer();
		fRAFile.writeLong( kFileTerminator ); //initial end marker
		fRAFile.seek( 0L );
		fRAFile.writeLong( fNextEntryAddress );
		fRAFile.getFD().sync();
		// Index entry for the header: address 0, size 32 up to the first entry, and data address
		// 24, which points at the date.
		fIndexArray.add( new cProjectIndexEntry( 0,fNextEntryAddress, lFilePointer, kHeaderName, kHeaderElementType, 0, -1 ) );	
	}
	/*****************************************************************************************************************/
	/** createSingletonElements                                                                                     */
	/** NB called before loadElementListsFromIndex, so that the singletons exist when their accessors are set       */
	/*****************************************************************************************************************/
	private final void createSingletonElements()
	{
		fMasterClassification				= new cMasterClassificationElement( this );
		fPublicClassification				= new cPublicClassificationElement( this );
		fUnitSet							= new cUnitSetElement( this );
		fPreferences						= new cPreferencesElement( this );
	}
	/*****************************************************************************************************************/
	/** createEmptyElementLists                                                                                     */
	/*****************************************************************************************************************/
	private final void createEmptyElementLists()
	{
		// Every slot gets an empty list, so element calls can use all four after open or create.
		for (int i = 64; i <= 67; i++)
		{
			fElementListArray[i - 64] = new ArrayList();
		}
	}
	/*****************************************************************************************************************/
	/** readHeader                                                                                                  */
	/*****************************************************************************************************************/
	private final void readHeader() throws IOException
	{
		// Reads the header from address 0, checks the name and that the version is 5 or 6, and
		// records the header as index entry 0. Its link gives both the header's size and the
		// address where loadIndex starts. Throws IOException for a file that fails either check.
		long	lFilePointer = 0;
		
		fNextEntryAddress = fRAFile.readLong();
		int		lElementType = fRAFile.read();
		// readByte is signed, so a version byte above 127 reads negative and fails the lower
		// bound.
		fProjectStorageVersion = fRAFile.readByte();
		short	lNchars = fRAFile.readShort();
		char[]	lChars = new char[lNchars];
		for (int i = 0; i < lNchars; i++)
			lChars[i] = fRAFile.readChar();
		String	lString = new String( lChars );
		String	lName	= new String( lString );
		if (!lName.equals( kHeaderName ))
			throw new IOException( "File is not a PTC project file: " + fFile.getName() );
		else
			if (fProjectStorageVersion > kHeaderVersion || fProjectStorageVersion < kHeaderMinimum)
				throw new IOException( "Version of project file " + fFile.getName() + " is " + fProjectStorageVersion + " which is not supported by this release" );
			else
			{
				lFilePointer = fRAFile.getFilePointer();
				fProjectDate = new Date( fRAFile.readLong() );
				// The header starts at address 0, so its link, the first entry's address, is also
				// its size; the data address marks the date.
				fIndexArray.add( new cProjectIndexEntry( 0, fNextEntryAddress, lFilePointer, lName, lElementType, 0, -1 ) );	
			}
	}
	/*****************************************************************************************************************/
	/** loadIndex                                                                                                        */
	/*****************************************************************************************************************/
	private final void loadIndex() throws IOException
	{
		// Walks the chain from the first entry to the -1 terminator and builds the index. Each
		// entry's size is the distance from its address to its link. Deleted entries only add
		// their size to the gap of the last kept entry. When a live entry repeats an earlier one's
		// name and types, the later one in the chain is kept and the earlier one is dropped, and
		// it is also flagged deleted when the file is writable. On exit fNextEntryAddress is the
		// terminator's address.
		long			lPreviousEntryAddress = 0;
		
		fRAFile.seek( fNextEntryAddress );
		lPreviousEntryAddress = fNextEntryAddress;
		fNextEntryAddress = fRAFile.readLong();
		while (fNextEntryAddress != kFileTerminator)
		{
			// Example: an entry at 32 whose link reads 120 is 88 bytes long, trailing size
			// included.
			long		lThisEntryLength 	= fNextEntryAddress - lPreviousEntryAddress;
			int			lElementType		= fRAFile.read();
			byte		lFlag				= fRAFile.readByte();
			boolean		lDeleted			= (lFlag & kFlagDeleted) !=  0;
			int			lIngredientType		= 0;

			// Deleted entries are passed over without reading their names; their bytes belong to
			// the gap after the most recent kept entry, which is the header at worst.
			if (lDeleted)
			{
				int lEntryIndex = fIndexArray.size() - 1;
				((cProjectIndexEntry)fIndexArray.get( lEntryIndex )).addToDeletedBytesBeyond( lThisEntryLength );
				fDeletedByteCount += lThisEntryLength;
			}
			else
			{
				// Low seven bits; the deleted bit is clear on this path.
				lIngredientType		= (lFlag & 0X7F);
				short		lNchars				= fRAFile.readShort();
				char[]		lChars				= new char[lNchars];
				for (int i = 0; i < lNchars; i++)
					lChars[i] = fRAFile.readChar();
				String		lString				= new String( lChars );
				String		lName				= new String( lString );
				int			lDuplicatedElement	= findEntryInArray( lName, lElementType, lIngredientType );
				long		lDataAddress		= fRAFile.getFilePointer();
				// The uncompressed size is the last 8 bytes of the entry, just before the next
				// entry's link.
				fRAFile.seek( fNextEntryAddress - 8L );
				long		lUncompressedSize	= fRAFile.readLong();
				fIndexArray.add( new cProjectIndexEntry( lPreviousEntryAddress, lThisEntryLength, lDataAddress, lName, lElementType, lIngredientType, lUncompressedSize ) );
				// The duplicate's bytes are counted as deleted only in a writable file; in a
				// read-only one it just leaves the index.
				if (lDuplicatedElement >= 0)
				{
					cProjectIndexEntry	lOldEntry = (cProjectIndexEntry)fIndexArray.get( lDuplicatedElement );

					if (canWrite())
						deleteSpace( lOldEntry, lDuplicatedElement ); //mark the older duplicate as deleted
					fIndexArray.remove( lDuplicatedElement );
					System.out.println( "Removed duplicate entry for " + lOldEntry.getFullName() + " at 0X" + Long.toHexString( lOldEntry.getEntryAddress() ) );
				}
			}
			// Reading the name and size moved the file pointer, so it is set back to the next link
			// before the next pass.
			fRAFile.seek( fNextEntryAddress );
			lPreviousEntryAddress = fNextEntryAddress;
			fNextEntryAddress = fRAFile.readLong();
		}
		// The last link read was the -1 at lPreviousEntryAddress, so that terminator's address is
		// where the next entry will be written.
		fNextEntryAddress = lPreviousEntryAddress;
	}
	/*****************************************************************************************************************/
	/** loadElementListsFromIndex                                                                                   */
	/*****************************************************************************************************************/
	private final void loadElementListsFromIndex()
	{
		// Builds elements from the index once the singletons and empty lists exist, skipping index
		// 0, the header. Types 64 and up go to their slot list: the first entry with a given name
		// makes a new element, and later entries with that name, the element's other ingredients,
		// are handed to the same element. Lower types go to the matching singleton, and a type
		// past the four slots throws.
		cProjectIndexEntry	lEntry;
		int					lElementListIndex;
		int					lExistingIndex;

		for (int i = 1; i < fIndexArray.size(); i++)
		{
			lEntry = (cProjectIndexEntry)fIndexArray.get( i );
			if ((lElementListIndex = lEntry.getElementType() - 64) >= 0)
			{
				if (lElementListIndex >= fElementListArray.length)
					throw new RuntimeException( "ElementType out of range: " + lEntry.getElementType() );
				if ((lExistingIndex = indexOfElementNameInList( lEntry.getName(), fElementListArray[lElementListIndex] )) >= 0)
					((cRepeatableProjectElement)fElementListArray[lElementListIndex].get( lExistingIndex )).setAccessor( lEntry );
				else
					fElementListArray[lElementListIndex].add( cProjectElement.makeElementFromEntry( this, lEntry ) );
			}
			else
				setAccessorForSingleton( lEntry );
		}
	}
	/***************************************************************************************************************/
	/** setAccessorForSingleton                                                                                     */
	/***************************************************************************************************************/
	private final void setAccessorForSingleton( cProjectIndexEntry aEntry )
	{
		// Types 1 to 4 are the master classification, public classification, unit set and
		// preferences; any other type below 64 is ignored.
		switch (aEntry.getElementType())
		{
		    case 1:
		        fMasterClassification.setAccessor( aEntry );
		        break;
		    case 2:
			    fPublicClassification.setAccessor( aEntry );
			    break;
			case 3:
				fUnitSet.setAccessor( aEntry );
				break;
			case 4:
				fPreferences.setAccessor( aEntry );
				break;
			default:
		}
	}
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** Private Implementation - Defragmentation                                                                           */
	/*****************************************************************************************************************/
	/*****************************************************************************************************************/
	/** copyEntryToEOF                                                                                           */
	/*****************************************************************************************************************/
	private final boolean copyEntryToEOF( cProjectIndexEntry	aEntry, boolean aInterruptable ) throws IOException
	{	
		// Moves an entry to the end of the file by writing a new header there and copying its data
		// across, then finishing it as a rewrite, which deletes the old copy. If the copy is
		// abandoned, the entry is reverted to its former version and false is returned; the
		// part-copied bytes lie past the chain's end and fNextEntryAddress is unchanged, so the
		// next new entry writes over them.
		int		lIndex = fIndexArray.indexOf( aEntry );
		long	lOldDataAddress = aEntry.getDataAddress();
		long	lLength = internalOpenEntryForWrite( aEntry, lIndex );

		// The old data address was saved before internalOpenEntryForWrite repointed the entry;
		// lLength is the size read back then.
		if (!dataCopy( lOldDataAddress, aEntry.getDataAddress(), lLength, aInterruptable ))
		{
			aEntry.revertToFormerVersion();
			return false;
		}
		else
		{
			// The file pointer is at the end of the copied data, where internalCloseEntry writes
			// the trailing size.
			internalCloseEntry( aEntry );
			return true;
		}
	}
	/*****************************************************************************************************************/
	/** copyEntryIntoSpaceBelow                                                                                         */
	/*****************************************************************************************************************/
	private final boolean copyEntryIntoSpaceBelow( cProjectIndexEntry	aEntry1, cProjectIndexEntry	aEntry2, boolean aInterruptable ) throws IOException
	{
		// Moves entry2 down to start where entry1 ends, inside the gap between them, and turns the
		// space it leaves into one dead entry that chains on to whatever followed entry2. The
		// steps keep the chain on disk whole: the dead entry at the gap start is first linked
		// straight to entry2's old place, entry2's body is copied, a dead header is written after
		// the copy, and last the moved entry's link, type and flag are written, which switches the
		// chain over. Deleted bytes only shift: a gap G before entry2 and B after it become G + B
		// after the moved entry.
		long		lAddress = aEntry1.getEntryAddress() + aEntry1.getEntrySize();
		// Where the chain goes on after entry2 and any deleted space behind it.
		long		lEntry2NextAddress = aEntry2.getEntryAddress() + aEntry2.getEntrySize() + aEntry2.getDeletedBytesBeyond();
		
		fRAFile.seek( lAddress );
		// The slot at the gap start is already a deleted entry, so with this link the chain skips
		// the gap and still reaches entry2 at its old place while the copy below overwrites the
		// gap.
		fRAFile.writeLong( aEntry2.getEntryAddress() );
		// The first 10 bytes, link, type and flag, are left out; the copy starts at the name
		// length. Because the gap is at least the entry's size plus 12, the copy and the dead
		// header after it stay inside the gap and never touch entry2's old bytes before the
		// switch.
		if ( ! dataCopy( aEntry2.getEntryAddress() + kFlagOffsetInEntry + 1, lAddress + kFlagOffsetInEntry + 1, aEntry2.getEntrySize() - (kFlagOffsetInEntry + 1), aInterruptable) )
			return false;
		else
		{
			// Writing the copy left the file pointer at lAddress plus entry2's size, where the
			// dead header goes.
			long	lAddress2 = fRAFile.getFilePointer();
			fRAFile.writeLong( lEntry2NextAddress );
			// The dead header has type 0, the deleted flag and an empty name; loadIndex reads only
			// its link and flag, so its whole span, old entry2 included, counts as deleted space.
			fRAFile.write( 0 ); // element type - to clobber!!!
			fRAFile.write( kFlagDeleted ); // flag - to clobber!!!
			fRAFile.writeShort( 0 ); //for the length of the name
			// This write commits the move: the gap-start slot becomes entry2, its link pointing at
			// the dead header and entry2's type and ingredient type replacing the deleted flag.
			fRAFile.seek( lAddress );
			fRAFile.writeLong( lAddress2 );
			fRAFile.write( aEntry2.getElementType() );
			fRAFile.write( aEntry2.getIngredientType() );
			fRAFile.getFD().sync();
			aEntry1.setDeletedBytesBeyond( 0 );
			// The data keeps its offset from the entry start. Example: gap from 1000, entry2 at
			// 1100 with data at 1130 and size 80: the moved entry is at 1000 with data at 1030,
			// the dead header is at 1080, and entry2 now has 100 deleted bytes after it where
			// entry1 had 100.
			long lNewAddress1 = aEntry2.getDataAddress() - aEntry2.getEntryAddress() + lAddress;
			aEntry2.setEntryAddress( lAddress );
			aEntry2.setDataAddress( lNewAddress1 );
			aEntry2.setDeletedBytesBeyond( lEntry2NextAddress - lAddress2 );
			return true;
		}
	}
	/***************************************************************************************************************/
	/** dataCopy                                                                                                    */
	/***************************************************************************************************************/
	private final boolean dataCopy( long aFromAddress, long aToAddress, long aLength, boolean aInterruptable ) throws IOException
	{
		// Copies aLength bytes forward in blocks of up to 8192 through one buffer, each block read
		// from the source and then written to the target. When interruptable, it gives up with
		// false as soon as a bracket is open, checked after every read and every write. A zero
		// length copies nothing and returns true.
		byte[]	lBytes = new byte[aLength >= 8192 ? 8192 : (int)aLength];
		int		lCount = lBytes.length;
		
		while (aLength > 0)
		{
			fRAFile.seek( aFromAddress );
			fRAFile.read( lBytes, 0, lCount );
			if (aInterruptable  &&  interrupted())
				return false;
			else
			{
				fRAFile.seek( aToAddress );
				fRAFile.write( lBytes, 0, lCount );
				if (aInterruptable  &&  interrupted())
					return false;
				else
				{
					aFromAddress += lCount;
					aToAddress += lCount;
					aLength -= lCount;
					// The last block shrinks to what is left. Example: 20000 bytes go as 8192,
					// 8192 and 3616.
					if (aLength < lCount)
						lCount = (int)aLength;
				}
			}
		}
		return true;
	}
	private final boolean interrupted()
	{
		// A copy is abandoned whenever any foreground bracket is open, including one started after
		// the defragmenter's chunk began.
		if (fOpenEntryCount > 0)
			return true;
		else
			return false;
	}
}
