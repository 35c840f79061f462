/*
 * Builds the license tab of a tabbed dialog from four stacked panels: an install button, license
 * details, maintenance expiry, and the current host ids with a save button. Each panel reads its
 * values from LicenseManager and OVFeatureManager when becomingVisible is called, and the tab
 * passes that call on to all four. Installing runs from the button through ImportLicenseAction: it
 * asks the parent dialog to unlock, lets the user pick a file, hands it to LicenseManager, updates
 * the lease and refreshes the panels. ExportDetailsAction writes the same host ids as
 * SystemDetailsPanel shows into a text file. The last import and export folders are kept in static
 * fields shared by every instance.
 */
package com.dranora.ortho.gui.license;

import com.dranora.gui.OVDialogEditControl;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.gui.OVTabbedDialog;
import com.dranora.gui.OVTabbedPanel;
import com.dranora.gui.OVTabbedTab;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.gui.i18n.OVI18NTextArea;
import com.dranora.license.LicenseConstants;
import com.dranora.license.LicenseManager;
import com.dranora.license.hostid.ConcurrentHostId;
import com.dranora.license.hostid.ServerHostId;
import com.dranora.license.hostid.UserHostId;
import com.dranora.license.hostid.WorkstationHostId;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.OVDialogFilters;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.Series;
import com.dranora.util.ValidityDate;
import com.dranora.util.WorkstationInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JViewport;

public class LicenseInformationTab extends OVTabbedTab implements LicenseConstants {
   /**
    * Static so that the static nested action and panel classes can reach the same bundle without a
    * reference to the tab.
    */
   private final static OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.gui.license.ResBundle"); //$NON-NLS-1$

   /**
    * Folder the import chooser opens in; filePicker replaces it with the parent of each approved
    * file, so the next import starts where the last one ended.
    */
   private static String mImportDirectory = ""; //$NON-NLS-1$
   /**
    * Same as the import folder, but read and updated only by fileSaver.
    */
   private static String mExportDirectory = ""; //$NON-NLS-1$

   /**
    * Created by the ImportPanel constructor, not by the tab itself, so it is null until that panel
    * exists; setLicenseInstallButtonEnabled checks for this.
    */
   private JButton mLicenseButton;
   /**
    * Also filled in by the ImportPanel constructor; the tab's installLicense delegates to it and
    * would throw if called before the panel was built.
    */
   private ImportLicenseAction mImportAction;

   /**
    * Dialog that owns this tab; both actions call its unlockPanel and isLocked before installing.
    */
   private OVTabbedDialog mParent;
   private ImportPanel mImport;
   private LicenseDetailsPanel mDetails;
   private MaintenanceDetailsPanel mMaintenance;
   private SystemDetailsPanel mSystem;

   /**
    * ImportPanel must be built first because its constructor fills in mImportAction and
    * mLicenseButton; the panels appear in the order they are added here.
    */
   public LicenseInformationTab(OVTabbedDialog parentDialog, OVDialogEditControl editControl) {
      super(mResBundle.getString("License_Information"), mResBundle.getString("License_Information_Tooltip"), 3, editControl); //$NON-NLS-1$ //$NON-NLS-2$
      mParent = parentDialog;
      mImport = new ImportPanel(this);
      mDetails = new LicenseDetailsPanel();
      mMaintenance = new MaintenanceDetailsPanel();
      mSystem = new SystemDetailsPanel(this);

      addPanel(mImport);
      addPanel(mDetails);
      addPanel(mMaintenance);
      addPanel(mSystem);
   }

   public String getAdminWarningLockMessage() {
      return mResBundle.getString("administrationTextLocked"); //$NON-NLS-1$
   }

   public String getAdminWarningUnlockMessage() {
      return mResBundle.getString("administrationTextUnlocked"); //$NON-NLS-1$
   }

   public boolean hasAdminFields() {
      return false;
   }

   public boolean displayPanel() {
      return true;
   }

   /**
    * The requested state is not applied directly: setLicenseInstallButtonEnabled can still disable
    * the button while x-rays are being viewed.
    */
   public void lockAdminFields(boolean enabled) {
      setLicenseInstallButtonEnabled(enabled);
   }

