/*
 * Provides the base of a non-modal dialog where the user queries a remote image source through a
 * StudySelector view and then retrieves or imports the matching images. Showing the dialog
 * rebuilds the view through refreshPanel and createQueryBox, and then calls the subclass hook
 * setupDataSource. createQuery needs that view to exist and stores the root model that Retrieve
 * All walks. The Query button starts a QueryForImages thread. Selection events enable Retrieve,
 * and both retrieve paths build a list of RetrieveNode entries for a ReceiveImages thread that
 * fetches, imports, counts failures and reports them. A single StatusDisplay progress bar is
 * shared by the dialog and both worker threads.
 */
package com.dranora.gui.dicom;

import com.dranora.dicomservices.DicomServiceUtils;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVProgressBar;
import com.dranora.gui.i18n.OVI18NCheckBox;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.InBasketEditor;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.DicomImport;
import com.dranora.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.tree.TreePath;

import ncase.dicom.DicomEvent;
import ncase.dicom.DicomEventListener;
import ncase.query.QueryFactory;
import ncase.query.QuerySelectionListener;
import ncase.query.StudySelector;
import ncase.tree.PatientTreeNode;
import ncase.tree.QueryListModel;
import ncase.util.DataFile;
import ncase.util.DataFileSource;
import ncase.util.DataSource;
import ncase.util.DicomFile;
import ncase.util.NCaseUI;
import ncase.util.QueryException;
import ncase.util.SecondaryCaptureFile;
import ncase.util.TextFile;

/**
 * This class provides a specialized Dialog used to display the information and
 * controls via which the user interacts with the Query of PACS and retrieving
 * of images. It implements the base functionality required by a query dialog
 * including creating query data models, setting up the user-interface
 * components and window handling and the execution of Queries and Retrieves.
 * 
 */
