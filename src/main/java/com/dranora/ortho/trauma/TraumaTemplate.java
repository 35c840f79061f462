/*
 * Places an implant template on an X-ray view and manages the screws in its holes. Each hole gets
 * a bundle of a screw figure, a length label, a connector line and four handles. The implant's
 * pose comes from the movement handle and an end handle, and getTemplateToDisplayTransform turns
 * that pose into the template-to-display transform used to place every screw handle.
 * setTraumaFigure filters the record's holes by body side and builds bundles through
 * createScrewFigures. Drags then pass through constrainScrew, which turns handle positions into
 * screw length or protrusion and back again, snapping lengths to screw-database records.
 * mCurrentHoles holds the bundles of the current record, while mHoleToHoleFigureMap keeps every
 * bundle created, keyed by prosthesis hole, so their handle numbers stay fixed.
 */
package com.dranora.ortho.trauma;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ScrewType;
import com.dranora.env.typelists.Side;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.ItemPropertiesDialog;
import com.dranora.gui.propertiesdialog.types.ScrewInsertionOrderPropertyType;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LabelFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.figure.WarningTextFigure;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.manufacturer.ProsthesisTemplateFigure;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.UserSelections;
import com.dranora.ortho.trauma.holes.ProsthesisHole;
import com.dranora.ortho.trauma.holes.TemplateHole;
import com.dranora.ortho.trauma.screws.EmbeddedScrewFigure;
import com.dranora.ortho.trauma.screws.ScrewDatabase;
import com.dranora.ortho.trauma.screws.ScrewProperties;
import com.dranora.ortho.trauma.screws.ScrewSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.Vector;

/**
 * Subclasses decide three things: which database field measures the implant along the end handle,
 * how a selection spec is filled during an end-handle drag, and how screw head handles look.
 */
public abstract class TraumaTemplate extends ProsthesisTemplate {
    /**
     * Supplies the millimetre suffix used in screw labels and the screw label tooltip text.
     */
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.trauma.ResBundle");

    protected static final String LEFT_VAL = "left_orientation";

    protected static final String RIGHT_VAL = "right_orientation";

    protected static final String ANT_VAL = "anterior_orientation";

    protected static final String POST_VAL = "posterior_orientation";

    private static final String MILLIMETERS_ACRONYM = mResBundle.getString("millimeters_acronym");

    /**
     * Extra millimetres kept between the origin and end handles beyond the template length; e.g. a
     * 120 mm template puts the end handle at least 122 mm from the origin.
     */
    public static final double MIN_RUBBER_BAND_LENGTH_MM = 2.0;

    /**
     * Index of the end handle in mHandles. Screw handles start at the next index, 5, and
     * restoreToAction keeps only the indices up to this one.
     */
    protected static final int PROSTHESIS_END_HANDLE = 4;

    /**
     * Offsets of each screw's four handles from its head handle, in the order createScrewFigures
     * creates them: head 0, hole 1, label 2, tip 3.
     */
    private static final int SCREW_HEAD_HANDLE_OFFSET = 0;

    private static final int SCREW_HOLE_HANDLE_OFFSET = 1;

    private static final int SCREW_LABEL_HANDLE_OFFSET = 2;

    private static final int SCREW_TIP_HANDLE_OFFSET = 3;

    /**
     * Evaluates to 4, the stride between the head handles of consecutive screw bundles.
     */
    private static final int HANDLES_PER_SCREW =
            SCREW_TIP_HANDLE_OFFSET - SCREW_HEAD_HANDLE_OFFSET + 1;

    /**
     * Display distance the label handle sits beyond the tip handle, measured along the head-to-tip
     * direction.
     */
    private static final int SCREW_LABEL_SEPARATION_D = 50;

    /**
     * Formats screw lengths with no fraction digits before the millimetre suffix is appended; e.g.
     * 36.4 becomes "36".
     */
    protected static NumberFormat SCREW_LENGTH_FORMAT = NumberFormat.getNumberInstance();

    static {
        SCREW_LENGTH_FORMAT.setMinimumFractionDigits(0);
        SCREW_LENGTH_FORMAT.setMaximumFractionDigits(0);
    }

    /**
     * Field ids paired position by position with the value arrays built in
     * selectScrewFromMeasurements: 10306 is matched against the hole diameter, 10302 against the
     * screw length.
     */
    protected static final int[] SELECTION_FIELDS_NO_MIN = new int[] { 10306,
            10302 };

    /**
     * The same pairing with 10301 added, which is matched against the thread diameter from the
     * user's chosen screw record; used only for DHS screws.
     */
    protected static final int[] SELECTION_FIELDS_WITH_MIN_THREAD = new int[] {
            10306, 10302, 10301 };

    /**
     * Criteria parallel to the field arrays above: the diameter field uses MATCH_EXACT and every
     * later field uses MATCH_BELOW.
     */
    protected static final int[] SELECTION_CRITERIA_NO_MIN = new int[] { ScrewDatabase.MATCH_EXACT,
            ScrewDatabase.MATCH_BELOW };

    protected static final int[] SELECTION_CRITERIA_WITH_MIN = new int[] { ScrewDatabase.MATCH_EXACT,
            ScrewDatabase.MATCH_BELOW, ScrewDatabase.MATCH_BELOW };

    /**
     * Set once setTraumaFigure has run. Until then setDependentPoints parks the end handle just
     * off the origin instead of a template length away.
     */
    private boolean mInserted;

    /**
     * Chosen at body-drag start from the shift key or right button, and read for the rest of the
     * drag to route moves to rotation.
     */
    private boolean mRotating;

    /**
     * Bundles for the holes of the current record. createScrewFigures rebuilds this set, and it is
     * used for bounds, hit testing and screw positioning.
     */
    private transient Set mCurrentHoles = new HashSet();

    /**
     * Every bundle created, keyed by ProsthesisHole. Entries are removed only in dispose, so a
     * hole that reappears in a later record reuses its bundle and handle numbers.
     */
    private transient Map mHoleToHoleFigureMap = new HashMap();

    /**
     * Reused by getTemplateToDisplayTransform, which resets and rebuilds it on each call, so all
     * callers share one mutable instance.
     */
    private transient AffineTransform mTemplateToDisplayTransform;

    /**
     * Field-of-interest value of the last record pushed to the user selections during an
     * end-handle drag. Starting at NaN makes the first comparison unequal, so the first match is
     * always pushed.
     */
    private transient float mPrevRecordLength = Float.NaN;

    /**
     * Bundle whose screw body was grabbed at body-drag start; null when the drag rotates or moves
     * the template instead.
     */
    private transient HoleBundle mDraggingHoleFigure = null;

    /**
     * Offset from the grab point to the screw head handle, kept so a dragged screw does not jump
     * its head onto the cursor.
     */
    private transient DDimension mScrewMoveOffset = new DDimension();

    /**
     * Hole last hit by handleClick; ScrewLabelFigureListener reads it to decide where to show the
     * properties dialog.
     */
    private transient HoleBundle mRecentlyHitHole = null;

    /**
     * Template record stored by rememberRecord. Its field of interest gives the template length
     * used to limit the end handle.
     */
    private transient TraumaDBRecord mDbRec;

    public TraumaTemplate(TemplatingView view, String assemblyName, Prosthesis prosthesis) {
        super(view, assemblyName, prosthesis);
    }

    public TraumaTemplate() {
    }

    /**
     * Database field id holding the measurement the end handle controls. It supplies the template
     * length and the value searched for during an end-handle drag.
     */
    public abstract int getFieldOfInterest();

    /**
     * Fills the spec before the end-handle drag searches the template database; the dragged value
     * is then read from the field of interest in this spec.
     */
    public abstract void fillMeasurementsOfInterest(ProsthesisSpec spec);

    /**
     * Returns the live set, not a copy; after dispose it returns null.
     */
    public final Set getHoles() {
        return mCurrentHoles;
    }

    /**
     * Looks the bundle up by the hole's ProsthesisHole, so the hole must already have a bundle
     * made by createScrewFigures.
     */
    protected EmbeddedScrewFigure getScrewFigure(TemplateHole pHole) {
        return ((HoleBundle) mHoleToHoleFigureMap.get(pHole.getProsthesisHole())).getScrewFigure();
    }

    /**
     * Display pixels per millimetre: the pixel size of a million millimetres divided back by a
     * million, e.g. 3.5 for a scaling of 3.5 px per mm. A result of zero or less makes
     * getTemplateToDisplayTransform skip rebuilding.
     */
    public double getScale() {
        return getView().getScalingModel().mmToPix(1e6) / 1e6;
    }

    /**
     * No offset at this level; an override can shift the template origin, which
     * getTemplateToDisplayTransform applies after scaling.
     */
    public DPoint getOffset() {
        return new DPoint();
    }

