package tornenex.sil.be.io.wt.r6;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import tornenex.sil.be.clf.iMasterClassificationManager;
import tornenex.sil.be.clf.iPartProperty;
import tornenex.sil.be.clf.iPrivateClassificationEntry;
import tornenex.sil.be.clf.iPropertyFolder;
import tornenex.sil.be.clf.iQuantityOfMeasure;
import tornenex.sil.be.unit.iUnit;

public class cWTAttributeExporter {
  /**
   * This class was created for exporting attributes for OO classification. This class is responsible for generating CSV
   * file, loading attribute to methodServer, and it also asks cWTQOMExporter to generate QOMs for the attribute.
   */

  private iWTExportContainer fContainer;

  private boolean fCanLoadQOMOverrides;

  private boolean fHasNoHierarchyDisplayName;
  
  // Header line of components of definizer map
  private final String[] kDefinizerMapData  = {"AttrDefinizer","wt.iba.definition.DefinitionLoaderWithCache.createAttrDefinizer~name~hierarchyDisplayName~organizerPaths~definitionPaths~display_name~description~data_type~QoMName~nameValuePairs"};

  /**
   * Same map line without hierarchyDisplayName, for servers that lack that column.
   */
  private final String[] kOldDefinizerMapData  = {"AttrDefinizer","wt.iba.definition.DefinitionLoaderWithCache.createAttrDefinizer~name~organizerPaths~definitionPaths~display_name~description~data_type~QoMName~nameValuePairs"};
  // Header lines of begin and end comands for Methodserver
  private final String[] kBeginMapData      = {"BeginAttributeHierarchyLoader","wt.iba.definition.DefinitionLoaderWithCache.setupAHCache"};

  private final String[] kEndMapData        = {"EndAttributeHierarchyLoader","wt.iba.definition.DefinitionLoaderWithCache.removeAHCache"};

  //  Types of Attributes includes all attribute value type
  private final String[] kTypes = {"org","string","float","int","boolean","timestamp","ref","url","url","unit"};

  // Data ID is array used in loadToWT method. Its first element always has empty string to represent header.
  private String[] fDataID;

  // Value type constants
  private final int kOrgType = 0,kFloatType = 2,kRefType = 6,kUnitType = 9;

  // Validation line holds maps for all begin and end comands
  private Vector fArgs;

  // Begin and end line have map data
  private Vector fBegin, fEnd;

  // rows vector holds lines to send to loadToWT
  private Vector fRows = new Vector();

  // Definizer map line has attribute map header
  private String fDefinizerMapLine;

  // Engine used to load rows to the server
  private iExportEngine fEngine;

  // QOM exporter used to create QOMs for unit attributes
  private cWTQOMExporter fQOMExporter;

  // Counter for progerss control
  private int fCount;

  // when flaged, there are lines remaining to send to server
  private boolean fIsDirty;

  // list of QOMs loaded to server, so each QOM is loaded to server only once
  private Hashtable fNewQOMList;

  public cWTAttributeExporter(iWTExportContainer container, boolean canLoadQOM, boolean hasNoHierarchyDisplayName) {
    fContainer = container;
    fCanLoadQOMOverrides = canLoadQOM;
    fHasNoHierarchyDisplayName = hasNoHierarchyDisplayName;
    init();
  }

  /**
   * fDataID has 12 slots: 0 for the header, 1..10 for the labels of one batch of rows, and 11 for
   * the end line.
   */
  private void init() {
    fQOMExporter      = new cWTQOMExporter(fContainer,fCanLoadQOMOverrides);
    fNewQOMList = new Hashtable();

    // sets 12 as 10 lines + begin + end
    fDataID           = new String[12];
    // first element is always empty to represent header
    fDataID[0]        = "";

    // refers comand argument list.
    fArgs = setArgs();
    // These lines must be built after fArgs, because their first column is the index of their map
    // line there: 0 for begin and 2 for end.
    fBegin = createDatalessLine(fArgs,kBeginMapData);
    fEnd = createDatalessLine(fArgs,kEndMapData);

    // used in attribute map lines
    fDefinizerMapLine = (fHasNoHierarchyDisplayName)? String.valueOf(fArgs.indexOf(kOldDefinizerMapData[1])) : String.valueOf(fArgs.indexOf(kDefinizerMapData[1]));
  }

