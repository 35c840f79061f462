/*
 * Keeps a user's field-reporting settings in the "field" preferences node: a data dump style, the
 * name of the current scenario, and a "scenarios" subnode with one child per scenario. Each
 * scenario node holds one child per measurement key, named by the key's string and storing a label
 * plus report and export flags. Scenario objects are rebuilt from these nodes on every read, and
 * the only cached one is the current scenario, which setCurrentScenario, renameScenario and
 * resetPrefs reset or replace.
 */
package com.dranora.ortho.preferences.user;

import com.dranora.ortho.series.MeasurementKey;

import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class FieldPreferences
{
	// Default setting labels
	private static final String PREF_DUMP_STYLE					= "dump_style";
	private static final String PREF_CURRENT_SCENARIO			= "cur_scenario";

	// Default scenario labels
	private static final String PREF_FIELD_VERSION				= "field_version";
	private static final String PREF_FIELD_LABEL				= "field_label";
	private static final String PREF_FIELD_REPORT				= "field_report";
	private static final String PREF_FIELD_EXPORT				= "field_export";
	
	// Field settings
	private Preferences mFieldPrefs;							// Node under user
	private Preferences mScenarios;								// Subnode under field
	
	// Cached settings
	private Scenario mCurrentScenario = null;
	
	/**
	 * Passed the Preferences for the owning user, so that we can
	 * dig up the pertinent materials.
	 * 
	 * @param userNode
	 */
	public FieldPreferences(Preferences userNode)
	{
		mFieldPrefs = userNode.node("field");
		mScenarios = mFieldPrefs.node("scenarios");
	}
	
	public final int getDataDumpStyle()
	{
		return mFieldPrefs.getInt(PREF_DUMP_STYLE, 0);
	}
	
	public final void setDataDumpStyle(int style)
	{
		mFieldPrefs.putInt(PREF_DUMP_STYLE, style);
	}
	
	//Get the current scenario
	public Scenario getCurrentScenario()
	{
		// A null here also covers "no current scenario", so in that case the name lookup is
		// repeated on every call.
		if (mCurrentScenario == null)
		{
			mCurrentScenario = getScenario(getCurrentScenarioName());
		}
		return mCurrentScenario;
	}
	//Get the named scenario (not current)
	public Scenario getScenario(String name)
	{
		Scenario scenario = null;
		if (name != null)
		{
			try
			{
				// Preferences.node creates the node if it is missing, so an unknown name yields an
				// empty Scenario rather than null.
				Preferences currentScenario = getScenarioPreferences(name);
				scenario = new Scenario(name);
				String[] entries = currentScenario.childrenNames();
				for(int entriesIndex = 0; entriesIndex < entries.length; entriesIndex++)
				{
					String keyName = entries[entriesIndex];
					// Child node names are converted back to keys, matching addEntry, which names
					// each entry node after key.getKey().
					MeasurementKey key = MeasurementKey.getMeasurementKey(keyName);
					scenario.setScenarioEntry(key, getEntry(currentScenario, key));
				}
				
			}
			catch (BackingStoreException bsEx)
			{
				// Don't reurb
			}
		}
		return scenario;
	}

	//Get all the scenarios
	public Iterator getScenarios()
	{
		Vector scenarioNames = new Vector(); 
		try
		{
			String[] scenarios = mScenarios.childrenNames();
			int length = scenarios.length;
			for(int name = 0; name < length; name++)
			{
				// getScenario returns null only for a null name, so with names from childrenNames
				// the check mainly guards the iterator contents.
				Scenario load = getScenario(scenarios[name]);
				if (load != null)
				{
					scenarioNames.add(load);
				}
			}
		}
		catch (BackingStoreException bsEx)
		{
			// Don't urb
		}
		return scenarioNames.iterator();
	}
	public void setCurrentScenario(Scenario scenario)
	{
		if (scenario != null)
		{
			// The cache, the stored name and the stored entries are all updated together, so a
			// later getCurrentScenario returns this same object.
			mCurrentScenario = scenario;
			setCurrentScenarioName(mCurrentScenario.getScenarioName());
			setScenario(mCurrentScenario);
		}
		else
		{
			mCurrentScenario = null;
			setCurrentScenarioName(null);
		}
	}
	public void setScenario(Scenario scenario)
	{
		if (scenario != null)
		{
			// Deleting first means that entries no longer in the scenario do not survive the
			// rewrite.
			deleteScenario(scenario.getScenarioName());
			Preferences scenarioNode = getScenarioPreferences(scenario.getScenarioName());
			for(Iterator exportKeyIterator = scenario.getScenarioFields(); exportKeyIterator.hasNext();)
			{
				MeasurementKey key = (MeasurementKey)exportKeyIterator.next();
				ScenarioEntry entry = scenario.getScenarioEntry(key);
				// Keys with no entry are left out of the stored scenario.
				if(entry != null)
				{
					addEntry(scenarioNode, key, entry);
				}
			}
		}
	}
	public boolean copyScenario(String name, String toName)
	{
		boolean copied = false;
		if(name != null && toName != null)
		{
			try
			{
				if (mScenarios.nodeExists(name))
				{
					Preferences current = getScenarioPreferences(name);
					// The target is not cleared first, so any of its entries whose keys are not in
					// the source are kept alongside the copied ones.
					Preferences copy = getScenarioPreferences(toName);
					// Entries are stored as child nodes of the scenario
					String[] fields = current.childrenNames();
					int length = fields.length;
					for(int fieldIndex = 0; fieldIndex < length; fieldIndex++)
					{
						String keyName = fields[fieldIndex];
						MeasurementKey key = MeasurementKey.getMeasurementKey(keyName);
						copyEntry(copy, current, key);
					}
					copied = true;
				}
			}
			catch (BackingStoreException bsEx)
			{
				// Don't reurb
			}
		}
		return copied;
	}
	public boolean renameScenario(String name, String toName)
	{
		boolean renamed = false;
		if(name != null && toName != null)
		{
			renamed = copyScenario(name, toName);
			if(renamed)
			{
				// When the current scenario is renamed, the stored name is moved and the cache
				// dropped, so the next getCurrentScenario reloads it under the new name.
				if(name.equals(getCurrentScenarioName()))
				{	
					setCurrentScenarioName(toName);
					mCurrentScenario = null;
				}
				// The result becomes the delete's result, so a successful copy whose source delete
				// fails still reports false.
				renamed = deleteScenario(name);  // Seems drastic	
			}
		}
		return renamed;
	}
	public boolean deleteScenario(String name)
	{
		boolean deleted = false;
		if(name != null)
		{
			try
			{
				if (mScenarios.nodeExists(name))
				{
					Preferences scenario = getScenarioPreferences(name);
					scenario.removeNode();
					deleted = true;
				}
			}
			catch(BackingStoreException e)
			{
				// Don't reurb
			}
		}
		return deleted;
	}
	public boolean updateScenarios(Vector scenarios)
	{
		boolean updated = false;
		Scenario scenario;
		try
		{
			// Names are read before any writes so that scenarios absent from the passed vector can
			// be found afterwards; for example existing {A, B} and vector [B, C] rewrites B,
			// creates C and deletes A.
			String[] missingKids = mScenarios.childrenNames();
			// clear removes keys stored directly on the scenarios node; the scenario child nodes
			// are untouched by it.
			mScenarios.clear();
			for(int i = 0; i < scenarios.size(); i++)
			{
				scenario = (Scenario)scenarios.get(i);
				setScenario(scenario);
				for(int missing = 0; missing < missingKids.length; missing++)
				{
					if(scenario.getScenarioName().equals(missingKids[missing]))
					{
						// Matched names are nulled out so that only leftovers reach the deletion
						// loop below.
						missingKids[missing] = null;
					}
				}
			}
			for(int missing = 0; missing < missingKids.length; missing++)
			{
				if(missingKids[missing] != null)
				{
					deleteScenario(missingKids[missing]);
				}
			}
			updated = true;
		}
		catch (BackingStoreException bsEx)
		{
			// Don't urb
		}
		return updated;
	}
	public void resetPrefs()
	{
		try
		{
			mCurrentScenario = null;
			mFieldPrefs.clear();
			// A removed Preferences node can no longer be used, so the subnode is removed and then
			// fetched again to recreate it empty.
			mScenarios.removeNode();
			mScenarios = mFieldPrefs.node("scenarios");
		}
		catch(BackingStoreException e)
		{
			//No point in reurbing. we have no chance of reporting the exception anyway.
		}
	}
	//Scenario name can be null, if user has not selected current as none
	//Assume current is none if name does not exist
	private final String getCurrentScenarioName()
	{
		return mFieldPrefs.get(PREF_CURRENT_SCENARIO, null);
	}
	private final void setCurrentScenarioName(String name)
	{
		if(name == null)
		{
			mFieldPrefs.remove(PREF_CURRENT_SCENARIO);
		}
		else
		{
			mFieldPrefs.put(PREF_CURRENT_SCENARIO, name);
		}
	}
	private final Preferences getScenarioPreferences(String theScenario)
	{
		Preferences current = mScenarios.node(theScenario);
		return current;			
	}
	private final void addEntry(Preferences scenarioNode, MeasurementKey key, ScenarioEntry entry)
	{
		Preferences entryNode = scenarioNode.node(key.getKey());
		entryNode.put(PREF_FIELD_LABEL, entry.getLabel());
		entryNode.putBoolean(PREF_FIELD_REPORT, entry.isIncludeInReport());
		entryNode.putBoolean(PREF_FIELD_EXPORT, entry.isIncludeInExport());
	}
	private final void copyEntry(Preferences copyTo, Preferences copyFrom, MeasurementKey key)
	{
		Preferences fromField = copyFrom.node(key.getKey());
		Preferences toField = copyTo.node(key.getKey());
		// Missing values fall back to the key string as label and false for both flags.
		toField.put(PREF_FIELD_LABEL, fromField.get(PREF_FIELD_LABEL, key.getKey()));
		toField.putBoolean(PREF_FIELD_REPORT, fromField.getBoolean(PREF_FIELD_REPORT, false));
		toField.putBoolean(PREF_FIELD_EXPORT, fromField.getBoolean(PREF_FIELD_EXPORT, false));		
	}
	private final ScenarioEntry getEntry(Preferences scenarioNode, MeasurementKey key)
	{
		// The new entry's own values act as defaults for any missing stored values.
		ScenarioEntry entry = new ScenarioEntry(key.getKey());
		Preferences entryNode = scenarioNode.node(key.getKey());
		entry.setLabel(entryNode.get(PREF_FIELD_LABEL, entry.getLabel()));
		entry.setIncludeInReport(entryNode.getBoolean(PREF_FIELD_REPORT, entry.isIncludeInReport()));
		entry.setIncludeInExport(entryNode.getBoolean(PREF_FIELD_EXPORT, entry.isIncludeInExport()));
		return entry;
		
	}
}
