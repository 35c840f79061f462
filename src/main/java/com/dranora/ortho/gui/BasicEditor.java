package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class provides a Swing based base class for an Editor class, with a title area,
 * a button area and a content area.
 */

public abstract class BasicEditor extends JPanel {

    /**
     * The white space around the title panel.
     */
    private static final int TITLE_BORDER_TOP = 2;

    /**
     * Side padding for the title label; it is also reused as the height of the spacer under the
     * title row.
     */
    private static final int TITLE_BORDER_SIDE = 2;

    private static final int TITLE_BORDER_BOTTOM = 0;

    public static final int MINIMUM_EDITOR_PANEL = 400;

    private JPanel mBackgroundTitlePanel;

    private JPanel mBackgroundButtonPanel;

    private JPanel mBackgroundContentPanel;

    private JLabel mTitleContent;

    private JPanel mContentPanel;

    private JPanel mButtonPanel;

    /**
     * Defaults are title east and buttons west; the constructor swaps them when leftSide is false.
     */
    private String mTitleSide = BorderLayout.EAST;

    private String mButtonSide = BorderLayout.WEST;

    /**
     * Counts the buttons added so far; the button area is rearranged when this reaches two.
     */
    private int mNumberOfButtons = 0;

    private String mTitle;

    private int mHelpContextKey;

    /**
     * Tracks visibility only through becomingVisible and becomingInvisible, not through Swing's
     * visibility.
     */
    private boolean mVisible = false;

    /**
     * Constructs an empty editor
     * 
     * @param title the content of the title panel
     * @param helpContextKey the context key of the editor
     * @param leftSide <code>false</code> puts the title on the west side and the
     *            buttons on the east side
     */
    public BasicEditor(String title, int helpContextKey, boolean leftSide) {
        mTitle = title;
        mHelpContextKey = helpContextKey;
        if (!leftSide) {
            mTitleSide = BorderLayout.WEST;
            mButtonSide = BorderLayout.EAST;
        }
        mContentPanel = new JPanel();
        mContentPanel.setLayout(new BorderLayout());
        // The help listener captures the context key passed in here, so a later setHelpContextID
        // call does not change it.
        addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(mHelpContextKey));
        //build title panel
        mBackgroundTitlePanel = new JPanel();
        mBackgroundTitlePanel.setLayout(new BoxLayout(mBackgroundTitlePanel, BoxLayout.X_AXIS));
        // The minimum title height is the top plus bottom padding plus 13, which gives 15 with the
        // current constants.
        mBackgroundTitlePanel
                .setMinimumSize(new HDimension(MINIMUM_EDITOR_PANEL / 4, TITLE_BORDER_TOP
                        + TITLE_BORDER_BOTTOM + 13));
        mTitleContent = new JLabel(title, SwingConstants.CENTER);
        mTitleContent.setBorder(OVBorderFactory.createEmptyBorder(HDimension.size(TITLE_BORDER_TOP),
                HDimension.size(TITLE_BORDER_SIDE), HDimension.size(TITLE_BORDER_BOTTOM),
                HDimension.size(TITLE_BORDER_SIDE)));
        mTitleContent.setFont(OVFontFactory.BIG_FONT.getFont());
        mBackgroundTitlePanel.add(mTitleContent);
        //build button panel
        mBackgroundButtonPanel = new JPanel();
        mBackgroundButtonPanel.setLayout(new BorderLayout());
        mBackgroundButtonPanel.setMinimumSize(new HDimension(MINIMUM_EDITOR_PANEL, TITLE_BORDER_TOP
                + TITLE_BORDER_BOTTOM + 13));
        mButtonPanel = new JPanel();
        mButtonPanel.setLayout(new BoxLayout(mButtonPanel, BoxLayout.X_AXIS));
        // combine to make title panel
        mBackgroundContentPanel = new JPanel();
        mBackgroundContentPanel.setLayout(new BorderLayout());
        mBackgroundContentPanel.add(mBackgroundTitlePanel, mTitleSide);
        mBackgroundContentPanel.add(mButtonPanel, mButtonSide);
        // The spacer under the title row is a quarter of the minimum editor width, 100, and
        // TITLE_BORDER_SIDE tall.
        mBackgroundContentPanel.add(Box.createRigidArea(new HDimension(MINIMUM_EDITOR_PANEL / 4,
                TITLE_BORDER_SIDE)), BorderLayout.SOUTH);

