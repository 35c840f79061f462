// Stand-in for com.sun.medialib.codec.jiio.mediaLibException (the native mediaLib wrapper,
// clibwrapper_jiio.jar). LibraryChecker creates one to check the wrapper is present.
package com.sun.medialib.codec.jiio;

public class mediaLibException extends RuntimeException {
    public mediaLibException() {
    }
}
