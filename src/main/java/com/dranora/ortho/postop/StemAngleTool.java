package com.dranora.ortho.postop;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LabelFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ParallelLinesException;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * A tool to measure the angle between the femoral stem and the femoral shaft.
 * This is a subclass of ProsthesisWizard.
 *
 */

public class StemAngleTool extends ProsthesisWizard {

   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");

    // Header label
   private static final String TOOL_NAME = "Stem_Angle_Tool";
   private static final String TOOL_I18N_NAME = mResBundle.getString(TOOL_NAME);


   /**
    * Stem taper base end A handle number and name.
    */
   public static final int STEM_TOP_A = 0; // named "StemBoxProximalA"

   /**
    * Stem taper base end B handle number and name.
    */
   public static final int STEM_TOP_B = 1; // named "StemBoxProximalB"

   /**
    * Stem taper tip end A handle number and name.
    */
   public static final int STEM_BOT_A = 2; // named "StemBoxDistalA"

   /**
    * Stem taper tip end B handle number and name.
    */
   public static final int STEM_BOT_B = 3; // named "StemBoxDistalB"

   /**
    * Shaft transverse A handle number and name.
    */
   public static final int SHAFT_TOP_A = 4; // named "ShaftBoxProximalA"

   /**
    * Shaft transverse B handle number and name.
    */
   public static final int SHAFT_TOP_B = 5; // named "ShaftBoxProximalB"

   /**
    * Shaft transverse A handle number and name.
    */
   public static final int SHAFT_BOT_A = 6; // named "ShaftBoxDistalA"

   /**
    * Shaft transverse B handle number and name.
    */
   public static final int SHAFT_BOT_B = 7; // named "ShaftBoxDistalB"

   /**
    * Stem taper axis top handle number and name.
    */
   public static final int STEM_AXIS_TOP = 8; // named "StemAxisProximal"

   /**
    * Stem taper axis bottom handle number and name.
    */
   public static final int STEM_AXIS_BOT = 9; // named "StemAxisDistal"

   /**
    * Shaft transverse axis top handle number and name.
    */
   public static final int SHAFT_AXIS_TOP = 10; // named "FemoralShaftAxisProximal"

   /**
    * Shaft transverse axis bottom handle number and name.
    */
   public static final int SHAFT_AXIS_BOT = 11; // named "FemoralShaftAxisDistal"

   /**
    * Angle label tag.
    */
   public static final int ANGLE_LABEL    = 12;

   /**
    * The number of handles in the underlying figure.
    */
   public static final int HANDLE_COUNT = 13;

   private static final int NO_DRAG = 0;
   private static final int STEM_DRAG = 1;
   private static final int SHAFT_DRAG = 2;

   // The angle the tool is measuring
   private double mAngle;
   private boolean mMeasuringLeft;

   // The Meter Display which appears on screen
   protected transient LabelFigure mAngleLabel;

   private transient DPoint mRefVect;   // offset of the drag point from the dragged component's first handle
   private transient Shape mStemBounds;
   private transient Shape mShaftBounds;
   private transient int mDraggingComponent;

   /**
    * Constructor for StemAngleTool.
    * @param view the TemplatingView in which the StemAngleTool will appear.
    * @param pad the DrawingEnvironment for the StemAngleTool.
    * @param id the positive series-local id.
    * @param laterality the laterality of the tool.
    */
   public StemAngleTool(TemplatingView view, DrawingEnvironment pad, int id, MeasurementLaterality laterality)
   {
      // The handle array is sized by HANDLE_COUNT, so every index constant above must stay below
      // 13 or buildHandlesList will overrun it.
      super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality);
      // Transient drag state is reset here and again in restoreToAction, because the restore
      // constructor leaves it unset.
      mDraggingComponent = NO_DRAG;

