/*
 * Serves incoming CORBA requests for the CorbaInterfacePOA skeleton by passing each operation
 * straight to a held CorbaInterfaceOperations delegate, so the remote-facing class and the real
 * implementation stay separate. Every operation method forwards its arguments unchanged and
 * returns the delegate's result unchanged, with no checks, conversion or exception handling of its
 * own. The only state is the delegate and an optional POA. The POA decides which adapter
 * _default_POA reports, and the delegate can be replaced at run time.
 */
package com.dranora.ortho.extend.adapters.pathspeed;

import org.omg.PortableServer.POA;

/* An implementation of the Java Tie (skeleton) mapping. This class simply
 * delegates invocations on it to a user-defined implementation of the
 * CorbaInterfaceOperations interface.
 */
/* This Tie implementation expects a delegated class (servant) to
 * implement the CorbaInterfaceOperations interface.
 */
public class CorbaInterfacePOATie extends CorbaInterfacePOA {

    /**
     * Read on every forwarded call with no null check, so it must be set before any request
     * arrives; a null here makes each operation throw NullPointerException.
     */
    private CorbaInterfaceOperations _delegate;
	/**
	 * Stays null when the one-argument constructor is used, which makes _default_POA fall back to
	 * the inherited default.
	 */
	private POA _poa;
	/**
	 * Binds no POA, so activation goes through whatever the inherited _default_POA supplies.
	 */
	public CorbaInterfacePOATie(CorbaInterfaceOperations _delegate) {
		this._delegate = _delegate;
	}
	/**
	 * Pins the tie to a given POA; passing null here behaves the same as the one-argument
	 * constructor.
	 */
	public CorbaInterfacePOATie(CorbaInterfaceOperations _delegate,POA _poa) {
		this._delegate = _delegate;
		this._poa = _poa;
	}
	public CorbaInterfaceOperations _delegate() {
		return _delegate;
	}
	/**
	 * Because each operation reads the field at call time, swapping the delegate redirects all
	 * later requests without reactivating the tie.
	 */
	public void _delegate(CorbaInterfaceOperations _delegate) {
		this._delegate = _delegate;
	}
	public POA _default_POA() {
		// A POA supplied at construction takes precedence over the inherited one.
		if (_poa != null) {
			return _poa;
		}
		else {
			return super._default_POA();
		}
	}
		/**
		 * Returns the delegate's array itself, not a copy, so the caller sees whatever the
		 * delegate hands back.
		 */
		public java.lang.String[] getPatientInfo() {
    return _delegate.getPatientInfo();
  }

  public boolean addSearchField(java.lang.String strFieldName, java.lang.String strFilter) {
    return _delegate.addSearchField(strFieldName, strFilter);
  }

  public boolean changePassword(java.lang.String strOldPassword, java.lang.String strNewPassword) {
    return _delegate.changePassword(strOldPassword, strNewPassword);
  }

  public boolean closeCurrentExam() {
    return _delegate.closeCurrentExam();
  }

  public boolean closeAllExams() {
    return _delegate.closeAllExams();
  }

  public boolean discardCurrentExam() {
    return _delegate.discardCurrentExam();
  }

  public boolean displayWorklist() {
    return _delegate.displayWorklist();
  }

  public int getProcessID() {
    return _delegate.getProcessID();
  }

  public boolean hide() {
    return _delegate.hide();
  }

  public boolean login(java.lang.String strUsername, java.lang.String strPassword) {
    return _delegate.login(strUsername, strPassword);
  }

  public boolean logout() {
    return _delegate.logout();
  }

  public boolean logMessage(java.lang.String strMessage) {
    return _delegate.logMessage(strMessage);
  }

  public boolean logWarningMessage(java.lang.String strMessage) {
    return _delegate.logWarningMessage(strMessage);
  }

  public boolean logErrorMessage(java.lang.String strMessage) {
    return _delegate.logErrorMessage(strMessage);
  }

  /**
   * Both identifiers are forwarded even if one is empty or null; choosing which one to use is left
   * to the delegate.
   */
  public boolean openExam(java.lang.String strStudyInstanceUID, java.lang.String strAccessionNumber, boolean areComparisonExamsOpened) {
    return _delegate.openExam(strStudyInstanceUID, strAccessionNumber, areComparisonExamsOpened);
  }

  public boolean openExamByAccessionNumber(java.lang.String strAccessionNumber, boolean areComparisonExamsOpened) {
    return _delegate.openExamByAccessionNumber(strAccessionNumber, areComparisonExamsOpened);
  }

