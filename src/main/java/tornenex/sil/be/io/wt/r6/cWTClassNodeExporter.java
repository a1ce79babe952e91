package tornenex.sil.be.io.wt.r6;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import tornenex.sil.be.att.impl.cAttachmentManager;
import tornenex.sil.be.clf.iBasicAllowedValue;
import tornenex.sil.be.clf.iMasterClassificationIO;
import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iOverridablePropertyMetadata;
import tornenex.sil.be.clf.iPartClass;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.impl.cMasterClassificationManager;
import tornenex.sil.be.unit.iUnit;
import tornenex.sil.be.unit.impl.cUnitManager;

/**
 * Export the class nodes of a master classification to Windchill
 */
public class cWTClassNodeExporter {
    /**
     * The exporter writes one batch of rows per ten class nodes: a batch starts with the image
     * root row, then for each node come its begin, IBA, end and optional constraint rows.
     */
    private iExportEngine fEngine;

    private iWTExportContainer fContainer;
    private boolean fCanLoadQOMOverrides;
    private boolean fHasNoHierarchyDisplayName;
    /**
     * Counts class nodes added since the last batch load and is reset to zero after each load, so
     * the value passed to setProgress is based on this batch count.
     */
    private int fCount;
    private iMasterClassificationManager fClfManager;
    /**
     * Holds the classification read back from Windchill; getClfAttribute fills it on first use and
     * reuses it afterwards.
     */
    private iMasterClassificationManager fOldClfManager = null;
    /**
     * True while fRows holds class node rows not yet loaded; the image root row alone does not set
     * it.
     */
    private boolean fIsDirty;

    // constraint kinds
    private final int kRequired = 0;

    private final int kSingle    = 1;

    private final int kRange     = 2;

    private final int kSet       = 3;
    /**
     * Each map data pair is {row name, loader method~argument names}. The second entry is also the
     * key whose position in fArgsVec becomes column 0 of each row.
     */
    private final String[] kImagesRootDirMapData = new String[] {"ClassificationImagesRootDir", "wt.csm.navigation.ClassificationNodeLoader.getImageRootDirectory~imageDir"};
    private final String[] kBeginNodeMapData = new String[] {"BeginClassNode", "wt.csm.navigation.ClassificationNodeLoader.beginCreateClassNode~structureClassName~nodeName~parentID~description~imageFile~refDefName~internalID"};
    private final String[] kEndNodeMapData = new String[] {"EndClassNode", "wt.csm.navigation.ClassificationNodeLoader.endCreateClassNode"};
    private final String[] kIBAMapData = new String[] {"IBAValue", "wt.iba.value.service.LoadValue.createIBAValue~definition~value1~value2~dependency_id"};
    private final String[] kBeginCSMMapData = new String[] {"BeginCSMConstraints", "wt.csm.constraint.CSMConstraintLoader.beginCreateConstraint~structureClassName~nodeName~parentID~importOption"};
    private final String[] kEndCSMMapData = new String[] {"EndCSMConstraints", "wt.csm.constraint.CSMConstraintLoader.endCreateConstraint"};
    private final String[] kConstraintMapData = new String[] {"SingleDefinitionConstraintByName", "wt.csm.constraint.CSMConstraintLoader.createSingleDefinitionConstraintByName~attributeName~ConstraintType~minimum~maximum~discreteSet~appliesToDescendents"};
    /**
     * Windchill type of the structure class being exported; prepareExportData reads it for every
     * node of that structure.
     */
    private String fWTtype;
    private String fRefDefName;
    /**
     * One label per row in fRows, in the same order. Every row added must be matched by exactly
     * one add here, since both go to loadToWT together.
     */
    private ArrayList fDataID = new ArrayList();
    private Vector fImageVec;
    private Vector fArgsVec;
    private Vector fEndVec;
    private Vector fEndConsVec;
    private Vector fRows;
    private String fBeginNodeMapLine;
    private String fIBAMapLine;
    private String fConstraintMapLine;

