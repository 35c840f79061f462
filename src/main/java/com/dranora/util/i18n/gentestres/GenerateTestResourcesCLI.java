package com.dranora.util.i18n.gentestres;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This is the command line version of the TestResource generator.
 * This is not intended to be used in a production system, and
 * pragmatically I can only apply the code in our development
 * environment. Hence the hardcoded directory designations.
 *
 */
public class GenerateTestResourcesCLI
{

    private String mRootDir;
    private String mTestDir;
    private String mSrcDir;

    private Collection mResources;


    public GenerateTestResourcesCLI()
    {
        mRootDir = "D:/DEV/OV/";
        mTestDir = new StringBuffer().append(mRootDir).append("test/").toString();
        mSrcDir = new StringBuffer().append(mRootDir).append("src/").toString();
        mResources = new ArrayList();
    }


    public static void main(String [] args)
    {

        GenerateTestResourcesCLI gtr = new GenerateTestResourcesCLI();
        // Fills mResources before conversion; convertResources only sees what this walk collected.
        gtr.visitAllFiles(new File(gtr.mSrcDir));
        Collection modifiedResources = MakeTestResources.getInstance().convertResources(gtr.mResources);

        ResourceWriter writer = new ResourceWriter(gtr.mTestDir);
        Resource r;
        for(Iterator itr = modifiedResources.iterator(); itr.hasNext(); )
        {
            r = (Resource)itr.next();
            writer.writeResource(r);
        }
    }


    /**
     * Filter used when listing the children of a directory: accepts
     * entries if the listed directory is a directory or the name ends
     * in ".properties".
     * @todo Make resource file extension a constant (or otherwise externalized!). 
     */
    private FilenameFilter filter = new FilenameFilter()
    {
        public boolean accept(File dir, String name)
        {
            // The dir argument is the directory being listed, not the entry, so during a walk this
            // is always true and every child passes; the suffix test only matters when dir is not
            // a directory.
            return dir.isDirectory() || name.endsWith(".properties");
        }
    };

    
    /**
     * Recursively walks the given directory tree and processes every file found.
     * @param dir
     */
    private void visitAllFiles(File dir)
    {
        if (dir.isDirectory())
        {
            // list returns null if the directory cannot be read, which would fail the loop below.
            String[] children = dir.list(filter);
            for (int i=0; i<children.length; i++)
            {
                visitAllFiles(new File(dir, children[i]));
            }
        }
        else
        {
            process(dir);
        }
    }


    private void process(File dir)
    {
        // Only files whose names end in "Bundle.properties" become resources; other files reached
        // by the walk are ignored.
        if (dir.getName().endsWith("Bundle.properties"))  // Another constant to fix!
        {
            String pkg = dir.getParentFile().getAbsolutePath();
            // Strips the source root prefix so the package is relative, e.g.
            // "D:\DEV\OV\src\com\foo" minus the absolute "D:\DEV\OV\src\" leaves "com\foo".
            pkg = pkg.substring(new File(this.mSrcDir).getAbsolutePath().length() + 1, pkg.length());
            try
            {
                mResources.add(new Resource(dir.toURL(), pkg));
            }
            catch (MalformedURLException ex)
            {
                System.out.println(new StringBuffer()
                    .append("Could not convert file to URL. ")
                    .append(ex.getMessage())
                    .toString());
                ex.printStackTrace();
            }
        }
    }
}
