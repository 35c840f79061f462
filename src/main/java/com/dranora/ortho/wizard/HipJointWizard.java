/*
 * Runs an interactive hip-joint planning overlay on an anteroposterior image. The user places
 * eight handles: four on the femoral shaft edges, one at the stem bottom and three on the
 * acetabular rim. setDerived recomputes the remaining hidden or derived handles from them: canal
 * centre line, centre of rotation, offset point, shaft and plug width points, neck vertex and
 * label positions. The drag callbacks move the shaft outline, translate or rescale the rim circle,
 * or slide the stem bottom along the canal axis. The bounds hit-tested by those drags are rebuilt
 * at the end of setDerived, and updateMeasurements then turns handle-pair distances into
 * millimetre readings on the view. Archive save/restore keeps only non-transient state, so
 * restoreToAction rebuilds figures and drag state afterwards.
 */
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
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.CircleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.ParallelLinesException;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.manufacturer.ProsthesisList;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisSetList;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;

public class HipJointWizard extends ProsthesisWizard
{
    private static final OVResourceBundle mResBundle =
      OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

    public final static String FEMORAL_PLUG_DEPTH_LABEL =
      mResBundle.getString("Femoral_Plug_Depth");

    private static final String WIZARD_NAME = "Hip_Joint_AP_Wizard";
    private static final String WIZARD_I18N_NAME =
                        mResBundle.getString("Hip_Joint_AP_Wizard");

    /**
     * Indices into mHandles. The loops rely on this ordering: 0..3 are the shaft corners moved
     * together, 5..7 are the rim points moved together, and 0..7 are the side-specific user
     * handles re-keyed on a flip. Indices from 8 upward are derived by setDerived.
     */
    private static final int SHAFT_LOW_MEDIAL= 0, SHAFT_LOW_LATERAL= 1,
                             SHAFT_HI_MEDIAL = 2, SHAFT_HI_LATERAL = 3,
                             STEM_BOTTOM = 4,
                             ACETABULUM_A=5, ACETABULUM_B=6, ACETABULUM_C=7,
                             NECK_ANGLE_VERTEX=8,
                             CENTER_ROTATION=9, OFFSET_MEASURE=10,
                             OPPOSITE_A = 11,
                             CENTER_LINE_LO = 12, CENTER_LINE_HI = 13,
                             SHAFT_LENGTH_DISPLAY = 14,
                             SHAFT_MEASURE_LAT = 15, SHAFT_MEASURE_MED = 16,
                             SHAFT_MEASURE_MID = 17,
                             SHAFT_DIAM_DISPLAY = 18,
                             PLUG_MEASURE_LAT = 19, PLUG_MEASURE_MED = 20;

    /**
     * One past the highest index, so 21 handles are allocated by the superclass constructor.
     */
    private static final int HANDLE_COUNT = PLUG_MEASURE_MED + 1;

    /**
     * Selects which body-drag branch continueBodyDrag runs; set by startBodyDrag to one of the
     * constants below.
     */
    private transient int mDraggingComponent;
    private static final int NO_DRAG= 0, SHELL_DRAG= 1, CANAL_DRAG= 2,
       STEM_DRAG= 3;
    private transient DPoint mRefVect;
            // all dragging uses same vector

    private transient GeneralPath mStemBounds,
                                  mGuideBounds;
    /**
     * Hit area for the acetabular circle in display coordinates, rebuilt by calcShellBoundary;
     * startBodyDrag tests it first, so a press inside both it and the shaft outline starts a shell
     * drag.
     */
    private transient Ellipse2D.Double mShellBounds;
    /**
     * Stroked outline plus filled interior of the shaft quadrilateral, used to start a canal drag.
     */
    private transient Boundary mNetBounds;

    /**
     * Kept separately from the figure list so calcStemNetBounds can ask this meter for its
     * outline.
     */
    private transient LineMeterFigure mStemMeasureFigure;

    /**
     * True only while a rim-rescaling drag is running, which started on the focused boundary with
     * the special modifier.
     */
    private transient boolean mSpecialDrag;

    // Dragging control points of handle are saved at start of a
    // drag.
    // Each point is the difference between a point on circumference
    // and the centre, scaled by 1/radius.
    private UVector[] mCircVec;
    /**
     * Captured at the start of a rescaling drag; expandCircle keeps the circle centred here while
     * only the radius changes.
     */
    private UPoint mCenterRef;  
                         // Centre Reference to mCircVec. Same as handle, kept for ease 
    private double mRadius;
    /**
     * Side being measured; getKeyPoint reads it, so it must be set before any key point is looked
     * up.
     */
    private boolean mMeasuringLeft;

    /**
     * Neck angle in radians, relative to the canal axis. Its sign is negated for the left side and
     * flipped again by updateFigureFlip, so it mirrors with the side.
     */
    private double mNeckAngle;
    /**
     * Canal centre line clipped to the image; the neck vertex and the stem bottom are projected
     * onto it by getConstrainedPoint.
     */
    private ULine mFemoralCanalCenter;
    /**
     * Becomes true once the stem bottom has been dragged; only then is the plug depth reported.
     * Being transient, it is false again after an archive restore.
     */
    private transient boolean mPlugDragged;
    /**
     * Distance in user units from OFFSET_MEASURE along the canal, used to place STEM_BOTTOM in
     * setDerived; 0.4 until the user drags that handle.
     */
    private double mStemLength;

    public HipJointWizard(TemplatingView popupParent,
                         DrawingEnvironment drawPad,
                         int templateViewType,
                         MeasurementLaterality laterality)
    {
        super(WIZARD_I18N_NAME, popupParent, drawPad, HANDLE_COUNT,
              templateViewType, laterality);
        mDraggingComponent= NO_DRAG;
        mRefVect = new DPoint();
        mSpecialDrag = false;
        mStemLength= 0.4;
        mPlugDragged = false;
    }

