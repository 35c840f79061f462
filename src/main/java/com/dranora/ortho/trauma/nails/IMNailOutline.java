package com.dranora.ortho.trauma.nails;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.geometry.BezierSpline;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.TemplateDB;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.trauma.AbstractTemplateOutline;
import com.dranora.ortho.trauma.TraumaTemplate;
import com.dranora.ortho.trauma.holes.ProsthesisHole;
import com.dranora.ortho.trauma.holes.TemplateHole;
import com.dranora.ortho.trauma.screws.ScrewSpec;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.Vector;

/**
 * Draws an IM nail outline from its template record, together with its active holes and a
 * suggested screw for each empty hole.
 */
public class IMNailOutline
	extends AbstractTemplateOutline
{
////////////////////////////////////////////////////////////////
/////////	Instance Variables
////////////////////////////////////////////////////////////////
	private IMNailDBRecord mDBRecord;
	/**
	 * Transient scratch values are rebuilt in the constructor and reused on each drawing pass to
	 * avoid allocation.
	 */
	private transient ProsthesisSpec mScratchSpec;
	private transient DPoint mRef;
////////////////////////////////////////////////////////////////
/////////	Ctors
////////////////////////////////////////////////////////////////
public
IMNailOutline(
	TraumaTemplate in_template)
{
	super(in_template);
	mScratchSpec = in_template.getProsthesis().makeProsthesisSpec();
	mRef = new DPoint();
}

////////////////////////////////////////////////////////////////
/////////	Public Methods
////////////////////////////////////////////////////////////////
public
void
setOutlineParams(
	TemplateDBRecord in_rec)
{
	// A null record also fails this check and throws.
	if (!(in_rec instanceof IMNailDBRecord)) {
		throw new IllegalArgumentException(
			"TemplateDBRecord must be an IMNailDBRecord but is: "
			+ in_rec);
	}

	//
	//	Save the record.
	//
	mDBRecord = (IMNailDBRecord) in_rec;

	//
	//	Rebuild the drawing from the new record.
	makeDrawing((TraumaTemplate) getTemplate());
}

////////////////////////////////////////////////////////////////
/////////	Protected Methods
////////////////////////////////////////////////////////////////
protected
void
makeDrawing(
	TraumaTemplate in_template)
{
	// Widths are halved because the outline is drawn symmetrically about x = 0.
	float w = mDBRecord.getFieldMeasureAsFloat(
		10003) / 2;
	float h = mDBRecord.getFieldMeasureAsFloat(
		10005);
	float headW = mDBRecord.getFieldMeasureAsFloat(
	    10006) / 2;
	float headH = mDBRecord.getFieldMeasureAsFloat(
	    10007);
	float bendTop = mDBRecord.getFieldMeasureAsFloat(
	    10202);
	float bendBot = mDBRecord.getFieldMeasureAsFloat(
	    10203);
	float bendAng = mDBRecord.getFieldMeasureAsFloat(
	    10205);
	float bendOffs = mDBRecord.getFieldMeasureAsFloat(
	    10204);
	float bendRad = mDBRecord.getFieldMeasureAsFloat(
	    10206);

	// A missing head width falls back to the shaft width, and a missing head height means no head,
	// so a headless nail still gets a closed top edge.
	if (headW <= 0) headW = w;
	if (headH <= 0) headH = 0;

	//
	//	Start with the top end of the nail.
	//
	float proxShaftDnX = -headW;
	float proxShaftDnY = 0;
	float proxShaftUpX = headW;
	float proxShaftUpY = 0;

	//
	//	Add the end edge of the nail head.
	//
	addLine(
		proxShaftDnX, proxShaftDnY,
		proxShaftUpX, proxShaftUpY);

	if (headH > 0) {
		//
		//	Draw the nail insertion hole seat
		//
		addLine(-headW, headH, headW, headH);
		proxShaftDnX = - w;
		// The shaft starts 20 units below the head seat, and the bend cannot begin above that
		// point.
		proxShaftDnY = headH + 20;
		proxShaftUpX = w;
		proxShaftUpY = headH + 20;
		addLine(
			proxShaftDnX, proxShaftDnY,
			proxShaftUpX, proxShaftUpY);
		if (bendTop < headH + 20) {
			bendTop = headH + 20;
		}
	}

	//
	//	Draw the point of the nail.
	//
	if ((bendRad == 0) && (bendOffs == 0)) {
		addLine(-w, h-5, w, h-5);
		addLine(-w/3, h, w/3, h);
	} else {
		//
		//	Fill in bendBot if needed to define bend.
		//
		if (bendBot == 0) {
			// An unset bend bottom defaults to the tip, so the bend runs to the end of the nail.
			bendBot = h;
		}

		//
		//	Derive other unknown from known: bendRad,
		//	bendAng, bendOffs.
		//
		float minBendTop = bendTop;
		double arcHeight = bendBot - minBendTop;
		if (bendRad == 0) {
			//
			//	Find bendAng.
			//
			bendAng = (float) (2 * Math.atan2(bendOffs, arcHeight));
		} else {
			//
			//	Get the bending angle.
			//
			bendAng = (float) Math.asin(arcHeight/bendRad);
			bendOffs = (float) (arcHeight * Math.tan(bendAng));
		}

		//
		//	Create a curve out-of-plane to the left.
		//
		proxShaftUpY = headH + 20;
		BezierSpline arc = new BezierSpline(
			0, proxShaftDnY,
			- bendOffs, h -5,
			0, Math.PI / 2);
		double endAng = arc.getTangent(2);
		//
		//	Add the stuff at the end of the nail: the tip point and
		//	the two sides where the tip starts.
		//
		UPoint tip = Geometry.getPolarPoint(
			arc.x3(), arc.y3(),
			endAng, 5.0);
		UPoint tipStartDn = Geometry.getPolarPoint(
			arc.x3(), arc.y3(),
			endAng + Math.PI / 2, w);
		UPoint tipStartUp = Geometry.getPolarPoint(
			arc.x3(), arc.y3(),
			endAng - Math.PI / 2, w);
		addArc(
			(float) tipStartDn.x, (float) tipStartDn.y,
			0, Math.PI / 2,
				(float) tipStartUp.x, (float) tipStartUp.y,
			3, -Math.PI / 2);
		addArc(
			(float) tip.x, (float) tip.y,
			0, endAng,
			(float) tip.x, (float) tip.y,
			3, endAng);
	}

	//
	//	The holes for a set of templates must be added in
	//	such a way that the templates are identical.
	//	Therefore, we determine the orientation in 3D
	//	space and determine the values to be plotted
	//	from that.
	//
	Shape outline = getOutlineShape();
	Orientation orientation2Xray = in_template.getOrientationToXRay();

	Iterator i = in_template.getHoles().iterator();
	while (i.hasNext()) {
		TraumaTemplate.HoleBundle hf
			= (TraumaTemplate.HoleBundle) i.next();

		TemplateHole tHole = hf.getTemplateHole();
		ProsthesisHole pHole = tHole.getProsthesisHole();

		//
		//	Only use active holes.
		//
		if (pHole.getActive()) {
			//
			//	Do I need to interpolate the bending in component
			//	or is this hole below the bend?
			//
			MPoint loc = tHole.getLocation(orientation2Xray);
			float yPos = (float) loc.getY();
			float xPos = (float) loc.getX();
			// Holes below bendTop are moved onto the bent rod; holes above it keep their x
			// position.
			if (yPos > bendTop) {
				//
				//	Put the hole on the "bend" of the rod.
				//
				xPos = bendRad - (float) ((yPos - bendTop) * Math.sin(bendAng));
			}

			//
			//	For type 3 holes seen sideways, mark both ends of the slot.
			//
			if ((pHole.getType() == ProsthesisHole.AXIAL_SLOT) && tHole.isHoleSideways(orientation2Xray)) {
				float slotPos = yPos;
				float slotLen2 = pHole.getSlotLen() / 2;
				addDecorationLine(
					-w, slotPos-slotLen2,
					w, slotPos-slotLen2);
				addDecorationLine(
					-w, slotPos+slotLen2,
					w, slotPos+slotLen2);
			}

			//
			//	The hole and a suggested screw are only drawn if the
			//	hole is not already filled by a screw.
			//
			ScrewSpec screw = in_template.getScrew(pHole);
			// A hole with a screw of type NONE counts as empty.
			if (screw == null || screw.getType() == ScrewType.NONE) {
				addHole(
					outline,
					xPos, yPos,
					tHole,
					orientation2Xray);

				//
				//	Now, add the screw whose length is closest to the target.
				//
				TemplateDB db = getDB();
				mScratchSpec.clearSpec();
				float screwDiam = tHole.getDiameter();
				mScratchSpec.setField(
					10301,
					(int) (screwDiam * 100));
				BodyAxis axis = in_template.getBodyAxis();
				Vector screwRecords = db.selectTemplate(
					mScratchSpec,
					1001,
					axis);
				// The target length is 80 times the half-width; for example, w = 5 gives a target
				// of 400, compared against the stored lengths.
				int targetLen = (int) (w * 80);
				int minDiff = Integer.MAX_VALUE;
				float bestScrewLen = 0;
				int bestScrewType = 0;
				int bestScrewStyle = 0;
				Iterator j = screwRecords.iterator();
				while (j.hasNext()) {
					Object rec = j.next();
					if (rec instanceof IMNailDBRecord) {
						IMNailDBRecord curr = (IMNailDBRecord) rec;
						int len = curr.getField(10302);
						double diff = Math.abs(targetLen - len);
						if (diff < minDiff) {
							minDiff = (int) diff;
							// Stored lengths are in tenths, so 400 means 40.0; on ties the first
							// record found is kept.
							bestScrewLen = len / 10.0F;
							bestScrewType = curr.getField(10300);
							bestScrewStyle = curr.getField(10304);
						}
					}
				}
				// A zero length means no screw record matched, so no screw is drawn.
				if (bestScrewLen != 0) {
					addScrew(
						bestScrewType, bestScrewStyle,
						screwDiam, bestScrewLen,
						xPos, yPos,
						tHole.getInPlaneAngle(orientation2Xray));
				}
			}
		}
	}
}

protected
Shape
getGuideShape()
{
	// The guide is built once and cached; it is a 40-unit vertical axis through the origin and a
	// 20-unit horizontal tick.
	if (mGuideShape == null) {
		GeneralPath path = new GeneralPath();
		mRef.x = 0;
		mRef.y = 0;

		//
		//	Add crossed guides for system entry angle.
		//
		DPoint axis1 = Geometry.getPolarPoint(mRef, Math.PI / 2, -20.0);
		DPoint axis2 = Geometry.getPolarPoint(mRef, Math.PI / 2, 20.0);
		DPoint med = Geometry.getPolarPoint(mRef, 0.0, -20.0);
		path.moveTo((float) axis1.x, (float) axis1.y);
		path.lineTo((float) axis2.x, (float) axis2.y);
		path.moveTo((float) mRef.x, (float) mRef.y);
		path.lineTo((float) med.x, (float) med.y);

		mGuideShape = path;
	}

	return mGuideShape;
}
}
