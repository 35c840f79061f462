package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceTemplatesFile;

/**
 * This returns the NFS specific info to ServiceTemplateUtility.
 */
public class ServiceTemplatesNFS extends ServiceTemplatesFile
{
    /**
     * This is only valid for NFS builds
     *
     * @return standard path for templates
     */
    protected String getTemplatePath()
    {
        String fs = System.getProperty("file.separator");
        String templates = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();

        // Ensures exactly one separator before "Templates".
        if (!templates.endsWith(fs))
            templates += fs;

        // The returned path always ends with a separator.
        templates += "Templates" + fs;

        return templates;
    }
}
