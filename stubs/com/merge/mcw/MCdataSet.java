// Stand-in for com.merge.mcw.MCdataSet (the Merge DICOM toolkit, reading only): the data set of a
// file read by MCmediaStorageService, on a PixelMed AttributeList. Pixel data of more than 8 bits
// allocated is passed to getValueToMethod as 16-bit words, high byte first; other binary values
// byte by byte as stored.
package com.merge.mcw;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.TagFromName;

public class MCdataSet extends MCattributeSet {
    private static final int CHUNK = 65536;

    MCdataSet(AttributeList list) {
        super(list);
    }

    public long getValueLength(MCtag tag, int valueNumber)
        throws MCnoSuchValueException, MCattributeNotFoundException, MCillegalArgumentException, MCcallbackCannotComplyException {
        Attribute a = attribute(tag);
        int count = isBinary(a) ? 1 : a.getVM();
        if (valueNumber < 1 || valueNumber > count) {
            throw new MCnoSuchValueException("No value " + valueNumber + " in " + tag);
        }
        if (isBinary(a)) {
            return a.getVL();
        }
        try {
            return a.getStringValues()[valueNumber - 1].length();
        } catch (DicomException ex) {
            throw new MCillegalArgumentException(ex.getMessage());
        }
    }

    public MCvr getValueRepresentation(MCtag tag) throws MCattributeNotFoundException, MCillegalArgumentException {
        return new MCvr(attribute(tag).getVRAsString());
    }

    public void getValueToMethod(MCtag tag, MCgetValueCallback callback) throws MCexception {
        Attribute a = attribute(tag);
        byte[] bytes;
        try {
            if (a.getVRAsString().equals("OW")) {
                short[] words = a.getShortValues();
                boolean wide = Attribute.getSingleIntegerValueOrDefault(mList, TagFromName.BitsAllocated, 16) > 8;
                bytes = new byte[words.length * 2];
                for (int i = 0; i < words.length; i++) {
                    bytes[2 * i] = (byte) (wide ? words[i] >> 8 : words[i]);
                    bytes[2 * i + 1] = (byte) (wide ? words[i] : words[i] >> 8);
                }
            } else {
                bytes = a.getByteValues();
            }
        } catch (DicomException ex) {
            throw new MCincompatibleVrException(tag + ": " + ex.getMessage());
        }
        int off = 0;
        do {
            int n = Math.min(CHUNK, bytes.length - off);
            byte[] chunk = new byte[n];
            System.arraycopy(bytes, off, chunk, 0, n);
            callback.receiveData(this, tag, new MCdata(chunk, n, off + n == bytes.length), off == 0);
            off += n;
        } while (off < bytes.length);
    }

    public void cleanup() {
        mList = null;
    }
}