    /**
     * Constructor for the cWTClassNodeExporter
     *
     * @param wtec
     *            a <code> iWTExportContainer </code> to house Windchill Export information
     * @param canLoadQOMOverrides
     *            True if you can load WT QOM overrides, false if not
     * @param hasNoHierarchyDisplayName
     *            True if the Windchill host does NOT use the hierarchyDisplayName when importing attributes
     * @see tornenex.sil.be.io.wt.r6.iWTExportContainer
     */
    public cWTClassNodeExporter(iWTExportContainer wtec, boolean canLoadQOMOverrides,
                                boolean hasNoHierarchyDisplayName)
    {
        fContainer = wtec;
        fCanLoadQOMOverrides = canLoadQOMOverrides;
        fHasNoHierarchyDisplayName = hasNoHierarchyDisplayName;
    }

    /**
     * Log the definitions of the map lines used for the exported data
     *
     */
    public final void logCSVMapLines() {
        // Each map line is logged as name~create~method~arguments.
        fContainer.writeToLog(kImagesRootDirMapData[0] + "~" + "create" + "~" + kImagesRootDirMapData[1]);
        fContainer.writeToLog(kBeginNodeMapData[0] + "~" + "create" + "~" + kBeginNodeMapData[1]);
        fContainer.writeToLog(kEndNodeMapData[0] + "~" + "create" + "~" + kEndNodeMapData[1]);
        fContainer.writeToLog(kIBAMapData[0] + "~" + "create" + "~" + kIBAMapData[1]);
        fContainer.writeToLog(kBeginCSMMapData[0] + "~" + "create" + "~" + kBeginCSMMapData[1]);
        fContainer.writeToLog(kEndCSMMapData[0] + "~" + "create" + "~" + kEndCSMMapData[1]);
        fContainer.writeToLog(kConstraintMapData[0] + "~" + "create" + "~" + kConstraintMapData[1]);
    }

    /**
     * Traverse class nodes and attributes, calling sub-fuctions to create data lines, and when the batch size is
     * reached, loading the data into Windchill and resetting data storage objects.
     *
     * @param cmm
     *            a <code> iMasterClasssificationManagger </code> to house classification information
     * @param engine
     *            a <code> iExportEngine </code> used to load the data into Windchill
     * @return true for succesful load of class nodes
     * @throws Exception
     * @see tornenex.sil.be.clf.iMasterClassificationManager
     * @see tornenex.sil.be.io.wt.r6.iExportEngine
     */
    public final boolean loadClassificationNodes(iMasterClassificationManager cmm,
                                                 iExportEngine engine) throws Exception
    {
        // store the classification manager
        fClfManager = cmm;
        fEngine = engine;

        // Rows must be set up before the traversal, since the first batch starts with the image
        // root row added there.
        initVecs(); // Initialize and reset Vector for loading

        // find structure classes
        findExportableClasses(fClfManager.getRootClass());

        // Load the remaining data
        if (fIsDirty) {
            // Loads the rows left over from the last partial batch, e.g. 23 nodes give loads after
            // 10 and 20 and this final load of 3.
            String[] oids = new String[fDataID.size()];
            fDataID.toArray(oids);
            fEngine.loadToWT(fRows, oids, fArgsVec);
            try {
                fContainer.setProgress((fCount * fEngine.getClassWeight()) / fEngine.getTotalWeight());
            } catch (IOException ioe) {
                return false;
            }
        }
        return true;
    }

    /**
     * Initialize and reset Vector for loading
     */
    private void initVecs() {
        // set arguments
        fArgsVec = setArgs();

        // End rows carry no data, so one shared row vector is reused for every node.
        fEndVec = createDatalessLine(fArgsVec, kEndNodeMapData);
        fEndConsVec = createDatalessLine(fArgsVec, kEndCSMMapData);
        fImageVec = createLineWithOneDataArg(fArgsVec, kImagesRootDirMapData, fContainer.getWTImageDir());

        // rows to load
        fRows = new Vector();
        fContainer.writeToLog(kImagesRootDirMapData[0] + "~" + fContainer.getWTImageDir());
        // The image root directory row is always the first row of a batch.
        fRows.addElement(fImageVec);
        fDataID.add("Image Root Directory");

        // grab relevant line indexes
        fBeginNodeMapLine = String.valueOf(fArgsVec.indexOf(kBeginNodeMapData[1]));
        fIBAMapLine = String.valueOf(fArgsVec.indexOf(kIBAMapData[1]));
        fConstraintMapLine = String.valueOf(fArgsVec.indexOf(kConstraintMapData[1]));
    }

