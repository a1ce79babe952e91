/*
 * Compares classification entries pushed to Windchill with those pulled back and collects the
 * differences as leveled discrepancies. The constructor reports a missing side, or else sorts both
 * arrays in place by ID or by locale-less name. run then walks the two sorted arrays together with
 * nextPair, reports unmatched entries and calls compareNodes on each matched pair; subclasses can
 * override it and use getOldEntry, getNewEntry and areRefsIdentical. The report methods write one
 * level of the collected discrepancies to the export container, so they belong after run.
 */
package tornenex.sil.be.io.wt.r6;

import java.util.ArrayList;

import tornenex.sil.be.clf.iPrivateClassificationEntryIO;
import tornenex.sil.be.core.iLocalizedStringIO;

abstract class cWTBaseComparator {

  iPrivateClassificationEntryIO[] fOldEntries; // entries pushed to Windchill
  iPrivateClassificationEntryIO[] fNewEntries; // entries pulled from Windchill
  /**
   * Holds cDiscrepency objects in the order they were found; the report methods filter this list
   * by level.
   */
  ArrayList fDiscrepencies;
  
  /**
   * Both start at -1 so the first increment in nextPair lands on index 0; during compareNodes they
   * point at the current matched pair.
   */
  private int fOldIndex, fNewIndex;
  private String fType;
  private boolean fUseID;
  private iWTExportContainer fWTExportContainer;
  
  cWTBaseComparator(iPrivateClassificationEntryIO[] pOldEntries, iPrivateClassificationEntryIO[] pNewEntries, iWTExportContainer pWTExportContainer, String pType, boolean pUseID) {
    fOldEntries = pOldEntries;
    fNewEntries = pNewEntries;
    fOldIndex = -1;
    fNewIndex = -1;
    fType = pType;
    fUseID = pUseID;
    fWTExportContainer = pWTExportContainer;
    fDiscrepencies = new ArrayList();
    
    // With both sides null nothing is reported, and run returns at once.
    if((fOldEntries == null) && (fNewEntries == null)) {
      // no entries at all, so return.
      return;
    }    
    if(fOldEntries == null) {
      // not an error since we are pushing down entires
      addDiscrepency(cDiscrepency.kWarning, "Classification pushed to Windchill does not contain " + fType + " and pulled Classification does");
      return;
    }
    if(fNewEntries == null) {
      // A side lost after the pull is an error, unlike the warning above for a side missing before
      // the push.
      addDiscrepency(cDiscrepency.kError, "Classification pulled from Windchill does not contain " + fType + " and pushed Classification does");
      return;
    }
    // sort the lists
    sortEntries(fOldEntries);
    sortEntries(fNewEntries);
  }
  
  /**
   * Valid only while run is inside a matched pair; otherwise the index can be -1 or past the end.
   */
  iPrivateClassificationEntryIO getOldEntry() {
    return(fOldEntries[fOldIndex]);
  }
  
  iPrivateClassificationEntryIO getNewEntry() {
    return(fNewEntries[fNewIndex]);
  }
  
  void run() {
    // a missing side was reported by the constructor
    if((fOldEntries == null) || (fNewEntries == null)) {
      return;
    }
     
    while(nextPair()) {
       compareNodes();
    }
    
  }
  
  /**
   * Moves both indices past the last matched pair and then skips unmatched entries until the keys
   * are equal. Starting both indices at -1 makes the first call look at index 0. Once one array
   * runs out, the rest of the other is reported as missing, and it returns false when both have.
   */
  private boolean nextPair() {
    fOldIndex++;
    fNewIndex++;
    while((fOldIndex < fOldEntries.length) || (fNewIndex < fNewEntries.length)) {
      int comparison;
      // An exhausted new array forces the old entry to be reported as missing. For old [A,B,C] and
      // new [A,C], A matches; the next call compares B with C, which is negative, so B is reported
      // and the old index moves to C, which matches.
      if(fNewIndex >= fNewEntries.length) {
        comparison = -1;
      } else if(fOldIndex >= fOldEntries.length) {
        comparison = 1;
      } else if(fUseID) {
        // This must use the same key and ordering as sortEntries, or matched pairs are missed.
        comparison = getOldEntry().getID().compareTo(getNewEntry().getID());
      } else {
        comparison = getName(getOldEntry()).compareTo(getName(getNewEntry()));
      }
      if(comparison < 0) {
        addDiscrepency(cDiscrepency.kError, "<" + getOldEntryName() + "> does not exist in Classification pulled from Windchill");
        fOldIndex++;
      } else if (comparison > 0) {
        addDiscrepency(cDiscrepency.kWarning, "<" + getNewEntryName() + "> does not exist in Classification pushed to Windchill");
        fNewIndex++;
      } else {
        return(true);
      }
    }
    return(false);
  }
  
