package com.dranora.ortho.gui;

import com.dranora.dicomservices.DicomOutgoing;
import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.TableSorter;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.PatientDetails;
import com.dranora.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Panel listing examinations in a sortable table. This class provides the table model used to
 * store the information and also provides the handlers used to listen for events from the table.
 * A custom table model is used to provide supplementary configuration and to hide table model
 * details from the enclosing class. Similarly, event listeners are maintained as inner-classes.
 * Any special treatment (beyond the standard methods in this class) should be added by
 * subclassing.
 */
public abstract class SeriesListPanel extends JPanel {

	/**
	 * Creates a new instance of SeriesListPanel
	 */
	public SeriesListPanel(String title, int helpContextKey) {
		this.mChangeNotifier = new ChangeNotifier();
		this.mSeriesPopup = new SeriesPopupMenu(this);
		this.mHelpKey = helpContextKey;
		// A failure while setting up the components is logged and not rethrown, so the panel can
		// exist with its table fields still null.
		try {
			// set-up the object
			this.initComponents(title);
		} catch (Exception e) {
			Log.reportException("Exception during ExaminationListPanel initialisation.", e);
		}
	}

	/**
	 * Adds the Observer to the internal ChangeNotifier.
	 */
	public void addObserver(final Observer obs) {
		this.mChangeNotifier.addObserver(obs);
	}

	/**
	 * Deletes the Observer from the internal ChangeNotifier.
	 */
	public void deleteObserver(final Observer obs) {
		this.mChangeNotifier.deleteObserver(obs);
	}

	/**
	 * Do we have any entries at all?
	 *
	 * I.e. If the mTable's row count is greater than 0, entries exist.
	 *
	 * @return true if entries are present.
	 */
	public boolean hasEntries() {
		return (this.mTable.getRowCount() > 0);
	}

	/**
	 * Has an item in the table been selected?
	 *
	 * If mSelectedRow != NO_ROWS (i.e. -1), an item has been selected.
	 *
	 * @return true if an item has been selected (mSelectedRow != NO_ROWS).
	 */
	public boolean itemSelected() {
		// This is true only when the stored row is not -1. The row comes from the selection
		// listener or from a popup click.
		return (this.mSelectedRow != NO_ROWS);
	}

	/**
	 * Called to inform the panel that it is about to be made visible.
	 */
	public void becomingVisible() {
		// default nothing here
	}

	public void becomingInvisible() {
		// default nothing here
	}

	/**
	 * Allows changes to the table model to be made graphically, but at the same time caters for the
	 * fact that enough updates can cause the table's contents to be re-ordered without any user
	 * intervention. If the table state has been changed from elsewhere then to keep the
	 * selection/row data consistent it is best to call this rather than fire an event using the
	 * table model.
	 */
	abstract public void refresh();

	/**
	 * Allows deleting the contents for the table model to be made graphically, but at the same time
	 * caters for the fact that enough updates can cause the table's contents to be re-ordered
	 * without any user intervention. If the table state has been changed from elsewhere then to
	 * keep the selection/row data consistent it is best to call this rather than fire an event
	 * using the table model.
	 */
	abstract public void deleteAllInList();

	/**
	 * Checks whether the conditions are set to allow the implementation to start an operation
	 * such as Examination opening.
	 *
	 * @return true if the object fits the implementation pre-requisite.
	 */
	abstract public boolean canOpenItem();

	/**
	 * Checks whether the conditions are set to allow the implementation to start an operation
	 * such as Examination Duplication.
	 *
	 * @return true if the object fits the implementation pre-requisite.
	 */
	abstract public boolean canDuplicateItem();

	/**
	 * Checks whether the conditions are set to allow the implementation to start an operation
	 * such as Archive deletion.
	 *
	 * @return true if the object fits the implementation pre-requisite.
	 */
	abstract public boolean canDeleteArchiveItem();

	/**
	 * Checks whether the conditions are set to allow the implementation to start an operation such
	 * as Examination locking.
	 *
	 * @return true if the object fits the implementation pre-requisite.
	 */
	abstract public boolean canLockItem();

	/**
	 * Checks whether the conditions are set to allow the implementation to start an operation such
	 * as Examination sending.
	 *
	 * @return true if the object fits the implementation pre-requisite.
	 */
	abstract public boolean canSendItem();


	abstract public boolean canBringLocal();

