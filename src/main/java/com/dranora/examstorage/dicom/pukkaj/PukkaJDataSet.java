package com.dranora.examstorage.dicom.pukkaj;

import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.DicomEntityReference;
import com.dranora.examstorage.dicom.InterpretedDate;
import com.dranora.examstorage.dicom.PersonName;
import com.dranora.ortho.env.Log;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.TreeMap;

import ncase.util.DicomFile;
import ncase.util.DicomHdr;
import ncase.util.Hdr;

/**
 * Class used as a wrapper around the Pukka-J DicomFile and DicomHdr classes for access to the DICOM
 * file data set.
 */
public class PukkaJDataSet implements ImageDataSet, DicomConstants
{
    /** The DICOM header portion of the data set */
    private DicomHdr mDicomHdr;
    /** The whole DICOM file; header and pixels */
    private DicomFile mDicomFile;
    /** Tokenizers over multi-valued fields, keyed by tag, remembering the next field to return */
    private TreeMap mMultiValues;


    /**
     * Creates a new <code>PukkaJDataSet</code> instance.
     *
     * @param thisHdr the value of thisHdr
     */
    public PukkaJDataSet(DicomHdr thisHdr)
    {
        // Only the header is held; mDicomFile stays null, so every accessor below reads from
        // mDicomHdr and getNativeSet returns a DicomHdr.
        mDicomHdr = thisHdr;
        mMultiValues = new TreeMap();
    }


    /**
     * Creates a new <code>PukkaJDataSet</code> instance.
     *
     * @param thisFile the value of thisFile
     */
    public PukkaJDataSet(DicomFile thisFile)
    {
        // Only the whole file is held; mDicomHdr stays null, so accessors fall through to
        // mDicomFile and getNativeSet returns the DicomFile.
        mDicomFile = thisFile;
        mMultiValues = new TreeMap();
    }


    /**
     * Checks to see if a particular tag is recognized
     *
     * @param tagID  the value of tagID
     * @return boolean true=the tag is recognized
     */
    public boolean containsKey(String tagID)
    {
        if (mDicomHdr != null)
        {
            return mDicomHdr.containsKey(tagID);
        }
        else if (mDicomFile != null)
        {
            return mDicomFile.containsKey(tagID);
        }
        // Reached after cleanup, when both backing objects have been set to null.
        return false;
    }


    /**
     * Accessor to the "native DICOM data set" the subclass is using
     *
     * @return the native DICOM data set.
     */
    public Object getNativeSet()
    {
        // The header wins when both are set; after cleanup this returns null.
        if (mDicomHdr != null)
        {
            return mDicomHdr;
        }
        else
        {
            return mDicomFile;
        }
    }


    /**
     * Release any resources used by this object
     */
    public void cleanup()
    {
        if (mDicomHdr != null)
        {
            // Each object is disposed and cleared before the reference is dropped, so a second
            // cleanup call finds nulls and does nothing.
            mDicomHdr.dispose();
            mDicomHdr.clear();
            mDicomHdr = null;
        }
        if (mDicomFile != null)
        {
            mDicomFile.dispose();
            mDicomFile.clear();
            mDicomFile = null;
        }
        // After this, any call that reaches getNextField throws a NullPointerException, so the
        // data set must not be read after cleanup.
        mMultiValues = null;
    }


    /**
     * Extracts the specified data element value from the data set and returns in as a PersonName
     *
     * @param tag the data element tag
     * @return PersonName
     */
    public PersonName getPersonNameValue(String tag)
    {
        // Uses the cached tokenizer, so repeated calls walk through the backslash-separated values
        // of a multi-valued name.
        String rawData = getNextField(tag);
        if (rawData != null)
        {
            return new PersonName(rawData);
        }
        return null;
    }


    /**
     * Extracts the patient name from the data set
     *
     * @return PersonName
     */
    public PersonName getPatientName()
    {
        return getPersonNameValue("[0x0010][0x0010]");
    }


