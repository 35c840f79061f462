/*
 * Checked exception for DICOM failures; the no-argument form carries a null message.
 */
package com.dranora.examstorage.dicom;

public class DicomException extends Exception {

    public DicomException(String string)
    {
        super(string);
    }
    
    public DicomException()
    {
        this(null);
    }
    
}