    /**
     * Sets the arguments for the Vector which is loaded into Windchill
     *
     * @return Vector with argument lines
     */
    private final Vector setArgs() {
        // The order here fixes the index in column 0 of each row: 0 image root, 1 begin node, 2
        // end node, 3 IBA value, 4 begin constraints, 5 end constraints, 6 constraint. Reordering
        // changes those indexes.
        Vector args = new Vector(7);
        args.addElement(kImagesRootDirMapData[1]);
        args.addElement(kBeginNodeMapData[1]);
        args.addElement(kEndNodeMapData[1]);
        args.addElement(kIBAMapData[1]);
        args.addElement(kBeginCSMMapData[1]);
        args.addElement(kEndCSMMapData[1]);
        args.addElement(kConstraintMapData[1]);

        return args;
    }

    /**
     * Row with only the map index and the row name, as used for the end lines.
     */
    private final Vector createDatalessLine(Vector args, String[] info) {
        String[] cookedLine = new String[] {String.valueOf(args.indexOf(info[1])), info[0]};

        Vector row = new Vector(); // create a row vector
        row.addElement(cookedLine); // add the data to the row vector
        return row;
    }

    private final Vector createLineWithOneDataArg(Vector args, String[] info, String dataA) {
        String[] cookedLine = new String[] {String.valueOf(args.indexOf(info[1])), info[0], dataA};

        Vector row = new Vector(); // create a row vector
        row.addElement(cookedLine); // add the data to the row vector
        return row;
    }

    /**
     * Row of map index, row name and four values; the log line leaves out the index column.
     */
    private final Vector createAndLogLineWithFourDataArgs(Vector args, String[] info, String dataA,
                                                          String dataB, String dataC, String dataD) {
        String[] cookedLine = new String[] {String.valueOf(args.indexOf(info[1])), info[0], dataA, dataB, dataC, dataD};

        Vector row = new Vector(); // create a row vector
        row.addElement(cookedLine); // add the data to the row vector
        fContainer.writeToLog(cookedLine[1] + "~" + dataA + "~" + dataB + "~" + dataC + "~" + dataD);
        return row;
    }

