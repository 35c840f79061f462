/*
 * Supplies a post-operative activity with one elective procedure for every body area and life
 * stage. PostOpProcedure loads its text and images from bundles, and isActive follows the current
 * series. getActivityProcedureList filters that single instance and also requires
 * hasAvailableWizards. getDefaultProcedure returns the same instance.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.Series;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

public class PostOpActivity extends Activity
{
	public static class PostOpProcedure extends Procedure
	{
		private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
		/**
		 * java.util.ResourceBundle throws MissingResourceException when the bundle or a requested
		 * key is missing, which would make the constructor fail.
		 */
		private static final ResourceBundle mImgBundle = ResourceBundle.getBundle("com.dranora.ortho.activity.ResImages");
	
		public static final String NAME = "Postop";
	
		public PostOpProcedure()
		{
			super(NAME,
					mResBundle.getString("PostOp"),
					mResBundle.getString("PostOp_Tooltip"),
					mImgBundle.getString("PostOpLeft"),
					mImgBundle.getString("PostOpLeft_Selected"),
					mImgBundle.getString("PostOpLeft_Rollover"),
					mImgBundle.getString("PostOpLeft_Disabled"),
					mImgBundle.getString("PostOpRight"),
					mImgBundle.getString("PostOpRight_Selected"),
					mImgBundle.getString("PostOpRight_Rollover"),
					mImgBundle.getString("PostOpRight_Disabled"));
		}
	
		public ProcedureType getAppropriateProcedureType() { return ProcedureType.ELECTIVE; }
		public BodyArea[] getAppropriateBodyAreas() { return BodyArea.ALL.getSingletonArray(); }
		public LifeStage[] getAppropriateLifeStages() {	return LifeStage.ALL.getSingletonArray(); }
		public int[] getAppropriateOVStages() { return new int[] {4}; }
		public int getDefaultXrayProjection() { return 1; }
		/**
		 * Evaluated on each call against Series.getCurrentSeries(), so the answer follows
		 * whichever series is current at that moment. getActivityProcedureList below does not
		 * consult it.
		 */
		public boolean isActive() { return Series.isPostOpEnabled(Series.getCurrentSeries()); }
	
		//
		// ObjectArchive Support
		//
	
		public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
		{
			save.writeComplexObject(this, 12001);
		}
	}

	/**
	 * Declared ahead of mProcedures, since static initializers run top to bottom and the array
	 * must see a non-null POSTOP.
	 */
	public static final PostOpProcedure ALL = new PostOpProcedure();
	public static final PostOpProcedure POSTOP = ALL;

	private static PostOpProcedure[] mProcedures =
	{
		POSTOP,
	};

	public Vector getActivityProcedureList(ProcedureType procType, BodyArea bodyArea, LifeStage lifeStage)
	{
		Vector list = new Vector();
		for (int i = 0; i < mProcedures.length; i++)
		{
			// Because && short-circuits, hasAvailableWizards runs last and only after the other
			// three checks pass.
			if (mProcedures[i].isProcedureTypeAppropriate(procType) &&
				mProcedures[i].isBodyAreaAppropriate(bodyArea) &&
				mProcedures[i].isLifeStageAppropriate(lifeStage) &&
				hasAvailableWizards(mProcedures[i], bodyArea, lifeStage))
			{
				list.add(mProcedures[i]);
			}
		}
		return list;
	}

	/**
	 * Ignores bodyArea and returns POSTOP for any input, including null.
	 */
	protected Procedure getDefaultProcedure(String bodyArea)
	{
		return POSTOP;
	}
}
