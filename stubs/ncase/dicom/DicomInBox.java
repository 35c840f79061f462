// Stand-in for ncase.dicom.DicomInBox of the Pukka-J DICOM toolkit (ncase.jar): a Storage SCP (and
// Verification SCP) on a port, run by PixelMed's StorageSOPClassSCPDispatcher, that writes each
// received file into its root folder and tells its listeners.
package ncase.dicom;

import com.pixelmed.dicom.StoredFilePathStrategy;
import com.pixelmed.network.AnyExplicitStorePresentationContextSelectionPolicy;
import com.pixelmed.network.ReceivedObjectHandler;
import com.pixelmed.network.StorageSOPClassSCPDispatcher;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;
import ncase.query.DicomStudyRootList;
import ncase.util.MessageItem;

public class DicomInBox extends Thread
{
    private final int mPort;
    private final String mAETitle;
    private String mRoot;
    private boolean mGZip;
    private final List<DicomEventListener> mListeners = new CopyOnWriteArrayList<DicomEventListener>();
    private StorageSOPClassSCPDispatcher mDispatcher;
    private DicomStudyRootList mBoxQuery;
    private boolean mClosed;

    public DicomInBox(int port, String aeTitle, String name)
    {
        super(name);
        mPort = port;
        mAETitle = aeTitle;
    }

    public void setRoot(String root)
    {
        mRoot = root;
    }

    public void setGZip(boolean gzip)
    {
        mGZip = gzip;
    }

    public void addBoxListener(DicomEventListener listener)
    {
        mListeners.add(listener);
    }

    public void run()
    {
        try
        {
            synchronized (this)
            {
                if (mClosed)
                {
                    return;
                }
                mDispatcher = new StorageSOPClassSCPDispatcher(mPort, mAETitle, new File(mRoot),
                    StoredFilePathStrategy.BYSOPINSTANCEUIDINSINGLEFOLDER, new Received(), null, null, null,
                    new AnyExplicitStorePresentationContextSelectionPolicy(), false);
            }
            mDispatcher.run();
        }
        catch (IOException ex)
        {
            System.err.println("DicomInBox " + getName() + " stopped: " + ex);
        }
    }

    /** An index of the files in the box, refreshed on each call. */
    public Object getBoxQuery()
    {
        if (mBoxQuery == null)
        {
            mBoxQuery = DicomStudyRootList.folderIndex(mRoot);
        }
        mBoxQuery.doQuery();
        return mBoxQuery;
    }

    public synchronized void close()
    {
        mClosed = true;
        if (mDispatcher != null)
        {
            mDispatcher.shutdown();
        }
        interrupt();
    }

    private class Received extends ReceivedObjectHandler
    {
        public void sendReceivedObjectIndication(String fileName, String transferSyntax, String callingAE) throws IOException
        {
            String file = fileName;
            if (mGZip)
            {
                file = fileName + ".gz";
                try (InputStream in = new FileInputStream(fileName); OutputStream out = new GZIPOutputStream(new FileOutputStream(file)))
                {
                    in.transferTo(out);
                }
                new File(fileName).delete();
            }
            DicomEvent event = new DicomEvent(DicomEvent.FILE_RECEIVED, new MessageItem(file, callingAE));
            for (DicomEventListener l : mListeners)
            {
                l.dicomActionPerformed(event);
            }
        }
    }
}
