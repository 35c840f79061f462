/*
 * Overlays the femoral neck measurement on a hip image as a set of draggable handles: four points
 * outline the femoral shaft, three points define the acetabular circle, and a vertex and a width
 * handle place the neck. The user moves the primary handles. setDerived then rebuilds every other
 * handle from them in a fixed order: canal axis, circle centre, offset foot, canal width, neck
 * vertex, neck guides, and finally the hit-test boundaries. The drag callbacks use those
 * boundaries to decide whether a press moves the circle, resizes it, moves the shaft outline or
 * widens the neck. updateMeasurements turns the handle positions into distances and an angle
 * stored in the view's Measurements.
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
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.LineFigure;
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
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

    /**
     * Handles are indexed through mHandles by the constants below. Indices 0 to 8 are bound to
     * layout key points, so the loops in updateFigureFlip, moveShaftNet, moveCircle and
     * expandCircle depend on this numeric order.
     */
    public class NeckAngleWizard extends ProsthesisWizard {
        private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");
        private static final String WIZARD_NAME = "Femoral_Neck_Angle_Wizard";
        private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

        /**
         * SHAFT_LOW_MEDIAL through SHAFT_HI_LATERAL must stay contiguous, because moveShaftNet
         * loops over 0..3. ACETABULUM_A..C must also stay contiguous for the circle loops.
         */
        private static final int SHAFT_LOW_MEDIAL = 0;
        private static final int SHAFT_LOW_LATERAL = 1;
        private static final int SHAFT_HI_MEDIAL = 2;
        private static final int SHAFT_HI_LATERAL = 3;
        private static final int NECK_ANGLE_VERTEX = 4;
        private static final int NECK_WIDTH_GUIDE = 5;
        private static final int ACETABULUM_A = 6;
        private static final int ACETABULUM_B = 7;
        private static final int ACETABULUM_C = 8;
        private static final int CENTER_ROTATION = 9;
        private static final int OFFSET_MEASURE = 10;
        private static final int OPPOSITE_A = 11;
        private static final int CENTER_LINE_LO = 12;
        private static final int CENTER_LINE_HI = 13;
        private static final int SHAFT_MEASURE_LAT = 14;
        private static final int SHAFT_MEASURE_MED = 15;
        private static final int SHAFT_MEASURE_MID = 16;
        private static final int SHAFT_DIAM_DISPLAY = 17;
        private static final int NECK_GUIDE_MED_A = 18;
        private static final int NECK_GUIDE_MED_B = 19;
        private static final int NECK_GUIDE_LAT_A = 20;
        private static final int NECK_GUIDE_LAT_B = 21;
        
        /**
         * Must equal one more than the largest handle index, since it sizes the handle array
         * passed to the superclass.
         */
        private static final int HANDLE_COUNT = 22;

        /**
         * Values for mDraggingComponent, chosen in startBodyDrag and switched on in
         * continueBodyDrag.
         */
        private static final int NO_DRAG = 0;
        private static final int SHELL_DRAG = 1;
        private static final int CANAL_DRAG = 2;
        private static final int NECK_DRAG = 3;
        
        /**
         * The only persisted state of this class. It selects the left or right key point names in
         * getKeyPoint, and it is written under archive id 7161.
         */
        private boolean mMeasuringLeft;
        
        /**
         * Radius of the acetabular circle in user units. calcAcetabularCircle refreshes it, and
         * calcShellBoundary and the resize drag read it.
         */
        private transient double mRadius;
        /**
         * Unit vectors from the circle centre to each of the three acetabular handles. They are
         * captured at the start of a resize drag so that expandCircle can scale all three points
         * together.
         */
        private transient UVector[] mCircVec;
        private transient UPoint mCenterRef;
        /**
         * Offset in display pixels between the press point and the dragged component's anchor
         * handle, used to turn absolute cursor positions into incremental moves.
         */
        private transient DPoint mRefVect;
        private transient int mDraggingComponent;
        /**
         * True while the circle is being resized rather than moved. continueBodyDrag checks this
         * before the component switch.
         */
        private transient boolean mSpecialDrag;
        /**
         * mNeckGuideRadius and mNeckGuideAngle hold the width handle's distance and angular offset
         * from the neck vertex while the vertex is dragged.
         */
        private transient double mNeckGuideRadius;
        private transient double mNeckGuideAngle;
        
        /**
         * Hit-test regions in display coordinates, rebuilt at the end of every setDerived call.
         */
        private transient Ellipse2D mShellBounds;
        private transient Boundary mShaftBounds;
        private transient GeneralPath mGuideBounds;
        private transient Boundary mNeckBounds;

        /**
         * Sets the drag fields that the no-argument constructor leaves alone. With that
         * constructor, mRefVect stays null until restoreToAction creates it.
         */
        public NeckAngleWizard(TemplatingView view, 
                               DrawingEnvironment pad,
                               int id,
                               MeasurementLaterality laterality) {
            super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality);

            mDraggingComponent = NO_DRAG;
            mRefVect = new DPoint();
            mSpecialDrag = false;
        }

        /**
         * Used when the object is rebuilt from an archive. Handles and figures are set up
         * afterwards by the restore path.
         */
        public NeckAngleWizard() {
            super(WIZARD_I18N_NAME);
        }

        public String toString() {
            return WIZARD_NAME;
        }
        
        protected int[] getAppropriateOVStages() {
            return new int[] { 2, 3 };
        }
        
        protected LifeStage[] getAppropriateLifeStages() {
            return LifeStage.ADULT.getSingletonArray();
        }

        protected BodyArea[] getAppropriateBodyArea() {
            return BodyArea.HIP.getSingletonArray();
        }
        
        /**
         * This is one of those wizards that will be visible under more
         * than one procedure.
         * @return The two procedures for which this wizard is appropriate.
         */
        public Procedure[] getAppropriateProcedures() {
            return new Procedure[] { PlanningActivity.ALL,
                            TemplatingActivity.TOTAL_HIP_REPLACEMENT };
        }
        
        public BodyAxis[] getAppropriateAxis() {
            return BodyAxis.SAGITTAL.getSingletonArray();
        }

        public MeasurementLaterality[] getAppropriateLaterality() {
            return MeasurementLaterality.LEFT_AND_RIGHT;
        }

        /**
         * Fixed key passed to the help system. The value has no meaning inside this class.
         */
        public int getHelpContextKey() {
            return 4134;
        }
 
        public void updateMeasurements() {
            // Canal width across the upper end of the shaft outline, measured between the two
            // crossing points set in setDerived.
            double stemDiam = measureMM(SHAFT_MEASURE_LAT, SHAFT_MEASURE_MED);
            // Distance from the midpoint of the upper shaft edge to the foot of the perpendicular
            // dropped from the circle centre onto the canal axis.
            double stemDiamDepth = measureMM(SHAFT_MEASURE_MID, OFFSET_MEASURE);
            double offset = measureMM(CENTER_ROTATION, OFFSET_MEASURE);
            // Diameter of the acetabular circle, since OPPOSITE_A is the reflection of
            // ACETABULUM_A through the centre.
            double acetabulum = measureMM(OPPOSITE_A, ACETABULUM_A);
        
            // The distances above are computed even without a view, but they are only recorded
            // when one is attached.
            if (mView != null) {
                Measurements m = mView.getMeasurements();
				boolean uncal = uncalSpace();

                m.addMeasurement(MeasurementKey.FEMORAL_CANAL_DIAM_DEPTH_KEY,
                        getLaterality(),
                        mView,
                        mResBundle.getString("Minimal_Mantle_Depth"),
                        stemDiamDepth, uncal);

                m.addMeasurement(MeasurementKey.FEMORAL_HEAD_OFFSET_KEY,
                        getLaterality(),
                        mView,
                        mResBundle.getString("Femoral_Offset"),
                        offset, uncal);

                m.addMeasurement(MeasurementKey.ACETABULAR_SHELL_DIAMETER_KEY,
                        getLaterality(),
                        mView,
                        mResBundle.getString("Femoral_Head_Diameter"),
                        acetabulum, uncal);

                // Both angles come from Geometry.angle, so the neck angle below depends only on
                // their difference. For example, a shaft angle of 1.57 and a neck angle of 0.52
                // give |diff| 1.05 and a stored value of π − 1.05 ≈ 2.09 rad.
                double shaftAngle = Geometry.angle(mHandles[CENTER_LINE_LO].getUserPoint(),
                                                   mHandles[CENTER_LINE_HI].getUserPoint());
                double neckAngle = Geometry.angle(mHandles[NECK_ANGLE_VERTEX].getUserPoint(),
                                                  mHandles[CENTER_ROTATION].getUserPoint());
                m.addMeasurement(MeasurementKey.FEMORAL_NECK_ANGLE_KEY,
                        getLaterality(),
                        mView,
                        mResBundle.getString("Femoral_Neck_Angle1"),
                        Math.PI - Math.abs(neckAngle - shaftAngle), uncal, Measurements.RADIANS);

                m.addMeasurement(MeasurementKey.FEMORAL_CANAL_DIAMETER_KEY,
                        getLaterality(),
                        mView,
                        mResBundle.getString("Proximal_Femoral"),
                        stemDiam, uncal);
            }
        }

        /**
         * Takes the angle from the upper axis point toward the lower one, which is the reverse of
         * the argument order used in updateMeasurements.
         */
        public double getCanalAxisLineAngle() {
            UPoint lo = mHandles[CENTER_LINE_LO].getUserPoint();
            UPoint hi = mHandles[CENTER_LINE_HI].getUserPoint();
            return Geometry.angle(hi, lo);
        }

        /**
         * Returns the foot of the perpendicular from the circle centre on the canal axis, as
         * placed by setDerived.
         */
        public UPoint getStemRefPoint() {
            return mHandles[OFFSET_MEASURE].getUserPoint();
        }

        public UPoint getShellRefPoint() {
            return mHandles[CENTER_ROTATION].getUserPoint();
        }
        
        /**
         * Extends hit-testing to the center-of-circle handle, which is tried
         * when no other handle has been hit.
         */
        public int hitHandle(int x, int y) {
            // The superclass gets the first chance. The centre handle is only tested when nothing
            // else was hit, using a tolerance of HDimension.size(4), so an overlapping primary
            // handle wins.
            int hit = super.hitHandle(x,y);
            if (hit == -1 && mHandles[CENTER_ROTATION].hitMe(x, y, HDimension.size(4)))
                hit = CENTER_ROTATION;
                
            return hit;
        }

        public void saveObjectArchiveData(ObjectArchiveStream save)
                throws IOException, ClassNotFoundException {
            super.saveObjectArchiveData(save);
            // The id 7161 tags this boolean in the archive. restoreObjectArchiveData must switch
            // on the same value, or the flag is handed to the superclass.
            save.writeBoolean(mMeasuringLeft, 7161);
        }

        /**
         * restore data for this object - overridden to support reading
         * of this wizard's own data fields.
         * @param restore - source of data.
         */
        public void restoreObjectArchiveData(ObjectRestoreStream restore)
                throws OptionalDataException, ClassNotFoundException, IOException {
            // Each archived record carries its class id. Only this wizard's own id is consumed
            // here, and every other record is passed to the superclass so that inherited fields
            // still load.
            switch(restore.getClassID()) {
            case 7161:
                mMeasuringLeft = restore.readBoolean();
                break;
            default:
                super.restoreObjectArchiveData(restore);
                break;
            }
        }
        
        /**
         * Gets called after an 'undo', or 'redo' operation. Contract is that
         * it should fully restore specified version of the object, to be used
         * in place of current version of the object.
         * @param o (restored) version to be used by the action as current 
         *       version.
         */
        public void restoreToAction(Object o) {
            // The drawing environment and view are restored first, because addFigures and the
            // superclass restore work on the restored handles.
            restoreDrawingEnvironment(o);
            setView();
            
            // Drag state is transient and not part of the restored version, so it is reset to the
            // idle values here.
            mDraggingComponent = NO_DRAG;
            mSpecialDrag = false;
            mRefVect = new DPoint();
            addFigures();

            super.restoreToAction(o);
        }

        /**
         * Setup initial handle positions. 
         */
        protected void buildHandlesList(boolean beLeftSide) {
            // Must be set before any getKeyPoint call below, because it picks the left or right
            // key names.
            mMeasuringLeft = beLeftSide;
            
            // Handle locations get built from layout definitions
            mHandles[ACETABULUM_A] = new Handle(mPad, getKeyPoint(ACETABULUM_A));
            // Each primary handle starts at its named layout key point for the current side.
            mHandles[ACETABULUM_B] = new Handle(mPad, getKeyPoint(ACETABULUM_B));
            mHandles[ACETABULUM_C] = new Handle(mPad, getKeyPoint(ACETABULUM_C));
            mHandles[SHAFT_LOW_MEDIAL] = new Handle(mPad, getKeyPoint(SHAFT_LOW_MEDIAL));
            mHandles[SHAFT_LOW_LATERAL] = new Handle(mPad, getKeyPoint(SHAFT_LOW_LATERAL));
            mHandles[SHAFT_HI_MEDIAL] = new Handle(mPad, getKeyPoint(SHAFT_HI_MEDIAL));
            mHandles[SHAFT_HI_LATERAL] = new Handle(mPad, getKeyPoint(SHAFT_HI_LATERAL));
            mHandles[NECK_ANGLE_VERTEX] = new Handle(mPad, getKeyPoint(NECK_ANGLE_VERTEX));
            mHandles[NECK_WIDTH_GUIDE] = new Handle(mPad, getKeyPoint(NECK_WIDTH_GUIDE));
        
            // The neck width guide angle is mirrored for the right side.
            if (!mMeasuringLeft)
                mNeckGuideAngle = -mNeckGuideAngle;
            // Shown as a rotator, whose orientation setDerived keeps perpendicular to the neck
            // line.
            mHandles[NECK_WIDTH_GUIDE].setDisplayStyle(Handle.ROTATOR_STYLE);

            // The rest of the handles are all updated via calculations.
            mHandles[CENTER_ROTATION] = new Handle(mPad);
            mHandles[OFFSET_MEASURE] = new Handle(mPad);
            mHandles[OPPOSITE_A] = new Handle(mPad);
            mHandles[CENTER_LINE_LO] = new Handle(mPad);
            mHandles[CENTER_LINE_HI] = new Handle(mPad);
            mHandles[SHAFT_MEASURE_LAT] = new Handle(mPad);
            mHandles[SHAFT_MEASURE_MED] = new Handle(mPad);
            mHandles[SHAFT_MEASURE_MID] = new Handle(mPad);
            mHandles[SHAFT_DIAM_DISPLAY] = new Handle(mPad);
            mHandles[NECK_GUIDE_MED_A] = new Handle(mPad);
            mHandles[NECK_GUIDE_MED_B] = new Handle(mPad);
            mHandles[NECK_GUIDE_LAT_A] = new Handle(mPad);
            mHandles[NECK_GUIDE_LAT_B] = new Handle(mPad);

            // [1] The center of rotation is the only visible derived handle.
            mHandles[CENTER_ROTATION].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
            // The offset foot is also made non-interactive, so it can never be grabbed even if
            // shown.
            mHandles[OFFSET_MEASURE].setInteractive(false);
            mHandles[OFFSET_MEASURE].setVisible(false);
            mHandles[CENTER_LINE_LO].setVisible(false);
            mHandles[CENTER_LINE_HI].setVisible(false);
            mHandles[SHAFT_MEASURE_LAT].setVisible(false);
            mHandles[SHAFT_MEASURE_MED].setVisible(false);
            mHandles[SHAFT_MEASURE_MID].setVisible(false);
            mHandles[SHAFT_DIAM_DISPLAY].setVisible(false);
            mHandles[OPPOSITE_A].setVisible(false);
            mHandles[NECK_GUIDE_MED_A].setVisible(false);
            mHandles[NECK_GUIDE_MED_B].setVisible(false);
            mHandles[NECK_GUIDE_LAT_A].setVisible(false);
            mHandles[NECK_GUIDE_LAT_B].setVisible(false);
            
            // Applies the initial visibility to the keyed handles, indices 0 through 8.
            enforceInitialVisibility(SHAFT_LOW_MEDIAL, ACETABULUM_C);
            // Figures refer to handles by index, so they can only be added after every slot in
            // mHandles is filled.
            addFigures();
            return;
        }

        /**
         * Calculate values for derived handles; but don't save mouse location for
         * dragging handles (lest we fight with user).
         */
        protected void setDerived() {
            // The midpoints of the shaft net ends define the canal axis
            UPoint centerLo = Geometry.midPoint(mHandles[SHAFT_LOW_MEDIAL].getUserPoint(),
                                               mHandles[SHAFT_LOW_LATERAL].getUserPoint());
            // For example, lower midpoint (10,0) and upper midpoint (12,100) give an axis through
            // those two points, which is then clipped to the image.
            UPoint centerHi = Geometry.midPoint(mHandles[SHAFT_HI_MEDIAL].getUserPoint(),
                                               mHandles[SHAFT_HI_LATERAL].getUserPoint());

            URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
            ULine centerNet = new ULine(centerLo, centerHi);
            // Clipping stretches the axis across the whole drawing panel. centerNet keeps the
            // short unclipped form for the perpendicular and the extension below.
            ULine centerGuide = centerNet.clippedLine(imageBoundary);

            // The canal axis line extends for the length of the image
            UPoint centerLineLo = centerGuide.getStartPoint();
            UPoint centerLineHi = centerGuide.getEndPoint();
            mHandles[CENTER_LINE_LO].setUserPoint(centerLineLo);
            // Only the lower axis end is written back into the view's key locations, using the
            // CENTER_LINE_LO key name from getKeyPoint.
            mView.getKeyLocation(getKeyPoint(CENTER_LINE_LO)).setPosition(centerLineLo);
            mHandles[CENTER_LINE_HI].setUserPoint(centerLineHi);
            
            // [1], then the offset measure runs from that point to the canal axis
            calcAcetabularCircle();
            UPoint centerRot = mHandles[CENTER_ROTATION].getUserPoint();
            UPoint closePoint = centerGuide.closestPoint(centerRot);
            mHandles[OFFSET_MEASURE].setUserPoint(closePoint);

            // To get the canal width, we draw a line through the upper end
            // of the center-line at right angles, then cross it with the
            // medial and lateral edges of the squarish net
            ULine shaftMeasureLocator = centerNet.perpendicularThroughPoint(centerHi);
            // Converts a 30-unit display offset into user units with the handle's scaling model.
            // Its length, negated, moves the diameter label that far along the axis from the upper
            // midpoint, so the label keeps a constant on-screen gap at any zoom.
            UDimension offs = mHandles[SHAFT_DIAM_DISPLAY].getCurrentScale().getScalingModel().iDTransform(0.0, 30.0);
            double offset = -Math.sqrt(offs.width*offs.width+offs.height*offs.height);
            mHandles[SHAFT_DIAM_DISPLAY].setUserPoint(centerNet.extend(centerHi, offset));
            ULine shaftEdgeMed = new ULine(mHandles[SHAFT_LOW_MEDIAL].getUserPoint(),
                                          mHandles[SHAFT_HI_MEDIAL].getUserPoint());
            ULine shaftEdgeLat = new ULine(mHandles[SHAFT_LOW_LATERAL].getUserPoint(),
                                          mHandles[SHAFT_HI_LATERAL].getUserPoint());
            // crossingPoint of the perpendicular with each shaft edge gives the two canal-width
            // endpoints. Their distance is the stemDiam measured in updateMeasurements.
            mHandles[SHAFT_MEASURE_LAT].setUserPoint(Geometry.crossingPoint(shaftMeasureLocator, shaftEdgeLat));
            mHandles[SHAFT_MEASURE_MED].setUserPoint(Geometry.crossingPoint(shaftMeasureLocator, shaftEdgeMed));
            // Recomputes the same upper midpoint as centerHi. It is the reference for the mantle
            // depth measurement.
            mHandles[SHAFT_MEASURE_MID].setUserPoint(Geometry.midPoint(mHandles[SHAFT_HI_MEDIAL].getUserPoint(),
                                                             mHandles[SHAFT_HI_LATERAL].getUserPoint()));
            
            // the Neck angle line is a line between the neck root, and the cup
            // rotation point, but constrained to fall on the center line. The
            // Neck depth gauge is then at right angles to the angle line.
            UPoint neckRoot = constrainedNeckAngleVertex(mHandles[NECK_ANGLE_VERTEX].getUserPoint());
            // While the user drags the vertex, its handle is left under the cursor. The snapped
            // point is still used for every line built below.
            if (mHitHandleID != NECK_ANGLE_VERTEX)
                mHandles[NECK_ANGLE_VERTEX].setUserPoint(neckRoot);

            ULine neckLine = new ULine(centerRot, neckRoot);
            double neckAngle = Geometry.angle(centerRot, neckRoot);
            // Turns the rotator glyph a quarter turn from the neck line direction.
            mHandles[NECK_WIDTH_GUIDE].setDisplayAngle((Math.PI/2) - neckAngle);
            
            // The distance of the neck width guide from the neck line is the semi-width
            UPoint neckGuidePoint = mHandles[NECK_WIDTH_GUIDE].getUserPoint();
            // The guide handle's perpendicular distance from the neck line sets the half width.
            // Moving the handle along the line leaves the width unchanged.
            double neckSemiWidth = neckLine.distance(neckGuidePoint);

            // The two neck guide lines are then drawn a semi-neck-width away
            // from the neck angle line, and come off it at a length of 15%
            // of the angle-to-rotation length.
            double extension = 0.15 * Geometry.distance(neckRoot, centerRot);
            UPoint shaftEnd = Geometry.getPolarPoint(neckRoot, neckAngle, extension);
            UPoint headEnd = Geometry.getPolarPoint(centerRot, neckAngle - Math.PI, extension);

            // Medial and lateral guides are offset by a quarter turn either way from the neck
            // direction, one half width from each end point.
            mHandles[NECK_GUIDE_MED_A].setUserPoint(Geometry.getPolarPoint(shaftEnd,
                                            neckAngle-(Math.PI/2), neckSemiWidth));
            mHandles[NECK_GUIDE_LAT_A].setUserPoint(Geometry.getPolarPoint(shaftEnd,
                                            neckAngle+(Math.PI/2), neckSemiWidth));
            mHandles[NECK_GUIDE_MED_B].setUserPoint(Geometry.getPolarPoint(headEnd,
                                            neckAngle-(Math.PI/2), neckSemiWidth));
            mHandles[NECK_GUIDE_LAT_B].setUserPoint(Geometry.getPolarPoint(headEnd,
                                            neckAngle+(Math.PI/2), neckSemiWidth));

            // Finally, recompute the boundaries used for hit-testing drags.
            calcShellBoundary();
            calcFemoralNetBounds();
            calcNeckNetBounds();
            calcGuideBounds();
        }


        /**
         * Recompute the derived handles and return the bounds of the object.
         *
         * @return Boundary
         */
        protected Boundary updateBounds() {
            // setDerived runs first so that the union below reflects the current handle positions
            // rather than stale boundaries.
            setDerived();

            Boundary bounds = new Boundary();
            bounds.addShape(mShellBounds);
            bounds.addBoundary(mShaftBounds);
            // The guide path is added unstroked, so the axis and offset lines extend the bounds
            // but are not used for hit-testing in startBodyDrag.
            bounds.addPath(mGuideBounds);
            bounds.addBoundary(mNeckBounds);

            return bounds;
        }

        private void calcAcetabularCircle() {
            UPoint p = mHandles[ACETABULUM_A].getUserPoint();
            UPoint q = mHandles[ACETABULUM_B].getUserPoint();
            UPoint r = mHandles[ACETABULUM_C].getUserPoint();
            UPoint center;

            try {
                // Try the 3-point calculation for circle center
                UCircle circ = new UCircle(p, q, r);
                mRadius = circ.getRadius();
                center = circ.getCenter();
            } catch (ParallelLinesException e) {
                // Collinear fallback: the centre is the middle of the box spanned by A and C, and
                // the radius is half its width. For example, A (10,20) and C (30,24) give centre
                // (20,22) and radius 10.
                UPoint lowerLeft = new UPoint(Math.min(p.x, r.x), Math.min(p.y, r.y));
                UPoint upperRight = new UPoint(Math.max(p.x, r.x), Math.max(p.y, r.y));
                center = Geometry.midPoint(lowerLeft, upperRight);
                mRadius = (upperRight.x - lowerLeft.x) / 2.0;
            } catch (IdenticalPointsException e) {
                // Coincident-point fallback: the same box rule, built from A and B instead of A
                // and C.
                UPoint lowerLeft = new UPoint(Math.min(p.x, q.x), Math.min(p.y, q.y));
                UPoint upperRight = new UPoint(Math.max(p.x, q.x), Math.max(p.y, q.y));
                center = Geometry.midPoint(lowerLeft, upperRight);
                mRadius = (upperRight.x - lowerLeft.x) / 2.0;
            }
    
            // OPPOSITE_A is the point diametrically opposite 'ACETABULUM_A'.
            mHandles[CENTER_ROTATION].setUserPoint(center);
            // Reflects A through the centre. With centre (20,22) and A (10,20), OPPOSITE_A is
            // (30,24).
            mHandles[OPPOSITE_A].setUserPoint(center.x + center.x - p.x, center.y + center.y - p.y);
        }
        
        /**
         * Returns the point where the line from CENTER_ROTATION through 'probe'
         * crosses the canal axis, or 'probe' itself if that cannot be computed.
         */
        protected UPoint constrainedNeckAngleVertex(UPoint probe) {
            // Any exception, such as one raised for a neck line parallel to the axis or a probe
            // equal to the centre, makes this return the unsnapped probe, so callers always get a
            // point.
            try {
                ULine canalAxis = new ULine(mHandles[CENTER_LINE_LO].getUserPoint(),
                                            mHandles[CENTER_LINE_HI].getUserPoint());
                ULine neckAxis = new ULine(mHandles[CENTER_ROTATION].getUserPoint(), probe);

                return Geometry.crossingPoint(canalAxis, neckAxis);
            } catch (Exception ex) {
                return probe;
            }
        }

        /**
         * Callback method to indicate the beginning of a body drag 
         * operation. Depending on where the drag starts, the acetabular
         * cup, the shaft net or the neck guides are dragged; otherwise
         * the whole object is moved.
         * @param shiftDown True if maintaining square dimensions
         * @param cornerDrag True if dragging a "corner" rather than translating
         * the region.
         * @param x Pad screen coordinate of cursor when drag started.
         * @param y Pad screen coordinate of cursor when drag started.
         */
        protected void startBodyDrag(
                boolean shiftDown,
                boolean cornerDrag,
                int x,
                int y) {
            // The regions are tried in a fixed order of circle, shaft and neck. Where they
            // overlap, the earlier one takes the press.
            if (mShellBounds.contains(x, y)) {
                mDraggingComponent = SHELL_DRAG;
                mSpecialDrag = cornerDrag;

                if (mSpecialDrag) {
                    // Refreshes mRadius and the centre from the current handles so that the unit
                    // vectors below are exact.
                    calcAcetabularCircle();

                    // The vector array is allocated once, on the first resize, and reused by later
                    // drags.
                    if (mCircVec == null) {
                        mCircVec = new UVector[3];
                        mCircVec[0] = new UVector();
                        mCircVec[1] = new UVector();
                        mCircVec[2] = new UVector();
                    }

                    // The centre is frozen for the whole resize. expandCircle scales around this
                    // point even as the handles move.
                    mCenterRef = mHandles[CENTER_ROTATION].getUserPoint();

                    int ref = 0;
                    for (int h=ACETABULUM_A; h<=ACETABULUM_C; h++, ref++) {
                        UPoint p = mHandles[h].getUserPoint();
                        // Dividing by the radius makes each vector unit length. For example, a
                        // point 30 right and 40 above a centre with radius 50 gives (0.6, 0.8).
                        double x1 = (p.x - mCenterRef.x) / mRadius;
                        double y1 = (p.y - mCenterRef.y) / mRadius;
                        mCircVec[ref].set(x1, y1);
                    }

                    // Applying the resize at once makes the radius jump to the press distance from
                    // the centre, so later moves continue smoothly from the cursor.
                    expandCircle(x, y);
                } else {
                    // Records the press offset from the centre's display point. continueBodyDrag
                    // restores this offset on each move.
                    mRefVect.x = x - mHandles[CENTER_ROTATION].getDisplayPoint().x;
                    mRefVect.y = y - mHandles[CENTER_ROTATION].getDisplayPoint().y;
                }
            } else if (mShaftBounds.contains(x, y)) {
                mDraggingComponent = CANAL_DRAG;
                mSpecialDrag = false;
                // For the shaft, the lower medial handle is the anchor that the offset is measured
                // from.
                mRefVect.x = x - mHandles[SHAFT_LOW_MEDIAL].getDisplayPoint().x;
                mRefVect.y = y - mHandles[SHAFT_LOW_MEDIAL].getDisplayPoint().y;
            } else if (mNeckBounds.contains(x, y)) {
                // A neck drag needs no reference offset, because moveNeckNet works from the
                // absolute cursor position.
                mDraggingComponent = NECK_DRAG;
                mSpecialDrag = false;
            } else {
                // A press outside every component sets mDragState to NOT_DRAGGING, and mDraggingComponent
                // keeps its last value.
                mDragState = NOT_DRAGGING;
            }
        }

        protected void continueBodyDrag(boolean shiftDown, int x, int y) {
            // Any body drag marks the wizard as changed, including one that ends up moving
            // nothing.
            setHasBeenManipulated(true);

            if (mSpecialDrag) {
                expandCircle(x, y);
            } else {
                double relX;
                double relY;
                
                switch (mDraggingComponent) {
                    case SHELL_DRAG:
                        // The current offset minus the offset recorded at the press is the move
                        // still needed. For example, a press 10 px right of the centre and a
                        // cursor now 15 px right give a move of 5 px, after which the offset is
                        // back to 10.
                        relX = x - mHandles[CENTER_ROTATION].getDisplayPoint().x;
                        relY = y - mHandles[CENTER_ROTATION].getDisplayPoint().y;
                        moveCircle(relX-mRefVect.x, relY-mRefVect.y);
                        break;
                    case CANAL_DRAG:
                        relX = x - mHandles[SHAFT_LOW_MEDIAL].getDisplayPoint().x;
                        relY = y - mHandles[SHAFT_LOW_MEDIAL].getDisplayPoint().y;
                        moveShaftNet(relX-mRefVect.x, relY-mRefVect.y);
                        break;
                    case NECK_DRAG:
                        moveNeckNet(x, y);
                        break;
					// NO_DRAG, or a component left over from an earlier press, falls through here
					// without moving anything.
					default:
						break;
                }
            }
        }

        /**
         * Starts a handle drag.
         * 
         * @param shiftDown True if maintaining square dimensions
         * @param cornerDrag True if dragging a "corner" rather than translating
         * the region.
         * @param hitx Pad screen coordinate of cursor when drag started.
         * @param hity Pad screen coordinate of cursor when drag started.
         */
        protected void startHandleDrag(boolean shiftDown, boolean cornerDrag, int hitx, int hity) {
            // The superclass records mHitHandleID and the drag start, and the check below depends
            // on both.
            super.startHandleDrag(shiftDown, cornerDrag, hitx, hity);

            // Remember where the neck width guide lies relative to the vertex,
            // so that it follows the vertex while it is dragged
            if (mHitHandleID == NECK_ANGLE_VERTEX) {
                // The press is converted to user space and snapped to the canal axis, so the
                // stored radius and angle are relative to the vertex where it will actually sit.
                UPoint probe = mPad.getScalingModel().iTransform(hitx,hity);
                UPoint root = constrainedNeckAngleVertex(probe);

                mNeckGuideRadius = Geometry.distance(root, mHandles[NECK_WIDTH_GUIDE].getUserPoint());
                double neckGuideHandleAngle = Geometry.angle(root, mHandles[NECK_WIDTH_GUIDE].getUserPoint());
                double neckAngle = Geometry.angle(root, mHandles[CENTER_ROTATION].getUserPoint());
                // Stored as an offset from the neck direction, so the guide keeps its angle
                // relative to the neck line rather than to the image.
                mNeckGuideAngle = neckAngle - neckGuideHandleAngle;
            }
        }
        

        protected void continueHandleDrag(boolean shiftDown, int hitx, int hity) {
            // The superclass moves the dragged handle first. The width guide is then repositioned
            // from the cursor's snapped point.
            super.continueHandleDrag(shiftDown, hitx, hity);
            setHasBeenManipulated(true);
        
            if (mHitHandleID == NECK_ANGLE_VERTEX) {
                UPoint probe = mPad.getScalingModel().iTransform(hitx,hity);
                UPoint root = constrainedNeckAngleVertex(probe);

                double neckAngle = Geometry.angle(root, mHandles[CENTER_ROTATION].getUserPoint());
                // For example, a stored offset of 0.3 and a new neck angle of 1.2 put the guide at
                // angle 0.9 from the vertex, at the saved radius.
                double neckGuideAngle = neckAngle - mNeckGuideAngle;

                mHandles[NECK_WIDTH_GUIDE].setUserPoint(Geometry.getPolarPoint(root, neckGuideAngle, mNeckGuideRadius));
            }
        }
        
        /**
         * Works in display pixels, with coordinates truncated to int. The four corners are added
         * in loop order so the polygon does not cross itself.
         */
        private void calcFemoralNetBounds() {
            DPoint loMed = mHandles[SHAFT_LOW_MEDIAL].getDisplayPoint();
            DPoint hiMed = mHandles[SHAFT_HI_MEDIAL].getDisplayPoint();
            DPoint hiLat = mHandles[SHAFT_HI_LATERAL].getDisplayPoint();
            DPoint loLat = mHandles[SHAFT_LOW_LATERAL].getDisplayPoint();
            Polygon poly = new Polygon();
        
            poly.addPoint((int) loMed.x, (int) loMed.y);
            poly.addPoint((int) hiMed.x, (int) hiMed.y);
            poly.addPoint((int) hiLat.x, (int) hiLat.y);
            poly.addPoint((int) loLat.x, (int) loLat.y);

            // The stroked outline is combined with the filled polygon, so a press on the edge or
            // anywhere inside counts as a shaft hit.
            mShaftBounds = new Boundary(mStrokeFactory.createStrokedShape(poly));
            mShaftBounds.addShape(poly);
        }

        /**
         * Only the stroked outlines of the two dashed guide lines are hit areas. A press in the
         * space between them does not start a neck drag.
         */
        private void calcNeckNetBounds() {
            GeneralPath neckBounds = new GeneralPath();

            DPoint p1 = mHandles[NECK_GUIDE_MED_A].getDisplayPoint();
            DPoint p2 = mHandles[NECK_GUIDE_MED_B].getDisplayPoint();

            neckBounds.moveTo((float) p1.x, (float) p1.y);
            neckBounds.lineTo((float) p2.x, (float) p2.y);

            mNeckBounds = new Boundary(mStrokeFactory.createStrokedShape(neckBounds));

            neckBounds = new GeneralPath();
            p1 = mHandles[NECK_GUIDE_LAT_A].getDisplayPoint();
            p2 = mHandles[NECK_GUIDE_LAT_B].getDisplayPoint();

            neckBounds.moveTo((float) p1.x, (float) p1.y);
            neckBounds.lineTo((float) p2.x, (float) p2.y);

            mNeckBounds.addPath((GeneralPath) mStrokeFactory.createStrokedShape(neckBounds));
        }

        /**
         * Builds two separate unstroked segments, the canal axis and the offset line. Each moveTo
         * starts a new subpath.
         */
        private void calcGuideBounds() {
            mGuideBounds = new GeneralPath();

            DPoint p1 = mHandles[CENTER_LINE_LO].getDisplayPoint();
            DPoint p2 = mHandles[CENTER_LINE_HI].getDisplayPoint();

            mGuideBounds.moveTo((float) p1.x, (float) p1.y);
            mGuideBounds.lineTo((float) p2.x, (float) p2.y);
        
            p1 = mHandles[CENTER_ROTATION].getDisplayPoint();
            p2 = mHandles[OFFSET_MEASURE].getDisplayPoint();
        
            mGuideBounds.moveTo((float) p1.x, (float) p1.y);
            mGuideBounds.lineTo((float) p2.x, (float) p2.y);
        }

        private void calcShellBoundary() {
            // The diameter is converted to display size so that the ellipse follows zoom. For
            // example, a display diameter of 80 gives a box 89 wide, with 4 px of slack on each
            // side plus 1.
            DDimension dim = mPad.getScalingModel().dTransform(new UDimension(mRadius+mRadius, mRadius+mRadius));
            DPoint ref = new DPoint(mHandles[CENTER_ROTATION].getDisplayPoint());
            ref.x -= (dim.width/2.0);
            ref.y -= (dim.height/2.0);

            mShellBounds = new Ellipse2D.Double(ref.x - 4,
                                                ref.y - 4,
                                                dim.width+1+(2*4),
                                                dim.height+1+(2*4));
        }

        private void moveCircle(double dX, double dY) {
            // The (int) casts drop fractional pixels before conversion. The y change is subtracted
            // from user y, whereas moveShaftNet moves its handles in display coordinates directly.
            UDimension userV = mPad.getScalingModel().iDTransform(new Dimension((int) dX, (int) dY));

            // Only the three acetabular handles move. The centre and OPPOSITE_A follow on the next
            // setDerived.
            for (int i=ACETABULUM_A; i<=ACETABULUM_C; i++) {
                mHandles[i].setUserPoint(mHandles[i].getUserPoint().x + userV.width,
                                        mHandles[i].getUserPoint().y - userV.height);
            }
        }

        private void moveShaftNet(double dX, double dY) {
            // All four shaft handles shift by the same display delta, so the outline keeps its
            // shape. The canal axis and widths are re-derived afterwards.
            for (int i=SHAFT_LOW_MEDIAL; i<=SHAFT_HI_LATERAL; i++) {
                double newX = mHandles[i].getDisplayPoint().x + dX;
                double newY = mHandles[i].getDisplayPoint().y + dY;
                mHandles[i].setDisplayPoint(newX, newY);
            }
        }
        
        private void moveNeckNet(double hitX, double hitY) {
            // Only the width guide moves. Its direction from its foot on the neck line is kept,
            // and its distance becomes the cursor's distance from that line. The guide therefore
            // stays on its current side even if the cursor crosses the line.
            UPoint hitPoint = mPad.getScalingModel().iTransform(hitX, hitY);
            ULine refLine = new ULine(mHandles[NECK_ANGLE_VERTEX].getUserPoint(),
                                      mHandles[CENTER_ROTATION].getUserPoint());
            double semiWidth = refLine.distance(hitPoint);
            UPoint axisPoint = refLine.closestPoint(mHandles[NECK_WIDTH_GUIDE].getUserPoint());
            double ang = Geometry.angle(axisPoint, mHandles[NECK_WIDTH_GUIDE].getUserPoint());
            
            mHandles[NECK_WIDTH_GUIDE].setUserPoint(Geometry.getPolarPoint(axisPoint, ang, semiWidth));
        }

        private void expandCircle(int hitX, int hitY) {
            UPoint hitPoint = mPad.getScalingModel().iTransform(hitX, hitY);
            // The new radius is the cursor's distance from the centre frozen at the press, for
            // example a cursor 30 right and 40 below it gives 50.
            double rX = mCenterRef.x - hitPoint.x;
            double rY = mCenterRef.y - hitPoint.y;
            double requiredR = Math.sqrt(rX*rX + rY*rY);

            int ref=0;
            for (int h=ACETABULUM_A; h<=ACETABULUM_C; h++, ref++) {
                // Each handle goes to the centre plus its unit vector times the new radius. With
                // (0.6, 0.8) and a radius of 50, the offset is (30, 40), so the three points keep
                // their angles around the centre.
                double x = mCenterRef.x + (mCircVec[ref].getX() * requiredR);
                double y = mCenterRef.y + (mCircVec[ref].getY() * requiredR);
                mHandles[h].setUserPoint(x, y);
            }
        }

        private void addFigures() {
            // Center line: joins two render points, and by definition 
            // passes through both them.
            mFigureList.addFigure(new LineFigure(CENTER_LINE_LO, CENTER_LINE_HI));

            // Femur net: gray filled polygon.
            int[] handlesA = {SHAFT_LOW_MEDIAL, SHAFT_LOW_LATERAL, SHAFT_HI_LATERAL, SHAFT_HI_MEDIAL};
            // Corner order runs around the outline (low medial, low lateral, high lateral, high
            // medial), so the fill does not cross itself.
            PolygonFigure poly = new PolygonFigure(handlesA);
            poly.setTransparency(.1f, 1.0f);
            mFigureList.addFigure(poly);
            
            // Acetabular cup: gray filled circle.
            CircleFigure circ = new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES, CENTER_ROTATION, ACETABULUM_A);
            circ.setTransparency(.1f, 1.0f);
            mFigureList.addFigure(circ);

            // Neck angle meter and neck angle line.
            mFigureList.addFigure(new AngleMeterFigure(CENTER_ROTATION, NECK_ANGLE_VERTEX,CENTER_LINE_LO,
                    mResBundle.getString("The_angle_between_the")));
            mFigureList.addFigure(new LineFigure(CENTER_ROTATION, NECK_ANGLE_VERTEX));

            // Neck guide lines on either side of the neck angle line.
            mFigureList.addFigure(new LineFigure(NECK_GUIDE_MED_A, NECK_GUIDE_MED_B, LineFigure.DASHED_STYLE));
            mFigureList.addFigure(new LineFigure(NECK_GUIDE_LAT_A, NECK_GUIDE_LAT_B, LineFigure.DASHED_STYLE));
        }
        
        /**
         * Notify this wizard that the laterality has been changed.
         */
        protected void updateFigureFlip(boolean beLeftSide) {
            // Keeps the stored guide angle's sign matched to the side, mirroring the negation in
            // buildHandlesList.
            mMeasuringLeft = beLeftSide;
            mNeckGuideAngle = -mNeckGuideAngle;

            // Rebinds only the keyed handles 0 through 8 to the other side's key names. The
            // derived handles are recomputed rather than rebound.
            for (int hNum=SHAFT_LOW_MEDIAL; hNum<=ACETABULUM_C; hNum++) {
                mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
            }
        }
        
        private String getKeyPoint(int handle) {
            // Resolves a handle index to its layout key name for the current side. Handles without
            // a key point, apart from CENTER_LINE_LO, throw IllegalArgumentException.
            switch (handle) {

            case SHAFT_LOW_MEDIAL:
                return mMeasuringLeft ? "FemoralShaftLoMedLeft" : "FemoralShaftLoMedRight";
            case SHAFT_LOW_LATERAL:
                return mMeasuringLeft ? "FemoralShaftLoLatLeft" : "FemoralShaftLoLatRight";
            case SHAFT_HI_MEDIAL:
                return mMeasuringLeft ? "FemoralShaftHiMedLeft" : "FemoralShaftHiMedRight";
            case SHAFT_HI_LATERAL:
                return mMeasuringLeft ? "FemoralShaftHiLatLeft" : "FemoralShaftHiLatRight";
            case NECK_ANGLE_VERTEX:
                return mMeasuringLeft ? "FemoralNeckRootLeft" : "FemoralNeckRootRight";
            case NECK_WIDTH_GUIDE:
                return mMeasuringLeft ? "FemoralNeckWidthLeft" : "FemoralNeckWidthRight";
 
            case ACETABULUM_A:
                return mMeasuringLeft ? "AcetabularCupRefALeft" : "AcetabularCupRefARight";
            case ACETABULUM_B:
                return mMeasuringLeft ? "AcetabularCupRefBLeft" : "AcetabularCupRefBRight";
            case ACETABULUM_C:
                return mMeasuringLeft ? "AcetabularCupRefCLeft" : "AcetabularCupRefCRight";
            case CENTER_LINE_LO:
                return mMeasuringLeft ? "FemShaftDistalLeft" : "FemShaftDistalRight";
                
            default:
                throw new IllegalArgumentException("Unsupported handle number");
            }
        }
    }
