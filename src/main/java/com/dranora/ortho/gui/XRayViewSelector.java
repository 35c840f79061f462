package com.dranora.ortho.gui;

import com.dranora.env.typelists.ImageLaterality;
import com.dranora.env.typelists.XrayView;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.templatedb.TemplateConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  A control that allows selection of xray view position and laterality.
 */
public class XRayViewSelector extends JPanel implements TemplateConstants{

	// Resource Bundle used for localized messages
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

	/**
	 * Two radio groups, projection and laterality, kept in step with the templating view. User
	 * choices write into the view, and observer updates from the view are read back.
	 */
	private RadioSelector mProjectionSelector;
	private RadioSelector mLateralitySelector;
	private TemplatingView mView;
	private ViewChangeObserver mViewChangeObserver;

	/**
	 * X-ray view selector for the given templating view.
	 */
	public XRayViewSelector(TemplatingView view) {
		super();
		mView = view;
		initComponents();
		DropImageReceiver.registerComponents(this);
		// listen to any changes in model
		mViewChangeObserver = new ViewChangeObserver(this);
		// Registered after initComponents so that updates never reach selectors that are still
		// null. dispose() must remove this observer, or the view keeps this panel alive.
		mView.addObserver(mViewChangeObserver);
	}

	/**
	 * Set the view type to select.
	 * @param view the view type of this X-ray.
	 */
	public void setViewType(XrayView view) {
		mProjectionSelector.setSelectedItem(view.toString());
		repaint();
	}

	/**
	 * Set the xray laterality to use.
	 * @param laterality the laterality of this X-ray.
	 */
	public void setLaterality(ImageLaterality laterality) {
		mLateralitySelector.setSelectedItem(laterality.toString());
		repaint();
	}

	/**
	 * Set if the xray option is enabled
	 * @param enabled is option enabled
	 * 
	 */
	public void setEnabled(boolean enabled){
		mProjectionSelector.setEnabled(enabled);
		mLateralitySelector.setEnabled(enabled);
	}

	// private method to update GUI for view options
	private void updateforViewOptions(){

		// Runs on every change the view reports, including ones this panel itself caused via the
		// action listeners.
		mLateralitySelector.setSelectedItem(mView.getXrayLaterality().toString());
		mProjectionSelector.setSelectedItem(mView.getCurrentXrayProjectionString());
	}

	// private method to layout components
	private void initComponents() {
		JPanel projectionPanel = createProjectionPanel();
		JPanel lateralityPanel = createLateralityPanel();
		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.ipady = 3;
		c.ipadx = 3;
		
		JLabel rowLabel = new JLabel(mResBundle.getString("Templating_View_"));
		rowLabel.setHorizontalTextPosition(JLabel.RIGHT);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 0.0;
		gridbag.setConstraints(rowLabel, c);
        add(rowLabel);

		c.gridx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		gridbag.setConstraints(projectionPanel, c);
        add(projectionPanel);

		JLabel templateSideLabel = new JLabel(mResBundle.getString("Xray_laterality_"));
		templateSideLabel.setHorizontalTextPosition(JLabel.RIGHT);
		templateSideLabel.setVerticalAlignment(JLabel.BOTTOM);
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.NORTH;
		gridbag.setConstraints(templateSideLabel, c);
        add(templateSideLabel);

		c.gridx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		gridbag.setConstraints(lateralityPanel, c);
        add(lateralityPanel);
	}

	// Create the radio buttons that indicate projection
	private JPanel createProjectionPanel() {
		mProjectionSelector = new RadioSelector(XrayView.getIterator(), 0);
		mProjectionSelector.setSelectedItem(mView.getCurrentXrayProjectionString());
		mProjectionSelector.setActionListener(new ProjectionActionListener(mView));
		mProjectionSelector.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(3001));
		
		return mProjectionSelector;
	}

	// Create the radio buttons that indicate laterality
	private JPanel createLateralityPanel() {
		// The second argument differs from the projection selector's 0; its meaning lies in
		// RadioSelector.
		mLateralitySelector = new RadioSelector(ImageLaterality.getIterator(), 1);
		mLateralitySelector.setSelectedItem(mView.getXrayLaterality().toString());
		mLateralitySelector.setActionListener(new LateralityActionListener(mView));
		mLateralitySelector.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(3001));

		return mLateralitySelector;
	}

	/**
	 * Remove references.
	 */
	public void dispose() {
		DropImageReceiver.unregisterComponents(this);

		if (mProjectionSelector != null) {
			mProjectionSelector.dispose();
			mProjectionSelector = null;
		}
		if (mLateralitySelector != null) {
			mLateralitySelector.dispose();
			mLateralitySelector = null;
		}
		
		// The observer is detached before its back reference is cleared, so a late update cannot
		// reach a disposed panel.
		if(mViewChangeObserver !=null){
			if(mView != null){
				mView.deleteObserver(mViewChangeObserver);
			}
			mViewChangeObserver.dispose();
			mViewChangeObserver = null;
		}
		
		mView = null;
		
		removeAll();
	}

	//////////////////////////////////////////////////////////////////////////
	//
	//   LATERALITY CHANGE LISTENER CLASS
	//
	private static class LateralityActionListener implements ActionListener {
		private TemplatingView mInnerView;

		public LateralityActionListener(TemplatingView view) {
			mInnerView = view;
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// update the view's laterality whenever a menu or radiobutton item is selected.
			mInnerView.setXrayLaterality(ImageLaterality.getImageLaterality(e.getActionCommand()));
			// The series redraws all its views after the change, so the new laterality shows
			// everywhere.
			mInnerView.getSeries().updateViewDisplays();
			HelpSystem.getHelpSystem().setContextKey(3001);
		}

	} // LateralityActionListener

	//////////////////////////////////////////////////////////////////////////
	//
	//   PROJECTION CHANGE LISTENER CLASS
	//
	private static class ProjectionActionListener implements ActionListener {
		private TemplatingView mInnerView;

		public ProjectionActionListener(TemplatingView view) {
			mInnerView = view;
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// update the view's projection whenever a menu or radiobutton item is selected.
			mInnerView.setXrayView(XrayView.getXrayView(e.getActionCommand()));
			mInnerView.getSeries().updateViewDisplays();
			// Unlike laterality, a projection change also resets the view's editors.
			mInnerView.resetEditors();
			HelpSystem.getHelpSystem().setContextKey(3001);
		}
	} // ProjectionActionListener
	
	//////////////////////////////////////////////////////////////////////////
	//
	//   VIEW CHANGE OBSERVER CLASS
	//
	private static class ViewChangeObserver implements Observer {
		private XRayViewSelector mParentXRayViewSelector;

		public ViewChangeObserver(XRayViewSelector xRayViewSelector) {
			mParentXRayViewSelector = xRayViewSelector;
		}
		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable o, Object args) {
			// Only updates from a TemplatingView refresh the selectors; other observables are
			// ignored.
			if(o instanceof TemplatingView){
				mParentXRayViewSelector.updateforViewOptions();
			}
		}
		private void dispose(){
			mParentXRayViewSelector = null;
		}
	}
}