   public boolean isPanelOK() {
      return true;
   }

   /**
    * Also called after a successful install, so all four panels show the newly installed license
    * without reopening the dialog.
    */
   public void becomingVisible() {
      mImport.becomingVisible();
      mDetails.becomingVisible();
      mMaintenance.becomingVisible();
      mSystem.becomingVisible();
   }

   /***************************************************************************
    * The main license import method.
    **************************************************************************/
   public boolean installLicense(RemoteResourceFile remoteResourceFile) {
      // Entry point for installing from outside the button; all unlocking, error display and
      // refresh logic is in ImportLicenseAction.installLicense.
      return mImportAction.installLicense(remoteResourceFile);
   }

   /***************************************************************************
    * Enables/disables the install license button based on if the given (boolean)
    * parameter is true or false.
    **************************************************************************/
   private void setLicenseInstallButtonEnabled(boolean enabled) {
      // The button does not exist until ImportPanel's constructor creates it, so calls made
      // earlier do nothing.
      if (mLicenseButton != null) {
         // Counts as viewing x-rays only when a current series exists and its view list is not
         // empty.
         boolean hasViewedXrays = false;
         if (Series.getCurrentSeries() != null)
            hasViewedXrays = (Series.getCurrentSeries().getViewList().size() > 0);
         // The button is enabled only when the caller asks for it and no views are open; for
         // example, enabled true with two views in the current series leaves it disabled.
         mLicenseButton.setEnabled(enabled && !hasViewedXrays);
      }
   }

   /***************************************************************************
    * Implements the action taken when import button is pressed.
    **************************************************************************/
   public static class ImportLicenseAction implements ActionListener {
      private LicenseInformationTab mParentPanel;

      public ImportLicenseAction(LicenseInformationTab panel) {
         mParentPanel = panel;
      }

      /**
       * Asks the parent to unlock, lets the user choose a file, installs it, updates the lease and
       * shows a result message; a cancelled chooser or a still-locked dialog ends the action with
       * no message.
       */
      public void actionPerformed(ActionEvent e) {
         // unlockPanel is tried first, and the rest runs only if the parent reports it is unlocked
         // afterwards.
         mParentPanel.mParent.unlockPanel();
         if (!mParentPanel.mParent.isLocked()) {
            RemoteResource chosenFile = null;
            try {
               File picked = filePicker();
               if (picked != null) {
                  // Wrapping the file can throw MalformedURLException; that is caught below and
                  // ignored, so the click then ends without any message.
                  chosenFile = new RemoteResourceFile(picked);

                  // installLicense shows its own dialog when installation fails, so only the
                  // success case is handled here.
                  if (installLicense(chosenFile)) {
                     // The lease result is compared with the value 111; any other result shows the
                     // lease-problem text filled with the product name and the manager's warnings.
                     if (LicenseManager.getManager().updateLease() == 111) {
                        String dialogMessage = mResBundle.getString("license_installed"); //$NON-NLS-1$
                        OVDialogs.showMessageDialog(mParentPanel, dialogMessage, 1);
                     } else {
                        String dialogMessage = mResBundle.getString("license_installed_lease_problem", new Object[] {OVFeatureManager.getProductName(), LicenseManager.getManager().getWarnings()}); //$NON-NLS-1$
                        OVDialogs.showMessageDialog(mParentPanel, dialogMessage, 0);
                     }

                     // Refreshes again after updateLease so the panels reflect the state after the
                     // lease update as well as after the install.
                     mParentPanel.becomingVisible();
                  }
               }
            } catch (MalformedURLException exception) {
            }
         }
      }

