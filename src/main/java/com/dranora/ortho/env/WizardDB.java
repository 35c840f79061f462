package com.dranora.ortho.env;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.XrayView;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.util.Iterator;

/** This interface is designed to abstract away the particular
 * database used to access locally stored prosthesis wizards.
 */
public interface WizardDB {

	/** This value returned from all of the get...WizardID methods if no
	 * appropriate prosthesis wizard is available.
	 */
	public static final int NO_WIZARD_ID = -1;
	
	public Iterator getIterator(
			XrayView xrayView, 
			BodyArea bodyArea);
	
	public boolean hasWizard(
			String procedureName,
			int planeType,
			BodyArea bodyArea,
			LifeStage lifeStage);
	
	/**
	 * If no suitable wizard exists, this returns NO_WIZARD_ID.
	 */
	public int getFirstCommonWizardID(
			String procedureName,
			XrayView xrayView,
			int planeType,
			BodyArea bodyArea,
			LifeStage lifeStage);
	/**
	 * This steps from currentID to the next matching wizard, and returns NO_WIZARD_ID when there
	 * are none left.
	 */
	public int getNextCommonWizardID(
			String procedureName,
			XrayView xrayView,
			int currentID,
			BodyArea bodyArea,
			LifeStage lifeStage);
	
	/**
	 * The wizardID passed to these lookups is expected to be an ID returned by the getters above.
	 */
	public String getDisplayString(int wizardID);
	
	public boolean isLateralityAppropriate(
			int wizardID,
			MeasurementLaterality laterality);
	
	public int getHelpContextKey(int wizardID);
	public ProsthesisWizard getCommonWizard(
			TemplatingView view,
			int wizardID,
			int planeType,
			DrawingEnvironment orthoImage,
			MeasurementLaterality laterality);
}
