package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.toolbar.ToolBarSystem;
import com.dranora.util.CookieManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A composite data visualisation window to contain graphical data items. All 
 * of the data panels are managed on by this class in terms of positioning, visibility and size.
 * 
 * There is normally only one instance of this class that controls the application's
 * whole screen real-estate space. When there are no panels of data then this window displays
 * a background work space panel instead.
 * As soon as data is pushed onto the data area, the background panel is removed.
 */
public class DataArea extends JPanel
{
	/** Localized strings -- they have to be localized for every language of the program */
	private static final OVResourceBundle mResBundle = OVResourceBundle
			.getBundle("com.dranora.ortho.gui.ResBundle");

	private static final boolean REG_MESSAGE_PERSISTENT = true;

	/** The maximum number of panels of data that can be visible in this viewing window */
	public static final int MAX_PANEL_COUNT = 4;

	/**
	 * A constant that indicates the physical absence of a panel where there
	 * normally would be one
	 */
	public static final int NO_PANEL = -1;

	/**
	 * A set of constants for field positions as arranged in reading order from upper left
	 */
	private static final int TOP_LEFT = 0, TOP_RIGHT = 1, BOTTOM_LEFT = 2,
			BOTTOM_RIGHT = 3;

	/** The number of data panels that the user has put up */
	private int mPaneCount = 0;

	/**
	 * An array of window companion panels. These are not visible until the user
	 * puts up some data in them. This anticipates a maximum of <code>MAX_PANEL_COUNT</code>
	 * number of possible windows of data.
	 */
	private DataPanel mDataPanel[];

	/**
	 * A state field to keep track of the currently selected DataPanel
	 * within the dataarea. 
	 */
	private int mCurrPanel;

	/**
	 * The index of the maximised panel, or NO_PANEL if no panel is maximised.
	 */
	private int mMaximised;

	/** Menu item responsible for expanding or shrinking the current panel. */
	private ExpandOrShareAction mExpandOrShareAction;

	/** Menu item responsible for closing the current window. */
	private CloseCurrentWindowAction mCloseCurrentWindowAction;

	/** Menu item responsible for toggling from the current window to another */
	private ToggleNextWindowAction mToggleNextWindowAction;

	/** A panel that displays the background in an empty data area */
	private WorkSpaceBackgroundPanel mWorkSpacePanel;

	/**
	 * Record the sequence in which panels were added
	 */
	private Vector mPanelOrder = new Vector();

	/** Panel holding the data panels and the main toolbar. */
	private JPanel mDataSpacePanel;
	
	private static JToolBar mToolPalette;
	
	/**
	 * A new empty DataArea gets initialised to receive data. The data area
	 * can hold a maximum of four viewing panels.
	 */
	public DataArea()
	{
		// clear the place where the sub-windows will appear
		setBorder(OVBorderFactory.createEmptyBorder());

		// clear flag for no current panel
		mCurrPanel = NO_PANEL;

		// initialise states before components
		mPaneCount = 0;

		// The data panels and the data space panel are built here, before setVisibility below
		// walks mDataPanel; calling setVisibility first would hit a null array.
		initComponents();

		// clear flag for no maximised panel
		mMaximised = NO_PANEL;

		// set panel visibility using flag
		setVisibility();

		// create Action controls
		mExpandOrShareAction = new ExpandOrShareAction();
		mToggleNextWindowAction = new ToggleNextWindowAction();
		mCloseCurrentWindowAction = new CloseCurrentWindowAction();

		// create background panel
		mWorkSpacePanel = new WorkSpaceBackgroundPanel();

		// put up work space
		setLayout(new BorderLayout());
		// This second border replaces the empty border set at the top of the constructor, leaving
		// a one pixel margin left and right.
		setBorder(OVBorderFactory.createEmptyBorder(0, 1, 0, 1));
		setBackground(Color.GRAY);
		// The work space panel starts as the only child; addData swaps in mDataSpacePanel when the
		// first data arrives.
		add(mWorkSpacePanel);
	}

