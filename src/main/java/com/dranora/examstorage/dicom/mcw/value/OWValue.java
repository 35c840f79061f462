/*
 * Holds a DICOM OW (16-bit word) value. readData turns a byte length into a word count and reads
 * that many little-endian words into mWordData. The readPixels and readJpegPixels variants read
 * pixel words and map each one through a caller's lookup table into a new short or byte image.
 * Interpreting the value through the data set is not supported.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;

import java.io.DataInputStream;
import java.io.IOException;

public class OWValue extends Value {
	
	/**
	 * Two-byte scratch buffer that readWords refills for every word.
	 */
	private byte[] mData = new byte[2];
	private short[] mWordData;
	

	public String getID() {
		return "OW";
	}

	public Object[] interpretedData(MCdataSet ds, MCtag tag) {
		throw new IllegalStateException(getID() + "Value.interpretedData() cannot be interpreted");
	}
	
	public void readData(DataInputStream in, long len) throws IOException {
		// An odd length drops the last byte: len 5 gives 2 words.
		int words = (int)(len >>> 1); // two bytes, so just shift the length right one.
		readWords(in, words);
	}

	public short[] readPixels(DataInputStream in, int pixels, short[] decompTable)
			throws IOException {
		short[] image = new short[pixels];
		for (int i=0;i<pixels;i++) {
            // readShort reads big-endian, and the mask turns the signed result into 0..65535, so
            // decompTable needs an entry for every word value that can occur.
            image[i] = decompTable[in.readShort() & 0xFFFF];
		}

		return image;
	}
	
    public byte[] readPixels(DataInputStream in, int pixels, byte[] decompTable)
    throws IOException {
		byte[] image = new byte[pixels];
		for (int i=0;i<pixels;i++) {
            image[i] = decompTable[in.readShort() & 0xFFFF];
		}

        return image;
    }

    public short[] readJpegPixels(DataInputStream in, int pixels, short[] decompTable)
			throws IOException {
		short[] image = new short[pixels];
		for (int i=0;i<pixels;i++) {
            image[i] = decompTable[in.readShort() & 0xFFFF];
		}

		return image;
	}
	
    public byte[] readJpegPixels(DataInputStream in, int pixels, byte[] decompTable)
    throws IOException {
		byte[] image = new byte[pixels];
		for (int i=0;i<pixels;i++) {
            image[i] = decompTable[in.readShort() & 0xFFFF];
		}

        return image;
    }	
	
	// little-endian format
    private final void readWords(DataInputStream in, int wordCount)
       throws IOException {
        mData = new byte[2];
        mWordData = new short[wordCount];
        for (int i=0; i< mWordData.length; i++) {
            in.readFully(mData);
            // Byte 0 is the low half: the bytes 0x34, 0x12 give 0x1234.
            mWordData[i] = (short)(((mData[1]&0xFF)<<8)|(mData[0]&0xFF));
        }
    }	
}
