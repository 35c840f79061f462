// Stand-in for ncase.dicom.DicomOutBox of the Pukka-J DICOM toolkit (ncase.jar): a store-and-forward
// queue kept on disk (root/JOB/FILE). The box that holds its port sends every queued file older than
// the minimum age to the default destination with PixelMed's StorageSOPClassSCU and deletes it once
// stored; a box that cannot take the port (another sender has it) only queues files for that sender.
package ncase.dicom;

import com.pixelmed.dicom.SetOfDicomFiles;
import com.pixelmed.network.MultipleInstanceTransferStatusHandler;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import ncase.util.DicomFile;
import ncase.util.MessageItem;

public class DicomOutBox
{
    private static final String SENDING = "SENDING";
    private static final String QUEUED = "QUEUED";
    private static final String RETRY = "FAILED (retry allowed)";
    private static final String FAILED = "FAILED (no retry allowed)";

    private File mRoot;
    private String mHost;
    private int mRemotePort;
    private String mCalledAE;
    private String mCallingAE;
    private boolean mGZip;
    private int mPort;
    private double mRetrySecs = 30;
    private double mIdleSecs = 10;
    private double mFileMinAge;
    private final List<DicomEventListener> mListeners = new CopyOnWriteArrayList<DicomEventListener>();
    /** Per queued file: its status and, after a failure, when it may be tried again. */
    private final Map<File, String> mStatus = new HashMap<File, String>();
    private final Map<File, Long> mRetryAt = new HashMap<File, Long>();
    private ServerSocket mLock;
    private Thread mSender;
    private volatile boolean mClosed;

    public void setRoot(String root)
    {
        mRoot = new File(root);
    }

    /** dicom://host:port/calledAE/callingAE */
    public void setDefaultDestination(String url)
    {
        String rest = url.substring(url.indexOf("://") + 3);
        String[] parts = rest.split("/");
        int colon = parts[0].lastIndexOf(':');
        mHost = parts[0].substring(0, colon);
        mRemotePort = Integer.parseInt(parts[0].substring(colon + 1));
        mCalledAE = parts[1];
        mCallingAE = parts.length > 2 ? parts[2] : "";
    }

    /** Offers the deflated transfer syntax, so files travel compressed where the peer accepts it. */
    public void setGZip(boolean gzip)
    {
        mGZip = gzip;
    }

    public void setPort(int port)
    {
        mPort = port;
    }

    public void addBoxListener(DicomEventListener listener)
    {
        mListeners.add(listener);
    }

    public void setRetrySecs(double secs)
    {
        mRetrySecs = secs;
    }

    public void setIdleSecs(double secs)
    {
        mIdleSecs = secs;
    }

    public void setFileMinAge(double secs)
    {
        mFileMinAge = secs;
    }

    public void start() throws IOException
    {
        if (mRoot == null || mHost == null)
        {
            throw new IOException("Out-box root or destination not set");
        }
        mRoot.mkdirs();
        try
        {
            mLock = new ServerSocket(mPort);
        }
        catch (IOException portHeld)
        {
            return;
        }
        mSender = new Thread("DicomOutBox sender")
        {
            public void run()
            {
                sendLoop();
            }
        };
        mSender.setDaemon(true);
        mSender.start();
    }

    public void close()
    {
        mClosed = true;
        if (mSender != null)
        {
            mSender.interrupt();
        }
        if (mLock != null)
        {
            try
            {
                mLock.close();
            }
            catch (IOException ex)
            {
            }
        }
    }

