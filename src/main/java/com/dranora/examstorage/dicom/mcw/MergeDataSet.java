/*
 * Wraps a DICOM data set and its file meta info from the Merge DICOM library, giving typed reads
 * of attribute values keyed by integer tag ID. Each read builds an MCtag from the ID and delegates
 * to the wrapped MCdataSet. The getters that take a default call the throwing getters, which send
 * every MCexception through handleMergeException: a missing attribute or value comes back as one
 * of two checked exceptions, and other library failures become IllegalArgumentException. The meta
 * info is read only for the transfer syntax and file UID, logged once at construction. After
 * cleanup no other method can be called.
 */
package com.dranora.examstorage.dicom.mcw;

import com.merge.mcw.MCattributeNotFoundException;
import com.merge.mcw.MCcallbackCannotComplyException;
import com.merge.mcw.MCconstants;
import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCexception;
import com.merge.mcw.MCfileMetaInfo;
import com.merge.mcw.MCillegalArgumentException;
import com.merge.mcw.MCincompatibleVrException;
import com.merge.mcw.MCnoSuchValueException;
import com.merge.mcw.MCtag;
import com.merge.mcw.MCvalueOutOfRangeException;
import com.merge.mcw.MCvr;
import com.dranora.examstorage.dicom.mcw.value.Value;
import com.dranora.examstorage.dicom.mcw.value.ValueRep;
import com.dranora.ortho.env.Log;
import com.dranora.util.DebugUtils;

public class MergeDataSet implements MCconstants, MCtagConstants {
    /**
     * Read only by getTransferSyntax; the constructor's read means it must not be null when passed
     * in.
     */
    private MCfileMetaInfo   mMetaInfo;
    private MCdataSet        mDataSet;  // The dataset that we are wrapping

    public MergeDataSet(MCfileMetaInfo meta, MCdataSet set) {
	mMetaInfo = meta;
        mDataSet = set;
	// Called for its logging of the transfer syntax
	getTransferSyntax();
    }
    
    public void cleanup() {
	mMetaInfo = null;
        // The wrapped set releases its own resources before the reference is dropped; any later
        // getter on this wrapper fails with NullPointerException.
        mDataSet.cleanup();
	mMetaInfo = null;
        mDataSet = null;
    }

    // The data set type (blob, string, integer, float) is encoded by the VR, the Value rep.
    // Here we have to make sure we can only retrieve what's supported in each's VR.

    // Returns -1 when the tag or its value is missing
    public long getValueByteCount                (int tagID, int repetitionNumber) throws MCnoSuchValueException, MCattributeNotFoundException, MCillegalArgumentException, MCcallbackCannotComplyException {
	try {
	    // The length comes from the library as a long. A missing attribute or missing repetition
	    // both map to -1 below, so callers cannot tell the two apart.
	    long length = mDataSet.getValueLength (new MCtag(tagID), repetitionNumber);
	    return length;
	    
	} catch (MCnoSuchValueException mcnsve) {
	    return -1;

	} catch (MCattributeNotFoundException mcnfes) {
	    return -1;

	} catch (MCillegalArgumentException mcilgex) {
	    throw new IllegalArgumentException ("Tag ID <"+ tagID +"> not supported by Merge DICOM Library");

	} catch (MCcallbackCannotComplyException mccx) {
	    throw new IllegalArgumentException  ("MCcallbackCannotComplyException triggered");
	}
    }

    public int getNumberOfValues               (int tagID) {
	try {
	    // An absent attribute counts as zero values rather than an error.
	    return mDataSet.getNumberOfValues(new MCtag(tagID));

	} catch (MCattributeNotFoundException mcnf) {
	    return 0;

	} catch (MCillegalArgumentException milgex) {
	    try {
		// handleMergeException turns this into an IllegalArgumentException, which the MCexception
		// catch does not stop, so it reaches the caller.
		handleMergeException(milgex, tagID);
	    }
	    catch (MCexception mcx) {}
	    return 0;
	}
    }

    public String getTransferSyntax() {
	// Returned as is when the UID cannot be read, so callers receive the string "-1" rather than
	// null.
	String transferSyntaxUID = "-1";
	try {
	    String transferSyntaxString;
	    // (0002,0010) Transfer Syntax UID, read as string
	    transferSyntaxString = (String)mMetaInfo.getFirstValue (new MCtag(TAG_TRANSFER_SYNTAX_UID), (short) 204);
		if(transferSyntaxString != null) {
		    transferSyntaxUID = transferSyntaxString.trim ();
	    }
	} catch (MCexception mcEx) {
	    Log.reportException("MC Exception while reading Transfer Syntax:", mcEx);
	}
	// (0002,0003) Media Storage SOP Instance UID, the file's UID, is read from the meta info only for the log line.
	String file_id    = "Unknown";
	try {
	    // A failure here is ignored and only leaves file_id as "Unknown" in the log line.
	    String uid = (String)mMetaInfo.getFirstValue (new MCtag(TAG_MEDIA_STORAGE_SOP_INSTANCE_UID), (short) 204);
	    if (uid != null)
		file_id = uid.trim ();
	} catch (MCexception mcEx) {}
	
	DebugUtils.println("DicomLog", "TransferSyntax=" + transferSyntaxUID + " in file UID: " + file_id);
	return transferSyntaxUID;
    }

    public Object[] interpretedData (int tagID) throws MCattributeNotFoundException {
	MCvr vr = null;
	MCtag tag = null;
	try {
	    tag = new MCtag(tagID);
	    // The attribute's VR picks the Value subclass through ValueRep.makeValue, and that object
	    // decides how the raw data is interpreted.
	    vr = mDataSet.getValueRepresentation(tag);
	    Value val = null;
	    val = ValueRep.makeValue(vr);
	    return val.interpretedData (mDataSet, tag);
	} catch( MCattributeNotFoundException e ) {
	    // An absent attribute yields null instead of an empty array.
	    return null;
	} catch (MCillegalArgumentException ma) {
	    throw new IllegalArgumentException ("tagID("+ tagID +") not supported by the Merge Library");
	}
    }

