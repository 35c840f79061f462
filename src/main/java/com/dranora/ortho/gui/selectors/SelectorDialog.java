/*
 * Shows every icon of an IconSelector as a button in a vertically scrolling column, marking the
 * current one in red, with an optional details panel to its right. Without a details panel, or
 * with it hidden, clicking an icon commits at once: the selector's index is set, its listeners are
 * told and the dialog closes. With the panel visible, a click only moves the index and refreshes
 * the details, and the panel's Select or Cancel button ends the choice. Whether the panel shows is
 * read from and written back to the preferences, and each change resizes, packs and repositions
 * the dialog.
 */
package com.dranora.ortho.gui.selectors;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVScrollPane;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

public class SelectorDialog extends OVDialogs
{
    /**
     * Subtracted from the dialog width when testing whether its right edge passes the frame's
     * content area.
     */
    private static final int DIALOG_BORDER_WIDTH = 22;
    /**
     * Icon column height used when no details panel supplies one.
     */
    private static final int DEFAULT_DIALOG_HEIGHT = 500;
    private JPanel mRootPane;
    private SelectorDetailsPanel mMainPanel;
    private OVScrollPane mScrollPane;
    private IconSelector mIconSelector;
    private JPanel mButtonList;
    private JButton mShowHideButton;

    /**
     * Height of the icon column, taken from the details panel or the default.
     */
    private int mHeight = 0;

    private boolean mIsMainPanelVisible = true;


    public SelectorDialog(IconSelector parentIconSelector, JFrame frame, String title)
    {
        this(parentIconSelector, frame, title, null);
    }

    public SelectorDialog(IconSelector parentIconSelector, JFrame frame, String title,
                          SelectorDetailsPanel detailsPanel)
    {
        super(frame, true);
        this.setTitle(title);
        mIconSelector = parentIconSelector;

        this.setResizable(false);

        mMainPanel = detailsPanel;
        if(mMainPanel != null) {
            mMainPanel.setParentDialog(this);
            mHeight = mMainPanel.getPanelHeight();
        } else {
            mHeight = DEFAULT_DIALOG_HEIGHT;
        }
        
        mButtonList = new JPanel();
        mScrollPane = new OVScrollPane(mButtonList,
                                       ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The selector is still being constructed and not yet laid out here, so its width is 0;
        // refreshIcons replaces these sizes with ones taken from the icons.
        mScrollPane.setPreferredSize(new Dimension(mIconSelector.getWidth() + 20,
                                                   mHeight));
        mScrollPane.setMinimumSize(new Dimension(mIconSelector.getWidth() + 20,
                                                 mHeight));
        mScrollPane.setMaximumSize(new Dimension(mIconSelector.getWidth() + 20,
                                                 mHeight));

        mRootPane = new JPanel();
        mRootPane.setLayout(new BorderLayout());
        mRootPane.add(mScrollPane, BorderLayout.WEST);

        if(mMainPanel != null) {
            mShowHideButton = new JButton(">>");
            mShowHideButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt) {
                    setMainPanelVisible(!mIsMainPanelVisible);
                }
            });

