// Stand-in for javax.media.jai.LookupTableJAI (Java Advanced Imaging): a 16-bit lookup table.
// The array is kept by reference, so later changes to it show in the next rendering.
package javax.media.jai;

public class LookupTableJAI {
    final short[] mData;
    final boolean mUShort;

    public LookupTableJAI(short[] data, boolean isUShort) {
        mData = data;
        mUShort = isUShort;
    }

    int lookup(int sample) {
        int i = Math.max(0, Math.min(mData.length - 1, sample));
        return mUShort ? (mData[i] & 0xFFFF) : mData[i];
    }
}
