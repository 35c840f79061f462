package com.dranora.util.i18n;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * I18NChecker is used to check whether each line of code containing a String is
 * commented (good), or whether the String is fixed in the code (bad).
 * <p>
 * Planning for i18n should result in no inconsistancies being found,
 * but if there are any then it represents a place that requires fixing.
 * The strings in these lines should be put into a resource bundle, and 
 * refer to that resource bundle in the code.
 */
public class I18NChecker {

    /**
     * String to 'tag' Strings which we want to ignore the fact that they are
     * not externalised, for example, for an error Exception that should never
     * occur.
     */
    public static final String IGNORE_I18N_TAG = "NOI18N";
    /**
     * String to 'tag' Strings which we do want to externalise, and have entered
     * the key for them in a comment at the end of the line.
     */
    public static final String I18N_KEY_TAG = "I18NKEY";
    /**
     * String to 'tag' Strings which represent legal terms, that you cannot
     * translate but which could be dealt with in a resource bundle anyway.
     */
    public static final String I18N_LEGAL_TAG = "I18NLEGAL";
    /**
     * String to 'tag' Strings which represent file paths, that you cannot
     * translate but which could be dealt with in a resource bundle anyway.
     */
    public static final String I18N_FILE_TAG = "I18NFILE";
    /**
     * String to 'tag' image Strings that the check should ignore.
     */
    public static final String I18N_IMAGE_TAG = "I18NIMAGE";
    /**
     * String to 'tag' measurement Strings that the check should ignore.
     */
    public static final String I18N_MSRMNT_TAG = "I18NMSRMNT";
    /**
     * String to 'tag' template Strings that the check should ignore.
     */
    public static final String I18N_TEMPLATE_TAG = "I18NTEMPLATE";
    /**
     * Constant array of the tags which mark comments we want to ignore.
     */
    private static final String[] TAGS_TO_IGNORE = {
        IGNORE_I18N_TAG,
        I18N_KEY_TAG,
        I18N_LEGAL_TAG,
        I18N_FILE_TAG,
        I18N_IMAGE_TAG,
        I18N_MSRMNT_TAG,
        I18N_TEMPLATE_TAG
    };
    /**
     * Private pattern to find whether a String (represented by quotations)
     * occur in the line.
     */
    private static final Pattern hasFixedString = Pattern.compile("\".+\"");
    /**
     * Private pattern to find whether comment marker is contained in the line
     * being tested.
     */
    private static final Pattern hasComment = Pattern.compile("(//|/\\*)");
    /** Private pattern to find a fixed string on a line that is not within a comment,
     * i.e. starting from the left end of the line and with a comment following somewhere. 
     */
    private static final Pattern hasUncommentedString = Pattern.compile("\".*\"(?=.*(//|/\\*))");
    /**
     * Array of Patterns constructed from the TAGS_TO_IGNORE constant String
     * array to avoid repeated construction.
     */
    private static final Pattern[] ignoreTags = buildIgnorePatterns(TAGS_TO_IGNORE);
    /** Patterns locating line comments and the start and end of block comments. */
    private static final Pattern findLineComment = Pattern.compile("(.*?)//");
    private static final Pattern findBlockComment = Pattern.compile("/\\*");
    /**
     * Ends a block comment that is still open from an earlier line, or one that opens and closes
     * on the same line.
     */
    private static final Pattern findBlockCommentClose = Pattern.compile("\\*/");
    /** Flag to track whether we are in the middle of a block comment or not.
     * Set to false by default as we start at the very start of a file.
     * @see <code>removeComments(String)</code>
     */
    private boolean mInBlockComment = false;
    /** File currently being checked. */
    private File mCurrentFile;
    /**
     * Subdirectories are scanned unless main receives "-norecurse".
     */
    private boolean mRecurse  = true;

    /**
     * Reading the configuration replaces the JVM-wide logging setup, so the report format comes
     * from the logging.properties resource beside this class.
     */
    public I18NChecker()  {
        LogManager logMgr = LogManager.getLogManager();
        try {
            logMgr.readConfiguration( getClass().getResourceAsStream("logging.properties") );
        }
        catch (SecurityException ex) {
            // Configuration errors are printed and construction still completes.
            System.err.println( "Caught SecurityException: " + ex.getLocalizedMessage());
        }
        catch (IOException ex) {
            System.err.println( "Caught IOException: " + ex.getLocalizedMessage());
        }
    }