  /**
   * Logs Map lines to log file.
   */
  public final void logCSVMapLines() {
    // The logged map line uses the same variant as the rows.
    if(fHasNoHierarchyDisplayName)
      fContainer.writeToLog(kOldDefinizerMapData[0] + "~" + "create" + "~" + kOldDefinizerMapData[1]);
    else
      fContainer.writeToLog(kDefinizerMapData[0] + "~" + "create" + "~" + kDefinizerMapData[1]);
    fContainer.writeToLog(kBeginMapData[0] + "~" + "create" + "~" + kBeginMapData[1]);
    fContainer.writeToLog(kEndMapData[0] + "~" + "create" + "~" + kEndMapData[1]);
  }


  /**
   * Navigates all folders and attributes and send them to the Method Server
   *
   * @param ah
   *          manager for current classification
   * @param engine
   *          engine used to load the rows
   * @return true if all attributes were loaded
   */
  public final boolean loadAttributes(iMasterClassificationManager ah, iExportEngine engine) {
    // Rows go to the server in batches of ten during traversal. Only a partial last batch is sent
    // here, closed by the end line. The method returns false when a traversal step fails or
    // progress cannot be reported.
    fEngine = engine;
    fRows.addElement(fBegin);
    fContainer.writeToLog(kBeginMapData[0]);

    // The root folder is exported as an organizer with an empty parent path.
    if (!depthFirst(ah.getRootPropertyFolder(),"")) {
      return false;
    }
    if(fIsDirty)
    {
      fRows.addElement(fEnd);
      fEngine.loadToWT(fRows,fDataID,fArgs);
      try{
        fContainer.setProgress(fCount / fEngine.getTotalWeight());
      }
      catch (IOException ioe)
      {
        return false;
      }
    }
    fContainer.writeToLog(kEndMapData[0]);
    return true;
  }

  /**
   * sets arguments for validation
   *
   * @return argument list
   */
  private final Vector setArgs() {
    // The order fixes the indices written into every row: 0 for begin, 1 for the definizer, 2 for
    // end.
    Vector v = new Vector(3);
    v.addElement(kBeginMapData[1]);
    if(fHasNoHierarchyDisplayName)
    	v.addElement(kOldDefinizerMapData[1]);
    else
    	v.addElement(kDefinizerMapData[1]);
    v.addElement(kEndMapData[1]);

    return v;
  }

  /**
   * creates begin and end lines for attribute loading for validation
   *
   * @param header
   *          argument list the map line is looked up in
   * @param data
   *          map data holding the line name and its map line
   * @return vector holding the single dataless line
   */
  private final Vector createDatalessLine(Vector header, String[] data) {
    // For example, the begin line becomes ["0", "BeginAttributeHierarchyLoader"].
    String s[] = new String[2];
    s[0] = String.valueOf(header.indexOf(data[1]));
    s[1] = data[0];
    Vector v = new Vector();
    v.addElement(s);

    return v;
  }

  /**
   * depth first traverse for folders and find attributes in folder and send them to prepareExportData
   * method
   *
   * @param next
   *          next folder to start to find subfolders and attributes
   * @param parent
   *          path of the parent folder
   * @return true if attributes are loaded successfully
   */
  private boolean depthFirst(iPropertyFolder next, String parent) {
    // A folder's row comes before its properties and subfolders.
    if (!prepareExportData(next,parent))
      return false;

    // Paths join IDs with "/". Under root "A", folder "B" gets path "A/B".
    String thisNodePath = next.getID();
    if(parent.length() > 0)
      thisNodePath = parent + "/" + thisNodePath;
    // first find properties
    List atts = next.propertyList();
    for (int i = 0; i < atts.size(); i++) {
      if (!prepareExportData((iPartProperty) atts.get(i),thisNodePath)) { return false; }
    }
    // then check sub folders
    List folders = next.childFolderList();
    for (int i = 0; i < folders.size(); i++) {
      if (!depthFirst((iPropertyFolder) folders.get(i),thisNodePath)) { return false; }
    }
    return true;
  }

