/*
 * Collects the application's menu and toolbar commands as Swing actions, building one instance of
 * most of them when an ActionSet is created and returning that same object from each getter, while
 * the mode actions for scaling, measuring, templating and post-op are built new on each request
 * with an optional data panel. Nearly every action extends SafeAction, whose final actionPerformed
 * calls doIt, which runs the subclass's perform and turns an exception into a logged false result
 * and an out-of-memory error into an error dialog and a forced quit. Some actions are wired
 * together at construction: QuitAction first runs CancelSeriesAction, CancelSeriesAction uses
 * ShowHidePanelAction to reveal a hidden panel, and OpenSeriesAction and TriggerNewDataAction both
 * drive the single NewSeriesAction. The series actions work on whatever Series.getCurrentSeries
 * returns at the moment they run, and the three file choosers keep their last-used folders in
 * static fields that outlive any one ActionSet.
 */
package com.dranora.ortho.env;

import com.dranora.dicomservices.DicomCDQuery;
import com.dranora.dicomservices.DicomFolderQuery;
import com.dranora.dicomservices.DicomQueryRetrieve;
import com.dranora.dicomservices.DicomServiceUtils;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.gui.OVDialogs;
import com.dranora.license.lease.LeaseTracker;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.BasicEditor;
import com.dranora.ortho.gui.DataPanel;
import com.dranora.ortho.gui.HelpFrame;
import com.dranora.ortho.gui.InBasketEditor;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.NotepadEditor;
import com.dranora.ortho.gui.OVDialogFilters;
import com.dranora.ortho.gui.OutBasketEditor;
import com.dranora.ortho.gui.SeriesDescriptionDialog;
import com.dranora.ortho.gui.TimePassing;
import com.dranora.ortho.gui.XRayPanel;
import com.dranora.ortho.gui.license.LicenseManagerDialog;
import com.dranora.ortho.gui.preferences.PreferencesDialog;
import com.dranora.ortho.gui.user.UserAccountsManagerDialog;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.EditableImageRegion;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.report.ReportPage;
import com.dranora.ortho.report.ReportPanel;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.XRay;
import com.dranora.ortho.toolbar.tools.Anticlockwise90Tool;
import com.dranora.ortho.toolbar.tools.Clockwise90Tool;
import com.dranora.ortho.toolbar.tools.FlipHorizontalTool;
import com.dranora.ortho.toolbar.tools.FlipVerticalTool;
import com.dranora.ortho.toolbar.tools.NegPosTool;
import com.dranora.util.CookieManager;
import com.dranora.util.DebugUtils;
import com.dranora.util.WebBrowser;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Each instance creates its own action objects in field order, so an action that is handed to
 * another must be declared above the one that receives it; the last-directory fields, by contrast,
 * are static and shared between instances.
 */
public class ActionSet {

    /**
     * Every action constructor reads its display name from this bundle, so it must exist before
     * any action is built; as a static field of the outer class it is initialised when ActionSet
     * is loaded, ahead of any instance field.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.ResBundle");

    /******************************************************************************************
     * STATIC VARIABLES 
     ******************************************************************************************/
    public static final transient int LOGIN_ID = 1;
    public static final transient String LOGIN_CMD = "Login";
    /**
     * Bounds the lock wait in CheckUnsavedAction: each retry sleeps 500 ms and the loop gives up
     * once the counter passes this value, so a resource that stays locked is polled 61 times,
     * about 30.5 seconds, before the wait ends.
     */
    public static final int MAX_LOCK_CHECKS = 60;
    private static final int MAX_SERIES_DESCRIPTION_CHARS = 64;
        
    /******************************************************************************************
     * INSTANCE VARIABLES 
     ******************************************************************************************/

    // ACTIONS
    private ChangeToUserAction mChangeToUserAction = new ChangeToUserAction();
    private ShowAction mShowAction = new ShowAction();
    private HideAction mHideAction = new HideAction();
    private NewSeriesAction mNewSeriesAction = new NewSeriesAction();
    /**
     * Receives the NewSeriesAction built on the line above; field initialisers run top to bottom,
     * so declaring this field before mNewSeriesAction would hand it null.
     */
    private OpenSeriesAction mOpenSeriesAction = new OpenSeriesAction(mNewSeriesAction);
    private BrowsePACSWebViewerAction mBrowsePACSWebViewerAction = new BrowsePACSWebViewerAction();
    private ShowHidePanelAction mShowHidePanelAction = new ShowHidePanelAction();
    private ShowCurrentEditorPanelAction mShowCurrentEditorPanelAction = new ShowCurrentEditorPanelAction();
    /**
     * Takes mShowHidePanelAction, which must already be initialised above, so that closing a
     * series can bring a hidden editor panel back through it.
     */
    private CancelSeriesAction mCancelSeriesAction = new CancelSeriesAction(mShowHidePanelAction);
    /**
     * Must follow mCancelSeriesAction because quitting first runs that action's discard checks; a
     * null reference here would make every quit attempt end in an exception caught by doIt.
     */
    private QuitAction mQuitAction = new QuitAction(mCancelSeriesAction);
    private ShowExamPanelAction mShowExamPanelAction = new ShowExamPanelAction();
    private ShowNotepadPanelAction mShowNotepadPanelAction = new ShowNotepadPanelAction();
    private ShowReportPanelAction mShowReportPanelAction = new ShowReportPanelAction();
    private RescanAction mRescanAction = new RescanAction();
    private SearchArchiveAction mSearchArchiveAction = new SearchArchiveAction();
    private OpenXrayViewAction mOpenXrayViewAction = new OpenXrayViewAction();
    private NewXrayViewAction mNewXrayViewAction = new NewXrayViewAction();
    private ImportAction mImportAction = new ImportAction();
    private QueryRetrieveAction mQueryRetrieveAction = new QueryRetrieveAction();
    private QueryCDAction mQueryCDAction = new QueryCDAction();
    private QueryFolderAction mQueryFolderAction = new QueryFolderAction();
    /**
     * Its constructor creates a TimePassing busy indicator for whatever MainFrame.getFrame returns
     * at this point, so the frame present when this ActionSet is built is the one the indicator is
     * tied to.
     */
    private AddImagesAction mAddImagesAction = new AddImagesAction();
    /**
     * Its enabled state is fixed here from the feature manager and not read again, unlike the
     * print-report action whose getter refreshes its state on every call.
     */
    private CheckUnsavedAction mCheckUnsavedAction = new CheckUnsavedAction();
    private AboutAction mAboutAction = new AboutAction();
    private LicenseAction mLicenseAction = new LicenseAction();
    private EditPrefsAction mEditPrefsAction = new EditPrefsAction();
    private EditUsersAction mEditUsersAction = new EditUsersAction();
    private PrintReportAction mPrintReportAction = new PrintReportAction();
    private SaveReportAction mSaveReportAction = new SaveReportAction();
    private PrintCurrXRayAction mPrintCurrXRayAction = new PrintCurrXRayAction();
    private SaveCurrXRayAction mSaveCurrXRayAction = new SaveCurrXRayAction();
    private CommitAction mCommitAction = new CommitAction();
    private SaveAction mSaveAction = new SaveAction();
    private ExportMeasurementsAction mExportMeasurementsAction = new ExportMeasurementsAction();
    private ExportPostOpAction mExportPostOpAction = new ExportPostOpAction();
    private PageSetupAction mPageSetupAction = new PageSetupAction();
    private OpenOutBasketAction mOpenOutBasketAction = new OpenOutBasketAction();
    private OpenInBasketAction mOpenInBasketAction = new OpenInBasketAction();
    /**
     * Shares the same NewSeriesAction as mOpenSeriesAction, so an external new-data trigger and a
     * folder picked by the user both end in the same series-opening code and the same stored
     * examination.
     */
    private TriggerNewDataAction mTriggerNewDataAction = new TriggerNewDataAction(mNewSeriesAction);
    private ZoomCurrentAction mZoomCurrentAction = new ZoomCurrentAction();
    private CopyAction mCopyAction = new CopyAction();
    private PasteAction mPasteAction = new PasteAction();
    private FlipHorizontalAction mFlipHorizontalAction = new FlipHorizontalAction();
    private FlipVerticalAction mFlipVerticalAction = new FlipVerticalAction();
    private Clockwise90Action mClockwise90Action = new Clockwise90Action();
    private Anticlockwise90Action mAnticlockwise90Action = new Anticlockwise90Action();
    private NegPosImageAction mNegPosImageAction = new NegPosImageAction();
    
    // Other stuff
    private Vector mWizardActions = new Vector();

    // Last directories used by the file choosers
    private static String mDefaultOpenSeriesDirectory;
    /**
     * These directories start null and are filled the first time the matching chooser opens, then
     * updated after each approved choice; being static, they last for the whole run and are seen
     * by every ActionSet.
     */
    private static String mDefaultImportDicomDirectory;
    private static String mDefaultOpenImageDirectory;


    /******************************************************************************************
     * PUBLIC METHODS
     ******************************************************************************************/
    public ChangeToUserAction getChangeToUserAction() {
        // Each getter below returns the instance created with this ActionSet, so every menu item
        // or button bound through the same getter shares one enabled state and one set of stored
        // values.
        return mChangeToUserAction;
    }
    
    public QuitAction getQuitAction() {
        return mQuitAction;
    }

    public ShowAction getShowAction() {
        return mShowAction;
    }

    public HideAction getHideAction() {
        return mHideAction;
    }

    public NewSeriesAction getNewSeriesAction() {
        return mNewSeriesAction;
    }

    public OpenSeriesAction getOpenSeriesAction() {
        return mOpenSeriesAction;
    }

    public BrowsePACSWebViewerAction getBrowsePACSWebViewerAction() {
        return mBrowsePACSWebViewerAction;
    }
    
    public CancelSeriesAction getCancelSeriesAction() {
        return mCancelSeriesAction;
    }

    public ShowExamPanelAction getShowExamPanelAction() {
        return mShowExamPanelAction;
    }

    public ShowHidePanelAction getShowHidePanelAction() {
        return mShowHidePanelAction;
    }

    public ShowCurrentEditorPanelAction getShowCurrentEditorPanelAction() {
        return mShowCurrentEditorPanelAction;
    }

    public ShowNotepadPanelAction getShowNotepadPanelAction() {
        return mShowNotepadPanelAction;
    }

    public ShowReportPanelAction getShowReportPanelAction() {
        return mShowReportPanelAction;
    }

    public RescanAction getRescanAction() {
        return mRescanAction;
    }

    public SearchArchiveAction getSearchArchiveAction() {
        return mSearchArchiveAction;
    }

    public OpenXrayViewAction getOpenXrayViewAction() {
        return mOpenXrayViewAction;
    }

    public ImportAction getImportAction() {
        return mImportAction;
    }

    public QueryCDAction getQueryCDAction() {
        return mQueryCDAction;
    }

    public QueryFolderAction getQueryFolderAction() {
        return mQueryFolderAction;
    }

    public QueryRetrieveAction getQueryRetrieveAction() {
        return mQueryRetrieveAction;
    }

    public NewXrayViewAction getNewXrayViewAction() {
        return mNewXrayViewAction;
    }

    public AddImagesAction getAddImagesAction() {
        return mAddImagesAction;
    }

    public CheckUnsavedAction getCheckUnsavedAction() {
        return mCheckUnsavedAction;
    }

