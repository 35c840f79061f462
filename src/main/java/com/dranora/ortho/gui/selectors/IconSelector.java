/*
 * A button that shows one icon from a list and, when clicked, opens a SelectorDialog for picking
 * another. The dialog is created once in the constructor and reused: each click rebuilds its icon
 * buttons before showing it, and closeDialog hides and disposes the same object. The dialog
 * changes the chosen index through setCurrent and, when a choice is confirmed, calls
 * notifyListeners so that registered IconChangeListeners get the new index. Enable and lock states
 * live in fields that the click handler reads and the tooltip reflects.
 */
package com.dranora.ortho.gui.selectors;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

public class IconSelector extends JButton
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.ortho.gui.selectors.ResBundle");

    //size of border of button
    public static final int BUTTON_BORDER_WIDTH = 0;
    /**
     * Added to an icon's size to size a button: a 32 by 32 icon gives a 32 by 33 button, here and
     * in the dialog.
     */
    public static final int BUTTON_BORDER_HEIGHT = 1;

    private ArrayList mIcons;
    private String mIconGroupName;
    private int mCurrent;
    private ArrayList mListeners;
    private SelectorDialog mDialog;

    private boolean mLocked = false;
    private boolean mEnabled = false;

    public IconSelector(Collection icons,
                        int currentIndex,
                        String groupName,
                        SelectorDetailsPanel detailsPanel)
    {
        // Copies the collection so later changes to the caller's list do not alter the choices.
        // When the list is not empty, currentIndex must index it.
        mIcons = new ArrayList(icons);
        mIconGroupName = groupName;
        mCurrent = currentIndex;

        // With an empty list no icon is set and setEnabled(true) is never called, so mEnabled
        // stays false and clicks open nothing.
        if (mIcons.size() > 0) {
            ImageIcon curr = (ImageIcon)mIcons.get(currentIndex);
            setIcon(curr);
            setPressedIcon(curr);
            setSelectedIcon(curr);

            setMaximumSize(new Dimension(curr.getIconWidth() + BUTTON_BORDER_WIDTH,
                                         curr.getIconHeight() + BUTTON_BORDER_HEIGHT));
            setMinimumSize(new Dimension(curr.getIconWidth() + BUTTON_BORDER_WIDTH,
                                         curr.getIconHeight() + BUTTON_BORDER_HEIGHT));
            setPreferredSize(new Dimension(curr.getIconWidth() + BUTTON_BORDER_WIDTH,
                                           curr.getIconHeight() + BUTTON_BORDER_HEIGHT));
            setEnabled(true);
        }

        // Built after the fields are set because the dialog reads the icons and current index;
        // with a details panel it reads the current icon at once, so the list must then be
        // non-empty.
        mDialog = new SelectorDialog(this, MainFrame.getFrame(),
                                     mResBundle.getString("Select_a_product"),
                                     detailsPanel);

        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                // A locked button only shows a message; an unlocked one opens the dialog only when
                // enabled.
                if (mLocked == false) {
                    if (mEnabled) {
                        // Rebuilding before showing makes the red mark follow the current index.
                        mDialog.refreshIcons();
                        mDialog.setVisible(true);
                    }
                } else {
                    OVDialogs.showMessageDialog(getParent(), mResBundle.getString("Unabled_to_change_locked"),
                                                JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
    }

    /**
     * Removing the action listeners stops clicks from opening the dialog.
     */
    public void dispose() {
        ActionListener[] listeners = getActionListeners();
        // Remove all listeners
        for (int i=0; i<listeners.length; i++) {
            removeActionListener(listeners[i]);
        }
        if (mListeners != null) {
            mListeners.clear();
            mListeners = null;
        }
        setAction(null);
        removeAll();
    }

    /**
     * Overrides JButton.setEnabled without calling it, so the button model stays enabled; the flag
     * only gates the click handler and picks the tooltip.
     */
    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;

        if (enabled) {
            this.setToolTipText(mResBundle.getString("Click_here_to_change"));
        } else {
            this.setToolTipText(mResBundle.getString("Unabled_to_change"));
        }
    }

    public void setLocked(boolean locked)
    {
        mLocked = locked;

        if (locked) {
            this.setToolTipText(mResBundle.getString("Unabled_to_change_locked"));
        } else {
            // Re-applies the enabled state so the tooltip returns to the enabled or disabled text.
            setEnabled(mEnabled);
        }
    }

    public String getIconGroupName()
    {
        return mIconGroupName;
    }

    /**
     * Reports true whatever setEnabled was given; the state the click handler uses is mEnabled.
     */
    public boolean isEnabled()
    {
        return true;
    }

    public boolean isLocked()
    {
        return false;
    }

    public void addSelectionListener(IconChangeListener listener)
    {
        if (mListeners == null)
            mListeners = new ArrayList(1);
        mListeners.add(listener);
    }

    public int getCurrent()
    {
        return mCurrent;
    }

    /**
     * Updates the index and the dialog's details panel but does not notify listeners; that happens
     * only through notifyListeners.
     */
    public void setCurrent(int current)
    {
        mCurrent = current;
        if(mDialog != null) {
            mDialog.refreshDetails();
        }
    }

    public List getIcons()
    {
        return mIcons;
    }

    protected void notifyListeners()
    {
        if (mListeners != null) {
            // Notifies over a copy, so a listener that adds or removes listeners inside
            // iconChanged does not disturb the loop.
            ArrayList listernersToNotify = new ArrayList();
            listernersToNotify.addAll(mListeners);

            Iterator i = listernersToNotify.iterator();
            while (i.hasNext())
                ((IconChangeListener) i.next()).iconChanged(mCurrent);
        }
    }
    
    /**
     * The dialog field is kept after dispose, and the next click shows the same window again,
     * which Swing allows.
     */
    protected void closeDialog() {
        mDialog.setVisible(false);
        mDialog.dispose();
    }

    public interface IconChangeListener
    {
        public void iconChanged(int iconIndex);
    }
}
