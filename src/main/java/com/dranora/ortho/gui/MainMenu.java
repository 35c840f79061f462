package com.dranora.ortho.gui;

import com.dranora.env.typelists.ProcedureType;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVProgressBar;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.gui.i18n.OVI18NRadioButtonMenuItem;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.EditableImageRegion;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * This is the main menu of the application. It deals with files,
 * panels, images and windows. It also has an information panel with the current
 * logged in user and institution and a progress bar. This progress bar is 
 * used to show the progress of some operation.
 */
public class MainMenu extends JMenuBar implements OVPreferences.OVPreferencesChangedListener {
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

	private JMenu mWindowMenu, mPanelMenu, mFileMenu, mImageMenu;
	private JMenuItem mExaminationItem, mFinishItem, mScaleItem, mMeasureItem, mTemplateItem, 
			mTemplateItem2, mPostOpItem, mMeasuresVisibleItem, 
			mPrintReportItem, mJpegReportItem, mPrintXRayItem, mJpegXRayItem,
            mToggleNextWindowItem, mInBasketItem, mOutBasketItem, mWebPACSViewerItem, 
			mBrowseItem, mOpenItem, mOpenFolder,  mOpenCD, mQueryRetrieve, mImportDicom;
	private JMenu mHelpMenu;
	private InformationPanel mInformationBar;
	private int mChangeUserNum;
	private ActionSet mActions;
	private boolean mCanChangeUsers = true;
	private JMenuItem mFlipHorizontal = new JMenuItem(),
			mFlipVertical = new JMenuItem(),
			mClockwise90 = new JMenuItem(),
			mAnticlockwise90 = new JMenuItem();

    /** The maximum number of characters shown in the info display on the right */
	private static final int RIGHT_DISPLAY_SIZE = 60;
	
	MainMenu(Action expandOrShrinkAction, Action toggleNextWindowAction, Action closeCurrentWindowAction) {
		super();
		mActions = Environment.getActions();
		mFileMenu = createFileMenu();
		mPanelMenu = createPanelMenu();
		mImageMenu = createImageMenu();
		mWindowMenu = createWindowMenu(expandOrShrinkAction, toggleNextWindowAction, closeCurrentWindowAction);
		mHelpMenu = createHelpMenu();
		mInformationBar = new InformationPanel();
		// Insertion order gives the left-to-right order of the bar. The glue pushes the
		// information panel to the right edge.
		add(mFileMenu);
		add(mPanelMenu);
		add(mImageMenu);
		add(mWindowMenu);
		add(mHelpMenu);
		add(Box.createHorizontalGlue());
		add(mInformationBar);
        // refreshMenu runs on every preference change, so item colours and enabled states pick up
        // the new settings.
        OVPreferences.registerPreferencesChangedListener(this, OVPreferences.USER_PREFS);
	}

	public void prefsChanged() {
		refreshMenu();
	}
	
	/**
	 * Set whether or not we can actually change which user we are using.  If we can, then the
	 * change user menu will have a list of all known users.  If they can't, the menu items will be
	 * disabled.
	 * @param changeUsers true if we want to allow this menu to work, false to disable it.
	 */
	public void setCanChangeUsers(boolean changeUsers) {
		mCanChangeUsers = changeUsers;
		updateChangeUserMenu();
	}
	
	/**
	 * To discover whether or not the user can change users by means of the menu.
	 * @return true if we can change users
	 */
	public boolean canChangeUsers() {
		return mCanChangeUsers;
	}
	
	public void setPanelMenuColor(int id) {
		mPanelMenu.setForeground(OVPreferences.getLayerColor(id));
	}
	
