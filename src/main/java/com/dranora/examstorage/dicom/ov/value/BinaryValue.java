/*
 * Decodes binary element bytes into boxed numbers by cutting the array into fixed-size frames. The
 * frame count is rounded up, so a short final frame still yields a value built from the bytes it
 * has. Floats and doubles are always assembled little-endian. The integer readers first call
 * wordToBigEndian or longToBigEndian, which reorder the caller's array in place when
 * DranoRaDataElement.getBigEndian() returns false, and then assemble each frame most significant
 * byte first. Subclasses supply getWordBytes and choose which reader their interpretedData uses.
 */
package com.dranora.examstorage.dicom.ov.value;

import com.dranora.examstorage.dicom.ov.DranoRaDataElement;

/**
 *	    Abstract base class for DranoRaDataElement values that have lengths that translate into binary
 *    datums.
 *  <p>
 */
public abstract class BinaryValue extends Value
{
	//---- Abstract methods ------------------------------------------------------
	protected abstract int getWordBytes();

	//---- Value implementation --------------------------------------------------
	public final Float[] interpretToFloats(final byte [] rawData)
	{
		final int	frameSize	=	Float.SIZE / Byte.SIZE;
		final int	validBytes	=	rawData.length;
		// With 4-byte frames, 9 bytes give (9 + 3) / 4 = 3 values, and the last of them is built
		// from a single byte.
		final int	multiplicity=	(validBytes + frameSize - 1) / frameSize;

		Float			[] vals = new Float[multiplicity];

		for (int elem = 0; elem < multiplicity; ++elem)
		{
			int				val	=	0;
			final int		start=	elem * frameSize;

			// The loop walks from the last byte of this frame down to this frame's start.
			for (int i = Math.min(start + frameSize, validBytes) - 1; i >= start; --i)
			{
				// Walking backwards makes the frame's last byte the most significant, so the bytes
				// 00 00 80 3F become 0x3F800000, which is 1.0f.
				val	=	(val << Byte.SIZE)	 |
						(rawData[i] & 0xFF);
			}

			vals[elem] = new Float(Float.intBitsToFloat(val));
		}

		return (vals);
	}

	public final Double[] interpretToDoubles(final byte [] rawData)
	{
		final int	frameSize	=	Double.SIZE / Byte.SIZE;
		final int	validBytes	=	rawData.length;
		final int	multiplicity=	(validBytes + frameSize - 1) / frameSize;

		Double			[] vals = new Double[multiplicity];

		for (int elem = 0; elem < multiplicity; ++elem)
		{
			long				val	=	0;
			final int		start=	elem * frameSize;

			// Each step shifts val left by one byte before adding the next byte of this frame.
			for (int i = Math.min(start + frameSize, validBytes) - 1; i >= start; --i)
			{
				// With 8-byte frames, the bytes 00 00 00 00 00 00 F0 3F give 0x3FF0000000000000,
				// which is 1.0.
				val	=	(val << Byte.SIZE)	 |
						(rawData[i] & 0xFF);
			}

			vals[elem] = new Double(Double.longBitsToDouble(val));
		}

		return (vals);
	}

	public final Long[] interpretToLongs(byte rawData[])
	{
		// Each Long comes from a 4-byte frame, so the values are unsigned, from 0 to 4294967295;
		// FF FF FF FF gives 4294967295, not -1.
		final int		frameSize	=	Integer.SIZE / Byte.SIZE;
		long			val;

		// Reorders rawData itself, so the caller sees the swapped bytes afterwards, and a second
		// call on the same array swaps them back.
		longToBigEndian(rawData);

		final int		validBytes	=	rawData.length;
		final int		multiplicity=	(validBytes + frameSize - 1) / frameSize;

		final Long		vals[] = new Long[multiplicity];

		for (int elem = 0; elem < multiplicity; ++elem)
		{
			val				=	0;
			final int		start=	elem * frameSize;

			// The loop reads from this frame's start to the end of this frame.
			for (int i = start; i < Math.min(start + frameSize, validBytes); ++i)
			{
				val	=	(val << Byte.SIZE)	 |
						(rawData[i] & 0xFF);
			}

			vals[elem] = new Long(val);
		}

		return (vals);
	}

