/*
 * Builds the panel for the final workflow stage: a report summary with a print button, an x-ray
 * status panel, and save and commit buttons whose enabled state depends on feature flags, folder
 * write access and archive status. becomingVisible moves the current series to the finish stage,
 * refreshes both child panels and registers this editor as an observer of the series measurements
 * and of the current view's displayed image. update refreshes both panels on any notification, and
 * becomingInvisible removes the registrations. initComponents must have created the child panels
 * before becomingVisible or update runs, since both call them directly.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.image.ImageProcessor;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.report.ReportSummaryPanel;
import com.dranora.ortho.series.MedicalImage;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingViewList;
import com.dranora.ortho.series.XRay;

import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class FinishEditor extends BasicEditor implements Observer
{
    /**
     * Supplies every caption and tooltip in this panel; the text is read once, while
     * initComponents builds the components.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
    
    /**
     * Status panel for the current series, assigned in createXraysPanel, refreshed on each showing
     * and each notification, and set to null in dispose.
     */
    private XRayStatus         mXrayPanel;
    /**
     * Report summary, assigned in createReportPanel and regenerated whenever mXrayPanel is
     * refreshed.
     */
    private ReportSummaryPanel mReport;
    
    public FinishEditor()
    {
        // Call superclass with panel title and appropriate help button
        super(mResBundle.getString("Finish"), 6000, false);
        
        // Any exception while building is logged rather than thrown, so the editor is still
        // constructed; mXrayPanel and mReport are only assigned if initComponents gets as far as
        // creating them.
        try
        {
            initComponents();
            setVisible(true);
        }
        catch(Exception e)
        {
            Log.reportException("Exception during SummaryReport Panel initialisation: ", e);
        }
    }
    
    /**
     * Each call looks up the current series and current view afresh, and becomingInvisible repeats
     * those lookups to remove the same registrations.
     */
    public void becomingVisible()
    {
        // Move to finish stage
        Series.getCurrentSeries().setWorkFlowStage(Series.FINISH);
        
        // Refresh the x-ray status panel
        mXrayPanel.freshPanel();
        
        //Ensure the report is up to date especially when we come back to it
        mReport.regenerateReport();
        
        // Observe the measurements of the current series
        Series.getCurrentSeries().getMeasurements().addObserver(this);
        
        // Observe the displayed image if there is a current view
        if(Environment.getCurrentView() != null)
        {
            // Only the current view's displayable image is observed, so changes to images of other
            // views do not reach update.
            Environment.getCurrentView().getXRay().getImageDetails().getDisplayableImage().addObserver(this);
        }
        
        // And then call the superclass
        super.becomingVisible();
    }
    
    public void becomingInvisible()
    {
        Series.getCurrentSeries().getMeasurements().deleteObserver(this);
        if(Environment.getCurrentView() != null)
        {
            Environment.getCurrentView().getXRay().getImageDetails().getDisplayableImage().deleteObserver(this);
        }
        super.becomingInvisible();
    }
    
    /**
     * The source and argument are ignored: any change to the measurements or the observed image
     * rebuilds both the status panel and the report.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        mXrayPanel.freshPanel();
        mReport.regenerateReport();
    }
    
    /**
     * Stacks the report summary above a row holding the print button, then hands the save and
     * commit buttons to addButton when the feature flags allow.
     */
    private void initComponents() throws Exception
    {
        // get the current series for easy access
        Series currSeries = Series.getCurrentSeries();
        
        // Get all the panels / components first
        // Main panel
        JPanel contents;
        // x-ray status.
        JPanel xrayStages;
        
        // Report summary
        JPanel summaryReport;
        
        contents = new JPanel();
        contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));
        
        xrayStages = new JPanel();
        xrayStages.setLayout(new BoxLayout(xrayStages, BoxLayout.Y_AXIS));
        
        xrayStages.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("Active_X_ray_Status")));
        
        xrayStages.setMinimumSize(new HDimension(300, 10));
        xrayStages.setPreferredSize(new HDimension(300, 50));
        
        xrayStages.setMinimumSize(new HDimension(300, 300));
        // createXraysPanel also stores the panel in mXrayPanel, which becomingVisible, update and
        // dispose rely on.
        xrayStages.add(createXraysPanel());
        
        summaryReport = new JPanel();
        summaryReport.setLayout(new BoxLayout(summaryReport, BoxLayout.Y_AXIS));
        summaryReport.setBorder(OVBorderFactory.createTitledBorder(mResBundle.getString("Report_Summary")));
        summaryReport.setMinimumSize(new HDimension(300, 500));
        summaryReport.setPreferredSize(new HDimension(300, 500));
        // createReportPanel likewise stores the panel in mReport for later regeneration and
        // disposal.
        summaryReport.add(createReportPanel());
        
        JPanel reportButtonPanel = new JPanel();
        // Buttons
        // Full report
        JButton printButton = new JButton(Environment.getActions().getPrintReportAction());
        // Setting the text after construction replaces, for this button only, the name taken from
        // the shared print action.
        printButton.setText(mResBundle.getString("Print_Full_Report"));
        printButton.setToolTipText(mResBundle.getString("Generate_a_report_on"));
        
        // Add components over
        contents.add(Box.createHorizontalGlue());
        
        reportButtonPanel.add(printButton);
        
        contents.add(summaryReport);
        contents.add(reportButtonPanel);
        
        contents.add(Box.createHorizontalGlue());
        
        // SAVE BUTTON
        JButton saveButton;
        // The button only appears when saving is permitted or the program is in demo mode. Each of
        // the three checks below may disable it and overwrites the tooltip, so the last failing
        // check decides the message: for an archived series in an unwritable folder the tooltip
        // ends as the Saving_work_in_disabled text.
        if(OVFeatureManager.permitSave() || OVFeatureManager.isDemo())
        {
            saveButton = new JButton(Environment.getActions().getSaveAction());
            saveButton.setToolTipText(mResBundle.getString("Temporarily_save_this"));
            
            // Cannot save if the series folder is not writable
            if(!currSeries.getSeriesPath().canWriteInFolder())
            {
                saveButton.setToolTipText(mResBundle.getString("Saving_work_in2"));
                saveButton.setEnabled(false);
            }
            
            // Disable save if the OVProfile says so, or if the program is in demo mode
            if(!OVFeatureManager.permitSave() || (!OVFeatureManager.useLicenseSystem() && OVFeatureManager.isDemo()))
            {
                saveButton.setToolTipText(mResBundle.getString("Saving_work_in"));
                saveButton.setEnabled(false);
            }
            
            // Disable save if it is an archived series
            if(currSeries.isArchive())
            {
                saveButton.setToolTipText(mResBundle.getString("Saving_work_in_disabled"));
                saveButton.setEnabled(false);
            }
            
            addButton(saveButton);
        }
        
        // COMMIT BUTTON
        JButton commitButton;
        // Commit follows the same rules as save with its own flags; the archive check runs last,
        // so its tooltip wins when several checks fail.
        if(OVFeatureManager.permitCommit() || OVFeatureManager.isDemo())
        {
            commitButton = new JButton(Environment.getActions().getCommitAction());
            commitButton.setToolTipText(mResBundle.getString("Commit_series_"));
            
            // Disable commit if it is not possible to write to the series
            // path
            if(!currSeries.getSeriesPath().canWriteInFolder())
            {
                commitButton.setToolTipText(mResBundle.getString("Archiving_is_not2"));
                commitButton.setEnabled(false);
            }
            
            // Disable commit if the OVProfile says so, or if the program is in demo mode
            if(!OVFeatureManager.permitCommit() || (!OVFeatureManager.useLicenseSystem() && OVFeatureManager.isDemo()))
            {
                commitButton.setToolTipText(mResBundle.getString("Archiving_is_not"));
                commitButton.setEnabled(false);
            }
            
            // Disable commit if it is an archived series
            if(currSeries.isArchive())
            {
                commitButton.setToolTipText(mResBundle.getString("Archiving_is_not_disabled"));
                commitButton.setEnabled(false);
            }
            addButton(commitButton);
        }
        
        setContents(contents);
        
        // The help listener goes on this editor itself, and dispose removes it along with every
        // other mouse listener.
        this.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(6000));
    }
    
    private JPanel createXraysPanel()
    {
        // The status panel is given this editor and the series that is current when the panel is
        // built.
        mXrayPanel = new XRayStatus(this, Series.getCurrentSeries());
        return mXrayPanel;
    }
    
    private ReportSummaryPanel createReportPanel()
    {
        mReport = new ReportSummaryPanel();
        return mReport;
    }
    
    /**
     * The null checks let dispose run after a failed initialisation or a second call, since the
     * first call sets both fields to null.
     */
    public void dispose()
    {
        if(mXrayPanel != null)
        {
            mXrayPanel.dispose();
            mXrayPanel = null;
        }
        
        if(mReport != null)
        {
            mReport.dispose();
            mReport = null;
        }
        
        // Every view of the current series is visited, not only the current one, so this observer
        // is removed even if the current view changed after becomingVisible registered it; a null
        // x-ray, image details or displayable image is skipped.
        TemplatingViewList tvl = Series.getCurrentSeries().getViewList();
        
        int numViews = tvl.size();
        for(int t = 0; t < numViews; t++)
        {
            XRay xray = tvl.get(t).getXRay();
            
            if(xray != null)
            {
                MedicalImage mi = xray.getImageDetails();
                
                if(mi != null)
                {
                    ImageProcessor ip = mi.getDisplayableImage();
                    
                    if(ip != null)
                    {
                        ip.deleteObserver(this);
                    }
                }
            }
        }
        
        // Removes every mouse listener, including the help listener from initComponents, working
        // over the array returned by getMouseListeners.
        MouseListener[] ml = getMouseListeners();
        for(int i = 0; i < ml.length; i++)
        {
            removeMouseListener(ml[i]);
        }
        
        // Deregister from measurements
        Series.getCurrentSeries().getMeasurements().deleteObserver(this);
        
        // Superclass disposal runs last, after this class has dropped its own references.
        super.dispose();
    }
}
