// Stand-in for com.merge.mcw.MCmediaStorageService (the Merge DICOM toolkit, reading only): reads
// a DICOM file whose bytes a callback supplies, parsing them with PixelMed (stopping before a
// given tag for readFileUpToTag), and fills the MCfile's meta information and data set.
package com.merge.mcw;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.DicomInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class MCmediaStorageService {
    private final MCapplication mApplication;

    public MCmediaStorageService(MCapplication application) {
        mApplication = application;
    }

    public void readFile(MCfile file, MCreadFileCallback callback) throws MCexception {
        read(file, null, callback);
    }

    public void readFileUpToTag(MCfile file, MCtag stopTag, MCreadFileCallback callback) throws MCexception {
        read(file, stopTag, callback);
    }

    private void read(MCfile file, MCtag stopTag, MCreadFileCallback callback) throws MCexception {
        if (mApplication == null) {
            throw new MCillegalArgumentException("No registered application");
        }
        CallbackStream in = new CallbackStream(file, callback);
        AttributeList all = new AttributeList();
        try {
            DicomInputStream din = new DicomInputStream(in);
            if (stopTag == null) {
                all.read(din);
            } else {
                all.read(din, new AttributeTag(stopTag.group(), stopTag.element()));
            }
        } catch (IOException | DicomException ex) {
            if (in.mFailure != null) {
                throw in.mFailure;
            }
            throw new MCexception("Cannot read " + file.mFile + ": " + ex.getMessage());
        }
        AttributeList meta = new AttributeList();
        for (Iterator i = all.values().iterator(); i.hasNext();) {
            Attribute a = (Attribute) i.next();
            if (a.getGroup() == 0x0002) {
                meta.put(a);
                i.remove();
            }
        }
        file.mMetaInfo = new MCfileMetaInfo(meta);
        file.mDataSet = new MCdataSet(all);
    }

    /** The file's bytes, pulled from the callback as the parser needs them. */
    private static class CallbackStream extends InputStream {
        private final MCfile mFile;
        private final MCreadFileCallback mCallback;
        private byte[] mBuf;
        private int mPos;
        private int mLen;
        private boolean mFirst = true;
        private boolean mLast;
        MCcallbackCannotComplyException mFailure;

        CallbackStream(MCfile file, MCreadFileCallback callback) {
            mFile = file;
            mCallback = callback;
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            return (read(one, 0, 1) < 0) ? -1 : (one[0] & 0xFF);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (mPos >= mLen) {
                if (mLast) {
                    return -1;
                }
                try {
                    MCdata data = mCallback.provideData(mFile.mFile, mFirst);
                    mFirst = false;
                    mBuf = data.getData();
                    mLen = data.getSize();
                    mPos = 0;
                    mLast = data.mLast;
                } catch (MCcallbackCannotComplyException ex) {
                    mFailure = ex;
                    throw new IOException(ex.getMessage());
                }
            }
            int n = Math.min(len, mLen - mPos);
            System.arraycopy(mBuf, mPos, b, off, n);
            mPos += n;
            return n;
        }
    }
}
