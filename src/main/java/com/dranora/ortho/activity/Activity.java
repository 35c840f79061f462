package com.dranora.ortho.activity;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.BasicWizardDB;
import com.dranora.ortho.env.ProductDatabase;
import com.dranora.ortho.env.WizardDB;
import com.dranora.ortho.feature.OVFeatureManager;

import java.util.Iterator;
import java.util.Vector;

/**
 * <p>This is an abstract class representing medical activities a physician might do with X-Ray
 * images.  Each Activity supplies the procedures it can be used for and a default procedure
 * for a body area.
 */

abstract public class Activity
	{
	/** The Activity for Planning */
	private static final Activity PLANNING = new PlanningActivity();

	/** The Activity for Templating */
	private static final Activity TEMPLATING = new TemplatingActivity();

	/** The Activity for Post-Op */
	private static final Activity POSTOP = new PostOpActivity();

	/** The list of acceptable Activities for the current configuration */
	private static Vector mActivities = new Vector();

	/** Build the basic information on the Activities. */
	static
	{
		// Order matters: lookups scan in this order and stop at the first match, so Planning
		// procedures win over Templating and then Post-Op.
		mActivities.add(PLANNING);
		mActivities.add(TEMPLATING);
		mActivities.add(POSTOP);
	}
		

	
	/** This method must be supplied by any subclass of Activity
	 *
	 * @param bodyarea Specific anatomical body area
	 * @return the default Procedure for that body area, or null if there isn't one
	 */
	abstract protected Procedure getDefaultProcedure(String bodyarea);

	/**
	 * Each subclass returns its own procedures that match the filter; callers treat the returned
	 * Vector as non-null.
	 */
	abstract protected Vector getActivityProcedureList(ProcedureType type, BodyArea bodyarea, LifeStage lifestage);



	/**
	 * Obtain the name of a default procedure for the body area.
	 * 
	 * @param bodyarea			The body area to find the default procedure for.
	 * @return					The i18N name of a default procedure for that body area or null if there isn't a default.
	 */
	static public String getDefaultProcedureFromBodyArea(String bodyarea)
		{

		// Stays null when no activity has a default for the body area.
		String defaultProcedureName = null;

		for (int i = 0; i < mActivities.size(); i++)
			{

			// The first activity, in list order, that has a default decides the answer.
			Procedure defaultProcedure = ((Activity) mActivities.get(i)).getDefaultProcedure(bodyarea);
			
			if (defaultProcedure != null)
				{

				defaultProcedureName = defaultProcedure.getI18NName();
				
				break;
				
				}
			
			}
		
		return defaultProcedureName;
		
		}




	/**
	 * Obtain the list of all procedures in all activities applicable to this ProcedureType, BodyArea and LifeStage
	 * combination.
	 * 
	 * @param procedureType		The ProcedureType of the procedure.
	 * @param bodyarea			The BodyArea of the anatomy procedure to be done.
	 * @param lifestage			The LifeStage of the patient.
	 * @return					A Vector of Procedures that acts as guide candidates.
	 */
	static public Vector getProcedureList(ProcedureType procedureType, BodyArea bodyarea, LifeStage lifestage)
		{

		// Results are concatenated in activity order with duplicates kept, so one procedure may
		// appear more than once.
		Vector procedures = new Vector();

		Vector proceduresList;

		for (int i = 0; i < mActivities.size(); i++)
			{

			proceduresList = ((Activity) mActivities.get(i)).getActivityProcedureList(procedureType, bodyarea, lifestage);

			for (int j = 0; j < proceduresList.size(); j++)
				{

				procedures.add(proceduresList.get(j));
				
				}
			
			}
		
		return procedures;
		
		}


	
	/**
	 * Obtain a Procedure corresponding to this name given no information about the procedure type,
	 * bodyarea and lifestage.
	 * 
	 * @param name		i18N-modified name of the desired procedure.
	 * @return			The Procedure matching the name, or null if not found.
	 */
	static public Procedure getProcedureFromString(String name)
		{

		return getProcedureFromString(name, ProcedureType.ALL, BodyArea.ALL, LifeStage.ALL);
		
		}
	/**
	 * Obtain a Procedure corresponding to this name.
	 * 
	 * @param name			i18N-modified name of the desired procedure.
	 * @param type			ProcedureType to restrict the searches to.
	 * @param bodyarea		BodyArea to restrict the searches to.  An argument of NOT_SET matches any.
	 * @param lifestage		LifeStage to restrict the searches to.  An argument of NOT_SET matches any.
	 * @return				The Procedure matching the name, or null if not found.
	 */
	static public Procedure getProcedureFromString(String name, ProcedureType type, BodyArea bodyarea, LifeStage lifestage)
		{

		Procedure identifiedProcedure = null;

		if (name != null)
			{

			// The list is already filtered by type, area and stage; the check below also lets
			// NOT_SET match any.
			Iterator itr = Activity.getProcedureList(type, bodyarea, lifestage).iterator();

			Procedure p;
			
			while (itr.hasNext())
				{

				p = (Procedure) itr.next();

				// Matches on either the i18N name or the locale string, so both the internal and
				// displayed forms work.
				if (name.equals(p.getI18NName()) || name.equals(p.toLocaleString()))
					{

					// A name match is only accepted when both the area and stage pass; otherwise
					// the search carries on to later entries.
					if ((bodyarea == BodyArea.NOT_SET || p.isBodyAreaAppropriate(bodyarea)) && (lifestage == LifeStage.NOT_SET || p.isLifeStageAppropriate(lifestage)))
						{
						
						identifiedProcedure = p;

						break;

						}

					}

				} // while

			}

		return identifiedProcedure;

		}



	
	/**
	 * Determine whether any wizards are available for the procedure in at least one of its
	 * appropriate stages.
	 * 
	 * @param procedure			Procedure in question
	 * @param bodyarea			BodyArea for the activity.
	 * @param lifestage			Life stage for the activity.
	 * @return					true if we have at least one wizard, else false.
	 */
	protected boolean hasAvailableWizards(Procedure procedure, BodyArea bodyarea, LifeStage lifestage)
		{

		WizardDB db = BasicWizardDB.getWizardDB();

		boolean wizardsFound = false;

		// A procedure with no appropriate stages never has wizards and gives false.
		int[] appropriateStages = procedure.getAppropriateOVStages();
		
		for (int j = 0; j < appropriateStages.length; j++)
			{

			// Only the name and stage vary between calls; area and stage filters stay fixed.
			wizardsFound = db.hasWizard(procedure.getI18NName(), appropriateStages[j], bodyarea, lifestage);

			if (wizardsFound)
				{

				return true;
				
				}
			
			}

		return false;
		
		}



	
	/**
	 * Determine whether product components are available for the procedure.
	 * 
	 * @param procedure			Procedure in question
	 * @param type				Trauma/elective/etc.  ALL = anything at all.
	 * @param bodyarea			Appropriate body area
	 * @param lifestage			Life stage
	 * @return					true if we have at least one component, else false.
	 */
	protected boolean hasAvailableTemplates(Procedure procedure, ProcedureType type, BodyArea bodyarea, LifeStage lifestage)
		{

		boolean found = false;

		// An ALL type or the futures feature counts as available without consulting the product
		// database.
		if (type == ProcedureType.ALL || OVFeatureManager.permitFutures())
			{
			
			found = true;
			
			}

		if (!found)
			{

			ProductDatabase db = ProductDatabase.getProductDB();
			
			Vector procedures = db.getSupportedProcedureList();
			
			Iterator itr = procedures.iterator();
			while (itr.hasNext())
				{
				
				Procedure foundProcedure = (Procedure) itr.next();
				
				// Identity comparison: only the same Procedure instance held by the database
				// counts, not an equal copy.
				if (foundProcedure == procedure)
					{
					
					found = true;
					break;
					
					}
				
				}

			}

		return found;
		
		}
	
	}
