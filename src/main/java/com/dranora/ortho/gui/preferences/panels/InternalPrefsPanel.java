/*
 * Base for the preference dialog's tabs, whose subclasses build their controls in their
 * constructors and place them with addItem. addItem lays each item out in a GridBagLayout, one row
 * per call: an optional column of labels on the left and the component spanning the rest of the
 * row. Components flagged as admin fields are remembered so that lockAdminFields can enable or
 * disable them together, and their labels gain an asterisk when admin mode or an admin password is
 * in use. Subclasses use mEnablePanel to say whether the tab should be shown, and the nested
 * Preference classes give buttons, radio buttons, checkboxes and labels a common look.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVTabbedPanel;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.preferences.PreferencesDialog;
import com.dranora.ortho.preferences.EditPrefsControl;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * This is the base abstract class for all preference screen tabbed panels (internal
 * panels).
 * 
 * It also provides easy access to preferences via mEditPrefsControl, and helper methods
 * for creating various layouts inside the panel.
 */

public abstract class InternalPrefsPanel extends OVTabbedPanel
{
	static private final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle ("com.dranora.ortho.gui.preferences.panels.ResBundle");

	protected static final int PORT_FIELD_SIZE = 100;

	/**
	 * Components added with isAdminField true, in insertion order; stored as raw entries and cast
	 * back to JComponent in lockAdminFields.
	 */
	private Vector mAdminPanels = new Vector();
	
	protected EditPrefsControl mEditPrefsControl;
	/**
	 * Subclasses set this to true once they have built content, and displayPanel returns it.
	 */
	protected boolean mEnablePanel = false;
	protected boolean mFirstTime = true;
	
    private GridBagLayout mGridbag = new GridBagLayout();
    /**
     * One constraints object is reused for every row; GridBagLayout copies the constraints in
     * setConstraints, so changing it afterwards does not move earlier rows.
     */
    private GridBagConstraints mGridBagConst = new GridBagConstraints();
    /**
     * Next free grid row, incremented once per addItem call.
     */
    private int mRow = 0;
	
	public InternalPrefsPanel(String title, String tooltip, EditPrefsControl editPrefsControl)
	{
		super(title, tooltip);
		mEditPrefsControl = editPrefsControl;
        setLayout(mGridbag);
        // Defaults shared by every row: fill horizontally, anchor top-left, 3 pixels of internal
        // padding and 2-pixel insets.
        mGridBagConst.fill = GridBagConstraints.HORIZONTAL;
        mGridBagConst.anchor = GridBagConstraints.NORTHWEST;
        mGridBagConst.ipady = mGridBagConst.ipadx = 3;
        mGridBagConst.insets = new Insets(2,2,2,2);
	}
	
	/**
	 * Shared formatter for subclasses showing 0 to 4 fraction digits, so 2.5 prints as 2.5 and
	 * 1.23456 as 1.2346 in a locale that uses a dot.
	 */
	protected final static NumberFormat mGenFmt = NumberFormat.getNumberInstance();
	static
	{
		mGenFmt.setMinimumFractionDigits (0);
		mGenFmt.setMaximumFractionDigits(4);
	}
	
    /**
     * Adds a component without labels.
     * @param component
     */
    public void addItem(JComponent component, boolean isAdminField)
    {
        // With both label arrays null, the component starts in column 0 and takes the whole row.
        addItem(null, null, component, isAdminField);
    }
    
     /**
     * Adds a component with a single bold label.
     * @param labeltext
     * @param component
     */
    public void addItem(String labeltext, JComponent component, boolean isAdminField)
    {
    	String[] strings = null;
    	// A null or empty label counts as no label, so the component is not shifted into column 1.
    	if (labeltext != null && labeltext.length() > 0)
    	{
	    	strings = new String[1];
	    	strings[0] = labeltext;
    	}
    	
   		addItem(strings, component, isAdminField);  	
    }
	
    /**
     * Adds a component with bold labels.
     * @param labels
     * @param component
     */
    public void addItem(String[] labels, JComponent component, boolean isAdminField)
    {
    	addItem(labels, null, component, isAdminField);
    }

