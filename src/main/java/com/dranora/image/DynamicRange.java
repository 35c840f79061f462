package com.dranora.image;

/**
 * Window of raw pixel values used to build the look-up table, plus the largest value a pixel can
 * take. The setters apply a mask, so a negative argument becomes a large positive value, not a
 * clamp.
 */
public class DynamicRange {

  private int mLow;

  private int mHigh;

  private int mMax;

  public DynamicRange(int max) {
    this(0, max, max);
  }

  public DynamicRange(int low, int high, int max) {
    // The max is set before low and high, yet nothing checks low <= high or high <= max.
    setMax(max);
    setLow(low);
    setHigh(high);
  }

  public DynamicRange(DynamicRange r) {
    mLow = r.mLow;
    mHigh = r.mHigh;
    mMax = r.mMax;
  }

  public final int getLow() {
    return mLow;
  }

  public final int getHigh() {
    return mHigh;
  }

  public final int getMax() {
    return mMax;
  }

  public final int getWidth() {
    return mHigh - mLow;
  }

  public final double getCenter() {
    return (mHigh + mLow) / 2.0;
  }

  public final void setLow(int low) {
    // Keep a sensible range - we don't know much about what the modality transform
    // will do so don't limit too much.
    mLow = low & 0x000FFFFF;
  }

  public final void setHigh(int high) {
    // Keep a sensible range - we don't know much about what the modality transform
    // will do so don't limit too much.
    mHigh = high & 0x000FFFFF;
  }

  public final void setMax(int max) {
    // Keep a sensible range - we don't know much about what the modality transform
    // will do so don't limit too much.
    mMax = max & 0x000FFFFF;
  }

  public String toString() {
    return new StringBuffer().append("<").append(mLow).append("->").append(mHigh).append(" max=").append(mMax).append(">").toString();
  }

}
