package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.dicom.ov.group.ImageGroup;
import com.dranora.examstorage.dicom.ov.group.PixelGroup;
import com.dranora.util.DebugUtils;

import java.awt.Dimension;
import java.io.IOException;
import java.text.NumberFormat;

/**
 * Class to handle the image information for a DICOM file. 
 * Decodes the pixel data into greyscale pixel arrays.
 * <p>
 * Conversion methods supported:
 * <ol>
 * <li>Monochrome image
 * <li>Uncompressed or JPEG compressed
 * <li>16 bits/pixel allocated.
 * </ol>
 * Two options are available, bytes-per-pixel (256 grey levels) or shorts-per-pixel (65536 grey levels) and this is selectable at run-time.
 */
public class DranoRaDicomImage {
	// Greyscale Display Function constants.
	// When mapped to unsigned short values each constant entry is multiplied by 256.
	private static final int GDSF[] = new int[] { 0, 12, 27, 44, 64, 96, 140, 191, 255 };
	public static final int PIX_SIZE_CAP = 1500;

	// Used if no window-width or window-center are defined, as fractions of the pixel value range.
	private static final float DEFAULT_ORTHO_WINDOW_WIDTH  = 1.0256411F;
	private static final float DEFAULT_ORTHO_WINDOW_CENTER = 0.51282054F;

	private short mShortPixData[]; // Decoded pixel data as shorts
	private byte  mBytePixData[]; // Decoded pixel data as bytes
	private DranoRaDicomDecodeParam  mParam; // Parameter set identifying where data source is and what file format and compression is present
	/**
	 * This value is -1 unless the constructor was called with fastdirty, in which case it is
	 * PIX_SIZE_CAP.
	 */
	private int mPixSizeCap = -1;

	/** Creates an image reading from the given decode parameters. */
	public DranoRaDicomImage(DranoRaDicomDecodeParam streamInfo, boolean fastdirty) throws IOException {
		super();
		mParam = streamInfo;
		if(fastdirty)
			mPixSizeCap = PIX_SIZE_CAP;
	}

