/*
 * Shows one row per templating view of a series, each with the x-ray's display name, its
 * projection text and a strip of three one-letter boxes for scaling, planning and templating,
 * where the active layer's box takes that layer's colour. The rows are built from the series' view
 * list when the panel is made and again on freshPanel. Double-clicking a row's name, projection
 * label or status strip hands that row's x-ray to the shared new-x-ray-view action and runs it.
 * The two private nested classes render a list of x-rays with an AP/ML selector, and offer a popup
 * menu that deletes list entries and their views from the current series.
 */
package com.dranora.ortho.gui;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.TemplatingViewList;
import com.dranora.ortho.series.XRay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;

public class XRayStatus extends JPanel {

	// Resource Bundle used for localized messages
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
	
	private boolean mXRaySelected;

	// The editor that holds this panel
	private FinishEditor mParentEditor;

	// The Series whose xrays are shown
	private Series mSeries;

	/**
	 * Creates a new xray status panel
	 *
	 * @param parent the editor that holds this panel.
	 * @param series the Series whose xrays are to be displayed
	 */
	public XRayStatus(FinishEditor parent, Series series) {
		mParentEditor = parent;
		mSeries = series;

        this.setMinimumSize(new HDimension(300, 50));
        this.setPreferredSize(new HDimension(300, 100));
        this.setMinimumSize(new HDimension(300,300));
		
		// Rows are built straight away, so the series must be non-null here.
		createXraysPanel();
	}

	/**
	 * Return true if an xray has been selected.
	 */
	public boolean xRaySelected() {
		return mXRaySelected;
	}

	/**
	 * Rebuilds the rows from the series' current view list. Listeners sit on the row components,
	 * so they are discarded together with the old rows.
	 */
	public void freshPanel() {
		// Clearing first keeps a rebuild from stacking a second set of rows under the old ones.
		// This needs mSeries, so it must not be called after dispose.
		removeAll();
		createXraysPanel();
	}

	// Layout the gui panel
	private void createXraysPanel() {

		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);
		
		// With no view list the panel stays empty but still has its fresh grid-bag layout.
		TemplatingViewList viewList = mSeries.getViewList();
		if (viewList == null) {
			return;
		}
		
        int imageCount = viewList.size();

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.ipady = 0;
        c.ipadx = 0;
        // The left inset grows with the number of rows: three views give every cell a 3-pixel left
        // inset.
        c.insets = new Insets(3,imageCount,1,1);
        c.weighty = 1.0;
		
