/*
 * Holds a user's prosthesis preferences: a list of ProsthesisMap entries naming the preferred
 * product for each procedure and prosthesis combination, an anterior referencing flag, a tibial
 * approach choice, and custom key/value settings per prosthesis. The preferred list is matched
 * against the ProductDatabase prosthesis list to build item lists, and database entries fill any
 * gap a preference leaves. Both setters mark the set dirty through setDirty. Serialization writes
 * a version tag first, and reading accepts older layouts, giving defaults to missing fields and
 * rebuilding the preferred list from the database when none was stored.
 */
package com.dranora.ortho.env;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.templatedb.TemplateConstants;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class ProsthesisSettings extends SettingsSet implements TemplateConstants {
  // Preferences file versions.
  private static final Integer PREFS_VERSION_1 = new Integer(1);
  private static final Integer PREFS_VERSION_2 = new Integer(2);
  /**
   * writeObject only ever writes version 3, the first layout that includes the custom settings
   * map; readObject still accepts versions 1 and 2.
   */
  private static final Integer PREFS_VERSION_3 = new Integer(3);
  
  // Constants for the preferred knee tibial approach.
  public static final int LOWER_LEG_APPROACH = 0;
  /**
   * The field default of 0 equals LOWER_LEG_APPROACH, which is also what version-1 data is given
   * on reading.
   */
  public static final int TIBIAL_SHAFT_APPROACH = 1;
  
  static final long serialVersionUID = 4551915881087505909L;
  //
  // The list of prosthesis maps that the user has set as their preference.
  // Note this is not Prosthesis instances, only instances of inner class
  // ProsthesisMap, holding the required information.
  private Vector mPreferredProstheses = null;
  //
  // The current value of the anterior referencing flag.
  private boolean mAnteriorReferencing = false;
  //
  // The preferred tibial approach to be used in knee replacement.
  private int mPreferredTibAPKneeWizard = 0;
  //
  // hash of keys and values for custom preferences
  private TreeMap mCustomSettings;

  /**
   * The preferred list stays null until initialisePreferredProstheses runs, so methods that
   * iterate it need that call first.
   */
  public ProsthesisSettings() {
    super(5);
    mCustomSettings = new TreeMap();
  }
  
  /**
   * The source is cast, so a SettingsSet of another subclass throws ClassCastException; preferred
   * maps are deep-copied through copyPreferredProstheses.
   */
  public ProsthesisSettings(SettingsSet source) {
    super(5);
    ProsthesisSettings prosSource = (ProsthesisSettings) source;
    mPreferredProstheses = copyPreferredProstheses(prosSource.mPreferredProstheses);
    mAnteriorReferencing = prosSource.mAnteriorReferencing;
    mPreferredTibAPKneeWizard = prosSource.mPreferredTibAPKneeWizard;
    // The outer map and each inner per-prosthesis map are copied, so they are not shared with
    // the source.
    mCustomSettings = new TreeMap(prosSource.mCustomSettings);
    // Replacing values through entry.setValue is allowed on TreeMap entries and leaves the keys
    // untouched; the setting objects inside the inner maps are still shared with the source.
    for (Iterator c = mCustomSettings.entrySet().iterator(); c.hasNext();) {
      java.util.Map.Entry entry = (java.util.Map.Entry) c.next();
      entry.setValue(new TreeMap((TreeMap) entry.getValue()));
    }
  }
  
  /**
   * The live vector is returned, so edits made through it change these settings without calling
   * setDirty.
   */
  public Vector getPreferredProstheses() {
    return mPreferredProstheses;
  }

  /**
   * Return preferred prostheses with one for each prosthesis type for given procedure.
   */
  public ProsthesisItemList getPreferredProsthesisListForProcedure(String procedureName) {
    // First pass: for each database prosthesis suitable for the procedure, take it only if a
    // preference matches procedure, prosthesis and product names, ignoring case. The stored
    // procedure name is the comma-joined list, so a map made for "Hip,Knee" never matches "Hip".
    Vector typesSelected = new Vector();
    TreeMap found = new TreeMap();
    ProsthesisItemList knownProstheses = ProductDatabase.getProductDB().getProsthesisList();
    Iterator pr = knownProstheses.iterator();
    while (pr.hasNext()) {
      Prosthesis curr = (Prosthesis) pr.next();
      if (curr.isProcedureAppropriate(procedureName)) {        
        String prosthesisName = curr.getProsthesisName();
        Iterator prf = mPreferredProstheses.iterator();
        while (prf.hasNext()) {
          ProsthesisMap map = (ProsthesisMap) prf.next();
          if (map.getProcedureName().equalsIgnoreCase(procedureName) &&
            map.getProsthesisName().equalsIgnoreCase(prosthesisName) &&
            map.getProductName().equalsIgnoreCase(curr.getProductName())) {
            found.put(prosthesisName, curr.clone());
            typesSelected.add(prosthesisName);
            break;
          }
        }
      }
    }
    // Second pass fills each prosthesis name still missing with the first suitable prosthesis in
    // database order; for example, with a preference for product B's Stem and database entries A
    // Stem, B Stem and A Cup, the result is A Cup then B Stem.
    Iterator pr1 = knownProstheses.iterator();
    while (pr1.hasNext()) {
      Prosthesis curr = (Prosthesis) pr1.next();
      if (curr.isProcedureAppropriate(procedureName)) {        
        String prosthesisName = curr.getProsthesisName();
        if (!typesSelected.contains(prosthesisName)) {
          found.put(prosthesisName, curr.clone());
          typesSelected.add(prosthesisName);
        }
      }
    } 
    // Items come out sorted by prosthesis name because found is a TreeMap; each is a clone, so
    // callers may change them.
    ProsthesisItemList foundProstheses = new ProsthesisItemList();
    for (Iterator pp = found.keySet().iterator(); pp.hasNext();) {
      foundProstheses.add(found.get(pp.next()));
    }
    return foundProstheses;
  }

  public boolean getAnteriorReferencing() {
    return mAnteriorReferencing;
  }

  /**
   * Returns null when there is no custom map, no entry for the prosthesis, or no such key; null
   * values cannot be stored, so null always means absent.
   */
  public Object getProsthesisCustomSetting(String prosthesisID, String localID) {
    Object setting = null;
    if (mCustomSettings != null) {
      TreeMap pros = (TreeMap) mCustomSettings.get(prosthesisID);
      if (pros != null) {
        setting = pros.get(localID);
      }
    }
    return setting;
  }
  
  /**
   * A null value fails the instanceof test and throws IllegalArgumentException; the inner map for
   * a prosthesis is created on its first setting.
   */
  public void setProsthesisCustomSetting(String prosthesisID, String localID, Object value) {
    if (value instanceof Serializable) {
      setDirty(true);
      if (mCustomSettings == null) {
        mCustomSettings = new TreeMap();
      }
      TreeMap pros = (TreeMap) mCustomSettings.get(prosthesisID);
      if (pros == null) {
        pros = new TreeMap();
        mCustomSettings.put(prosthesisID, pros);
      }
      pros.put(localID, value);
    }
    else {
      throw new IllegalArgumentException("Value must be serializable: "+value);
    }
  }

  public void setAnteriorReferencing(boolean anterior) {
    setDirty(true);
    mAnteriorReferencing = anterior;
  }

  public int getPreferredTibialAPKneeWizard() {
    return mPreferredTibAPKneeWizard;
  }

  /**
   * Walks the database's unique procedure and prosthesis combinations in ID order and, for each,
   * looks up the preferred product's prosthesis by matching ID. If no preference exists, or the
   * preferred product no longer holds that prosthesis, it falls back to the product of the
   * database entry that produced the combination.
   */
  public ProsthesisItemList getPreferredProsthesisList() {
    ProsthesisItemList preferredList = new ProsthesisItemList();
    Vector knownProcedureList = procedureUniqueMaps(ProductDatabase.getProductDB().getProsthesisList());
    Iterator i = knownProcedureList.iterator();
    while (i.hasNext()) {
      ProsthesisMap known = (ProsthesisMap) i.next();
      ProsthesisMap prefMap = null;
      Iterator j = mPreferredProstheses.iterator();
      while (j.hasNext()) {
        ProsthesisMap prefItem = (ProsthesisMap) j.next();
        if (prefItem.getID().equals(known.getID())) {
          prefMap = prefItem;
          break;
        }
      }
      ProsthesisItem prefPros = null;
      if (prefMap != null) {
        prefPros = ProductDatabase.getProductDB().getProsthesisFromProduct(prefMap.getProsthesisName(), prefMap.getProductName());
        if (prefPros == null) {
          prefPros = ProductDatabase.getProductDB().getProsthesisFromProduct(known.getProsthesisName(), known.getProductName());
        }
      }
      else {
        prefPros = ProductDatabase.getProductDB().getProsthesisFromProduct(known.getProsthesisName(), known.getProductName());
      }
      if (prefPros == null) {
        // Reached only when even the fallback lookup fails, meaning the database list and product
        // lookup disagree.
        throw new IllegalStateException("ProsthesisSettings.getPreferredProsthesisList() "+
          "Can't find prosthesis "+known.getProsthesisName()+" in product "+known.getProductName());
      }
      preferredList.add(prefPros);
    }
    return preferredList;
  }

  /**
   * With no database nothing happens. With no list, the list is built from the whole database;
   * otherwise only procedures that no stored map names exactly, ignoring case, get one entry: the
   * first suitable prosthesis in database order.
   */
  public void initialisePreferredProstheses() {
    ProductDatabase db = ProductDatabase.getProductDB();
    if (db != null) {
      ProsthesisItemList prosthesisList = db.getProsthesisList();
      if (mPreferredProstheses == null) {
        mPreferredProstheses = procedureUniqueMaps(prosthesisList);
      }
      else {
        Iterator i = db.getSupportedProcedureList().iterator();
        while (i.hasNext()) {
          Procedure procedure = (Procedure)i.next();
          boolean isInHere = false;
          Iterator j = mPreferredProstheses.iterator();
          while (j.hasNext()) {
            ProsthesisMap currProsMap = (ProsthesisMap) j.next();
            if (currProsMap.getProcedureName().equalsIgnoreCase(procedure.getI18NName())) {
              isInHere = true;
              break;
            }
          }
          if (!isInHere) {
            Iterator k = prosthesisList.iterator();
            while (k.hasNext()) {
              Prosthesis curr = (Prosthesis)k.next();
              if (curr.isProcedureAppropriate(procedure.getI18NName())) {
                mPreferredProstheses.add(new ProsthesisMap(curr));
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Each map goes through the copy constructor, so the two settings sets can be edited apart.
   */
  private Vector copyPreferredProstheses(Vector preferredProstheses) {
    Vector newPref = new Vector();
    Iterator i = preferredProstheses.iterator();
    while (i.hasNext()) {
      ProsthesisMap map = (ProsthesisMap) i.next();
      ProsthesisMap newMap = new ProsthesisMap(map);
      newPref.add(newMap);
    }
    return newPref;
  }

  /**
   * Returns a vector of ProsthesisMaps, with only one entry for each combination
   * of procedure & prosthesis for the given prosthesisItemList.
   */
  private Vector procedureUniqueMaps(ProsthesisItemList prosthesisList) {
    // ProsthesisMap compares by ID only, so TreeSet.add ignores later maps with the same
    // procedures and prosthesis name; the product kept is from the first such prosthesis in list
    // order, and the result is sorted by ID.
    TreeSet uniqueNames = new TreeSet();
    Iterator i = prosthesisList.iterator();
    while (i.hasNext()) {
      Prosthesis curr = (Prosthesis) i.next();
      ProsthesisMap map = new ProsthesisMap(curr);
      uniqueNames.add(map);
    }
    return new Vector(uniqueNames);
  }

  /**
   * Prints each preferred map through toString, one per line, for debugging.
   */
  private void printPreferredList() {
    DebugUtils.println("ProsthesisSettings.printPreferredList():");
    Iterator prf = mPreferredProstheses.iterator();
    while (prf.hasNext()) {
      DebugUtils.println("    "+prf.next().toString());
    }
  }

  /**
   * Field order here must match the version-3 branch of readObject exactly.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws IOException {
    out.writeObject(PREFS_VERSION_3);
    out.writeObject(mPreferredProstheses);
    out.writeObject(Boolean.valueOf(mAnteriorReferencing));
    out.writeObject(new Integer(mPreferredTibAPKneeWizard));
    out.writeObject(mCustomSettings);
  }

  /**
   * The version tag selects the layout: version 1 lacks the tibial approach and custom settings,
   * and version 2 lacks the custom settings. With an unrecognised tag nothing more is read, so the
   * preferred list stays null and is rebuilt below, and the custom map stays null, which both
   * custom-setting methods handle.
   */
  private void readObject(java.io.ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    Integer fileVer = (Integer) in.readObject();
    if (fileVer.equals(PREFS_VERSION_1)) {
      mPreferredProstheses = (Vector) in.readObject();
      mAnteriorReferencing = ((Boolean) in.readObject()).booleanValue();
      mPreferredTibAPKneeWizard = LOWER_LEG_APPROACH;
      mCustomSettings = new TreeMap();
    }
    if (fileVer.equals(PREFS_VERSION_2)) {
      mPreferredProstheses = (Vector) in.readObject();
      mAnteriorReferencing = ((Boolean) in.readObject()).booleanValue();
      mPreferredTibAPKneeWizard = ((Integer) in.readObject()).intValue();      
      mCustomSettings = new TreeMap();
    }
    if (fileVer.equals(PREFS_VERSION_3)) {
      mPreferredProstheses = (Vector) in.readObject();
      mAnteriorReferencing = ((Boolean) in.readObject()).booleanValue();
      mPreferredTibAPKneeWizard = ((Integer) in.readObject()).intValue();      
      mCustomSettings = (TreeMap) in.readObject();
    }
    if (mPreferredProstheses == null) {
      // No stored preferences; build them from the product database.
      initialisePreferredProstheses();
    }
  }

  /**
   * A simple object to store prosthesis names and procedures, ordered by
   * its ID so that it can be used in sorted collections.
   */
  public static class ProsthesisMap implements Comparable, Serializable {
    /**
     * The map is serialized inside the preferred-list vector, so this value must stay fixed to
     * read stored preferences.
     */
    static final long serialVersionUID = 5936495016067728405L;

    private String mProsthesisName;
    private String mProductName;
    private String mProcedureName;
    /**
     * The procedure string joined to the prosthesis name with no separator; it drives ordering and
     * deduplication.
     */
    private String mId;

    public ProsthesisMap(Prosthesis prosthesis) {
      setProsthesis(prosthesis);
    }

    public ProsthesisMap(ProsthesisMap map) {
      mProsthesisName = map.getProsthesisName();
      mProductName = map.getProductName();
      mProcedureName = map.getProcedureName();
      mId = map.getID();
    }

    /**
     * Only the ID is compared, so maps differing only by product count as equal in sorted
     * collections; a non-ProsthesisMap argument throws ClassCastException.
     */
    public int compareTo(Object o) {
      ProsthesisMap m = (ProsthesisMap) o;
      return mId.compareTo(m.getID());
    }

    public String toString() {
      return mProductName+" "+mProsthesisName+" for "+mProcedureName;
    }

    /**
     * Procedure names are comma-joined in the order getAppropriateProcedures returns them. For
     * example, Hip and Revision with prosthesis Stem give "Hip,Revision" and ID
     * "Hip,RevisionStem"; an empty array gives an empty procedure name and an ID equal to the
     * prosthesis name.
     */
    public void setProsthesis(Prosthesis prosthesis) {
      mProsthesisName = prosthesis.getProsthesisName();
      mProductName = prosthesis.getProduct().getName();
      mProcedureName = "";
      Procedure procedure[] = prosthesis.getAppropriateProcedures();
      for (int prc = 0; prc < procedure.length; prc++) {
        if (mProcedureName.length() > 0) {
          mProcedureName += ",";
        }
        mProcedureName += procedure[prc].getI18NName();
      }
      mId = mProcedureName + mProsthesisName;
    }

    public String getProsthesisName() {
      return mProsthesisName;
    }
    
    public String getProcedureName() {
      return mProcedureName;
    }

    public String getProductName() {
      return mProductName;
    }

    public String getID() {
      return mId;
    }

  }
}
