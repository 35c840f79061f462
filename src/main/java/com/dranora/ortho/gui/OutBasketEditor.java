/*
 * Builds the out-basket screen: a list of archived and saved exams, an optional patient-details
 * area and a row of buttons. The editor observes its list panel, and the list's notifications
 * decide what the details area shows. Becoming visible clears the details and rescans the list.
 * Becoming invisible while the list still has entries first asks the user whether to delete them.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.series.PatientDetails;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Editor screen that holds archived and saved exams.
 */
public class OutBasketEditor extends BasicEditor implements Observer {
	////Constants
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

    ////Instance data.
    private PatientDetailsPanel mPatientDetails;
    private SeriesListPanel mExportListPanel;
    private boolean mQuitOnClose;
    private boolean mHideOnClose;

    /**
     * Components are built before fillOutBasket runs, because filling uses both panels. Any
     * exception is logged and not rethrown, so the constructor always returns.
     */
    public OutBasketEditor(boolean quitOnClose, boolean hideOnClose) {
        // 7000 is the same id that initComponents passes to the help listener.
        super(mResBundle.getString("Out_Basket"), 7000, false);
        mQuitOnClose = quitOnClose;
        mHideOnClose = hideOnClose;
        try {
            initComponents();
            fillOutBasket();
            DropImageReceiver.registerComponents(this);
            setVisible(true);
        }
        catch (Exception e) {
            Log.reportException("Exception during OutBasket initialisation.", e);
        }
    }

    /**
     * A rescan only refills while isPanelVisible reports true, so a hidden editor does no
     * scanning.
     */
    public void rescan() {
    	if (isPanelVisible() ) {
    		fillOutBasket();
    	}
    }

    /**
     * The details and the exam menu are reset before the superclass runs. The rescan comes last,
     * and it refills only if the panel then counts as visible.
     */
    public void becomingVisible() {
    	mPatientDetails.setContents(null);
    	MainFrame.getFrame().resetExamMenu();
    	super.becomingVisible();
    	rescan();
    }

    public void becomingInvisible() {
    	// The prompt appears only when the window is showing and the list holds at least one
    	// entry. If the user says yes, every archive or save entry is deleted and the list is
    	// rebuilt. super.becomingInvisible runs whatever the answer.
    	if ( this.isVisible() && mExportListPanel.hasEntries()) {
    		if (OVDialogs.showConfirmDialog(DranoRa.getDialogParent(),
    				mResBundle.getString("Unmoved_archives"),
    				mResBundle.getString("warning"),
    				JOptionPane.YES_NO_OPTION)) {
    			mExportListPanel.deleteAllInList();
    	    	mExportListPanel.refresh();
    		}
    	}
    	super.becomingInvisible();
    }

    /**
     * Update components for the SeriesListPanel wired to OutBasketEditor.
     * This method is called when an item in SeriesListPanel is selected.
     */
    public void update(Observable o, Object arg) {
        // The operation codes are handled as follows: CLEAR clears the details, SELECT shows the
        // selected patient, and BRING_LOCAL reloads the list and then shows that patient. Other
        // codes and other argument types only reset the status bar.
        if (arg instanceof ExamListNotification) {
            ExamListNotification notify = (ExamListNotification)arg;
            PatientDetails patDetails = null;
            switch (notify.getOperation()) {
                case ExamListNotification.CLEAR:
                    mPatientDetails.setContents(null);
                    break;
                case ExamListNotification.SELECT:
                    patDetails = notify.getPatientDetails();
                    mPatientDetails.setContents(patDetails);
                    break;
                case ExamListNotification.BRING_LOCAL:
                	mExportListPanel.refresh();
                    patDetails = notify.getPatientDetails();
                    mPatientDetails.setContents(patDetails);
                    break;
                default:
                    break;
            }
        }
        // This runs for every notification, including arguments that are not ExamListNotification.
        MainFrame.getStatusBar().reset2Idle();
    	}

    /**
     * The list is rescanned and rebuilt, and the exam menu gets the out-basket feedback text. The
     * details are then emptied, because the previous selection no longer applies.
     */
    private void fillOutBasket() {
    	mExportListPanel.refresh();
    	MainFrame.getFrame().setExamMenuFeedbackDetails(ExaminationMenu.FEEDBACK_OUTBASKET, mResBundle.getString("Drag_items_from_the"));
    	mPatientDetails.setContents(null);
    	MainFrame.getStatusBar().reset2Idle();
    }


    /**
     * The editor is registered as the list's observer, so selections reach update. The details
     * panel is always created but added only when the feature allows, so setContents calls always
     * have a target.
     */
    private void initComponents() throws Exception {
        mExportListPanel = new OutBasketSeriesListPanel();
        mExportListPanel.addObserver(this);
        mPatientDetails = new PatientDetailsPanel(7200);

        JPanel master = new JPanel();
        master.setLayout(new BorderLayout());
        master.add(mExportListPanel, BorderLayout.CENTER);
        if (OVFeatureManager.displayPatientDetails())
        	master.add(mPatientDetails, BorderLayout.SOUTH);

        // The switch-to-in-basket button is added only when the in-basket is in use.
        if (InBasketEditor.useInBasket()) {
        	JButton switchInBasket = new JButton(Environment.getActions().getOpenInBasketAction());
        	switchInBasket.setText(mResBundle.getString("In_Basket"));
        	addButton(switchInBasket);
        }
        JButton quit = new JButton(Environment.getActions().getQuitAction());
        // Only the first character of the localised string is used as the mnemonic.
        quit.setMnemonic(mResBundle.getString("quit_mnemonic").charAt(0));
        addButton(quit);
        setContents(master);

        this.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(7000));
    }
}
