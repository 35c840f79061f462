/*
 * Runs a Swing window that copies template files from a chosen file or folder into the templates
 * folder. Installation runs on a separate thread: TemplateCopier.run() calls install(), which
 * counts the candidate templates and hands each one to installTemplateFile().
 * installTemplateFile() compares versions, makes a backup, copies through a temporary file and
 * renames it into place. The counters, the dialog parent, the log area and the close flag are
 * static, so every instance and the worker thread share them. Log lines reach the text area only
 * through addStatusMessage() on the event thread, and the window refuses to close while a run is
 * active.
 */
package com.dranora.ortho.apps;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.OVDialogFilters;
import com.dranora.ortho.manufacturer.ManufacturerList;
import com.dranora.ortho.manufacturer.ProductItem;
import com.dranora.ortho.manufacturer.TemplateLoadingException;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.util.DebugUtils;
import com.dranora.util.VersionTranslator;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Die Klasse kopiert Vorlagen von einer Quelle zum definiertem Verzeichnis. Es
 * werden Vorlagen auf Gültigkeit überprüft (testet die ProductItem Klasse ihrer Validität)
 * und werden nur im Fall der Versionspüfung installiert.
 */
public class TemplateInstaller {

    /**
     * Supplies every label and log line; the getString overloads that take an array fill the
     * message placeholders with the given values.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.apps.ResBundle");

    /** number of copy retries after a failed copy */
    private static final int CHECKING_TIMES = 3;
	

    /** Quell File (RemoteResource) */
    private RemoteResource mSource = null;

    /**
     * Outcome counters shared by install(), installTemplateFile() and TemplateCopier.run().
     * installTemplates() zeroes them before each run, and run() reads them after install() returns
     * to choose the summary line.
     */
    private static int mCountInstalled = 0;

    /**
     * Incremented when a template cannot be read or is not newer than the installed copy; these
     * templates are skipped, not failed.
     */
    private static int mCountWarnings = 0;

    /**
     * Incremented when the user declines to go on without a backup, or when the copy or the rename
     * fails.
     */
    private static int mCountError = 0;

    /**
     * Number of templates install() counted; it is forced to 1 when only the single chosen file is
     * processed.
     */
    private static int mCountTotal = 0;

    /**
     * Owner for the confirm and error dialogs raised during installation; install() sets it only
     * when the target folder is writable.
     */
    private static Component mParent = null;

    /**
     * Destination folder, fetched once when the class loads. Sources are compared with its file
     * path so a folder is never installed onto itself.
     */
    private static RemoteResource mToFolder = RemoteServices.getTemplatesFolder();

    /** Liste aller Hersteller */
    private static ManufacturerList mManufacturerList = ManufacturerList.getManufacturerList();

    /**
     * False from the moment a TemplateCopier is constructed until its run() finishes; CheckClose
     * reads it to decide whether the window may close.
     */
    private static boolean mOKToClose = true;

    /** the top level panel */
    private JPanel mPanel = new JPanel();

    /**
     * Disabled together with the file and close buttons while a run is active (see GuiEnabler), so
     * a second run cannot start on top of the first.
     */
    private JButton mSelectFolderButton = new JButton();

    private JButton mSelectFileButton = new JButton();

    private JButton mInstructionsButton = new JButton();

    private JButton mCloseButton = new JButton();

    /**
     * Window hosting mPanel. setupGUI() and InstructionListener both need it, so the constructor
     * creates it before calling setupGUI().
     */
    private SplashScreenDialog mDialog;

    /**
     * Static so the static addStatusMessage() and StatusUpdater can append to it without an
     * installer instance.
     */
    private static JTextArea mStatus = new JTextArea();

    private static OVScrollPane mScrollPane = new OVScrollPane(mStatus);

    /** Liest wenn die Templates nicht gelöscht werden sollen (default). */
    private boolean mMoveFiles = false;

    /** Liest wenn das Log File vorhanden ist. */
    private boolean mLog = false;