  /**
   * Uses the first localized name whatever its locale, while getName sorts by the locale-less
   * name, so message labels can differ from the matching key.
   */
  String getOldEntryName() {
    iLocalizedStringIO[] names = getOldEntry().getLocalizedNames();
    return(((names == null) || (names.length == 0)) ? "" : names[0].getValue());
  }

  String getNewEntryName() {
    iLocalizedStringIO[] names = getNewEntry().getLocalizedNames();
    return(((names == null) || (names.length == 0)) ? "" : names[0].getValue());
  }
  
  /**
   * Compares each position with every later one and swaps whenever the later entry is smaller, so
   * after pass i position i holds the smallest remaining key. Cost is O(n²).
   */
  private void sortEntries(iPrivateClassificationEntryIO[] pEntries) {
   for(int i = 0; i < pEntries.length; i++) {
     for(int j = i + 1; j < pEntries.length; j++) {
       int comparison;
       if(fUseID) {
         comparison = pEntries[i].getID().compareTo(pEntries[j].getID());
       } else {
         comparison = getName(pEntries[i]).compareTo(getName(pEntries[j]));
       }
       if(comparison > 0) {
         iPrivateClassificationEntryIO temp = pEntries[i];
         pEntries[i] = pEntries[j];
         pEntries[j] = temp;
       }
     }
   }
  }
  
  /**
   * Entries with a null array, or with no name whose locale is null, get "", so they sort first
   * and all share one key.
   */
  private String getName(iPrivateClassificationEntryIO pEntry) {
    iLocalizedStringIO[] localizedStringObjects = pEntry.getLocalizedNames();
    if(localizedStringObjects == null) {
      return("");
    }
    for(int i = 0; i < localizedStringObjects.length; i++) {
      if(localizedStringObjects[i].getLocale() == null) {
        return(localizedStringObjects[i].getValue());
      }
    }
    return("");
  }

  void compareNodes() {
    // Names are compared on their first localized value, which can differ even when the sort key
    // matched.
    if(!getOldEntryName().equals(getNewEntryName())) {
      addDiscrepency(cDiscrepency.kError,"<" + getOldEntryName() + "> and <" + getNewEntryName() + "> have different names");
    }
    // Only the first description value is compared.
    String oldDescription = (getOldEntry().getDescription() == null) ? null : (getOldEntry().getDescription()[0].getValue());
    String newDescription = (getNewEntry().getDescription() == null) ? null : (getNewEntry().getDescription()[0].getValue());
    // Both absent counts as equal, and no discrepancy is added.
    if((oldDescription == null) && (newDescription == null)) {
    } else if((oldDescription == null) && (newDescription != null)) {
      addDiscrepency(cDiscrepency.kWarning,"<" + getOldEntryName() + "> did not have a description when pushed to Windchill but has one when pulled from Windchill");
    } else if((oldDescription != null) && (newDescription == null)) {
      addDiscrepency(cDiscrepency.kError,"<" + getOldEntryName() + "> had a description when pushed to Windchill and does not have one when pulled from Windchill");
    } else if(!oldDescription.equals(newDescription)) {
      addDiscrepency(cDiscrepency.kError,"Description for <" + getOldEntryName() + "> is not set to the value pushed to Windchill");
    }
  }

  void addDiscrepency(int pLevel, String pMessage) {
    fDiscrepencies.add(new cDiscrepency(pLevel, pMessage));
  }
  