    /**
     * Traverse the list of classnodes and attributes, determining if the node is a Windchill specific node if so,
     * generate Windchill data lines necessary to load class nodes into Windchill and export remaining children nodes
     *
     * @param ipc @see iPartClass class to store classification information
     * @return true - export occurred without error
     * @throws Exception
     * @see tornenex.sil.be.clf.iPartClass
     */
    private boolean findExportableClasses(iPartClass ipc) throws Exception {
        // A node is a structure class when it has a Windchill type and none of its children has
        // one; its whole subtree is exported under that type. Otherwise the search continues in
        // each child.
        fWTtype = ipc.getWindchillType();
        List children = ipc.childClassList();
        // if non-null, see if this doesn't have any children with windchill ids
        boolean isStructCls = (fWTtype != null);
        for (int i = 0; i < children.size(); i++) {
            if (((iPartClass)children.get(i)).getWindchillType() != null) {
                isStructCls = false;
                break;
            }
        }

        if (isStructCls) {
            // if the Windchill class doesn't exist, skip this structure
            if (!fEngine.isWTClass(fWTtype)) {
                // A missing Windchill class skips this subtree but returns true, so sibling
                // subtrees are still searched.
                fContainer.write("Ignoring structure for classnode " + ipc.getTreeName(null) + " because Windchill Class " + fWTtype + " doesn't exist");
                return true;
            }

            // create or find attribute used for classification
            fRefDefName = createClassificationAtt(ipc);

            // The structure class itself is not written as a node; each child becomes a top node
            // with an empty parent path.
            for (int i = 0; i < children.size(); i++) {
                if (!prepareExportData((iPartClass)children.get(i), "")) {
                    return false;
                }
            }

            // not a full Windchill structure, so find partial structures among the children
        } else {
            for (int i = 0; i < children.size(); i++) {
                if (!findExportableClasses((iPartClass)children.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Take a <code> iPartClass </code> a Windchill specific class and recursively prepare a Windchill import line
     * starting with the top node first.
     *
     * @param ipc
     *            Windchill spectific class
     * @param parentID
     *            path of the parent class nodes, empty for a top node
     * @return true on success, false if the progress could not be set
     * @see tornenex.sil.be.clf.iPartClass
     */
    private boolean prepareExportData(iPartClass ipc, String parentID) {
        // Writes BeginClassNode, the IBA rows, EndClassNode and, if wanted, the constraint block
        // for one node, then recurses into its children.
        Vector beginRow = new Vector();

        // mark that there is data left to load
        fIsDirty = true;
        // get beginNode stuff
        String[] beginNode = new String[9];
        StringBuffer buff = new StringBuffer();
        // Columns 2 to 8 follow the arguments of the begin node map line: structureClassName,
        // nodeName, parentID, description, imageFile, refDefName, internalID.
        beginNode[0] = fBeginNodeMapLine; //      add the id of this lines order in the map
        beginNode[1] = kBeginNodeMapData[0];
        buff.append(beginNode[1] + "~");
        beginNode[2] = fWTtype;
        buff.append(beginNode[2] + "~");
        String name = ipc.getTreeName(null);
        fContainer.setMessage("Loading classnode " + name);
        fDataID.add("classnode " + name);
        beginNode[3] = name;
        buff.append(beginNode[3] + "~");
        beginNode[4] = parentID;
        buff.append(beginNode[4] + "~");
        beginNode[5] = ipc.getDescription(null);
        // A null description or picture becomes an empty string, so neither the row nor the log
        // line holds null.
        if (beginNode[5] == null) {
            beginNode[5] = "";
        }
        buff.append(beginNode[5] + "~");
        beginNode[6] = ipc.getPictureURL();
        if (beginNode[6] == null) {
            beginNode[6] = "";
        }
        buff.append(beginNode[6] + "~");
        beginNode[7] = fRefDefName;
        buff.append(beginNode[7] + "~");
        beginNode[8] = ipc.getID();
        buff.append(beginNode[8]);
        fContainer.writeToLog(buff.toString());
        beginRow.addElement(beginNode); // add the begin node data
        fRows.addElement(beginRow); // load it into the vector of Vecotors

        // now get the IBA stuff
        // use getApplicableProperties to get the definition name
        // and the overridable metadata to get the value1
        Iterator apl = ipc.getApplicableProperties();
        while (apl.hasNext()) {
            iPartProperty ipp = (iPartProperty)apl.next();

            // properties of type 6 are not exported as IBA values
            if (ipp.getType() == 6)
                continue;

            StringBuffer line = new StringBuffer();
            String[] ibaVals = new String[6];
            ibaVals[0] = fIBAMapLine;
            ibaVals[1] = kIBAMapData[0];
            line.append(ibaVals[1] + "~");
            ibaVals[2] = ipp.getID();
            String label = "class attr " + ipp.getName() + " (" + ipp.getID() + ")";
            fDataID.add(label);
            line.append(ibaVals[2] + "~");
            ibaVals[3] = "";
            // value1 is filled only when constraints are exported: the first allowed value, the
            // low range bound in double form (5 gives "5.0"), or a placeholder by property type
            // when a value is required. All other cases leave it empty.
            if (fContainer.exportConstraint()) {
                // try to get the default value
                iOverridablePropertyMetadata opm = ipp.getOverridableMetadataForClass(ipc);
                if (opm.isConstrainedByAllowedValues()) {
                    // When the metadata reports allowed values, the list is expected to have at
                    // least one entry.
                    ibaVals[3] = ((iBasicAllowedValue)opm.getAllowedValuesList().get(0)).getValue();
                } else if (opm.isConstrainedByRange()) {
                    double lo = opm.getLegalRangeLo();
                    ibaVals[3] = Double.isNaN(lo) ? "" : String.valueOf(lo);
                } else if (opm.isValueRequired()) {
                    // Property types not listed here keep the empty value.
                    switch (ipp.getType()) {
                    case 1:
                    case 8:
                        ibaVals[3] = "NONE";
                        break;
                    case 2:
                    case 3:
                        ibaVals[3] = "0";
                        break;
                    case 4:
                        ibaVals[3] = "False";
                        break;
                    case 5:
                        ibaVals[3] = fContainer.getDate();
                    }
                }
            }
            line.append(ibaVals[3] + "~");
            ibaVals[4] = "";
            line.append(ibaVals[4] + "~");
            ibaVals[5] = "";
            line.append(ibaVals[5]);
            fContainer.writeToLog(line.toString());
            Vector ibaRow = new Vector(); // create a row vector
            ibaRow.addElement(ibaVals); // add the myLine array
            fRows.addElement(ibaRow); // load it into the vector of Vecotors
        }

        // add the end node data
        fContainer.writeToLog(kEndNodeMapData[0]);
        // The constraint block comes after EndClassNode and names the node by structure class,
        // name and parent path.
        fRows.addElement(fEndVec);
        fDataID.add("End Class Node for " + name);

        // now do the constraints stuff, if desired
        if (fContainer.exportConstraint()) {
            // BeginCSMConstraints is written at most once per node and only when some property has
            // a constraint; EndCSMConstraints follows only if it was written.
            boolean beginCreated = false;
            apl = ipc.getApplicableProperties();
            while (apl.hasNext()) {
                iPartProperty ipp = (iPartProperty)apl.next();
                // first see if there are any constraints
                iOverridablePropertyMetadata opm = ipp.getOverridableMetadataForClass(ipc);
                // ignore allowed values on type 4 properties
                boolean hasAV = opm.isConstrainedByAllowedValues() && ipp.getType() != 4;
                // Allowed values on type 4 properties neither open the block here nor produce a
                // set row below.
                if (hasAV || opm.isConstrainedByRange() || opm.isSingleValued() || opm.isValueRequired()) {
                    if (!beginCreated) {
                        // add the BeginCSMConstraints line
                        Vector beginCSM = createAndLogLineWithFourDataArgs(fArgsVec, kBeginCSMMapData, fWTtype, name,
                                                                           parentID, "DeleteAllBeforeInsert");
                        fRows.addElement(beginCSM);
                        fDataID.add("Begin Constraint for " + name);
                        beginCreated = true;
                    }

                    // discrete set is first
                    if (opm.isConstrainedByAllowedValues() && ipp.getType() != 4) {
                        // For each property the constraint rows are written in the order set,
                        // range, single valued, required.
                        String[] ccols;
                        ccols = prepareConstraint(kSet, opm, ipp);
                        fDataID.add("constraint " + ccols[3] + " for " + ipp.getName(null));
                        Vector cRow = new Vector(); // create a row vector
                        cRow.addElement(ccols); // add the myLine array
                        fRows.addElement(cRow); // load it into the vector of Vecotors
                    }

                    // range is second
                    if (opm.isConstrainedByRange()) {
                        String[] ccols;
                        ccols = prepareConstraint(kRange, opm, ipp);
                        fDataID.add("constraint " + ccols[3] + " for " + ipp.getName(null));
                        Vector cRow = new Vector(); // create a row vector
                        cRow.addElement(ccols); // add the myLine array
                        fRows.addElement(cRow); // load it into the vector of Vecotors
                    }

                    // single is second to last
                    if (opm.isSingleValued()) {
                        String[] ccols;
                        ccols = prepareConstraint(kSingle, opm, ipp);
                        fDataID.add("constraint " + ccols[3] + " for " + ipp.getName(null));
                        Vector cRow = new Vector(); // create a row vector
                        cRow.addElement(ccols); // add the myLine array
                        fRows.addElement(cRow); // load it into the vector of Vecotors
                    }

                    if (opm.isValueRequired()) {
                        String[] ccols;
                        ccols = prepareConstraint(kRequired, opm, ipp);
                        fDataID.add("constraint " + ccols[3] + " for " + ipp.getName(null));
                        Vector cRow = new Vector(); // create a row vector
                        cRow.addElement(ccols); // add the myLine array
                        fRows.addElement(cRow); // load it into the vector of Vecotors
                    }
                }
            }
            if (beginCreated) {
                fContainer.writeToLog(kEndCSMMapData[0]);
                fRows.addElement(fEndConsVec);
                fDataID.add("End Constraint");
            }
        }

        // load a batch every 10 class nodes
        if (++fCount % 10 == 0) {
            // Every tenth node loads the batch before its children are visited, so a node's rows
            // may go out in an earlier batch than its children's rows.
            String[] oids = new String[fDataID.size()];
            fDataID.toArray(oids);
            fEngine.loadToWT(fRows, oids, fArgsVec);
            try {
                fContainer.setProgress((fCount * fEngine.getClassWeight()) / fEngine.getTotalWeight());
            } catch (IOException ioe) {
                return false;
            }

            // After a load the counter, labels and rows are reset, and the image row is added
            // again so the next batch starts with it.
            fCount = 0;
            fIsDirty = false;

            // reset data
            fDataID.clear();

            fRows.clear();
            fRows.addElement(fImageVec);
            fDataID.add("Image Root Directory");
        }

        // The path grows only after this node's rows are written, so its own rows carry the
        // parent's path. For example, the children of "B" under "A" get "A/B".
        if (parentID.length() > 0)
            name = parentID + "/" + name;

        // recurse into the children, passing this node's path
        List newChildren = ipc.childClassList();
        for (int i = 0; i < newChildren.size(); i++) {
            if (!prepareExportData((iPartClass)newChildren.get(i), name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prepare the Windchill constraints for each attribute associated with the classification node and write
     * the constraints to the log file.
     *
     * @param type
     *            an Integer which indicates which type of constraint to add
     * @return String array with a line to write data too.
     */
    private String[] prepareConstraint(int type, iOverridablePropertyMetadata opm, iPartProperty ipp) {
        // Columns are map index, row name, then attributeName, ConstraintType, minimum, maximum,
        // discreteSet and appliesToDescendents, which is always FALSE.
        String[] cols = new String[8];
        StringBuffer line = new StringBuffer();
        cols[0] = fConstraintMapLine;
        cols[1] = kConstraintMapData[0];
        cols[2] = ipp.getID();
        cols[7] = "FALSE";

        switch (type) {
        case kRequired:
            cols[3] = "ValueRequired";
            cols[4] = "";
            cols[5] = "";
            cols[6] = "";
            break;

        case kSingle:
            cols[3] = "SingleValued";
            cols[4] = "";
            cols[5] = "";
            cols[6] = "";
            break;

        case kRange:
            cols[6] = "";
            double lo = opm.getLegalRangeLo();
            double hi = opm.getLegalRangeHi();
            // Bounds of properties other than type 2 are cast to int, which drops the fraction:
            // 2.9 gives "2". A NaN bound is written as empty.
            if (ipp.getType() != 2) {
                cols[3] = "IntegerContentRange";
                cols[4] = Double.isNaN(lo) ? "" : "" + (int)lo;
                cols[5] = Double.isNaN(hi) ? "" : "" + (int)hi;
            } else {
                cols[4] = Double.isNaN(lo) ? "" : "" + lo;
                cols[5] = Double.isNaN(hi) ? "" : "" + hi;
                iUnit u  = ipp.getDataUnits();
                // With a unit, each present bound gets a space and the unit name appended, e.g.
                // "1.5" with unit u gives "1.5 u". Empty bounds stay empty.
                if(u != null) {
                    cols[3] = "UnitContentRange";
                    if (cols[4].length() > 0)
                        cols[4] += " " + u.getName(null);
                    if (cols[5].length() > 0)
                        cols[5] += " " + u.getName(null);
                } else {
                    cols[3] = "FloatContentRange";
                }
            }
            break;

        case kSet:
            // no range values for this constraint
            cols[4] = "";
            cols[5] = "";
            cols[6] = "";
            // Only string types 1 and 8 carry the value list, joined with "|": a, b, c give
            // "a|b|c". Float and integer sets leave it empty.
            if (ipp.getType() == 1 || ipp.getType() == 8) {
                cols[3] = "StringContentDiscreteSet";
                StringBuffer vals = new StringBuffer();
                List l = opm.getAllowedValuesList();
                for (int i = 0; i < l.size(); i++) {
                    if (i > 0)
                        vals.append("|");
                    vals.append(((iBasicAllowedValue)l.get(i)).getValue());
                }
                cols[6] = vals.toString();
            } else if (ipp.getType() == 2) {
                cols[3] = "FloatContentDiscreteSet";
            } else if (ipp.getType() == 3) {
                cols[3] = "IntegerContentDiscreteSet";
            }

            break;
        }
        String plus = "";
        // The log line leaves out column 0 and joins the rest with "~", e.g.
        // "SingleDefinitionConstraintByName~id~ValueRequired~~~~FALSE".
        for (int i = 1; i < cols.length; i++) {
            if (i > 1)
                plus = "~";
            line.append(plus + cols[i]);
        }
        fContainer.writeToLog(line.toString());
        return cols;
    }

    /**
     * Returns the windchill app-specific value of the first old class whose name matches ignoring
     * case, or null if none matches.
     */
    private String getClfAttribute(String classNodeName) throws Exception {
        String att = null;

        // The old classification is read from the Windchill host only on the first call, then
        // cached.
        if (fOldClfManager == null) {
            fContainer.setMessage("Importing old Windchill classification to find classification attribute(s)");
            cWTImportClassification importClf = new cWTImportClassification(fContainer.getWTHost());
            iMasterClassificationIO cio = importClf.readClassification();
            fOldClfManager = new cMasterClassificationManager();
            fOldClfManager.init(new cUnitManager(), new cAttachmentManager().getClfNameSpaceManager());
            fOldClfManager.update(cio);
        }

        // find the attribute, if it exists
        Iterator iter = fOldClfManager.classIterator();
        while (iter.hasNext()) {
            iPartClass ipc = (iPartClass)iter.next();
            if (ipc.getName(null).equalsIgnoreCase(classNodeName)) {
                att = ipc.getAppSpecific("windchill");
                break;
            }
        }
        return att;
    }

    private String createClassificationAtt(iPartClass ipc) throws Exception {
        // find the attribute associated with the windchill class
        // if none found, make it
        String attName = ipc.getAppSpecific("windchill");
        String cType = ipc.getWindchillType();
        // An attribute already known to the engine wins over the node's windchill tag; a differing
        // tag is only reported.
        String aName = fEngine.getClassifyingAttribute(cType);
        if (aName == null) {
            // either use attribute from the tag or generate a name
            if (attName == null || attName.length() <= 0) {
                // Without a tag the name comes from the type, e.g. "Foo" becomes "FooType".
                attName = cType + "Type";
            }
            aName = attName;
            fContainer.write("Creating classification attribute, " + aName + ", for classnode "
                             + ipc.getTreeName(null) + ", Windchill class " + cType);
            // create the attribute
            cWTAttributeExporter att = new cWTAttributeExporter(fContainer, fCanLoadQOMOverrides,
                                                                fHasNoHierarchyDisplayName);
            // The new attribute is placed in the root property folder of the classification being
            // exported.
            att.createClassificationAtt(aName, fClfManager.getRootPropertyFolder().getID(), fEngine);
        } else if (attName == null || attName.length() < 1) {
            fContainer.write("Using existing classification attribute, " + aName + ", for classnode "
                             + ipc.getTreeName(null) + ", Windchill class " + cType);
        } else {
            if (!aName.equals(attName)) {
                fContainer.write("Using existing classification attribute, " + aName + ", instead of "
                                 + attName + ", for classnode " + ipc.getTreeName(null) + ", Windchill class "
                                 + cType);
            }
        }

        return aName;
    }
}
