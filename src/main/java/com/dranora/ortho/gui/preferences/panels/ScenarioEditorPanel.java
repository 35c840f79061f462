/*
 * Swing preferences panel for managing scenarios and editing the fields of the current one. A
 * button row creates, copies, renames and deletes scenarios through mEditPrefsControl, and a combo
 * box picks the current scenario. Below it, a three-column table (key, label, exported) shows that
 * scenario's fields through a TableSorter wrapped around TableModel. After the scenario changes,
 * rebuild refills the model from the control. Double-click opens ScenarioEntryDialog and
 * control-click toggles the export flag, and both write the row back through
 * updateScenarioTableEntryAt, which pushes every row's label and flag into the current scenario's
 * ScenarioEntry objects. The flags mInitialised and mInhibitSelectionActions keep combo box events
 * from rebuilding during construction or while the list is refilled.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.gui.TableSorter;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.user.Scenario;
import com.dranora.ortho.preferences.user.ScenarioEntry;
import com.dranora.ortho.series.MeasurementKey;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Panel for viewing and editing scenario fields
 */
public class ScenarioEditorPanel extends InternalPrefsPanel {

    /**
     * Source of every header, label, tooltip and message string; it must stay declared above the
     * header constants, since static fields initialise in textual order and those constants read
     * it.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");

    /**
     * Stays false until initComponents has finished, so the combo listener skips rebuild while the
     * constructor is still filling the combo box.
     */
    private boolean mInitialised = false;

    /**
     * The table displays mTableSorter rather than mModel directly, so table row numbers are view
     * positions that can differ from indexes into the model's data once the user sorts.
     */
    private Table mTable;
    private TableModel mModel;
    private TableSorter mTableSorter;

    /**
     * Column indexes shared by the model, the column model and the width helpers; the model
     * reports exactly these three columns.
     */
    private static final int KEY_COLUMN = 0;
    private static final int LABEL_COLUMN = 1;
    private static final int EXPORT_COLUMN = 2;

    /**
     * Header texts, also reused as field captions in ScenarioEntryDialog.
     */
    private static final String KEY_HEADER = mResBundle.getString("key");
    private static final String LABEL_HEADER = mResBundle.getString("label");
    private static final String EXPORT_HEADER = mResBundle.getString("exported");

    /**
     * Sentinel for no selected row; it equals the -1 that ListSelectionModel.getMinSelectionIndex
     * returns for an empty selection.
     */
    private static final int NO_ROWS = -1;

    /**
     * View (sorted) row index written by the table's selection listener and read by its mouse
     * handler; it must be mapped through getActualRow before it indexes model data.
     */
    private int mSelectedRow = NO_ROWS;

    /**
     * Create the editor panel
     *
     * @param editControl
     */
    public ScenarioEditorPanel(EditPrefsControl editControl) {

        // The base class is given the localised title, tooltip and control before initComponents
        // builds the components that read the control.
        super(mResBundle.getString("Scenario_Setup"), mResBundle.getString("Scenario_Setup_ToolTip"), editControl);
        initComponents();

    }

    public boolean hasAdminFields() {
        return false;
    }

    public boolean displayPanel() {
        return true;
    }

    /**
     * Disabling the table also makes CellTableRenderer draw cells in the lighter foreground
     * colour.
     */
    public void lockAdminFields(boolean lock) {
        mTable.setEnabled(!lock);
    }

    public boolean isPanelOK() {
        return true;
    }

    public void becomingVisible() {
    }

    /**
     * Reads the current scenario from the control, enables the selector and the copy, rename and
     * delete buttons only when one exists, and rebuilds the table from it; a null scenario leaves
     * the table empty.
     */
    public void rebuild() {


        Scenario scenario = mEditPrefsControl.getCurrentScenario();

        mCurrScenarioSelector.setEnabled(scenario != null);
        mCopyScenarioButton.setEnabled(scenario != null);
        mRenameScenarioButton.setEnabled(scenario != null);
        mDeleteScenarioButton.setEnabled(scenario != null);

        // The model is always cleared first, so the rows afterwards are exactly the current
        // scenario's fields.
        mModel.build(scenario);

    }

    private JComboBox mCurrScenarioSelector;
    private JButton mCopyScenarioButton;
    private JButton mRenameScenarioButton;
    private JButton mDeleteScenarioButton;

    /**
     * Set while refreshComponents empties and refills the combo box; removeAllItems and addItem
     * fire action events that would otherwise make transient or null selections the control's
     * current scenario.
     */
    private boolean mInhibitSelectionActions;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Builds the button row and combo box in the north and the sortable table in the centre,
        // then fills both from the control.
        setLayout(new BorderLayout());

