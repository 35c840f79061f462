// Stand-in for com.merge.mcw.MC (the Merge DICOM toolkit, reading only): initialisation from the
// configuration file, which must exist and be readable, and application registration. Reading is
// handed on to PixelMed, which needs no further configuration.
package com.merge.mcw;

import java.io.File;

public final class MC {
    private static boolean sInitialised;

    private MC() {
    }

    public static synchronized void mcInitialization(File iniFile)
        throws MCconfigurationError, MCdataDictionaryAccessException, MCalreadyInitializedException {
        if (sInitialised) {
            throw new MCalreadyInitializedException("Already initialised");
        }
        if (!iniFile.isFile() || !iniFile.canRead()) {
            throw new MCconfigurationError("Cannot read configuration file " + iniFile);
        }
        sInitialised = true;
    }

    public static synchronized MCapplication mcRegisterApplication(String applicationTitle) throws MCexception {
        if (!sInitialised) {
            throw new MCexception("Library not initialised");
        }
        return new MCapplication(applicationTitle);
    }
}
