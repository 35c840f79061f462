package com.dranora.ortho.api;

import com.dranora.license.LicenseManager;
import com.dranora.license.lease.LeaseTracker;
import com.dranora.ortho.env.ActionSet;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.InBasketEditor;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

// The class is used to switch on and off the DranoRa. It decides how the DranoRa will act, based 
// on the Corba/Bridge or Plugin API

public class CommonAPI implements Observer {
	private ExaminationAPI mExamAPI = null;

	private UserAPI mUserAPI = null;

	private ActionSet mActions = null;

    /**
     * Wraps Observable so notifyObservers() marks the state changed first; a plain Observable
     * would ignore the call.
     */
    private Observable mObs = new LicenseUpdateNotifier();
    
	/**
	 * The license observer is registered only when the license system is enabled, so update()
	 * never fires otherwise and the unregistered flag stays as last set.
	 */
	public CommonAPI() {
		mExamAPI = new ExaminationAPI();
		mUserAPI = new UserAPI();
        if(OVFeatureManager.useLicenseSystem()){
        	LicenseManager.getManager().addObserver(this);
        }
	}
    
	/**
	 * Subclasses call this first so getActions() is non-null before they start any server that
	 * needs the action set.
	 */
	public boolean init() {
		mActions = new ActionSet();
		return true;
	}

	/**
	 * Default behaviour opens the given files directly; host-specific subclasses replace this with
	 * their own start-up handshake.
	 */
	public void readyForData(Vector files) {
		openExamination(files);
	}

	public ActionSet getActions() {
		return mActions;
	}

	/**
	 * Remembers a series number. returns it when next unique image series
	 * number required
	 */
	public void setNewImageSeriesNumber(int serNum) {
		mExamAPI.setNewImageSeriesNumber(serNum);
	}


	/**
	 * Remembers a series number. returns it when next unique report series
	 * number required
	 */
	public void setNewReportSeriesNumber(int serNum) {
		mExamAPI.setNewReportSeriesNumber(serNum);
	}

	public int getNewImageSeriesNumber() {
		return mExamAPI.getNewImageSeriesNumber();
	}

	public int getNewReportSeriesNumber() {
		return mExamAPI.getNewReportSeriesNumber();
	}

	public void openExamination(Vector files) {
		mExamAPI.openExamination(files);
	}

	/********************************************************************************
	 * * Special cases for Centricity Starting and ending are sent from Centricity *
	 * as compound events from the main menu *
	 ********************************************************************************/

	public void showWindow() {
		WindowAPI.showMainWindow();
	}

	public void hideWindow() {
		WindowAPI.hideAllWindows();
	}

	public String getFullUserName() {
		return mUserAPI.getFullUserName(false);
	}

	public String getActualFullUserName() {
		return mUserAPI.getFullUserName(true);
	}

	public void setHostFullUserName(String name) {
		mUserAPI.setHostFullUserName(name);
	}

	/**
	 * Gets the user name. The equivalent of the value of the MFCs theApp.m_sUser
	 */
	public String getHostUserName() {
		return mUserAPI.getHostUserName();
	}

	/**
	 * Sets the user name according to host. The equivalent of the value of the
	 * MFCs theApp.m_sUser
	 */
	public boolean setHostUserName(String name, String password) {
		return mUserAPI.setHostUserName(name, password);
	}

	/**
	 * Gets the default user name. The equivalent of OV_GetPrivateProfileString
	 * "User", "ZXE1_User",...)
	 */
	public String getCurrentUserName() {
		return mUserAPI.getCurrentUserName();
	}

	/************************************************************************************************
	 * Gets a filename-friendly version of the current user name. The same as
	 * above but with any unusual symbols removed so that it can be used in
	 * filenames.
	 ************************************************************************************************/
	public String getCurrentUserFileName() {
		return mUserAPI.getCurrentUserFileName();
	}

	public boolean isCurrentUser(String name) {
		return mUserAPI.isCurrentUser(name);
	}

	/**
	 * Sets the default user name. The equivalent of OV_WritePrivateProfileString
	 * "User", "ZXE1_User",...)
	 */
	public boolean setCurrentUserName(String name, String password) {
		// Login and license re-checks and the in-basket scan run only when the user actually
		// changed; on failure the previous user and license state are left untouched.
		boolean changed = true;
		changed = mUserAPI.setCurrentUserName(name, password);
		if (changed) {
			// License and lease are re-checked before the in-basket scan, so the scan sees the
			// permissions of the new user.
			if(OVFeatureManager.useLicenseSystem()){
				LicenseManager.getManager().checkLicense();
				LeaseTracker.checkLease();
			}
			InBasketEditor.scanForSeries();
		}
		return changed;
	}


	/**
	 * Same follow-up as setCurrentUserName, but the user change is only validated through
	 * canChangeCurrentUser rather than written.
	 */
	public boolean changeCurrentUserName(String name, String password) {
		boolean changed = true;
		changed = mUserAPI.changeCurrentUserName(name, password);
		if (changed) {
			if(OVFeatureManager.useLicenseSystem()){
				LicenseManager.getManager().checkLicense();
				LeaseTracker.checkLease();
			}
			InBasketEditor.scanForSeries();
		}
		return changed;
	}

	/*************************************************************************
	 * Returns true if the class is using multiple users *
	 * (there have been multiple users saved to the user database) *
	 *************************************************************************/
	public boolean isMultiUser() {
		return mUserAPI.isMultiUser();
	}

	/*************************************************************************
	 * Returns true if the class has had the user name passed into it by Centricity *
	 * so we shouldn't try and check the current user *
	 *************************************************************************/
	public boolean isPassedIn(){
		return mUserAPI.isPassedIn();
	}

	public boolean shouldCheckUsers() {
		return mUserAPI.shouldCheckUsers();
	}

	public boolean isValidUser(String nameToFind) {
		return mUserAPI.isValidUser(nameToFind);
	}

	/*************************************************************************
	 * Finds one of the registered user names that is nearest to the given name. *
	 * @param nameToFind - the name to look for. * 
	 * @return either nameToFind or one of the registered user names that
	 * only differs by case *
	 *************************************************************************/
	public String normaliseUser(String nameToFind){
		return mUserAPI.normaliseUser(nameToFind);
	}

	public void setIsUnregistered(boolean unregistered) {
		mUserAPI.setIsUnregistered(unregistered);
	}

	public boolean isUserUnregistered() {
		return mUserAPI.isUserUnregistered();
	}

	public void setUserPermissions(int permissions) {
		mUserAPI.setPermissions(permissions);
	}

	public int getUserPermissions() {
		return mUserAPI.getPermissions();
	}

	public void addObserver(Observer obs){
		if(mObs != null){
			mObs.addObserver(obs);
		}
	}
	
	public void deleteObserver(Observer obs){
		if(mObs != null){
			mObs.deleteObserver(obs);
		}
	}
	
	public void notifyObservers(){
		if(mObs != null){
			mObs.notifyObservers();
		}
	}
	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg) {
		setIsUnregistered(!LicenseManager.getManager().isUserLicensed());
		notifyObservers();
	}
	
	/**
	 * java.util.Observable only notifies when setChanged() has been called, so this subclass sets
	 * it on every call to make each notification reach listeners.
	 */
	private static class LicenseUpdateNotifier extends Observable{
		public void notifyObservers(){
			setChanged();
			super.notifyObservers();
		}
	}
}
