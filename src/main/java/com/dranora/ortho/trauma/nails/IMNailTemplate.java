/*
 * Trauma template that places itself at the bottom middle of the pad, writes its length and
 * diameter into a spec, and keeps dragging of the reference point on a line between two of its
 * handles. startMoveRef fixes that line from the current handle positions and moveRef projects
 * onto it, so every drag must begin with startMoveRef.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.TraumaDBRecord;
import com.dranora.ortho.trauma.TraumaTemplate;

public class IMNailTemplate extends TraumaTemplate
{
    private ULine mConstraintAxis;
    /**
     * Scratch point shared by both move methods; each call overwrites it.
     */
    private DPoint mTempPoint = new DPoint();
    
    public IMNailTemplate(TemplatingView view, String assemblyName, Prosthesis prosthesis)
    {
        super(view, assemblyName,prosthesis);
        mConstraintAxis = new ULine();
        buildHandlesList();
        URectangle padArea = mPad.getDisplayImageArea();
        // The centre sits at the horizontal middle of the pad image area, 0.05 above its bottom
        // edge in the area's own units, and the figure is rotated 270 degrees.
        UPoint center = new UPoint(padArea.getX() + padArea.getWidth()/2,padArea.getY() + padArea.getHeight() - 0.05);
        positionFigure(center, Math.toRadians(270));
    }
    /**
     * Only the axis is created; no handles are built and no position is set.
     */
    public IMNailTemplate() { mConstraintAxis = new ULine(); }
    
    public int getFieldOfInterest() { return 10005; }
    public void fillMeasurementsOfInterest(ProsthesisSpec spec) 
    {
        // The length is the distance between the movement handle and the custom handle in
        // millimetre points; the diameter is copied from the database record for field 10003 and
        // is not measured.
        MPoint head = mHandles[MOVEMENT_POINT_HANDLE].getMmPoint();
        MPoint tail = getCustomHandle().getMmPoint();
        float length = (float)Geometry.distance(head, tail);
        spec.setFieldMeasure(length, 10005);
        TraumaDBRecord dbRecord = getDBRecord();
        float diam = dbRecord.getFieldMeasureAsFloat(10003);
        spec.setFieldMeasure(diam, 10003);
    }
    protected void setHeadHandleProperties(Handle hHead) {
        hHead.setInteractive(true);
        hHead.setDisplayStyle(Handle.BULLSEYE_STYLE);
    }
    
    // constrain the move of the reference point to the axis through handles 0 and 4
    protected void startMoveRef(int xPosition, int yPosition)
    {
        // The line is taken once, at the start of the drag, from the handles' display points, so
        // later moves project onto this fixed line even if the handles move.
        mConstraintAxis.setLine(mHandles[MOVEMENT_POINT_HANDLE].getDisplayPoint(), mHandles[PROSTHESIS_END_HANDLE].getDisplayPoint());
        mTempPoint.setLocation(xPosition,yPosition);
        DPoint closest = mConstraintAxis.closestPoint(mTempPoint);
        super.startMoveRef(closest.x,closest.y);
    }
    protected void moveRef(int xPosition, int yPosition)
    {
        mTempPoint.setLocation(xPosition,yPosition);
        // The pointer is projected onto the line set in startMoveRef.
        DPoint closest = mConstraintAxis.closestPoint(mTempPoint);
        super.moveRef(closest.x,closest.y);
    }
}
