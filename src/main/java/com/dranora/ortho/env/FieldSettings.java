package com.dranora.ortho.env;

import com.dranora.ortho.series.MeasurementKey;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A class that manages configuration settings for custom fields in
 * Ortho-View. A "field" is something that the observer can measure. A scenario
 * is a collection of field settings.
 */
public class FieldSettings extends SettingsSet {
    /** Serialization ID */
    final static long serialVersionUID = -1280389988313364773L;
    private final static Integer PREFS_VERSION_1 = new Integer(1);
    // Requires the key List in Scenario class
    // to present fields in the same order in which they are created/removed.
    // Otherwise, presentation of fields in Settings scrolls around.
    private TreeMap mScenarios = new TreeMap();
    private String mCurrentScenarioName = null;
    private int mDataDumpStyle = 0;

    /**
     * Constructor
     */
    public FieldSettings() {
        // The value 9 goes to SettingsSet as given.
        super(9);
    }

    /**
     * Constructor
     */
    public FieldSettings(SettingsSet settings) {
        this();
        if (settings != null) {
            FieldSettings rep = (FieldSettings)settings;
            mCurrentScenarioName = rep.mCurrentScenarioName;
            mDataDumpStyle = rep.mDataDumpStyle;
            Iterator scenarioIterator = rep.mScenarios.keySet().iterator();
            while (scenarioIterator.hasNext()) {
                String scenarioName = (String)scenarioIterator.next();
                Scenario scenario = (Scenario)rep.mScenarios.get(scenarioName);
                // Each scenario is copied through Scenario(Map), which keeps the source's field
                // order. Each FieldSetting is then duplicated, so editing the copy leaves the
                // source unchanged.
                Scenario copiedSet = new Scenario(scenario);
                Iterator keyIterator = copiedSet.getKeys().iterator();
                while (keyIterator.hasNext()) {
                    Object key = keyIterator.next();
                    copiedSet.put(key, new FieldSetting((FieldSetting)copiedSet.get(key)));
                }
                mScenarios.put(scenarioName, copiedSet);
            }
        }
    }

    /**
     * Return a String representation of this object. For debugging use only!
     */
    public String toString() {
        return ("{FieldSettings: scenario=" +
                mCurrentScenarioName +
                " from " +
                mScenarios.keySet().size() +
                ", style=" +
                mDataDumpStyle +
                "}");
    }

    public int getDataDumpStyle() {
        return (mDataDumpStyle);
    }

    public void setDataDumpStyle(int style) {
        mDataDumpStyle = style;
        setDirty(true);
    }

    /**
     * Returns the list of scenario names.
     * 
     * @return list of scenario names
     */
    public Vector getScenarioNames() {
        // The names come in TreeMap order, which is sorted by name.
        return (new Vector(mScenarios.keySet()));
    }

    /**
     * Accessor to return the current scenario name
     * 
     * @return name of current scenario
     */
    public String getCurrentScenarioName() {
        return (mCurrentScenarioName);
    }

    /**
     * Returns fields that should be included in reports
     * 
     * @return list of field names that should be in reports
     */
    public Vector getReportableKeys() {
        // This keeps the field order of the scenario. With no current scenario it returns an empty
        // Vector, never null.
        Vector reportableKeys = new Vector();
        Scenario currScenario = getCurrentScenario();
        if (currScenario != null) {
            Iterator i = currScenario.getKeys().iterator();
            while (i.hasNext()) {
                String key = (String)i.next();
                FieldSetting val = (FieldSetting)currScenario.get(key);
                // A null key or a missing value would throw here, because the value is read
                // without a null check.
                if (val.mIncludeInReports) {
                    reportableKeys.add(key);
                }
            }
        }
        return (reportableKeys);
    }

    /**
     * Returns fields that should be included in export files
     * 
     * @return list of field names that should be in export files
     */
    public Vector getExportableKeys() {
        Vector exportableKeys = new Vector();
        Scenario currScenario = getCurrentScenario();
        if (currScenario != null) {
            Iterator i = currScenario.getKeys().iterator();
            while (i.hasNext()) {
                String key = (String)i.next();
                FieldSetting val = (FieldSetting)currScenario.get(key);
                if (val.mIncludeInExports) {
                    exportableKeys.add(key);
                }
            }
        }
        return (exportableKeys);
    }

