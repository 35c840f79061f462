package com.dranora.gui;

import com.dranora.gui.i18n.OVI18NLabel;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Class that extends JPanel for adding configuration panels to an OVTabbedTab.
 * - Note: as seen in OVTabbedTab implementation, action may be
 * taken right before being set visible or before being packed.
 *
 */
public abstract class OVTabbedPanel extends JPanel
{

	/**
	 * Constructor takes a title for the panel and a tool tip.
	 *
	 * @param title String
	 * @param tooltip String
	 */
	public OVTabbedPanel(String title, String tooltip)
	{
		//configure and set some default values.
		if (title != null)
			setBorder(OVBorderFactory.createTitledBorder(title));
		// A null title skips the border; the tooltip is set even if null.
		setToolTipText(tooltip);
	}

	/**
	 * Used to determined if the tab needs the admin message about locking
	 */
	public abstract boolean hasAdminFields();

	/**
	 * When false, OVTabbedTab.addPanel leaves the panel out of the tab entirely.
	 */
	public abstract boolean displayPanel();

	public abstract void lockAdminFields(boolean locked);

	public abstract boolean isPanelOK();

	/**
	 * This method is called just before the tab is becoming visible. The panel
	 * needs to alter the dialog if it needs a different help key , wants to save state and whatever.
	 */
	public abstract void becomingVisible();

	/**
	 * Builds a single row like "name : a : b" from successive add calls.
	 */
	protected static class InfoPanel
	{
		private JPanel panel = new JPanel();
		private String mName = "";

		public InfoPanel(String colName)
		{
			panel.setBorder(BorderFactory.createEtchedBorder());
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.setSize(100, 15);
			mName = colName;
		}

		public void add(String str)
		{
			// The first value is preceded by the column name; later values by a " :" separator.
			if (panel.getComponentCount() == 0)
			{
				panel.add(new OVI18NLabel(mName));
			}
			else
			{
				if (panel.getComponentCount() > 0)
				{
					panel.add(new OVI18NLabel(" :"));
				}
			}
			panel.add(new OVI18NLabel(" " + str));
		}

		public JPanel getPanel()
		{
			return panel;
		}

		public void removeAll()
		{
			// Clearing makes the next add start a fresh row with the name again.
			panel.removeAll();
		}
	}
}
