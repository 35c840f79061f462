/*
 * An abstract fixed-size panel that a SelectorDialog shows beside its icon list to describe the
 * current icon. Subclasses put in their content through setPanel and redraw it in update, which
 * the dialog calls with the current icon and group name whenever the index changes. A control row
 * along the bottom holds an optional Help button, a Delete button that starts disabled, and Select
 * and Cancel buttons that call back into the dialog registered with setParentDialog; until one is
 * registered those buttons do nothing.
 */
package com.dranora.ortho.gui.selectors;

import com.dranora.gui.OVBorderFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class SelectorDetailsPanel extends JPanel
{
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.gui.selectors.ResBundle");

    /**
     * Sentinel help context; a panel built with it, or with the two-argument constructor, gets no
     * Help button.
     */
    private static int NOHELP = -1;
    
    private SelectorDialog mParentDialog;
    private int mPanelWidth = 0;
    private int mPanelHeight = 0;
    private int mHelpContext = NOHELP;

    private JPanel mMainPanel;

    public SelectorDetailsPanel(int panelWidth, int panelHeight){
        mMainPanel = new JPanel();
        mPanelWidth = panelWidth;
        mPanelHeight = panelHeight;
        // initialise runs last because it reads the size and help fields set just above.
        initialise();
    }

    public SelectorDetailsPanel(int panelWidth, int panelHeight, int helpContext){
        mMainPanel = new JPanel();
        mPanelWidth = panelWidth;
        mPanelHeight = panelHeight;
        mHelpContext = helpContext;
        initialise();
    }

    /**
     * Called by the SelectorDialog constructor so that the control buttons can reach the dialog.
     */
    public void setParentDialog(SelectorDialog parent){
        mParentDialog = parent;
    }
    
    /**
     * The dialog uses this height for its icon column and its own height, and the width for the
     * room added when the panel is shown.
     */
    public int getPanelHeight(){
        return mPanelHeight;
    }

    public int getPanelWidth(){
        return mPanelWidth;
    }

    public abstract void update(ImageIcon icon,String groupName);

    /**
     * Adds the subclass's content in the centre of the titled inner panel.
     */
    public void setPanel(JPanel mainPanel){	    	
        mMainPanel.add(mainPanel,BorderLayout.CENTER);
    }

    protected void initialise(){
        this.setLayout(new BorderLayout());
        // Preferred, minimum and maximum get the same size so layouts keep the panel at exactly
        // that size.
        this.setPreferredSize(new HDimension(mPanelWidth, mPanelHeight));
        this.setMinimumSize(new HDimension(mPanelWidth, mPanelHeight));
        this.setMaximumSize(new HDimension(mPanelWidth, mPanelHeight));
	    	
        mMainPanel.setLayout(new BorderLayout());
        mMainPanel.setBorder(OVBorderFactory.createTitledBorder(""));
        this.add(mMainPanel,BorderLayout.CENTER);
        this.add(buildControlPanel(),BorderLayout.SOUTH);
    }

    private JPanel buildControlPanel()
    {
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        
        if(mHelpContext != NOHELP) {
            JButton helpButton = new JButton(mResBundle.getString("Help"));
            helpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    HelpSystem.getHelpSystem().displayHelpScreen(mHelpContext);
                }
            });
            controlPanel.add(helpButton);
        }

        controlPanel.add(Box.createHorizontalGlue());

        JButton deleteButton = new JButton(mResBundle.getString("Delete_template"));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if(mParentDialog != null) {
                    mParentDialog.removeSelected();
                }
            }
        });
        deleteButton.setEnabled(false);
        controlPanel.add(deleteButton);

        JButton setButton = new JButton(mResBundle.getString("Select_template"));
        setButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if(mParentDialog != null) {
                    // Select confirms: the dialog notifies the selector's listeners with the
                    // current index, then closes.
                    mParentDialog.closeDialog(true);
                }
            }
        });
        controlPanel.add(setButton);

        JButton cancelButton = new JButton(mResBundle.getString("Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if(mParentDialog != null) {
                    // Cancel closes without notifying listeners.
                    mParentDialog.closeDialog(false);
                }
            }
        });
        controlPanel.add(cancelButton);

        return controlPanel;
    }
}
