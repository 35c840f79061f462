// Stand-in for ncase.dicom.DicomEventListener of the Pukka-J DICOM toolkit (ncase.jar).
package ncase.dicom;

public interface DicomEventListener
{
    void dicomActionPerformed(DicomEvent dicomEvent);
}