	/** Refresh the Menu according to whether or not the user has opened a new series, what type of series, 
	 * what state of temp. etc. */
	public void refreshMenu() {
		boolean openedExamination = false;
		boolean hasCurrentOpenedXrays = false;
		boolean isCurrentXrayScaled = false;
		int numberOfOpenedXrays = 0;
        Color pc = new Color(0,0,0);

		Series examination = Series.getCurrentSeries();
		if (examination != null) {
			openedExamination = (examination.getPatient() != null);
			TemplatingView view = examination.getCurrentView();
			if (view != null) {
				hasCurrentOpenedXrays = true;
				isCurrentXrayScaled = view.isScaled();
			}
			if (MainFrame.getFrame() != null)
				numberOfOpenedXrays = MainFrame.getFrame().getPanelCount();
		}

		if (mBrowseItem != null)
			mBrowseItem.setEnabled(!openedExamination);
		// Unlike the other open items, this one is only ever disabled here. Nothing in refreshMenu
		// re-enables it once the examination closes.
		if (mOpenItem != null && openedExamination)
			mOpenItem.setEnabled(false);
		if (mWebPACSViewerItem != null)
			mWebPACSViewerItem.setEnabled(!openedExamination);
		if (mOpenFolder != null) 		mOpenFolder.setEnabled(!openedExamination);
		if (mOpenCD != null) 			mOpenCD.setEnabled(!openedExamination);
		if (mQueryRetrieve != null) 	mQueryRetrieve.setEnabled(!openedExamination);
		if (mImportDicom != null) 		mImportDicom.setEnabled(!openedExamination);
		if (mInBasketItem != null) 		mInBasketItem.setEnabled(!openedExamination);
		if (mOutBasketItem != null) 	mOutBasketItem.setEnabled(!openedExamination);

        // See if we can copy or paste an item
        boolean canCopy = false, canPaste = false;
        Series ser = Series.getCurrentSeries();
        if ((ser != null) && !ser.getReadOnly()) {
            TemplatingView view = ser.getCurrentView();
            if (view != null) {
                XRayPanel x = view.getXRayFrame();
                if (x != null) {
                    DisplayListItem copyItem = x.getSelectedItem();
                    if (copyItem != null) {
                        canCopy = true;
                    }
                    DisplayListItem pasteItem = ser.getCopyItem();
                    if (pasteItem != null) {
                        // Only editable image regions count as pasteable, and only in a writable
                        // series.
                        if (pasteItem instanceof EditableImageRegion)
                            canPaste = true;
                    }
                }
            }
        } 
        
		mPanelMenu.setForeground(pc);
		mPanelMenu.setEnabled(openedExamination);
		mExaminationItem.setEnabled(openedExamination);
		mFinishItem.setEnabled(hasCurrentOpenedXrays);
		mPrintReportItem.setEnabled(hasCurrentOpenedXrays && OVFeatureManager.permitPrint());
		mJpegReportItem.setEnabled(hasCurrentOpenedXrays && OVFeatureManager.saveXRaysAndReport());
		mPrintXRayItem.setEnabled(isCurrentXrayScaled && OVFeatureManager.permitPrint());
		mJpegXRayItem.setEnabled(isCurrentXrayScaled && OVFeatureManager.saveXRaysAndReport());
		mScaleItem.setEnabled(hasCurrentOpenedXrays);
		mScaleItem.setForeground(OVPreferences.getScaleColor());
			mMeasureItem.setEnabled(isCurrentXrayScaled);
			mMeasureItem.setForeground(OVPreferences.getMeasureColor());
			mTemplateItem.setEnabled(isCurrentXrayScaled);
			mTemplateItem.setForeground(OVPreferences.getTemplateColor());
			mPostOpItem.setEnabled(isCurrentXrayScaled);
			mPostOpItem.setForeground(OVPreferences.getPostOpColor());

		Series series = Series.getCurrentSeries();
		// Only the first prosthesis set decides which panels are shown and how the measuring item
		// is named.
		if (series != null) {
			Iterator i = series.getProsthesisSetList().iterator();
			if (i.hasNext()) {
				ProsthesisSet firstProsthesisSet = (ProsthesisSet)i.next();
				// Show only the panels appropriate to the procedure
				Procedure procedure = firstProsthesisSet.getUserSelection().getProcedure();
				// Panel visibility is left as it was until a procedure is chosen. Panel IDs 2, 3
				// and 4 are measuring, templating and post-op.
				if (procedure != Procedure.NOT_SET) {
					mMeasureItem.setVisible(procedure.isPanelAppropriate(2));
					mTemplateItem.setVisible(procedure.isPanelAppropriate(3));
					mPostOpItem.setVisible(procedure.isPanelAppropriate(4));
				}
				// Finally, depending on the procedure type, the Measuring Panel
				// should be called "Planning" or "Reduction" (trauma procedure)
				ProcedureType procedureType = firstProsthesisSet.getUserSelection().getProcedureType();
				if (procedureType == ProcedureType.ELECTIVE) {
					mMeasureItem.setText(mResBundle.getString("Planning"));
					mMeasureItem.setToolTipText(mResBundle.getString("Go_to_Planning_Panel_"));
				}
				else if (procedureType == ProcedureType.TRAUMA) {
					mMeasureItem.setText(mResBundle.getString("Reduction"));
					mMeasureItem.setToolTipText(mResBundle.getString("Go_to_Reduction_Panel_"));
				}
				
			}
		}
        // Image transforms are only allowed before the X-ray is scaled
		mFlipHorizontal.setEnabled(!isCurrentXrayScaled);
		mFlipVertical.setEnabled(!isCurrentXrayScaled);
		mClockwise90.setEnabled(!isCurrentXrayScaled);
		mAnticlockwise90.setEnabled(!isCurrentXrayScaled);

		mMeasuresVisibleItem.setEnabled(hasCurrentOpenedXrays);
        // Toggling to the next window needs at least two panels. With none, the Window and Image
        // menus are disabled and the toggle item keeps its previous state.
        if (numberOfOpenedXrays > 1) {
            mToggleNextWindowItem.setEnabled(true);
            mWindowMenu.setEnabled(true);
            mImageMenu.setEnabled(true);
        } else if (numberOfOpenedXrays ==1 ) {
            mToggleNextWindowItem.setEnabled(false);
            mWindowMenu.setEnabled(true);
            mImageMenu.setEnabled(true);
        } else {
            mWindowMenu.setEnabled(false);
            mImageMenu.setEnabled(false);
        }
        
        // This must come last, so the user submenu and the info labels match the state computed
        // above.
        refreshCurrentDetails();
	}
	
