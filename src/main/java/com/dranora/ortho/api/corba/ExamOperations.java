/*
 * Operations that every Exam servant and stub provides, listed in the order of their ids in
 * ExamPOA's table; only openExam declares a checked exception, NoImages.
 */
package com.dranora.ortho.api.corba;

public interface ExamOperations {
    void setExamID(final String p0);
    
    void setExamName(final String p0);
    
    void setExamFolder(final String p0);
    
    String getExamID();
    
    String getExamName();
    
    PatientInfo getPatientInfo();
    
    Image newImage();
    
    Image getCurrentImage();
    
    Image[] getImageList();
    
    void openExam() throws NoImages;
    
    boolean isSave();
    
    boolean isArchive();
}
