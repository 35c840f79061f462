package com.dranora.ortho.gui.prosthesis;

import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.BasicViewEditor;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisSetList;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observer;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProsthesisSelectorTabbedPanel extends JPanel
    {
    private static final OVResourceBundle mResBundle = 
        OVResourceBundle.getBundle("com.dranora.ortho.gui.prosthesis.ResBundle");

    /**
     * Titles longer than 25 characters are cut to 24 and formatted with the "dots" resource; the
     * full name goes in the tooltip.
     */
    private static final int                      TITLE_MAX_SIZE = 25;
    /**
     * Static, so every tabbed panel in the process registers with one state object and is kept in
     * step with the others.
     */
    private static transient ProsthesisSelectorState mProsthesisSelectorState = 
        new ProsthesisSelectorState();

    private JTabbedPane           mProsthesisSetPanels = new JTabbedPane();
    private BasicViewEditor       mParent;

    public ProsthesisSelectorTabbedPanel(BasicViewEditor parent)
        {
        mParent = parent;
        setLayout(new BorderLayout());
        add(mProsthesisSetPanels, BorderLayout.CENTER);
        mProsthesisSelectorState.addPanel(this);

        mProsthesisSetPanels.addChangeListener( new ProsthesisSelectorTabListener(this) );
        }
    
    private static class ProsthesisSelectorTabListener implements ChangeListener
        {
        ProsthesisSelectorTabbedPanel mParentProsthesisSelectorTabbedPanel;
        
        private ProsthesisSelectorTabListener(ProsthesisSelectorTabbedPanel prosthesisSelectorTabbedPanel)
            {
            super();
            mParentProsthesisSelectorTabbedPanel = prosthesisSelectorTabbedPanel;
            }

        /**
         * Reports the user's tab choice to the shared state, which makes every registered panel
         * select the same set's tab.
         */
        public void stateChanged(ChangeEvent evt)
            {
            JTabbedPane pane = (JTabbedPane)evt.getSource();
            Component selectedComponent = pane.getSelectedComponent();
            //no tab may be selected, e.g. when the last tab is removed
            if(pane.getSelectedComponent() != null)
                {
                // Every tab is a ProsthesisSelectorTab; the new procedure tab returns null, and
                // then no panel finds a match and none changes tab.
                ProsthesisSet selectedProsthesisSet = 
                    ((ProsthesisSelectorTab)selectedComponent).getProsthesisSet();
                mParentProsthesisSelectorTabbedPanel.getState().setSelected(selectedProsthesisSet);
                }
            }
        }
    
    /**
     * initialise the Panel:  
     * -builds a tab for each ProsthesisSet in the list.
     * -add a new Procedure pane if needed.
     * 
     * @param psl 
     * @param enableLists (true if the 'add new procedure' tab is to be present)
     */
    public void initialise(ProsthesisSetList psl, boolean enableLists)
        {
        // Tabs follow list order; the new procedure tab, if present, is always added last.
        Iterator i = psl.iterator();
        int tabIndex = 0;
        while (i.hasNext())
            {
            ProsthesisSetPanel psp = new ProsthesisSetPanel(this,
                                                    mParent.getView(), 
                                                    (ProsthesisSet) i.next(),
                                                    enableLists);
            Series.getCurrentSeries().getMeasurements().addObserver(psp);
            mProsthesisSetPanels.add(psp);
            updateTabTitle(psp, tabIndex++);
            }
        
        if (enableLists)
            {
            ProsthesisSelectorTab newSelectorPanel = new NewProsthesisSetPanel(this);
            mProsthesisSetPanels.add(newSelectorPanel);
            updateTabTitle(newSelectorPanel, tabIndex);
            }
        
        if (mProsthesisSetPanels.getTabCount() > 0 )
            mProsthesisSetPanels.setSelectedIndex(0);
        }
    
    /**
     * Reflect the ProsthesisSetList by adding/removing tabs to the 
     * ProsthesisSelectorTabbedPanel.
     */
    private void reflectList(ProsthesisSetList prosthesisSetList)
        {
        // Saves the current tabs so panels whose set is still in the list are reused and keep
        // their state instead of being rebuilt.
        Component selectedComponent = mProsthesisSetPanels.getSelectedComponent();
        Component[] tabs = mProsthesisSetPanels.getComponents();
        mProsthesisSetPanels.removeAll();
        
        Iterator i = prosthesisSetList.iterator();
        int tabIndex = 0;
        while (i.hasNext())
            {
            ProsthesisSet prosthesisSet = (ProsthesisSet) i.next();
            // Matched by identity, so a set equal to another but not the same instance gets a new
            // tab.
            int index = getTabIndex(prosthesisSet, tabs);
            if (index >= 0)
                {
                //found, so add the existing tab
                ProsthesisSelectorTab tab = (ProsthesisSelectorTab) tabs[index];
                mProsthesisSetPanels.add(tab);
                updateTabTitle(tab, tabIndex++);
                }
            else
                {
                //not found, so create the new tab and add it at the current position
                ProsthesisSelectorTab psp = new ProsthesisSetPanel(
                            this, mParent.getView(), prosthesisSet, true);
                Series.getCurrentSeries().getMeasurements().addObserver(psp);
                // A new tab goes in at tabIndex, which is then increased, so the next tab is added
                // after it.
                mProsthesisSetPanels.add(psp, tabIndex);
                updateTabTitle(psp, tabIndex++);
                //need to refresh the new tab
                mParent.becomingVisible();
                }
            }
            
            //re-add the new procedure tab and dispose tabs whose ProsthesisSet is gone
            for (int t = 0 ; t < tabs.length ; t++)
                {
                // Tabs not put back are either the new procedure tab, which is added again at the
                // end, or tabs whose set has gone, which are disposed.
                if (mProsthesisSetPanels.indexOfComponent(tabs[t]) < 0)
                    {
                    if (tabs[t] instanceof NewProsthesisSetPanel)
                        {
                        mProsthesisSetPanels.add(tabs[t]);
                        }
                    else
                        {
                        // The selection is not restored to a tab that was disposed.
                        if (selectedComponent == tabs[t])
                            selectedComponent = null;
                        Series.getCurrentSeries().getMeasurements().deleteObserver(
                            (ProsthesisSelectorTab)tabs[t]);
                        ((ProsthesisSelectorTab)tabs[t]).dispose();
                        }
                    }
                }
            
            if (selectedComponent != null)
                mProsthesisSetPanels.setSelectedComponent(selectedComponent);
        }
    
    /**
     *@return index of matched ProsthesisSet in an array of tabs, -1 if not found
     */
    private static int getTabIndex(ProsthesisSet prosthesisSet, Component[] tabs)
        {
        // Returns the first match, or -1; also used on the live tab list by setSelected and
        // updateTabTitle.
        int index = -1;
        for (int t = 0 ; t < tabs.length ; t++)
            {
            ProsthesisSelectorTab tab = (ProsthesisSelectorTab) tabs[t];
            if (tab.getProsthesisSet() == prosthesisSet)
                {
                index = t;
                break;
                }
            }
        return index;
        }
    
    /**
     * Find tab for a given ProsthesisSet and set selected.
     * 
     * @param prosthesisSet
     */
    private void setSelected(ProsthesisSet prosthesisSet)
        {
        int index = getTabIndex(prosthesisSet, mProsthesisSetPanels.getComponents());
        if (index >= 0)
            mProsthesisSetPanels.setSelectedIndex(index);
        }
    
    /**
     * Returns the state object used to communicate with multiple GUIs
     * 
     * @return ProsthesisSelectorState
     */
    public ProsthesisSelectorState getState()
        {
        return mProsthesisSelectorState;
        }
    
    /**
     * Update the title/tooltip of the specified tab.  Ensure that the tooltip 
     * contains enough information to uniquely identify the tab as for long names
     * the tag is limited in length.
     * 
     * @param prosthesisSet ProsthesisSet
     */
    private void updateTabTitle(ProsthesisSet prosthesisSet)
        {
        Component[] tabs = mProsthesisSetPanels.getComponents();
        int tabIndex = getTabIndex(prosthesisSet, tabs);
        // Assumes the set has a tab here; a set with no tab gives -1 and that index fails.
        updateTabTitle( ((ProsthesisSelectorTab) tabs[tabIndex]) , tabIndex);
        }

    /**
     * Update the title/tooltip of the specified tab.  Ensure that the tooltip 
     * contains enough information to uniquely identify the tab as for long names
     * the tag is limited in length.
     * @param selectorPanel ProsthesisSelectorTab
     * @param tabIndex int
     */
    private void updateTabTitle(ProsthesisSelectorTab selectorPanel, int tabIndex)
        {
        // -1 means no matching tab, and nothing is updated.
        if (tabIndex != -1)
            {
            String name = selectorPanel.getName();
            ProsthesisSet ps = selectorPanel.getProsthesisSet();
            if (ps != null)
                {
                // A set's own name wins over the panel title; only the new procedure tab, with no
                // set, uses the panel name.
                name = ps.getName();
                }
            String title = name;
            String tooltip = title;
            if (title.length() > TITLE_MAX_SIZE)
                {
                title = mResBundle.getString("dots", new Object[] { (title.substring(0, TITLE_MAX_SIZE - 1)) });
                }
            ProcedureLaterality laterality = selectorPanel.getProcedureLaterality();
            // Laterality is shown only for sides; NOT_SET and CENTRAL leave the title and tooltip
            // plain.
            if(laterality != ProcedureLaterality.NOT_SET && laterality != ProcedureLaterality.CENTRAL)
                {
                title = mResBundle.getString(
                        "prosthesisTabTitle", 
                        new Object[] { title, laterality.toAbbreviationString()});
                tooltip = mResBundle.getString(
                         "prosthesisTabTooltip", 
                        new Object[] { laterality.toString(), tooltip });
                }
                
            mProsthesisSetPanels.setTitleAt(tabIndex, title);
            mProsthesisSetPanels.setToolTipTextAt(tabIndex, tooltip);
            // Keeps the name field of a set panel the same as the tab title.
            if(selectorPanel instanceof ProsthesisSetPanel)
                ((ProsthesisSetPanel)selectorPanel).setFieldText(name);
            }
        }
    
    public void becomingVisible()
        {
        if ( mProsthesisSetPanels.getSelectedIndex() != -1 )
            {
            //activate the current tab
            ProsthesisSelectorTab selectedTab = (ProsthesisSelectorTab)
                mProsthesisSetPanels.getSelectedComponent();
            selectedTab.becomingVisible();
            }
        }

    public void becomingInvisible()
        {
        if ( mProsthesisSetPanels != null  &&
             mProsthesisSetPanels.getSelectedIndex() != -1 )
            {
            //deactivate the current tab
            ProsthesisSelectorTab selectedTab = (ProsthesisSelectorTab)
                mProsthesisSetPanels.getSelectedComponent();
            selectedTab.becomingInvisible();
            }
        }
    
    public void dispose()
        {
        // Deregisters first so broadcasts from the shared state no longer reach a panel being torn
        // down.
        mProsthesisSelectorState.deletePanel(this);
        if (mParent != null)
            {
            mParent.becomingInvisible();
            mParent = null;
            }
        Component[] components = getComponents();
        Measurements measurements = Series.getCurrentSeries().getMeasurements();
        
        for (int i = 0; i < components.length; i++)
            {
            // Only direct children are checked here; the tab panels themselves are unhooked from
            // measurements in clear.
            if(components[i] instanceof Observer)
                measurements.deleteObserver((Observer)components[i]);
            }
        
        if (mProsthesisSetPanels != null)
            {
            // clear must run while mProsthesisSetPanels is still non-null.
            clear();
            ChangeListener[] cl = mProsthesisSetPanels.getChangeListeners();
            for (int i = 0; i < cl.length; i++)
                mProsthesisSetPanels.removeChangeListener(cl[i]);
            mProsthesisSetPanels = null;
            }
        removeAll();
        }
    
    /**
     * Disposes every tab and removes it as a measurements observer; the tab pane then has no tabs
     * and no selection.
     */
    public void clear()
        {
        Component[] tabs = mProsthesisSetPanels.getComponents();
        for (int t = 0 ; t < tabs.length; t++)
            {
            ProsthesisSelectorTab tab = (ProsthesisSelectorTab) tabs[t];
            Series.getCurrentSeries().getMeasurements().deleteObserver(tab);
            tab.dispose();
            }
        mProsthesisSetPanels.removeAll();
        }
    
    private void updateSelections()
        {
        Component[] tabs = mProsthesisSetPanels.getComponents();
        for (int t = 0 ; t < tabs.length; t++)
            {
            ((ProsthesisSelectorTab) tabs[t]).updateSelections();
            }
        }
    
    private void updateProsthesisPanels(ProsthesisSet ps)
        {
        Component[] tabs = mProsthesisSetPanels.getComponents();
        for (int t = 0 ; t < tabs.length; t++)
            {
            if(tabs[t] instanceof ProsthesisSetPanel &&
              ((ProsthesisSetPanel)tabs[t]).getProsthesisSet() == ps)
                ((ProsthesisSetPanel)tabs[t]).updateProsthesisPanels();
            }
        }
    
    /**
     * Multiple GUIs need to stay synchronised when the ProsthesisSetList changes.
     * This means the tabs (ie. components) and the selected tab must be
     * reflected in all open GUIS. As this is communication one way from
     * application to GUI you can use a Set of Components instead of a Set
     * of Observers.
     */
    public static class ProsthesisSelectorState
        {
        /**
         * Panels are kept in a hash set, so adding a panel twice registers it once and broadcast
         * order is not fixed.
         */
        private transient Set mPanels = new HashSet();
        
        /**
         * Add the panel to the list
         */
        public void addPanel (ProsthesisSelectorTabbedPanel tabbedPanel)
            {
            mPanels.add (tabbedPanel);
            }
        
        /**
         * Remove the panel from the list
         */
        public void deletePanel (ProsthesisSelectorTabbedPanel tabbedPanel)
            {
            mPanels.remove (tabbedPanel);
            }
    
        /**
         * Update any panel to reflect the passed in ProsthesisSetList.
         */
        public void refreshPanelLists(ProsthesisSetList prosthesisSetList)
            {
            // Each registered panel rebuilds its tabs from the same list, keeping all open views
            // in step.
            Iterator i = mPanels.iterator();
            while (i.hasNext())
                ( (ProsthesisSelectorTabbedPanel) i.next()).reflectList(prosthesisSetList);
            }

        /**
         * If a ProsthesisSet is changed in a ProsthesisSetList update all panels to
         * reflect the change.
         */
        public void updateTabTitles(ProsthesisSet prosthesisSet)
            {
            Iterator i = mPanels.iterator();
            while (i.hasNext())
                ((ProsthesisSelectorTabbedPanel) i.next()).updateTabTitle(prosthesisSet);
            }
        
        /**
         * Change the current tab in all panels
         */
        public void setSelected(ProsthesisSet prosthesisSet)
            {
            Iterator i = mPanels.iterator();
            while (i.hasNext())
                ( (ProsthesisSelectorTabbedPanel) i.next()).setSelected(prosthesisSet);
            }
        
        public void updateSelections()
            {
            Iterator i = mPanels.iterator();
            while (i.hasNext())
                ( (ProsthesisSelectorTabbedPanel) i.next()).updateSelections();
            }
        
        public void updateProsthesisPanels(ProsthesisSet ps)
            {
            Iterator i = mPanels.iterator();
            while (i.hasNext())
                ( (ProsthesisSelectorTabbedPanel) i.next()).updateProsthesisPanels(ps);
            }
        }
    }