    public void setCurrentScenarioName(String name) {
        mCurrentScenarioName = name;
        setDirty(true);
    }

    public void newScenario(String name) {
        if (name != null && mScenarios.get(name) == null) {
            Scenario scenario = new Scenario();
            // Tack on all visible fields. They all default to _not_ included
            // in reports or data exports.
            Vector keySet = MeasurementKey.getVisibleKeys();
            Iterator i = keySet.iterator();
            while (i.hasNext()) {
                String key = ((MeasurementKey)i.next()).getKey();
                scenario.put(key, new FieldSetting(key));
            }
            mScenarios.put(name, scenario);
        }
        // The name becomes current even if a scenario with that name already exists. In that case
        // the existing fields are left as they are and nothing is rebuilt.
        mCurrentScenarioName = name;
        setDirty(true);
    }

    public void copyCurrentScenarioToName(String name) {
        if (name != null && mScenarios.get(name) == null) {
            Scenario curr = getCurrentScenario();
            Scenario copy = new Scenario();
            // This needs a current scenario. If the current name is null or unknown, curr is null
            // and the loop throws.
            Iterator i = curr.getKeys().iterator();
            while (i.hasNext()) {
                String key = (String)i.next();
                // Each setting is copied one by one, so editing the new scenario leaves the source
                // unchanged. The copy also keeps the source's field order.
                FieldSetting copyVal = new FieldSetting((FieldSetting)curr.get(key));
                copy.put(key, copyVal);
            }
            mScenarios.put(name, copy);
            mCurrentScenarioName = name;
            setDirty(true);
        }
    }

    public void renameCurrentScenario(String newName) {
        // Renaming to a name that is already taken is ignored, so no other scenario gets
        // overwritten.
        if (newName != null && mScenarios.get(newName) == null) {
            Scenario curr = getCurrentScenario();
            mScenarios.remove(mCurrentScenarioName);
            // The same Scenario object moves under the new key, and its fields and their order are
            // kept.
            mScenarios.put(newName, curr);
            mCurrentScenarioName = newName;
            setDirty(true);
        }
    }

    public void deleteScenario(String name) {
        if (mScenarios.get(name) != null) {
            mScenarios.remove(name);
            // After a delete, the first name in sorted order becomes current, whichever scenario
            // was deleted. If none are left, mCurrentScenarioName still holds the deleted name and
            // lookups return null.
            if (!mScenarios.isEmpty()) {
                mCurrentScenarioName = (String)mScenarios.firstKey();
            }
            setDirty(true);
        }
    }

    /**
     * Returns keys corresponding to fields in the current scenario.
     * 
     * @return list of keys in the current scenario
     */
    public Vector getKeys() {
        // With no current scenario it returns an empty Vector, never null. The result is a copy,
        // so changing it does not change the scenario.
        Vector keys = null;
        if (mCurrentScenarioName != null) {
            Scenario curr = (Scenario)mScenarios.get(mCurrentScenarioName);
            if (curr != null) {
                keys = new Vector(curr.getKeys());
            }
        }
        if (keys == null) {
            keys = new Vector();
        }
        return (keys);
    }

    /**
     * Sets the label, include-in-reports and include-in-exports values for a
     * specifix field key in the current scenario. Adds the field setting if it
     * hasn't already been set.
     * 
     * @param key
     *            internal key name
     * @param label
     *            field name to use in reports and data exports
     * @param includeInReports
     *            true if field is exported to reports
     * @param includeInExports
     *            true if field is exported to data exports
     */
    public void setValuesForKey(String key, String label, boolean includeInReports, boolean includeInExports) {
        // The setter methods below all expect a current scenario. Without one,
        // getCurrentScenario() returns null and the put throws.
        FieldSetting rep = getFieldSetting(key);
        if (rep == null) {
            rep = new FieldSetting(key);
        }
        rep.mLabel = label;
        rep.mIncludeInReports = includeInReports;
        rep.mIncludeInExports = includeInExports;
        // The put is needed only for a new setting. An existing one was changed in place and keeps
        // its position.
        getCurrentScenario().put(key, rep);
        setDirty(true);
    }

