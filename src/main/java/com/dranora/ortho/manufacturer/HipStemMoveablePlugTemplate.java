package com.dranora.ortho.manufacturer;

import com.dranora.ortho.figure.DistanceMeterFigure;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.HipJointWizard;

import java.util.Iterator;

/**
 * Variant on the femoral stem prosthesis template in which the plug figure can be dragged
 * independently of the stem figure. The plug is moved along the stem axis by the distance
 * between the invariant handle and the constrained mouse point.
 *
 * A drag starting on the plug figure registers it in mPlugFig and sets up mDragVector. Following
 * continueBodyDrag() calls map the handle position onto the vector and update the plug's
 * draggable points.
 *
 * When the mouse is released, the resulting depth is stored as the plug depth measurement.
 */
public class HipStemMoveablePlugTemplate extends HipStemTemplate {
    /**
     * Depth meter figure, made visible while the plug is dragged.
     */
    private transient DistanceMeterFigure	mPlugDepthMeter;
	/**
	 * Reference to the plug template figure, non-null only while the plug is being dragged.
	 */
	private transient ProsthesisTemplateFigure  mPlugFig;
    /**
     * UVector representing the fixed-direction drag of the plug.
     */
    private transient UVector   mDragVector;


    /**
     * Constructor calls super() on the enclosing TemplatingView, then initialises the depth meter.
     */
    public HipStemMoveablePlugTemplate(
    	TemplatingView view, Prosthesis prosthesis) {
    	// The base constructor must run first because it sets up mFigureList, which the depth
    	// meter is added to below.
    	super(view, prosthesis);
		// The meter is created here but not by the no-arg restore constructor, so a restored
		// instance has no meter unless something else sets one.
		mPlugDepthMeter = new DistanceMeterFigure(1, 4, 2);
		mPlugDepthMeter.setMeasuresVisible(false); /* starts off invisible */
		// Adding the meter to the template's figure list makes it move and draw with the other
		// figures of this template.
		mFigureList.add(mPlugDepthMeter);
    }

    /**
     * NoArgs Constructor for restore.
     */
    public HipStemMoveablePlugTemplate() { }

    /**
     * If the click selects a plug figure, register this as the mPlugFig for independent
     * drag.
     * @param contraintFlag Hold down SHIFT to implement line constraint.
     * @param secondMouseButton Whether the drag uses the second mouse button.
     * @param hitX X screen coord of starting point
     * @param hitY Y screen coord of starting point
     */
    protected void startBodyDrag(
		boolean contraintFlag, boolean secondMouseButton, int hitX, int hitY) {
    	// Cleared on every drag start so that a drag that misses the plug falls through to the
    	// normal stem drag in continueBodyDrag.
    	mPlugFig = null;
    	/* check for hit on plug figure */
    	Figure hitFig = getHitSlaveFigure(hitX, hitY);
    	// The instanceof test already rejects null, so the null check only documents intent.
    	if (hitFig != null && hitFig instanceof ProsthesisTemplateFigure) {
    		int componentID = ((ProsthesisTemplateFigure)hitFig).getComponentID();
    		// 102 is the FemoralPlug component ID from HipStemProsthesis.COMPONENTS, so only the
    		// plug starts an independent drag.
    		if (componentID == PLUG_COMPONENT_ID) {
    			mPlugFig = (ProsthesisTemplateFigure)hitFig;
    			/* initialise bounds check */
    			initialiseConstraints();
    			/* initialise the drag vector, in which the handle starts off in the same place as
    			 * the invariant handle.
    			 */
    			if (mDragVector == null) {
    				// The vector and the handle are reset only when no plug drag is in progress;
    				// endBodyDrag nulls the vector so each new drag starts from the invariant
    				// handle.
    				mDragVector = new UVector();
    				getCustomHandle().setDisplayPoint(getInvariantHandle().getDisplayPoint());
    			}
    			/* set the plug depth meter visible, if this instance has one */
    			if (mPlugDepthMeter != null) {
    				mPlugDepthMeter.setMeasuresVisible(true);
    			}
    		}
    	}
    	/* default response */
		super.startBodyDrag(contraintFlag, secondMouseButton, hitX, hitY);
    }

