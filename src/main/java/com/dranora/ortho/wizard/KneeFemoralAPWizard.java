/*
 * A knee femoral AP templating wizard: the user places four handles on the edges of the femoral
 * shaft and one at the bearing centre, and the wizard derives eight hidden handles from them.
 * setDerived computes the shaft axis, a bearing line set off that axis by the valgus angle, a cut
 * line parallel to the bearing and offset by a nominal thickness, and the point where the bearing
 * meets the axis; calcNetBounds then builds the hit region from those handles. All handles live in
 * mHandles, indexed by the constants below, and every figure refers to handles by those indices.
 * The valgus angle is saved with the archive, is edited through the angle meter's label listener,
 * and is published together with the shaft angle and, when a tibial shaft angle exists, a
 * pre-operative valgus or varus angle.
 */
package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;
import java.util.Iterator;

public class KneeFemoralAPWizard extends ProsthesisWizard {

    /**
     * Static, so the static updatePreopValgusMeasurements can read labels from it without an
     * instance.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

    private static final String WIZARD_NAME = "Femoral_AP_Wizard";

    /**
     * Resolved once when the class loads and passed as the title by both constructors.
     */
    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    //Handle array positions
    private static final int SHAFT_HI_MED = 0;
    private static final int SHAFT_HI_LAT = 1;
    private static final int SHAFT_LO_MED = 2;
    private static final int SHAFT_LO_LAT = 3;
    /**
     * Indices 0 to 4 are the handles with key points, the only ones getKeyPoint accepts; indices 5
     * to 12 are derived in setDerived and hidden.
     */
    private static final int BEARING_CTR = 4;
    private static final int SHAFT_HI_CTR = 5;
    private static final int SHAFT_LO_CTR = 6;
    private static final int SHAFT_BEARING_INTERCEPT = 7;
    private static final int ANG_ROOT = 8;
    private static final int BEARING_MED = 9;
    private static final int BEARING_LAT = 10;
    private static final int CUT_MED = 11;
    private static final int CUT_LAT = 12;

    /**
     * Array size and loop limit in moveWholeWizard, so any new index must be added below this
     * value.
     */
    private static final int HANDLE_COUNT = CUT_LAT+1;

    /**
     * Degrees. Used when no valgus measurement is stored yet, and whenever the field is still
     * null, as after the no-arg constructor.
     */
    private static final Double DEFAULT_VALGUS_ANGLE = new Double(5.0);
    private static final double SMALLEST_ANGLE_VALUE = 0.0;
    /**
     * Inclusive range accepted by the label dialog; 0 and 15 are both valid, and values outside it
     * bring an error and a new prompt.
     */
    private static final double LARGEST_ANGLE_VALUE = 15.0;

    /**
     * Distance in user space from the centre to each end of the bearing and cut bars, so each bar
     * is 0.6 long in total.
     */
    private static final double BAR_LENGTH = 0.3;

    /**
     * Chooses the left or right key-point names, the sign of the bearing rotation and the point
     * order in getFemoralCutAngle.
     */
    private boolean mMeasuringLeft;
    private Double mValgusAngle;

    /**
     * Transient, so it is recreated in restoreToAction; it holds the pointer offset from
     * SHAFT_HI_MED captured at the start of a drag.
     */
    private transient DPoint mRefVect;
    /**
     * Rebuilt by calcNetBounds on every setDerived pass and wrapped by updateBounds.
     */
    private transient GeneralPath mNetBounds;

    //
    // Public methods
    //
    public KneeFemoralAPWizard(TemplatingView theView, DrawingEnvironment thePad, int theViewID,
                                        MeasurementLaterality theLaterality) {
        super(WIZARD_I18N_NAME,theView,thePad,HANDLE_COUNT,theViewID,theLaterality);
        mRefVect = new DPoint();
        mValgusAngle = DEFAULT_VALGUS_ANGLE;
    }

    /**
     * no-arg constructor for restore
     */
    public KneeFemoralAPWizard() {
        // Restore path: mRefVect stays null until restoreToAction, and mValgusAngle comes from
        // archive entry 7202 or is defaulted later.
        super(WIZARD_I18N_NAME);
    }

