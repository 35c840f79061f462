package com.dranora.ortho.remoteservices;

import java.net.URL;

/**
* A delegate that provides folder locations for common resources being used to implement Ortho View.  This implementation may
* be extended as necessary or completely replaced.
*/
public abstract class ServiceLibFolder implements ServiceSpecLibFolder
{
    protected static final String LIB_FOLDER_ROOT = "Lib";
    protected static final String    LIB_DTD          = "DTD";


    protected URL       mDTDFolder      = null;
    protected RemoteServiceUtil mUtil   = null;

    public ServiceLibFolder(RemoteServiceUtil theUtil) {
        mUtil = theUtil;
    }

    /**
     * @return the folder for DTD files.
     */
    public RemoteResource getDTDFolder()
    {
        // The URL is recomputed on each call and the folder is created if missing; a null URL is
        // not checked for.
        makeDTDURL();
        RemoteResource folder = mUtil.makeResource(mDTDFolder, true);
        if (folder.exists() == false) {
            folder.createFolder();
        }
        return folder;
    }


    protected abstract void makeDTDURL();

    protected void setDTDFolder(URL theFolder) {
        mDTDFolder = theFolder;
    }
}