	/** Decode and return pixels as shorts with 65536 levels. */
	public short[] getPixelDataShort(Dimension size) throws IOException {
		if (mParam == null)
			throw new IllegalStateException("DicomImage.Raster() Attempt to get raster when pDicomDecodeParameters have not been set.");

		// The decoded pixels are cached, so later calls skip decoding. Even so, size is only
		// written on the first call, and the stream is closed on every call.
		if (mShortPixData == null) {
			DranoRaDicomHeader hd  = mParam.getDicomHeader();
			if (hd != null) {
				ImageGroup    layout   = hd.getImage();
				PixelGroup     pixels   = hd.getPixel();

				int adPixelCellAlloc         = layout.getPixAlloc();

				int adPixelBits                = layout.getPixBits();

				int adHigh                     = layout.getHighBit();

				Double adAspect[]               = layout.getAspect();
				if ((adAspect != null) && (adAspect.length != 2))
					throw new IllegalStateException("DicomImage.<init>() AspectRatio array does not have two entries. Length = " + adAspect.length);

				Double adSquare[]               = layout.getPixelSpacing();
				if ((adSquare != null) && (adSquare.length != 2))
					throw new IllegalStateException("DicomImage.<init>() pixelSpacing array oes not have two entries. Length = " + adSquare.length);

				int adWidth              = layout.getColumns();

				int adHeight             = layout.getRows();

				int adSamplesPerPixel    = layout.getSamplesPerPixel();

				if (adPixelCellAlloc != 16)
					throw new IllegalStateException("DicomImage.<init>() Unsupported pixel allocation (" + adPixelCellAlloc + ")");

				if (adPixelBits > adPixelCellAlloc)
					throw new IllegalStateException("DicomImage.<init>() Pixel bits (" + adPixelBits + ") > Cell Allocation (" + adPixelCellAlloc + ")");

				// Only right-justified pixels are accepted, with the high bit one below the stored
				// bit count. invLevels is derived from this.
				if (adHigh != adPixelBits - 1)
					throw new IllegalStateException("DicomImage.<init>() Pixel not right-justified. HighBit=" + adHigh + ", Bits=" + adPixelBits);


				if (adSamplesPerPixel != 1)
					throw new IllegalStateException("DicomImage.<init>() Not Greyscale Image. SamplesPerPixel=" + adSamplesPerPixel);



				// Zero is allowed for either dimension; only negative values are rejected.
				if (adWidth < 0 || adHeight < 0)
					throw new IllegalStateException("DicomImage.<init>() Invalid image dimensions. Columns=" + adWidth + ", Rows=" + adHeight);

				long pixelDataSize = pixels.getDataSize();
				long predictedPixelDataSize = (long) adWidth * (long) adHeight * (long) adSamplesPerPixel;



				// The size is compared as a sample count, not in bytes.
				if (pixelDataSize != predictedPixelDataSize)
					throw new IllegalStateException("DicomImage.<init>() Data size incorrect. Should be " + predictedPixelDataSize + " but is" + pixelDataSize);

				// Header window values are used only when both are present; otherwise the defaults scale with the level count.
				int invLevels  = 1 << (adHigh + 1);
				float invWidth = DEFAULT_ORTHO_WINDOW_WIDTH  * invLevels;
				float invCenter= DEFAULT_ORTHO_WINDOW_CENTER * invLevels;
				if(layout.getWinWidth() != null && layout.getWinCenter() != null) {
					invWidth = layout.getWinWidth().floatValue();
					invCenter= layout.getWinCenter().floatValue();
				}

				boolean invFlag;
				// This photometric field is what determines Black and White.
				String phot  = layout.getPhotometric().trim();
				// MONOCHROME1 sets invFlag so the LUT is inverted. MONOCHROME2 is used as-is. Any
				// other value fails.
				if (phot.equalsIgnoreCase("monochrome1")) {
					invFlag = true;
				} else if (phot.equalsIgnoreCase("monochrome2")) {
					invFlag = false;
				} else {
					throw new IllegalStateException("DicomImage.<init>() Unsupported Photometric interpretation: '" + layout.getPhotometric() + "'");
				}
				// Build the ShortTable.
				short[] shortLutContents = buildShortLut(invFlag, invCenter, invWidth, invLevels);

				// Now that the other values are known we can read the pixel data.
				mShortPixData = readPixels(adWidth, adHeight, pixels, shortLutContents, size);
			}
		}
		// Close the underlying stream.
		mParam.closeStream();
		return mShortPixData;
	}
	/** Decode and return pixels as bytes with 256 levels. */
	public byte[] getPixelDataByte(Dimension size) throws IOException {
		if (mParam == null)
			throw new IllegalStateException("DicomImage.Raster() Attempt to get raster when pDicomDecodeParameters have not been set.");


		// The byte result is cached separately from the short result, so each depth decodes once.
		if (mBytePixData == null) {
			DebugUtils.println("DicomLog", "DicomImage.getPixelDataByte( size=" + size + ")");
			DranoRaDicomHeader hd  = mParam.getDicomHeader();
			DebugUtils.println("DicomLog", "    mParam.getDicomHeader() returned " + hd);
			if (hd != null) {
				ImageGroup    layout   = hd.getImage();
				PixelGroup     pixels   = hd.getPixel();
				int invPixelCellAlloc         = layout.getPixAlloc();
				int invPixelBits              = layout.getPixBits();
				int invHigh                   = layout.getHighBit();
				Double invAspect[]            = layout.getAspect();
				if ((invAspect != null) && (invAspect.length != 2))
					throw new IllegalStateException("DicomImage.<init>() AspectRatio array oes not have two entries. Length = " + invAspect.length);
				Double invSquare[]            = layout.getPixelSpacing();
				if ((invSquare != null) && (invSquare.length != 2))
					throw new IllegalStateException("DicomImage.<init>() Not a 2 dimensional image. PixelSpacing length = " + invSquare.length);
				int invWidth                  = layout.getColumns();
				int invHeight                 = layout.getRows();
				int invSamplesPerPixel        = layout.getSamplesPerPixel();
				if (invPixelCellAlloc != 16)
					throw new IllegalStateException("DicomImage.<init>() Unsupported pixel allocation (" + invPixelCellAlloc + ")");
				if (invPixelBits > invPixelCellAlloc)
					throw new IllegalStateException("DicomImage.<init>() Pixel bits (" + invPixelBits + ") > Cell Allocation (" + invPixelCellAlloc + ")");
				if (invHigh != invPixelBits - 1)
					throw new IllegalStateException("DicomImage.<init>() Pixel not right-justified. HighBit=" + invHigh + ", Bits=" + invPixelBits);
				if (invSamplesPerPixel != 1)
					throw new IllegalStateException("DicomImage.<init>() Not Greyscale Image. SamplesPerPixel=" + invSamplesPerPixel);
				if (invWidth < 0 || invHeight < 0)
					throw new IllegalStateException("DicomImage.<init>() Invalid image dimensions. Columns=" + invWidth + ", Rows=" + invHeight);
				long pixelDataSize = pixels.getDataSize();
				long predictedPixelDataSize = (long) invWidth * (long) invHeight * (long) invSamplesPerPixel;
				if (pixelDataSize != predictedPixelDataSize)
					throw new IllegalStateException("DicomImage.<init>() Data size incorrect. Should be " + predictedPixelDataSize + " but is" + pixelDataSize);
				// The number of levels comes from the high bit. For example, highBit 11 gives
				// 4096.
				int invLevels  = 1 << (invHigh + 1);
				// If the header lacks either window value, the defaults scale with the level
				// count. For 4096 levels that is a width of about 4201 and a center of about 2100.
				// Header values are used only when both are present.
				float invWindowWidth = DEFAULT_ORTHO_WINDOW_WIDTH  * invLevels;
				float invCenter= DEFAULT_ORTHO_WINDOW_CENTER * invLevels;

				if(layout.getWinWidth() != null && layout.getWinCenter() != null) {
					invWindowWidth = layout.getWinWidth().floatValue();
					invCenter= layout.getWinCenter().floatValue();
				}
				boolean invFlag;
				// This photometric field is what determines Black and White.
				String phot  = layout.getPhotometric().trim();
				if (phot.equalsIgnoreCase("monochrome1")) {
					invFlag = true;
				} else if (phot.equalsIgnoreCase("monochrome2")) {
					invFlag = false;
				} else {
					throw new IllegalStateException("DicomImage.<init>() Unsupported Photometric interpretation: '" + layout.getPhotometric() + "'");
				}
				// Build the ByteTable.
				byte[] byteLutContents = buildByteLut(invFlag, invCenter, invWindowWidth, invLevels);

				// Now that the other values are known we can read the pixel data.
				mBytePixData = readPixels(invWidth, invHeight, pixels, byteLutContents, size);
			}
		}

		// Close the underlying stream.
		mParam.closeStream();

		return mBytePixData;
	}
	/** Caps the size to PIX_SIZE_CAP; returns true if the size was reduced. */
	public static boolean capPixelSize(Dimension size) {
		return capPixelSize(PIX_SIZE_CAP, size);
	}
	public static boolean capPixelSize(int cap, Dimension size) {
		boolean reduceResolution = false;
		int w = size.width;
		int h = size.height;
		// The size is unchanged when both sides are within the cap.
		if((w <= cap) && (h <= cap)) {
			// dont change, leave as it was
			size.width  = w;
			size.height = h;
		} else { // scale it down
			reduceResolution = true;
			if(w >= h) { // landscape
				size.width  = cap;
				// The long arithmetic avoids int overflow for large dimensions. The aspect ratio
				// is kept: 3000x2000 with cap 1500 becomes 1500x1000. The result rounds down.
				size.height = (int)((long)h * (long)cap / (long)w);
			} else { // portrait
				size.width  = (int)((long)w * (long)cap / (long)h);
				size.height = cap;
			}
		}
		return reduceResolution;
	}
	/** internal method to actually read pixels */
	private short[] readPixels(int width, int height, PixelGroup pixels, short[] shortLutContents, Dimension size) throws IOException {
		boolean isJpegCompressed = mParam.getTransferSyntax().isJPEGCompressed();
		short imageData[];

		// size is an in/out parameter. It is set to the source dimensions, then capped when the
		// constructor set a cap, and the caller sees the dimensions of the returned array.
		size.width  = width;
		size.height = height;
		// When capping shrinks the image, block averaging is used. Otherwise the full frame is
		// returned through the LUT.
		boolean reduceResolution = (mPixSizeCap > 0) && capPixelSize(mPixSizeCap, size);
		if(reduceResolution) {
			imageData = lowResHiQual(isJpegCompressed, width, height, size.width, size.height, pixels, shortLutContents);
		} else { // full resolution, full quality 100%
			imageData = (isJpegCompressed) ? pixels.getJpegPixels(shortLutContents) : pixels.getPixels(shortLutContents);
		}

		return imageData;
	}
	private byte[] readPixels(int width, int height, PixelGroup pixels, byte[] byteLutContents, Dimension size) throws IOException {
		boolean isJpegCompressed = mParam.getTransferSyntax().isJPEGCompressed();
		byte imageData[];

		size.width  = width;
		size.height = height;
		boolean reduceResolution = (mPixSizeCap > 0) && capPixelSize(mPixSizeCap, size);
		if(reduceResolution) {
			imageData = lowResHiQual(isJpegCompressed, width, height, size.width, size.height, pixels, byteLutContents);
		} else { // full resolution, full quality 100%
			imageData = (isJpegCompressed) ? pixels.getJpegPixels(byteLutContents) : pixels.getPixels(byteLutContents);
		}

		return imageData;
	}
	private short[] lowResLoQual(boolean isJpegCompressed, int srcW, int srcH, int w, int h, PixelGroup pixels, short[] shortLutContents)   throws IOException  {
		short[] dst = new short[w*h];

		// fully read in frame and subsample it
		short[] origPix = (isJpegCompressed) ? pixels.getJpegPixels(shortLutContents) : pixels.getPixels(shortLutContents);

		// Get 'factor' arrays to drive subsample process.
		int[] xFact = makeFactorArray(srcW, w);
		int[] yFact = makeFactorArray(srcH, h);

		int srcLineIndx = 0;
		int srcIndx     = 0;
		int destIndx    = 0;
		for (int dstY = 0; dstY < h; dstY++) {
			// Save each value in the destination Picture except those that were skipped.
			srcLineIndx = srcIndx;
			for (int dstX = 0; dstX < w; dstX++) {
				dst[destIndx++] = origPix[srcIndx];
				srcIndx += xFact[dstX];
			}
			srcIndx  = srcLineIndx + yFact[dstY] * srcW;
		}
		return dst;
	}
	private short[] lowResHiQual(boolean isJpegCompressed, int srcW, int srcH, int w, int h, PixelGroup pixels, short[] shortLutContents)   throws IOException  {
		short[] dst = new short[w*h];

		short[] origPix = (isJpegCompressed) ? pixels.getJpegPixels(shortLutContents) : pixels.getPixels(shortLutContents);

		// Get 'multiplier' arrays to drive the subsample process.
		int[] xFact = makeFactorArray(srcW, w);
		int[] yFact = makeFactorArray(srcH, h);

		int   dstMem[] = new int[w]; // per-column sums for the current destination row

		int srcIndx     = 0;
		int destIndx    = 0;
		// Each destination pixel is the rounded mean of an xfactor by yfactor source block.
		// Because the factor arrays sum to srcW and srcH, srcIndx advances through origPix row by
		// row with no gaps or overlap.
		for (int dstY = 0; dstY < h; dstY++) {
			// Get multiplier for this row.
			int yfactor = yFact[dstY];

			if (yfactor == 1) { // 1:1 in y direction. Dont need to use temporary dstMem
				for (int dstX = 0; dstX < w; dstX++) {
					// Masking with 0xFFFF treats the LUT output as unsigned, so values above 32767
					// do not sum as negative.
					int sum     = 0xFFFF & (origPix[srcIndx++] );

					int xfactor = xFact[dstX];

					if (xfactor > 1) {
						for (int yi = 1; yi < xfactor; yi++) {
							sum += 0xFFFF & (origPix[srcIndx++] );
						}
					}

					dst[destIndx++] = (short) (0xFFFF & ((sum + xfactor/2) / xfactor));
				}
			} else {
				// Now each dstMem holds sums for this row of dest. pixels.
				// Grab the first source row of the block.
				for (int dstX = 0; dstX < w; dstX++) {
					dstMem[dstX] = 0xFFFF & (origPix[srcIndx++]) ;
					int xfactor = xFact[dstX];
					if (xfactor > 1) {
						for (int xi = 1; xi < xfactor; xi++) {
							dstMem[dstX] += (0xFFFF & (origPix[srcIndx++])) ;
						}
					}
				}

				if (yfactor > 2) {
					for (int yi = 2; yi < yfactor; yi++) {
						for (int dstX = 0; dstX < w; dstX++) {
							dstMem[dstX] += 0xFFFF & (origPix[srcIndx++] ) ;
							int xfactor = xFact[dstX];
							if (xfactor > 1) {
								for (int xi = 1; xi < xfactor; xi++) {
									dstMem[dstX] += 0xFFFF & (origPix[srcIndx++] ) ;
								}
							}
						}
					}
				}
				// Last row. Will average.
				for (int dstX = 0; dstX < w; dstX++) {
					int sum     = dstMem[dstX] + (0xFFFF & (origPix[srcIndx++] ) );
					int xfactor = xFact[dstX];

					if (xfactor > 1) {
						for (int xi = 1; xi < xfactor; xi++) {
							sum += 0xFFFF & (origPix[srcIndx++] ) ;
						}
					}

					// Do the final divide of a pixel by an integer value ('multiplier').
					int multiplier  = (xfactor * yfactor);
					// Adding half the divisor rounds to nearest. For example, a 2x3 block uses
					// multiplier 6, so a sum of 20 gives (20+3)/6 = 3.
					dst[destIndx++] = (short) (0xFFFF & ((sum + multiplier/2) / multiplier));
				}
			}
		}
		return dst;
	}
	private byte[] lowResHiQual(boolean isJpegCompressed, int srcW, int srcH, int w, int h, PixelGroup pixels, byte[] byteLutContents)     throws IOException  {
		byte dst[] = new byte[w*h];

		// Fully read in the frame through the lookup table.
		byte origPix[] = (isJpegCompressed) ? pixels.getJpegPixels(byteLutContents) : pixels.getPixels(byteLutContents);

		// Get 'multiplier' arrays to drive the subsample process.
		int xFact[] = makeFactorArray(srcW, w);
		int yFact[] = makeFactorArray(srcH, h);

		int   dstMem[] = new int[w]; // per-column sums for the current destination row

		int srcIndx     = 0;
		int destIndx    = 0;
		for (int dstY = 0; dstY < h; dstY++) {
			// Get multiplier for this row.
			int yfactor = yFact[dstY];

			if (yfactor == 1) { // 1:1 in y direction. Dont need to use temporary dstMem
				for (int dstX = 0; dstX < w; dstX++) {
					// Masking with 0xFF treats bytes as unsigned 0..255 before summing.
					int sum     = 0xFF & (origPix[srcIndx++] );
					int xfactor = xFact[dstX];
					if (xfactor > 1) {
						for (int yi = 1; yi < xfactor; yi++) {
							sum += 0xFF & (origPix[srcIndx++] );
						}
					}
					dst[destIndx++] = (byte) (0xFFFF & ((sum + xfactor/2) / xfactor));
				}
			} else {
				// Now each dstMem holds sums for this row of dest. pixels.
				// Grab the first source row of the block.
				for (int dstX = 0; dstX < w; dstX++) {
					dstMem[dstX] = 0xFF & (origPix[srcIndx++]) ;
					int xfactor = xFact[dstX];
					if (xfactor > 1) {
						for (int xi = 1; xi < xfactor; xi++) {
							dstMem[dstX] += (0xFF & (origPix[srcIndx++])) ;
						}
					}
				}

				if (yfactor > 2) {
					for (int yi = 2; yi < yfactor; yi++) {
						for (int dstX = 0; dstX < w; dstX++) {
							dstMem[dstX] += 0xFF & (origPix[srcIndx++] ) ;
							int xfactor = xFact[dstX];
							if (xfactor > 1) {
								for (int xi = 1; xi < xfactor; xi++) {
									dstMem[dstX] += 0xFF & (origPix[srcIndx++] ) ;
								}
							}
						}
					}
				}
				// Last row. Will average.
				for (int dstX = 0; dstX < w; dstX++) {
					int sum     = dstMem[dstX] + (0xFF & (origPix[srcIndx++] ) );
					int xfactor = xFact[dstX];
					if (xfactor > 1) {
						for (int xi = 1; xi < xfactor; xi++) {
							sum += 0xFF & (origPix[srcIndx++] ) ;
						}
					}

					// Do the final divide of a pixel by an integer value ('multiplier').
					int multiplier = (xfactor * yfactor);
					dst[destIndx++] = (byte) (0xFFFF & ((sum + multiplier/2) / multiplier));
				}
			}
		}
		return dst;
	}
	/**
	 * Get 'factor' arrays to drive the subsample process.<p>
	 * Each element in the array is interpreted as the number of samples taken from the original picture to generate one element in the destination.<br>
	 * Note the sum of the factor elements should equal the width (or height) of the original picture.
	 *<p>
	 * dst must not be greater than src.
	 */
	private int[] makeFactorArray(int src, int dst) {
		// The factor arrays can only shrink the image, because every entry must be at least 1.
		if (dst > src)
			throw new IllegalArgumentException("DicomImage.makeFactorArray( src=" + src + ", dst=" + dst + "): dest must be <= src.");

		int[] multArray = new int[dst];

		int error = 0;
		// Using floating point arithmetic to reduce round-off effects.
		float idealF = src / (float)dst;
		int major = (int)idealF;
		idealF -= major;
		float errF = idealF/2;
		int k = 0;
		for (int i = 0; i < dst; i++) {
			int m = major;
			errF += idealF;
			if (errF > 1.0) {
				errF -= 1;
				m++;
			}
			multArray[k++] = m;
			error += m;
		}
		// Fix the rounding errors by adjusting the last element to get the total correct.
		if (error != src) {
			// Any leftover from float round-off goes to the last entry. This keeps the total equal
			// to src, which the averaging loops rely on to walk the source contiguously.
			multArray[dst - 1] += (src - error);
		}
		return multArray;
	}
	private short[] buildShortLut(boolean invFlag, float invCenter, float invWidth, int invLevels) {
		// These are the first and last input levels inside the window, clamped to 0..invLevels-1.
		// Below lowTrunc the output is the dark end and above highTrunc it is the bright end.
		// Inverted images swap the two ends. For example, center 2048 and width 4096 give lowTrunc
		// 0 and highTrunc 4095.
		int lowTrunc  = (int) (invCenter - 0.5F - (invWidth - 1) / 2);
		if (lowTrunc < 0) {
			lowTrunc = 0;
		}
		int highTrunc = (int) (invCenter - 0.5F + (invWidth - 1) / 2);
		if (highTrunc >= invLevels) highTrunc = invLevels - 1;
		short[] shortLutContents = null;
		// In big-endian mode the table is indexed directly by pixel value and has 4096 entries. In
		// little-endian mode it is indexed by the byte-swapped value (see storeLutVal).
		if (DranoRaDataElement.getBigEndian())
			shortLutContents = new short[0xFFF+1]; // 4K max
		else
			shortLutContents = new short[0xFFFF+1];

		int outLow   = 0x0000;
		int outHigh  = 0xFFFF;
		// The linear ramp spans the whole 16-bit output across the window. For center 2048 and
		// width 4096, scale = 65535/4095, about 16.0, and offset places level center-0.5 at
		// mid-range.
		double scale = (outHigh - outLow) / (invWidth - 1.0);
		double per   = -(invCenter - 0.5) / (invWidth - 1) + .5;
		double offset= per * (outHigh - outLow) + outLow;
		// Every level is passed through the GDSF curve after windowing.
		if (invFlag) {
			for (int i = 0; i < invLevels; i++) {
				short v;
				if (i < lowTrunc) {
					v = (short) outHigh;
				} else if (i <= highTrunc) {
					// MONOCHROME1 maps low values to white, so the ramp is reversed.
					v = (short) (0xFFFF & (int) (outHigh - (i * scale + offset) ));
				} else {
					v = (short) outLow;
				}
				v = gdsfLookup(v);
				storeLutVal(shortLutContents, i, v);
			}
		} else {
			for (int i = 0; i < invLevels; i++) {
				short v;
				if (i < lowTrunc) {
					v = (short) outLow;
				} else if (i <= highTrunc) {
					v = (short) (0xFFFF & (int) (i * scale + offset) );
				} else {
					v = (short) outHigh;
				}
				v = gdsfLookup(v);
				storeLutVal(shortLutContents, i, v);
			}
		}
		return shortLutContents;
	}
	private byte[] buildByteLut(boolean invFlag, float invCenter, float invWidth, int invLevels) {
		int lowTrunc  = (int) (invCenter - 0.5F - (invWidth - 1) / 2);
		if (lowTrunc < 0) {
			lowTrunc = 0;
		}
		int highTrunc = (int) (invCenter - 0.5F + (invWidth - 1) / 2);
		if (highTrunc >= invLevels) highTrunc = invLevels - 1;
		byte[] byteLutContents = null;
		if (DranoRaDataElement.getBigEndian())
			byteLutContents = new byte[0xFFF+1]; // 4K max
		else
			byteLutContents = new byte[0xFFFF+1];

		int outLow   = 0x0000;
		int outHigh  = 0xFFFF;
		double scale = (outHigh - outLow) / (invWidth - 1.0);
		double per   = -(invCenter - 0.5) / (invWidth - 1) + .5;
		double offset= per * (outHigh - outLow) + outLow;
		if (invFlag) {
			for (int i = 0; i < invLevels; i++) {
				int v;
				if (i < lowTrunc) {
					v = outHigh;
				} else if (i <= highTrunc) {
					v = (0xFFFF & (int) (outHigh - (i * scale + offset) ));
				} else {
					v = outLow;
				}
				v = 0xFFFF & gdsfLookup(v);
				storeLutVal(byteLutContents, i, (short)v);
			}
		} else {
			for (int i = 0; i < invLevels; i++) {
				int v;
				if (i < lowTrunc) {
					v = outLow;
				} else if (i <= highTrunc) {
					v = (0xFFFF & (int) (i * scale + offset) );
				} else {
					v = outHigh;
				}
				v = 0xFFFF & gdsfLookup(v);
				storeLutVal(byteLutContents, i, (short)v);
			}
		}
		return byteLutContents;
	}

