// Stand-in for com.sun.medialib.codec.jiio.Util (the native mediaLib wrapper,
// clibwrapper_jiio.jar). LibraryChecker only probes for it by name.
package com.sun.medialib.codec.jiio;

public class Util {
}
