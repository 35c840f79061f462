package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceExaminationFile;

/**
 * This returns the NFS specific info to ServiceExaminationFile.
 */
public class ServiceExaminationNFS extends ServiceExaminationFile
{
    /**
     * This creates a URL that points to the proper in-basket (XRays) folder.
     */
    protected void makeInBasketURL()
    {
        String fs = System.getProperty("file.separator");
        String inBasket;
        // Null here is passed on to the setter if building the URL fails.
        java.net.URL inBasketUrl = null;
        try
        {
            inBasket = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();
            if (!inBasket.endsWith(fs))
                inBasket += fs;

            // The folder is named "XRays" followed by the in-basket suffix and a trailing
            // separator.
            inBasket += "XRays" + getInbasketSuffix() + fs;
            java.io.File inBasketFile = new java.io.File(inBasket);
            inBasketUrl = inBasketFile.toURL();
        }
        catch (java.net.MalformedURLException e)
        {
        }
        super.setInBasketLocation(inBasketUrl);
    }
}