	/**
	 * Add a display panel's contents to the next available viewing area with the
	 * specified title name.
	 * 
	 * @param content A component that contains the actual viewing area contents, such as
	 * an image.
	 * @param titleName The name that will displayed at the upper left of the panel or 
	 * it may be used for tab titles and other such textual labels for the window.
	 */
	public void addData(JPanel content, String titleName)
	{
		// mWorkSpacePanel is never cleared after construction, so this branch runs on every call,
		// and the main toolbar is re-enabled on each add unless the current series is read-only.
		if (mWorkSpacePanel != null)
		{
			// take down work space
			remove(mWorkSpacePanel);
			ToolBarSystem.MAIN_TOOLBAR.setEnabled(!Series.getCurrentSeries().getReadOnly());
		}
		// put up integrated viewing plane
		add(mDataSpacePanel);

		// remove oldest panel
		if (mPaneCount >= MAX_PANEL_COUNT)
		{
			// get oldest panel
			DataPanel oldestData = 
				(DataPanel) mPanelOrder.firstElement();

			// When the area is full, the least recently used panel in mPanelOrder is evicted and
			// the rest are shifted forward so the free slot ends up last. With four panels open, a
			// fifth add drops the oldest and the new content takes the freed place.
			for (int i = 0; i < MAX_PANEL_COUNT; i++)
			{
				// retilePanels can call addData again from inside this loop, so the array may be
				// reshuffled while it is being scanned.
				if (mDataPanel[i].equals(oldestData))
				{
					// remove panel
					removeData(i, false);

					// retile panels visibly
					retilePanels();
				}
			}
		}

		// determine where to put data
		boolean inserted = false;
		// Only the first empty slot gets the new content. Every occupied panel is pushed to the
		// background, so the new panel is the sole foreground one.
		for (int i = 0; i < MAX_PANEL_COUNT; i++)
		{
			DataPanel currData = mDataPanel[i];
			if (currData.isEmpty())		// empty panel
			{
				if (!inserted)			// first empty panel
				{
					currData.addContent(content, titleName);
					currData.toForeground(true);
					// The content must be a ViewPanel, or this cast throws ClassCastException.
					MainFrame.getFrame().addWindowItem((ViewPanel)content);
					inserted = true;

					// save panel order
					mPanelOrder.add(currData);
				}
			}
			else
			{
				currData.toForeground(false);
			}

			// refresh visibility
			currData.setVisible(!currData.isEmpty());
		}

		// count panels
		mPaneCount++;
		// The count is raised after insertion, so the hint shows on the fourth add and again on
		// each later add while the area stays full.
		if (mPaneCount >= MAX_PANEL_COUNT)
		{
			CookieManager.showCookie("3: 'Use all 4 images'");
		}
		// The frame may not exist yet during startup, so the menu refresh is skipped then.
		if(MainFrame.getFrame() != null)
			MainFrame.getFrame().refreshMainMenu();
	}

	/**
	 * Returns a boolean value to indiate if the entire dataarea is empty of any
	 * visual elements whatsoever. it returns <I>TRUE</I> if the area is physically
	 * empty and returns <I>FALSE</I> if there is still some data on display
	 * 
	 * @return A boolean that says if the entire DataArea is empty of windows.
	 */
	public boolean isDataAreaEmpty()
	{
		boolean empty = true;
		if (getPanelCount() > 0)
		{
			empty = false;
		}
		return empty;
	}

