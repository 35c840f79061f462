/*
 * Shows the current series' measurement results as one table per templating view, stacked
 * vertically in a titled panel with a button row above and an optional export button below. The
 * outer panel rebuilds its stack on refresh, which runs on construction, when it becomes visible,
 * or when an observed object notifies it. Each refresh reuses existing per-view panels where it
 * can and disposes the ones no longer needed. Each per-view panel fills a table model from the
 * series' measurements and shows it through a TableSorter, so displayed rows follow the sort order
 * rather than model order. A hide button in the last column asks the measurements to hide an entry
 * and then refills that panel's table.
 */
package com.dranora.ortho.gui;

import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.TableSorter;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.TemplatingViewList;
import com.dranora.ortho.series.XRay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * A panel that lists the measurement results with their labels, one sortable table per measured view.
 * It has a scroll bar if necessary.
 */
public class MeasurementsResultsPanel extends JPanel implements Observer {
    /**
     * Column indices shared by the model, the renderers and the column set-up; getColumnCount
     * reports COLUMN_NUMBER, so the four indices must stay 0 to 3.
     */
    private static final int LATERALITY_COLUMN = 0;
    private static final int LABEL_COLUMN = 1;
    private static final int VALUE_COLUMN = 2;
    private static final int DELETE_COLUMN = 3;
    private static final int COLUMN_NUMBER = 4;
    /**
     * The value column's preferred width starts here and grows by VAL_COLUMN_PRECISION_INC for
     * each decimal of measure precision above one.
     */
    private static final int VAL_COLUMN_MIN_WIDTH = HDimension.size(70);
    private static final int VAL_COLUMN_PRECISION_INC = HDimension.size(11);
    private static final Insets DELETE_BUTTON_INSETS = new Insets(0, 0, 0, 0);
    /**
     * One bundle serves the outer panel and the static strings of every nested class.
     */
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
    private JButton mShowHiddenButton = new JButton();
    private TemplatingView mTemplatingView;
    private JPanel mCenterPanel;
    private JScrollPane mScrollPanel;
    private JButton mExportButton;

    //---- Constructors-------------------------------------------------------------------------------------------------

    public MeasurementsResultsPanel(TemplatingView view) {
        super(new BorderLayout());
        mTemplatingView = view;
        // Any failure while building the components is logged rather than thrown, so the
        // constructor always returns, even if some parts were not built.
        try {
            initComponents();
        } catch (Exception e) {
            Log.reportException("Exception during MeasurementsResultsPanel initialisation.", e);
        }
    }

    /**
     * Rebuilds the per-view tables each time the panel is shown, so results measured while it was
     * hidden appear.
     */
    public void becomingVisible() { refresh(); }

    public void becomingInvisible() { }

    //---- Public Methods----------------------------------------------------------------------------------------------

    public void refreshColors() {
        // The export button exists only when the feature check in initComponents allowed it, hence
        // the null check.
        if (mExportButton != null) mExportButton.setForeground(OVPreferences.getMeasureColor());
    }

    //---- Private Methods---------------------------------------------------------------------------------------------

