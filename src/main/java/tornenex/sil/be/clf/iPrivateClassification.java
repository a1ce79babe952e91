package tornenex.sil.be.clf;

import java.util.Iterator;
import java.util.List;

import tornenex.sil.be.core.iEntryListener;

/**
    This interface defines the capabilities required by
        the local classification model of the back-end.
*/
public interface iPrivateClassification
{

    /**
        A utility method that examines the classification map
        and returns all of the locales that classification names have been
        entered for.
        @return The list of locale objects
        supported in this classification store,
            or <CODE>null</CODE> if no alternative name localization facilities are configured.
    */
    public List getAlternativeLocales();

    /**
        Returns the root class of the classification.
        @return The top level of classification for this store,
            or <CODE>null</CODE> if the classification is offline.
    */
    public iPartClass getRootClass();


    /**
        Returns the part class with the given key.
        @param key The key for the requested class.
        @return The part class object if found, else null.
    */
    public iPartClass getClassById(String key);


    /**
        Adds a listener for hierarchical tree changes to the classification manager.
        If this listener is already in the list or if the passed param is null,
        then this method is a no-op.<br>
        @param e The listener to be added.
    */
    public void addClassListener(iEntryListener e);

    /**
        Removes a hierarchical tree changes listener from the classification.
        If this listener is not in the list or if the given param is null,
        this method is a no-op.<br>
        @param e The listener to be removed
    */
    public void removeClassListener(iEntryListener e);

    /**
        Returns an iterator over
        the tree of part classes,
        not including property folder classes.
        @return A valid traversable iterator object,
            which may be empty but not null if there are no classes.
    */
    public Iterator classIterator();


    /**
        Returns an iterator over
        the part property instances,
        not including property folder classes.
        @return A valid traversable iterator object,
            which may be empty but not null if there are no properties.
    */
    public Iterator propertyIterator();

    /**
        Returns the part class property with the given key.
        @param key The key for the requested property.
        @return The part property if found, else null.
    */
    public iPartProperty getPropertyById(String key);


    /**
        Adds a listener for property tree changes to the classification manager.
        @param e The listener to be added.
        @see #addClassListener
    */
    public void addPropertyListener(iEntryListener e);

    /**
        Removes a hierarchical property folder tree changes listener from the classification.
        If this listener is not in the list or if the given param is null,
        this method is a no-op.<br>
            @param e The listener to be removed
    */
    public void removePropertyListener(iEntryListener e);


} // interface iPrivateClassification