	public void selectPanelJMenuItem(int panelID) {
		// IDs 1 to 4 map to templating, measuring, scaling and post-op. Any other ID throws.
		switch (panelID) {
			case 1:
				mTemplateItem.setSelected(true);
				break;
			case 2:
				mMeasureItem.setSelected(true);
				break;
			case 3:
				mScaleItem.setSelected(true);
				break;
			case 4:
				if (mPostOpItem != null)
					mPostOpItem.setSelected(true);
				break;
			default:
				throw new IllegalArgumentException(
						"MainMenu.selectLayerJMenuItem() received unknown "
						+ "layer ID ("+panelID+")");
		}
	}

	/**
	 * Rebuilds the change-user submenu in place and enables it only when no views are open in the
	 * current series and not in demo mode. It does nothing unless user checking is on, because
	 * only then does the submenu exist.
	 */
	private void updateChangeUserMenu() {
		if (OVFeatureManager.checkUsers()) {
			boolean enabled = true;
			if (Series.getCurrentSeries() != null) {
				int openedXrays = Series.getCurrentSeries().getViewList().size();
				enabled = (openedXrays == 0);
			}
			// in demo mode, the user can't be changed
			enabled = enabled && !OVFeatureManager.isDemo();
			// mChangeUserNum was recorded in createFileMenu as a component index, counting
			// separators. Any item inserted before that point afterwards would make this lookup
			// find the wrong component.
			Component comp = mFileMenu.getMenuComponent(mChangeUserNum);
			if (comp instanceof JMenu) {
				JMenu menu = (JMenu)comp;
				buildChangeUserSubmenu(menu);
				menu.setEnabled(enabled);
			} else {
				Log.getErrorLog().println("Error while updating change user menu - didn't "
						+ "find the menu in the file menu");
			}
		}
	}

	public void updateShowMeasuresItem() {
		TemplatingView view = Environment.getCurrentView();
		if (null == view) {
			mMeasuresVisibleItem.setEnabled(false);
			mMeasuresVisibleItem.setText(mResBundle.getString("Hide_Meters"));
		} else {
			mMeasuresVisibleItem.setEnabled(true);
			if (view.getMeasuresVisible()) {
				mMeasuresVisibleItem.setText(mResBundle.getString("Hide_Meters"));
			} else {
				mMeasuresVisibleItem.setText(mResBundle.getString("Show_Meters"));
			}
		}		
	}

	/** Return the bar used to depict information about the current status of the program. */
	public OVProgressBar getStatusBar() {
		return mInformationBar.getStatusBar();
	}
	
	/** Refresh the details about the currently logged in user, the current institution and
	 * any other details we need to display in the main menu pane */ 
	public void refreshCurrentDetails() {
		// Reapplying the current flag rebuilds the change-user submenu, so it reflects newly
		// opened or closed views and changed user lists.
		setCanChangeUsers(mCanChangeUsers);
		mInformationBar.refreshCurrentLoggedUserDetails();
		mInformationBar.refreshCurrentLoggedInstitutionDetails();
	}

	private JMenu createHelpMenu() {
		JMenu helpMenu = new JMenu (mResBundle.getString("Help"));
		helpMenu.setMnemonic(mResBundle.getString("help_mnemonic").charAt(0));
		// we'll add as many items / submenus as we can to the helpmenu
		if (HelpSystem.getHelpSystem() != null)
			HelpSystem.getHelpSystem().fillMenu(helpMenu);
		if (OVFeatureManager.useLicenseSystem()) {
            helpMenu.addSeparator();
            helpMenu.add(mActions.getLicenseAction());
			// Newly added items are reached at the last index so their text can be overridden from
			// the bundle.
			helpMenu.getItem(helpMenu.getItemCount()-1).setText(mResBundle.getString("LicenseManager_"));
        }
        helpMenu.addSeparator();
        helpMenu.add(mActions.getAboutAction());
		helpMenu.getItem(helpMenu.getItemCount()-1).setText(mResBundle.getString("About_"));
        if (OVFeatureManager.usePathspeed()) 
            helpMenu.add(mActions.getTriggerNewDataAction());
		return helpMenu;
	}
	