    private void initComponents() {
        setBorder(OVBorderFactory.createTitledBorder(
                mResBundle.getString("measurementTable_title")
        ));
		// The same help identifier is registered on this panel, its buttons, every table, table
		// header and cell renderer, so help is the same wherever the user clicks.
		addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(4200));

		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));

		mShowHiddenButton.setText(mResBundle.getString("measurementTable_unhideButtonText"));
		mShowHiddenButton.setToolTipText(mResBundle.getString("measurementTable_unhideButtonToolTipText"));
        // Keeps the button's natural width but fixes its height at 15 through HDimension.
        mShowHiddenButton.setPreferredSize(new HDimension((int) mShowHiddenButton.getPreferredSize().getWidth(), 15));
        mShowHiddenButton.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(4200));
		mShowHiddenButton.addActionListener(new ShowHiddenActionListener());
		buttons.add(Box.createHorizontalGlue());
		buttons.add(mShowHiddenButton);
		add(buttons, BorderLayout.NORTH);

        // Holds only per-view panels stacked top to bottom; refresh removes and re-adds them to
        // set their order.
        mCenterPanel = new JPanel();
        BoxLayout bxLay = new BoxLayout(mCenterPanel, BoxLayout.Y_AXIS);
        mCenterPanel.setLayout(bxLay);
        add(mCenterPanel, BorderLayout.CENTER);

        // When the feature is off, no export button is created and the SOUTH area stays empty.
        if (OVFeatureManager.permitFutures()) {
			mExportButton = new JButton( Environment.getActions().getExportMeasurementsAction() );
			mExportButton.setToolTipText(mResBundle.getString("measurementTable_exportButtonToolTip"));
			add(mExportButton, BorderLayout.SOUTH);
        }

        // Colours are set before the first refresh; refresh needs mCenterPanel, which was created
        // above.
        refreshColors();
		refresh();
    }

	/**
	 * Rebuilds the stack of per-view panels. For example, with views A, B and C in the series
	 * list, where A is open and measured, B is measured but not open, and C is open but not
	 * measured, only A gets a panel. A previous panel for A is reused, and a previous panel for B
	 * is disposed.
	 */
	private void refresh() {
        // Every per-view panel is pulled out first and remembered by its view, so it can be put
        // back in list order or disposed if its view no longer qualifies.
        Component[] allComponents = mCenterPanel.getComponents();
        Map currentViewToComponentMap = new HashMap();
        for (int i=0;i<allComponents.length;i++) {
            if (allComponents[i] instanceof MeasurementsResultsPanelPerView) {
                TemplatingView view =  ((MeasurementsResultsPanelPerView) allComponents[i]).getTemplatingView();
                currentViewToComponentMap.put(view, allComponents[i]);
                mCenterPanel.remove(allComponents[i]);
            }
        }

        Series series = Series.getCurrentSeries();
        Measurements meas = Series.getCurrentSeries().getMeasurements();
        Set viewsThatHaveBeenMeasured = meas.getMeasuredTemplatingViews();
        boolean includeTitle = true;

        TemplatingViewList tvList = series.getViewList();
            for (int viewCount = 0; viewCount < tvList.size(); viewCount++) {
                TemplatingView view = tvList.get(viewCount);
                // A view needs both an open view in the main frame and at least one measurement;
                // views are added in the order of the series' view list.
                if (MainFrame.getFrame().hasOpenView(view) && (viewsThatHaveBeenMeasured.contains(view))) {
                    addAndRefeshMeasurementPerViewPanel(view, currentViewToComponentMap, includeTitle);
                    currentViewToComponentMap.remove(view);
                }
            }
            // The null view holds measurements not tied to any view; its panel, titled with the
            // extra-measurements text, always comes after the per-view panels.
            if(viewsThatHaveBeenMeasured.contains(null)
                && meas.hasMeasurements(null)) {
                addAndRefeshMeasurementPerViewPanel(null, currentViewToComponentMap, includeTitle);
                currentViewToComponentMap.remove(null);
            }
        // Whatever is left in the map was removed above and not re-added, so dispose is called
        // with false; the panel is no longer in mCenterPanel.
        Iterator noLongerMeasuredViewPanelsIterator =  currentViewToComponentMap.values().iterator();
        while (noLongerMeasuredViewPanelsIterator.hasNext()) {
            MeasurementsResultsPanelPerView panel = (MeasurementsResultsPanelPerView) noLongerMeasuredViewPanelsIterator.next();
            panel.dispose(false);
        }
        // Components were removed and added, so the layout must be validated before repainting.
        validate();
        repaint();
	}

    /**
     * Takes the view's panel from the map of removed panels, or creates one, then sets its title
     * and border and refills its table. The caller removes the view from the map so the reused
     * panel is not disposed.
     */
    private void addAndRefeshMeasurementPerViewPanel(
            TemplatingView view,
            Map unusedViewToComponentMap,
            boolean includeTitle) {
        MeasurementsResultsPanelPerView currentTable = (MeasurementsResultsPanelPerView) unusedViewToComponentMap.get(view);
        if (currentTable == null) {
            currentTable = new MeasurementsResultsPanelPerView(this, view);
        }
        // displayTitle ends by drawing the unselected border, so updateBorder must come after it
        // for the highlight to stick.
        currentTable.displayTitle(includeTitle);
        // Compared by identity, so only the exact view instance given to the constructor is
        // highlighted.
        boolean isCurrentView = view == mTemplatingView;
        currentTable.updateBorder(isCurrentView);
        mCenterPanel.add(currentTable);
        currentTable.refresh();
    }

    /**
     * Any notification from an observed object triggers a full rebuild; the argument is ignored.
     */
    public void update(Observable o, Object arg) {   refresh(); }

    /**
     * Panel for a single view, or for the null view: a titled border around a scrollable, sortable
     * table of that view's visible measurements.
     */
    private static class  MeasurementsResultsPanelPerView extends JPanel {

        private static String NO_VIEW_TEXT =  mResBundle.getString("Extra_measurements");
        private static String HIDE_BUTTON_TEXT =  mResBundle.getString("measurementTable_hideButtonText");
        private static String HIDE_BUTTON_TOOLTIP_TEXT = mResBundle.getString("measurementTable_hideButtonToolTipText");

        private TemplatingView mView;
        private MeasurementsTableModel mMyModel;
        private MeasurementsTable mTable;
        private TableSorter mTableSorter;
        private MeasurementsResultsPanel mParentMeasurementsResultsPanel;
        private String mPanelName = null;

        private MeasurementsResultsPanelPerView(MeasurementsResultsPanel measurementsResultsPanel, TemplatingView view) {
            super(new BorderLayout());
            mView = view;
            mParentMeasurementsResultsPanel = measurementsResultsPanel;
            try {
                initComponents();
            } catch (Exception e) {
                Log.reportException("Exception during MeasurementsResultsPanel initialisation.", e);
            }
        }

        private TemplatingView getTemplatingView() {
            return mView;
        }

        /**
         * The title is the X-ray's text, or the extra-measurements text when there is no view or
         * the view has no X-ray; false clears the title, and updateBorder then removes the border.
         */
        private void displayTitle(boolean displayTitle) {
            if (displayTitle) {
                String viewInfo = NO_VIEW_TEXT;
                if (mView != null) {
                    XRay xray =  mView.getXRay();
                    if (xray != null)
                        viewInfo = xray.toString();
                }
                mPanelName = viewInfo;
            } else {
                mPanelName = null;
            }
            updateBorder(false);
        }

        /**
         * A selected panel gets a 2-pixel line in the measure colour, an unselected one a plain
         * 2-pixel line; without a title there is no border at all.
         */
        private void updateBorder(boolean selected) {
            if (mPanelName != null) {
                if (selected) {
                    setBorder(OVBorderFactory.createTitledBorder(
                        mPanelName,
                        OVBorderFactory.createLineBorder(OVPreferences.getMeasureColor(), 2)
                    ));
                } else {
                    setBorder(OVBorderFactory.createTitledBorder(
                        mPanelName,
                        OVBorderFactory.createLineBorder(2)));
                }
            } else {
                setBorder(null);
            }
        }

		// This method is called from within the constructor to
		// initialize the form.
		private void initComponents() throws Exception {

            addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(4200));
            setLayout(new BorderLayout());
            // Runs before the model exists; displayTitle only touches the title and border, so the
            // order is harmless.
            displayTitle(true);

            mMyModel = new MeasurementsTableModel(this);
            // The sorter wraps the model and the table is built on the sorter, so table row
            // indices are sorted indices, not model indices.
            mTableSorter = new TableSorter(mMyModel);
            mTable = new MeasurementsTable(this, mTableSorter, mMyModel);
            mTable.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(4200));
            // Giving the sorter the table header lets clicks on the header change the sort.
            mTableSorter.setTableHeader(mTable.getTableHeader());
            mTable.getTableHeader().addMouseListener(
                HelpSystem.getHelpSystem().makeHelpListener(4200)
            );
            // Set after the table's constructor chose single-interval selection, so this
            // single-row mode is the one that applies.
            mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // The value column sorts by the comparator's parsed numbers rather than by raw text,
            // so " 9mm" comes before " 10mm".
            mTableSorter.setColumnComparator(VALUE_COLUMN, new MeasurementsComparator());
            setUpLateralityColumn(mTable.getColumnModel().getColumn(LATERALITY_COLUMN));
            setUpLabelColumn(mTable.getColumnModel().getColumn(LABEL_COLUMN));
            setUpValueColumn(mTable.getColumnModel().getColumn(VALUE_COLUMN));
            setUpDeleteColumn(mTable.getColumnModel().getColumn(DELETE_COLUMN));

            JScrollPane scrollEntries = new JScrollPane(mTable);
            add(scrollEntries, BorderLayout.CENTER);

            refresh();
        }

        /**
         * Empties the model and refills it from every measurement key, for this panel's view only.
         */
        private void refresh() {
            Measurements meas = Series.getCurrentSeries().getMeasurements();
            if (mMyModel != null) mMyModel.clear();
            Iterator keyIterator = meas.getMeasurementKeys().iterator();
            while (keyIterator.hasNext()) {
                MeasurementKey key = (MeasurementKey) keyIterator.next();
                // Keys with no measurement map for this view are skipped.
                Measurements.MeasurementMap map = meas.getMeasurementMap(key, mView, 1);
                if (map != null) {
                    for (Iterator l = map.getLateralities(); l.hasNext(); ) {
                        MeasurementLaterality laterality = (MeasurementLaterality) l.next();
                        Measurements.MeasurementItem measItem = map.getMeasurementItem(laterality);
                        // Hidden items and items without a report label never get a row.
                        if (!measItem.isHidden()) {
                            String label = measItem.getReportLabel();
                            if (label != null) {
                                if (measItem.isSet()) {
                                    mMyModel.addMeasurements(new MeasurementsListEntry(key, laterality, label, measItem.getReportValue(), true));
                                } else {
                                    // An unset measurement still gets a row, with an empty value
                                    // and the set flag false; the cell renderer draws such rows in
                                    // the lighter colour.
                                    mMyModel.addMeasurements(new MeasurementsListEntry(key, laterality, label, "", false));
                                }
                            }
                        }
                    }
                }
            }
            // The hide button is shared by the editor, and mRow is the last row it edited; once
            // that row no longer exists, for example after the last row was hidden, the button is
            // made invisible.
            if (mTable != null) {
                int lastEditedRow = mTable.mComboBoxEditor.mRow;
                if (lastEditedRow < getNumMeasures()) {
                    mTable.mComboBoxEditor.mDel.setVisible(true);
                } else {
                    mTable.mComboBoxEditor.mDel.setVisible(false);
                }
            }
            // The sorter is told the model changed so its sorted view matches the new rows.
            if (mTableSorter != null) mTableSorter.refresh();
        }


        private void setUpLateralityColumn(TableColumn procedureCol) {
            procedureCol.setMinWidth(40);
            procedureCol.setPreferredWidth(70);
        }

        private void setUpLabelColumn(TableColumn procedureCol) {
            procedureCol.setMinWidth(160);
            procedureCol.setPreferredWidth(260);
        }

        /**
         * Precision 3 gives a preferred width of VAL_COLUMN_MIN_WIDTH plus two increments, while
         * precision 0 or 1 gives just the minimum.
         */
        private void setUpValueColumn(TableColumn prosthesisCol) {
            prosthesisCol.setMinWidth(VAL_COLUMN_MIN_WIDTH);
            int prefWidth = VAL_COLUMN_MIN_WIDTH;
            int precision = OVPreferences.getMeasuresPrecision();
            if (precision > 1) prefWidth += VAL_COLUMN_PRECISION_INC * (precision-1);
            prosthesisCol.setPreferredWidth(prefWidth);
            // Capped at three increments above the minimum; Swing's TableColumn keeps the
            // preferred width within its minimum and maximum, so any precision of 4 or more ends
            // at this cap.
            prosthesisCol.setMaxWidth(VAL_COLUMN_MIN_WIDTH + (3 * VAL_COLUMN_PRECISION_INC));
        }

        private void setUpDeleteColumn(TableColumn prosthesisCol) {
            prosthesisCol.setMinWidth(40);
            prosthesisCol.setMaxWidth(40);
            prosthesisCol.setPreferredWidth(40);
        }

        private int getNumMeasures() {
            int numMeasures = 0;
            if (mMyModel != null) {
                numMeasures = mMyModel.getRowCount();
            }
            return numMeasures;
        }

        /**
         * Each call builds a new button; the renderer calls it for every painted cell, while the
         * editor keeps one instance.
         */
        private static JButton makeDeletButton() {
            JButton btn = new JButton(HIDE_BUTTON_TEXT);
            btn.setToolTipText(HIDE_BUTTON_TOOLTIP_TEXT);
            btn.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(4200));
            btn.setMargin(DELETE_BUTTON_INSETS);
            return btn;
        }

        /**
         * Releases the references held by this panel.
         * @param removeFromParentToo whether to also remove this panel from its parent panel
         */
        private void dispose(boolean removeFromParentToo) {
            // The panel is removed from both the outer panel and its centre panel before the outer
            // panel is laid out again.
            if (removeFromParentToo && mParentMeasurementsResultsPanel != null) {
                mParentMeasurementsResultsPanel.remove(this);
                mParentMeasurementsResultsPanel.mCenterPanel.remove(this);
                mParentMeasurementsResultsPanel.validate();
                mParentMeasurementsResultsPanel.repaint();
            }

            // After this the panel holds no view, model, table or sorter, so it must not be
            // refreshed again.
            mParentMeasurementsResultsPanel = null;
            mView = null;
            if (mMyModel != null) {
                mMyModel.clear();
                mMyModel = null;
            }
            mTable = null;
            mTableSorter = null;
            mPanelName = null;
        }
    }

	/**
	 * One table row: a measurement key and laterality with the label and value text to show and
	 * whether the value was set.
	 */
	private static class MeasurementsListEntry {

		//---- Private part -------------------------------------------------------------------------------------------------

		//---- Members-----------------------------------------------------------------------------------------------------

		private MeasurementKey mKey;
        private MeasurementLaterality mLaterality;
		private String mLabel;
		private String mValue;
		private boolean mOutput;
        private boolean mMeasuredSet;

		//---- Constructors------------------------------------------------------------------------------------------------

		public MeasurementsListEntry(MeasurementKey key, MeasurementLaterality laterality, String label, String value, boolean set) {
			mKey = key;
            mLaterality = laterality;
			mLabel = label;
			mValue = value;
			// The output state always starts true; only setOutputState changes it.
			mOutput = true;
            mMeasuredSet = set;
		}

		//---- Public part -------------------------------------------------------------------------------------------------

		//---- Public methods----------------------------------------------------------------------------------------------

		public String toString() { return getLabel()+" = "+getValue(); }

		/**
		 * Returns the measurement key
		 *
		 * @return the key of this entry
		 */
		public MeasurementKey getKey() { return mKey; }

        public MeasurementLaterality getLaterality() { return mLaterality; }

		/**
		 * Returns string label
		 *
		 * @return a string representing the label, prefixed with a space
		 */
		public String getLabel() { return " "+mLabel; }

		/**
		 * Get the value text of the entry
		 *
		 * @return the value represented by this entry, prefixed with a space
		 */
		public String getValue() { return " "+mValue; }

		public boolean getOutputState() { return mOutput; }

		public void setOutputState(boolean output) { mOutput = output; }

        public boolean isSet() { return mMeasuredSet; }

		/**
		 * Equality uses the space-prefixed label only, so a String probe must include the leading
		 * space, and two lateralities with the same label are equal.
		 */
		public boolean equals (Object probe) {
			if (probe instanceof String)
				return getLabel().equals(probe);
			else if (probe instanceof MeasurementsListEntry)
				return getLabel().equals(((MeasurementsListEntry)probe).getLabel());
			return false;
		}
		
		/**
		 * Not supported; always throws an UnsupportedOperationException.
		 */
		public int hashCode() { throw new UnsupportedOperationException("MeasurementsResultsPanel does not support hash codes"); }
	}

	/**
	 * Table that draws the header in the app colours, its data cells by set state, and a hide
	 * button in the last column.
	 */
	private static class MeasurementsTable extends JTable {

        private ComboBoxEditor mComboBoxEditor;


        public MeasurementsTable(MeasurementsResultsPanelPerView parent, AbstractTableModel model, MeasurementsTableModel measurementsTableModel) {
            super(model);
            setShowVerticalLines(false);
            setShowHorizontalLines(true);
            // The outer panel's initComponents later switches this table to single selection.
            setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION); // one contiguous range of rows

            // Set the header
            MeasurementsHeaderTableRenderer headerRenderer = new MeasurementsHeaderTableRenderer();
            getTableHeader().setDefaultRenderer(headerRenderer);

            // Set the data cells
            MeasurementsCellTableRenderer cellRenderer = new MeasurementsCellTableRenderer(model, measurementsTableModel);
            getColumnModel().getColumn(LATERALITY_COLUMN).setCellRenderer(cellRenderer);
            getColumnModel().getColumn(LABEL_COLUMN).setCellRenderer(cellRenderer);
            getColumnModel().getColumn(VALUE_COLUMN).setCellRenderer(cellRenderer);
            // The hide column is both rendered and edited with a hide button; the renderer
            // supplies the picture and the editor the working button.
            getColumnModel().getColumn(DELETE_COLUMN).setCellRenderer(new ComboBoxRenderer());
            // Kept in a field so the per-view refresh can read the last edited row and show or
            // hide the editor's button.
            mComboBoxEditor = new ComboBoxEditor(parent, measurementsTableModel);
            getColumnModel().getColumn(DELETE_COLUMN).setCellEditor(mComboBoxEditor);
        }


        /**
         * This renderer works on column headers : it paints them with the app color.
         */
        public static class MeasurementsHeaderTableRenderer extends DefaultTableCellRenderer {
            public MeasurementsHeaderTableRenderer() {
                addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(4200));
            }

            public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                // Header colours are inverted against the cells: the background colour is used for
                // text and the app colour for the fill.
                setForeground(OVColorFactory.getBackgroundColor());                                       // text color
                setBackground(OVColorFactory.getDranoRaColor());                                        // background color
                setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());                                      // ...and font
                return this;
            }
        }

        /**
         * Renders the laterality, label and value cells, with the text colour chosen from the
         * row's set flag.
         */
        public static class MeasurementsCellTableRenderer extends DefaultTableCellRenderer {

            /**
             * This is the sorter passed to the table, so values read from it are in displayed
             * order.
             */
            AbstractTableModel mTableModel;

            MeasurementsTableModel mMyModelInnerInner;

            public MeasurementsCellTableRenderer(AbstractTableModel tableModel, MeasurementsTableModel measurementsTableModel) {
                mTableModel = tableModel;
                mMyModelInnerInner = measurementsTableModel;
                addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(4200));
            }

            public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

                // map the displayed (sorted) row back to the row in the unsorted model
                int labelRow = mMyModelInnerInner.getRowFromLabel(
                    mTableModel.getValueAt(row, LABEL_COLUMN).toString(),
                    MeasurementLaterality.getMeasurementLaterality(
                        mTableModel.getValueAt(row, LATERALITY_COLUMN).toString()
                    )
                );
                // When no entry matches the displayed label and laterality, the displayed row
                // index is used as it is.
                if (labelRow != -1) {
                    row = labelRow;
                }
                // The row found above is handed to getMeasurementsAtRow, and that entry's set flag
                // chooses normal or lighter text.
                if (mMyModelInnerInner.getMeasurementsAtRow(row).isSet()) {
                    setForeground(OVColorFactory.getForegroundColor());
                } else {
                    setForeground(OVColorFactory.getForegroundLighterColor());
                }
                setBackground(OVColorFactory.getBackgroundColor());
                // String cells get a font chosen for their text; other values use the standard
                // font.
                if (value instanceof String)
                    setFont(OVFontFactory.STANDARD_FONT.getAppropriateFont((String)value));
                else
                    setFont(OVFontFactory.STANDARD_FONT.getFont());
                return this;
            }
        }

	}

    
    /**
     * Vector-backed model of list entries in insertion order; the sorter reorders them only for
     * display.
     */
    private static class MeasurementsTableModel extends AbstractTableModel {

        /**
         * Header texts for the laterality, label and value columns carry the same leading space as
         * the cell texts.
         */
        private static final String LATERALITY_HEADER = " "+mResBundle.getString("measurementTable_laterality");
        private static final String LABEL_HEADER = " "+mResBundle.getString("measurementTable_label");
        private static final String VALUE_HEADER = " "+mResBundle.getString("measurementTable_value");
        private static final String DELETE_HEADER = mResBundle.getString("measurementTable_hide");
        private Vector mMeasurementsData = null;
        private MeasurementsResultsPanelPerView mParentMeasurementsResultsPanelPerView;
        
        //---- Constructors------------------------------------------------------------------------------------------------
        
        public MeasurementsTableModel(MeasurementsResultsPanelPerView measurementsResultsPanelPerView) {
            mMeasurementsData = new Vector();
            mParentMeasurementsResultsPanelPerView = measurementsResultsPanelPerView;
        }
        
        //---- Public methods----------------------------------------------------------------------------------------------
        
        
        /**
         * Returns the current size of the Model
         * @return the size of the model
         */
        public final int getSize() { return mMeasurementsData.size(); }
        
        /**
         * Get the object at the specified position
         * @param pos the position of the object
         * @return the required object
         */
        public Object getElementAt(int pos) { return mMeasurementsData.get(pos); }
        
        /**
         * Add a measurements result to the model, or replace the entry with the same key and laterality
         * @param cont the measurements result to add to the model
         */
        public synchronized void addMeasurements(MeasurementsListEntry cont) {
            // Key and laterality are compared by identity; a matching entry is replaced in place,
            // otherwise the entry is appended and an insert event fired.
            int row = getRowFromKey(cont.getKey(), cont.getLaterality());
            if (row == -1) {
                int index = mMeasurementsData.size();
                mMeasurementsData.add(cont);
                fireTableRowsInserted(index, index);
            } else {
                updateMeasurementsAt(row, cont);
            }
        }

        /**
         * Return the column names
         */
        public String getColumnName(int column) {
            switch (column) {
                case LATERALITY_COLUMN : {
                    return LATERALITY_HEADER;
                }
                case LABEL_COLUMN : {
                    return LABEL_HEADER;
                }
                case VALUE_COLUMN : {
                    return VALUE_HEADER;
                }
                case DELETE_COLUMN : {
                    return DELETE_HEADER;
                }
                default: {
                    return "";
                }
            }
        }
        
        /**
         * Returns the number of columns
         */
        public int getColumnCount() { return COLUMN_NUMBER; }

        /**
         * Returns the number of rows
         */
        public synchronized int getRowCount() { return mMeasurementsData.size(); }

        /**
         * Return the value at row,column
         */
        public synchronized Object getValueAt(int row, int column) { 
            // Any failure, such as a row out of range, yields an empty string instead of an
            // exception.
            try {
            	MeasurementsListEntry p = (MeasurementsListEntry)mMeasurementsData.get(row);
            	switch (column) {
            		case LATERALITY_COLUMN : {
						return p.getLaterality();
            		}
            		case LABEL_COLUMN : {
            			return p.getLabel();
            		}
            		case VALUE_COLUMN : {
            			return p.getValue();
            		}
            		case DELETE_COLUMN : {
            			return Boolean.TRUE;
            		}
            		default: {
						return "";
            		}
            	}
            } catch (Exception e) {
                // getColumnClass relies on this: with no rows, row 0 yields "" and the column is
                // reported as String.
                return "";
            }
        }

		/**
		 * Return the class of the values in column c
		 */
		public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
        
		/**
		 * Only the hide column is editable
		 */
        public boolean isCellEditable(int row, int col) { 
			// Only the hide column can start editing, which is how clicks reach the hide button.
			if (col != DELETE_COLUMN) return false;
			return true;
        }

        /**
         * Returns the row of the entry with the given label and laterality
         */
        public synchronized int getRowFromLabel(String label, MeasurementLaterality laterality) {
        	// The label must include the leading space that getLabel adds; the returned index is a
        	// model index, or -1 when nothing matches.
        	MeasurementsListEntry p = null;

            for (int i=0; i<mMeasurementsData.size() ;i++) {
            	p = (MeasurementsListEntry)mMeasurementsData.get(i);
                if ((p.getLabel().equals(label)) && (p.getLaterality() == laterality)) { return i; }
            }
            return -1;
        }

        /**
         * Used by addMeasurements to find a row to replace; key and laterality are compared by
         * identity.
         */
        private int getRowFromKey(MeasurementKey key, MeasurementLaterality laterality) {
            MeasurementsListEntry p = null;

            for (int i=0; i<mMeasurementsData.size() ;i++) {
                p = (MeasurementsListEntry)mMeasurementsData.get(i);
                if ((p.getKey() == key) && (p.getLaterality() == laterality)) { return i; }
            }
            return -1;
        }

        public synchronized MeasurementsListEntry getMeasurementsAtRow(int row) {
            // The row is treated as a sorted row: the label and laterality are read through the
            // sorter, and the first model entry with that label and laterality is returned. The
            // index is only used directly when none matches, and null is returned when it is out
            // of range.
            String label = (String) mParentMeasurementsResultsPanelPerView.mTableSorter.getValueAt(row, LABEL_COLUMN);
            Object laterality = mParentMeasurementsResultsPanelPerView.mTableSorter.getValueAt(row, LATERALITY_COLUMN);
            for (int i = 0; i < mMeasurementsData.size(); i++) {
                MeasurementsListEntry entry = (MeasurementsListEntry) mMeasurementsData.get(i);
                if (label.equals(entry.getLabel()) && entry.getLaterality() == laterality) { return entry; }
            }
            // An index past the end returns null rather than throwing.
            if (row >= mMeasurementsData.size()) return null;
            return (MeasurementsListEntry)mMeasurementsData.get(row);
        }

        /**
         * Replaces the entry at a model index and tells listeners that only that row changed.
         */
        public synchronized void updateMeasurementsAt(int row, MeasurementsListEntry entry) {
            mMeasurementsData.set(row, entry);
            fireTableRowsUpdated(row, row);
        }

        /**
         * Replaces only the first entry whose label matches; other entries with the same label are
         * left alone.
         */
        public synchronized void updateMeasurements(MeasurementsListEntry entry) {
            String entryLabel = entry.getLabel();
            MeasurementsListEntry p = null;
            boolean found = false;
            for (int i = 0; !found && i < mMeasurementsData.size(); i++) {
                p = (MeasurementsListEntry)mMeasurementsData.get(i);
                if (p.getLabel().equals(entryLabel))
                {
                    updateMeasurementsAt(i, entry);
                    found = true;
                }
            }
        }
    
    /**
     * Delete a measurements result from the model
     * @param row the row to remove
     */
        public synchronized void deleteMeasurementsAt(int row) {
            // The row is a model index; listeners are told that only that row was removed.
            mMeasurementsData.remove(row);
            fireTableRowsDeleted(row, row);
        }

        /**
         * Removes only the first entry with the same label; if none matches, nothing changes.
         */
        public synchronized void deleteMeasurements(MeasurementsListEntry entry) {
            String entryLabel = entry.getLabel();
            boolean found = false;
            MeasurementsListEntry p = null;
            for (int i = 0; !found && i < mMeasurementsData.size(); i++) {
                p = (MeasurementsListEntry)mMeasurementsData.get(i);
                if (p.getLabel().equals(entryLabel))
                {
                    deleteMeasurementsAt(i);
                    found = true;
                }
            }
        }

    /**
     * Returns the entries held by the model
     * @return the backing vector of entries
     */
    public Vector getMeasurementsArray() { return mMeasurementsData; }

		/**
		 * Empty the model
		 */
		public synchronized void clear() {
			// The delete event starts at row 0 and ends one past the old size; with three rows it
			// covers rows 0 to 4.
			int rowsDeleted = mMeasurementsData.size()+1;
			mMeasurementsData.clear();
			fireTableRowsDeleted(0, rowsDeleted);
		}
		
        
    }

	/**
	 * Renders the hide column as a hide button, built anew for every call.
	 */
	private static class ComboBoxRenderer extends DefaultTableCellRenderer {

		public ComboBoxRenderer() {}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			return MeasurementsResultsPanelPerView.makeDeletButton();
		}

	}

	/**
	 * Asks the current series' measurements to show every hidden measurement again.
	 */
	private static class ShowHiddenActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
            Series.getCurrentSeries().getMeasurements().showHiddenMeasurements();
		}
	}

	/**
	 * Cell editor for the hide column: it hands the table one shared hide button and records which
	 * displayed row is being edited.
	 */
	public static class ComboBoxEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		/**
		 * Holds the cell's Boolean value, which the model always gives as true, and returns it as
		 * the editor value.
		 */
		boolean mState = true;
		/**
		 * Displayed row index from the last edit; getMeasurementsAtRow resolves it through the
		 * sorter.
		 */
		int mRow = 0;
		/**
		 * One button for the editor's whole life; its visibility is switched by the per-view
		 * refresh.
		 */
		JButton mDel =   MeasurementsResultsPanelPerView.makeDeletButton();

        MeasurementsTableModel mMeasurementsTableModelInner;

		MeasurementsResultsPanelPerView mParent;

		Container grandParent;

		public ComboBoxEditor(MeasurementsResultsPanelPerView measurementsResultsPanelPerView, MeasurementsTableModel measurementsTableModel) {
            mDel.addActionListener(this);
            mParent = measurementsResultsPanelPerView;
            mMeasurementsTableModelInner = measurementsTableModel;
		}

		public void actionPerformed(ActionEvent e) {
            // mRow is a sorted row, so the entry is found by the label and laterality shown there.
            MeasurementsListEntry entry = mMeasurementsTableModelInner.getMeasurementsAtRow(mRow);
            // Hiding uses the entry's key and laterality together with the panel's view; the
            // following refresh leaves the hidden item out.
            Series.getCurrentSeries().getMeasurements().hideMeasurement(entry.getKey(), entry.getLaterality(), mParent.mView);
			mParent.refresh();
		}

		public Object getCellEditorValue() { return mState; }

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The value comes from the model's hide column, which is always Boolean.TRUE, so the
			// cast holds for that column.
			mState =  (Boolean) value;
			mRow = row;
			return mDel;
		}

	}

	/**
	 * The comparator for the value entries of the list
	 */
	private static class MeasurementsComparator implements Comparator {

        /**
         * Unit suffixes stripped before a value is parsed as a number; the percent suffix is not
         * checked by convertToNumber.
         */
        public static final String MILLIMETERS_DISPLAY = "mm";
        public static final String INCH_DISPLAY = "\"";
        public static final String RADIAN_DISPLAY = "°";
        public static final String PERCENT_DISPLAY = "%";
        public static final String APPROX_DISPLAY = "≈";

		
		/**
		 * The basic constructor
		 */
		public MeasurementsComparator() {
		}


		/**
		 * Compare two objects. Integer, Double and String objects are compared by numeric value
		 * where possible, anything else by its lower-case text.
		 * @param o1 the first incoming object
		 * @param o2 the second incoming object
		 * @return a integer value representing the comparison, according to the</br>
		 * same logic as {@link Comparable#compareTo}.
		 */
		public int compare(Object o1, Object o2) {
			// Two numbers compare numerically and two texts compare as lower-case text. When one
			// side is a number and the other is text, the number's text form is compared with the
			// lower-case text.
			int comparison = 0;
			Double i1 = null;
			Double i2 = null;
			String s1 = null;
			String s2 = null;

			// A value that cannot be parsed as a number is kept as lower-case text for the text
			// comparison.
			i1 = convertToNumber(o1);
			if (i1 == null) s1 = convertToString(o1);

			i2 = convertToNumber(o2);
			if (i2 == null) s2 = convertToString(o2);

			if ((i1 != null) && (i2!=null))
				comparison = i1.compareTo(i2);
			else if ((s1 != null) && (s2!=null))
				comparison = s1.compareTo(s2);
			else if (s1 != null) {
				// For example, an unset value " " against 12.5 compares " " with "12.5"; the space
				// sorts first, so unset rows come before numbers in ascending order.
				comparison = s1.compareTo(i2.toString());
			}
			else if (s2 != null) {
				comparison = i1.toString().compareTo(s2);
			}
			else
				comparison = o1.toString().compareTo(o2.toString());
			return comparison;
		}

		private String convertToString(Object inputObject) {
			if (inputObject instanceof String)
				return ((String)inputObject).toLowerCase();
			return (inputObject.toString().toLowerCase());
		}

		/**
		 * Integers and Doubles become Doubles directly; Strings are parsed after removing an
		 * approximation prefix and a trailing unit; anything else yields null.
		 */
		private Double convertToNumber(Object inputObject) {
	        if (inputObject instanceof Integer) {
	            return new Double (((Integer) inputObject).toString());
	        } else if (inputObject instanceof Double) {
	            return (Double) inputObject;
	        } else if (inputObject instanceof String) {
				String inputString = (String)inputObject;
				int figure = inputString.indexOf(APPROX_DISPLAY);
				// Drops everything up to and including the first approximation sign, which is one
				// character long, so for a value with a leading space, the sign and "12.5mm", only
				// "12.5mm" is left to parse.
				if (figure != -1) inputString = inputString.substring(figure+1, inputString.length()).trim();
				try {
					// The text before the first occurrence of the suffix is parsed; for " 42.0mm"
					// that is " 42.0", which is trimmed and parsed as 42.0.
					if (inputString.endsWith(MILLIMETERS_DISPLAY)) {
						figure = inputString.indexOf(MILLIMETERS_DISPLAY);
						return new Double(inputString.substring(0,figure).trim());
					}
					if (inputString.endsWith(INCH_DISPLAY)) {
						figure = inputString.indexOf(INCH_DISPLAY);
						return new Double(inputString.substring(0,figure).trim());
					}
					if (inputString.endsWith(RADIAN_DISPLAY)) {
						figure = inputString.indexOf(RADIAN_DISPLAY);
						return new Double(inputString.substring(0,figure).trim());
					}
					// Text with none of the three suffixes must be a plain number; an empty value
					// trims to "" and fails to parse.
					return new Double(inputString.trim());
				} catch (NumberFormatException ex) {
					// Unparseable text yields null, so compare treats the value as text.
					return null; 
				}
			} else {
				return null;
			}
	    }

	}

}
