package com.dranora.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileSystemView;

public class ObfuscationTool {
    private static final String DASHOPRO_CONFIG = "DashoPro.dox";
    private static final String DASHOPRO_EXCLUDE = "DashoPro_Excludes.txt";
    private static final String OBFUSCATION_STRING = "o";
    private static final String CLASSES_STRING = "c";
    private static final String SOURCE_STRING = "s";

    private static final Pattern IMPORT_PATTERN = Pattern.compile("import\\s*(com.dranora.*);");
    private static final Pattern FORNAME_PATTERN = Pattern.compile("Class\\.forName\\(\\s*(.*?)\\s*\\)");

    private static final String MANUFACTURER_PACKAGE = "com.dranora.ortho.manufacturer";

    /**
     * The logs are static, so entries build up across every instance in the same JVM.
     */
    private static StringBuffer mWarningsLog = new StringBuffer();
    private static StringBuffer mErrorLog = new StringBuffer();

    private static Set FORNAME_EXCLUDE_LIST = new TreeSet();

    private Vector mDashoPro;
    private Set mFoundImports;
    private Set mExcludePaths;
    private Set mExcludeFiles;

    private String mObfuscationPath;
    private String mClassesPath;
    private String mSourcePath;

    public ObfuscationTool(String obfuscationPath, String classesPath, String sourcePath) {
        // This class mentions Class.forName in its own patterns, so it is kept out of the forName
        // results.
        FORNAME_EXCLUDE_LIST.add("com.dranora.util.ObfuscationTool");
        mDashoPro = new Vector();
        mFoundImports = new TreeSet();
        mExcludePaths = new TreeSet();
        mExcludeFiles = new TreeSet();
        mObfuscationPath = null;
        mClassesPath = null;
        mSourcePath = null;
        mObfuscationPath = obfuscationPath;
        mClassesPath = classesPath;
        mSourcePath = sourcePath;
    }