    public String toString() {
        return WIZARD_NAME;
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);
        // The IDs 7201 and 7202 must match the cases in restoreObjectArchiveData, or the values
        // are passed to the superclass instead.
        save.writeBoolean(mMeasuringLeft,7201);
        save.writeSimpleObject(mValgusAngle,7202);
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        // Called once per archived entry; the class ID picks the field, and any other ID goes to
        // the superclass so its own fields still restore.
        switch (restore.getClassID()) {
            case 7201: mMeasuringLeft = restore.readBoolean();
                break;
            case 7202: mValgusAngle = (Double)restore.readSimpleObject();
                break;
            default:   super.restoreObjectArchiveData(restore);
                break;
        }
    }

    public void restoreToAction(Object theView) {
        // The view is set up before addFigures, which reads mView and the nominal thickness;
        // mRefVect is rebuilt because it is not archived.
        restoreDrawingEnvironment(theView);
        setView();
        mRefVect = new DPoint();
        addFigures();
        super.restoreToAction(theView);
    }

    protected int[] getAppropriateOVStages() {
        int[] list = new int[2];
        list[0] =     2;
        list[1] =     3;
        return list;
    }

    protected LifeStage[] getAppropriateLifeStages() {
        LifeStage[] list = new LifeStage[1];
        list[0] = LifeStage.ADULT;
        return list;
    }

    protected BodyArea[] getAppropriateBodyArea() {
        BodyArea[] list = new BodyArea[1];
        list[0] = BodyArea.KNEE;
        return list;
    }

    public Procedure[] getAppropriateProcedures() {
        Procedure[] list = new Procedure[3];
        list[0] = PlanningActivity.ALL;
        list[1] = TemplatingActivity.TOTAL_KNEE_REPLACEMENT;
        list[2] = TemplatingActivity.PARTIAL_KNEE_REPLACEMENT;
        return list;
    }

    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }

    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    /**
     * 4117 when the last knee prosthesis set is unicompartmental, 4115 otherwise.
     */
    public int getHelpContextKey() {
        int helpKey = 4115;
        if (isUnicompartmental()) helpKey = 4117;
        return helpKey;
    }

    public void updateMeasurements() {
        // Skipped when there is no view or the wizard is hidden, so stored values stay as they
        // were at the last visible update.
        if ((mView != null) && (isVisible())) {
            Measurements m = mView.getMeasurements();
            boolean uncal = uncalSpace();
            m.addMeasurement(MeasurementKey.VALGUS_ANGLE_KEY,getLaterality(),mView,mResBundle.getString("Valgus_Angle"),mValgusAngle.doubleValue(),uncal,Measurements.DEGREES);
            // Angle from the lower to the upper shaft centre; those centres are written by
            // setDerived, so that method must have run first.
            double shaftAngle = Geometry.angle(mHandles[SHAFT_LO_CTR].getUserPoint(),mHandles[SHAFT_HI_CTR].getUserPoint());
            m.addMeasurement(MeasurementKey.FEMORAL_SHAFT_ANG_AP_KEY,getLaterality(),mView,shaftAngle,uncal);
            updatePreopValgusMeasurements(m, getLaterality(),mView, uncal);
        }
    }

    /**
     * Depends only on its parameters and the Measurements set, so it adds nothing unless both
     * shaft angles exist for this laterality.
     */
    public static void updatePreopValgusMeasurements(Measurements m, MeasurementLaterality laterality, TemplatingView view, boolean uncal) {
        if ((m.isMeasured(MeasurementKey.TIBIAL_SHAFT_ANG_AP_KEY,laterality)) && (m.isMeasured(MeasurementKey.FEMORAL_SHAFT_ANG_AP_KEY,laterality))) {
            double femAngle = m.getMeasurement(MeasurementKey.FEMORAL_SHAFT_ANG_AP_KEY,laterality);
            double tibAngle = m.getMeasurement(MeasurementKey.TIBIAL_SHAFT_ANG_AP_KEY,laterality);
            // The angles are handled as radians, converted to degrees for storage. Example: on the
            // right, femoral 1.60 and tibial 1.55 give a difference of 0.05, so valgus, stored as
            // about 2.86 degrees; on the left the same numbers give varus.
            double angleDif = femAngle - tibAngle;
            boolean valgus = angleDif > 0;
            if (laterality == MeasurementLaterality.LEFT) valgus = !valgus;
            if (valgus) {
                m.addMeasurement(MeasurementKey.PREOP_VALGUS_ANGLE_KEY,laterality,view,mResBundle.getString("Pre_operative_Valgus"),Math.toDegrees(Math.abs(angleDif)), uncal,Measurements.DEGREES);
				Object[] msgArgs = {Measurements.formatRadianValue(Math.abs(angleDif))};
				String msg = mResBundle.getString("Pre_operative_Valgus1",msgArgs);
                // Both branches send feedback under ID 106; only the label and the message key
                // differ.
                MainFrame.getFrame().setExamMenuFeedbackDetails(106,msg);
            }
            else {
                m.addMeasurement(MeasurementKey.PREOP_VALGUS_ANGLE_KEY,laterality,view,mResBundle.getString("Pre_operative_Varus"),Math.toDegrees(Math.abs(angleDif)), uncal,Measurements.DEGREES);
				Object[] msgArgs = {Measurements.formatRadianValue(Math.abs(angleDif))};
                String msg = mResBundle.getString("Pre_operative_Varus1",msgArgs);
                MainFrame.getFrame().setExamMenuFeedbackDetails(106,msg);
            }
        }
    }
    //--------------------------------------------------------------
    // funDescription: Get the rotation angle of the Femoral cut
    //--------------------------------------------------------------
    public double getFemoralCutAngle() {
        double cutAngle;
        // The negated angle of the cut bar; swapping the point order on the left keeps the sign
        // consistent with the mirrored layout.
        if (mMeasuringLeft) cutAngle = -Geometry.angle(mHandles[CUT_MED].getUserPoint(), mHandles[CUT_LAT].getUserPoint());
        else                cutAngle = -Geometry.angle(mHandles[CUT_LAT].getUserPoint(), mHandles[CUT_MED].getUserPoint());
        return cutAngle;
    }

    //--------------------------------------------------------------
    // funDescription: Get the reference point of the Femoral cut
    //--------------------------------------------------------------
    public UPoint getFemoralRefPoint() {
        // Unicompartmental uses the bearing centre itself. Otherwise it takes where the bearing
        // line crosses the shaft axis and moves 3 mm toward BEARING_LAT, with millimetres
        // converted through the BEARING_CTR handle's scaling model.
        UPoint ref;
        if (isUnicompartmental()) {
            ref = mHandles[BEARING_CTR].getUserPoint();
        }
        else {
            ULine bearingLine = new ULine(mHandles[BEARING_MED].getUserPoint(), mHandles[BEARING_LAT].getUserPoint());
            ULine shaftLine = new ULine(mHandles[SHAFT_LO_CTR].getUserPoint(), mHandles[SHAFT_HI_CTR].getUserPoint());
            ref = Geometry.crossingPoint(bearingLine,shaftLine);
            double bearingAngle = Geometry.angle(ref, mHandles[BEARING_LAT].getUserPoint());
            double u3mm = mHandles[BEARING_CTR].getCurrentScale().getScalingModel().mmToUsr(3.0);
            UPoint offsetRef = Geometry.getPolarPoint(ref, bearingAngle, u3mm);
            ref = offsetRef;
        }
        return ref;
    }

    protected void updateFigureFlip(boolean theLateralityIsLeft) {
        mMeasuringLeft = theLateralityIsLeft;
        // Only handles 0 to 4 have key points, and getKeyPoint throws for higher indices, so the
        // loop must stop at 5.
        for (int hNum=0; hNum<5; hNum++) mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
    }

    private boolean isUnicompartmental() {
        // Every prosthesis set is scanned and the last total or partial knee in the list decides;
        // false when there is no current series or no knee set.
        boolean lastKneeIsUnicompartmental = false;
        if (Series.getCurrentSeries() != null) {
            Iterator prosthesisSetIterator = Series.getCurrentSeries().getProsthesisSetList().iterator();
            while (prosthesisSetIterator.hasNext()) {
                Procedure procedure = ((ProsthesisSet) prosthesisSetIterator.next()).getUserSelection().getProcedure();
                if ((procedure.equals(TemplatingActivity.TOTAL_KNEE_REPLACEMENT)) || (procedure.equals(TemplatingActivity.PARTIAL_KNEE_REPLACEMENT))) {
                    lastKneeIsUnicompartmental = procedure.isUnicompartmental();
                }
            }
        }
        return lastKneeIsUnicompartmental;
    }

    private String getKeyPoint(int handle) {
        // Returns a left or right key-point name for each placed handle; derived handles have
        // none, so they throw.
        switch (handle) {
            case (SHAFT_HI_MED):
                return mMeasuringLeft? "KneeAPFemShaftHiMedLeft" : "KneeAPFemShaftHiMedRight";
            case (SHAFT_HI_LAT):
                return mMeasuringLeft? "KneeAPFemShaftHiLatLeft" : "KneeAPFemShaftHiLatRight";
            case (SHAFT_LO_MED):
                return mMeasuringLeft? "KneeAPFemShaftLoMedLeft" : "KneeAPFemShaftLoMedRight";
            case (SHAFT_LO_LAT):
                return mMeasuringLeft? "KneeAPFemShaftLoLatLeft" : "KneeAPFemShaftLoLatRight";
            case (BEARING_CTR):
                return mMeasuringLeft? "KneeAPFemBearingCtrLeft" : "KneeAPFemBearingCtrRight";
            default:
                throw new IllegalArgumentException("Unsupported handle number:"+handle);
        }
    }

    protected void buildHandlesList(boolean theLateralityIsLeft) {
        mMeasuringLeft = theLateralityIsLeft;
        // Read before the handles exist; getKeyPoint depends on mMeasuringLeft, so the assignment
        // above must come first.
        boolean hasInitialised = mView.isKeyLocationSet(getKeyPoint(BEARING_CTR));
        if (mValgusAngle == null) mValgusAngle = DEFAULT_VALGUS_ANGLE;
        if (mView != null) {
            Measurements m = mView.getMeasurements();
            // An angle already stored for this laterality overrides both the archived and the
            // default value.
            if (m.isMeasured(MeasurementKey.VALGUS_ANGLE_KEY,getLaterality())) {
                mValgusAngle = new Double(m.getMeasurement(MeasurementKey.VALGUS_ANGLE_KEY,getLaterality()));
            }
        }
        // Handles built with a key-point name take their location from that key point; the rest
        // start without one and are positioned by setDerived.
        mHandles[BEARING_CTR] = new Handle(mPad,getKeyPoint(BEARING_CTR));

        mHandles[SHAFT_HI_MED] = new Handle(mPad,getKeyPoint(SHAFT_HI_MED));
        mHandles[SHAFT_HI_LAT] = new Handle(mPad,getKeyPoint(SHAFT_HI_LAT));
        mHandles[SHAFT_LO_MED] = new Handle(mPad,getKeyPoint(SHAFT_LO_MED));
        mHandles[SHAFT_LO_LAT] = new Handle(mPad,getKeyPoint(SHAFT_LO_LAT));

        mHandles[SHAFT_HI_CTR] = new Handle(mPad);
        mHandles[SHAFT_LO_CTR] = new Handle(mPad);
        mHandles[SHAFT_BEARING_INTERCEPT] = new Handle(mPad);
        mHandles[ANG_ROOT] = new Handle(mPad);

        mHandles[BEARING_MED] = new Handle(mPad);
        mHandles[BEARING_LAT] = new Handle(mPad);

        mHandles[CUT_MED] = new Handle(mPad);
        mHandles[CUT_LAT] = new Handle(mPad);

        //Set handle styles
        mHandles[BEARING_CTR].setDisplayStyle(Handle.PERISCOPE_STYLE);

        // The derived handles are hidden, so they cannot be dragged; their positions are always
        // recomputed.
        mHandles[SHAFT_HI_CTR].setVisible(false);
        mHandles[SHAFT_LO_CTR].setVisible(false);
        mHandles[SHAFT_BEARING_INTERCEPT].setVisible(false);
        mHandles[ANG_ROOT].setVisible(false);
        mHandles[BEARING_MED].setVisible(false);
        mHandles[BEARING_LAT].setVisible(false);
        mHandles[CUT_MED].setVisible(false);
        mHandles[CUT_LAT].setVisible(false);
        //Default handles
        if (!hasInitialised) enforceInitialVisibility(SHAFT_HI_MED, BEARING_CTR);
        // The figures refer to handle indices, so they are added only after every handle exists.
        addFigures();
    }

    protected void setDerived() {

        //Femoral Shaft mid-points
        mHandles[SHAFT_HI_CTR].setUserPoint(Geometry.midPoint(mHandles[SHAFT_HI_MED].getUserPoint(), mHandles[SHAFT_HI_LAT].getUserPoint()));
        mHandles[SHAFT_LO_CTR].setUserPoint(Geometry.midPoint(mHandles[SHAFT_LO_MED].getUserPoint(), mHandles[SHAFT_LO_LAT].getUserPoint()));

        //Femoral shaft axis and rotation angle
        UPoint hiCtr = mHandles[SHAFT_HI_CTR].getUserPoint();
        ULine femoral = new ULine(hiCtr, mHandles[SHAFT_LO_CTR].getUserPoint());
        // Direction from the upper to the lower centre, in radians, as the base for the bearing
        // rotation.
        double angle = Geometry.angle(hiCtr, mHandles[SHAFT_LO_CTR].getUserPoint());

        //Bearing handles
        UPoint ref = mHandles[BEARING_CTR].getUserPoint();
        if (mValgusAngle == null) mValgusAngle = DEFAULT_VALGUS_ANGLE;
        double cutLineAngle;
        // The bearing is turned 90 minus valgus degrees from the shaft direction, subtracted on
        // the left and added on the right to mirror it. With 5, the bearing sits 85 degrees off
        // the axis, which puts it 5 degrees off the perpendicular.
        if (mMeasuringLeft) {
            cutLineAngle = angle - Math.toRadians((90.0 - mValgusAngle));
        } else {
            cutLineAngle = angle + Math.toRadians((90.0 - mValgusAngle));
        }
        // Both ends are set from the bearing centre in opposite directions, so the bar is centred
        // on BEARING_CTR.
        mHandles[BEARING_MED].setUserPoint(Geometry.getPolarPoint(ref, cutLineAngle, BAR_LENGTH));
        mHandles[BEARING_LAT].setUserPoint(Geometry.getPolarPoint(ref, cutLineAngle+Math.PI, BAR_LENGTH));

        ULine angleRootLine = femoral.perpendicularThroughPoint(ref);
        // ANG_ROOT is BEARING_MED projected onto the perpendicular to the shaft through the
        // centre, so the angle meter at the centre between ANG_ROOT and BEARING_MED shows the
        // valgus angle.
        mHandles[ANG_ROOT].setUserPoint(angleRootLine.closestPoint(mHandles[BEARING_MED].getUserPoint()));

        ULine bearing = new ULine(mHandles[BEARING_MED].getUserPoint(),mHandles[BEARING_LAT].getUserPoint());

        // Offset of the cut from the bearing; when it is zero the cut lies on the bearing and
        // addFigures leaves its line out.
        double thickness = getNominalThickness(3);
        //Place the cut line on the side of the bearing nearer the upper shaft centre
        ULine perp = bearing.perpendicularThroughPoint(ref);
        UPoint cutAxisJoin1 = perp.extend(ref, thickness);
        UPoint cutAxisJoin2 = perp.extend(ref, -thickness);
        ULine cut;
        // Candidates lie the thickness away on either side of the centre, along the bearing's
        // perpendicular; on equal distances cutAxisJoin1 is used.
        if (Geometry.distance(hiCtr,cutAxisJoin1) > Geometry.distance(hiCtr,cutAxisJoin2)) {
            cut = bearing.parallelThroughPoint(cutAxisJoin2);
        } else {
            cut = bearing.parallelThroughPoint(cutAxisJoin1);
        }
        // The cut bar uses the bearing's angle and half-length, centred on the projection of the
        // bearing centre, so the two bars stay parallel and aligned.
        UPoint cutRef = cut.closestPoint(ref);
        mHandles[CUT_MED].setUserPoint(Geometry.getPolarPoint(cutRef, cutLineAngle, BAR_LENGTH));
        mHandles[CUT_LAT].setUserPoint(Geometry.getPolarPoint(cutRef, cutLineAngle+Math.PI, BAR_LENGTH));

        //Intercept of the bearing and shaft
        mHandles[SHAFT_BEARING_INTERCEPT].setUserPoint(Geometry.crossingPoint(bearing, femoral));

        // Must run last, because it reads the display points of the derived handles written above.
        calcNetBounds();
    }

    protected Boundary updateBounds() {
        // Derived handles are refreshed first, so the bounds never lag behind handle moves.
        setDerived();
        return new Boundary(mNetBounds);
    }

    protected void startBodyDrag(boolean inEditMode, boolean supportRotation, int theXPnt, int theYPnt) {
        // Keeps the grab offset so the shape keeps its position relative to the pointer instead of
        // jumping so SHAFT_HI_MED sits under it.
        mRefVect.x = theXPnt - mHandles[SHAFT_HI_MED].getDisplayPoint().x;
        mRefVect.y = theYPnt - mHandles[SHAFT_HI_MED].getDisplayPoint().y;
    }

    protected void continueBodyDrag(boolean supportsRotation, int theXPnt, int theYPnt) {
        setHasBeenManipulated(true);
        double relX = theXPnt - mHandles[SHAFT_HI_MED].getDisplayPoint().x;
        double relY = theYPnt - mHandles[SHAFT_HI_MED].getDisplayPoint().y;
        // The change in pointer offset since the last move is applied to all handles. Example:
        // grabbed at offset (10,5), pointer now at (13,5) relative to the handle, so every handle
        // moves by (3,0) and the offset is back to (10,5).
        moveWholeWizard(relX - mRefVect.x, relY - mRefVect.y);
    }

    //
    // Private methods
    //

    private void calcNetBounds() {
        //Net bounds of the femoral shaft
        DPoint loMed = mHandles[SHAFT_LO_MED].getDisplayPoint();
        DPoint hiMed = mHandles[SHAFT_HI_MED].getDisplayPoint();
        DPoint hiLat = mHandles[SHAFT_HI_LAT].getDisplayPoint();
        DPoint loLat = mHandles[SHAFT_LO_LAT].getDisplayPoint();
        // The shaft outline is stroked and the same corners are appended again as a polygon, so
        // both the edge and the interior count as hits; coordinates are truncated to int.
        Polygon poly = new Polygon();
        poly.addPoint((int)loMed.x,(int)loMed.y);
        poly.addPoint((int)hiMed.x,(int)hiMed.y);
        poly.addPoint((int)hiLat.x,(int)hiLat.y);
        poly.addPoint((int)loLat.x, (int)loLat.y);
        mNetBounds = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        mNetBounds.append(mStrokeFactory.createStrokedShape(poly),false);
        poly = new Polygon();
        poly.addPoint((int) loLat.x, (int) loLat.y);
        poly.addPoint((int) hiLat.x, (int) hiLat.y);
        poly.addPoint((int) hiMed.x, (int) hiMed.y);
        poly.addPoint((int)loMed.x,(int)loMed.y);
        mNetBounds.append(poly,false);

        //Shaft axis, bearing and cut lines
        GeneralPath cut = new GeneralPath();
        // Three separate segments, each begun with moveTo so they are not joined, and stroked so
        // the thin lines get a usable hit width.
        DPoint p;
        p = mHandles[SHAFT_LO_CTR].getDisplayPoint();
        cut.moveTo((float)p.x, (float)p.y);
        p = mHandles[SHAFT_BEARING_INTERCEPT].getDisplayPoint();
        cut.lineTo((float)p.x, (float)p.y);
        p = mHandles[BEARING_MED].getDisplayPoint();
        cut.moveTo((float)p.x,(float)p.y);
        p = mHandles[BEARING_LAT].getDisplayPoint();
        cut.lineTo((float)p.x,(float)p.y);
        p = mHandles[CUT_MED].getDisplayPoint();
        cut.moveTo((float)p.x,(float)p.y);
        p = mHandles[CUT_LAT].getDisplayPoint();
        cut.lineTo((float)p.x,(float)p.y);
        mNetBounds.append(mStrokeFactory.createStrokedShape(cut),false);

    }

    private void moveWholeWizard(double dX, double dY) {
        // Derived handles move too, so the shape stays consistent until setDerived recomputes
        // them.
        for (int hNum=0; hNum<HANDLE_COUNT; hNum++) {
            double newX = mHandles[hNum].getDisplayPoint().x + dX;
            double newY = mHandles[hNum].getDisplayPoint().y + dY;
            mHandles[hNum].setDisplayPoint(newX,newY);
        }
    }

    private void addFigures() {
        // The corners are listed around the quadrilateral in order, so the polygon does not cross
        // itself.
        int[] handlesA = {SHAFT_HI_MED, SHAFT_HI_LAT, SHAFT_LO_LAT, SHAFT_LO_MED};
        PolygonFigure poly = new PolygonFigure(handlesA);
        poly.setTransparency(0.1f,1.0f);
        mFigureList.addFigure(poly);
        mFigureList.addFigure(new LineFigure(SHAFT_HI_CTR, SHAFT_BEARING_INTERCEPT, true));
        mFigureList.addFigure(new LineFigure(BEARING_MED, BEARING_LAT));
        // Checked only when figures are built, so a later change of thickness or procedure shows
        // only after addFigures runs again.
        if ((getNominalThickness(3) != 0.0) && (!isUnicompartmental())) {
            mFigureList.addFigure(new LineFigure(CUT_MED, CUT_LAT,true));
        }
        // The meter's vertex is BEARING_CTR, and its label action opens the dialog in
        // AngleLabelListener.
        AngleMeterFigure fig = new AngleMeterFigure(ANG_ROOT,BEARING_CTR,BEARING_MED, mResBundle.getString("Valgus_Angle"));
        fig.addActionListener(new AngleLabelListener(mView));
        mFigureList.addFigure(fig);
    }

    //
    // Inner classes
    //
    public class AngleLabelListener implements ActionListener {

        /**
         * Receives the edited angle as a measurement; when it is null, only the wizard's field
         * changes.
         */
        private TemplatingView mTemplatingView;

        public AngleLabelListener(TemplatingView theView) {
            mTemplatingView = theView;
        }

        public void actionPerformed(ActionEvent e) {
            boolean OK = false;
            // Repeats until a valid angle is accepted or the user cancels; a parse error or
            // out-of-range value prompts again with the unchanged current angle.
            while (!OK) {
                try {
                    double currAngle = mValgusAngle;
                    String t = MainFrame.getFrame().userInputText(mResBundle.getString("Please_select_the"), NumberParser.asString(currAngle));
                    if (t == null) {
                        OK = true; //User aborted change
                    }
                    else {
                        double angle = NumberParser.parseDouble(t);
                        // Strict comparisons, so both limits themselves are accepted.
                        if (angle < SMALLEST_ANGLE_VALUE) {
                            Object[] msgArgs = {NumberParser.asString(SMALLEST_ANGLE_VALUE), NumberParser.asString(LARGEST_ANGLE_VALUE)};
                            MainFrame.getFrame().showErrorMessage(mResBundle.getString("angle_too_small", msgArgs));
                        }
                        else if (angle > LARGEST_ANGLE_VALUE) {
                            Object[] msgArgs = {NumberParser.asString(SMALLEST_ANGLE_VALUE), NumberParser.asString(LARGEST_ANGLE_VALUE)};
                            MainFrame.getFrame().showErrorMessage(mResBundle.getString("angle_too_big", msgArgs));
                        }
                        else {
                            mValgusAngle = new Double(angle);
                            if (mTemplatingView != null) {
                                Measurements m = mTemplatingView.getMeasurements();
                                // Always stored as calibrated, unlike updateMeasurements, which
                                // asks uncalSpace; buildHandlesList later reads this value back.
                                m.addMeasurement(MeasurementKey.VALGUS_ANGLE_KEY, getLaterality(), mView, mResBundle.getString("Valgus_Angle"), mValgusAngle.doubleValue(), false, Measurements.DEGREES);
                            }
                            OK = true;
                            repaint();
                        }
                    }
                }
                catch (ParseException pe) {
                    // OK stays false here, so the loop shows the prompt again.
                    MainFrame.getFrame().showErrorMessage(mResBundle.getString("Im_sorry_I_didn_t"));
                }
            }
        }
    }
}