    public int getNextIntValue       (int tagID, int   defaultVal) {
	int val = defaultVal;
	try {
	    try {
		// The one-argument overload rethrows a missing attribute or value. The inner catch passes
		// it through handleMergeException, which throws it again, and the outer catches swallow
		// it, leaving defaultVal. For example, an absent tag with defaultVal 5 returns 5. Any
		// other library error still escapes as IllegalArgumentException.
		val = getNextIntValue   (tagID);
	    }
	    catch (MCexception e) {handleMergeException (e, tagID); }
	}
	catch (MCattributeNotFoundException mcnfe) {}
        catch (MCnoSuchValueException       mcnsve) {}
	return val;
    }
    public float getNextFloatValue     (int tagID, double defaultVal) {
	// The default arrives as a double and is narrowed to float, so precision beyond float is lost.
	float val = (float) defaultVal;
	try {
	    try {
		val = getNextFloatValue (tagID);
	    }
	    catch (MCexception e) {handleMergeException (e, tagID); }
	}
	catch (MCattributeNotFoundException mcnfe) {}
        catch (MCnoSuchValueException       mcnsve) {}
	return val;
    }

    public double getNextDoubleData        (int tagID, double defaultVal) {
	double val = defaultVal;
	try {
	    try {
		val = getNextDoubleData     (tagID);
	    }
	    catch (MCexception e) {handleMergeException (e, tagID); }
	}
	catch (MCattributeNotFoundException mcnfe) {}
        catch (MCnoSuchValueException       mcnsve) {}
	return val;
    }


    public String     getNextStringValue     (int tagID, String defaultVal) {
        try {
	    try {
		// A null result, from a value the library returns as null, also keeps the caller's
		// default.
		String val = getNextStringValue(tagID);
		if (val != null)
		    defaultVal = val;
	    }
	    catch (MCexception e) {handleMergeException (e, tagID); }
	}
	catch (MCattributeNotFoundException mcnfe) {}
        catch (MCnoSuchValueException       mcnsve) {}
	return defaultVal;
    }

    public int    getNextIntValue                (int tagID) throws MCattributeNotFoundException, MCnoSuchValueException {
	try {
	    Integer integer   = (Integer)mDataSet.getNextValue (new MCtag(tagID), (short) 200);
	    // A null value from the library reads as 0, which looks the same as a stored zero.
	    return integer == null ? 0 : integer.intValue();
	}
	catch (MCexception mcex) {
	    handleMergeException (mcex, tagID);
	    // Not reached in practice, because handleMergeException always throws; the return only
	    // satisfies the compiler.
	    return 0;
	}
    }

    public float  getNextFloatValue          (int tagID) throws MCattributeNotFoundException, MCnoSuchValueException {
	try {
	    Float  f = (Float)mDataSet.getNextValue (new MCtag(tagID), (short) 203);
	    // A null value reads as 0.0f, the same as a stored zero.
	    return  f == null ? (float) 0.0 : f.floatValue();
	}
	catch (MCexception mcex) {
	    handleMergeException (mcex, tagID);
	    return 0;
	}
    }

    public double getNextDoubleData             (int tagID) throws MCattributeNotFoundException, MCnoSuchValueException {
	try {
	    Double d =  (Double) mDataSet.getNextValue (new MCtag(tagID), (short) 205);
	    // A null value reads as 0.0, the same as a stored zero.
	    return d == null ? 0.0 : d.doubleValue();
	}
	catch (MCexception mcex) {
	    handleMergeException (mcex, tagID);
	    return 0;
	}
    }

    public String     getNextStringValue               (int tagID) throws MCattributeNotFoundException, MCnoSuchValueException {
	try {
	    String val = (String)mDataSet.getNextValue (new MCtag(tagID), (short) 204);
	    // Surrounding whitespace is trimmed from string values, matching how getTransferSyntax
	    // cleans the UID.
	    return val == null ? null : val.trim();
	}
	catch (MCexception mcex) {
	    handleMergeException (mcex, tagID); 
	    return null;
	}
    }

    // Rethrows missing-tag/value exceptions; everything else becomes an IllegalArgumentException
    private void handleMergeException(MCexception mcEx, int tagID) throws MCattributeNotFoundException, MCnoSuchValueException{
	// Every branch throws, so callers never continue past this call. The order of the instanceof
	// tests decides which message a given subclass gets.
	if (mcEx instanceof MCattributeNotFoundException) {
	    throw (MCattributeNotFoundException)mcEx;
	}
	else if (mcEx instanceof MCnoSuchValueException) {
	    throw (MCnoSuchValueException)mcEx;
	}
	else if (mcEx instanceof MCillegalArgumentException) {
	    throw new IllegalArgumentException ("Tag ID <"+ tagID +"> not supported by Merge DICOM Library");
	}
	else if (mcEx instanceof MCincompatibleVrException) {
	    throw new IllegalArgumentException ("Tag ID <"+ tagID +"> requested a data type that the VR does not support.");
	}
	else if (mcEx instanceof MCvalueOutOfRangeException) {
	    throw new IllegalArgumentException ("Value for Tag ID <"+ tagID +"> Out of Range.");
	}
	else {
	    // Any other subclass is reported with its own toString so the tag and cause stay visible.
	    throw new IllegalArgumentException ("Unexpected Merge Exception <"+ mcEx +"> for <"+ tagID +">.");
	}
    }
}
