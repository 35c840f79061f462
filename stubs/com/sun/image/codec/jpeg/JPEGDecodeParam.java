// Stand-in for com.sun.image.codec.jpeg.JPEGDecodeParam (the JDK's dropped JPEG codec):
// the JFIF (APP0) density found in a decoded JPEG.
package com.sun.image.codec.jpeg;

public class JPEGDecodeParam {
    public static final int APP0_MARKER = 0xE0;

    boolean mJfif;
    int mDensityUnit;
    int mXDensity = 1;
    int mYDensity = 1;

    public boolean getMarker(int marker) {
        return marker == APP0_MARKER && mJfif;
    }

    public int getDensityUnit() {
        return mDensityUnit;
    }

    public int getXDensity() {
        return mXDensity;
    }

    public int getYDensity() {
        return mYDensity;
    }
}
