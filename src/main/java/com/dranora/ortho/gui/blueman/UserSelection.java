/*
 * Holds one BlueMan choice: a Procedure together with its type, laterality, life stage and body
 * area, and moves it to and from the archive streams. Constructors and setters store the
 * references as given; clear resets every field to its NOT_SET value, while dispose nulls every
 * field except the laterality. saveObjectArchive hands this object to the stream with class id
 * 1550, and saveObjectArchiveData writes the five fields as separate archived objects. Each
 * restoreObjectArchiveData call reads one archived object and uses its class id to choose which
 * field it fills. A Procedure comes back either built by the stream itself or as a fresh subclass
 * instance whose data is then restored into it.
 */
package com.dranora.ortho.gui.blueman;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.activity.AdultOsteotomyProcedure;
import com.dranora.ortho.activity.AnkleArthrodesisProcedure;
import com.dranora.ortho.activity.ChildOsteotomyProcedure;
import com.dranora.ortho.activity.DynamicHipScrew;
import com.dranora.ortho.activity.ElbowResurfacing;
import com.dranora.ortho.activity.HemiHipArthroplasty;
import com.dranora.ortho.activity.HemiHipArthroplastyTrauma;
import com.dranora.ortho.activity.HipResurfacing;
import com.dranora.ortho.activity.HumeralHeadResurfacing;
import com.dranora.ortho.activity.InfantOsteotomyProcedure;
import com.dranora.ortho.activity.NailFemoralProcedure;
import com.dranora.ortho.activity.NailHumeralProcedure;
import com.dranora.ortho.activity.NailLowerArmProcedure;
import com.dranora.ortho.activity.NailLowerLegProcedure;
import com.dranora.ortho.activity.PeriarticularDistalFemoralProcedure;
import com.dranora.ortho.activity.PeriarticularDistalHumeralProcedure;
import com.dranora.ortho.activity.PeriarticularDistalLowerArmProcedure;
import com.dranora.ortho.activity.PeriarticularDistalLowerLegProcedure;
import com.dranora.ortho.activity.PeriarticularProximalFemoralProcedure;
import com.dranora.ortho.activity.PeriarticularProximalHumeralProcedure;
import com.dranora.ortho.activity.PeriarticularProximalLowerArmProcedure;
import com.dranora.ortho.activity.PeriarticularProximalLowerLegProcedure;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.PlateLargeProcedure;
import com.dranora.ortho.activity.PlateSmallProcedure;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.RetroNailFemoralProcedure;
import com.dranora.ortho.activity.RetroNailHumeralProcedure;
import com.dranora.ortho.activity.RetroNailLowerArmProcedure;
import com.dranora.ortho.activity.RetroNailLowerLegProcedure;
import com.dranora.ortho.activity.SingleScrewProcedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.activity.TotalAnkleReplacement;
import com.dranora.ortho.activity.TotalElbowReplacement;
import com.dranora.ortho.activity.TotalFingerJointReplacement;
import com.dranora.ortho.activity.TotalHipJointReplacement;
import com.dranora.ortho.activity.TotalKneeJointReplacement;
import com.dranora.ortho.activity.TotalShoulderReplacement;
import com.dranora.ortho.activity.TotalToeJointReplacement;
import com.dranora.ortho.activity.TotalWristReplacement;
import com.dranora.ortho.activity.TubularPlateProcedure;
import com.dranora.ortho.activity.UnicompartmentalKneeReplacement;
import com.dranora.ortho.activity.WristArthrodesisProcedure;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Encapsulates the info associated with a choice in the BlueMan
 */



public class UserSelection implements DranoRaArchivable {
	