	/** Maps a 16-bit value through the piecewise linear GDSF curve. */
	private final short gdsfLookup(int ddr) {
		int pVal;

		int ddl = ddr & 0x1FFF;
		int jnd = (ddr >> 13 & 0x7);

		// The top three bits of the 16-bit input pick one of eight curve segments and the low 13
		// bits interpolate within it. GDSF has nine entries, so jnd+1 is at most 8. Entries are
		// shifted left by 8 to the 16-bit range. For example, ddr=0x4000 gives jnd=2 and ddl=0, so
		// the result is 27<<8 = 6912. The largest output is 255<<8 = 65280.
		int Ls = GDSF[jnd  ] << 8;
		int Le = GDSF[jnd+1] << 8;

		// The divisor 8191 is the largest ddl, so the top of each segment lands on Le.
		pVal = Ls + ddl * (Le - Ls) / 8191;

		return (short)pVal;
	}
	private void storeLutVal(short[] shortLutContents, int i, short v) {
		int indx;
		if (DranoRaDataElement.getBigEndian()) {
			indx = i;
			shortLutContents[indx] = v;
		} else {
			// In little-endian mode the table is indexed by the byte-swapped raw value, so the
			// lookup can use the unswapped 16-bit word read from the file. For example, i=0x0102
			// is stored at index 0x0201. Any swapped index can reach 0xFFFF, which is why this
			// table has 65536 entries.
			indx = 0xFFFF & (i << 8 | i >>> 8 & 0xFF);
			shortLutContents[indx] = v;
		}
	}
	private void storeLutVal(byte[] byteLutContents, int i, short v) {
		int indx;
		if (DranoRaDataElement.getBigEndian()) {
			indx = i;
			byteLutContents[indx] = (byte)(v >>> 8);
		} else {
			indx = 0xFFFF & (i << 8 | i >>> 8 & 0xFF);
			// Only the high byte of the 16-bit LUT value is kept, giving 256 grey levels.
			byteLutContents[indx] = (byte)(v >>> 8);
		}
	}
	/** testing purposes only */
	private void testMakeFactors(int srcN, boolean showall) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumIntegerDigits(3);
		nf.setMaximumFractionDigits(0);
		DebugUtils.println("DicomImage.testMakeFactors( srcW=" + srcN + ")");
		for (int dstN = srcN; dstN >= 1; dstN--) {
			int multArray[] = makeFactorArray(srcN, dstN);
			int tot = 0;
			for (int i = 0; i < dstN; i++) {
				tot += multArray[i];
			}
			if (showall || tot != srcN) {
				// This prints every factor array when showall is set, and otherwise only those
				// whose total differs from srcN.
				DebugUtils.print("  dstW=" + nf.format(dstN) + "  tot=" + nf.format(tot) + (tot == dstN ? "ERR " : "    "));
				for (int i = 0; i < dstN; i++) {
					DebugUtils.print(nf.format(multArray[i]) + " ");
				}
				DebugUtils.println("");
			}
		}
	}
}