    /**
     * Keeps the end handle's current distance from the rotation handle but moves it onto the new
     * reference angle, so the pair stays aligned after the figure is repositioned.
     */
    protected void positionFigure(UPoint originPoint, double refAngle) {
        super.positionFigure(originPoint, refAngle);

        UPoint rot = mHandles[ROTATION_POINT_HANDLE].getUserPoint();
        Handle endH = mHandles[PROSTHESIS_END_HANDLE];

        double dist = Geometry.distance(rot, endH.getUserPoint());
        // A zero distance would collapse the end handle onto the rotation handle; one user unit keeps
        // a direction to rotate around.
        if (dist == 0.0)
            dist = 1;

        endH.setUserPoint(Geometry.getPolarPoint(rot, getRefAngle(), dist));
    }

    /**
     * Dispatches on which properties object changed. A change to the template's or the
     * prosthesis's properties only marks this observable as changed. A change to a screw's
     * properties updates only the bundle whose screw owns that object.
     */
    public void updateFromProperties(Observable source, Object arg) {
        super.updateFromProperties(source, arg);

        ItemProperties prosthesisProperties = null;
        if (getProsthesis() != null) {
            prosthesisProperties = getProsthesis().getProperties();
        }

        if (getProperties() == arg || prosthesisProperties == arg) {
            setChanged();
        } else {
            if (mCurrentHoles != null) {
                Iterator holeIterator = mCurrentHoles.iterator();
                while (holeIterator.hasNext()) {
                    HoleBundle fHole = (HoleBundle) holeIterator.next();

                    try {
                        // getScrew also registers this template as an observer of the screw's
                        // properties, which lets later changes to them reach this template.
                        ScrewSpec sp = getScrew(fHole.getProsthesisHole());
                        ScrewProperties screwProperties = sp.getScrewProperties();
                        if (screwProperties != null) {
                            if (screwProperties == arg) {
                                ScrewType newType = screwProperties.getScrewType();
                                EmbeddedScrewFigure screwFigure = fHole.getScrewFigure();

                                // A type change reselects a record at the current length and hole
                                // diameter; if none matches, the old record stays but the figure
                                // still takes the new type. Without a type change only the label
                                // text is refreshed, for instance after the insertion order
                                // changes.
                                if (newType != screwFigure.getType()) {
                                    TraumaDBRecord screwRecord = fHole.getRecord();
                                    float holeDiam = fHole.getTemplateHole().getDiameter();
                                    float currLength =
                                            screwRecord.getFieldMeasureAsFloat(10302);
                                    TraumaDBRecord newRec = selectScrewFromMeasurements(newType,
                                                                                        currLength,
                                                                                        holeDiam,
                                                                                        false);
                                    if (newRec != null) {
                                        fHole.setRecord(newRec);
                                        screwFigure.setDBRecord(newRec);
                                    }
                                    screwFigure.setType(newType);
                                } else {
                                    setScrewLabelContent(fHole);
                                }
                                setChanged();
                            }
                        }
                    } catch (Exception ex) {
                        // Screw does not exist.
                    }
                }
            }
        }
    }

    public void positionFigureFromWizard() {
    }

    /**
     * Builds the transform in order: move to the movement handle's display point, turn so the
     * template axis points at the end handle (that angle plus a quarter turn), scale by pixels per
     * millimetre with y negated, shift by getOffset, then mirror x when needsFlip(Side.RIGHT)
     * holds. Points in template millimetres thus come out in display pixels.
     */
    public AffineTransform getTemplateToDisplayTransform() {
        double scale = getScale();

        // With no positive scale the stored transform is returned untouched, and it is null if
        // none was ever built; updateAllScrews checks for that null.
        if (scale > 0) {
            if (mTemplateToDisplayTransform == null) {
                mTemplateToDisplayTransform = new AffineTransform();
            } else {
                mTemplateToDisplayTransform.setToIdentity();
            }

            DPoint ref = mHandles[MOVEMENT_POINT_HANDLE].getDisplayPoint();
            mTemplateToDisplayTransform.translate(ref.x, ref.y);

            DPoint end = mHandles[PROSTHESIS_END_HANDLE].getDisplayPoint();
            mTemplateToDisplayTransform.rotate(Geometry.angle(ref, end) + Math.PI / 2);

            mTemplateToDisplayTransform.scale(scale, -scale);

            DPoint offset = getOffset();
            mTemplateToDisplayTransform.translate(offset.x, offset.y);

            if (needsFlip(Side.RIGHT)) {
                mTemplateToDisplayTransform.scale(-1, 1);
            }
        }

        return mTemplateToDisplayTransform;
    }

    protected void setupProperties() {
        setProperties(new TraumaProperties(this));
    }

    /**
     * After the base refresh, screw handles are repositioned with rotatingProsthesis true, so each
     * tip handle lands on its computed tip instead of keeping a pulled-out distance.
     */
    public void updateFigures(boolean refreshEditorPanel) {
        super.updateFigures(refreshEditorPanel);
        try {
            updateScrewPositions(getTemplateToDisplayTransform(), true);
        } catch (NoninvertibleTransformException ex) {
            Log.reportException(ex);
        }
    }

    protected void rememberRecord(TemplateDBRecord record) {
        // Only TraumaDBRecord instances are expected; when assertions are off, any other type
        // fails at the cast with ClassCastException.
        assert record instanceof TraumaDBRecord;
        mDbRec = (TraumaDBRecord) record;
    }

    protected TraumaDBRecord getDBRecord() {
        return mDbRec;
    }

    /**
     * Unions the bounds of each current screw, including its tip handle's hot region, with those
     * of every TraumaTemplateFigure and WarningTextFigure in the figure list. setDerived runs
     * first so the handles are current. Each screw's boundary is also stored on its bundle, and
     * startBodyDrag and handleClick hit-test against it.
     */
    protected Boundary updateBounds() {
        Boundary boundary = null;
        ScalingModel s = mPad.getScalingModel();
        // Nothing is measured when there are no figures or when the scaling model reports
        // calibrated status 1; an empty rectangle is returned then.
        if (mFigureList != null && mFigureList.size() > 0 && s.getCalibratedStatus() != 1) {
            setDerived();
            Iterator holeIterator = mCurrentHoles.iterator();

            HoleBundle fHole;
            while (holeIterator.hasNext()) {
                fHole = (HoleBundle) holeIterator.next();
                fHole.mScrewBoundary = fHole.getScrewFigure().getBounds(mHandles);
                fHole.mScrewBoundary.addShape(mHandles[headHandleFromHole(fHole)
                                                       + SCREW_TIP_HANDLE_OFFSET].getHotRegion());
                if (boundary == null)
                    boundary = new Boundary(fHole.mScrewBoundary);
                else {
                    boundary.addBoundary(fHole.mScrewBoundary);
                }
            }

            for (Iterator i = mFigureList.iterator(); i.hasNext();) {
                Boundary subBound = null;
                Object curr = i.next();
                if (curr instanceof TraumaTemplateFigure) {
                    TraumaTemplateFigure subFig = (TraumaTemplateFigure) curr;
                    subBound = new Boundary(subFig.getBoundary());
                } else if (curr instanceof WarningTextFigure) {
                    subBound = new Boundary(((WarningTextFigure) curr).getBoundary(mHandles));
                }

                if (subBound != null) {
                    if (boundary == null) {
                        boundary = subBound;
                    } else {
                        boundary.addBoundary(subBound);
                    }
                }
            }
        }
        if (boundary == null) {
            boundary = new Boundary(new Rectangle2D.Float());
        }
        return boundary;
    }

    /**
     * When the template is inserted and the scaling status is not 1, the end handle is pushed out
     * along the reference angle to at least the template length plus MIN_RUBBER_BAND_LENGTH_MM.
     * E.g. a 120 mm template with handles 100 mm apart gives 122 mm, while 150 mm apart stays 150.
     * Otherwise the end handle sits 0.1 user units from the origin at angle -π/2.
     */
    protected void setDependentPoints(boolean flipped) {
        super.setDependentPoints(flipped);
        if (mDbRec != null) {
            ScalingModel scale = getView().getScalingModel();
            Handle refH = mHandles[ORIGIN_POINT_HANDLE];
            Handle endH = mHandles[PROSTHESIS_END_HANDLE];

            if (mInserted && scale.getCalibratedStatus() != 1) {
                float templateLengthMm = mDbRec.getFieldMeasureAsFloat(getFieldOfInterest());
                double handleSeparationMm = Geometry.distance(refH.getMmPoint(), endH.getMmPoint());

                // A NaN separation also falls back to the minimum distance.
                if ((handleSeparationMm < templateLengthMm + MIN_RUBBER_BAND_LENGTH_MM)
                        || (Double.isNaN(handleSeparationMm)))
                    handleSeparationMm = templateLengthMm + MIN_RUBBER_BAND_LENGTH_MM;

                double handleSeparationU = scale.mmToUsr(handleSeparationMm);

                UPoint ref = refH.getUserPoint();
                UPoint endPoint = Geometry.getPolarPoint(ref,
                                                         getRefAngle(),
                                                         handleSeparationU);
                endH.setUserPoint(endPoint);
            } else {
                UPoint end = Geometry.getPolarPoint(refH.getUserPoint(),
                                                    -Math.PI / 2,
                                                    0.1);
                endH.setUserPoint(end);
            }
        }
    }