	/**
	 * Deletes the selected Examination.
	 *
	 * @return the success of the delete operation.
	 */
	public boolean deleteSelectedItem() {
		boolean deleted = false;
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			Object[] msgArgs = {storage.getExamName()};
			String msg = this.mResBundle.getString("delete_examination_confirm", msgArgs);
			if (MainFrame.getFrame().userConfirms(msg)) {
				// Observers get CLEAR before the files are removed, which clears any view of
				// this examination first. The refresh then rebuilds the list.
				this.mChangeNotifier.notifyObservers(new ExamListNotification(this, ExamListNotification.CLEAR));
				deleted = storage.deleteSeries();
				storage.deleteSeriesFolder();
				this.refresh();
			}
		}
		return deleted;
	}

	/**
	 * Sends the selected Examination.
	 *
	 * @return the success of the send operation.
	 */
	public boolean sendSelected() {
		boolean sent = false;
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			Object[] msgArgs = {OVPreferences.getDicomOutgoingRemoteAETitle()};
			String msg = this.mResBundle.getString("send_examination_confirm", msgArgs);
			if (MainFrame.getFrame().userConfirms(msg)) {
				DicomOutgoing dicomOutBox = DicomOutgoing.getDicomOutgoing();
				RemoteResource examFolder = storage.getSeriesPath();
				examFolder.analyseResource(true);
				RemoteResource[] files = examFolder.expandResource( false, true );
				// expandResource can return an empty array, and then nothing is sent but the
				// folder is still deleted.
				for (int i = 0; i < files.length; ++i) {
					if (files[i].isTemplatedDcm() || files[i].isDcmReport()) {
						dicomOutBox.sendFile( files[i] );
					}
				}
				// The local series folder is removed once the files have been queued to the DICOM
				// outbox. Only templated DICOM files and DICOM reports are sent, and others are
				// dropped with the folder.
				storage.deleteSeriesFolder();
				this.mChangeNotifier.notifyObservers(new ExamListNotification(this, ExamListNotification.SEND));
				sent = true;
			}
		}
		return sent;
	}

	public boolean bringSelectedLocal() {
		boolean broughtLocal = false;
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			Object[] msgArgs = {OVPreferences.getDicomOutgoingRemoteAETitle()};
			String msg = this.mResBundle.getString("bring_local_confirm", msgArgs);
			if (MainFrame.getFrame().userConfirms(msg)) {
				// The return value is ignored. The call only makes sure the outgoing instance
				// exists before the static move.
				DicomOutgoing.getDicomOutgoing();
				RemoteResource examFolder = storage.getSeriesPath();
				DicomOutgoing.moveExamFolder(examFolder);
				this.mChangeNotifier.notifyObservers(new ExamListNotification(this, ExamListNotification.BRING_LOCAL));
				broughtLocal = true;
			}
		}
		return broughtLocal;
	}

	protected void refreshTable() {
		this.mTableSorter.refresh();
	}

	protected void clearModel() {
		this.mMyModel.clear();
	}

	protected void addItem(SeriesListEntry entry) {
		this.mMyModel.addEntry(entry);
	}

	@SuppressWarnings("unchecked")
	private void initComponents(final String title) throws Exception {
		this.setBorder(OVBorderFactory.createTitledBorder(title));
		this.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(this.mHelpKey));

		this.setLayout(new BorderLayout());

		// Create our table
		this.mMyModel = new SeriesTableModel(this);
		this.mTableSorter = new TableSorter(this.mMyModel);
		this.mTable = new SeriesTable(this.mTableSorter, this, this.mHelpKey);
		this.mTable.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(this.mHelpKey));
		this.mTableSorter.setTableHeader(this.mTable.getTableHeader());
		this.mTable.getTableHeader().addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(
				this.mHelpKey));

		this.mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The status column holds JLabels, so the sorter needs this comparator to order them by
		// label name.
		this.mTableSorter.setColumnComparator(STATUS_COLUMN, new StatusComparator());

		// Format the Table Columns
		this.setUpStatusColumn(this.mTable.getColumnModel().getColumn(STATUS_COLUMN));
		this.setUpNameColumn(this.mTable.getColumnModel().getColumn(NAME_COLUMN));
		this.setUpFolderColumn(this.mTable.getColumnModel().getColumn(FOLDER_COLUMN));

		JScrollPane scrollEntries = new JScrollPane(this.mTable);
		this.add(scrollEntries, BorderLayout.CENTER);
		this.add(this.getIconPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Builds the legend panel explaining the status icons.
	 *
	 * @return the panel holding the labelled status icons.
	 */
	protected JPanel getIconPanel() {
		JPanel iconPanel = new JPanel();
		iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.X_AXIS));
		iconPanel.add(Box.createHorizontalStrut(4));
		iconPanel.add(this.addIcon(this.mIcons.getCommittedIcon(), this.mResBundle.getString(
				"examination_committed")));
		iconPanel.add(Box.createHorizontalStrut(4));
		iconPanel.add(this.addIcon(this.mIcons.getSavedIcon(), this.mResBundle.getString(
				"examination_saved")));
		iconPanel.add(Box.createHorizontalStrut(4));
		iconPanel.add(this.addIcon(this.mIcons.getLockedIcon(), this.mResBundle.getString(
				"examination_locked")));
		iconPanel.add(Box.createHorizontalStrut(4));
		iconPanel.add(this.addIcon(this.mIcons.getErrorIcon(), this.mResBundle.getString(
				"examination_error")));
		return iconPanel;
	}

	/**
	 * Appends the given text to the label, placing the text to the right of the icon.
	 *
	 * @param label the status label
	 * @param text the text to show
	 * @return the updated label
	 */
	protected JLabel addIcon(final JLabel label, final String text) {
		label.setHorizontalTextPosition(SwingConstants.RIGHT);
		// An icon that failed to load keeps its fallback symbol, and the legend text is appended
		// after it with a dash. A loaded icon has empty text, so the legend text is used alone.
		if (label.getText().length() == 0) {
			label.setText(text);
		} else {
			label.setText(label.getText() + " - " + text);
		}
		return label;
	}

	/**
	 * The status column is fixed at 25 pixels, which is enough for one icon.
	 */
	private void setUpStatusColumn(final TableColumn col) {
		col.setMinWidth(25);
		col.setMaxWidth(25);
		col.setPreferredWidth(25);
	}

	private void setUpNameColumn(final TableColumn col) {
		col.setMinWidth(160);
		col.setPreferredWidth(300);
	}

	/**
	 * The folder column is hidden at width 0. It stays in the model because the sorter reads it to
	 * match rows back to entries.
	 */
	private void setUpFolderColumn(final TableColumn col) {
		col.setMinWidth(0);
		col.setMaxWidth(0);
		col.setPreferredWidth(0);
	}

	private void setSelectedRow(final int row) {
		this.mSelectedRow = row;
	}

	private int getSelectedRow() {
		return this.mSelectedRow;
	}

	/**
	 * Inform any observers of the selected examination.
	 *
	 * @param operation type of operation.
	 */
	private void notifyObservers(final int operation) {
		this.mChangeNotifier.notifyObservers(new ExamListNotification(this,
				operation));
	}

	private void notifyObservers(final int operation, final PatientDetails patientDetails) {
		this.mChangeNotifier.notifyObservers(new ExamListNotification(this,
				operation, patientDetails));
	}

	/**
	 * The right mouse-click menu to be active on each examination's table entry.
	 *
	 * @return the popup context menu.
	 */
	private JPopupMenu getSeriesPopup() {
		return this.mSeriesPopup;
	}

	/**
	 * Current selected entry, based on the selected row.
	 *
	 * @return the currently selected SeriesListEntry.
	 */
	private SeriesListEntry getSelectedEntry() {
		return this.mMyModel.getEntryAtRow(this.mSelectedRow);
	}

	/**
	 * Table Model of the examinations table.
	 *
	 * @return the SeriesTableModel
	 */
	private SeriesTableModel getSeriesTableModel() {
		return this.mMyModel;
	}

	/**
	 * Table Sorter of the examinations table, that ultimately holds the SeriesListEntry objects.
	 *
	 * These entry wrap around the storage of examinations that ultimately are used to
	 * populate fields in the GUI's examination's list tab.
	 *
	 * @return the table sorter retrieving the data
	 */
	private TableSorter getTableSorter() {
		return this.mTableSorter;
	}

	/**
	 * Passes the Examination to the new series action, to open it for viewing.
	 */
	private void openSelectedEntry() {
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			Environment.getActions().getNewSeriesAction().setSeries(storage, true);
		}
	}

	/**
	 * Duplicates the selected examination and refreshes the list.
	 */
	private void duplicateSelectedEntry() {
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			this.mChangeNotifier.notifyObservers(new ExamListNotification(this, ExamListNotification.CLEAR));
			storage.duplicateSeries();
			this.refresh();
		}
	}

	private void deleteSelectedEntry() {
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			Object[] msgArgs = {storage.getExamName()};
			String msg = this.mResBundle.getString("delete_examination_confirm", msgArgs);
			if (MainFrame.getFrame().userConfirms(msg)) {
				this.mChangeNotifier.notifyObservers(new ExamListNotification(this, ExamListNotification.CLEAR));
				storage.deleteSeries();
				storage.deleteSeriesFolder();
				this.refresh();
			}
		}
	}

	private void deleteSelectedArchive() {
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			// Only saved or committed archives go further. A storage that is both is confirmed as
			// a saved one.
			if (storage.isArchive() || storage.isSave()) {
				Object[] msgArgs = {storage.getExamName()};
				String msg;
				boolean confirmDelete = false;
				if (storage.isSave()) {
					msg = this.mResBundle.getString("destroy_saved_examination_confirm", msgArgs);
					confirmDelete = MainFrame.getFrame().userConfirms(msg);
				} else if (storage.isArchive()) {
					msg = this.mResBundle.getString("destroy_committed_examination_confirm", msgArgs);
					confirmDelete = MainFrame.getFrame().userConfirms(msg);
				}
				if (confirmDelete) {
					this.mChangeNotifier.notifyObservers(new ExamListNotification(this, ExamListNotification.CLEAR));
					storage.deleteAllOutputFiles();
					this.refresh();
				}
			}
		}
	}

	private void sendSelectedEntryToDicom() {
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			Object[] msgArgs = {OVPreferences.getDicomOutgoingRemoteAETitle()};
			String msg = this.mResBundle.getString("send_examination_confirm", msgArgs);
			if (MainFrame.getFrame().userConfirms(msg)) {
				DicomOutgoing dicomOutBox = DicomOutgoing.getDicomOutgoing();
				RemoteResource examFolder = storage.getSeriesPath();
				examFolder.analyseResource(true);
				RemoteResource[] files = examFolder.expandResource( false, true );
				for (int i = 0; i < files.length; ++i) {
					if (files[i].isTemplatedDcm() || files[i].isDcmReport()) {
						dicomOutBox.sendFile( files[i] );
					}
				}
				storage.deleteSeriesFolder();
				this.mChangeNotifier.notifyObservers(new ExamListNotification(this, ExamListNotification.SEND));
			}
		}
	}

	private void bringSentDicomLocal() {
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			Object[] msgArgs = {OVPreferences.getDicomOutgoingRemoteAETitle()};
			String msg = this.mResBundle.getString("bring_local_confirm", msgArgs);
			if (MainFrame.getFrame().userConfirms(msg)) {
				// Observers receive a null argument here before the move. They must accept a null
				// change ID.
				this.mChangeNotifier.notifyObservers(null);
				RemoteResource examFolder = storage.getSeriesPath();
				DicomOutgoing.moveExamFolder(examFolder);
				this.mChangeNotifier.notifyObservers(new ExamListNotification(this, ExamListNotification.BRING_LOCAL));
			}
		}
	}

	/**
	 * Unlocks the given examination, if present and is already locked.
	 */
	private void unlockSelectedEntry() {
		SeriesListEntry entry = this.mMyModel.getEntryAtRow(this.mSelectedRow);
		if (entry != null) {
			ExaminationStorage storage = entry.getStorage();
			Object[] msgArgs = {storage.getExamName()};
			String msg = this.mResBundle.getString("unlock_examination_confirm", msgArgs);
			// The confirmation text is built before the lock check, but the user is asked only
			// when the examination is locked.
			if (storage.isLocked() && MainFrame.getFrame().userConfirms(msg)) {
				this.mChangeNotifier.notifyObservers(new ExamListNotification(this, ExamListNotification.CLEAR));
				storage.unlockArchive();
				this.refresh();
			}
		}
	}

	/**
	 * A class for notifying any observers and changes to the Series.
	 */
	private static class ChangeNotifier extends Observable {

		/**
		 * Creates a new instance of ChangeNotifier
		 */
		public ChangeNotifier() {
			// Do Nothing
		}

		/**
		 * Observable ignores notifyObservers unless it is marked changed, so every call sets the
		 * flag first.
		 */
		public void notifyObservers(Object changeID) {
			this.setChanged();
			super.notifyObservers(changeID);
		}
	}

	/**
	 * This class is the wrapper model for accessing the Examination Storages that reside in the
	 * Examinations directory.
	 *
	 * Most of the methods are delegated to the internal Vector that is used to hold the table data.
	 */
	private static class SeriesTableModel extends AbstractTableModel {
		// Amount of empty rows to be put aside if needed.
		protected int START_NUM_ROWS = 0;

		// Manage the amount of rows
		protected int mNextEmptyRow = 0;
		protected int mNumRows = 0;

		// header of the Table columns
		public final String STATUS_HEADER = " " + mResBundle.getString("Examination_ListTable_status");
		public final String NAME_HEADER = " " + mResBundle.getString("Examination_ListTable_name");
		public final String FOLDER_HEADER = " " + mResBundle.getString("Examination_ListTable_folder");

		// Vector used internally to maintain the table data.
		private Vector mSeriesData = null;
		private SeriesListPanel mSeriesListPanel;

		/**
		 * Creates a new instance of SeriesTableModel
		 * @param seriesListPanel
		 */
		public SeriesTableModel(SeriesListPanel seriesListPanel) {
			this.mSeriesData = new Vector();
			this.mSeriesListPanel = seriesListPanel;
		}

		public final int getSize() {
			return this.mSeriesData.size();
		}

		public Object getElementAt(int pos) {
			return this.mSeriesData.get(pos);
		}

		/**
		 * Adds the provided Examination entry to the table, or replaces the existing entry with
		 * the same folder.
		 *
		 * @param entry the Examination to be added.
		 */
		public void addEntry(SeriesListEntry entry) {
			// Check whether we are already have the Examination stored, through its
			// folder name.
			int row = this.getRowFromKey(entry.getFolder());
			if (row == NO_ROWS) {
				// mNumRows only grows while it has not passed the next free slot. Re-adding a
				// folder that is already present goes to updateEntryAtRow instead, so duplicates
				// never add a row.
				if (this.mNumRows <= this.mNextEmptyRow) {
					this.mNumRows++;
				}
				int index = this.mNextEmptyRow;
				this.mSeriesData.addElement(entry);
				this.mNextEmptyRow++;
				this.fireTableRowsInserted(index, index);
			} else {
				this.updateEntryAtRow(row, entry);
			}
		}

		public String getColumnName(int column) {
			switch (column) {
			case STATUS_COLUMN:
				return this.STATUS_HEADER;
			case NAME_COLUMN:
				return this.NAME_HEADER;
			case FOLDER_COLUMN:
				return this.FOLDER_HEADER;
			default:
				return "";
			}
		}

		public synchronized int getRowCount() {
			// START_NUM_ROWS sets the minimum row count. At 0, the row count is just the number of
			// added entries.
			if (this.mNumRows < this.START_NUM_ROWS) {
				return this.START_NUM_ROWS;
			}
			return this.mNumRows;
		}

		public synchronized Object getValueAt(int row, int column) {
			try {

				SeriesListEntry entry = (SeriesListEntry) this.mSeriesData.elementAt(row);
				switch (column) {
				case STATUS_COLUMN:
					return entry.getStatus();
				case NAME_COLUMN:
					return entry.getLabel();
				case FOLDER_COLUMN:
					return entry.getFolder();
				default:
					return "";
				}
			} catch (Exception e) {
				return "";
			}
		}

		public Class getColumnClass(int c) {
			// The column class comes from row 0. When that read fails, getValueAt returns "", so
			// an empty table reports String for every column.
			return this.getValueAt(0, c).getClass();
		}

		private int getActualRow(int selectedRow) {
			String folder = this.getEntryAtRow(selectedRow).getFolder();
			SeriesListEntry entry = null;
			boolean found = false;
			for (int i = 0; !found && i < this.mNextEmptyRow; i++) {
				entry = (SeriesListEntry) this.mSeriesData.elementAt(i);
				if (entry.getFolder().equals(folder)) {
					return i;
				}
			}
			return 0;
		}

		/**
		 * Method for convenience. Gets the row where an Examination has been stored, using the
		 * Examination name. If the row is not known or not found, return -1.
		 *
		 * If the Examination Name is a NULL object, return -1.
		 *
		 * @param label the examination name to find.
		 * @return the row at which the Examination is postioned, or -1 if it cannot be found
		 *			(which will imply that it's not present).
		 */
		public int getRowFromLabel(String label) {
			SeriesListEntry entry = null;
			boolean found = false;
			// Both bounds are checked because mNextEmptyRow and the row count can drift apart
			// after deletes and clears.
			for (int i = 0; !found && i < this.mNextEmptyRow && i < this.getRowCount(); i++) {
				entry = (SeriesListEntry) this.mSeriesData.elementAt(i);
				if (entry.getLabel() != null && entry.getLabel().equals(label)) {
					return i;
				}
			}
			return -1;
		}

		private int getRowFromKey(String key) {
			SeriesListEntry entry = null;
			boolean found = false;
			for (int i = 0; !found && i < this.mNextEmptyRow; i++) {
				// mNextEmptyRow can be larger than the vector after clear(), so the size guard
				// stops elementAt from going out of range.
				if (this.mSeriesData.size() > i) {
					entry = (SeriesListEntry) this.mSeriesData.elementAt(i);
					if (entry.getFolder().equals(key)) {
						return i;
					}
				}
			}
			return NO_ROWS;
		}

		public synchronized SeriesListEntry getEntryAtRow(int row) {

			// Row indexes are in the sorter's view order, so the folder path is read through the
			// sorter and then matched in the unsorted data. The folder column holds the series
			// path, which identifies an entry.
			String label = (String) this.mSeriesListPanel.getTableSorter().getValueAt(row, FOLDER_COLUMN);
			for (int i = 0; i < this.mSeriesData.size(); i++) {
				SeriesListEntry entry = (SeriesListEntry) this.mSeriesData.elementAt(i);
				if (label.equals(entry.getFolder())) {
					return entry;
				}
			}
			// When no entry has that folder path, the view row is used directly as a data index.
			// This only matches the sorted row when the sorter's order equals insertion order.
			return (SeriesListEntry) this.mSeriesData.elementAt(row);
		}

		/**
		 * Updates the table model's data at the given row, with the provided data. If the given row
		 * exists, its data will be replaced. Moreover, if the given row has not been realised
		 * yet in the internal Vector holding the table data, an AIOOBException will be generated.
		 *
		 * @param row the row at which to update, and to be substituted.
		 * @param entry the data to be added.
		 */
		public synchronized void updateEntryAtRow(int row, SeriesListEntry entry) {
			this.mSeriesData.setElementAt(entry, row);
			this.fireTableRowsUpdated(row, row);
		}

		public synchronized void updateEntry(SeriesListEntry entry) {
			String entryLabel = entry.getLabel();
			SeriesListEntry p = null;
			boolean found = false;
			for (int i = 0; !found && i < this.mNextEmptyRow; i++) {
				p = (SeriesListEntry) this.mSeriesData.elementAt(i);
				if (p.getLabel().equals(entryLabel)) {
					this.updateEntryAtRow(i, entry);
					found = true;
				}
			}
		}

		/**
		 * Removes the Examination entry at the given row from the table.
		 */
		public synchronized void deleteEntryAt(int row) {
			this.mSeriesData.removeElementAt(row);
			this.fireTableRowsDeleted(row, row);
			// The row count drops only after the delete event has been fired, so listeners still
			// see the old count while they handle the event.
			this.mNumRows--;
		}

		public synchronized void deleteEntry(SeriesListEntry entry) {
			String entryLabel = entry.getLabel();
			boolean found = false;
			SeriesListEntry p = null;
			for (int i = 0; !found && i < this.mNextEmptyRow; i++) {
				p = (SeriesListEntry) this.mSeriesData.elementAt(i);
				if (p.getLabel().equals(entryLabel)) {
					this.deleteEntryAt(i);
					found = true;
				}
			}
		}

		public Vector getSeriesArray() {
			return this.mSeriesData;
		}

		/**
		 * Removes all elements (regardless if they are present or not), and fires an event that
		 * will confirm this. After this call has been made, all the rows for the table and the data
		 * will be set to the original START size.
		 */
		public synchronized void clear() {
			this.mSeriesData.removeAllElements();
			// The deleted range runs from START_NUM_ROWS to the old row count. With START_NUM_ROWS
			// at 0 and 5 rows, the event covers rows 0 to 5.
			this.fireTableRowsDeleted(this.START_NUM_ROWS, this.mNumRows);
			// mNextEmptyRow is not reset here, so it keeps counting past the emptied vector. The
			// lookups by key check the vector size before reading.
			this.mNumRows = this.START_NUM_ROWS;
		}

		public int getColumnCount() {
			return 3;
		}
	}

	/**
	 * A wrapper around an examination storage for the Table Model that stores the data.
	 *
	 * This is the object type that is held in the Series Vector inside the SeriesTableModel.
	 *
	 * @see SeriesTableModel
	 */
	protected class SeriesListEntry {

		protected ExaminationStorage mStorage;
		private SeriesListPanel mParentSeriesListPanel;

		/**
		 * Creates a new instance of SeriesListEntry
		 * @param storage
		 * @param parentSeriesListPanel
		 */
		public SeriesListEntry(ExaminationStorage storage, SeriesListPanel parentSeriesListPanel) {
			this.mStorage = storage;
			this.mParentSeriesListPanel = parentSeriesListPanel;
		}

		public JLabel getStatus() {
			if (!this.mStorage.hasReadOK()) {
				return mIcons.getErrorIcon();
			}
			if (this.mStorage.isLocked()) {
				return mIcons.getLockedIcon();
			}
			if (this.mStorage.isSave()) {
				return mIcons.getSavedIcon();
			}
			if (this.mStorage.isArchive()) {
				return mIcons.getCommittedIcon();
			}
			// An examination with no known state gets an empty label named "Z". The status
			// comparator sorts by name, so these rows sort after the error, locked, saved and
			// committed icons, which are named "A" to "D".
			JLabel label = new JLabel();
			label.setName("Z");
			return label;
		}

		/**
		 * A check method that resides in the internal ExaminationStorage.
		 *
		 * @return true if the stored containers are readable.
		 */
		public boolean isValid() {
			return this.mStorage.isValid();
		}

		/**
		 * @return the examination name, or the archive file name if the examination has no name.
		 */
		public String getLabel() {
			String name = this.mStorage.getExamName();
			// A null or empty exam name falls back to the archive file name, so the label shown is
			// never empty for a stored archive.
			if (name == null || name.length() == 0) {
				name = this.mStorage.getArchiveFile().getName();
			}
			return name;
		}

		public String getFolder() {
			return this.mStorage.getSeriesPath().toString();
		}

		public ExaminationStorage getStorage() {
			return this.mStorage;
		}

		public String toString() {
			return this.mParentSeriesListPanel.getName();
		}

		/**
		 * Checks whether this Table Entry is the same as the given Object given the object is of
		 * some matching type. This includes String and ExaminationStorage.
		 */
		public boolean equals(Object probe) {
			// A String is compared with the label, while an ExaminationStorage is compared with
			// toString(), which returns the parent panel's name and not anything from this entry.
			if (probe instanceof String) {
				return this.getLabel().equals(probe);
			}
			if (probe instanceof ExaminationStorage) {
				return this.toString().equals(((ExaminationStorage) probe).toString());
			}
			return false;
		}

		/**
		 * Hash Code is not really meant to be used. Insertion of data in the Series ListTable should
		 * be performed using the Vector List methods.
		 */
		public int hashCode() {
			// Any hash-based collection of entries fails here. The entries are kept in a Vector
			// and found by folder path.
			throw new UnsupportedOperationException(
					"SeriesListPanel.SeriesListEntry does not support hash codes");
		}
	}

	/**
	 * Convenience class to provide common access to icons for example when creating the margin
	 * around the table.
	 */
	protected static class Icons {

		/** Creates a new instance of Icons */
		public Icons() {
			// nothing to do here
		}

		public JLabel getCommittedIcon() {
			JLabel label = new JLabel();
			String iconPath = mImgBundle.getString("icons_status_committed");
			label.setText("*");
			label.setToolTipText(mResBundle.getString("examination_committed_tooltip"));
			label.setName("A");
			this.setupIcon(label, iconPath);
			return label;
		}

		public JLabel getSavedIcon() {
			JLabel label = new JLabel();
			String iconPath = mImgBundle.getString("icons_status_saved");
			label.setText("+");
			label.setToolTipText(mResBundle.getString("examination_saved_tooltip"));
			label.setName("B");
			this.setupIcon(label, iconPath);
			return label;
		}

		public JLabel getLockedIcon() {
			JLabel label = new JLabel();
			String iconPath = mImgBundle.getString("icons_status_locked");
			label.setText("#");
			label.setToolTipText(mResBundle.getString("examination_locked_tooltip"));
			label.setName("C");
			this.setupIcon(label, iconPath);
			return label;
		}

		public JLabel getErrorIcon() {
			JLabel label = new JLabel();
			String iconPath = mImgBundle.getString("icons_status_error");
			label.setText("?");
			label.setToolTipText(mResBundle.getString("examination_error_tooltip"));
			label.setName("D");
			this.setupIcon(label, iconPath);
			return label;
		}

		protected void setupIcon(JLabel label, String iconPath) {
			try {
				ImageIcon icon = ResourceLoader.getResourceAsIcon(iconPath);
				label.setIcon(icon);
				// Once an icon loads, the fallback symbol text is cleared. If loading fails, the
				// symbol remains as the visible status.
				label.setText("");
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			} catch (IOException ex) {
				Log.reportException("Failed to read a icon resource:" + iconPath,
						ex);
			}
		}
	}

	/**
	 * Orders status labels by their names; labels without a name come first.
	 */
	private static class StatusComparator implements Comparator {
		/** Creates a new instance of StatusComparator */
		public StatusComparator() {
			// Empty Constructor
		}

		public int compare(Object o1, Object o2) {
			int comparison = 0;
			JLabel label1 = (JLabel) o1;
			JLabel label2 = (JLabel) o2;
			// Labels with no name sort first. Named labels compare by name, which sets the order
			// of the status column.
			if (label1.getName() == null && label2.getName() == null) {
				comparison = 0;
			} else if (label1.getName() == null) {
				comparison = -1;
			} else if (label2.getName() == null) {
				comparison = 1;
			} else {
				comparison = label1.getName().compareTo(label2.getName());
			}
			return comparison;
		}
	}

	/**
	 * JTable class for the SeriesList Table.
	 *
	 * This class overrides the required classes for custom Cell Renderes (editors are not used by
	 * default).
	 */
	private static class SeriesTable extends JTable implements DragSourceListener,
	DragGestureListener {
		private DragSource mDragSource =
				DragSource.getDefaultDragSource();
		private SeriesListPanel mSeriesListPanel;

		public SeriesTable(TableSorter model, SeriesListPanel seriesListPanel, int helpKey) {
			super(model);
			this.mSeriesListPanel = seriesListPanel;

			this.setLocale(LocaleFactory.getSystemInstance().getLocale());
			// Drag support is added only when the feature manager allows it. Otherwise no gesture
			// recogniser is created.
			if (OVFeatureManager.permitDragNDrop()) {
				this.mDragSource.createDefaultDragGestureRecognizer(
						this, DnDConstants.ACTION_COPY, this);
			}
			this.setShowVerticalLines(false);
			this.setShowHorizontalLines(true);
			// This mode is replaced by the SINGLE_SELECTION mode that initComponents sets after
			// construction.
			this.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

			// Attach a listener to the selections
			ListSelectionModel rowSM = this.getSelectionModel();
			rowSM.addListSelectionListener(
					new RowSelectionListener(seriesListPanel));

			// Set up renderers
			SeriesHeaderTableRenderer headerRenderer = new SeriesHeaderTableRenderer(helpKey);
			this.getTableHeader().setDefaultRenderer(headerRenderer);
			SeriesCellTableRenderer cellRenderer = new SeriesCellTableRenderer(
					this.mSeriesListPanel.getSeriesTableModel(), helpKey);
			this.getColumnModel().getColumn(STATUS_COLUMN).setCellRenderer(cellRenderer);
			this.getColumnModel().getColumn(NAME_COLUMN).setCellRenderer(cellRenderer);
			this.getColumnModel().getColumn(FOLDER_COLUMN).setCellRenderer(cellRenderer);

			// initially sort by name
			model.setSortingStatus(NAME_COLUMN, 1);

			this.addMouseListener(new TableMouseListener(seriesListPanel, this));

		}

		public void dragDropEnd(DragSourceDropEvent dropEvent) {
			if (dropEvent.getDropSuccess()) {
				// After a successful copy drop, the dragged series is deleted from here, which
				// makes the drag act as a move. The entry used is the one selected now.
				ExaminationStorage storage = this.mSeriesListPanel.getSelectedEntry().getStorage();
				// system has copied the examination. Need to delete the entry
				storage.deleteSeries();
				this.mSeriesListPanel.refresh();
			}
		}

		/**
		 * Does nothing in case an event of this type occurs.
		 */
		public void dragEnter(DragSourceDragEvent dragEvent) {
			// Do nothing
		}

		/**
		 * Does nothing in case an event of this type occurs.
		 */
		public void dragExit(DragSourceEvent dragEvent) {
			// Do nothing
		}

		/**
		 * Does nothing in case an event of this type occurs.
		 */
		public void dragOver(DragSourceDragEvent dragEvent) {
			// Do nothing
		}

		/**
		 * Does nothing in case an event of this type occurs.
		 */
		public void dropActionChanged(DragSourceDragEvent dragEvent) {
			// do nothing
		}

		/**
		 * In case a drag action is recognized from this Table, the system will package the Drag
		 * event with the Storage of the currently selected row.
		 */
		public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
			// No drag starts when nothing is selected. A storage that offers no data flavours
			// makes the toolkit beep instead.
			if (this.mSeriesListPanel.getSelectedRow() != NO_ROWS) {
				ExaminationStorage storage = this.mSeriesListPanel.getSelectedEntry().getStorage();
				if (storage == null) {
					this.getToolkit().beep();
				} else {
					Transferable transfer = storage;
					DataFlavor[] flavours = transfer.getTransferDataFlavors();
					if (flavours != null && flavours.length > 0) {
						dragGestureEvent.startDrag(DragSource.DefaultCopyDrop,
								transfer, this);
					} else {
						this.getToolkit().beep();
					}
				}
			}
		}

		/**
		 * Selection listener that is placed on the Table's selection model to
		 * follow the changes in the selections.
		 *
		 * When a new selection is made the observers are notified.
		 */
		private static class RowSelectionListener implements ListSelectionListener {
			SeriesListPanel mSeriesListPanel;

			/**
			 * Creates a new instance of RowSelectionListener
			 * @param seriesListPanel
			 */
			public RowSelectionListener(SeriesListPanel seriesListPanel) {
				this.mSeriesListPanel = seriesListPanel;
			}

			public void valueChanged(ListSelectionEvent e) {
				// Only the final event of a mouse drag is handled, so observers are not notified
				// once for every row passed over.
				if (e.getValueIsAdjusting()) {
					return;
				}

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// The panel always holds one row at most because selection is single. An empty
				// selection gives -1, which equals NO_ROWS.
				this.mSeriesListPanel.setSelectedRow(lsm.getMinSelectionIndex());
				if (this.mSeriesListPanel.getSelectedRow() != NO_ROWS) {
					// pass the details to the observers
					ExaminationStorage storage = this.mSeriesListPanel.getSelectedEntry().getStorage();
					Environment.getActions().getNewSeriesAction().setSeries(storage, false);
					// Patient details are sent only when the storage read succeeded. Otherwise
					// observers get CLEAR with no details.
					if (storage.hasReadOK()) {
						this.mSeriesListPanel.notifyObservers(ExamListNotification.SELECT, storage.getPatientDetails());
					} else {
						this.mSeriesListPanel.notifyObservers(ExamListNotification.CLEAR);
					}
				}
			}
		}

		/**
		 * Implements a MouseListener that will take care of popup menu invocations.
		 *
		 * The Popup Menu will invoke actions against the currently selected row.
		 */
		private static class TableMouseListener extends MouseAdapter {
			private SeriesListPanel mSeriesListPanel;
			private JTable mJTable;

			/**
			 * Creates a new instance of TableMouseListener
			 * @param seriesListPanel
			 * @param table
			 */
			public TableMouseListener(SeriesListPanel seriesListPanel, JTable table) {
				this.mSeriesListPanel = seriesListPanel;
				this.mJTable = table;
			}

			public void mousePressed(MouseEvent e) {
				this.mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					// The row under the pointer becomes the selection before the menu opens, so
					// the menu actions apply to the row that was clicked. This assumes the click
					// lands on a row.
					int selectedRow = this.mJTable.rowAtPoint(new Point(e.getX(), e.getY()));
					// Set the relative rows
					this.mSeriesListPanel.setSelectedRow(selectedRow);

					this.mJTable.setRowSelectionInterval(selectedRow, selectedRow);
					ExaminationStorage storage = this.mSeriesListPanel.getSelectedEntry().getStorage();
					Environment.getActions().getNewSeriesAction().setSeries(storage, false);
					// Show popup
					this.mSeriesListPanel.getSeriesPopup().show(
							e.getComponent(), e.getX(), e.getY());
					// and see the selection in the panels
					if (storage.hasReadOK()) {
						this.mSeriesListPanel.notifyObservers(ExamListNotification.SELECT, storage.getPatientDetails());
					} else {
						this.mSeriesListPanel.notifyObservers(ExamListNotification.CLEAR);
					}
				}
			}

			public void mouseClicked(MouseEvent e) {
				// Open the selected examination on a double click
				if (e.getClickCount() == 2) {
					ExaminationStorage storage = this.mSeriesListPanel.getSelectedEntry().getStorage();
					if (storage.hasReadOK() && !storage.isLocked()) {
						Environment.getActions().getNewSeriesAction().setSeries(storage, true);
					}
				}
				MainFrame.getStatusBar().reset2Idle();
			}
		}

		/** Sets the colours and bold font of the Table Header. */
		public static class SeriesHeaderTableRenderer extends DefaultTableCellRenderer {
			private int mHelpKey;

			/**
			 * Creates a new instance of SeriesHeaderTableRenderer
			 *
			 * @param helpKey the key field to call the help system to load the correct help
			 */
			public SeriesHeaderTableRenderer(final int helpKey) {
				this.mHelpKey = helpKey;
				this.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(this.mHelpKey));
			}

			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int col) {

				super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, col);
				this.setForeground(OVColorFactory.getBackgroundColor());
				this.setBackground(OVColorFactory.getDranoRaColor());
				this.setFont(OVFontFactory.STANDARD_BOLD_FONT.getFont());
				// The help listener is added once, in the constructor.
				return this;
			}
		}

		/**
		 * Changes the Foreround and Background colour of a Table Cell if it has been selected.
		 *
		 * Any SeriesListEntry that is found to be Invalid can be distinguished graphically if its
		 * attribute 'isValid()' returns FALSE - it will then be drawn in a lighter foreground colour.
		 *
		 * @see SeriesTableModel
		 * @see SeriesListEntry
		 */
		public static class SeriesCellTableRenderer extends DefaultTableCellRenderer {

			private int mHelpKey;
			private SeriesTableModel mTableModel;

			/**
			 * Creates a new instance of SeriesCellTableRenderer
			 * @param seriesTableModel
			 * @param helpKey the key field to call the help system to load the correct help
			 */
			public SeriesCellTableRenderer(SeriesTableModel seriesTableModel,
					final int helpKey) {
				this.mHelpKey = helpKey;
				this.mTableModel = seriesTableModel;
				this.addMouseListener(HelpSystem.getHelpSystem().makeHelpListener(
						this.mHelpKey));
			}

			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int col) {

				super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, col);
				// If the value of the Cell is a JLabel, then it will be assumed that this must
				// be the Status Icon
				if (value instanceof JLabel) {
					JPanel panel = new JPanel();
					panel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 2));
					JLabel label = (JLabel) value;
					panel.add(label);
					panel.setToolTipText(label.getToolTipText());
					if (isSelected) {
						panel.setBackground(OVColorFactory.getSelectionBackgroundColor());
					} else {
						panel.setBackground(OVColorFactory.getBackgroundColor());
					}
					return panel;
				}

				// Check whether the entry can be read in properly, based on the value stored
				SeriesListEntry entry = this.mTableModel.getEntryAtRow(row);
				if (!entry.isValid()) {
					if (isSelected) {
						this.setForeground(OVColorFactory.getForegroundLighterColor());
						this.setBackground(OVColorFactory.getSelectionBackgroundColor());
					} else {
						this.setForeground(OVColorFactory.getForegroundLighterColor());
						this.setBackground(OVColorFactory.getBackgroundColor());
					}
				} else if (isSelected) {
					this.setForeground(OVColorFactory.getSelectionForegroundColor());
					this.setBackground(OVColorFactory.getSelectionBackgroundColor());
				} else {
					this.setForeground(OVColorFactory.getForegroundColor());
					this.setBackground(OVColorFactory.getBackgroundColor());
				}
				// Text the standard font cannot display falls back to a font picked for that
				// string.
				if (OVFontFactory.STANDARD_FONT.canDisplayString(value.toString())) {
					this.setFont(OVFontFactory.STANDARD_FONT.getFont());
				} else {
					this.setFont(OVFontFactory.BIG_FONT.getAppropriateFont(value.toString()));
				}
				return this;
			}
		}
	}

	/**
	 * Class that implements the Popup Menu for the Series List Panel.
	 *
	 * This menu class is always associated with the currently selected examination.
	 */
	private static class SeriesPopupMenu extends JPopupMenu {

		// Text String Literals for the Menu Items
		public static final String OPEN_MENU_ITEM = mResBundle.getString("Open");
		public static final String DUPLICATE_MENU_ITEM = mResBundle.getString("Duplicate");
		public static final String DELETE_MENU_ITEM = mResBundle.getString("Delete_exam");
		public static final String DELETE_COMMITTED_ARCHIVE_MENU_ITEM =
				mResBundle.getString("Delete_committed_archive");
		public static final String DELETE_SAVED_ARCHIVE_MENU_ITEM =
				mResBundle.getString("Delete_saved_archive");
		public static final String UNLOCK_EXAMINATION_MENU_ITEM = mResBundle.getString("unlock_exam");
		public static final String SEND_TO_DICOM_SERVER = mResBundle.getString("send_to_dicom_server");
		public static final String BRING_LOCAL = mResBundle.getString("bring_local");

		// Menu Items
		private JMenuItem mOpen = new JMenuItem(OPEN_MENU_ITEM);
		private JMenuItem mDuplicate = new JMenuItem(DUPLICATE_MENU_ITEM);
		private JMenuItem mDelete = new JMenuItem(DELETE_MENU_ITEM);
		private JMenuItem mDeleteCommittedArchive = new JMenuItem(DELETE_COMMITTED_ARCHIVE_MENU_ITEM);
		private JMenuItem mDeleteSavedArchive = new JMenuItem(DELETE_SAVED_ARCHIVE_MENU_ITEM);
		private JMenuItem mUnlock = new JMenuItem(UNLOCK_EXAMINATION_MENU_ITEM);
		private JMenuItem mSend = new JMenuItem(SEND_TO_DICOM_SERVER);
		private JMenuItem mBringLocal = new JMenuItem(BRING_LOCAL);

		private SeriesListPanel mParentSeriesListPanel;

		/**
		 * Creates a new instance of SeriesPopupMenu.
		 *
		 * @param seriesListPanel the pane for which the menu is invoked.
		 */
		public SeriesPopupMenu(SeriesListPanel seriesListPanel) {
			this.mParentSeriesListPanel = seriesListPanel;
			this.mOpen.addActionListener(new OpenAction(seriesListPanel));
			this.mDuplicate.addActionListener(new DuplicateAction(seriesListPanel));
			this.mDelete.addActionListener(new DeleteAction(seriesListPanel));
			this.mDeleteSavedArchive.addActionListener(new DeleteArchiveAction(seriesListPanel));
			this.mDeleteCommittedArchive.addActionListener(new DeleteArchiveAction(seriesListPanel));
			this.mUnlock.addActionListener(new UnlockAction(seriesListPanel));
			this.mSend.addActionListener(new SendAction(seriesListPanel));
			this.mBringLocal.addActionListener(new BringLocalAction(seriesListPanel));
		}

		/**
		 * Opens the Examination for the currently selected Table Row's Storage under the Series
		 * List.
		 */
		private static class OpenAction implements ActionListener {
			private SeriesListPanel mParentSeriesListPanel;

			/**
			 * Creates a new instance of OpenAction
			 * @param seriesListPanel
			 */
			public OpenAction(SeriesListPanel seriesListPanel) {
				this.mParentSeriesListPanel = seriesListPanel;
			}

			public void actionPerformed(ActionEvent evt) {
				// Each action checks the command against its localised menu text, so two items
				// with the same translation would trigger both actions.
				if (evt.getActionCommand().equals(OPEN_MENU_ITEM) &&
						this.mParentSeriesListPanel.canOpenItem()) {
					this.mParentSeriesListPanel.openSelectedEntry();
				}
			}
		}

		/**
		 * Duplicates the examination, so that it can be reused for later examinations.
		 */
		private static class DuplicateAction implements ActionListener {

			private SeriesListPanel mParentSeriesListPanel;

			/**
			 * Creates a new instance of DuplicateAction
			 * @param seriesListPanel
			 */
			public DuplicateAction(SeriesListPanel seriesListPanel) {
				this.mParentSeriesListPanel = seriesListPanel;
			}

			public void actionPerformed(ActionEvent evt) {
				if (evt.getActionCommand().equals(DUPLICATE_MENU_ITEM)) {
					this.mParentSeriesListPanel.duplicateSelectedEntry();
				}
			}
		}

		/**
		 * Deletes the examination and its directory.
		 */
		private static class DeleteAction implements ActionListener {
			private SeriesListPanel mParentSeriesListPanel;

			/**
			 * Creates a new instance of DeleteAction
			 * @param seriesListPanel
			 */
			public DeleteAction(SeriesListPanel seriesListPanel) {
				this.mParentSeriesListPanel = seriesListPanel;
			}

			public void actionPerformed(ActionEvent evt) {
				if (evt.getActionCommand().equals(DELETE_MENU_ITEM)) {
					this.mParentSeriesListPanel.deleteSelectedEntry();
				}
			}
		}

		/**
		 * Deletes the corresponding Output Archive object.
		 */
		private static class DeleteArchiveAction implements ActionListener {
			private SeriesListPanel mParentSeriesListPanel;

			/**
			 * Creates a new instance of DeleteArchiveAction
			 * @param seriesListPanel
			 */
			public DeleteArchiveAction(SeriesListPanel seriesListPanel) {
				this.mParentSeriesListPanel = seriesListPanel;
			}

			public void actionPerformed(ActionEvent evt) {
				String actionCommand = evt.getActionCommand();
				if (actionCommand.equals(DELETE_COMMITTED_ARCHIVE_MENU_ITEM)
						|| actionCommand.equals(DELETE_SAVED_ARCHIVE_MENU_ITEM)) {
					this.mParentSeriesListPanel.deleteSelectedArchive();
				}
			}
		}

		/**
		 * Unlocks the selected examination, if such action is currently available.
		 */
		private static class UnlockAction implements ActionListener {
			private SeriesListPanel mParentSeriesListPanel;

			/**
			 * Creates a new instance of UnlockAction
			 * @param seriesListPanel
			 */
			public UnlockAction(SeriesListPanel seriesListPanel) {
				this.mParentSeriesListPanel = seriesListPanel;
			}

			public void actionPerformed(ActionEvent evt) {
				if (evt.getActionCommand().equals(UNLOCK_EXAMINATION_MENU_ITEM)) {
					this.mParentSeriesListPanel.unlockSelectedEntry();
				}
			}
		}

		/**
		 * Sends the given examination archive to a DICOM destination.
		 */
		private static class SendAction implements ActionListener {
			private SeriesListPanel mParentSeriesListPanel;

			public SendAction(SeriesListPanel seriesListPanel) {
				this.mParentSeriesListPanel = seriesListPanel;
			}

			public void actionPerformed(ActionEvent evt) {
				if (evt.getActionCommand().equals(SEND_TO_DICOM_SERVER)) {
					this.mParentSeriesListPanel.sendSelectedEntryToDicom();
				}
			}
		}

		private static class BringLocalAction implements ActionListener {
			private SeriesListPanel mParentSeriesListPanel;

			public BringLocalAction(SeriesListPanel seriesListPanel) {
				this.mParentSeriesListPanel = seriesListPanel;
			}

			public void actionPerformed(ActionEvent evt) {
				if (evt.getActionCommand().equals(BRING_LOCAL)) {
					this.mParentSeriesListPanel.bringSentDicomLocal();
				}
			}
		}

		/**
		 * The show method that is overriden, so that the menu-items can be quickly set-up for the
		 * currently selected row, associated with the relative Series Storage.
		 */
		public void show(Component c, int x, int y) {
			// The menu is rebuilt on every show, so its items always reflect the selected
			// examination's current state. The resource is analysed again first so that lock,
			// error and report flags are up to date.
			this.removeAll();
			SeriesListEntry entry = this.mParentSeriesListPanel.getSelectedEntry();
			if (entry != null) {
				ExaminationStorage storage = entry.getStorage();
				RemoteResource exam = storage.getSeriesPath();
				exam.analyseResource( true );
				boolean locked = storage.isLocked();
				boolean error = !storage.hasReadOK();
				if (this.mParentSeriesListPanel.canOpenItem()) {
					this.mOpen.setEnabled(!locked && !error);
					this.add(this.mOpen);
					this.addSeparator();
				}
				if (this.mParentSeriesListPanel.canDuplicateItem()) {
					this.mDuplicate.setEnabled(!locked && !error);
					this.add(this.mDuplicate);
				}
				this.mDelete.setEnabled(!locked);
				this.add(this.mDelete);
				// Each archive delete item is added only for its own kind, so at most one shows
				// for a storage that is either committed or saved.
				if (this.mParentSeriesListPanel.canDeleteArchiveItem() && storage.isArchive()) {
					this.mDeleteCommittedArchive.setEnabled(!locked && storage.isArchive());
					this.add(this.mDeleteCommittedArchive);
				}
				if (this.mParentSeriesListPanel.canDeleteArchiveItem() && storage.isSave()) {
					this.mDeleteSavedArchive.setEnabled(!locked && storage.isSave());
					this.add(this.mDeleteSavedArchive);
				}
				if (this.mParentSeriesListPanel.canLockItem()) {
					// when examinations are local, only offer unlocking for locked ones
					if (locked || !RemoteServices.examinationsAreLocal()) {
						this.mUnlock.setEnabled(locked && !error);
						this.addSeparator();
						this.add(this.mUnlock);
					}
				}
				if (this.mParentSeriesListPanel.canSendItem() && exam.hasDcmReport()) {
					// Send needs a report file and a configured remote AE title. A null or empty
					// title leaves the item visible but disabled.
					if (OVPreferences.getDicomOutgoingRemoteAETitle() != null &&
							OVPreferences.getDicomOutgoingRemoteAETitle().length() > 0) {
						this.mSend.setEnabled(true);
					} else {
						this.mSend.setEnabled(false);
					}
					this.addSeparator();
					this.add(this.mSend);
				}
				if (this.mParentSeriesListPanel.canBringLocal() ) {
					if (exam.hasDcmReport()) {
						this.mBringLocal.setEnabled(true);
					} else {
						this.mBringLocal.setEnabled(false);
					}
					this.addSeparator();
					this.add(this.mBringLocal);
				}
			}
			super.show(c, x, y);
		}
	}

	private SeriesTableModel mMyModel;
	private SeriesTable mTable;
	private TableSorter mTableSorter;
	private int mHelpKey = 0;
	private JPopupMenu mSeriesPopup;
	private ChangeNotifier mChangeNotifier;
	private int mSelectedRow = NO_ROWS;

	// =============================================
	// 						ICON
	// =============================================
	private Icons mIcons = new Icons();

	private static final OVResourceBundle mResBundle =
			OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
	private static final ResourceBundle mImgBundle =
			ResourceBundle.getBundle("com.dranora.ortho.gui.ResImages");

	// ============================================================
	//							CONSTANTS
	// ============================================================
	private static final int STATUS_COLUMN = 0;
	private static final int NAME_COLUMN = 1;
	private static final int FOLDER_COLUMN = 2;
	/**
	 * The model hard-codes 3 for its column count instead of using this constant.
	 */
	private static final int COLUMN_NUMBER = 3;
	/**
	 * -1 also matches what JTable and ListSelectionModel return when no row is selected or no row
	 * is under a point.
	 */
	private static final int NO_ROWS = -1;
}
