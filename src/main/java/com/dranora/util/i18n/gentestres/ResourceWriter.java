/*
 * Writes Resource objects to disk under a root directory, placing each one at root, then package
 * path, then name. writeResource builds that path with getTargetFile. writeResourceToFile then
 * creates any missing parent directories and stores the properties through Resource.store. Errors
 * are printed to stderr rather than thrown.
 */
package com.dranora.util.i18n.gentestres;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class takes input Resources (Java Properties file data objects)
 * and writes them to disk, using directories derived from the resources
 * properties.
 */
public class ResourceWriter
{

    File mRootDir;


    public ResourceWriter(File rootDir)
    {
        setRootDir(rootDir);
    }


    public ResourceWriter(String rootPath)
    {
        setRootDir(new File(rootPath));
    }


    public void writeResource(Resource res)
    {
        File targetFile = getTargetFile(res);
        writeResourceToFile( res, targetFile);
    }


    /**
     * An existing file at the target is overwritten, since FileOutputStream is opened without
     * append.
     */
    private void writeResourceToFile(Resource res, File targetFile)
    {
        OutputStream os = null;

        // Make sure directories exist before writing resource file
        targetFile.getParentFile().mkdirs();

        try
        {
            os = new FileOutputStream(targetFile);
            res.store(os);
        }
        catch (FileNotFoundException ex)
        {
            System.err.println(new StringBuffer()
                .append("Problem finding file. ").append(ex.getMessage()).toString());
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            System.err.println(ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException ex)
                {
                    System.err.println(new StringBuffer()
                        .append("Problem closing output stream. ").append(ex.getMessage()).toString());
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * For example root "/out", package "com/foo" and name "Bundle_TEST.properties" give
     * "/out/com/foo/Bundle_TEST.properties"; the package path is joined as is, so it must already
     * use the platform separator.
     */
    private File getTargetFile(Resource res)
    {
        StringBuffer rootPath = new StringBuffer(this.mRootDir.getAbsolutePath());
        String relativePkgPath = res.getPackage();

        rootPath.append(File.separator);
        rootPath.append(relativePkgPath);
        rootPath.append(File.separator);
        rootPath.append(res.getName());

        File target = new File(rootPath.toString());
        return target;
    }


    /**
     * A path that names an existing file is replaced by its parent directory; any other path,
     * including one that does not exist yet, is taken as the root directory itself.
     */
    private void setRootDir(File rootDir)
    {
        if (rootDir.isFile())
        {
            mRootDir = rootDir.getParentFile();
        }
        else
        {
            mRootDir = rootDir;
        }
    }
}