	private JMenu createFileMenu() {
		JMenu fileMenu = new JMenu(mResBundle.getString("File"));
		fileMenu.setMnemonic(mResBundle.getString("file_mnemonic").charAt(0));
        // grab and stash a default action from the ActionSet
        fileMenu.add(mActions.getEditPrefsAction());
        // The preferences item is taken at the last index to attach its accelerator.
        JMenuItem prefsItem = fileMenu.getItem(fileMenu.getItemCount()-1);
        prefsItem.setAccelerator(KeyStroke.getKeyStroke(mResBundle.getString("preferences_accelerator")));
		fileMenu.addSeparator();
		// open a new series
		mOpenItem = new JMenuItem(mActions.getNewSeriesAction());
		fileMenu.add(mOpenItem);
		// browse a pacs list
		if (OVFeatureManager.doBrowse()) {
			mBrowseItem = new JMenuItem(mActions.getOpenSeriesAction());
			fileMenu.add(mBrowseItem);
		}
		// open a series directly from a folder.
		if (OVFeatureManager.doQueryFolder()) {
			mOpenFolder = new JMenuItem(mActions.getQueryFolderAction());
			fileMenu.add(mOpenFolder);
		}
		// open a series from a cd
		if (OVFeatureManager.doQueryCD()) {
			mOpenCD = new JMenuItem(mActions.getQueryCDAction());
			fileMenu.add(mOpenCD);
		}
		// open using query/retrieve
		if (OVFeatureManager.doQueryRetrieve()) {
			mQueryRetrieve = new JMenuItem(mActions.getQueryRetrieveAction());
			fileMenu.add(mQueryRetrieve);
		}
		// import from dicom
		if (OVFeatureManager.useDicomImport()) {
			mImportDicom = new JMenuItem(mActions.getImportAction());
			fileMenu.add(mImportDicom);
		}
		// The in-basket and out-basket items come as a pair. Both fields stay null unless both
		// features are on, which is why refreshMenu checks them for null.
		if (InBasketEditor.useInBasket() && OVFeatureManager.useOutBasket()) {
			mInBasketItem = new JMenuItem(mActions.getOpenInBasketAction());
			fileMenu.add(mInBasketItem);
			mOutBasketItem = new JMenuItem(mActions.getOpenOutBasketAction());
			fileMenu.add(mOutBasketItem);
		}
		if (OVFeatureManager.hasWebPACSViewer()) {
			mWebPACSViewerItem = new JMenuItem(mActions.getBrowsePACSWebViewerAction());
			fileMenu.add(mWebPACSViewerItem);
		}

		fileMenu.addSeparator();		
		fileMenu.add(new JMenuItem(mActions.getAddImagesAction()));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(mActions.getPageSetupAction()));
		mPrintReportItem = new JMenuItem(mActions.getPrintReportAction());
		fileMenu.add(mPrintReportItem);
		mPrintReportItem.setMnemonic(mResBundle.getString("printreport_mnemonic").charAt(0));
		mPrintReportItem.setAccelerator(KeyStroke.getKeyStroke(mResBundle.getString("printreport_accelerator")));
		mPrintReportItem.setEnabled(false);
		if (OVFeatureManager.isDemo())
			mPrintReportItem.setToolTipText(mResBundle.getString("Printing_is_not"));
		mJpegReportItem = new JMenuItem(mActions.getSaveReportAction());
		fileMenu.add(mJpegReportItem);
		mJpegReportItem.setEnabled(false);
		if (OVFeatureManager.isDemo())
			mJpegReportItem.setToolTipText(mResBundle.getString("Savejpeg_is_not"));
		mPrintXRayItem = new JMenuItem(mActions.getPrintCurrXRayAction());
		fileMenu.add(mPrintXRayItem);
		mPrintXRayItem.setAccelerator(KeyStroke.getKeyStroke(mResBundle.getString("printxray_accelerator")));
		mPrintXRayItem.setEnabled(false);
		if (OVFeatureManager.isDemo())
			mPrintXRayItem.setToolTipText(mResBundle.getString("Printing_is_not"));
		mJpegXRayItem = new JMenuItem(mActions.getSaveCurrXRayAction());
		fileMenu.add(mJpegXRayItem);
		mJpegXRayItem.setEnabled(false);
		if (OVFeatureManager.isDemo())
			mJpegXRayItem.setToolTipText(mResBundle.getString("Savejpeg_is_not"));
		fileMenu.addSeparator();
		if (OVFeatureManager.checkUsers()) {
			// This index must be taken before the add, so it points at the submenu added next.
			// getMenuComponentCount counts separators, which matches getMenuComponent in
			// updateChangeUserMenu.
			mChangeUserNum = fileMenu.getMenuComponentCount();
			fileMenu.add(buildChangeUserSubmenu(null));
			fileMenu.addSeparator();
		}
		fileMenu.add(new JMenuItem(mActions.getQuitAction()));
		fileMenu.getItem(fileMenu.getItemCount()-1).setMnemonic(mResBundle.getString("quit_mnemonic").charAt(0));
		fileMenu.getItem(fileMenu.getItemCount()-1).setAccelerator(KeyStroke.getKeyStroke(mResBundle.getString("quit_accelerator")));
		return fileMenu;
	}
	
	private JMenu createPanelMenu() {
		JMenu layersMenu = new JMenu(mResBundle.getString("Panel"));
		layersMenu.setMnemonic(mResBundle.getString("panel_mnemonic").charAt(0));
				mExaminationItem = new JMenuItem(Environment.getActions().getShowExamPanelAction());
		mExaminationItem.setEnabled(true);
		layersMenu.setEnabled(false);
		layersMenu.add(mExaminationItem);
				mFinishItem = new JMenuItem(Environment.getActions().getShowReportPanelAction());
		mFinishItem.setEnabled(true);
		layersMenu.add(mFinishItem);
		layersMenu.addSeparator();
		mScaleItem = new JMenuItem(Environment.getActions().getToScalingAction());
		mScaleItem.setText(mResBundle.getString("Scaling"));
		mScaleItem.setToolTipText(mResBundle.getString("Go_to_Scaling_Panel_"));
		mScaleItem.setForeground(OVPreferences.getScaleColor());
		mScaleItem.setEnabled(false);
		layersMenu.add(mScaleItem);

		mMeasureItem = new JMenuItem(Environment.getActions().getToMeasuringAction());
		mMeasureItem.setText(mResBundle.getString("Planning"));
		mMeasureItem.setToolTipText(mResBundle.getString("Go_to_Planning_Panel_"));
		mMeasureItem.setForeground(OVPreferences.getMeasureColor());
		mMeasureItem.setEnabled(false);
		// In light mode the measuring item is built but not added, so refreshMenu can still update
		// it without null checks.
		if (!OVFeatureManager.isLight()) 
			layersMenu.add(mMeasureItem);
		ActionSet.ToTemplatingAction templatingAction = Environment.getActions().getToTemplatingAction();
		// The templating action is given its action type before any item is built on it.
		templatingAction.setActionType(ActionSet.ToTemplatingAction.TEMPLATE_ACTION_SWITCH);
		mTemplateItem = new JMenuItem(templatingAction);
		mTemplateItem.setText(mResBundle.getString("Templating"));
		mTemplateItem.setToolTipText(mResBundle.getString("Go_to_Templating_Panel_"));
		mTemplateItem.setForeground(OVPreferences.getTemplateColor());
		mTemplateItem.setEnabled(false);
		layersMenu.add(mTemplateItem);

		mPostOpItem = new JMenuItem(Environment.getActions().getToPostOpAction());
		mPostOpItem.setText(mResBundle.getString("PostOp"));
		mPostOpItem.setForeground(OVPreferences.getPostOpColor());
		mPostOpItem.setEnabled(false);
		// The post-op item's visibility comes first from the preference, and refreshMenu later
		// overrides it according to the chosen procedure.
		mPostOpItem.setVisible(OVPreferences.isPostOpEnabled());
		layersMenu.add(mPostOpItem);
		return layersMenu;
	}
	
	private JMenu createImageMenu() {
		JMenu imageMenu = new JMenu(mResBundle.getString("Image"));
		imageMenu.setMnemonic(mResBundle.getString("imagemenu_mnemonic").charAt(0));
				imageMenu.setEnabled(false);
		mFlipHorizontal.setAction(mActions.getFlipHorizontalAction());
		imageMenu.add(mFlipHorizontal);

		mFlipVertical.setAction(mActions.getFlipVerticalAction());
		imageMenu.add(mFlipVertical);

		mClockwise90.setAction(mActions.getClockwise90Action());
		imageMenu.add(mClockwise90);
		
		mAnticlockwise90.setAction(mActions.getAnticlockwise90Action());
		imageMenu.add(mAnticlockwise90);

		imageMenu.addSeparator();
						mMeasuresVisibleItem = new JMenuItem();
		mMeasuresVisibleItem.setMnemonic(mResBundle.getString("showmeasures_mnemonic").charAt(0));
		mMeasuresVisibleItem.setAccelerator(KeyStroke.getKeyStroke(mResBundle.getString("showmeasures_accelerator")));
		mMeasuresVisibleItem.addActionListener(new MeasureVisActionListener());
		// This sets the initial text and enabled state, which depend on whether a view is open.
		updateShowMeasuresItem();
		imageMenu.add(mMeasuresVisibleItem);
		return imageMenu;
	}
	
	private JMenu createWindowMenu(Action expandOrShrinkAction, 
			Action toggleNextWindowAction, Action closeCurrentWindowAction) {

		JMenu viewsMenu = new JMenu(mResBundle.getString("Window"));
				viewsMenu.setMnemonic(mResBundle.getString("windowmenu_mnemonic").charAt(0));
		viewsMenu.setEnabled(false);
		viewsMenu.add(new JMenuItem(expandOrShrinkAction));
		mToggleNextWindowItem = new JMenuItem();
		mToggleNextWindowItem.setAction(toggleNextWindowAction);
		mToggleNextWindowItem.setEnabled(false);
		viewsMenu.add(mToggleNextWindowItem);
		viewsMenu.add(new JMenuItem(closeCurrentWindowAction));
		viewsMenu.addSeparator();

		return viewsMenu;
	}
	
	/**
	 * Construct the menu used to change the current user.
	 * Potential users are given by the OVPreferences class
	 * @param menu - the user-change menu is initially null but if we update it to
	 * take account of new users, we supply the old menu to be cleaned up
	 * @return the user-change menu
	 */
	private JMenu buildChangeUserSubmenu(JMenu menu) {
		// A null menu means first construction. Otherwise the existing menu keeps its place in the
		// file menu and is only emptied and refilled.
		if (menu == null) {
			menu = new JMenu(mResBundle.getString("Change_User_menutitle"));
		} else {
			menu.removeAll();
		}
		// In demo mode the submenu is left empty and disabled. updateChangeUserMenu also forces it
		// disabled.
		if (OVFeatureManager.isDemo()) {
			menu.setEnabled(false);
			menu.setToolTipText(mResBundle.getString("This_menu_not_demo"));
		} else {
			if (Environment.getAPI().isMultiUser()) {
				ButtonGroup group = new ButtonGroup();
				ActionListener userListener = new ChangeUserActionListener();
				Collection userNames = OVPreferences.getUserNames();
				int itemCount = 0;
				// With no stored users, the registration name is shown as the single selected
				// entry, and it stays selectable even when changing users is disallowed.
				if (userNames.size() == 0) {
					String name = OVPreferences.getRegistrationName();
					if (name != null) {
						OVI18NRadioButtonMenuItem item = new OVI18NRadioButtonMenuItem(name);
						item.setEnabled(true);
						item.setSelected(true);
						item.addActionListener(userListener);
						group.add(item);
						menu.add(item);
					}
				} else {
					Iterator i = userNames.iterator();
					while (i.hasNext()) {
						String name = (String)i.next();
						OVI18NRadioButtonMenuItem item = new OVI18NRadioButtonMenuItem(name);
						item.setEnabled(mCanChangeUsers);
						if (mCanChangeUsers)
							item.addActionListener(userListener);
						group.add(item);
						if (Environment.getAPI().isCurrentUser(name))
							item.setSelected(true);
						menu.add(item);
						itemCount ++;
						// The list is cut off at the permitted user count. For example, with 5
						// names and 3 permitted users, only the first 3 in collection order
						// appear.
						if (itemCount >= OVPreferences.getPermittedUsers())
							break;
					}
					if (userNames.size() > 0)
						menu.addSeparator();
				}
				menu.add(new JMenuItem(mActions.getEditUsersAction()));
			} else {
				menu.setEnabled(false);
				menu.setToolTipText(mResBundle.getString("This_menu_only_multiuser"));
			}
		}
		return menu;
	}

	/** Add an item to the "Window" menu that indicates that we have opened a new window
	 * and thus can change to it using the Window menu.
	 * @param panel the panel (probably an XRayPanel) to deal with in the window menu
	 */
	public void addWindowItem(ViewPanel panel) {
		boolean absent = true;
	    // A panel already listed is not added twice, and only XRayPanels get a Window menu entry.
	    for(int i=0; i<mWindowMenu.getItemCount(); i++) {
	    	JMenuItem item = mWindowMenu.getItem(i);
	        if (item != null) {
		    	Action action = item.getAction();
		    	if ((action instanceof ViewControlAction) && 
		    			((ViewControlAction)action).matches(panel)) {
		    		absent = false;
		    		break;
		    	}
	        }
	    }
	    if (panel instanceof XRayPanel && absent)
	    	mWindowMenu.add(new JMenuItem(new ViewControlAction((XRayPanel)panel)));
	}
	
	/** Remove an item from the "Window" menu because we have closed a second (or
	 * more) window. */
	public void removeWindowItem(ViewPanel panel) {
	    // Removing during a forward loop shifts the next item into slot i, so adjacent matching
	    // items could be skipped.
	    for(int i=0; i<mWindowMenu.getItemCount(); i++) {
	    	JMenuItem item = mWindowMenu.getItem(i);
	        if (item != null) {
		    	Action action = item.getAction();
		    	if (action instanceof ViewControlAction &&
		    			((ViewControlAction)action).matches(panel)) {
		    		// getItem returns null for separators, which is why null items are passed over
		    		// in these loops.
		    		mWindowMenu.remove(item);
		    	}
	        }
	    }
	}
	
	/** Remove all the windows available by the "Window" menu. This is done when closing a series.
	 */
	public void clearWindowsMenu() {
	    // go backwards so that removing an item doesn't skip the next one
	    for(int i=mWindowMenu.getItemCount()-1; i>=0; i--) {
	    	JMenuItem item = mWindowMenu.getItem(i);
	        if (item != null) {
		    	Action action = item.getAction();
		    	if (action instanceof ViewControlAction) {
		    		mWindowMenu.remove(item);
		    	}
	        }
	    }
	    // allow ourselves to look for files now, and insist that we can't add 
	    // images to an un-opened series.
	    Environment.getActions().getOpenSeriesAction().setEnabled(true);
	    // After closing a series, browsing is allowed again and adding images is disabled until a
	    // series is open.
	    Environment.getActions().getAddImagesAction().setEnabled(false);
	}

	private static class InformationPanel extends JPanel {
		private StatusLabel mCurrentInstitution;
		private StatusLabel mCurrentUser;
		private StatusLabel mCurrentServer;

		private OVProgressBar mStatusBar;
		
		public InformationPanel() {
			super();
			mStatusBar = new OVProgressBar(true);
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
			// size is to try to enable things in small areas
			setMaximumSize(new HDimension(1000, 40));
			// HDimension keeps the bar between 20 and 1000 wide at a height of 40, so the info
			// panel can shrink in narrow frames.
			setMinimumSize(new HDimension(20, 40));

			add(Box.createHorizontalGlue());
			JPanel userDetails = new JPanel();
			userDetails.setLayout(new BoxLayout(userDetails, BoxLayout.Y_AXIS));
			if (OVFeatureManager.useLicenseSystem()) {
				mCurrentInstitution = new StatusLabel(mResBundle.getString("institution"));
				userDetails.add(mCurrentInstitution);
			}
			if (Environment.getAPI().isMultiUser()) {
				mCurrentUser = new StatusLabel(mResBundle.getString("user"));
				userDetails.add(mCurrentUser);
			}
			add(userDetails);
			add(Box.createHorizontalStrut(3));
			mStatusBar.setMaximumSize(new HDimension(150,30));
			mStatusBar.setMinimumSize(new HDimension(100,30));
			mStatusBar.setPreferredSize(new HDimension(150,30));
			// The labels are filled in once at construction, and later refreshes come through
			// refreshCurrentDetails.
			refreshCurrentLoggedInstitutionDetails();
			refreshCurrentLoggedUserDetails();
			refreshCurrentServerDetails();
			add(mStatusBar);
		}

		public void refreshCurrentLoggedInstitutionDetails() {
			if (mCurrentInstitution != null) {
				mCurrentInstitution.setToolTipText(null);
				String institutionName = LicenseManager.getManager().getInstitutionName();
				// The text is cut to RIGHT_DISPLAY_SIZE-1 characters plus "...", and the full text
				// goes into the tooltip. For example, a 75-character name shows 59 characters and
				// then "...". The tooltip is cleared first so that a shorter name does not keep a
				// stale one.
				if (institutionName.length() > RIGHT_DISPLAY_SIZE) {
					mCurrentInstitution.setToolTipText(institutionName);
					institutionName = institutionName.substring(0,RIGHT_DISPLAY_SIZE-1) + "...";
				}
				mCurrentInstitution.setText(institutionName);
			}
		}

		public void refreshCurrentLoggedUserDetails() {
			if (mCurrentUser != null) {
				mCurrentUser.setToolTipText(null);
				String owningUser = Environment.getAPI().getFullUserName();
				if ((owningUser == null) || (owningUser.length() == 0))
					owningUser = Environment.getAPI().getCurrentUserName();
				// The user name falls back from the full name to the login name to a localized
				// default. Only a real name is truncated.
				if ((owningUser == null) || (owningUser.length() == 0)) {
					owningUser = mResBundle.getString("Default_User");
				} else {
					if (owningUser.length() > RIGHT_DISPLAY_SIZE) {
						mCurrentUser.setToolTipText(owningUser);
						owningUser = owningUser.substring(0,RIGHT_DISPLAY_SIZE-1) + "...";
					}
				}
				mCurrentUser.setText(owningUser);
			}
		}
		
		public void refreshCurrentServerDetails() {
			// mCurrentServer is never assigned in the constructor, so this method currently has no
			// effect.
			if (mCurrentServer != null) {
				mCurrentServer.setToolTipText(null);
				if (RemoteServices.hasHttpService()) {
					String server = RemoteServices.getHttpServer();
					if (server.length() > RIGHT_DISPLAY_SIZE) {
						mCurrentServer.setToolTipText(server);
						server = server.substring(0,RIGHT_DISPLAY_SIZE-1) + "...";
					}
					mCurrentServer.setText(server);
				}
			}
		}

		public OVProgressBar getStatusBar() {
			return mStatusBar;
		}
		
		private static class StatusLabel extends OVI18NLabel {
			String mPrefixText = "";
			
			public StatusLabel(String s) {
				super();
				mPrefixText = s;
				setFontType(OVFontFactory.STANDARD_FONT,OVFontFactory.BIG_FONT);
			}
			
			public void setText(String s) {
				// Every displayed value gets the label prefix and a space in front of it, so
				// callers pass only the bare value.
				super.setText(mPrefixText + " " + s);
			}
		}
	}

	private static class ViewControlAction extends AbstractAction {
    	ViewPanel mPanel;
    
    	public ViewControlAction(ViewPanel v) {
    		super (v.getTitle());
    		mPanel = v;
    	}
    	
    	public boolean matches(ViewPanel v) {
    		// Matching uses the panel's equals, not the title, so two panels with the same title
    		// are still told apart.
    		return v.equals(mPanel);
    	}
    
		public void actionPerformed(ActionEvent e) {
    		// choose window.
			if (mPanel instanceof XRayPanel) {
				// This assumes a current series exists while Window items are present.
				// clearWindowsMenu removes them when a series closes.
				Series.getCurrentSeries().startView(mPanel.getView().getXRay());
			}
		}
    }

	/** Leaves the current view of the current series, returning to the examination. */
	public static class ExaminationActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Series s = Series.getCurrentSeries();
			if (s != null)
				s.setCurrentView(null);
		}
	}
	
	/** Switches the current view to its post-op panel. */
	private static class PostOpActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			TemplatingView view = Environment.getCurrentView();
			if (view != null)
				view.toPostOp();
		}
	}
	
	private static class MeasureVisActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			TemplatingView view = Environment.getCurrentView();
			if (null != view)
				view.setMeasuresVisible(!view.getMeasuresVisible());
		}
	}

	/** Internal Action used to open the file menu
	 */
	private class OpenMenusAction extends AbstractAction {
	    public void actionPerformed(ActionEvent evt) {
	    	// This opens the file menu as if clicked, with the button held pressed for 100
	    	// milliseconds.
	    	mFileMenu.doClick(100);
		}
	}

    /**
     * Called when a user is chosen in the change-user menu. Asks for the
     * password if needed and switches to that user.
     */
    private class ChangeUserActionListener implements ActionListener  {
        /**
         * @param evt The event to be processed
         */
        public void actionPerformed(ActionEvent evt) {
            boolean passwordOK = false;
            String cmd = evt.getActionCommand();
            // The action command is the item's text, so this works only while each radio item is
            // labelled with the bare user name.
            User userToSwitch = OVPreferences.getUser(cmd, true);
            if (userToSwitch != null) {
            	String message = mResBundle.getString("Enter_password");
            	String password = "";
            	boolean storedTried = false;
		            // Loops until the switch succeeds or the dialog returns null. When passwords
		            // are off, or the user has an empty password, the stored password is tried once
		            // without a dialog. If setCurrentUserName then rejects it, the dialog is shown.
		            while (!passwordOK) {
		            		// When passwords are not used, the stored password is passed through
		            		// so setCurrentUserName can still check it.
		            		if ((!OVFeatureManager.usePasswords() || (userToSwitch.getPassword().length() == 0)) && !storedTried) {
		            			storedTried = true;
		            			password = userToSwitch.getPassword();
		            		} else {
		 						password = OVDialogs.showUserPasswordDialog(
		 				                MainFrame.getFrame(), message, cmd);
		            		}
		                    if (password == null) {
		                        break;
		                    }
		                    if (Environment.getAPI().setCurrentUserName(cmd, password)) {
		                    	OVPreferences.exportPrefs();
		                    	ValidationManager.getManager().logNotifications();
		                        passwordOK = true;
		                    }
			                // This also runs after a successful switch, but the loop condition
			                // then ends the loop, so the changed message is never shown.
			                message = mResBundle.getString("Enter_password_again");
		            }
            } else {
            	OVDialogs.showMessageDialog(MainFrame.getFrame(), 
            			mResBundle.getString("User_not_found"), 2);
            }
            // On cancel or an unknown user, the menu and labels are rebuilt so the radio selection
            // goes back to the user who is still current.
            if (!passwordOK) {
                refreshCurrentDetails();
            }
        }
    }	    
}
