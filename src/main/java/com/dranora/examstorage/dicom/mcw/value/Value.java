/*
 * Base for the DICOM value types. setData stores a data set and tag, and getInterpretedData later
 * passes them to the subclass's interpretedData to get typed values. The remaining hooks give
 * defaults for rendering and test data, which subclasses override.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.ortho.env.Log;

import java.io.IOException;

public abstract class Value {
    private boolean mBig;
    private MCdataSet mData;
    private MCtag mTag;
	
	public boolean hasBigLength() {
		return mBig;
	}

	public final Object[] getInterpretedData() {
		try {
			// getDataSet and getDataTag throw IllegalStateException if setData has not run, and
			// this catch then logs that exception.
			return interpretedData(getDataSet(),getDataTag());
		} catch (IllegalStateException ex) {
			Log.reportException(ex);
			// The rethrow keeps only the text of the original exception, not the exception itself
			// as a cause.
			throw new IllegalStateException("" + ex);
		}
	}
	
	public abstract String getID() ;
	public abstract Object[] interpretedData(MCdataSet ds, MCtag tag) ;
	
	public MCdataSet getDataSet() {
		if (mData == null) {
			throw new IllegalStateException("Value.getDataSet() data has not been read. ");  
		}
	    return mData;
	}

	public MCtag getDataTag() {
		if (mTag == null) {
			throw new IllegalStateException("Value.getDataTag() tag has not been read. ");  
		}
	    return mTag;
	}
	

	public void setData(MCdataSet ds, MCtag tag) throws IOException {
		mData = ds;
		mTag = tag;
	}
	
	// if the interpreted data is not an array of strings override this.
    protected String renderContent(Object instance) {
    	return instance.toString();
    }
	
	protected void setBigLength(boolean big) {
		mBig = big;
	}

    // Default: the test string's raw bytes.
    protected byte[] prepareTestData(String data) {
        // Uses the platform default charset.
        return data.getBytes();
    }

    protected Object getTestData() {
        return null;
    }
}
