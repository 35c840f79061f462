// Stand-in for com.merge.mcw.MCattributeSet (the Merge DICOM toolkit, reading only): a set of
// attributes read by PixelMed, giving values one by one by the type codes DranoRa passes
// (200 Integer, 203 Float, 204 String, 205 Double). getFirstValue starts an attribute's value
// cursor again; getNextValue gives the value at the cursor (the first if none was read yet).
package com.merge.mcw;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;

import java.util.HashMap;
import java.util.Map;

public abstract class MCattributeSet {
    private static final String INT_VRS = "US SS UL SL IS AT";
    private static final String NUMBER_VRS = "US SS UL SL IS DS FL FD";
    private static final String BINARY_VRS = "OB OW OF OD OL UN SQ";

    AttributeList mList;
    private final Map mCursors = new HashMap();

    MCattributeSet(AttributeList list) {
        mList = list;
    }

    Attribute attribute(MCtag tag) throws MCattributeNotFoundException {
        Attribute a = (mList == null) ? null : mList.get(new AttributeTag(tag.group(), tag.element()));
        if (a == null) {
            throw new MCattributeNotFoundException("No attribute " + tag);
        }
        return a;
    }

    static boolean isBinary(Attribute a) {
        return BINARY_VRS.contains(a.getVRAsString());
    }

    public int getNumberOfValues(MCtag tag) throws MCattributeNotFoundException, MCillegalArgumentException {
        return attribute(tag).getVM();
    }

    public Object getFirstValue(MCtag tag, short type) throws MCexception {
        Object value = value(tag, type, 0);
        mCursors.put(Integer.valueOf(tag.tagNumber()), Integer.valueOf(1));
        return value;
    }

    public Object getNextValue(MCtag tag, short type) throws MCexception {
        Integer key = Integer.valueOf(tag.tagNumber());
        Integer cursor = (Integer) mCursors.get(key);
        int index = (cursor == null) ? 0 : cursor.intValue();
        Object value = value(tag, type, index);
        mCursors.put(key, Integer.valueOf(index + 1));
        return value;
    }

    private Object value(MCtag tag, short type, int index) throws MCexception {
        Attribute a = attribute(tag);
        if (index >= a.getVM()) {
            throw new MCnoSuchValueException("No value " + (index + 1) + " in " + tag);
        }
        String vr = a.getVRAsString();
        try {
            switch (type) {
            case 200:
                if (INT_VRS.contains(vr)) {
                    return Integer.valueOf(a.getIntegerValues()[index]);
                }
                break;
            case 203:
                if (NUMBER_VRS.contains(vr)) {
                    return Float.valueOf((float) a.getDoubleValues()[index]);
                }
                break;
            case 205:
                if (NUMBER_VRS.contains(vr)) {
                    return Double.valueOf(a.getDoubleValues()[index]);
                }
                break;
            case 204:
                if (!isBinary(a)) {
                    return a.getStringValues()[index];
                }
                break;
            default:
                throw new MCillegalArgumentException("Unknown value type " + type);
            }
        } catch (com.pixelmed.dicom.DicomException | NumberFormatException ex) {
            throw new MCincompatibleVrException(tag + " " + vr + ": " + ex.getMessage());
        }
        throw new MCincompatibleVrException(tag + " " + vr + " cannot be read as type " + type);
    }
}
