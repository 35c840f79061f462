/*
 * Supplies a planning activity that holds one elective procedure, valid for all body areas and
 * life stages. PlanningProcedure builds its display text and images from resource bundles. The
 * activity keeps that single instance in mProcedures and filters it on each
 * getActivityProcedureList call. getDefaultProcedure gives null for every body area.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

public class PlanningActivity extends Activity
{
	public static class PlanningProcedure extends Procedure
	{
		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
		/**
		 * This is a plain java.util.ResourceBundle, unlike the OVResourceBundle text bundle. Its
		 * getBundle and getString calls throw MissingResourceException if the bundle or a key is
		 * absent, which would fail construction.
		 */
		private static final ResourceBundle mImgBundle = ResourceBundle.getBundle("com.dranora.ortho.activity.ResImages");
	
		public static final String NAME = "Planning";
	
		public PlanningProcedure()
		{
			super(NAME,
					mResBundle.getString("Planning"),
					mResBundle.getString("Planning_Tooltip"),
					mImgBundle.getString("PlanningLeft"),
					mImgBundle.getString("PlanningLeft_Selected"),
					mImgBundle.getString("PlanningLeft_Rollover"),
					mImgBundle.getString("PlanningLeft_Disabled"),
					mImgBundle.getString("PlanningRight"),
					mImgBundle.getString("PlanningRight_Selected"),
					mImgBundle.getString("PlanningRight_Rollover"),
					mImgBundle.getString("PlanningRight_Disabled"));
		}
	
		public ProcedureType getAppropriateProcedureType() { return ProcedureType.ELECTIVE; }
		public BodyArea[] getAppropriateBodyAreas() { return BodyArea.ALL.getSingletonArray(); }
		public LifeStage[] getAppropriateLifeStages() {	return LifeStage.ALL.getSingletonArray(); }
		public int[] getAppropriateOVStages() { return new int[] {2}; }
		public int getDefaultXrayProjection() { return 1; }
	
		//
		// ObjectArchive Support
		//
	
		public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
		{
			save.writeComplexObject(this, 12000);
		}
	}

	/**
	 * ALL and PLANNING are the same object. It is declared before mProcedures because static
	 * fields initialize in textual order; in the other order the array would capture null.
	 */
	public static final PlanningProcedure ALL = new PlanningProcedure();
	public static final PlanningProcedure PLANNING = ALL;

	private static PlanningProcedure[] mProcedures =
	{
		PLANNING,
	};

	public Vector getActivityProcedureList(ProcedureType procType, BodyArea bodyArea, LifeStage lifeStage)
	{
		Vector list = new Vector();
		// Each procedure is tested on type, then area, then life stage, and && stops at the first
		// failure. A fresh Vector, possibly empty, is returned on every call.
		for (int i = 0; i < mProcedures.length; i++)
		{
			if (mProcedures[i].isProcedureTypeAppropriate(procType) &&
				mProcedures[i].isBodyAreaAppropriate(bodyArea) &&
				mProcedures[i].isLifeStageAppropriate(lifeStage))
			{
				list.add(mProcedures[i]);
			}
		}
		return list;
	}

	protected Procedure getDefaultProcedure(String bodyArea)
	{
		return null;
	}
}