  public boolean openExamByAccessionNumber2(java.lang.String strAccessionNumber) {
    return _delegate.openExamByAccessionNumber2(strAccessionNumber);
  }

  /**
   * The array is forwarded as is, and an empty or null array reaches the delegate unfiltered.
   */
  public boolean openExamsByAccessionNumber(java.lang.String[] strArrayAccessionNumbers, boolean areComparisonExamsOpened) {
    return _delegate.openExamsByAccessionNumber(strArrayAccessionNumbers, areComparisonExamsOpened);
  }

  /**
   * No check is made that the two arrays have the same length; how UIDs pair with accession
   * numbers is decided by the delegate.
   */
  public boolean openExams(java.lang.String[] strArrayStudyInstanceUIDs, java.lang.String[] strArrayAccessionNumbers, boolean areComparisonExamsOpened) {
    return _delegate.openExams(strArrayStudyInstanceUIDs, strArrayAccessionNumbers, areComparisonExamsOpened);
  }

  public boolean openExamByStudyInstanceUID(java.lang.String strStudyInstanceUID, boolean areComparisonExamsOpened) {
    return _delegate.openExamByStudyInstanceUID(strStudyInstanceUID, areComparisonExamsOpened);
  }

  public boolean openExamsByStudyInstanceUID(java.lang.String[] strArrayStudyInstanceUIDs, boolean areComparisonExamsOpened) {
    return _delegate.openExamsByStudyInstanceUID(strArrayStudyInstanceUIDs, areComparisonExamsOpened);
  }

  public boolean setWorklist(java.lang.String strWorklistPath) {
    return _delegate.setWorklist(strWorklistPath);
  }

  public boolean getUserPrefs() {
    return _delegate.getUserPrefs();
  }

  public boolean setSaveBeforeClosing(boolean areExamsSavedBeforeClosing) {
    return _delegate.setSaveBeforeClosing(areExamsSavedBeforeClosing);
  }

  public boolean setProcessID(java.lang.String applicationName, int nProcessID) {
    return _delegate.setProcessID(applicationName, nProcessID);
  }

  /**
   * Names and IDs are passed as two parallel arrays with no length check here, so a mismatch is
   * left for the delegate to handle.
   */
  public boolean setProcessIDs(java.lang.String[] strArrayApplicationNames, int[] nProcessIDs) {
    return _delegate.setProcessIDs(strArrayApplicationNames, nProcessIDs);
  }

  public boolean setShowConfirmation(boolean isSaveConfirmationShown) {
    return _delegate.setShowConfirmation(isSaveConfirmationShown);
  }

  public boolean setOpenComparison(boolean isOpenComparison) {
    return _delegate.setOpenComparison(isOpenComparison);
  }

  public boolean saveCurrentExam() {
    return _delegate.saveCurrentExam();
  }

  public boolean show() {
    return _delegate.show();
  }

  public boolean quit() {
    return _delegate.quit();
  }

  /**
   * The SOP instance UID goes through untouched, and the result is only a success flag, not image
   * data.
   */
  public boolean getImageUID(java.lang.String strSopInstanceUID) {
    return _delegate.getImageUID(strSopInstanceUID);
  }

  public boolean getImages() {
    return _delegate.getImages();
  }

  public boolean freeImageUID(java.lang.String strSopInstanceUID) {
    return _delegate.freeImageUID(strSopInstanceUID);
  }

  public boolean freeImages() {
    return _delegate.freeImages();
  }

  public boolean setApplicationClosed(java.lang.String strClientName) {
    return _delegate.setApplicationClosed(strClientName);
  }

  public boolean getHeaders() {
    return _delegate.getHeaders();
  }

  public boolean getPixelData() {
    return _delegate.getPixelData();
  }

  /**
   * The first argument is an int count and is passed through as is, together
   * with prefix and firstIndex.
   */
  public int saveSeries(int numberOfImages, java.lang.String saveDirectory, java.lang.String prefix, int firstIndex) {
    return _delegate.saveSeries(numberOfImages, saveDirectory, prefix, firstIndex);
  }

  /**
   * Returns the delegate's int status code as is; unlike the caller-side wrapper, the tie does not
   * remap unknown codes.
   */
  public int saveMetaData(java.lang.String seriesID, java.lang.String filename) {
    return _delegate.saveMetaData(seriesID, filename);
  }

}
