package tornenex.sil.be.data;

import tornenex.sil.be.core.iConflict;

/**
 * Specific conflict types of the data component
 */
public interface iDataConflict extends iConflict {

    /**
     * Cell-level codes start at 1000 and row-level codes at 1200. Parts link codes start at 3000,
     * so new codes must not reuse any of these.
     */
    int ctCellType = 1000; //Cell has invalid data type.
    int ctMasterUnitChange = 1001; //master unit has changed.
    int ctCellValueTooLong = 1002; //Cell value is too long.
    int ctCellBadAttachmentRef = 1003; //Cell contains invalid attachment reference.
    int ctCellReferredNotUnique = 1004; //Cell refers to a record that is not unique.
    int ctCellReferredNotSingle = 1005; //Cell refers to record(s) matching a non-unique property.
    /**
     * Lies in the cell range but carries no description.
     */
    int ctCellUnitChange = 1006;

    /**
     * Row-level block. Despite the names, codes from 1205 on describe single cells.
     */
    int ctRowCell = 1200; //Row has invalid cell(s).
    int ctMasterLink = 1201; //Row is linked to something that is not there anymore.
    int ctAssignedColumn = 1202; //This property is assigned to this column now.
    int ctColumn = 1203; //Column changed from or to optimized.
    int ctRowClass = 1204; //Row class has changed.
    int ctCellColumnNotAllowed = 1205; //This column is no longer valid.
    int ctCellNotApplicable = 1206; //Cell is no longer applicable.
    int ctCellValueRequired = 1207; //This cell must have a value.
    int ctCellSingleValued = 1208; //This cell can only have a single value.
    int ctCellOutsideRange = 1209; //Cell value is outside the allowed range.
    int ctCellAllowedValues = 1210; //Cell value is no longer allowed.
    int ctCellBadRecordReference = 1211; //Cell contains invalid record reference.
    int ctCellAllowedValuesWithLocalization = 1212; //Cell value is no longer allowed, Controlled property localization. 
}
