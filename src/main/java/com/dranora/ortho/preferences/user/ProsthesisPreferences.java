/*
 * Keeps a user's prosthesis choices under the "prosthesis" node: two settings with a migration
 * flag stored directly on it, a "default" child mapping each prosthesis name to a preferred
 * product name, and a "custom" child with one node of free-form settings per prosthesis. Preferred
 * items are resolved against the product database, and a missing or unknown preference is replaced
 * by the database's first product of that name and saved. initialiseFromOldSettings copies values
 * from the legacy Settings once, guarded by the flag, or moves them from older child nodes when
 * the legacy list is absent.
 */
package com.dranora.ortho.preferences.user;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ProductDatabase;
import com.dranora.ortho.env.ProsthesisSettings;
import com.dranora.ortho.env.Settings;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.manufacturer.TemplateLoadingException;

import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class ProsthesisPreferences
{
	// Default setting labels
	private static final String PREF_PROSTHESIS					= "prosthesis";
	private static final String PREF_ANT_REFERENCE				= "ant_reference";
	private static final String PREF_TIB_AP_KNEE_WIZ			= "tib_ap_knee_wiz";
	
	// Default prosthesis labels
	private static final String PREF_PROSTHESIS_ID				= "prosthesis_id";
	private static final String PREF_PROSTHESIS_NAME			= "prosthesis_name";
	private static final String PREF_PRODUCT_NAME				= "product_name";
	private static final String PREF_PROCEDURE_NAME				= "procedure_name";
	
	private static final String DEFAULT_NODE							= "default";
	private static final String CUSTOM_NODE								= "custom";
	
	// Prosthesis settings
	private Preferences mProsthesisPrefs;							// Node under user
	private Preferences mDefaultSettings;
	private Preferences mCustomSettings;
	/**
	 * mProcedureList is only cleared in the constructor and never read or filled elsewhere in this
	 * class.
	 */
	private Vector mProcedureList = new Vector();
	
	/**
	 * Passed the Preferences for the owning user, so that we can
	 * dig up the pertinent materials.
	 * 
	 * @param userNode
	 */
	public ProsthesisPreferences(Preferences userNode)
	{
		mProsthesisPrefs = userNode.node("prosthesis");
		mDefaultSettings = mProsthesisPrefs.node(DEFAULT_NODE);
		mCustomSettings = mProsthesisPrefs.node(CUSTOM_NODE);
		mProcedureList.clear();
	}
	
	public final boolean getAnteriorReferencing()
	{
		return mProsthesisPrefs.getBoolean(PREF_ANT_REFERENCE, false);
	}
		
	public final int getPreferredTibAPWizard()
	{
		return mProsthesisPrefs.getInt(PREF_TIB_AP_KNEE_WIZ, 0);
	}
	
	public final void setAnteriorReferencing(boolean ant)
	{
		mProsthesisPrefs.putBoolean(PREF_ANT_REFERENCE, ant);
	}
	
	public final void setPreferredTibAPWizard(int tibialAPWizard)
	{
		mProsthesisPrefs.putInt(PREF_TIB_AP_KNEE_WIZ, tibialAPWizard);
	}

	/**
	 * Returns copies of the preferred prostheses that are appropriate
	 * for the given procedure.
	 */
	public final ProsthesisItemList getPreferredProsthesisListForProcedure(String procedureName)
	{
		// The items returned are clones, so callers can change them without affecting the items
		// the database hands out.
		ProsthesisItemList foundProstheses = new ProsthesisItemList();
		Iterator prs = getPreferredProsthesisList().iterator();
		while(prs.hasNext())
		{				
			ProsthesisItem curr = (ProsthesisItem)prs.next();
			try
			{
				if( curr.isProcedureAppropriate(procedureName) )
				{
					foundProstheses.add(curr.clone());
				}
			}
			catch(TemplateLoadingException ex)
			{
				// Templates should have already been loaded, so we should never fall in here.
				Log.getErrorLog().reportException("Prosthesis not loaded correctly, but should have been. ProsthesisItem="+curr, ex);
				// A template failure is logged and then turned into an unchecked exception, so
				// callers do not have to handle TemplateLoadingException.
				throw new IllegalStateException("ProsthesisPreferences.getPreferredProsthesisListForProcedure() "+ex.getMessage());
			}
		}
		return foundProstheses;
	}

	public final ProsthesisItem getPreferredProsthesis(String name)
	{
		// With nothing stored the product name is "", which is still passed to the database
		// lookup.
		String productName = mDefaultSettings.get(name, "");
		ProsthesisItem preferredProsthesis = ProductDatabase.getProductDB().getProsthesisFromProduct(name, productName);
		if(preferredProsthesis == null)
		{
			try
			{
				preferredProsthesis = ProductDatabase.getProductDB().getFirstProsthesis(name);
				// Saving the fallback's product name means the next call finds the item through
				// the stored mapping instead.
				mDefaultSettings.put(name, preferredProsthesis.getProductName());
			}
			catch(TemplateLoadingException ex)
			{
				// Templates should have already been loaded, so we should never fall in here.
				Log.getErrorLog().reportException("Prosthesis not loaded correctly, but should have been. ProsthesisItem="+preferredProsthesis, ex);
				throw new IllegalStateException("ProsthesisPreferences.getPreferredProsthesis() "+ex.getMessage());
			}
		}
		return preferredProsthesis;
	}
	
	public final ProsthesisItemList getPreferredProsthesisList()
	{
		ProsthesisItemList preferredList = new ProsthesisItemList();
		ProsthesisItemList prosthesisList = ProductDatabase.getProductDB().getProsthesisList();
		for( Iterator phs = prosthesisList.iterator(); phs.hasNext(); )
		{
			ProsthesisItem prosthesis = (ProsthesisItem)phs.next();
			try
			{
				// A prosthesis with no appropriate procedures adds nothing to the list, because
				// the loop body never runs.
				Procedure[] procedure = prosthesis.getAppropriateProcedures();
				for(int prc = 0; prc < procedure.length; prc++)
				{
					ProsthesisItem preferredProsthesis = getPreferredProsthesis(prosthesis.getProsthesisName());
					if(preferredProsthesis != null)
					{
						// Several database items with the same prosthesis name resolve to the same
						// preferred item, so the contains check keeps just one copy of it.
						if(!preferredList.contains(preferredProsthesis))
						{
							preferredList.add(preferredProsthesis);
						}
					}
					else
					{
						preferredList.add(prosthesis);
					}
				}
			}
			catch(TemplateLoadingException ex)
			{
				// Templates should have already been loaded, so we should never fall in here.
				Log.getErrorLog().reportException("Prosthesis not loaded correctly, but should have been. ProsthesisItem="+prosthesis, ex);
				throw new IllegalStateException("ProsthesisPreferences.getPreferredProsthesisList() "+ex.getMessage());
			}
		}
		return preferredList;
	}
	public final void setPreferredProsthesis(Prosthesis prosthesis)
	{
		// Only a name and product pair that the database knows is stored.
		if(prosthesis != null && ProductDatabase.getProductDB().getProsthesisFromProduct(prosthesis.getProsthesisName(), prosthesis.getProductName()) != null)
		{
			Procedure[] procedures = prosthesis.getAppropriateProcedures();
			// The put is made inside the loop over procedures, so a prosthesis with no appropriate
			// procedures stores nothing.
			for(int p = 0; p < procedures.length; p++)
			{
				mDefaultSettings.put(prosthesis.getProsthesisName(), prosthesis.getProductName());
			}
		}
	}
	public final String getProsthesisCustomSetting(String name, String setting)
	{
		// Reading creates the prosthesis's custom node if needed; an unset setting returns null.
		Preferences prosthesisNode = mCustomSettings.node(name);
		String value = prosthesisNode.get(setting, null);
		return value;
	}
	public final void setProsthesisCustomSetting(String name, String setting, String value)
	{
		Preferences prosthesisNode = mCustomSettings.node(name);
		prosthesisNode.put(setting, value);
	}
	
	public void initialiseFromOldSettings()
	{
		// The flag makes migration run once; resetPrefs clears it, so the migration can run again
		// afterwards.
		if(!mProsthesisPrefs.getBoolean(PREF_PROSTHESIS, false))
		{
			Settings settings = Settings.getSettings();
			if(settings != null)
			{
				setAnteriorReferencing(settings.getAnteriorReferencing());
				setPreferredTibAPWizard(settings.getPreferredTibialAPKneeWizard());
				
				Vector oldProstheisPrefs = settings.getPreferredProstheses();
				if(oldProstheisPrefs == null)
				{
					initialiseFromVenusSettings();
				}
				else
				{
					for(Iterator i = oldProstheisPrefs.iterator(); i.hasNext();)
					{
						ProsthesisSettings.ProsthesisMap map = (ProsthesisSettings.ProsthesisMap)i.next();
						String prosthesisName = map.getProsthesisName();
						String productName = map.getProductName();
						String product = mDefaultSettings.get(prosthesisName, "");
						// Existing defaults take priority over legacy values, and only names with
						// no stored product are filled in.
						if(product.length() == 0)
						{
							mDefaultSettings.put(prosthesisName, productName);
						}											
					}
				}
			}
			// The flag is set even when there is no legacy Settings object, so a missing source is
			// not retried.
			mProsthesisPrefs.putBoolean(PREF_PROSTHESIS, true);
		}
	}

	public void resetPrefs()
	{
		try
		{
			// clear removes only keys, including the migration flag, so the custom child nodes are
			// removed one by one below while the default and custom nodes themselves remain.
			mProsthesisPrefs.clear();
			mDefaultSettings.clear();
			mCustomSettings.clear();
			String[] customNames = mCustomSettings.childrenNames();
			for(int i = 0; i < customNames.length; i++)
			{
				mCustomSettings.node(customNames[i]).removeNode();
			}
		}
		catch(BackingStoreException e)
		{
			//No point in reurbing. we have no chance of reporting the exception anyway.
		}
	}

	private final void initialiseFromVenusSettings()
	{
		String[] preferences = null;
		
		try
		{
			preferences = mProsthesisPrefs.childrenNames();
		
			for(int i = 0; i < preferences.length; i++)
			{
				String currentNode = preferences[i];
				// The default and custom nodes are skipped, whatever their case, because they hold
				// the current structure rather than legacy entries.
				if(currentNode.equalsIgnoreCase(DEFAULT_NODE) || currentNode.equalsIgnoreCase(CUSTOM_NODE))
				{
					continue;
				}
				Preferences thisNode = mProsthesisPrefs.node(currentNode);
				String prosthesisName = thisNode.get(PREF_PROSTHESIS_NAME, "");
				String productName = thisNode.get(PREF_PRODUCT_NAME, "");

				try
				{
					String product = mDefaultSettings.get(prosthesisName, "");
					if(product.length() == 0)
					{
						mDefaultSettings.put(prosthesisName, productName);
					}											
					// Each legacy node is removed once its mapping has been copied, so a later run
					// finds only the default and custom nodes.
					thisNode.clear();
					thisNode.removeNode();
				}
				catch(BackingStoreException bsEx)
				{
					// Do nothing
				}
			}
		}
		catch ( BackingStoreException bsEx )
		{
			// Do nothing
		}
	}
}