    /**
     * If the plug figure is active, moves the custom handle to the constrained mouse point and
     * moves the plug down the axis by the distance from the invariant handle, in mm.
     * Otherwise the drag continues normally.
     */
    protected void continueBodyDrag(boolean constraintFlag, int hitX, int hitY) {
    	// A non-null mPlugFig means startBodyDrag hit the plug, and mDragVector was created there.
    	if (mPlugFig != null) {
			DPoint constrainedPoint = getConstrainedPoint(hitX, hitY);
			/* drag the odd handle */
			getCustomHandle().setDisplayPoint(constrainedPoint);
			DPoint invarPt = getInvariantHandle().getDisplayPoint();
			ScalingModel scalingModel = getView().getXRayFrame().getImagePad().getScalingModel();
			// Depth is the straight-line screen distance from the invariant handle, converted to
			// mm. It is always non-negative, whichever side of the handle the mouse is on.
			double invToHitMM = scalingModel.pixToMm(Geometry.distance(invarPt, constrainedPoint));
			// Only Y is set, so the plug moves along the template's own axis. X keeps whatever
			// value UVector starts with.
			mDragVector.setY(-invToHitMM); /* depth is held as a negative Y displacement */
			mPlugFig.updateDraggables(mDragVector);
			/* show the depth */
			completeChange();
    	}
    	else {
	    	// With no plug hit, the whole stem is dragged as usual.
	    	super.continueBodyDrag(constraintFlag, hitX, hitY);
    	}
	}

	/**
	 * On mouse up, if the plug fig has been active then store the plug depth measurement,
	 * otherwise carry on as normal.
	 */
	protected void endBodyDrag(boolean constraintFlag) {
		// Both fields must be set for a depth to have been produced. The measurement is stored
		// under the stem length key with the plug depth label.
		if (mPlugFig != null && mDragVector != null) {
			/* set the measurement */
			getView().getMeasurements().addMeasurement(
				MeasurementKey.FEMORAL_STEM_LENGTH_KEY, getLaterality(false),
				getView(), HipJointWizard.FEMORAL_PLUG_DEPTH_LABEL,
				-mDragVector.getY(), /* positive depth */
				uncalSpace());
			// Displays are refreshed so that lists showing the stem length measure pick up the new
			// value.
			getView().getSeries().updateViewDisplays();
			/* reset so the next plug drag starts afresh */
			mDragVector = null;
		}
		/* call super */
		super.endBodyDrag(constraintFlag);
		// Cleared after the super call so the base drag end still sees the state of this drag.
		mPlugFig = null;
	}

	/**
     * Records the plug depth measurement, moves the plug figure to that depth and then does
     * the standard positioning.
     * @param offsetPoint Invariant point in UNCALIBRATED_SPACE.
     * @param referenceAngle Reference angle passed on to the standard positioning.
     * @param realPlugDepth Fixed depth of the plug, independent of stem depth.
     */
    protected void positionFigure(UPoint offsetPoint, double referenceAngle, double realPlugDepth)
    {
    	/* update the plug depth measurement */
    	Measurements meas = getView().getMeasurements();
    	// The depth is recorded before positioning so it is stored even if no plug figure is
    	// found.
    	meas.addMeasurement(
    		MeasurementKey.FEMORAL_STEM_LENGTH_KEY, getLaterality(false),
		 	getView(), HipJointWizard.FEMORAL_PLUG_DEPTH_LABEL,
    		realPlugDepth,
    		uncalSpace()
    	);
    	/* find the plug figure */
    	ProsthesisTemplateFigure plugFigure = null;
    	Iterator iter = mFigureList.iterator();
    	while (iter.hasNext()) {
    		Object figure = iter.next();
    		if (figure instanceof ProsthesisTemplateFigure) {
    			ProsthesisTemplateFigure tfig = (ProsthesisTemplateFigure)figure;
    			// This finds the first figure with the plug component ID, 102.
    			if (tfig.getComponentID() == PLUG_COMPONENT_ID) {
    				plugFigure = tfig;
					break;
    			}
    		}
    	}
    	if (plugFigure != null) {
    		// Negative Y matches the convention in continueBodyDrag: depth runs down the stem
    		// axis.
    		plugFigure.updateDraggables(new UVector(0.0, -realPlugDepth));
    	}
    	/* Do standard positioning.
    	 */
    	super.positionFigure(offsetPoint, referenceAngle);
    	// The refresh runs after super.positionFigure so that displays show the final position.
    	getView().getSeries().updateViewDisplays();
    }
}