	public final Integer[] interpretToWords(final byte rawData[])
	{
		// Two-byte frames are built into an int, so each word is unsigned: FF FF gives 65535.
		final int	frameSize	=	Short.SIZE / Byte.SIZE;

		wordToBigEndian(rawData);

		final int		validBytes	=	rawData.length;
		final int		multiplicity=	(validBytes + frameSize - 1) / frameSize;

		final Integer	vals[]		=	new Integer[multiplicity];

		for (int elem = 0; elem < multiplicity; ++elem)
		{
			int				val	=	0;
			final int		start=	elem * frameSize;

			for (int i = start; i < Math.min(start + frameSize, validBytes); ++i)
			{
				val	=	(val << Byte.SIZE)	 |
						(rawData[i] & 0xFF);
			}

			vals[elem] = new Integer(val);
		}

		return (vals);
	}

	public final Integer[] interpretToInts(final byte rawData[])
	{
		// Uses the same frames as interpretToLongs, but the shift runs into the sign bit, so FF FF
		// FF FF gives -1.
		final int		frameSize	=	Integer.SIZE / Byte.SIZE;
		int				val;

		longToBigEndian(rawData);

		final int		validBytes	=	rawData.length;
		final int		multiplicity=	(validBytes + frameSize - 1) / frameSize;

		final Integer	vals[]		=	new Integer[multiplicity];

		for (int elem = 0; elem < multiplicity; ++elem)
		{
			val				=	0;
			final int		start=	elem * frameSize;

			for (int i = start; i < Math.min(start + frameSize, validBytes); ++i)
			{
				val	=	(val << Byte.SIZE)	 |
						(rawData[i] & 0xFF);
			}

			vals[elem] = new Integer(val);
		}

		return (vals);
	}

	public final Short[] interpretToShorts(final byte rawData[])
	{
        final int		frameSize	=	Short.SIZE / Byte.SIZE;

		wordToBigEndian(rawData);

		final int		validBytes	=	rawData.length;
		final int		multiplicity=	(validBytes + frameSize - 1) / frameSize;

		final Short		vals[]		=	new Short[multiplicity];

		for (int elem = 0; elem < multiplicity; ++elem)
		{
			short				val	=	0;
			final int		start=	elem * frameSize;

			for (int i = start; i < Math.min(start + frameSize, validBytes); ++i)
			{
				// The cast back to short keeps the sign, so FF FF gives -1, unlike
				// interpretToWords.
				val	=	(short)((val << Byte.SIZE)	 |
						(rawData[i] & 0xFF));
			}

			vals[elem] = new Short(val);
		}

		return (vals);
	}

	protected Object getTestData()
	{
		return ("Unimplemented");
	}

	//---- Private methods -------------------------------------------------------
	private void wordToBigEndian(byte data[])
	{
		if (DranoRaDataElement.getBigEndian() == false)
		{
			int		nBytes;

			nBytes = data.length;
			// ignore a trailing odd byte
			if ((nBytes & 0x0001) != 0)
			{
				--nBytes;
			}

			for (int byteN = 0; byteN < nBytes;)
			{
				byte	tmp;

				tmp = data[byteN];
				// The left-hand index is evaluated, and byteN incremented, before the right side
				// is read, so this copies data[k + 1] into data[k]; the next line then stores the
				// saved data[k] into data[k + 1].
				data[byteN++] = data[byteN];
				data[byteN++] = tmp;
			}
		}
	}

	private void longToBigEndian(byte data[])
	{
		if (DranoRaDataElement.getBigEndian() == false)
		{
			int		nBytes;

			nBytes = data.length;

			// Rounds the count down to a multiple of 4 (10 becomes 8), so the trailing 1 to 3
			// bytes are left in place.
			nBytes -= nBytes & 0x0003;

			// Reverses each 4-byte group by swapping its outer pair and its inner pair: B0 B1 B2
			// B3 becomes B3 B2 B1 B0.
			for (int byteN = 0; byteN < nBytes; byteN += 4)
			{
				byte	tmp;

				tmp = data[byteN];
				data[byteN] = data[byteN + 3];
				data[byteN + 3] = tmp;

				tmp = data[byteN + 1];
				data[byteN + 1] = data[byteN + 2];
				data[byteN + 2] = tmp;
			}
		}
	}
}
