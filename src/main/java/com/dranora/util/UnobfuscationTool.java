package com.dranora.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.filechooser.FileSystemView;

/**
 * <code>UnobfuscationTool</code> is a utility class that reads the obfuscation log created when
 * the code is obfuscated and lists the obfuscated class names with their readable names.
 */
public class UnobfuscationTool
{
    private static final String DASHOPRO_LOG = "DashoPro.log";

    private static final String OBFUSCATION_STRING = "o";

    private static final String LOGS_STRING = "l";

    // error messages related to the operation
    private static StringBuffer mWarningsLog = new StringBuffer();

    private static StringBuffer mErrorLog = new StringBuffer();

    private TreeMap mDashoPro = new TreeMap();

    private String mObfuscationPath = null;

    private String mLogsPath = null;

    public UnobfuscationTool(String obfuscationPath, String logsPath)
    {
        mObfuscationPath = obfuscationPath;
        mLogsPath = logsPath;
    }

    /**
     * This utility prints the obfuscated names with their natural names using the logs made by
     * DashoPro.
     * 
     * @param args
     *            -o followed by the folder where the obfuscation log exists, and -l followed by
     *            the logs folder
     */
    public static void main(String[] args)
    {
        boolean obfuscationFolderToFollow = false;
        boolean logsFolderToFollow = false;

        String obfuscationPath = "";
        String logsPath = "";

        for (int i = 0; i < args.length; i++)
        {
            // An argument starting with "-" or "/" is a flag, except an existing folder that begins
            // with "/". Every flag clears any pending folder, and unknown flags are ignored.
            if (args[i].startsWith("-") || (args[i].startsWith("/") && !new File(args[i]).exists()))
            {
                // flag
                obfuscationFolderToFollow = false;
                logsFolderToFollow = false;
                String flagArg = args[i].substring(1);
                if (flagArg.equalsIgnoreCase(OBFUSCATION_STRING))
                    obfuscationFolderToFollow = true;
                else if (flagArg.equalsIgnoreCase(LOGS_STRING))
                    logsFolderToFollow = true;
            }
            else
            {
                // look for one of the flag identifiers
                if (obfuscationFolderToFollow)
                {
                    obfuscationFolderToFollow = false;
                    String path = args[i];
                    // A trailing separator is added, so "C:\out" becomes "C:\out\".
                    if (!path.endsWith(File.separator))
                        path += File.separator;
                    obfuscationPath = path;
                }
                else if (logsFolderToFollow)
                {
                    logsFolderToFollow = false;
                    String path = args[i];
                    if (!path.endsWith(File.separator))
                        path += File.separator;
                    logsPath = path;
                }
            }

        }

        UnobfuscationTool obfuscation = new UnobfuscationTool(obfuscationPath, logsPath);
        if (!obfuscation.translate())
            System.exit(-1);
        System.exit(0);
    }

    /**
     * Read the obfuscation log and print each obfuscated class name with its package. Returns
     * false if errors were recorded.
     */
    public boolean translate()
    {
        boolean ok = true;

        // main passes empty strings, never null, so from main this test is always true.
        if (mObfuscationPath != null || mLogsPath != null)
        {

            // read in the dasho log
            readFile(mObfuscationPath
                + File.separator
                + DASHOPRO_LOG, mDashoPro);

            if (mDashoPro != null)
            {
                Iterator dp = mDashoPro.keySet().iterator();
                while (dp.hasNext())
                {
                    String classString = (String)dp.next();
                    String packageString = (String)mDashoPro.get(classString);
                    System.out.println(new StringBuffer().append(classString).append(": ").append(packageString).toString());
                }
            }
        }

        // The error and warning logs are static, so they collect entries from every instance in
        // the process.
        if (mErrorLog.length() > 0)
        {
            ok = false;
            System.out.println("UnobfuscationTool: FAILED");
            System.out.println("# Errors");
            System.out.println(mErrorLog.toString());
            System.out.println("# Warnings");
            System.out.println(mWarningsLog.toString());
        }
        return ok;
    }

    /**
     * Record an error while obfuscating.
     */
    private static void addError(String error)
    {
        mErrorLog.append(new StringBuffer().append(error).append("\n").toString());
    }

    /**
     * Record a warning connected to obfuscating.
     */
    private static void addWarning(String error)
    {
        mWarningsLog.append(new StringBuffer().append(error).append("\n").toString());
    }