	/**
	 * Holds either Procedure.NOT_SET or a concrete subclass; each procedure id read during restore
	 * replaces it with a new instance.
	 */
	private Procedure mProcedure;
	private ProcedureType mProcedureType;
	private LifeStage mLifeStage;
	/**
	 * The NOT_SET default is always overwritten by the constructor, so the field is null if a
	 * caller passes null.
	 */
	private ProcedureLaterality mProcedureLaterality = ProcedureLaterality.NOT_SET;
	private BodyArea mBodyArea;
	
/**
 * Stores the five values unchanged and accepts null, but saveObjectArchiveData calls a method on
 * every field, so a null field cannot be saved.
 */
public UserSelection(Procedure procedure, ProcedureType procedureType,
		ProcedureLaterality procedureLaterality, LifeStage lifeStage, BodyArea bodyArea) {
	setProcedure(procedure);
	setProcedureType(procedureType);
	setLifeStage(lifeStage);
	setProcedureLaterality(procedureLaterality);
	setBodyArea(bodyArea);
} // end constructor

/**
 * Every field except the life stage is NOT_SET; for example, new UserSelection(stage) gives
 * Procedure.NOT_SET, ProcedureType.NOT_SET, ProcedureLaterality.NOT_SET and BodyArea.NOT_SET.
 */
public UserSelection(LifeStage lifeStage) {
	this(Procedure.NOT_SET, ProcedureType.NOT_SET, ProcedureLaterality.NOT_SET, lifeStage, BodyArea.NOT_SET);
} // end constructor

/**
 * Passes LifeStage.NOT_SET, so every field is NOT_SET, the same state that clear produces.
 */
public UserSelection() {
	this(LifeStage.NOT_SET);
} // end constructor
/**
 * Gets the Procedure for this UserSelection
 * @return Procedure The Procedure that belongs to the Procedure button
 */
public Procedure getProcedure() {
	return mProcedure;
} // end getProcedure()
/**
 * Gets the ProcedureLaterality for this UserSelection
 * @return ProcedureLaterality The ProcedureLaterality that belongs to the Procedure button
 */
public ProcedureLaterality getProcedureLaterality() {
	return mProcedureLaterality;
} // end getProcedureLaterality()
/**
 * Gets the LifeStage for this UserSelection
 * @return LifeStage The LifeStage that belongs to the Procedure button
 */
public LifeStage getLifeStage() {
	return mLifeStage;
} // end getLifeStage()
/**
 * Gets the ProcedureType for this UserSelection
 * @return ProcedureType The ProcedureType that belongs to the Procedure button
 */
public ProcedureType getProcedureType() {
	return mProcedureType;
} // end getProcedureType()
/**
 * Gets the BodyArea for this UserSelection
 * @return BodyArea The BodyArea that belongs to the Procedure button
 */
public BodyArea getBodyArea() {
	return mBodyArea;
} // end getBodyArea()
/**
 * Sets the Procedure for this UserSelection
 * @param Procedure procedure The procedure to set
 */
public void setProcedure(Procedure procedure) {
	mProcedure = procedure;
} // end setProcedure()
/**
 * Sets the ProcedureType for this UserSelection
 * @param ProcedureType procedureType The procedureType to set
 */
public void setProcedureType(ProcedureType procedureType) {
	mProcedureType = procedureType;
} // end setProcedureType()
/**
 * Sets the ProcedureLaterality for this UserSelection
 * @param ProcedureLaterality procedureLaterality The ProcedureLaterality to set
 */
public void setProcedureLaterality(ProcedureLaterality procedureLaterality) {
	mProcedureLaterality = procedureLaterality;
} // end setProcedureLaterality()
/**
 * Sets the LifeStage for this UserSelection
 * @param LifeStage lifeStage The lifeStage to set
 */
public void setLifeStage(LifeStage lifeStage) {
	mLifeStage = lifeStage;
} // end setLifeStage()
/**
 * Sets the BodyArea for this UserSelection
 * @param BodyArea bodyArea The bodyArea to set
 */
public void setBodyArea(BodyArea bodyArea) {
	mBodyArea = bodyArea;
} // end setBodyArea()
/**
 * clear
 * Clears this UserSelection
 */
public void clear() {
	// Unlike dispose, every field keeps a non-null NOT_SET value, so the object can still be
	// copied and saved afterwards.
	mProcedureType = ProcedureType.NOT_SET;
	mProcedureLaterality = ProcedureLaterality.NOT_SET;
	mProcedure = Procedure.NOT_SET;
	mBodyArea = BodyArea.NOT_SET;
	mLifeStage = LifeStage.NOT_SET;
} // end clear()
/**
 * dispose()
 * Free resources associated with UserSelection
 */
public void dispose() {
	// Laterality goes back to NOT_SET while the other four fields become null;
	// saveObjectArchiveData calls methods on those fields, so a disposed object cannot be saved.
	mProcedure = null;
	mProcedureType = null;
	mLifeStage = null;
	mProcedureLaterality = ProcedureLaterality.NOT_SET;
	mBodyArea = null;
} // end dispose()
/**
 * Gets a copy of the UserSelection
 * @return UserSelection - a copy of the this UserSelection
 */
public UserSelection getCopy() {
	// The copy is shallow: it holds the same Procedure and typelist instances. A setter called on
	// the copy leaves this object unchanged, but a change made inside the shared Procedure shows
	// in both.
	return new UserSelection(mProcedure, mProcedureType, mProcedureLaterality,
							mLifeStage, mBodyArea);	
}
/**
 * Archive the current Object
 */
public void saveObjectArchive(ObjectArchiveStream save) 
	throws IOException, ClassNotFoundException
{
	// Passes this object to the stream with the fixed class id 1550; saveObjectArchiveData
	// supplies the field data.
	save.writeComplexObject(this, 1550);
}

public void saveObjectArchiveData(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException
{
	// Each field archives itself as a separate object, and all five must be non-null. Restore
	// picks the target field by class id rather than by position, so it does not depend on this
	// order.
	mProcedureType.saveObjectArchive(save);
	mLifeStage.saveObjectArchive(save);
	mProcedureLaterality.saveObjectArchive(save);
	mBodyArea.saveObjectArchive(save);
	mProcedure.saveObjectArchive(save);
}
/**
 * Restore Object from the archive.
 */
public void restoreObjectArchive(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException 
{
	restore.readComplexObject(this);
}

public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException
{
	// Set only by the cases that create an empty Procedure subclass, whose own data must still be
	// read from the stream after the switch.
	boolean restoreProcedure = false;

	// dispatch on the archived class id of the next object
	switch (restore.getClassID()) {
		// The negative ids select the typelist fields; each typelist's static restore method reads
		// its value from the stream.
		case -200100:
			mProcedureType = ProcedureType.restoreProcedureType(restore);
		break;

		case -200090:
			mProcedureLaterality = ProcedureLaterality.restoreProcedureLaterality(restore);
		break;

		case -200060:
			mLifeStage = LifeStage.restoreLifeStage(restore);
		break;

		case -200010:
			mBodyArea = BodyArea.restoreBodyArea(restore);
		break;

		// The stream builds this Procedure itself, so restoreProcedure stays false and no second
		// restore call follows.
		case 11000:
			mProcedure = (Procedure)restore.makeRestoreObject();
		break;

		// Each id from here on creates an empty instance of one Procedure subclass; for example,
		// id 13005 creates a NailFemoralProcedure, which the restoreObjectArchive call after the
		// switch then fills.
		case 12000:
			mProcedure = new PlanningActivity.PlanningProcedure();
			restoreProcedure = true;
		break;

		case 12001:
			mProcedure = new PostOpActivity.PostOpProcedure();
			restoreProcedure = true;
		break;

		case 12002:
			mProcedure = new HumeralHeadResurfacing();
			restoreProcedure = true;
		break;

		case 12003:
			mProcedure = new TemplatingActivity.AllTemplatingProcedures();
			restoreProcedure = true;
		break;

		case 12004:
			mProcedure = new TemplatingActivity.NotImplementedProcedure();
			restoreProcedure = true;
		break;
		
		case 12005:
			mProcedure = new TotalHipJointReplacement();
			restoreProcedure = true;
		break;
		
		case 12006:
			mProcedure = new TotalKneeJointReplacement();
			restoreProcedure = true;
		break;
		
		case 12007:
			mProcedure = new TotalShoulderReplacement();
			restoreProcedure = true;
		break;
		
		case 12008:
			mProcedure = new UnicompartmentalKneeReplacement();
			restoreProcedure = true;
		break;
		
		case 12009:
			mProcedure = new HipResurfacing();
			restoreProcedure = true;
		break;
		
		case 12010:
			mProcedure = new TotalElbowReplacement();
			restoreProcedure = true;
		break;
		
		case 12011:
			mProcedure = new TotalAnkleReplacement();
			restoreProcedure = true;
		break;
		
		case 12012:
			mProcedure = new TotalWristReplacement();
			restoreProcedure = true;
		break;
		
		case 12013:
			mProcedure = new ElbowResurfacing();
			restoreProcedure = true;
		break;
		
		case 12014:
			mProcedure = new TotalFingerJointReplacement();
			restoreProcedure = true;
		break;
		
		case 12015:
			mProcedure = new TotalToeJointReplacement();
			restoreProcedure = true;
		break;
		
		case 12016:
			mProcedure = new HemiHipArthroplasty();
			restoreProcedure = true;
		break;
		
		case 13000:
			mProcedure = new HemiHipArthroplastyTrauma();
			restoreProcedure = true;
		break;
		
		case 13001:
			mProcedure = new DynamicHipScrew();
			restoreProcedure = true;
		break;
		
		case 13002:
			mProcedure = new PlateLargeProcedure();
			restoreProcedure = true;
		break;
		
		case 13003:
			mProcedure = new PlateSmallProcedure();
			restoreProcedure = true;
		break;
		
		case 13004:
			mProcedure = new TubularPlateProcedure();
			restoreProcedure = true;
		break;
		
		case 13005:
			mProcedure = new NailFemoralProcedure();
			restoreProcedure = true;
		break;
		
		case 13006:
			mProcedure = new NailHumeralProcedure();
			restoreProcedure = true;
		break;
		
		case 13007:
			mProcedure = new NailLowerLegProcedure();
			restoreProcedure = true;
		break;
		
		case 13008:
			mProcedure = new NailLowerArmProcedure();
			restoreProcedure = true;
		break;
		
		case 13009:
			mProcedure = new RetroNailFemoralProcedure();
			restoreProcedure = true;
		break;
		
		case 13010:
			mProcedure = new RetroNailHumeralProcedure();
			restoreProcedure = true;
		break;
		
		case 13011:
			mProcedure = new RetroNailLowerLegProcedure();
			restoreProcedure = true;
		break;
		
		case 13012:
			mProcedure = new RetroNailLowerArmProcedure();
			restoreProcedure = true;
		break;
		
		case 13013:
			mProcedure = new AnkleArthrodesisProcedure();
			restoreProcedure = true;
		break;
		
		case 13014:
			mProcedure = new WristArthrodesisProcedure();
			restoreProcedure = true;
		break;
		
		case 13015:
			mProcedure = new PeriarticularProximalHumeralProcedure();
			restoreProcedure = true;
		break;
		
		case 13016:
			mProcedure = new PeriarticularDistalHumeralProcedure();
			restoreProcedure = true;
		break;
		
		case 13017:
			mProcedure = new PeriarticularProximalFemoralProcedure();
			restoreProcedure = true;
		break;
		
		case 13018:
			mProcedure = new PeriarticularDistalFemoralProcedure();
			restoreProcedure = true;
		break;
		
		case 13019:
			mProcedure = new PeriarticularProximalLowerLegProcedure();
			restoreProcedure = true;
		break;
		
		case 13020:
			mProcedure = new PeriarticularDistalLowerLegProcedure();
			restoreProcedure = true;
		break;
		
		case 13021:
			mProcedure = new PeriarticularProximalLowerArmProcedure();
			restoreProcedure = true;
		break;
		
		case 13022:
			mProcedure = new PeriarticularDistalLowerArmProcedure();
			restoreProcedure = true;
		break;
		
		case 13023:
			mProcedure = new SingleScrewProcedure();
			restoreProcedure = true;
		break;
			
		case 13024:
			mProcedure = new AdultOsteotomyProcedure();
			restoreProcedure = true;
		break;
			
		case 13025:
			mProcedure = new ChildOsteotomyProcedure();
			restoreProcedure = true;
		break;
			
		case 13026:
			mProcedure = new InfantOsteotomyProcedure();
			restoreProcedure = true;
		break;
		
		// For an id not listed, all fields are left as they were, and the error is logged before
		// the stream is asked to skip the object.
		default:
			Log.reportError("UserSelection.restoreObjectArchiveData(), " +
					"unknown Procedure");
			restore.skipObject();	
	}
	
	// Fills the newly created Procedure from the same stream; mProcedure cannot be null here
	// because every case that sets the flag also assigns it.
	if (restoreProcedure) {
		mProcedure.restoreObjectArchive(restore);
	}
}

public void restoreToAction(Object anAppLink)
{
}
} // end class UserSelection
