package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.Side;
import com.dranora.env.typelists.XrayView;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingSideListener;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.templatedb.TemplateConstants;

import java.awt.Color;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.WeakHashMap;

/**
 * ProsthesisWizard is the abstract base class of the handle based template wizards.  It manages the
 * handles, laterality, stage, archiving and the side listeners of a wizard.
 */
public abstract class ProsthesisWizard extends DisplayListItem implements TemplateConstants {
	protected static final int START_HANDLE_DRAG = 100;
	protected static final int CONTINUE_HANDLE_DRAG = 101;
	protected static final int END_HANDLE_DRAG = 102;

	/*
		Instance Variables
	 */
	private String mToolI18NName;
	protected Handle[] mList;
	protected boolean mHasBeenManipulated;
	/**
	 * The number of handles in this Wizard.
	 */
	protected int mHandleCount;
	/**
	 * Used for archiving.  This field should not be used for normal operation.  The actual view is held in "transient TemplatingView mView".
	 *
	 * @see #mView
	 */
	private int mViewDirection;
	/**
	 * The tool ID associated with this tool.
	 */
	protected int mID;
	/**
	 * The wizard stage id stored with this wizard.
	 */
	protected int mStage = -99;
	/**
	 * Stores the wizard laterality.  If the wizard requires no laterality, it is NONE.
	 *
	 * @see com.dranora.env.typelists.MeasurementLaterality
	 */
	protected MeasurementLaterality mLaterality = MeasurementLaterality.NONE;
	/**
	 * The templating view element associate with this element.  This field is transient and must be set with setView before operation.
	 */
	protected transient TemplatingView mView;
	/**
	 * The side listeners of this wizard, keyed weakly by the view they belong to.  Not archived.
	 */
	private transient Map mMySideListenersToViewMap;
	/**
	 * Stores the ID of the clicked handle for other methods to access.
	 */
	protected transient int mHitHandleID;
	/*
	 * Distance and angle offset of each handle relative to the rotation center, captured when a rotation starts.
	 */
	private transient double[] mRadii;
	private transient double[] mAngleDeltas;

	public ProsthesisWizard(String i18NName, TemplatingView view, DrawingEnvironment pad, int handleCount, int id, MeasurementLaterality laterality) {
		super(pad);
		// The name can only be set once, and a second call throws.
		setToolName(i18NName);
		mID = id;
		mView = view;
		mHasBeenManipulated = false;
		setLaterality(laterality);
		mHitHandleID = -1;
		mHandleCount = handleCount;
		// The handle array has to exist before buildHandlesList fills it.
		mHandles = new Handle[mHandleCount];
		// Laterality and mView must be set before this, because getDisplaySide reads both of them.
		buildHandlesList(getDisplaySide() == Side.LEFT);
		updateBounds();
		setSelection(true);
		MySideListener mySideListener = new MySideListener(this);
		view.registerTemplatingSideListener(mySideListener);
		mMySideListenersToViewMap = new WeakHashMap();
		mMySideListenersToViewMap.put(view, mySideListener);
		setImplicitColor();
		setMetersVisible(isMeasurementsActive());
		updateFigureFlip(getDisplaySide() == Side.LEFT);
	}

	// For Rebuilding.
	public ProsthesisWizard(String displayName) {
		setToolName(displayName);
		setImplicitColor();
		mMySideListenersToViewMap = new WeakHashMap();
		// Set to true so that completeChange does not skip the measurement update for a rebuilt
		// wizard.
		mHasBeenManipulated = true;
		mLaterality = MeasurementLaterality.RESTORED;
		mStage = 2;
	}

	/*
	     Interface
	  */

	/**
	 * Function to handle laterality constraints.
	 *
	 * @param newLaterality the laterality to check for
	 */
	protected void setLaterality(MeasurementLaterality newLaterality) {
		// An inappropriate laterality is ignored without any error, so the previous value is kept.
		// This is NONE on a new wizard.
		if (isLateralityAppropriate(newLaterality)) mLaterality = newLaterality;
	}


	/**
	 * Function to handle querying whether or not the wizard has been manipulated.
	 *
	 * @return true if this element has been manipulated, false otherwise.
	 */
	public boolean hasBeenManipulated() {
		return mHasBeenManipulated;
	}

	protected void setHasBeenManipulated(boolean hasBeenManipulated) {
		mHasBeenManipulated = hasBeenManipulated;
	}

