package com.dranora.ortho.remoteservices;

import java.net.URL;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * A delegate that provides (general) configuration document location to OV services.  This implementation may
 * be extended as necessary or completely replaced.
 */
public abstract class ServiceConfig implements ServiceSpecConfig {
    protected URL            mConfigLocation = null;
    protected RemoteServiceUtil mUtil        = null;

    public ServiceConfig(RemoteServiceUtil theUtil) {
        setUtil(theUtil);
    }


    /**
     * Gets an array of all the plain text configuration files.
     * @return the resources that are plain text configuration files.
     */
    public RemoteResource[] getPlainConfigFiles() {
        return getConfigFiles("OVF");
    }


    /**
     * Gets an array of all the encrypted configuration files.
     * @return the resources that are "encrypted" configuration files.
     */
    public RemoteResource[] getEncryptConfigFiles() {
        RemoteResource[] mergedList = null;

        RemoteResource[] configList    = null;
        RemoteResource[] oldConfigList = null;
        // "OVC" files take priority over "CFG" files that share the same base name.
        configList    = getConfigFiles("OVC");
        oldConfigList = getConfigFiles("CFG");

        // Either list may be null when no config location is known; null is returned only when
        // both are null.
        if (configList == null) {
            mergedList = oldConfigList;
        } else {
            if (oldConfigList != null)
                    mergedList = MergeConfigLists(configList, oldConfigList);
            else
                    mergedList = configList;
        }
        return mergedList;
    }

    /**
     * Merges two arrays of configuration files.
     * @param primaryList configurations found in this list are preferred over matches found in the secondaryList.
     * @param secondaryList configurations can be used only if a matching (configuration file name) is not found in the primary list.  The matches must be
     *        case sensitive.
     * @return a list of configuration files
     */
    static public RemoteResource[] MergeConfigLists(RemoteResource[] primaryList, RemoteResource[] secondaryList) {
        RemoteResource[] mergedList = null;

        // Keyed by base name without extension; the TreeMap also leaves the result sorted by name.
        TreeMap<String, RemoteResource> foundFiles = new TreeMap<String, RemoteResource>();

        addResourceListToMap(foundFiles, primaryList);
        // Primary is added first because addResourceListToMap keeps the first resource seen for
        // each key.
        addResourceListToMap(foundFiles, secondaryList);

        mergedList = new RemoteResource[foundFiles.size()];
        if (foundFiles.isEmpty() == false) {
            Set<String>     uniqueFiles = foundFiles.keySet();
            Iterator<String> items      = uniqueFiles.iterator();
            int                        itemCount   = 0;

            while (items.hasNext() == true) {
                String aFileName = items.next();
                mergedList[itemCount++] = foundFiles.get(aFileName);
            }
        }
        return mergedList;
    }


    protected RemoteResource[] getConfigFiles(String extension) {
        RemoteResource[] configList = null;
        // Subclasses set mConfigLocation here; if it stays null the result is null rather than an
        // empty array.
        makeConfigURL();
        if (mConfigLocation != null) {
            RemoteResource configFolder = mUtil.makeResource(mConfigLocation, true);
            configList = mUtil.getRemoteResourceList(configFolder, extension);
        }
        return configList;
    }


    protected static void addResourceListToMap(TreeMap<String, RemoteResource> foundFiles, RemoteResource[] resources) {
        // Throws NullPointerException if resources is null, so callers pass non-null lists only.
        for (int itemNum = 0; itemNum < resources.length; itemNum++) {
            String key = resources[itemNum].getName();
            // Throws StringIndexOutOfBoundsException for a name with no dot, since lastIndexOf
            // returns -1.
            key = key.substring(0, key.lastIndexOf("."));
            if (foundFiles.containsKey(key) == false) {
                foundFiles.put(key, resources[itemNum]);
            }
        }
    }

    protected abstract void makeConfigURL();

    protected void setUtil(RemoteServiceUtil theUtil) {
        mUtil = theUtil;
    }

    protected void setConfigLocation(URL theLocation) {
        mConfigLocation = theLocation;
    }
}