    /** Queues a copy of the file as root/<its folder's name>/<its name>, keeping its time. */
    public void addFile(DicomFile file) throws IOException
    {
        File source = new File(file.path);
        File target = source;
        if (!source.getCanonicalPath().startsWith(mRoot.getCanonicalPath() + File.separator))
        {
            File job = new File(mRoot, source.getParentFile() == null ? "job" : source.getParentFile().getName());
            job.mkdirs();
            target = new File(job, source.getName());
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
        synchronized (this)
        {
            mStatus.put(target, QUEUED);
            notifyAll();
        }
    }

    /** Lets failed files be tried again now, then waits up to totalSecs (checking every recheckSecs) for the queue to empty. */
    public void clearQueue(int totalSecs, int recheckSecs)
    {
        long end = System.currentTimeMillis() + totalSecs * 1000L;
        synchronized (this)
        {
            mRetryAt.clear();
            mStatus.replaceAll((f, s) -> s.startsWith("FAILED") ? QUEUED : s);
            notifyAll();
        }
        while (!queuedFiles().isEmpty() && System.currentTimeMillis() < end)
        {
            try
            {
                Thread.sleep(Math.min(recheckSecs * 1000L, Math.max(1, end - System.currentTimeMillis())));
            }
            catch (InterruptedException ex)
            {
                return;
            }
        }
    }

    /** One line per queued file: "<status> <path with '\' separators> <called AE>". */
    public synchronized String[] getJobsStatus()
    {
        List<File> files = queuedFiles();
        String[] jobs = new String[files.size()];
        for (int i = 0; i < jobs.length; i++)
        {
            String status = mStatus.getOrDefault(files.get(i), QUEUED);
            jobs[i] = status + " " + files.get(i).getPath().replace(File.separatorChar, '\\') + " " + mCalledAE;
        }
        return jobs;
    }

    private List<File> queuedFiles()
    {
        List<File> files = new ArrayList<File>();
        collect(mRoot, files);
        return files;
    }

    private static void collect(File dir, List<File> files)
    {
        File[] children = dir.listFiles();
        if (children != null)
        {
            java.util.Arrays.sort(children);
            for (File f : children)
            {
                if (f.isDirectory())
                {
                    collect(f, files);
                }
                else if (!f.getName().startsWith("."))
                {
                    files.add(f);
                }
            }
        }
    }

    private void sendLoop()
    {
        while (!mClosed)
        {
            long now = System.currentTimeMillis();
            for (File f : queuedFiles())
            {
                if (mClosed)
                {
                    return;
                }
                synchronized (this)
                {
                    String status = mStatus.get(f);
                    Long retry = mRetryAt.get(f);
                    if (FAILED.equals(status) || (retry != null && retry > now) || now - f.lastModified() < mFileMinAge * 1000)
                    {
                        continue;
                    }
                    mStatus.put(f, SENDING);
                }
                send(f);
            }
            synchronized (this)
            {
                try
                {
                    wait((long) (mIdleSecs * 1000));
                }
                catch (InterruptedException ex)
                {
                    return;
                }
            }
        }
    }

    private void send(File f)
    {
        final int[] done = {0, 0};
        boolean retry = false;
        try
        {
            SetOfDicomFiles set = new SetOfDicomFiles();
            if (set.add(f.getPath()) == null)
            {
                throw new IllegalArgumentException("not a DICOM file");
            }
            com.pixelmed.network.StorageSOPClassSCU scu = new com.pixelmed.network.StorageSOPClassSCU(mHost, mRemotePort, mCalledAE,
                mCallingAE, set, mGZip ? 1 : 0, new MultipleInstanceTransferStatusHandler()
                {
                    public void updateStatus(int remaining, int completed, int failures, int warnings, String uid)
                    {
                        done[0] = completed;
                        done[1] = failures;
                    }
                });
            // PixelMed traps association and connection failures; nothing stored then, so try again later
            retry = scu.encounteredTrappedExceptions() && done[0] == 0;
        }
        catch (IllegalArgumentException ex)
        {
        }
        catch (Exception ex)
        {
            retry = true;
        }
        boolean stored = done[0] > 0 && done[1] == 0;
        String path = f.getPath();
        if (stored)
        {
            f.delete();
            File job = f.getParentFile();
            if (!job.equals(mRoot) && job.list() != null && job.list().length == 0)
            {
                job.delete();
            }
        }
        synchronized (this)
        {
            if (stored)
            {
                mStatus.remove(f);
                mRetryAt.remove(f);
            }
            else
            {
                mStatus.put(f, retry ? RETRY : FAILED);
                mRetryAt.put(f, System.currentTimeMillis() + (long) (mRetrySecs * 1000));
            }
        }
        DicomEvent event = new DicomEvent(stored ? DicomEvent.FILE_SENT : DicomEvent.SEND_FAILED, new MessageItem(path, mCalledAE));
        for (DicomEventListener l : mListeners)
        {
            l.dicomActionPerformed(event);
        }
    }
}
