package com.dranora.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. The sorting status of
 * a column is 1 (ascending), -1 (descending) or 0 (unsorted); clicking a column of the header set
 * with setTableHeader cycles it. Values compare with the column's comparator if one is set, else
 * as Comparables of one class, else by their text.
 */
public class TableSorter extends AbstractTableModel {

    private final TableModel mModel;
    private final Map mComparators = new HashMap();
    private int mSortColumn = -1;
    private int mSortStatus = 0;
    private Integer[] mViewToModel;

    public TableSorter(TableModel model) {
        mModel = model;
        mModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                refresh();
            }
        });
    }

    public void setTableHeader(JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JTableHeader h = (JTableHeader) e.getSource();
                int viewColumn = h.getColumnModel().getColumnIndexAtX(e.getX());
                if (viewColumn >= 0) {
                    int column = h.getColumnModel().getColumn(viewColumn).getModelIndex();
                    int status = (column == mSortColumn) ? mSortStatus : 0;
                    // cycle: unsorted -> ascending -> descending -> unsorted
                    setSortingStatus(column, status == 0 ? 1 : (status == 1 ? -1 : 0));
                }
            }
        });
    }

    public void setColumnComparator(int column, Comparator comparator) {
        mComparators.put(Integer.valueOf(column), comparator);
        refresh();
    }

    public void setSortingStatus(int column, int status) {
        mSortColumn = (status == 0) ? -1 : column;
        mSortStatus = status;
        refresh();
    }

    /** Re-reads the wrapped model and re-sorts. */
    public void refresh() {
        mViewToModel = null;
        fireTableDataChanged();
    }

    private int modelIndex(int viewRow) {
        if (mViewToModel == null || mViewToModel.length != mModel.getRowCount()) {
            Integer[] rows = new Integer[mModel.getRowCount()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = Integer.valueOf(i);
            }
            if (mSortColumn >= 0 && mSortStatus != 0) {
                final Comparator c = (Comparator) mComparators.get(Integer.valueOf(mSortColumn));
                Arrays.sort(rows, new Comparator() {
                    public int compare(Object a, Object b) {
                        Object o1 = mModel.getValueAt(((Integer) a).intValue(), mSortColumn);
                        Object o2 = mModel.getValueAt(((Integer) b).intValue(), mSortColumn);
                        int result;
                        if (o1 == null || o2 == null) {
                            result = (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
                        } else if (c != null) {
                            result = c.compare(o1, o2);
                        } else if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
                            result = ((Comparable) o1).compareTo(o2);
                        } else {
                            result = o1.toString().compareTo(o2.toString());
                        }
                        return mSortStatus * result;
                    }
                });
            }
            mViewToModel = rows;
        }
        return mViewToModel[viewRow].intValue();
    }

    public int getRowCount() {
        return mModel.getRowCount();
    }

    public int getColumnCount() {
        return mModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return mModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return mModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return mModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return mModel.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        mModel.setValueAt(value, modelIndex(row), column);
    }
}
