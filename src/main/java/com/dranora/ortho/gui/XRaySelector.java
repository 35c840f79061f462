/*
 * Shows the images of the current series as XRay entries in a scrolling list, next to either an
 * inline image panel or a popup preview, depending on a feature flag checked once in the
 * constructor. Selection events store the chosen x-rays in the new-x-ray-view action, load a
 * preview, record whether an x-ray is selected and ask the parent editor to recheck its plan
 * button. A popup menu lets the user delete the x-rays under and around the click, or duplicate
 * them when that feature is enabled; its listeners edit the same list model the list shows. Call
 * dispose when the panel is no longer used; it unhooks listeners and disposes every listed XRay.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.orthopad.ImagePanel;
import com.dranora.ortho.series.MedicalImage;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.XRay;
import com.dranora.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Represents a panel that displays a list of scanned pictures for the current series
 */
@SuppressWarnings("serial")
public class XRaySelector extends JPanel
{
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
    /**
     * List model shown by mXRayList and also edited by the popup menu's delete and duplicate
     * listeners.
     */
    private DefaultListModel mXrayListContents;
    /**
     * Set by the selection listener: true for a multi-selection, or for a single selection whose
     * preview loaded. An event with nothing selected leaves it unchanged.
     */
    private boolean mXRaySelected;
    private JList<XRay> mXRayList;
    /**
     * The constructor sets only one of mImagePreview and mPopupPreview; the other stays null, and
     * callers test for null to learn which preview mode is active.
     */
    private ImagePanel mImagePreview;
    private ImagePreviewPopUp mPopupPreview;
    private XRayPopupMenu mXRayPopup;
    private ExaminationEditor mParentEditor;
    private PatientDetailsPanel mPatientPanel;

    /**
     * The preview must be chosen before createXraysPanel runs, because that method adds
     * mImagePreview to the layout only when it is non-null.
     */
    public XRaySelector(ExaminationEditor exam, PatientDetailsPanel patientPanel, Series series)
    {
        mParentEditor = exam;
        mPatientPanel = patientPanel;
        if (OVFeatureManager.permitExperiments()){
            mPopupPreview = new ImagePreviewPopUp(series.getCurrentView(), this);
        } else {
            if (OVFeatureManager.permitFutures()) {
                DebugUtils.println("XRaySelector.<init>() Popup preview control moved to OVFeatureManager.permitExperiments()");
            }
            mImagePreview = new ImagePanel(series.getCurrentView());
        }
        createXraysPanel(series);
    }

    /**
     * Returns true if an xray is already selected
     */
    public boolean xRaySelected()
    {
        return mXRaySelected;
    }

    /**
     * After an actvity, retrieve all xray files again
     *
     * @return true if at least one xray could be found
     */
    public boolean fillXrayList(Series series)
    {
        // The list is rebuilt from Series.getCurrentSeries(), not from the series argument, which
        // this method does not read. A series with no images leaves the list empty and returns
        // false.
        boolean hasEntries = false;
        mXrayListContents.clear();
        Series examination = Series.getCurrentSeries();
        int imageCount = examination.getImageCount();
        for (int index = 0; index < imageCount; index++) {
            MedicalImage details = examination.getImageDetails(index);
            // Each image is wrapped in a new XRay, so earlier entries removed by clear() are not
            // disposed here.
            XRay x = new XRay(details);
            mXrayListContents.addElement(x);
            hasEntries = true;
        }
        return hasEntries;
    }

    /**
     * Builds the Xray Panel
     */
    private void createXraysPanel(Series series)
    {
        /* create the scrolling list of xrays
         */
        mXrayListContents = new DefaultListModel();
        // The popup menu receives the same model as the list, so its delete and duplicate actions
        // change what the list shows.
        mXRayPopup = new XRayPopupMenu(mXrayListContents);
        mXRayList = new JList<XRay>();
        mXRayList.setModel(mXrayListContents);
        mXRayList.setSelectionBackground(OVColorFactory.getSelectionBackgroundColor());
        mXRayList.setSelectionForeground(OVColorFactory.getSelectionForegroundColor());

        // add listeners so we can preview the xrays
        mXRayList.addMouseListener(new XRayListMouseListener(this));
        // Listeners are attached before the list is filled, so selecting index 0 below already
        // fires the selection listener, which loads the first preview and updates the editor's
        // plan button.
        mXRayList.addListSelectionListener(new XRayListListener(this));

        // create a scroller
        JScrollPane xraylistscroll = new JScrollPane(mXRayList);
        // A selection is made only when at least one image exists, because setSelectedIndex(0)
        // would have nothing to select in an empty list.
        if (fillXrayList(series)) {
            // select the first item of the list, so that the default
            // xray selection is there
            mXRayList.setSelectedIndex(0);
        }
        xraylistscroll.setPreferredSize(new HDimension(145, 100));
        xraylistscroll.setMinimumSize(new HDimension(145, 64));

        // create the layout
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);