      /************************************************************************
       * The main license import method.
       ***********************************************************************/
      public boolean installLicense(RemoteResource file) {
         // Returns true only when the parent is unlocked and LicenseManager reports no errors; a
         // locked parent returns false without showing anything.
         boolean ok = false;
         // Unlocks again even though actionPerformed already did, because this method can also be
         // reached directly through the tab's installLicense.
         mParentPanel.mParent.unlockPanel();
         if (!mParentPanel.mParent.isLocked()) {
            ok = true;

            // An empty buffer means success; any text in it is the set of error messages shown to
            // the user.
            StringBuffer errorMessages = LicenseManager.installLicense(file);
            // If there are no errors, everything must have installed OK.
            if (errorMessages.length() > 0) {
               ok = false;
               // Display warning popup
               String dialogMessage = mResBundle.getString("license_not_installed", new Object[] {errorMessages.toString()}); //$NON-NLS-1$
               OVDialogs.showMessageDialog(mParentPanel, dialogMessage, 0);
            } else {
               // Update the GUI
               mParentPanel.becomingVisible();
            }
         }
         return ok;
      }

      /************************************************************************
       * Gets the user to choose the installation file to be read in
       ***********************************************************************/
      private File filePicker() {
         // Returns null when the user cancels the chooser.
         File picked = null;
         if (mImportDirectory == null) {
            // Only taken when the stored folder is null, for example after a pick whose parent was
            // null; the default is the working directory plus a License subfolder.
            mImportDirectory = new StringBuffer().append(System.getProperty("user.dir")).append("\\License").toString(); //$NON-NLS-1$ //$NON-NLS-2$
         }
         JFileChooser chooser = new JFileChooser(mImportDirectory);
         chooser.setDialogTitle(mResBundle.getString("install_license")); //$NON-NLS-1$
         // Folders as well as files can be selected, and the license filter is added to the filter
         // list.
         chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
         chooser.addChoosableFileFilter(OVDialogFilters.getLicenseFilter());

         String install = mResBundle.getString("install_button"); //$NON-NLS-1$
         chooser.setApproveButtonText(install);
         chooser.setApproveButtonToolTipText(mResBundle.getString("install_button_tooltip")); //$NON-NLS-1$
         // The mnemonic is the first character of the localized button text, so that text must not
         // be empty or charAt throws.
         chooser.setApproveButtonMnemonic(install.charAt(0));
         int returnVal = chooser.showOpenDialog(mParentPanel);
         if (returnVal == JFileChooser.APPROVE_OPTION) {
            picked = chooser.getSelectedFile();
            // Store this directory for next time.
            if (picked != null)
               mImportDirectory = picked.getParent();
         }
         return picked;
      }
   }

   /***************************************************************************
    * Implements the action taken when the files (detail info) is exported.
    **************************************************************************/
   public static class ExportDetailsAction implements ActionListener {
      private LicenseInformationTab mParentPanel;

      public ExportDetailsAction(LicenseInformationTab panel) {
         mParentPanel = panel;
      }

