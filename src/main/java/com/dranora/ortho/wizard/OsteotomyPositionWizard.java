package com.dranora.ortho.wizard;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Color;
import java.awt.geom.GeneralPath;

public class OsteotomyPositionWizard extends ProsthesisWizard {
    
    //--------------------------------------------------------------------------
    // Resource bundle
    //--------------------------------------------------------------------------
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
    
    /** Wizard name string */
    private static final String WIZARD_NAME = "Osteotomy_Position_Wizard";
    private static final String WIZARD_I18N_NAME =  mResBundle.getString(WIZARD_NAME);

    
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------
    /** Handle indices */
    private static final int OST_POINT = 0;
    private static final int REMOTE_POINT = 1;
    private static final int HANDLE_COUNT = 2;
    
    /** Drag indices */
    private static final int NO_DRAG = 0;
    
   
    //--------------------------------------------------------------------------
    // Data members
    //--------------------------------------------------------------------------
    /** The distance between the two handles in mm. */
    private transient double mPosition;
    
    
    //--------------------------------------------------------------------------
    // Initialisation
    //--------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public OsteotomyPositionWizard(TemplatingView view, DrawingEnvironment pad,
            int numberInSeries, MeasurementLaterality laterality) {
        super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, numberInSeries,
                laterality);
    }
    
    
    /**
     * Default constructor for class initialisation.
     */
    public OsteotomyPositionWizard() {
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
        
        // Recreate the figure objects
        addFigures();
       
        super.restoreToAction(storedObj);
    }
    
    
    //--------------------------------------------------------------------------
    // Methods from class ProsthesisWizard
    //--------------------------------------------------------------------------
    /**
     * @return Returns an array of applicable OVStages enumeration values.
     */
    protected int [] getAppropriateOVStages() {
        return new int [] {2};
    }
    
    
    /**
     * @return Returns an array of applicable LifeStage enumeration values.
     */
    protected LifeStage [] getAppropriateLifeStages() {
        return LifeStage.ALL.getSingletonArray();
    }
    
    
    /**
     * @return Returns an array of applicable BodyArea enumeration values.
     */
    protected BodyArea [] getAppropriateBodyArea() {
        return new BodyArea [] {
            BodyArea.UPPER_ARM,
            BodyArea.LOWER_ARM,
            BodyArea.THIGH,
            BodyArea.KNEE,
            BodyArea.LOWER_LEG
        };
    }
    
    
    /**
     * @return Returns an array of applicable BodyAxis enumeration values.
     */
    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.ALL.getSingletonArray();
    }
    
    
    /**
     * Helps restrict the wizards available dependent upon the laterality
     * setting seen on the viewer toolbar's 'Double-click to measure' button:
     *  - all laterality available
     *  - 1st laterality only is available
     *  - 2nd laterality only is available
     *
     * @return The lateralities available for this wizard type.
     */
    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    public Procedure[] getAppropriateProcedures() {
        return new Procedure[] { PlanningActivity.ALL, TemplatingActivity.ADULT_OSTEOTOMY,
                TemplatingActivity.CHILD_OSTEOTOMY, TemplatingActivity.INFANT_OSTEOTOMY };
    }
    
    
    /**
     * Return the context key to use for help on this wizard.
     * @return An int identifying the help key to use.
     */
    public int getHelpContextKey() {
        return 4149;
    }
    
    
    /**
     * Updates the measurements used by this wizard to reflect the wizard
     * geometry.
     */
    public void updateMeasurements() {
        // Get measurements from series
        if (mView != null) {
            
            // The position is recalculated first so that the stored measurement matches the
            // current handle positions.
            setDerived();
            
            // Store position measurement
            Measurements m = mView.getMeasurements();
            MeasurementKey positionKey =
                    MeasurementKey.OSTEOTOMY_POSITION;
            // Any earlier value for this key and side is removed first so the series keeps only
            // one osteotomy position per side.
            m.removeMeasurement(positionKey, getLaterality());
            String positionString = mResBundle.getString("Osteotomy_Position");
            // The measurement records whether the view is uncalibrated, which goes with the
            // millimetre value.
            m.addMeasurement(positionKey, getLaterality(), mView, positionString,
                mPosition, uncalSpace(), Measurements.DEFAULT_UNIT);
        }
    }
    
    
    /**
     * Returns true when this wizard is applicable:
     *  <ul> <li> if the current series has DranoRa is set to paediatric assessment applicability
     *       <li> if the current series has DranoRa is set to trauma mode applicability
     *  </ul>
     *  Returns false otherwise.
     *
     * @return boolean indicating if this wizard is currently applicable.
     */
    public boolean isActive() {
        // The wizard is offered only when paediatric assessment or trauma mode is enabled for the
        // current series.
        return Series.isPaediatricAssessmentEnabled(Series.getCurrentSeries()) ||
                Series.isTraumaEnabled(Series.getCurrentSeries());
    }
    
    
    /**
     * Create the handles for this wizard.
     * @param beLeftSide True if this wizard is to be moved to the left side.
     */
    protected void buildHandlesList(boolean beLeftSide) {
        // Create handles
        mHandles[OST_POINT] = new Handle(mPad, "OsteotomyPoint");
        
        UPoint ost = mHandles[OST_POINT].getUserPoint();
        // The remote handle starts 0.1 user units below the osteotomy point, so the measured
        // length starts non-zero.
        mHandles[REMOTE_POINT] = new Handle(mPad, ost.x, ost.y + 0.1);
        
        mHandles[OST_POINT].setColor(Color.RED);
        mHandles[OST_POINT].setDisplayStyle(Handle.BULLSEYE_STYLE);
        mHandles[REMOTE_POINT].setColor(Color.RED);
        
        enforceInitialVisibility(OST_POINT, REMOTE_POINT);
        
        // Add the line meter figure.
        addFigures();
        
    }
    
    
    /**
     * Calculates the distance between the two handles in mm.
     */
    protected void setDerived() {
        // Calculate position length
        double len = Geometry.distance
                (mHandles[OST_POINT].getUserPoint(),
                mHandles[REMOTE_POINT].getUserPoint());
        // The distance is taken in user units and converted to millimetres through the pad's
        // scaling model, so it tracks the current calibration.
        mPosition = mPad.getScalingModel().usrToMm(len);
        
    }
    
    
    /**
     * Re-calculate this wizard's bounds to reflect the current position of
     * its component shapes.
     * @return The calculated bounds.
     */
    protected Boundary updateBounds() {
        setDerived();
        
        GeneralPath path = new GeneralPath();
        DPoint p1 = mHandles[OST_POINT].getDisplayPoint();
        
        path.moveTo((float)p1.x, (float)p1.y);
        p1 = mHandles[REMOTE_POINT].getDisplayPoint();
        
        path.lineTo((float)p1.x, (float)p1.y);
        // The bounds are built from the raw path with no stroke, unlike the neck cut wizard.
        Boundary bounds = new Boundary(path);
        return bounds;
    }
    
    
    /**
     * Process a flip (turning the wizard from left to right and vice-versa).
     * Does nothing for this wizard.
     * @param beLeftSide new value.
     */
    protected void updateFigureFlip(boolean beLeftSide) {
    }
    
    
    /**
     * Creates a line meter figure between the two handles.
     */
    private void addFigures() {
        LineMeterFigure line =
            new LineMeterFigure(OST_POINT, REMOTE_POINT,
                               mResBundle.getString("ost_position_tip"));
        line.setColor(Color.RED);
        mFigureList.addFigure(line);
    }
    
    
}