    /**
     * Read each line of the log file and find the value it corresponds to and add it to the list
     */
    private void readFile(String file, TreeMap list)
    {
        boolean stopProcessing = false;
        if (list != null)
        {
            File redirector = new File(file);
            if (redirector.exists())
            {

                try
                {

                    String line = "";
                    BufferedReader reader = new BufferedReader(new FileReader(file));

                    try
                    {
                        boolean startedProcessing = false;
                        // Only lines ending in ")" are read as entries. The first other line after
                        // an entry ends the scan.
                        while ((line = reader.readLine()) != null && !stopProcessing)
                        {
                            // Lines starting with "#" or with two backslashes are skipped.
                            if (!line.startsWith("#") && !line.startsWith("\\\\"))
                            {
                                if (line.endsWith(")"))
                                {
                                    // look for the package

                                    startedProcessing = true;

                                    String packageString = "";
                                    String classString = "";

                                    // "com.demo (a)" stores key "a" with value "com.demo".
                                    int classStart = line.indexOf("(");
                                    int classEnd = line.indexOf(")");

                                    if (classStart != -1)
                                    {
                                        classString = line.substring(classStart + 1, classEnd);
                                        packageString = line.substring(0, classStart).trim();

                                        // A repeated key keeps the last value read.
                                        list.put(classString, packageString);

                                    }
                                }
                                else if (startedProcessing)
                                {
                                    // the first other line after the class lines ends the list;
                                    // such lines before it are skipped over
                                    stopProcessing = true;
                                    break;
                                }
                            }
                        }
                    }
                    finally
                    {
                        // The reader is closed even when reading fails.
                        reader.close();
                    }
                }
                catch (IOException e)
                {
                    addError("ObfuscationTool.readFile() Reading " +
                        file +
                        " didn't work: " +
                        e);
                }
            }
        }
    }

    /**
     * Writing is not supported; always returns false.
     */
    private boolean writeFile(String file)
    {
        boolean writtenOK = false;
        return writtenOK;
    }

    /**
     * This is an overloaded method that has a simpler signature that allows someone to recurse thru
     * the current works folders.
     * 
     * @return a sorted list of the class files found
     */
    private TreeSet getFileList(File folder)
    {
        return getFileList(folder, null, null, -1, -1);
    }

    /**
     * Get a list of all the files in this folder that contain the string
     * 
     * @param contains
     *            only take those file names that contain the string
     * @return a sorted list of the class files found
     */
    private TreeSet getFileList(File folder, String contains)
    {

        return getFileList(folder, contains, null, -1, -1);
    }

    /**
     * Recursively call this method to get a list of all the classes in the indicated folders.
     * 
     * @param contains
     *            Only take those file names that contain the string
     * @param treeset
     *            add to the files in the list (just add the files at the current level)
     * @param subFolderLevel
     *            How many sub folders do you want to include
     * @param currentLevel
     *            How many levels current from the top folder (set to -1 if you want it all)
     * @return a sorted list of the class files found, without the ".class" extension
     */
    private TreeSet getFileList(File currentFolder,
        String contains,
        TreeSet treeset,
        int subFolderLevel,
        int currentLevel)
    {

        if (treeset == null)
        {
            treeset = new TreeSet();
        }
        // A currentLevel of -1 stays -1, so with subFolderLevel -1 every subfolder is searched.
        if (currentLevel != -1)
            currentLevel++;

        if (currentFolder != null &&
            currentFolder.exists())
        {

            File[] fileList = FileSystemView.getFileSystemView().getFiles(currentFolder, false);

            for (int i = 0; i < fileList.length; i++)
            {
                // With subFolderLevel 1 and a start level of 0, the top folder becomes level 1 and
                // its subfolders level 2, so only one level down is searched.
                if (subFolderLevel >= currentLevel && fileList[i].isDirectory())
                {
                    new File(fileList[i].getPath());
                    treeset = getFileList(fileList[i],
                        contains,
                        treeset,
                        subFolderLevel,
                        currentLevel);
                }
                else
                { // add this file

                    // very explicit convention -- the test cases are built with Test classes
                    boolean isTestClass = fileList[i].getName().indexOf("Test") != -1;

                    boolean containsString =
                        contains == null || (fileList[i].getName().indexOf(contains) != -1);
                    // The result keeps the path up to ".class", so "a/B.class" is stored as "a/B".
                    int extPos = fileList[i].getPath().indexOf(".class");
                    if (containsString &&
                        !isTestClass &&
                        extPos != -1)
                    {

                        String file = fileList[i].getPath().substring(0, extPos);
                        treeset.add(file);
                    }
                }
            }
        }
        return treeset;
    }

}