        JButton newScenarioButton = new JButton(mResBundle.getString("New_Scenario_"));
        newScenarioButton.setToolTipText(mResBundle.getString("Create_a_new_scenario"));
        newScenarioButton.addActionListener(new ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {

                // A null reply from the input prompt ends the action with no change.
                String name = MainFrame.getFrame().userInputText(mResBundle.getString("New_Scenario_Name"));

                if (name != null) {

                    // Names must be unique; if the control already knows this name, an error is
                    // shown and nothing is created.
                    Scenario scenario = mEditPrefsControl.getScenario(name);

                    if (scenario != null) {
                        OVDialogs.showMessageDialog(ScenarioEditorPanel.this, mResBundle.getString("scenario_exists", new Object[]{name}), JOptionPane.ERROR_MESSAGE);
                    } else {
                        // Selecting the new name fires the combo listener before the scenario
                        // exists in the control; the next lines then register it and make it the
                        // current scenario explicitly.
                        mCurrScenarioSelector.addItem(name);
                        mCurrScenarioSelector.setSelectedItem(name);
                        scenario = new Scenario(name);
                        mEditPrefsControl.addScenario(scenario);
                        mEditPrefsControl.setCurrentScenario(scenario);
                    }

                    // Reloads the combo box from the control's scenario list so its items and
                    // selection match what was just stored.
                    refreshComponents();
                    rebuild();

                }
            }
        });


        mCopyScenarioButton = new JButton(mResBundle.getString("Copy_"));
        mCopyScenarioButton.setToolTipText(mResBundle.getString("Create_a_new_scenario1"));
        mCopyScenarioButton.addActionListener(new ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {

                String name = MainFrame.getFrame().userInputText(mResBundle.getString("Name_for_the_new"));

                if (name != null) {

                    // Copies whatever scenario is current; the button is enabled by rebuild only
                    // when a current scenario exists, and a false result is reported as the name
                    // being taken.
                    boolean success = mEditPrefsControl.copyScenario(mEditPrefsControl.getCurrentScenario().getScenarioName(), name);

                    if (!success) {
                        OVDialogs.showMessageDialog(ScenarioEditorPanel.this, mResBundle.getString("scenario_exists", new Object[]{name}), JOptionPane.ERROR_MESSAGE);
                    } else {
                        mCurrScenarioSelector.addItem(name);
                        mCurrScenarioSelector.setSelectedItem(name);
                        refreshComponents();
                        rebuild();
                    }


                }
            }
        });

        mRenameScenarioButton = new JButton(mResBundle.getString("Rename_"));
        mRenameScenarioButton.setToolTipText(mResBundle.getString("Rename_the_current"));
        mRenameScenarioButton.addActionListener(new ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {

                String name = MainFrame.getFrame().userInputText(mResBundle.getString("Please_enter_the_new"));

                if (name != null) {

                    // A false result from renameScenario is shown as the name-exists error and
                    // leaves the combo box untouched.
                    boolean success = mEditPrefsControl.renameScenario(mEditPrefsControl.getCurrentScenario().getScenarioName(), name);

                    if (!success) {
                        OVDialogs.showMessageDialog(ScenarioEditorPanel.this, mResBundle.getString("scenario_exists", new Object[]{name}), JOptionPane.ERROR_MESSAGE);

                    } else {
                        // The current name is set on the control again after the combo box is
                        // refreshed, so the control ends up pointing at the renamed scenario
                        // whatever the refresh selected.
                        mCurrScenarioSelector.setSelectedItem(name);
                        refreshComponents();
                        mEditPrefsControl.setCurrentScenarioName(name);
                        rebuild();
                    }

                }
            }
        });

        mDeleteScenarioButton = new JButton(mResBundle.getString("Delete_"));
        mDeleteScenarioButton.setToolTipText(mResBundle.getString("Delete_the_current"));
        mDeleteScenarioButton.addActionListener(new ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {

                // The name is read before the confirmation prompt so that the message, the delete
                // call and the combo box removal all use the same scenario.
                String currentScenarioName = mEditPrefsControl.getCurrentScenarioName();

                String msg = mResBundle.getString("scenario_delete_confirm", new Object[]{currentScenarioName});

                boolean ok = MainFrame.getFrame().userConfirms(msg);

                if (ok) {

                    ok = mEditPrefsControl.deleteScenario(currentScenarioName);

                    if (!ok) {
                        OVDialogs.showMessageDialog(ScenarioEditorPanel.this, mResBundle.getString("scenario_delete_failed", new Object[]{currentScenarioName}), JOptionPane.ERROR_MESSAGE);
                    } else {
                        // After removal, the control's new current scenario, if any, is selected;
                        // when none remains, rebuild disables the scenario buttons and empties the
                        // table.
                        mCurrScenarioSelector.removeItem(currentScenarioName);
                        currentScenarioName = mEditPrefsControl.getCurrentScenarioName();
                        if (currentScenarioName != null) {
                            mCurrScenarioSelector.setSelectedItem(currentScenarioName);
                        }
                        rebuild();
                    }

                }
            }
        });

        mCurrScenarioSelector = new JComboBox();
        // The listener is a static nested class holding a reference back to this panel, so it can
        // read the inhibit and initialised flags.
        mCurrScenarioSelector.addActionListener(new ScenarioSelectionListener(this));

        JPanel scenarioPanel = new JPanel(new BorderLayout());
        // The BorderLayout given at construction is replaced by a horizontal BoxLayout; the glue
        // on both sides of the combo box centres it between the New button and the other three
        // buttons.
        scenarioPanel.setLayout(new BoxLayout(scenarioPanel, BoxLayout.X_AXIS));
        scenarioPanel.add(newScenarioButton);
        scenarioPanel.add(Box.createHorizontalGlue());
        scenarioPanel.add(mCurrScenarioSelector);
        scenarioPanel.add(Box.createHorizontalGlue());
        scenarioPanel.add(mCopyScenarioButton);
        scenarioPanel.add(mRenameScenarioButton);
        scenarioPanel.add(mDeleteScenarioButton);

        add(scenarioPanel, BorderLayout.NORTH);

        //initialise sort
        mModel = new TableModel(this);
        // The sorter sits between the model and the table and is attached to the table header, so
        // the view's row order can differ from mAccountsData order.
        mTableSorter = new TableSorter(mModel);
        mTable = new Table(mTableSorter, this);
        mTableSorter.setTableHeader(mTable.getTableHeader());
        // This overrides the SINGLE_INTERVAL_SELECTION set in Table's constructor, so at most one
        // row can be selected and mSelectedRow identifies it.
        mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //display columns
        setKeyColumnVisible(true);
        // Only the visible branch of each width helper is used here: key and label columns get 150
        // pixels preferred and the export column 30.
        setLabelColumnVisible(true);
        setExportColumnVisible(true);

        OVScrollPane tableScroll = new OVScrollPane(mTable);
        JPanel tablePane = new JPanel();
        tablePane.setLayout(new BorderLayout());
        tablePane.add(tableScroll, BorderLayout.CENTER);

        add(tablePane, BorderLayout.CENTER);

        // Runs while mInitialised is still false, so selections made here reach rebuild only
        // through refreshComponents itself.
        refreshComponents();

        mInitialised = true;

    }

    /**
     * Re-creates the combo box items from the control's scenarios, selects the control's current
     * scenario by name, then rebuilds the table.
     */
    private void refreshComponents() {

        mInhibitSelectionActions = true;

        mCurrScenarioSelector.removeAllItems();
        Iterator scenarios = mEditPrefsControl.getScenarios();

        while (scenarios.hasNext()) {
            Scenario scenario = (Scenario) scenarios.next();
            mCurrScenarioSelector.addItem(scenario.getScenarioName());
        }

        mInhibitSelectionActions = false;

        // Inhibiting ends before this loop so that selecting the matching item goes through the
        // listener and sets the control's current name to that same value.
        for (int i = 0; i < mCurrScenarioSelector.getItemCount(); i++) {
            String currName = mEditPrefsControl.getCurrentScenarioName();
            Object sel = mCurrScenarioSelector.getItemAt(i);
            if (currName != null && sel != null && currName.equals(sel.toString())) {
                mCurrScenarioSelector.setSelectedIndex(i);
            }
        }

        rebuild();

    }

    /**
     * Hiding sets the minimum, preferred and maximum width to 0 so the column collapses; showing
     * sets the minimum back to 100 and the preferred width to 150.
     */
    private void setKeyColumnVisible(boolean visible) {
        TableColumn iconCol = mTable.getColumnModel().getColumn(KEY_COLUMN);
        if (visible) {
            iconCol.setMinWidth(100);
            iconCol.setPreferredWidth(150);
        } else {
            iconCol.setMinWidth(0);
            iconCol.setPreferredWidth(0);
            iconCol.setMaxWidth(0);

        }
    }

    private void setLabelColumnVisible(boolean visible) {
        TableColumn iconCol = mTable.getColumnModel().getColumn(LABEL_COLUMN);
        if (visible) {
            iconCol.setMinWidth(100);
            iconCol.setPreferredWidth(150);
        } else {
            iconCol.setMinWidth(0);
            iconCol.setPreferredWidth(0);
            iconCol.setMaxWidth(0);

        }
    }

    private void setExportColumnVisible(boolean visible) {
        TableColumn iconCol = mTable.getColumnModel().getColumn(EXPORT_COLUMN);
        // A column that currently has zero width is first given 30 pixels, so showing it does not
        // leave it collapsed.
        if (iconCol.getWidth() == 0) iconCol.setWidth(30);
        if (visible) {
            iconCol.setMinWidth(30);
            iconCol.setPreferredWidth(30);
        } else {
            iconCol.setMinWidth(0);
            iconCol.setPreferredWidth(0);
            iconCol.setMaxWidth(0);
            iconCol.setWidth(0);
        }
    }

    /**
     * Turns combo box selections into the control's current scenario name and rebuilds the table
     * once the panel is initialised.
     */
    private static class ScenarioSelectionListener implements ActionListener {

        private ScenarioEditorPanel mParentScenarioEditorPanel;

        public ScenarioSelectionListener(ScenarioEditorPanel scenarioEditorPanel) {
            this.mParentScenarioEditorPanel = scenarioEditorPanel;
        }

        public void actionPerformed(ActionEvent e) {

            if (!mParentScenarioEditorPanel.mInhibitSelectionActions) {

                String itemSelectedString = null;

                JComboBox src = (JComboBox) e.getSource();
                if (src != null && src.getSelectedItem() != null) {
                    itemSelectedString = src.getSelectedItem().toString();
                }

                // An empty combo box yields no selected item, which clears the control's current
                // scenario name.
                if (itemSelectedString != null) {
                    mParentScenarioEditorPanel.mEditPrefsControl.setCurrentScenarioName(itemSelectedString);
                } else {
                    mParentScenarioEditorPanel.mEditPrefsControl.setCurrentScenarioName(null);
                }

                if (mParentScenarioEditorPanel.mInitialised) {
                    mParentScenarioEditorPanel.rebuild();
                }
            }

        }

    }

    /**
     * Class that defines the table for viewing and editing scenario fields
     */
    private static class Table extends JTable {

        /**
         * Back-reference used to reach the panel's selected row, model and current scenario from
         * the listeners.
         */
        private ScenarioEditorPanel mParentScenarioEditorPanel;

        /**
         * Create the table
         *
         * @param model
         * @param scenarioEditorPanel
         */
        public Table(AbstractTableModel model, ScenarioEditorPanel scenarioEditorPanel) {

            // The model passed in is the panel's TableSorter, so every row index this table
            // reports is a sorted view position.
            super(model);

            this.mParentScenarioEditorPanel = scenarioEditorPanel;

            setShowVerticalLines(false);
            setShowHorizontalLines(false);
            setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

            ListSelectionModel rowSM = getSelectionModel();
            rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {

                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) return;

                    // getMinSelectionIndex is -1 when the selection is cleared, so mSelectedRow
                    // falls back to NO_ROWS.
                    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                    mParentScenarioEditorPanel.mSelectedRow = lsm.getMinSelectionIndex();

                }
            });

            HeaderTableRenderer headerRenderer = new HeaderTableRenderer();

            // Fixes the header height at 20 pixels.
            getTableHeader().setPreferredSize(new HDimension(100, 20));
            getTableHeader().setDefaultRenderer(headerRenderer);

            CellTableRenderer cellRenderer = new CellTableRenderer();
            // One renderer instance serves all three columns, so every cell shows the same edit
            // hint tooltip.
            cellRenderer.setToolTipText(mResBundle.getString("doubleOrControlclick_to_edit"));

            getColumnModel().getColumn(KEY_COLUMN).setCellRenderer(cellRenderer);
            getColumnModel().getColumn(LABEL_COLUMN).setCellRenderer(cellRenderer);
            getColumnModel().getColumn(EXPORT_COLUMN).setCellRenderer(cellRenderer);

            // A control-click toggles the selected row's export flag, and a plain double-click
            // opens the entry dialog; both warn when no row is selected.
            addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {

                    if (e.isControlDown()) {
                        if (mParentScenarioEditorPanel.mSelectedRow > NO_ROWS) {

                            ScenarioTableEntry entry = null;
                            // Translates the view row into the index of the matching entry in
                            // mAccountsData by comparing keys, so sorting does not change which
                            // entry is edited.
                            int actualRow = mParentScenarioEditorPanel.mModel.getActualRow(mParentScenarioEditorPanel.mSelectedRow);
                            if (actualRow >= 0 && mParentScenarioEditorPanel.mModel.getAccountsArray() != null)
                                entry = (ScenarioTableEntry) mParentScenarioEditorPanel.mModel.getAccountsArray().get(actualRow);
                            if (entry != null) {
                                // The flipped entry is written back through
                                // updateScenarioTableEntryAt, which also copies every row into the
                                // current scenario, and then the whole table is repainted.
                                entry.setIncludeInExport(!entry.isIncludeInExport());
                                mParentScenarioEditorPanel.mModel.updateScenarioTableEntryAt(actualRow, entry);
                                mParentScenarioEditorPanel.mModel.fireTableDataChanged();
                            }

                        } else {
                            JOptionPane.showMessageDialog(mParentScenarioEditorPanel, mResBundle.getString("select_to_edit"), mResBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);
                        }

                    } else if (e.getClickCount() == 2) {
                        if (mParentScenarioEditorPanel.mSelectedRow > NO_ROWS) {

                            ScenarioTableEntry entry = null;
                            int actualRow = mParentScenarioEditorPanel.mModel.getActualRow(mParentScenarioEditorPanel.mSelectedRow);
                            if (actualRow >= 0 && mParentScenarioEditorPanel.mModel.getAccountsArray() != null)
                                entry = (ScenarioTableEntry) mParentScenarioEditorPanel.mModel.getAccountsArray().get(actualRow);

                            // The dialog is modal, so this constructor returns only after the user
                            // has pressed OK or Cancel or closed the window.
                            ScenarioEditorPanel.ScenarioEntryDialog rDialog = new ScenarioEditorPanel.ScenarioEntryDialog(mParentScenarioEditorPanel, entry);

                            // isOK is true only after the OK button has built a replacement entry;
                            // Cancel or closing the window leaves the row unchanged.
                            if (rDialog.isOK()) {
                                mParentScenarioEditorPanel.mModel.updateScenarioTableEntryAt(actualRow, rDialog.getScenarioTableEntry());
                                mParentScenarioEditorPanel.mModel.fireTableDataChanged();
                            }

                        } else {
                            JOptionPane.showMessageDialog(mParentScenarioEditorPanel, mResBundle.getString("select_to_edit"), mResBundle.getString("warning"), JOptionPane.WARNING_MESSAGE);
                        }
                    }
                }
            });

        }

        /**
         * Header renderer that draws header text in the factory background colour over the second
         * factory colour, inverting the usual body colours.
         */
        private static class HeaderTableRenderer extends DefaultTableCellRenderer {

            public HeaderTableRenderer() {
                super();
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

                setForeground(OVColorFactory.getBackgroundColor());
                setBackground(OVColorFactory.getDranoRaColor());

                return this;
            }

        }

        public static class CellTableRenderer extends DefaultTableCellRenderer {

            public CellTableRenderer() {
                super();
            }

            /**
             * For JLabel values, a new panel wrapping the label is built on every call and
             * coloured from the table state; for any other non-null value, this renderer recolours
             * itself; null values keep the colours set by the superclass.
             */
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                if (value != null) {
                    if (value instanceof JLabel) {

                        JPanel label = new JPanel();
                        label.setLayout(new BorderLayout());
                        label.add(((JLabel) value), BorderLayout.CENTER);

                        // Disabled state is tested before selection, so a disabled table never
                        // shows the selection background.
                        if (!table.isEnabled()) {
                            label.setForeground(OVColorFactory.getForegroundLighterColor());
                        } else if (isSelected) {
                            label.setBackground(OVColorFactory.getSelectionBackgroundColor());
                        } else {
                            label.setBackground(OVColorFactory.getBackgroundColor());
                        }

                        return label;
                    } else {
                        if (!table.isEnabled()) {
                            this.setForeground(OVColorFactory.getForegroundLighterColor());
                            this.setBackground(OVColorFactory.getBackgroundColor());
                        } else if (isSelected) {
                            this.setForeground(OVColorFactory.getSelectionForegroundColor());
                            this.setBackground(OVColorFactory.getSelectionBackgroundColor());
                        } else {
                            this.setForeground(OVColorFactory.getForegroundColor());
                            this.setBackground(OVColorFactory.getBackgroundColor());
                        }
                    }
                }

                return this;
            }
        }

    }

    /**
     * Model of the table
     */
    private static class TableModel extends AbstractTableModel {

        /**
         * mNumRows is the row count reported to the table, never less than START_NUM_ROWS;
         * mNextEmptyRow is the index the next added entry takes, which equals the number of
         * entries added since the last clear.
         */
        protected int MAX_COLUMNS = 3;
        protected int START_NUM_ROWS = 0;
        protected int mNextEmptyRow = 0;
        protected int mNumRows = 0;

        /**
         * ScenarioTableEntry objects in insertion order; every model row index refers to this
         * vector.
         */
        private Vector mAccountsData = null;
        /**
         * Gives access to the sorter for view-to-model lookups and to the control for writing
         * values back into the current scenario.
         */
        private ScenarioEditorPanel mParentScenarioEditorPanel;

        /**
         * Constructor
         *
         * @param scenarioEditorPanel
         */
        public TableModel(ScenarioEditorPanel scenarioEditorPanel) {
            this.mParentScenarioEditorPanel = scenarioEditorPanel;
            mAccountsData = new Vector();
        }

        /**
         * Builds the table model
         *
         * @param scenario Scenario to build table for (or null means clear)
         */
        public void build(Scenario scenario) {

            // After clear, mAccountsData and both row counters are empty before any field is
            // added.
            clear();

            if (scenario != null) {

                Iterator i = scenario.getScenarioFields();

                while (i.hasNext()) {

                    // The inner loop draws one key per counted field, so with N fields and an
                    // iterator yielding N keys the outer while body runs once and adds up to N
                    // rows.
                    for (int row = 0, rowCount = scenario.getNumberOfScenarioFields(); row < rowCount; row++) {

                        MeasurementKey key = (MeasurementKey) i.next();

                        if (key != null) {

                            ScenarioEntry entry = scenario.getScenarioEntry(key);

                            if (entry != null) {
                                // Keys with no ScenarioEntry are skipped; each kept row copies the
                                // entry's label and export flag, and each add fires its own
                                // row-inserted event.
                                addScenarioTableEntry(new ScenarioTableEntry(key, entry.getLabel(), entry.isIncludeInExport()));
                            }

                        }

                    }

                }

            }

        }

        /**
         * Returns table column name
         *
         * @param column
         * @return name of column
         */
        public String getColumnName(int column) {
            // A leading space pads each header; an unknown column index gets an empty header.
            String header = "";
            switch (column) {
                case KEY_COLUMN:
                    header = " " + ScenarioEditorPanel.KEY_HEADER;
                    break;
                case LABEL_COLUMN:
                    header = " " + ScenarioEditorPanel.LABEL_HEADER;
                    break;
                case EXPORT_COLUMN:
                    header = " " + ScenarioEditorPanel.EXPORT_HEADER;
                    break;
            }
            return header;
        }

        /**
         * Returns number of table columns
         *
         * @return number of columns
         */
        public synchronized int getColumnCount() {
            return MAX_COLUMNS;
        }

        /**
         * @return number of rows
         */
        public synchronized int getRowCount() {
            // With START_NUM_ROWS at 0 this returns mNumRows as it stands.
            if (mNumRows < START_NUM_ROWS) {
                return START_NUM_ROWS;
            } else {
                return mNumRows;
            }
        }

        /**
         * Returns the model index of the first entry whose label equals the argument ignoring
         * case, or NO_ROWS when none matches; only the first mNextEmptyRow entries are checked.
         */
        public synchronized int getRowFromLabel(String scenarioKey) {
            ScenarioTableEntry tableEntry = null;
            int row = NO_ROWS; //no rows
            for (int i = 0; i < mNextEmptyRow; i++) {
                if (mAccountsData.size() > i) {
                    tableEntry = (ScenarioTableEntry) mAccountsData.get(i);
                    if (tableEntry.getLabel() != null && tableEntry.getLabel().equalsIgnoreCase(scenarioKey)) {
                        return i;
                    }
                }
            }
            return row;
        }

        /**
         * Return the value at the given row and column.
         *
         * @param row
         * @param column
         * @return value at row and column
         */
        public synchronized Object getValueAt(int row, int column) {

            // An empty string is the default, so an out-of-range row, whose exception is swallowed
            // below, or an entry not marked for export shows as blank.
            Object element = "";

            try {

                ScenarioTableEntry tableEntry = (ScenarioTableEntry) mAccountsData.get(row);

                switch (column) {
                    case KEY_COLUMN:
                        element = tableEntry.getKey();
                        break;
                    case LABEL_COLUMN:
                        element = tableEntry.getLabel();
                        break;
                    case EXPORT_COLUMN:
                        if (tableEntry.isIncludeInExport())
                            element = mResBundle.getString("exported_text");
                        break;
                }
            } catch (Exception ex) {
            }

            return element;

        }

        /**
         * @param c
         * @return class for corresponding column
         */
        public Class getColumnClass(int c) {
            // Uses row 0 to pick the class; with no rows getValueAt returns the empty string, so
            // every column then reports String.
            return getValueAt(0, c).getClass();
        }

        /**
         * Treats the argument as a sorted view row: it reads the key shown there from the sorter
         * and returns the model entry with an equal key. For example, if view row 0 shows the key
         * stored at model index 2, it returns entry 2. When no key matches, it falls back to the
         * entry at the same index in the model.
         */
        public synchronized ScenarioTableEntry getScenarioTableEntryAtRow(int actualRow) {
            Object key = mParentScenarioEditorPanel.mTableSorter.getValueAt(actualRow, KEY_COLUMN);
            for (int i = 0; i < mAccountsData.size(); i++) {
                ScenarioTableEntry entry = (ScenarioTableEntry) mAccountsData.get(i);
                if (key != null && entry.getKey() != null && key.equals(entry.getKey())) {
                    return entry;
                }
            }

            return (ScenarioTableEntry) mAccountsData.get(actualRow);
        }

        /**
         * Add an entry to the table
         *
         * @param entry
         */
        public synchronized void addScenarioTableEntry(ScenarioTableEntry entry) {

            // After clear both counters are 0, so each add raises mNumRows and mNextEmptyRow
            // together; for example, three adds give 3 and 3.
            if (mNumRows <= mNextEmptyRow) {
                mNumRows++;
            }

            int index = mNextEmptyRow;

            mAccountsData.add(entry);
            mNextEmptyRow++;

            fireTableRowsInserted(index, index);

        }

        /**
         * Update an entry to the table
         *
         * @param actualRow
         * @param entry
         */
        public synchronized void updateScenarioTableEntryAt(int actualRow, ScenarioTableEntry entry) {

            // Replaces the entry at a model index, then copies all rows into the current scenario,
            // so the table and the scenario agree after every edit.
            mAccountsData.set(actualRow, entry);

            fireTableRowsUpdated(actualRow, actualRow);

            updateScenarioEntries();

        }

        /**
         * Update an entry to the table using the key
         *
         * @param entry
         */
        public synchronized void updateScenarioTableEntry(ScenarioTableEntry entry) {

            // Updates the entry whose key equals this entry's key, or appends it as a new row if
            // no stored entry has that key.
            MeasurementKey key = entry.getKey();
            boolean found = false;
            ScenarioTableEntry tableEntry = null;
            for (int i = 0; !found && i < mNextEmptyRow && i < mAccountsData.size(); i++) {
                tableEntry = (ScenarioTableEntry) mAccountsData.get(i);
                if (tableEntry.getKey().equals(key)) {
                    found = true;
                    updateScenarioTableEntryAt(i, entry);
                }
            }

            if (!found) {
                addScenarioTableEntry(entry);
            }

        }

        /**
         * Delete an entry from the table
         *
         * @param actualRow
         */
        public synchronized void deleteScenarioTableEntryAt(int actualRow) {

            // Removes by model index, fires the matching delete event and lowers the row count
            // before writing the remaining rows back to the scenario.
            mAccountsData.remove(actualRow);

            fireTableRowsDeleted(actualRow, actualRow);

            mNumRows--;

            updateScenarioEntries();
        }

        /**
         * Delete an entry from the table
         *
         * @param entry
         */
        public synchronized void deleteScenarioTableEntry(ScenarioTableEntry entry) {

            // Deletes only the first entry with an equal key; an entry whose key is not present
            // leaves the table unchanged.
            MeasurementKey key = entry.getKey();
            boolean found = false;

            ScenarioTableEntry tableEntry = null;
            int i = 0;
            while (!found && i < mNextEmptyRow) {
                tableEntry = (ScenarioTableEntry) mAccountsData.get(i);
                if (tableEntry.getKey().equals(key)) {
                    deleteScenarioTableEntryAt(i);
                    found = true;
                }
                i++;
            }


        }

        /**
         * This method returns the actual row of the model which has
         * been selected in the view.
         *
         * @param selectedRow
         * @return actual row in model which has been selected
         */
        private int getActualRow(int selectedRow) {

            // The key is resolved through the sorter first, so the returned index is where that
            // key sits in mAccountsData; if no stored key matches, 0 is returned.
            MeasurementKey key = getScenarioTableEntryAtRow(selectedRow).getKey();

            ScenarioTableEntry tableEntry = null;
            boolean found = false;
            for (int i = 0; !found && i < mNextEmptyRow; i++) {
                tableEntry = (ScenarioTableEntry) mAccountsData.get(i);
                if (tableEntry.getKey() != null && key != null && tableEntry.getKey().equals(key)) {
                    return i;
                }
            }

            return 0;

        }

        /**
         * For every row, looks up the current scenario's ScenarioEntry by the row's key and copies
         * the label and export flag into it; this needs a current scenario holding an entry for
         * each displayed key.
         */
        public void updateScenarioEntries() {

            for (int rowNum = 0; rowNum < this.getRowCount(); rowNum++) {
                ScenarioTableEntry entry = getScenarioTableEntryAtRow(rowNum);
                ScenarioEntry actualentry = mParentScenarioEditorPanel.mEditPrefsControl.getCurrentScenario().getScenarioEntry(entry.getKey());
                actualentry.setLabel(entry.getLabel());
                actualentry.setIncludeInExport(entry.isIncludeInExport());
            }

        }

        /**
         * @return accounts array
         */
        public Vector getAccountsArray() {
            // Hands out the live vector, so callers index it with model indexes such as those from
            // getActualRow.
            return mAccountsData;
        }

        /**
         * Resets both counters and the data, fires a delete event covering the rows that were
         * shown, and then calls updateScenarioEntries, which visits no rows because getRowCount is
         * now 0.
         */
        public synchronized void clear() {

            int oldNumRows = mNumRows;
            mNumRows = START_NUM_ROWS;
            mAccountsData.clear();
            mNextEmptyRow = 0;

            if (oldNumRows > START_NUM_ROWS)
                fireTableRowsDeleted(START_NUM_ROWS, oldNumRows - 1);

            fireTableRowsUpdated(0, START_NUM_ROWS - 1);

            updateScenarioEntries();

        }

    }

    /**
     * Struct for holding data for table
     */
    private static class ScenarioTableEntry {

        /**
         * The key identifies a row; model lookups compare keys with equals, so each key is
         * expected to appear only once.
         */
        private MeasurementKey mKey;
        private String mLabel;
        private boolean mIncludeInExport;

        /**
         * Constructor
         *
         * @param key
         * @param label
         * @param includeInExport
         */
        public ScenarioTableEntry(MeasurementKey key,
                                  String label,
                                  boolean includeInExport) {

            this.mKey = key;
            this.mLabel = label;
            this.mIncludeInExport = includeInExport;

        }

        /**
         * @return the key
         */
        public MeasurementKey getKey() {
            return mKey;
        }

        /**
         * @return the label
         */
        public String getLabel() {
            return mLabel;
        }

        /**
         * @return the includeInExport
         */
        public boolean isIncludeInExport() {
            return mIncludeInExport;
        }

        /**
         * @param key the key to set
         */
        public void setKey(MeasurementKey key) {
            this.mKey = key;
        }

        /**
         * @param name the label to set
         */
        public void setLabel(String name) {
            this.mLabel = name;
        }

        /**
         * @param enable the includeInExport to set
         */
        public void setIncludeInExport(boolean enable) {
            this.mIncludeInExport = enable;
        }


        /**
         * Debug text showing the label and an Exp marker when the entry is included in export.
         */
        public String toString() {
            return "{FieldSetting: " + mLabel + (mIncludeInExport ? " Exp}" : "}");
        }

    }

    /**
     * Class for scenario details dialog
     */
    public static class ScenarioEntryDialog {

        /**
         * Dialog constants
         */
        public static final int NO_SET = 0;
        /**
         * Companion constant to NO_SET above.
         */
        public static final int NO_SELECTED_ROW = -1;

        /**
         * User fields
         */
        private JLabel mKeyField = new JLabel();
        /**
         * The key is shown in a JLabel, so it cannot be edited; only the label text and the export
         * flag can change.
         */
        private JTextField mLabelField = new JTextField();
        private JCheckBox mExportField = new JCheckBox();

        /**
         * Entry whose values fill the fields; the dialog never modifies it, and OK builds a new
         * entry instead.
         */
        private ScenarioTableEntry mOriginalEntry;
        /**
         * Stays null until OK is pressed, so both Cancel and closing the window report isOK false.
         */
        private ScenarioTableEntry mReturnEntry;

        private JOptionPane optionPane;

        private JDialog mDlg;


        /**
         * Constructor
         * considers this dialog new
         */
        public ScenarioEntryDialog(Component parent) {
            // With no entry, the dialog starts from a blank key, an empty label and export turned
            // on.
            this(parent, null);
        }

        /**
         * Constructor
         *
         * @param entry to display
         *              if null this dialog
         *              considers this dialog new.
         */
        public ScenarioEntryDialog(Component parent, ScenarioTableEntry entry) {

            if (entry != null) {
                this.mOriginalEntry = entry;
            } else {
                this.mOriginalEntry = new ScenarioTableEntry
                        (MeasurementKey.BLANK,
                        "",
                        true);
            }

            // Builds the option pane and shows it modally, so the constructor returns only after
            // the dialog is disposed.
            intComponents(parent);

        }

        /**
         * Gets the ScenarioTableEntry that was entered
         *
         * @return the entry entered, or null if cancelled
         */
        public ScenarioTableEntry getScenarioTableEntry() {
            return this.mReturnEntry;
        }

        public boolean isOK() {
            return this.mReturnEntry != null;
        }

        /**
         * Builds and shows the dialog
         *
         * @param parent
         */
        private void intComponents(Component parent) {

            mKeyField.setFont(OVFontFactory.STANDARD_FONT.getFont());
            // The key's toString text is what OKListener later parses back into a MeasurementKey.
            mKeyField.setText(mOriginalEntry.getKey().toString());
            mLabelField.setText(mOriginalEntry.getLabel());
            mExportField.setSelected(mOriginalEntry.isIncludeInExport());
            mExportField.setText(ScenarioEditorPanel.EXPORT_HEADER);
            // JOptionPane stacks these items vertically, pairing each caption string with the
            // component below it.
            Object[] allDetails =
                    {ScenarioEditorPanel.KEY_HEADER, mKeyField,
                     ScenarioEditorPanel.LABEL_HEADER, mLabelField,
                     mExportField};

            JButton okButton = new JButton(mResBundle.getString("OK"));
            // Because custom buttons replace the standard options, the pane does not close on its
            // own; each listener disposes mDlg itself.
            okButton.addActionListener(new OKListener(this));

            JButton cancelButton = new JButton(mResBundle.getString("Cancel"));
            cancelButton.addActionListener(new CancelListener(this));

            Object[] options = {okButton, cancelButton};

            optionPane = new JOptionPane(allDetails,
                    JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.OK_CANCEL_OPTION,
                    null,
                    options,
                    options[0]);

            // createDialog returns a modal dialog owned by the parent's window and titled from the
            // bundle.
            this.mDlg = optionPane.createDialog(parent, mResBundle.getString("Scenario_Details"));

            optionPane.setBackground(OVColorFactory.getBackgroundColor());
            optionPane.updateUI();
            // The width is fixed at 400 while the height follows the dialog's preferred size.
            mDlg.setSize(new HDimension(400, (int) mDlg.getPreferredSize().getHeight()));
            mDlg.setVisible(true);

        }

        /**
         * Listens and responds to a click on the OK button
         */
        private static class OKListener implements ActionListener {

            private ScenarioEntryDialog mParentScenarioEntryDialog;

            public OKListener(ScenarioEntryDialog scenarioEntryDialog) {
                this.mParentScenarioEntryDialog = scenarioEntryDialog;
            }

            public void actionPerformed(ActionEvent evt) {

                // Cleared first so that any path that does not reach the success branch leaves
                // isOK false.
                mParentScenarioEntryDialog.mReturnEntry = null;

                String errorMessage = "";

                // The key is rebuilt from the label's text rather than taken from mOriginalEntry.
                MeasurementKey key = MeasurementKey.getMeasurementKey(mParentScenarioEntryDialog.mKeyField.getText());
                String label = mParentScenarioEntryDialog.mLabelField.getText();
                boolean export = mParentScenarioEntryDialog.mExportField.isSelected();

                // An empty label falls back to the key's text, so a saved entry never has an empty
                // label.
                if (label.length() < 1) {
                    label = key.toString();
                }

                if (errorMessage.length() == 0) { //data is okay

                    // Setting mReturnEntry before dispose lets isOK report true once the modal
                    // show returns in the constructor.
                    mParentScenarioEntryDialog.mReturnEntry = new ScenarioTableEntry(key, label, export);
                    mParentScenarioEntryDialog.mDlg.dispose();

                } else {

                    OVDialogs.showMessageDialog(mParentScenarioEntryDialog.mDlg, errorMessage,
                            mResBundle.getString("Please_Try_again"),
                            JOptionPane.ERROR_MESSAGE);
                }

            }

        }

        /**
         * Listens and responds to a click on the Cancel button
         */
        private static class CancelListener implements ActionListener {

            private ScenarioEntryDialog mParentScenarioEntryDialog;

            /**
             * Constructor
             */
            public CancelListener(ScenarioEntryDialog scenarioEntryDialog) {
                this.mParentScenarioEntryDialog = scenarioEntryDialog;
            }

            /**
             * @param evt
             */
            public void actionPerformed(ActionEvent evt) {

                // Leaves no result, so the caller keeps the row unchanged.
                mParentScenarioEntryDialog.mReturnEntry = null;
                mParentScenarioEntryDialog.mDlg.dispose();

            }
        }
    }

}