      /**
       * Lets the user choose a file and writes a header followed by one section for each license
       * type that is active; a cancelled chooser writes nothing.
       */
      public void actionPerformed(ActionEvent e) {
         boolean written = false;
         RemoteResource chosenFile = null;

         try {
            File picked = fileSaver();
            if (picked != null) {
               chosenFile = new RemoteResourceFile(picked);
               BufferedWriter writer = null;

               if (chosenFile != null) {
                  try {
                     // OutputStreamWriter without a charset uses the platform default encoding for
                     // the saved file.
                     writer = new BufferedWriter(new OutputStreamWriter(chosenFile.getOutputStream()));
                     writer.write(new StringBuffer().append("#### ").append(mResBundle.getString("system_details")).append(" ####").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                     writer.newLine();
                     
                     // The four sections are independent checks, so any mix of workstation, user,
                     // concurrent and server sections can be written, in this order.
                     if (OVFeatureManager.isFlexWorkstationLicense()) {
                        writer.newLine();
                        writer.write(new StringBuffer().append("# ").append(mResBundle.getString("current_workstation")).append(" #").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        writer.newLine();
                        writeList(writer, WorkstationHostId.getCurrentHostId());
                        writer.newLine();
                        writer.write("IPCONFIG="); //$NON-NLS-1$
                        // StringTokenizer skips empty tokens, so blank lines of the configuration
                        // text are dropped; each other line is trimmed and written with one
                        // leading space.
                        StringTokenizer ipConfig = new StringTokenizer(WorkstationInformation.getIPConfig(), "\n"); //$NON-NLS-1$
                        while (ipConfig.hasMoreTokens()) {
                           String line = ipConfig.nextToken().trim();
                           writer.write(new StringBuffer().append(" ").append(line).toString()); //$NON-NLS-1$
                           writer.newLine();
                        }
                        writer.newLine();
                     }
                     if (OVFeatureManager.isFlexUserLicense()) {
                        writer.newLine();
                        writer.write(new StringBuffer().append("# ").append(mResBundle.getString("current_user")).append(" #").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        writer.newLine();
                        writeList(writer, UserHostId.getCurrentHostId());
                        writer.newLine();
                     }
                     if (OVFeatureManager.isFlexConcurrentLicense()) {
                        writer.newLine();
                        writer.write(new StringBuffer().append("# ").append(mResBundle.getString("current_concurrent")).append(" #").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        writer.newLine();

                        // writeList calls length() on its argument, so a null or empty id is
                        // replaced by the not-used text before it is written.
                        String server = ConcurrentHostId.getCurrentHostId();
                        if ((server == null) || (server.length() == 0))
                           server = mResBundle.getString("not_used"); //$NON-NLS-1$
                        writeList(writer, server);
                     }
                     if (OVFeatureManager.isFlexServerLicense()) {
                        writer.newLine();
                        writer.write(new StringBuffer().append("# ").append(mResBundle.getString("current_server")).append(" #").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        writer.newLine();

                        String server = ServerHostId.getCurrentHostId();
                        if ((server == null) || (server.length() == 0))
                           server = mResBundle.getString("not_used"); //$NON-NLS-1$
                        writeList(writer, server);
                     }
                     writer.newLine();

                     written = true;

                  } catch (IOException ex) {
                     // Write failures are only logged; the user sees no message, and the finally
                     // block still closes the writer.
                     Log.getErrorLog().println("LicenseInformationTab.ExportDetailsAction() Caught IOexception writing writer file", ex); //$NON-NLS-1$
                  } finally {
                     if (writer != null) {
                        try {
                           writer.close();
                        } catch (IOException ex) {
                           Log.getErrorLog().println("LicenseInformationTab.ExportDetailsAction() Caught exception closing writer file", ex); //$NON-NLS-1$
                        }
                     }
                  }
               }
            }
         } catch (MalformedURLException exception) {
         }
      }

      /**
       * Writes each part of a comma-space separated string on its own line; for example "a, b, c"
       * writes a, b and c as three lines, while "a,b" stays one line because the separator must
       * include the space.
       */
      private void writeList(BufferedWriter writer, String string) throws IOException {
         // An empty string writes nothing; a trailing ", " leaves an empty remainder, so the loop
         // ends without an extra blank line.
         while (string.length() > 0) {
            int breakPoint = string.indexOf(", "); //$NON-NLS-1$
            if (breakPoint != -1) {
               writer.write(string.substring(0, breakPoint));
               string = string.substring(breakPoint + 2, string.length());
            } else {
               writer.write(string);
               string = ""; //$NON-NLS-1$
            }
            writer.newLine();
         }
      }

      /************************************************************************
       * Gets the user to choose the file to save license info into
       ***********************************************************************/
      private File fileSaver() {
         // Same flow as filePicker but only files can be chosen, and it returns null on cancel.
         File picked = null;
         if (mExportDirectory == null) {
            mExportDirectory = new StringBuffer().append(System.getProperty("user.dir")).append("\\License").toString(); //$NON-NLS-1$ //$NON-NLS-2$
         }
         JFileChooser chooser = new JFileChooser(mExportDirectory);
         chooser.setDialogTitle(mResBundle.getString("save_system_details")); //$NON-NLS-1$
         chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

         String save = mResBundle.getString("save_button"); //$NON-NLS-1$
         chooser.setApproveButtonText(save);
         chooser.setApproveButtonToolTipText(mResBundle.getString("save_button_tooltip")); //$NON-NLS-1$
         // The localized save text must not be empty, since its first character becomes the
         // mnemonic.
         chooser.setApproveButtonMnemonic(save.charAt(0));
         int returnVal = chooser.showOpenDialog(mParentPanel);
         if (returnVal == JFileChooser.APPROVE_OPTION) {
            picked = chooser.getSelectedFile();
            // Store this directory for next time.
            if (picked != null)
               mExportDirectory = picked.getParent();
         }
         return picked;
      }
   }

   /***************************************************************************
    * The panel on which the install button appears.
    **************************************************************************/
   public static class ImportPanel extends DetailsPanel {
      public ImportPanel(LicenseInformationTab parentPanel) {
         // Passes a null title and 1, which the DetailsPanel constructor uses as the vertical
         // internal padding.
         super(null, mResBundle.getString("license_details"), 1); //$NON-NLS-1$

         // Create the install action
         parentPanel.mImportAction = new ImportLicenseAction(parentPanel);

         // Add "Install license" button
         JPanel buttonPanel = new JPanel();
         buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
         parentPanel.mLicenseButton = new JButton(mResBundle.getString("install_license")); //$NON-NLS-1$
         parentPanel.mLicenseButton.setToolTipText(mResBundle.getString("install_license_tooltip")); //$NON-NLS-1$
         parentPanel.mLicenseButton.addActionListener(parentPanel.mImportAction);
         // Applies the same x-ray check as lockAdminFields, so the button may start disabled.
         parentPanel.setLicenseInstallButtonEnabled(true);
         buttonPanel.add(Box.createHorizontalGlue());
         buttonPanel.add(parentPanel.mLicenseButton);
         // The glue added first pushes the button to the right edge; the row spans every column of
         // the grid.
         addComponent(buttonPanel, 0);
      }

      /**
       * Nothing to refresh: the button state is handled by lockAdminFields instead.
       */
      public void becomingVisible() {
      }
   }

   /***************************************************************************
    * The panel containing general License information fields.
    **************************************************************************/
   public static class LicenseDetailsPanel extends DetailsPanel {
      /**
       * Passing false gives these labels the standard big font instead of the default label font.
       */
      private LicenseLabel mLicenseType = new LicenseLabel("", false); //$NON-NLS-1$
      private LicenseLabel mInstitutionName = new LicenseLabel("", false); //$NON-NLS-1$
      private LicenseLabel mLicenseDate = new LicenseLabel("", false); //$NON-NLS-1$
      private LicenseLabel mIssuer = new LicenseLabel("", false); //$NON-NLS-1$

      public LicenseDetailsPanel() {
         super(mResBundle.getString("license_details"), mResBundle.getString("license_details"), 5); //$NON-NLS-1$ //$NON-NLS-2$

         // Create GUI.
         addComponent(mResBundle.getString("license_type"), mLicenseType, 0); //$NON-NLS-1$
         addComponent(mResBundle.getString("license_institution"), mInstitutionName, 1); //$NON-NLS-1$
         addComponent(mResBundle.getString("license_issuer"), mIssuer, 2); //$NON-NLS-1$
         addComponent(mResBundle.getString("license_expiry"), mLicenseDate, 3); //$NON-NLS-1$

         // Fills the labels at construction so the panel shows values before it is first made
         // visible.
         becomingVisible();
      }

      /**
       * Reads every value again from LicenseManager, so calling it after an install replaces all
       * four texts.
       */
      public void becomingVisible() {
         mLicenseType.setText(LicenseManager.getLicenseTypeI18NString());

         LicenseManager licenseManager = LicenseManager.getManager();

         mInstitutionName.setText(licenseManager.getInstitutionName());

         String expiryDate = ""; //$NON-NLS-1$
         // A permanent license shows the permanent text even if it has an expiry date; with
         // neither, the field is blank.
         if (licenseManager.isPermanent())
            expiryDate = mResBundle.getString("permanent"); //$NON-NLS-1$
         else if (licenseManager.getExpirationDate() != null) {
            ValidityDate date = licenseManager.getExpirationDate();
            // Only year, month and day are copied into a new calendar, so any time of day is
            // dropped before formatting in the current locale's date style.
            Calendar releaseDate = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            expiryDate = LocaleFactory.getInstance().getDateInstance().format(releaseDate.getTime());
         }

         mLicenseDate.setText(expiryDate);
         mIssuer.setText(licenseManager.getIssuerName());
      }
   }

   /***************************************************************************
    * The panel containing general maintenance information fields.
    **************************************************************************/
   public static class MaintenanceDetailsPanel extends DetailsPanel {
      /**
       * Declared as the base label type but built as a non-bold LicenseLabel like the other detail
       * labels.
       */
      private OVI18NLabel mMaintenanceDate = new LicenseLabel("", false); //$NON-NLS-1$

      public MaintenanceDetailsPanel() {
         super(mResBundle.getString("maintenance_details"), mResBundle.getString("maintenance_details"), 1); //$NON-NLS-1$ //$NON-NLS-2$

         // Create GUI.
         addComponent(mResBundle.getString("license_maint"), mMaintenanceDate, 0); //$NON-NLS-1$
         becomingVisible();
      }

      public void becomingVisible() {
         String startDate = ""; //$NON-NLS-1$
         // With no maintenance date the field is cleared to an empty string, so an old value is
         // not left behind.
         ValidityDate date = LicenseManager.getManager().getMaintenanceExpiryDate();
         if (date != null) {
            Calendar releaseDate = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            startDate = LocaleFactory.getInstance().getDateInstance().format(releaseDate.getTime());
         }
         mMaintenanceDate.setText(startDate);
      }
   }

   /***************************************************************************
    * The panel containing general system details information fields.
    **************************************************************************/
   public static class SystemDetailsPanel extends DetailsPanel {
      private LicenseTextArea mWorkstation = new LicenseTextArea("", false); //$NON-NLS-1$
      private LicenseTextArea mUser = new LicenseTextArea("", false); //$NON-NLS-1$
      private LicenseTextArea mConcurrent = new LicenseTextArea("", false); //$NON-NLS-1$
      private LicenseTextArea mServer = new LicenseTextArea("", false); //$NON-NLS-1$
      /**
       * Built once in the constructor and added again as the last row on every refresh.
       */
      private JPanel mExportPanel = new JPanel();

      public SystemDetailsPanel(LicenseInformationTab parentPanel) {
         super(mResBundle.getString("system_details"), mResBundle.getString("system_details"), 4); //$NON-NLS-1$ //$NON-NLS-2$

         // Create GUI.
         mExportPanel.setLayout(new BoxLayout(mExportPanel, BoxLayout.X_AXIS));
         mExportPanel.add(Box.createHorizontalGlue());
         JButton exportButton = new JButton(mResBundle.getString("save_system_details")); //$NON-NLS-1$
         exportButton.setToolTipText(mResBundle.getString("save_system_details_tooltip")); //$NON-NLS-1$
         // The action gets the tab so its save chooser opens over this tab.
         exportButton.addActionListener(new ExportDetailsAction(parentPanel));

         mExportPanel.add(exportButton);

         becomingVisible();
      }

      /**
       * Rows are rebuilt on each call because which license types are active can change; the
       * counter keeps rows contiguous, so with only user and server active they take rows 0 and 1
       * and the save panel row 2.
       */
      public void becomingVisible() {
         removeAll();

         int componentNumber = 0;

         if (OVFeatureManager.isFlexWorkstationLicense()) {
            addComponent(mResBundle.getString("current_workstation"), mWorkstation, componentNumber); //$NON-NLS-1$
            mWorkstation.setText(WorkstationHostId.getCurrentHostId());
            mWorkstation.setEnabled(false);
            // Height is 13 pixels per text line plus 4; for example a three-line id gives 43
            // pixels, with no upper limit for this field.
            mWorkstation.setPreferredSize(new HDimension(mWorkstation.getPreferredSize().width, 13 * mWorkstation.getLineCount() + 4));
            componentNumber++;
         }

         if (OVFeatureManager.isFlexUserLicense()) {
            addComponent(mResBundle.getString("current_user"), mUser, componentNumber); //$NON-NLS-1$
            mUser.setText(UserHostId.getCurrentHostId());
            mUser.setEnabled(false);

            // The user field is limited to 15 lines, at most 199 pixels; the text area already
            // moves into a scroll pane from 5 lines, so longer lists scroll.
            int linesToView = mUser.getLineCount();
            if (linesToView > 15)
               linesToView = 15;

            mUser.setPreferredSize(new HDimension(mUser.getPreferredSize().width, 13 * linesToView + 4));
            componentNumber++;
         }

         if (OVFeatureManager.isFlexConcurrentLicense()) {
            addComponent(mResBundle.getString("current_concurrent"), mConcurrent, componentNumber); //$NON-NLS-1$
            // A null or empty id is shown as the not-used text instead of a blank area.
            String server = ConcurrentHostId.getCurrentHostId();
            if ((server == null) || (server.length() == 0))
               server = mResBundle.getString("not_used"); //$NON-NLS-1$
            mConcurrent.setText(server);
            mConcurrent.setEnabled(false);
            mConcurrent.setPreferredSize(new HDimension(mConcurrent.getPreferredSize().width, 13 * mConcurrent.getLineCount() + 4));
            componentNumber++;
         }

         if (OVFeatureManager.isFlexServerLicense()) {
            addComponent(mResBundle.getString("current_server"), mServer, componentNumber); //$NON-NLS-1$
            String server = ServerHostId.getCurrentHostId();
            if ((server == null) || (server.length() == 0))
               server = mResBundle.getString("not_used"); //$NON-NLS-1$
            mServer.setText(server);
            mServer.setEnabled(false);
            // Height is 13 pixels for each line of the server id text.
            mServer.setPreferredSize(new HDimension(mServer.getPreferredSize().width, 13 * mServer.getLineCount()));
            componentNumber++;
         }

         addComponent(mExportPanel, componentNumber);
      }
   }

   /***************************************************************************
    * A superclass for the license, maintenance and system information panels.
    **************************************************************************/
   public static abstract class DetailsPanel extends OVTabbedPanel {
      /**
       * One constraints object is changed before each add; GridBagLayout.setConstraints stores a
       * copy, so later changes do not affect components already added.
       */
      private GridBagLayout mGridBag = new GridBagLayout();
      private GridBagConstraints mGridBagConst = new GridBagConstraints();

      public DetailsPanel(String title, String tooltip, int elements) {
         super(title, tooltip);

         setLayout(mGridBag);
         mGridBagConst.fill = GridBagConstraints.HORIZONTAL;
         mGridBagConst.anchor = GridBagConstraints.NORTHWEST;
         mGridBagConst.ipadx = 3;
         // The elements argument is not a row count here; it becomes the internal vertical padding
         // of every component in the panel.
         mGridBagConst.ipady = elements;
         mGridBagConst.insets = new Insets(2, 2, 2, 2);
      }

      /**
       * Puts the component alone on the row, spanning every column and taking all extra horizontal
       * space.
       */
      public void addComponent(JComponent field, int row) {
         mGridBagConst.gridy = row;
         mGridBagConst.gridx = 0;
         mGridBagConst.gridwidth = GridBagConstraints.REMAINDER;
         mGridBagConst.weightx = 1.0;
         mGridBag.setConstraints(field, mGridBagConst);
         add(field);
      }

      /**
       * The label sits in column 0 with no extra width, and the field starts at column 2 and takes
       * the rest of the row, so labels stay narrow and fields stretch.
       */
      public void addComponent(String label, JComponent field, int row) {
         OVI18NLabel labelfield = new OVI18NLabel(label);

         mGridBagConst.gridy = row;
         mGridBagConst.gridx = 0;
         mGridBagConst.gridwidth = 1;
         mGridBagConst.weightx = 0.0;
         mGridBag.setConstraints(labelfield, mGridBagConst);
         add(labelfield);

         mGridBagConst.gridx = 2;
         mGridBagConst.gridwidth = GridBagConstraints.REMAINDER;
         mGridBagConst.weightx = 1.0;
         mGridBag.setConstraints(field, mGridBagConst);
         add(field);
      }

      /**
       * The panels report having admin fields even though the tab itself reports none, and their
       * lockAdminFields does nothing.
       */
      public boolean hasAdminFields() {
         return true;
      }

      public boolean displayPanel() {
         return true;
      }

      public void lockAdminFields(boolean enabled) {
      }

      public boolean isPanelOK() {
         return true;
      }
   }

   // ////////////////////////////////////////////////////////////////////////
   // /////////////// This is an inner class! /////////////////////
   // ////////////////////////////////////////////////////////////////////////

   private static class LicenseLabel extends OVI18NLabel {
      /**
       * Read only in the constructor; changing it later has no effect on the font.
       */
      boolean mIsBold = true;

      public LicenseLabel(String string) {
         this(string, true);
      }

      /**
       * With bold false the standard big font is set; with bold true the label keeps the
       * OVI18NLabel default font.
       */
      public LicenseLabel(String string, boolean bold) {
         super(string);
         mIsBold = bold;
         if (!mIsBold)
            setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.BIG_FONT);
      }
   }

   // ////////////////////////////////////////////////////////////////////////
   // /////////////// This is an inner class! /////////////////////
   // ////////////////////////////////////////////////////////////////////////

   private static class LicenseTextArea extends JPanel {
      /**
       * Shown either directly in the centre of this panel or, from five lines on, inside
       * mScrollPane.
       */
      OVI18NTextArea mArea;
      OVScrollPane mScrollPane;
      boolean mIsBold = true;
      
      
      public LicenseTextArea(String string) {
         this(string, true);
      }
      
      public LicenseTextArea(String string, boolean bold) {
         setLayout(new BorderLayout());

         // insert a two-pixel strut at the top of the text area
         add(Box.createVerticalStrut(2), BorderLayout.NORTH);

         mArea = new OVI18NTextArea();
         mArea.setLineWrap(true);
         mArea.setWrapStyleWord(true);
         mArea.setEditable(false);
         mIsBold = bold;
         if (!mIsBold) {
            mArea.setFont(OVFontFactory.STANDARD_FONT.getFont());
         }
         add(mArea, BorderLayout.CENTER);
         // Created with a placeholder panel; the text area becomes its view only once the text
         // reaches five lines.
         mScrollPane = new OVScrollPane(new JPanel());
      
         setText(string);
      }

      /**
       * A null text is ignored and leaves the old text in place.
       */
      public void setText(String text) {
         String formattedText = text;
         if (formattedText != null) {
            // Only one separator kind is turned into line breaks: ", " if present, otherwise ";";
            // for example "a;b, c" becomes "a;b" and "c" on two lines.
            if (text.indexOf(", ") != -1) { //$NON-NLS-1$
               formattedText = text.replaceAll(", ", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            } else if (text.indexOf(";") != -1) { //$NON-NLS-1$
               formattedText = text.replaceAll(";", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            mArea.setText(formattedText);

            // Line count here counts newline-separated lines, so the switch to the scroll pane
            // depends on the number of ids, not on wrapped rows.
            if (mArea.getLineCount() >= 5) {
               if (mArea.getParent() != mScrollPane) {
                  remove(mScrollPane);
                  remove(mArea);
                  // The area is moved from this panel into the scroll pane's viewport and the view
                  // is scrolled to the top, so the first ids are visible.
                  mScrollPane.setViewportView(mArea);
                  add(mScrollPane, BorderLayout.CENTER);
                  mScrollPane.scrollToTop();             
                  mScrollPane.validate();
               }
            }
            else
               add(mArea, BorderLayout.CENTER);
         }         
      }

      /**
       * The given size is applied to this panel, and the size minus 4 pixels of height goes to
       * whichever component holds the text; for example 43 pixels gives the inner component 39.
       */
      public void setPreferredSize(Dimension dim) {
         super.setPreferredSize(dim);
         Dimension innerPane = new Dimension(dim.width, dim.height - 4);
         
         JViewport vp = mScrollPane.getViewport();
         // The scroll pane is sized only when the area is its view; otherwise the area is sized
         // directly.
         if (vp != null && vp.getView() == mArea)
            mScrollPane.setPreferredSize(innerPane);
         else
            mArea.setPreferredSize(innerPane);
      }
      
      /**
       * The count is of newline-separated lines in the text area, which SystemDetailsPanel
       * multiplies by 13 pixels to size the field.
       */
      public int getLineCount() {
         return mArea.getLineCount();
      }
   }   
}