	/**
	 * Find out if a panel with specified contents exists on any of the display plates. If
	 * one exists it returns its index, otherwise it returns <I>NO_PANEL</I>. Note--if two
	 * panels have identical contents, then only the one with the lower index will be
	 * detected.
	 * 
	 * @param content The actual content that is sought as a matter of inquiry.
	 * @return an integer flag that serves to locate the specific panel. The value will be
	 * within the range <CODE>0..MAX_PANEL_COUNT-1</CODE> unless the panel does not exist
	 * and the return code is <CODE>NO_PANEL</CODE>.
	 */
	public int findDisplayPanel(JPanel content)
	{
		int found = NO_PANEL;
		for (int i = 0; i < MAX_PANEL_COUNT; i++)
		{
			// get a data panel
			DataPanel currData = mDataPanel[i];
			if (currData.isEmpty())
			{
				// Empty panels have no content to compare, so they are skipped before getContent
				// is called.
				;
			}
			else if (currData.getContent().equals(content))
			{
				found = i;
				break;
			}
		}

		return found;
	}

	/**
	 * Takes out a data panel's contents from a specified window.
	 * 
	 * @param p The id number for the window to remove its content.
	 * @param removeInView Whether to toggle the editor panel when the area becomes empty
	 * while the frame is hidden.
	 */
	public void removeData(int p, boolean removeInView)
	{
		// p must lie in 0..MAX_PANEL_COUNT-1, or the array access throws.
		DataPanel currData = mDataPanel[p];
		if (!currData.isEmpty())
		{
			MainFrame.getFrame().removeWindowItem((ViewPanel)currData.getContent());
			currData.removeContent();
			mPanelOrder.remove(currData);
			setVisibility();
			mPaneCount--;
			// The count is clamped at zero as a guard against going negative.
			if (mPaneCount < 0)
			{
				mPaneCount = 0;
			}
		}

		// if no content
		if (mWorkSpacePanel != null)
		{
			// When the last panel goes, the work space comes back and any zoom state is dropped,
			// so the next add does not start maximised.
			if (mPaneCount == 0)
			{
				// clean out toolbars from tools
				ToolBarSystem.resetToolbars();

				// replace work space
				remove(mDataSpacePanel);
				add(mWorkSpacePanel);
				mMaximised = NO_PANEL;

				// constrain side panel
				if (MainFrame.getFrame().isHidden() && removeInView)
				{
					// removeInView is false for removals made internally during eviction and
					// retiling, so only user-driven closes toggle the editor panel.
					MainFrame.getFrame().toggleEditorPanel();
				}
			}
		}
	}

	/**
	 * Finds out how many areas of data are currently in use in the scene. The return
	 * value will range from 0..<I>MAX_PANEL_COUNT</I>
	 * 
	 * @return The number of panels currently on display
	 */
	public int getPanelCount()
	{
		return mPaneCount;
	}

