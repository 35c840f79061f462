// Stand-in for com.sun.media.jai.mlib.MlibUtils (JAI's native mediaLib acceleration).
// LibraryChecker only probes for it by name; the javax.media.jai stand-in runs in plain Java2D.
package com.sun.media.jai.mlib;

public class MlibUtils {
}
