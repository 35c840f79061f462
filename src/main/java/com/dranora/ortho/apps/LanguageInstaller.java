/*
 * Installs language packs into the application's home resource folder and reports progress in a
 * small Swing dialog. The constructor creates a fresh temporary directory, builds and shows the
 * dialog, and starts installLanguagePack() when a source is given; the select button starts it
 * again for a chosen folder. installLanguagePack() resets the counters, calls install(), and
 * prints a summary. install() finds the packs in the source and hands each one to the private
 * overload, which reads the pack's key=value descriptor, checks compatibility and version, unzips
 * into the temporary directory, renames files and copies the result into the destination. The
 * counters, status area, parent component and both target folders are static, so every instance
 * shares them.
 */
package com.dranora.ortho.apps;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.BuildIdentification;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.OVDialogFilters;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.util.DebugUtils;
import com.dranora.util.ZipFileHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LanguageInstaller {
	/**
	 * Supplies every user-visible string, including the parameterised status and summary messages
	 * filled from Object arrays.
	 */
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.apps.ResBundle");

	/**
	 * Build of the running application; isCompatible rejects any pack whose DranoRa minimum sorts
	 * above it.
	 */
	private static final BuildNumber OV_BUILD_VERSION =
		new BuildNumber(BuildIdentification.getBuildNumber());

	/**
	 * Lowest pack version accepted; a pack whose Version sorts below this fails isCompatible.
	 */
	private static final BuildNumber LP_MIN_VERSION = new BuildNumber(BuildIdentification.getLanguageBuildNumber());

	/**
	 * Source of the current run, either the constructor argument or the folder picked with the
	 * select button.
	 */
	private RemoteResource mFromFolder = null;

	/**
	 * These counters are reset by installLanguagePack(), filled by install() and the private
	 * overload, and read back for the summary message.
	 */
	private static int mCountInstalled = 0;
	private static int mCountError = 0;
	private static int mCountTotal = 0;

	/**
	 * Set by install() and used as the owner of the "install additional packs" confirmation.
	 */
	private static Component mParent = null;

	/**
	 * Destination of every install; the constructor sets it to the home resource.
	 */
	private static RemoteResource mToFolder = null;
	/**
	 * Null when the temporary directory couldn't be made; the private overload then reports every
	 * pack as faulty without unzipping anything.
	 */
	private static RemoteResource mTemporaryFolder = null;

	private JPanel mPanel = new JPanel();
	private JPanel mButtonPanel = new JPanel();
	private JButton mSelectButton = new JButton();
	private JButton mInstructionsButton = new JButton();
	private JButton mCloseButton = new JButton();
	private	SplashScreenDialog mDialog;
	/**
	 * Static, so all instances write their messages into the same text area.
	 */
	private static JTextArea mStatus = new JTextArea();
	private static OVScrollPane mScrollPane = new OVScrollPane(mStatus); // holds Status
	/**
	 * Handed to install() as its move argument on each run.
	 */
	private boolean mMoveFiles = false;
	/**
	 * Chooses between the two summary strings; both receive the same installed, total and error
	 * counts.
	 */
	private boolean mLog = false;

	/**
	 * Sets up the shared folders first, then the dialog, then installs from fromFile if it is a
	 * pack or a folder; any other source leaves the dialog waiting for the select button.
	 */
	public LanguageInstaller(RemoteResource fromFile, boolean move, boolean installationLogFile) {
		mToFolder = DranoRa.getHomeResource();

		try {
			// set temp folder for unzipping LP
			File temp = File.createTempFile("DranoRaLang", "");
			// createTempFile only reserves a unique name, so the file is deleted and a directory
			// made in its place; if either step fails the IOException leads to the null below.
			if (!temp.delete() || !temp.mkdir()) throw new IOException(temp.getPath());
			mTemporaryFolder = new RemoteResourceFile(temp);
		} catch (IOException ex) {
			mTemporaryFolder = null; // can't use the temp folder - packs are not installed
		}

		mDialog = new SplashScreenDialog(
				mResBundle.getString("LanguageInstallerName"),
				mResBundle.getString("LanguageInstallerDescription")
		);

		mFromFolder = fromFile;
		mMoveFiles = move;
		mLog = installationLogFile;

		setupGUI();
		// The dialog is built and shown before installation starts, so messages from the install
		// below go into the visible status area.
		mDialog.show();

		if (fromFile != null) {
			if (fromFile.isLanguagePack()) installLanguagePack();
			else if (fromFile.isFolder()) {
				mFromFolder = fromFile;
				installLanguagePack();
			}
		}
	}

	/**
	 * Returns false only when the destination isn't writable; a missing source, or one equal to
	 * the destination, still returns true with nothing installed. It adds to mCountTotal without
	 * resetting it, so callers must reset the counters first, as installLanguagePack() does.
	 */
	public boolean install(Component parent, RemoteResource fromFile, boolean move) {
		boolean canInstall = false;
		boolean copyRest = true;
		boolean copy = true;

		if (!mToFolder.canWriteInFolder()) {
			DebugUtils.println("Installation",
				"LanguageInstaller.install() CAN'T WRITE");
		} else {
			canInstall = true;
			mParent = parent;

			if (fromFile.exists()) {
				DebugUtils.println("Installation",
					"LanguageInstaller.install() " +
					"fromFile=" + fromFile.getFile() + " " +
					"toFile=" + mToFolder.getFile()
				);

				// Installing a folder onto itself is skipped, matching the same check in
				// installLanguagePack().
				if (!fromFile.getFile().equals(mToFolder.getFile())) {

					// count the language packs available
					RemoteResource[] fromFiles = fromFile.expandResource(false, true);
					for (int i = 0; i < fromFiles.length; i++)
						if (fromFiles[i].isLanguagePack()) mCountTotal++;

					// For a single-file source the chosen file is installed first; only when the
					// expansion found more than one pack is the user asked whether to install the
					// others.
					if (!fromFile.isFolder()) { // add one LP from fromFile
						copy = installLanguagePack(fromFile, mToFolder, move);
						if (mCountTotal > 1) copyRest =
								OVDialogs.showConfirmDialog(
								mParent,
								mResBundle.getString("copy_additional_languagePacks"),
								mResBundle.getString("install_Add_LanguagePack"),
								0
							);
					}

					// With a folder source every pack found is installed; with a file source the
					// entry whose name matches the file ignoring case is skipped, because it was
					// already installed above.
					if (copyRest) {
						for (int i = 0; i < fromFiles.length; i++)
							if (fromFiles[i].isLanguagePack() &&
								(fromFile.isFolder() || !fromFiles[i].getName().equalsIgnoreCase(fromFile.getName())))
									copy = installLanguagePack(fromFiles[i], mToFolder, move);
					} else {
						// Declining limits the summary to the one pack already tried, so three
						// packs found and the rest declined reports a total of 1.
						mCountTotal = 1; // just count the first
					}

					// delete empty directories
					fromFiles = fromFile.expandResource(false, true);
					if (fromFiles.length == 0) fromFile.delete();
				}
			}
		}
		return canInstall;
	}

	/**
	 * Must run after mDialog is created, because the finished panel is added to that dialog at the
	 * end.
	 */
	private void setupGUI() {
		mPanel.setBorder(OVBorderFactory.createEmptyBorder(3));
		mPanel.setLayout(new BoxLayout(mPanel, BoxLayout.Y_AXIS));
		mPanel.setMinimumSize(new HDimension(545, 50));
		mPanel.setPreferredSize(new HDimension(545, 155));
		mPanel.setMaximumSize(new HDimension(545, 185));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// select folder where languages are located
 		JPanel drivesPanel = new JPanel();
		drivesPanel.setLayout(new BoxLayout(drivesPanel, BoxLayout.Y_AXIS));
		JPanel drivesLabelPanel = new JPanel();
		drivesLabelPanel.setLayout(new BoxLayout(drivesLabelPanel, BoxLayout.X_AXIS));

		JLabel drivesLabel = new JLabel(mResBundle.getString("SelectFolderLang"));
		drivesLabelPanel.add(drivesLabel);
		drivesLabelPanel.add(Box.createHorizontalGlue());
		drivesPanel.add(drivesLabelPanel);

		mButtonPanel.setLayout(new BoxLayout(mButtonPanel, BoxLayout.X_AXIS));
		mSelectButton.setText(mResBundle.getString("SelectFolderInstallButton"));
		mSelectButton.setToolTipText(mResBundle.getString("SelectFolderInstallToolTip"));
		mSelectButton.setMinimumSize(new HDimension(5, 25));
		// The chooser always returns a folder, either the chosen directory or the parent of a
		// chosen file; on cancel it returns null and nothing is installed.
		mSelectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RemoteResource file = fileChooserDialog(mFromFolder);
				if (file != null) {
					mFromFolder = file;
					installLanguagePack();
				}
			}
		});
		mButtonPanel.add(mSelectButton);
		mButtonPanel.add(Box.createHorizontalGlue());
		drivesPanel.add(mButtonPanel);

		mainPanel.add(drivesPanel);
		mainPanel.add(Box.createVerticalStrut(4));

		// language pack status list
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));
		JPanel statusLabelPanel = new JPanel();
		statusLabelPanel.setLayout(new BoxLayout(statusLabelPanel, BoxLayout.X_AXIS));

		JLabel statusLabel = new JLabel(mResBundle.getString("InstallationLog"));
		statusLabelPanel.add(statusLabel);
		statusLabelPanel.add(Box.createHorizontalGlue());
		statusPanel.add(statusLabelPanel);

		mainPanel.add(statusPanel);

		JPanel statusDetailsPanel = new JPanel();
		statusDetailsPanel.setLayout(new BoxLayout(statusDetailsPanel, BoxLayout.X_AXIS));

		mScrollPane.setMinimumSize(new HDimension(425, 25));
		mScrollPane.setPreferredSize(new HDimension(425, 80));
		mScrollPane.setMaximumSize(new HDimension(425, 80));
		mStatus.setLineWrap(true);
		mStatus.setWrapStyleWord(true);
		mStatus.setEditable(false);
		mStatus.setFont(OVFontFactory.STANDARD_FONT.getFont());

		statusDetailsPanel.add(mScrollPane);

		// info button panel
		JPanel detailsButtonPanel = new JPanel();
		detailsButtonPanel.setLayout(new BoxLayout(detailsButtonPanel, BoxLayout.Y_AXIS));
		detailsButtonPanel.add(Box.createVerticalGlue());

		mInstructionsButton.setText(mResBundle.getString("InstructionsButton"));
		mInstructionsButton.setToolTipText(mResBundle.getString("InstructionsToolTip"));
		mInstructionsButton.setMinimumSize(new HDimension(100, 25));
		mInstructionsButton.setPreferredSize(new HDimension(100, 25));
		mInstructionsButton.setMaximumSize(new HDimension(100, 25));

		mInstructionsButton.addActionListener(	new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The help text is the title and the how-to string joined directly, followed by
				// two line breaks.
				String message = mResBundle.getString( "Dialog_Message_Help_Title_language" ) +
						  mResBundle.getString( "Dialog_Message_Help_HowTo_language" ) + "\n\n";

				OVDialogs.showMessageDialog(
					mDialog.getSplashScreen(),
					message,
					JOptionPane.INFORMATION_MESSAGE
				);
			}
		});
		mCloseButton.setText(mResBundle.getString("CloseButton"));
		mCloseButton.setToolTipText(mResBundle.getString("CloseToolTip"));
		mCloseButton.setMinimumSize(new HDimension(100, 25));
		mCloseButton.setPreferredSize(new HDimension(100, 25));
		mCloseButton.setMaximumSize(new HDimension(100, 25));

		// Closing ends the application through DranoRa.kill with status 0 rather than hiding the
		// dialog.
		mCloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DranoRa.kill(0);
			}
		});
		detailsButtonPanel.add(mCloseButton);

		statusDetailsPanel.add(detailsButtonPanel);

		mainPanel.add(statusDetailsPanel);

		mainPanel.add(Box.createVerticalGlue());
		mPanel.add(mainPanel);
		mDialog.addComponent(mPanel);
		mPanel.revalidate();
	}

	/**
	 * The select button is disabled while the run lasts and re-enabled at the end, and the
	 * counters and status text are cleared first. The summary gets the counts as strings; for
	 * example 2 installed out of 3 with 1 error passes {"2", "3", "1"}.
	 */
	public void installLanguagePack() {
		mSelectButton.setEnabled(false); // don't allow this to be pressed accidently
		mCountInstalled = 0;
		mCountError = 0;
		mCountTotal = 0;
		mStatus.setText("");
		addStatusMessage(mResBundle.getString("starting_installation_languages"));

		DebugUtils.println("Installation",
			"LanguageInstaller.installWithGUI() " +
			"fromFile=" + mFromFolder.getFile() + " " +
			"toFile=" + mToFolder.getFile()
		);

		if (!mFromFolder.getFile().equals(mToFolder.getFile())) {
			if (install(DranoRa.getDialogParent(), mFromFolder, mMoveFiles)) {
				// A total of zero means no language pack was found in the source, so no summary
				// with counts is printed.
				if (mCountTotal == 0) addStatusMessage(mResBundle.getString("no_language_packs_found"));
				else if (mLog) addStatusMessage(
					mResBundle.getString("num_languages_installed_error",
						new Object[] { mCountInstalled + "", mCountTotal + "", mCountError + "" }
					)
				);
				else addStatusMessage(
					mResBundle.getString("num_languages_installed",
						new Object[] { mCountInstalled + "", mCountTotal + "", mCountError + "" }
					)
				);
			} else {
				addStatusMessage(mResBundle.getString("language_cant_write", new Object[]{mToFolder.getFile()}));
			}
		} else {
			addStatusMessage(mResBundle.getString("language_already_installed_correctly"));
		}
		mSelectButton.setEnabled(true);
	}

	private void addStatusMessage(String message) {
		// A newline goes only between messages, so the first message has no blank line before it.
		if (mStatus.getText().length() > 0) mStatus.append("\n");
		mStatus.append(message);
		mScrollPane.scrollToBottom();
	}

	/**
	 * Tries one pack and logs one indented line per outcome. Each rejection adds one to
	 * mCountError. Returns true only when unzipping succeeded and neither the stale-file removal
	 * nor the copy step threw; a failed Notes copy counts an error yet still returns true. The
	 * move argument is not read here.
	 */
	private boolean installLanguagePack(RemoteResource fromFile, RemoteResource toFolder, boolean move) {
		boolean installtionStatus = false;
		LanguagePack newLanguagePack = null;
		LanguagePack exisitingLanguagePack = null;
		RemoteResource exisitingLanguagePackFile = null;

		addStatusMessage("   " + mResBundle.getString("installingLanguage", new Object[] {fromFile.getName()}));
		// Null when the descriptor is missing, unreadable, incomplete or has an unusable language
		// name; that case ends in the faulty-pack message.
		newLanguagePack = readLanguagePackInfo(fromFile);

		if (newLanguagePack != null && mTemporaryFolder != null) {
			// a language pack for UK English can't be installed
			Locale newLanguagePackLocale = newLanguagePack.getLocale();
			// A pack for UK English, the default locale, is always rejected with the
			// not-compatible message.
			if (!newLanguagePackLocale.equals(LocaleFactory.getUKEnglishInstance().getLocale())) {
				// version of existing LP
				exisitingLanguagePackFile = mToFolder.makeRemoteResource(
					mToFolder.getFile() + "LanguagePack_" + newLanguagePackLocale.toString()
				);
				exisitingLanguagePack = readLanguagePackInfo(exisitingLanguagePackFile);

				DebugUtils.println("Installation", "Start Installation: " + fromFile.getName());
				// Compatibility is checked before the version, so an incompatible pack is never
				// compared with the installed one.
				if (newLanguagePack.isCompatible()) {
					if (newLanguagePack.isUpgrade(exisitingLanguagePack)) {
						// A pack without a Build line uses the message that has no build type.
						if (newLanguagePack.getBuildType() == null) {
							addStatusMessage(
								"     " + mResBundle.getString(
									"install_LanguagePack",
									new Object[] {
										newLanguagePackLocale.toString(),
										newLanguagePack.getBuildNumber().toString()
									}
								)
							);
						} else {
							addStatusMessage(
								"     " + mResBundle.getString(
									"install_LanguagePack2",
									new Object[] {
										newLanguagePackLocale.toString(),
										newLanguagePack.getBuildType(),
										newLanguagePack.getBuildNumber().toString()
									}
								)
							);
						}

						// unzip
						RemoteResource newLanguagePackFile =
							mTemporaryFolder.makeRemoteResource(mTemporaryFolder.getFile() + "LanguagePack");
						// Unzips the whole pack into the temporary folder; a false result is
						// reported below with the not-compatible message.
						installtionStatus = ZipFileHandler.unzipAll(fromFile.getFile(), mTemporaryFolder.getFile());

						if (installtionStatus) {
							// locale specific name of the language pack file in temp folder
							exisitingLanguagePackFile = mTemporaryFolder.makeRemoteResource(
								mTemporaryFolder.getFile() + "LanguagePack_" + newLanguagePackLocale.toString()
							);

							// remove if already exists
							if (exisitingLanguagePackFile.exists() && !exisitingLanguagePackFile.delete()) {
								addStatusMessage("     " + mResBundle.getString("failed_unabletocopy_language"));
								mCountError++;
								mTemporaryFolder.delete(true);
								installtionStatus = false;
							} else {
								// rename unzipped file to its locale specific name
								newLanguagePackFile.copyTo(exisitingLanguagePackFile);
								newLanguagePackFile.delete();

								// move the language jar into the Lib folder
								RemoteResource newLanguageJar =
									mTemporaryFolder.makeRemoteResource(
										mTemporaryFolder.getFile() + "OVLanguages_" +
										newLanguagePackLocale.toString() +
										".jar"
									);
								RemoteResource exisitingLanguageJar =
									mTemporaryFolder.makeRemoteResource(
										mTemporaryFolder.getFile() +
										"/Lib/" +
										"OVLanguages_" +
										newLanguagePackLocale.toString() +
										"_" +
										newLanguagePack.getBuildNumber() +
										".jar"
									);
								newLanguageJar.copyTo(exisitingLanguageJar);
								newLanguageJar.delete();

								boolean error = false;
								try {
									// Notes found under Custom_<locale>/Notes, e.g.
									// Custom_de_DE/Notes, go to the locale's Notes forms folder
									// and are then deleted from the temporary folder, so the copy
									// below doesn't bring them into the destination too.
									String path = ("Custom_" + newLanguagePackLocale.toString() + "/" + "Notes");
									RemoteResource fromNotesFolder = mTemporaryFolder.getChild(path, true);
									RemoteResource toNotesFolder = RemoteServices.getNotesFormsFolder(newLanguagePackLocale);

									if (fromNotesFolder != null) {
										if (!toNotesFolder.copyFolderFrom(fromNotesFolder, true)) {
											addStatusMessage("     " + mResBundle.getString("failed_unabletocopy_language"));
											mCountError++;
											error = true;
										} else {
											fromNotesFolder.delete(true);
										}
									}

									// Everything left in the temporary folder, now including the
									// renamed descriptor and the Lib jar, is copied into the
									// destination.
									mToFolder.copyFolderFrom(mTemporaryFolder, true);
									// copy the rest of the unpackaged LP
									// temporary directory has the moved content

									if (!error) mCountInstalled++;
								} catch (IOException ex) {
									addStatusMessage("     " + mResBundle.getString("failed_unabletocopy_language"));
									mCountError++;
									mTemporaryFolder.delete(true);
									installtionStatus = false;
								}
							}
						} else {
							// A failed unzip is reported with the same not-compatible message as a
							// rejected pack.
							addStatusMessage("     " + mResBundle.getString("failed_not_compatible_language"));
							mCountError++;
							installtionStatus = false;
						}
						// The temporary folder is cleared after every attempt that reached the
						// unzip step, whatever its outcome.
						mTemporaryFolder.delete(true);  // remove temp storage
					} else {
						addStatusMessage("     " + mResBundle.getString("failed_existing_language"));
						mCountError++;
						installtionStatus = false;
					}
				} else {
					addStatusMessage("     " + mResBundle.getString("failed_not_compatible_language"));
					mCountError++;
					installtionStatus = false;
				}
			} else {
				addStatusMessage("     " + mResBundle.getString("failed_not_compatible_language"));
				mCountError++;
				installtionStatus = false;
			}
		} else {
			addStatusMessage("     " + mResBundle.getString("failed_faulty_language"));
			mCountError++;
			installtionStatus = false;
		}
		return installtionStatus;
	}

	/**
	 * File e.g. LanguagePack_en_US the_file
	 *   Language=en_US
	 *   Version=2.1
	 *   Build=Open Season
	 *   DranoRa=3.0.0
	 */
	private LanguagePack readLanguagePackInfo(RemoteResource languagePackFile) {
		LanguagePack pack = null;
		InputStream stream = null;
		String language = null;
		String version = null;
		String type = null;
		String dranoraVersion = null;
		BufferedReader in = null;
		
		try {
			// zip file
			if (languagePackFile.isLanguagePack()) {
				try {
					ZipFile zip = new ZipFile(languagePackFile.getFile());
					ZipEntry entry = zip.getEntry("LanguagePack");
					if (entry != null) stream = zip.getInputStream(entry);
				} catch (Exception ex) {
				}
			} else { // assumed to be LanguagePack file
				// Any other resource is read directly as a descriptor file, as done for the
				// installed descriptor.
				stream = languagePackFile.getInputStream();
			}

			if (stream != null) {
				in = new BufferedReader(new InputStreamReader(stream, "8859_1")); // latin1
				String line = null;

				while ((line = in.readLine()) != null) {
					if (line.length() > 0) {
						// Splits at the first '=', so values may contain further '=' characters;
						// keys are matched ignoring case, a repeated key keeps its last value, and
						// lines without '=' are ignored. For example "Build=Open Season" sets type
						// to "Open Season".
						int param = line.indexOf("=");
						if (param != -1) {
							String item = line.substring(0, param);
							String value = line.substring(param + 1, line.length());

							if (item.equalsIgnoreCase("Language")) language = value;
							else if (item.equalsIgnoreCase("Version")) version = value;
							else if (item.equalsIgnoreCase("Build")) type = value;
							else if (item.equalsIgnoreCase("DranoRa")) dranoraVersion = value;
						}
					}
				}

				// Language and Version are required, and Build and DranoRa are optional. Missing
				// ones become null and parse to build [0]. The language must pass isLocaleName,
				// because it is pasted into file names later.
				if (language != null && version != null && isLocaleName(language)) {
					pack = new LanguagePack(language, version, type, dranoraVersion);
				}
			}
		} catch (Exception ex) {
		} finally {
			try {
				if (in != null) in.close();
				if (stream !=null) stream.close();
			}
			catch (IOException ex) {}
		}

		return pack;
	}

	/**
	 * Accepts letters, digits, '_' and '-' only, and an empty string passes; "de_DE" passes, while
	 * a name containing '.' or '/' fails.
	 */
	private static boolean isLocaleName(String name) {
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-') return false;
		}
		return true;
	}

	/**
	 * The chooser opens at the given resource or, when it is null, at the working directory.
	 * Returns null on cancel or when wrapping the result throws MalformedURLException.
	 */
	private RemoteResource fileChooserDialog(RemoteResource rmFile) {
		RemoteResource chosenFile = null;
		File file;
		if (rmFile == null) {
			file = new File(System.getProperty("user.dir"));
		} else {
			file = new File(rmFile.getFile());
		}

		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(file); // initial setting
		chooser.setFileHidingEnabled(false);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.addChoosableFileFilter(OVDialogFilters.getLanguagePackFilter());
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setCurrentDirectory(file);

		// A null approve text leaves the button label to the chooser.
		int response = chooser.showDialog(DranoRa.getDialogParent(), null);
		if (response == JFileChooser.APPROVE_OPTION) {
			File rtnFile = chooser.getSelectedFile();
			try {
				if (rtnFile.isDirectory()) {
					chosenFile = new RemoteResourceFile(rtnFile);
				} else {
					File parent = new File(rtnFile.getParent());
					chosenFile = new RemoteResourceFile(parent);
				}
			} catch (MalformedURLException ex) {
			}
		}
		return chosenFile;
	}

	/**
	 * Parsed descriptor of a pack; the UK English default of mLocale is always replaced by the
	 * constructor.
	 */
	private static class LanguagePack {
		Locale mLocale = LocaleFactory.getUKEnglishInstance().getLocale();
		BuildNumber mNumber;
		String  mBuildType = null;
		BuildNumber mOVNumber;

		/**
		 * BuildNumber throws NumberFormatException for non-numeric parts, so a bad Version or
		 * DranoRa value stops construction.
		 */
		public LanguagePack(String localeString, String version, String type, String ovNumber) {
			setLocale(localeString);
			mNumber = new BuildNumber(version);
			mBuildType = type;
			mOVNumber = new BuildNumber(ovNumber);
		}

		public Locale getLocale() {
			return mLocale;
		}

		/**
		 * Splits at the first and second underscores: "en_US" gives en, US and an empty variant;
		 * "ja_JP_JP" gives ja, JP and JP; "de" gives only a language. Everything after the second
		 * underscore, further underscores included, becomes the variant.
		 */
		private void setLocale(String locale) {
			String language = locale;
			String country = "";
			String variant = "";

			int sep = locale.indexOf("_");
			if (sep != -1) {
				language = locale.substring(0, sep);
				country = locale.substring(sep + 1);
				sep = country.indexOf("_");
				if (sep != -1) {
					variant = country.substring(sep + 1);
					country = country.substring(0, sep);
				}
			}
			mLocale = new Locale(language, country, variant);
		}

		public BuildNumber getBuildNumber() {
			return mNumber;
		}

		public String getBuildType() {
			return mBuildType;
		}

		/**
		 * Three checks in order, each logged: the running build must not be below the pack's
		 * DranoRa minimum, the pack version must not be below LP_MIN_VERSION, and a non-empty pack
		 * build type must equal the application's unless the application's is empty. For example
		 * DranoRa=3.1 against build 3.0.0 compares 3 with 3, then 0 with 1, giving -1 and a
		 * rejection.
		 */
		public boolean isCompatible() {
			boolean ok = true;

			DebugUtils.print("Installation", "DRANORA: (curr=" + OV_BUILD_VERSION.toString() +
				")/(min=" + mOVNumber.toString() + ")");

			if (OV_BUILD_VERSION.compareTo(mOVNumber) == -1) {
				DebugUtils.println("Installation", " - failed");
				ok = false;
			}
			else {
				DebugUtils.println("Installation", " - ok");

				// compare for min
				DebugUtils.print("Installation", "LANGUAGEPACKS: (curr=" + mNumber.toString() + ")/(min=" + LP_MIN_VERSION.toString() + ")");
				if (mNumber.compareTo(LP_MIN_VERSION) == -1) {
					DebugUtils.println("Installation", " - failed");
					ok = false;
				}
				else {
					DebugUtils.println("Installation", " - ok");

					// compare for builds
					DebugUtils.print("Installation",
						"BUILDS: (" + getBuildType() + ")/(" + OVFeatureManager.getBuildTypeName() + ")"
					);

					if (getBuildType()!=null && getBuildType().length()>0 &&
						!OVFeatureManager.getBuildTypeName().equals(getBuildType()) &&
						(OVFeatureManager.getBuildTypeName().length()!=0)
					) {
						DebugUtils.println("Installation", " - failed");
						ok = false;
					} else {
						DebugUtils.println("Installation", " - ok");
					}
				}
			}

			return ok;
		}

		/**
		 * Requires a strictly higher version, so reinstalling the same version is rejected; a
		 * missing installed pack always counts as an upgrade.
		 */
		public boolean isUpgrade(LanguagePack exisitingLP) {
			if (exisitingLP != null) {
				int compare = mNumber.compareTo(exisitingLP.getBuildNumber());
				DebugUtils.println("Installation",
					"UPGRADE: (new=" + mNumber + ")/(curr=" + exisitingLP.getBuildNumber() + ") - " + (compare==1));
				return (compare == 1); // only true if existing buildnumber is smaller
			}
			return true;
		}
	}

	/**
	 * Dot-separated integer version; null or empty gives [0]. "2.1" gives [2, 1], a trailing dot
	 * as in "2." gives [2], and an empty or non-numeric part such as "2.x" throws
	 * NumberFormatException.
	 */
	public static class BuildNumber {
		Vector buildNumbers = new Vector();

		public BuildNumber(String buildString) {
			if (buildString == null || buildString.length() == 0) {
				buildNumbers.add(new Integer(0));
			} else {
				while (buildString.length() > 0) {
					int point = buildString.indexOf(".");
					if (point != -1) {
						buildNumbers.add(new Integer(buildString.substring(0, point)));
						buildString = buildString.substring(point + 1, buildString.length());
					} else {
						buildNumbers.add(new Integer(buildString));
						buildString = "";
					}
				}
			}
		}

		public Vector getVector() {
			return buildNumbers;
		}

		/**
		 * Compares element by element over the shared length, and the first difference decides; if
		 * that prefix is equal, the longer number is greater, so 2.1.0 compares as 1 against 2.1.
		 * Only -1, 0 or 1 is returned, which the == -1 tests elsewhere rely on.
		 */
		public int compareTo(BuildNumber build) {
			int thisSize = getVector().size();
			int thatSize = build.getVector().size();

			if (thisSize > thatSize) {
				for (int i = 0; i < thatSize; i++) {
					int thisValue = ((Integer) getVector().get(i)).intValue();
					int thatValue = ((Integer) build.getVector().get(i)).intValue();

					if (thatValue > thisValue) return -1;
					else if (thatValue < thisValue) return 1;
				}
				return 1;
			} else if (thisSize < thatSize) {
				for (int i = 0; i < thisSize; i++) {
					int thisValue = ((Integer) getVector().get(i)).intValue();
					int thatValue = ((Integer) build.getVector().get(i)).intValue();

					if (thatValue > thisValue) return -1;
					else if (thatValue < thisValue) return 1;
				}
				return -1;
			} else {
				for (int i = 0; i < thisSize; i++) {
					int thisValue = ((Integer) getVector().get(i)).intValue();
					int thatValue = ((Integer) build.getVector().get(i)).intValue();

					if (thatValue > thisValue) return -1;
					else if (thatValue < thisValue) return 1;
				}
				return 0;
			}
		}

		/**
		 * Joins the parts with dots and keeps every part, so [2, 1, 0] prints as "2.1.0".
		 */
		public String toString() {
			StringBuffer returnSB = new StringBuffer();
			if (buildNumbers.size() > 0) {
				for (int i = 0; i < buildNumbers.size(); i++) {
					if (i == buildNumbers.size() - 1) {
						returnSB.append(((Integer) buildNumbers.get(i)).intValue());
					} else {
						returnSB.append(((Integer) buildNumbers.get(i)).intValue() + ".");
					}
				}
			}
			return returnSB.toString();
		}
	}
}