	/**
	 * Checks if there is a highlighted panel in the current series that is
	 * available for in-depth display. If there are no panels currently on display,
	 * the this test will return dismissively false.
	 * 
	 * @return a boolean that says if the user has selected one panel to concentrate on
	 * through the current session.
	 */
	public boolean hasSelectedPanel()
	{
		for (int i = 0; i < MAX_PANEL_COUNT; i++)
		{
			DataPanel currPanel = mDataPanel[i];
			if (currPanel.isEmpty())
			{
				;	// skip over this iteration
			}
			else if (currPanel.isForeground()) 
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Empties out the whole area and any and all panels of information are eliminated from
	 * this area. The layout shows nothing when it completes this act and it is ready for
	 * another viewing session.
	 */
	public void clear()
	{
		for (int i = 0; i < MAX_PANEL_COUNT; i++)
		{
			removeData(i, true);
		}
		// Each removeData call already lowers the count; this reset is a final guarantee of zero.
		mPaneCount = 0;
	}

	/**
	 * A method for taking the uppermost clutter and pushing it into the foreground. The
	 * foreground indicates the data that can be manipulated and has input focus such
	 * as pull down events and keyboard activity.
	 * 
	 * @param me The panel that is being made foreground. When this parameter is passed as
	 * <I>NULL</I>, then the action stands to cause all panels to move into the background.
	 * This state always causes all panels to be set into background mode.
	 */
	public void makeMeForeground(DataPanel me)
	{
		// move all into background
		JComponent c = null;

		if (me != null)
		{
			c = me.getContent();
		}

		// A foreground panel with null content is treated the same as passing null: every panel is
		// put to the background.
		if (c == null)
		{
			Series.getCurrentSeries().setCurrentView(null);
			for (int i = 0; i < MAX_PANEL_COUNT; i++)
			{
				mDataPanel[i].toForeground(false);
			}
		}
		else
		{
			// reset ordering
			mPanelOrder.remove(me);
			// The panel is moved to the end of mPanelOrder, the most recent position, so it
			// becomes the last candidate for eviction in addData.
			mPanelOrder.add(me);

			// Only XRayPanel content sets the series' current view; any other content clears it.
			if (c instanceof XRayPanel)
			{
				me.toForeground(true);
				Series.getCurrentSeries().setCurrentView(((ViewPanel)c).getView());
			}
			else
			{
				Series.getCurrentSeries().setCurrentView(null);
				for (int i = 0; i < MAX_PANEL_COUNT; i++)
				{
					mDataPanel[i].toForeground(mDataPanel[i].equals(me));
				}
			}
		}
	}

	/**
	 * Returns a boolean value to indicate if any of the window panels are currently
	 * maximised.
	 * 
	 * @return A boolean that says if any particular window panel has been maximized on
	 * the screen real estate. Under normal circumstances there is at most only one maximised
	 * panel.
	 */
	public boolean isZoomed()
	{
		return mMaximised != NO_PANEL;
	}

	/**
	 * Managed the window panel maximized version of a display. Toggles if called twice or
	 * more on a single panel.
	 * 
	 * @param me The DataPanel that is the subject of contention in this brief conversation.
	 */
	public void zoomMe(DataPanel me)
	{
		// Zoom is ignored while the frame refuses to close.
		if (MainFrame.getFrame().canClose())
		{
			if (mMaximised == NO_PANEL)
			{
				// expand selected panel
				for (int i = 0; i < MAX_PANEL_COUNT; i++)
				{
					if (mDataPanel[i].equals(me))
					{
						mMaximised = i;
						break;
					}
				}
			}
			else
			{
				// hide maximised panel
				mMaximised = NO_PANEL;

				// suppress all child panels
				for (int i = 0; i < MAX_PANEL_COUNT; i++)
				{
					// Called on each panel as the zoom is undone; makeMeForeground(me) below then
					// settles which panel is foreground.
					mDataPanel[i].makeMeForeground();
				}
			}

			// set visible values
			setVisibility();
			// Re-selects me in both directions, so it stays foreground after a zoom and after an
			// unzoom.
			makeMeForeground(me);

			mExpandOrShareAction.update();
		}
	}

	/**
	 * Method handler for a cooperative action sent in response to a user pushing the
	 * <CODE>Zoom Current Window</CODE> button.
	 * 
	 * Take the current maximized or minimized action and view it the other way around.
	 */
	public void zoomCurrent()
	{
		mExpandOrShareAction.doIt();
	}

	/**
	 * Get an indication if the current viewing area is already displaying the specified
	 * view.
	 * 
	 * @param view The view that is under inspection to see if it is being currently
	 * examined.
	 */
	public boolean hasOpenView(TemplatingView view)
	{
		for (int i = 0; i < MAX_PANEL_COUNT; i++)
		{
			DataPanel currData = mDataPanel[i];
			TemplatingView currView = currData.getCurrentView();
			if (currView != null)
				if(currView.equals(view))
				{
					return true;
				}
		}

		return false;
	}

	/**
	 * Closes the specified window if the main frame allows closing.
	 * 
	 * @param content The content of the panel that is to be closed.
	 */
	public void closeMe(JPanel content)
	{
		// The current panel is set first, because the close action closes whichever panel
		// mCurrPanel points at.
		if (MainFrame.getFrame().canClose())
		{
			// set current panel
			setCurrentPanel((ViewPanel) content);

			mCloseCurrentWindowAction.update();

			// suppress all child panels
			for (int i = 0; i < MAX_PANEL_COUNT; i++)
			{
				// This runs after the close, across all four slots, including any that were just
				// emptied.
				mDataPanel[i].makeMeForeground();
			}
		}
	}

	/**
	 * Makes the specified panel contents current in the application user interface. The
	 * current panel has the specified content within its space. When the specified
	 * content object for that panel is displayed, then that panel becomes the reference
	 * from which many operations are proceeded upon.
	 * 
	 * @param p The ViewPanel that contains the content object.
	 */
	public void setCurrentPanel(ViewPanel p)
	{
		// reset current session
		mCurrPanel = NO_PANEL;

		// match content to specified input
		for (int i = 0; i < MAX_PANEL_COUNT; i++)
		{
			// compare window content
			DataPanel currData = mDataPanel[i];
			// A null p puts every occupied panel in the background, and mCurrPanel stays NO_PANEL.
			if (currData.isEmpty())
			{
				// ignore comparison
				;
			}
			else if (p == null)
			{
				currData.toForeground(false);
			}
			else if (currData.getContent().equals(p))
			{
				// this is the truth
				mCurrPanel = i;
				currData.toForeground(true);
			}
			else
			{
				currData.toForeground(false);
			}
		}

		// determine if maximised setting change is required
		if (mMaximised != NO_PANEL)
		{
			// is there a current window
			if (mCurrPanel != NO_PANEL)
			{
				DataPanel me = mDataPanel[mCurrPanel];

				// Zooming twice first unmaximises and then maximises again on the newly current
				// panel, which moves the zoom to it.
				DataArea.this.zoomMe(me);
				DataArea.this.zoomMe(me);
			}
		}
	}

	/**
	 * Closes the panel holding the specified content.
	 * 
	 * After this panel is closed, then the remaining panels that follow it
	 * need to be moved back in order, so that there is no empty panel
	 * where others were already compressed out of line.
	 * 
	 * @param content The content of the panel to close.
	 */
	public void closePanel(JPanel content)
	{
		// valid content
		if (content != null)
		{
			// is this the specific panel ?
			for (int i = 0; i < MAX_PANEL_COUNT; i++)
			{
				// get a data panel
				DataPanel currData = mDataPanel[i];
				if (currData.isEmpty())
				{
					;
				}
				else if (currData.getContent().equals(content))
				{
					// now remove this data for real
					removeData(i, true);
					break;
				}
			}
		}

		// Retiling runs even when content is null or not found, so any gap left between panels is
		// still closed.
		retilePanels();

		// make window state change permanent
		setVisibility();
	}

	/**
	 * Reshuffle the contents of each of the panels to put the contents in the front
	 * ranks of on-screen seating.
	 */
	private void retilePanels()
	{
		// The current view is cleared because the panels may be moved to other slots.
		Series.getCurrentSeries().setCurrentView(null);

		for (int i = 0; i < MAX_PANEL_COUNT - 1; i++)
		{
			// are we going to swap panels
			DataPanel currData = mDataPanel[i];
			DataPanel nextData = mDataPanel[i + 1];
			// The temporary panel only carries content and title across the removal.
			DataPanel storageData = new DataPanel(DataArea.this);

			// Each pass moves at most one panel up by one slot, through removeData and then
			// addData. Because addData fills the first empty slot, a single gap closes: with slots
			// [A, empty, C, D], the result is [A, C, D, empty].
			if (currData.isEmpty() && !nextData.isEmpty())
			{
				// take out next panel
				storageData.addContent((JPanel) nextData.getContent(), nextData
						.getTitleName());
				removeData(i + 1, false);

				// re-insert subsequent panel to preceding panel
				addData((JPanel) storageData.getContent(), storageData.getTitleName());
			}
		}
	}

	/**
	 * Refreshes the visible state of each of the panels where each will serve
	 * as a display board and tracks its internal order. If a particular panel is 
	 * maximised, displays only that one panel.
	 */
	private void setVisibility()
	{
		// note normal panels
		for (int i = 0; i < MAX_PANEL_COUNT; i++)
		{
			if (mDataPanel[i].isEmpty())
			{
				mDataPanel[i].setVisible(false);
				mDataPanel[i].setPanelStatus(DataPanel.NORMAL_PANEL);
			}
			else if (mMaximised == NO_PANEL)
			{
				mDataPanel[i].setVisible(true);
				mDataPanel[i].setPanelStatus(DataPanel.NORMAL_PANEL);
			}
			else if (mMaximised == i)
			{
				mDataPanel[i].setVisible(true);
				mDataPanel[i].setPanelStatus(DataPanel.MAXIMISED_PANEL);
			}
			else
			{
				mDataPanel[i].setVisible(false);
				mDataPanel[i].setPanelStatus(DataPanel.NORMAL_PANEL);
			}
		}
		if (MainFrame.getFrame() != null)
			MainFrame.getFrame().refreshMainMenu();
	}

	/**
	 * Sets up the layout for data and places all panels in a two by two grid
	 * below the main toolbar.
	 */
	private void initComponents()
	{
		mDataSpacePanel = new JPanel();
		mDataSpacePanel.setLayout(new BorderLayout());

		JPanel dataArea = new JPanel();

		// create a panel for each viewing area
		mDataPanel = new DataPanel[MAX_PANEL_COUNT];
		for (int i = 0; i < MAX_PANEL_COUNT; i++)
		{
			mDataPanel[i] = new DataPanel(DataArea.this);
			// Every panel asks for the same preferred size, and the equal weights below share the
			// extra space evenly across the 2x2 grid.
			mDataPanel[i].setPreferredSize(new HDimension(200, 150));
			mDataPanel[i].setColor(Color.lightGray);
		}

		GridBagLayout gridbag = new GridBagLayout();

		dataArea.setLayout(gridbag);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.ipady = 0; //reset to default
		c.ipadx = 0; //reset to default
		c.insets = new Insets(2, 2, 2, 2);

		// position upper-left
		c.weightx = 1d;
		c.weighty = 1d;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		gridbag.setConstraints(mDataPanel[TOP_LEFT], c);
		dataArea.add(mDataPanel[TOP_LEFT]);

		// position upper-right
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHEAST;
		gridbag.setConstraints(mDataPanel[TOP_RIGHT], c);
		dataArea.add(mDataPanel[TOP_RIGHT]);

		// position bottom-left
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.SOUTHWEST;
		gridbag.setConstraints(mDataPanel[BOTTOM_LEFT], c);
		dataArea.add(mDataPanel[BOTTOM_LEFT]);

		// position bottom-right
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.SOUTHEAST;
		gridbag.setConstraints(mDataPanel[BOTTOM_RIGHT], c);
		dataArea.add(mDataPanel[BOTTOM_RIGHT]);

		mDataSpacePanel.add(dataArea, BorderLayout.CENTER);
		// MAIN_TOOLBAR is a shared static component. Swing lets a component have only one parent,
		// so adding it here takes it out of any earlier container.
		mDataSpacePanel.add(ToolBarSystem.MAIN_TOOLBAR, BorderLayout.NORTH);

	}

	/**
	 * Close the Current Window Action. This Action class has a localized name
	 * taken from the resource bundle.
	 */
	private class CloseCurrentWindowAction extends AbstractAction
	{
		/**
		 * An all defaults constructor with all values filled in from localized resource
		 * files.
		 */
		public CloseCurrentWindowAction()
		{
			super(mResBundle.getString("close_window"));
		}

		/**
		 * Update the current state of this action
		 */
		public void update()
		{
			if (MainFrame.getFrame().canClose())
			{
				// mCurrPanel is NO_PANEL when nothing is current. In that case the next window is
				// picked first and then closed.
				if (mCurrPanel >= 0 && mCurrPanel < mDataPanel.length)
				{
					// get content
					closePanel((JPanel) mDataPanel[mCurrPanel].getContent());
					// After a close, focus moves on to the next occupied panel.
					mToggleNextWindowAction.update();
				}
				else
				{
					// set current panel to next highest
					mToggleNextWindowAction.update();

					if (MainFrame.getFrame().canClose())
					{
						if (mCurrPanel >= 0 && mCurrPanel < mDataPanel.length)
						{
							// remove window
							closePanel((JPanel) mDataPanel[mCurrPanel].getContent());
							mToggleNextWindowAction.update();
						}
					}
				}
			}
		}

		/**
		 * Do the action.
		 */
		public void actionPerformed(ActionEvent e)
		{
			update();
		}
	}

	/**
	 * Toggle the currently open window to the next one in sequence. This <CODE>
	 * Action</CODE> object is capable of managing the selection act of a new workspace
	 * window for use by the diagnostician.
	 * 
	 * Note that the next window selection has to be computed on open windows only
	 * in the workspace.
	 */
	private class ToggleNextWindowAction extends AbstractAction
	{
		/**
		 * Simple Constructor to store content resources.
		 */
		public ToggleNextWindowAction()
		{
			super(mResBundle.getString("next_window"));
		}

		/**
		 * Update the current state of this action
		 */
		public void update()
		{
			if (MainFrame.getFrame().canClose())
			{
				// determine next position in sequence
				int mCurrPos = mCurrPanel + 1;
				// At most MAX_PANEL_COUNT slots are tried, so an empty area ends the loop with no
				// change.
				for (int i = 0; i < MAX_PANEL_COUNT; i++)
				{
					if (mCurrPos == MAX_PANEL_COUNT)
					{
						mCurrPos = 0;
					}
					// Bounds check before indexing mDataPanel.
					if (mCurrPos < mDataPanel.length && mCurrPos >= 0)
					{
						if (!mDataPanel[mCurrPos].isEmpty())
						{
							// set focus on position
							mCurrPanel = mCurrPos;
							makeMeForeground(mDataPanel[mCurrPos]);
							break;	// stop looking
						}
					}

					// continue looking
					mCurrPos++;
				}
			}
		}

		/**
		 * Do the action.
		 */
		public void actionPerformed(ActionEvent e)
		{
			update();
		}
	}

	/**
	 * Expand the Current Window Action. This Action class has a localized name
	 * that switches between expand and shrink.
	 */
	private class ExpandOrShareAction extends AbstractAction
	{
		/**
		 * An all defaults constructor with all values filled in from localized resource
		 * files.
		 */
		public ExpandOrShareAction()
		{
			super(mResBundle.getString("expand_window"));
		}

		/**
		 * Update status.
		 */
		public void update()
		{
			if (MainFrame.getFrame().canClose())
			{
				if (mMaximised == NO_PANEL)
				{
					// The label follows the zoom state: expand when nothing is maximised, shrink
					// otherwise.
					putValue(NAME, mResBundle.getString("expand_window"));
				}
				else
				{
					putValue(NAME, mResBundle.getString("shrink_window"));
				}
			}
		}

		/**
		 * Do the action.
		 */
		public void doIt()
		{
			// Nothing happens unless a panel is current.
			if (mCurrPanel != NO_PANEL)
			{
				zoomMe(mDataPanel[mCurrPanel]);
			}
		}

		/**
		 * Do the action.
		 */
		public void actionPerformed(ActionEvent e)
		{
			doIt();
		}
	}

	/** Returns the Close Current Window Action */
	public Action getCloseCurrentWindowAction()
	{
		return mCloseCurrentWindowAction;
	}

	/** Returns the Toggle Next Window Action */
	public Action getToggleNextWindowAction()
	{
		return mToggleNextWindowAction;
	}

	/** Returns the Expand or Shrink Action */
	public Action getExpandOrShareAction()
	{
		return mExpandOrShareAction;
	}
}
