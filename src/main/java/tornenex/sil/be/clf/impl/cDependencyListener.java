package tornenex.sil.be.clf.impl;

import tornenex.sil.be.att.iAttachmentNameSpaceManager;
import tornenex.sil.be.core.iEntry;
import tornenex.sil.be.core.iEntryListener;
import tornenex.sil.be.unit.iUnitManager;

/**
 * 
 * The cDependencyListener class is used to centralize all the listeners attached to the Unit World
 * and the Attachment Name Space on behalf of the master classification manager.
 * 
 */

class cDependencyListener
{

    /**
     * My Master Classification Manager instance
     */
    private cMasterClassificationManager fClf;

    /**
     * The referenced Unit World
     */

    private iUnitManager fUnitWorld;

    /**
     * The referenced Attachment World
     */

    private iAttachmentNameSpaceManager fAttachmentNameSpaceManager;

    /**
     * 
     * Constructs an instance of myself
     * 
     * @param aClassificationManager The classification manager which hosts me
     */

    cDependencyListener(cMasterClassificationManager aClassificationManager)
    {
        // Every listener below forwards to this manager, so it must be set before any listener is
        // registered.
        fClf = aClassificationManager;
    }

    /**
     * 
     * Adds listeners to the given Unit World
     * 
     * @param aUnitManager The Unit World manager
     */

    void addUnitListeners(iUnitManager aUnitManager)
    {
        // Only the last manager passed here is kept, so removeUnitListeners detaches the listeners
        // from that one only.
        fUnitWorld = aUnitManager;
        fUnitWorld.addUnitListener(fUnitListener);
        fUnitWorld.addFamilyListener(fUnitFamilyListener);
        fUnitWorld.addSystemListener(fUnitSystemListener);
    }

    /**
     * 
     * Adds listeners to the given Attachment Name Space
     * 
     * @param aNmeSpace The attachment name space manager, may be null
     */

    void addAttachmentListeners(iAttachmentNameSpaceManager aNmeSpace)
    {
        fAttachmentNameSpaceManager = aNmeSpace;

        // A null name space is allowed; nothing is registered, and removeAttachmentListeners then
        // does nothing.
        if (fAttachmentNameSpaceManager != null)
        {
            // The same listener object is registered for folders and attachments, so both kinds of
            // change end in attachmentChange.
            fAttachmentNameSpaceManager.addAttachmentFolderListener(fAttachmentListener);
            fAttachmentNameSpaceManager.addAttachmentListener(fAttachmentListener);
        }
    }

    /**
     * 
     * Removes the listeners attached to the Attachment Name Space
     * 
     */

    void removeAttachmentListeners()
    {
        if (fAttachmentNameSpaceManager != null)
        {
            // The reference is kept after removal, so a later call removes from the same name
            // space again.
            fAttachmentNameSpaceManager.removeAttachmentFolderListener(fAttachmentListener);
            fAttachmentNameSpaceManager.removeAttachmentListener(fAttachmentListener);
        }
    }

    /**
     * 
     * Removes the listeners attached to the Unit World
     * 
     */

    void removeUnitListeners()
    {
        if (fUnitWorld != null)
        {
            fUnitWorld.removeUnitListener(fUnitListener);
            fUnitWorld.removeFamilyListener(fUnitFamilyListener);
            fUnitWorld.removeSystemListener(fUnitSystemListener);
            // Cleared so that a repeated call does nothing.
            fUnitWorld = null;
        }
    }

    /**
     * 
     * The listener to the Unit World units.
     * 
     */

    private final iEntryListener fUnitListener = new iEntryListener()
    {
        public void bulkChange()
        {
            fClf.unitChange();
        }

        public void entryAdded(iEntry anEntry)
        {
            fClf.unitChange();
        }

        // In-place unit changes are ignored; only additions, deletions and bulk changes reach the
        // manager.
        public void entryChanged(iEntry anEntry)
        {
        }

        public void entryDeleted(iEntry anEntry)
        {
            fClf.unitChange();
        }
    };

    /**
     * 
     * The listener to the Unit World families.
     * 
     */

    private final iEntryListener fUnitFamilyListener = new iEntryListener()
    {
        public void bulkChange()
        {
            fClf.familyChange();
        }

        public void entryAdded(iEntry anEntry)
        {
            fClf.familyChange();
        }

        // As for units, in-place family changes are ignored.
        public void entryChanged(iEntry anEntry)
        {
        }

        public void entryDeleted(iEntry anEntry)
        {
            fClf.familyChange();
        }
    };

    /**
     * 
     * The listener to the Unit World systems.
     * 
     */

    private final iEntryListener fUnitSystemListener = new iEntryListener()
    {
        public void bulkChange()
        {
            fClf.systemChange();
        }

        public void entryAdded(iEntry anEntry)
        {
            fClf.systemChange();
        }

        // As for units, in-place system changes are ignored.
        public void entryChanged(iEntry anEntry)
        {
        }

        public void entryDeleted(iEntry anEntry)
        {
            fClf.systemChange();
        }
    };

    /**
     * 
     * This listener reports every change within the attachment name space, attachments and
     * attachment folders alike.
     * 
     */

    private final iEntryListener fAttachmentListener = new iEntryListener()
    {
        public void bulkChange()
        {
            fClf.attachmentChange();
        }

        public void entryAdded(iEntry anEntry)
        {
            fClf.attachmentChange();
        }

        // Unlike the unit world listeners, in-place changes are reported here as well.
        public void entryChanged(iEntry anEntry)
        {
            fClf.attachmentChange();
        }

        public void entryDeleted(iEntry anEntry)
        {
            fClf.attachmentChange();
        }
    };
}