public abstract class QueryDialog extends OVDialogs implements
        QuerySelectionListener, QueryDialogInterface {
    /**
     * All user-visible text comes from this bundle, looked up by the key constants below and by
     * literal keys; some keys take arguments such as counts or file names.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle
            .getBundle("com.dranora.gui.dicom.ResBundle"); //$NON-NLS-1$

    /**
     * Resource keys for button labels; each label key is paired with a matching _TOOLTIP key.
     */
    private static final String QUERY_BUTTON = "query_button"; //$NON-NLS-1$

    private static final String QUERY_BUTTON_TOOLTIP = "query_button_tooltip"; //$NON-NLS-1$

    private static final String RETRIEVE_BUTTON = "retrieve_button"; //$NON-NLS-1$

    private static final String RETRIEVE_BUTTON_TOOLTIP = "retrieve_button_tooltip"; //$NON-NLS-1$

    private static final String RETRIEVE_ALL_BUTTON = "retrieve_all_button"; //$NON-NLS-1$

    private static final String RETRIEVE_ALL_BUTTON_TOOLTIP = "retrieve_all_button_tooltip"; //$NON-NLS-1$

    private static final String IMPORT_BUTTON = "import_button"; //$NON-NLS-1$

    private static final String IMPORT_BUTTON_TOOLTIP = "import_button_tooltip"; //$NON-NLS-1$

    private static final String IMPORT_ALL_BUTTON = "import_all_button"; //$NON-NLS-1$

    private static final String IMPORT_ALL_BUTTON_TOOLTIP = "import_all_button_tooltip"; //$NON-NLS-1$

    private static final String AUTO_CLOSE_TOOLTIP = "auto_close_tooltip"; //$NON-NLS-1$

    private static final int BORDER_SIZE = 5;

    /**
     * Retrieve All asks for confirmation only when more than this many retrieval entries were
     * collected, so 11 entries prompt and 10 do not.
     */
    private static final int MANY_FILE_THRESHOLD = 10;

    /**
     * Holds the centre container; refreshPanel replaces its content each time the dialog is shown.
     */
    private JPanel mMainPanel = new JPanel();

    /**
     * Recreated by createQueryBox on every refresh, so any reference to an older instance stops
     * matching what is on screen.
     */
    protected StudySelector mInboxView;

    /**
     * Root model registered by the last successful createQuery; it stays null until then, and in
     * that case Retrieve All does nothing.
     */
    private QueryListModel mQueryModel;

    /**
     * TreePaths from the last non-empty selection event; reset to null on an empty selection and
     * when a new query starts.
     */
    private Vector mSelectedItems;

    private JButton mRetrieveButton;

    private JButton mRetrieveAllButton;

    private OVI18NCheckBox mAutoCloseCheckbox;

    /**
     * Shared with the worker threads, which call stop on it from their own threads when they
     * finish.
     */
    private StatusDisplay mStatusDisplay;

    /**
     * The constructor for this class.
     * 
     * @param helpKey
     *            The help key associated with this dialog
     * 
     */
    public QueryDialog(int helpKey) {
        // Passing false makes the dialog non-modal, so the main frame stays usable while queries
        // and retrieves run in the background.
        super(MainFrame.getFrame(), false, helpKey);

        // The title and fixed controls are built here, while the StudySelector is created only
        // when the dialog is shown, through setVisible and refreshPanel.
        setTitle(getWindowTitle());
        initComponents();
    }

    /**
     * Creates the Query data model.
     * 
     * @param ds
     *            The source from which to retrieve the data
     * 
     */
    public void createQuery(DataSource ds) {
        // Requires mInboxView to exist, so this must run after refreshPanel has built the view. A
        // wildcarding preference of -1 turns automatic name wildcarding off, and any other value
        // turns it on.
        try {
            boolean doWildcarding = OVPreferences
                    .getDicomQueryNameWildcarding() != -1;
            mInboxView.setAutoWildcardNames(doWildcarding);
            // The same model is both added to the view and kept in mQueryModel, so Retrieve All
            // re-runs the query that the view shows. If the factory throws, the previous
            // mQueryModel is kept.
            mQueryModel = QueryFactory.createQuery(ds);
            mInboxView.addQuery(ds, mQueryModel);
        } catch (QueryException ex) {
            Log.reportException("Failed to setup query Model", ex); //$NON-NLS-1$
            DranoRa.showErrorDialog(mResBundle
                    .getString("Failed_to_setup_Query")); //$NON-NLS-1$
        }
    }

    /**
     * The panel is rebuilt before the dialog becomes visible, so each opening starts with a fresh
     * StudySelector and no earlier results or selection.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            refreshPanel();
        }
        super.setVisible(visible);
    }

    /**
     * Stores the current bounds before hiding, so the next construction can restore them through
     * getWindowLocation. The ReceiveImages thread also calls this when auto close applies.
     */
    public void closeDialog() {
        setWindowLocation();
        setVisible(false);
    }

    /**
     * The old view is discarded and a new one is created; revalidate is needed so the layout picks
     * up the swapped child.
     */
    public void refreshPanel() {
        mMainPanel.removeAll();
        mMainPanel.add(createCentreContainer(), BorderLayout.CENTER);

        mMainPanel.revalidate();
    }

    /**
     * The selection is kept for RetrieveAction, and Retrieve is enabled only while at least one
     * item is selected.
     */
    public void selectionChanged(Object src, Vector selection) {
        if (selection != null && selection.size() > 0) {
            mSelectedItems = selection;
            mRetrieveButton.setEnabled(true);
        } else {
            mSelectedItems = null;
            mRetrieveButton.setEnabled(false);
        }
    }

    /**
     * Retrieves the chosen items at once, without changing the stored selection or the button
     * state.
     */
    public void selectionChosen(Object src, Vector selection) {
        if (selection != null && selection.size() > 0) {
            retrieveSelectedImages(selection);
        }
    }

    private void initComponents() {
        mStatusDisplay = new StatusDisplay();
        // The progress bar sits at the top right of the dialog and is reused for both querying and
        // retrieving.
        setTopRight(mStatusDisplay.getStatusBar());

        mMainPanel.setLayout(new BorderLayout());
        setPanel(mMainPanel);
        addButtons();

        // Bounds come from getWindowLocation, which is paired with setWindowLocation in
        // closeDialog.
        Rectangle window = getWindowLocation();
        setSize(window.width, window.height);
        setLocation(window.x, window.y);

        setupWindowHandlers();
    }

    /**
     * The Query button exists only when query parameters are allowed. Retrieve and Retrieve All
     * get Import labels when useImportButton is true. Both start disabled: selection events enable
     * Retrieve, and doQuery enables Retrieve All.
     */
    private void addButtons() {
        if (allowQueryParameters()) {
            JButton queryButton = new JButton();
            queryButton.setText(mResBundle.getString(QUERY_BUTTON));
            queryButton.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
            queryButton.setToolTipText(mResBundle
                    .getString(QUERY_BUTTON_TOOLTIP));
            queryButton.addActionListener(new QueryAction());
            addCenterButton(queryButton);
        }

        mRetrieveButton = new JButton();
        mRetrieveAllButton = new JButton();
        if (useImportButton()) {
            mRetrieveButton.setText(mResBundle.getString(IMPORT_BUTTON));
            mRetrieveButton.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
            mRetrieveButton.setToolTipText(mResBundle
                    .getString(IMPORT_BUTTON_TOOLTIP));
            
            mRetrieveAllButton.setText(mResBundle.getString(IMPORT_ALL_BUTTON));
            mRetrieveAllButton.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
            mRetrieveAllButton.setToolTipText(mResBundle
                    .getString(IMPORT_ALL_BUTTON_TOOLTIP));
            
        } else {
            mRetrieveButton.setText(mResBundle.getString(RETRIEVE_BUTTON));
            mRetrieveButton.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
            mRetrieveButton.setToolTipText
                    (mResBundle.getString(RETRIEVE_BUTTON_TOOLTIP));
            
            mRetrieveAllButton.setText(mResBundle.getString(RETRIEVE_ALL_BUTTON));
            mRetrieveAllButton.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
            mRetrieveAllButton.setToolTipText
                    (mResBundle.getString(RETRIEVE_ALL_BUTTON_TOOLTIP));
            
        }

        mAutoCloseCheckbox = new OVI18NCheckBox(mResBundle.getString("auto_close"));
        mAutoCloseCheckbox.setFontType(OVFontFactory.STANDARD_FONT,
                OVFontFactory.BIG_FONT);
        mAutoCloseCheckbox.setToolTipText(mResBundle
                .getString(AUTO_CLOSE_TOOLTIP));
        mAutoCloseCheckbox.setSelected(getAutoClose());
        // The setting is written as soon as the box changes; a retrieve reads it once when it
        // starts, so toggling during a running retrieve does not affect that retrieve.
        mAutoCloseCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean use = e.getStateChange() == ItemEvent.SELECTED;
                setAutoClose(use);
            }
        });

        mRetrieveButton.addActionListener(new RetrieveAction());
        mRetrieveButton.setEnabled(false);
        addCenterButton(mRetrieveButton);

        mRetrieveAllButton.addActionListener(new RetrieveAllAction());
        mRetrieveAllButton.setEnabled(false);
        addCenterButton(mRetrieveAllButton);

        addRightButton(mAutoCloseCheckbox);
    }

    /**
     * Starts a query, first asking for confirmation when filter warnings are on and no filter
     * holds a usable value.
     */
    private class QueryAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            boolean doQuery = true;

            // Without query parameters, doQuery stays true and the query runs without any filter
            // check.
            if (allowQueryParameters()) {
                if (warnIfNoQueryFilters()) {
                    doQuery = false;

                    // checking the values in the hashtable,
                    // rather than the keys
                    Hashtable hash = mInboxView.getQueryFilter();
                    // Values whose text is "null" or "-" (any case) count as empty. For example,
                    // filters {"-", "null"} leave doQuery false and lead to the confirmation
                    // dialog, while one real name sets it back to true.
                    Enumeration queryValues = hash.elements();

                    String value;
                    while (queryValues.hasMoreElements()) {
                        value = queryValues.nextElement().toString();
                        if ((value != null) && (!value.equalsIgnoreCase("null"))
                                && (!value.equalsIgnoreCase("-"))) {
                            doQuery = true;
                        }
                    }
                }
            }

            if (!doQuery) {
                // If the user confirms, the query runs even with no usable filter.
                if (OVDialogs.showConfirmDialog
                        (MainFrame.getFrame(),
                        mResBundle.getString("no_query_given"), //$NON-NLS-1$
                        mResBundle.getString("no_query_title"), //$NON-NLS-1$
                        0)) {
                    doQuery = true;
                }
            }

            if (doQuery) {
                doQuery();
                mInboxView.setSplitAt(1, .35);
            }

        }

    }

    /**
     * Each call creates a new StudySelector through createQueryBox and wraps it in a BorderLayout
     * container.
     */
    private Container createCentreContainer() {
        Container centrePane = new Container();
        centrePane.setLayout(new BorderLayout());

        createQueryBox();

        centrePane.add(mInboxView, BorderLayout.CENTER);
        return centrePane;
    }

    /**
     * The NCaseUI properties are added again on every refresh, before the StudySelector is
     * created, so they are in place for the new view.
     */
    private void createQueryBox() {
        NCaseUI.addProperty("PatientTree.showRoot", "false"); //$NON-NLS-1$ //$NON-NLS-2$
        NCaseUI.addProperty("query.show", "true"); //$NON-NLS-1$ //$NON-NLS-2$

        // prevent the cache from zipping the files
        NCaseUI.addProperty("DicomCache.gzip", "false"); //$NON-NLS-1$ //$NON-NLS-2$

        NCaseUI.addProperty("patienttree.selectedcolor", OVColorFactory
                .getHexValue(OVColorFactory.getDranoRaLighterColor()));
        NCaseUI.addProperty("query.backgroundcolor", OVColorFactory
                .getHexValue(OVColorFactory.getDranoRaLighterColor()));
        NCaseUI.addProperty("patienttree.titlefont", OVFontFactory.STANDARD_FONT.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        NCaseUI.addProperty("patienttree.font", OVFontFactory.STANDARD_FONT.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        NCaseUI.addProperty("query.titlefont", OVFontFactory.STANDARD_FONT.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        NCaseUI.addProperty("query.font", OVFontFactory.STANDARD_FONT.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        NCaseUI.addProperty("studyselector.font", OVFontFactory.STANDARD_FONT.toString()); //$NON-NLS-1$ //$NON-NLS-2$

        NCaseUI.addProperty("Desktop.editProtocols", "false");
        NCaseUI.addProperty("CDBurning.allowed", "false");
        NCaseUI.addProperty("dicom.simpleCGet", "false");

        // show the query tree, not the inbox
        mInboxView = new StudySelector(mResBundle.getString("query_info"),
                allowQueryParameters());
        // hide the border around the query lines card container
        mInboxView.setBorder(OVBorderFactory.createEmptyBorder());
        mInboxView.setLocalDBVisible(false);
        mInboxView.setQuerySelectionListener(this);
        mInboxView.showDataSources(false);
        // The new view has no results or selection yet, so both retrieve buttons go back to
        // disabled.
        mRetrieveButton.setEnabled(false);
        mRetrieveAllButton.setEnabled(false);
        // Runs last, once the new view is configured and assigned, so a data source set up by the
        // subclass attaches to this view.
        setupDataSource();
    }

    /**
     * Builds a button from a label key and a tooltip key; the bold font is applied only on
     * request.
     */
    private static JButton addButton(String buttonText,
                                     String helpButtonText,
                                     ActionListener listener,
                                     boolean bold) {
        JButton button = new JButton();
        button.setText(mResBundle.getString(buttonText));
        if (bold) {
            button.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
        }
        button.setToolTipText(mResBundle.getString(helpButtonText));
        button.addActionListener(listener);

        return button;
    }

    private void setupWindowHandlers() {
        // DO_NOTHING_ON_CLOSE sends the window close button through closeDialog instead of the
        // default action, so the bounds are saved before the dialog hides.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // handle when user presses the X
        addWindowListener(new WindowListener() {
            public void windowActivated(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowOpened(WindowEvent e) {
            }

            public void windowClosed(WindowEvent e) {
            }

            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });
    }

    /**
     * Clears the stored selection and enables Retrieve All as soon as the query is launched,
     * before any results arrive. The query itself runs on a QueryForImages thread, which stops the
     * progress bar when submitQueries returns; this catch only sees failures in creating or
     * starting that thread.
     */
    public void doQuery() {
        mSelectedItems = null;
        mRetrieveButton.setEnabled(false);
        mRetrieveAllButton.setEnabled(true);

        mStatusDisplay.start(mResBundle.getString("Querying")); //$NON-NLS-1$
        try {
            QueryForImages query = new QueryForImages
                    (mInboxView, mStatusDisplay);
            DebugUtils.println("dicom_network",
                    "Dicom DoQuery"); //$NON-NLS-1$
            query.start();
        } catch (Exception ex) {
            mStatusDisplay.stop();
            Log.reportException("Query Failed", ex); //$NON-NLS-1$
            DranoRa.showErrorDialog(mResBundle
                    .getString("Failed_to_do_Query")); //$NON-NLS-1$
        }
    }

    /**
     * Pairs a query model with a row index. A negative index means the whole model, all of whose
     * rows are retrieved through retrieveFilesFromSelectedModel.
     */
    private static class RetrieveNode {
        QueryListModel mModel;

        int mNodeIndex;

        public RetrieveNode(QueryListModel qlm, int nodeIndex) {
            mModel = qlm;
            mNodeIndex = nodeIndex;
        }

        public QueryListModel getModel() {
            return mModel;
        }

        public int getNodeIndex() {
            return mNodeIndex;
        }

        public boolean hasNodeIndex() {
            return mNodeIndex >= 0;
        }

    }

    /**
     * Only selected paths ending in a PatientTreeNode with a list model become RetrieveNodes;
     * other paths are skipped. The row is found by the node's text, and a negative index is
     * treated as a whole-model retrieve. If nothing qualifies, an empty list is still handed on.
     */
    private void retrieveSelectedImages(Vector selection) {
        Vector dataModels = new Vector();
        if (selection != null && selection.size() > 0) {
            for (int i = 0; i < selection.size(); i++) {
                TreePath tp = (TreePath) selection.elementAt(i);
                Object o = tp.getLastPathComponent();
                //  if a patient node
                if (o instanceof PatientTreeNode) {
                    PatientTreeNode patNode = (PatientTreeNode) o;
                    QueryListModel qlm =
                        patNode.getListModel();
                    if (qlm != null) {
                        String nodeName = patNode.toString();
                        int index = qlm.indexOf(nodeName);
                        RetrieveNode model = 
                            new RetrieveNode(qlm, index);
                        dataModels.add(model);
                    }
                }
            }
            retrieveImages(dataModels);
        }
    }
    
    /**
     * The auto close state is read now and handed to the thread, so later checkbox changes do not
     * affect this retrieve.
     */
    private void retrieveImages(Vector dataModels) {
        mStatusDisplay.start(mResBundle.getString("Receiving_Images")); //$NON-NLS-1$
        try {
            ReceiveImages receiver = 
                new ReceiveImages(this, dataModels, mStatusDisplay,
                        getAutoClose());
            receiver.start();
        } catch (Exception ex) {
            mStatusDisplay.stop();
            Log.reportException("Retrieve Failed", ex); //$NON-NLS-1$
            DranoRa.showErrorDialog(mResBundle
                    .getString("Failed_to_do_Retrieve")); //$NON-NLS-1$
        }
    }

    /**
     * Runs a retrieve off the event thread. When the dialog is not importing, it listens to the
     * incoming DICOM inbox so it can tell when files arrive there on their own.
     */
    private static class ReceiveImages extends Thread 
                                       implements DicomEventListener {
        private StatusDisplay mStatusDisplay;

        // The dialog that started this retrieve.
        QueryDialogInterface mParentInterface;

        /**
         * Reset before each node; any inbox event sets it, and retrieveFilesFromNode then neither
         * imports nor counts a failure for that node.
         */
        private boolean mArrivedFiles;

        private Vector mDataModels;

        /**
         * Becomes true and stays true once any batch contains a file that is not an auto DICOM
         * templated image; it decides whether the all-templated notice is shown.
         */
        private boolean mNonTemplatedFiles = false;
        
        private boolean mAllReceived = false;

        private boolean mAutoClose = false;

        public ReceiveImages(QueryDialogInterface parentInterface,
                             Vector dataModels, 
                             StatusDisplay statDisplay,
                             boolean autoClose) {
            mParentInterface = parentInterface;
            mStatusDisplay = statDisplay;
            mDataModels = dataModels;
            mAutoClose = autoClose;
            // The listener is registered only when not importing and an incoming inbox exists;
            // otherwise mArrivedFiles is set only by the per-node resets and stays false.
            if (parentInterface.doImporting() == false
                    && Environment.getDicomIncoming() != null) {
                // get notified when a file arrives in the incoming inbox
                Environment.getDicomIncoming().addInboxListener(this);
            }
        }
         
        /**
         * mAllReceived stays false if doRetrieve throws, so the dialog closes only after a
         * retrieve that finished with zero failures and with auto close on. The progress bar is
         * stopped in every case.
         */
        public void run() {
             try {
                 mAllReceived = doRetrieve(mDataModels);

             } catch (Exception ex) {
                 Log.reportException("Retrieve Failed", ex); //$NON-NLS-1$
                 DranoRa.showErrorDialog(mResBundle
                         .getString("Failed_to_do_Retrieve")); //$NON-NLS-1$
             }  finally {
                mStatusDisplay.stop();
                if (mAllReceived
                	&& mAutoClose) {
                     mParentInterface.closeDialog();
                }
            }
        }


        public void dicomActionPerformed(DicomEvent dicomEvent) {
            mArrivedFiles = true;
        }

        /**
         * Processes each RetrieveNode in order and adds up the failure counts, then rescans the
         * in-basket. If any file failed, one error lists the count followed by each collected
         * message. Messages can include entries that were not counted, such as the single
         * non-DICOM notice. With no failures and no non-templated file seen, the all-templated
         * notice is shown instead.
         */
        private boolean doRetrieve(Vector dataModels) {
            int failures = 0;
            Vector messages = new Vector();
            
            if (dataModels != null
                    && dataModels.size() > 0) {
                for (int i = 0; i < dataModels.size(); i++) {
                    mArrivedFiles = false;
                    
                    // get the index of the node to be retrieved
                    RetrieveNode node = (RetrieveNode) dataModels.elementAt(i);
                    if (node.hasNodeIndex()) {
                        failures += retrieveFilesFromNode(node.getModel(), 
                                node.getNodeIndex(), messages);
                    } else {
                        failures += retrieveFilesFromSelectedModel(
                                node.getModel(), messages);
                    }
                }

            }

            InBasketEditor.getInBasketEditor().rescan();

            if (failures > 0) {
                Object[] msgArgs =
                            {Integer.toString(failures)};
                String failMessage =
                    mResBundle.getString("Failed_to_import_files",
                            msgArgs);
                // list all of the
                // files that failed to import
                for (int i = 0; i < messages.size(); i++) {
                    failMessage += "\n" + (String) messages.get(i);
                }
                DranoRa.showErrorDialog(failMessage);
            } else {
                if (!mNonTemplatedFiles) {
                    DranoRa.showErrorDialog(mResBundle
                            .getString("all_templated_images")); //$NON-NLS-1$
                }
            }
            // The result is true only when the failure count is zero; run combines it with the
            // auto close flag.
            return (failures == 0);
        }

        /**
         * Walks every row of the model and adds up the failures. Models that are not a
         * DataFileSource are skipped and give zero failures.
         */
        private int retrieveFilesFromSelectedModel(QueryListModel qlm,
                                                   Vector messages) {
            int failures = 0;
            if (qlm instanceof DataFileSource) {
                for (int index = 0; index < qlm.getSize(); index++) {
                    failures += retrieveFilesFromNode(qlm, index, messages);
                }
            }
            return failures;
        }

        /**
         * Fetches the data files for one row and records whether they are all templated. When no
         * inbox arrival was seen, it imports them, or counts one failure with a message if the
         * fetch returned null. After an arrival, neither the import nor the failure happens.
         */
        private int retrieveFilesFromNode(QueryListModel qlm, 
                                          int index, 
                                          Vector messages) {
            int failures = 0;
            String nodeName = (String) qlm.elementAt(index);
            DebugUtils.println("dicom_network",
                    "Retrieve DataFileSource \"" + nodeName + "\"");//$NON-NLS-1$ //$NON-NLS-2$ 
            DataFile[] files = qlm.getDataFiles(index, null);
            checkForAllTemplatedImages(files);
            if (files != null && !mArrivedFiles) {
                failures += importFiles(files, messages);
            } else if (!mArrivedFiles){
                failures++;
                messages.add(mResBundle.getString
                        ("Failed_to_import_file_unknown_reason", new Object[]{nodeName})); //$NON-NLS-1$
                
                Log.reportError("Failed to retrieve file for \"" 
                        + nodeName); //$NON-NLS-1$
            }
            return failures;
        }

        /**
         * Counts the DICOM files whose type tag equals the auto DICOM type, ignoring case. Any
         * shortfall sets the flag: for example, 3 files with 2 matches. Non-DicomFile entries
         * never match. Null or empty arrays are skipped, as are all later calls once the flag is
         * set.
         */
        private void checkForAllTemplatedImages(DataFile[] files) {
            // only check if we haven't already found some non-templated images
            if (!mNonTemplatedFiles && files != null
                    && files.length > 0) {
                int numTemplatedImages = 0;
                for (int i = 0; i < files.length; i++) {
                    if (files[i] instanceof DicomFile) {
                        DicomFile dicomFile = (DicomFile) files[i];
                        // get the tag [0021],[1011] of the Dicom file and
                        // check that it is set to the auto dicom type

                        if (dicomFile.containsKey("[0x0021][0x1011]")) {
                            String imageType = getImageTag(dicomFile);
                            if (RemoteResource.getAutoDicomType()
                                    .equalsIgnoreCase(imageType)) {
                                numTemplatedImages++;
                            }
                        }
                    }
                }
                if (numTemplatedImages != files.length) {
                    mNonTemplatedFiles = true;
                }
            }
        }

        /**
         * Returns null unless the tag value is a byte array, and a null type never equals the auto
         * type. One trailing zero byte is removed before the bytes are converted with the default
         * charset: a 5-byte value ending in 0 becomes 4 bytes. Only one such byte is removed.
         */
        private String getImageTag(DicomFile dicomFile) {
            String imageType = null;
            Object imageTag = dicomFile.get("[0x0021][0x1011]");

            if (imageTag != null && imageTag instanceof byte[]) {
                byte[] bytes = (byte[]) imageTag;
                byte[] newBytes = bytes;
                // strip a trailing null padding byte
                if (bytes.length > 0 && bytes[bytes.length - 1] == 0) {
                    newBytes = new byte[bytes.length - 1];
                    System.arraycopy(bytes, 0, newBytes, 0,
                            newBytes.length);
                }
                imageType = new String(newBytes);
            }
            return imageType;
        }

        /**
         * Copies the file into a folder named after its source parent folder, under the in-basket.
         * It returns true only when both resources exist, the exam folder check passes and copyTo
         * returns. A MalformedURLException yields false, and other exceptions reach the caller's
         * catch.
         */
        private boolean importNonDicom(RemoteResource fileToImport) {
            boolean importedOK = false;

            try {
                RemoteResource placeToImport = 
                    RemoteServices.getInBasket();
                if (placeToImport.exists()) {
                    if (fileToImport.exists()) {
                        RemoteResource parent = fileToImport
                                .getParent();
                        String parentName = parent.getName();
                        RemoteResource examFolder = 
                            new RemoteResourceFile
                            (parentName, placeToImport, true);
                        if (examFolder.exists(true)) {

                            RemoteResource destination = 
                                new RemoteResourceFile
                                        (fileToImport.getName(),
                                         examFolder, false);
                            fileToImport.copyTo(destination);
                            importedOK = true;
                        }

                    }
                }
            } catch (MalformedURLException ex) {
            }
            return importedOK;
        }

        /**
         * Classifies each file in turn and imports it where possible. Secondary capture images are
         * copied and DICOM files are imported when the dialog imports. DICOM files are accepted in
         * place when it does not, and text files carry a transfer error. Per-file flags decide in
         * the finally block whether a failure is counted, while reportedNonDicom lasts for the
         * whole batch.
         */
        private int importFiles(DataFile[] files,
                                Vector messages) {
            int failures = 0;

            boolean reportedNonDicom = false;
            boolean isNonDicomImageFile = false;

            for (int i = 0; i < files.length; i++) {
                RemoteResource importFile = null;
                DicomFile dFile = null;
                FileOutputStream out = null;
                boolean importedOK = false;
                boolean ignoredFile = false;
                isNonDicomImageFile = false;
                String fileName = "";
                try {
                    // The name falls back to a string value read from the file's attributes when
                    // it has no path; it can still end up null.
                    if (files[i].path != null) {
                        fileName = files[i].path;
                    } else {
                        fileName = files[i]
                                .getString("[0x0088][0x0130]"); //$NON-NLS-1$
                    }
                    // A TextFile carries the transfer error text instead of image data; it is
                    // reported, and the finally block counts it as a failure.
                    if ((Object) files[i] instanceof TextFile) {
                    	TextFile txtFile = (TextFile) (Object) files[i];
                        messages.add(mResBundle
                        		.getString("File_transfer_failed", //$NON-NLS-1$
                                       new Object[]{(String) txtFile.getData()}));
                        Log.reportError("file transfer failed. : error = " + 
                        	(String) txtFile.getData());  //$NON-NLS-1$
                    } else if (files[i] instanceof SecondaryCaptureFile) {
                        // only jpg, jpeg and bmp images are imported,
                        // any other secondary capture file is ignored
                        if (fileName != null) {
                            // find the characters after the last .
                            int lastDot = fileName.lastIndexOf('.');
                            String fileExtension = "";
                            if (lastDot >= 0) {
                                fileExtension = 
                                    fileName.substring(lastDot + 1);
                            }

                            if (fileExtension
                                    .equalsIgnoreCase("jpg")
                                    || fileExtension
                                            .equalsIgnoreCase("jpeg")
                                    || fileExtension
                                            .equalsIgnoreCase("bmp")) {

                                isNonDicomImageFile = true;
                                importFile = new RemoteResourceFile
                                    ("file:////" + fileName
                                            , false);
                            } else {
                                ignoredFile = true;
                                fileName = null;
                            }
                        }
                    } else if (files[i] instanceof DicomFile
                    	    && mParentInterface.doImporting()) {
                        // gzipped files are read again as a new DicomFile
                        if (files[i].path != null
                                && !files[i].path.endsWith(".gz")) {
                            dFile = (DicomFile)files[i];
                        }
                        if (dFile == null) {
                            dFile = new DicomFile(files[i]);
                        }
                        if (dFile != null) {
                            importFile = DicomServiceUtils
                                .generateDicomFileResource(files[i]);
                        }
                    } else if (!(files[i] instanceof DicomFile)) {
                        if (!reportedNonDicom) {
                            messages.add(mResBundle
                                    .getString("Only_dicom_can_be_imported", //$NON-NLS-1$
                                            new Object[]{fileName}));
                            Log.reportError("Failed to import non dicom file "
                                    + fileName);
                            reportedNonDicom = true;
                        }
                    } else if (fileName == null) {
                        messages.add(mResBundle
                                .getString("Failed_to_import_unknown_file")); //$NON-NLS-1$
                        Log.reportError("Failed to import unknown file ");
                    } else {
                        // an already imported dicom file
                        importedOK = true;
                    }
                    // Images go through a copy into the in-basket and DICOM files through
                    // DicomImport. The generated import resource is deleted once importDicomFile
                    // returns, and success depends only on getting a non-null target back.
                    if (importFile != null) {
                    	if (isNonDicomImageFile) {
                    		importedOK = importNonDicom(importFile);
                    	} else {
                            DicomImport dImport = new DicomImport();
                                RemoteResource fileImportedTo = 
                                    dImport
                                    .importDicomFile(importFile);
                                importFile.delete();

                            if (fileImportedTo != null) {
                                importedOK = true;
                            }
                    	}
                    }
                } catch (Exception ex) {
                    messages.add(mResBundle.getString
                            ("Failed_to_import_file_unknown_reason",
                            new Object[]{fileName})); //$NON-NLS-1$
                    Log.reportException("Failed to import file " + fileName,
                            ex);
                } finally {
                    // A file counts as failed unless it was imported, ignored as an unsupported
                    // secondary capture, or a non-DICOM notice has been issued in this batch. A
                    // null name is logged as empty text.
                    if (!importedOK && !reportedNonDicom
                                        && !ignoredFile) {
                        failures++;
                        if (fileName == null) {
                            fileName = "";
                        }
                        Log.reportError("Failed to import file " + fileName);
                    }

                }
            }
            return failures;
        }
    }

    /**
     * Uses the selection stored by selectionChanged; a null selection makes retrieveSelectedImages
     * do nothing.
     */
    private class RetrieveAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            retrieveSelectedImages(mSelectedItems);
        }
    }
    
    /**
     * One instance is attached to the Retrieve All button when the buttons are built.
     */
    private class RetrieveAllAction implements ActionListener {

        // models already queued for retrieval, so each is only added once
        private HashMap mModelMap = new HashMap();

        /**
         * Re-runs the root query and walks its expansion tree to collect whole-model
         * RetrieveNodes. It asks for confirmation above the threshold and then starts the same
         * ReceiveImages thread as Retrieve. The queries in this method run on the calling thread
         * before any progress bar starts.
         */
        public void actionPerformed(ActionEvent e) {
            if (mQueryModel != null) {
                Vector itemList = new Vector();
                try {
                    boolean proceed = true;
                    mQueryModel.runQuery(null);
                    addModelItems(mQueryModel, itemList);
                    if (itemList.size() > 
                        QueryDialog.MANY_FILE_THRESHOLD) {
                        proceed = OVDialogs.showConfirmDialog(
                                MainFrame.getFrame(),
                                mResBundle.getString
                                        ("sure_want_to_import_this_many_files",
                                new Object[]{Integer.toString(itemList.size())}),
                                mResBundle.getString
                                        ("many_files_title"),
                                2);
                    }
                    if (proceed) {
                        retrieveImages(itemList);
                    }
                } catch (Exception ex) {
                    Log.reportException("Retrieve Failed", ex); //$NON-NLS-1$
                    DranoRa.showErrorDialog(mResBundle
                            .getString("Failed_to_do_Retrieve")); //$NON-NLS-1$
                }
            }
        }
        
        // Recurse through the query map to find expansion nodes of each patient
        private void addModelItems(QueryListModel model, Vector itemList) {
            int failures = 0;
            StringBuffer failMessageSB = new StringBuffer();

            if (model != null) {
                for (int i = 0; i < model.getSize(); i++) {
                    String textLine = (String) model.elementAt(i);                   
                    if (textLine != null
                            && model.isExpandable(textLine)) {
                        QueryListModel childModel = 
                            model.getExpansionInstance(textLine);
                        if (childModel != null) {
                            try {
                                childModel.runQuery(null);
                                addModelItems(childModel, itemList);
                                DebugUtils.println(
                                     "dicom_network", 
                                     "Expanding for retrieval node \"" + 
                                        textLine + "\"");//$NON-NLS-1$ //$NON-NLS-2$
                            } catch (Exception ex) {
                                Log.reportException("Query Failed " +
                                        "while expanding node " + textLine, ex);
                                failures++;
                                failMessageSB.append("\n");
                                failMessageSB.append(textLine);
                            }
                        }
                    } else {
                        // this is not an expansion node
                        // add it to the list to be retrieved
                        // as the query model is the last item in
                        // any branch of the query hierarchy. That is, it
                        // only contains images.
                        // make sure the model is not reused 
                        if (!mModelMap.containsKey(model)) {
                            RetrieveNode node = new 
                                RetrieveNode(model, -1);
                            mModelMap.put(model, node);
                            itemList.add(node);
                            DebugUtils.println(
                                "dicom_network", 
                                "Adding for retrieval node \"" + 
                                textLine + "\"");//$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }
            }
            if (failures > 0) {
                if (itemList.size() > 0) {
                    DranoRa.showErrorDialog(
                        mResBundle.getString("Failed_to_import_files",
                                new Object[]{Integer.toString(failures)})
                                + failMessageSB.toString());
                } else {
                    DranoRa.showErrorDialog(mResBundle
                    .getString("Failed_to_do_Retrieve"));
                }
            }           
        }
    }

    /**
     * Animates a progress bar with no real progress measure: a Swing Timer adds a fixed step every
     * 100 ms and wraps to 0. Starting from 0, the value goes 24, 48, 72, 96 and then, since 96 +
     * 24 reaches 100, back to 0.
     */
    private static class StatusDisplay {
        private static final int MAX = 100;

        private static final int INCREMENTS = 24;

        private OVProgressBar mStatusBar;

        private Timer mTimer;

        public StatusDisplay() {
            mStatusBar = new OVProgressBar(true);
            mStatusBar.setStatusBarMaximum(MAX);
            mTimer = new Timer(100, new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    int current = mStatusBar.getStatusValue();
                    if (current + INCREMENTS >= MAX) {
                        mStatusBar.setStatus(0);
                    } else {
                        mStatusBar.setStatus(current + INCREMENTS);
                    }
                }
            });
        }

        public OVProgressBar getStatusBar() {
            return mStatusBar;
        }

        /**
         * Shows the status text and starts the animation. If updating the bar throws, the
         * exception is logged and the timer is stopped.
         */
        public void start(String text) {
            try {
                mStatusBar.setStatus(text, 1);
                mTimer.start();
            } catch (Exception ex) {
                Log.reportException("Status Bar Failed", ex);
                mTimer.stop();
            }
        }

        /**
         * Stops the timer at once but queues the reset onto the Swing event thread with
         * invokeLater, because the worker threads call this method from outside that thread.
         */
        public void stop() {
            mTimer.stop();

            Runnable StopBar = new Runnable() {
                public void run() {
                    mStatusBar.reset2Idle();
                }
            };
            SwingUtilities.invokeLater(StopBar);

        }
    }

    /**
     * Runs the view's submitQueries on its own thread so the dialog stays responsive, and stops
     * the shared progress bar when it returns.
     */
    private static class QueryForImages extends Thread {
        private StatusDisplay mStatusDisplay;

        private StudySelector mInboxView;

        public QueryForImages(StudySelector inboxView,
                StatusDisplay statDisplay) {
            mInboxView = inboxView;
            mStatusDisplay = statDisplay;
        }

        public void run() {
            mInboxView.submitQueries();
            mStatusDisplay.stop();
        }
    }
}
