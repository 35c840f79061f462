// Stand-in for com.certicom.ecc.ECFactory, the elliptic-curve provider of the licence library. The
// program only probes for the class (LibraryChecker); no signature is ever checked or made with it.
package com.certicom.ecc;

public final class ECFactory {
    private ECFactory() {
    }
}