        // add help mouse listeners
        addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(2040));
        mXRayList.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(2040));

        // create a constraints object which contains the information for
        // inserting objects into the layout manager
        GridBagConstraints c = new GridBagConstraints();
        // These settings are shared by both cells; only anchor, gridx, gridwidth and weightx
        // change for the preview. With weightx 0.3 for the list and 0.7 for the preview, extra
        // width is split 3 to 7.
        c.fill = GridBagConstraints.BOTH;
        c.ipady = 0;
        c.ipadx = 0;
        c.insets = new Insets(2, 2, 2, 2);
        c.weighty = 1.0;
        // insert xray panel into layout
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0.3;
        gridbag.setConstraints(xraylistscroll, c);
        add(xraylistscroll);

        // In popup-preview mode mImagePreview is null, so the list alone fills the panel.
        if (mImagePreview != null) // this would be the case if experimental features are de-selected
        {
            mImagePreview.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(2040));
            // add the image preview
            mImagePreview.setPreferredSize(new HDimension(145, 200));
            mImagePreview.setMinimumSize(new HDimension(145, 32));
            mImagePreview.setBorder(OVBorderFactory.createLineBorder(1));
            // insert preview into layout
            c.anchor = GridBagConstraints.EAST;
            c.gridx = 1;
            // REMAINDER makes the preview the last cell of row 0.
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.weightx = 0.7;
            gridbag.setConstraints(mImagePreview, c);
            add(mImagePreview);
        }
    }

    /**
     * returns the popup menu, needed for the xray list mouse listener
     */
    private JPopupMenu getPopupMenu()
    {
        return mXRayPopup;
    }

    /**
     * returns the preview image panel, needed for the xray list listener
     */
    private ImagePanel getPreview()
    {
        return mImagePreview;
    }

    /**
     * Returns null unless the experimental popup preview was chosen in the constructor.
     */
    private ImagePreviewPopUp getPopupPreview()
    {
        return mPopupPreview;
    }

    /**
     * returns the editor, needed for activating the plan button in the listener
     */
    private ExaminationEditor getEditor()
    {
        return mParentEditor;
    }

    /**
     * sets the "xray selected" boolean
     */
    private void setXRaySelected(boolean xRaySelected)
    {
        mXRaySelected = xRaySelected;
    }

    /**
     * Releases resources in order: popup menu, previews, then the list's selection and listeners,
     * and finally each XRay in the model. Every field is tested for null and then cleared, so a
     * second call does nothing more than removeAll().
     */
    public void dispose()
    {
        if (mXRayPopup != null) {
            mXRayPopup.dispose();
            mXRayPopup = null;
        }
        if (mPopupPreview != null){
            mPopupPreview.removeAll();
            mPopupPreview = null;
        }
        if (mImagePreview != null){
            mImagePreview.dispose();
            mImagePreview = null;
        }
        mPatientPanel = null;
        if (mXRayList != null){
            mXRayList.clearSelection();
            mXRayList.removeAll();
            // All mouse listeners are removed, including the help listener and
            // XRayListMouseListener, so no event reaches this panel after disposal.
            MouseListener[] ml = mXRayList.getMouseListeners();
            for (int i = 0; i < ml.length; i++){
                mXRayList.removeMouseListener(ml[i]);
            }
            ListSelectionListener[] lsl = mXRayList.getListSelectionListeners();
            for (int i = 0; i < lsl.length; i++){
                mXRayList.removeListSelectionListener(lsl[i]);
            }
            mXRayList = null;
        }
        if (mXrayListContents != null){
            // Each XRay is disposed before the model is cleared, since clear() only drops the
            // references.
            Enumeration e = mXrayListContents.elements();
            while (e.hasMoreElements()){
                ((XRay) e.nextElement()).dispose();
            }
            mXrayListContents.clear();
            mXrayListContents = null;
        }
        mParentEditor = null;
        removeAll();
    }

    /**
     * XRayListListener, listens to selection events of the list of XRays
     */
    private static class XRayListListener implements ListSelectionListener
    {
        private XRaySelector mXRaySelector;

        public XRayListListener(XRaySelector parentXRaySelector)
        {
            mXRaySelector = parentXRaySelector;
        }

        /**
         * Ignores events fired while the selection is still adjusting, so one mouse drag produces
         * a single update. An empty selection changes nothing, keeping the previous selected flag
         * and preview.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            if (!e.getValueIsAdjusting()) {
                UDimension prev = null;
                JList<XRay> src = (JList<XRay>) e.getSource();
                Object[] selectedSet = src.getSelectedValues();
                int selectionCount = selectedSet.length;
                if (selectionCount > 0){
                    XRay[] xrayList = new XRay[selectionCount];
                    for (int i = 0; i < selectionCount; i++){
                        xrayList[i] = (XRay) selectedSet[i];
                    }
                    // The new-x-ray-view action always receives the full selection, whether one or
                    // many x-rays are selected.
                    Environment.getActions().getNewXrayViewAction().setXray(xrayList);
                    if (selectionCount == 1){
                        // select an item
                        ImagePreviewPopUp popupPreview = mXRaySelector.getPopupPreview();
                        if (popupPreview != null) {
                            // The popup preview takes priority; the inline panel is used only when
                            // no popup preview exists.
                            prev = popupPreview.previewXray((XRay) selectedSet[0]);
                        } else {
                            ImagePanel preview = mXRaySelector.getPreview();
                            if (preview != null) {
                                prev = preview.loadImagePreview((XRay) selectedSet[0]);
                                // The preferred size is set again to the value used in
                                // createXraysPanel before repainting.
                                preview.setPreferredSize(new HDimension(145, 200));
                                preview.repaint();
                            }
                        }
                        // With one x-ray, the selected flag follows whether a preview came back,
                        // so a failed preview load counts as no selection.
                        mXRaySelector.setXRaySelected(prev != null);
                        mXRaySelector.getEditor().checkPlanProcedureButton();
                    } else {
                        // select multiple items
                        mXRaySelector.setXRaySelected(true);
                        mXRaySelector.getEditor().checkPlanProcedureButton();
                    }
                }
            }
        }
    }

    /**
     * XRayListMouseListener, listens to mouse clicks in order to trigger
     * action on a selected item (like "show preview here" or "delete")
     */
    private static class XRayListMouseListener extends MouseAdapter
    {
        private XRaySelector mXRaySelector;

        public XRayListMouseListener(XRaySelector parentXRaySelector)
        {
            mXRaySelector = parentXRaySelector;
        }

        /**
         * The popup trigger is checked on both press and release, because platforms differ in
         * which of the two events reports isPopupTrigger().
         */
        public void mousePressed(MouseEvent e)
        {
            if (e.isPopupTrigger()) {
                mXRaySelector.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            if (e.isPopupTrigger()) {
                mXRaySelector.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
            }
        }

        public void mouseClicked(MouseEvent e)
        {
            ImagePreviewPopUp popupPreview;
            // A single click re-shows the popup preview if one exists; with the inline preview, a
            // single click does nothing here because the selection listener already loaded it.
            if (e.getClickCount() == 1){
                popupPreview = mXRaySelector.getPopupPreview();
                if (popupPreview != null) {
                    popupPreview.previewXray();
                }
            }
            else if (e.getClickCount() == 2){
                // A double click hands control to the editor to continue planning with the current
                // selection.
                mXRaySelector.getEditor().continuePlanning();
            }
        }
    }

    /**
     * Renders each entry as its toString() text in the centre with an AP/ML radio selector to the
     * east. The selector is reset to AP on every call, so it shows no per-item choice.
     */
    private static class XRayListCellRenderer extends JPanel implements ListCellRenderer
    {
        private final JLabel mLabel;
        private final RadioSelector mSelector;

        public XRayListCellRenderer()
        {
            this.setLayout(new BorderLayout());
            mLabel = new JLabel();
            this.add(mLabel, BorderLayout.CENTER);
            Vector labels = new Vector();
            labels.add(mResBundle.getString("AP"));
            labels.add(mResBundle.getString("ML"));
            mSelector = new RadioSelector (labels, 0, null);
            this.add(mSelector, BorderLayout.EAST);
        }

        /**
         * This is the only method defined by ListCellRenderer.  We just
         * reconfigure the Jlabel each time we're called.
         */
        public Component getListCellRendererComponent(
            JList list,
            Object value,               // value to display
            int index,                  // cell index
            boolean isSelected,         // is the cell selected
            boolean cellHasFocus)       // does the cell have focus
        {
            // A single panel is reconfigured and returned for every cell, as Swing renderers are
            // stamped rather than kept per row.
            String s = value.toString();
            mLabel.setText(s);
            if (isSelected) {
                this.setBackground(list.getSelectionBackground());
                this.setForeground(list.getSelectionForeground());
                mLabel.setForeground(list.getSelectionForeground());
            } else {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
                mLabel.setForeground(list.getForeground());
            }
            mLabel.setEnabled(list.isEnabled());
            mSelector.setEnabled(list.isEnabled());
            mLabel.setFont(list.getFont());
            mSelector.setFont(list.getFont());
            mSelector.setSelectedItem(mResBundle.getString("AP"));
            return this;
        }
    }

    private static class XRayPopupMenu extends JPopupMenu
    {
        private final String DELETE_XRAY_MENU_ITEM =
            mResBundle.getString("delete_xray");
        private final String DUPLICATE_XRAY_MENU_ITEM =
            mResBundle.getString("duplicate_xray");
        private DuplicateXRayListener mDuplicateXRayListener;
        private DeletionXRayListener mDeletionXRayListener;

        public XRayPopupMenu(DefaultListModel listModel)
        {
            // The duplicate item and its separator are added only when the feature manager allows
            // duplicate images; otherwise mDuplicateXRayListener stays null.
            if (OVFeatureManager.allowDuplicateImages()){
                JMenuItem dupItem = new JMenuItem(DUPLICATE_XRAY_MENU_ITEM);
                mDuplicateXRayListener = new DuplicateXRayListener(listModel);
                dupItem.addActionListener(mDuplicateXRayListener);
                add(dupItem);
                this.addSeparator();
            }
            JMenuItem delItem = new JMenuItem(DELETE_XRAY_MENU_ITEM);
            mDeletionXRayListener = new DeletionXRayListener(listModel);
            delItem.addActionListener(mDeletionXRayListener);
            add(delItem);
        }

        /**
         * Displays the popup menu at the specified position
         *
         * @param   c    The component in whose space the menu is displayed.
         * @param   x    The x coordinate position of the menu.
         * @param   y    The y coordinate position of the menu.
         */
        public void show(Component c, int x, int y)
        {
            // Before showing, both listeners learn which list was clicked and which row lies under
            // the click point; locationToIndex gives the nearest row, or -1 for an empty list.
            if (c instanceof JList) {
                JList list = (JList) c;
                int recentlyHitItem =  list.locationToIndex(new Point(x, y));
                mDeletionXRayListener.setList(list);
                mDeletionXRayListener.setRecentlyHitItem(recentlyHitItem);
                // The duplicate listener exists only when duplicating is enabled, hence the null
                // check.
                if (mDuplicateXRayListener != null){
                    mDuplicateXRayListener.setList(list);
                    mDuplicateXRayListener.setRecentlyHitItem(recentlyHitItem);
                }
            }
            super.show(c, x, y);
        }
        /**
         * Clears the menu items and drops the listener references; called from
         * XRaySelector.dispose.
         */
        private void dispose()
        {
            removeAll();
            mDuplicateXRayListener = null;
            mDeletionXRayListener = null;
        }
    }

    private static class DuplicateXRayListener implements ActionListener
    {
        private final String DUPLICATE_XRAY_MENU_ITEM =
            mResBundle.getString("duplicate_xray");
        private int mRecentlyHitItem;
        private DefaultListModel mListModel;
        private JList mList;

        public DuplicateXRayListener(DefaultListModel listModel)
        {
            mListModel = listModel;
        }

        public void setRecentlyHitItem(int i)
            {
            mRecentlyHitItem = i;
        }

        public void setList(JList list)
        {
            mList = list;
        }

        /**
         * Acts on the selected rows plus the row under the right-click, even if that row was not
         * selected. Example: rows 1 and 3 selected and a click on row 4 gives the set {1, 3, 4}.
         */
        public void actionPerformed(ActionEvent evt)
        {
            if (evt.getActionCommand().equals(DUPLICATE_XRAY_MENU_ITEM)
            ) {
            XRay xray;
            XRay newXray;
            mList.getModel().getElementAt(mRecentlyHitItem);
            int[] selected = mList.getSelectedIndices();
                int selectedCount = selected.length;
                boolean present = false;
                // Linear search for the clicked row among the selected indices, so it is not added
                // twice.
                for (int i = 0; i < selectedCount; i++){
                    if (selected[i] == mRecentlyHitItem){
                        present = true;
                        break;
                    }
                }
                if (!present){
                    int[] extended = new int[selectedCount + 1];
                    System.arraycopy(selected, 0, extended, 0, selectedCount);
                    extended[selectedCount] = mRecentlyHitItem;
                    selected = extended;
                    selectedCount++;
                }
                int selectedTally;
                int itemCount = ((DefaultListModel) mList.getModel()).size();
                // Rows are walked from last to first, so inserting a copy at itemIndex + 1 does
                // not shift any lower row still to be visited. Example: with {1, 3} among five
                // rows, row 3 is copied to 4, then row 1 to 2, and the original 3 becomes 4.
                for (int itemIndex = itemCount -1; itemIndex >= 0; itemIndex--){
                    for (selectedTally = 0; selectedTally < selectedCount; selectedTally++){
                        // The inner loop stops at the first match, so each row is duplicated at
                        // most once per action.
                        if (selected[selectedTally] == itemIndex){
                            xray = (XRay)mListModel.elementAt(itemIndex);
                            newXray = xray.duplicateXRayFile();
                            mListModel.add(itemIndex + 1, newXray);
                            break;
                        }
                    }
                }
        }
    }
    }

    private static class DeletionXRayListener implements ActionListener
    {
        private final String DELETE_XRAY_MENU_ITEM =
            mResBundle.getString("delete_xray");
        private int mRecentlyHitItem;
        private DefaultListModel mListModel;
        private JList mList;

        public DeletionXRayListener(DefaultListModel listModel)
        {
            mListModel = listModel;
        }

        public void setRecentlyHitItem(int i)
        {
            mRecentlyHitItem = i;
        }

        public void setList(JList list)
        {
            mList = list;
        }

        /**
         * Deletes the selected rows plus the right-clicked row, after a check and a user
         * confirmation; either can stop the action without changing anything.
         */
        public void actionPerformed(ActionEvent evt)
        {
            if (evt.getActionCommand().equals(DELETE_XRAY_MENU_ITEM)) {
                int[] selected = mList.getSelectedIndices();
                int selectedCount = selected.length;
                          boolean present = false;
                // As in duplication, the clicked row is appended only if it is not already
                // selected.
                for (int i = 0; i < selectedCount; i++){
                    if (selected[i] == mRecentlyHitItem){
                        present = true;
                        break;
                    }
                }
                if (!present){
                    int[] extended = new int[selectedCount + 1];
                    System.arraycopy(selected, 0, extended, 0, selectedCount);
                    extended[selectedCount] = mRecentlyHitItem;
                    selected = extended;
                    selectedCount++;
                }
                XRay xray;
                int itemCount = ((DefaultListModel) mList.getModel()).size();
                // The deletion must leave at least one row. Example: three rows with all three
                // targeted gives 3 - 3 = 0, so an error dialog is shown and nothing is deleted.
                if (itemCount - selectedCount < 1){
                    // there must always be at least one xray per view
                    DranoRa.showErrorDialog(mResBundle.getString("at_least_one_xray"));
                    return;
                }
                String msg;
                int selectedTally;
                // The confirmation message is singular or plural according to the number of
                // targeted rows.
                if (selectedCount == 1){
                    msg = mResBundle.getString("This_will_delete_xray");
                } else {
                    msg = mResBundle.getString("This_will_delete_xrays");
                }
                if (MainFrame.getFrame().userConfirms(msg)){
                    // Removal runs from the highest index down, so removing a row never shifts the
                    // index of a lower row still to be removed.
                    for (int itemIndex = itemCount -1; itemIndex >= 0; itemIndex--){
                        for (selectedTally = 0; selectedTally < selectedCount; selectedTally++){
                            if (selected[selectedTally] == itemIndex){
                                xray = (XRay)mListModel.elementAt(itemIndex);
                                // Each x-ray is removed from the current series view, then from
                                // the model, and finally its file is removed with
                                // removeXRayFile(true).
                                Series.getCurrentSeries().removeView(xray);
                                mListModel.remove(itemIndex);
                                xray.removeXRayFile(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
     }
 }