    public AboutAction getAboutAction() {
        return mAboutAction;
    }

    public LicenseAction getLicenseAction() {
        return mLicenseAction;
    }

    public EditPrefsAction getEditPrefsAction() {
        return mEditPrefsAction;
    }

    public EditUsersAction getEditUsersAction() {
        return mEditUsersAction;
    }

    /**
     * Re-applies the print feature flag each time the action is fetched; a component bound once
     * keeps whatever enabled state applied when this getter was last called.
     */
    public PrintReportAction getPrintReportAction() {
        // We need this bit of code just incase the features are changed at run time.
        mPrintReportAction.setEnabled(OVFeatureManager.permitPrint());
        return mPrintReportAction;
    }
    
    public SaveReportAction getSaveReportAction() {
        return mSaveReportAction;
    }

    public PrintCurrXRayAction getPrintCurrXRayAction() {
        return mPrintCurrXRayAction;
    }

    public SaveCurrXRayAction getSaveCurrXRayAction() {
        return mSaveCurrXRayAction;
    }

    public CommitAction getCommitAction() {
        return mCommitAction;
    }

    public SaveAction getSaveAction() {
        return mSaveAction;
    }

    public ExportMeasurementsAction getExportMeasurementsAction() {
        return mExportMeasurementsAction;
    }

    public ExportPostOpAction getExportPostOpAction() {
        return mExportPostOpAction;
    }

    public PageSetupAction getPageSetupAction() {
        return mPageSetupAction;
    }

    public OpenOutBasketAction getOpenOutBasketAction() {
        return mOpenOutBasketAction;
    }

    public OpenInBasketAction getOpenInBasketAction() {
        return mOpenInBasketAction;
    }

    public TriggerNewDataAction getTriggerNewDataAction() {
        return mTriggerNewDataAction;
    }

    /**
     * Unlike the getters above, the mode actions are created new on each call, so each caller gets
     * its own object and can pair it with a different DataPanel without affecting others.
     */
    public ToScalingAction getToScalingAction() {
        return new ToScalingAction();
    }
    
    /**
     * The given panel is brought to the foreground each time the returned action runs, before the
     * current view is looked up and switched.
     */
    public ToScalingAction getToScalingAction(DataPanel dataPanel) {
        return new ToScalingAction(dataPanel);
    }
    
    public ToMeasuringAction getToMeasuringAction() {
        return new ToMeasuringAction();
    }
    
    public ToMeasuringAction getToMeasuringAction(DataPanel dataPanel) {
        return new ToMeasuringAction(dataPanel);
    }
    
    /**
     * A new templating action starts with the system type, which picks position or switch
     * behaviour from the current series' procedure type at the moment it runs.
     */
    public ToTemplatingAction getToTemplatingAction() {
        return new ToTemplatingAction();
    }
    
    public ToPostOpAction getToPostOpAction() {
        return new ToPostOpAction();
    }

    public ToPostOpAction getToPostOpAction(DataPanel dataPanel) {
        return new ToPostOpAction(dataPanel);
    }

    public ToTemplatingAction getToTemplatingAction(DataPanel dataPanel) {
        return new ToTemplatingAction(dataPanel);
    }

    public ZoomCurrentAction getZoomCurrentAction() {
        return mZoomCurrentAction;
    }

    public CopyAction getCopyAction() {
        return mCopyAction;
    }

    public PasteAction getPasteAction() {
        return mPasteAction;
    }

    public FlipHorizontalAction getFlipHorizontalAction() {
        return mFlipHorizontalAction;
    }

    public Clockwise90Action getClockwise90Action() {
        return mClockwise90Action;
    }

    public Anticlockwise90Action getAnticlockwise90Action() {
        return mAnticlockwise90Action;
    }

    public NegPosImageAction getNegPosImageAction() {
        return mNegPosImageAction;
    }

    public FlipVerticalAction getFlipVerticalAction() {
        return mFlipVerticalAction;
    }

    //..............................WIZARDS.............................//
    public WizardAction createWizardAction(String name){
        // The new action is kept in mWizardActions until it is passed to killWizard; each call
        // makes a distinct object, even when a name is repeated, so two wizards with one name are
        // tracked separately.
        WizardAction wiz = new WizardAction(name);
        mWizardActions.add(wiz);
        return wiz;
    }

    public void killWizard(WizardAction wiz){
        // Vector.remove matches by equals, which WizardAction does not override in this class, so
        // only the exact object returned by createWizardAction is removed; an action not in the
        // list is ignored.
        mWizardActions.remove(wiz);
    }

    /******************************************************************************************
     * INNER CLASSES 
     ******************************************************************************************/
    
    //--------------------------------------------------------------------------------------------\\
    // SafeAction
    //--------------------------------------------------------------------------------------------//
    /**
     * This special Action only separates the actual actionPerformed code from the doIt()
     * method which catches and handles any exceptions that our action performed code
     * may throw.
     */
    public abstract static class SafeAction extends AbstractAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	public SafeAction() {
            super();
	}

	public SafeAction(String name) {
            super(name);
        }
	
	public SafeAction(String name,Icon icon) {
            super(name, icon);
        }
        
        
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        /**
         * Final: subclasses implement perform() instead.
         */
        public final void actionPerformed(ActionEvent evt) {
            // Swing calls this when a bound control fires; the success flag from doIt is dropped
            // here, so only code that calls doIt or perform directly can see whether the action
            // worked.
            doIt();
        }

        /**
         * Actually do something.
         */
        public final boolean doIt() {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; any other
            // Error is not caught here and passes on to the caller.
            try {
                return perform();
            } catch(OutOfMemoryError ex) {
                // A collection is requested first to give the error dialog a chance of enough
                // memory to be built; the error is then logged and the environment is asked to
                // quit with the arguments false and true.
                System.gc();
                DranoRa.showErrorDialog(mResBundle.getString("Out_of_memory_no_complete"));
                Log.reportException("We are out of memory.",ex);
                Environment.quit(false, true);
            } catch(Exception ex) {
                // Any other exception, including runtime ones such as a missing current series, is
                // only logged, and the method then returns false, the same value a perform that
                // simply failed reports.
                Log.reportException("Action failed with exception.",ex);
            }
            return false;
        }
        
