package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.ProsthesisList;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisSetList;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;

public class NeckCutWizard extends ProsthesisWizard {
    
    //--------------------------------------------------------------------------
    // Resource bundle
    //--------------------------------------------------------------------------
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
    
    /** Wizard name string */
    private static final String WIZARD_NAME = "Neck_Cut_Wizard";
    private static final String WIZARD_I18N_NAME =  mResBundle.getString(WIZARD_NAME);
    
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------
    /** Handle indices */
    private static final int LESSER_TROCHANTER = 0;
    private static final int FEM_HEAD = 1;
    private static final int GREATER_TROCHANTER = 2;
    private static final int MID = 3;
    private static final int HANDLE_COUNT = 4;
    
    /** Drag indices */
    private static final int NO_DRAG = 0;
    private static final int NET_DRAG = 1;
    
    
    //--------------------------------------------------------------------------
    // Data members
    //--------------------------------------------------------------------------
    private boolean mMeasuringLeft;
    private transient DPoint mRefVect;
    private transient int mDraggingComponent;
    /** Bounds for the net part of the figure. */
    private transient Boundary mNetBounds;
    
    
    //--------------------------------------------------------------------------
    // Initialisation
    //--------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public NeckCutWizard(TemplatingView view, DrawingEnvironment pad, int numberInSeries,
            MeasurementLaterality laterality) {
        super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, numberInSeries, laterality);
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
    }
    
    /**
     * Default constructor for class initialisation.
     */
    public NeckCutWizard() {
        super(WIZARD_I18N_NAME);
    }
    
    
    //--------------------------------------------------------------------------
    // Methods common to all wizards
    //--------------------------------------------------------------------------
    /**
     * Return a string containing this wizard's internal name.
     */
    public String toString() {
        return WIZARD_NAME;
    }
    
    
    /**
     * Restrict applicability to parts of the OVStages subsystem.
     * @return An array of enumeration values for the OVStages subsystem.
     * @see com.dranora.env.typelists.OVStages
     * @see #getApplicabilityCriteria
     */
    protected int[] getAppropriateOVStages() {
        return new int [] {3};
    }
    
    
    /**
     * Restrict applicability to parts of the LifeStage subsystem.
     * @return An array of enumeration values for the LifeStage subsystem.
     * @see com.dranora.env.typelists.LifeStage
     * @see #getApplicabilityCriteria
     */
    protected LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ADULT.getSingletonArray();
    }
    
    
    /**
     * Restrict applicability to parts of the BodyArea subsystem.
     * @return An array of enumeration values for the BodyArea subsystem.
     * @see com.dranora.env.typelists.BodyArea
     * @see #getApplicabilityCriteria
     */
    protected BodyArea[] getAppropriateBodyArea() {
        return BodyArea.HIP.getSingletonArray();
    }
    
    
    /**
     * Restrict applicability to parts of the Procedure subsystem.
     * @return An array of enumeration values for the Procedure subsystem.
     * @see com.dranora.ortho.activity.PlanningActivity
     * @see com.dranora.ortho.activity.TemplatingActivity
     * @see com.dranora.ortho.activity.Procedure
     */
    public Procedure [] getAppropriateProcedures() {
        return new Procedure [] {
            PlanningActivity.ALL,
            TemplatingActivity.TOTAL_HIP_REPLACEMENT
        };
    }
    
    
    /**
     * Restrict applicability to parts of the BodyAxis subsystem.
     * @return An array of enumeration values for the BodyAxis subsystem.
     * @see com.dranora.env.typelists.BodyAxis
     * @see #getApplicabilityCriteria
     */
    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }
    
    
    /**
     * Helps restrict the wizards available dependent upon the laterality
     * setting seen on the viewer toolbar's 'Double-click to measure' button:
     *  - all laterality available
     *  - 1st laterality only is available
     *  - 2nd laterality only is available
     *
     * @return The lateralities available for this wizard.
     */
    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }
    
    
    /**
     * Return the context key to use for help on this wizard.
     * @return An int identifying the help key to use.
     */
    public int getHelpContextKey() {
        return 5302;
    }
    
    
    /**
     * Ensure that measurements used by this wizard are up to date.
     */
    public void updateMeasurements() {
    }
    
    
    /**
     * Save the object archive data for this wizard.
     * @param save The object archive stream to save data to.
     * @exception IOException If the object cannot be saved.
     * @exception ClassNotFoundException If the object cannot be saved.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save)
    throws IOException, ClassNotFoundException
    {
        // Ensure any base class archive data is saved
        super.saveObjectArchiveData(save);
        
        // Save data specific to this class
        save.writeBoolean(mMeasuringLeft, 7181);
    }
    
    
    /**
     * Restore the object archive data for this wizard.
     * @param restore An Object restore stream from which data is restored
     * @exception OptionalDataException Optional data associated with the object
     *      being restored can't be read (if save failed).
     * @exception ClassNotFoundException The class of the object being
     *      restored can't be found.
     * @exception IOException The object cannot be restored
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
    throws OptionalDataException, ClassNotFoundException, IOException
    {
        switch (restore.getClassID()) {
            
            // Measuring side flag
            case 7181:
                mMeasuringLeft = restore.readBoolean();
                break;
                
                // Restore any fields in the base class
            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }
    
    
    //--------------------------------------------------------------------------
    // Common methods for use with undo/redo.
    //--------------------------------------------------------------------------
    /**
     * Restore this wizard's action to the state represented by the given stored
     * state object, by re-initialising the whole wizard.
     */
    public void restoreToAction(Object storedObj) {
        
        //Recreate drawing environment
        restoreDrawingEnvironment(storedObj);
        
        // Reconnect the environment to the window
        setView();
        
        // Re-initialise all members with initial values
        mDraggingComponent = NO_DRAG;
        // The reference vector is transient, so it is rebuilt here before the handles are
        // restored.
        mRefVect = new DPoint();
        
        // Recreate the figure objects
        addFigures();
        
        // Now call 'super' to restore the handles
        super.restoreToAction(storedObj);
        
    }
    
    
    //--------------------------------------------------------------------------
    // Methods from class Wizard
    //--------------------------------------------------------------------------
    /**
     * Always show measurements for this wizard.
     * @return Always returns <code>true</code>.
     */
    protected boolean isMeasurementsActive() {
        return true;
    }
    
    
    /**
     * Create the handles for this wizard.
     * @param beLeftSide True if this wizard is to be moved to the left side.
     */
    protected void buildHandlesList(boolean beLeftSide) {
        mMeasuringLeft = beLeftSide;
        
        // Create handles
        mHandles[LESSER_TROCHANTER] = new Handle(mPad, 0.1, 0.4);
        mHandles[FEM_HEAD] = new Handle(mPad, 0.2, 0.5);
        mHandles[GREATER_TROCHANTER] = new Handle(mPad, 0.1, 0.5);
        
        // If measuring right side - flip neck handles
        if (!mMeasuringLeft) {
            ULine flipAxis = mPad.getFlipAxis();
            // Only the three neck handles are reflected; MID is created after this and is derived,
            // so reflecting it would be overwritten.
            for (int hNum = LESSER_TROCHANTER ; hNum <= GREATER_TROCHANTER ; hNum++) {
                UPoint curr = mHandles[hNum].getUserPoint();
                mHandles[hNum].setUserPoint(flipAxis.reflect(curr));
            }
        }
        
        mHandles[MID] = new Handle(mPad);
        mHandles[MID].setVisible(false);
        
        // The greater trochanter handle uses an oriented style whose angle is set in setDerived.
        mHandles[GREATER_TROCHANTER].setDisplayStyle(Handle.ROTATOR_STYLE);
        
        enforceInitialVisibility(LESSER_TROCHANTER, GREATER_TROCHANTER);
        
        // Add the neck and line figures.
        addFigures();
        
    }
    
    
    /**
     * Returns the default neck angle in radians, as 180 degrees minus the
     * first hip stem neck angle other than 120 degrees found among the
     * prosthesis sets of the current series. 120 degrees is used if none
     * differs, and 130 degrees if the angle is 90 degrees or less.
     */
    protected double getDefaultNeckAngle() {
        ProsthesisSetList setList =
                Series.getCurrentSeries().getProsthesisSetList();
        Iterator setIterator = setList.iterator();
        double angle = 120;
        while (setIterator.hasNext()) {
            ProsthesisSet set = (ProsthesisSet)setIterator.next();
            ProsthesisList prosthesisList = set.getProsthesisList();
            // A set whose stem angle is exactly 120 is skipped, so the first set with any other
            // angle wins, whatever its order; an empty set list leaves the 120 degree default.
            if (prosthesisList.getHipStemNeckAngle() != 120) {
                angle = prosthesisList.getHipStemNeckAngle();
                break;
            }
        }
        // Angles of 90 or less, including a zero from a list with no stem angle, would give a
        // supplement of 90 degrees or more, so they fall back to 130 degrees, which gives 50.
        if (angle <= 90) {
            angle = 130;
        }
        // The stored angle is the obtuse shaft-to-neck angle, so the value returned is its
        // supplement: a 135 degree stem gives 45 degrees, about 0.785 radians, and the 120 degree
        // default gives 60 degrees.
        return Math.toRadians(180 - angle);
    }
    
    
    /**
     * Sets derived points on the figure.
     */
    protected void setDerived() {
        UPoint lesserTroch = mHandles[LESSER_TROCHANTER].getUserPoint();
        UPoint head = mHandles[FEM_HEAD].getUserPoint();
        UPoint greatTroch = mHandles[GREATER_TROCHANTER].getUserPoint();
        
        // The hidden MID handle sits halfway between the lesser trochanter and the head, and the
        // cut line runs from it to the greater trochanter.
        UPoint mid = Geometry.midPoint(lesserTroch, head);
        mHandles[MID].setUserPoint(mid);
        
        // Set the neck cut angle in the screen orientation
        double cutAng = Geometry.angle(mid, greatTroch);
        // The display angle is measured from the vertical, so the angle from MID to the greater
        // trochanter is taken from a quarter turn: an angle of 0 becomes pi/2.
        mHandles[GREATER_TROCHANTER].setDisplayAngle
                (Math.PI/2 - cutAng);
    }
    
    
    /**
     * Re-calculate this wizard's bounds to reflect the current position of
     * its component shapes.
     * @return The calculated bounds.
     */
    protected Boundary updateBounds() {
        // Derived points must be current before display points are read, or MID would lag one
        // update behind a moved handle.
        setDerived();
        Boundary bounds = new Boundary();
        
        // Get screen coordinates for all points
        DPoint lesserTroch = mHandles[LESSER_TROCHANTER].getDisplayPoint();
        DPoint head = mHandles[FEM_HEAD].getDisplayPoint();
        DPoint greatTroch = mHandles[GREATER_TROCHANTER].getDisplayPoint();
        DPoint mid = mHandles[MID].getDisplayPoint();
        
        // Add the two lines that make the net
        GeneralPath path = new GeneralPath();
        path.moveTo((float)lesserTroch.x, (float)lesserTroch.y);
        path.lineTo((float)head.x, (float)head.y);
        // moveTo starts a second subpath, so the two net lines are not joined into one polyline.
        path.moveTo((float)mid.x, (float)mid.y);
        path.lineTo((float)greatTroch.x, (float)greatTroch.y);
        
        // Base bounds on a stroked line
        bounds.addShape(mStrokeFactory.createStrokedShape(path));
        
        // Also store the net part of the bounds.
        mNetBounds = bounds;
        
        return bounds;
    }
    
    
    /**
     * Initialise trochanter net drag.
     */
    protected void startBodyDrag(boolean shiftDown, boolean specialDrag,
            int hitX, int hitY) {
        
        // Check if is dragging the net
        if (mNetBounds.contains(hitX, hitY)) {
            mDraggingComponent = NET_DRAG;
            
            // Store the vector between the mouse and the handle, for later use
            mRefVect.x = hitX - mHandles[LESSER_TROCHANTER].getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[LESSER_TROCHANTER].getDisplayPoint().y;
        }
        // Missed the figure
        else
            mDragState = NOT_DRAGGING;
    }
    
    
    /**
     * Continue with the net drag that was initialised by a call to
     * startBodyDrag().
     */
    protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY)
    {
        setHasBeenManipulated(true);
        
        double relX, relY;
        
        // Act on the current mode
        switch (mDraggingComponent) {
            
            // Dragging the net
            case NET_DRAG:
                relX = hitX -
                        mHandles[LESSER_TROCHANTER].getDisplayPoint().x;
                relY = hitY -
                        mHandles[LESSER_TROCHANTER].getDisplayPoint().y;
                // The change in offset since the drag began is the distance to move: with a stored
                // offset of (5, 5) and a current offset of (8, 5), the net moves 3 in x.
                moveNet(relX - mRefVect.x, relY - mRefVect.y);
                break;
        }
    }
    
    
    /**
     * Move all points in the net by a relative X/Y vector.
     */
    private void moveNet(double dX, double dY) {
        // Only the three visible handles move; MID follows through setDerived on the next bounds
        // update.
        for (int i = LESSER_TROCHANTER ; i <= GREATER_TROCHANTER ; i++) {
            
            // Get new X/Y
            double newX = mHandles[i].getDisplayPoint().x + dX;
            double newY = mHandles[i].getDisplayPoint().y + dY;
            
            mHandles[i].setDisplayPoint(newX, newY);
        }
    }
    
    
    /**
     * Creates a line figure.
     */
    private void addFigures() {
        mFigureList.addFigure(new LineFigure(LESSER_TROCHANTER, FEM_HEAD,
                GREATER_TROCHANTER));
        mFigureList.addFigure(new LineFigure(MID, GREATER_TROCHANTER));
    }
    
    
    /**
     * @param beLeftSide new value.
     */
    protected void updateFigureFlip(boolean beLeftSide) {
        // Reflect the neck part of the net
        // Store new laterality
        mMeasuringLeft = beLeftSide;
        ULine centerScreen = mPad.getFlipAxis();
        for (int hNum = LESSER_TROCHANTER ; hNum <= GREATER_TROCHANTER ; hNum++) {
            UPoint reflected = centerScreen.reflect(mHandles[hNum].
                    getUserPoint());
            mHandles[hNum].setUserPoint(reflected);
        }
    }
    
    
}
