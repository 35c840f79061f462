/*
 * Builds a test copy of each source Resource: every property value is wrapped in a pair of left
 * and right guillemets, the file name gets "_TEST" inserted before its first dot, and the package
 * path is carried over. convertResources walks the input collection and calls processResource once
 * per entry, which calls generateNewValue for each value. The shared instance keeps no state
 * between calls.
 */
package com.dranora.util.i18n.gentestres;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * This singleton class takes a collection of source Resource objects
 * and creates a set of modified copies of those objects for I18N testing. 
 */
public class MakeTestResources
{

    private static MakeTestResources mInstance;

    private MakeTestResources()
    {
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static MakeTestResources getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new MakeTestResources();
        }
        return mInstance;
    }

    /**
     * Returns a new list holding one converted Resource per input, in the input's iteration order;
     * the source Resources are only read, never modified.
     */
    public Collection convertResources(Collection sourceResources)
    {
        Collection convertedResources = new ArrayList();

        Iterator itr = sourceResources.iterator();
        while (itr.hasNext())
        {
            Resource srcRes = (Resource)itr.next();
            Resource newRes = processResource(srcRes);
            convertedResources.add(newRes);
        }

        return convertedResources;
    }


    private Resource processResource(Resource srcRes)
    {
        Resource newRes = new Resource();
        Enumeration keys = srcRes.keys();
        String key;
        String srcValue;
        String newValue;

        while(keys.hasMoreElements())
        {
            key = (String)keys.nextElement();
            srcValue = srcRes.getProperty(key);

            newValue = generateNewValue(srcValue);
            newRes.setProperty(key, newValue);
        }

        // For example "Bundle.properties" becomes "Bundle_TEST.properties", while "a.b.properties"
        // becomes "a_TEST.b.properties" because only the first dot is used.
        String srcName = srcRes.getName();
        int idx = srcName.indexOf(".");
        String newName = new StringBuffer()
            .append(srcName.substring(0,idx))
            .append("_TEST")
            .append(srcName.substring(idx))
            .toString();
        newRes.setName(newName);
        newRes.setPackage(srcRes.getPackage());
        return newRes;
    }


    private String generateNewValue(String srcValue)
    {
        // For example the value "Save" becomes "«Save»".
        String I18N_prefix = "\u00AB";
        String I18N_suffix = "\u00BB";
        StringBuffer result = new StringBuffer(I18N_prefix);
        result.append(srcValue);
        result.append(I18N_suffix);
        return result.toString();
    }

}