  /**
   * prepares string array to meet loadToWT method requirement
   *
   * @param propertyFolderOrAttribute
   *          folder or attribute object currently processing
   * @param parentPath
   *          path of the owning folder
   * @return false if progress could not be reported
   */
  private boolean prepareExportData(iPrivateClassificationEntry propertyFolderOrAttribute, String parentPath) {
    // Cleared only after a full batch of ten is sent, so loadAttributes knows whether rows remain.
    fIsDirty = true;
    // 11 = definizer map line + data + dummy line to use loadToWT easier
    String[] data = new String[11];
    data[0]       = fDefinizerMapLine;
    data[1]       = (fHasNoHierarchyDisplayName) ? kOldDefinizerMapData[0] : kDefinizerMapData[0];
    data[2]       = propertyFolderOrAttribute.getID();
    String name   = propertyFolderOrAttribute.getName(null);
    String itemType = (propertyFolderOrAttribute instanceof iPartProperty) ? "attribute " : " organizer ";
    String label  = itemType + name + " (" + data[2] + ")";
    fContainer.setMessage("Loading " + label);
    // The offset of one skips the header slot, so the tenth row of a batch lands in slot 10.
    fDataID[fCount + 1] = label;

    data[3] = name;
    data[4] = parentPath;
    data[5] = "";
    data[6] = propertyFolderOrAttribute.getName(null);
    data[7] = propertyFolderOrAttribute.getDescription(null);
    if (data[7] ==  null) {
      data[7] = "";
    }
    int type = (propertyFolderOrAttribute instanceof iPartProperty) ? ((iPartProperty) propertyFolderOrAttribute).getType()
        : kOrgType;
    String unitNameOrRefClass = "";
    
    // if type is float, check unit's name for getting QOM's name, if QOM's name is existing just add existing QOM's name
    // otherwise ask new QOM name and value to return and create new QOM
    if(type == kFloatType)
    {
      iUnit unit = ((iPartProperty) propertyFolderOrAttribute).getDataUnits();
      type = (unit == null) ? type : kUnitType;
      if (type == kUnitType) {
        StringBuffer sbQOMName = new StringBuffer();
        iQuantityOfMeasure qom = ((iPartProperty) propertyFolderOrAttribute).getQuantityOfMeasure();
        if (qom == null) {
          unitNameOrRefClass = "UNIT_" + unit.getName(null);
          if (fNewQOMList.get(unitNameOrRefClass) == null) {
            fQOMExporter.createQOM(unit,unitNameOrRefClass,fEngine);
            fNewQOMList.put(unitNameOrRefClass,unit);
          }
        } else {
          unitNameOrRefClass = qom.getName(null);
        }
      }
    }
    else if(type == kRefType)
    {
      // A missing ref class is written as an empty column.
      String refType = ((iPartProperty) propertyFolderOrAttribute).getRefClass();
      if (refType == null) {
        refType = "";
      }
      if(refType != null)
        unitNameOrRefClass = refType;
    }

    data[8] = kTypes[type];
    data[9] = unitNameOrRefClass;
    // last one for name value list
    data[10] = "";

    // The log covers columns 1..9, or 1..8 once the hierarchy display name is dropped, each
    // followed by "~". Name-value pairs are not logged.
    int length = 10;
    StringBuffer sb = new StringBuffer();
    if(fHasNoHierarchyDisplayName)
    {
    	data = reconstructAttrDataWithoutHierarchyDisplayName(data);
    	length = 9;
    }

    for (int i = 1; i < length; i++)
      sb.append(data[i] + "~");
    fContainer.writeToLog(sb.toString());

    // create vector for loadToWT
    Vector row = new Vector();
    row.addElement(data);
    fRows.addElement(row);

    // Every tenth row closes the batch with the end line and sends it. A new batch then starts
    // with the begin line and fresh labels. If progress fails, false is returned before the count
    // resets.
    if(++fCount % 10 == 0)
    {
      fRows.addElement(fEnd);
      fDataID[fDataID.length - 1] = "";
      fEngine.loadToWT(fRows,fDataID,fArgs);
      fIsDirty = false;
      fRows.clear();
      fRows.addElement(fBegin);
      fDataID = new String[12]; // 10 lines of actual data + begin + end
      fDataID[0] = "";
      try{
        fContainer.setProgress(fCount / fEngine.getTotalWeight());
      }
      catch(IOException ioe)
      {    
        return false;
      }
      fCount = 0;
    }
    return true;
  }
  
