package tornenex.sil.be.clf;

/**
 * This interface defines a set of constants
 * that define the IBA property types.
 * It also explicitly defines the legal range of
 * types and levels.
 */

public interface iPropertyConstants
{
    static public final int typeString = 1;
    static public final int typeReal   = 2;
    static public final int typeInteger = 3;
    static public final int typeBoolean = 4;
    static public final int typeTimestamp = 5;
    static public final int typeRecordReference = 6;
    static public final int typeAttachmentReference = 7;
    /**
     * At -1 this code is below kMinType, so range checks exclude it.
     */
    static public final int typeVirtual = -1;
    /**
     * typeURL equals kMaxType. A new in-range type placed after it must also raise kMaxType.
     */
    static public final int typeURL = 8;
    // Outside of the kMinType..kMaxType range.
    static public final int    typeRealWithUnit      = 10;
    
    
    /**
     * The bounds are inclusive. For example, typeURL (8) passes the check, while typeRealWithUnit
     * (10) does not.
     */
    static public final int kMinType = 1;
    static public final int kMaxType = 8;

    static public final int    upgradeNone     = 1;
    static public final int    upgradeUp       = 2;
    static public final int    upgradeDown     = 3;

    /**
     * The levels run from 1 to 12, matching the range that iPartProperty.getColumn and addColumn
     * accept.
     */
    static public final int levelPlain = 1;
    static public final int levelMin = 2;
    static public final int levelMax = 3;
    static public final int levelNom = 4;
    static public final int levelTolAbs = 5;
    static public final int levelTolPer = 6;
    static public final int levelPtolAbs = 7;
    static public final int levelNtolAbs = 8;
    static public final int levelPtolPer = 9;
    static public final int levelNtolPer = 10;
    static public final int  levelTyp = 11;
    static public final int    levelPattern    = 12;

    static public final int kMinLevel = 1;
    static public final int kMaxLevel = 12;

    static public final int refClsOrg = 1;

} // interface iPropertyConstants
