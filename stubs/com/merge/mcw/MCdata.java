// Stand-in for com.merge.mcw.MCdata (the Merge DICOM toolkit, reading only): a chunk of bytes
// passed between the toolkit and a callback, and whether it is the last one.
package com.merge.mcw;

public class MCdata {
    private final byte[] mData;
    private final int mSize;
    final boolean mLast;

    public MCdata(byte[] data, int size, boolean isLast) throws MCillegalArgumentException {
        if (size < 0 || (size > 0 && (data == null || size > data.length))) {
            throw new MCillegalArgumentException("Data size " + size + " does not fit the buffer");
        }
        mData = data;
        mSize = size;
        mLast = isLast;
    }

    public byte[] getData() {
        return mData;
    }

    public int getSize() {
        return mSize;
    }
}
