package tornenex.sil.be.clf;

/**
    This IO class is the file persistence mechanism for the part primary unit object
    instance.<p>
*/


    public interface iPrimaryUnitIO
{
    /**
        This method returns the reference ID of the configured primary unit,
        or null.
    */
    public String   getUnitRef();

    /**
        This method returns the name or null if the designated
        unit object type does not have a name.
    */
    public String   getUnitName();

    /**
        This method returns the reference ID of the unit system to which this
        is confiured, or null.
    */
    public String   getUnitSystemRef();

    /**
        This method returns the name or null if the designated
        unit system does not have one.
    */
    public String   getUnitSystemName();
} // interface iPrimaryUnitIO