    public HipJointWizard()
    {
        super(WIZARD_I18N_NAME);
    }

    public String toString()
    {
        return WIZARD_NAME;
    }

    /**
     * Save the fields that are children of this wizard class.
     * @param save the archive stream.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save)
        throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData(save);
        // Each field is written under its own tag, and restoreObjectArchiveData switches on the
        // same tags to read it back.
        save.writeBoolean(mMeasuringLeft, 7101);
        save.writeDouble(mRadius, 7103);
        save.writeDouble(mNeckAngle, 7106);
        save.writeDouble(mStemLength, 7107);

        // Null fields are not written at all; on restore their tags never appear, so they keep
        // whatever value they had before.
        if (mFemoralCanalCenter != null)
            mFemoralCanalCenter.saveObjectArchive 
                              (save, 7102);

        if (mCenterRef != null)
            mCenterRef.saveObjectArchive 
                              (save, 7105);

        // All three unit vectors share one tag; restore appends each in arrival order, which
        // rebuilds the array in its saved order.
        if (mCircVec != null)
        {
            for (int i= 0; i < mCircVec.length; i++)
                mCircVec[i].saveObjectArchive 
                              (save, 7104);
        }
    }

    /**
     * Restore field data
     * @param restore the Archive input stream
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
    throws OptionalDataException, ClassNotFoundException, IOException 
    {
        // Called once per archived item; tags this class does not own fall through to the
        // superclass, which reads its own fields.
        switch (restore.getClassID())
        {   
            case 7101:
                mMeasuringLeft = restore.readBoolean();
                break;
            case 7102:
                mFemoralCanalCenter = new ULine();
                mFemoralCanalCenter.restoreObjectArchive(restore);
                break;
            case 7103:
                mRadius = restore.readDouble();
                break;
            case 7104:
            {
                UVector vec =  new UVector();
                vec.restoreObjectArchive(restore);
                // The array length is not archived, so it grows by one element for each vector
                // read.
                if (mCircVec == null)
                {
                    mCircVec = new UVector[1];
                    mCircVec[0] = vec;
                }
                else
                {
                    int len = mCircVec.length;
                    UVector[] newCircVec = new UVector[len+1];
                    System.arraycopy(mCircVec, 0, newCircVec, 0, len);
                    newCircVec[len] = vec;
                    mCircVec = newCircVec;
                }
            }
                break;
            case 7105:
                mCenterRef = new UPoint();
                mCenterRef.restoreObjectArchive(restore);
                break;
            case 7106:
                mNeckAngle = restore.readDouble();
                break;
            case 7107:
                mStemLength = restore.readDouble();
                break;
            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

    /**
     * Transient drag state and figures are not archived. They are reset here, and the figures
     * rebuilt, before the superclass finishes restoring.
     */
    public void restoreToAction(Object saveObject)
    {     
        restoreDrawingEnvironment(saveObject);
        setView();
        mDraggingComponent = NO_DRAG;
        mSpecialDrag = false;
        mRefVect = new DPoint(); 
        addFigures();
        super.restoreToAction(saveObject);
    }

    /** @return the stages in the Object Visualisation hierarchy
     *          to which this wizard is appropriate
     */
    protected int[] getAppropriateOVStages()
    {
        return new int[] {2, 3};
    }

    /** @return the stages in the age hierarchy
     *          to which this wizard is appropriate
     */
    protected LifeStage[] getAppropriateLifeStages()
    {
        return new LifeStage[] 
            {LifeStage.ADULT};
    }

    /** @return a list of body areas in which this
     *          wizard is appropriate
     */
    protected BodyArea[] getAppropriateBodyArea()
    {
        return new BodyArea[] 
            {BodyArea.HIP};
    }

    /** @return a list of procedures in which this
     *          wizard is appropriate
     */
    public Procedure[] getAppropriateProcedures()
    {
        return new Procedure[]
            {
                PlanningActivity.ALL,
                TemplatingActivity.TOTAL_HIP_REPLACEMENT,
                TemplatingActivity.HIP_HEMI_ARTHROPLASTY
            };
    }

    public BodyAxis[] getAppropriateAxis()
    {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }    

