/*
 * Handles OW element data as 16-bit words. readData loads the element into mWordData as
 * little-endian words, while the readPixels and readJpegPixels methods read words from a stream
 * and map each one through a lookup table. interpretedData is not supported and throws
 * IllegalStateException.
 */
package com.dranora.examstorage.dicom.ov.value;

import java.io.DataInputStream;
import java.io.IOException;

/**
 *	Value encapsulating an OW data.
 */
public class OWValue extends Value
{
	//---- Private data ----------------------------------------------------------
	private short	mWordData[];

	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "OW";
	}

	public Object[] interpretedData(byte xlatedData[])
	{
		throw (new IllegalStateException("OW data cannot be interpreted"));
	}

	public void readData(DataInputStream dis, long myLength) throws IOException
	{
		// Rejects negative lengths and any length whose word count would not fit an int, so the
		// cast below cannot overflow. An odd length yields one word per byte pair: 7 gives 3
		// words, or 6 bytes.
		if ((myLength < 0) || ((myLength >>> 1) > Integer.MAX_VALUE))
		{
			throw (new IOException("Invalid OW element length: " + myLength));
		}

		readWords(dis, (int)(myLength >>> 1));
	}
	
	public short[]	readPixels(DataInputStream dis, int nPixels, short lut[]) throws IOException
	{
        short[]		pixels;

        pixels = new short[nPixels];

        for (int i = 0; i < nPixels; ++i)
		{
			// readShort takes two bytes, high byte first. Masking with 0xFFFF turns the signed
			// short into an index from 0 to 65535, so lut needs an entry for every value that can
			// occur.
			pixels[i] = lut[0xFFFF & dis.readShort()];
		}

        return (pixels);
	}

	public byte[]	readPixels(DataInputStream dis, int nPixels, byte lut[]) throws IOException
	{
        byte[]		pixels;

        pixels = new byte[nPixels];

        for (int i = 0; i < nPixels; ++i)
		{
			// The byte variant reads and indexes words the same way as the short one and differs
			// only in the table and result type.
			pixels[i] = lut[0xFFFF & dis.readShort()];
		}

        return (pixels);
	}

	public short[]	readJpegPixels(DataInputStream dis, int nPixels, short lut[]) throws IOException
	{
        short[]		pixels;

        pixels = new short[nPixels];

     	for (int i = 0; i < nPixels; ++i)
		{
			// Reads and looks up words the same way as readPixels.
			pixels[i] = lut[0xFFFF & dis.readShort()];
		}

        return (pixels);
	}
	
	public byte[]	readJpegPixels(DataInputStream dis, int nPixels, byte lut[]) throws IOException
	{
        byte[]		pixels;

        pixels = new byte[nPixels];

     	for (int i = 0; i < nPixels; ++i)
		{
			pixels[i] = lut[0xFFFF & dis.readShort()];
		}

        return (pixels);
	}
	
	/**
	 * Reuses mData as a 2-byte buffer, replacing whatever it held before. Each word is read
	 * fully, and an EOFException is thrown if the stream ends first.
	 */
	private final void readWords(DataInputStream dis, int nWords) throws IOException
	{
		if (nWords < 0)
		{
			throw (new IOException("Invalid OW word count: " + nWords));
		}

		mData = new byte[Short.SIZE / Byte.SIZE];
		
		// mWordData is replaced on every call, so words from an earlier read are discarded.
		mWordData = new short[nWords];

		for (int i = 0; i < nWords; ++i)
		{
			dis.readFully(mData);

			// little-endian word
			mWordData[i] =	(short)((( (int)(mData[1] & 0xFF)) << Byte.SIZE) |
										(mData[0] & 0xFF));
		}
	}
}
