package com.dranora.gui;

import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This class makes a generallized dialog.
 * You need to pass in an control object.
 *
 */
public abstract class OVTabbedDialog extends OVDialogs
{
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.ResBundle");

	private OVDialogEditControl mEditControl;
    private JButton mLockButton;
	private boolean mLock = false;

	private JTabbedPane mTabbedPane = new JTabbedPane();

  /**
   * Holds only OVTabbedTab objects added through addTab(OVTabbedTab); lockAdminFields casts each
   * entry.
   */
  private Vector mTabbedList = new Vector();

	/**
	 * Constructor that accepts a title for the dialog as a String, a key for the
	 * help screen to instruct the user about the dialog, an edit control, and a
	 * boolean for administrative enabling.
	 *
	 * @param frame JFrame
	 * @param title String
	 * @param helpKey int
	 * @param editControl OVDialogEditControl
	 * @param isAdminEnabled boolean
	 */
	public OVTabbedDialog(JFrame frame, String title,
						  int helpKey, OVDialogEditControl editControl,
						  boolean isAdminEnabled)
	{
		this(frame, title, helpKey, editControl, isAdminEnabled, false);
	}

	/**
	 * Constructor that accepts a title for the dialog as a String, a key for the
	 * help screen to instruct the user about the dialog, an edit control, and a
	 * boolean for administrative enabling.
	 *
	 * @param frame JFrame
	 * @param title String
	 * @param helpKey int
	 * @param editControl OVDialogEditControl
	 * @param isAdminEnabled boolean
	 */
	public OVTabbedDialog(JFrame frame, String title,
						  int helpKey, OVDialogEditControl editControl,
						  boolean isAdminEnabled, boolean modal)
	{
		super(frame, modal, helpKey);

		setTitle(title);
		mEditControl = editControl;

		// Any failure in setup is logged and the dialog is left partly built.
		try
		{
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());

			mTabbedPane.addMouseListener(new PreferencesTabbedTracker());
			mainPanel.add(mTabbedPane, BorderLayout.CENTER);

			setPanel(mainPanel);
			// The lock button exists only in this branch; updateLockButton and unlockPanel use it
			// unguarded.
			if (isAdminEnabled || mEditControl.usesAdminPanelPwd())
			{
				// Starts locked only when a password is already in use; otherwise the panel starts
				// unlocked and the button sets a password.
				mLock = mEditControl.usesAdminPanelPwd();
				mLockButton = new JButton(mResBundle.getString("unlock"));
				mLockButton.setToolTipText(mResBundle.getString("unlockPanelToolTip"));
				mLockButton.addActionListener(new UnlockAction());
				addLeftButton(mLockButton);
				updateLockButton();
			}

		} catch (Exception e)
		{
			Log.reportException("Exception during dialog load:", e);
		}
	}

	/**
	 * Sets up the dialog launched from the PreferencesTab. If the edit control uses
	 * a password, this way we know to just set and show the lock.
	 *
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 */
	public void pack(int x, int y, int width, int height)
	{
		pack(x, y, width, height, false);
	}


	/**
	 * Sets up the dialog launched from the PreferencesTab. If the edit control uses
	 * a password, this way we know to just set and show the lock.
	 *
	 * @param x int
	 * @param y int
	 * @param width int
	 * @param height int
	 */
	public void pack(int x, int y, int width, int height, boolean rawSize)
	{
		// Applies the current lock state to every tab before sizing, so fields open locked when a
		// password exists.
		lockAdminFields(mEditControl.usesAdminPanelPwd());
		pack();
		if (rawSize)
		{
			setSize(width, height);
			setLocation(x, y);
		}
		else
		{
			// Without rawSize the size and position are passed through HDimension scaling.
			setSize(new HDimension(width, height));
			setLocation(HDimension.size(x), HDimension.size(y));
		}
	}



	/**
	 * This will unlock the panel by triggering the lock button.
	 */
	public void unlockPanel()
	{
		if (isLocked())
		{
			// The button is enabled first because doClick on a disabled button fires no action.
			mLockButton.setEnabled(true);
			mLockButton.doClick();
		}
	}

  /**
   * Returns the vector reference.
   *
   * @return Vector
   */
  public Vector getTabbedList()
  {
    return mTabbedList;
  }


	/**
	 * Adds a newly created OV tab, if the tab has something to display.
	 *
	 * @param tab OVTabbedTab
	 */
	protected void addTab(OVTabbedTab tab)
	{
		if (tab.displayTab())
		{
      mTabbedList.add(tab);
			mTabbedPane.addTab(tab.getTitle(), null, tab, tab.getToolTip());
    }
	}

	/**
	 * Adds a plain component as a tab. Empty tabs can be added too.
	 *
	 * @param title String
	 * @param tab JComponent
	 */
	protected void addTab(String title, JComponent tab)
	{
		// Such tabs are not in mTabbedList, so they skip locking and the tracker's cast fails if
		// one is selected.
		mTabbedPane.addTab(title, tab);
	}



	/**
	 * Enables the lock button in both lock states, so it can unlock or relock.
	 */
	protected void updateLockButton()
	{
		mLockButton.setEnabled(true);
	}

	/**
	 * Returns the lock status.
	 *
	 * @return boolean
	 */
	public boolean isLocked()
  {
    return mLock;
  }

	protected void setLocked(boolean locked)
	{
		mLock = locked;
	}


	/**
	 * Returns the edit control passed to the constructor.
	 *
	 * @return OVDialogEditControl
	 */
	protected OVDialogEditControl getEditPrefsControl()
	{
		return mEditControl;
	}

	/**
	 * Locks panels.
	 *
	 * @param lock boolean
	 */
	private void lockAdminFields(boolean lock)
	{
    	for (int i = 0; i < mTabbedList.size(); i++)
    	{
    		OVTabbedTab temp = (OVTabbedTab)mTabbedList.get(i);
    		temp.lockAdminFields(lock);
    	}
	}

	private class UnlockAction implements ActionListener
	{
		/**
		 * actionPerformed
		 *
		 * @param e ActionEvent
		 */
		public void actionPerformed(ActionEvent e)
		{
			String preferencesPassword = mEditControl.getAdminPanelPwd();
			boolean ok = false;
			// Up to three attempts while locked; cancelling the dialog returns null and stops at
			// once.
			for (int count = 0; mLock && count < 3; count++)
			{
				String password = OVDialogs.showPasswordDialog(OVTabbedDialog.this, mResBundle.getString("Please_enter_the"));
				if (password == null)
					break;
				if (preferencesPassword.equals(password))
				{
					ok = true;
					break;
				}
				OVDialogs.showMessageDialog(OVTabbedDialog.this, mResBundle.getString("Sorry_that_wasn_t_the"), JOptionPane.ERROR_MESSAGE);
			}
			// When unlocked the button sets a new password instead, which relocks on success.
			if (!mLock)
			{
				String password = OVDialogs.showChangePasswordDialog(OVTabbedDialog.this, mResBundle.getString("password_message"), mResBundle.getString("password"), null);
				if (password != null)
				{
					mEditControl.setAdminPanelPwd(password);
					ok = true;
				}
			}
			if (ok)
			{
				// Toggles in both paths: a right password unlocks, a newly set password locks.
				mLock = !mLock;
				updateLockButton();
				lockAdminFields(mLock);
			}
		}
	}


	/**
	 * A helper mouse adapter to set the current help key for tab changing.
	 */
	protected class PreferencesTabbedTracker extends MouseAdapter
	{
		/**
		 * mousePressed
		 */
		public void mousePressed(MouseEvent e)
		{
			// Cast assumes every tab added is an OVTabbedTab.
			OVTabbedTab panel = (OVTabbedTab)((JTabbedPane)e.getSource()).getSelectedComponent();
			setHelpKey(panel.getHelpKey());
			panel.becomingVisible();
		}
	}
}
