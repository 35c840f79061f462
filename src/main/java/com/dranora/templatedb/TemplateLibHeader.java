/*
 * Records the version number found at the start of a template library stream, read as the first
 * object of an ObjectInputStream. A new header, or one whose first object is not an Integer or
 * cannot be read, keeps version 0.
 */
package com.dranora.templatedb;

import com.dranora.util.DebugUtils;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class TemplateLibHeader implements Serializable{
	private static final int MAX_HEADER_SIZE = 1024;
	private int mVersion;

	public TemplateLibHeader(){
		mVersion = 0;
	}
	
	public String toString(){
		return ("{TemplateLibHeader: ver=" + mVersion + "}");
	}

	public TemplateLibHeader(InputStream in){
		if(in instanceof ObjectInputStream){
			readTemplateHeader((ObjectInputStream)in);
		}
		else{
			// Any other stream type is rejected, because the header is read as a serialised
			// object.
			throw(new IllegalArgumentException
				("TemplateLibHeader.<init> must be passed an ObjectInputStream"));
		}
	}

	public void setVersion(int ver){
		mVersion = ver;
	}
	
	public int getVersion(){
		return mVersion;
	}

	private void readTemplateHeader(ObjectInputStream in){
		try{
			// Read errors are logged and swallowed, so the constructor never fails because of bad
			// input.
			Object obj = in.readObject();
			if(obj instanceof Integer){
				mVersion = ((Integer)obj).intValue();
			}
		}
		catch(Exception e){
			DebugUtils.println("TemplateLibHeader.readTemplateHeader() " +
								"Error while reading header:\n" + e);
		}
	}

}
