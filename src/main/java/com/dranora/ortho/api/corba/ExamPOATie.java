/*
 * Tie servant that serves Exam requests by forwarding each operation to a separate ExamOperations
 * delegate, so the implementation need not extend ExamPOA. The delegate can be swapped at runtime.
 * An optional POA given at construction replaces the default POA.
 */
package com.dranora.ortho.api.corba;

import org.omg.PortableServer.POA;

public class ExamPOATie extends ExamPOA
{
    /**
     * Receives every forwarded call without a null check, so it must be set before requests
     * arrive.
     */
    private ExamOperations _delegate;
    private POA _poa;
    
    public ExamPOATie(final ExamOperations delegate) {
        this._delegate = delegate;
    }
    
    public ExamPOATie(final ExamOperations delegate, final POA poa) {
        this._delegate = delegate;
        this._poa = poa;
    }
    
    public ExamOperations _delegate() {
        return this._delegate;
    }
    
    /**
     * Swapping the delegate redirects all later requests made on the same servant.
     */
    public void _delegate(final ExamOperations delegate) {
        this._delegate = delegate;
    }
    
    /**
     * Without a POA given at construction, this falls back to the Servant default.
     */
    public POA _default_POA() {
        if (this._poa != null) {
            return this._poa;
        }
        return super._default_POA();
    }
    
    @Override
    public void setExamID(final String examID) {
        this._delegate.setExamID(examID);
    }
    
    @Override
    public void setExamName(final String examName) {
        this._delegate.setExamName(examName);
    }
    
    @Override
    public void setExamFolder(final String examFolder) {
        this._delegate.setExamFolder(examFolder);
    }
    
    @Override
    public String getExamID() {
        return this._delegate.getExamID();
    }
    
    @Override
    public String getExamName() {
        return this._delegate.getExamName();
    }
    
    @Override
    public PatientInfo getPatientInfo() {
        return this._delegate.getPatientInfo();
    }
    
    @Override
    public Image newImage() {
        return this._delegate.newImage();
    }
    
    @Override
    public Image getCurrentImage() {
        return this._delegate.getCurrentImage();
    }
    
    @Override
    public Image[] getImageList() {
        return this._delegate.getImageList();
    }
    
    @Override
    public void openExam() throws NoImages {
        this._delegate.openExam();
    }
    
    @Override
    public boolean isSave() {
        return this._delegate.isSave();
    }
    
    @Override
    public boolean isArchive() {
        return this._delegate.isArchive();
    }
}