        //// ABSTRACT METHODS ////////////////////////////////////////////////////////////////////
        /**
         * Override this method to carry out what the actionPerformed(ActionEvent) method used
         * to do. Returns true if action succeeded.
         */
        abstract public boolean perform();
    }
    
    
    //--------------------------------------------------------------------------------------------\\
    // QuitAction
    //--------------------------------------------------------------------------------------------//
    public static class QuitAction extends SafeAction {
    
        /**
         * The shared discard action; its result decides whether quitting may go ahead at all.
         */
        private CancelSeriesAction mInnerCancelSeriesAction;
        
        //// CONSTRUCTION ///////////////////////////////////////////////////////////////////////

	private QuitAction(CancelSeriesAction cancelSeriesAction) {
            super(mResBundle.getString("Exit"));
            mInnerCancelSeriesAction = cancelSeriesAction;
        }
        
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        /**
         * Explicitly state whether Action should defer quitting
         */
        public boolean doIt(boolean defer) {
            // Quitting proceeds only if the discard step returns true, which happens when there is
            // no current series or the user accepts every prompt. This overload calls the discard
            // action's perform directly, so its exceptions are caught by the outer doIt only when
            // this method was reached through perform.
            if(mInnerCancelSeriesAction.perform())
                 return Environment.quit(defer, false);
            else
                return false;
        }
        
        public boolean perform() {
            // The menu path never defers the quit; callers that need deferral call doIt(true)
            // themselves.
            return doIt(false);
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // ChangeToUserAction
    //--------------------------------------------------------------------------------------------//
    public static class ChangeToUserAction extends SafeAction {
    
        /**
         * Set by primeUser and consumed by the next perform; a null entry means that value is
         * asked for in a dialog instead.
         */
        private String mPrimedUser;
        private String mPrimedPassword;
        /**
         * Holds the result of the last login attempt until userSetOK reads and clears it.
         */
        private boolean mUserSetOK;
        
        //// CONSTRUCTION ///////////////////////////////////////////////////////////////////////

	private ChangeToUserAction() {
            super(mResBundle.getString("Change_User"));
        }
        
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        /**
         * Prime the login sequence with dummy details
         */
        public void primeUser(String userName, String password) {
            mPrimedUser = userName;
            mPrimedPassword = password;
        }
        
        /**
         * Allows the calling environment to find out whether perform worked OK.
         */
        public boolean userSetOK() {
            // Reading clears the flag, so a second call returns false until another perform
            // succeeds; the caller must read it once, after perform and before any other login
            // attempt.
            boolean ok = mUserSetOK;
            mUserSetOK = false;
            return ok;
        }

        /**
         * Prompts only for the values that were not primed beforehand. Cancelling a prompt leaves
         * that value null, so no login is attempted and the result from any earlier attempt is
         * returned. The user name and password are both cleared afterwards, so later calls prompt
         * again unless primeUser is called first.
         */
        public boolean perform() {
            if(mPrimedUser == null)
            {
                // The prompt is pre-filled with the current user name, so accepting it unchanged
                // keeps the same account and only the password decides the outcome.
                mPrimedUser=MainFrame.getFrame().userInputText(mResBundle.getString("Please_enter_the_user"),Environment.getAPI().getCurrentUserName());
            }
                
            if(mPrimedPassword == null)
                mPrimedPassword=MainFrame.getFrame().userInputText(mResBundle.getString("Please_enter_the_user_password"),"");
            
            // Example: after primeUser with a name and a null password, only the password dialog
            // opens; if that dialog is cancelled, both values are dropped below and the stored
            // flag is returned unchanged.
            if(mPrimedUser != null && mPrimedPassword != null)
            {
                // A failed setCurrentUserName stores false here, replacing any earlier success
                // that userSetOK had not yet read.
                mUserSetOK = Environment.getAPI().setCurrentUserName(mPrimedUser,mPrimedPassword);
            }
            
            mPrimedUser = null;
            mPrimedPassword = null;
            return mUserSetOK;            
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // HideAction
    //--------------------------------------------------------------------------------------------//
    public static class HideAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private HideAction() {
            super(mResBundle.getString("Hide_Window"));
        }

        public boolean perform() {
            boolean ok=false;
            try {
                DebugUtils.println("ActionSet.HideAction.doIt() Received from Centricity.");
                // The main window is hidden through the environment API and the help frame is
                // hidden separately, because it is its own window and would otherwise stay on
                // screen.
                Environment.getAPI().hideWindow();
                HelpFrame hf=HelpSystem.getHelpFrame();
                if (hf!=null) {
                    hf.setVisible(false);
                }
                ok=true;
            } catch(Exception e) {
                // Exceptions are handled here rather than in SafeAction.doIt, so a failure logs
                // the bare exception and the action returns false.
                Log.reportException(e);	
             }
            return ok;    
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // ShowAction
    //--------------------------------------------------------------------------------------------//
    public static class ShowAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////

	private ShowAction() {
            super(mResBundle.getString("Reveal_Window"));
        }

        public boolean perform() {
            boolean ok=false;
            try
            {
                DebugUtils.println("ActionSet.ShowAction.doIt() Received from Centricity.");
                
                // Only the main window is shown again; a help frame hidden by HideAction stays
                // hidden until opened some other way.
                Environment.getAPI().showWindow();
                
                DebugUtils.println("ActionSet.ShowAction.doIt() Completed - no exceptions");
                ok=true;
            }
            catch(Exception e)
            { Log.reportException(e); }
            
            return ok;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // PageSetupAction
    //--------------------------------------------------------------------------------------------//
    public static class PageSetupAction extends SafeAction {

        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private PageSetupAction() {
            super(mResBundle.getString("Page_Setup"));
        }

        public boolean perform() {
            boolean ok=false;
            try {
                // Success depends only on a page format coming back; a null result gives false.
                PageFormat f = ReportPage.getPageSetup(true);
                ok=f!=null;
            } catch(Exception e) {
                Log.reportException(e);	
             }
            return ok;    
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // OpenInBasketAction
    //--------------------------------------------------------------------------------------------//
    public static class OpenInBasketAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private OpenInBasketAction() {
            super(mResBundle.getString("Show_InBasket"));
        }

        public boolean perform() {
            MainFrame mf = MainFrame.getFrame();
            boolean ok=false;
            if(mf!=null) {
                // Pushes the editor returned by InBasketEditor.getInBasketEditor onto the frame's
                // curtain panels; with no main frame nothing happens and the result is false.
                mf.pushCurtainPanel(InBasketEditor.getInBasketEditor());
                ok=true;
            }
            return ok;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // OpenOutBasketAction
    //--------------------------------------------------------------------------------------------//
    public static class OpenOutBasketAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private OpenOutBasketAction() {
            super(mResBundle.getString("Show_OutBasket"));
        }

        /**
         * Explicitly controllable.
         */
        public boolean doIt(boolean quitOnClose, boolean hideOnClose) {
            // A new OutBasketEditor is built on every call with the given close behaviour; the
            // commit and save flows call this overload directly to pass their quit-on-close and
            // hide-on-close choices.
            MainFrame mf = MainFrame.getFrame();
            boolean ok=false;
            if(mf!=null) {
                mf.pushCurtainPanel(new OutBasketEditor(quitOnClose, hideOnClose));
                ok=true;
            }
            return ok;
        }
        
        public boolean perform() {
            // From a menu the out-basket opens with both close flags false, so closing it neither
            // quits nor hides.
            return doIt(false, false);
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // CheckUnsavedAction
    //--------------------------------------------------------------------------------------------//
    public static class CheckUnsavedAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private CheckUnsavedAction() {
            super(mResBundle.getString("Check_Unsaved"));
            // Enabled once from the feature manager when this ActionSet is built; when disabled,
            // perform touches no resource and returns false.
            setEnabled(OVFeatureManager.markExamUnsaved());
        }

        public boolean perform() {
            if(isEnabled()) {
                // Each in-basket resource is re-analysed before its flags are read, so hasUnsaved,
                // hasLock and hasSave are checked after a fresh analysis.
                RemoteResource[] currInBasketResources = RemoteServices.getInBasketList();
                for(int inBasketResN=0; inBasketResN<currInBasketResources.length; inBasketResN++)
                {
                    currInBasketResources[inBasketResN].analyseResource(true);
                    if(currInBasketResources[inBasketResN].hasUnsaved())
                    {
                        // A resource that is still locked is polled until the lock clears or the
                        // retry limit is passed, and is then handled below in either case.
                        if(currInBasketResources[inBasketResN].hasLock())
                        {
                            boolean keepTrying=true;
                            int counter=0;
                            while(keepTrying)
                            {
                                // An interrupt only cuts one sleep short; the loop carries on
                                // polling the lock.
                                try {Thread.sleep(500);} catch (InterruptedException ex) {}
                                currInBasketResources[inBasketResN].analyseResource(true);
                                if(!currInBasketResources[inBasketResN].hasLock())
                                    keepTrying=false;
                                else
                                {
                                    // On timeout a resource that has saved data is unlocked with
                                    // unlockOldStyle; one without saved data stays locked and then
                                    // fails the hasSave test below, so the user is not asked about
                                    // it.
                                    if(++counter>ActionSet.MAX_LOCK_CHECKS)
                                    {
                                        keepTrying=false;
                                        if(currInBasketResources[inBasketResN].hasSave()) // We need to unlock now
                                            currInBasketResources[inBasketResN].unlockOldStyle();
                                    }
                                }
                            }
                                
                        }
                        
                        // Yes marks the exam saved, and also ready when that feature is on; no
                        // deletes every file listed for the exam and then the exam resource
                        // itself.
                        if(currInBasketResources[inBasketResN].hasSave())
                        {
                            boolean save=OVDialogs.showConfirmDialog(MainFrame.getFrame(), mResBundle.getString("Unsaved_data",new Object[] {currInBasketResources[inBasketResN].getName()}), mResBundle.getString("Unsaved_data_found"), JOptionPane.YES_NO_OPTION);
                            if(save)
                            {
                                currInBasketResources[inBasketResN].markSaved();
                                if(OVFeatureManager.markExamReady())
                                    currInBasketResources[inBasketResN].markReady();
                            }else
                            {
                                RemoteResource fileList[] = RemoteServices.getExamResourceList(currInBasketResources[inBasketResN]);
                                for(int i=0; i < fileList.length; i++)
                                    fileList[i].delete();
                                currInBasketResources[inBasketResN].delete(true);
                                // The exam is checked after deletion and a survivor is only
                                // logged, so the loop still moves on to the next resource.
                                if(currInBasketResources[inBasketResN].exists())
                                    Log.reportError("failed to delete unsaved data exam "+currInBasketResources[inBasketResN]);
                            }
                        }
                    }
                }
                
            }
            // Returns true whenever the action is enabled, whatever the user chose for each
            // resource.
            return isEnabled();
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // CommitAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Commits the current series, then returns the application back to browse mode.
     */
    public static class CommitAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private CommitAction() {
            super(mResBundle.getString("Commit_Session"));
        }
        
        //// PRIVATE METHODS /////////////////////////////////////////////////////////////////////
        private boolean checkForReplaceSave() {
            // Starts from fresh image and report series numbers from the environment API and swaps
            // in the series' existing numbers only if the user agrees to replace an earlier save;
            // the chosen pair is written to the current series whenever there is one.
            boolean replaced=false;
            int imageSeriesNumber=Environment.getAPI().getNewImageSeriesNumber();
            int reportSeriesNumber=Environment.getAPI().getNewReportSeriesNumber();
            Series ser=Series.getCurrentSeries();
            if(ser!=null) {
                // The prompt needs a saved series, the replace-save feature and permission bit 4;
                // for example permissions 12 pass the bit test, while permissions 8 skip the
                // prompt and keep the fresh numbers.
                if(ser.isSave() && OVFeatureManager.promptToReplaceSave() && (Environment.getAPI().getUserPermissions() & 4)>0) {
                    if(OVDialogs.showConfirmDialog(MainFrame.getFrame(), 
                        mResBundle.getString("Replace_Series_Prompt"), 
                        mResBundle.getString("Replace_Series"),
                        JOptionPane.YES_NO_OPTION)) {
                            imageSeriesNumber=Series.getCurrentSeries().getImageSeriesNumber();
                            reportSeriesNumber=Series.getCurrentSeries().getReportSeriesNumber();
                            replaced=true;
                    }
                }
                // Assign series numbers
                ser.setImageSeriesNumber(imageSeriesNumber);
                ser.setReportSeriesNumber(reportSeriesNumber);
            }
            // The returned flag tells the description dialog, and perform, that the earlier save
            // is being replaced.
            return replaced;
        }
        
        // Get series description from user
        private boolean getSeriesDescription(boolean replaced) {
            boolean ok=false;
            // With the prompt feature off the description step succeeds without a dialog;
            // otherwise the result is whatever the dialog reports through confirmed(), read
            // straight after setVisible(true).
            if(OVFeatureManager.promptForSeriesDescription()) {
                Series ser = Series.getCurrentSeries();
                SeriesDescriptionDialog serDialog=new SeriesDescriptionDialog(ser, true, replaced);
                serDialog.setVisible(true);
                ok=serDialog.confirmed();
                // check for dicom network on
                if(ok && ser.sendOnDicomNetwork()) {
                    ok=DicomServiceUtils.checkOutgoingPrefsSetup();
                    if(!ok) {
                        ser.setSendOnDicomNetwork(false);
                    }
                }
            } else {
                ok=true;
            }
            return ok;
        }
        
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public boolean perform() {
            boolean ok=false;
            MainFrame frame = MainFrame.getFrame();
            Series currSeries = Series.getCurrentSeries();
            // Used only in the out-basket branch when no series path was captured: a read-only
            // series then leads to a quit.
            boolean okToClose=currSeries.getReadOnly();
            boolean hideIfItegrationMode=false;
            
            RemoteResource newOutBasketLoc = null;
            String msg;
            // The confirmation text differs depending on whether patient notes are enabled.
            if(OVFeatureManager.hasPatientNotes()) {
                msg = mResBundle.getString("This_will_make_a");
            } else {
                msg = mResBundle.getString("This_will_make_a1");
            }
            // When the lease cannot be renewed, perform skips every step below and returns false.
            if(LeaseTracker.updateLease()) {
                // The commit feature is checked first; the permission test after it blocks when
                // neither bit 4 nor bit 8 is set (mask 0xc), or when only bit 4 is set and the
                // series was never saved. Examples: 8 commits any series, 4 commits only a saved
                // one, 1 or 2 alone are refused.
                if(!OVFeatureManager.permitCommit()) {
                   frame.showErrorMessage(mResBundle.getString("Im_sorry_this_is_a"));
                } else if(((Environment.getAPI().getUserPermissions() & 0xc)==0) || !((Environment.getAPI().getUserPermissions() & 8)!=0 || currSeries.isSave())) {
                    // Not permitted by group preferences|| not permitted by user permission
                    frame.showErrorMessage(mResBundle.getString("Sorry_but_not_permiited_commit"));
                } else {
                    // Allowed to commit, but permission still needs confirming from the
                    // user.
                    if(frame.userConfirms(msg)) {
                        // Series numbers are settled before the description dialog, which receives
                        // whether a replace was chosen.
                        boolean replaced = checkForReplaceSave();
                        
                        // A saved series that is not being replaced needs bit 8 to reach the
                        // dialog; with only bit 4 and the replace declined, ok stays false and
                        // nothing is committed, though the exam menu is still reset.
                        if(!currSeries.isSave() || replaced || (Environment.getAPI().getUserPermissions() & 8)!=0) {
                            ok=getSeriesDescription(replaced);
                        }
                        
                        if(ok) {
                            // The path is captured before endSeries(2) runs; a non-null value is
                            // what sends the flow to the out-basket below.
                            newOutBasketLoc=currSeries.getSeriesPath();
                            // Commit the series

                            currSeries.endSeries(2);
                        }
                        frame.resetExamMenu();
                        // Hiding later is wanted only when the in-basket is not in use.
                        hideIfItegrationMode=!InBasketEditor.useInBasket();

                   }
                }
            }
            if(ok) {
                // In one-shot mode the program ends once work is finished, either through the
                // out-basket editor's close or directly below.
                boolean quitOnClose=Arguments.isOneShot();
                if(OVFeatureManager.useOutBasket()) { // We need a session to be committed to the Out Basket
                    // After a commit the series list is rescanned from the in-basket and
                    // validation notifications are logged before the out-basket editor is opened.
                    if(newOutBasketLoc!=null) {
                        //Update our series list with the edited series
                        Environment.getSeriesList().scan(RemoteServices.getInBasketList());
                        
                        // Log any notifications after that
                        ValidationManager.getManager().logNotifications();
                        
                        Environment.getActions().getOpenOutBasketAction().doIt(quitOnClose, hideIfItegrationMode);
                    } else if(okToClose) {
                        Environment.quit();
                    }
                } else {
                    // Without an out-basket the program quits in one-shot mode; the window is
                    // hidden only when launched by an integrator and the in-basket is unused.
                    if(quitOnClose)
                        Environment.quit();
                
                    if(hideIfItegrationMode && OVFeatureManager.isLaunchedByIntegrator()) {
                        Environment.getAPI().hideWindow();
                    }
                }
                
                // Refresh the inbasket
                InBasketEditor.scanForSeries();
            }
            return ok;
        }
    }      
    
    //--------------------------------------------------------------------------------------------\\
    // SaveAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Saves the current series, then returns the application back to browse mode.
     */
    public static class SaveAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private SaveAction() {
            super(mResBundle.getString("Save_Session"));
        }
        

        //// PRIVATE METHODS /////////////////////////////////////////////////////////////////////
        private boolean checkForReplaceSave() {
            // Works as in CommitAction except that permission bit 1, not bit 4, allows replacing
            // an earlier save.
            boolean replaced=false;
            int imageSeriesNumber=Environment.getAPI().getNewImageSeriesNumber();
            int reportSeriesNumber=Environment.getAPI().getNewReportSeriesNumber();
            
            Series ser=Series.getCurrentSeries();
            if(ser!=null) {
            	if(ser.isSave() && OVFeatureManager.promptToReplaceSave() && (Environment.getAPI().getUserPermissions() & 1)>0) {
            		if(OVDialogs.showConfirmDialog(MainFrame.getFrame(), 
                                    mResBundle.getString("Replace_Series_Prompt"), 
                                    mResBundle.getString("Replace_Series"),
					 JOptionPane.YES_NO_OPTION)) {
                            imageSeriesNumber=Series.getCurrentSeries().getImageSeriesNumber();
                            reportSeriesNumber=Series.getCurrentSeries().getReportSeriesNumber();
                            replaced=true;
				}
            	}
            	// Assign series numbers
                    ser.setImageSeriesNumber(imageSeriesNumber);
                    ser.setReportSeriesNumber(reportSeriesNumber);
            }
            return replaced;
        }
        
        // Get series description from user
        private boolean getSeriesDescription(boolean replaced) {
            boolean ok=false;
            if(OVFeatureManager.promptForSeriesDescription()) {
                Series ser = Series.getCurrentSeries();
                // The second dialog argument is false here and true in CommitAction; otherwise the
                // two description steps are the same.
                SeriesDescriptionDialog serDialog=new SeriesDescriptionDialog(ser, false, replaced);
                serDialog.setVisible(true);
                ok=serDialog.confirmed();
                // check for dicom network on
                if(ok && ser.sendOnDicomNetwork()) {
                    ok=DicomServiceUtils.checkOutgoingPrefsSetup();
                    if(!ok) {
                        ser.setSendOnDicomNetwork(false);
                    }
                }
            } else {
                ok=true;
            }
            return ok;
        }
        
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public boolean perform() {
            boolean ok=false;
            MainFrame frame = MainFrame.getFrame();
            Series currSeries = Series.getCurrentSeries();
            // As in CommitAction, consulted only in the out-basket branch when no series path was
            // captured.
            boolean okToClose=currSeries.getReadOnly();
            boolean hideIfItegrationMode=false;
            
            RemoteResource newOutBasketLoc = null;
            // A failed lease renewal skips every step and returns false.
            if(LeaseTracker.updateLease()) {
                if(!OVFeatureManager.permitSave()) {
                   // Not permitted in user preferences 
                   frame.showErrorMessage(mResBundle.getString("Sorry_saving_work_in"));
                   ok=false;
                } else if(((Environment.getAPI().getUserPermissions() & 2)>0) || ((Environment.getAPI().getUserPermissions() & 1)>0 && currSeries.isSave())) {
                    boolean replaced = checkForReplaceSave();
                    
                    // With only bit 1 on a saved series and the replace declined, no description
                    // is asked for and ok stays false, so nothing is saved; the exam menu is reset
                    // all the same.
                    if(!currSeries.isSave() || replaced || (Environment.getAPI().getUserPermissions() & 2)>0) {
                        ok=getSeriesDescription(replaced);
                    }
                    
                    if(ok) {
                        // Captured before the series is ended with code 3; CommitAction ends with
                        // 2 and the cancel path with 1 or 4.
                        newOutBasketLoc=currSeries.getSeriesPath();
                        // Save the series

                        currSeries.endSeries(3);
                    }
                    frame.resetExamMenu();
                    hideIfItegrationMode=!InBasketEditor.useInBasket();
                } else {
                    // Not permitted by user permission
                    MainFrame.getFrame().showErrorMessage(mResBundle.getString("Sorry_but_not_permiited_save"));
                    ok=false;
                }
            }
            if(ok) {
                boolean quitOnClose=Arguments.isOneShot();
                if(OVFeatureManager.useOutBasket()) { // We need a session to be saved to the Out Basket
                    if(newOutBasketLoc!=null)
                    {
                        //Update our series list with the edited series
                        Environment.getSeriesList().scan(RemoteServices.getInBasketList());
                        
                        // Log any notifications after that
                        ValidationManager.getManager().logNotifications();
                        
                        // Passes the one-shot and hide choices on to the out-basket editor as its
                        // quit-on-close and hide-on-close flags.
                        Environment.getActions().getOpenOutBasketAction().doIt(quitOnClose, hideIfItegrationMode);
                    } else if(okToClose)
                        Environment.quit();
                } 
                else 
                {
                    if(quitOnClose)
                        Environment.quit();
                
                    if(hideIfItegrationMode && OVFeatureManager.isLaunchedByIntegrator()) {
                        Environment.getAPI().hideWindow();
                    }
                }
                
                // Refresh the inbasket
                InBasketEditor.scanForSeries();
            }
            return ok;
        }
    }      
 
    //--------------------------------------------------------------------------------------------\\
    // ExportMeasurementsAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Tells the user that exporting measurements is not implemented.
     */
    public static class ExportMeasurementsAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ExportMeasurementsAction() {
            super(mResBundle.getString("Export_measurements")); 
        }
        
        public boolean perform() {
            boolean ok=false;
            try
            { 
                // Success only means the message was shown.
                OVDialogs.showMessageDialog(null,mResBundle.getString("NotImplemented"),JOptionPane.INFORMATION_MESSAGE);
                ok=true;
            } 
            catch(Exception e) 
            { 
                Log.reportException(e);	
            }
            return ok;
        }
    }      

    //--------------------------------------------------------------------------------------------\\
    // ExportPostOpAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Dumps data to file
     */
    public static class ExportPostOpAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ExportPostOpAction() {
            super(mResBundle.getString("Export_postop_measurements")); 
        }
        
        public boolean perform() {
            boolean ok=false;
            try { 
                // With no current series the resulting exception is caught below and the result is
                // false.
                Series.getCurrentSeries().dumpData();
                ok=true;
            } catch(Exception e) { 
                Log.reportException(e);	
            }
            return ok;
        }
    }      
    
    
    //--------------------------------------------------------------------------------------------\\
    // PrintReportAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Prints the report of the current series.
     */
    public static class PrintReportAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private PrintReportAction() {
            super(mResBundle.getString("Print_Report")); 
        }
        
        public boolean perform() {
            boolean hasPrinted=false;
            // Printing needs a renewed lease; without one nothing is printed and false is
            // returned.
            if(LeaseTracker.updateLease()) {
                try {
                    CookieManager.showCookie("2: 'Print a Report'");
                    // A new ReportPanel is built for every print rather than reusing one.
                    ReportPanel panel=new ReportPanel();
                    hasPrinted=panel.printReport();
                    // A false result from printReport gets its own message, separate from the one
                    // used when an exception is thrown.
                    if(!hasPrinted) {
                        DranoRa.showErrorDialog(mResBundle.getString("Error_while_printing_report"));
                        Log.reportError("Error while trying to create report.");
                    }
                } catch(Exception e) {
                    // Since an error likely indicates recoverable problem, we will
                    // not quit, but show error dialog.
                    DranoRa.showErrorDialog(mResBundle.getString("Error_while_printing_report2"));
                    // Exceptions are caught here, so SafeAction.doIt never sees them and the
                    // result is false.
                    Log.reportException("Error while trying to print report.", e);
                }
            }
            return hasPrinted;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // SaveReportAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Saves the report of the current series.
     */
    public static class SaveReportAction extends SafeAction {

        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private SaveReportAction() {
            super(mResBundle.getString("Save_Report")); 
        }
        
        public boolean perform() {
            boolean hasSaved=false;
            if(LeaseTracker.updateLease()) {
                try {
                    ReportPanel panel=new ReportPanel();
                    // As with printing, a new panel per save; a false result and a thrown
                    // exception each get their own message.
                    hasSaved=panel.saveReport();
                    
                    if(!hasSaved) {
                        DranoRa.showErrorDialog(mResBundle.getString("Error_while_saving_report"));
                        Log.reportError("Error while trying to create report.");
                    }
                } catch(Exception e) {
                    // Since an error likely indicates recoverable problem, we will
                    // not quit, but show error dialog.
                    DranoRa.showErrorDialog(mResBundle.getString("Error_while_saving_report2"));
                    Log.reportException("Error while trying to save report.", e);
                }
            }
            return hasSaved;
        }
    }
    //--------------------------------------------------------------------------------------------\\
    // PrintCurrXRayAction
    //--------------------------------------------------------------------------------------------//
    public static class PrintCurrXRayAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private PrintCurrXRayAction() {
            super(mResBundle.getString("Print_Current_XRay")); 
        }
        
        public boolean perform() {
            boolean done=false;
            if(LeaseTracker.updateLease()) {
                try
                { 
                    // With no current view the action does nothing and returns false.
                    TemplatingView view = Environment.getCurrentView();
                    if(view!=null) {
                        PrinterJob job = PrinterJob.getPrinterJob();
                        // The job name is the localized Template text, a space and the X-ray
                        // reference, so a reference R1 gives a name ending in " R1".
                        job.setJobName(new StringBuffer().append(mResBundle.getString("Template")).append(" ").append(view.getXRay().getReference()).toString());
                        job.setPrintable(view.getXrayPrintable());
                        // printDialog returns false when the user dismisses it, in which case no
                        // job is sent and false is returned.
                        if(job.printDialog()) {
                            job.print();
                            done=true;
                        }
                    }
                } 
                catch(Exception e) 
                { 
                    DranoRa.showErrorDialog(mResBundle.getString("Error_while_printing_xray"));
                    // Any print failure shows an error and is logged; the program keeps running.
                    Log.reportException("Error while trying to print xray.",e);
                }
            }
            return done;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // SaveCurrXRayAction
    //--------------------------------------------------------------------------------------------//
    public static class SaveCurrXRayAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private SaveCurrXRayAction() {
            super(mResBundle.getString("Save_Current_XRay")); 
        }
        
        public boolean perform() {
            boolean done=false;
            if(LeaseTracker.updateLease()) {
                try {
                    // saveXray is called with false; a missing view means nothing is saved.
                    TemplatingView view = Environment.getCurrentView();
                    if(view!=null)
                        view.saveXray(false);
                } catch(OutOfMemoryError oom) {
                    System.gc();
                    DranoRa.showErrorDialog(mResBundle.getString("Out_of_memory_no_complete"));
                    Log.reportException("We are out of memory.",oom);
                    Environment.quit(false, true);
                } catch(Exception e) {
                    // Since an error likely indicates recoverable problem, we will
                    // not quit, but show error dialog.
                    DranoRa.showErrorDialog(mResBundle.getString("Error_while_saving_xray"));
                    Log.reportException("Error while trying to save xray.", e);
                }
            }
            return done;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // AboutAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Tells the main frame to show its about box.
     */
    public static class AboutAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private AboutAction() {
            super(mResBundle.getString("About")); 
        }
        
        public boolean perform() {
            boolean done=false;
            try { 
                // A missing frame throws inside the try and is logged, giving false.
                MainFrame.getFrame().showAboutBox();
                done=true;
            } catch(Exception e) { 
                Log.reportException(e);	
            }
            return done;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // LicenseAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Shows the license manager dialog
     */
    public static class LicenseAction extends SafeAction {
        
        /**
         * Keeps the last dialog so the next perform can dispose of it.
         */
        LicenseManagerDialog mLicenseBox;

        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private LicenseAction() 
        { 
            super(mResBundle.getString("License")); 
        }
        
        public boolean perform() {
            boolean done=false;
            try { 
                // Each perform disposes of the previous dialog and builds a new one, so at most
                // one dialog opened by this action exists at a time.
                if(mLicenseBox != null)
                {
                    mLicenseBox.dispose();
                    mLicenseBox = null;
                }
                
                if(mLicenseBox == null)
                    mLicenseBox = new LicenseManagerDialog();
                    
                mLicenseBox.display();
                
                done=true;
            } catch(Exception e) { 
                Log.reportException(e);	
            }
            return done;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // EditPrefsAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Displays an editor for editing the current user's preferences. Only one is open at a time.
     */
    public static class EditPrefsAction extends SafeAction {

        PreferencesDialog mPrefsDialog = null;
        /**
         * True from the moment a dialog is shown until prefsClosed is called; while true, perform
         * opens nothing.
         */
        boolean mPrefsOpen = false;
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private EditPrefsAction() 
        { 
            super(mResBundle.getString("Preferences")); 
        }
        
        public boolean perform() {
            // A dialog left from an earlier opening is disposed of before its replacement is
            // built.
            if(!mPrefsOpen) {
                if(mPrefsDialog!=null) {
                        mPrefsDialog.dispose();
                        // No need to set mPrefsDialog to null since we replace its value anyway.
                } 
                // Each new dialog edits the current user's preferences through a new
                // EditPrefsControl.
                mPrefsDialog = new PreferencesDialog(Environment.getAPI().getCurrentUserName(), new EditPrefsControl());
                mPrefsDialog.setVisible(true);
                mPrefsOpen=true;
            }
            // Returns true even when a dialog was already open and nothing happened.
            return true;
        }
        
        /**
         * Must be called when the preferences dialog closes; if it is not, later perform calls
         * never open a new one.
         */
        public void prefsClosed() {
            mPrefsOpen=false;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // EditUsersAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Imports the user accounts and displays the user accounts manager dialog.
     */
    public static class EditUsersAction extends SafeAction {

        UserAccountsManagerDialog mUsersDialog;
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private EditUsersAction() 
        { 
            super(mResBundle.getString("User_Management")); 
        }
        
        public boolean perform() {
            
            // Accounts are imported before the dialog is built, so the manager starts from the
            // list just imported.
            OVPreferences.importUserAccounts();
            
            mUsersDialog=new UserAccountsManagerDialog();
            // A new dialog is made on each perform and its display result becomes the action's
            // result.
            return mUsersDialog.display();
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // SearchArchiveAction
    //--------------------------------------------------------------------------------------------//
    public static class SearchArchiveAction extends SafeAction {
 
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private SearchArchiveAction() 
        { 
            super(mResBundle.getString("Search_Archive"));
            setEnabled(true);
        }

        public boolean perform() {
            return true;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // TriggerNewDataAction
    //--------------------------------------------------------------------------------------------//
    public static class TriggerNewDataAction extends SafeAction {
        
        private NewSeriesAction mInnerNewSeriesAction;
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private TriggerNewDataAction(NewSeriesAction newSeriesAction) 
        { 
            mInnerNewSeriesAction=newSeriesAction;
        }

        public boolean perform() {
            boolean ok=false;
            // Checked here because direct calls to perform or doIt do not go through Swing's
            // enabled test, which only guards firing from components.
            if(isEnabled()) {
                // The result of newImageDataReady is not used; true only means the trigger was
                // passed on.
                mInnerNewSeriesAction.newImageDataReady(); 
                ok=true;
            }
            return ok;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // NewSeriesAction
    //--------------------------------------------------------------------------------------------//
    public static class NewSeriesAction extends SafeAction {
        
        /**
         * Null until setSeries is called; the action is built disabled so bound controls cannot
         * fire before then.
         */
        private ExaminationStorage mStore;
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private NewSeriesAction() {
            super(mResBundle.getString("Open"));
            setEnabled(false);
            mStore=null;
        }

        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public boolean setSeries(ExaminationStorage store, boolean perform) {
            // store must not be null: its validity sets the enabled state and it is re-analysed at
            // once; with perform set the open runs now and its result is returned, otherwise true.
            mStore=store;
            setEnabled(store.isValid());
            mStore.reAnalyse();
            if(perform) {
                return perform();
            }
            return true;
        }

        public boolean newImageDataReady()
        {
            // The window is shown first, then the environment is told new data is ready; editing
            // starts only if that call reports success.
            DebugUtils.println("ActionSet.NewSeriesAction.newImagedataReady() Received from centricity");
            Environment.getAPI().showWindow();
            boolean ok = Environment.newDataReady();
            if(ok)
              ok = makeNewSeries();
                
            return ok;
        }
        
        public void integrationStart()
        {
            // Starts editing the current series directly and ignores whether that succeeded.
            makeNewSeries();
        }
        
        public boolean perform() {
            boolean ok=false;
            // Without a renewed lease nothing opens and false is returned.
            if(LeaseTracker.updateLease()) {
                ok=true;
                // The store is re-analysed on every perform, before its path is read, since
                // perform can run well after setSeries.
                mStore.reAnalyse();
                RemoteResource resource=mStore.getSeriesPath();
                // A refusal from startUsingExam is reported as a locked examination and gives
                // false.
                if(RemoteServices.startUsingExam(resource))
                {
                    // A new exam, neither archived nor saved, is written to the usage log and
                    // attached to the current series only if that series is idle; when it is busy
                    // nothing opens, yet ok stays true.
                    if(!mStore.isArchive() && !mStore.isSave())
                    {
                        Log.getUsageLog().println(new StringBuffer().append("OPENING new Examination: examID=").append(mStore.getExamID()).toString());
                        if(Series.getCurrentSeries().getEditingIdle()) {
                            Series.getCurrentSeries().setStorage(mStore);
                            makeNewSeries(); 
                        }
                    }else 
                    {
                        // An archived or saved exam is restored first; if that yields no
                        // examination, the in-basket is rescanned instead of editing.
                        mStore.restoreArchive();
                        if(mStore.getExamination()!=null)
                            makeNewSeries(); 
                        else 
                            // Not in archive - it must be in the inBasket!
                            InBasketEditor.scanForSeries();
                    }
                } else {
                    OVDialogs.showMessageDialog(MainFrame.getFrame(),
                        mResBundle.getString("Examination_locked"),
                        JOptionPane.ERROR_MESSAGE);
                    ok=false;
                }
            }
            return ok;
        }

        /**
         * Editing starts only when a current series exists and is idle, so edit() is not called on
         * a series already being edited; false reports either case.
         */
        private boolean makeNewSeries() {
            boolean ok=false;
            Series curr=Series.getCurrentSeries();
            if(curr!=null && curr.getEditingIdle()) {
                curr.edit();
                ok=true;
            }
            return ok;
        }
    }      
    
    
    //--------------------------------------------------------------------------------------------\\
    // RescanAction
    //--------------------------------------------------------------------------------------------//
    public static class RescanAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private RescanAction() {
            super(mResBundle.getString("Refresh"));
        }

        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public boolean perform() 
        {
            // Returns true regardless of what the scan found.
            InBasketEditor.scanForSeries();
            return true;
        }
    }      
    
    //--------------------------------------------------------------------------------------------\\
    // OpenSeriesAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Creates a new series with the images in the selected folder. 
     */
    public static class OpenSeriesAction extends SafeAction {
        
        /**
         * The shared series opener that a valid picked folder is handed to.
         */
        private NewSeriesAction mInnerNewSeriesAction;
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private OpenSeriesAction(NewSeriesAction newSeriesAction) {
            super(mResBundle.getString("Browse_")); 
            mInnerNewSeriesAction=newSeriesAction;
        }
        
        //// PRIVATE METHODS /////////////////////////////////////////////////////////////////////
        private File pickFile() {
            File picked = null;
            
            // The first opening starts in the file part of the X-ray URL from preferences.
            if(mDefaultOpenSeriesDirectory==null)
                mDefaultOpenSeriesDirectory=OVPreferences.getXraysURL().getFile();
            JFileChooser chooser = new JFileChooser(mDefaultOpenSeriesDirectory);
            chooser.setDialogTitle(mResBundle.getString("Browse"));
            // The DICOM filter is offered only when DICOM is permitted; the accept-all filter is
            // then chosen so every file is visible at first.
            if(OVFeatureManager.permitDicom())
                chooser.addChoosableFileFilter(OVDialogFilters.getDicomFilter());
            chooser.addChoosableFileFilter(OVDialogFilters.getImageFilter());
            chooser.addChoosableFileFilter(OVDialogFilters.getDranoRaFilter());
            chooser.setFileFilter(chooser.getAcceptAllFileFilter());

            //User wants to open series from...
            int returnVal = chooser.showOpenDialog(MainFrame.getFrame());                    
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                // The result is the chooser's current directory, not the selected file; the next
                // chooser starts from that directory's parent, so a pick inside folder B under
                // folder A makes the next one open in A.
                picked = chooser.getCurrentDirectory();
                File newDefault = picked.getParentFile();
                if(newDefault!=null)
                    mDefaultOpenSeriesDirectory=newDefault.getPath();
            }
            return picked;
        }
        
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public boolean perform() {
            // Without a renewed lease the chooser never opens.
            if(LeaseTracker.updateLease()) {
                File picked = pickFile();
                if(picked!=null)
                {
                    // A plain file rather than a folder is refused with an error message.
                    if(picked.isDirectory())
                    {
                        ExaminationStorage storage;
                        try {
                            // A malformed URL from the folder is treated the same as an invalid
                            // storage.
                            storage = new ExaminationStorage(new RemoteResourceFile(picked));
                        } catch (MalformedURLException e) {
                            storage=null;
                        }
                        if(storage != null && storage.isValid()) {
                            // setSeries with true runs NewSeriesAction.perform at once, so this
                            // result is the result of opening the exam.
                            return mInnerNewSeriesAction.setSeries(storage,true);
                        }else {
                            MainFrame.getFrame().showErrorMessage(mResBundle.getString("That_folder_does_not"));
                        }
                    } else { // Make the user select a valid series
                        MainFrame.getFrame().showErrorMessage(mResBundle.getString("You_can_only_select_a"));
                    }
                }
            }
            // Cancelling the chooser, either error message and a failed lease all end here with
            // false.
            return false;
        }
    }
    
     //--------------------------------------------------------------------------------------------\\
    // BrowsePACSWebViewerAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Attempts to open the configured WebPACS address in a web browser.
     */
    public static class BrowsePACSWebViewerAction extends AbstractAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private BrowsePACSWebViewerAction() {
            // The viewer name is placed into the label once, when this action is built.
            super(mResBundle.getString("Browse_PACSWebViewer", new Object[] {OVFeatureManager.getWebPACSViewerName()})); 
        }
        
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public void actionPerformed(ActionEvent evt) {
            // This action extends AbstractAction directly, so only the browser call is guarded;
            // error starts true so every path that does not open the page shows the message.
            boolean error=true;
            
            String address = OVPreferences.getWebPACSAddress();
            // A null or empty address skips the browser and goes straight to the error dialog.
            if(address!=null && address.length()>0) {
                try 
                {
                    
                    WebBrowser.openURL(address);
                    error=false;
                } catch(Exception ex) {
                    Log.getErrorLog().println("Error while trying to open WebPACS web page.", ex);
                }
            }
            if(error) {
                OVDialogs.showMessageDialog(Environment.getCurrentFrame(), 
                    mResBundle.getString("Error_PACSWebViewer",new Object[] {OVFeatureManager.getWebPACSViewerName()}), 
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // CancelSeriesAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Discards all results of the current series, then returns the application back to browse mode.
     */
    public static class CancelSeriesAction extends SafeAction {
        
        /**
         * Used by close to bring back a hidden editor panel.
         */
        private ShowHidePanelAction mInnerShowTemplateSettingsPanelAction;
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private CancelSeriesAction(ShowHidePanelAction showTemplateSettingsPanelAction) {
            super(mResBundle.getString("Discard")); 
            mInnerShowTemplateSettingsPanelAction=showTemplateSettingsPanelAction;
        }
        
        public boolean perform() {
            Series currSeries = Series.getCurrentSeries(); 
            // Starting true means that with no current series the action reports success without
            // prompting, which lets QuitAction go ahead.
            boolean okToClose=true;
            if(currSeries!=null)
            {
                // Only an editable series whose editing is not idle needs this first warning;
                // read-only or idle series go straight to the output checks.
                if(!currSeries.getReadOnly() && !currSeries.getEditingIdle()) { // We need to confirm dialog
                    okToClose=OVDialogs.showConfirmDialog(DranoRa.getDialogParent(),
                                                            mResBundle.getString("This_will_permanently"),
                                                            mResBundle.getString("warning"),
                                                            JOptionPane.YES_NO_OPTION);
                }   
                if(okToClose) {
                    // For an archived series, output is removed only when the auto-delete-commit
                    // feature is on, with no prompt.
                    if(currSeries.isArchive()) {
                            if(OVFeatureManager.autoDeleteCommit()) // delete output without asking for user confirmation
                                currSeries.deleteAllOutputFiles();
                    } else if(currSeries.isSave()) {
                        boolean deleteSave=false;
                        // When neither auto-delete nor shouldDeleteOnCancel applies, the user
                        // picks keep, delete or cancel. The code reads YES_OPTION as keep and
                        // NO_OPTION as delete; any other outcome, such as cancel, leaves okToClose
                        // false so nothing closes.
                        if(!OVFeatureManager.autoDeleteSave() && !currSeries.shouldDeleteOnCancel()) { // ask whether to keep or delete the saved output
                            int outcome=OVDialogs.showConfirmDialog(DranoRa.getDialogParent(),mResBundle.getString("Do_you_also_wish_to"),mResBundle.getString("warning"),new String[] {mResBundle.getString("keep"),mResBundle.getString("delete"),mResBundle.getString("cancel")},JOptionPane.YES_OPTION);
                            deleteSave=(outcome==JOptionPane.NO_OPTION);
                            okToClose=(outcome==JOptionPane.YES_OPTION || outcome==JOptionPane.NO_OPTION);
                        } else {
                            // Otherwise a single yes/no warning decides both closing and deleting
                            // the saved output, so yes also deletes it.
                            okToClose=OVDialogs.showConfirmDialog(DranoRa.getDialogParent(),
                                                        mResBundle.getString("This_will_destroy_all"),
                                                        mResBundle.getString("warning"),
                                                        JOptionPane.YES_NO_OPTION);
                            deleteSave=okToClose;
                        }
                        if(deleteSave)
                            currSeries.deleteAllOutputFiles();
                    }
                    if(okToClose) // Has the user cancelled somewhere therein ?
                    {
                        // The series' shouldDeleteOnCancel flag decides which end code close uses;
                        // the output deletion above is a separate step.
                        close(currSeries.shouldDeleteOnCancel());
                    }
                }
            }
            return okToClose;
        }
        
        /**
         * Public so callers can close without any of perform's prompts; it reads the current
         * series again rather than taking one as an argument.
         */
        public void close(boolean deleteExam) {
            // If the frame reports it is hidden, the show/hide panel action runs first so the
            // panel is visible again before the series ends.
            MainFrame frame=MainFrame.getFrame();
            Series currSeries = Series.getCurrentSeries();
            
            // Show panel
            if(frame.isHidden())
                mInnerShowTemplateSettingsPanelAction.doIt();
        
            // End the series
            if(deleteExam)
                currSeries.endSeries(4);
            else
                currSeries.endSeries(1);
            
            // The series has been ended with code 4 when deleting or 1 otherwise before the exam
            // menu is reset.
            frame.resetExamMenu();
            
            // With an out-basket the program quits only when the in-basket is unused; without one,
            // one-shot mode quits, and otherwise an integrator launch without an in-basket hides
            // the window.
            boolean quitOnClose=Arguments.isOneShot();
            if(OVFeatureManager.useOutBasket()) {
                if(!InBasketEditor.useInBasket())
                    Environment.quit();
            } else if(quitOnClose) {
                Environment.quit();
            } else {
                boolean hideIfItegrationMode=!InBasketEditor.useInBasket();
    
                if(hideIfItegrationMode && OVFeatureManager.isLaunchedByIntegrator()) {
                    Environment.getAPI().hideWindow();
                }
            }
            
            // Refresh the inbasket
            InBasketEditor.scanForSeries();

            // Update the main menu
            frame.refreshMainMenu();
        }
    }     

    //--------------------------------------------------------------------------------------------\\
    // ShowExamPanelAction
    //--------------------------------------------------------------------------------------------//
    public static class ShowExamPanelAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ShowExamPanelAction() {
            super(mResBundle.getString("Examination")); 
        }
        
        /**
         * Switches to stage 102 only when the series is at another stage; already there, no series
         * or no editor all give false, and in the last case the stage has still changed.
         */
        public boolean perform() {
            MainFrame frame=MainFrame.getFrame();
            Series series=Series.getCurrentSeries();
            
            // 102: examination stage
            if(series!=null)
                if(series.getWorkFlowStage() != 102)
                {
                    
                    series.setWorkFlowStage(102);
                    BasicEditor currEditor=series.getCurrentEditor();
                    if(currEditor!=null) {
                        // The editor is pushed before the panel is shown, so the panel opens on
                        // it.
                        frame.pushCurtainPanel(currEditor); 
                        frame.showEditorPanel();
                        return true;
                    }
                }
            return false;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // ShowHidePanelAction
    //--------------------------------------------------------------------------------------------//
    public static class ShowHidePanelAction extends SafeAction {
        
        /**
         * Static, so both labels are read once and shared by every instance.
         */
        private static String HIDE = mResBundle.getString("Hide_Panel");
        private static String SHOW = mResBundle.getString("Show_Panel");
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ShowHidePanelAction() {
            // The initial label is whichever text is longer; when both texts have the same length
            // the show text is used.
            if(HIDE.length()>SHOW.length())
                setStatus(true);
            else
                setStatus(false);
        }
        
        /**
         * The label follows the panel's new visibility as returned by toggleEditorPanel; true
         * selects the hide text.
         */
        public boolean perform() {
            MainFrame frame=MainFrame.getFrame();
            
            // show status based on new visibility
            setStatus(frame.toggleEditorPanel());
            
            return true;
        }
        
        /**
         * Sets only the label; the panel itself is not toggled.
         */
        public void setStatus(boolean hide) {
            if(hide)
                putValue(Action.NAME,HIDE);
            else
                putValue(Action.NAME,SHOW);
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // ShowCurrentEditorPanelAction
    //--------------------------------------------------------------------------------------------//
    public static class ShowCurrentEditorPanelAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ShowCurrentEditorPanelAction() {
            super(mResBundle.getString("Current_Editor"));
        }

        public boolean perform() {
            MainFrame frame=MainFrame.getFrame();
            Series series=Series.getCurrentSeries();
            
            if(series!=null)
            {
                // Same as the examination switch but with stage 103, except that every path
                // returns true.
                if(series.getWorkFlowStage() != 103)
                {
                    series.setWorkFlowStage(103);
                    BasicEditor currEditor = series.getCurrentEditor();
                    if(currEditor != null) {
                        frame.pushCurtainPanel(currEditor);
                        frame.showEditorPanel();
                        return true;
                    }
                }
            }
            return true;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // ShowReportPanelAction
    //--------------------------------------------------------------------------------------------//
    public static class ShowReportPanelAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ShowReportPanelAction() {
            super(mResBundle.getString("Finish"));
        }
        
        public boolean perform() {
            MainFrame frame=MainFrame.getFrame();
            Series series=Series.getCurrentSeries();
            
            if(series!=null)
                if(series.getWorkFlowStage() != 104)
                {
                    
                    // Stage 104; as with the examination panel, false when nothing was pushed.
                    series.setWorkFlowStage(104);
                    BasicEditor currEditor=series.getCurrentEditor();
                    if(currEditor!=null) {
                        frame.pushCurtainPanel(currEditor); 
                        frame.showEditorPanel();
                        return true;
                    }
                }
            return false;
        }
    }
    

    //--------------------------------------------------------------------------------------------\\
    // ShowNotepadPanelAction
    //--------------------------------------------------------------------------------------------//
    public static class ShowNotepadPanelAction extends SafeAction {
        
        /**
         * Null until setBackAction is called; a null is passed on to the editor as it is.
         */
        private SafeAction mBackAction=null;
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ShowNotepadPanelAction() {
            super(mResBundle.getString("Notepad"));
        }
        
        /**
         * Must be called before perform to reach the editor; the value is handed over only when
         * the stage actually changes.
         */
        public void setBackAction(SafeAction backAction)
        {
            mBackAction=backAction;
        }
        
        public boolean perform() {
            MainFrame frame=MainFrame.getFrame();
            Series series=Series.getCurrentSeries();
            
            if(series!=null)
                if(series.getWorkFlowStage() != 105)
                {
                    
                    // Stage 105; the back action is handed over only when the current editor is a
                    // NotepadEditor.
                    series.setWorkFlowStage(105);
                    BasicEditor currEditor=series.getCurrentEditor();
                    if(currEditor!=null) {
                        if(currEditor instanceof NotepadEditor)
                        {
                            ((NotepadEditor) currEditor).setBackAction(mBackAction);
                        }
                        
                        frame.pushCurtainPanel(currEditor); 
                        frame.showEditorPanel();
                        return true;
                    }
                }
            return false;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // ToScalingAction
    //--------------------------------------------------------------------------------------------//
    public static class ToScalingAction extends SafeAction {
        
        /**
         * Null for actions made without a panel, in which case no panel is brought forward.
         */
        DataPanel mDataPanel;

        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ToScalingAction() {
            super(mResBundle.getString("Scaling"));
            mDataPanel=null;
        }
        
        private ToScalingAction(DataPanel dataPanel) {
            super(mResBundle.getString("Scaling"));
            mDataPanel=dataPanel;
        }

        /**
         * Returns false when there is no current view, even though the panel may already have been
         * brought forward.
         */
        public boolean perform() {
            if(mDataPanel!=null)
                mDataPanel.makeMeForeground();
            
            TemplatingView view = Environment.getCurrentView();
            if(view!=null)
            {
                view.toScaling();
                return true;
            }
            
            return false;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // ToMeasuringAction
    //--------------------------------------------------------------------------------------------//
    public static class ToMeasuringAction extends SafeAction {
        
        DataPanel mDataPanel;

        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ToMeasuringAction() {
            super(mResBundle.getString("Planning"));
        }
        
        private ToMeasuringAction(DataPanel dataPanel) {
            // Chains to the no-panel constructor for the label, then stores the panel.
            this();
            mDataPanel=dataPanel;
        }

        public boolean perform() {

            if(mDataPanel!=null)
                mDataPanel.makeMeForeground();

            TemplatingView view = Environment.getCurrentView();
            if(view!=null)
            {
                view.toMeasuring();
                return true;
            }
            
            return false;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // ToTemplatingAction
    //--------------------------------------------------------------------------------------------//
    public static class ToTemplatingAction extends SafeAction {
       
        /**
         * 101 lets the current series' procedure type choose, 102 forces position behaviour and
         * 103 forces switch behaviour.
         */
        public static final int TEMPLATE_ACTION_SYSTEM   = 101;
        public static final int TEMPLATE_ACTION_POSITION = 102;
        public static final int TEMPLATE_ACTION_SWITCH   = 103;
        
        private int mActionType = TEMPLATE_ACTION_SYSTEM;
        DataPanel mDataPanel;

        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ToTemplatingAction() {
            super(mResBundle.getString("Templating"));
            this.setActionType(TEMPLATE_ACTION_SYSTEM);
        }
        
        private ToTemplatingAction(DataPanel dataPanel) {
            this();
            mDataPanel=dataPanel;
        }
        
        /**
         * A type that is neither position nor switch becomes system; for example 999 turns into
         * 101, and 101 itself stays 101 even when the current series has another procedure type.
         */
        public void setActionType(int type){
            mActionType = type;
            if(!isPosition() && !isSwitch()){
                mActionType = TEMPLATE_ACTION_SYSTEM;
            }
        }
    
        /**
         * The panel is brought forward first; the type is then checked against the current series
         * on every run, so a system action follows the series current at click time.
         */
        public boolean perform() {
            boolean performedOK = false;
            if(mDataPanel!=null)
                mDataPanel.makeMeForeground();
            
            if(isPosition()){
                performedOK = performPositionAction();
            }else if(isSwitch()) {
                performedOK = performSwitchAction();
            }else{
                // With the system type and no current series, or a procedure type that is neither
                // elective nor trauma, an error is logged and position behaviour is used.
                Log.reportError("ProcedureType not found during ActionSet.ToTemplatingAction perform.");
                performedOK = performPositionAction();
            }
            return performedOK;
        }

        public boolean performPositionAction() {
            TemplatingView view = Environment.getCurrentView();
            if(view!=null) {
                
                // Templating is editable only when the current series is not read-only.
                view.toTemplating(!Series.getCurrentSeries().getReadOnly());
                view.updateDisplay(true);
                // After the display update, keyboard focus moves to the image pad.
                view.getXRayFrame().getImagePad().requestFocus();
                
                return true;
            }
            
            return false;
        }

        public boolean performSwitchAction() {
            TemplatingView view = Environment.getCurrentView();
            if(view!=null)
            {
                // Switch mode enters templating non-editable and leaves the display and focus as
                // they were.
                view.toTemplating(false);
                return true;
            }
            
            return false;
        }   
        
        /**
         * Elective procedures select position behaviour when the type is system.
         */
        private boolean isPosition() {
            return  mActionType == TEMPLATE_ACTION_POSITION || 
                   (mActionType == TEMPLATE_ACTION_SYSTEM && Series.getCurrentSeries() != null && 
                    Series.getCurrentSeries().getBaseProcedureType() == ProcedureType.ELECTIVE);
        }
        
        /**
         * Trauma procedures select switch behaviour when the type is system.
         */
        private boolean isSwitch() {
            return mActionType == TEMPLATE_ACTION_SWITCH || 
                  (mActionType == TEMPLATE_ACTION_SYSTEM && Series.getCurrentSeries() != null && 
                   Series.getCurrentSeries().getBaseProcedureType() == ProcedureType.TRAUMA);
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // ToPostOpAction
    //--------------------------------------------------------------------------------------------//
    public static class ToPostOpAction extends SafeAction {
        
        DataPanel mDataPanel;

        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
        private ToPostOpAction() {
            super(mResBundle.getString("PostOp"));
        }
        
        private ToPostOpAction(DataPanel dataPanel) {
            super(mResBundle.getString("PostOp"));
            mDataPanel=dataPanel;
        }
        
        public boolean perform() {
            if(mDataPanel!=null)
                mDataPanel.makeMeForeground();
            
            TemplatingView view = Environment.getCurrentView();
            if(view!=null)
            {
                // Same steps as position templating: enter post-op, refresh the display, then
                // focus the image pad.
                view.toPostOp();
                view.updateDisplay(true);
                view.getXRayFrame().getImagePad().requestFocus();

                return true;
            }
            
            return false;
        }
    }      

    //--------------------------------------------------------------------------------------------\\
    // ImportAction
    //--------------------------------------------------------------------------------------------//
    /**
     * Imports DICOM images from a chosen location and rescans the in-basket.
     */
    public static class ImportAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private ImportAction() {
            super(mResBundle.getString("Import_Dicom_Images"));
        }
            
        //// PRIVATE METHODS /////////////////////////////////////////////////////////////////////
        private File pickFile() {
            // Unlike the series chooser this one accepts files or folders and returns the selected
            // item; the first default is the file part of RemoteServices.getDicomFolder().
            File picked = null;
            
            if(mDefaultImportDicomDirectory==null)
                mDefaultImportDicomDirectory=RemoteServices.getDicomFolder().getFile();

            JFileChooser chooser = new JFileChooser(mDefaultImportDicomDirectory);
            chooser.setDialogTitle(mResBundle.getString("Import"));
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.addChoosableFileFilter(OVDialogFilters.getDicomFilter());

            //User wants to import XRays from...
            int returnVal = chooser.showOpenDialog(MainFrame.getFrame());
            
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                picked = chooser.getSelectedFile();
                // The next chooser starts in the parent of what was picked, whether a file or a
                // folder.
                File newDefault = picked.getParentFile();
                if(newDefault!=null)
                    mDefaultImportDicomDirectory=newDefault.getPath();
            }
            return picked;
        }
        
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public boolean perform() {
            boolean ok=false;
            File picked = pickFile();
            if(picked!=null)
            {
                try {    
                    RemoteResource pickedResource= new RemoteResourceFile(picked);
                    // Import warnings come back in a buffer; a non-empty one is logged and shown
                    // in full but does not make the action fail.
                    StringBuffer warnings = Environment.importDicomImages(pickedResource);
                    if(warnings.length()>0) {
                        // pop up a warning dialog here
                        String warningString=warnings.toString();
                        Log.reportError(warningString);
                        DranoRa.showErrorDialog(warningString);
                    }
                
                    // The result is the in-basket rescan's result, regardless of warnings.
                    ok = InBasketEditor.scanForSeries();
                } catch (MalformedURLException ex) {
                    // Do nothing
                }
            }
            return ok;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // QueryCDAction
    //--------------------------------------------------------------------------------------------//
    public static class QueryCDAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private QueryCDAction() {
            super(mResBundle.getString("Query_CD"));
        }
            
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public boolean perform() {
            boolean ok=false;
            // With the CD query feature off, no dialog is shown and false is returned without a
            // message.
            if(OVFeatureManager.doQueryCD()) {
                ok=DicomCDQuery.show();
            }
            return ok;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // QueryFolderAction
    //--------------------------------------------------------------------------------------------//
    public static class QueryFolderAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private QueryFolderAction() {
            super(mResBundle.getString("Query_Folder"));
        }
            
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public boolean perform() {
            boolean ok=false;
            // Gated by the folder query feature in the same way.
            if(OVFeatureManager.doQueryFolder()) {
                ok=DicomFolderQuery.show();
            }
            return ok;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // QueryRetrieveAction
    //--------------------------------------------------------------------------------------------//
    public static class QueryRetrieveAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private QueryRetrieveAction() {
            super(mResBundle.getString("Query_Retrieve"));
        }
            
        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public boolean perform() {
            boolean ok=false;
            // Gated by the query-retrieve feature in the same way.
            if(OVFeatureManager.doQueryRetrieve()) {
                ok=DicomQueryRetrieve.show();
            }
            return ok;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // AddImagesAction
    //--------------------------------------------------------------------------------------------//
    public static class AddImagesAction extends SafeAction {
        
        /**
         * Files queued by setFiles for the next perform; emptied after each successful add.
         */
        private Vector mImageFiles;
        /**
         * Busy indicator tied to the frame that was current when this action was built.
         */
        private TimePassing mCursorSpinner;


        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private AddImagesAction() {
            super(mResBundle.getString("Add_Image")); 
            mImageFiles=new Vector();
            // Disabled until setFiles receives a list with at least one element.
            setEnabled(false);
            mCursorSpinner=new TimePassing(MainFrame.getFrame());
        }

        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public void setFiles(List images)
        {
            // The queue is replaced, not appended to; a null or empty list leaves the enabled
            // state as it was rather than disabling the action.
            mImageFiles.clear();
            if(images!=null)
            {
                Iterator i=images.iterator();
                while(i.hasNext())
                {
                    mImageFiles.add(i.next());
                    setEnabled(true);
                }
            }
        }
        
        public boolean perform() {
            // After the first non-empty setFiles the action stays enabled, so a later perform with
            // an empty queue asks for a file through the chooser.
            if(isEnabled()) {
                try {
                    // Show hour glass
                    mCursorSpinner.start();

                    // An empty queue means the user is asked for a single file.
                    if(mImageFiles.size()==0) {
                        mImageFiles.add(pickFile());
                    }
            
                    // All queued files go to the current series in one call; the indicator is
                    // stopped in finally even if this throws.
                    Series.getCurrentSeries().addImages(mImageFiles); 
                    mImageFiles.clear();
                    return true;
                } finally {
                    mCursorSpinner.interrupt();
                }
            }
            return false;
        }
    
        
        //// PRIVATE METHODS /////////////////////////////////////////////////////////////////////
        private File pickFile() {
            // The starting folder falls back from this chooser's last folder to the series
            // chooser's last folder, then to the X-ray URL from preferences.
            File picked = null;
            
            if(mDefaultOpenImageDirectory==null) {
                if(mDefaultOpenSeriesDirectory!=null)
                    mDefaultOpenImageDirectory=mDefaultOpenSeriesDirectory;
                else
                    mDefaultOpenImageDirectory=OVPreferences.getXraysURL().getFile();
            }
            JFileChooser chooser = new JFileChooser(mDefaultOpenImageDirectory);

            //User wants to add an image from...
            int returnVal = chooser.showOpenDialog(MainFrame.getFrame());                    
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                // The folder remembered is the chooser's current directory at approval, not the
                // picked file's parent.
                File directory = chooser.getCurrentDirectory();
                picked = chooser.getSelectedFile();
                
                if(directory!=null)
                    mDefaultOpenImageDirectory=directory.getPath();
            }
            return picked;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // NewXrayViewAction
    //--------------------------------------------------------------------------------------------//
    public static class NewXrayViewAction extends SafeAction {
        
        /**
         * X-rays to open, replaced on each setXray call and kept after perform.
         */
        private Vector mXrays;

        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private NewXrayViewAction() {
            super(mResBundle.getString("Open_Selected_XRays"));
            mXrays=new Vector();
            // Enabled from the start, so perform with nothing set returns true without opening
            // anything.
            setEnabled(true);
        }

        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public void setXray(XRay xray)
        {
            mXrays.clear();
            mXrays.add(xray);
        }
        
        public void setXray(XRay[] xrays)
        {
            mXrays.clear();
            for(int i=0; i<xrays.length; i++)
                mXrays.add(xrays[i]);
        }
        
        public boolean perform() {
            if(isEnabled())
            {
                Iterator i=mXrays.iterator();
                // One view is started per X-ray in list order; calling perform again starts the
                // same views again because the list is not cleared.
                while(i.hasNext())
                {
                    Series currSeries = Series.getCurrentSeries();
                    currSeries.startView((XRay) i.next());
                }
                return true;
            }
            return false;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // OpenXrayViewAction
    //--------------------------------------------------------------------------------------------//
    public static class OpenXrayViewAction extends SafeAction {
        
        private Series mSeries;
        private String mViewName;

        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private OpenXrayViewAction() {
            super(mResBundle.getString("Open_View"));
            mSeries=null;
            mViewName=null;
            setEnabled(false);
        }

        //// PUBLIC METHODS //////////////////////////////////////////////////////////////////////
        public void setView(Series series, String viewName)
        {
            mViewName=viewName;
            mSeries=series;
            // Enabled only when both a series and a view name are set, so a null in either
            // disables it.
            setEnabled(null!=mViewName && null!=mSeries);
        }
        
        public boolean perform() {
            if(isEnabled())
                mSeries.openView(mViewName);
            // The result mirrors the enabled flag.
            return isEnabled();
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // ZoomCurrentAction
    //--------------------------------------------------------------------------------------------//
    public static class ZoomCurrentAction extends SafeAction {

        /**
         * Built with SafeAction's no-argument constructor, so it has no name of its own; perform
         * zooms the current panel and then sets help context key 10201.
         */
        public boolean perform() {
            MainFrame frame=MainFrame.getFrame();
            frame.zoomCurrentPanel();
            HelpSystem.getHelpSystem().setContextKey(10201);
            return true;
        }
        
    }

    //--------------------------------------------------------------------------------------------\\
    // CopyAction
    //--------------------------------------------------------------------------------------------//
    public static class CopyAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private CopyAction() {
            super(mResBundle.getString("Copy"));
        }

        /**
         * Copies only from an editable series; returns false when the series, view, panel or a
         * selected editable region is missing.
         */
        public final boolean perform() {
            Series ser=Series.getCurrentSeries();
            if(ser!=null && !ser.getReadOnly()) {
                TemplatingView view = ser.getCurrentView();
                if(view!=null) {
                    XRayPanel x=view.getXRayFrame();
                    if(x!=null)
                    {
                        DisplayListItem copyItem=x.getSelectedItem();
                        // Any other selected item type is refused; the instanceof test also rules
                        // out null.
                        if(copyItem!=null && copyItem instanceof EditableImageRegion) { // Only allow copy or paste of EditableImageRegion objects
                            ScalingModel scale=view.getScalingModel();
                            // The item and the view's scaling model are stored together on the
                            // series, so paste can rescale from the source view's scale.
                            ser.setCopyItem(copyItem);
                            ser.setCopyScale(scale);
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // PasteAction
    //--------------------------------------------------------------------------------------------//
    public static class PasteAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	
        private PasteAction() {
            super(mResBundle.getString("Paste"));
        }

        public final boolean perform() {
            Series ser=Series.getCurrentSeries();
            if(ser!=null && !ser.getReadOnly()) {
                TemplatingView view = ser.getCurrentView();
                if(view!=null) {
                    XRayPanel x=view.getXRayFrame();
                    if(x!=null) {
                        DisplayListItem copyItem=ser.getCopyItem();
                        if(copyItem!=null && copyItem instanceof EditableImageRegion) { // Only allow copy or paste of EditableImageRegion objects
                            double copyOversize = ser.getCopyScale().getOversizeRatio();
                            double thisOversize = view.getScalingModel().getOversizeRatio();
                            // The size factor is the source view's oversize ratio over this
                            // view's; for example 1.2 over 1.0 gives 1.2, and pasting into the
                            // source view gives 1.0. A zero ratio in this view makes the factor
                            // infinite.
                            double scale=copyOversize/thisOversize;
                            x.pasteItem(copyItem,scale);
                            // Repainted at once so the pasted item appears.
                            x.getImagePad().repaint();
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // FlipHorizontalAction
    //--------------------------------------------------------------------------------------------//
    public static class FlipHorizontalAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	
        private FlipHorizontalAction() {
            super(mResBundle.getString("Horizontal_Flip"));
        }

        public final boolean perform() {
            Series ser=Series.getCurrentSeries();
            // Read-only is checked before the view here; the other image actions check it after,
            // with the same outcome.
            if(ser!=null && !ser.getReadOnly()) {
                TemplatingView view = ser.getCurrentView();
                if(view!=null) {
                    // flipImage gets (true, false, false) here; the vertical, clockwise and
                    // anticlockwise actions pass (false, true, false), (true, true, true) and
                    // (false, false, true).
                    XRay x=view.getXRay();
                    if(x!=null)
                        x.flipImage(true, false, false);

                    // The repaint and the tool toggle happen even when the view has no X-ray.
                    view.getXRayFrame().getImagePad().repaint();
                    
                    // Set flip tool map flip toggles so that flips and rotates accumulate 
                    FlipHorizontalTool.flip();
                    
                    return true;
                }
            }
            return false;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // FlipVerticalAction
    //--------------------------------------------------------------------------------------------//
    public static class FlipVerticalAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	
        private FlipVerticalAction() {
            super(mResBundle.getString("Vertical_Flip"));
        }

        public final boolean perform() {
            Series ser=Series.getCurrentSeries();
            if(ser!=null)
            {
                TemplatingView view = ser.getCurrentView();
                if(view!=null && !ser.getReadOnly()) {
                    XRay x=view.getXRay();
                    if(x!=null)
                        x.flipImage(false, true, false);

                    view.getXRayFrame().getImagePad().repaint();
                    
                    // Set flip tool map flip toggles so that flips and rotates accumulate 
                    FlipVerticalTool.flip();
                    
                    return true;
                }
            }
            return false;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // Clockwise90Action
    //--------------------------------------------------------------------------------------------//
    public static class Clockwise90Action extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	
        private Clockwise90Action() {
            super(mResBundle.getString("Clockwise_90"));
        }

        public final boolean perform() {
            Series ser=Series.getCurrentSeries();
            if(ser!=null)
            {
                TemplatingView view = ser.getCurrentView();
                if(view!=null && !ser.getReadOnly()) {
                    XRay x=view.getXRay();
                    if(x!=null)
                        x.flipImage(true, true,true);
                    
                    view.getXRayFrame().getImagePad().repaint();
                    
                    // Set flip tool map flip toggles so that flips and rotates accumulate 
                    Clockwise90Tool.flip();
                    
                    return true;
                }
            }
            return false;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // Anticlockwise90Action
    //--------------------------------------------------------------------------------------------//
    public static class Anticlockwise90Action extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	
        private Anticlockwise90Action() {
            super(mResBundle.getString("Anticlockwise_90"));
        }

        public final boolean perform() {
            Series ser=Series.getCurrentSeries();
            if(ser!=null)
            {
                TemplatingView view = ser.getCurrentView();
                if(view!=null && !ser.getReadOnly()) {
                    XRay x=view.getXRay();
                    if(x!=null)
                        x.flipImage(false, false,true);
                    
                    view.getXRayFrame().getImagePad().repaint();
                    
                    // Set flip tool map flip toggles so that flips and rotates accumulate 
                    Anticlockwise90Tool.flip();
                    
                    return true;
                }
            }
            return false;
        }
    }
    
    //--------------------------------------------------------------------------------------------\\
    // NegPosImageAction
    //--------------------------------------------------------------------------------------------//
    public static class NegPosImageAction extends SafeAction {
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	
        private NegPosImageAction() {
            super(mResBundle.getString("NegPos"));
        }

        public final boolean perform() {
            Series ser=Series.getCurrentSeries();
            if(ser!=null)
            {
                TemplatingView view = ser.getCurrentView();
                if(view!=null && !ser.getReadOnly()) {        
                    // The tool's state is read for negateImage before NegPosTool.flip runs, so the
                    // image and the toggle change from the same starting value.
                    XRay x=view.getXRay();
                    if(x!=null)
                        x.negateImage(NegPosTool.beNegative());

                    view.getXRayFrame().getImagePad().repaint();
                    
                    // Set flip tool map toggles so that flips and rotates accumulate 
                    NegPosTool.flip();
                    
                    return true;
                }
            }
            return false;
        }
    }

    //--------------------------------------------------------------------------------------------\\
    // WizardAction
    //--------------------------------------------------------------------------------------------//
    public static class WizardAction extends SafeAction {
        
        /**
         * States for perform's cycle; once left, NOT_INITIALISED is never returned to.
         */
        private static final int NOT_INITIALISED=0;
        private static final int VISIBLE=1;
        private static final int HIDDEN=2;
        
        private int mState=NOT_INITIALISED;
        
        //// CONSTRUCTION ////////////////////////////////////////////////////////////////////////
	private WizardAction(String name) {
            // Only createWizardAction in this class builds one, so every wizard made here is
            // recorded in mWizardActions.
            super(name);
        }

        /**
         * Example: three calls move NOT_INITIALISED to VISIBLE, then HIDDEN, then VISIBLE again;
         * the result is true each time.
         */
        public boolean perform() {
            switch(mState)
            {
                case NOT_INITIALISED:
                    mState=VISIBLE;
                    break;
                    
                case VISIBLE:
                    mState=HIDDEN;
                    break;
                    
                case HIDDEN:
                    mState=VISIBLE;
                    break;
                    
                default:
                    DebugUtils.println("WizardAction: bad state detected");
                    break;
            }
            
            return true;
        }
    }      
   
}
