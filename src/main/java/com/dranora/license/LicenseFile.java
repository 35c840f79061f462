/*
 * Reads license text from a remote resource into a list of entries, one per feature line, and
 * checks out a requested feature from those entries through the licensing library. The constructor
 * does all setup in order: vendor info with four host-id kinds registered, connection data (null
 * here), then the parsed entries. checkFeature narrows the entries to those naming the feature,
 * tries each host-lock kind in a fixed order, and finally tries all of that feature's entries,
 * where a failure is thrown rather than dropped. Entries are matched by plain substring search.
 */
package com.dranora.license;

import com.sellevia.flexlm.ConnectionDataAdapter;
import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.License;
import com.dranora.license.hostid.ConcurrentHostId;
import com.dranora.license.hostid.ServerHostId;
import com.dranora.license.hostid.UserHostId;
import com.dranora.license.hostid.WorkstationHostId;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Vector;

public class LicenseFile implements FlexlmConstants {

    private LicenceInfo mVendorInfo;

    private RemoteResource mLicenseResource;

    private ConnectionDataAdapter mConnectionData;

    private FeatureEntries mLicenseContents;

    public LicenseFile(RemoteResource license) {
        mLicenseResource = license;
        mVendorInfo = getVendorInfo();
        mConnectionData = getConnectionData();
        mLicenseContents = processLicenseFile();
    }

    /**
     * Tries the workstation, user, concurrent and server subsets in that order and stops at the
     * first success. An entry with none of these HOSTID= forms is tried only in the last pass over
     * all of the feature's entries. For example, if only a USR= entry exists, the WS= list is
     * empty and skipped, and the USR= pass checks it out.
     */
    public Feature checkFeature(FeatureSpecifier specifier) throws FlexlmException {
        Feature feature = null;
        // Matching is by substring over the whole entry text, so a name found inside another
        // feature's line (for example "VIEW" inside "VIEWER") selects both.
        FeatureEntries licensesForFeature = mLicenseContents.getLicenseString(specifier.getName());
        FeatureEntries workstationLocked = licensesForFeature.getLicenseString("HOSTID=WS=");
        FeatureEntries userLocked = licensesForFeature.getLicenseString("HOSTID=USR=");
        FeatureEntries concurrentLocked = licensesForFeature.getLicenseString("HOSTID=CONC=");
        FeatureEntries serverLocked = licensesForFeature.getLicenseString("HOSTID=SVR=");
        if (feature == null) {
            feature = checkoutFeature(specifier, workstationLocked, false);
        }
        if (feature == null) {
            feature = checkoutFeature(specifier, userLocked, false);
        }
        if (feature == null) {
            feature = checkoutFeature(specifier, concurrentLocked, false);
        }
        if (feature == null) {
            feature = checkoutFeature(specifier, serverLocked, false);
        }
        if (feature == null) {
            feature = checkoutFeature(specifier, licensesForFeature, true);
        }
        return feature;
    }

    /**
     * Empty lists are skipped unless throwException is set, so in the last pass even an empty list
     * reaches the library and its exception reaches the caller. Each attempt builds a License from
     * every entry in the list, joined by getLicenseString, and checks out one unit. In the earlier
     * passes exceptions are dropped so the next host-lock kind can be tried.
     */
    private Feature checkoutFeature(FeatureSpecifier specifier, FeatureEntries featureEntries, boolean throwException) throws FlexlmException {
        Feature feature = null;
        if (!featureEntries.isEmpty() || throwException) {
            License license;
            try {
                license = new License(specifier, featureEntries.getLicenseString(), mVendorInfo, mConnectionData);
                license.checkout(1);
                feature = license.getFeature();
            } catch (FlexlmException e) {
                if (throwException) {
                    throw e;
                }
            }
        }

        return feature;
    }

    public RemoteResource getLicenseResource() {
        return mLicenseResource;
    }

