package com.dranora.ortho.preferences.user;

import com.dranora.ortho.series.MeasurementKey;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A named set of field settings keyed by MeasurementKey. Field order is the order keys were first
 * added, not the TreeMap's sort order.
 */
public class Scenario {

  private String mScenarioName;
  private ScenarioTree mScenarioEntries;

  public Scenario(String name) {
    mScenarioEntries = new ScenarioTree();
    mScenarioName = name;

    // Seeds one entry per visible key, labelled with key.toString() and with report and export
    // both off.
    Vector keySet = MeasurementKey.getVisibleKeys();
    Iterator i = keySet.iterator();
    while (i.hasNext()) {
      MeasurementKey key = (MeasurementKey)i.next();
      setScenarioEntry(key, new ScenarioEntry(key.toString()));
    }
  }

  /** Returns the name of this scenario */
  public final String getScenarioName() {
    return mScenarioName;
  }

  /** Returns a list of field keys */
  public final Iterator /* MeasurementKey */ getScenarioFields() {
    // This is the insertion-ordered key list, so callers see fields in the order they were first
    // set.
    return mScenarioEntries.getKeys().iterator();
  }

  /** Returns the number of fields in this scenario */
  public int getNumberOfScenarioFields() {
    return mScenarioEntries.size();
  }

  /** Returns a list of field keys of all fields which will be reported*/
  public final Iterator /* MeasurementKey */ getScenarioReportableFields() {
    Vector reportableKeys = new Vector();
    Iterator i = getScenarioFields();
    while (i.hasNext()) {
      MeasurementKey key = (MeasurementKey)i.next();
      ScenarioEntry val = (ScenarioEntry)mScenarioEntries.get(key);
      if(val.isIncludeInReport())
        reportableKeys.add(key);
    }
    return reportableKeys.iterator();
  }

  /** Returns a list of field keys of all fields which will be exported*/
  public final Iterator /* MeasurementKey */ getScenarioExportableFields() {
    Vector reportableKeys = new Vector();
    Iterator i = getScenarioFields();
    while (i.hasNext()) {
      MeasurementKey key = (MeasurementKey)i.next();
      ScenarioEntry val = (ScenarioEntry)mScenarioEntries.get(key);
      if(val.isIncludeInExport())
        reportableKeys.add(key);
    }
    return reportableKeys.iterator();
  }

  /** Returns the details of the requested field name */
  public ScenarioEntry getScenarioEntry(MeasurementKey key) {
    ScenarioEntry setting = null;
    if(key != null)
      setting = (ScenarioEntry)mScenarioEntries.get(key);
    return setting;
  }

  /** Sets the details of the requested field name */
  public void setScenarioEntry(MeasurementKey key,
                               ScenarioEntry entry) {
    mScenarioEntries.put(key, entry);
  }

  /** Returns a copy of this scenario with a different name */
  public Scenario createCopy( String newName ) {
    // The new scenario already holds default entries for the visible keys. Each entry is then
    // replaced with a copy, so editing the copy never changes this scenario. Keys that are not
    // visible are appended after the visible ones.
    Scenario copy = new Scenario(newName);
    Iterator i = getScenarioFields();
    while (i.hasNext()) {
      MeasurementKey key = (MeasurementKey)i.next();
      ScenarioEntry val = (ScenarioEntry)mScenarioEntries.get(key);
      copy.setScenarioEntry(key, new ScenarioEntry(val));
    }
    return copy;
  }

  /** Renames this scenario */
  public void rename( String newName ) {
    mScenarioName = newName;
  }

  /**
   * Equality is by name only, so two scenarios with the same name but different entries are equal.
   */
  public boolean equals(Object o) {
    if (o == null)
      return false;
    if (!(o instanceof Scenario))
      return false;
    return getScenarioName().equals(((Scenario)o).getScenarioName());
  }

  /**
   * Always throws, so a Scenario cannot be placed in a HashMap or HashSet.
   */
  public int hashCode() {
    throw new UnsupportedOperationException("Scenario does not support hash codes");
  }
  
  public String toString() {
    return getScenarioName();
  }

  /** Tree-like map that keeps an ordered copy of any keys added to it */
  private static class ScenarioTree extends TreeMap {

    /**
     * Holds each key once, in first-insertion order. Keys must still be comparable for the
     * TreeMap.
     */
    private Vector mKeys = new Vector();

    public ScenarioTree() {
      super();
    }

    public Vector getKeys() {
      return mKeys;
    }

    /** Overwritten to prevent use of keyset (use getKeys() instead) */
    public Set keySet() {
      throw new IllegalStateException("ScenarioTree.keySet() DON'T use. Use getKeys()instead");
    }

    /** Overwritten to add a key to the vector if needed */
    public Object put( Object key, Object val ) {
      // A key that is put again keeps its original position. The indexOf scan makes each put
      // linear in the number of keys.
      if(mKeys.indexOf(key) < 0)
        {
          mKeys.add(key);
        }
      return super.put(key, val);
    }

    /** Overwritten to remove the key from the vector */
    public Object remove( Object key ) {
      // Keeps the ordered list in step with the map, so getKeys() never returns a removed key.
      mKeys.remove(key);
      return super.remove(key);
    }
  }

}