	public MeasurementLaterality getLaterality() {
		return mLaterality;
	}

	/*
		* Operate
		*/

	/**
	 * Method to aid in determining the appropriate side from the current x-ray view of the view and the wizard laterality.
	 *
	 * @return the side.
	 */
	public Side getDisplaySide() {
		return Side.getSide(mView.getCurrentXrayView(), mLaterality);
	}

	/**
	 * The templating side listeners are not archived, and are removed from all views where they are registered.
	 */
	public void dispose() {
		// Every recorded view has its listener removed before the map is cleared and mView is
		// dropped. After dispose the wizard no longer reacts to side changes.
		Iterator i = mMySideListenersToViewMap.entrySet().iterator();
		Map.Entry mapEntry;
		TemplatingView view;
		MySideListener sideListener;
		while (i.hasNext()) {
			mapEntry = (Map.Entry) i.next();
			view = (TemplatingView) mapEntry.getKey();
			sideListener = (MySideListener) mapEntry.getValue();
			view.unregisterTemplatingSideListener(sideListener);
		}
		mMySideListenersToViewMap.clear();
		mView = null;
		super.dispose();
	}

	/*
		* Properties
		*/
	protected void setupProperties() {
		// This uses WizardProperties, which updateFromProperties relies on when it casts the
		// properties.
		setProperties(new WizardProperties(this));
	}

	protected void initialiseProperties() {
		if (getProperties() != null)
			getProperties().setEntry(WizardProperties.ENTRY_KEY_LOCK, "false", false);
		super.initialiseProperties();
	}

	/*
		  Implementation
	    */

	protected Color getImplicitColor() {
		return OVPreferences.getLayerColor(2);
	}

	/**
	 * Set the stage.
	 *
	 * @param stage The stage of this element.
	 */
	public void setStage(int stage) {
		mStage = stage;
	}

	/**
	 * Get the stage as stored in the wizard.
	 *
	 * @return The stage of this element.
	 */
	public int getStage() {
		return mStage;
	}

	/**
	 * The startRotationInvariance preserves rotation logic during drag operations.
	 * <p/>
	 * If one of the two defining handles is being dragged, the other one is the rotation center, and the distance and
	 * angle of each handle in the range relative to the center are stored.
	 *
	 * @param index1   The first index defining the rotation line.
	 * @param index2   The 2nd index defining the rotation line.
	 * @param firstLow the first index to translate.
	 * @param lastHigh the last index to translate.
	 */
	protected void startRotationInvariance(int index1, int index2, int firstLow, int lastHigh) {
		// The arrays are sized to mHandleCount once and then reused for every later rotation, so
		// firstLow and lastHigh must stay below mHandleCount.
		if (mRadii == null) {
			mRadii = new double[mHandleCount];
			mAngleDeltas = new double[mHandleCount];
		}
//	The handle that is not dragged is the center.
		UPoint ctr = null, drag = null;
		// The defining handle that is not being dragged is the pivot. If the drag is on any other
		// handle, ctr stays null and the stored radii and deltas are left as they were.
		if (mDragHandleIndex == index1) {
			ctr = mHandles[index2].getUserPoint();
			drag = mHandles[index1].getUserPoint();
		} else if (mDragHandleIndex == index2) {
			ctr = mHandles[index1].getUserPoint();
			drag = mHandles[index2].getUserPoint();
		}
//	Nothing to do if neither defining handle is dragged.
		if (ctr != null) {
			UPoint curr;
			double lineAng = Geometry.angle(ctr, drag);
			// Store the distance and change in angle relative to the center point.
			for (int handle = firstLow, handleEnd = lastHigh; handle <= handleEnd; handle++) {
				curr = mHandles[handle].getUserPoint();
				mRadii[handle] = Geometry.distance(ctr, curr);
				// Each handle keeps its offset from the line angle, not its absolute angle. So
				// when the dragged handle turns the line by some amount, every handle in the range
				// turns by that same amount around the center.
				mAngleDeltas[handle] = Geometry.angle(ctr, curr) - lineAng;
			}
		}
	}

