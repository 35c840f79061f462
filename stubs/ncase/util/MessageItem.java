// Stand-in for ncase.util.MessageItem of the Pukka-J DICOM toolkit (ncase.jar): the data set an
// in-box or out-box event carries; (0088,0130) is the file, (0032,1021) the peer AE title.
package ncase.util;

import com.pixelmed.dicom.AttributeList;

public class MessageItem extends Hdr
{
    public MessageItem(String file, String aeTitle)
    {
        super(new AttributeList());
        put("[0x0088][0x0130]", file);
        put("[0x0032][0x1021]", aeTitle == null ? "" : aeTitle);
    }
}