    public MeasurementLaterality[] getAppropriateLaterality()
    {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    public int getHelpContextKey()
    {
        return 4113;
    }

    /**
     * Each reading is the millimetre distance between two handles set by setDerived, so it is
     * current only after the latest setDerived call.
     */
    public void updateMeasurements()
    {
        double stemDiam= measureMM(SHAFT_MEASURE_LAT, SHAFT_MEASURE_MED);// 15,16
        // Distance from the mid-point between the upper shaft edges to the offset point on the
        // canal line.
        double stemDiamDepth=  
                          measureMM(SHAFT_MEASURE_MID, OFFSET_MEASURE); //17,10
        double offset = measureMM(CENTER_ROTATION, OFFSET_MEASURE); //9,10
        double acetabulum = measureMM(OPPOSITE_A, ACETABULUM_A); //11,5
        double stemLength = measureMM(STEM_BOTTOM, OFFSET_MEASURE); //4,10
        double plugDiam = measureMM(PLUG_MEASURE_LAT, PLUG_MEASURE_MED);//19,20
        
        // With no view attached the distances are computed but not stored.
        if (mView != null)
        {
            Measurements m = mView.getMeasurements();
            boolean uncal = uncalSpace();
            m.addMeasurement(MeasurementKey.FEMORAL_CANAL_DIAM_DEPTH_KEY, 
                             getLaterality(),
                             mView,
                             mResBundle.getString("Minimal_Mantle_Depth"), 
                             stemDiamDepth,
                             uncal);
            m.addMeasurement(MeasurementKey.FEMORAL_HEAD_OFFSET_KEY,
                             getLaterality(),
                             mView,
                             mResBundle.getString("Femoral_Offset"),
                             offset,
                             uncal);
            m.addMeasurement(MeasurementKey.ACETABULAR_SHELL_DIAMETER_KEY,
                             getLaterality(),
                             mView,
                             mResBundle.getString("Femoral_Head_Diameter"),
                             acetabulum,
                             uncal);                             
            // The plug depth uses the stem-bottom to offset distance, but is added only after the
            // user has positioned STEM_BOTTOM; before that the value would come from the 0.4
            // default.
            if (mPlugDragged)
            {
              m.addMeasurement(MeasurementKey.FEMORAL_STEM_LENGTH_KEY,
                               getLaterality(),
                               mView,
                               FEMORAL_PLUG_DEPTH_LABEL,
                               stemLength,
                               uncal);
            }
            m.addMeasurement(MeasurementKey.FEMORAL_PLUG_DIAM_KEY,
                             getLaterality(),
                             mView,
                            mResBundle.getString("Distal_Femoral_Canal"),
                             plugDiam,
                             uncal);
            m.addMeasurement(MeasurementKey.FEMORAL_CANAL_DIAMETER_KEY,
                             getLaterality(),
                             mView,
                             mResBundle.getString("Proximal_Femoral"),
                             stemDiam,
                             uncal);                             
        }
    }

    /**
     * Angle of the canal centre line, taken from its two clipped end handles, with the upper end
     * passed first.
     */
    public double getCanalAxisLineAngle()
    {
    	UPoint lo= mHandles[CENTER_LINE_LO].getUserPoint();
    	UPoint hi= mHandles[CENTER_LINE_HI].getUserPoint();
    	return Geometry.angle(hi, lo);
    }

    /**
     * Adds the side-signed neck angle to the canal angle, normalises the sum, then reflects it as
     * 180 degrees minus that angle.
     */
    public double getNeckLineAngle()
    {
    	double canalAngle= getCanalAxisLineAngle();
    	double angle= Geometry.normaliseAngle(canalAngle + mNeckAngle);
    	angle= Math.toRadians(180) - angle;
    	return angle;
    }

    public UPoint getStemRefPoint()
    {
    	return mHandles[OFFSET_MEASURE].getUserPoint();
    }

    public UPoint getShellRefPoint()
    {
    	return mHandles[CENTER_ROTATION].getUserPoint();
    }
    
    /**
     * When the normal hit test finds no handle (it returns -1), the centre of rotation gets a
     * second try with a wider tolerance, so the larger cross-hair handle is still easy to grab.
     */
    public int hitHandle(int x, int y)
    {
        int handleNumber= super.hitHandle(x, y);
        if (handleNumber == -1)
        {
            if (mHandles[CENTER_ROTATION].hitMe(x, y, HDimension.size(4)))
            {
                // Special variant for fat handle - that may have a selection arc
                handleNumber = CENTER_ROTATION;
            }
        }
        return handleNumber;
    }

    /**
     * The side is stored first because every getKeyPoint call below depends on it.
     */
    protected void buildHandlesList(boolean beLeftSide)
    {
        mMeasuringLeft= beLeftSide;
        mHandles[ACETABULUM_A]= new Handle(mPad, getKeyPoint(ACETABULUM_A));
        mHandles[ACETABULUM_B]= new Handle(mPad, getKeyPoint(ACETABULUM_B));
        mHandles[ACETABULUM_C]= new Handle(mPad, getKeyPoint(ACETABULUM_C));
        mHandles[SHAFT_LOW_MEDIAL]= new Handle(mPad, 
                                               getKeyPoint(SHAFT_LOW_MEDIAL));
        mHandles[SHAFT_LOW_LATERAL]= new Handle(mPad, 
                                                getKeyPoint(SHAFT_LOW_LATERAL));
        mHandles[SHAFT_HI_MEDIAL]= new Handle(mPad, 
                                              getKeyPoint(SHAFT_HI_MEDIAL));
        mHandles[SHAFT_HI_LATERAL]= new Handle(mPad, 
                                               getKeyPoint(SHAFT_HI_LATERAL));
        mHandles[STEM_BOTTOM]= new Handle(mPad, getKeyPoint(STEM_BOTTOM));
        // The default angle is derived for the right side and negated for the left, matching the
        // flip in updateFigureFlip.
        mNeckAngle= getDefaultNeckAngle();
        if (mMeasuringLeft)
            mNeckAngle=  -mNeckAngle;
        // Derived handles have no key point; setDerived gives them positions.
        mHandles[NECK_ANGLE_VERTEX]= new Handle(mPad);
        mHandles[CENTER_ROTATION]= new Handle(mPad);
        mHandles[OPPOSITE_A] = new Handle(mPad);
        mHandles[OFFSET_MEASURE]= new Handle(mPad);
        mHandles[CENTER_LINE_LO]= new Handle(mPad);
        mHandles[CENTER_LINE_HI]= new Handle(mPad);
        mHandles[SHAFT_MEASURE_LAT]= new Handle(mPad);
        mHandles[SHAFT_MEASURE_MED]= new Handle(mPad);
        mHandles[SHAFT_MEASURE_MID]= new Handle(mPad);
        mHandles[SHAFT_LENGTH_DISPLAY]= new Handle(mPad);
        mHandles[SHAFT_DIAM_DISPLAY]= new Handle(mPad);
        mHandles[PLUG_MEASURE_LAT] = new Handle(mPad);
        mHandles[PLUG_MEASURE_MED] = new Handle(mPad);
        // Special display style indicating you have to drag it first
        mHandles[CENTER_ROTATION].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
        // The offset point is always projected onto the canal line, so it cannot be dragged
        // directly.
        mHandles[OFFSET_MEASURE].setInteractive(false);
        // Derived handles are hidden
        mHandles[NECK_ANGLE_VERTEX].setVisible(false);
        mHandles[OFFSET_MEASURE].setVisible(false);
        mHandles[CENTER_LINE_LO].setVisible(false);
        mHandles[CENTER_LINE_HI].setVisible(false);
        mHandles[SHAFT_MEASURE_LAT].setVisible(false);
        mHandles[SHAFT_MEASURE_MED].setVisible(false);
        mHandles[SHAFT_MEASURE_MID].setVisible(false);
        mHandles[SHAFT_LENGTH_DISPLAY].setVisible(false);
        mHandles[SHAFT_DIAM_DISPLAY].setVisible(false);
        mHandles[OPPOSITE_A].setVisible(false);
        mHandles[PLUG_MEASURE_LAT].setVisible(false);
        mHandles[PLUG_MEASURE_MED].setVisible(false);
        enforceInitialVisibility(SHAFT_LOW_MEDIAL, ACETABULUM_C);
        addFigures();
    }
    
    /** Use the neck angle of the first prosthesis list that has
        a non-default one, otherwise a default
    */
    protected double getDefaultNeckAngle()
    {
        ProsthesisSetList psl=
                                (Series.getCurrentSeries())
                                .getProsthesisSetList();
        Iterator setItt= psl.iterator();
        double angle= 120;
        while (setItt.hasNext())
        {
            ProsthesisSet ps= (ProsthesisSet)setItt.next();
            ProsthesisList pl= ps.getProsthesisList();
            if (pl.getHipStemNeckAngle() != 120)
            {
                angle= pl.getHipStemNeckAngle();
                break;
            }
        }
        if (angle <= 90)
            angle= 130; // Fall back in case of garbage DefaultFemoralNeckAngle
        return Math.toRadians(180-angle);
    }

    /**
     * The order matters. The canal line and mFemoralCanalCenter come first, because the neck
     * vertex projection below uses them. The rim circle then fixes the centre of rotation, which
     * the offset and neck line read. The hit-test bounds are rebuilt last, from the final display
     * points.
     */
    protected void setDerived()
    {
    	UPoint centerLo= Geometry.midPoint(mHandles[SHAFT_LOW_MEDIAL]
                                           .getUserPoint(), 
    	   	                               mHandles[SHAFT_LOW_LATERAL]
    	   	                                   .getUserPoint());
    	UPoint centerHi= Geometry.midPoint(mHandles[SHAFT_HI_MEDIAL]
                                           .getUserPoint(), 
                                           mHandles[SHAFT_HI_LATERAL]
                                               .getUserPoint());
    	URectangle imageBoundary= mPad.getDrawingPanelUBoundary();

    	ULine centerNet= new ULine(centerLo, centerHi);
    	// Clipping to the drawing panel gives guide-bar ends on the image edges rather than at the
    	// shaft mid-points.
    	ULine centerGuide= centerNet.clippedLine(imageBoundary);
    	
        UPoint centerLineLo= centerGuide.getStartPoint();
        UPoint centerLineHi= centerGuide.getEndPoint();
        mHandles[CENTER_LINE_LO].setUserPoint(centerLineLo);
        // Also writes the lower guide-bar end into the view's key locations, under the
        // side-specific distal name from getKeyPoint.
        mView.getKeyLocation(getKeyPoint(CENTER_LINE_LO))
                                              .setPosition(centerLineLo);
        mHandles[CENTER_LINE_HI].setUserPoint(centerLineHi);

		mFemoralCanalCenter= new ULine(mHandles[CENTER_LINE_LO]
		                                               .getUserPoint(),
			                                           mHandles[CENTER_LINE_HI]
				                                           .getUserPoint());

        calcAcetabularCircle();

        UPoint centerRot= mHandles[CENTER_ROTATION].getUserPoint();
        
        // Constrain offsets to the guide bar...
        UPoint closePoint= centerGuide.closestPoint(centerRot);
        mHandles[OFFSET_MEASURE].setUserPoint(closePoint);
        
        DPoint medial= mHandles[SHAFT_MEASURE_MED].getDisplayPoint();
        DPoint lateral= mHandles[SHAFT_MEASURE_LAT].getDisplayPoint();
        
        // Keep size of track line handle constant...
        double dX= (medial.x - lateral.x);
        double dY= (medial.y - lateral.y);
        double r= Math.sqrt(dX*dX + dY*dY);
        DPoint meter;
        // When the two points coincide there is no direction, so the label sits on the medial
        // point.
        if (Geometry.closeToZero(r))
            meter= mHandles[SHAFT_MEASURE_MED].getDisplayPoint();
        else
        {
            if (!mMeasuringLeft)
            {
                meter= new DPoint(mHandles[SHAFT_MEASURE_MED]
                                           .getDisplayPoint());
                meter.x += dX * 30/r;
                meter.y += dY * 30/r;
            }
            else
            {
                meter= new DPoint(mHandles[SHAFT_MEASURE_LAT]
                                           .getDisplayPoint());
                meter.x -= dX * 30/r;
                meter.y -= dY * 30/r;
            }
        }
        mHandles[SHAFT_LENGTH_DISPLAY].setDisplayPoint(meter);

        // The proximal shaft width is measured across the canal at the upper mid-point, on the
        // perpendicular to the centre line.
        ULine shaftMeasureLocator= centerNet.perpendicularThroughPoint(centerHi);
        // Keep the Diameter handle away from the shaft...
        UDimension offs= mHandles[SHAFT_DIAM_DISPLAY].getCurrentScale()
                          .getScalingModel().iDTransform(0.0, 30.0);
        double offset= -Math.sqrt(offs.width*offs.width + offs.height*offs.height);
        mHandles[SHAFT_DIAM_DISPLAY].setUserPoint
                                           (centerNet.extend(centerHi, offset));
        
        ULine shaftEdgeMed= new ULine(mHandles[SHAFT_LOW_MEDIAL].getUserPoint(), 
        		                      mHandles[SHAFT_HI_MEDIAL].getUserPoint());
        ULine shaftEdgeLat= new ULine(mHandles[SHAFT_LOW_LATERAL].getUserPoint(), 
                                      mHandles[SHAFT_HI_LATERAL].getUserPoint());
        mHandles[SHAFT_MEASURE_LAT].setUserPoint
                        (Geometry.crossingPoint(shaftMeasureLocator, shaftEdgeLat));
        mHandles[SHAFT_MEASURE_MED].setUserPoint
                        (Geometry.crossingPoint(shaftMeasureLocator, shaftEdgeMed));
        
        // The distal (plug) width is measured the same way, on the perpendicular through the lower
        // mid-point.
        ULine plugMeasureLocator = centerNet.perpendicularThroughPoint(centerLo);
        mHandles[PLUG_MEASURE_LAT].setUserPoint
                        (Geometry.crossingPoint(plugMeasureLocator, shaftEdgeLat));
        mHandles[PLUG_MEASURE_MED].setUserPoint
                        (Geometry.crossingPoint(plugMeasureLocator, shaftEdgeMed));

        mHandles[SHAFT_MEASURE_MID].setUserPoint(Geometry.midPoint(
                                                         mHandles[SHAFT_HI_MEDIAL]
                                                               .getUserPoint(), 
                                                         mHandles[SHAFT_HI_LATERAL]
                                                               .getUserPoint()));

    	// The neck line runs from the centre of rotation at the canal angle plus the signed neck
    	// angle. Where it crosses the canal centre line is the neck vertex, which is then
    	// projected onto the clipped line.
    	double canalAngle= Geometry.angle(centerLo, centerHi);
        double neckLineAngle= mNeckAngle + canalAngle;
        ULine neckLine= new ULine(centerRot, neckLineAngle);
        UPoint stemTop= Geometry.crossingPoint(centerNet, neckLine);
        mHandles[NECK_ANGLE_VERTEX].setUserPoint
            (getConstrainedPoint(NECK_ANGLE_VERTEX, stemTop));
        mView.getKeyLocation(getKeyPoint(NECK_ANGLE_VERTEX))
                                           .setPosition(mHandles[NECK_ANGLE_VERTEX]
                                                                 .getUserPoint());

        // STEM_BOTTOM is derived from the line from the distal guide end to the offset point,
        // extended by the negated mStemLength. That keeps it on the canal axis, set by the length
        // the user dragged.
        ULine coveredStem= new ULine(mHandles[CENTER_LINE_LO].getUserPoint(), 
        		                           mHandles[OFFSET_MEASURE].getUserPoint());
        mHandles[STEM_BOTTOM].setUserPoint(coveredStem.extend(-mStemLength));

        // Bounds are also needed for dragging
        calcShellBoundary();
        calcFemoralNetBounds();
        calcStemNetBounds();
        calcGuideBounds();
    }

    /**
     * Recomputes every derived handle, then combines the shell ellipse, the shaft outline, the
     * stem meter outline and the guide lines into one hit area.
     */
    protected Boundary updateBounds()
    {
        setDerived();
        Boundary bounds= new Boundary();
        bounds.addShape(mShellBounds);
        bounds.addBoundary(mNetBounds);
        bounds.addPath(mStemBounds);
        bounds.addPath(mGuideBounds);
        return bounds;
    }
    
    /**
     * Fits a circle through the three rim points. When the circle cannot be formed it falls back
     * to the centre of the bounding box of two of the points, with half its width as the radius.
     */
    private void calcAcetabularCircle()
    {
    	UPoint p= mHandles[ACETABULUM_A].getUserPoint();
    	UPoint q= mHandles[ACETABULUM_B].getUserPoint();
    	UPoint r= mHandles[ACETABULUM_C].getUserPoint();
    	UPoint center;
        try
        {
        	UCircle circ= new UCircle(p, q, r);
        	mRadius= circ.getRadius();
        	center= circ.getCenter();
        }
        catch (ParallelLinesException e)
        {
        	UPoint lowerLeft= new UPoint(Math.min(p.x, r.x), Math.min(p.y, r.y));
        	UPoint upperRight= new UPoint(Math.max(p.x, r.x), Math.max(p.y, r.y));
        	center= Geometry.midPoint(lowerLeft, upperRight);
        	mRadius= (upperRight.x - lowerLeft.x) / 2;
        }
    	catch (IdenticalPointsException e)
    	{
        	UPoint lowerLeft= new UPoint(Math.min(p.x, q.x), Math.min(p.y, q.y));
        	UPoint upperRight= new UPoint(Math.max(p.x, q.x), Math.max(p.y, q.y));
        	center= Geometry.midPoint(lowerLeft, upperRight);
        	mRadius= (upperRight.x - lowerLeft.x) / 2;
    	}
    	mHandles[CENTER_ROTATION].setUserPoint(center);
        // OPPOSITE_A is A reflected through the centre, 2*centre minus A, so A and it span a
        // diameter. With centre (5,2) and A at (0,0) it lands at (10,4).
        mHandles[OPPOSITE_A].setUserPoint
                          (center.x + center.x - p.x, center.y + center.y - p.y);
    }

    /**
     * The neck vertex and the stem bottom are both snapped to the nearest point on the canal
     * centre line; all other handles pass through unchanged. mFemoralCanalCenter must have been
     * set by setDerived or by a restore first.
     */
    protected UPoint getConstrainedPoint(int handleID, UPoint probe)
    {
        switch (handleID)
        {
            case NECK_ANGLE_VERTEX:
            {
            	UPoint closest= mFemoralCanalCenter.closestPoint(probe);
            	return new UPoint(closest.x, closest.y);
            }
            case STEM_BOTTOM:
            {
                UPoint closest= mFemoralCanalCenter.closestPoint(probe);
                return new UPoint(closest.x, closest.y);
            }
            default:
                return probe;
        }
    }


    /**
     * Stores an offset between the press point and an anchor handle in display coordinates;
     * continueBodyDrag compares each later pointer position against it.
     */
    protected void startBodyDrag(boolean isFocusBoundary,
                                 boolean special,
                                 int hitX, int hitY)
    {
        if (mShellBounds.contains(hitX, hitY))
        {
            mDraggingComponent= SHELL_DRAG;
            // Rescaling needs both the modifier and a press on the focused boundary; otherwise a
            // shell press translates the circle.
            mSpecialDrag= special && isFocusBoundary;
            if (mSpecialDrag)
            {
            	// Save the circle parameters...
            	calcAcetabularCircle();
                if (mCircVec == null)
                {
                    mCircVec= new UVector[3];
                    mCircVec[0] = new UVector();
                    mCircVec[1] = new UVector();
                    mCircVec[2] = new UVector();
                }
                mCenterRef= mHandles[CENTER_ROTATION].getUserPoint();
                // Stores each rim point as its offset from the centre divided by the radius,
                // giving unit vectors; expandCircle only has to scale them.
                for (int hNum= ACETABULUM_A, ref=0; hNum <= ACETABULUM_C; hNum++, ref++)
                {
                    UPoint p= mHandles[hNum].getUserPoint();
                    double x= (p.x - mCenterRef.x)/mRadius;
                    double y= (p.y - mCenterRef.y)/mRadius;
                    mCircVec[ref].set(x, y);
                }
                // Snap it to the close point that we are about to drag.
                // Neater than snap afterwards.                    
                expandCircle(hitX, hitY);
            }
            else
            {
                // Offset of the press from the centre of rotation, so a press off-centre does not
                // make the circle jump.
                mRefVect.x = hitX - mHandles[CENTER_ROTATION]
                                       .getDisplayPoint().x;
                mRefVect.y = hitY - mHandles[CENTER_ROTATION]
                                      .getDisplayPoint().y;
            }
        }
        else
        if (mNetBounds.contains(hitX, hitY))
        {
            mDraggingComponent= CANAL_DRAG;  
            mSpecialDrag = false;
            // The canal drag is anchored on the low medial corner in the same way.
            mRefVect.x = hitX - mHandles[SHAFT_LOW_MEDIAL]
                                         .getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[SHAFT_LOW_MEDIAL]
                                         .getDisplayPoint().y;
        }
        else
            mDragState= NOT_DRAGGING;
    }

    protected void continueBodyDrag(boolean isFocusBoundary, int hitX, int hitY)
    {
        setHasBeenManipulated(true);
        // The same two conditions that started a rescaling drag must still hold, or the event
        // falls through to a translate.
        if (mSpecialDrag && isFocusBoundary)
        {
            expandCircle(hitX, hitY);
        }
        else
        {
            switch (mDraggingComponent)
            {
                case SHELL_DRAG:
                {
                    // The anchor handle has already moved with earlier events, so the current
                    // offset minus the press offset is the movement since the last update.
                    // Example: press at (110,100) with the centre at (100,100) stores (10,0); a
                    // move to (115,100) gives (15,0) and shifts by (5,0). The next event at the
                    // same point then gives zero.
                    double relX= hitX - mHandles[CENTER_ROTATION]
                                        .getDisplayPoint().x;
                    double relY= hitY - mHandles[CENTER_ROTATION]
                                        .getDisplayPoint().y;
                    moveCircle(relX - mRefVect.x, relY - mRefVect.y);
                    break;
                }
                case CANAL_DRAG:
                {   
                    double relX= hitX - mHandles[SHAFT_LOW_MEDIAL]
                                        .getDisplayPoint().x;
                    double relY= hitY - mHandles[SHAFT_LOW_MEDIAL]
                                        .getDisplayPoint().y;
                    moveFemoralNet(relX - mRefVect.x, relY - mRefVect.y);
                    break;
                }
            } 
        }   
    } 

    protected void startHandleDrag(boolean isFocusBoundary,
                                   boolean toggle,
                                   int hitX,
                                   int hitY)
    {
        // Dragging the stem bottom does not move that handle directly. The pointer is projected
        // onto the canal line and its distance to the offset point becomes the new stem length,
        // used the next time setDerived places STEM_BOTTOM.
        if (mHitHandleID == STEM_BOTTOM )
        {
            UPoint probe = mPad.getScalingModel().iTransform
                                                       (new DPoint(hitX, hitY));
            UPoint constr = getConstrainedPoint(mHitHandleID, probe);
            mStemLength = Geometry.distance(constr,
                mHandles[OFFSET_MEASURE].getUserPoint());
            // From now on updateMeasurements also reports the plug depth.
            mPlugDragged = true;
        }
        super.startHandleDrag(isFocusBoundary, toggle, hitX, hitY);
    }

    protected void continueHandleDrag(boolean isCopy, int hitX, int hitY)
    {
        setHasBeenManipulated(true);
        // Repeats the stem-length projection from startHandleDrag on every move event before
        // delegating.
        if (mHitHandleID == STEM_BOTTOM)
        {
            UPoint probe = mPad.getScalingModel().iTransform
                                                       (new DPoint(hitX, hitY));
            UPoint constr = getConstrainedPoint(mHitHandleID, probe);
            mStemLength = Geometry.distance(constr,
                                mHandles[OFFSET_MEASURE].getUserPoint());
            mPlugDragged = true;
        }
        super.continueHandleDrag(isCopy, hitX, hitY);
    }

    /**
     * Corners are added in the order low medial, high medial, high lateral, low lateral, so the
     * edges run around the quadrilateral and do not cross. Coordinates are truncated to whole
     * pixels.
     */
    private void calcFemoralNetBounds()
    {
        DPoint loMed= mHandles[SHAFT_LOW_MEDIAL].getDisplayPoint();
        DPoint hiMed= mHandles[SHAFT_HI_MEDIAL].getDisplayPoint();
        DPoint hiLat= mHandles[SHAFT_HI_LATERAL].getDisplayPoint();
        DPoint loLat= mHandles[SHAFT_LOW_LATERAL].getDisplayPoint();
        Polygon poly= new Polygon();
        poly.addPoint((int)loMed.x, (int)loMed.y);
        poly.addPoint((int)hiMed.x, (int)hiMed.y);
        poly.addPoint((int)hiLat.x, (int)hiLat.y);
        poly.addPoint((int)loLat.x, (int)loLat.y);
        // The stroked outline catches presses on the edges and the added polygon catches presses
        // inside.
        mNetBounds= new Boundary(mStrokeFactory.createStrokedShape(poly));
        mNetBounds.addShape(poly);
    }

    private void calcStemNetBounds()
    {
    	mStemBounds= (GeneralPath)mStemMeasureFigure.getBoundary(mHandles);
    }

    /**
     * Two separate sub-paths, each started with moveTo, so the canal guide and the
     * centre-to-offset line are not joined into one stroke.
     */
    private void calcGuideBounds()
    {
        mGuideBounds= new GeneralPath();
        
        // The Femur Guide Bar
        DPoint p1=mHandles[CENTER_LINE_LO].getDisplayPoint();
        DPoint p2=mHandles[CENTER_LINE_HI].getDisplayPoint();
        mGuideBounds.moveTo((float)p1.x, (float)p1.y);
        mGuideBounds.lineTo((float)p2.x, (float)p2.y);
        
        // The Acetabular Guide Bar
        p1=mHandles[CENTER_ROTATION].getDisplayPoint();
        p2=mHandles[OFFSET_MEASURE].getDisplayPoint();
        mGuideBounds.moveTo((float)p1.x, (float)p1.y);
        mGuideBounds.lineTo((float)p2.x, (float)p2.y);
    }

    /**
     * Converts the user diameter (2*radius) into display size and centres an ellipse on the centre
     * of rotation, padded by 4 pixels each side plus 1. Example: diameter 100 at (200,150) gives a
     * box at (146,96), 109 wide and high.
     */
    private void calcShellBoundary()
    {
    	DDimension dim= mPad.getScalingModel()
                             .dTransform(new UDimension(mRadius + mRadius, 
    	    	                                        mRadius + mRadius));
    	DPoint ref= new DPoint(mHandles[CENTER_ROTATION].getDisplayPoint());
    	ref.x -= dim.width / 2.0;
    	ref.y -= dim.height/ 2.0;
    	mShellBounds= new Ellipse2D.Double(ref.x -4, ref.y -4, 
    			                           dim.width +1 + 8, dim.height +1 + 8);
    }

    private void moveCircle(double dX, double dY)
    {
        // The pointer delta is converted to user units once and applied to all three rim points,
        // so the circle keeps its shape.
        UDimension userV= mPad.getScalingModel().iDTransform(dX, dY);
        
        for (int i= ACETABULUM_A; i <= ACETABULUM_C; i++)
        {
            // Y is measured the opposite way on the screen, as compared to in UserSpace
            mHandles[i].setUserPoint(mHandles[i].getUserPoint().x + userV.width,
                                     mHandles[i].getUserPoint().y - userV.height);
        }
    }

    private void moveFemoralNet(double dX, double dY)
    {
        // The four shaft corners move in display space by the same delta, translating the outline
        // without turning it.
        for (int i= SHAFT_LOW_MEDIAL; i <= SHAFT_HI_LATERAL; i++)
        {
            double newX= mHandles[i].getDisplayPoint().x + dX;
            double newY= mHandles[i].getDisplayPoint().y + dY;
            mHandles[i].setDisplayPoint(newX, newY);
        }
    }

    /**
     * Only used after startBodyDrag has filled mCenterRef and mCircVec for a rescaling drag.
     */
    private void expandCircle(double hitX, double hitY)
    {
        // Rescale the circle about its saved centre so that it passes through the hit point
        UPoint hitPoint= mPad.getScalingModel().iTransform(hitX, hitY);
        double rX= mCenterRef.x - hitPoint.x;
        double rY= mCenterRef.y - hitPoint.y;
        // The new radius is the user-space distance from the saved centre to the pointer. Each rim
        // point becomes centre plus unit vector times that radius: a vector (0.6,0.8) with the
        // pointer 10 units away lands at centre plus (6,8).
        double requiredR= Math.sqrt(rX*rX+ rY*rY);
        for (int hNum= ACETABULUM_A, ref=0; hNum <= ACETABULUM_C; hNum++, ref++)
        {
            double x= mCenterRef.x + mCircVec[ref].getX() * requiredR;
            double y= mCenterRef.y + mCircVec[ref].getY() * requiredR;
            mHandles[hNum].setUserPoint(x, y);
        }
    }

    /**
     * Figures are added in drawing order and index handles rather than points, so they follow each
     * setDerived without being rebuilt; mStemMeasureFigure is kept for calcStemNetBounds.
     */
    private void addFigures()
    {
        mFigureList.addFigure(new LineFigure(CENTER_LINE_LO, CENTER_LINE_HI));
        
        int[] handlesA= new int[]{SHAFT_LOW_MEDIAL, SHAFT_LOW_LATERAL, 
                                  SHAFT_HI_LATERAL, SHAFT_HI_MEDIAL};
        PolygonFigure poly= new PolygonFigure(handlesA);
        poly.setTransparency(.1f, 1.0f);
        mFigureList.addFigure(poly);

        mFigureList.addFigure(new LineMeterFigure(SHAFT_MEASURE_LAT, 
                                                  SHAFT_MEASURE_MED, 
                                                  SHAFT_DIAM_DISPLAY,
                                                  mResBundle.getString
                                                          ("The_shaft_diameter_in")));
        mStemMeasureFigure= new LineMeterFigure(STEM_BOTTOM, OFFSET_MEASURE, 
                                                SHAFT_LENGTH_DISPLAY,
                                                mResBundle.getString
                                                        ("The_shaft_length_in"));
        mFigureList.addFigure(mStemMeasureFigure);

        mFigureList.addFigure(new LineMeterFigure(CENTER_ROTATION, 
                                                  OFFSET_MEASURE,
                                                  mResBundle.getString
                                                          ("The_offset_in_mm_")));

        // Two circle meters share the same centre, rim and opposite handles; the first also gets
        // transparency settings.
        CircleMeterFigure circ= new CircleMeterFigure(CENTER_ROTATION, ACETABULUM_A,
                                                      OPPOSITE_A, 
                                                      mResBundle.getString
                                                               ("The_femoral_head"));
        circ.setTransparency(.1f, 1.0f);
        mFigureList.addFigure(circ);
        mFigureList.addFigure(new CircleMeterFigure(CENTER_ROTATION, ACETABULUM_A,
                                                    OPPOSITE_A, 
                                                    mResBundle.getString
                                                            ("The_femoral_head")));

        // The neck angle is drawn at the neck vertex, between the centre of rotation and the
        // distal end of the canal guide.
        mFigureList.addFigure(new AngleMeterFigure(CENTER_ROTATION,
                                                   NECK_ANGLE_VERTEX,
                                                   CENTER_LINE_LO,
                                                   mResBundle.getString
                                                             ("The_angle_between_the")));
        // Line between the NECK_ANGLE_VERTEX and the CENTER_ROTATION handles
        mFigureList.addFigure(new LineFigure(CENTER_ROTATION, NECK_ANGLE_VERTEX));
    }

    /**
     * Sets the neck angle as the angle from the centre of rotation to the given display point,
     * converted to user space, minus the canal line angle.
     */
    private void calcNeckAngle(int x, int y)
    {
        UPoint dest= mPad.getScalingModel().iTransform(x, y);
        UPoint acetabCenter= mHandles[CENTER_ROTATION].getUserPoint();
        double neckLineAngle= Geometry.angle(dest, acetabCenter);
        double canalLineAngle= 
                          Geometry.angle(mHandles[CENTER_LINE_LO].getUserPoint(), 
        		                         mHandles[CENTER_LINE_HI].getUserPoint());
        mNeckAngle= neckLineAngle - canalLineAngle;
    }

    /**
     * Mirrors the neck angle and swaps the eight user-placed handles (0 to 7) to the other side's
     * key names; getKeyPoint reads the new side.
     */
    protected void updateFigureFlip(boolean measuringLeftSide)
    {
        mMeasuringLeft= measuringLeftSide;
        mNeckAngle= -mNeckAngle;

        // Only these handles have side-specific key names that are user-placed; derived handles
        // are repositioned by setDerived.
        for (int hNum= SHAFT_LOW_MEDIAL; hNum <= ACETABULUM_C; hNum++)
        {
            mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
        }
    }

    /**
     * Returns the view key-point name for a handle on the current side; only the eight user
     * handles, the neck vertex and the distal guide end have one. Any other index throws
     * IllegalArgumentException.
     */
    private String getKeyPoint(int handle)
    {
        switch(handle)
        {
            case SHAFT_LOW_MEDIAL:
                return mMeasuringLeft ? "FemoralShaftLoMedLeft" 
                                : "FemoralShaftLoMedRight";
            case SHAFT_LOW_LATERAL:
                return mMeasuringLeft ? "FemoralShaftLoLatLeft" 
                                : "FemoralShaftLoLatRight";
            case SHAFT_HI_MEDIAL:
                return mMeasuringLeft ? "FemoralShaftHiMedLeft" 
                                : "FemoralShaftHiMedRight";
            case SHAFT_HI_LATERAL:
                return mMeasuringLeft ? "FemoralShaftHiLatLeft" 
                                : "FemoralShaftHiLatRight";
            case STEM_BOTTOM:
                return mMeasuringLeft ? "FemoralStemBottomLeft" 
                                : "FemoralStemBottomRight";
            case ACETABULUM_A:
                return mMeasuringLeft ? "AcetabularCupRefALeft" 
                                : "AcetabularCupRefARight";
            case ACETABULUM_B:
                return mMeasuringLeft ? "AcetabularCupRefBLeft" 
                                : "AcetabularCupRefBRight";
            case ACETABULUM_C:
                return mMeasuringLeft ? "AcetabularCupRefCLeft" 
                                : "AcetabularCupRefCRight";
            case NECK_ANGLE_VERTEX:
                return mMeasuringLeft ? "FemTemplateRefLeft" : "FemTemplateRefRight";
            case CENTER_LINE_LO:
                return mMeasuringLeft ? "FemShaftDistalLeft" : "FemShaftDistalRight";
            default:
                throw new IllegalArgumentException("Unsupported handle number");
        }
    }
}