    /**
     * Realigns the figure with the line from the movement handle to the end handle, then refreshes
     * every screw. When the two points coincide there is no angle, so the pose is left as it was
     * but the screws are still updated.
     */
    protected void setDerived() {
        super.setDerived();

        Handle endHandle = getCustomHandle();
        DPoint head = mHandles[MOVEMENT_POINT_HANDLE].getDisplayPoint();
        DPoint tail = endHandle.getDisplayPoint();

        try {
            double refAng = Geometry.angle(head, tail);
            positionFigure(mHandles[MOVEMENT_POINT_HANDLE].getUserPoint(), -refAng);
            endHandle.setDisplayAngle(refAng);
        } catch (IdenticalPointsException ex) {
        }

        updateAllScrews();
    }

    /**
     * Makes the end handle a visible puller so it can be dragged to pick a template size in
     * continueHandleDrag.
     */
    protected void buildHandlesList() {
        super.buildHandlesList();
        Handle endHandle = getCustomHandle();
        endHandle.setVisible(true);
        endHandle.setDisplayStyle(Handle.PULLER_STYLE);
    }

    /**
     * Constrains a screw handle as soon as its drag starts. isTip tells whether the grabbed handle
     * is the tip, which drives screw length, or another handle, which drives protrusion.
     */
    protected void startHandleDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        super.startHandleDrag(shiftDown, rightButton, hitX, hitY);
        if ((mDragHandleIndex != PROSTHESIS_END_HANDLE)
                && ((mDragHandleIndex >= headHandleFromHoleNumber(0) && (mDragHandleIndex < mHandles.length
                                                                                              - 3)))) {
            HoleBundle fHole = holeFromHeadHandleN(mDragHandleIndex);

            if (fHole != null) {
                boolean isTip = (headHandleFromHole(fHole) + SCREW_TIP_HANDLE_OFFSET == mDragHandleIndex);
                constrainScrew(fHole, isTip);
            }
        }
    }

    protected void continueHandleDrag(boolean shiftDown, int hitX, int hitY) {
        super.continueHandleDrag(shiftDown, hitX, hitY);

        switch (mDragHandleIndex) {
        case MOVEMENT_POINT_HANDLE: {
            break;
        }

        // Dragging the end handle picks a template size. The spec is filled from the view and the
        // side is set, and the dragged value is read from the field of interest before that field
        // is overwritten with -32159 for the database search.
        case PROSTHESIS_END_HANDLE: {
            Prosthesis prosthesis = getProsthesis();
            ProsthesisSet prosthesisSet = prosthesis.getProsthesisSet();

            ProsthesisSpec spec = prosthesis.makeUserSelectionSpec(getView());

            fillMeasurementsOfInterest(spec);

            spec.setBodySide(prosthesisSet.getProcedureLaterality().getInt());

            int fieldOfInterest = getFieldOfInterest();

            // The component id comes from the first component's id string, so the prosthesis needs
            // at least one component.
            int componentID = prosthesis.getComponentID(prosthesis.getComponents()[0].getIdString());

            float draggedValue = spec.getFieldMeasure(fieldOfInterest);

            spec.setField(fieldOfInterest, -32159);
            Vector matchingRecords = prosthesis.getTemplateDB().selectTemplate(spec,
                                                                               componentID,
                                                                               BodyAxis.getBodyAxis(getView().getCurrentXrayView()));

            if (matchingRecords != null && matchingRecords.size() >= 1) {
                TemplateDBRecord closestUndersizeRec = null;
                TemplateDBRecord closestOversizeRec = null;

                float currentUndersizeDistFromDrag = Float.NaN;
                float currentOversizeDistFromDrag = Float.NaN;

                // Splits the candidates into undersize (value at or below the dragged value) and
                // oversize, keeping the closest of each. E.g. dragged 187 with records 160, 180
                // and 200 gives distances -27, -7 and 13, so 180 is the undersize and 200 the
                // oversize.
                for (int i = 0; i < matchingRecords.size(); i++) {
                    TemplateDBRecord nextRecord = (TemplateDBRecord) matchingRecords.get(i);
                    float nextDistFromDrag = nextRecord.getFieldMeasure(fieldOfInterest)
                                             - draggedValue;

                    if (nextDistFromDrag <= 0.0F) { // It is an undersize.
                        if (Float.isNaN(currentUndersizeDistFromDrag)
                                || (nextDistFromDrag > currentUndersizeDistFromDrag)) {
                            closestUndersizeRec = nextRecord;
                            currentUndersizeDistFromDrag = nextDistFromDrag;
                        }
                    } else {
                        if (Float.isNaN(currentOversizeDistFromDrag)
                                || (nextDistFromDrag < currentOversizeDistFromDrag)) {
                            closestOversizeRec = nextRecord;
                            currentOversizeDistFromDrag = nextDistFromDrag;
                        }
                    }
                }

                // The undersize wins whenever one exists; the oversize is used only when every
                // candidate is larger, e.g. dragging to 150 picks 160.
                TemplateDBRecord closestRec = null;
                if (closestUndersizeRec != null) {
                    closestRec = closestUndersizeRec;
                } else if (closestOversizeRec != null) {
                    closestRec = closestOversizeRec;
                }

                if (closestRec != null) {
                    float recordLength = closestRec.getFieldMeasure(fieldOfInterest);
                    // The user selections are updated and all views refreshed only when the chosen
                    // length changes, so mouse moves that stay within one size skip that work.
                    if (recordLength != mPrevRecordLength) {
                        mPrevRecordLength = recordLength;
                        prosthesisSet.getUserSelections().add(prosthesis,
                                                              fieldOfInterest,
                                                              closestRec.getField(fieldOfInterest));
                        Series.getCurrentSeries().getViewList().updateProsthesisTemplates(prosthesis);
                    }
                }
            }

            break;
        }

        // Any screw handle: the hole is recovered from the handle index and its screw is
        // recomputed from the dragged handle.
        default: {
            if ((mDragHandleIndex >= headHandleFromHoleNumber(0))
                    && (mDragHandleIndex < mHandles.length)) {
                HoleBundle fHole = holeFromHeadHandleN(mDragHandleIndex);
                if (fHole != null) {
                    boolean isTip =
                        (headHandleFromHole(fHole) + SCREW_TIP_HANDLE_OFFSET == mDragHandleIndex);
                    constrainScrew(fHole, isTip);
                }
            }
            break;
        }
        }
    }

    protected void endHandleDrag(boolean shiftDown) {
        // Captured before the base call so the choice below uses the handle that was actually
        // dragged.
        int handleN = mDragHandleIndex;
        super.endHandleDrag(shiftDown);

        // After a screw handle drag, the screw length snaps to its record's field 10302, looking a
        // record up if the bundle has none, and the handles are redrawn from the snapped screw.
        // Observers are notified only when the length actually changed.
        if ((handleN != PROSTHESIS_END_HANDLE) && (handleN != MOVEMENT_POINT_HANDLE)) {
            HoleBundle fHole = holeFromHeadHandleN(headHandleFromHandle(handleN));
            if (fHole != null) {
                try {
                    TraumaDBRecord dbRec = fHole.getRecord();
                    if (dbRec == null) {
                        ScrewSpec screw = getScrew(fHole.getProsthesisHole());
                        dbRec = selectScrewFromMeasurements(screw.getType(),
                                                            screw.getLength(),
                                                            screw.getDiameter(),
                                                            true);
                    }
                    if (dbRec != null) {
                        float recordLength =
                            dbRec.getFieldMeasureAsFloat(10302);
                        ScrewSpec screw = getScrew(fHole.getProsthesisHole());
                        float originalLength = screw.getLength();
                        screw.setLength(recordLength);

                        updateHandlesFromScrew(fHole,
                                               getTemplateToDisplayTransform(),
                                               getOrientationToXRay(),
                                               true,
                                               true);

                        if (recordLength != originalLength) {
                            screw.getScrewProperties().notifyObservers();
                        }
                    }
                } catch (Exception ex) {
                    Log.reportException(ex);
                }
            }
        } else {
            // After a movement or end handle drag, the end handle is reset to the template length
            // plus the minimum gap; limitEndHandle does this only when no handle index is active.
            limitEndHandle();
        }
    }

    /**
     * The first current screw whose stored boundary contains the hit point is dragged. Otherwise
     * shift or the right button rotates the whole template, and a plain drag moves it.
     */
    protected void startBodyDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        mDraggingHoleFigure = null;

        Iterator holeIterator = mCurrentHoles.iterator();
        while (holeIterator.hasNext()) {
            HoleBundle fHole = (HoleBundle) holeIterator.next();
            if (fHole.mScrewBoundary.contains(hitX, hitY)) {
                mDraggingHoleFigure = fHole;
                break;
            }
        }

        mRotating = shiftDown || rightButton;

        if (mDraggingHoleFigure != null) {
            startMoveScrew(mDraggingHoleFigure, hitX, hitY);
        } else if (mRotating) {
            startRotate(hitX, hitY);
        } else {
            startMoveRef(hitX, hitY);
        }
    }

    /**
     * Keeps using the mode chosen in startBodyDrag for the whole drag.
     */
    protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
        if (mDraggingHoleFigure != null) {
            moveScrew(mDraggingHoleFigure, hitX, hitY);
        } else if (mRotating) {
            rotate(hitX, hitY);
        } else {
            moveRef(hitX, hitY);
        }
    }

    /**
     * Rotation has its own end step; screw moves and template moves both end through the base
     * class.
     */
    protected void endBodyDrag(boolean shiftDown) {
        if (mRotating) {
            endRotate();
        } else {
            super.endBodyDrag(shiftDown);
        }
    }

    /**
     * Stores the grab offset; e.g. a head at (100, 50) clicked at (104, 53) stores (4, 3).
     */
    protected void startMoveScrew(HoleBundle fHole, int hitX, int hitY) {
        int headHandleN = headHandleFromHole(fHole) + SCREW_HEAD_HANDLE_OFFSET;
        DPoint headLoc = mHandles[headHandleN].getDisplayPoint();

        mScrewMoveOffset.width = hitX - headLoc.x;
        mScrewMoveOffset.height = hitY - headLoc.y;
    }

    /**
     * Puts the head at the cursor minus the stored offset, e.g. a cursor at (120, 60) gives (116,
     * 57). The screw is then constrained as a non-tip move, which updates its protrusion.
     */
    protected void moveScrew(HoleBundle fHole, int hitX, int hitY) {
        int headHandleN = headHandleFromHole(fHole) + SCREW_HEAD_HANDLE_OFFSET;
        mHandles[headHandleN].setDisplayPoint(hitX - mScrewMoveOffset.width, hitY
                                                                             - mScrewMoveOffset.height);
        constrainScrew(fHole, false);
    }

    /**
     * A hit on a screw handle maps through headHandleFromHandle to its bundle. Handle numbers of 4
     * or below give -1 and no bundle, so screw bodies and labels are hit-tested instead. A click
     * that no screw handles falls back to the base class.
     */
    protected void handleClick(boolean shiftDown, boolean rightButton, int hitX, int hitY) {
        mRecentlyHitHole = null;
        boolean handled = false;

        int hitHandleN = hitHandle(hitX, hitY);

        HoleBundle fHole = holeFromHeadHandleN(headHandleFromHandle(hitHandleN));
        if (fHole == null) { //Click not on handle, maybe on screw.
            Iterator holeIterator = mCurrentHoles.iterator();
            while (holeIterator.hasNext()) {
                fHole = (HoleBundle) holeIterator.next();
                if ((fHole.mScrewBoundary.contains(hitX, hitY))
                        || (fHole.mScrewLabel.getLabelBounds().contains(hitX, hitY))) {

                    mRecentlyHitHole = fHole;
                    handled = handleClickOnScrew(shiftDown,
                                                 rightButton,
                                                 hitX,
                                                 hitY,
                                                 mRecentlyHitHole);
                    break;
                }
            }
        } else {
            mRecentlyHitHole = fHole;
            handled = handleClickOnScrew(shiftDown, rightButton, hitX, hitY, mRecentlyHitHole);
        }

        if (!handled) { //Not a click on a screw; let the template handle it.
            super.handleClick(shiftDown, rightButton, hitX, hitY);
        }
    }

    /**
     * Shows the screw's properties in the shared properties dialog, adds the right-click menu on a
     * right click, and returns true. It returns false when the screw has no properties or the
     * lookup throws.
     */
    protected boolean handleClickOnScrew(boolean shiftButton, boolean rightButton, int hitX,
                                         int hitY, HoleBundle fHole) {

        boolean handled = false;

        try {
            ScrewSpec screw = getScrew(fHole.getProsthesisHole());

            ScrewProperties properties = screw.getScrewProperties();
            if (properties != null) {
                handled = true;
                ItemPropertiesDialog.getDialog().setDisplayItem(properties, this);
                if (rightButton) {
                    getRightClickMenu().show(getVectorPanel(), properties, hitX, hitY);
                }
                killIndicatorRoots();
            }
        } catch (Exception ex) {
            Log.reportException("Screw in hole " + fHole + " does not exist.", ex);
        }

        return handled;
    }

    /**
     * Each call registers this template as an observer of the screw's properties, which lets their
     * changes reach this template.
     */
    public ScrewSpec getScrew(ProsthesisHole h) {
        ScrewSpec screw = ((TraumaProsthesis) getProsthesis()).getScrew(h);
        screw.getScrewProperties().addObserver(this);

        return screw;
    }

    /**
     * Does nothing here; figure placement for this class goes through setTraumaFigure.
     */
    protected void setFigure(TemplateDBRecord record, ProsthesisTemplateFigure fig,
                             UserSelections selections, BodyAxis axis) {
    }

    /**
     * Marks the template inserted, keeps the record's holes that suit the prosthesis side, builds
     * or refreshes the screw bundles, and applies any screw record the user chose. It then swaps
     * in the new figure and resets the end handle.
     */
    protected void setTraumaFigure(TemplateDBRecord record, TraumaTemplateFigure fig,
                                   BodyAxis axis) {
        mInserted = true;

        assert (record instanceof TraumaDBRecord);
        if (record instanceof TraumaDBRecord) {
            TraumaDBRecord tRecord = (TraumaDBRecord) record;

            // Add the screw holes (figures are added in createScrewFigures).
            Vector holes = new Vector(tRecord.getHoles());

            TraumaProsthesis traumaProsthesis = (TraumaProsthesis) getProsthesis();

            // Remove the other body-side's screw holes.
            ProcedureLaterality bodySideProsthesisIsOn = ProcedureLaterality.NOT_SET;
            ProsthesisSet prosthesisSet = traumaProsthesis.getProsthesisSet();

            if (prosthesisSet != null) {
                bodySideProsthesisIsOn = prosthesisSet.getUserSelection()
                                                      .getProcedureLaterality();
            }

            // Holes constrained to RIGHT are dropped unless the prosthesis is on the right, in
            // which case LEFT-constrained holes are dropped instead; NOT_SET therefore behaves
            // like left.
            ProcedureLaterality sideToIgnore = ProcedureLaterality.RIGHT;

            if (bodySideProsthesisIsOn == ProcedureLaterality.RIGHT) {
                sideToIgnore = ProcedureLaterality.LEFT;
            }

            for (Iterator i = holes.iterator(); i.hasNext();) {
                TemplateHole tHole = (TemplateHole) i.next();
                if (tHole.getProsthesisHole().getLateralityConstraint() == sideToIgnore) {
                    i.remove();
                }
            }

            TemplateHole[] newHoles = new TemplateHole[holes.size()];
            newHoles = (TemplateHole[]) holes.toArray(newHoles);

            createScrewFigures(newHoles);

            // With a prosthesis set, the user's screw choice for this axis and side goes to
            // setScrewParamsFromUser with -1 as the screw index; that method is empty in this
            // class.
            TemplateDBRecord rec = null;
            if (prosthesisSet != null) {
                rec = prosthesisSet.getUserSelections().getComponentRecord(SCREW_COMPONENT_ID,
                                                                           axis,
                                                                           prosthesisSet.getProcedureLaterality());
            }
            if (rec != null) {
                setScrewParamsFromUser(-1, (TraumaDBRecord) rec);
            }

            fig.setParams(tRecord);
            replaceTraumaFigure(fig);
        }

        limitEndHandle();
    }

    /**
     * Works in three passes. First it places the handles of new bundles straight from the hole
     * geometry. Next it repositions all current screws when the movement or end handle is dragged
     * or nothing is dragged. Last it sets the visibility of every known bundle's figures and
     * handles.
     */
    protected void updateAllScrews() {
        boolean rotatingProsthesis = (mDragHandleIndex == PROSTHESIS_END_HANDLE);

        AffineTransform toDsply = getTemplateToDisplayTransform();
        if ((toDsply) != null) {
            Orientation pros2xray = getOrientationToXRay();

            Iterator holeIterator = mCurrentHoles.iterator();
            while (holeIterator.hasNext()) {
                HoleBundle fHole = (HoleBundle) holeIterator.next();
                Point2D displaySpacePoint1 = new Point2D.Double();
                Point2D displaySpacePoint2 = new Point2D.Double();
                Point2D displaySpacePoint3 = new Point2D.Double();

                if (!fHole.mHandlesInitiallyPositioned) { // Performed
                    // exactly once
                    // per hole bundle.
                    fHole.mHandlesInitiallyPositioned = true;
                    int headHandlePosition = headHandleFromHole(fHole);
                    try {
                        TemplateHole tHole = fHole.getTemplateHole();
                        ScrewSpec screwSpec = getScrew(tHole.getProsthesisHole());

                        Point2D screwHeadLoc = tHole.calculateScrewHeadPosition(screwSpec,
                                                                                pros2xray);

                        displaySpacePoint1 = toDsply.transform(screwHeadLoc,
                                                               displaySpacePoint1);
                        mHandles[headHandlePosition].setDisplayPoint(displaySpacePoint1.getX(),
                                                                     displaySpacePoint1.getY());

                        Point2D screwHoleLoc = tHole.getLocation(pros2xray);
                        displaySpacePoint2 = toDsply.transform(screwHoleLoc,
                                                               displaySpacePoint2);
                        mHandles[headHandlePosition
                                 + SCREW_HOLE_HANDLE_OFFSET].setDisplayPoint(displaySpacePoint2.getX(),
                                                                             displaySpacePoint2.getY());

                        Point2D screwTipLoc = tHole.calculateScrewTipPosition(screwSpec,
                                                                              pros2xray);
                        // A hole with no computed tip puts the tip handle on the head.
                        if (screwTipLoc == null) {
                            mHandles[headHandlePosition
                                     + SCREW_TIP_HANDLE_OFFSET].setDisplayPoint(displaySpacePoint1.getX(),
                                                                                displaySpacePoint1.getY());
                        } else {
                            displaySpacePoint3 = toDsply.transform(screwTipLoc,
                                                                   displaySpacePoint3);
                            mHandles[headHandlePosition
                                     + SCREW_TIP_HANDLE_OFFSET].setDisplayPoint(displaySpacePoint3.getX(),
                                                                                displaySpacePoint3.getY());
                        }
                    } catch (Exception ex) {
                        Log.reportException(ex);
                    }
                }
            }

            // During a screw-handle drag this pass is skipped, leaving constrainScrew in charge of
            // that screw's handles. Tips snap exactly to the screw when the end handle is dragged
            // or nothing is dragged.
            if ((mDragHandleIndex == MOVEMENT_POINT_HANDLE)
                    || (mDragHandleIndex == PROSTHESIS_END_HANDLE) || (mDragHandleIndex == -1)) {
                try {
                    boolean rotatingOrNonSelection =
                            ((rotatingProsthesis) || (mDragHandleIndex == -1));
                    updateScrewPositions(toDsply, rotatingOrNonSelection);
                } catch (NoninvertibleTransformException ex) {
                    Log.reportException("TraumaTemplate.updateScrews() transform is not invertable.",
                                        ex);
                }
            }

            if (mCurrentHoles != null) {
                boolean parentVisible = false;
                // The end handle is shown only if some TraumaTemplateFigure in the list is
                // controlled by this template.
                for (Iterator i = mFigureList.iterator(); i.hasNext();) {
                    Object curr = i.next();
                    if (curr instanceof TraumaTemplateFigure) {
                        if (((TraumaTemplateFigure) curr).isControlledByTemplate(this)) {
                            parentVisible = true;
                            break;
                        }
                    }
                }
                mHandles[PROSTHESIS_END_HANDLE].setVisible(parentVisible);

                // Covers every known bundle, including those missing from the current record, so
                // those bundles are hidden.
                Iterator knownHoleIterator = mHoleToHoleFigureMap.values().iterator();
                while (knownHoleIterator.hasNext()) {
                    HoleBundle fHole = (HoleBundle) knownHoleIterator.next();
                    boolean sideways = false;

                    EmbeddedScrewFigure screwFigure = fHole.getScrewFigure();
                    boolean screwTypeVisible = (screwFigure.getType() != ScrewType.NONE);
                    boolean holeVisible = fHole.mContainedInTemplate;

                    if (parentVisible == false) {
                        holeVisible = false;
                    }

                    if (holeVisible) {
                        sideways = fHole.getTemplateHole().isHoleSideways(pros2xray);
                    }

                    screwFigure.setVisible(holeVisible);
                    screwFigure.setSideways(sideways);

                    // Label measures need a visible screw with a type. The head and tip handles
                    // and an opaque connector also need a sideways hole. The hole handle shows
                    // only for a sideways hole whose screw type is NONE, and the label handle
                    // stays hidden.
                    boolean labelVisible = (holeVisible && screwTypeVisible);
                    boolean tipAssemblyVisible = (holeVisible && screwTypeVisible && sideways);
                    boolean holeAssemblyVisible =
                            (holeVisible && (screwTypeVisible == false) && sideways);

                    fHole.mScrewLabel.setMeasuresVisible(labelVisible);
                    float connectorTransparency = (tipAssemblyVisible) ? 1.0f : 0.0f;
                    fHole.mScrewLabelConnector.setTransparency(connectorTransparency,
                                                               connectorTransparency);

                    Handle headH = mHandles[headHandleFromHole(fHole)];
                    Handle holeH = mHandles[headHandleFromHole(fHole) + SCREW_HOLE_HANDLE_OFFSET];
                    Handle labelH =
                            mHandles[headHandleFromHole(fHole) + SCREW_LABEL_HANDLE_OFFSET];
                    Handle tipH = mHandles[headHandleFromHole(fHole) + SCREW_TIP_HANDLE_OFFSET];

                    headH.setVisible(tipAssemblyVisible);
                    holeH.setVisible(holeAssemblyVisible);
                    labelH.setVisible(false);
                    tipH.setVisible(tipAssemblyVisible);
                    // Aims the tip handle along the head-to-tip direction.
                    double ang = Geometry.angle(headH.getDisplayPoint(), tipH.getDisplayPoint());
                    tipH.setDisplayAngle(ang);

                }
            }
        }
    }

    /**
     * Keeps only handles 0 through PROSTHESIS_END_HANDLE, dropping every screw handle, before the
     * base restore runs.
     */
    public void restoreToAction(Object o) {
        Handle[] tmp = mHandles;
        mHandles = new Handle[PROSTHESIS_END_HANDLE + 1];
        System.arraycopy(tmp, 0, mHandles, 0, PROSTHESIS_END_HANDLE + 1);
        super.restoreToAction(o);
    }

    /**
     * For each hole, reuses its bundle if the map already has one, updating only its TemplateHole;
     * otherwise it creates a bundle with an initial length, protrusion, record, figures and four
     * handles. All of these become the current set and are marked contained. Bundles in the map
     * but absent from newHoles are marked not contained.
     */
    private void createScrewFigures(TemplateHole[] newHoles) {
        AffineTransform toDsply = getTemplateToDisplayTransform();
        Orientation pros2xray = getOrientationToXRay();
        mCurrentHoles.clear();

        // One shared array holding the hole count is stored as each screw's insertion entry; e.g.
        // three holes give every screw {3}.
        Integer[] holeCount = { new Integer(newHoles.length) };
        for (int h = 0; h < newHoles.length; h++) {
            TemplateHole tHole = newHoles[h];
            ProsthesisHole pHole = tHole.getProsthesisHole();
            HoleBundle fHole = (HoleBundle) mHoleToHoleFigureMap.get(pHole);
            ScrewSpec screw = getScrew(pHole);

            if (fHole == null) {
                float mmDiam = tHole.getDiameter();

                ScrewType screwType = screw.getType();
                float screwLength = screw.getLength();

                // A zero length is replaced by the length getInitialScrewLength finds for this
                // type and diameter, and that length is written back to the screw.
                if (screwLength == 0.0f) {
                    screwLength = getInitialScrewLength(screwType, mmDiam);
                    screw.setLength(screwLength);
                }
                screw.setHeadProtrusion(getInitialProtrusion(screwType,
                                                             tHole.getLength(),
                                                             screwLength));

                TraumaDBRecord screwRec = selectScrewFromMeasurements(screwType,
                                                                      screwLength,
                                                                      mmDiam,
                                                                      false);

                // Handle numbers follow the map size, and the map only grows, so each new bundle
                // takes the next free slot; e.g. the third bundle gets number 2 and head handle
                // 13.
                int handleNumber = mHoleToHoleFigureMap.size();

                int firstHandle = headHandleFromHoleNumber(handleNumber);

                EmbeddedScrewFigure screwFigure =
                        new EmbeddedScrewFigure(this,
                                                firstHandle,
                                                firstHandle + SCREW_TIP_HANDLE_OFFSET,
                                                mmDiam,
                                                screwType);
                screwFigure.setDBRecord(screwRec);

                LineFigure screwLabelConnector = new LineFigure(firstHandle
                                                                         + SCREW_TIP_HANDLE_OFFSET,
                                                                 firstHandle
                                                                         + SCREW_LABEL_HANDLE_OFFSET);
                screwLabelConnector.setPaleDrawing(true);

                String initialMeterDisplay =
                        SCREW_LENGTH_FORMAT.format(screwLength) + MILLIMETERS_ACRONYM;
                ScrewLabelFigure screwLabel =
                        new ScrewLabelFigure(this, firstHandle
                                                           + SCREW_LABEL_HANDLE_OFFSET,
                                             new MeterDisplay(initialMeterDisplay), screw.getScrewProperties());

                fHole = new HoleBundle(handleNumber,
                                       tHole,
                                       screwRec,
                                       screwLabel,
                                       screwFigure,
                                       screwLabelConnector);
                mHoleToHoleFigureMap.put(pHole, fHole);

                mFigureList.add(screwFigure);
                mFigureList.addFigure(screwLabelConnector);
                mFigureList.addFigure(screwLabel);

                setScrewLabelContent(fHole);

                // The four handles are created in the offset order head, hole, label, tip, which
                // the index arithmetic of headHandleFromHoleNumber relies on.
                Handle hHead = new Handle(mPad);
                setHeadHandleProperties(hHead);
                addHandle(hHead, mHandles.length - 1);

                Handle hHole = new Handle(mPad);
                hHole.setDisplayStyle(Handle.CROSS_CIRCLE_STYLE);
                addHandle(hHole, mHandles.length - 1);

                Handle hLabel = new Handle(mPad);
                hLabel.setVisible(false);
                addHandle(hLabel, mHandles.length - 1);

                Handle hTip = new Handle(mPad);
                hTip.setDisplayStyle(Handle.PULLER_STYLE);
                addHandle(hTip, mHandles.length - 1);
            } else {
                fHole.mTemplateHole = tHole;
            }

            fHole.mContainedInTemplate = true;
            screw.getProperties().setEntry(ScrewProperties.ENTRY_KEY_INSERTION,
                                           holeCount,
                                           false);

            mCurrentHoles.add(fHole);
        }

        // Bundles missing from this record keep their handles and figures but are flagged not
        // contained. updateHandlesFromScrew then leaves their handles alone, and updateAllScrews
        // hides them.
        Set holesNotInThisTemplate = new HashSet(mHoleToHoleFigureMap.values());
        holesNotInThisTemplate.removeAll(mCurrentHoles);
        Iterator i = holesNotInThisTemplate.iterator();
        while (i.hasNext()) {
            HoleBundle hf = (HoleBundle) i.next();
            hf.mContainedInTemplate = false;
            updateHandlesFromScrew(hf, toDsply, pros2xray, false, false);
        }
    }

    /**
     * Returns 0 for a zero-length hole, or half the screw when it is shorter than the hole.
     * Otherwise it returns half the hole for shaft, DHS, unset and no-screw types, and 2.5 hole
     * lengths for any other type. E.g. a 4 mm screw in a 6 mm hole gives 2; a 40 mm cortical shaft
     * screw there gives 3, and other types give 15.
     */
    protected double getInitialProtrusion(ScrewType type, double holeLen, float screwLength) {

        if (holeLen == 0.0d)
            return 0.0d;

        // A screw shorter than its hole puts half the screw proud of the hole; otherwise the
        // type-based rules below apply.
        if ((screwLength > 0.0f) && (screwLength < holeLen)) {
            return screwLength / 2.0f;
        }

        if ((type == ScrewType.CANCELLOUS_SHAFT) || (type == ScrewType.CORTICAL_SHAFT)
                || (type == ScrewType.DHS) || (type == ScrewType.NOT_SET)
                || (type == ScrewType.NONE)) {
            return holeLen / 2;
        }
        return holeLen * 2.5;
    }

    /**
     * Selects screws of this type whose field 10306 matches the hole diameter with criterion 0.
     * findScrew then picks among them on field 10302 with mode 102, and that record's field 10302
     * value is returned.
     */
    protected float getInitialScrewLength(ScrewType type, float holeDiameter) {

        ScrewDatabase screwDB = ((TraumaProsthesis) getProsthesis()).getScrewDatabase();
        TraumaDBRecord[] matchingDiameterAndTypeScrews = screwDB.selectByFields(type,
                                                                                new int[] { 10306 },
                                                                                new float[] { holeDiameter },
                                                                                new int[] { 0 });
        TraumaDBRecord smallestLenghtScrew = screwDB.findScrew(matchingDiameterAndTypeScrews,
                                                               10302,
                                                               102);

        return smallestLenghtScrew.getFieldMeasureAsFloat(10302);
    }

    /**
     * Lets subclasses style each screw's head handle; called once for each new bundle.
     */
    protected abstract void setHeadHandleProperties(Handle h);

    /**
     * Converts the head and tip handle positions back into template space through the inverse
     * transform and updates the screw. With the tip active, the length is recomputed and a
     * matching record looked up; otherwise only the protrusion changes. Holes that are not
     * sideways in this view, and screws of type NONE, are left unchanged.
     */
    protected void updateScrewFromHandles(HoleBundle fHole, Orientation pros2Xray,
                                          boolean tipActive) {
        try {
            TemplateHole tHole = fHole.getTemplateHole();
            if (tHole.isHoleSideways(pros2Xray)) {
                AffineTransform toDisplay = getTemplateToDisplayTransform();
                AffineTransform toTemplate = toDisplay.createInverse();

                int headHandleNumber = headHandleFromHole(fHole);

                DPoint dHead = mHandles[headHandleNumber].getDisplayPoint();
                Point2D tHead = toTemplate.transform(dHead, new Point2D.Double());

                ScrewSpec screw = getScrew(fHole.getProsthesisHole());
                if (screw.getType() != ScrewType.NONE) {
                    DPoint dTip =
                            mHandles[headHandleNumber
                                     + SCREW_TIP_HANDLE_OFFSET].getDisplayPoint();
                    Point2D tTip = toTemplate.transform(dTip, new Point2D.Double());

                    if (tipActive) {
                        fHole.getTemplateHole()
                             .setScrewLength(screw, tHead, tTip, pros2Xray);
                        TraumaDBRecord record =
                                selectScrewFromMeasurements(screw.getType(),
                                                            screw.getLength(),
                                                            fHole.getTemplateHole().getDiameter(),
                                                            true);
                        if (record != null) {
                            fHole.setRecord(record);
                            fHole.getScrewFigure().setDBRecord(record);
                        }
                    } else {
                        tHole.setScrewProtrusion(screw, tHead, tTip, pros2Xray);
                    }
                }
            }
        } catch (NullPointerException ex) {
            Log.reportException(ex);
        } catch (NoninvertibleTransformException ex) {
            Log.reportException(ex);
        } catch (Exception ex) {
            Log.reportException(ex);
        }
    }

    /**
     * Rewrites every current bundle's handles from its screw; rotatingProsthesis makes each tip
     * handle sit exactly on the computed tip.
     */
    protected void updateScrewPositions(AffineTransform xf, boolean rotatingProsthesis)
            throws NoninvertibleTransformException {
        assert xf != null;
        if (xf != null) {

            Orientation pros2xray = getOrientationToXRay();

            Iterator holeIterator = mCurrentHoles.iterator();
            while (holeIterator.hasNext()) {
                updateHandlesFromScrew((HoleBundle) holeIterator.next(),
                                       xf,
                                       pros2xray,
                                       rotatingProsthesis,
                                       false);
            }
        }
    }

    /**
     * Swaps side codes 3 and 4; every other code maps to 0.
     */
    protected static int swapSide(int side) {
        switch (side) {
        case 3: {
            return 4;
        }

        case 4: {
            return 3;
        }

        default: {
            return 0;
        }
        }
    }

    protected int headHandleFromHole(HoleBundle fHole) {
        return headHandleFromHoleNumber(fHole.mHandleNumber);
    }

    /**
     * Head handle index for a hole number, 5 + 4 × n; e.g. hole 0 is at 5 and hole 2 at 13.
     */
    private int headHandleFromHoleNumber(int holeNumber) {
        return 1 + PROSTHESIS_END_HANDLE + (HANDLES_PER_SCREW * holeNumber);
    }

    /**
     * Inverse of headHandleFromHoleNumber. Any handle of a screw maps to its hole because integer
     * division drops the offset, e.g. 11 gives (11 - 5) / 4 = 1. Returns null when no bundle has
     * that number, as for -1, which gives (-1 - 5) / 4 = -1.
     */
    protected HoleBundle holeFromHeadHandleN(int handleN) {
        int handleNum = (handleN - (PROSTHESIS_END_HANDLE + 1)) / HANDLES_PER_SCREW;
        HoleBundle holeMatchingHandleNumber = null;

        Iterator holeIterator = mHoleToHoleFigureMap.values().iterator();
        while (holeIterator.hasNext()) {
            HoleBundle fHole = (HoleBundle) holeIterator.next();
            if (fHole.mHandleNumber == handleNum) {
                holeMatchingHandleNumber = fHole;
            }
        }

        return holeMatchingHandleNumber;
    }

    /**
     * Rounds a screw handle index down to its head handle; e.g. 11 gives remainder (11 - 1 - 4) %
     * 4 = 2 and head 9. The base handles 0 to 4 give -1.
     */
    protected int headHandleFromHandle(int handleN) {
        int headHandleN = -1;
        if (handleN > PROSTHESIS_END_HANDLE) {
            int remainder = (handleN - 1 - PROSTHESIS_END_HANDLE) % HANDLES_PER_SCREW;
            headHandleN = handleN - remainder;
        }

        return headHandleN;
    }

    /**
     * Number of handles after the end handle, four per bundle; e.g. 13 handles give 8.
     */
    protected int screwHandleCount() {
        return (mHandles.length - 1 - PROSTHESIS_END_HANDLE);
    }

    /**
     * A two-step round trip: the dragged handles set the screw's length or protrusion, then all
     * its handles are rewritten from the screw. Passing movingScrew true lets a length change
     * notify observers.
     */
    protected void constrainScrew(HoleBundle draggedHoleFigure, boolean isTip) {
        Orientation pros2Xray = getOrientationToXRay();
        updateScrewFromHandles(draggedHoleFigure, pros2Xray, isTip);
        updateHandlesFromScrew(draggedHoleFigure,
                               getTemplateToDisplayTransform(),
                               pros2Xray,
                               false,
                               true);
    }

    /**
     * Runs only while no handle is dragged. It places the end handle exactly the template length
     * plus MIN_RUBBER_BAND_LENGTH_MM from the origin along the reference angle, e.g. 122 mm for a
     * 120 mm template. Infinite coordinates are not applied.
     */
    private void limitEndHandle() {
        if ((mDbRec != null) && (mDragHandleIndex < 0)) {
            float templateLengthMm = mDbRec.getFieldMeasureAsFloat(getFieldOfInterest());
            ScalingModel scale = getView().getScalingModel();
            Handle refH = mHandles[ORIGIN_POINT_HANDLE];
            Handle endH = mHandles[PROSTHESIS_END_HANDLE];

            double handleSeparationMm = Geometry.distance(refH.getMmPoint(), endH.getMmPoint());

            handleSeparationMm = templateLengthMm + MIN_RUBBER_BAND_LENGTH_MM;

            double handleSeparationU = scale.mmToUsr(handleSeparationMm);

            UPoint ref = refH.getUserPoint();
            UPoint endPoint = Geometry.getPolarPoint(ref,
                                                     getRefAngle(),
                                                     handleSeparationU);

            if ((!Double.isInfinite(endPoint.x)) && (!Double.isInfinite(endPoint.y))) {
                endH.setUserPoint(endPoint);
            }
        }
    }

    /**
     * Places a contained bundle's handles from its screw model and skips bundles that are not
     * contained. Sideways holes get head, hole and tip handles, with the label 50 display units
     * beyond the tip. Other holes get the head and label handles at the head point.
     */
    private void updateHandlesFromScrew(HoleBundle fHole, AffineTransform toDsply,
                                        Orientation pros2xray, boolean movingProsthesis,
                                        boolean movingScrew) {
        try {
            TemplateHole tHole = fHole.getTemplateHole();
            ScrewSpec screw = getScrew(tHole.getProsthesisHole());
            if (fHole.mContainedInTemplate) {
                int headN = headHandleFromHole(fHole);

                Handle hHead = mHandles[headN];
                Handle hLabel = mHandles[headN + SCREW_LABEL_HANDLE_OFFSET];

                Point2D screwHeadT = tHole.calculateScrewHeadPosition(screw, pros2xray);
                Point2D screwHeadD = toDsply.transform(screwHeadT, new Point2D.Double());

                DPoint headD = new DPoint(screwHeadD.getX(), screwHeadD.getY());

                // On a sideways hole the screw first takes its length and type from its record, so
                // a dragged length ends up at a record size. Observers hear of a changed length
                // only when movingScrew is set.
                if (tHole.isHoleSideways(pros2xray)) {
                    TraumaDBRecord screwRec = fHole.getRecord();
                    if (screwRec != null) {
                        float lengthFromRecord =
                                screwRec.getFieldMeasureAsFloat(10302);
                        float originalLength = screw.getLength();
                        screw.setLength(lengthFromRecord);

                        if ((originalLength != lengthFromRecord) && (movingScrew)) {
                            screw.getScrewProperties().notifyObservers();
                        }
                        ScrewProperties properties = screw.getScrewProperties();
                        if ((properties != null)
                                && (properties.getScrewType() != ScrewType.NONE)) {
                            ScrewType typeFromRecord = screwRec.getScrewType();
                            properties.setScrewType(typeFromRecord);

                            // For locking types, the hole's current screw angle is passed back
                            // through setScrewAngle.
                            if (typeFromRecord.isLocking()) {
                                double screwAngle = tHole.getScrewAngle(screw, pros2xray);
                                tHole.setScrewAngle(screwAngle, screw, pros2xray);
                            }
                        }
                    }

                    Handle hHole =
                            mHandles[headN + SCREW_HOLE_HANDLE_OFFSET];
                    Handle hTip = mHandles[headN + SCREW_TIP_HANDLE_OFFSET];

                    hHead.setDisplayPoint(headD);

                    Point2D screwHoleT = tHole.getLocation(pros2xray);
                    Point2D screwHoleD = toDsply.transform(screwHoleT, new Point2D.Double());
                    DPoint holeD = new DPoint(screwHoleD.getX(), screwHoleD.getY());
                    hHole.setDisplayPoint(holeD);

                    Point2D screwTipT = tHole.calculateScrewTipPosition(screw, pros2xray);
                    // With no tip, both the tip and label handles sit on the head.
                    if (screwTipT == null) {
                        hTip.setDisplayPoint(headD);
                        hLabel.setDisplayPoint(headD);
                    } else {
                        Point2D tipD = toDsply.transform(screwTipT, new Point2D.Double());

                        double angle =
                                Geometry.angle(headD.x, headD.y, tipD.getX(), tipD.getY());
                        double distToTip = Geometry.distance(headD, tipD);
                        double distToHandle;
                        // Tip handle distance: exactly at the tip when the prosthesis moves.
                        // Otherwise the handle may stay further out than the tip but not closer,
                        // e.g. with the tip 30 px away, a handle at 45 stays at 45 and one at 20
                        // is pulled to 30.
                        if (movingProsthesis) {
                            distToHandle = distToTip;
                        } else {
                            distToHandle = Geometry.distance(headD, hTip.getDisplayPoint());

                            if (distToHandle < distToTip)
                                distToHandle = distToTip;
                        }

                        DPoint tip = Geometry.getPolarPoint(headD, angle, distToHandle);
                        hTip.setDisplayPoint(tip);

                        DPoint labelLoc =
                                Geometry.getPolarPoint(tip, angle, SCREW_LABEL_SEPARATION_D);
                        hLabel.setDisplayPoint(labelLoc);
                    }
                } else {
                    // For a hole that is not sideways, only the record is reselected from the
                    // current length and hole diameter.
                    hHead.setDisplayPoint(headD);
                    hLabel.setDisplayPoint(headD);

                    TraumaDBRecord record =
                            selectScrewFromMeasurements(screw.getType(),
                                                        screw.getLength(),
                                                        fHole.getTemplateHole().getDiameter(),
                                                        true);
                    if (record != null) {
                        fHole.setRecord(record);
                        fHole.getScrewFigure().setDBRecord(record);
                    }
                }
            }
        } catch (Exception ex) {
            Log.reportException("Screw " + fHole + " does not exist", ex);
        }
    }

    /**
     * The label shows "#" plus the insertion order when an order other than the no-order text and
     * the unspecified value is set, or when the length is NaN. Otherwise it shows the
     * whole-millimetre length, e.g. 36.4 shows as 36 followed by the millimetre acronym.
     */
    protected void setScrewLabelContent(HoleBundle fHole) {
        ScrewSpec screw = getScrew(fHole.getProsthesisHole());

        double length = screw.getLength();
        String insertionOrder = screw.getInsertionOrder();

        if ((insertionOrder.equals(ScrewInsertionOrderPropertyType.NO_ORDER_TEXT) == false)
                && (insertionOrder.equals(ScrewProperties.UNSPECIFIED_ORDER.toString()) == false)
                || (Double.isNaN(length))) {
            fHole.mScrewLabel.setText("#" + insertionOrder);
        } else {
            fHole.mScrewLabel.setText(SCREW_LENGTH_FORMAT.format(length) + MILLIMETERS_ACRONYM);
        }
    }

    /**
     * Drops warning texts for the same component and every trauma figure this template controls.
     * The new figure then goes at the front of the list if it is the assembly master, at the end
     * otherwise.
     */
    private void replaceTraumaFigure(TraumaTemplateFigure fig) {
        int componentID = fig.getComponentID();
        for (Iterator i = mFigureList.iterator(); i.hasNext();) {
            Object curr = i.next();
            if (curr instanceof WarningTextFigure) {
                if (((WarningTextFigure) curr).getComponentID() == componentID) {
                    i.remove();
                }
            } else if (curr instanceof TraumaTemplateFigure) {
                if (((TraumaTemplateFigure) curr).isControlledByTemplate(this)) {
                    i.remove();
                }
            }
        }

        if (fig.isAssemblyMaster()) {
            mFigureList.insertElementAt(fig, 0);
        } else {
            mFigureList.add(fig);
        }
    }

    /**
     * Hook for applying a user-chosen screw record; empty in this class, and setTraumaFigure
     * passes -1 as screwN.
     */
    public void setScrewParamsFromUser(int screwN, TraumaDBRecord rec) {
    }

    /**
     * Builds a screw query from the hole diameter and screw length, adding the thread diameter of
     * the user's chosen screw record when one exists and the type is DHS. Returns the first hit,
     * or null when nothing matches.
     */
    protected TraumaDBRecord selectScrewFromMeasurements(ScrewType type, float length,
                                                         float holeDiam, boolean exact) {
        ProsthesisSet prosthesisSet = getProsthesis().getProsthesisSet();
        TemplateDBRecord rec = null;

        if (prosthesisSet != null) {
            BodyAxis axis = BodyAxis.getBodyAxis(getView().getCurrentXrayView());
            rec = prosthesisSet.getUserSelections()
                               .getComponentRecord(SCREW_COMPONENT_ID,
                                                   axis,
                                                   prosthesisSet.getProcedureLaterality());
        }

        // Stays NaN when the user has no screw record, which keeps the query to two fields.
        float threadDiameter = Float.NaN;
        if (rec != null) {
            threadDiameter = rec.getFieldMeasure(10301);
        }

        TraumaDBRecord foundRec = null;
        TraumaDBRecord[] selection;

        ScrewDatabase screws = ((TraumaProsthesis) getProsthesis()).getScrewDatabase();

        if (!(Float.isNaN(threadDiameter)) && (type == ScrewType.DHS)) {
            selection = screws.selectByFields(type,
                                              SELECTION_FIELDS_WITH_MIN_THREAD,
                                              new float[] { holeDiam, length, threadDiameter },
                                              SELECTION_CRITERIA_WITH_MIN);
        } else {
            selection = screws.selectByFields(type,
                                              SELECTION_FIELDS_NO_MIN,
                                              new float[] { holeDiam, length },
                                              SELECTION_CRITERIA_NO_MIN);
        }

        // The first record in the order selectByFields returns is taken.
        if (selection.length > 0) {
            foundRec = selection[0];
        }

        return foundRec;
    }

    /**
     * Disposes each bundle, clears and nulls both collections, then lets the base class dispose;
     * getHoles returns null afterwards.
     */
    public void dispose() {
        if (mCurrentHoles != null) {

            Iterator holeIterator = mHoleToHoleFigureMap.values().iterator();
            while (holeIterator.hasNext()) {
                ((HoleBundle) holeIterator.next()).dispose();
            }

            mCurrentHoles.clear();
            mCurrentHoles = null;
        }

        if (mHoleToHoleFigureMap != null) {

            Iterator holeFigureIterator = mHoleToHoleFigureMap.values().iterator();
            while (holeFigureIterator.hasNext()) {
                ((HoleBundle) holeFigureIterator.next()).dispose();
            }

            mHoleToHoleFigureMap.clear();
            mHoleToHoleFigureMap = null;
        }

        super.dispose();
    }

    /**
     * Screw length label whose action opens the properties dialog for its own screw.
     */
    protected static class ScrewLabelFigure extends LabelFigure {
        public ScrewLabelFigure(TraumaTemplate traumaTemplate, int firstHandle,
                                MeterDisplay meterDisplay, ScrewProperties screwProperties) {
            super(firstHandle, meterDisplay);

            setToolTipText(mResBundle.getString("Screw_Length"));

            addActionListener(new ScrewLabelFigureListener(traumaTemplate,
                                                           screwProperties));
        }

        private static class ScrewLabelFigureListener implements ActionListener {
            ScrewProperties mScrewProperties;

            TraumaTemplate mParentTraumaTemplate;

            public ScrewLabelFigureListener(TraumaTemplate traumaTemplate,
                                            ScrewProperties screwProperties) {
                mParentTraumaTemplate = traumaTemplate;
                mScrewProperties = screwProperties;
            }

            /**
             * Acts only after handleClick has recorded a hit hole, and shows the dialog at that
             * hole's head handle.
             */
            public void actionPerformed(ActionEvent e) {
                if (mParentTraumaTemplate.mRecentlyHitHole != null) {
                    ItemPropertiesDialog.getDialog()
                                        .setDisplayItem(mScrewProperties,
                                                        mParentTraumaTemplate,
                                                        true);
                    DPoint loc =
                            mParentTraumaTemplate.mHandles[mParentTraumaTemplate.headHandleFromHole(mParentTraumaTemplate.mRecentlyHitHole)].getDisplayPoint();
                    ItemPropertiesDialog.getDialog().show((int) loc.x, (int) loc.y);
                }
            }
        }
    }

    /**
     * Groups one hole's template geometry, record, figures and screw bounds with its fixed handle
     * number.
     */
    public static class HoleBundle {
        /**
         * Set by the first updateAllScrews pass that places this bundle's handles from the hole
         * geometry.
         */
        private transient boolean mHandlesInitiallyPositioned;

        /**
         * False when the hole is missing from the template's current record; such bundles are
         * hidden and their handles left where they were.
         */
        private transient boolean mContainedInTemplate;

        /**
         * Index of this bundle among all bundles; its head handle sits at 5 + 4 × this value.
         */
        private transient int mHandleNumber;

        /**
         * Replaced when a later record reuses the same ProsthesisHole.
         */
        private transient TemplateHole mTemplateHole;

        private transient EmbeddedScrewFigure mScrewFigure;

        /**
         * Display bounds stored by updateBounds and used for hit testing.
         */
        private transient Boundary mScrewBoundary;

        private transient ScrewLabelFigure mScrewLabel;

        /**
         * Database record the screw length snaps to; null if no record matched.
         */
        private transient TraumaDBRecord mScrewRecord;

        /**
         * Line from the tip handle to the label handle, made opaque only when the head and tip
         * handles are shown.
         */
        private transient LineFigure mScrewLabelConnector;

        private HoleBundle(int handleNumber, TemplateHole hole, TraumaDBRecord rec,
                           ScrewLabelFigure labelFigure, EmbeddedScrewFigure screwFigure,
                           LineFigure labelConnector) {
            mHandleNumber = handleNumber;
            mTemplateHole = hole;
            mScrewRecord = rec;
            mScrewLabel = labelFigure;
            mScrewFigure = screwFigure;
            mScrewLabelConnector = labelConnector;

            mContainedInTemplate = true;
            mHandlesInitiallyPositioned = false;
        }

        public TemplateHole getTemplateHole() {
            return mTemplateHole;
        }

        public EmbeddedScrewFigure getScrewFigure() {
            return mScrewFigure;
        }

        public ProsthesisHole getProsthesisHole() {
            return mTemplateHole.getProsthesisHole();
        }

        public TraumaDBRecord getRecord() {
            return mScrewRecord;
        }

        public void setRecord(TraumaDBRecord rec) {
            mScrewRecord = rec;
        }

        public void setScrewFigure(EmbeddedScrewFigure figure) {
            mScrewFigure = figure;
        }

        /**
         * Removes the label's action listeners, dropping their references to the template and
         * screw properties, and nulls the other references.
         */
        public void dispose() {
            mTemplateHole = null;
            mScrewRecord = null;
            mScrewFigure = null;
            mScrewLabelConnector = null;

            if (mScrewLabel != null) {
                ActionListener[] listeners = mScrewLabel.getActionListeners();
                for (int listenerCount = 0; listenerCount < listeners.length; listenerCount++) {
                    mScrewLabel.removeActionListener(listeners[listenerCount]);
                }
            }
            mScrewLabel = null;
        }
    }
}
