/*
 * Places a line on an image from two user handles, records the line's angle, and draws it
 * stretched across the whole drawing panel. setDerived clips the line through the two handles
 * against the panel boundary and sets two hidden guide handles at the clip points; makeLabels
 * draws a LineFigure between those guide handles. updateBounds calls setDerived first and then
 * builds a stroked hit shape from the guide handles; startBodyDrag tests presses against that
 * shape. continueBodyDrag then moves both line handles together, keeping the offset stored in
 * mRefVect. The side flag is archived under its own class ID.
 */
package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

public class TransTeardropLineWizard extends ProsthesisWizard {
    
    private static final OVResourceBundle mResBundle =
    OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
    
    private static final String WIZARD_NAME = "TransTearDrop_Line_Wizard";
    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);
    
    /**
     * Indices into mHandles: the first two are placed by the user, and the two guide indices are
     * derived from them by setDerived.
     */
    public static final int LINE_LEFT = 0; //the trans teardrop line tldA
    public static final int LINE_RIGHT = 1; //the trans teardrop line tldB
    
    public static final int GUIDE_LINE_LEFT = 2; //the display left of tldA
    public static final int GUIDE_LINE_RIGHT = 3; //the display right of tldB
    
    public static final int HANDLE_COUNT = 4;
    
    private static final int NO_DRAG	= 0;
    private static final int LINE_DRAG 	= 1;
    
    /**
     * Set from the flip argument of buildHandlesList and updateFigureFlip, and archived under ID
     * 7605.
     */
    private boolean mMeasuringLeft;

    // Shared entities
    private transient DPoint mRefVect;

    // Dragging
    private transient Shape mTrLineBounds;
    private transient int mDraggingComponent;

    public TransTeardropLineWizard(TemplatingView view, DrawingEnvironment pad, int id) {
        super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id,
                MeasurementLaterality.BILATERAL);
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
    }
    
    /**
     * Leaves the transient drag fields unset; restoreToAction creates them.
     */
    public TransTeardropLineWizard() {
        super(WIZARD_I18N_NAME);
    }

    public String toString() {
        return WIZARD_NAME;
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException,
            ClassNotFoundException {
        super.saveObjectArchiveData(save);
        // The 7605 tag must match the case in restoreObjectArchiveData, or the flag falls through
        // to the superclass on restore.
        save.writeBoolean(mMeasuringLeft, 7605);
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
            ClassNotFoundException, IOException {
        // Each restored record is routed by its class ID: 7605 is this class's flag, and every
        // other ID goes to the superclass.
        switch (restore.getClassID()) {
        case 7605:
            mMeasuringLeft = restore.readBoolean();
            break;
        default:
            super.restoreObjectArchiveData(restore);
            break;
        }
    }
    
    /**
     * Rebuilds the transient drag state and adds the guide line figure again before the superclass
     * restore step.
     */
    public void restoreToAction(Object dest) {
        restoreDrawingEnvironment(dest);
        setView();
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        makeLabels();
        super.restoreToAction(dest);
    }
    
    protected int[] getAppropriateOVStages() {
        return new int[] {2, 4};
    }
    
    protected LifeStage[] getAppropriateLifeStages() {
        return LifeStage.CHILD.getSingletonArray();
    }
    
    protected BodyArea[] getAppropriateBodyArea() {
        return new BodyArea[] {BodyArea.HIP, BodyArea.PELVIS};
    } 
    
    public Procedure[] getAppropriateProcedures() { 
    	return new Procedure[]{PlanningActivity.ALL, PostOpActivity.ALL};
    }

    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }

    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.BILATERAL.getSingletonArray();
    }

    public int getHelpContextKey() {
        return 4125;
    }

    protected void buildHandlesList(boolean flip) {
        mMeasuringLeft = flip;
        mHandles[LINE_LEFT] = new Handle(mPad, "HipTransverseLineA");
        mHandles[LINE_RIGHT] = new Handle(mPad, "HipTransverseLineB");
        mHandles[GUIDE_LINE_LEFT] = new Handle(mPad);
        mHandles[GUIDE_LINE_RIGHT] = new Handle(mPad);
        
        // Only the two line handles start visible; the guide handles just hold the clipped end
        // points.
        mHandles[GUIDE_LINE_LEFT].setVisible(false);
        mHandles[GUIDE_LINE_RIGHT].setVisible(false);
        enforceInitialVisibility(LINE_LEFT, LINE_RIGHT);
        makeLabels();
    }

    public void updateMeasurements() {
        if (mView != null) {
            Measurements m = mView.getMeasurements();
            
            // Determine which point is top or bottom
            MPoint upper =  mHandles[LINE_LEFT].getMmPoint();
    		MPoint lower =  mHandles[LINE_RIGHT].getMmPoint();
    		
    		// Swaps so that upper holds the larger y, making the angle independent of which handle
    		// is which. With LEFT at y=10 and RIGHT at y=30, upper becomes RIGHT (30) and lower
    		// becomes LEFT (10).
    		if (lower.y > upper.y) {
    			MPoint tmp = upper;
    			upper = lower;
    			lower = tmp;
    		}
    		
    		// The angle runs from lower to upper and is stored in degrees.
    		double sagitalAngle = Geometry.angle(lower, upper);
    		m.addMeasurement(MeasurementKey.SAGITAL_AXIS_ANGLE_KEY, getLaterality(), mView, null,
    				Math.toDegrees(sagitalAngle), uncalSpace(),
    				Measurements.DEGREES);
    		
        }
    }

    protected boolean isMeasurementsActive() {
        return true;
    }

    private void makeLabels() {
        mFigureList.addFigure(new LineFigure(GUIDE_LINE_LEFT, GUIDE_LINE_RIGHT));
    }
    
    
    // Extend the line through the image boundary to place the guide handles
    protected void setDerived() {
    	UPoint lineA = mHandles[LINE_LEFT].getUserPoint();
    	UPoint lineB = mHandles[LINE_RIGHT].getUserPoint();
    	URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
    	// The start and end points of the clipped segment become the guide points, so the drawn
    	// line spans the panel rather than just the gap between the handles.
    	ULine line = new ULine(lineA,lineB).clippedLine(imageBoundary);
    	
    	UPoint lineLeft = line.getStartPoint();
    	UPoint lineRight = line.getEndPoint();
    	
        mHandles[GUIDE_LINE_LEFT].setUserPoint(lineLeft);
    	mHandles[GUIDE_LINE_RIGHT].setUserPoint(lineRight);
    }    
    
    protected Boundary updateBounds() {
        // Runs setDerived first so the hit shape follows the current handle positions.
        setDerived();
        Boundary b = new Boundary();
        GeneralPath g = new GeneralPath();
        
        DPoint p = mHandles[GUIDE_LINE_LEFT].getDisplayPoint();
        g.moveTo((float)p.x, (float)p.y);
        
        p = mHandles[GUIDE_LINE_RIGHT].getDisplayPoint();
        g.lineTo((float)p.x, (float)p.y);
        
        // Stroking gives the one-pixel path an area, so contains can hit it.
        mTrLineBounds = mStrokeFactory.createStrokedShape(g);
        b.addShape(mTrLineBounds);
        return b;
    }

    protected void updateFigureFlip(boolean flip) {
        mMeasuringLeft = flip;
    }
    
    
    protected void startBodyDrag(boolean bShift, boolean bCtrl,
            int iDisplayX, int iDisplayY) {
        // A press off the line cancels the drag through mDragState.
        if (mTrLineBounds.contains(iDisplayX, iDisplayY)) {
        	mDraggingComponent = LINE_DRAG;
            // Set mRefVect
            DPoint pointA = mHandles[LINE_LEFT].getDisplayPoint();
            // With LINE_LEFT at (100,50) and a press at (130,60), mRefVect becomes (30,10).
            mRefVect.x = iDisplayX - pointA.x;
            mRefVect.y = iDisplayY - pointA.y;
        } else {
            mDragState = NOT_DRAGGING;
        }
    }

    protected void continueBodyDrag(boolean bMove, int iDisplayX, int iDisplayY) {
        // Marks the wizard as manipulated on every call, even when no line drag is active.
        setHasBeenManipulated(true);
        switch (mDraggingComponent) {
        case LINE_DRAG: {
            DPoint pointA = mHandles[LINE_LEFT].getDisplayPoint();
            double ndx = iDisplayX - pointA.x;
            double ndy = iDisplayY - pointA.y;
            // Continuing the example, the cursor at (140,65) gives (40,15) minus (30,10), so both
            // handles move by (10,5). LEFT goes to (110,55) and the (30,10) offset is kept.
            moveLine(ndx-mRefVect.x, ndy-mRefVect.y);
            break;
        }
        default: // Do nothing...
        }
    }
    
    /**
     * Shifts both line handles by the same display offset, so the line moves without its angle
     * changing.
     */
    private void moveLine(double dX, double dY) {
    	DPoint p = mHandles[LINE_LEFT].getDisplayPoint();
    	
    	mHandles[LINE_LEFT].setDisplayPoint(p.x + dX, p.y + dY);
    	
    	p = mHandles[LINE_RIGHT].getDisplayPoint();
    	mHandles[LINE_RIGHT].setDisplayPoint(p.x + dX, p.y + dY);
    	
    }
}