    /**
     * Creates TemplateInstaller object.
     *
     * @param fromFile Quell Ordner
     */
    public TemplateInstaller(RemoteResource fromFile, boolean move, boolean installationLogFile) {
        DebugUtils.println("Installation", "TemplateInstaller() " + fromFile);
        // Must come before setupGUI(), which adds mPanel to this dialog and passes it to
        // InstructionListener.
        mDialog = new SplashScreenDialog(mResBundle.getString("TemplateInstallerName"), mResBundle.getString("TemplateInstallerDescription"));
        mSource = fromFile;
        mMoveFiles = move;
        mLog = installationLogFile;
        setupGUI();
        // Shown before any install starts, so the log is already visible while the first messages
        // arrive.
        mDialog.show();

        // With no usable source, only a message is logged; the user can still choose a file or
        // folder with the buttons.
        if (fromFile != null) {
            // An active template or a folder starts a background install; any other resource only
            // gets the no-templates message.
            if (fromFile.isActiveDB()) {
                installTemplates();
            } else if (fromFile.isFolder()) {
                mSource = fromFile;
                installTemplates();
            } else {
                addStatusMessage(mResBundle.getString("no_templates_found"));
            }
        } else {
            addStatusMessage(mResBundle.getString("no_templates_found"));
        }
    }

    /**
     * Diese Methode ersetzt das Window Event Handling
     *
     * @param frame pram zur WindowsEvent handling
     */
    private void fixWindowEvents(JFrame frame) {
        // Removes every listener already on the frame so that only CheckClose reacts to its window
        // events.
        WindowListener[] winListeners = frame.getWindowListeners();

        for (int i = 0; i < winListeners.length; i++) {
            frame.removeWindowListener(winListeners[i]);
        }

        frame.addWindowListener(new CheckClose());
    }

    /**
     * Es wird über die Vorlagen der Quelle geschleift und alle Schritte der Installation
     * (copy(), backup(), etc) aufgefuehrt.
     *
     * @param parent parent component for the dialogs
     * @param source Quell-Datei oder Quell-Ordner
     * @param move zu loeschen nach der Installation
     * @param allowRest alleinige Installation oder alle Vorlagen im Unterordner
     *
     * @return false if the templates folder is not writable
     */
    public static boolean install(Component parent, RemoteResource source, boolean move, boolean allowRest) {
        // The result is true whenever the target folder is writable, even if the source is missing
        // or nothing gets installed. run() treats false alone as the cannot-write case.
        boolean installed = false;

        if (!mToFolder.canWriteInFolder()) {
            DebugUtils.println("Installation", "TemplateInstaller.install() CAN'T WRITE");
        } else {
            installed = true;
            // Set here so every dialog raised in installTemplateFile() during this call is
            // attached to the caller's component.
            mParent = parent;

            // A missing source changes no counter, so mCountTotal stays 0 and run() reports that
            // no templates were found.
            if ((source.exists())) {
                boolean copyRest = true;

                DebugUtils.println("Installation", "TemplateInstaller.install() fromFile=" + source.getFile() + " toFile=" + mToFolder.getFile());

                // Compares file paths; a source equal to the templates folder is skipped and only
                // logged.
                if (!source.getFile().equals(mToFolder.getFile())) {
                    // A null listing is handled as one plain file: it counts as 1 and copyRest is
                    // turned off. Turning it off matters because the loop further down indexes
                    // fromFiles.
                    RemoteResource fromFiles[] = source.getContents("ovt");

                    if (fromFiles != null) {
                        for (int i = 0; i < fromFiles.length; i++) {
                            if (fromFiles[i].isActiveDB()) {
                                // Only entries for which isActiveDB() holds are counted. For
                                // example, a folder with three such entries gives a total of 3.
                                mCountTotal++;
                            }
                        }
                    } else {
                        mCountTotal++;
                        copyRest = false;
                    }

                    if ((mCountTotal <= 0) && !source.isFolder()) {
                    }

                    // The chosen file is installed first. Its siblings are offered only when more
                    // than one candidate was counted and the caller allows it.
                    if (!source.isFolder()) {
                        installTemplateFile(source, mToFolder, move);

                        if (mCountTotal > 1) {
                            if (allowRest) {
                                // Yes in the confirm dialog installs the remaining templates; No
                                // keeps only the chosen file.
                                copyRest = OVDialogs.showConfirmDialog(mParent, mResBundle.getString("copy_additional_templates"), mResBundle.getString("install_Template"), JOptionPane.YES_NO_OPTION);
                            } else {
                                copyRest = false;
                            }
                        }
                    }

                    if (copyRest) {
                        for (int i = 0; i < fromFiles.length; i++) {
                            if (fromFiles[i].isActiveDB()) {
                                // For a file source, the entry whose name matches it (ignoring
                                // case) is skipped because it was already installed above.
                                if (source.isFolder() || !fromFiles[i].getName().equalsIgnoreCase(source.getName())) {
                                    // One failed template does not stop the loop; its outcome is
                                    // already in the counters and the log.
                                    if (!installTemplateFile(fromFiles[i], mToFolder, move)) {
                                        // continue with rest of files.
                                    }
                                }
                            }
                        }
                    } else {
                        // When the rest is not copied, the total is reset to the single chosen
                        // file. For example, 4 counted with allowRest false gives a summary of n
                        // of 1.
                        mCountTotal = 1;
                    }

                    // delete the source once nothing is left in it
                    fromFiles = source.expandResource(false, true);

                    // the folder is now empty
                    if (fromFiles.length == 0) {
                        // Runs whenever the fresh listing is empty, whether or not move was
                        // requested, so an emptied source is removed.
                        source.delete();
                    }
                } else {
                    // Nothing is copied and the counters are left as they are.
                    DebugUtils.println("Installation", "TemplateInstaller.install() SAME FILE");
                }
            }
        }

        return installed;
    }

