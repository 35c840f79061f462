package com.dranora.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * This uses OVPanel for its visual construction. When this is used as an Action menu, the PopupMenu
 * border needs to be set before being set visible.
 *
 */
public abstract class OVPopupPanel extends JPopupMenu implements OVComponentInterface
{
	/**
	 * The popup itself is passed as the parent, so the close button hides the popup.
	 */
	private OVPanel mMainPanel = new OVPanel(this, true);
  public OVPopupPanel()
  {
		setLayout(new BorderLayout());
		add(mMainPanel, BorderLayout.CENTER);
  }

	/**
	 * Sets the title shown in the banner of the popup.
	 */
	public void setTitle(String title)
	{
		mMainPanel.setTitle(title);
	}

	/**
	 * Also packs a shown popup to its preferred size so new content is not clipped.
	 */
	public void revalidate()
	{
		// may be called by the superclass constructor before mMainPanel is set
		if (mMainPanel != null)
		{
			mMainPanel.revalidate();
			pack();
		}
	}

	/**
	 * Closes the popup by firing a popup menu canceled event.
	 */
	public void close()
	{
    // Only notifies popup menu listeners; hiding is left to them.
    firePopupMenuCanceled();
	}

	public void setPanel(JPanel panel)
	{
		mMainPanel.setPanel(panel);
		revalidate();
	}
}