		for (int i = 0; i < imageCount; i++) {
			TemplatingView templatingView = viewList.get(i);
			JLabel xrayName = new JLabel(templatingView.getXRay().getImageDetails().getDisplay());
			JLabel xrayType = new JLabel(templatingView.getCurrentXrayProjectionString());
            JPanel xrayView = getViewStatus(templatingView);

		
			// One constraints object is reused for every cell, so each field that a later cell
			// changes has to be set again before each use.
			c.gridy = i;

            c.weightx = 1;
            // The status strip of the previous row left gridwidth at REMAINDER; resetting it here
            // keeps the name label in a single column.
            c.gridwidth = 1;
            c.anchor = GridBagConstraints.WEST;
            c.gridx = 0;
            gridbag.setConstraints(xrayName, c);
            add(xrayName);

            c.anchor = GridBagConstraints.WEST;
            c.gridx = 1;
            gridbag.setConstraints(xrayType, c);
            add(xrayType);

            c.anchor = GridBagConstraints.EAST;
            c.gridx = 2;
            // REMAINDER makes the status strip the last cell of its row, so the next row starts at
            // column 0.
            c.gridwidth = GridBagConstraints.REMAINDER;
            gridbag.setConstraints(xrayView, c);
            add(xrayView);

			// These listeners go on the row's own labels, so a double click opens a view of that
			// row's x-ray only.
			xrayName.addMouseListener(new XrayListener(templatingView.getXRay()));
			xrayType.addMouseListener(new XrayListener(templatingView.getXRay()));
		}
	}
	
	private JPanel getViewStatus(TemplatingView view) {
		
		JPanel statusPanel = new JPanel();
			
		GridBagLayout gridbag = new GridBagLayout();
		statusPanel.setLayout(gridbag);
		
		// Only the first character of each localized word is shown in its box.
		JLabel scaling 		= new JLabel(mResBundle.getString("Scaling").substring(0,1));
		scaling.setHorizontalTextPosition(JLabel.CENTER);
		JLabel measuring 	= new JLabel(mResBundle.getString("Planning").substring(0,1));
		measuring.setHorizontalTextPosition(JLabel.CENTER);
		JLabel templating 	= new JLabel(mResBundle.getString("Templating").substring(0,1));
		templating.setHorizontalTextPosition(JLabel.CENTER);

		HDimension boxSize = new HDimension(50,15);
		HDimension spacerSize = new HDimension(5,15);
		
		JPanel scalingPanel = new JPanel();
		scalingPanel.setMaximumSize(boxSize);
		scalingPanel.setMinimumSize(boxSize);
		scalingPanel.setPreferredSize(boxSize);
		scalingPanel.setLayout(new BorderLayout());
		scalingPanel.add(scaling,BorderLayout.CENTER);

		JPanel measuringPanel = new JPanel();
		measuringPanel.setMaximumSize(boxSize);
		measuringPanel.setMinimumSize(boxSize);
		measuringPanel.setPreferredSize(boxSize);
		measuringPanel.setLayout(new BorderLayout());
		measuringPanel.add(measuring,BorderLayout.CENTER);

		JPanel templatingPanel = new JPanel();
		templatingPanel.setMaximumSize(boxSize);
		templatingPanel.setMinimumSize(boxSize);
		templatingPanel.setPreferredSize(boxSize);
		templatingPanel.setLayout(new BorderLayout());
		templatingPanel.add(templating,BorderLayout.CENTER);
		
		// highlight the box of the active layer
		switch( view.getLayerID() ) {
		case 1:
			templatingPanel.setBackground(view.getCurrentLayerColor());
			break;
		case 2:
			measuringPanel.setBackground(view.getCurrentLayerColor());
			break;
		case 3:
			scalingPanel.setBackground(view.getCurrentLayerColor());
			break;
		}
		
		JPanel spacerPanel = new JPanel();
		spacerPanel.setMaximumSize(spacerSize);
		spacerPanel.setMinimumSize(spacerSize);
		spacerPanel.setPreferredSize(spacerSize);

		JPanel spacerPanel2 = new JPanel();
		spacerPanel2.setMaximumSize(spacerSize);
		spacerPanel2.setMinimumSize(spacerSize);
		spacerPanel2.setPreferredSize(spacerSize);

		
		GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.ipady = 5;
        c.ipadx = 5;
        c.insets = new Insets(2,2,2,2);
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.gridwidth = 1;
        c.gridy = 0;
        
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.weightx = 0.3;
        gridbag.setConstraints(scaling, c);
        statusPanel.add(scalingPanel);

        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 1;
        c.weightx = 0.05;
        gridbag.setConstraints(spacerPanel, c);
        statusPanel.add(spacerPanel);

        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 2;
        c.weightx = 0.3;
        gridbag.setConstraints(measuring, c);
        statusPanel.add(measuringPanel);

        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 3;
        c.weightx = 0.05;
        gridbag.setConstraints(spacerPanel2, c);
        statusPanel.add(spacerPanel2);

        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 4;
        c.weightx = 0.3;
        gridbag.setConstraints(templating, c);
        statusPanel.add(templatingPanel);

		// The listener sits on the strip panel itself rather than on its inner boxes.
		statusPanel.addMouseListener(new XrayListener(view.getXRay()));

		return statusPanel;
	}

	/**
	 * Drops the editor and series references, then strips listeners and children so the rows'
	 * XrayListeners no longer point at x-rays.
	 */
	public void dispose() {
		mParentEditor = null;
		mSeries = null;
		
		Component[] components = getComponents();
		for (int c = 0; c < components.length; c++) {
			// Only direct children are scanned; that covers the name and projection labels and
			// each status strip, which is where createXraysPanel and getViewStatus attach the
			// XrayListeners.
			MouseListener[] ml = components[c].getMouseListeners();
			for (int i = 0; i < ml.length; i++) {
				if (ml[i] instanceof XrayListener) {
					components[c].removeMouseListener(ml[i]);
				}
			}
		}
		// Unlike the loop above, this removes every mouse listener on the panel itself, not only
		// XrayListeners.
		MouseListener[] ml = getMouseListeners();
		for (int i = 0; i < ml.length; i++) {
			removeMouseListener(ml[i]);
		}

		removeAll();
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	//   MOUSE ADAPTER 
	//
	public static class XrayListener extends MouseAdapter {

		/**
		 * The x-ray that a double click on the owning row opens a new view for.
		 */
		XRay mXrayName;

		public XrayListener(XRay xrayName) {
			mXrayName = xrayName;
		}

	 /**
     * Double click to add a view of this X-ray to the current Series.
     */
    public void mousePressed(MouseEvent e) {
	// Only a press whose click count is exactly 2 acts, so a third click in the same burst does
	// nothing.
	if( e.getClickCount() == 2 ) {
		// The action object is shared through Environment, so the x-ray must be set on it before
		// doIt runs.
		Environment.getActions().getNewXrayViewAction().setXray(mXrayName);
		Environment.getActions().getNewXrayViewAction().doIt();			
	}

    }
	}	// inner class XrayListener

	/////////////////////////////////////////////////////
	// 
	// Cell renderer for known xrays list.
	//
	private static class XRayListCellRenderer extends JPanel implements ListCellRenderer {
	
		/**
		 * One renderer instance stamps every cell, so each call must reset text, colours, fonts
		 * and enabled state.
		 */
		private final JLabel mLabel;
		private final RadioSelector mSelector;

		public XRayListCellRenderer() {
			super();
			setLayout(new BorderLayout());
			mLabel = new JLabel();		
			add(mLabel, BorderLayout.CENTER);

			Vector labels = new Vector();
			labels.add(mResBundle.getString("AP"));
			labels.add(mResBundle.getString("ML"));
		
			// Index 0 starts the selector on the AP entry, the first label added.
			mSelector = new RadioSelector(labels, 0, null);
			add(mSelector, BorderLayout.EAST);
		}
		
		/**
		* Return the label to be used for rendering.
		*/
		public Component getListCellRendererComponent(javax.swing.JList list,
			                                          Object value,
				                                      int index,
					                                  boolean isSelected,
						                              boolean cellHasFocus) {

			// The cell text is whatever the list element's toString returns.
			String s = value.toString();
			mLabel.setText(s);
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				mLabel.setForeground(list.getSelectionForeground());
			}else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
				mLabel.setForeground(list.getForeground());
			}

			mLabel.setEnabled(list.isEnabled());
			mSelector.setEnabled(list.isEnabled());
			mLabel.setFont(list.getFont());
			mSelector.setFont(list.getFont());
			// Because the single selector is reused for every cell, it is put back to AP on each
			// call so no cell inherits another's choice.
			mSelector.setSelectedItem(mResBundle.getString("AP")); // Always default to AP view.
			return this;
		}
	}	// inner class

	/////////////////////////////////////////////////////
	// 
	// Popup menu for known xrays list.
	//
	private static class XRayPopupMenu extends JPopupMenu {

		/**
		 * The menu item's action command defaults to its text, so this same string is what
		 * actionPerformed checks below.
		 */
		private final String DELETE_XRAY_MENU_ITEM = mResBundle.getString("delete_xray");
		/**
		 * Set in show to the list index nearest the click, so deletion includes the right-clicked
		 * row even when it is not selected.
		 */
		private int mRecentlyHitItem;
		/**
		 * Set only when the menu is shown on a JList; the delete handler reads it, so the menu
		 * must have been shown that way first.
		 */
		private JList mList;
		private DefaultListModel mXrayListContentsInner;

		public XRayPopupMenu(DefaultListModel listModel) {
			super();
			mXrayListContentsInner = listModel;
			JMenuItem item = new JMenuItem(DELETE_XRAY_MENU_ITEM);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					if (!evt.getActionCommand().equals(DELETE_XRAY_MENU_ITEM)) {
						return;
					}

					int selected[] = mList.getSelectedIndices();
					int ns = selected.length;

					// if the item that was recently hit is not among selected items,
					// add it to them.  All of them are then deleted.
					boolean found = false;
					// Stops as soon as the right-clicked index turns up among the selected ones.
					for (int i = 0; !found && i < ns; i++) {
						if (selected[i] == mRecentlyHitItem) {
							found = true;
						}
					}
					// Example: selected {0, 2} and right-clicked row 4 give {0, 2, 4} with ns = 3.
					if (!found) {	// create an array with length 1 + ns to add the recently hit item.
						int newSelected[] = new int[ns + 1];
						System.arraycopy(selected, 0, newSelected, 0, ns);
						newSelected[ns] = mRecentlyHitItem;
						selected = newSelected;
						ns++;
					}
					int nXrays = ((DefaultListModel) mList.getModel()).size();
					// At least one entry must remain: with 3 entries and 3 to delete, 3 - 3 = 0,
					// so an error is shown and nothing is removed.
					if (nXrays - ns <= 0) {
						DranoRa.showErrorDialog(mResBundle.getString("at_least_one_xray"));
						return;
					}
					// Removing from the top down means each removal only shifts entries that were
					// already checked; deleting rows 1 and 3 of 5 removes 3 first, so row 1 keeps
					// its index.
					for (int i = nXrays - 1; i >= 0; i--) { // let the loop count down to preserve selected index when removed.
						for (int j = 0; j < ns; j++) {
							if (selected[j] == i) {
								// remove the view of this xray from the current Series.
								XRay xray = (XRay) mXrayListContentsInner.elementAt(i);
								// The view is removed from whichever series is current, which is
								// looked up again for every deleted entry.
								Series series = Series.getCurrentSeries(); 
								series.removeView(xray);
								mXrayListContentsInner.remove(i);
								// Each index is deleted once even if it appears twice in the
								// array.
								break;
							}
						}
					}
				}
			});
			add(item);
		}

		/* (non-Javadoc)
		 * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int)
		 */
		public void show(Component c, int x, int y) {
			if (c instanceof JList) {
				mList = (JList) c;
				// locationToIndex returns the nearest cell's index, or -1 when the list is empty.
				mRecentlyHitItem = mList.locationToIndex(new Point(x, y));
			}
			super.show(c, x, y);
		}
	} // XRayPopupMenu
}
