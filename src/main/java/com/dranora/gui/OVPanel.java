package com.dranora.gui;

import com.dranora.gui.i18n.OVI18NButton;
import com.dranora.ortho.env.HDimension;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel makes it easier to add sub panels to the main panel. It will set up the main and
 * sub-panels properly, autmatically. A close button can be added and a sidebar which is colored.
 *
 */
public class OVPanel extends JPanel
{
	private static final ResourceBundle mImgBundle = ResourceBundle.getBundle("com.dranora.gui.ResImages");

	private Component mParent;
	private JLabel mTitle = new JLabel();
	private JPanel mMainPanel = new JPanel();
	private JPanel mTitlePanel = new JPanel();

	private JPanel mSidePanel = new JPanel();

	/**
	 * Default set up - with color sidebar.
	 *
	 * @param parent (Component): this will be used to call the setVisible method, if the user
	 * presses the X button in the top-right
	 * @param showClose (boolean): determines if the X button is on the top-right
	 */
	public OVPanel(Component parent, boolean showClose)
	{
		this(parent, showClose, true);
	}

	/**
	 * If you set showSideBar to be false you won't see the colored sidebar. You can get its size, if
	 * you need to know for other calculations in your code.
	 *
	 * @param parent (Component): this will be used to call the setVisible method, if the user
	 * presses the X button in the top-right
	 * @param showClose (boolean): determines if the X button is on the top-right
	 * @param showSideBar (boolean)
	 */
	public OVPanel(Component parent, boolean showClose, boolean showSideBar)
	{
		// The parent is only used by the close button to hide it; it may be null when showClose is
		// false.
		mParent = parent;
		setLayout(new BorderLayout());
		mMainPanel.setLayout(new BorderLayout());
		mTitle.setFont(OVFontFactory.MEDIUM_BOLD_FONT.getFont());
		mTitlePanel.setLayout(new BorderLayout());
		// Title bar is fixed at 100 by 20 through HDimension, so it keeps its height whatever the
		// title font measures.
		mTitlePanel.setMinimumSize(new HDimension(100, 20));
		mTitlePanel.setPreferredSize(new HDimension(100, 20));
		mTitlePanel.add(mTitle, BorderLayout.CENTER);

		//main structure - sidebar width is preset for now
		if (showSideBar)
		{
		// Minimum, preferred and maximum are all set so BorderLayout keeps the west bar at 20
		// wide.
		mSidePanel.setMaximumSize(new HDimension(20, 50));
		mSidePanel.setMinimumSize(new HDimension(20, 50));
		mSidePanel.setPreferredSize(new HDimension(20, 50));
		mSidePanel.setBackground(OVColorFactory.getDranoRaColor());

		add(mSidePanel, BorderLayout.WEST);
		}
		// With showClose the title banner is shown from the start, even before any title is set.
		if (showClose)
		{
			mTitlePanel.add(getCloseButton(), BorderLayout.EAST);
			setBorder(OVBorderFactory.createLineLighterBorder());
			mMainPanel.add(mTitlePanel, BorderLayout.NORTH);
		}
		add(mMainPanel, BorderLayout.CENTER);
	}

	/**
	 * If you need to do layout calculations, you can get the side bar width.
	 *
	 * @return int
	 */
	public int getSideBarWidth()
	{
		// Reads the laid-out width, so this is 0 before layout and when the sidebar was not added.
		return mSidePanel.getWidth();
	}

	/**
	 * Use this to set the title. Banner will auto hide if you pass in a empty string.
	 *
	 * @param title (String)
	 */
	public void setTitle(String title)
	{
		// A null title throws here; only the empty string hides the banner.
		if (title.length() == 0)
		{
			mMainPanel.remove(mTitlePanel);
			mTitle.setText("");
		}
		else
		{
			// An empty label text means the banner is not in the panel yet, so it is added on the
			// first non-empty title.
			if (mTitle.getText().length() == 0)
			{
				mMainPanel.add(mTitlePanel, BorderLayout.NORTH);
				// The leading space pads the title off the left edge; the text is then never empty
				// while a title is shown.
				mTitle.setText(" " + title);
			}
			else
			{
				mTitle.setText(" " + title);
			}
		}
	}

	/**
	 * Use this to place any additional elements, such close button, at the top panel - top-right.
	 *
	 * @param component JComponent
	 */
	public void setTopRight(JComponent component)
	{
		// BorderLayout keeps one component per region, so this replaces the close button if one
		// was added.
		mTitlePanel.add(component, BorderLayout.EAST);
	}

	/**
	 * Call this method to place the main content panel in the center.
	 *
	 * @param panel (JPanel)
	 */
	public void setPanel(JPanel panel)
	{
		// Each call replaces the previous center content rather than stacking it.
		mMainPanel.add(panel, BorderLayout.CENTER);
	}

	/**
	 * This method is for popup menu buttons.
	 *
	 * @param panel (JPanel)
	 */
	public void setControlPanel(JPanel panel)
	{
		mMainPanel.add(panel, BorderLayout.SOUTH);
	}

	/**
	 * This close button will just call setVisible(false) on its parent.
	 *
	 * @return JPanel
	 */
	private JPanel getCloseButton()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		// Icon and rollover image names come from the ResImages bundle; a missing key makes
		// getString throw during construction.
		OVI18NButton closeButton = new OVI18NButton(
				mImgBundle.getString("CloseMenu"),
				mImgBundle.getString("CloseMenu_Rollover"), null, null,
				"X");

		// Small margin keeps the icon button compact inside the 20 high title bar.
		closeButton.setMargin(new Insets(1, 1, 1, 1));
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mParent.setVisible(false);
			}
		});
		// Glue above and below centers the button vertically in the title bar.
		buttonPanel.add(Box.createVerticalGlue());
		buttonPanel.add(closeButton);
		buttonPanel.add(Box.createVerticalGlue());
		return buttonPanel;
	}
}