    /**
     * erstelle das GUI
     */
    private void setupGUI() {
        mPanel.setBorder(OVBorderFactory.createEmptyBorder(3));
        mPanel.setLayout(new BoxLayout(mPanel, BoxLayout.Y_AXIS));
        // The panel is 545 wide at its minimum, preferred and maximum sizes, and only its height
        // varies between 50 and 185.
        mPanel.setMinimumSize(new HDimension(545, 50));
        mPanel.setPreferredSize(new HDimension(545, 155));
        mPanel.setMaximumSize(new HDimension(545, 185));

        // ******** set up the main Panel **************
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // ******** set up the folder selector panel **************
        JPanel folderPanel = new JPanel();
        folderPanel.setLayout(new BoxLayout(folderPanel, BoxLayout.Y_AXIS));

        JPanel folderLabelPanel = new JPanel();
        folderLabelPanel.setLayout(new BoxLayout(folderLabelPanel, BoxLayout.X_AXIS));

        JLabel folderLabel = new JLabel(mResBundle.getString("SelectFolder"));
        folderLabelPanel.add(folderLabel);
        folderLabelPanel.add(Box.createHorizontalGlue());

        folderPanel.add(folderLabelPanel);

        JPanel folderButtonPanel = new JPanel();
        folderButtonPanel.setLayout(new BoxLayout(folderButtonPanel, BoxLayout.X_AXIS));

        mSelectFolderButton.setText(mResBundle.getString("SelectFolderInstallButton"));
        mSelectFolderButton.setToolTipText(mResBundle.getString("SelectFolderInstallToolTip"));
        mSelectFolderButton.setMinimumSize(new HDimension(5, 25));
        // Opens the folder chooser and, on a choice, restarts the installation with that folder as
        // the new source.
        mSelectFolderButton.addActionListener(new FolderSelectListener(this));

        folderButtonPanel.add(mSelectFolderButton);
        folderButtonPanel.add(Box.createHorizontalGlue());
        folderPanel.add(folderButtonPanel);
        mainPanel.add(folderPanel);
        mainPanel.add(Box.createVerticalStrut(4));

        // ******** set up the file selector panel **************
        JPanel filePanel = new JPanel();
        filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.Y_AXIS));

        JPanel fileLabelPanel = new JPanel();
        fileLabelPanel.setLayout(new BoxLayout(fileLabelPanel, BoxLayout.X_AXIS));

        JLabel fileLabel = new JLabel(mResBundle.getString("SelectFile"));
        fileLabelPanel.add(fileLabel);
        fileLabelPanel.add(Box.createHorizontalGlue());

        filePanel.add(fileLabelPanel);

        JPanel fileButtonPanel = new JPanel();
        fileButtonPanel.setLayout(new BoxLayout(fileButtonPanel, BoxLayout.X_AXIS));

        mSelectFileButton.setText(mResBundle.getString("SelectFileInstallButton"));
        mSelectFileButton.setToolTipText(mResBundle.getString("SelectFileInstallToolTip"));
        mSelectFileButton.setMinimumSize(new HDimension(5, 25));
        // Opens the file chooser and, on a choice, restarts the installation with that single
        // file.
        mSelectFileButton.addActionListener(new FileSelectListener(this));

        fileButtonPanel.add(mSelectFileButton);
        fileButtonPanel.add(Box.createHorizontalGlue());

        filePanel.add(fileButtonPanel);
        mainPanel.add(filePanel);
        mainPanel.add(Box.createVerticalStrut(4));

        // ******** the status panel
        JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));

        JPanel statusLabelPanel = new JPanel();
        statusLabelPanel.setLayout(new BoxLayout(statusLabelPanel, BoxLayout.X_AXIS));

        JLabel statusLabel = new JLabel(mResBundle.getString("InstallationLog"));
        statusLabelPanel.add(statusLabel);
        statusLabelPanel.add(Box.createHorizontalGlue());

        statusPanel.add(statusLabelPanel);
        mainPanel.add(statusPanel);

        // ******** the status details panel
        JPanel statusDetailsPanel = new JPanel();
        statusDetailsPanel.setLayout(new BoxLayout(statusDetailsPanel, BoxLayout.X_AXIS));

        // Caps the log's height at 80 so the close button stays beside it instead of being pushed
        // out.
        mScrollPane.setMinimumSize(new HDimension(425, 25));
        mScrollPane.setPreferredSize(new HDimension(425, 80));
        mScrollPane.setMaximumSize(new HDimension(425, 80));

        mStatus.setLineWrap(true);
        mStatus.setWrapStyleWord(true);
        // Read-only for the user; StatusUpdater is the only writer.
        mStatus.setEditable(false);
        mStatus.setFont(OVFontFactory.STANDARD_FONT.getFont());
        statusDetailsPanel.add(mScrollPane);

        // ******** show the button panel
        JPanel detailsButtonPanel = new JPanel();
        detailsButtonPanel.setLayout(new BoxLayout(detailsButtonPanel, BoxLayout.Y_AXIS));
        detailsButtonPanel.add(Box.createVerticalGlue());

        mInstructionsButton.setText(mResBundle.getString("InstructionsButton"));
        mInstructionsButton.setToolTipText(mResBundle.getString("InstructionsToolTip"));
        mInstructionsButton.setMinimumSize(new HDimension(100, 25));
        mInstructionsButton.setPreferredSize(new HDimension(100, 25));  
        mInstructionsButton.setMaximumSize(new HDimension(100, 25));
        // Relies on mDialog having been assigned in the constructor before setupGUI() runs.
        mInstructionsButton.addActionListener(new InstructionListener(mDialog));

        mCloseButton.setText(mResBundle.getString("CloseButton"));
        mCloseButton.setToolTipText(mResBundle.getString("CloseToolTip"));
        mCloseButton.setMinimumSize(new HDimension(100, 25));
        mCloseButton.setPreferredSize(new HDimension(100, 25));
        mCloseButton.setMaximumSize(new HDimension(100, 25));
        // Exits without checking mOKToClose; this is safe during a run only because GuiEnabler
        // disables the button first.
        mCloseButton.addActionListener(new CloseListener());
        detailsButtonPanel.add(mCloseButton);

        statusDetailsPanel.add(detailsButtonPanel);

        // assemble it all
        mainPanel.add(statusDetailsPanel);
        mainPanel.add(Box.createVerticalGlue());

        mPanel.add(mainPanel);
        mDialog.addComponent(mPanel);

        // Runs after the panel has been added, so the frame's listeners are replaced once its
        // content is in place.
        fixWindowEvents(mDialog.getSplashFrame());
        mPanel.revalidate();
    }

    /**
     * Resets the counters and the log and starts the installation in a new thread.
     */
    protected void installTemplates() {
        // Counters are static and shared, so every run starts from zero; otherwise totals from
        // earlier runs would add up in the summary.
        mCountInstalled = 0;
        mCountError = 0;
        mCountWarnings = 0;
        mCountTotal = 0;

        // With the log empty, StatusUpdater writes the first new message without a leading line
        // break.
        mStatus.setText("");

        // The worker receives the current mSource and mMoveFiles, so later changes to the fields
        // do not affect a run already started.
        Thread installThread = new Thread(new TemplateCopier(mSource, mSelectFolderButton, mSelectFileButton, mCloseButton, mMoveFiles));
        installThread.start();
    }

    /**
     * Appends a line to the installation log on the event thread.
     *
     * @param message the line to append
     */
    private static void addStatusMessage(String message) {
        // Safe to call from the worker thread: Swing is touched only on the event thread, and the
        // messages keep the order of the calls.
        Runnable runner = new StatusUpdater(message);
        EventQueue.invokeLater(runner);
    }

    /**
     * Installs a single template if it is valid and newer than the installed one.
     *
     * @param fromFile the template to install
     * @param toFolder the templates folder
     * @param move delete the source after installation
     *
     * @return true if the template was installed
     */
    private static boolean installTemplateFile(RemoteResource fromFile, RemoteResource toFolder, boolean move) {
        // Starts as true so that a readable template with no readable installed copy falls through
        // to the install branch.
        boolean installationStatus = true;
        // Log lines are indented: three spaces for the template name and five for its outcome
        // line.
        String logLine = "   " + mResBundle.getString("installingTemplate", new Object[] { fromFile.getName() });
        addStatusMessage(logLine);

        // Versions for file that is going to be installed
        VersionTranslator newVersion = null;

        // Versions for file that is currently installed
        VersionTranslator existingVersion = null;

        // If the source cannot be loaded, newVersion stays null and the template is treated as
        // faulty.
        try {
            ProductItem currentTemplate = new ProductItem(fromFile, true);
            newVersion = new VersionTranslator(currentTemplate.getVersion());
        } catch (TemplateLoadingException ex) {
        }

        // The installed counterpart is looked up in the target folder by the same file name.
        RemoteResource currentInstalledTemplate = toFolder.getChild(fromFile.getName(), false);

        // An installed copy that cannot be read leaves existingVersion null, so the new template
        // installs over it like a first install.
        if ((currentInstalledTemplate != null) && currentInstalledTemplate.exists()) {
            try {
                ProductItem newTemplate = new ProductItem(currentInstalledTemplate);
                existingVersion = new VersionTranslator(newTemplate.getVersion());
            } catch (TemplateLoadingException ex) {
            }
        }

        // determine the course of action
        if (newVersion == null) {
            // Faulty Template found!

            // don't install
            installationStatus = false;

            // Say it's a warning
            mCountWarnings++;

            // set up the message
            logLine = "     " + mResBundle.getString("failed_faulty");

            // A faulty source is deleted only in move mode, and only after the user confirms.
            if (move && OVDialogs.showConfirmDialog(mParent, mResBundle.getString("deletefaultyTemplate", new Object[] { fromFile.getName(), fromFile.getFile() }), mResBundle.getString("Template_warning"), JOptionPane.YES_NO_OPTION)) {
                fromFile.delete();
            }
        } else if (existingVersion == null) {
            // template hasn't been installed yet

            // the file will be installed
            installationStatus = true;
        } else {
            // A zero (same version) or negative result skips the template with a warning; only a
            // positive result, where the new one is newer, goes on to install.
            int compareValue = newVersion.compareTo(existingVersion);

            if (compareValue <= 0) {
                // The file being copied has the same or lesser version number than that
                // which is being installed, so don't install it.

                // don't install
                installationStatus = false;

                // Say it's a warning (just not an error)
                mCountWarnings++;

                // set up the message
                logLine = "     " + mResBundle.getString("warning_exisits");

                // In move mode the user may delete the source that is not newer; otherwise it is
                // left in place.
                if (move && OVDialogs.showConfirmDialog(mParent, mResBundle.getString("deleteexsitsTemplate", new Object[] { fromFile.getName(), fromFile.getFile() }), mResBundle.getString("Template_warning"), JOptionPane.YES_NO_OPTION)) {
                    fromFile.delete();
                }
            }
        }

        // process where a file is going to be installed. 
        if (installationStatus) {
            // perform things that won't change the state of the installer area
            // until
            // we know that things have gone successfully
            boolean continueInstallation = true;
            // Becomes false when no backup could be made; the success log line then records that
            // the template was installed without a backup.
            boolean backup = true;
            // The copy goes to the name plus ".tmp" first; the final name is touched only by the
            // rename after the copy succeeded.
            RemoteResource toFileTMP = toFolder.getChild(fromFile.getName() + ".tmp", false);

            RemoteResource toFile = toFolder.getChild(fromFile.getName(), false);

            // If the backup fails, the user decides whether to go on; answering No counts an error
            // and changes nothing in the target folder.
            if (!toFile.createBackup(true)) {
                continueInstallation = OVDialogs.showConfirmDialog(mParent, mResBundle.getString("warning_not_backed_up", new Object[] { fromFile.getName() }), mResBundle.getString("Template_warning"), JOptionPane.YES_NO_OPTION);
                backup = false;
            }

            if (continueInstallation) {
                // Short-circuit: the rename is attempted only when the copy, including its
                // retries, succeeded.
                if (copy(fromFile, toFileTMP) && (toFileTMP.rename(toFile.getStrippedFilePath()))) {
                    mCountInstalled++;

                    if (backup) {
                        logLine = "     " + mResBundle.getString("installed_backup");
                    } else {
                        logLine = "     " + mResBundle.getString("installed_notbackup");
                    }

                    // the file was successfully installed
                    installationStatus = true;

                    // In move mode the source is removed only after a successful copy and rename.
                    if (move) {
                        fromFile.delete();
                    }
                } else {
                    // An error dialog is shown, and the failure is also counted and logged so the
                    // summary reflects it.
                    OVDialogs.showMessageDialog(mParent, mResBundle.getString("warning_not_installed", new Object[] { fromFile.getName() }), mResBundle.getString("Template_warning"), JOptionPane.ERROR_MESSAGE);

                    mCountError++;
                    logLine = "     " + mResBundle.getString("failed_unabletocopy");
                }
            } else {
                mCountError++;
                logLine = "     " + mResBundle.getString("failed_unabletobackup");
            }
        }

        // Every path above sets logLine to an outcome, so each template gets exactly one result
        // line after its name line.
        addStatusMessage(logLine);

        return installationStatus;
    }

    /**
     * Copies a file, retrying a few times with a pause when the copy fails.
     *
     * @param fromFile the source
     * @param toFile the target, replaced if it exists
     *
     * @return true if the copy succeeded
     */
    private static boolean copy(RemoteResource fromFile, RemoteResource toFile) {
        boolean copied = false;
        int times = 0;

        // A null end is refused without touching anything.
        if ((fromFile == null) || (toFile == null)) {
            return false;
        }

        // Any existing target is removed first so copyFrom writes a fresh file.
        if (toFile.exists()) {
            toFile.delete();
        }

        // One attempt is followed by up to CHECKING_TIMES retries 5 seconds apart: at worst 4
        // attempts and about 15 seconds of waiting.
        copied = toFile.copyFrom(fromFile);

        while (!copied && (times < CHECKING_TIMES)) {
            DebugUtils.println("Installation", "TemplateInstaller.copy() try=" + (times + 1));

            try {
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
                // An interrupt ends the retries at once and returns the last result, which is
                // false.
                break;
            }

            copied = toFile.copyFrom(fromFile);
            times++;
        }

        return copied;
    }

    /**
     * Lets the user choose a template file.
     *
     * @param source the initially selected file, or null
     *
     * @return the chosen file, or null
     */
    private RemoteResource fileChooserDialog(RemoteResource source) {
        RemoteResource chosenFile = null;
        File file = null;

        // Without a source, the chooser opens in the process's working directory.
        if (source == null) {
            file = new File(System.getProperty("user.dir"));
        } else {
            file = new File(source.getFile());
        }

        JFileChooser chooser = new JFileChooser();

        // The current source is both preselected and used as the starting directory.
        chooser.setSelectedFile(file);
        chooser.setFileHidingEnabled(false);
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.addChoosableFileFilter(OVDialogFilters.getTemplatesFilter());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setCurrentDirectory(file);

        int response = chooser.showDialog(DranoRa.getDialogParent(), null);

        if (response == JFileChooser.APPROVE_OPTION) {
            File rtnFile = chooser.getSelectedFile();

            // A file that cannot be turned into a RemoteResourceFile yields null, so the caller
            // does nothing, just as on cancel.
            try {
                chosenFile = new RemoteResourceFile(rtnFile);
            } catch (MalformedURLException ex) {
            }
        }

        return chosenFile;
    }

    /**
     * Lets the user choose a folder of templates.
     *
     * @param rmFile the initially selected file or folder, or null
     *
     * @return the chosen folder, or null
     */
    private RemoteResource folderChooserDialog(RemoteResource rmFile) {
        RemoteResource chosenFile = null;
        File folder = null;

        if (rmFile == null) {
            folder = new File(System.getProperty("user.dir"));
        } else {
            folder = new File(rmFile.getFile());

            // A file path starts the chooser at its parent folder, since only directories can be
            // picked here.
            if (!folder.isDirectory()) {
                folder = folder.getParentFile();
            }
        }

        JFileChooser chooser = new JFileChooser();

        chooser.setSelectedFile(folder);
        // Only directories can be selected, so the result is always used as a folder source.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setCurrentDirectory(folder);

        int response = chooser.showDialog(DranoRa.getDialogParent(), null);

        if (response == JFileChooser.APPROVE_OPTION) {
            File rtnFile = chooser.getSelectedFile();

            try {
                chosenFile = new RemoteResourceFile(rtnFile);
            } catch (MalformedURLException ex) {
            }
        }

        return chosenFile;
    }

    /**
     * Shows the installation help text with the splash screen as the owner of the dialog.
     */
    private static class InstructionListener implements ActionListener {
        private SplashScreenDialog mSplashScreenDialog;

        /**
         * Creates InstructionListener object.
         */
        public InstructionListener(SplashScreenDialog splashScreen) {
            mSplashScreenDialog = splashScreen;
        }

        public void actionPerformed(ActionEvent e) {
            // The help title and the how-to text are joined directly, followed by two line breaks.
            String message = mResBundle.getString("Dialog_Message_Help_Title_install") + mResBundle.getString("Dialog_Message_Help_HowTo_install") + "\n\n";

            OVDialogs.showMessageDialog(mSplashScreenDialog.getSplashScreen(), message, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Lets the user pick a template file and, on a choice, makes it the source and starts a new
     * run; cancel leaves everything unchanged.
     */
    private static class FileSelectListener implements ActionListener {
        private TemplateInstaller mParentTemplateInstaller;

        /**
         * Creates FileSelectListener object.
         */
        public FileSelectListener(TemplateInstaller installer) {
            mParentTemplateInstaller = installer;
        }

        public void actionPerformed(ActionEvent e) {
            // The chooser starts from the current source so that repeated picks begin where the
            // last one was.
            RemoteResource file = mParentTemplateInstaller.fileChooserDialog(mParentTemplateInstaller.mSource);

            if (file != null) {
                mParentTemplateInstaller.mSource = file;
                mParentTemplateInstaller.installTemplates();
            }
        }
    }

    /**
     * Fordert Anwender auf den Ordner auszusuchen.
     */
    private static class FolderSelectListener implements ActionListener {
        private TemplateInstaller mParentTemplateInstaller;

        /**
         * Creates FolderSelectListener object.
         */
        public FolderSelectListener(TemplateInstaller installer) {
            mParentTemplateInstaller = installer;
        }

        /**
         * On a choice, replaces the source with the folder and starts a new run; cancel does
         * nothing.
         */
        public void actionPerformed(ActionEvent e) {
            RemoteResource file = mParentTemplateInstaller.folderChooserDialog(mParentTemplateInstaller.mSource);

            if (file != null) {
                mParentTemplateInstaller.mSource = file;
                mParentTemplateInstaller.installTemplates();
            }
        }
    }

    /**
     * Diese Klasse installiert die Vorlagen der Quelle in einem eigenen Thread.
     */
    protected static class TemplateCopier implements Runnable {
        /**
         * References to the installer's buttons, toggled by GuiEnabler at the start and end of
         * run().
         */
        private JButton mSelectFolderButton;
        private JButton mSelectFileButton;
        private JButton mCloseButton;
        private RemoteResource mSourceFolder = null;

        /** loesche die Quelldateien nach der Installation */
        private boolean mMoveFiles = false;

        public TemplateCopier(RemoteResource sourceFolder, JButton selectFolderButton, JButton selectFileButton, JButton closeButton, boolean moveFiles) {
            mSourceFolder = sourceFolder;
            mSelectFolderButton = selectFolderButton;
            mSelectFileButton = selectFileButton;
            mCloseButton = closeButton;
            mMoveFiles = moveFiles;
            // Cleared in the constructor, on the calling thread before the worker starts, so
            // closing is blocked from the moment a run is created.
            mOKToClose = false;
        }

        /**
         * installiere die Vorlagen und melde das Ergebnis
         */
        public void run() {
            // Buttons are disabled through the event queue before any work starts.
            EventQueue.invokeLater(new GuiEnabler(false));

            addStatusMessage(mResBundle.getString("starting_installation"));

            // A source equal to the templates folder is only reported, and install() is not
            // called.
            if (!mSourceFolder.getFile().equals(mToFolder.getFile())) {
                // allowRest is false here, so for a file source only that file is installed and
                // its siblings are never offered.
                if (install(DranoRa.getDialogParent(), mSourceFolder, mMoveFiles, false)) {
                    // Errors take precedence over warnings in the summary. For example, total 3,
                    // installed 1, errors 1 and warnings 1 select the error message with "1", "3",
                    // "1", "1".
                    if (mCountTotal == 0) {
                        addStatusMessage(mResBundle.getString("no_templates_found"));
                    } else if (mCountError > 0) {
                        addStatusMessage(mResBundle.getString("num_template_installed_error", new String[] { mCountInstalled + "", mCountTotal + "", mCountError + "", mCountWarnings + "" }));
                    } else if (mCountWarnings > 0) {
                        addStatusMessage(mResBundle.getString("num_template_installed_warnings", new String[] { mCountInstalled + "", mCountTotal + "", mCountWarnings + "" }));
                    } else {
                        addStatusMessage(mResBundle.getString("num_template_installed", new String[] { mCountInstalled + "", mCountTotal + "" }));
                    }
                } else {
                    addStatusMessage(mResBundle.getString("templates_cant_write", new Object[] { mToFolder.getFile() }));
                }
            } else {
                addStatusMessage(mResBundle.getString("template_already_installed_correctly"));
            }

            // Re-enables the buttons and then allows closing again once the run is over.
            EventQueue.invokeLater(new GuiEnabler(true));
            mOKToClose = true;
        }

        /**
         * An inner class so it reaches the enclosing TemplateCopier's buttons; it runs on the
         * event thread.
         */
        private class GuiEnabler implements Runnable {
            boolean mEnable;

            /**
             * Creates GuiEnabler object.
             */
            public GuiEnabler(boolean enable) {
                mEnable = enable;
            }

            public void run() {
                mCloseButton.setEnabled(mEnable);
                mSelectFolderButton.setEnabled(mEnable);
                mSelectFileButton.setEnabled(mEnable);
            }
        }
    }

    /**
     * Appends one log message on the event thread; addStatusMessage() creates one per message.
     */
    private static class StatusUpdater implements Runnable {
        final String mMessage;

        /**
         * Creates StatusUpdater object.
         */
        public StatusUpdater(String message) {
            mMessage = message;
        }

        public void run() {
            // A line break is added only between messages, so the log never starts with an empty
            // line.
            if (mStatus.getText().length() > 0) {
                mStatus.append("\n");
            }

            mStatus.append(mMessage);
            // Keeps the newest message visible as the log grows past the 80-pixel height.
            mScrollPane.scrollToBottom();
        }
    }

    /**
     * Beendet das Programm beim Schliessen des Fensters, sofern keine Installation laeuft
     *
     * @see         WindowListener
     */
    private class CheckClose implements WindowListener {
        public void windowOpened(WindowEvent e) {
        }

        /**
         * Exits the program when no run is active; during a run it shows a warning instead of
         * exiting.
         */
        public void windowClosing(WindowEvent e) {
            if (mOKToClose) {
                DranoRa.kill(0);
            } else {
                OVDialogs.showMessageDialog(mPanel, mResBundle.getString("warning_still_installing"), JOptionPane.ERROR_MESSAGE);
            }
        }

        public void windowClosed(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowActivated(WindowEvent e) {
        }

        public void windowDeactivated(WindowEvent e) {
        }
    }

    /**
     * Exits the program at once through DranoRa.kill(0).
     */
    private static class CloseListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            DranoRa.kill(0);
        }
    }
}
