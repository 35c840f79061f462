package com.dranora.util.i18n;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses Files in the given directory recursively and counts the number of
 * words in Strings it finds, which may need extracting into translatable resources.
 */
public class I18nEstimator {
    
    /**
     * The first alternative matches char literals such as 'a' or '\n' without a group, so '"' is
     * never taken as the start of a String. The second captures String contents with escapes kept:
     * "say \"hi\"" captures say \"hi\".
     */
    private static final Pattern QUOTEDSTRING = Pattern.compile("'(?:\\\\.|[^'\\\\])'|\"((?:\\\\.|[^\"\\\\])*)\"");
    
    /**
     * Accumulates over every file this instance counts and is never reset.
     */
    private int mStringCount;
    
    public int countWordsInFileObject(File dir) {
        int words = 0;
        if(dir.exists()) {
            if(dir.isDirectory()) {
                
                // Same filter as in I18NChecker; subdirectories are always followed.
                File files[] = getJavaFilesAndDirs(dir);
                for(int i=0; i<files.length; i++) {
                    if (files[i].isDirectory()) {
                        words += countWordsInFileObject(files[i]);
                    }
                    else {
                        words += countWordsInJavaFile(files[i]);
                    }
                }
            }
            else {
                // A plain file given directly is counted whatever its extension.
                words += countWordsInJavaFile(dir);
            }
        }
        return words;
    }
    
    /**
     * Parses the single .java file and returns the word count.
     */
    private int countWordsInJavaFile(File file) {
        int words = 0;
        // The lines are joined without separators before matching.
        String buffer = readFileToBuffer(file);
        Matcher m = QUOTEDSTRING.matcher(buffer);
        
        while( m.find() ) {
            // group(1) is null only for a char literal match.
            if( m.group(1) == null ) {
                continue; // char literal, not a String
            }
            mStringCount++;
            // Trimming stops leading spaces producing an empty first word. An empty literal ""
            // still counts as one word, because splitting "" yields one element.
            words += getWordCount(m.group(1).trim());
        }
        return words;
    }
    
    /**
     * Collect all of the lines that we want to count the words in
     * into a StringBuffer, ignoring those with println or //
     * in them.
     * @param f File to read into StringBuffer.
     * @return String String containing all lines.
     */    
    private String readFileToBuffer(File f) {
        BufferedReader reader = null;
        // The capacity is only an estimate from the file size in bytes.
        StringBuffer sb = new StringBuffer((int) f.length());
        String content = "";
            
        try {
            reader = new BufferedReader( new FileReader( f ) );
                
            String line  = null;
            while( ( line = reader.readLine() ) != null ) {
                // Lines containing println anywhere, or starting with //, are dropped whole. Block
                // comments and trailing // comments stay in and are counted.
                if ( line.indexOf("println") >= 0  || line.trim().startsWith("//") ) {
                    // dont count
                } else {
                    sb.append( line );
                }
            }
        }  catch (Exception e){
            // On a read error, the lines read so far are still returned.
            System.err.println("Error reading file: " + e.getLocalizedMessage());
        }  finally {
            if( null != reader ) {
                try {
                    reader.close();
                } catch (Exception e) {
                    System.err.println("Error closing file: " + e.getLocalizedMessage());
                }
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Get all the java files and directories in the given directory.
     */
    public File[] getJavaFilesAndDirs(File workingDir) {
        File setOfFiles[]=null;
        if (workingDir!=null && workingDir.exists()
        && workingDir.isDirectory()) {
            setOfFiles = workingDir.listFiles(
                new FilenameFilter() {
                    public boolean accept(File file, String name) {
                        boolean accept = false;
                        if(name.endsWith(".java")) {
                            accept = true;
                        }
                        else {
                            if ((new File(file,name)).isDirectory())
                                accept = true;
                        }
                        return accept;
                    }
                }
            );
        }
        else {
            setOfFiles = new File[0];
        }
        return setOfFiles;
    }
    
    /** 
     * Is the word count of a given String.
     */
    public int getWordCount(final String s) {
        int numWords = 0;
        // null counts as 0 words.
        if (s != null) {
            // Splits on runs of whitespace: "Save the  file" gives 3.
            String[] result = s.split("\\s+");
            numWords = result.length;
        }
        return numWords;
    }
    
    /** Number of Strings found.
     */
    public int getStringCount() { return mStringCount; }
    
    public static void main(String[] args) {
        File startdir = null;
        I18nEstimator i18ncounter = new I18nEstimator();
        int totalWords = 0;

        if (args.length == 0) {
            startdir = new File(System.getProperty("user.dir"));
        }
        else if (args[0].equals("?") || args[0].equals("-h")){
            System.out.println("Usage: I18nEstimator [<directory to start iterative scan from>]");
        }
        else {
            startdir = new File(args[0]);
        }

        // A missing start path skips scanning and prints zero counts.
        if ( null != startdir && startdir.exists() ) {
            System.out.println("Scanning " + startdir);
            totalWords = i18ncounter.countWordsInFileObject(startdir);
            
        }
        
        System.out.println( "Word count: " + totalWords );
        System.out.println( "StringCount: " + i18ncounter.getStringCount() );
    }
}