    /**
     * Sets the label value for a specific field key in the current scenario.
     * Adds the field setting if it hasn't already been set.
     * 
     * @param key
     *            internal key name
     * @param label
     *            field name to use in reports and data exports
     * 
     */
    public void setLabelForKey(String key, String label) {
        FieldSetting rep = getFieldSetting(key);
        if (rep == null) {
            rep = new FieldSetting(key);
        }
        rep.mLabel = label;
        getCurrentScenario().put(key, rep);
        setDirty(true);
    }

    /**
     * Sets include-in-reports value for a specifix field key in the current
     * scenario. Adds the field setting if it hasn't already been set.
     * 
     * @param key
     *            internal key name
     * @param include
     *            true if field is exported to reports
     * 
     */
    public void includeInReports(String key, boolean include) {
        FieldSetting rep = getFieldSetting(key);
        if (rep == null) {
            rep = new FieldSetting(key);
        }
        rep.mIncludeInReports = include;
        getCurrentScenario().put(key, rep);
        setDirty(true);
    }

    /**
     * Sets include-in-exports value for a specifix field key in the current
     * scenario. Adds the field setting if it hasn't already been set.
     * 
     * @param key
     *            internal key name
     * @param include
     *            true if field is exported to data exports
     * 
     */
    public void includeInExports(String key, boolean include) {
        FieldSetting rep = getFieldSetting(key);
        if (rep == null) {
            rep = new FieldSetting(key);
        }
        rep.mIncludeInExports = include;
        getCurrentScenario().put(key, rep);
        setDirty(true);
    }

    /**
     * Returns the field name to be used in reports and data exports for the
     * field identified by "key" in the current scenario.
     * 
     * @param key
     *            internal key name
     * 
     * @return field name to be used in reports and data exports
     */
    public String getLabelForKey(String key) {
        String label = null;

        FieldSetting rep = getFieldSetting(key);
        if (rep == null) {
            // A field with no setting falls back to its internal key as the label.
            label = key;
        } else {
            label = rep.mLabel;
        }
        return (label);
    }

    /**
     * Returns true if the field identified by "key" should be included in
     * reports.
     * 
     * @param key
     *            internal key name
     * 
     * @return true if should be included in reports
     */
    public boolean includeInReports(String key) {
        // A field with no setting, or with no current scenario, counts as not included.
        boolean include = false;
        FieldSetting rep = getFieldSetting(key);
        if (rep != null) {
            include = rep.mIncludeInReports;
        }
        return (include);
    }

    /**
     * Returns true if the field identified by "key" should be included in data
     * exports.
     * 
     * @param key
     *            internal key name
     * 
     * @return true if should be included in data exports
     */
    public boolean includeInExports(String key) {
        boolean include = false;
        FieldSetting rep = getFieldSetting(key);
        if (rep != null) {
            include = rep.mIncludeInExports;
        }
        return (include);
    }

    /*
     * PRIVATE METHODS AND CLASSES
     */

    /**
     * Return a FieldSetting identified by "key" for the current scenario. Null
     * if not set.
     * 
     * @param key
     *            internal key name
     * 
     * @return requested setting
     */
    private FieldSetting getFieldSetting(String key) {
        FieldSetting setting = null;

        if (key != null) {
            Scenario scenario = getCurrentScenario();
            if (scenario != null) {
                setting = (FieldSetting)scenario.get(key);
            }
        }

        return setting;
    }

    /**
     * Return the current scenario, null if void
     */
    private Scenario getCurrentScenario() {
        Scenario scenario = null;

        if (mCurrentScenarioName != null) {
            scenario = (Scenario)mScenarios.get(mCurrentScenarioName);
        }

        return scenario;
    }