      mRefVect = new DPoint();
      mAngle = 0.0;
   }

   /**
    * Constructor for restore.
    */
   public StemAngleTool()
   {
      // Only the localized name is set here; handles, labels and transient fields are filled in
      // later by restoreObjectArchiveData and restoreToAction.
      super(TOOL_I18N_NAME);
   }


   /**
    * Returns the unchangable classname of the tool.
    * @return the internal (non-internationalized) tool name in English.
    */
   public String toString() {
      return TOOL_NAME;
   }


   /**
    * Saves post-op stem angle specific data to the stream
    * @param save ObjectArchiveStream.
    * @exception IOException on IO errors.
    * @exception ClassNotFoundException if a class to be written to the stream cannot be found.
    */
   public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
   {
      super.saveObjectArchiveData(save); // write parent data

      // The tags 9022 and 9023 must match the cases in restoreObjectArchiveData, and changing them
      // makes older archives restore without the angle or side.
      save.writeDouble(mAngle, 9022);
      save.writeBoolean(mMeasuringLeft, 9023);
   }


   /**
    * Restores post-op stem angle specific data from the stream
    * @param restore ObjectRestoreStream.
    * @exception OptionalDataException on a deserialization error.
    * @exception ClassNotFoundException if a class to be read from the stream cannot be found.
    * @exception IOException on general IO exeption.
    */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
                                                               ClassNotFoundException,
                                                               IOException {

      // Each call handles one tagged record, and any tag not owned by this class goes to the
      // parent, so these tag numbers must not clash with the parent's.
      switch (restore.getClassID()) {
         case 9022: mAngle = restore.readDouble(); break;
         case 9023: mMeasuringLeft = restore.readBoolean(); break;
         default: super.restoreObjectArchiveData(restore); break; // restore the parent data
      }
   }


   /**
    * Restores data from a restored AbstractAction.
    * (used for copy-and-paste and undo/redo operations )
    * @param data a StemAngleTool.
    */
   public void restoreToAction(Object data) {

      // The drawing environment must be restored before setView and makeLabels, which read mPad
      // and mView.
      restoreDrawingEnvironment(data);  // must be first
      setView();
      mDraggingComponent = NO_DRAG;
      mRefVect = new DPoint();
      // The figure list is rebuilt from scratch, so the polygons, axis lines and label all exist
      // again before the parent restores the handle data.
      makeLabels();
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
      return 8112;
   }


   /**
    * Creates an initial set of figures in their virtual coordinates, which the calling method will place at its
    * discretion.
    * This will be called once for a given StemAngleTool.
    * Update will be called immediately after this call.
    * @param measuringLeft This is true if the tool is measuring the left hip of the displayed image.
    */
   protected void buildHandlesList(boolean measuringLeft) {

      // The side is stored so that setDerived can flip the sign of the angle and it can be
      // archived.
      mMeasuringLeft = measuringLeft;

      // Handles are encoded in two dimensions, supposedly between 0.0 and 1.0 although they can
      // be outside this
      // They form two quadrilaterals: the stem box and the shaft box
      mHandles[0] = new Handle(mPad, 0.10, 0.30);
      // The stem box is narrower (0.02 wide) than the shaft box (0.06 wide), and both run from
      // higher y down to lower y, so the stem axis starts out slightly tilted from the shaft axis.
      mHandles[1] = new Handle(mPad, 0.12, 0.30);
      mHandles[2] = new Handle(mPad, 0.13, 0.05);
      mHandles[3] = new Handle(mPad, 0.15, 0.05);
      mHandles[4] = new Handle(mPad, 0.08, 0.35);
      mHandles[5] = new Handle(mPad, 0.14, 0.35);
      mHandles[6] = new Handle(mPad, 0.10, 0.01);
      mHandles[7] = new Handle(mPad, 0.16, 0.01);

      // Only the eight box handles are mirrored, because the axis and label handles are recomputed
      // from them in setDerived.
      if (measuringLeft) {
         ULine centerScreen = mPad.getFlipAxis();
         for (int hNum = 0; hNum <= 7; hNum++) {
             UPoint reflected = centerScreen.reflect( mHandles[hNum].getUserPoint());
             mHandles[hNum].setUserPoint(reflected);
         }
      }

      // Derived handles are created with no position; setDerived places them before they are
      // drawn.
      mHandles[STEM_AXIS_TOP] = new Handle(mPad);
      mHandles[STEM_AXIS_BOT] = new Handle(mPad);
      mHandles[SHAFT_AXIS_TOP] = new Handle(mPad);
      mHandles[SHAFT_AXIS_BOT] = new Handle(mPad);
      mHandles[ANGLE_LABEL] = new Handle(mPad);

      mHandles[STEM_TOP_A].setLabel("StemBoxProximalA");
      mHandles[STEM_TOP_B].setLabel("StemBoxProximalB");
      mHandles[STEM_BOT_A].setLabel("StemBoxDistalA");
      mHandles[STEM_BOT_B].setLabel("StemBoxDistalB");

      mHandles[SHAFT_TOP_A].setLabel("ShaftBoxProximalA");
      mHandles[SHAFT_TOP_B].setLabel("ShaftBoxProximalB");
      mHandles[SHAFT_BOT_A].setLabel("ShaftBoxDistalA");
      mHandles[SHAFT_BOT_B].setLabel("ShaftBoxDistalB");

      mHandles[STEM_AXIS_TOP].setLabel("StemAxisProximal");
      mHandles[STEM_AXIS_BOT].setLabel("StemAxisDistal");

      mHandles[SHAFT_AXIS_TOP].setLabel("FemoralShaftAxisProximal");
      mHandles[SHAFT_AXIS_BOT].setLabel("FemoralShaftAxisDistal");

      // Axis end points and the label anchor are computed, so they are hidden and cannot be
      // dragged on their own.
      mHandles[STEM_AXIS_TOP].setVisible(false);
      mHandles[STEM_AXIS_BOT].setVisible(false);
      mHandles[SHAFT_AXIS_TOP].setVisible(false);
      mHandles[SHAFT_AXIS_BOT].setVisible(false);
      mHandles[ANGLE_LABEL].setVisible(false);

      // Ensure initial visibility.
      enforceInitialVisibility(STEM_TOP_A, SHAFT_BOT_B);

      // This must come after the handles exist, because the figures refer to handle indices.
      makeLabels();
   }

   /**
    * Updates the Measurements object in the series model This method will write only
    * to the current view's Measurements object -- typically in response to a changed measurement.
    */
   public void updateMeasurements() {

      if (mView != null) {
         Measurements m = mView.getMeasurements();

         // A non-negative angle is stored as varus and a negative one as valgus, always as a
         // positive number of degrees. For example, -0.1 rad is stored as about 5.73 degrees
         // valgus.
         if (mAngle >= 0) {
            m.addMeasurement(MeasurementKey.POST_STEM_ANGLE_AP_ANGLE,
                             getLaterality(),
                             mView,
                             mResBundle.getString("Femoral_Stem_varus"),
                             Math.toDegrees(mAngle),
                             uncalSpace(), 8);
         }
         else {
            m.addMeasurement(MeasurementKey.POST_STEM_ANGLE_AP_ANGLE,
                             getLaterality(),
                             mView,
                             mResBundle.getString("Femoral_Stem_valgus"),
                             Math.toDegrees(-mAngle),
                             uncalSpace(), 8);
         }
      }
   }


   /**
    * isActive method allows subclasses to override this to avoid issuing commands at inappropriate times, like
    * when there's no series (or series view) present in the DranoRa.
    * (Articulable,
    * IToolInterface, IRetrievable, and ITemplatingPlaqueInteraction all use this. )
    */
   public boolean isActive() {
      // The tool responds only when the current series has post-op enabled.
      return Series.isPostOpEnabled(Series.getCurrentSeries());

   }


   ///////////////////////////////////////////////////////////////////////////
   // Private methods

   /**
    * Creates and adds the labels special to this tool.
    */
   private void makeLabels() {
      int[] handles;
      PolygonFigure poly;

      handles = new int[4];
      // The corners go top A, top B, bottom B, bottom A so the polygon goes round the box instead
      // of crossing itself; updateBounds traces the same order.
      handles[0] = STEM_TOP_A;
      handles[1] = STEM_TOP_B;
      handles[2] = STEM_BOT_B;
      handles[3] = STEM_BOT_A;
      poly = new PolygonFigure(handles);
      poly.setColor(Color.BLUE);
      poly.setTransparency(0.1f, 1.0f);
      mFigureList.addFigure(poly);

      handles = new int[4];
      handles[0] = SHAFT_TOP_A;
      handles[1] = SHAFT_TOP_B;
      handles[2] = SHAFT_BOT_B;
      handles[3] = SHAFT_BOT_A;
      poly = new PolygonFigure(handles);
      poly.setColor(VIOLET_COLOR);
      poly.setTransparency(0.1f, 1.0f);
      mFigureList.addFigure(poly);

      mFigureList.addFigure(new LineFigure(STEM_AXIS_TOP, STEM_AXIS_BOT, LineFigure.DASHED_STYLE));
      mFigureList.addFigure(new LineFigure(SHAFT_AXIS_TOP, SHAFT_AXIS_BOT, LineFigure.DASHED_STYLE));

      // The label text is a placeholder until setDerived writes the formatted angle.
      mAngleLabel = new LabelFigure(ANGLE_LABEL, new MeterDisplay("???"));
      mAngleLabel.setToolTipText(mResBundle.getString("The_angle_between_the1"));
      mFigureList.addFigure(mAngleLabel);
   }


   /**
    * Adjusts the horizontal size of this figure to keep the handles on the screen.
    * Any of the eight box handles lying outside the margins of userBounds' width is clipped
    * back to the margin.
    * @param userBounds the boundary of the user/model/WYSIWIG/full-size image in which this figure
    *  must reside.
    * @param left locations in user space.
    * @param right locations in user space.
    * @return always 0.
    */
   protected double adjustWidth(URectangle userBounds, double left, double right) {

      // The upper limit subtracts twice the margin, so the right or bottom edge gets 0.02 of slack
      // while the left or top edge gets 0.01.
      final double MARGIN = 0.01; // 1 percent of screen, keeps handles at least off corner
      double clippedXmin = MARGIN;
      double clippedXmax = userBounds.getWidth() - MARGIN * 2.0;

      // The min and max start from the opposite bounds, so any handle inside the margins widens
      // the range. The computed centres are never used, and the method only clips.
      double xmin = right, xmax = left;

      // Only indices 0 to 7, the box corners, are clipped; derived handles follow when setDerived
      // runs.
      for (int hCount = 0; hCount <= 7; hCount++) {
         UPoint curPoint = mHandles[hCount].getUserPoint();
         if (curPoint.x <= clippedXmin) {
            mHandles[hCount].setUserPoint(clippedXmin, curPoint.y);
            xmin = clippedXmin;
         } else if (curPoint.x < xmin) {
            xmin = curPoint.x;
         }
         if (curPoint.x >= clippedXmax) {
            mHandles[hCount].setUserPoint(clippedXmax, curPoint.y);
            xmax = clippedXmax;
         } else if (curPoint.x > xmax) {
            xmax = curPoint.x;
         }
      }
      double centerWiz = (xmax + xmin) / 2.0;
      double centerUspace = userBounds.getX() + userBounds.getWidth() / 2.0;
      return 0;
   }


   /**
    * Adjusts the vertical size of this figure to keep the handles on the screen.
    * Any of the eight box handles lying outside the margins of userBounds' height is clipped
    * back to the margin.
    * @param userBounds the boundary of the user/model/WYSIWIG/full-size image in which this figure
    * will reside.
    * @param superior locations in user space.
    * @param inferior locations in user space.
    * @return always 0.
    */
   protected double adjustHeight(URectangle userBounds, double superior, double inferior) {

      final double MARGIN = 0.01; // 1 percent of screen, keeps handles at least off corner
      double clippedYmin = MARGIN;
      double clippedYmax = userBounds.getHeight() - MARGIN * 2.0;

      // The extremes start inverted, as in adjustWidth.
      double ymin = inferior, ymax = superior;

      for (int hCount = 0; hCount <= 7; hCount++) {
         UPoint curPoint = mHandles[hCount].getUserPoint();
         if (curPoint.y <= clippedYmin) {
            mHandles[hCount].setUserPoint(curPoint.x, clippedYmin);
            ymin = clippedYmin;
         } else if (curPoint.y < ymin) {
            ymin = curPoint.y;
         }
         if (curPoint.y >= clippedYmax) {
            mHandles[hCount].setUserPoint(curPoint.x, clippedYmax);
            ymax = clippedYmax;
         } else if (curPoint.y > ymax) {
            ymax = curPoint.y;
         }
      }
      double centerWiz = (ymax + ymin) / 2.0;
      double centerUspace = userBounds.getY() + userBounds.getHeight() / 2.0;
      return 0;
   }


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

      UPoint stemTopA = mHandles[STEM_TOP_A].getUserPoint();
      UPoint stemTopB = mHandles[STEM_TOP_B].getUserPoint();
      UPoint stemBotA = mHandles[STEM_BOT_A].getUserPoint();
      UPoint stemBotB = mHandles[STEM_BOT_B].getUserPoint();

      UPoint stemAxisTop = Geometry.midPoint(stemTopA, stemTopB);
      UPoint stemAxisBot = Geometry.midPoint(stemBotA, stemBotB);

      UPoint shaftAxisTop = Geometry.midPoint(mHandles[SHAFT_TOP_A].getUserPoint(), mHandles[SHAFT_TOP_B].getUserPoint());
      UPoint shaftAxisBot = Geometry.midPoint(mHandles[SHAFT_BOT_A].getUserPoint(), mHandles[SHAFT_BOT_B].getUserPoint());

      // Each axis runs from the bottom midpoint to the top midpoint, so the two angles below share
      // a direction convention and can be subtracted.
      ULine stemAxis = new ULine(stemAxisBot, stemAxisTop);
      ULine shaftAxis = new ULine(shaftAxisBot, shaftAxisTop);

      // The stem axis is stretched by 0.05 at each end. The shaft axis is stretched by 0.5 at the
      // top and 0.1 at the bottom, so it reaches up past the stem.
      mHandles[STEM_AXIS_TOP].setUserPoint(stemAxis.extend(stemAxisTop, 0.05));
      mHandles[STEM_AXIS_BOT].setUserPoint(new ULine(stemAxisTop, stemAxisBot).extend(stemAxisBot, 0.05));

      mHandles[SHAFT_AXIS_TOP].setUserPoint(shaftAxis.extend(shaftAxisTop, 0.5));
      mHandles[SHAFT_AXIS_BOT].setUserPoint(new ULine(shaftAxisTop, shaftAxisBot).extend(shaftAxisBot, 0.1));

      double stemAngle = Geometry.angle(stemAxisBot, stemAxisTop);
      double shaftAngle = Geometry.angle(shaftAxisBot, shaftAxisTop);

      // Place the angle label at the crossing of the stem box diagonals
      try {
         mHandles[ANGLE_LABEL].setUserPoint(
                Geometry.crossingPoint(
                new ULine(stemTopA, stemBotB),
                new ULine(stemTopB, stemBotA)));

         // The angle is the stem direction minus the shaft direction, in radians, and it is not
         // wrapped. It is negated for the left side so that a positive value always means varus on
         // both hips.
         mAngle = stemAngle - shaftAngle;

         if (mMeasuringLeft) {
            mAngle = -mAngle;
         }

         // mAngleLabel is null only before makeLabels has run.
         if (mAngleLabel != null) {
            if (mAngle > 0.0) { // varus
               mAngleLabel.setForcedText(Measurements.formatValue(Math.toDegrees(mAngle), 8, true));
               mAngleLabel.setToolTipText(mResBundle.getString("Varus_Angle"));
            }
            else {
               mAngleLabel.setForcedText(Measurements.formatValue(Math.toDegrees(-mAngle), 8, true));
               mAngleLabel.setToolTipText(mResBundle.getString("Valgus_Angle"));
            }
         }
      }
      catch (ParallelLinesException ex) {
         // Do nothing.  The label just does not move.
      }
   }


   /**
    * Updates the bounding polygon used to determine if an AbstractAction contains a
    * given point; it's reset to a rectangle representing the figure.
    * @return the new boundary.
    */
   protected Boundary updateBounds() {

      // The derived handles must be current before their display points are read below.
      setDerived();
      Boundary boundary = new Boundary();
      GeneralPath path = new GeneralPath();
      DPoint p = mHandles[STEM_TOP_A].getDisplayPoint();
      path.moveTo((float) p.x, (float) p.y);
      p = mHandles[STEM_TOP_B].getDisplayPoint();
      path.lineTo((float) p.x, (float) p.y);
      p = mHandles[STEM_BOT_B].getDisplayPoint();
      path.lineTo((float) p.x, (float) p.y);
      p = mHandles[STEM_BOT_A].getDisplayPoint();
      path.lineTo((float) p.x, (float) p.y);
      path.closePath();
      // The box outlines are kept for hit testing in startBodyDrag, so updateBounds must run
      // before any body drag starts.
      mStemBounds = path;
      boundary.addShape(path);

      path = new GeneralPath();
      p = mHandles[STEM_AXIS_TOP].getDisplayPoint();
      path.moveTo((float) p.x, (float) p.y);
      p = mHandles[STEM_AXIS_BOT].getDisplayPoint();
      path.lineTo((float) p.x, (float) p.y);
      boundary.addShape(mStrokeFactory.createStrokedShape(path)); // a line's an area, if you stroke it

      path = new GeneralPath();
      p = mHandles[SHAFT_TOP_A].getDisplayPoint();
      path.moveTo((float) p.x, (float) p.y);
      p = mHandles[SHAFT_TOP_B].getDisplayPoint();
      path.lineTo((float) p.x, (float) p.y);
      p = mHandles[SHAFT_BOT_B].getDisplayPoint();
      path.lineTo((float) p.x, (float) p.y);
      p = mHandles[SHAFT_BOT_A].getDisplayPoint();
      path.lineTo((float) p.x, (float) p.y);
      path.closePath();
      mShaftBounds = path;
      boundary.addShape(path);

      path = new GeneralPath();
      p = mHandles[SHAFT_AXIS_TOP].getDisplayPoint();
      path.moveTo((float) p.x, (float) p.y);
      p = mHandles[SHAFT_AXIS_BOT].getDisplayPoint();
      path.lineTo((float) p.x, (float) p.y);
      boundary.addShape(mStrokeFactory.createStrokedShape(path)); // a line's an area, if you stroke it

      return boundary;
   }


   /**
    * Updates the figures which compose this action.  By default, this only changes
    * the figure flip (user-to-display transform in the draw area).
    * @param measuringLeft This is true if the tool is measuring the left hip of the displayed image.
    */
   protected void updateFigureFlip(boolean measuringLeft) {

      mMeasuringLeft = measuringLeft;

      ULine centerScreen = mPad.getFlipAxis();
      for (int hNum = 0; hNum <= 7; hNum++) {
          UPoint reflected = centerScreen.reflect( mHandles[hNum].getUserPoint());
          mHandles[hNum].setUserPoint(reflected);
      }
   }


   /**
    * Notifies the AbstractAction that the body/centroid/entire figure is being dragged.
    * @param shiftDown if true, the shift key is held during the drag operation.
    * @param specialDrag if true, the control (MS Windows) or command (UN*X) key is held
    * @param screenX the x coordinate of the initial mousedown in device space.
    * @param screenY the y coordinate of the initial mousedown in device space.
    */
   protected void startBodyDrag(boolean shiftDown, boolean specialDrag, int screenX, int screenY) {

      // The stem box is tested first, so a press where the two boxes overlap drags the stem.
      if (mStemBounds.contains(screenX, screenY)) {
         mDraggingComponent = STEM_DRAG;
         DPoint pointA = mHandles[STEM_TOP_A].getDisplayPoint();
         mRefVect.x = screenX - pointA.x;
         mRefVect.y = screenY - pointA.y;
      }
      else if (mShaftBounds.contains(screenX, screenY)) {
         mDraggingComponent = SHAFT_DRAG;
         DPoint pointA = mHandles[SHAFT_TOP_A].getDisplayPoint();
         mRefVect.x = screenX - pointA.x;
         mRefVect.y = screenY - pointA.y;
      }
      else {
         // A press outside both boxes leaves mDraggingComponent unchanged and hands control to the
         // parent's drag-state handling.
         mDragState = NOT_DRAGGING;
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
      switch (mDraggingComponent) {
         case STEM_DRAG:
            // The offset is measured against the current position of the first handle, so each
            // event moves the box only by how far the pointer has drifted from the grab offset.
            // This keeps the box from sliding away from the pointer.
            DPoint p = mHandles[STEM_TOP_A].getDisplayPoint();
            double relX = screenX - p.x;
            double relY = screenY - p.y;
            moveStem(relX - mRefVect.x, relY - mRefVect.y);
            break;
         case SHAFT_DRAG:
            p = mHandles[SHAFT_TOP_A].getDisplayPoint();
            relX = screenX - p.x;
            relY = screenY - p.y;
            moveShaft(relX - mRefVect.x, relY - mRefVect.y);
            break;
      }
   }


   /**
    * Moves the shaft box handles by the given display offset.
    * @param dX x difference
    * @param dY y difference
    */
   private void moveShaft(double dX, double dY) {
      DPoint p;
      // This relies on the shaft constants being the consecutive values 4 to 7.
      for(int i = SHAFT_TOP_A; i <= SHAFT_BOT_B; i++) {
         p = mHandles[i].getDisplayPoint();
         mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
      }
   }


   /**
    * Moves the stem box handles by the given display offset.
    * @param dX x difference
    * @param dY y difference
    */
   private void moveStem(double dX, double dY) {
      DPoint p;
      // This relies on the stem constants being the consecutive values 0 to 3.
      for(int i = STEM_TOP_A; i <= STEM_BOT_B; i++) {
         p = mHandles[i].getDisplayPoint();
         mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
      }
   }
}
