/*
 * Builds the drawn outline of a plate from a PlateDBRecord and the current TraumaTemplate.
 * setOutlineParams stores the record and then calls makeDrawing, so the record must be set before
 * any drawing, since makeDrawing reads mDBRecord. The drawing adds two horizontal lines at y=0 and
 * at y equal to the plate length. It then walks the template's holes, adds bounding lines for
 * sideways axial slots, and draws each active hole that has no screw in it.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.trauma.AbstractTemplateOutline;
import com.dranora.ortho.trauma.TraumaTemplate;
import com.dranora.ortho.trauma.holes.ProsthesisHole;
import com.dranora.ortho.trauma.holes.TemplateHole;
import com.dranora.ortho.trauma.screws.ScrewSpec;

import java.awt.Shape;
import java.util.Iterator;

public class PlateOutline
    extends AbstractTemplateOutline
{
    //------------------------------------------------------------------------------
    //Public Functions
    //------------------------------------------------------------------------------
    public PlateOutline(TraumaTemplate template)
    {
        super(template);
    }


    /**
     * Sets the data of the outline specific to the type of the outline,
     * or indexed by ComponentID.
     * @param rec TemplateDBRecord
     */
    public void setOutlineParams(TemplateDBRecord rec)
    {
        // A null record also fails instanceof, so it throws here too, with "null" in the message.
        if (!(rec instanceof PlateDBRecord))
        {
            throw new IllegalArgumentException(
                "TemplateDBRecord must be an PlateDBRecord but is: "
                + rec);
        }
        mDBRecord = (PlateDBRecord)rec;
        makeDrawing(((TraumaTemplate)getTemplate()));
    }

    protected Shape getGuideShape()
    {
        return null;
    }

    protected void makeDrawing(TraumaTemplate template)
    {
        // w is half the width field (10023) and h the full length field (10024). For example,
        // width 12 and length 80 give w=6 and lines at y=0 and y=80.
        final float w = mDBRecord.getFieldMeasureAsFloat(
            10023) / 2.0f;
        final float h = mDBRecord.getFieldMeasureAsFloat(
            10024);

        float distUpX = 0.0f;
        float proxUpX = 0.0f;

        final BodyAxis axis = template.getBodyAxis();

        // Only the sagittal axis extends the right ends to +w. For any other axis they stay at
        // x=0, so width 12 draws lines from -6 to 0 instead of from -6 to 6.
        if (axis == BodyAxis.SAGITTAL)
        {
            proxUpX = distUpX = w;
        }
        float proxDnX = -w;

        float proxDnY = 0.0f;

        float proxUpY = 0.0f;

        float distDnX = -w;

        addLine(proxDnX, proxDnY, proxUpX, proxUpY);
        addLine(distDnX, h, distUpX, h);

        // The shape is taken after both lines are added, and addHole draws each hole against it.
        final Shape outline = getOutlineShape();

        final Orientation orientation2Xray = template.getOrientationToXRay();

        for (Iterator holeIter = template.getHoles().iterator(); holeIter.hasNext();)
        {
            TraumaTemplate.HoleBundle hf = (TraumaTemplate.HoleBundle)holeIter.next();
            final TemplateHole tHole = hf.getTemplateHole();
            final ProsthesisHole pHole = hf.getProsthesisHole();

            // Inactive holes get neither slot lines nor a hole drawing.
            if (pHole.getActive())
            {
                final MPoint loc = tHole.getLocation(orientation2Xray);

                // type 3 is a slot; seen sideways it is drawn as two cross lines
                if (pHole.getType() == ProsthesisHole.AXIAL_SLOT &&
                    tHole.isHoleSideways(orientation2Xray))
                {
                    // The slot lines sit at the slot centre plus or minus half the slot length
                    // plus the hole radius and span the full width. For example, a centre of 30,
                    // slot length 10 and diameter 4 give lines at y=23 and y=37.
                    final float slotPos = (float)loc.getY();
                    final float halfSlotLen = pHole.getSlotLen() / 2.0f;
                    final float halfDiam = tHole.getDiameter() / 2.0f;

                    addDecorationLine(-w,
                                      slotPos - halfSlotLen - halfDiam,
                                      w,
                                      slotPos - halfSlotLen - halfDiam);
                    addDecorationLine(-w,
                                      slotPos + halfSlotLen + halfDiam,
                                      w,
                                      slotPos + halfSlotLen + halfDiam);
                }

                final ScrewSpec screw = template.getScrew(pHole);

                // A hole is drawn only when no screw fills it, either because there is no screw or
                // because its type is NONE; slot lines are added either way.
                if (screw == null || screw.getType() == ScrewType.NONE)
                {

                    final float yPos = (float)loc.getY();
                    final float xPos = (float)loc.getX();
                    addHole(outline,
                            xPos,
                            yPos,
                            tHole,
                            orientation2Xray);
                }
            }
        }
    }



    //------------------------------------------------------------------------------
    //Local variables
    //------------------------------------------------------------------------------
    private PlateDBRecord mDBRecord;

}// End PlateOutline.java Class
