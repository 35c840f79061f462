/*
 * Parses a DICOM sequence (SQ) value from a stream into items, each a list of data elements. A
 * Sequence reads item headers and builds an Item for each; an Item reads element headers and then
 * reads or skips each element's value. Both handle two framings. With an undefined length, reading
 * runs on the shared stream until a delimiter in group 0xFFFE. With a defined length, the bytes
 * are first copied into a private stream, so parsing stops at the value's end. With skip set,
 * bytes are consumed but nothing is kept.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.examstorage.dicom.ov.DranoRaDataElement;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SQValue extends UNValue {
	public static final long UNDEFINED_LENGTH = -1;
	public static final int SEQUENCE_GROUP = 0xFFFE; //65534 = is a sequence part
	public static final int SEQUENCE_ITEM = 0xE000; // 57344 = start of an item
	public static final int SEQUENCE_ITEM_END = 0xE00D; // 57357 = indicates item of undefined length is ended
	public static final int SEQUENCE_END = 0xE0DD; // 57565 = indicates sequence of undefined length is ended
	
	/**
	 * As a UNValue, construction logs the unsupported-VR warning, naming this class's ID, SQ.
	 */
	public SQValue() {
	}
	
	public String getID() {
		return "SQ";
	}
	
	/**
	 * Always throws, so getInterpretedData on an SQValue fails.
	 */
	public Object[] interpretedData(MCdataSet ds, MCtag tag) {
		throw new IllegalStateException(getID() + "STILL TO DO!");
	}
	
	/** The next length bytes of in as a stream of their own, so reading stops at the value's end. */
	private static DataInputStream valueStream(DataInputStream in, long length) throws IOException {
		// The length is cast to int, and the whole value is buffered in memory before parsing.
		byte[] bytes = new byte[(int) length];
		in.readFully(bytes);
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

    public static class Sequence {
	    /**
	     * Null when the sequence was skipped; the accessors check this and throw.
	     */
	    private Item[] mItems;
    	
    	/**
    	 * There are four paths: skip or keep, each with an undefined or a defined length. Item and
    	 * delimiter headers are always read with explicitVR false, whatever the data set uses.
    	 * Each header's length is handed to Item to frame its contents.
    	 */
    	public Sequence(DataInputStream in, long length, boolean explicitVR, boolean skip) throws IOException {
    		if (skip) {
    			mItems = null;
    			if (length == UNDEFINED_LENGTH) {
    		    	for (;;) {
    		    		DranoRaDataElement itemElement = new DranoRaDataElement(in,false);
        		    	if ( (itemElement.groupNumber() == SQValue.SEQUENCE_GROUP) &&
        		    			(itemElement.elementNumber() == SQValue.SEQUENCE_END)) {
        	    			// The sequence delimiter ends the loop; nothing after its header is
        	    			// read.
        	    			break;
        		    	}
       					// The item is still parsed so that its bytes are consumed, and is then
       					// dropped.
       					new Item(in,itemElement.elementLength(), explicitVR, skip);
       				}
    			} else {
    	        	DataInputStream seqIn = valueStream(in, length);
    	        	// available() on a byte-array stream is the number of bytes left, so the loop
    	        	// stops exactly at the value's end and no delimiter is expected.
    	        	while (seqIn.available() > 0) {
   						DranoRaDataElement itemElement = new DranoRaDataElement(seqIn,false);
   						new Item(seqIn,itemElement.elementLength(), explicitVR, skip);
                	}
    			}
    		} else {
	        	if (length == UNDEFINED_LENGTH) {
	        		ArrayList items = new ArrayList();
	        		for (;;) {
	        			DranoRaDataElement itemElement = new DranoRaDataElement(in,false);
        		    	if ( (itemElement.groupNumber() == SQValue.SEQUENCE_GROUP) &&
        		    			(itemElement.elementNumber() == SQValue.SEQUENCE_END)) {
        	    			break;
        		    	}
        		    	items.add(new Item(in,itemElement.elementLength(), explicitVR, skip));
	        		}
	        		// Items keep the order in which they appear in the stream.
	        		mItems = new Item[items.size()];	
	        		items.toArray(mItems);
	        		items = null;
	        	} else {
	        		ArrayList items = new ArrayList();
	        		DataInputStream seqIn = valueStream(in, length);
	        		while (seqIn.available() > 0) {
	        			DranoRaDataElement itemElement = new DranoRaDataElement(seqIn,false);
	        			items.add(new Item(seqIn,itemElement.elementLength(),explicitVR, skip));
	        		}
	        		mItems = new Item[items.size()];
	        		items.toArray(mItems);
	        		items = null;
	        	}
    		}
    	}
        
        public Item[] getItems() {
    		if (mItems == null) {
    			throw new IllegalStateException("Attempt to get data from a skipped sequence.");
    		}
    	    return mItems;
    	}
    	
        public long size() {
    		if (mItems == null) {
    			throw new IllegalStateException("Attempt to get data from a skipped sequence.");
    		}
    		return mItems.length;
    	}
    	
        /**
         * dicomIndex is 1-based: with 3 items, 1 gives mItems[0] and 3 gives mItems[2]; 0 or 4
         * throws.
         */
        public Item getItem(int dicomIndex) {
    		if (mItems == null) {
    			throw new IllegalStateException("Attempt to get data from a skipped sequence.");
    		}
    	
   	    	if ((dicomIndex <= 0) || (dicomIndex > size())) {
   	    		throw new IllegalArgumentException("dicomIndex must be between 1 and N inclusive. N=" + size() + ", dicomIndex=" + dicomIndex);
    	    } 
    	
   	    	return mItems[dicomIndex-1];
    	}
    	
    	public String toString() {
    		if (mItems == null) {
       	   	    return "<Sequence: skipped";
    		} else {
       	   	    return "<Sequence: " + size() + " items>";
    		}
     	}
    }

    public static class Item {
	    private DranoRaDataElement[] mElements;
    	
    	/**
    	 * Elements are read with the caller's explicitVR. With an undefined length, reading stops
    	 * at the item delimiter (0xFFFE, 0xE00D); with a defined length, it stops when the
    	 * buffered bytes run out.
    	 */
    	public Item(DataInputStream in, long length, boolean explicitVR, boolean skip) throws IOException {
    		DranoRaDataElement curr = null;
    		
    		// In skip mode mElements stays null, so getElements returns null.
    		if (skip) {
    			if (length == UNDEFINED_LENGTH) {
    		    	for (;;) {
    					curr = new DranoRaDataElement(in,explicitVR);
        		    	if ( (curr.groupNumber() == SQValue.SEQUENCE_GROUP) &&
        		    			(curr.elementNumber() == SQValue.SEQUENCE_ITEM_END)) {
        	    			break;
        		    	}
       					// skipField consumes the value, so the next header starts at the right
       					// byte.
       					curr.skipField(in,explicitVR);
    				}
    			} else {
    	        	DataInputStream itemIn = valueStream(in, length);
    	        	while (itemIn.available() > 0) {
    					curr = new DranoRaDataElement(itemIn,explicitVR);
    					curr.skipField(itemIn,explicitVR);
                	}
    			}
    		} else {
	        	if (length == UNDEFINED_LENGTH) {
	        		ArrayList elements = new ArrayList();
	        		for (;;) {
	    				curr = new DranoRaDataElement(in,explicitVR);
	    		    	// The item delimiter itself is not added to the elements.
	    		    	if ((curr.groupNumber() == SQValue.SEQUENCE_GROUP) && (curr.elementNumber() == SQValue.SEQUENCE_ITEM_END)) {
	    		    		break;
	    		    	}
	    		    	// readField must come right after the header read, since it takes the
	    		    	// value bytes that follow.
	    		    	curr.readField(in);
	    		    	elements.add(curr);
	        		}
	        		mElements = new DranoRaDataElement[elements.size()];
	        		elements.toArray(mElements);
	        		elements = null;
	        	} else {
	        		ArrayList elements = new ArrayList();
	        		DataInputStream itemIn = valueStream(in, length);
	        		while (itemIn.available() > 0) {
	    				curr = new DranoRaDataElement(itemIn,explicitVR);
	    				curr.readField(itemIn);
	    				elements.add(curr);
	        		}
	        		mElements = new DranoRaDataElement[elements.size()];
	        		elements.toArray(mElements);
	        		elements = null;
	        	}
    		}
    	}
        
        public DranoRaDataElement[] getElements() {
    	    return mElements;
    	}
    	
        public long size() {
    		return mElements.length;
    	}
    	
    	public String toString() {
    		return "<Item: " + size() + " elements>";
    	}
    }
}
