/*
 * Remembers the numbers to use for the next image and report series, and opens an examination for
 * the current series. The data comes from the given files, or, when none are given, from an
 * auto-retrieved DICOM folder or the first examination in the in-basket. If no storage can be
 * built, an error dialog is shown and the environment quits. Otherwise archived or saved data is
 * restored first, the storage is attached to the current series, and the new-series action is
 * started.
 */
package com.dranora.ortho.api;

import com.dranora.dicomservices.DicomAutoRetrieve;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.ortho.series.Series;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Vector;

public class ExaminationAPI {

	private final static OVResourceBundle mResBundle = 
    	OVResourceBundle.getBundle("com.dranora.ortho.api.ResBundle");
	

	/**
	 * -1 marks a number that has not been set.
	 */
	private transient int mNewImageSeriesNumber = -1;

	private transient int mNewReportSeriesNumber = -1;

	public ExaminationAPI() {
	}

	/**
	 * Remembers a series number. returns it when next unique image series
	 * number required
	 */
	public void setNewImageSeriesNumber(int serNum) {
		mNewImageSeriesNumber = serNum;
	}


	/**
	 * Remembers a series number. returns it when next unique report series
	 * number required
	 */
	public void setNewReportSeriesNumber(int serNum) {
		mNewReportSeriesNumber = serNum;
	}

	public int getNewImageSeriesNumber() {
		return mNewImageSeriesNumber; 
	}

	public int getNewReportSeriesNumber() {
		// The report number falls back to the image number when single series are forced or no
		// report number was set; for example, image 5 with report -1 gives 5.
		if( OVFeatureManager.getForceSingleSeries() || mNewReportSeriesNumber == -1){
			return mNewImageSeriesNumber;
		}
		else{
			return mNewReportSeriesNumber; 
		}
	}

    public void openExamination(Vector files) {
        ExaminationStorage storage = null;
        if (files != null) {
            // A non-null vector must hold at least one element, since firstElement throws on an
            // empty one.
            File firstFile = (File)files.firstElement();
            // Several files, or one plain file, are read as a file list; a single directory is
            // wrapped as a remote resource instead.
            if ((files.size() > 1) || (firstFile.isFile())) {
                storage = ExaminationStorage.createStorage(files.iterator());
            } else {
            	try{
            		// A malformed URL leaves storage null, which leads to the error-and-quit path
            		// below.
            		storage = new ExaminationStorage(new RemoteResourceFile(firstFile));
            	}
            	catch(MalformedURLException ex){
            	}
            }
        }
        else{
        	RemoteResource seriesfile = null;
			if(Arguments.getDicomRetrieveString() != null){
                seriesfile = DicomAutoRetrieve.getFirstImportedFolder();
            }
            else{
            	seriesfile = this.findFirstExaminationFolder();
            }
        	if (seriesfile != null) {
        		storage = new ExaminationStorage(seriesfile);
        	}            
        }
        
        if (storage == null) {
            Log.reportError("Error: No Image Data Available");
            DranoRa.showErrorDialog(mResBundle.getString("noimagedata"));
            Environment.quit();
        } else {
            // Archived or saved storage must be restored before an examination exists; if none
            // results, the environment quits.
            if (storage.isArchive() || storage.isSave()) {
                storage.restoreArchive();
                if (storage.getExamination() != null) {
                    Series.getCurrentSeries().specifyStorage(storage);
                } else {
                    Environment.quit();
                }
            }
            else{
                Series.getCurrentSeries().setStorage(storage);            	
            }
            Environment.getActions().getNewSeriesAction().integrationStart();
        }
    }

    public RemoteResource findFirstExaminationFolder(){
    	RemoteResource result = null;
    	RemoteResource[] serieslist = null;
    	serieslist = RemoteServices.getInBasketList();
    	if(serieslist != null){
    		for(int i = 0; i< serieslist.length; i++){
    			RemoteResource store = serieslist [i]; 
    			// Each entry is analysed before isExamination is asked, and the loop stops at the
    			// first examination, so later entries are not analysed.
    			store.analyseResource(true,new RemoteServiceUtilFile());
    			if (store.isExamination()){
    				result = serieslist[i];
    				break;
    			}
    		}
    	}
    	return result;
    }

}
