package com.dranora.gui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base class for Tabbed tabs extends JPanel
 * note: Since this panel implements with a scrollpane -
 * far-west components are not handled with scroll panel.
 *
 * Behavior:
 * adds one OR two panels..
 *
 */
public abstract class OVTabbedTab extends JPanel
{
  private OVDialogEditControl mEditAdminControl;
  private String mTitle;
  private String mToolTip;
  private int mHelpKey;

  /**
   * Left for subclasses to track their first showing; not read here.
   */
  protected boolean mFirstTime = true;

  private JPanel mAdminPanel = new JPanel();
  private JPanel mPanel      = new JPanel();
  private Vector mPanelList  = new Vector();
	private boolean mAdminTextAdded = false;

  public OVTabbedTab(String title, String tooltip, int helpContextKey, OVDialogEditControl prefsControl)
  {
    this(title, tooltip, helpContextKey, prefsControl, true);
  }

  public OVTabbedTab(String title, String tooltip, int helpContextKey, OVDialogEditControl prefsControl,
                     boolean enableScroll)
  {
    mEditAdminControl = prefsControl;
    setLayout(new BorderLayout());

    mTitle   = title;
    mToolTip = tooltip;
    mHelpKey = helpContextKey;

    mPanel.setLayout(new BoxLayout(mPanel, BoxLayout.Y_AXIS));
    mAdminPanel.setLayout(new BorderLayout());

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(mPanel, BorderLayout.NORTH);
    panel.add(Box.createVerticalGlue(), BorderLayout.CENTER);
    panel.add(mAdminPanel, BorderLayout.SOUTH);

    if (enableScroll)
    {
      // The grouping panel holds the stacked panels on top and the admin warning at the bottom.
      OVScrollPane scroll = new OVScrollPane(panel);
      scroll.setBorder(OVBorderFactory.createEmptyBorder());
      scroll.scrollToTop();
      super.add(scroll, BorderLayout.CENTER);
    }
    else
    {
      // Without scrolling only the stacked panels are shown, so the admin warning panel is never
      // displayed.
      super.add(mPanel, BorderLayout.CENTER);
    }
  }

	/**
	 * Returns the string for the admin message. This is based on the edit prefs control.
	 *
	 * @return String
	 */
	public abstract String getAdminWarningLockMessage();
	public abstract String getAdminWarningUnlockMessage();

  /**
   * Returns int help key.
   *
   * @return int
   */
  public int getHelpKey()
  {
    return mHelpKey;
  }

  /**
   * Adds a panel to the stacked panel list of this tab.
   * Always use the OVTabbedPanel objects, not the basic JComponent.
   */
  public void addPanel(OVTabbedPanel panel)
  {
    addPanel(panel, false);
  }

	/**
	 * Adds the single panel in the correct place. Makes sure if the tab has an unlockable item, we display the admin password message.
	 *
	 * @param panel OVTabbedPanel
	 * @param single boolean
	 */
	public void addPanel(OVTabbedPanel panel, boolean single)
	{
		if (panel.displayPanel())
		{
			if (single)
			{
				mPanelList.add(panel);
				// Placed in the center it replaces the scroll pane and shows no admin warning.
				super.add(panel, BorderLayout.CENTER);
			}
			else
			{
				mPanelList.add(panel);
				mPanel.add(panel);
 				// The warning label is added once per tab, for the first panel with admin fields.
 				if (panel.hasAdminFields() && !mAdminTextAdded)
 				{
          JLabel adminWarning = new OVLabel();
          adminWarning.setFont(OVFontFactory.STANDARD_FONT.getFont());
					// The message is chosen from the password state at add time and is not updated
					// on later lock changes.
					if (mEditAdminControl.usesAdminPanelPwd())
						adminWarning.setText(getAdminWarningLockMessage());
					else
						adminWarning.setText(getAdminWarningUnlockMessage());
 					mAdminPanel.add(adminWarning, BorderLayout.CENTER);
 					mAdminTextAdded = true;
 				}
      }
		}
	}

  /**
    * If the panel is not empty, then tab itself can be displayed here....
    *
    * @return boolean
    */
  public boolean displayTab()
  {
    // Panels whose displayPanel returned false are not counted, so a tab of only those is not
    // shown.
    return mPanelList.size() > 0;
  }

  /**
   * Returns a string for the title
   *
   * @return String
   */
  public String getTitle()
  {
    return mTitle;
  }

  /**
   * Returns a string for the tootip
   *
   * @return String
   */
  public String getToolTip()
  {
    return mToolTip;
  }

  /**
   * Notifies all panels that the tab is becoming visible.
   */
  public void becomingVisible()
  {
    for (int i = 0; i < mPanelList.size(); i++)
    {
       ((OVTabbedPanel)mPanelList.get(i)).becomingVisible();
    }
  }

  /**
   * <p>Locks or unlocks the admin fields of all panels.</p>
   *
   * @param lock boolean
   */
  public void lockAdminFields(boolean lock)
  {
    for (int i = 0; i < mPanelList.size(); i++)
    {
       ((OVTabbedPanel)mPanelList.get(i)).lockAdminFields(lock);
    }
  }

	/**
	 * <p>Loops through the panel list and returns false if any panel is not OK.</p>
	 *
	 */
	public boolean isTabOK()
	{
		boolean ok = true;
		// Stops at the first failing panel; an empty tab counts as OK.
		for (int i = 0; i < mPanelList.size(); i++)
		{
			//need to enforce the invariants
			if (!((OVTabbedPanel)mPanelList.get(i)).isPanelOK())
			{
				ok = false;
				break;
			}
		}
		return ok;                         //TRUE: READY TO SAVE/OVERWRITE...
	}
}