    public static void main(String[] args) {
        boolean obfuscationFolderToFollow = false;
        boolean classesFolderToFollow = false;
        boolean sourceFolderToFollow = false;
        String obfuscationPath = "";
        String classesPath = "";
        String sourcePath = "";
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("-") || (args[i].startsWith("/") && !new File(args[i]).exists())) {
                // A new flag clears the pending o and c states, but a pending s state stays set.
                obfuscationFolderToFollow = false;
                classesFolderToFollow = false;
                String flagArg = args[i].substring(1);
                if (flagArg.equalsIgnoreCase(OBFUSCATION_STRING))
                    obfuscationFolderToFollow = true;
                else if (flagArg.equalsIgnoreCase(CLASSES_STRING))
                    classesFolderToFollow = true;
                else if (flagArg.equalsIgnoreCase(SOURCE_STRING))
                    sourceFolderToFollow = true;
            } else if (obfuscationFolderToFollow) {
                obfuscationFolderToFollow = false;
                String path = args[i];
                // Every folder gets a trailing separator. setExcludeFiles appends package paths straight
                // onto the classes path.
                if (!path.endsWith(File.separator))
                    path = path + File.separator;
                obfuscationPath = path;
            } else if (classesFolderToFollow) {
                classesFolderToFollow = false;
                // setExcludeFiles compares it with the absolute paths of the class files.
                String path = new File(args[i]).getAbsolutePath();
                if (!path.endsWith(File.separator))
                    path = path + File.separator;
                classesPath = path;
            } else if (sourceFolderToFollow) {
                sourceFolderToFollow = false;
                String path = args[i];
                if (!path.endsWith(File.separator))
                    path = path + File.separator;
                sourcePath = path;
            }

        }

        ObfuscationTool obfuscation = new ObfuscationTool(obfuscationPath, classesPath, sourcePath);
        if (!obfuscation.createFile())
            System.exit(-1);

        System.exit(0);
    }

    public boolean createFile() {
        boolean ok = true;
        // The source scan must come first, because setExcludeFiles checks mFoundImports against
        // the exclusion list.
        if (mSourcePath != null)
            getSourceCodeImports();
        if (mObfuscationPath != null || mClassesPath != null) {
            readFile((new StringBuilder(String.valueOf(mObfuscationPath))).append(File.separator).append(DASHOPRO_CONFIG).toString(), mDashoPro);
            readFile((new StringBuilder(String.valueOf(mObfuscationPath))).append(File.separator).append(DASHOPRO_EXCLUDE).toString(), mExcludePaths);
            if (setExcludeFiles())
                writeFile((new StringBuilder(String.valueOf(mObfuscationPath))).append(File.separator).append("DashoPro.dox").toString());
        }
        // Success depends only on the error log. Warnings are printed only when there are also
        // errors.
        if (mErrorLog.length() > 0) {
            ok = false;
            System.out.println("ObfuscationTool: FAILED");
            System.out.println("# Errors");
            System.out.println(mErrorLog.toString());
            System.out.println("# Warnings");
            System.out.println(mWarningsLog.toString());
        }
        return ok;
    }

    public boolean outputSourceCodeImports() {
        boolean ok = false;
        if (mSourcePath != null) {
            ok = true;
            getSourceCodeImports();
            Iterator i = mFoundImports.iterator();
            while (i.hasNext())
                System.out.println(i.next());
        }
        return ok;
    }

    private static void addError(String error) {
        mErrorLog.append((new StringBuilder(String.valueOf(error))).append("\n").toString());
    }

    private static void addWarning(String error) {
        mWarningsLog.append((new StringBuilder(String.valueOf(error))).append("\n").toString());
    }

    private Set getSourceCodeImports() {
        boolean expandDirImports = true;
        
        File baseOVDir =  new File(mSourcePath);
        mFoundImports = new TreeSet();
        mFoundImports.addAll(getTemplateImports(baseOVDir));
        mFoundImports.addAll(getClassesUnableToBeObfuscated(baseOVDir, baseOVDir));
        if (expandDirImports)
            expandDirImports(mFoundImports, baseOVDir);
        return mFoundImports;
    }

    private boolean setExcludeFiles() {
        boolean ok = true;
        for (Iterator paths = mExcludePaths.iterator(); paths.hasNext(); ) {
            String fullPackagePath = ((String)paths.next()).trim();
            // A "pkg.*" entry excludes every non-Test class file under that package, including its
            // subpackages. For example, "com.a.*" with mClassesPath "C:\cls\" lists
            // "C:\cls\com\a".
            if (fullPackagePath.endsWith(".*")) {
                fullPackagePath = fullPackagePath.substring(0, fullPackagePath.length() - 2);
                String currentPath = (new StringBuilder(String.valueOf(mClassesPath))).append(fullPackagePath.replace('.', File.separatorChar)).toString();
                File currentFolder = new File(currentPath);
                TreeSet fileList = getFileList(currentFolder);
                for (Iterator fileIterator = fileList.iterator(); fileIterator.hasNext();) {
                    String file = (String)fileIterator.next();
                    // Only paths under mClassesPath are converted. Cutting off that prefix and
                    // turning the separators into '.' gives the dotted class name.
                    if (file.startsWith(mClassesPath)) {
                        String amendedPackage = file.substring(mClassesPath.length());
                        amendedPackage = amendedPackage.replace(File.separatorChar, '.');
                        mExcludeFiles.add(amendedPackage);
                    }
                }

            } else
            if (fullPackagePath.endsWith("*")) {
                int lastStopPosition = fullPackagePath.lastIndexOf(".");
                String currentPackage = fullPackagePath.substring(0, lastStopPosition);
                String classNames = fullPackagePath.substring(lastStopPosition + 1, fullPackagePath.length() - 1);
                if (classNames.startsWith("*"))
                    classNames = classNames.substring(1, classNames.length());
                String currentPath = (new StringBuilder(String.valueOf(mClassesPath))).append(currentPackage.replace('.', File.separatorChar)).toString();
                File currentFolder = new File(currentPath);
                TreeSet fileList = getFileList(currentFolder, classNames);
                for (Iterator fileIterator = fileList.iterator(); fileIterator.hasNext();) {
                    String file = (String)fileIterator.next();
                    if (file.startsWith(mClassesPath)) {
                        String amendedPackage = file.substring(mClassesPath.length());
                        amendedPackage = amendedPackage.replace(File.separatorChar, '.');
                        mExcludeFiles.add(amendedPackage);
                    }
                }
            } else {
                mExcludeFiles.add(fullPackagePath);
            }
        }
        // Every class found in the source scan must be covered by the exclusion list. Each one
        // that is missing is logged as an error and stops the config from being written.
        for (Iterator i = mFoundImports.iterator(); i.hasNext();) {
            String excludeClass = (String)i.next();
            if (!mExcludeFiles.contains(excludeClass)) {
                addError((new StringBuilder("Missing Exclude Class: ")).append(excludeClass).toString());
                ok = false;
            }
        }

        return ok;
    }

    private static Set getClassesUnableToBeObfuscated(File file, File sourceRoot) {
        Set imports = new TreeSet();
        if (file.isDirectory()) {
            File subFiles[] = file.listFiles();
            for (int i = 0; i < subFiles.length; i++)
                imports.addAll(getClassesUnableToBeObfuscated(subFiles[i], sourceRoot));

        } else
        if (file.getName().toLowerCase().endsWith(".java"))
            imports.addAll(extractClassesUnableToBeObfuscated(file, sourceRoot));
        return imports;
    }

    private static Set getTemplateImports(File javaSourceRoot) {
        // The manufacturer package is turned into a folder path with the platform separator. Each
        // folder directly below it is scanned as a template, including its subfolders.
        char separator = System.getProperty("file.separator").charAt(0);
        String manufacturerDirPath = "com.dranora.ortho.manufacturer".replace('.', separator);
        File baseManufacturerDir = new File(javaSourceRoot, manufacturerDirPath);
        Set imports = new TreeSet();
        File manufacturerDirs[] = baseManufacturerDir.listFiles();
        // When the manufacturer folder does not exist, listFiles gives null and no template
        // imports are collected.
        if (manufacturerDirs != null) {
            for (int i = 0; i < manufacturerDirs.length; i++)
                if (manufacturerDirs[i].isDirectory()) {
                    Set importsPerManufacturer = extractImports(manufacturerDirs[i], javaSourceRoot, true);
                    imports.addAll(importsPerManufacturer);
                }

        }
        return imports;
    }

    private static Set extractImports(File file, File javaSourceRoot, boolean includeSubDirsIfDir) {
        Set imports = new TreeSet();
        if (file.isDirectory()) {
            if (includeSubDirsIfDir) {
                File subFiles[] = file.listFiles();
                for (int i = 0; i < subFiles.length; i++)
                    imports.addAll(extractImports(subFiles[i], javaSourceRoot, true));

            }
        } else
        if (file.getName().toLowerCase().endsWith(".java"))
            imports.addAll(extractImportsFromSource(file, javaSourceRoot));
        return imports;
    }

    private static Set extractImportsFromSource(File javaSourceFile, File javaSourceRoot) {
        Set imports = new TreeSet();
        Set multiFolderImports = new HashSet();
        String className = javaSourceFile.getName();
        // The pattern is built from the file name minus ".java", so it only finds the class body
        // when the public class has the same name as its file. Otherwise wildcard-import usages
        // are never scanned.
        Pattern classOpeningStatementPattern = Pattern.compile((new StringBuilder("public\\s*class\\s*")).append(className.substring(0, className.length() - 5)).toString());
        BufferedReader in = null;
        try {
            Map possibleClassesToImport = new TreeMap();
            Pattern possibleClassesToImportPattern = null;
            in = new BufferedReader(new FileReader(javaSourceFile));
            String line = null;
            Matcher matcher = null;
            while ((line = in.readLine()) != null) {
                // The usage pattern stays null until the class opening line is found. Lines before
                // it, including the imports, are never searched for class usages.
                if (possibleClassesToImportPattern != null) {
                    matcher = possibleClassesToImportPattern.matcher(line);
                    while (matcher.find()) {
                        String usedClassName = matcher.group(1);
                        // Every alternative in the pattern is a key of possibleClassesToImport, so
                        // this lookup never returns null here.
                        String usedPackageName = (String)possibleClassesToImport.get(usedClassName);
                        imports.add((new StringBuilder(String.valueOf(usedPackageName))).append(".").append(usedClassName).toString());
                    }
                }
                if ((matcher = IMPORT_PATTERN.matcher(line)).find()) {
                    String importResource = matcher.group(1);
                    if (importResource.indexOf('*') >= 0) {
                        multiFolderImports.add(importResource);
                        Map classToItsPathMap = getClassToItsPackageMap(importResource, javaSourceRoot);
                        possibleClassesToImport.putAll(classToItsPathMap);
                    } else {
                        imports.add(importResource);
                    }
                    continue;
                }
                // Once the class body starts, look for uses of classes pulled in by wildcard imports
                if ((matcher = classOpeningStatementPattern.matcher(line)).find()) {
                    StringBuffer patternToMatchClassesUsed = new StringBuffer();
                    if (possibleClassesToImport.size() > 0) {
                        Iterator i = possibleClassesToImport.keySet().iterator();
                        while (i.hasNext()) {
                            patternToMatchClassesUsed.append(i.next());
                            if (i.hasNext())
                                patternToMatchClassesUsed.append('|');
                        }
                        // Each class reached through a wildcard import is matched only when a
                        // space, line start, '.' or '(' comes before it and a space, '.', '(', ')'
                        // or line end comes after it. This keeps "Foo" from matching inside
                        // "FooBar". The alternation is only compiled once the class opening line
                        // has been seen, so usages in the import block are ignored.
                        possibleClassesToImportPattern = Pattern.compile((new StringBuilder("(?:\\s|^|\\.|\\()(")).append(patternToMatchClassesUsed).append(")(?:\\s|\\.|\\(|\\)|$)").toString());
                    }
                }
            }
        }
        catch(Exception e) { }
        finally {
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(Exception e) { }
            }
        }
        // Every wildcard import is reported, even when classes from that package were found in use
        // above.
        if (multiFolderImports.size() > 0) {
            // The "+ 1" skips the separator after the source root. For example, a root of "C:\src"
            // (length 6) and a file "C:\src\a\B.java" give "a.B".
            int initialWaste = javaSourceRoot.getAbsolutePath().length() + 1;
            String classpath = javaSourceFile.getAbsolutePath();
            char separator = System.getProperty("file.separator").charAt(0);
            classpath = classpath.substring(initialWaste, classpath.length() - 5).replace(separator, '.');
            addWarning((new StringBuilder("Template Class has Dir import that it doesn't use: ")).append(classpath).append(": ").append(multiFolderImports).toString());
        }
        return imports;
    }

    private static Set extractClassesUnableToBeObfuscated(File javaSourceFile, File sourceRoot) {
        Set imports = new TreeSet();
        char separator = System.getProperty("file.separator").charAt(0);
        String sourcePathPattern = (new StringBuilder(String.valueOf(sourceRoot.getAbsolutePath()))).append(separator).toString();
        sourcePathPattern = sourcePathPattern.replace(separator, '.');
        int lengthOfSrcRoot = sourcePathPattern.length();
        // The dots are escaped only after lengthOfSrcRoot is taken, so that length still counts
        // the plain root path plus one separator.
        sourcePathPattern = sourcePathPattern.replaceAll("\\.", "\\\\.");
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(javaSourceFile));
            String line = null;
            for (Matcher matcher = null; (line = in.readLine()) != null;) {
                if ((matcher = FORNAME_PATTERN.matcher(line)).find()) {
                    String forNameString = matcher.group(1);
                    int nameLength = forNameString.length();
                    // lengthOfSrcRoot was measured on the root path plus one separator, so this
                    // cut leaves the path relative to the source root.
                    String thisJavaclassPath = javaSourceFile.getAbsolutePath().substring(lengthOfSrcRoot);
                    thisJavaclassPath = thisJavaclassPath.substring(0, thisJavaclassPath.length() - 5).replace(separator, '.');
                    if (!FORNAME_EXCLUDE_LIST.contains(thisJavaclassPath)) {
                        imports.add(thisJavaclassPath);
                        // A single quoted literal, for example "\"a.B\"", names its class
                        // directly. The quotes are stripped and both the calling class and the
                        // named class are recorded.
                        if (forNameString.charAt(0) == '"' && forNameString.indexOf('"', 1) == nameLength - 1) {
                            addWarning((new StringBuilder("ForName Class: ")).append(thisJavaclassPath).append(", class ref: ").append(forNameString.substring(1, nameLength - 1)).toString());
                            imports.add(forNameString.substring(1, nameLength - 1));
                        } else {
                            // The argument is split on '+' without regard to quotes. A literal
                            // that contains '+' is therefore broken into pieces.
                            String bits[] = forNameString.split("\\+");
                            int numQuotedStrings = 0;
                            boolean giveWarning = true;
                            if (bits.length > 1) {
                                // Build a file name pattern from the quoted parts of a concatenated class name
                                StringBuffer patternSB = new StringBuffer();
                                for (int i = 0; i < bits.length; i++) {
                                    String chunk = bits[i].trim();
                                    int chunkLength = chunk.length();
                                    // A piece that is neither a quoted literal nor blank becomes
                                    // ".*" in the file pattern. A piece that is empty after
                                    // trimming makes charAt(0) throw. That exception ends the scan
                                    // of the rest of this file, and the stack trace is printed.
                                    if (chunk.charAt(0) == '"' && chunk.indexOf('"', 1) == chunkLength - 1) {
                                        chunk = chunk.substring(1, chunkLength - 1).replaceAll("\\.", "\\\\.");
                                        patternSB.append(chunk);
                                        numQuotedStrings++;
                                    } else {
                                        patternSB.append(".*");
                                    }
                                }

                                if (numQuotedStrings > 0) {
                                    // Group 1 captures the dotted class name that follows the
                                    // escaped source root. For example, the pieces "\"a.Impl\"" +
                                    // x give the pattern "root\.(a\.Impl.*)\.java".
                                    Pattern fileNameMatch = Pattern.compile((new StringBuilder(String.valueOf(sourcePathPattern))).append("(").append(patternSB).append(")\\.java").toString());
                                    Set matchingFiles = getFilesMatching(sourceRoot, fileNameMatch);
                                    if (matchingFiles.size() > 0) {
                                        giveWarning = false;
                                        for (Iterator i = matchingFiles.iterator(); i.hasNext(); imports.add(i.next()));
                                    }
                                }
                            }
                            if (giveWarning)
                                addWarning((new StringBuilder("ForName Class Problem: ")).append(thisJavaclassPath).append(", problem string: ").append(forNameString).toString());
                        }
                    }
                }
            }

        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(in != null) {
                try {
                    in.close();
                }
                catch(Exception e) { }
            }
        }
        return imports;
    }

    private static Set getFilesMatching(File file, Pattern fileNamePattern) {
        Set matchingFiles = new TreeSet();
        char separator = System.getProperty("file.separator").charAt(0);
        if (file.isDirectory()) {
            File subFiles[] = file.listFiles();
            for (int i = 0; i < subFiles.length; i++)
                matchingFiles.addAll(getFilesMatching(subFiles[i], fileNamePattern));

        } else {
            // The full path has its separators turned into '.' so that it can be matched against
            // the dotted pattern built from the source root.
            String classPath = file.getAbsolutePath().replace(separator, '.');
            Matcher matcher = fileNamePattern.matcher(classPath);
            if (matcher.find())
                matchingFiles.add(matcher.group(1));
        }
        return matchingFiles;
    }

    private static void expandDirImports(Set imports, File javaSourceRoot) {
        char separator = System.getProperty("file.separator").charAt(0);
        Iterator i = imports.iterator();
        Set extraImports = new TreeSet();
        int lengthOfSrcRoot = javaSourceRoot.getAbsolutePath().length() + 1;
        while (i.hasNext()) {
            String importStatement = (String)i.next();
            // Only imports ending in ".*" are replaced by the .java files directly in that folder.
            // Subfolders are not followed. The wildcard entry is removed through the iterator, and
            // the new names are added after the loop so the set is not changed while it is being
            // iterated.
            if (importStatement.endsWith(".*")) {
                String importDir = importStatement.substring(0, importStatement.length() - 2);
                importDir = importDir.replace('.', separator);
                File dirImported = new File(javaSourceRoot.getAbsolutePath(), importDir);
                // listFiles returns null when the folder does not exist. The loop below would then
                // throw.
                File filesInDir[] = dirImported.listFiles();
                int numFiles = 0;
                for (int j = 0; j < filesInDir.length; j++)
                    if (filesInDir[j].isFile() && filesInDir[j].getName().toLowerCase().endsWith(".java")) {
                        String javaclassPath = filesInDir[j].getAbsolutePath().substring(lengthOfSrcRoot);
                        javaclassPath = javaclassPath.substring(0, javaclassPath.length() - 5).replace(separator, '.');
                        extraImports.add(javaclassPath);
                        numFiles++;
                    }

                i.remove();
            }
        }
        imports.addAll(extraImports);
    }

    private static Map getClassToItsPackageMap(String multipleImportStatement, File javaSourceRoot) {
        char separator = System.getProperty("file.separator").charAt(0);
        Map classToItsPackageMap = new HashMap();
        int lengthOfSrcRoot = javaSourceRoot.getAbsolutePath().length() + 1;
        // Only "pkg.*" imports are mapped. When a class name appears in more than one imported
        // package, the package read last wins.
        if (multipleImportStatement.endsWith(".*")) {
            String importDir = multipleImportStatement.substring(0, multipleImportStatement.length() - 2);
            importDir = importDir.replace('.', separator);
            File dirImported = new File(javaSourceRoot.getAbsolutePath(), importDir);
            File filesInDir[] = dirImported.listFiles();
            int numFiles = 0;
            for (int j = 0; j < filesInDir.length; j++)
                if (filesInDir[j].isFile() && filesInDir[j].getName().toLowerCase().endsWith(".java")) {
                    String javaclassPath = filesInDir[j].getAbsolutePath().substring(lengthOfSrcRoot);
                    javaclassPath = javaclassPath.substring(0, javaclassPath.length() - 5).replace(separator, '.');
                    int lastDot = javaclassPath.lastIndexOf('.');
                    String className = javaclassPath;
                    String packageName = "";
                    if (lastDot >= 0) {
                        className = javaclassPath.substring(lastDot + 1);
                        packageName = javaclassPath.substring(0, lastDot);
                    }
                    classToItsPackageMap.put(className, packageName);
                    numFiles++;
                }

        }
        return classToItsPackageMap;
    }

    private void readFile(String file, Collection list) {
        if (list != null) {
            File fileToRead = new File(file);
            if (fileToRead.exists())
                try {
                    String line = "";
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    try {
                        while ((line = reader.readLine()) != null)
                            if (!line.startsWith("#") && !line.startsWith("\\\\"))
                                list.add(line);
                    }
                    finally {
                        reader.close();
                    }
                }
                catch (IOException e) {
                    addError((new StringBuilder("ObfuscationTool.readFile() Reading ")).append(file).append(" didn't work: ").append(e).toString());
                }
        }
    }

    private boolean writeFile(String file) {
        boolean writtenOK = false;
        File outputFile = new File(file);
        // The old config is deleted first because the stream below opens in append mode. Without
        // the delete, the output would be added after the previous content.
        if (outputFile.exists())
            outputFile.delete();
        try {
            FileOutputStream out = new FileOutputStream(outputFile.toString(), true);
            PrintStream pWriter = new PrintStream(out, true);
            Iterator dashoLines = mDashoPro.iterator();
            do {
                if (!dashoLines.hasNext())
                    break;
                String line = (String)dashoLines.next();
                pWriter.println(line);
                // The exclusions are written twice right after the line containing
                // "<entrypoints>": first all "unconditional" entries, then all "classes" entries.
                // Config lines without that marker are copied unchanged.
                if (line.indexOf("<entrypoints>") != -1) {
                    Iterator excludeIterator = mExcludeFiles.iterator();
                    while (excludeIterator.hasNext()) {
                        String excludeLine = (String)excludeIterator.next();
                        pWriter.println((new StringBuilder("        <unconditional name=\"")).append(excludeLine).append("\"/>").toString());
                    }
                    Iterator classesIterator = mExcludeFiles.iterator();
                    while (classesIterator.hasNext()) {
                        String excludeLine = (String)classesIterator.next();
                        pWriter.println((new StringBuilder("        <classes name=\"")).append(excludeLine).append("\"/>").toString());
                    }
                }
            } while(true);
            pWriter.close();
            out.close();
            writtenOK = true;
        }
        catch (IOException ex) {
            addError((new StringBuilder("ObfuscationTool.writeFile() Writing ")).append(file).append(" didn't work: ").append(ex).toString());
        }
        return writtenOK;
    }

    private TreeSet getFileList(File folder) {
        return getFileList(folder, null, null, -1, -1);
    }

    private TreeSet getFileList(File folder, String contains) {
        return getFileList(folder, contains, null, -1, -1);
    }

    /**
     * Walks a class folder and collects class files as full paths with ".class" and everything
     * after it cut off. Any name containing "Test" is skipped. Because subFolderLevel and
     * currentLevel both start at -1, the test "subFolderLevel < currentLevel" is false and every
     * directory is entered. So the depth is unlimited unless a caller passes other levels.
     */
    private TreeSet getFileList(File currentFolder, String contains, TreeSet treeset, int subFolderLevel, int currentLevel) {
        if (treeset == null)
            treeset = new TreeSet();
        if (currentLevel != -1)
            currentLevel++;
        if (currentFolder != null && currentFolder.exists()) {
            File fileList[] = FileSystemView.getFileSystemView().getFiles(currentFolder, false);
            for (int i = 0; i < fileList.length; i++)
                if (subFolderLevel < currentLevel || !fileList[i].isDirectory()) {
                    boolean isTestClass = fileList[i].getName().indexOf("Test") != -1;
                    boolean containsString = contains == null || fileList[i].getName().indexOf(contains) != -1;
                    int extPos = fileList[i].getPath().indexOf(".class");
                    if (containsString && !isTestClass && extPos != -1) {
                        String file = fileList[i].getPath().substring(0, extPos);
                        treeset.add(file);
                    }
                } else {
                    new File(fileList[i].getPath());
                    treeset = getFileList(fileList[i], contains, treeset, subFolderLevel, currentLevel);
                }

        }
        return treeset;
    }

}