	/**
	 * Moves the handles in the range so that they keep their stored distance and angle relative to the rotation line.
	 *
	 * @param index1    The first index defining the rotation line.
	 * @param index2    The 2nd index defining the rotation line.
	 * @param firstHigh the first index to translate.
	 * @param lastLow   the last index to translate.
	 */
	protected void continueRotationInvariance(int index1, int index2, int firstHigh, int lastLow) {
		// This must follow startRotationInvariance with the same defining indices and range,
		// because it reads the radii and deltas captured there. For example, with the center at
		// (0,0), a handle stored at radius 10 and delta 0 is placed 10 units out along the new
		// line direction.
		UPoint ctr = null, drag = null;
		if (mDragHandleIndex == index1) {
			ctr = mHandles[index2].getUserPoint();
			drag = mHandles[index1].getUserPoint();
		} else if (mDragHandleIndex == index2) {
			ctr = mHandles[index1].getUserPoint();
			drag = mHandles[index2].getUserPoint();
		}
		if (ctr != null) {
			double lineAng = Geometry.angle(ctr, drag);
			for (int handle = firstHigh, handleEnd = lastLow; handle <= handleEnd; handle++) {
				// Only the handles in the range are moved. The dragged handle and the center keep
				// the points the drag gave them.
				mHandles[handle].setUserPoint(Geometry.getPolarPoint(ctr, lineAng + mAngleDeltas[handle],
						mRadii[handle]));
			}
		}
	}
	/*
		* Archiving
		*/

	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		save.writeInt(mHandleCount, 7002);
		save.writeInt(mViewDirection, 7003);
		save.writeInt(mID, 7004);
		save.writeInt(mStage, 7005);
		save.writeBoolean(mHasBeenManipulated, 7006);
		mLaterality.saveObjectArchive(save);
		if (mList != null)
			for (int i = 0; i < mList.length; i++)
				mList[i].saveObjectArchive(save, 7001);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
			ClassNotFoundException,
			IOException {
		int length;
		Handle handle;
		Handle[] newList;
		switch (restore.getClassID()) {
			case 7002:
				mHandleCount = restore.readInt();
				break;
			case 7001:
				handle = new Handle();
				handle.restoreObjectArchive(restore);
				if (mList == null) {
					mList = new Handle[1];
					mList[0] = handle;
				} else {
					length = mList.length;
					newList = new Handle[length + 1];
					System.arraycopy(mList, 0, newList, 0, length);
					newList[length] = handle;
					mList = newList;
				}
				break;
			case 7004:
				mID = restore.readInt();
				break;
			case 7003:
				mViewDirection = restore.readInt();
				break;
			case 7005:
				mStage = restore.readInt();
				break;
			case 7006:
				mHasBeenManipulated = restore.readBoolean();
				break;
			// The laterality writes its own record through saveObjectArchive and is read back
			// under this tag, so it is not written with one of the 700x tags used above.
			case -200070:
				mLaterality = MeasurementLaterality.restoreMeasurementLaterality(restore);
				break;
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
	}

	/**
	 * Resets the hit handle, takes the current view and updates the meter visibility after restoring.
	 */
	public void restoreToAction(Object parentObject) {
		// A restored wizard takes the current view, because mView is transient and is not
		// archived.
		mHitHandleID = -1;
		mView = Environment.getCurrentView();
		setMetersVisible(isMeasurementsActive());
		super.restoreToAction(parentObject);
	}

	/*
	     Utility
	   */

	/**
	 * When restored from a template, the view must be set.
	 */
	public void setView() {
		// This is needed after a restore, because mView is transient and null until it is set.
		mView = Environment.getCurrentView();
	}

	/**
	 * Registers a side listener with the current view and records it, if none is recorded for it yet.
	 */
	public void setTemplateSideListener() {
		// At most one listener is recorded per view, so calling this again for the same view adds
		// nothing.
		if (!mMySideListenersToViewMap.containsKey(mView)) {
			MySideListener mySideListener = new MySideListener(this);
			mView.registerTemplatingSideListener(mySideListener);
			mMySideListenersToViewMap.put(mView, mySideListener);
		}
	}

	/**
	 * Returns the tool name set in the constructor.
	 *
	 * @return The display name of the object.
	 */
	public final String getDisplayName() {
		return mToolI18NName;
	}

	/**
	 * Method to get the ID of a ProsthesisWizard.
	 *
	 * @return the ID.
	 */
	public int getID() {
		return mID;
	}

	/**
	 * This function is used that it may be appropriately called by other classes to determine if
	 * the tool is appropriate in this view.
	 * <p/>
	 *
	 * @param bodyAxis the x-ray view to check for.
	 * @return true if the wizard is appropriate, false otherwise.
	 */
	public boolean isViewAppropriate(XrayView bodyAxis) {
		BodyAxis[] theAxis = getAppropriateAxis();
		BodyAxis currentAxis = BodyAxis.getBodyAxis(bodyAxis);
		for (int i = 0; i < theAxis.length; i++)
			if (bodyAxis == XrayView.ALL || theAxis[i] == BodyAxis.ALL || theAxis[i] == currentAxis)
				return isActive() || Series.getCurrentSeries().isArchive();
		return false;
	}

	/**
	 * Implemented by subclasses to determine what is appropriate for us.
	 *
	 * @return the array of appropriate axis.
	 */
	protected abstract BodyAxis[] getAppropriateAxis();

	/**
	 * This function is used that it may be appropriately called by other classes to determine if the tool is appropriate in this stage.
	 *
	 * @param omStage the stage to be checked for.
	 * @return true of the wizard should be used, false otherwise.
	 */
	public boolean isStageAppropriate(int omStage) {
		int[] omStages = getAppropriateOVStages();
		for (int i = 0; i < omStages.length; i++)
			if (omStage == -1 || omStages[i] == -1 || omStages[i] == omStage)
				return isActive() || Series.getCurrentSeries().isArchive();
		return false;
	}

	/**
	 * Implemented by subclasses to determine what is appropriate for us.
	 *
	 * @return the appropriate stages.
	 */
	protected abstract int[] getAppropriateOVStages();

	/**
	 * A handy little function that calculates how many stages this element is appropriate in.
	 *
	 * @return the number of appropriate stages this element is in.
	 */
	public int numberOfAppropriateStages() {
		return getAppropriateOVStages().length;
	}

	/**
	 * This function is used that it may be appropriately called by other classes to determine if
	 * the tool is appropriate for this life stage.
	 * <p/>
	 *
	 * @param lifeStage The LifeStage to be tested.
	 * @return Whether or not the element is appropriate.
	 */
	public boolean isLifeStageAppropriate(LifeStage lifeStage) {
		LifeStage[] lifeStages = getAppropriateLifeStages();
		for (int i = 0; i < lifeStages.length; i++)
			if (lifeStage == LifeStage.ALL || lifeStages[i] == LifeStage.ALL || lifeStages[i] == lifeStage)
				return isActive() || Series.getCurrentSeries().isArchive();
		return false;
	}

	/**
	 * Implemented by subclasses to determine what is appropriate for us.
	 *
	 * @return The appropriate life stages.
	 */
	protected abstract LifeStage[] getAppropriateLifeStages();

	/**
	 * This function is used that it may be appropriately called by other classes to determine if
	 * the tool is appropriate for this body area.
	 * <p/>
	 *
	 * @param bodyArea Body area such as knee, hips, etc.
	 * @return true if the wizard is appropriate, false otherwise.
	 */
	public boolean isBodyAreaAppropriate(BodyArea bodyArea) {
		BodyArea[] bodyAreas = getAppropriateBodyArea();
		for (int i = 0; i < bodyAreas.length; i++)
			if (bodyArea == BodyArea.ALL || bodyAreas[i] == BodyArea.ALL || bodyAreas[i] == bodyArea)
				return isActive() || Series.getCurrentSeries().isArchive();
		return false;
	}

	/**
	 * Implemented by subclasses to determine what is appropriate for us.
	 *
	 * @return The appropriate body area.
	 */
	protected abstract BodyArea[] getAppropriateBodyArea();

	/**
	 * This function is used that it may be appropriately called by other classes to determine if the tool is appropriate for this procedure.
	 *
	 * @param procedureName The name of the procedure; null or empty matches any procedure.
	 * @return true of the wizard should be used, false otherwise.
	 */
	public boolean isProcedureAppropriate(String procedureName) {
		Procedure[] proc = getAppropriateProcedures();
		for (int i = 0; i < proc.length; i++)
			if (procedureName == null || procedureName.length() == 0 || proc[i].equalsI18NName(procedureName))
				return isActive() || Series.getCurrentSeries().isArchive();
		return false;
	}

	/**
	 * Implemented by subclasses to determine what is appropriate for us.
	 *
	 * @return The Procedures that should be used in this wizard.
	 */
	public abstract Procedure[] getAppropriateProcedures();

	/**
	 * This function is used that it may be appropriately called by other classes to determine if
	 * the tool is appropriate in this laterality.
	 * <p/>
	 *
	 * @param laterality The laterality to be tested for.
	 * @return true of the wizard should be used, false otherwise.
	 */
	public boolean isLateralityAppropriate(MeasurementLaterality laterality) {
		// A null laterality matches the first entry. An empty array never matches, so it returns
		// false.
		MeasurementLaterality[] measurementLateralities = getAppropriateLaterality();
		for (int i = 0; i < measurementLateralities.length; i++)
			if (laterality == null || measurementLateralities[i] == laterality)
				return isActive() || Series.getCurrentSeries().isArchive();
		return false;
	}

	/**
	 * Implemented by subclasses to determine what is appropriate for the current element.
	 *
	 * @return The laterality for the current element.
	 */
	public abstract MeasurementLaterality[] getAppropriateLaterality();

	/**
	 * This function must return true if the element may be edited.
	 *
	 * @return true if the element can be edited as an active element.
	 */
	public boolean isActive() {
		return true;
	}

	/**
	 * By default wizards cannot be deleted.
	 *
	 * @return true if the tool can be deleted.
	 */
	public boolean canDelete() {
		return false;
	}

	public double getMeasure() {
		return 0;
	}

	/**
	 * Get the user point of a handle.
	 *
	 * @param ID the id of the handle to get the point from.
	 * @return the point
	 */
	public UPoint getPoint(int ID) {
		return mHandles[ID].getUserPoint();
	}

	/*
	      Utility
		  */

	/**
	 * The help context key is the integer used by the help system to identify the context of the selection.
	 */
	public abstract int getHelpContextKey();

	/**
	 * Notify the help system of the current context key.
	 */
	public void notifyHelp() {
		HelpSystem.getHelpSystem().setContextKey(getHelpContextKey());
	}

	/**
	 * Get the nominal component thickness for the passed identifier.
	 *
	 * @param componentID The identifier for the component thickness to return. An unknown identifier gives 0.
	 * @return The nominal thickness of the component defined by the passed identifier.
	 */
	protected double getNominalThickness(int componentID) {
		double thickness = 0.0;
		try {
			// An id the view does not accept gives a thickness of 0, which is then converted to
			// user units unchanged.
			thickness = mView.getComponentThickness(componentID);
		} catch (IllegalArgumentException ex) {
		}
		// The thickness is in millimetres and is converted to user space using the pad's scaling
		// model.
		return mPad.getScalingModel().mmToUsr(thickness);
	}

	/* Properties Updates
	  */
	public void updateFromProperties(Observable o, Object arg) {
		WizardProperties aprop = (WizardProperties) getProperties();
		boolean hide;
		// The visibility changes only when the entry is set and differs from the current state.
		// This avoids marking the wizard changed when nothing changed.
		if (aprop.isValueSet(WizardProperties.ENTRY_KEY_SHOW)) {
			hide = BooleanPropertyType.getValue(aprop, WizardProperties.ENTRY_KEY_SHOW);
			if (hide != isVisible()) {
				setVisible(hide);
				setChanged();
			}
		}
	}

	protected void startHandleDrag(boolean shiftDown, boolean wizardDrag, int clickedX, int clickedY) {
		// The hit handle is found before the superclass starts the drag, so both the superclass
		// and handleDragAction can see it.
		mHitHandleID = hitHandle(clickedX, clickedY);
		super.startHandleDrag(shiftDown, wizardDrag, clickedX, clickedY);
		handleDragAction(START_HANDLE_DRAG, mHitHandleID);
	}

	protected void continueHandleDrag(boolean shiftDown, int clickedX, int clickedY) {
		// Any drag step marks the wizard as manipulated, and from then on completeChange updates
		// its measurements.
		setHasBeenManipulated(true);
		super.continueHandleDrag(shiftDown, clickedX, clickedY);
		handleDragAction(CONTINUE_HANDLE_DRAG, mHitHandleID);
	}

	protected void endHandleDrag(boolean shiftDown) {
		// The subclass gets the END phase while mHitHandleID still names the dragged handle. It is
		// reset only after that.
		super.endHandleDrag(shiftDown);
		handleDragAction(END_HANDLE_DRAG, mHitHandleID);
		mHitHandleID = -1;
		// This needs mView to be set. After dispose it is null.
		mView.setMeasuringSideID(mView.getTemplateSideID(), false);
	}

	/**
	 * This function is called during the handle drag, so that subclasses can react to each drag phase.
	 *
	 * @param phase    The drag phase we are serving.
	 * @param handleID The handle that is being manipulated.
	 */
	protected void handleDragAction(int phase, int handleID) {
	}

	protected void continueBodyDrag(boolean shiftDown, int clickedX, int clickedY) {
		setHasBeenManipulated(true);
		super.continueBodyDrag(shiftDown, clickedX, clickedY);
	}

	protected void endBodyDrag(boolean shiftDown) {
		super.endBodyDrag(shiftDown);
		// A body drag ends with no handle hit, and the measuring side is reset the same way as at
		// the end of a handle drag.
		mHitHandleID = -1;
		mView.setMeasuringSideID(mView.getTemplateSideID(), false);
	}

	/*
	     Utility
	   */

	/**
	 * The measureMM function returns the distance in mm between the user points of the passed handle identifiers.
	 *
	 * @param index1 The index of the first handle.
	 * @param index2 The index of the 2nd handle.
	 * @return The distance between the two user points in mm.
	 */
	protected double measureMM(int index1, int index2) {
		ScalingModel model = mPad.getScalingModel();
		// The distance is taken in user space and then converted to millimetres.
		return model.usrToMm(Geometry.distance(mHandles[index1].getUserPoint(), mHandles[index2].getUserPoint()));
	}

	/**
	 * Get the angle measurement of 3 defining points contained within 3 handles.
	 *
	 * @param index1 The index of the first point.
	 * @param index2 The index of the Vertex.
	 * @param index3 The index of the 3rd point.
	 * @return The angle measurement.
	 */
	protected double measureAngle(int index1, int index2, int index3) {
		return Geometry.angle(mHandles[index1].getUserPoint(), mHandles[index2].getUserPoint(),
				mHandles[index3].getUserPoint());
	}

	/*
		* Meta
		*/

	/**
	 * Set the name of the tool.  The name can only be set once.
	 *
	 * @param i18NName the name to be used for the tool..
	 */
	private void setToolName(String i18NName) {
		// The name is write-once, so a later call throws UnsupportedOperationException rather than
		// replacing it.
		if (mToolI18NName == null) {
			mToolI18NName = i18NName;
			return;
		}
		throw new UnsupportedOperationException(
				"ProsthesisWizard.setToolName(): ToolName has already been set.");
	}

	/*
		  Implementation
		*/

	/**
	 * Implemented by subclasses to set the derived geometry of the element.
	 */
	protected abstract void setDerived();

	public void completeChange() {
		super.completeChange();
// Update the measurements.
		if (hasBeenManipulated() && mView != null && isMeasurementsActive()) {
			updateMeasurements();
			mPad.updateAllMeasurements(this);
		}
	}

	/*
	      Drawing
	      */

	/**
	 * Builds the handles of the wizard.
	 *
	 * @param isLeft whether the wizard is shown on the left side
	 */
	protected abstract void buildHandlesList(boolean isLeft);

	/**
	 * update flip so that the object is properly flipped
	 *
	 * @param flip boolean indicating to flip the object
	 */
	protected abstract void updateFigureFlip(boolean flip);

	/**
	 * Moves the handles in the given range so that the wizard is visible in the display image area.
	 * If the wizard is larger than the area, it is centered; otherwise it is shifted back inside when it lies too far out.
	 */
	protected void enforceInitialVisibility(int startHandle, int endHandle) {
		double minX, minY, maxX, maxY;    // Define the bounds.
		// The bounds start at the first handle in the range, so endHandle must be at or above
		// startHandle.
		minX = mHandles[startHandle].getUserPoint().x;
		minY = mHandles[startHandle].getUserPoint().y;
		maxX = minX;
		maxY = minY;
		UPoint curr;        // The current point.
		for (int hNum = startHandle + 1; hNum <= endHandle; hNum++) {
			curr = mHandles[hNum].getUserPoint();
			if (curr.x < minX) minX = curr.x;
			if (curr.y < minY) minY = curr.y;
			if (curr.x > maxX) maxX = curr.x;
			if (curr.y > maxY) maxY = curr.y;
		}
		URectangle uBound = mPad.getDisplayImageArea();
// Bounds statistics.
		boolean tooFarLeft = minX <= -uBound.getX();
		boolean tooFarRight = maxX >= uBound.getX() + uBound.getX() + uBound.getWidth();
		boolean tooFarDown = minY <= -uBound.getY();
		boolean tooFarUp = maxY >= uBound.getY() + uBound.getY() + uBound.getHeight();
		double xAdjustment = 0, yAdjustment = 0;    // Deltas to move the wizard by.
		// When the wizard is at least as wide as the allowed span, it is centred instead of
		// shifted. The test is done for x and y separately.
		if (maxX - minX >= uBound.getWidth() + 2.0 * uBound.getX())     // Is the canvas too small to fit the wizard?
			xAdjustment = adjustWidth(uBound, minX, maxX);
		else if (tooFarLeft) xAdjustment = -(minX + uBound.getX());
		else if (tooFarRight) xAdjustment = uBound.getX() + uBound.getWidth() - maxX;
		if (maxY - minY >= uBound.getHeight() + uBound.getY() + uBound.getY())    // Is the canvas too small to fit the wizard?
			yAdjustment = adjustHeight(uBound, minY, maxY);
		else if (tooFarUp) yAdjustment = uBound.getY() + uBound.getHeight() - maxY;
		else if (tooFarDown) yAdjustment = -(minY + uBound.getY());
		// Every handle in the range is moved by the same deltas, so the shape of the wizard is
		// kept.
		if (xAdjustment != 0 || yAdjustment != 0)
			for (int hNum = startHandle; hNum <= endHandle; hNum++) {
				curr = mHandles[hNum].getUserPoint();
				mHandles[hNum].setUserPoint(curr.x + xAdjustment, curr.y + yAdjustment);
			}
	}

	/**
	 * Adjust the current wizard to be horizontally centered.
	 *
	 * @param userBounds the bounds of the drawing environment in user space
	 * @param minX       the minimum x coordinate
	 * @param maxX       the maximum x coordinate
	 * @return The distance to adjust each handle in order to center the wizard.
	 */
	protected double adjustWidth(URectangle userBounds, double minX, double maxX) {
		// For example, with bounds x 0 and width 100, and a wizard from 20 to 160, the wizard
		// centre is 90 and the area centre is 50. This returns -40.
		double centerWiz = (maxX + minX) / 2.0;
		double centerUspace = userBounds.getX() + userBounds.getWidth() / 2.0;
		return centerUspace - centerWiz;
	}

	/**
	 * Adjust the current wizard to be vertically centered.
	 *
	 * @param userBounds the bounds of the drawing environment in user space
	 * @param minY       the minimum y coordinate
	 * @param maxY       the maximum y coordinate
	 * @return The distance to adjust each handle in order to center the wizard.
	 */
	protected double adjustHeight(URectangle userBounds, double minY, double maxY) {
		// This works the same way as adjustWidth on the y axis. With y 0, height 80 and a wizard
		// from 10 to 30, it returns 20.
		double centerWiz = (maxY + minY) / 2.0;
		double centerUspace = userBounds.getY() + userBounds.getHeight() / 2.0;
		return centerUspace - centerWiz;
	}

	protected boolean isMeasurementsActive() {
		return mView.isWizardMeasuringActive();
	}

	/*
		Inner class
	   */

	/**
	 * The side listener flips the wizard when the templating side changes and re-aligns the templates.
	 */
	private static class MySideListener implements TemplatingSideListener {
		/**
		 * The listener holds its wizard strongly. The map holding the listeners is weak only in
		 * its view keys.
		 */
		private ProsthesisWizard mParentProsthesisWizard;

		private MySideListener(ProsthesisWizard prosthesisWizard) {
			mParentProsthesisWizard = prosthesisWizard;
		}

		public void sideChanged(int sideID) {
			// Side id 3 shows the wizard flipped, and any other id shows it unflipped.
			mParentProsthesisWizard.updateFigureFlip(sideID == 3);
			mParentProsthesisWizard.completeChange();
			// The flip and completeChange run even when mView is null. Meter visibility and
			// template realignment need the view, so they are skipped in that case.
			if (mParentProsthesisWizard.mView != null) {   // There are times when the view is null!
				mParentProsthesisWizard.setMetersVisible(mParentProsthesisWizard.isMeasurementsActive());
				mParentProsthesisWizard.mView.repositionTemplatesFromWizards();    // Re-align the templates.
			}
		}
	}
}
