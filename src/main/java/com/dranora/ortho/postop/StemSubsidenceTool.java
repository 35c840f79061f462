package com.dranora.ortho.postop;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.MeasurementVernierFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

/**
 * A tool to measure femoral stem subsidence.
 * This is a subclass of ProsthesisWizard.
 *
 */
public class StemSubsidenceTool extends ProsthesisWizard {

   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");

   // Header label
   private static final String TOOL_NAME = "Stem_Subsidence_Tool";
   private static final String TOOL_I18N_NAME = mResBundle.getString(TOOL_NAME);


   /**
    * The wedge adjuster handle.
    */
   public static final int WEDGE_ADJUST = 0;

   /**
    * The vernier cursor reference handle.
    */
   public static final int CURSOR_REF = 1;

   /**
    * This must be larger than every handle index, since the parent sizes the handle array from it.
    */
   public static final int HANDLE_COUNT = 2;

   private static final int NO_DRAG = 0;
   private static final int CURSOR_DRAG = 1;
   private static final int WEDGE_DRAG = 2;

   private transient DPoint mRefVect;   // offset of the drag point from the cursor handle
   private transient int mDraggingComponent;

   // Entire figure is created atomically
   private transient MeasurementVernierFigure mVernier;

   public StemSubsidenceTool(TemplatingView view, DrawingEnvironment pad, int id, MeasurementLaterality laterality)
   {
      // Drag state is transient, so restoreToAction resets it again after a paste or undo.
      super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality);
      mDraggingComponent = NO_DRAG;
      mRefVect = new DPoint();
   }


   /**
    * Constructor for restore.
    */
   public StemSubsidenceTool()
   {
      // The vernier figure is not built here; restoreToAction builds it through addFigures.
      super(TOOL_I18N_NAME);
   }


   /**
    * Returns the unchangable classname of the tool.
    * @return the tool name in English.
    */
   public String toString() {
      return TOOL_NAME;
   }


   /**
    * Restores data from a restored AbstractAction.
    * (used for copy-and-paste and undo/redo operations )
    * @param data a StemSubsidenceTool.
    */
   public void restoreToAction(Object data) {

      // The environment must be restored before setView and before addFigures creates the vernier.
      restoreDrawingEnvironment(data);  // must be first
      setView();
      mDraggingComponent = NO_DRAG;
      mRefVect = new DPoint();
      // A new vernier replaces the transient one that is lost on restore, so updateMeasurements
      // and startBodyDrag find it non-null.
      addFigures();
      super.restoreToAction(data);
   }


   /**
    * Return an array of OVStages appropriate for this FigureAction.
    * @return an array of OVStages appropriate for this FigureAction.
    */
   protected int[] getAppropriateOVStages() {
      int[] list = new int[1];
      list[0] = TemplatingView.POSTOP_STAGE;
      return list;
   }


   /**
    * Return an array of LifeStages appropriate for this FigureAction.
    * @return an array of LifeStages appropriate for this FigureAction.
    */
   protected LifeStage[] getAppropriateLifeStages() {
      LifeStage[] list = new LifeStage[1];
      list[0] =  LifeStage.ADULT;
      return list;
   }


   /**
    * Return an array of BodyAreas appropriate for this FigureAction.
    * @return an array of BodyAreas appropriate for this FigureAction.
    */
   protected BodyArea[] getAppropriateBodyArea() {
      BodyArea[] list = new BodyArea[1];
      list[0] =  BodyArea.HIP;
      return list;
   }


   public Procedure[] getAppropriateProcedures() {
      return new Procedure[]{TemplatingActivity.ALL, PostOpActivity.ALL};
   }


   /**
    * Returns an array of appropriate body axes for this FigureAction.
    * @return an array of appropriate body axes for this FigureAction.
    */
   public BodyAxis[] getAppropriateAxis() {
      return BodyAxis.SAGITTAL.getSingletonArray();
   }


   /**
    * Returns an array of appropriate laterality for this FigureAction.
    * @return an array of appropriate laterality for this FigureAction.
    */
   public MeasurementLaterality[] getAppropriateLaterality() {
      return MeasurementLaterality.LEFT_AND_RIGHT;
   }


   /**
    * Returns the help context key associated with this action.
    * @return the help context key associated with this action.
    */
   public int getHelpContextKey() {
      return 8113;
   }


   /**
    * Creates an initial set of figures in their virtual coordinates, which the calling method will place at its
    * discretion.
    * This will be called once for a given StemSubsidenceTool.
    * Update will be called immediately after this call.
    * @param measuringLeft This is true if the tool is measuring the left hip of the displayed image.
    */
   protected void buildHandlesList(boolean measuringLeft) {

      // Handles are encoded in two dimensions, supposedly between 0.0 and 1.0 although they can be
      // outside this

      mHandles[WEDGE_ADJUST] = new Handle(mPad, 0.10, 0.40);
      mHandles[CURSOR_REF] = new Handle(mPad, 0.05, 0.40);

      // Both handles are mirrored across the pad's flip axis for the left side. Nothing is derived
      // afterwards, because setDerived does nothing.
      if (measuringLeft) {
         ULine centerScreen = mPad.getFlipAxis();
         for (int hNum = 0; hNum <= CURSOR_REF; hNum++) {
             UPoint reflected = centerScreen.reflect( mHandles[hNum].getUserPoint());
             mHandles[hNum].setUserPoint(reflected);
         }
      }

      mHandles[WEDGE_ADJUST].setLabel("SubsidenceWedgeAdjuster");
      mHandles[CURSOR_REF].setLabel("SubsidenceWedgeCursor");

      mHandles[WEDGE_ADJUST].setDisplayStyle(2);
      // The cursor reference is hidden and can be moved only by dragging the vernier cursor area.
      mHandles[CURSOR_REF].setVisible(false);

      // Ensure initial visibility.
      enforceInitialVisibility(WEDGE_ADJUST, CURSOR_REF);

      addFigures();
   }


   /**
    * Updates the Measurements object in the series model This method will write only
    * to the current view's Measurements object -- typically in response to a changed measurement.
    */
   public void updateMeasurements() {
       if (mView != null) {
           Measurements m = mView.getMeasurements();
           // This needs the vernier to exist, which holds only after buildHandlesList or
           // restoreToAction has run.
           double measMM = mVernier.getMeasure();
           m.addMeasurement(MeasurementKey.POST_STEM_SUBSIDENCE_AP,
                            getLaterality(),
                            mView,
                            mResBundle.getString("Femoral_Stem_subsidence"),
                            measMM,
                            uncalSpace(), 5);
       }
   }


   /**
    * Notifies the AbstractAction that the body/centroid/entire figure is being dragged.
    * If shiftDown is true, and prosthesis has been enabled, a constrained drag should occur.
    * @param shiftDown if true, the shift key is held during the drag operation.
    * @param specialDrag if true, the control (MS Windows) or command (UN*X) key is held
    * @param screenX the x coordinate of the initial mousedown in device space.
    * @param screenY the y coordinate of the initial mousedown in device space.
    */
   protected void startBodyDrag(boolean shiftDown, boolean specialDrag, int screenX, int screenY) {

      // A press on the cursor drags only the cursor handle. Any other press counts as a wedge drag
      // and is handled by the parent, which moves the whole figure.
      if (mVernier.getCursorBounds().contains(screenX, screenY)) {
         mDraggingComponent = CURSOR_DRAG;
         // The grab offset is kept so the cursor handle follows the pointer without jumping to it.
         mRefVect.x = screenX - mHandles[CURSOR_REF].getDisplayPoint().x;
         mRefVect.y = screenY - mHandles[CURSOR_REF].getDisplayPoint().y;
         mDragState = DRAGGING_BODY;
      }
      else {
         mDraggingComponent = WEDGE_DRAG;
         super.startBodyDrag(shiftDown, specialDrag, screenX, screenY);
      }
   }


   /**
    * Notifies the AbstractAction that the body/centroid of itself is being dragged.
    * A ProsthesisTool should ideally act in a "no harm" fashion during cleanup, so an object
    * dragged out of range will not interfere with other interactions.
    * @param shiftDown if true, the shift key is held during the drag operation.
    * @param screenX the x coordinate of a drag in device space.
    * @param screenY the y coordinate of a drag in device space.
    */
   protected void continueBodyDrag(boolean shiftDown, int screenX, int screenY) {

      setHasBeenManipulated(true);
      double relX, relY;
      // Any state other than CURSOR_DRAG, including NO_DRAG, falls through to the parent body
      // drag.
      switch (mDraggingComponent) {
         case CURSOR_DRAG:
            relX = screenX - mHandles[CURSOR_REF].getDisplayPoint().x;
            relY = screenY - mHandles[CURSOR_REF].getDisplayPoint().y;
            moveCursorNet(relX - mRefVect.x, relY - mRefVect.y);
            break;
         default:
            super.continueBodyDrag(shiftDown, screenX, screenY);
            break;
      }
   }


   /**
    * isActive method allows subclasses to override this to avoid issuing commands at inappropriate times, like
    * when there's no series (or series view) present in the DranoRa.
    * (Articulable, IToolInterface, IRetrievable, and ITemplatingPlaqueInteraction all use this.
    * )
    */
   public boolean isActive() {
      return Series.isPostOpEnabled(Series.getCurrentSeries());

   }


   ///////////////////////////////////////////////////////////////////////////
   // Private methods

   /**
    * Moves the cursor handle by the given display offset.
    */
   private void moveCursorNet(double dX, double dY) {
      // The next position is the handle's current display point plus the pointer's drift from the
      // original grab offset.
      double newX = mHandles[CURSOR_REF].getDisplayPoint().x + dX;
      double newY = mHandles[CURSOR_REF].getDisplayPoint().y + dY;
      mHandles[CURSOR_REF].setDisplayPoint(newX, newY);
   }


   /**
    * Creates the vernier figure and adds it to the figure list.
    */
   private void addFigures() {

      mVernier = new MeasurementVernierFigure(WEDGE_ADJUST, CURSOR_REF, mResBundle.getString("Stem_Subsidence"));

      mFigureList.addFigure(mVernier);
   }


   ///////////////////////////////////////////////////////////////////////////
   // Abstract method required to be written by all ProsthesisTool instances.

   /**
    * Updates immediately derived from the user points (acute angles, extensions, etc.).
    * This method does not
    * include derivations from potentially misplaced handles (constraint enforcements), since
    * a non-constrained tool should always create figures directly out of the user points.
    * These derivations
    * are made in preparation to updating figures / figure flip /
    * bounds calculation, and already-updated figures at this
    * conjuncture should not be disturbed.
    */
   protected void setDerived() {
   }


   /**
    * Updates the bounding polygon used to determine if an AbstractAction contains a
    * given point; it's reset to a rectangle representing the figure.
    * @return the new boundary.
    */
   protected Boundary updateBounds() {

      // Bounds can be asked for before the vernier is built, so an empty boundary is returned in
      // that case.
      if (mVernier == null) {
         return new Boundary();
      }
      else {
         return mVernier.getBounds();
      }
   }


   /**
    * Updates the figures which compose this action.  By default, this only changes
    * the figure flip (user-to-display transform in the draw area).
    * @param measuringLeft This is true if the tool is measuring the left hip of the displayed image.
    */
   protected void updateFigureFlip(boolean measuringLeft) {

      // Nothing to do.
   }
}
