// Stand-in for com.merge.mcw.MCfile (the Merge DICOM toolkit, reading only): a DICOM file, with
// its meta information and data set once MCmediaStorageService has read it.
package com.merge.mcw;

import java.io.File;

public class MCfile {
    final File mFile;
    MCfileMetaInfo mMetaInfo;
    MCdataSet mDataSet;

    public MCfile(File file) {
        mFile = file;
    }

    public MCfileMetaInfo getMetaInfo() {
        return mMetaInfo;
    }

    public MCdataSet getDataSet() {
        return mDataSet;
    }

    public void cleanup(boolean freeDataSet) {
        if (freeDataSet && mDataSet != null) {
            mDataSet.cleanup();
        }
        mMetaInfo = null;
        mDataSet = null;
    }
}
