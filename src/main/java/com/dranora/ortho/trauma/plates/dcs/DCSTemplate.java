package com.dranora.ortho.trauma.plates.dcs;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.UserSelections;
import com.dranora.ortho.trauma.TraumaDBRecord;
import com.dranora.ortho.trauma.TraumaProsthesis;
import com.dranora.ortho.trauma.TraumaTemplate;
import com.dranora.ortho.trauma.holes.ProsthesisHole;
import com.dranora.ortho.trauma.plates.PlateTemplate;
import com.dranora.ortho.trauma.screws.ScrewSpec;

import java.util.Iterator;

/** DCSTemplate places the plate turned by -90 degrees about the middle of the pad, and
 * selects the DHS screw that matches the screw diameter chosen by the user.
 */
public class DCSTemplate
						extends 	PlateTemplate {
public DCSTemplate(
					TemplatingView		templatingViewArg, 
					String				assemblyName, 
					Prosthesis			prosthesisArg) 
{
	super(templatingViewArg, assemblyName, prosthesisArg);
	UPoint	middle;
	URectangle padImageArea;
	
	// Centres the figure on the middle of the pad image; for example, an area at (10,20) of size
	// 40x60 gives (30,50).
	padImageArea = mPad.getDisplayImageArea();
	middle = new UPoint(
				padImageArea.getX() + padImageArea.getWidth() / 2.0,
				padImageArea.getY() + padImageArea.getHeight() / 2.0);
	// The turn is given in radians, so -90 degrees becomes -PI/2.
	positionFigure(middle, Math.toRadians(-90.0));
}//Constructor/3

/**
 * Persistence support.
 */
public DCSTemplate()
{
	super();
}//DCSTemplate/0


/**
 * For the first hole taking a DHS screw, looks up the screw matching the
 * hole diameter, the screw length and the record's screw diameter, and
 * assigns it to the hole & its figure when exactly one matches.
 */
public void	setScrewParamsFromUser(
							int			componentID,
							TraumaDBRecord			geometryRcd)
{
	TraumaDBRecord[]			screwRcds;
	Iterator		holesIter;
	ProsthesisHole		prosthesisHole;
	ScrewSpec			screwSpec;
	float				screwDia;
	TraumaTemplate.HoleBundle	fig;

	holesIter = this.getHoles().iterator();
	while (holesIter.hasNext())
	{
		fig = (TraumaTemplate.HoleBundle)holesIter.next();
		prosthesisHole = fig.getProsthesisHole();
		screwSpec = this.getScrew(prosthesisHole);
		// Holes whose screw is not DHS are skipped; only the first DHS hole is handled, because of
		// the break below.
		if (screwSpec.getType() != ScrewType.DHS)
			continue;
		// Field 10301 of the record holds the screw diameter.
		screwDia = geometryRcd.getFieldMeasureAsFloat(
										10301);
		screwRcds = ((TraumaProsthesis)getProsthesis()).
										getScrewDatabase().selectByFields(
												screwSpec.getType(),
												SELECTION_FIELDS_WITH_MIN_THREAD, 
												new float[] {
													fig.getTemplateHole().getDiameter(),
													screwSpec.getLength(),
													screwDia},
												SELECTION_CRITERIA_WITH_MIN);
		// Zero or several matches leave the hole and its figure as they were.
		if (screwRcds.length == 1)
		{
			fig.setRecord(screwRcds[0]);
			fig.getScrewFigure().setDBRecord(screwRcds[0]);
		}//if successfully chose a record from candidates
		// Reached only for the first DHS hole, whether or not a screw was matched.
		break;		
	}//while holes
}//setScrewParamsFromUser/2

/**
 * When the user's most recent choice was a screw diameter, saves the
 * matching DHS screw record instead of the given record.
 */
protected void saveUserSelections(TemplateDBRecord	rcd)
{
	TraumaProsthesis		prosthesis;
	ProsthesisSet			prosthSet;
	UserSelections			userSelections;

	prosthesis = (TraumaProsthesis)this.getProsthesis();
	prosthSet = prosthesis.getProsthesisSet();
	// Without a prosthesis set nothing is saved, not even rcd.
	if (prosthSet != null)
	{
		userSelections = prosthSet.getUserSelections();
		//manage the DCS "screw" attribute
		if (userSelections.getRecentFieldID() == 10301)
		{
			Iterator		holesIter;
			ProsthesisHole		prosthesisHole;
			ScrewSpec			screw;
			TraumaDBRecord[]			screwRcds;

			holesIter = this.getHoles().iterator();
			while (holesIter.hasNext())
			{
				TraumaTemplate.HoleBundle fig = (TraumaTemplate.HoleBundle)holesIter.next();
				prosthesisHole = fig.getProsthesisHole();
				// Unlike setScrewParamsFromUser, this tests the hole's default screw type rather
				// than the screw assigned to it.
				if (prosthesisHole.getDefaultScrewType() == ScrewType.DHS)
				{
					screw = getScrew(prosthesisHole);
					// The stored value is ten times the diameter; for example, 125 gives 12.5.
					float recentFieldValue = (float)(userSelections.
											getRecentFieldValue() / 10.0);
					//look up DHS screws by the chosen diameter and the current screw length
					screwRcds = prosthesis.getScrewDatabase().selectByFields(
							ScrewType.DHS,
							new int[]{
								10301,
								10302},
							new float[]{recentFieldValue,
										screw.getLength()},
							new int[] {0,
										-1});
					// With no match, nothing is saved; with several, the first is saved. Either
					// way only the first DHS hole is tried.
					if (screwRcds.length > 0)
						super.saveUserSelections(screwRcds[0]);
					return;
				}//if found hole whose default screw is of type DHS
			}//while holes
		} else
			super.saveUserSelections(rcd);					
	}//if prosthesis knows prosthSet
}//saveUserSelections/1

}//DCSTemplate
