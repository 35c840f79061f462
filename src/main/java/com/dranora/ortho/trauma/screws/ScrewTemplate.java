package com.dranora.ortho.trauma.screws;

import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.TraumaDBRecord;
import com.dranora.ortho.trauma.TraumaTemplate;

public class ScrewTemplate extends TraumaTemplate {
    public ScrewTemplate(TemplatingView imageView, String sPDTReadyMsg, Prosthesis prosthesis) {
        super(imageView, sPDTReadyMsg, prosthesis);

        // Create the custom handles for the screw
        buildHandlesList();

        // Place the screw near the centre of the current pad
        URectangle padArea = mPad.getDisplayImageArea();
        // The head is placed at the centre of the pad, moved 0.05 to the left, with zero rotation.
        UPoint headPos = new UPoint(padArea.getX() + (padArea.getWidth() / 2.0) - 0.05, padArea
                .getY()
                + (padArea.getHeight() / 2.0));
        positionFigure(headPos, Math.toRadians(0));
    }

    /**
     * Empty constructor.
     */
    public ScrewTemplate() {
        super();
    }

    /**
     * Creates the properties object for this template.
     */
    protected void setupProperties() {
        setProperties(new ScrewProperties(this));
    }

    /**
     * Removes the insertion order and screw type entries from the properties
     * of this template before initialising them.
     */
    protected void initialiseProperties() {
        // Removes the insertion and type entries before the parent sets the properties up.
        if (getProperties() != null) {
            getProperties().removeEntry(ScrewProperties.ENTRY_KEY_INSERTION);
            getProperties().removeEntry(ScrewProperties.ENTRY_KEY_TYPE);
        }
        super.initialiseProperties();
    }

    public int getFieldOfInterest() {
        // The field of interest is the screw length.
        return 10302;
    }

    /**
     * Fill in the measurements of interest for the current screw position.
     */
    public void fillMeasurementsOfInterest(ProsthesisSpec spec) {
        // Get current screwlength from the handles.
        MPoint headTipMmPos = mHandles[MOVEMENT_POINT_HANDLE].getMmPoint();
        // The measured length is the distance from the head handle, mHandles[0], to the custom tip
        // handle.
        MPoint shaftTipMmPos = getCustomHandle().getMmPoint();
        float currentLengthMm = (float) Geometry.distance(headTipMmPos, shaftTipMmPos);
        // Only the length comes from the current handle positions; the diameter and type are
        // copied from the database record.
        spec.setFieldMeasure(currentLengthMm, 10302);
        //And copy the other data.
        //Diameter 
        TraumaDBRecord dbRec = getDBRecord();
        float diameterMm = dbRec.getFieldMeasureAsFloat(10301);
        spec.setFieldMeasure(diameterMm, 10301);
        //Type
        spec.setField(dbRec.getField(10300), 10300);
    }

    protected void setHeadHandleProperties(Handle hHead) {
        hHead.setInteractive(true);
        hHead.setDisplayStyle(Handle.BULLSEYE_STYLE);
    }

}
