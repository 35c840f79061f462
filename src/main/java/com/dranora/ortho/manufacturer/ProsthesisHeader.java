/*
 * Holds a summary of a prosthesis: its names, banner, suitable procedures and planning flag. It
 * writes and reads that summary through the archive streams. saveObjectArchive passes the object
 * to writeComplexObject, and saveObjectArchiveData writes each field under its own numeric tag.
 * restoreObjectArchiveData reads one tagged record per call by switching on those same tags, so a
 * tag changed on one side must change on the other.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.templatedb.TemplateConstants;

import java.io.IOException;
import java.io.OptionalDataException;

import javax.swing.Icon;

public class ProsthesisHeader 
	implements						Cloneable, TemplateConstants, DranoRaArchivable
{
	// Instance members
	private String 					mProsthesisName;
	private String 					mProductName;
	private Procedure[]				mProcedures;
	private boolean					mPlanningAppropriate;
	private Icon					mBanner;

	/**
	 * Reads each value from the prosthesis once, at construction.
	 */
	public ProsthesisHeader(Prosthesis prosthesis)
	{
		mProsthesisName = prosthesis.getProsthesisName();
		mProductName = prosthesis.getProductName();
		mBanner = prosthesis.getProsthesisBanner();
		mProcedures = prosthesis.getAppropriateProcedures();
		mPlanningAppropriate = prosthesis.isPlanningAppropriate();
	}
	/**
	 * Used on the restore path, where the fields stay null or false until restoreObjectArchiveData
	 * fills them.
	 */
	public ProsthesisHeader()
	{
	}
	public String toString()
	{
		return new StringBuffer().append("<ProsthesisHeader ").append(mProsthesisName).append(" >").toString();
	}
	public String getProsthesisName()
	{
		return mProsthesisName;
	}
	/**
	 * Joins the procedures' i18n names with commas, adding a separator only after the first name:
	 * procedures A and B give "A,B", and an empty array gives "".
	 */
	public String getTheProcedureName()
	{
		String procedureNames = "";
		Procedure[] procedure = getAppropriateProcedures();
		for (int i=0; i<procedure.length; i++) {
			if (procedureNames.length() > 0) procedureNames = new StringBuffer().append(procedureNames).append(",").toString();
			procedureNames = new StringBuffer().append(procedureNames).append(getAppropriateProcedures()[i].getI18NName()).toString();
		}
		return procedureNames;
	}
	/**
	 * Returns isActive() on the first procedure that matches, or on the first procedure at all
	 * when the name is null or empty, so such a name means any procedure. With an empty array the
	 * answer is false whatever the name.
	 */
	public boolean isProcedureAppropriate(String i18nName)
	{
		Procedure[] proc = getAppropriateProcedures();
		for (int i=0; i<proc.length; i++) {
			if (i18nName == null || i18nName.length() == 0 || proc[i].equalsI18NName(i18nName)) {
				return isActive();
			}
		}
        return false;
	}
	public Procedure[] getAppropriateProcedures()
	{
		return mProcedures;
	}
	/**
	 * Always true here, but being protected it lets a subclass turn every positive answer of
	 * isProcedureAppropriate into false.
	 */
	protected boolean isActive()
	{
		return true;
	}
	public Icon getProsthesisBanner()
	{
		return mBanner;
	}
	public boolean isPlanningAppropriate()
	{
		return mPlanningAppropriate;
	}
	

    public String getProductName()
    {
        return mProductName;
    }
    
    @Override
	public void saveObjectArchive(ObjectArchiveStream save) throws ClassNotFoundException, IOException
	{
    	save.writeComplexObject(this, 100010100);
	}
	@Override
	public void saveObjectArchiveData(ObjectArchiveStream save) throws ClassNotFoundException, IOException
	{
		save.writeBoolean(isPlanningAppropriate(), 100010160);
		save.writeSimpleObject(getProsthesisName(), 100010120);
		save.writeSimpleObject(getProductName(), 100010130);
		{
			// Convert procedure array into a comma separated string
			String names = "";
			// The names record is written only when there is at least one procedure, and null
			// entries are dropped: [A, null, B] saves "A,B" and restores as two procedures. With
			// no record, a restore leaves mProcedures null.
			if (mProcedures != null && mProcedures.length > 0) {
				for (int i=0; i < mProcedures.length; i++) {
					if (mProcedures[i] != null) {
						if (names.length() > 0) names = new StringBuffer().append(names).append(",").toString();
						names = new StringBuffer().append(names).append(mProcedures[i].getI18NName()).toString();
					}
				}
				save.writeSimpleObject(names, 100010140);
			}
		}
		save.writeSimpleObject(mBanner, 100010150);
	}
	@Override
	public void restoreObjectArchive(ObjectRestoreStream restore) throws ClassNotFoundException, IOException, OptionalDataException
	{
		restore.readComplexObject(this);
	}
    
    @Override
    public void restoreToAction(Object impl)
    {
    }
	
	@Override
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws ClassNotFoundException, IOException,
			OptionalDataException
	{
		// Dispatches on the tag of the current record rather than on its position; unknown tags
		// are skipped.
		switch(restore.getClassID()) {
		case 100010120:
			mProsthesisName = (String)restore.readSimpleObject();
			break;
		case 100010130:
			mProductName = (String)restore.readSimpleObject();
			break;
		case 100010150:
			mBanner = (Icon)restore.readSimpleObject();
			break;
		case 100010160:
			mPlanningAppropriate = restore.readBoolean();
			break;
		case 100010140:
			String names = (String)restore.readSimpleObject();
			// Each comma-separated name becomes one slot, turned back into a Procedure by
			// TemplatingActivity.getProcedureFromString.
			String[] procedureNames = names.split(",");
			mProcedures = new Procedure[procedureNames.length];
			for (int i=0; i<procedureNames.length;i++) {
				mProcedures[i] = TemplatingActivity.getProcedureFromString(procedureNames[i]);
			}
			break;
		default:
			restore.skipObject();
			break;
		}
	}
}
