package com.dranora.ortho.postop;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LabelFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * X ray source location
 */
public class BeamCenter extends ProsthesisWizard {
  private static final OVResourceBundle mResBundle =
      OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");

  /**
   * Factory tool name
   */
  private static final String TOOL_NAME = "Beam_Marker_Tool";

  private static final String TOOL_I18N_NAME = mResBundle.getString(TOOL_NAME);

  /**
   * Index into handles array
   */
  public static final int BEAM_MARKER = 0;

  public static final int HEIGHT_LABEL = 1;
  /**
   * How many handles are there?
   */
  public static final int HANDLE_COUNT = 2;

  private static final int LABEL_OFFSET = 20;

  protected NumberFormat mSourceHeightFmt;
  private double mSourceHeightCm;

  protected transient LabelFigure mSourceHeightLabel;

  /**
   * Constructor
   */
  public BeamCenter(TemplatingView view, DrawingEnvironment pad, int id) {
    super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT, id, MeasurementLaterality.BILATERAL);
    mSourceHeightFmt = NumberFormat.getNumberInstance();
    // A new tool starts from the height stored in preferences; restored tools take the archived
    // value instead.
    mSourceHeightCm = OVPreferences.getXraySourceHeightCM();
  }

  /**
   * This constructor is called, then restoreObjectArchiveData() is used to restore archived data
   * for this instance...
   */
  public BeamCenter() {
    // Archive restore path: mSourceHeightCm stays 0 and mSourceHeightFmt stays null until
    // restoreObjectArchiveData supplies them.
    super(TOOL_I18N_NAME);
  }

  public String toString() {
    return TOOL_NAME;
  }

  /**
   * Save the archivable parts of this object.
   */
  public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException,
      ClassNotFoundException {
    super.saveObjectArchiveData(save);
    // save double
    save.writeDouble(mSourceHeightCm, 9042);
    // The format is written only when present, so a restore may leave mSourceHeightFmt null;
    // setDerived then skips updating the label text.
    if (mSourceHeightFmt != null) {
      save.writeSimpleObject(mSourceHeightFmt, 9041);
    }
  }

  /**
   * Restore whatever was saved by saveObject...
   */
  public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
      ClassNotFoundException, IOException {
    // Each field arrives as its own record tagged with the class ID it was written under; IDs not
    // handled here belong to the superclass, so those two cases must keep matching the IDs used in
    // saveObjectArchiveData.
    switch (restore.getClassID()) {
      case 9041:
        mSourceHeightFmt = (NumberFormat) restore.readSimpleObject();
        break;
      case 9042:
        mSourceHeightCm = restore.readDouble();
        break;
      default:
        super.restoreObjectArchiveData(restore);
    }
  }

  /**
   * Restore this measurement tool through info held in another action object
   */
  public void restoreToAction(Object fromActionObject) {
    // The drawing environment has to be restored before setView and makeLabels, which use the pad
    // and the figure list.
    restoreDrawingEnvironment(fromActionObject);

    setView();
    // The label figure is transient, so it is rebuilt here instead of coming back from the
    // archive.
    makeLabels();
    super.restoreToAction(fromActionObject);
  }

  // ==============================================================================
  // WizardMeasurement overidden methods....
  // ------------------------------------------------------------------------------

  /**
   * Default life stage or object area for a measurement tool
   */
  protected int[] getAppropriateOVStages() {
    int list[] = new int[1];
    list[0] = TemplatingView.POSTOP_STAGE;
    return list;
  }

  /**
   * Default life stage or object area for a measurement tool
   */
  protected LifeStage[] getAppropriateLifeStages() {
    LifeStage list[] = new LifeStage[1];
    list[0] = LifeStage.ADULT;
    return list;
  }

  /**
   * Default life stage or object area for a measurement tool
   */
  protected BodyArea[] getAppropriateBodyArea() {
    BodyArea list[] = new BodyArea[1];
    list[0] = BodyArea.HIP;
    return list;
  }

  /**
   * Default procedures for a measurement tool
   */
  public Procedure[] getAppropriateProcedures() {
    return new Procedure[] {TemplatingActivity.ALL, PostOpActivity.ALL};
  }

  public BodyAxis[] getAppropriateAxis() {
    return BodyAxis.ALL.getSingletonArray();
  }

  public MeasurementLaterality[] getAppropriateLaterality() {
    return MeasurementLaterality.BILATERAL.getSingletonArray();
  }

  /**
   * Default help context key
   */
  public int getHelpContextKey() {
    return 8102;
  }

  // ==============================================================================
  // Wizard overriden methods
  // ------------------------------------------------------------------------------

  /**
   * Attempt to set the natural starting point for the measurement.
   * 
   * @param measuringLeft True if we're measuring the left control point.
   */
  protected void buildHandlesList(boolean measuringLeft) {
    // Create the beam marker handle on the estimated beam center if it exists...
    if (mView.isKeyLocationSet("BeamCenterEstimate")) {
      UPoint center = mView.getKeyLocation("BeamCenterEstimate").getPosition();
      mHandles[BEAM_MARKER] = new Handle(mPad, "BeamCenter", center);
    } else {
      mHandles[BEAM_MARKER] = new Handle(mPad, "BeamCenter");
    }

    // Place handle on middle of the flip axis
    ULine centerScreen = mPad.getFlipAxis();
    UPoint mid = centerScreen.midPoint();
    // Without an estimate, the marker starts at the midpoint of the flip axis.
    if (!mView.isKeyLocationSet("BeamCenterEstimate")) {
      mHandles[BEAM_MARKER].setUserPoint(mid);
    }

    mHandles[HEIGHT_LABEL] = new Handle(mPad);
    // The label handle only anchors the label and line and is never drawn itself.
    mHandles[HEIGHT_LABEL].setVisible(false);

    makeLabels();

    // Position the label handle
    setDerived();
  }

  public void updateMeasurements() {
    Measurements m = mView.getMeasurements();
    m
        .addMeasurement(
            MeasurementKey.XRAY_SOURCE_DISTANCE,
            getLaterality(),
            mView,
            mResBundle.getString("xray_source_height"),
            mSourceHeightCm, uncalSpace(), 14);
  }

  /*
   * Activates a measurement wizard if post-op is enabled for the current series...
   */
  public boolean isActive() {
    return Series.isPostOpEnabled(Series.getCurrentSeries());
  }

  // ==============================================================================
  // Internal wizard methods
  // ------------------------------------------------------------------------------

  private void makeLabels() {
    // Line from the beam marker to the height label
    mFigureList.addFigure(new LineFigure(BEAM_MARKER, HEIGHT_LABEL));

    // The placeholder text is shown until setDerived forces the formatted height.
    mSourceHeightLabel = new LabelFigure(HEIGHT_LABEL, new MeterDisplay("???"));
    mSourceHeightLabel.setToolTipText(mResBundle.getString("The_distance_in_cm"));
    // Dialog to change the reference distance
    mSourceHeightLabel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // The stored height may be fractional; the dialog offers it truncated to whole
        // centimetres.
        int heightCm = (int) mSourceHeightCm; // Initialize with current value...

        String reply =
            MainFrame.getFrame()
                .userInputText(mResBundle.getString("Please_enter_the"), String.valueOf(heightCm));

        // Loop until valid answer is entered
        while (reply != null) {
          boolean inputOK = false;
          int dist = 0;
          try {
            dist = NumberParser.parseInteger(reply);
            inputOK = true;
          } catch (ParseException ex) {
            DranoRa.showErrorDialog(mResBundle.getString("You_must_enter_a"));
          } catch (NumberFormatException ex) {
            DranoRa.showErrorDialog(mResBundle.getString("You_must_enter_a"));
          }

          if (inputOK) {
            // Accepted heights run from 20 to 300 cm inclusive; values outside this are rejected
            // and the prompt is shown again with the same text.
            if (dist < 20 || dist > 300) {
              DranoRa.showErrorDialog(mResBundle.getString("You_must_enter_a1"));
            } else {
              // Success
              mSourceHeightCm = dist;

              // Only the measurement entry is refreshed here; the label text follows when
              // setDerived next runs.
              updateMeasurements();
              return;
            }
          }

          // If there was an error, the input failed... loop...
          reply =
              MainFrame.getFrame().userInputText(mResBundle.getString("Please_enter_the"), reply);
        }
      }
    });

    mFigureList.addFigure(mSourceHeightLabel);
  }

  protected void setDerived() {
    DDimension screenSize = mPad.getDrawingPanelSize();
    DPoint ref = mHandles[BEAM_MARKER].getDisplayPoint();

    // Keep the label inside the panel: below the marker by default, flipped above it when it would
    // fall within LABEL_OFFSET of the bottom edge. For example, with a 600 px high panel and the
    // marker at y=570, 590 > 580, so the label goes to y=550.
    if (ref.y + LABEL_OFFSET > screenSize.height - LABEL_OFFSET) {
      mHandles[HEIGHT_LABEL].setDisplayPoint(ref.x, ref.y - LABEL_OFFSET);
    } else {
      mHandles[HEIGHT_LABEL].setDisplayPoint(ref.x, ref.y + LABEL_OFFSET);
    }

    // update label rendering
    if (mSourceHeightLabel != null && mSourceHeightFmt != null) {
      // The height is always shown as a whole number of centimetres, e.g. 101.6 is displayed as
      // 102 under the default rounding of NumberFormat.
      mSourceHeightFmt.setMinimumFractionDigits(0);
      mSourceHeightFmt.setMaximumFractionDigits(0);
      mSourceHeightLabel.setForcedText(mSourceHeightFmt.format(mSourceHeightCm));
      mSourceHeightLabel.setToolTipText(mResBundle.getString("The_distance_in_cm"));
    }
  }

  @Override
  protected Boundary updateBounds() {
    // Recomputing the label position first keeps the label's hot region in step with the marker
    // before the bounds are collected.
    setDerived();

    Boundary boundary = new Boundary();
    boundary.addShape(mHandles[BEAM_MARKER].getHotRegion());
    boundary.addShape(mHandles[HEIGHT_LABEL].getHotRegion());
    return boundary;
  }

  /**
   * The marker and its label do not depend on side, so flipping needs no update.
   */
  protected void updateFigureFlip(boolean measuringLeft) {
    // no operation
  }
}