    /**
     *  Checks that each line in turn has either a fixed string of a comment referenced to an internationalisation resource.
     *
     * @param  dir           directory in which to start the checking
     * @return               negative - error, no of faulty lines otherwise
     */
    public int checkI18N(File dir) {
        // The result is the total of faulty lines, or -1 when the start path does not exist.
        int faultCount = 0;
        if(dir.exists()) {
            if(dir.isDirectory()) {
                // Only .java files and subdirectories are listed.
                File files[] = getJavaFilesAndDirs(dir);
                for(int i=0; i<files.length; i++) {
                    if (files[i].isDirectory()) {
                        // With recursion off, subdirectories are skipped, but files directly in
                        // the start directory are still checked.
                        if ( mRecurse ) {
                            faultCount += checkI18N(files[i]);
                        }
                    }
                    else {
                        faultCount += checkFile(files[i]);
                   }
                }
            }
            else {
                // A plain file given as the start path is checked whatever its extension.
                faultCount += checkFile(dir);
            }
        }
        else {
            System.err.println("Could not open " + dir.getName() + ". It does not exist!");
            faultCount = -1;
        }
        
        return faultCount;
    }
    
    private int checkFile(File dir) {
        int faultCount = 0;
        BufferedReader br = null;
        try {
            // Set before reading so that the log header names the file being checked.
            mCurrentFile = dir;
            br = new BufferedReader(new FileReader(dir));
            faultCount += checkI18N(br);
        } catch (FileNotFoundException ex) {
            // An unopenable file adds no faults and the scan continues.
            System.err.println("Could not open file " + dir.getName());
            System.err.println("Error: " + ex.getLocalizedMessage());
        }
        finally {
            if ( null != br ) {
                try {
                    br.close();
                }
                catch (IOException ex) {
                    System.err.println("Could not close file " + dir.getName());
                    System.err.println("Error: " + ex.getLocalizedMessage());
                }
            }
        }
        return faultCount;
    }
    
    public static void main(String args[]) {
        File startdir = null;
        I18NChecker i18nchecker = new I18NChecker();
        int i18nErrorCount = 0;
        
        if (args.length == 0) {
            // With no arguments, the current working directory is scanned.
            startdir = new File(System.getProperty("user.dir"));
        }
        else if (args[0].equals("-?") || args[0].equals("-h")){
            // Help only prints usage; startdir stays null, so nothing is scanned and the program
            // ends normally.
            System.out.println("Usage: I18NChecker [-norecurse] [<directory to start iterative scan from>]");
        }
        else {
            // Options are recognised only in the first argument; any other argument starting with
            // "-" is ignored.
            if ( args[0].startsWith("-") ) {
                // only check the directory given and no recursion
                if ( args[0].equals("-norecurse") ) {
                    i18nchecker.mRecurse = false;
                }
            }
            // The directory is always taken from the last argument.
            startdir = new File(args[args.length -1]);
        }
        
        if ( null != startdir ) {
            System.out.println("Scanning " + startdir);
            i18nErrorCount = i18nchecker.checkI18N(startdir);
        }

        if ( 0 != i18nErrorCount ) {
            if ( i18nErrorCount < 0 ) System.out.println("Error - File not found?");
            // The exit status is the fault count, or -1 for a missing start path.
            System.exit(i18nErrorCount);
        } else {
            System.out.println("No inconsistencies found");
        }
    }

    /**
     *  Checks whether each line in a file has either a fixed string or a comment referencing an i18n resource in it.
     *
     * @param  br           BufferedReader opened on a file
     * @return               No of faulty lines found (0=perfect)
     */
    private int checkI18N(BufferedReader br) {
        int faultCount = 0;
        int lineNumber = 0;
        String line = null;
        // Created on the first fault only, so the file header is logged once and only for files
        // that have faults.
        Logger log = null;

        try {
            /* Iterate over each line in the buffer */
            while ((line = br.readLine()) != null) {
                ++lineNumber;
                // The check runs on the line with block comments stripped, but the original line
                // is the one logged.
                String line2 = removeComments(line);
                /* Do the check */
                if(!basicCheck(line2)) {
                    ++faultCount;
                    /* Log the offending line */
                    
                    if ( null == log ) {
                        log = Logger.getAnonymousLogger();
                        log.info( "File " + mCurrentFile.getPath() );
                    }
                    // Line numbers count from 1.
                    log.info("Line " + lineNumber + ":" + line);
                }
            }
        }
        catch(IOException e) {
            // Faults counted before the read error are still returned.
            System.err.println("Caught IOException checking file: " + e.getLocalizedMessage());
        }
       
        return faultCount;
    }