        JPanel contentsPanel = new JPanel();
        contentsPanel.setLayout(new BoxLayout(contentsPanel, BoxLayout.Y_AXIS));
        contentsPanel.add(mContentPanel);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        // The fixed height of 2000 makes the panel fill tall containers; width ranges from 400 to
        // 600.
        mainPanel.setMinimumSize(new HDimension(MINIMUM_EDITOR_PANEL, 2000));
        mainPanel.setPreferredSize(new HDimension(MINIMUM_EDITOR_PANEL, 2000));
        mainPanel.setMaximumSize(new HDimension(600, 2000));
        mainPanel.setBorder(OVBorderFactory.createEmptyBorder());
        mainPanel.add(mBackgroundContentPanel, BorderLayout.NORTH);
        mainPanel.add(contentsPanel, BorderLayout.CENTER);

        setMinimumSize(new HDimension(MINIMUM_EDITOR_PANEL, 2000));
        setPreferredSize(new HDimension(MINIMUM_EDITOR_PANEL, 2000));
        setMaximumSize(new HDimension(600, 2000));
        setBorder(OVBorderFactory.createEmptyBorder());
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Adds a button to the editors button area.
     * @param button the button to add
     *
     */
    public void addButton(JButton button) {
        mNumberOfButtons++;
        mButtonPanel.add(button);
        // On the second button the header is rebuilt: the buttons move to their own row below the
        // title. This replaces the button panel and the spacer that were placed directly in the
        // header, and it runs only once.
        if (mNumberOfButtons == 2) {
            mBackgroundButtonPanel.removeAll();
            mBackgroundButtonPanel.add(mButtonPanel, mButtonSide);
            mBackgroundContentPanel.removeAll();
            mBackgroundContentPanel.add(mBackgroundTitlePanel, mTitleSide);
            mBackgroundContentPanel.add(mBackgroundButtonPanel, BorderLayout.SOUTH);
        }
    }

    /**
     * Returns an appropriate value for the width of the divider for main editor panels in the split
     * panel.
     * 
     * @return Appropriate value for the width of the divider for editor panels
     */
    public static int getDividerSetting() {
        // The divider value is the scaled width of MINIMUM_EDITOR_PANEL; the height argument is
        // not used.
        return new HDimension(MINIMUM_EDITOR_PANEL, MINIMUM_EDITOR_PANEL / 20).width;
    }

    protected boolean canClosePanel() {
        return true;
    }

    public void setTitle(String text) {
        mTitle = text;
        mTitleContent.setText(mTitle);
    }

    public void setHelpContextID(int helpContextKey) {
        mHelpContextKey = helpContextKey;
    }

    /**
     * Wanted on the left or the right?
     * 
     * @return <code>true</code> wanted on the right.
     */
    public boolean displayOnRightHandSide() {
        return true;
    }

    /**
     * Returns the editor title, or an empty string if there is none
     * 
     * @return Editor title
     */
    public String getTitle() {
        return mTitle == null ? "" : mTitle;
    }

    public void setTitleColor(Color color) {
        // The colour is applied only when a title exists. After setTitle(null), calls to this
        // method are ignored.
        if (mTitle != null) {
            mTitleContent.setForeground(color);
        }
    }

    /**
     * Refreshes the shared menus, help context and status bar for this editor, then marks it
     * visible.
     */
    public void becomingVisible() {
        MainFrame.getFrame().refreshMainMenu();
        MainFrame.getFrame().resetExamMenu();
        HelpSystem.getHelpSystem().setContextKey(mHelpContextKey);
        MainFrame.getStatusBar().reset2Idle();
        mVisible = true;
    }

    public void becomingInvisible() {
        mVisible = false;
    }

    /**
     * Returns <code>true</code> if the panel is visible
     * 
     * @return visibility of the panel
     *  
     */
    public boolean isPanelVisible() {
        return mVisible;
    }

    protected void setContents(Component contents) {
        mContentPanel.add(contents);
    }

    /**
     * Clears and releases the child panels. After this, methods that touch them, such as setTitle,
     * addButton and setContents, throw NullPointerException.
     */
    public void dispose() {
        removeAll();
        if (mBackgroundTitlePanel != null) {
            mBackgroundTitlePanel.removeAll();
            mBackgroundTitlePanel = null;
        }
        if (mBackgroundButtonPanel != null) {
            mBackgroundButtonPanel.removeAll();
            mBackgroundButtonPanel = null;
        }
        if (mBackgroundContentPanel != null) {
            mBackgroundContentPanel.removeAll();
            mBackgroundContentPanel = null;
        }
        if (mTitleContent != null) {
            mTitleContent.removeAll();
            mTitleContent = null;
        }
        if (mContentPanel != null) {
            mContentPanel.removeAll();
            mContentPanel = null;
        }
        if (mButtonPanel != null) {
            mButtonPanel.removeAll();
            mButtonPanel = null;
        }
    }
}