    /**
     * Adds a component on a new row.
     * @param labelsBO bold labels
     * @param labelsStd non bold labels
     * @param component
     */
    public void addItem(String[] labelsBO, String[] labelsStd, JComponent component, boolean isAdminField)
    {
        // Trace: with one bold label, the label panel goes in column 0 with weight 0 and the
        // component goes in column 1, spanning the remainder with weight 1 so it takes all extra
        // width; without labels, the component starts in column 0.
        JPanel panel = null;
        int colPosition = 0;
        
        mGridBagConst.gridx = colPosition;
        mGridBagConst.gridy = mRow;
        mGridBagConst.gridwidth = 1;
        mGridBagConst.weightx = 0.0;
        
        if (labelsBO != null || labelsStd != null)
        {
        	//JLabels on left, component on right.
	        panel = new JPanel();
	        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			// Puts 5 pixels of space above the first label in the column.
			panel.add(Box.createVerticalStrut(5));
	
			if (labelsBO != null)
			{
				for (int i = 0; i < labelsBO.length; ++i)
				{
					// The admin flag is passed as isInfoLabel, which decides the asterisk in
					// PreferenceLabel.setAdmin.
					panel.add(new PreferenceLabel(labelsBO[i], isAdminField, mEditPrefsControl));
				}
			}
	
			if (labelsStd != null)
			{
				for (int i = 0; i < labelsStd.length; ++i)
				{
					PreferenceLabel label = new PreferenceLabel(labelsStd[i], isAdminField, mEditPrefsControl);
					// The label constructor always sets bold, so standard labels are switched back
					// to the plain font here.
					label.setBold(false);
					panel.add(label);
				}
			}

        }

        if (panel != null)
        {
       		mGridbag.setConstraints(panel, mGridBagConst);
	        add(panel);
        	++colPosition;
        }
        
        mGridBagConst.gridx = colPosition;
        // REMAINDER makes this the last cell of the row.
        mGridBagConst.gridwidth = GridBagConstraints.REMAINDER;
        mGridBagConst.weightx = 1.0;
        mGridbag.setConstraints(component, mGridBagConst);
        add(component);
        // The row advances only after the component, so the labels and the component share one
        // row.
        ++mRow;
        
        if (isAdminField)
        {
        	// Only the component is tracked, so lockAdminFields never disables its labels.
        	mAdminPanels.add(component);
        }
    }
    
    public boolean hasAdminFields()
    {
    	// True as soon as any component has been added with isAdminField set.
    	return mAdminPanels.size() > 0;
    }
  
	public boolean displayPanel()
	{
		return mEnablePanel;
	}
  
    
	/**
	 * Update the panel so that fields in the admin panel are enabled/disabled based on the lockadmin value.
	 * @param lockadmin True if fields are to be locked.
	 */
    public void lockAdminFields(boolean lockadmin)
    {
		// Each tracked component is disabled when lockadmin is true and enabled when it is false.
		for (int i = 0; i < mAdminPanels.size(); ++i)
		{
			((JComponent)mAdminPanels.get(i)).setEnabled(!lockadmin);
		}
    }
    
	/**
	 * Returns true unconditionally unless a subclass overrides it.
	 */
	public boolean isPanelOK()
	{
		return true;
	}

	/**
	 * Subclasses refresh their controls here: ModulesPanel recomputes which checkboxes are
	 * enabled, and the other panels shown do nothing.
	 */
	public abstract void becomingVisible();

	/**
	 * Skips the immediate parent and returns the container two levels up, or null if there is no
	 * parent; PasswordSettingsPanel uses it as the owner of its password dialog.
	 */
	public Container getParentDialog()
	{
		Container parent = getParent();
		if (parent != null)
		{
			parent = parent.getParent();
		}
		return parent;
	}
	
	/**
	 * A horizontal row whose setEnabled reaches every component added through add(JComponent);
	 * plain Components, such as Box struts and glue, go through the inherited add and are not
	 * tracked.
	 */
	static public class PreferencePanel extends JPanel
	{
		private Vector list = new Vector();
		
		public PreferencePanel()
		{
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		}
		
