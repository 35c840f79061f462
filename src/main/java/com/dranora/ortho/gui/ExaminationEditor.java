/*
 * Builds and runs the examination screen: an optional exam-name field, a procedure and side
 * selector panel, and an X-ray list with a plan button that fires the new X-ray view action.
 * Construction lays out the panels with numbered step captions and registers this editor as an
 * Observer of the selector, so each selector change rechecks whether planning may start. The
 * current series is fetched fresh on each use; it supplies patient details, the exam name and
 * prosthesis selections, and receives the workflow stage, exam name and editing-idle flag. dispose
 * detaches from drop handling and from the selector before releasing components.
 */
package com.dranora.ortho.gui;

import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.blueman.BluemanSelectorPanel;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.Series;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ExaminationEditor extends BasicEditor implements Observer {
   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
   private String mID = null;
   private JTextField mExamNameField;
   private BluemanSelectorPanel mOperationSelector;
   /**
    * Created with the new X-ray view action, so a click, including the programmatic one in
    * continuePlanning, runs that action; checkPlanProcedureButton toggles its enabled state and
    * tooltip.
    */
   private JButton mPlanProcedureButton = new JButton(Environment.getActions().getNewXrayViewAction());
   private XRaySelector mXRaySelector;
   private OVScrollPane mScrollPanel;

   public ExaminationEditor(ProsthesisSet prosthesisSet) {
      super(mResBundle.getString("ExaminationTitle"), 2000, true);
      // A failure while building the layout is logged rather than thrown, so the editor can exist
      // with some component fields still null; dispose and becomingVisible check for that.
      try {
         this.initComponents(prosthesisSet);
         DropImageReceiver.registerComponents(this);
         this.setVisible(true);
      } catch (Exception e) {
         Log.reportException("Exception during Examination Panel initialisation: ", e);
      }
   }

   /**
    * The observer is removed before the selector is disposed so it can no longer call update on
    * this editor; each field is nulled after release so a second dispose skips it.
    */
   public void dispose() {
      DropImageReceiver.unregisterComponents(this);
      if (mOperationSelector != null) {
         mOperationSelector.removeObserver(this);
         mOperationSelector.dispose();
         mOperationSelector = null;
      }
      if (mXRaySelector != null) {
         mXRaySelector.dispose();
         mXRaySelector = null;
      }
      if (mExamNameField != null) {
         mExamNameField.removeAll();
         mExamNameField = null;
      }
      if (mPlanProcedureButton != null) {
         mPlanProcedureButton.removeAll();
         mPlanProcedureButton = null;
      }
      if (mScrollPanel != null) {
         mScrollPanel.removeAll();
         mScrollPanel = null;
      }
      super.dispose();
   }

   /**
    * The patient getters read from whichever series is current at call time, so they follow series
    * switches without any cached copy.
    */
   public String getPatientID() {
      return Series.getCurrentSeries().getPatient().getID();
   }

   public String getPatientName() {
      return Series.getCurrentSeries().getPatient().getClearName();
   }

   public String getPatientDOB() {
      return Series.getCurrentSeries().getPatient().getClearDOB();
   }

   public String getPatientGender() {
      return Series.getCurrentSeries().getPatient().getClearGender();
   }

   public String getPatientNotes() {
      return Series.getCurrentSeries().getPatient().getClearNotes();
   }

   /**
    * Marks the series as being at the examination stage, refreshes the selector's procedure and
    * disables it while the operation is locked, then rechecks the plan button before the base
    * class runs.
    */
   public void becomingVisible() {
      Series currSeries = Series.getCurrentSeries();
      currSeries.setWorkFlowStage(Series.EXAMINATION);
      if (mOperationSelector != null) {
         mOperationSelector.setProcedure();
         mOperationSelector.setEnabled(!currSeries.isOperationLocked());
      }
      if (OVFeatureManager.permitDragNDrop()) {
         Environment.getActions().getAddImagesAction().setEnabled(true);
      }
      checkPlanProcedureButton();
      super.becomingVisible();
   }

   /**
    * Disables adding images unconditionally, so that action is enabled only while this editor is
    * visible and drag-and-drop is permitted.
    */
   public void becomingInvisible() {
      Environment.getActions().getAddImagesAction().setEnabled(false);
      super.becomingInvisible();
   }

   public final boolean displayOnRightHandSide() {
      return false;
   }

   private void initComponents(ProsthesisSet prosthesisSet) throws Exception {
      MainFrame.getFrame().refreshMainMenu();
      // If there is an active series and we can write then check if it is writable
      Series currSeries = Series.getCurrentSeries();
      // An unwritable series folder only produces an error dialog; building the editor continues
      // regardless.
      if (OVFeatureManager.permitSave() || OVFeatureManager.permitCommit()) {
         if (!currSeries.getSeriesPath().canWriteInFolder()) {
            DranoRa.showErrorDialog(mResBundle.getString("Can_t_write_exam", new Object[] { currSeries.getSeriesPath() }));
         }
      }

      // Step numbers are assigned in display order. With the name panel shown and a selector
      // holding two components: name gets 1, the selector 2, and the X-ray panel 4.
      int step = 1;
      JPanel examNamePanel = createExamName(step);
      if (examNamePanel != null) {
         step++;
      }
      mOperationSelector = new BluemanSelectorPanel(prosthesisSet, step, 2030);
      // The selector's component count is treated as the number of steps it uses, so the X-ray
      // step follows on after them.
      step += mOperationSelector.getComponentCount();
      mOperationSelector.addObserver(this);
      // Only in this mode is a button added that runs the hide action, labelled and tooltipped
      // with the host and product names.
      if (OVFeatureManager.usePathspeed()) {
         JButton switchToHost = new JButton(Environment.getActions().getHideAction());
         Object[] msgArgs = new Object[1];
         msgArgs[0] = OVFeatureManager.getHostName();
         String msg = mResBundle.getString("Switch_to", msgArgs);
         switchToHost.setText(msg);
         msgArgs = new Object[2];
         msgArgs[0] = OVFeatureManager.getProductName();
         msgArgs[1] = OVFeatureManager.getHostName();
         msg = mResBundle.getString("Click_to_hide", msgArgs);
         switchToHost.setToolTipText(msg);
         addButton(switchToHost);
      }
      JPanel xrayListPanel = createXraysPanel(step++);
      // Basic setup
      JPanel contents = new JPanel();
      contents.setLayout(new BorderLayout());
      JPanel southContents = new JPanel();
      southContents.setLayout(new BoxLayout(southContents, BoxLayout.X_AXIS));
      JPanel northContents = new JPanel();
      northContents.setLayout(new BoxLayout(northContents, BoxLayout.Y_AXIS));
      if (examNamePanel != null) {
         northContents.add(examNamePanel);
      }
      northContents.add(mOperationSelector);

      JPanel centerContents = new JPanel();
      centerContents.setLayout(new BoxLayout(centerContents, BoxLayout.Y_AXIS));
      centerContents.add(xrayListPanel);

      contents.add(northContents, BorderLayout.NORTH);
      contents.add(centerContents, BorderLayout.CENTER);
      contents.add(southContents, BorderLayout.SOUTH);

      // Run after the selector exists so the exam menu reflects the newly built state.
      MainFrame.getFrame().resetExamMenu();
      mScrollPanel = new OVScrollPane(contents);
      mScrollPanel.setBorder(OVBorderFactory.createEmptyBorder());
      setContents(mScrollPanel);
   }

   /**
    * Re-analyses the series storage when there is one, then refills the X-ray list; requires
    * initComponents to have created the X-ray selector.
    */
   public void refreshImageList(Series series) {
      ExaminationStorage storage = series.getStorage();
      if (storage != null) {
         storage.reAnalyse();
      }
      mXRaySelector.fillXrayList(series);
      this.repaint();
   }

   private JPanel createXraysPanel(int step) {
      JPanel xraysPanel = new JPanel();
      xraysPanel.setLayout(new BoxLayout(xraysPanel, BoxLayout.Y_AXIS));
      // The step number appears in both the border title and tooltip so the user sees the order of
      // tasks.
      String message = mResBundle.getString("Select_X_rays_to", new Object[] { new Integer(step) });
      xraysPanel.setBorder(OVBorderFactory.createTitledBorder(message));
      xraysPanel.setToolTipText(message);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(Box.createHorizontalGlue());
      mPlanProcedureButton.setToolTipText(mResBundle.getString("Please_select"));
      mPlanProcedureButton.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(2030));
      buttonPanel.add(mPlanProcedureButton);
      xraysPanel.add(buttonPanel);
      mXRaySelector = new XRaySelector(this, null, Series.getCurrentSeries());
      xraysPanel.add(mXRaySelector);
      return xraysPanel;
   }

   /**
    * Returns null when exam-name editing is not permitted; the caller relies on that null to skip
    * this step's number. Incrementing step here changes only the local copy.
    */
   private JPanel createExamName(int step) {
      JPanel examNamePanel = null;
      if (OVFeatureManager.permitExamNameEdit()) {
         examNamePanel = new JPanel();
         examNamePanel.setLayout(new BoxLayout(examNamePanel, BoxLayout.X_AXIS));
         examNamePanel.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("step_Name_Examination", new Object[] { new Integer(
               step++) })));
         JLabel examidLabel = new JLabel(mResBundle.getString("Examination_Name_"));
         examidLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
         mExamNameField = new JTextField();
         // Keeps the field's default preferred width but fixes its height at 20.
         mExamNameField.setPreferredSize(new HDimension((int) mExamNameField.getPreferredSize().getWidth(), 20));
         mExamNameField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
         mExamNameField.setToolTipText(mResBundle.getString("Name_of_this"));
         mExamNameField.setText(Series.getCurrentSeries().getExamName());
         mExamNameField.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(2010));
         mExamNameField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent keyEvent) {

            }

            // Each key release writes the whole text back to the series and refreshes the exam
            // menu, so the stored name never lags the field.
            public void keyReleased(KeyEvent keyEvent) {
               Series.getCurrentSeries().setExamName(mExamNameField.getText());
               MainFrame.getFrame().resetExamMenu();
            }

            public void keyTyped(KeyEvent keyEvent) {

            }
         });
         examNamePanel.add(examidLabel);
         examNamePanel.add(mExamNameField);
      }
      return examNamePanel;
   }

   /**
    * Planning needs a procedure, a side and a selected X-ray. Procedure and side are each
    * satisfied if any prosthesis set in the series has it, otherwise by the selector's current
    * state; e.g. one set with only a procedure plus another with only a side enables the button.
    */
   public void checkPlanProcedureButton() {
      boolean procedureSelected = false;
      boolean sideSelected = false;

      Iterator i = Series.getCurrentSeries().getProsthesisSetList().iterator();
      while (i.hasNext()) {
         ProsthesisSet s = (ProsthesisSet) i.next();
         // Once a flag is true it is no longer reassessed, so a later set with NOT_SET cannot
         // clear it.
         if (!sideSelected) {
            sideSelected = (s.getUserSelection().getProcedureLaterality() != ProcedureLaterality.NOT_SET);
         }
         if (!procedureSelected) {
            procedureSelected = (s.getUserSelection().getProcedure() != Procedure.NOT_SET);
         }
      }

      if (procedureSelected == false) {
         procedureSelected = mOperationSelector.isProcedureSelected();
      }
      if (sideSelected == false) {
         sideSelected = mOperationSelector.isSideSelected();
      }
      if ((procedureSelected) && (sideSelected) && (mXRaySelector != null) && (mXRaySelector.xRaySelected())) {
         mPlanProcedureButton.setEnabled(true);
         mPlanProcedureButton.setToolTipText(mResBundle.getString("Click_here_to_plan"));
      } else {
         mPlanProcedureButton.setEnabled(false);
         mPlanProcedureButton.setToolTipText(mResBundle.getString("Please_select"));
      }
   }

   /**
    * Unlike checkPlanProcedureButton this looks only at the selector, not the series' prosthesis
    * sets; when all three conditions hold it presses the plan button for 1 millisecond, firing its
    * action.
    */
   public void continuePlanning() {
      if (mOperationSelector.isProcedureSelected() && mOperationSelector.isSideSelected() && mXRaySelector.xRaySelected()) {
         mPlanProcedureButton.doClick(1);
      }
   }

   /*
    * Called when an observable has been updated
    */
   public void update(Observable o, Object arg) {
      // Any selector change rechecks the plan button and marks the series as being edited.
      checkPlanProcedureButton();
      Series.getCurrentSeries().setEditingIdle(false);
   }

}
