/*
 * Stacks text labels and product icon buttons in a vertical column inside an inner content panel,
 * which holds every child, so this outer panel's only child is that one panel. Each icon button is
 * tagged with its name in a client property, and addIcon uses the tag to replace an existing
 * button in place, keeping its position among the labels. Enable and lock changes are pushed down
 * to the children. After dispose the content panel is null, so only removeAll and dispose may
 * still be called.
 */
package com.dranora.ortho.gui.selectors;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IconCarrierPanel extends JPanel
{
    /**
     * Returned by removeIcon when no button carries the requested name.
     */
    public static final int NOT_FOUND = -1;
    /**
     * Client property key under which each ProductIcon stores its name; removeIcon matches against
     * it.
     */
    public static final String IDENTIFIER_KEY = "identifier";
    private JPanel mContentPanel;
    private boolean mLocked = false;
    

    public IconCarrierPanel()
    {
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        mContentPanel = new JPanel();
        mContentPanel.setLayout(new BoxLayout(mContentPanel, BoxLayout.Y_AXIS));
        add(mContentPanel);
    }

    public void dispose() {
        if (mContentPanel != null) {
            // Dispose everything first
            Component[] components = mContentPanel.getComponents();
            for (int i=0; i < components.length; i++) {
                if (components[i] instanceof IconSelector) {
                    ((IconSelector) components[i]).dispose();
                }
            }
            mContentPanel.removeAll();
            mContentPanel = null;
        }
        // Uses JPanel's removeAll to detach the content panel itself, because this class's
        // removeAll only empties the content panel.
        super.removeAll();
    }

    public void addText(String text)
    {
        JLabel label = new JLabel(text);
        mContentPanel.add(label);
    }

    /**
     * The found index counts labels too, because it is the content panel's own child index, so
     * add(label, found) puts the new button exactly where the old one was; with children [text, A,
     * B], replacing A gives found 1. If icons is empty the old button is still removed and nothing
     * takes its place.
     */
    public void addIcon(String name,
                        ArrayList icons,
                        int curr,
                        IconSelector.IconChangeListener selectionListener,
                        SelectorDetailsPanel detailsPanel) {

        // remove same identifier, to be replaced as a new one
        int found = removeIcon(name);

        if (icons.size() > 0) {
            // curr must be a valid index into icons, since the IconSelector constructor reads that
            // entry.
            ProductIcon label = new ProductIcon(icons, curr, name, this, detailsPanel);

            label.addSelectionListener(selectionListener);

            // put the label at the same index we found
            if ( found == NOT_FOUND ) {
                mContentPanel.add(label);
            } else {
                mContentPanel.add(label, found);
            }
        }
        mContentPanel.revalidate();
    }

    /**
     * removes all the Icons AND the labels
     */
    public void removeAll()
    {
        // Overrides JPanel.removeAll to empty only the content panel, so it stays attached and
        // later adds still work; the null check lets it run after dispose.
        if (mContentPanel != null) {
            mContentPanel.removeAll();
            mContentPanel.revalidate();
        }
    }

    /**
     * returns the index of the icon removed, or NOT_FOUND
     */
    public int removeIcon(String name)
    {
        int removeIndex = NOT_FOUND;
        ProductIcon curr;
        Component[] components = mContentPanel.getComponents();
        // Stops at the first button whose tag equals name; name must not be null, since equals is
        // called on it. The index returned is the button's position before removal.
        for (int i=0; i < components.length; i++) {
            if (components[i] instanceof ProductIcon) {
                curr = (ProductIcon) components[i];
                if (name.equals(curr.getClientProperty(IDENTIFIER_KEY))) {
                    mContentPanel.remove(curr);
                    removeIndex = i;
                    break;
                }
            }
        }
        return removeIndex;
    }

    /**
     * Passes the flag to each child of the content panel, labels included; the outer panel itself
     * is not given the flag.
     */
    public void setEnabled(boolean enabled)
    {
        Component c;
        int componentCount = mContentPanel.getComponentCount();

        for (int i = 0; i < componentCount; i++) {
            c = mContentPanel.getComponent(i);
            if (c instanceof JComponent)
                ((JComponent) c).setEnabled(enabled);
        }
    }

    /**
     * Only IconSelector children take the lock; text labels are skipped.
     */
    public void setLocked(boolean locked)
    {
        Component c;
        int componentCount = mContentPanel.getComponentCount();

        for (int i = 0; i < componentCount; i++) {
            c = mContentPanel.getComponent(i);
            if (c instanceof IconSelector)
                ((IconSelector) c).setLocked(locked);
        }
    }

    private static class ProductIcon extends IconSelector
    {
        private IconCarrierPanel parentIconCarrierPanel;

        /**
         * The name passed as prosthesisTypeName becomes both the selector's group name and the
         * identifier tag that removeIcon matches.
         */
        public ProductIcon(ArrayList icons, int curr, String prosthesisTypeName, IconCarrierPanel parent, SelectorDetailsPanel detailsPanel)
        {
            super(icons, curr, prosthesisTypeName, detailsPanel);
            parentIconCarrierPanel = parent;
            putClientProperty(IDENTIFIER_KEY, prosthesisTypeName);
        }
    }
}
