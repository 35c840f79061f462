/*
 * Declares the operations a CorbaInterface object serves, shared by remote references and by
 * servants that extend CorbaInterfacePOA. Every operation reports a boolean except four:
 * getPatientInfo returns a String array, and getProcessID, saveSeries and saveMetaData return an
 * int. On the wire each int travels as a 32-bit CORBA long and each array goes through
 * StringArrayHelper or IntArrayHelper. The skeleton reads arguments in the order declared here.
 */
package com.dranora.ortho.extend.adapters.pathspeed;

public interface CorbaInterfaceOperations {

    public String [] getPatientInfo();
    public boolean addSearchField(String strFieldName, String strFilter);
    public boolean changePassword(String strOldPassword, String strNewPassword);
    public boolean closeCurrentExam();
    public boolean closeAllExams();
    public boolean discardCurrentExam();
    public boolean displayWorklist();
    public int getProcessID();
    public boolean hide();
    public boolean login(String strUsername, String strPassword);
    public boolean logout();
    public boolean logMessage(String strMessage);
    public boolean logWarningMessage(String strMessage);
    public boolean logErrorMessage(String strMessage);
    public boolean openExam(String strStudyInstanceUID, String strAccessionNumber, boolean bKeyImages);
    public boolean openExamByAccessionNumber(String strAccessionNumber, boolean bKeyImages);
    public boolean openExamByAccessionNumber2(String strAccessionNumber);
    public boolean openExamsByAccessionNumber(String [] strArrayAccessionNumbers, boolean bKeyImages);
    /**
     * Takes two arrays that the skeleton reads one after the other; nothing in the skeleton
     * compares their lengths.
     */
    public boolean openExams(String [] strArrayStudyInstanceUIDs, String [] strArrayAccessionNumbers, boolean bKeyImages);
    public boolean openExamByStudyInstanceUID(String strStudyInstanceUID, boolean bKeyImages);
    public boolean openExamsByStudyInstanceUID(String [] strArrayStudyInstanceUIDs, boolean bKeyImages);
    public boolean setWorklist(String strWorklistPath);
    public boolean getUserPrefs();
    public boolean setSaveBeforeClosing(boolean bCloseWithSave);
    public boolean setProcessID(String strClientName, int iProcessID);
    /**
     * Names and ids arrive as separate arrays; their lengths are not checked to match before this
     * call.
     */
    public boolean setProcessIDs(String [] strArrayClientNames, int [] iArrayProcessIDs);
    public boolean setShowConfirmation(boolean bShowConfirmation);
    public boolean setOpenComparison(boolean bOpenComparison);
    public boolean saveCurrentExam();
    public boolean show();
    public boolean quit();
    public boolean getImageUID(String sopiuid);
    public boolean getImages();
    public boolean freeImageUID(String sopiuid);
    public boolean freeImages();
    public boolean setApplicationClosed(String clientname);
    public boolean getHeaders();
    public boolean getPixelData();
    /**
     * Both the int arguments and the int result cross the wire as CORBA longs.
     */
    public int saveSeries(int iSeriesNumber, String strOutputDir, String strPrefix, int iRecursive);
    public int saveMetaData(String sSeriesUIDPath, String fileName);
}