    /**
     * Returns an empty list if the resource is null or not a license, or if its stream is null. A
     * line starting with INCREMENT, FEATURE or PACKAGE closes the text gathered so far and starts
     * a new entry. Other non-empty lines are trimmed and appended, each followed by a space. Any
     * exception while reading is swallowed and keeps the entries added before it, but the entry
     * still being gathered is lost.
     */
    private FeatureEntries processLicenseFile() {
        FeatureEntries vector = new FeatureEntries();
        if (mLicenseResource != null && mLicenseResource.isLicense()) {
            String strLicense = "";
            InputStream is = null;
            BufferedReader br = null;
            try {
                is = mLicenseResource.getInputStream();
                if (is != null) {
                    // "8859_1" is Java's historical charset name for ISO-8859-1.
                    br = new BufferedReader(new InputStreamReader(is, "8859_1"));
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        if (line.length() > 0) {
                            // Strip the line-continuation backslash.
                            int lastIndexOf = line.lastIndexOf("\\");
                            // Drops everything from the last backslash on, even when the backslash
                            // is not at the end of the line.
                            if (lastIndexOf != -1) {
                                line = line.substring(0, lastIndexOf);
                            }
                            // The first header line flushes an empty string, which add(String)
                            // ignores, so no blank entry is created.
                            if (line.startsWith("INCREMENT") || line.startsWith("FEATURE") || line.startsWith("PACKAGE")) {
                                // A new feature line starts a new entry.
                                vector.add(strLicense);
                                strLicense = "";
                            }
                            strLicense += line.trim() + " ";
                        }
                    }
                }
                // Adds the final entry, which has no later header line to flush it.
                vector.add(strLicense);
            } catch (Exception ex1) {
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return vector;
    }

    /**
     * If LicenceInfo cannot be built, the failure is rethrown unchecked with only its message. A
     * failure while registering host ids is only logged, so the returned object may have only some
     * of the four kinds registered.
     */
    private static LicenceInfo getVendorInfo() {
        LicenceInfo vInfo = null;
        try {
            vInfo = new LicenceInfo();
        } catch (FlexlmException ex) {
            throw new RuntimeException(ex.getMessage());
        }
        try {
            vInfo.registerVendorHostId(new WorkstationHostId("WS=XXX"));
            vInfo.registerVendorHostId(new UserHostId("USR=XXX"));
            vInfo.registerVendorHostId(new ConcurrentHostId("CONC=XXX"));
            vInfo.registerVendorHostId(new ServerHostId("SVR=XXX"));
        } catch (FlexlmException ex) {
            Log.getErrorLog().println("LicenseFile.getVendorInfo() Exception: " + ex.getMessage());
        }
        return vInfo;
    }

    /**
     * Always returns null, and that null is passed to every License built in checkoutFeature.
     */
    private static ConnectionDataAdapter getConnectionData() {
        ConnectionDataAdapter connection = null;
        return connection;
    }

    /**
     * Wraps a raw Vector of FeatureEntry. add(String) skips null or empty text, and
     * add(FeatureEntry) skips null.
     */
    public static class FeatureEntries {

        private Vector mVector = new Vector();

        public void add(FeatureEntry entry) {
            if (entry != null) {
                mVector.add(entry);
            }
        }

        public void add(String string) {
            if (string != null && string.length() > 0) {
                FeatureEntry entry = new FeatureEntry(string);
                mVector.add(entry);
            }
        }

        public boolean isEmpty() {
            return mVector.isEmpty();
        }

        /**
         * Returns a new list holding the entries whose text contains the given string, in their
         * original order. The entry objects are shared with this list, not copied.
         */
        public FeatureEntries getLicenseString(String hostIdStr) {
            FeatureEntries returnList = new FeatureEntries();
            for (Iterator iterator = mVector.iterator(); iterator.hasNext();) {
                FeatureEntry entry = (FeatureEntry)iterator.next();
                if (entry.isHostLocked(hostIdStr)) {
                    returnList.add(entry);
                }
            }
            return returnList;
        }

        /**
         * Puts each entry's text on its own line between "{{{" and "}}}" markers. checkoutFeature
         * builds each License from this string.
         */
        public String getLicenseString() {
            String entryString = "{{{\n";
            for (Iterator iterator = mVector.iterator(); iterator.hasNext();) {
                FeatureEntry entry = (FeatureEntry)iterator.next();
                entryString += entry.getString() + "\n";
            }
            entryString += " }}}";
            return entryString;
        }
    }

    public static class FeatureEntry {

        private String mEntry = "";

        public FeatureEntry(String string) {
            mEntry = string;
        }

        public String getString() {
            return mEntry;
        }

        /**
         * Both this and isHostLocked are plain containment tests on the whole entry text.
         */
        public boolean isFeature(String strFeature) {
            return mEntry.indexOf(strFeature) != -1;
        }

        public boolean isHostLocked(String strHostId) {
            return mEntry.indexOf(strHostId) != -1;
        }
    }
}
