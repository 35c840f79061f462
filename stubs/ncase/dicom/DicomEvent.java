// Stand-in for ncase.dicom.DicomEvent of the Pukka-J DICOM toolkit (ncase.jar): what an in-box or
// out-box reports; eventData is a MessageItem naming the file.
package ncase.dicom;

public class DicomEvent
{
    /** A file was received. */
    public static final int FILE_RECEIVED = 1;
    /** A file was sent and left the queue. */
    public static final int FILE_SENT = 2;
    /** A send failed. */
    public static final int SEND_FAILED = 3;

    public int eventId;
    public Object eventData;

    public DicomEvent(int eventId, Object eventData)
    {
        this.eventId = eventId;
        this.eventData = eventData;
    }
}