    /**
     * Deserializes the object.
     * 
     * @param in
     *            stream to read from
     * 
     * @exception IOException
     * @exception ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The stream layout is version Integer, scenario name, scenario map, then the int style,
        // and it must match writeObject. With any other version nothing is read and the fields
        // keep their Java defaults, so mScenarios is null.
        Integer fileVer = (Integer)in.readObject();
        if (fileVer.equals(PREFS_VERSION_1)) {
            mCurrentScenarioName = (String)in.readObject();
            // A deserialized Scenario is rebuilt by TreeMap's own read logic, not through the put
            // override. Whether mKeys comes back in step with the map depends on that logic.
            mScenarios = (TreeMap)in.readObject();
            mDataDumpStyle = in.readInt();
        }
    }

    /**
     * Serializes the object.
     * 
     * @param out
     *            stream to write to
     * 
     * @exception IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The version is written first so that readObject can decide how to read the rest of the
        // stream.
        out.writeObject(PREFS_VERSION_1);
        out.writeObject(mCurrentScenarioName);
        out.writeObject(mScenarios);
        out.writeInt(mDataDumpStyle);
    }

    @SuppressWarnings("unused")
    private void printScenarios(String callerMessage) {
        // This is the only place that builds a "caller: " prefix. A null message just prints this
        // object's toString().
        DebugUtils.println((callerMessage == null ? "" : (callerMessage + ": ")) + this);
        Iterator i = getScenarioNames().iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            Scenario val = (Scenario)mScenarios.get(key);
            DebugUtils.println("  SCENARIO " + key + ":");
            printScenario(val);
        }
    }

    private void printScenario(Scenario scenario) {
        Iterator j = scenario.getKeys().iterator();
        while (j.hasNext()) {
            String fieldName = (String)j.next();
            FieldSetting setting = (FieldSetting)scenario.get(fieldName);
            DebugUtils.println("    FIELD " + fieldName + " = " + setting);
        }
    }

    /*
     * CLASSES
     */

    /** A scenario is a collection of FieldSettings */
    private static class Scenario extends TreeMap {
        /**
         * Insertion order of keys, kept beside the sorted map so that settings list fields in the
         * order they were added rather than alphabetically.
         */
        private Vector mKeys = new Vector();

        public Scenario() {
            super();
        }

        public Scenario(Map orig) {
            this();
            putAll(orig);
        }

        public Vector getKeys() {
            return mKeys;
        }

        /**
         * Blocked so that no caller walks the fields in sorted order by mistake. Use getKeys() for
         * insertion order.
         */
        public Set keySet() {
            throw (new IllegalStateException("FieldSettings$Scenario.keySet() DON\'T use. Use getKeys()"
                    + "instead"));
        }

        /**
         * Only a key not seen before is appended, so putting an existing key again updates its
         * value but keeps its place in the order.
         */
        public Object put(Object key, Object val) {
            if (mKeys.indexOf(key) < 0) {
                mKeys.add(key);
            }
            return (super.put(key, val));
        }

        /**
         * Copying from another Scenario follows its insertion order. Null values are skipped and
         * never enter the copy.
         */
        public void putAll(Map map) {
            Iterator keyIterator;
            if (map instanceof Scenario) {
                keyIterator = ((Scenario)map).getKeys().iterator();
            } else {
                // A plain Map has no insertion order, so this path gets its iteration order from
                // that map's own keySet().
                keyIterator = map.keySet().iterator();
            }
            while (keyIterator.hasNext()) {
                Object key = keyIterator.next();
                Object val = map.get(key);
                if (val != null) {
                    put(key, val);
                }
            }
        }

        /**
         * The key must leave mKeys as well, or getKeys() would still list a field that get() no
         * longer finds.
         */
        public Object remove(Object key) {
            mKeys.remove(key);
            return (super.remove(key));
        }
    } // FieldSettings$Scenario

    /** Class to store settings for a specific field */
    private static class FieldSetting implements Serializable {
        /**
         * Copied by the copy constructor, but never read by the code shown.
         */
        public int mVersion = 1;
        public String mLabel;
        public boolean mIncludeInReports;
        public boolean mIncludeInExports;

        /**
         * The label starts as the internal key. The field is left out of both reports and exports
         * until it is switched on.
         */
        public FieldSetting(String key) {
            mLabel = key;
            mIncludeInReports = false; // default is _not_ included
            mIncludeInExports = false; // default is _not_ included
        }

        public FieldSetting(FieldSetting s) {
            mVersion = s.mVersion;
            mLabel = s.mLabel;
            mIncludeInReports = s.mIncludeInReports;
            mIncludeInExports = s.mIncludeInExports;
        }

        public String toString() {
            return ("{FieldSetting: " + mLabel + (mIncludeInReports ? " Rep" : "")
                    + (mIncludeInExports ? " Exp}" : "}"));
        }
    } // FieldSettings$FieldSetting

} // FieldSettings
