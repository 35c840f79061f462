// Stand-in for com.merge.mcw.MCreadFileCallback (the Merge DICOM toolkit, reading only): supplies
// a file's bytes chunk by chunk to MCmediaStorageService.
package com.merge.mcw;

import java.io.File;

public interface MCreadFileCallback {
    MCdata provideData(File file, boolean isFirst) throws MCcallbackCannotComplyException;
}
