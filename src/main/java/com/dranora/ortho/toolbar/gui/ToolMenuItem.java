package com.dranora.ortho.toolbar.gui;

import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.toolbar.tools.ToolItem;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu item that represents a tool.
 *
 * This manages the connection between the Tool and its menu
 * item representation, so that when the tool changes its state,
 * the menu item is notified.
 */
public class ToolMenuItem extends JMenuItem implements Observer
{
    /**
     * The tool this menu item represents
     */
    private ToolItem mTool;

    /*
    * The tool's ID
    */
    private int mID;

    public ToolMenuItem(ToolItem tool)
    {
        mTool = tool;
        // The ID is cached so getID still works after dispose clears mTool.
        mID = mTool.getID();
        setText(mTool.getDisplayName());
        setToolTipText(mTool.getToolTip());

        Icon icon = mTool.getUnselectedIcon();
        if (icon != null)
        {
            setIcon(icon);
        }

        /*
        * Add context sensitive help listener if tool has a help key set
        */
        int helpKey = mTool.getHelpKey();
        // -1 means the tool has no help key, so no help listener is added.
        if (helpKey != -1)
        {
            MouseListener helpListener = 
                HelpSystem.getHelpSystem().makeHelpListener(helpKey);
            addMouseListener(helpListener);
        }

        updateMenuItemGUI();

        /*
        * Register as an observer of the tool
        */
        mTool.addObserver(this);
    } // End Constructor(ToolItem)

    /**
     * Method to return this menu item's id
     */
    public int getID()
    {
        return mID;
    } // End getID()

    /**
     * Method to dispose of this menu item's resources
     */
    public void dispose()
    {
        if (mTool != null)
        {
            mTool.deleteObserver(this);
            // After dispose, getTool returns null.
            mTool = null;
        }

        ActionListener [] listeners = getActionListeners();

        for(int i = 0; i < listeners.length; i++)
        {
            removeActionListener(listeners[i]);
        }
    } // End dispose()

    /**
     * Returns the Tool associated with this tool menu item
     */
    public ToolItem getTool()
    {
        return mTool;
    } // End getTool

    /**
     * Hook to update the GUI to reflect the tool's current state; currently does nothing
     */
    private void updateMenuItemGUI()
    {
    } // End updateMenuItemGUI()

    /**
     * Called by the observed tool whenever its state changes
     */
    public void update(Observable obs, Object obj)
    {
        updateMenuItemGUI();
    } // End update(Observable, Object)
} // End ToolMenuItem