            setTopRight(mShowHideButton);
        }

        // Fills the details panel with the icon at the selector's current index.
        refreshDetails();

        setPanel(mRootPane);

        // Read after the layout is built; refreshIcons below applies it through
        // setMainPanelVisible, which also sizes and positions the dialog.
        mIsMainPanelVisible = OVPreferences.showAdvancedTemplateSelector();

        pack();
        refreshIcons();
        mScrollPane.requestFocus();
    }

    private void positionDialog() {
        // Only a dialog without a details panel whose selector is on screen is placed at the
        // selector; every other case is centred. getLocationOnScreen needs a showing component,
        // hence the isShowing test.
        if ( mMainPanel == null && mIconSelector.isShowing() ) {
            Container master = MainFrame.getFrame().getContentPane();
            Point masterScreenLoc = master.getLocationOnScreen();
            Point selectorScreenLoc = mIconSelector.getLocationOnScreen();

            int minScreenX = masterScreenLoc.x;
            // This maximum X is the right edge of the content area in screen coordinates.
            int maxScreenX =  masterScreenLoc.x + master.getWidth();
            int minScreenY = masterScreenLoc.y;
            int maxScreenY = masterScreenLoc.y + master.getHeight();

            // Packing first makes the width and height read below the final ones.
            this.pack();

            int dlgW = selectorScreenLoc.x;
            int dlgN = selectorScreenLoc.y;
            int dlgE = dlgW + this.getWidth() - DIALOG_BORDER_WIDTH;
            int dlgS = dlgN + this.getHeight();

            // The dialog opens with its top-left corner at the selector and is pulled back into
            // the content area: with the area spanning y 100 to 700, a selector at y 650 and a
            // dialog 200 high, the bottom would be 850, so the top moves to 500; a top above 100
            // would be clamped to 100.
            if (dlgS > maxScreenY) {
                dlgS = maxScreenY;
                dlgN = maxScreenY - this.getHeight();
                if (dlgN < minScreenY) dlgN = minScreenY;
            }
            // The right-edge test allows up to 22 pixels of overhang: with the area from x 0 to
            // 800 and a 150 wide dialog, a selector at x 660 gives 788 and stays, while x 700
            // gives 828 and moves the dialog to x 650.
            if (dlgE >= maxScreenX) {
                dlgE = maxScreenX;
                dlgW = maxScreenX - this.getWidth();
                if (dlgW < minScreenX) dlgW = minScreenX;
            }

            this.setLocation(dlgW, dlgN);
        }
        else {
            OVDialogs.setMiddleOfScreen(this);
        }
    }
    
    public void refreshIcons()
    {
        JButton btn;
        ImageIcon currIcon;
        int width = 0;
        int height = 0;

        // Rebuilt on every opening so the red mark matches the selector's current index.
        mButtonList.removeAll();
        mButtonList.setLayout(new BoxLayout(mButtonList, BoxLayout.Y_AXIS));

        List icons = mIconSelector.getIcons();
        for (int iconNum = 0; iconNum < icons.size(); iconNum++) {
            currIcon = (ImageIcon)icons.get(iconNum);
            // Null entries get no button but still use up their index, so each button's action
            // command stays the icon's position in the list.
            if (currIcon != null) {
                btn = new JButton(currIcon);
                width = currIcon.getIconWidth() + IconSelector.BUTTON_BORDER_WIDTH;
                height = currIcon.getIconHeight() + IconSelector.BUTTON_BORDER_HEIGHT;
                btn.setMaximumSize(new Dimension(width, height));

                if (iconNum == mIconSelector.getCurrent()) {
                    btn.setForeground(Color.red);
                    btn.setBackground(Color.red);
                }

                btn.addActionListener(new IconSelectionListener(mIconSelector, this));
                // The index travels as the action command and IconSelectionListener parses it
                // back.
                btn.setActionCommand(String.valueOf(iconNum));

                mButtonList.add(btn);
                mButtonList.revalidate();
            }
        }

        // The column is sized from the last icon drawn, plus 20; with no drawable icon the width
        // is 20.
        mScrollPane.setPreferredSize(new Dimension(width + 20,
                                                   mHeight));
        mScrollPane.setMinimumSize(new Dimension(width + 20,
                                                 mHeight));
        mScrollPane.setMaximumSize(new Dimension(width + 20,
                                                 mHeight));
        // Re-applies the current visibility so the new column width flows into the dialog size.
        setMainPanelVisible(mIsMainPanelVisible);
    }

    public void refreshDetails()
    {
        if(mMainPanel != null) {
            // The icon list must be non-empty and the current index valid here.
            ImageIcon icon = (ImageIcon)mIconSelector.getIcons().get(mIconSelector.getCurrent());
            mMainPanel.update(icon, mIconSelector.getIconGroupName());
        }
    }
    
    public void setMainPanelVisible(boolean visible) {
        // Width starts at the icon column plus 8 and grows by the panel's width when it is shown:
        // a 52 wide column and a 400 wide panel give 460. Height is the panel's height, or the
        // column's own when there is no panel.
        int width = mScrollPane.getWidth() + 8;
        int height = mScrollPane.getHeight();

        if(mMainPanel != null) {
            height = mMainPanel.getPanelHeight();

            if(visible) {
                mShowHideButton.setText("<<");
                mRootPane.add(mMainPanel, BorderLayout.CENTER);
                width += mMainPanel.getPanelWidth();
            } else {
                mShowHideButton.setText(">>");
                mRootPane.remove(mMainPanel);
            }
        }

        mIsMainPanelVisible = visible;
        // Stored on every call, including the re-application from refreshIcons, so the next dialog
        // opens the same way.
        OVPreferences.setAdvancedTemplateSelector(mIsMainPanelVisible);
        setDialogSize(width, height);
        // Packing before positionDialog gives it the new size.
        pack();
        positionDialog();
    }
    
    public boolean isMainPanelVisible() {
        return mIsMainPanelVisible;
    }

    public void removeSelected() {
    }

    public void closeDialog(boolean saveCurrentTemplate) {
        if(saveCurrentTemplate) {
            // Listeners get the index already set through setCurrent.
            mIconSelector.notifyListeners();
        }

        mIconSelector.closeDialog();
    }


    // INNER CLASS
    private class IconSelectionListener implements ActionListener
    {
        private IconSelector mIconSelector;
        private SelectorDialog mSelectorDialog;

        /**
         * Inner rather than static because actionPerformed reads the dialog's mMainPanel; its own
         * mIconSelector holds the same selector the dialog passes in.
         */
        public IconSelectionListener(IconSelector patentIconSelector, SelectorDialog parentSelectorDialog)
        {
            mIconSelector = patentIconSelector;
            mSelectorDialog = parentSelectorDialog;
        }

        public void actionPerformed(ActionEvent evt)
        {
            try {
                int item = NumberParser.parseInteger(evt.getActionCommand());
                mIconSelector.setCurrent(item);
                // Commits at once only when there is nothing to review: no details panel, or one
                // that is hidden; otherwise the click just moves the index and refreshes the
                // details.
                if ( mMainPanel == null || (!mSelectorDialog.isMainPanelVisible()) ) {
                    mIconSelector.notifyListeners();
                    closeDialog();
                }
            } catch (ParseException ex) {
                Log.reportException(ex);
            }
        }
    }
}
