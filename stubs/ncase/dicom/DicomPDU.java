// Stand-in for ncase.dicom.DicomPDU of the Pukka-J DICOM toolkit (ncase.jar): an association request
// (type 1) with its AE titles and abstract syntax.
package ncase.dicom;

public class DicomPDU
{
    final String mCallingAE;
    final String mCalledAE;
    String mAbstractSyntax;

    public DicomPDU(int type, String callingAE, String calledAE)
    {
        mCallingAE = callingAE;
        mCalledAE = calledAE;
    }

    public void setAbstractSyntax(String uid)
    {
        mAbstractSyntax = uid;
    }
}
