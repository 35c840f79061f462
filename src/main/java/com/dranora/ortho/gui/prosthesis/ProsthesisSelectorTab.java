/*
 * Serves as the common base for every tab in ProsthesisSelectorTabbedPanel: it stores the owning
 * tabbed panel and a title, and puts a hidden, read-only wrapping warning area at the bottom of a
 * BorderLayout. Subclasses supply the centre content, the edited ProsthesisSet and the laterality
 * used in the tab title. Renaming and prosthesis swaps go through the parent's shared state, so
 * every open tabbed panel refreshes.
 */
package com.dranora.ortho.gui.prosthesis;

import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.series.Series;

import java.awt.BorderLayout;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public abstract class ProsthesisSelectorTab extends JPanel
                                            implements Observer
    {
    /**
     * Used as the tab title when getProsthesisSet returns null; otherwise the set's own name wins.
     */
    private String                  mTitle = "";
    private ProsthesisSelectorTabbedPanel mParent;
    private JPanel                  mWarningTextPanel;
    private JTextArea               mWarningMessage;
    
    public ProsthesisSelectorTab(ProsthesisSelectorTabbedPanel parent, String title)
        {
        mParent = parent;
        mTitle = title;

        setLayout(new BorderLayout());
        
        mWarningTextPanel = new JPanel();
        mWarningTextPanel.setLayout( new BoxLayout(mWarningTextPanel,BoxLayout.Y_AXIS) );
        mWarningTextPanel.setBorder(OVBorderFactory.createLineBorder(1));
        
        mWarningMessage = new JTextArea();
        mWarningMessage.setLineWrap(true);
        mWarningMessage.setWrapStyleWord(true);
        mWarningMessage.setEditable(false);
        mWarningMessage.setForeground(OVColorFactory.getHilightColor());
        mWarningTextPanel.add(mWarningMessage);
        // Passing null hides the warning area until a real message is set.
        setWarningMessage(null);
        
        add(mWarningTextPanel, BorderLayout.SOUTH);
        }
       
    public ProsthesisSelectorTabbedPanel getParentPanel()
        {
        return mParent;
        }

    /**
     * the <code>ProsthesisSet</code> being edited in this panel.
     *
     * @return <code>ProsthesisSet</code>
     */
    public abstract ProsthesisSet getProsthesisSet();
    
    /**
     * return the name of this panel.
     *
     * @return String
     */
    public String getName()
        {
        return mTitle;
        }
    
    /**
     * set the name of this panel.
     * 
     * @param title String
     */
    public void setName(String title)
        {
        // Needs mParent, which dispose clears, so it cannot be called after disposal.
        mTitle = title;
        //update the tab titles so the new name is shown
        mParent.getState().updateTabTitles(getProsthesisSet());
        }
    
    public void setWarningMessage(String message)
        {
        // Null only hides the area and leaves the old text in place; a non-null message shows the
        // area and replaces the text.
        mWarningTextPanel.setVisible(message != null);
        if(message != null)
            mWarningMessage.setText(message);
        }
    
    public abstract void becomingVisible();

    public abstract void becomingInvisible();

    public void dispose()
        {
        removeAll();
        mParent = null;
        if (mWarningTextPanel != null)
            {
            mWarningTextPanel.removeAll();
            mWarningTextPanel = null;
            }
        if (mWarningMessage != null)
            {
            mWarningMessage.removeAll();
            mWarningMessage = null;
            }
        // Tabs are registered as measurement observers by the tabbed panel, so disposal
        // deregisters this tab from the current series.
        Series.getCurrentSeries().getMeasurements().deleteObserver(this);
        }

    public void swapProsthesis(Prosthesis newProsthesis, 
                               Prosthesis oldProsthesis)
        {
        ProsthesisSet ps = getProsthesisSet();
        // The old prosthesis is removed before the new one is added; then every tabbed panel
        // refreshes only the ProsthesisSetPanel tabs showing this same set. Needs a non-null
        // getProsthesisSet.
        ps.removeProsthesis(oldProsthesis);
        ps.addProsthesis(newProsthesis);
        mParent.getState().updateProsthesisPanels(ps);
        }
    
    public abstract void updateSelections();
    
    /**
     * returns the procedure Laterality chosen from the dialog.
     * to be used by the tab title.
     * 
     * @return ProcedureLaterality
     */
    public abstract ProcedureLaterality getProcedureLaterality();
    }
