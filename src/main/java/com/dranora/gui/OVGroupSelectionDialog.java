/*
 * Shows a dialog with two side-by-side lists and a column of arrow buttons that move entries
 * between them, so the caller can split one set of items into two groups. The caller fills both
 * lists with setListOne or setListTwo, shows the dialog, and reads the result back through the
 * getters once it is hidden. Each list's selection listener records the selected index in a shared
 * field. The arrow buttons and double-click handlers pass that field to moveEntry, which then
 * clears both selections and so resets those fields to -1. Closing, by button or window, only
 * hides the dialog, so its contents stay readable.
 */
package com.dranora.gui;

import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OVGroupSelectionDialog extends OVDialogs {
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.gui.ResBundle");
    /**
     * Fixed width of the middle button column; the two lists share whatever width remains.
     */
    private static final int BUTTON_PANEL_WIDTH = 125;
    /**
     * Height subtracted from the dialog height to size the lists, leaving room for the control row
     * below them.
     */
    private static final int HEADER_FOOTER_HEIGHT = 110;
    /**
     * Help key value meaning that no Help button is built.
     */
    private static final int NOHELP = -1;
    /**
     * Move-type codes handed to SelectionMover; each arrow button gets one of them.
     */
    private static final int MOVE_NONE = -1;
    private static final int MOVE_LIST1_LIST2 = 1;
    private static final int MOVE_LIST1_LIST2_ALL = 2;
    private static final int MOVE_LIST2_LIST1 = 3;
    private static final int MOVE_LIST2_LIST1_ALL = 4;

    private JPanel mMainPanel = new JPanel();
    private JButton mCloseButton;
    private JPanel mPanelOne = new JPanel();
    private JPanel mPanelTwo = new JPanel();
    /**
     * Models behind the left and right lists; all moves and getters work on these, not on the
     * JList views.
     */
    private DefaultListModel mVectorOne = new DefaultListModel();
    private DefaultListModel mVectorTwo = new DefaultListModel();
    private JList mListOne = new JList(mVectorOne);
    private JList mListTwo = new JList(mVectorTwo);
    /**
     * Index last selected in each list, kept current by that list's selection listener; -1 means
     * nothing is selected, which moveEntry treats as no move.
     */
    private int mListOneSelected = -1;
    private int mListTwoSelected = -1;
    /**
     * Must be assigned before buildControlPanel runs, since that method decides from it whether to
     * add a Help button.
     */
    private int mHelpContext = -1;

    public OVGroupSelectionDialog(JFrame parent, String title, int width, int height, int helpKey) {
        super(parent, true);

        setTitle(title);
        mHelpContext = helpKey;

        // Splits the width left after the button column evenly between the lists, e.g. width 625
        // gives (625 - 125) / 2 = 250 per list; integer division drops an odd pixel.
        int scrollWidth = (width - BUTTON_PANEL_WIDTH) / 2;
        int scrollHeight = height - HEADER_FOOTER_HEIGHT;

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setPreferredSize(new HDimension(BUTTON_PANEL_WIDTH, scrollHeight));
        buttonsPanel.setMinimumSize(new HDimension(BUTTON_PANEL_WIDTH, scrollHeight));
        buttonsPanel.setMaximumSize(new HDimension(BUTTON_PANEL_WIDTH, scrollHeight));
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));

        JButton add = new JButton(">");
        add.setPreferredSize(new HDimension(105, 25));
        add.setMinimumSize(new HDimension(105, 25));
        add.setMaximumSize(new HDimension(105, 25));
        add.addActionListener(new SelectionMover(MOVE_LIST1_LIST2));

        JButton addAll = new JButton(">>");
        addAll.setPreferredSize(new HDimension(105, 25));
        addAll.setMinimumSize(new HDimension(105, 25));
        addAll.setMaximumSize(new HDimension(105, 25));
        addAll.addActionListener(new SelectionMover(MOVE_LIST1_LIST2_ALL));

        JButton del = new JButton("<");
        del.setPreferredSize(new HDimension(105, 25));
        del.setMinimumSize(new HDimension(105, 25));
        del.setMaximumSize(new HDimension(105, 25));
        del.addActionListener(new SelectionMover(MOVE_LIST2_LIST1));

        JButton delAll = new JButton("<<");
        delAll.setPreferredSize(new HDimension(105, 25));
        delAll.setMinimumSize(new HDimension(105, 25));
        delAll.setMaximumSize(new HDimension(105, 25));
        delAll.addActionListener(new SelectionMover(MOVE_LIST2_LIST1_ALL));

        // Centres the four 25-high buttons (100 in all) vertically: a scroll height of 300 gives a
        // strut of (300 - 100) / 2 = 100 above them.
        int buttonsPanelSpacer = (scrollHeight - 100) / 2;
        buttonsPanel.add(Box.createVerticalStrut(buttonsPanelSpacer));
        buttonsPanel.add(add);
        buttonsPanel.add(addAll);
        buttonsPanel.add(del);
        buttonsPanel.add(delAll);

        mListOne.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A double-click moves the entry recorded by the selection listener, which the first click
        // of the pair has already selected.
        mListOne.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    moveEntry(mVectorOne, mListOneSelected, mVectorTwo);
                }
            }
        });
        // Tracks the selection so the > button and double-click know which entry to move; clearing
        // the selection in moveEntry comes back through here as -1.
        mListOne.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                JList theList = (JList) e.getSource();

                mListOneSelected = theList.getSelectedIndex();
            }
        });

        OVScrollPane listOneScrollPane = new OVScrollPane(mListOne);
        listOneScrollPane.setPreferredSize(new HDimension(scrollWidth, scrollHeight));
        listOneScrollPane.setMinimumSize(new HDimension(scrollWidth, scrollHeight));

        // Empty title placeholder; setListOne or setListTwo replaces it with the caller's titles.
        mPanelOne.setBorder(OVBorderFactory.createTitledBorder(""));
        mPanelOne.add(listOneScrollPane);

        mListTwo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mListTwo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    moveEntry(mVectorTwo, mListTwoSelected, mVectorOne);
                }
            }
        });
        mListTwo.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                JList theList = (JList) e.getSource();
                mListTwoSelected = theList.getSelectedIndex();
            }
        });

        OVScrollPane listTwoScrollPane = new OVScrollPane(mListTwo);
        listTwoScrollPane.setPreferredSize(new HDimension(scrollWidth, scrollHeight));
        listTwoScrollPane.setMinimumSize(new HDimension(scrollWidth, scrollHeight));

        mPanelTwo.setBorder(OVBorderFactory.createTitledBorder(""));
        mPanelTwo.add(listTwoScrollPane);

        mMainPanel.setLayout(new BorderLayout());
        mMainPanel.add(mPanelOne, BorderLayout.WEST);
        mMainPanel.add(buttonsPanel, BorderLayout.CENTER);
        mMainPanel.add(mPanelTwo, BorderLayout.EAST);
        // buildControlPanel reads mHelpContext, assigned above, to decide on the Help button.
        mMainPanel.add(buildControlPanel(), BorderLayout.SOUTH);

        setPanel(mMainPanel);

        setResizable(false);
        setSize(new HDimension(width, height));

        // The window's close box is routed through closeDialog so it behaves like the Close
        // button, and a subclass overriding closeDialog sees both.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowListener() {
            public void windowActivated(WindowEvent e) {}
            public void windowDeactivated(WindowEvent e) {}
            public void windowIconified(WindowEvent e) {}
            public void windowDeiconified(WindowEvent e) {}
            public void windowOpened(WindowEvent e) {}
            public void windowClosed(WindowEvent e) {}
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });
    }
    /**
     * Partitions fullList: each item equal to some element of listOne goes to the left list, every
     * other item to the right, both in fullList's iteration order. Items of listOne missing from
     * fullList are dropped. E.g. full {a,b,c} with listOne {b} gives left [b] and right [a,c].
     * Both models are cleared first, so a second call replaces the contents.
     */
    public void setListOne(TreeSet fullList, TreeSet listOne, String titleOne, String titleTwo) {
        mPanelOne.setBorder(OVBorderFactory.createTitledBorder(titleOne));
        mPanelTwo.setBorder(OVBorderFactory.createTitledBorder(titleTwo));
        mVectorOne.removeAllElements();
        mVectorTwo.removeAllElements();

        for (Iterator fullIterator = fullList.iterator(); fullIterator.hasNext();) {
            boolean found = false;
            Object fullItem = fullIterator.next();

            for (Iterator listIterator = listOne.iterator(); listIterator.hasNext();) {
                Object listItem = listIterator.next();
                if (fullItem.equals(listItem)) {
                    mVectorOne.addElement(fullItem);
                    found = true;
                    break;
                }
            }

            if (!found) {
                mVectorTwo.addElement(fullItem);
            }
        }
    }
    /**
     * Mirror of setListOne with the matching done for the right-hand list: items found in listTwo
     * go right, the rest go left.
     */
    public void setListTwo(TreeSet fullList, TreeSet listTwo, String titleOne, String titleTwo) {
        mPanelOne.setBorder(OVBorderFactory.createTitledBorder(titleOne));
        mPanelTwo.setBorder(OVBorderFactory.createTitledBorder(titleTwo));
        mVectorOne.removeAllElements();
        mVectorTwo.removeAllElements();

        for (Iterator fullIterator = fullList.iterator(); fullIterator.hasNext();) {
            boolean found = false;
            Object fullItem = fullIterator.next();

            for (Iterator listIterator = listTwo.iterator(); listIterator.hasNext();) {
                Object listItem = listIterator.next();
                if (fullItem.equals(listItem)) {
                    mVectorTwo.addElement(fullItem);
                    found = true;
                    break;
                }
            }

            if (!found) {
                mVectorOne.addElement(fullItem);
            }
        }
    }
    /**
     * Copies the left model into a new sorted set, so duplicates collapse and the elements must be
     * mutually comparable by natural ordering or the add throws ClassCastException.
     */
    public TreeSet getListOne() {
        TreeSet list = new TreeSet();

        for (int i = 0; i < mVectorOne.size(); i++) {
            list.add(mVectorOne.get(i));
        }
        return list;
    }
    public TreeSet getListTwo() {
        TreeSet list = new TreeSet();

        for (int i = 0; i < mVectorTwo.size(); i++) {
            list.add(mVectorTwo.get(i));
        }
        return list;
    }
    /**
     * Joins the left entries' toString values with commas in display order; an empty list yields
     * an empty string.
     */
    public String getListOneAsString() {
        StringBuffer returnString = new StringBuffer();

        for (int index = 0; index < mVectorOne.size(); index++) {
            if (returnString.length() != 0) {
                returnString.append(",");
            }

            returnString.append(mVectorOne.get(index).toString());
        }
        return returnString.toString();
    }
    public String getListTwoAsString() {
        StringBuffer returnString = new StringBuffer();

        for (int index = 0; index < mVectorTwo.size(); index++) {
            if (returnString.length() != 0) {
                returnString.append(",");
            }
            returnString.append(mVectorTwo.get(index).toString());
        }
        return returnString.toString();
    }
    /**
     * Centres the dialog each time before it is shown; hiding skips this.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            setMiddleOfScreen(this);
        }
        super.setVisible(visible);
    }
    private JPanel buildControlPanel() {
        JPanel controlPanel = new JPanel();

        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        // Help button only when a real help key was given; -1 (NOHELP) leaves just Close.
        if (mHelpContext != NOHELP) {
            JButton helpButton = new JButton(mResBundle.getString("Help"));
            helpButton.addActionListener(new HelpAction());
            controlPanel.add(helpButton);
        }

        // Glue pushes Close to the far right, after Help when present.
        controlPanel.add(Box.createHorizontalGlue());
        mCloseButton = new JButton(mResBundle.getString("Close"));
        mCloseButton.addActionListener(new CloseAction());
        controlPanel.add(mCloseButton);
        return controlPanel;
    }
    /**
     * Hides without disposing, so the getters still return the user's choices after the dialog
     * closes.
     */
    protected void closeDialog() {
        setVisible(false);
    }
    /**
     * Moves the entry at fromPosition to the end of toList. An index of -1 or past the end moves
     * nothing, but both selections are still cleared. That resets the tracked indices to -1, so a
     * repeated > click does nothing until the user selects again.
     */
    private void moveEntry(DefaultListModel fromList, int fromPosition, DefaultListModel toList) {
        if ((fromPosition > -1) && (fromList.size() > fromPosition)) {
            Object value = fromList.getElementAt(fromPosition);
            fromList.removeElementAt(fromPosition);
            toList.addElement(value);
        }

        mListOne.clearSelection();
        mListOne.repaint();
        mListTwo.clearSelection();
        mListTwo.repaint();
    }

    private class SelectionMover implements ActionListener {
        private int mMoveType = MOVE_NONE;

        public SelectionMover(int moveType) {
            mMoveType = moveType;
        }
        /**
         * Unknown move types, including MOVE_NONE, match no branch and do nothing.
         */
        public void actionPerformed(ActionEvent e) {
            if (mMoveType == MOVE_LIST1_LIST2) {
                moveEntry(mVectorOne, mListOneSelected, mVectorTwo);
            } else if (mMoveType == MOVE_LIST1_LIST2_ALL) {
                // Walks from the last index down so each removal leaves the remaining lower
                // indices valid; the entries therefore land in the other list reversed, e.g.
                // [a,b,c] appends c, b, a.
                for (int i = mVectorOne.size()-1; i > -1; i--)
                    moveEntry(mVectorOne, i, mVectorTwo);
            } else if (mMoveType == MOVE_LIST2_LIST1) {
                moveEntry(mVectorTwo, mListTwoSelected, mVectorOne);
            } else if (mMoveType == MOVE_LIST2_LIST1_ALL) {
                for (int i = mVectorTwo.size()-1; i > -1; i--) {
                    moveEntry(mVectorTwo, i, mVectorOne);
                }
            }
        }
    }

    private class CloseAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            closeDialog();
        }
    }

    private class HelpAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Opens the help screen for the key given to the constructor; this button exists only
            // when that key is not NOHELP.
            HelpSystem.getHelpSystem().displayHelpScreen(mHelpContext);
        }

    }

}
