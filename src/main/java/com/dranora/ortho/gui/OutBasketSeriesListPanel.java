/*
 * Shows only the archive and saved entries from the environment's shared series list. Each refresh
 * rescans that list against the remote in-basket list and rebuilds the table. The can* methods fix
 * which item operations this panel offers: open and bring local are always off, lock is always on,
 * and the rest follow feature flags.
 */
package com.dranora.ortho.gui;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.SeriesList;

import java.util.Iterator;

public class OutBasketSeriesListPanel extends SeriesListPanel {
	////Constants
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

	////Instance data.
    SeriesList mSeriesList;

    public OutBasketSeriesListPanel() {
        super(mResBundle.getString("Examination_List"),7300);
        // The list is fetched once at construction. refresh and deleteAllInList both work on this
        // same shared instance.
        mSeriesList = Environment.getSeriesList();
    }

    /**
     * The method deletes every ExaminationStorage in the shared list that passes the
     * archive/save filter. Items of any other type are left alone.
     */
    public void deleteAllInList() {
    	for (Iterator i = mSeriesList.iterator(); i.hasNext(); ) {
    		Object item = i.next();
    		if (item instanceof ExaminationStorage) {
    			ExaminationStorage storage = (ExaminationStorage)item;
    			if (storage.isArchive() || storage.isSave()) {
    				storage.deleteSeries();
    			}
    		}
    	}
    	// This only redraws the table and does not rebuild its entries. OutBasketEditor calls
    	// refresh right after to drop the deleted items.
    	refreshTable();
    }

    public void refresh() {
        // Clearing first keeps entries from piling up across repeated refreshes.
        clearModel();
        mSeriesList.scan(RemoteServices.getInBasketList());
        for (Iterator i = mSeriesList.iterator(); i.hasNext(); ) {
        	// Every item is cast to SeriesListItem, so the list must hold only that type.
        	SeriesList.SeriesListItem item = (SeriesList.SeriesListItem) i.next();
        	if (item.isArchive() || item.isSave()) {
        		addItem(new SeriesListEntry(item,this));
        	}
        }
        refreshTable();
    }

    public boolean canOpenItem() {
    	return false;
    }

    public boolean canDuplicateItem() {
    	return OVFeatureManager.allowDuplicateExam();
    }

    public boolean canDeleteArchiveItem() {
    	// Archive items can be deleted only when the archiveImages feature is off.
    	return ! OVFeatureManager.archiveImages();
    }

	public boolean canLockItem() {
		return true;
	}

	public boolean canSendItem()
	{
		return OVFeatureManager.doDicomNetworkExports();
	}

	public boolean canBringLocal()
	{
		return false;
	}
}
