/*
 * Extracts the pixel data of a DICOM file's data set as one short per pixel. getPixels pulls the
 * whole TAG_PIXEL_DATA value through the MergePixelReader callback into a buffer sized from
 * ImageMetaInfo's byte count, then converts 8- or 16-bit samples with rawToPixels. getJPEGPixels
 * reads the value the same way, then uses EncapsulatedPixelsAnalyser to walk the encapsulated
 * items and copies out the fragment bytes as one compressed stream. The data set and metadata are
 * shared by both paths until cleanup releases them. Errors are stored in mRecentError and returned
 * once by getRecentError.
 */
package com.dranora.examstorage.dicom.mcw;

import com.merge.mcw.MCattributeSet;
import com.merge.mcw.MCcallbackCannotComplyException;
import com.merge.mcw.MCconstants;
import com.merge.mcw.MCdata;
import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCexception;
import com.merge.mcw.MCfile;
import com.merge.mcw.MCgetValueCallback;
import com.merge.mcw.MCtag;
import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.image.ImageProcessor;
import com.dranora.util.DebugUtils;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class MergePixelHandler implements MCtagConstants, MCconstants {
    /**
     * Tag values use the layout produced by nextTag, with the group in the high word: the DICOM
     * item tag (FFFE,E000) and the sequence delimitation tag (FFFE,E0DD).
     */
    private static final long START_ENCAPSULATION_FRAME     = 0xfffee000L;
    private static final long END_ENCAPSULATION_SEQUENCE    = 0xfffee0ddL;

    private MCdataSet mDataSet;
    private boolean mFoundPixels;
    private ImageMetaInfo mImgInfo;
    /**
     * Holds the last recorded error until getRecentError clears it, and is transient so it is left
     * out of serialisation.
     */
    private transient String mRecentError = null;

    public MergePixelHandler(MCfile file, ImageMetaInfo imgInfo) {
        mDataSet = file.getDataSet();
        mImgInfo = imgInfo;
    }

    /**
     * Releases both the data set and the metadata and nulls them, so a second call does nothing.
     * Call it only after all pixel reads are finished.
     */
    public void cleanup() {
        if (mDataSet != null) {
            mDataSet.cleanup();
            mDataSet = null;
        }
        if (mImgInfo != null) {
            mImgInfo.cleanup();
            mImgInfo = null;
        }

    }



    /**
     * Read-and-clear: a second call returns null until a new error is recorded.
     */
    public String getRecentError() {
        String rtn = mRecentError;
        mRecentError = null;
        return rtn;
    }


    /**
     * Buffer size comes from the metadata's byte count. rawToPixels then throws if that count does
     * not equal width × height × bytesPerSample. MCexception is rewrapped as
     * IllegalStateException, so callers see only unchecked exceptions.
     */
    public short[] getPixels() {
        try {
            int byteCount = (int) mImgInfo.getByteCount();
            byte[] rawBytes = new byte[byteCount];
            MergePixelReader reader = new MergePixelReader(rawBytes);
            mDataSet.getValueToMethod(new MCtag(TAG_PIXEL_DATA), reader);
            short[] pixels = rawToPixels(rawBytes, mImgInfo);
            rawBytes = null;
            return pixels;
        }
        catch (MCexception e) {
            throw new IllegalStateException("MergePixelHandler.getPixels() exception:'" + e + "'");
        }
    }


    /**
     * getValueToMethod calls this once per chunk of the value. Each chunk is appended at
     * mTotalSize in arrival order, so the buffer must be at least as long as the whole value, or
     * System.arraycopy throws IndexOutOfBoundsException. isFirst is not consulted.
     */
    public static class MergePixelReader implements MCgetValueCallback {

        byte[] mBytes;
        int mTotalSize;

        public MergePixelReader(byte[] outBuffer) {
            mBytes = outBuffer;
            mTotalSize = 0;
        }

        public void receiveData(MCattributeSet attributeSet,
                                MCtag tag,
                                MCdata data,
                                boolean isFirst)
                throws MCcallbackCannotComplyException {
            byte[] chunk = data.getData();
            int size = data.getSize();
            // For example, chunks of 4096 and 1000 bytes land at offsets 0 and 4096, leaving
            // mTotalSize at 5096.
            System.arraycopy(chunk, 0, mBytes, mTotalSize, size);
            mTotalSize += size;
        }


    }




    public short[] getJPEGPixels() {
        try {
            int byteCount = (int) mImgInfo.getByteCount();
            byte[] rawBytes = new byte[byteCount];
            MergePixelReader reader = new MergePixelReader(rawBytes);
            MCtag pixelTag = new MCtag(TAG_PIXEL_DATA);
            mDataSet.getValueToMethod(pixelTag, reader);

            EncapsulatedPixelsAnalyser analyser = new EncapsulatedPixelsAnalyser(rawBytes);

            //Now we need to strip off the metadata and offset tables from the compressed pixel data.
            ByteArrayInputStream jpegStream = null;
            int endByte = 0;
            // Zero items means the first offset led straight to the sequence delimiter.
            if (analyser.size() == 0) {
                throw new IllegalStateException("Encapsulated frame found but no pixel frames");
            }

            if (analyser.size() == 1) {
                EncapsulatedPixelsItem item = (EncapsulatedPixelsItem) analyser.iterator().next();
                // A single fragment is streamed straight from its region of rawBytes without
                // copying.
                jpegStream = new ByteArrayInputStream(rawBytes, item.getStart(), item.getLength());
            }
            else {
                //We've found multiple frames. Stitch them together.
                int totalBytes = 0;
                // The first pass sums fragment lengths and checks each against the room still left
                // in rawBytes, so totalBytes can neither exceed the raw length nor overflow int.
                // For example, with 1000 raw bytes and fragments of 600 and 500, the second check
                // (500 > 400) throws.
                for (Iterator i = analyser.iterator(); i.hasNext();) {
                    EncapsulatedPixelsItem item = (EncapsulatedPixelsItem) i.next();
                    if (item.getLength() > rawBytes.length - totalBytes) {
                        throw new IllegalStateException("Encapsulated pixel frames exceed the pixel data length");
                    }
                    totalBytes += item.getLength();
                }

                byte[] stitchedBytes = new byte[totalBytes];

                int copiedSoFar = 0;
                // The second pass copies fragments in the analyser's order, back to back.
                for (Iterator i = analyser.iterator(); i.hasNext();) {
                    EncapsulatedPixelsItem item = (EncapsulatedPixelsItem) i.next();
                    System.arraycopy(rawBytes, item.getStart(), stitchedBytes, copiedSoFar, item.getLength());
                    copiedSoFar += item.getLength();
                }

                jpegStream = new ByteArrayInputStream(stitchedBytes);
            }

            rawBytes = null; //Let Java free up the JPEG pixel bytes ASAP.

            int w;
            int h;
            short[] pixels = null;
            ImageProcessor imgP = null;
            imgP.setPresentationState(mImgInfo.getWindowWidth(), mImgInfo.getWindowCenter(),
                    mImgInfo.getInvertPresentation(), true, null);
            BufferedImage imgContent = null;
            if (imgContent == null) {
                mRecentError = imgP.getRecentError();
            }
            else {
                Raster content = imgContent.getRaster();
                w = content.getWidth();
                h = content.getHeight();

                int[] rawPixels = new int[w * h];

                content.getPixels(0, 0, w, h, rawPixels);
                content = null;

                // The decoded dimensions must match the header, because the int form of
                // rawToPixels copies whatever length it is given.
                if (w != mImgInfo.getWidth() || h != mImgInfo.getHeight()) {
                    throw new IllegalStateException("compressed data size (w=" + w +", h=" + h +
                            ") has a different pixel size from that indicated in the DICOM header (w=" +
                            mImgInfo.getWidth() + ", h=" + mImgInfo.getHeight() + ")");
                }

                pixels = rawToPixels(rawPixels, mImgInfo);

                rawPixels = null;
            }
            return pixels;
        }
        catch (MCexception ex) {
            throw new IllegalStateException("MergeDicomImage.getJPEGPixels() exception:'" + ex + "'");
        }
    }

    /**
     * Parses encapsulated pixel data. The first item is the basic offset table; its length divided
     * by 4 gives the number of offsets. Each offset is relative to the first byte after the table.
     * For each offset the cursor jumps there and reads a tag: the sequence delimiter stops the
     * loop, an item tag records one fragment, and any other tag throws. mIndex is the read cursor
     * shared by nextTag, nextLong and checkAvailable.
     */
    private static class EncapsulatedPixelsAnalyser {
        private ArrayList mItems = new ArrayList();
        private int mIndex;

        public EncapsulatedPixelsAnalyser(byte[] rawPixels) {
            long tag = nextTag(rawPixels);
            if (tag != START_ENCAPSULATION_FRAME) {
                throw new IllegalStateException("Encapsulated data does not start with FFFE");
            }

            // The mask keeps the length within 31 bits so the int cast stays non-negative. The
            // division by 4 turns a byte length into a count of 4-byte offsets, for example 8
            // bytes giving 2 offsets.
            int tableLength = (int) (nextLong(rawPixels) & 0x7fffffffL) / 4;
            checkAvailable(rawPixels, (long) tableLength * 4);
            int[] basicOffsets;
            // An empty table is replaced by a single offset of 0, so only the item immediately
            // after the table is read.
            if (tableLength == 0) {
                tableLength = 1;
                basicOffsets = new int[1];
                basicOffsets[0] = 0;
            }
            else {
                basicOffsets = new int[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    basicOffsets[i] = (int) (nextLong(rawPixels) & 0x7fffffffL);
                }
            }

            int startFragmentsIndex = mIndex;
            for (int i = 0; i < tableLength; i++) {
                // The position is computed in long so a large offset cannot wrap. A position
                // exactly equal to the length passes here, but nextTag's checkAvailable then
                // reports truncation.
                long position = (long) basicOffsets[i] + startFragmentsIndex;
                if (position > rawPixels.length) {
                    throw new IllegalStateException("Encapsulated frame offset " + basicOffsets[i] +
                            " lies beyond the pixel data.");
                }
                // Each offset sets the cursor absolutely, so entries need not be in ascending
                // order. One item is recorded per offset entry.
                mIndex = (int) position;
                tag = nextTag(rawPixels);
                if (tag == END_ENCAPSULATION_SEQUENCE) {
                    break;
                }
                else if (tag == START_ENCAPSULATION_FRAME) {
                    int itemLength = (int) (nextLong(rawPixels) & 0x7fffffffL);
                    checkAvailable(rawPixels, itemLength);
                    // The recorded start is the cursor after the 8-byte item header, so it points
                    // at the fragment's data, not its tag.
                    mItems.add(new EncapsulatedPixelsItem(mIndex, itemLength));
                }
                else {
                    throw new IllegalStateException("Unexpected tag value " + Long.toHexString(tag) +
                            " while expecting fffe.");
                }
            }
        }

        public int size() {
            return mItems.size();
        }

        public Iterator iterator() {
            return mItems.iterator();
        }

        // Reads a little-endian group/element pair as a single tag value (group in the high word).
        private final long nextTag(byte[] rawPixels) {
            checkAvailable(rawPixels, 4);
            // Bytes FE FF 00 E0 give 0xFFFEE000, which equals START_ENCAPSULATION_FRAME.
            long val = (rawPixels[mIndex++] & 0xffL) << 16;
            val |= (rawPixels[mIndex++] & 0xffL) << 24;
            val |= (rawPixels[mIndex++] & 0xffL) << 0;
            val |= (rawPixels[mIndex++] & 0xffL) << 8;
            return val;
        }

        /**
         * Throws if the cursor is negative or fewer than count bytes remain. The long arithmetic
         * avoids int overflow. For example, with a 100-byte buffer, mIndex at 98 and count 4, the
         * check 4 > 2 throws.
         */
        private void checkAvailable(byte[] rawPixels, long count) {
            if (mIndex < 0 || count > (long) rawPixels.length - mIndex) {
                throw new IllegalStateException("Encapsulated data is truncated at offset " + mIndex);
            }
        }

        /**
         * Reads an unsigned 32-bit little-endian value, for example bytes 10 00 00 00 giving 16.
         */
        private final long nextLong(byte[] rawPixels) {
            checkAvailable(rawPixels, 4);
            long val = (rawPixels[mIndex++] & 0xffL) << 0;
            val |= (rawPixels[mIndex++] & 0xffL) << 8;
            val |= (rawPixels[mIndex++] & 0xffL) << 16;
            val |= (rawPixels[mIndex++] & 0xffL) << 24;
            return val;
        }
    }

    /**
     * Holds the offset of a fragment's data within the raw pixel buffer and its length in bytes.
     */
    private static class EncapsulatedPixelsItem {
        private int mStart;
        private int mLength;

        public EncapsulatedPixelsItem(int start, int length) {
            mStart = start;
            mLength = length;
        }

        public final int getStart() {
            return mStart;
        }

        public final int getLength() {
            return mLength;
        }
    }

    /**
     * The input length must equal width × height × bytesPerSample exactly. One-byte samples are
     * zero-extended, so 0xFF gives 255. Two-byte samples are read high byte first, so 01 02 gives
     * 258, and values above 32767 wrap negative in a short, so FF FF gives -1. Any other sample
     * size throws.
     */
    private short[] rawToPixels(byte[] in, ImageMetaInfo imgInfo) {
        int pixelCount = imgInfo.getWidth() * imgInfo.getHeight();
        short[] pixels = new short[pixelCount];

        int bytesPerSample = imgInfo.getBytesPerSample();
        int predictedBytes = pixelCount * bytesPerSample;
        if (predictedBytes != in.length) {
            throw new IllegalStateException("The number of bytes present in the image (" + in.length +
                    ") do not match the number calculated from the DICOM header: " + predictedBytes);
        }

        if (bytesPerSample == 1) {
            for (int i = 0; i < pixelCount; i++) {
                pixels[i] = (short) (in[i] & 0xff);
            }
        }
        else if (bytesPerSample == 2) {
            for (int i = 0, j = 0; i < pixelCount; i++) {
                pixels[i] = (short) (((in[j++] << 8) & 0xff00) | (in[j++] & 0xff));
            }
        }
        else {
            throw new IllegalStateException("Unsupported bytes per sample (" + bytesPerSample + ")");
        }
        return pixels;
    }

    /**
     * The narrowing cast keeps only the low 16 bits of each decoded sample.
     */
    private short[] rawToPixels(int[] in, ImageMetaInfo imgInfo) {
        short[] pixels = new short[in.length];

        for (int i = 0; i < in.length; i++) {
            pixels[i] = (short) in[i];
        }
        return pixels;
    }

    public void display() {
        DebugUtils.println("Pixels: data found=" + mFoundPixels);
    }
}