  // drops the hierarchy display name column for servers without it
  private String [] reconstructAttrDataWithoutHierarchyDisplayName(String [] originalData)
  {
	 // Only the 11-column layout is rebuilt, dropping column 3 to give 10 columns. Any other
	 // length is returned unchanged.
	 if(originalData.length != 11)
		 return originalData;
	 String [] rebuiltData = new String [10];
	 int newIndex = 0;
	 for(int i = 0; i < originalData.length; i++)
	 {
		 if(i != 3)
			 rebuiltData[newIndex++] = originalData[i];
	 }
	 return rebuiltData;
  }
  
  /**
   * Creates classification attribute for newly created classification. This method should only be called when
   * classification node is also loaded
   *
   * @param classificationID
   *          ID of classification
   * @param path
   *          path of owner of attribute. Attribute's ID and name will be same.
   * @param engine
   *          to load generated LOAD_ATTRIBUTE_HIERARCHY comand to RPC server
   *
   * @return ID of created classification. Useful for method call
   */
  public String createClassificationAtt(String classificationID, String path, iExportEngine engine) {
    // Same column layout as prepareExportData, as a ref attribute pointing at ClassificationNode.
    String data[] = new String [11];
    data[0] = fDefinizerMapLine;
    data[1] = (fHasNoHierarchyDisplayName) ? kOldDefinizerMapData[0] : kDefinizerMapData[0];
    data[2] = classificationID;        //id
    data[3] = classificationID;        //hierarchy display name
    data[4] = path;                    //organizer path
    data[5] = "";                      //definition paths
    data[6] = classificationID;        //display name
    data[7] = "Classification Attribute for " + classificationID;  //display description
    data[8] = kTypes[kRefType];        //type
    data[9] = "wt.csm.navigation.ClassificationNode"; //Ref class name
    data[10]= "";                                     //not used

    int length = 10;
    StringBuffer sb = new StringBuffer();
    if(fHasNoHierarchyDisplayName)
    {
    	data = reconstructAttrDataWithoutHierarchyDisplayName(data);
    	length = 9;
    }
    
    for (int i = 1; i < length; i++)
      sb.append(data[i] + "~");
    // Begin and end are logged here because this line is sent as a batch of its own.
    fContainer.writeToLog(kBeginMapData[0]);
    fContainer.writeToLog(sb.toString());
    fContainer.writeToLog(kEndMapData[0]);


    Vector row = new Vector();
    row.addElement(data);

    Vector m = new Vector ();
    m.addElement(fBegin);
    m.addElement(row);
    m.addElement(fEnd);

    // make sure only one attribute is sent to RPC
    String [] dataID = {"",data[fHasNoHierarchyDisplayName ? 6 : 7],""}; 
    engine.loadToWT(m,dataID,fArgs);

    return classificationID;
  }

}
