// Stand-in for ncase.util.DicomDict of the Pukka-J DICOM toolkit (ncase.jar): the UID generator under
// the company's UID root.
package ncase.util;

import java.util.concurrent.atomic.AtomicLong;

public class DicomDict
{
    private static String sCompanyUID = "1.2.826.0.1.3680043.2.875";
    private static final AtomicLong sCounter = new AtomicLong();

    public static void setCompanyUID(String root)
    {
        sCompanyUID = root;
    }

    /** A new UID: root.seed.process.time.counter, the seed (e.g. the host address) folded to a number. */
    public static String uniqueInstanceID(String seed)
    {
        long s = seed == null ? 0 : (seed.hashCode() & 0x7fffffffL) % 100000L;
        String uid = sCompanyUID + "." + s + "." + ProcessHandle.current().pid() + "." + System.currentTimeMillis()
            + "." + sCounter.incrementAndGet();
        return uid.length() <= 64 ? uid : uid.substring(0, 64).replaceAll("\\.0+(?=\\d)", ".").replaceAll("\\.$", "");
    }
}
