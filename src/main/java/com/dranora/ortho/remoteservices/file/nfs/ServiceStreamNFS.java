package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceStreamFile;

import java.io.File;

/**
 * This is the NFS specific portion of ServicePreferences.
 */
public abstract class ServiceStreamNFS extends ServiceStreamFile
{
    /**
     * Get preferences file.  Subclasses specify the filename
     * through getFileName().
     * @return the preferences file to be opened.
     */
    protected File getFile()
    {
        File returnFile = null;

        String root = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();

        if ((root == null) || (root.length() == 0))
            returnFile = com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile.getLocalStore(getFileName(), null,
                                                                                                     appendBuildName());
        else {
            // Uses File joining, so no manual separator handling is needed.
            File rootFile = new File(com.dranora.ortho.remoteservices.RemoteServices.getNfsServer());

            if (appendBuildName()) {
                String build = com.dranora.ortho.feature.OVFeatureManager.getBuildTypeName();

                // A null or empty build name leaves the file directly under the root.
                if ((build != null) && !build.equals(""))
                    rootFile = new File(rootFile, build);
            }

            // mkdirs creates any missing parents; failure is not checked.
            if (!rootFile.exists())
                rootFile.mkdirs();

            returnFile = new File(rootFile, getFileName());
        }

        com.dranora.util.DebugUtils.println("Paths",
                                              "ServiceStreamNFS.getFile() file=" + returnFile.toString());
        return returnFile;
    }

    /**
     * Specifies whether build name is to be appended to the local path
     * or not.
     * @return true if build name is to be appended
     */
    protected boolean appendBuildName()
    {
        return true;
    }
}
