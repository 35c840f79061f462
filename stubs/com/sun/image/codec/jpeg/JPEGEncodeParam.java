// Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (the JDK's dropped JPEG codec):
// the quality and the JFIF density an encoder writes. The codec's default is quality 0.75,
// density unit 0 (aspect ratio only) and a 1:1 density.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam extends JPEGDecodeParam {
    float mQuality = 0.75f;

    JPEGEncodeParam() {
        mJfif = true;
    }

    public void setQuality(float quality, boolean forceBaseline) {
        mQuality = quality;
    }
}