    /** Remove any block comments from the line, unless they have NOI18N
     * as part of the comment.
     * Allows for block comments on single, and across lines.
     * If more than 1 block comment is present in a 1 line
     * string, then only the first one is checked.
     * @param line Single line from buffered reader.
     * @returns String The line with block comments removed, if they have not got NOI18N in them.
     */
    private String removeComments( String line ) {

        // This state carries across lines and across files read by the same instance.
        if ( mInBlockComment ){
            Matcher m = findBlockCommentClose.matcher( line );
            // Close comment either inside this line or the next one(s)
            if ( m.find() ) {
                // Have to go to end of this line in case more
                // comments on it, which we dont want to ignore
                int commentEndIndex = m.end();
                // Remove beginning of line back to and including close
                // of block comment.
                line = line.substring( commentEndIndex );
                // We are no longer in a comment block.
                mInBlockComment = false;
            }
            else {
                // Do not test a line inside a comment block.
                line = "";
            }
        }
        else { // (not currently in a block comment)
            Matcher m = findBlockComment.matcher( line );
            // Check for block comment starting inside line.
            if ( m.find() ) {
                int commentStartIndex = m.start();
                // Check for the close of the block comment
                // to see if it is on same line or later ones.
                m = findBlockCommentClose.matcher( line );
                // Block comment starts and finishes this line.
                if ( m.find() ) {
                    int commentEndIndex = m.end();
                    // Retrieve the comment itself - we can ignore
                    // comments by putting the NOI18N tag on them.
                    String commentText = line.substring( commentStartIndex, commentEndIndex );
                    // With NOI18N anywhere inside the comment, the whole line, comment included,
                    // is kept and checked.
                    int test = commentText.indexOf( IGNORE_I18N_TAG );
                    // Is a comment that we can ignore.
                    if ( test >= 0 ) {
                        // Leave the line intact so not to bother checking it
                    }
                    else {
                        // Replace string with characters up to index of comment 
                        // commencement, and from character after end of
                        // the comment to end of line.
                        // Note, this does not cater for a second block comment
                        // starting on the same line before this one closes.
                        String commentlessline = line.substring( 0, commentStartIndex ) +
                                                 line.substring( commentEndIndex );
                        line = commentlessline;
                    }
                }
                else {
                    // The start of a block comment but have not found the
                    // close of it on this line.
                    mInBlockComment = true;
                    // It will closed on a later line, if the
                    // code keeps correct.
                }
            }
        }
        
        // A line lying fully inside a block comment comes back empty and so always passes.
        return line;
    }
    
    /**
     *  Checks for the presence of a fixed string in a line of code, as it is the start of "bad" internationalised statements.
     *
     * @param  line  Line of code being tested for <b>presence</b> of fixed String(s)
     * @return             false if internationalisation not being done correctly
     */
    private boolean basicCheck(String line) {
        // A line passes if it has no quoted text, or if every quoted span before a comment marker
        // is covered by an ignore tag. An empty literal "" alone does not count, because the
        // pattern needs at least one character between the quotes.
        boolean allOK = true;
        
        /* Is there a fixed string in the line (yes if found) */
        Matcher m = hasFixedString.matcher(line);
        
        if(m.find()) {
            /* That fixed string must have a comment to reference it */
            m = hasComment.matcher(line);
            
            if (!m.find()) {
                /* A fixed String exists in the line with no comment to reference it externally to the resource bundle: bad */
                allOK = false;
            }
            else { /* There is a comment, but could be referencing a fixed String about a third of the way through the line */
                // Only quoted text before a comment marker is checked. `x(); // say "hi"` passes,
                // while `s = "Hi"; // greeting` reaches the tag check and fails.
                m = hasUncommentedString.matcher(line);
                if (m.find()) {
                    /* A fixed String behind a comment, but could be another string that would be okay, so check for ignore tags. */
                    boolean amToIgnore = false;
                    // Any one tag is enough. It must directly follow a comment marker with only
                    // whitespace between, so "// I18NKEY k" counts but "// key I18NKEY" does not.
                    for ( int i=0; i<ignoreTags.length; i++ ) {
                        m = ignoreTags[i].matcher(line);
                        if (m.find()) {
                            /* The fixed String (at the end of a comment) is marked as to be ignored: good */
                            amToIgnore = true;
                            break;
                        }
                    }
                    
                    if ( !amToIgnore ) {
                        /* No ignore tag found for the fixed String: bad */
                        allOK = false;
                    }
                }
            }
        }
                
        return allOK;
    }
    
    
    private File[] getJavaFilesAndDirs(File workingDir) {
        File setOfFiles[]=null;
        if (workingDir!=null && workingDir.exists()
        && workingDir.isDirectory()) {
            // The filter accepts names ending in ".java" and any subdirectory.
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
            // A path that is not an existing directory yields an empty array, so callers loop zero
            // times.
            setOfFiles = new File[0];
        }
        return setOfFiles;
    }
    
    /**
     *  Builds an array of Patterns from the array of Strings in the tagsToIgnore
     *
     * @param  tagsToIgnore  String array of keywords indicating a comment can be ignored i.e. not a "bad" i18n.
     * @return               Array of Patterns made from the input set.
     */
    private static Pattern[] buildIgnorePatterns(String[] tagsToIgnore) {
        
        // Each pattern matches a comment marker, optional whitespace, then the tag, for example
        // "//  NOI18N".
        Pattern[] ignorePatterns = new Pattern[tagsToIgnore.length];
        /* Iterate over each string in the input array */
        for( int i=0; i<tagsToIgnore.length; i++ ) {
            /* Compile a Pattern to deal with matching a comment, followed by any number of whitespaces, followed by the literal tagsToIgnore entry */
            ignorePatterns[i] = Pattern.compile("(//|/\\*)\\s*" + tagsToIgnore[i]);
        }
        return ignorePatterns;
    }
}
