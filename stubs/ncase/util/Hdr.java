// Stand-in for ncase.util.Hdr of the Pukka-J DICOM toolkit (ncase.jar, served by no registry): a DICOM
// data set addressed by keys such as "[0x0010][0x0010]" or "[0x0028][0x3000][0].[0x0028][0x3002]";
// the data set itself is a PixelMed AttributeList.
package ncase.util;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeFactory;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.SequenceAttribute;
import com.pixelmed.dicom.ValueRepresentation;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Hdr
{
    private static final Pattern SEGMENT = Pattern.compile("\\[0x([0-9a-fA-F]{4})\\]\\[0x([0-9a-fA-F]{4})\\](?:\\[(\\d+)\\])?");

    protected AttributeList list;
    private Map<AttributeTag, byte[]> mVRs = new HashMap<AttributeTag, byte[]>();

    protected Hdr(AttributeList list)
    {
        this.list = list;
    }

    /** Reads a file's data set, stopping before group stopGroup (0 reads all); refuses files that are not DICOM. */
    static AttributeList read(String path, int stopGroup) throws IOException
    {
        byte[] head = new byte[132];
        int n;
        try (FileInputStream in = new FileInputStream(path))
        {
            n = in.readNBytes(head, 0, head.length);
        }
        boolean part10 = n == 132 && head[128] == 'D' && head[129] == 'I' && head[130] == 'C' && head[131] == 'M';
        int group = n >= 2 ? ((head[0] & 0xff) | (head[1] & 0xff) << 8) : -1;
        if (!part10 && group != 0x0002 && group != 0x0008)
        {
            throw new IOException("Not a DICOM file: " + path);
        }
        AttributeList l = new AttributeList();
        try
        {
            if (stopGroup > 0)
            {
                l.read(new File(path), new AttributeTag(stopGroup, 0));
            }
            else
            {
                l.read(new File(path));
            }
        }
        catch (DicomException ex)
        {
            throw new IOException(ex.getMessage(), ex);
        }
        return l;
    }

    static AttributeTag tag(String key)
    {
        Matcher m = SEGMENT.matcher(key.trim());
        if (!m.matches())
        {
            throw new IllegalArgumentException("Bad tag " + key);
        }
        return new AttributeTag(Integer.parseInt(m.group(1), 16), Integer.parseInt(m.group(2), 16));
    }

    /** The attribute named by a key, following sequence items; null if absent. */
    Attribute find(String key)
    {
        AttributeList l = list;
        String[] parts = key.trim().split("\\.");
        for (int i = 0; i < parts.length && l != null; i++)
        {
            Matcher m = SEGMENT.matcher(parts[i]);
            if (!m.matches())
            {
                return null;
            }
            Attribute a = l.get(new AttributeTag(Integer.parseInt(m.group(1), 16), Integer.parseInt(m.group(2), 16)));
            if (i == parts.length - 1 || a == null)
            {
                return a;
            }
            if (!(a instanceof SequenceAttribute))
            {
                return null;
            }
            int item = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
            SequenceAttribute sq = (SequenceAttribute) a;
            l = item < sq.getNumberOfItems() ? sq.getItem(item).getAttributeList() : null;
        }
        return null;
    }

    public boolean containsKey(String key)
    {
        return list != null && find(key) != null;
    }

    /** A string (values joined by '\'), byte[] for OB/OW/UN values, or Hdr[] for a sequence. */
    public Object get(String key)
    {
        Attribute a = list == null ? null : find(key);
        if (a == null)
        {
            return null;
        }
        try
        {
            if (a instanceof SequenceAttribute)
            {
                SequenceAttribute sq = (SequenceAttribute) a;
                Hdr[] items = new Hdr[sq.getNumberOfItems()];
                for (int i = 0; i < items.length; i++)
                {
                    items[i] = new Hdr(sq.getItem(i).getAttributeList());
                }
                return items;
            }
            byte[] vr = a.getVR();
            if (ValueRepresentation.isOtherByteOrWordVR(vr) || ValueRepresentation.isUnknownVR(vr))
            {
                return a.getByteValues();
            }
            return getString(key);
        }
        catch (DicomException ex)
        {
            return null;
        }
    }

    public String getString(String key)
    {
        Attribute a = list == null ? null : find(key);
        if (a == null || a instanceof SequenceAttribute)
        {
            return null;
        }
        try
        {
            return getStringOf(a);
        }
        catch (DicomException ex)
        {
            return null;
        }
    }

    public int[] getIntegerArray(String key)
    {
        Attribute a = list == null ? null : find(key);
        if (a == null)
        {
            return null;
        }
        try
        {
            if (ValueRepresentation.isOtherWordVR(a.getVR()) || ValueRepresentation.isUnspecifiedShortVR(a.getVR()))
            {
                short[] s = a.getShortValues();
                int[] r = new int[s.length];
                for (int i = 0; i < s.length; i++)
                {
                    r[i] = s[i] & 0xffff;
                }
                return r;
            }
            return a.getIntegerValues();
        }
        catch (DicomException ex)
        {
            return null;
        }
    }

    public Hdr getSequenceItems(String key, int index)
    {
        Attribute a = list == null ? null : find(key);
        if (a instanceof SequenceAttribute && index < ((SequenceAttribute) a).getNumberOfItems())
        {
            return new Hdr(((SequenceAttribute) a).getItem(index).getAttributeList());
        }
        return null;
    }

    /** Sets a value: a string ('\' separates values), byte[] or Hdr[]; "tag.vr" / "vr.tag" keys set the VR. */
    public void put(String key, Object value)
    {
        try
        {
            if (key.endsWith(".vr") || key.startsWith("vr."))
            {
                AttributeTag t = tag(key.endsWith(".vr") ? key.substring(0, key.length() - 3) : key.substring(3));
                mVRs.put(t, value.toString().getBytes("US-ASCII"));
                Attribute old = list.get(t);
                if (old != null && !(old instanceof SequenceAttribute) && !new String(old.getVR()).equals(value.toString()))
                {
                    put(t, ValueRepresentation.isOtherByteOrWordVR(old.getVR()) || ValueRepresentation.isUnknownVR(old.getVR())
                        ? (Object) old.getByteValues() : getStringOf(old));
                }
                return;
            }
            put(tag(key), value);
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("Cannot put " + key + ": " + ex, ex);
        }
    }

    private static String getStringOf(Attribute a) throws DicomException
    {
        String[] v = a.getStringValues();
        return v == null ? "" : String.join("\\", v);
    }

    private void put(AttributeTag t, Object value) throws DicomException
    {
        if (value == null)
        {
            return;
        }
        byte[] vr = mVRs.get(t);
        if (vr == null)
        {
            vr = AttributeList.getDictionary().getValueRepresentationFromTag(t);
        }
        if (vr == null)
        {
            vr = value instanceof byte[] ? ValueRepresentation.OB : value instanceof Hdr[] ? ValueRepresentation.SQ : ValueRepresentation.LO;
        }
        Attribute a;
        if (value instanceof Hdr[])
        {
            SequenceAttribute sq = new SequenceAttribute(t);
            for (Hdr h : (Hdr[]) value)
            {
                sq.addItem(h.list);
            }
            a = sq;
        }
        else
        {
            a = AttributeFactory.newAttribute(t, vr);
            if (value instanceof byte[])
            {
                a.setValues((byte[]) value);
            }
            else
            {
                String s = value.toString();
                if (s.length() > 0)
                {
                    for (String v : s.split("\\\\", -1))
                    {
                        if (ValueRepresentation.isUnsignedShortVR(vr) || ValueRepresentation.isSignedShortVR(vr)
                            || ValueRepresentation.isUnsignedLongVR(vr) || ValueRepresentation.isSignedLongVR(vr))
                        {
                            a.addValue(Integer.parseInt(v.trim()));
                        }
                        else if (ValueRepresentation.isFloatSingleVR(vr) || ValueRepresentation.isFloatDoubleVR(vr))
                        {
                            a.addValue(Double.parseDouble(v.trim()));
                        }
                        else
                        {
                            a.addValue(v);
                        }
                    }
                }
            }
        }
        list.put(a);
    }

    public void putInteger(String key, int value)
    {
        put(key, Integer.toString(value));
    }

    public void remove(String key)
    {
        list.remove(tag(key));
    }

    /** Drops the pixel data, the large part of the data set. */
    public void dispose()
    {
        if (list != null)
        {
            list.remove(new AttributeTag(0x7fe0, 0x0010));
        }
    }

    public void clear()
    {
        if (list != null)
        {
            list.clear();
        }
    }
}
