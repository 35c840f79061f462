/*
 * Shows the examinations from the series list as table rows and reports which item actions this
 * list allows. refresh rebuilds the table from scratch: it clears the model, imports DICOM data
 * from the remote folder, rescans the remote in-basket into the series list, and adds one entry
 * per examination. deleteAllInList deletes each examination's series and then redraws the table.
 */
package com.dranora.ortho.gui;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.DicomImport;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.SeriesList;

import java.util.Iterator;

public class InBasketSeriesListPanel extends SeriesListPanel{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
    /**
     * Fetched from Environment once, when the panel is built; refresh and deleteAllInList both
     * work through this reference.
     */
    SeriesList mSeriesList = Environment.getSeriesList();

    public InBasketSeriesListPanel() {
        super(mResBundle.getString("Examination_List"), 1010);
    }

    public void deleteAllInList(){
        for(Iterator it = mSeriesList.iterator(); it.hasNext(); ) {
            Object o = it.next();
            if ( o instanceof ExaminationStorage ){
                ExaminationStorage st = (ExaminationStorage) o;
                st.deleteSeries();
            }
        }
        refreshTable();
    }

    public void refresh() {
        clearModel();
        DicomImport dImport = new DicomImport();
        dImport.importDicom( RemoteServices.getDicomFolder() );
        mSeriesList.scan(RemoteServices.getInBasketList());
        for(Iterator it = mSeriesList.iterator(); it.hasNext(); ) {
            Object o = it.next();
            // Objects in the list that are not ExaminationStorage are skipped, so they never get a
            // row.
            if ( o instanceof ExaminationStorage ){
                ExaminationStorage ES = (ExaminationStorage)o;
                addItem(new SeriesListEntry(ES,this));
            }
        }
        refreshTable();
    }

    public boolean canOpenItem(){
        return true;
    }

    public boolean canDuplicateItem(){
        return OVFeatureManager.allowDuplicateExam();
    }

    public boolean canDeleteArchiveItem(){
        // Deleting an archive item is allowed only while image archiving is switched off.
        return ! OVFeatureManager.archiveImages();
    }

    public boolean canLockItem(){
        return true;
    }

    public boolean canSendItem(){
        return OVFeatureManager.doDicomNetworkExports();
    }

    public boolean canBringLocal(){
        return false;
    }



}
