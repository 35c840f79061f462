/*
 * Holds the display settings for an image as mutable fields with plain getters and setters: window
 * width and center, an invert flag, whether to apply output calibration, and a VOI lookup table.
 * willChange compares a candidate set of settings with the stored ones so a caller can tell
 * whether work based on them must be redone, and it changes nothing itself.
 */
package com.dranora.image;

public class PresentationState
{
    private boolean mInvert;

    private double mCenter;

    private double mWidth;

    private boolean mApplyOutputCalibration;

    /**
     * Kept by reference exactly as passed, may be null, and is not part of the comparison in
     * willChange.
     */
    private int[] mVoiLUT;

    public PresentationState(double wWidth, double wCenter, boolean invert,
                             boolean applyOutputCalibration, int[] voiLUT)
    {
        mWidth = wWidth;
        mCenter = wCenter;
        mInvert = invert;
        mApplyOutputCalibration = applyOutputCalibration;
        mVoiLUT = voiLUT;
    }

    public double getWindowWidth()
    {
        return mWidth;
    }

    public double getWindowCenter()
    {
        return mCenter;
    }

    public boolean getInvert()
    {
        return mInvert;
    }

    public boolean applyOutputCalibration()
    {
        return mApplyOutputCalibration;
    }

    public int[] getVoiLUT()
    {
        return mVoiLUT;
    }

    public void setWindowWidth(double width)
    {
        mWidth = width;
    }

    public void setWindowCenter(double center)
    {
        mCenter = center;
    }

    public void setInvert(boolean invert)
    {
        mInvert = invert;
    }

    public void setApplyOutputCalibration(boolean apply)
    {
        mApplyOutputCalibration = apply;
    }

    /**
     * Returns true if any of the four arguments differs from the stored value. The window values
     * use exact double equality, so 40.0 against 40.0000001 counts as a change. The VOI LUT is not
     * compared.
     */
    public boolean willChange(final double winWidth, final double winCenter, final boolean invert,
                                 final boolean applyOutputCalibration)
    {
        boolean stateChanged = (getInvert() != invert);
        stateChanged |= (getWindowWidth() != winWidth);
        stateChanged |= (getWindowCenter() != winCenter);
        stateChanged |= (applyOutputCalibration() != applyOutputCalibration);
        return stateChanged;
    }
}
