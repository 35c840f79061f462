package com.dranora.util;

import com.dranora.ortho.env.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * Loads plugin classes from in-memory lookup tables. Each table is a TreeMap (a key-value object)
 * whose key is the name of a class and whose value is an array of bytes whose data make up the
 * class. There are two tables, one for live plugins and one for archived plugins, plus a table of
 * resources belonging to live plugins.
 */

public class PluginClassLoader extends ClassLoader
{
    private TreeMap mLivePluginClasses = new TreeMap();

    private TreeMap mArchivePluginClasses = new TreeMap();

    // resources associated with live plugins
    private Map mLivePluginResources;

    /**
     * Plugin tables are searched before any parent, so a plugin class can take the place of one
     * with the same name elsewhere.
     */
    @Override
    protected Class loadClass(String fullyQualifiedName, boolean resolve) throws ClassNotFoundException
    {
        // A class already defined by this loader is reused, because defining the same name twice
        // fails with a LinkageError.
        Class theClass = findLoadedClass(fullyQualifiedName);

        if (theClass == null)
        {
            // Any failure other than ClassNotFoundException is reported as a
            // ClassNotFoundException that carries the original cause.
            try
            {
                theClass = findClass(fullyQualifiedName);

            }
            catch (ClassNotFoundException e)
            {
                throw e;
            }
            catch (Throwable e)
            {
                throw new ClassNotFoundException(fullyQualifiedName, e);
            }
        }

        if (theClass != null && resolve)
            resolveClass(theClass);

        return (theClass);
    }

    /**
     * This is the method that actually searches thru the loaded classes to actually find a class
     * with a fully qualified name such as com.demo.MyClass. If the fully qualified name is not in
     * a table, a class stored under the simple name (such as MyClass) is used instead. Classes not
     * found in the tables are loaded by the class loader of this class.
     */
    public Class findClass(String fullyQualifiedClassName) throws ClassNotFoundException
    {
        Class theClass = null;
        // The live table is searched before the archive table, so the live entry wins when both
        // hold a name.
        if (mLivePluginClasses != null)
            theClass = searchClassSet(mLivePluginClasses, fullyQualifiedClassName);
        if (theClass == null && mArchivePluginClasses != null)
            theClass = searchClassSet(mArchivePluginClasses, fullyQualifiedClassName);
        // The fallback is the loader that loaded this class, not the parent.
        if (theClass == null)
            theClass = getClass().getClassLoader().loadClass(fullyQualifiedClassName);

        if (theClass == null)
            throw new ClassNotFoundException("Class " + fullyQualifiedClassName
                + " not found");

        return theClass;
    }

    /**
     * Actually search the key-value pair TreeMap for the class and define it if found.
     */
    private Class searchClassSet(TreeMap theClasses, String searchName)
    {
        Class theClass = null;
        if (theClasses.containsKey(searchName))
        {
            // this is a fully qualified class
            int lastDot = searchName.lastIndexOf(".");
            if (lastDot > -1)
            {
                String packageName = searchName.substring(0, lastDot);
                // A package is defined only once, because defining an existing package throws
                // IllegalArgumentException.
                if (getPackage(packageName) == null)
                    definePackage(packageName, null, null, null, null, null, null, null);
                byte[] data = (byte[])theClasses.get(searchName);
                theClass = defineClass(searchName, data, 0, data.length);
            }
            else
            {
                byte[] data = (byte[])theClasses.get(searchName);
                // A null name lets the class bytes supply the class name.
                theClass = defineClass(null, data, 0, data.length);
            }
        }
        else
        {
            // maybe the table holds the class without qualification (i.e. just ClassName)
            String classNameOnly = searchName;
            // "com.demo.MyClass" is looked up as "MyClass"; with no dot the name is used
            // unchanged.
            int lastDot = searchName.lastIndexOf(".");
            if (lastDot >= 0)
                classNameOnly = searchName.substring(lastDot + 1, searchName.length());
            // this is ambiguous if more than one com.demo.ClassName is asked for
            if (theClasses.containsKey(classNameOnly))
            {
                byte[] data = (byte[])theClasses.get(classNameOnly);
                // The bytes are defined under the full requested name, so they must declare that
                // name or defineClass throws.
                theClass = defineClass(searchName, data, 0, data.length);
            }
        }
        return theClass;
    }

    public TreeMap getLivePluginClasses()
    {
        return mLivePluginClasses;
    }

    private TreeMap getArchivePluginClasses()
    {
        return mArchivePluginClasses;
    }

    public void setLivePluginClasses(TreeMap newPluginClasses)
    {
        mLivePluginClasses = newPluginClasses;
    }

    public void setArchivePluginClasses(TreeMap newPluginClasses)
    {
        mArchivePluginClasses = newPluginClasses;
    }

    /**
     * Add this TreeMap to the objects internal TreeMap
     */
    public void addLivePluginClasses(TreeMap theNewClasses)
    {
        if (mLivePluginClasses == null)
            mLivePluginClasses = new TreeMap();
        // Entries with a key already present replace the earlier bytes.
        mLivePluginClasses.putAll(theNewClasses);
    }

    /**
     * Add this TreeMap to the objects internal TreeMap
     */
    private void addArchivePluginClasses(TreeMap theNewClasses)
    {
        if (mArchivePluginClasses == null)
            mArchivePluginClasses = new TreeMap();
        mArchivePluginClasses.putAll(theNewClasses);
    }

    /*
     * Add resources associated with the plugin.
     */
    public void addLivePluginResources(Map resources)
    {
        if (mLivePluginResources == null)
        {
            // The table is created on the first add, so it is null until then.
            mLivePluginResources = new TreeMap();
        }
        mLivePluginResources.putAll(resources);
    }

    /**
     * Order is plugin resources, then the parent, then this class's loader.
     */
    public URL getResource(String name)
    {
        URL url = findResource(name);
        if (url == null)
        {
            ClassLoader myParent = getParent();
            if (myParent != null)
            {
                url = myParent.getResource(name);
            }
        }
        if (url == null)
            url = getClass().getResource(name);
        return url;
    }

    public InputStream getResourceAsStream(String name)
    {
        InputStream is = null;
        // Each call wraps the stored array in a new stream.
        if (mLivePluginResources != null && mLivePluginResources.containsKey(name))
        {
            byte[] data = (byte[])mLivePluginResources.get(name);
            is = new ByteArrayInputStream(data);
        }
        else
        {
            ClassLoader myParent = getParent();
            if (myParent != null)
            {
                is = myParent.getResourceAsStream(name);
            }

            // The thread's context loader is the last place searched.
            if (is == null)
                is = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(name);
        }
        return is;
    }

    protected URL findResource(String name)
    {
        URL url = null;
        if (mLivePluginResources != null && mLivePluginResources.containsKey(name))
        {
            try
            {
                // The URL is built through URLFactory so that the ovt handler reads it; that
                // handler fetches the bytes through Series.getPluginLoader().
                url =
                    URLFactory.newURL(new StringBuffer().append(OvtUrlHandler.PROTOCOL)
                        .append(":").append(name).toString());
            }
            catch (MalformedURLException e)
            {
                Log.reportException("Could not create URL", e);
            }
        }
        return url;
    }
}
