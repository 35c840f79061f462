// Stand-in for com.merge.mcw.MCtag (the Merge DICOM toolkit, reading only): a DICOM tag, group in
// the high 16 bits and element in the low 16 bits.
package com.merge.mcw;

public class MCtag {
    private final int mTag;

    public MCtag(int tag) {
        mTag = tag;
    }

    public MCtag(int group, int element) throws MCillegalArgumentException {
        if ((group & ~0xFFFF) != 0 || (element & ~0xFFFF) != 0) {
            throw new MCillegalArgumentException("Bad tag group " + group + " element " + element);
        }
        mTag = (group << 16) | element;
    }

    public int tagNumber() {
        return mTag;
    }

    int group() {
        return mTag >>> 16;
    }

    int element() {
        return mTag & 0xFFFF;
    }

    public String toString() {
        return String.format("(%04x,%04x)", group(), element());
    }
}