  /**
   * Counts the old refs that appear among the new ones; the break counts each old ref once. For
   * old [a,b] and new [b,c], numCommon is 1, not 2, which gives an error. For old [a] and new
   * [a,b], all old refs are found but new has more, which gives a warning.
   */
  void areRefsIdentical(String[] pOldRefs, String[] pNewRefs, String pDescriptor) {
    if((pOldRefs == null) && (pNewRefs == null)) {
      return;
    } else if(pOldRefs == null) {
      addDiscrepency(cDiscrepency.kWarning, "<" + getOldEntryName() + "> contains no " + pDescriptor + " in classification pushed to Windchill");
    } else if(pNewRefs == null) {
      addDiscrepency(cDiscrepency.kError, "<" + getNewEntryName() + "> contains no " + pDescriptor + " in classification pulled from Windchill");
    }

    // Once a one-sided null has been reported there is nothing to match.
    if((pOldRefs == null) || (pNewRefs == null)) {
      return;
    }
    int numCommon = 0;
    for(int i = 0; i < pOldRefs.length; i++) {
      for(int j = 0; j < pNewRefs.length; j++) {
        if(pOldRefs[i].equals(pNewRefs[j])) {
          numCommon++;
          break;
        }
      }
    }
    if(numCommon != pOldRefs.length) {
      addDiscrepency(cDiscrepency.kError, "<" + getOldEntryName() + "> had " + pOldRefs.length + " " + pDescriptor + " in Classification pushed to Windchill, Classification pulled from Windchill has " + pNewRefs.length + " " + numCommon + " are identical");
    } else if(numCommon != pNewRefs.length) {
      addDiscrepency(cDiscrepency.kWarning, "<" + getOldEntryName() + "> has more " + pDescriptor + " than those pushed to Windchill");
    }
  }
  
  /**
   * Joins with commas and no spaces; ["x","y"] gives "x,y", and null or empty gives "".
   */
  String concatenateRefs(String[] pNonSILBOMPartAttributeValues) {
    if((pNonSILBOMPartAttributeValues == null) || (pNonSILBOMPartAttributeValues.length == 0)) {
      return("");
    }
    String concatenatedValues = pNonSILBOMPartAttributeValues[0];
    for(int i = 1; i < pNonSILBOMPartAttributeValues.length; i++) {
      concatenatedValues = concatenatedValues + "," + pNonSILBOMPartAttributeValues[i];
    }
    return(concatenatedValues);
  }
  
  /**
   * Keeps insertion order within the level, so calling the three report methods in turn groups
   * output by severity.
   */
  void reportErrors() {
    for(int i = 0; i < fDiscrepencies.size(); i++) {
      cDiscrepency dp = (cDiscrepency)fDiscrepencies.get(i);
      if(dp.fLevel == cDiscrepency.kError) {
        fWTExportContainer.write(dp.toString());
      }
    }
  }

  void reportWarnings() {
    for(int i = 0; i < fDiscrepencies.size(); i++) {
      cDiscrepency dp = (cDiscrepency)fDiscrepencies.get(i);
      if(dp.fLevel == cDiscrepency.kWarning) {
        fWTExportContainer.write(dp.toString());
      }
    }
  }

  void reportMessages() {
    for(int i = 0; i < fDiscrepencies.size(); i++) {
      cDiscrepency dp = (cDiscrepency)fDiscrepencies.get(i);
      if(dp.fLevel == cDiscrepency.kMessage) {
        fWTExportContainer.write(dp.toString());
      }
    }
  }

  /**
   * An inner class, so each instance is tied to the comparator that created it.
   */
  class cDiscrepency {
    static final int kError = 0;
    static final int kMessage = 1;
    static final int kWarning = 2;

    int fLevel;
    String fMessage;
    
    cDiscrepency(int pLevel, String pMessage) {
      fLevel = pLevel;
      fMessage = pMessage;
    }
    
    public String toString() {
      // Any level other than kError or kMessage is labelled as a warning.
      String levelString = (fLevel == kError) ? "Error: " : (fLevel == kMessage ? "Message: " : "Warning: ");
      return(levelString + fMessage);
    }
  }
}
