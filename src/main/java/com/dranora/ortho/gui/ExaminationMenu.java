/*
 * Builds a status strip laid out left to right: an examination area with a button and a label
 * naming the current session, a read-only feedback text area, and a two-row grid of navigation
 * buttons. The buttons are built from action objects taken from Environment.getActions().
 * refreshSessionDetails reads Series.getCurrentSeries() to fill the label and to enable or disable
 * those actions by workflow stage. Feedback text goes through setFeedbackDetails into the nested
 * FeedbackArea, which can also observe a Measurements object once registerFeedback has been
 * called. The constructor must build every panel before resetAll runs, because the refresh uses
 * the button and action fields.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.gui.i18n.OVI18NButton;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * <p>Description: Contains 3 panels, one for displaying the current session and patient details,
 * one for displaying feedback messages, and one for displaying a menu of buttons.
 */
public class ExaminationMenu
    extends JPanel {

  /**
   * Feedback IDs passed to setFeedbackDetails. FeedbackArea starts at FEEDBACK_NOT_SET and
   * resetFeedback always uses FEEDBACK_DEFAULT, so the first reset always counts as a change of
   * ID.
   */
  public final static int FEEDBACK_NOT_SET = 101;
  public final static int FEEDBACK_DEFAULT = 102;
  public final static int FEEDBACK_LEG_MESSUREMENTS = 103;
  public final static int FEEDBACK_WINDOW_LEVELING = 104;
  public final static int FEEDBACK_OUTBASKET = 105;
  public final static int FEEDBACK_KNEE_VALGUS_ANGLE = 106;

  /**
   * Static, so the outer panel and the static nested FeedbackArea share one bundle for their
   * labels, tooltips and messages.
   */
  private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
      "com.dranora.ortho.gui.ResBundle");

  private OVI18NButton mExaminationButton;
  private OVI18NButton mMoreButton;
  private OVI18NButton mEditorButton;

  /**
   * These stay null until the build methods fetch them, and refreshSessionDetails dereferences
   * them without checks.
   */
  private ActionSet.ShowExamPanelAction mShowExamPanelAction;
  private ActionSet.ShowHidePanelAction mShowHidePanelAction;
  private ActionSet.ShowCurrentEditorPanelAction mShowCurrentEditorPanelAction;
  private ActionSet.ShowReportPanelAction mShowReportPanelAction;
  private ActionSet.ShowNotepadPanelAction mShowNotepadPanelAction;
  private ActionSet.CancelSeriesAction mCancelSeriesAction;

  private ExaminationDetailsDialog mPatientDetailsPopup;

  private JPanel mExamPanel = new JPanel();
  private FeedbackArea mFeedback;
  private JPanel mControlPanel = new JPanel();

  private OVI18NLabel mSession = new OVI18NLabel();

  /**
   * Gap placed between the three sections; the outer edges use a narrower 5-pixel gap instead.
   */
  private HDimension mSpacerSize = new HDimension(20, 35);

  public ExaminationMenu() {
    setLayout(new BorderLayout());

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

    // The build order matters only for field setup: all three must finish before resetAll below,
    // which touches mMoreButton, mFeedback and every action field.
    buildExaminationPanel();
    buildFeedbackPanel();
    buildControlButtonPanel();

    mainPanel.add(Box.createRigidArea(new HDimension(5, 35)));
    mainPanel.add(mExamPanel);
    mainPanel.add(Box.createRigidArea(mSpacerSize));
    mainPanel.add(mFeedback);
    mainPanel.add(Box.createRigidArea(mSpacerSize));
    mainPanel.add(mControlPanel);
    mainPanel.add(Box.createRigidArea(new HDimension(5, 35)));

    add(Box.createRigidArea(new HDimension(100, 2)), BorderLayout.NORTH);
    add(mainPanel, BorderLayout.CENTER);
    add(Box.createRigidArea(new HDimension(100, 5)), BorderLayout.SOUTH);
    // Created once and reused by MoreDetailsListener on every click.
    mPatientDetailsPopup = new ExaminationDetailsDialog();

    resetAll();
  }

  /**
   * A null Measurements is ignored. Otherwise the feedback area subscribes as an observer and
   * stores the object, which also switches its text font.
   */
  public void registerFeedback(Measurements meas) {
    if (meas != null) {
      meas.addObserver(mFeedback);
      mFeedback.setMeasurements(meas);
    }
  }

  /**
   * Keeps the existing feedback text, so the default message is stacked above it (see
   * resetFeedback).
   */
  public void refreshAll() {
    refreshSessionDetails();
    mFeedback.resetFeedback(false);
  }

  /**
   * Clears all feedback text before showing the default message; the constructor uses this for the
   * first fill.
   */
  public void resetAll() {
    refreshSessionDetails();
    mFeedback.resetFeedback(true);
  }

  /**
   * Method called by clients in order to display feedback details in the action panel
   *
   * @param feedbackID int
   * @param feedback String
   */
  public void setFeedbackDetails(int feedbackID, String feedback) {
    mFeedback.setFeedbackDetails(feedbackID, feedback);
  }

  private void refreshSessionDetails() {
    Series currSeries = Series.getCurrentSeries();
    // With no series or no exam ID, the label shows the "none" resource, and the more button, the
    // five panel actions and the cancel action are all disabled before returning early.
    if (currSeries == null || currSeries.getExamID() == null) {
      // no series, or no series ID
      mSession.setText(mResBundle.getString("none"));
      mMoreButton.setEnabled(false);

      mShowExamPanelAction.setEnabled(false);
      mShowHidePanelAction.setEnabled(false);
      mShowCurrentEditorPanelAction.setEnabled(false);
      mShowReportPanelAction.setEnabled(false);
      mShowNotepadPanelAction.setEnabled(false);

      mCancelSeriesAction.setEnabled(false);
      return;
    }

    // Stays empty unless the patient has a clear name, in which case it becomes " / " plus that
    // name and is appended to whichever identifier is chosen below.
    String additionalField = "";
    String patientId = null;
    if (currSeries.getPatient() != null) {
      String clearName = currSeries.getPatient().getClearName();
      if (clearName != null) {
        additionalField = " / " +
            clearName;
      }
      patientId = currSeries.getPatient().getID();
    }
    // Label priority: exam name when name editing is permitted, then a non-empty patient ID, then
    // the exam ID. For example, patient ID "P7" with clear name "Doe" gives "P7 / Doe" when
    // editing is not permitted.
    if (OVFeatureManager.permitExamNameEdit()) {
      mSession.setText(currSeries.getExamName() + additionalField);
      mSession.setToolTipText(currSeries.getExamName() + additionalField);
    }
    else if (patientId != null && patientId.length() > 0) {
      mSession.setText(patientId + additionalField);
      mSession.setToolTipText(patientId + additionalField);
    }
    else {
      mSession.setText(currSeries.getExamID() + additionalField);
      mSession.setToolTipText(currSeries.getExamID() + additionalField);
    }

    // if current WFS is this one then disable the return to exam panel button
    int stage = currSeries.getWorkFlowStage();
    // In the examination stage the button for this panel is turned off; in every other stage it
    // stays on.
    mShowExamPanelAction.setEnabled( (stage != Series.EXAMINATION));

    // This branch only ever enables the button. When the feature is off, it stays disabled from
    // buildExaminationPanel or from the no-series branch.
    if (OVFeatureManager.displayPatientDetails()) {
      mMoreButton.setEnabled(true);
    }
    mCancelSeriesAction.setEnabled(true);

    // Without viewed X-rays, the show/hide, current editor, report and notepad actions keep
    // whatever enabled state they had before this call.
    if (currSeries.hasViewedXrays()) {
      // The toggle status is the inverse of the main frame's hidden flag.
      mShowHidePanelAction.setStatus(!MainFrame.getFrame().isHidden());
      mShowHidePanelAction.setEnabled(true);

      // if current WFS is this one then disable the return to current editor panel button
      mShowCurrentEditorPanelAction.setEnabled( (stage !=
                                                 103));
      TemplatingView view = currSeries.getCurrentView();

      // With no view or no editor, the editor button keeps its previous title, which is initially
      // the "Scaling" resource.
      if (view != null) {
        BasicViewEditor editor = view.getEditor();
        if (editor != null) {
          mEditorButton.setText(editor.getTitle());
          // The button text takes the colour of the current view's active layer.
          mEditorButton.setForeground(currSeries.getCurrentView().
                                      getCurrentLayerColor());
          mEditorButton.setToolTipText(mResBundle.getString("Go_to_Panel_",
              new Object[] {
              mEditorButton.getText()}));

        }
      }
      mShowReportPanelAction.setEnabled( (stage !=
                                          104));
      mShowNotepadPanelAction.setEnabled( (stage !=
                                           105));

    }
  }

  /**
   * Puts a 20-pixel vertical line inside a 3-pixel empty border to separate the examination button
   * from the session details.
   */
  private JPanel createLinedSpacer() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setBorder(OVBorderFactory.createEmptyBorder(3));
    panel.add(OVBorderFactory.createVerticalLine(20));
    return panel;
  }

  private void buildExaminationPanel() {
    mExamPanel.setLayout(new BoxLayout(mExamPanel, BoxLayout.X_AXIS));
    mExamPanel.setBorder(OVBorderFactory.createLineBorder());
    mExamPanel.setFont(OVFontFactory.SMALL_FONT.getFont());

    mShowExamPanelAction = Environment.getActions().getShowExamPanelAction();
    mExaminationButton = new OVI18NButton(mShowExamPanelAction);
    mExaminationButton.setToolTipText(mResBundle.getString("Go_to_Examination"));
    mExaminationButton.setFont(OVFontFactory.STANDARD_FONT.getFont());

    JPanel sessionPanel = new JPanel();
    sessionPanel.setLayout(new BorderLayout());
    // The label fills the centre and the more button sits at the east edge. The panel may shrink
    // to 100 pixels but prefers 500.
    sessionPanel.setMinimumSize(new HDimension(100, 20));
    sessionPanel.setPreferredSize(new HDimension(500, 20));
    mSession.setFont(OVFontFactory.SMALL_FONT.getFont());

    JPanel morePanel = new JPanel();
    mMoreButton = new OVI18NButton(mResBundle.getString("more"));
    mMoreButton.setToolTipText(mResBundle.getString("Click_here_to_view"));
    mMoreButton.setFont(OVFontFactory.STANDARD_FONT.getFont());
    mMoreButton.addActionListener(new MoreDetailsListener());
    morePanel.add(mMoreButton);

    sessionPanel.add(mSession, BorderLayout.CENTER);
    sessionPanel.add(morePanel, BorderLayout.EAST);

    // The initial disabled state when the feature is off; refreshSessionDetails never re-enables
    // it in that case.
    if (!OVFeatureManager.displayPatientDetails()) {
      mMoreButton.setEnabled(false);
    }

    mExamPanel.add(Box.createRigidArea(new HDimension(3, 2)));
    mExamPanel.add(mExaminationButton);
    mExamPanel.add(createLinedSpacer());
    mExamPanel.add(sessionPanel);
  }

  private void buildFeedbackPanel() {
    mFeedback = new FeedbackArea();
  }

  /**
   * Lays out row 0 as hide/show (columns 0–1) and discard (column 2), and row 1 as notepad
   * (columns 0–1) and finish (column 2). One constraints object is reused because
   * GridBagLayout.setConstraints stores a copy.
   */
  private void buildControlButtonPanel() {
    JPanel controls = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gridBagConst = new GridBagConstraints();
    controls.setLayout(gridbag);
    gridBagConst.fill = GridBagConstraints.HORIZONTAL;
    gridBagConst.anchor = GridBagConstraints.NORTHEAST;

    gridBagConst.ipady = 0;
    gridBagConst.ipadx = 0;

    gridBagConst.insets = new Insets(0, 0, 0, 0);
    int colPosition = 0;
    int rowPosition = 0;

    mShowHidePanelAction = Environment.getActions().getShowHidePanelAction();
    OVI18NButton hideShowPanelButton = new OVI18NButton(mShowHidePanelAction);
    hideShowPanelButton.setToolTipText(mResBundle.getString("Hide_Panel_ToolTip"));
    hideShowPanelButton.setFont(OVFontFactory.STANDARD_FONT.getFont());
    // Each button is pinned to a height of 20 while keeping its preferred width.
    hideShowPanelButton.setMinimumSize(new HDimension(hideShowPanelButton.
        getPreferredSize().width, 20));
    hideShowPanelButton.setPreferredSize(new HDimension(hideShowPanelButton.
        getPreferredSize().width, 20));
    gridBagConst.gridx = colPosition;
    gridBagConst.gridy = rowPosition;
    gridBagConst.gridwidth = 2;
    gridbag.setConstraints(hideShowPanelButton, gridBagConst);
    controls.add(hideShowPanelButton);

    mCancelSeriesAction = Environment.getActions().getCancelSeriesAction();
    OVI18NButton discardButton = new OVI18NButton(mCancelSeriesAction);
    discardButton.setToolTipText(mResBundle.getString("Cancel_and_lose"));
    discardButton.setFont(OVFontFactory.STANDARD_FONT.getFont());
    discardButton.setMinimumSize(new HDimension(discardButton.getPreferredSize().
                                            width, 20));
    discardButton.setPreferredSize(new HDimension(discardButton.getPreferredSize().
                                            width, 20));
    // Advances past the two columns spanned by the hide/show button, putting discard in column 2.
    colPosition += gridBagConst.gridwidth;
    gridBagConst.gridx = colPosition;
    gridBagConst.gridwidth = 1;
    gridbag.setConstraints(discardButton, gridBagConst);
    controls.add(discardButton);

    colPosition = 0;
    // A gridwidth of 0 makes the notepad's "colPosition +=" step add nothing, so row 1 starts at
    // column 0.
    gridBagConst.gridwidth = 0;
    rowPosition++;

    mShowCurrentEditorPanelAction = Environment.getActions().getShowCurrentEditorPanelAction();
    mEditorButton = new OVI18NButton(mShowCurrentEditorPanelAction);
    // Initial text and tooltip; refreshSessionDetails replaces the text with the current editor's
    // title and rebuilds the tooltip from it.
    mEditorButton.setText(mResBundle.getString("Scaling"));
    mEditorButton.setToolTipText(mResBundle.getString("Go_to_Panel_", new Object[] {mEditorButton.getText()}));
    mEditorButton.setFont(OVFontFactory.STANDARD_FONT.getFont());
    mEditorButton.setMinimumSize(new HDimension(mEditorButton.getPreferredSize().
                                                width, 20));
    mEditorButton.setPreferredSize(new HDimension(mEditorButton.getPreferredSize().
                                                width, 20));

    gridBagConst.gridx = colPosition;
    gridBagConst.gridy = rowPosition;

        mShowNotepadPanelAction = Environment.getActions().getShowNotepadPanelAction();
        OVI18NButton notepadButton = new OVI18NButton(mShowNotepadPanelAction);
        notepadButton.setToolTipText(mResBundle.getString("Go_to_Notepad_Panel_"));
        notepadButton.setFont(OVFontFactory.STANDARD_FONT.getFont());
        notepadButton.setMinimumSize(new HDimension(notepadButton.
            getPreferredSize().width, 20));
        notepadButton.setPreferredSize(new HDimension(notepadButton.
            getPreferredSize().width, 20));

        colPosition += gridBagConst.gridwidth;
        gridBagConst.gridx = colPosition;
        gridBagConst.gridwidth = 2;
        gridbag.setConstraints(notepadButton, gridBagConst);
        controls.add(notepadButton);

    mShowReportPanelAction = Environment.getActions().getShowReportPanelAction();
    OVI18NButton finishButton = new OVI18NButton(mShowReportPanelAction);
    finishButton.setToolTipText(mResBundle.getString("Go_to_Finish_Panel_"));
    finishButton.setFont(OVFontFactory.STANDARD_FONT.getFont());
    finishButton.setMinimumSize(new HDimension(finishButton.getPreferredSize().
                                            width, 20));
    finishButton.setPreferredSize(new HDimension(finishButton.getPreferredSize().
                                            width, 20));
    // colPosition becomes 0 + 2, so finish sits in column 2 under discard.
    colPosition += gridBagConst.gridwidth;
    gridBagConst.gridx = colPosition;
    gridBagConst.gridwidth = 1;
    gridbag.setConstraints(finishButton, gridBagConst);
    controls.add(finishButton);

    mControlPanel.setLayout(new BorderLayout());
    mControlPanel.add(controls, BorderLayout.CENTER);

  }

  public class MoreDetailsListener
      implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Places the popup 5 pixels right of and 2 pixels below the examination button's
      // bottom-right corner, relative to that button.
      HDimension offset = new HDimension(5, 2);
      mPatientDetailsPopup.show(Series.getCurrentSeries(),
                                mExaminationButton,
                                mExaminationButton.getWidth() +
                                offset.width,
                                mExaminationButton.getHeight() +
                                offset.height);
    }
  }

  /**
   * Static, so it holds no outer instance; it reaches only the outer static constants and bundle.
   */
  public static class FeedbackArea
      extends JPanel
      implements Observer {
    /**
     * Null until setMeasurements; update ignores notifications while it is null.
     */
    private Measurements mObservedMeasurements;
    private OVScrollPane mScrollArea;
    private JTextArea mTextArea;
    /**
     * The text shown when the feedback ID last changed; it is kept below each newer message for
     * that ID.
     */
    private String mLastText = "";
    /**
     * Starts at FEEDBACK_NOT_SET so the first setFeedbackDetails call, whatever its ID, takes a
     * snapshot of the current text.
     */
    private int mFeedbackID = FEEDBACK_NOT_SET;

    public FeedbackArea() {
      setLayout(new BorderLayout());

      mTextArea = new JTextArea();
      mTextArea.setLineWrap(true);
      mTextArea.setWrapStyleWord(true);
      mTextArea.setEditable(false);
      mTextArea.setFont(OVFontFactory.SMALL_FONT.getFont());
      mTextArea.setForeground(OVColorFactory.getForegroundColor());
      mTextArea.setBorder(OVBorderFactory.createEmptyBorder(1));

      mScrollArea = new OVScrollPane(mTextArea);
      mScrollArea.setBorder(OVBorderFactory.createLineBorder());
      // With both scrollbars off and a height of 22, only the top of the text shows; the
      // scrollToTop in setFeedbackDetails keeps the newest, prepended message in view.
      mScrollArea.setVerticalScrollBarPolicy(ScrollPaneConstants.
                                             VERTICAL_SCROLLBAR_NEVER);
      mScrollArea.setHorizontalScrollBarPolicy(ScrollPaneConstants.
                                               HORIZONTAL_SCROLLBAR_NEVER);
      mScrollArea.setMinimumSize(new HDimension(100, 22));
      mScrollArea.setPreferredSize(new HDimension(2000, 22));

      add(mScrollArea, BorderLayout.CENTER);
    }

    /**
     * Method called by clients in order to display feedback details in the action panel.
     * When the feedbackID changes, the currently displayed text is kept below the new feedback.
     *
     * @param feedbackID int
     * @param feedback String
     */
    public void setFeedbackDetails(int feedbackID, String feedback) {
      // Messages with the same ID replace each other above one snapshot. For example, "A" showing,
      // then (103, "B") saves "A" and shows "B\nA", and then (103, "C") shows "C\nA", not
      // "C\nB\nA".
      String current = mLastText;
      if (mFeedbackID != feedbackID) {
        current = mTextArea.getText();
        mLastText = current;
        mFeedbackID = feedbackID;
      }
      // An empty feedback string leaves the text unchanged but still clears the tooltip. A null
      // feedback would fail on length().
      if (current.length() > 0 &&
          feedback.length() > 0) {
        mTextArea.setText(feedback + "\n" + current);
      }
      else if (feedback.length() > 0) {
        mTextArea.setText(feedback);
      }
      mScrollArea.scrollToTop();
      setToolTipText(feedback);
    }

    /**
     * Method called by clients in order to reset feedback details in the action panel.
     * If a complete reset is specified, the existing text is cleared first.
     * The default message for the release type is then displayed.
     *
     * @param clearAll boolean
     */
    public void resetFeedback(boolean clearAll) {
      // Stays empty if no release check matches, and then the reset adds no message.
      String feedback = "";
      if (clearAll) {
        mLastText = "";
        mTextArea.setText("");
      }
      // Development, internal and alpha releases take priority; after that, demo builds are
      // checked before the beta and final-candidate checks for non-demo builds.
      if (OVFeatureManager.isDevRelease() ||
          OVFeatureManager.isInternalRelease() ||
          OVFeatureManager.isAlphaRelease()) {
        feedback = mResBundle.getString("internal_use_only");
      }
      else if (OVFeatureManager.isDemo()) {
        if (OVFeatureManager.isBetaRelease()) {
          feedback = mResBundle.getString("not_for_clinical_use_beta");
        }
        else {
          feedback = mResBundle.getString("not_for_clinical_use_demo");
        }
      }
      else {
        if (OVFeatureManager.isBetaRelease()) {
          feedback = mResBundle.getString("clinical_evaluation_only_beta");
        }
        else if (OVFeatureManager.isFinalCandidateRelease()) {
          feedback = mResBundle.getString("clinical_evaluation_only");
        }
      }
      // Without clearAll, the text shown is kept under the message. For example, "C\nA" under ID
      // 103 becomes the message followed by "\nC\nA", because the ID changes to FEEDBACK_DEFAULT.
      setFeedbackDetails(FEEDBACK_DEFAULT, feedback);
    }

    public void setMeasurements(Measurements meas) {
      mObservedMeasurements = meas;
      // Switches the text from the small font set in the constructor to the standard font.
      mTextArea.setFont(OVFontFactory.STANDARD_FONT.getFont());
    }

    public void update(Observable source, Object indicator) {
      if (mObservedMeasurements == null) {
        return;
      }
      // decodeNotification turns the Observable callback's source and indicator into a single
      // notification code.
      switch (Measurements.decodeNotification(source, indicator)) {
        // Only LEG_LENGTH_DISCREPANCY_CHANGE is handled. Every other code is dropped.
        case Measurements.LEG_LENGTH_DISCREPANCY_CHANGE:
          displayLegDiscrepancy();
          break;
        default:
          break;
      }
    }

    private void displayLegDiscrepancy() {
    }
  }
}
