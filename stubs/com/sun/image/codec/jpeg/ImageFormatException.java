// Stand-in for com.sun.image.codec.jpeg.ImageFormatException (the JDK's dropped JPEG codec):
// thrown when the data is not a JPEG image the codec can handle.
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {
    public ImageFormatException(String s) {
        super(s);
    }
}