    /**
     * Extracts the patient date-of-birth from the data set
     *
     * @return the interpreted date of birth.
     */
    public InterpretedDate getPatientDOB()
    {
        InterpretedDate returnValue = null;
        try
        {
            // Any parse failure in InterpretedDate is logged and turns into a null result instead
            // of propagating.
            String rawData = getNextField("[0x0010][0x0030]");
            if (rawData != null)
            {
                returnValue = new InterpretedDate(rawData);
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, "[0x0010][0x0030]");
        }
        return returnValue;
    }


    /**
     * Obtains data header int array from a data set.
     *
     * @param tagID  the data element tag
     * @return an integer array
     */
    public int[] getIntegerArray(String tagID)
    {
        int[] array = null;
        try
        {
            if (mDicomHdr != null)
            {
                if (mDicomHdr.containsKey(tagID))
                {
                    // Outside the cursor cache: the whole array is returned regardless of earlier
                    // getNext calls on the same tag.
                    array = mDicomHdr.getIntegerArray(tagID);
                }
            }
            else if (mDicomFile != null)
            {
                if (mDicomFile.containsKey(tagID))
                {
                    array = mDicomFile.getIntegerArray(tagID);
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, tagID);
        }
        return array;
    }


    /**
     * Obtains next int data header value from a data set.
     *
     * @param tagID  the data element tag
     * @param defaultVal  the default value if tag not found in the data set
     * @return an integer value
     */
    public int getNextIntValue(String tagID, int defaultVal)
    {
        // The default is kept when the tag is absent or its text fails to parse; a present tag
        // whose values are used up yields 0, not the default.
        int num = defaultVal;
        try
        {
            if (mDicomHdr != null)
            {
                if (mDicomHdr.containsKey(tagID))
                {
                    num = getNextIntValue(tagID);
                }
            }
            else if (mDicomFile != null)
            {
                if (mDicomFile.containsKey(tagID))
                {
                    num = getNextIntValue(tagID);
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, tagID);
        }
        return num;
    }


    /**
     * Obtains next float data header value from a data set.
     *
     * @param tagID  the data element tag
     * @param defaultVal  the default value if tag not found in the data set
     * @return a float number
     */
    public float getNextFloatValue(String tagID, double defaultVal)
    {
        // The default is narrowed to float, so precision beyond float is lost even when the tag is
        // absent.
        float num = (float) defaultVal;
        try
        {
            if (mDicomHdr != null)
            {
                if (mDicomHdr.containsKey(tagID))
                {
                    num = getNextFloatValue(tagID);
                }
            }
            else if (mDicomFile != null)
            {
                if (mDicomFile.containsKey(tagID))
                {
                    num = getNextFloatValue(tagID);
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, tagID);
        }
        return num;
    }


    /**
     * Obtains next double data header value from a data set.
     *
     * @param tagID  the data element tag
     * @param defaultVal  the default value if tag not found in the data set
     * @return a double number
     */
    public double getNextDoubleData(String tagID, double defaultVal)
    {
        // Even a present value is read as float and widened, so it carries only float precision.
        double num = defaultVal;
        try
        {
            if (mDicomHdr != null)
            {
                if (mDicomHdr.containsKey(tagID))
                {
                    num = getNextDoubleData(tagID);
                }
            }
            else if (mDicomFile != null)
            {
                if (mDicomFile.containsKey(tagID))
                {
                    num = getNextDoubleData(tagID);
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, tagID);
        }
        return num;
    }


    /**
     * Obtains next String data header value from a data set.
     *
     * @param tagID  the data element tag
     * @param defaultVal  the default value if tag not found in the data set
     * @return a string
     */
    public String getNextStringValue(String tagID, String defaultVal)
    {
        // A present tag with no remaining field leaves the default in place, unlike the numeric
        // variants which return 0.
        try
        {
            if (mDicomHdr != null)
            {
                if (mDicomHdr.containsKey(tagID))
                {
                    String str = getNextStringValue(tagID);
                    if (str != null)
                    {
                        defaultVal = str;
                    }
                }
            }
            else if (mDicomFile != null)
            {
                if (mDicomFile.containsKey(tagID))
                {
                    String str = getNextStringValue(tagID);
                    if (str != null)
                    {
                        defaultVal = str;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, tagID);
        }
        return defaultVal;
    }


    /**
     * The Hdr parsed the contents of a sequence into one or more items.  This method obtains the
     * parsed items from the data set.
     *
     * @param tagID  the sequence tag
     * @param index which sequence item to extract
     * @return the next single sub-header
     */
    public Hdr getSequenceItem(String tagID, int index)
    {
        Hdr rtn = null;
        try
        {
            if (mDicomHdr != null)
            {
                if (mDicomHdr.containsKey(tagID))
                {
                    // The index picks the item within the sequence; out-of-range access is left to
                    // the library, and any exception becomes a null result.
                    rtn = mDicomHdr.getSequenceItems(tagID, index);
                }
            }
            else if (mDicomFile != null)
            {
                if (mDicomFile.containsKey(tagID))
                {
                    rtn = mDicomFile.getSequenceItems(tagID, index);
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, tagID);
        }
        return rtn;
    }


    /**
     * Convenience method to get referenced studies from an entity
     *
     * @return a list of DicomEntityReference objects
     */
    public ArrayList getReferencedStudies()
    {
        ArrayList studies = new ArrayList();
        // Only the first sequence item is read, so the returned list holds at most one reference
        // and is empty, never null, when nothing matches.
        Hdr seqContent = getSequenceItem("[0x0008][0x1110]", 0);
        if (seqContent != null)
        {
            String classUID = (String) seqContent.get("[0x0008][0x1150]");
            String instanceUID = (String) seqContent.get("[0x0008][0x1155]");
            // A reference is built only when both UIDs are present; a partial item is skipped
            // silently.
            if ((classUID != null) && (instanceUID != null))
            {
                DicomEntityReference ref = new DicomEntityReference(classUID, instanceUID, null);
                studies.add(ref);
            }
        }
        return studies;
    }


    /**
     * Extracts the specified data element value from the data set and returns it.
     *
     * @param tagID the data element tag
     * @return the raw data element value, or null if not present
     */
    public Object getValue(String tagID)
    {
        Object rtn = null;
        try
        {
            if (mDicomHdr != null)
            {
                if (mDicomHdr.containsKey(tagID))
                {
                    rtn = mDicomHdr.get(tagID);
                }
            }
            else if (mDicomFile != null)
            {
                if (mDicomFile.containsKey(tagID))
                {
                    rtn = mDicomFile.get(tagID);
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, tagID);
        }
        return rtn;
    }


    /**
     * A convenience method to obtain the "archive image type" from the private data
     *
     * @return the original image type
     */
    public String getImageType()
    {
        Object archiveType = null;
        try
        {
            if (mDicomHdr != null)
            {
                if (mDicomHdr.containsKey("[0x0021][0x1011]"))
                {
                    archiveType = mDicomHdr.get("[0x0021][0x1011]");
                }
            }
            else if (mDicomFile != null)
            {
                if (mDicomFile.containsKey("[0x0021][0x1011]"))
                {
                    archiveType = mDicomFile.get("[0x0021][0x1011]");
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, "[0x0021][0x1011]");
        }
        // Private values are returned only when stored as raw bytes; any other stored type yields
        // null.
        if ((archiveType != null) && (archiveType instanceof byte[]))
        {
            return depadPrivateData((byte[]) archiveType);
        }
        return null;
    }


    /**
     * A convenience method to obtain the "archive type" from the private data
     *
     * @return the original archive type
     */
    public String getArchiveType()
    {
        Object archiveType = null;
        try
        {
            if (mDicomHdr != null)
            {
                if (mDicomHdr.containsKey("[0x0021][0x1002]"))
                {
                    archiveType = mDicomHdr.get("[0x0021][0x1002]");
                }
            }
            else if (mDicomFile != null)
            {
                if (mDicomFile.containsKey("[0x0021][0x1002]"))
                {
                    archiveType = mDicomFile.get("[0x0021][0x1002]");
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, "[0x0021][0x1002]");
        }
        if ((archiveType != null) && (archiveType instanceof byte[]))
        {
            return depadPrivateData((byte[]) archiveType);
        }
        return null;
    }


    /**
     * A convenience method to obtain the "archive data" from the private data
     *
     * @return a byte array of the original archive data
     */
    public byte[] getArchiveData()
    {
        Object data = null;
        String archiveTag = "";

        try
        {
            if (mDicomHdr != null)
            {
                // The same tag is used for both backing objects; it is assigned before the lookup
                // so the log message names it if the read throws.
                archiveTag = "[0x2021][0x1002]";
                if (mDicomHdr.containsKey(archiveTag))
                {
                    data = mDicomHdr.get(archiveTag);
                }
            }
            else if (mDicomFile != null)
            {
                archiveTag = "[0x2021][0x1002]";
                if (mDicomFile.containsKey(archiveTag))
                {
                    data = mDicomFile.get(archiveTag);
                }
            }
        }
        catch (Exception ex)
        {
            handlePukkaJException(ex, archiveTag);
        }
        // The bytes are returned as stored, without the depadding used for the type strings, so an
        // odd-length payload keeps the trailing zero added on write.
        if ((data != null) && (data instanceof byte[]))
        {
            return (byte[]) data;
        }
        return null;
    }


    /**
     * Obtains next integer data header value from a data set.
     *
     * @param tagID  the data element tag
     * @return an integer
     */
    public int getNextIntValue(String tagID)
    {
        String field = getNextField(tagID);
        if (field != null)
        {
            // A "0x" or "0X" prefix is parsed as hexadecimal, so "0x1F" gives 31; anything else is
            // decimal and a bad value throws NumberFormatException.
            field = field.trim();
            if (field.startsWith("0x") || field.startsWith("0X"))
            {
                return Integer.parseInt(field.substring(2), 16);
            }
            return Integer.parseInt(field);
        }
        // A missing tag or used-up field gives 0, which callers cannot tell apart from a stored
        // zero.
        return 0;
    }


    /**
     * Obtains next float data header value from a data set.
     *
     * @param tagID  the data element tag
     * @return a float number
     */
    public float getNextFloatValue(String tagID)
    {
        String field = getNextField(tagID);
        if (field != null)
        {
            return Float.parseFloat(field);
        }
        return 0f;
    }


    /**
     * Obtains next double data header value from a data set.
     *
     * @param tagID  the data element tag
     * @return a double number
     */
    public double getNextDoubleData(String tagID)
    {
        return (double) getNextFloatValue(tagID);
    }


    /**
     * Obtains next String data header value from a data set.
     *
     * @param tagID  the data element tag
     * @return a string
     */
    public String getNextStringValue(String tagID)
    {
        String field = getNextField(tagID);
        if (field != null)
        {
            // Surrounding spaces are trimmed, so a value padded to even length such as "CT " comes
            // back as "CT".
            return field.trim();
        }
        return null;
    }


    /**
     * Extracts the value of a DicomHdr tag as a string.  The first field is returned.  This
     * method does not use caching to remember where we previously were while parsing out multi-field
     * strings.
     *
     * @param tag the value of tag
     * @return the first field for the given tag
     */
    public String getNonCachedStringField(String tag)
    {
        String rawData = null;
        StringTokenizer tok = null;
        String data = null;
        if (mDicomHdr != null)
        {
            rawData = mDicomHdr.getString(tag);
        }
        else if (mDicomFile != null)
        {
            rawData = mDicomFile.getString(tag);
        }
        if (rawData != null)
        {
            // A fresh tokenizer is built each call and not stored, so this always yields the first
            // value and leaves the getNextField cursor untouched.
            tok = new StringTokenizer(rawData, "\\");
        }
        if ((tok != null) && (tok.hasMoreElements()))
        {
            data = tok.nextToken();
        }
        return data;
    }


    /**
     * Convenience method to dump some common (important) DICOM header info
     *
     * @return a String containing several common data elements
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        // These calls read the first value of each tag without advancing the getNext cursors.
        buff.append("Modality: " + getNonCachedStringField("[0x0008][0x0060]"));
        buff.append("\nImageType: " + getNonCachedStringField("[0x0008][0x0008]"));
        buff.append("\nPhotometricInterp: " + getNonCachedStringField("[0x0028][0x0004]"));
        return buff.toString();
    }


    /**
     * Convenience method to determine the high bit of the original image.
     *
     * @return the high bit of the original image
     */
    public int getOriginalHighBit()
    {
        int highBit = 0;
        if (mDicomHdr != null)
        {
            // With only the header, the high bit is derived from Bits Allocated and Bits Stored
            // tags: 16 allocated with the stored tag absent or 0 gives 15.
            mMultiValues.remove("[0x0028][0x0100]");
            mMultiValues.remove("[0x0028][0x0102]");
            int pixAlloc = getNextIntValue("[0x0028][0x0100]");
            highBit = getNextIntValue("[0x0028][0x0102]", pixAlloc - 1);
            // A stored value of 0 is treated as unset and replaced by allocated minus one.
            if (highBit == 0)
            {
                highBit = pixAlloc - 1;
            }
        }
        else if (mDicomFile != null)
        {
            highBit = mDicomFile.getOriginalHiBit();
        }
        return highBit;
    }


    /**
     * Handles exceptions
     *
     * @param ex the exception generated
     * @param tagID  the data header tag for the resulting exception
     */
    private void handlePukkaJException(Exception ex, String tagID)
    {
        Log.reportException("Problem with tag " + tagID, ex);
    }


    /**
     * Extracts the next field of the specified data element from the data set and returns it.
     * Use of this method means that the data element is already known to be a String and not a
     * Hashtable, or a number of some kind.
     *
     * @param tag the data element tag
     * @return the next single field
     */
    private String getNextField(String tag)
    {
        StringTokenizer tok = null;
        // One tokenizer per tag is cached, so each call returns the next backslash-separated
        // value: "A\B" yields "A", then "B", then null.
        if (mMultiValues.containsKey(tag))
        {
            tok = (StringTokenizer) mMultiValues.get(tag);
        }
        else
        {
            String rawData = null;
            if (mDicomHdr != null)
            {
                rawData = mDicomHdr.getString(tag);
            }
            else if (mDicomFile != null)
            {
                rawData = mDicomFile.getString(tag);
            }
            if (rawData != null)
            {
                tok = new StringTokenizer(rawData, "\\");
                // Only present tags are cached; a missing tag is looked up again on every call.
                mMultiValues.put(tag, tok);
            }
        }
        if ((tok != null) && (tok.hasMoreElements()))
        {
            return tok.nextToken();
        }
        return null;
    }


    /**
     * Private data should be padded with a null (0x00) byte,
     * but should be depadded before extracting.
     */
    private String depadPrivateData(byte[] paddedData)
    {
        byte[] data;
        // Only one trailing zero byte is removed, matching the single pad byte added on write; an
        // empty array gives an empty string.
        if ((paddedData.length > 0) && (paddedData[paddedData.length - 1] == 0))
        {
            data = new byte[paddedData.length - 1];
            System.arraycopy(paddedData, 0, data, 0, data.length);
        }
        else
        {
            data = paddedData;
        }
        // Decoded with the platform default charset, matching getBytes on the writing side.
        return new String(data);
    }
}