		public void add(JComponent component)
		{
			list.add(component);
			super.add(component);		
		}
		
		public void setEnabled(boolean enabled)
		{
			for (int i = 0; i < list.size(); ++i)
			{
				((JComponent) list.get(i)).setEnabled(enabled);				
			}
		}
	}
	
	
	/**
	 * The text shown is the base label, with an asterisk appended for admin fields when admin mode
	 * is enabled or an admin password is in use; mLabel keeps the base so setAdmin can recompute
	 * it without stacking asterisks.
	 */
	static public class PreferenceLabel extends JLabel
	{
		private String mLabel = "";
    	private EditPrefsControl mEditPrefsControlCopy;
    	
        public PreferenceLabel(String label, EditPrefsControl editPrefsControl)
        {
        	this(label, false, editPrefsControl);
        }

        public PreferenceLabel(String label, boolean isInfoLabel, EditPrefsControl editPrefsControl)
        {
            super();
            mLabel = label;
            mEditPrefsControlCopy = editPrefsControl;
            setHorizontalTextPosition(SwingConstants.RIGHT);
			// setAdmin reads mEditPrefsControlCopy, so that field must be assigned before this
			// call.
			setAdmin(isInfoLabel);
			setBold(true);
        }
        
        public void setBold(boolean boldFont)
        {
			if (boldFont)
			{
				setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
			}
			else
			{		
				setFont(OVFontFactory.STANDARD_FONT.getFont());
			}			
        }
        
        public void setAdmin(boolean isAdminField)
        {
			if (isAdminField
			    && (PreferencesDialog.isAdminEnabled()
			        || mEditPrefsControlCopy.usesAdminPanelPwd()))
			{
				setText(mLabel + "*");			
			}
			else
			{
				setText(mLabel);
			}        	
        }
    }
    
	static public class PreferenceButton extends JButton
	{
        public PreferenceButton()
        {
            super();
        }
		public PreferenceButton(String name, String tip)
		{
			super();
			setText(name);
			setToolTipText(tip);
			// Keeps the width computed from the text but fixes the preferred height at 15.
			setPreferredSize(new HDimension((int)getPreferredSize().getWidth(), 15));
		}
	}
	static public class PreferenceRadioButton extends JRadioButton
	{
        public PreferenceRadioButton()
        {
            super();
        }
		public PreferenceRadioButton(String name)
		{
			super();
			// The leading space pads the displayed text, while the action command stays the raw
			// name.
			setText(" " + name);
			setActionCommand(name);
		}
		public PreferenceRadioButton(String name, String tip)
		{
			this(name);
			setToolTipText(tip);
		}
	}
	static public class PreferenceCheckbox extends JCheckBox
	{
        public PreferenceCheckbox()
        {
            super();
        }
		public PreferenceCheckbox(String name)
		{
			super();
			setText(" " + name);
		}
		public PreferenceCheckbox(String name, String tip)
		{
			super();
			setText(" " + name);
			setToolTipText(tip);
		}
	}
	
	/**
	 * Both buttons share a ButtonGroup, so only one stays selected and active picks which one
	 * starts selected. Selecting one sends SELECTED to its own listener and DESELECTED to the
	 * other's.
	 */
	public PreferencePanel createYesNoRadioGroup
		(boolean active,
				ItemListener yesListener,
				ItemListener noListener,
				String yesTip,
				String noTip)
	{
		PreferencePanel panel = new PreferencePanel();
		PreferenceRadioButton yes = new PreferenceRadioButton(mResBundle.getString("Accept_Yes"), yesTip);
		// Selection is set before the listeners are added, so the initial state fires no item
		// events to them.
		yes.setSelected(active);
		yes.addItemListener(yesListener);
		
		PreferenceRadioButton no = new PreferenceRadioButton(mResBundle.getString("Accept_No"), noTip);
		no.setSelected(!active);
		no.addItemListener(noListener);
		
		ButtonGroup group = new ButtonGroup();
		group.add(yes);
		group.add(no);

		panel.add(yes);
		panel.add(no);
		
		return panel;
	}
	
}
