// Stand-in for com.sun.media.jai.codec.JPEGDecodeParam (JAI's codec jar, jai_codec.jar).
// LibraryChecker only probes for it by name; JPEG work goes through javax.imageio.
package com.sun.media.jai.codec;

public class JPEGDecodeParam {
}
