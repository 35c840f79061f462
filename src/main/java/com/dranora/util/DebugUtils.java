package com.dranora.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Contains methods and parameters to help in debugging applications.
 */
public final class DebugUtils{
    /**
     * These belong to the DebugUtils that created mControl; the inner DbCtrl reads them for every
     * permission check.
     */
    private String mCurrentSignature;
    private int mCurrentLevel;

    // Debug signatures.
    public static final String TEMPLATE_POSN = "TemplatePosn";
    public static final String TEMPLATE_SELECTION = "TemplateSelection";
    public static final String TEMPLATE_LOADING = "TemplateLoading";
    public static final String DICOM_LOG = "DicomLog";
    public static final String CENTRICITY = "Centricity";
    public static final String MONITORS = "Monitors";
    public static final String HELP = "Help";
    public static final String ENCRYPTION = "Encryption";
    public static final String INSTALLATION = "Installation";
    public static final String PATHS = "Paths";
    public static final String LICENCE = "Licence";
    public static final String SHOW_BOUNDARIES = "show_boundaries";
    public static final String SHOW_LUT = "show_lut";
    public static final String SHOW_IMAGE_PIPE = "show_image_pipe";
    public static final String SHOW_MECHANICS = "show_mechanics_test";
    public static final String DICOM_NETWORK = "dicom_network";
    public static final String SERVLET = "Servlet";
    public static final String ARGUMENTS = "arguments";

    // Common constants used in debug.
    public static final String AJ = "aj";
    public static final String AE = "ae";
    public static final String AO = "ao";
    public static final String DK = "dk";
    public static final String SO = "so";

    /**
     * Static, so the most recently constructed DebugUtils controls all static print calls. Before
     * any is constructed, every message prints and no signature is active.
     */
    private static DbCtrl mControl;

    public DebugUtils (){
        // With no signature and level 1, unsigned messages at level 1 print and signed messages
        // are suppressed.
        this (null, 1);
    }
    public DebugUtils (String signature, int level){
        mCurrentSignature = signature;
        mCurrentLevel = level;
        mControl = new DbCtrl ();
    }
    /**
     * A quick test to see whether the signature is current.
     */
    public static boolean isSignatureActive (String signature){
        // Returns false until a DebugUtils has been constructed.
        if (mControl != null)
            return (mControl.isSignatureCurrent (signature));
        else
            return (false);
    }
    /**
     * Return a trimmed string with the name of the class, without the package prefix, for the given object.
     * This is useful for 'finding yourself' when displaying debug/log messages.
     *
     * @param obj an instance of a class on which to obtain the name.
     */
    public static String getClassName (Object obj){
        Class cl;
        Package pkg;
        int startRoot;
        String name;

        // obj must not be null.
        cl = obj.getClass ();
        pkg = cl.getPackage ();
        name = "";
        if (pkg != null){
            // Drops the package name and its dot; "com.dranora.util.Crypt" gives "Crypt".
            startRoot = pkg.getName ().length () + 1;

            name = cl.getName ().substring (startRoot);
        } else
            name = cl.getName ();

        return (name);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param signature the signature to compare (normally a 2D prefix)
     * @param s the message to print
     */
    public static void println (String signature, String s){
        println (signature, s, false);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param signature the signature to compare (normally a 2D prefix)
     * @param s the message to print
     * @param error send to the error output method when true, send to normal output if false.
     */
    public static void println (String signature, String s, boolean error){
        boolean printString=true;

        if (mControl != null){
            // Signed messages are checked at level 1: they print when the signature matches and
            // the current level is at least 1.
            mControl.set (signature, 1);
            // set must come before printPermitted, because the check reads the state that set just
            // stored.
            printString = mControl.printPermitted ();
        }

        if (printString)
            printlnToStream (s, error);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param level within the printing range when comparisons are made.
     * @param s the message to print
     */
    public static void println (int level, String s){
        println (level, s, false);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param level within the printing range when comparisons are made.
     * @param s the message to print
     * @param error send to the error output method when true, send to normal output if false.
     */
    public static void println (int level, String s, boolean error){
        boolean printString=true;

        if (mControl != null){
            // Once a DebugUtils exists, a level of 0 or less makes set throw
            // IllegalArgumentException; before that, any level prints.
            mControl.set (null, level);
            printString = mControl.printPermitted ();
        }

        if (printString)
            printlnToStream (s, error);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param s the message to print
     */
    public static void println (String s){
        println (s, false);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param s the message to print
     * @param error send to the error output method when true, send to normal output if false.
     */
    public static void println (String s, boolean error){
        boolean printString = true;

        if (mControl != null){
            // Unsigned messages are checked at level 1.
            mControl.clear ();
            printString = mControl.printPermitted ();
        }

        if (printString)
            printlnToStream (s, error);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param signature the signature to compare (normally a 2D prefix)
     * @param s the message to print
     */
    public static void print (String signature, String s){
        print (signature, s, false);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param signature the signature to compare (normally a 2D prefix)
     * @param s the message to print
     * @param error send to the error output method when true, send to normal output if false.
     */
    public static void print (String signature, String s, boolean error){
        boolean printString=true;

        if (mControl != null){
            mControl.set (signature, 1);
            printString = mControl.printPermitted ();
        }

        if (printString)
            printToStream (s, error);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param level within the printing range when comparisons are made.
     * @param s the message to print
     */
    public static void print (int level, String s){
        print (level, s, false);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param level within the printing range when comparisons are made.
     * @param s the message to print
     * @param error send to the error output method when true, send to normal output if false.
     */
    public static void print (int level, String s, boolean error){
        boolean printString=true;

        if (mControl != null){
            mControl.set (null, level);
            printString = mControl.printPermitted ();
        }

        if (printString)
            printToStream (s, error);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param s the message to print
     */
    public static void print (String s){
        print (s, false);
    }
    /**
     * Print a debug message if the signature and comparison level meet the criteria for printing.
     * When using the print command without a signature, the message is printed to System.out.
     *
     * @param s the message to print
     * @param error send to the error output method when true, send to normal output if false.
     */
    public static void print (String s, boolean error){
        boolean printString = true;

        if (mControl != null){
            mControl.clear ();
            printString = mControl.printPermitted ();
        }

        if (printString)
            printToStream (s, error);
    }
    /**
     * Print up to max bytes of a DataInputStream as hex, then reset the stream to where it was.
     * The stream must support mark.
     */
    public static void dumpStreamBytes (DataInputStream in, int max){
        boolean printStream=true;

        if (mControl != null){
            mControl.clear ();
            printStream = mControl.printPermitted ();
        }

        if (printStream){
            // mark, read and reset leave the stream where it was, so later reads are not affected.
            // max must not be negative. If fewer than max bytes are read, the rest of the array
            // stays zero and is still printed.
            if (in.markSupported ()){
                try {
                    byte[] bytes = new byte[max];

                    in.mark (max);
                    in.read (bytes);
                    in.reset ();
                    println (""+new HexFormat (max).format (bytes)+"", false);
                } catch (IOException ex){
                    println ("DebugUtils.dumpStreamBytes() Exception while reading input Stream: "+ex, false);
                }
            } else
                println ("DebugUtils.dumpStreamBytes() input Stream does not support mark", false);
        }
    }
    /**
     * Helper method to wrap printing to a stream. This prevents the repetition of code checking for the
     * requested I/O stream and sending out the data.
     * Flags are passed into the method to determine if the string should be sent to the error stream or the normal stream.
     *
     * @param s the text to log to the stream.
     * @param errorStream a boolean that determines if the stream is an error stream (when true) or a normal stream (when false).
     */
    private static void printlnToStream (String s, boolean errorStream){
        if (errorStream){
            System.err.println (s);
        } else {
            System.out.println (s);
        }
    }
    /**
     * Helper method to wrap printing to a stream. This prevents the repetition of code checking for the
     * requested I/O stream and sending out the data.
     * Flags are passed into the method to determine if the string should be sent to the error stream or the normal stream.
     *
     * @param s the text to log to the stream.
     * @param errorStream a boolean that determines if the stream is an error stream (when true) or a normal stream (when false).
     */
    private static void printToStream (String s, boolean errorStream){
        if (errorStream){
            System.err.print (s);
        } else {
            System.out.print (s);
        }
    }

    /**
     * Check the keys that match the keyIncludeRegEx, but do not match the keyExcludeRegEx.
     * It uses the regex string to identify candidate keys/constants, then uses reflection
     * to get their int values. Any duplicated values are reported as 'errors' and are collated and
     * returned so that they can be printed.
     *
     * @param clazz the class that has the constants to scan.
     * @param classInstance an instance of the class.
     * @param keyIncludeRegEx a regular expression that the keys must match in order to be added to the scan list.
     * @param keyExcludeRegEx a regular expression that removes keys that would otherwise be added to the scan list.
     */
    public static String getIntConstantsError (Class clazz, Object classInstance, String keyIncludeRegEx, String keyExcludeRegEx){
        // The TreeMap sorts the report by value and the TreeSet sorts the names alphabetically. A
        // null regex applies no filter.
        Map errors = new TreeMap ();
        Map constantValues = new HashMap ();

        // Only public fields are scanned, inherited ones included.
        Field[] constants=clazz.getFields ();
        for (int i=0; i<constants.length; i++){
            Field f = constants[i];
            Integer constantValue;
            String constantName = f.getName ();
            Object previousValue;
            boolean useKeyInCompare = true;

            if ((keyIncludeRegEx != null) && !constantName.matches (keyIncludeRegEx))
                useKeyInCompare = false;
            if ((keyExcludeRegEx != null) && constantName.matches (keyExcludeRegEx))
                useKeyInCompare = false;

            if (useKeyInCompare){
                try{
                    // Fields that cannot be read as int, and instance fields when classInstance is
                    // null, throw here and are skipped without a report.
                    constantValue = new Integer (f.getInt (classInstance));
                    // put returns the name that already held this value. The first clash records
                    // both names; later clashes add only the new name.
                    previousValue = constantValues.put (constantValue, constantName);
                    if (previousValue != null){
                        if (errors.containsKey (constantValue)){
                            Set constantsWithThisValue = (Set) errors.get (constantValue);
                            constantsWithThisValue.add (constantName);
                        } else {
                            Set constantsWithThisValue = new TreeSet ();
                            errors.put (constantValue, constantsWithThisValue);
                            constantsWithThisValue.add (previousValue);
                            constantsWithThisValue.add (constantName);
                        }
                    }
                } catch (Exception e){
                }
            }
        }
        return (collateErrors (errors));
    }


    /**
     * Check the keys that match the keyIncludeRegEx, but do not match the keyExcludeRegEx.
     * It uses the regex string to identify candidate keys/constants, then uses reflection
     * to get their values. Any duplicated values are reported as 'errors' and are collated and
     * returned so that they can be printed.
     *
     * @param clazz the class that has the constants to scan.
     * @param classInstance an instance of the class.
     * @param keyIncludeRegEx a regular expression that the keys must match in order to be added to the scan list.
     * @param keyExcludeRegEx a regular expression that removes keys that would otherwise be added to the scan list.
     */
    public static String getObjectConstantsError (Class clazz, Object classInstance, String keyIncludeRegEx, String keyExcludeRegEx){
        Map errors = new TreeMap ();
        Map constantValues = new HashMap ();

        Field[] constants=clazz.getFields ();
        for (int i=0; i<constants.length; i++){
            Field f = constants[i];
            Object constantValue;
            String constantName = f.getName ();
            Object previousValue;
            boolean useKeyInCompare = true;

            if ((keyIncludeRegEx != null) && !constantName.matches (keyIncludeRegEx))
                useKeyInCompare = false;
            if ((keyExcludeRegEx != null) && constantName.matches (keyExcludeRegEx))
                useKeyInCompare = false;

            if (useKeyInCompare){
                try{
                    // A duplicated null value, or values whose types cannot be compared with each
                    // other, make the TreeMap lookup throw; the exception is caught and that clash
                    // is left out.
                    constantValue = f.get (classInstance);
                    previousValue = constantValues.put (constantValue, constantName);
                    if (previousValue != null){
                        if (errors.containsKey (constantValue)){
                            Set constantsWithThisValue = (Set) errors.get (constantValue);
                            constantsWithThisValue.add (constantName);
                        } else {
                            Set constantsWithThisValue = new TreeSet ();
                            errors.put (constantValue, constantsWithThisValue);
                            constantsWithThisValue.add (previousValue);
                            constantsWithThisValue.add (constantName);
                        }
                    }
                } catch (Exception e){
                }
            }
        }
        return (collateErrors (errors));
    }
    /**
     * Turns the errors map into a readable error string.
     */
    private static String collateErrors (Map errors){
        // Returns null when there are no clashes. Otherwise each value is listed as " (5: A + B)",
        // with entries joined by " &" and a newline.
        if (errors != null && !errors.isEmpty ()){
            StringBuffer errorTextSB = new StringBuffer ("There are values that are used by more than one key:\n");
            Iterator valueIterator = errors.entrySet ().iterator ();

            while (valueIterator.hasNext ()){
                Map.Entry entry = (Map.Entry) valueIterator.next ();
                Object errorKey = entry.getKey ();

                errorTextSB.append (" (");
                errorTextSB.append (errorKey);
                errorTextSB.append (": ");
                Iterator keyNamesMappedToValueIterator = ((Collection) entry.getValue ()).iterator ();
                while (keyNamesMappedToValueIterator.hasNext ()){
                    errorTextSB.append (keyNamesMappedToValueIterator.next ());

                    if (keyNamesMappedToValueIterator.hasNext ())
                        errorTextSB.append (" + ");
                }
                errorTextSB.append (")");

                if (valueIterator.hasNext ())
                    errorTextSB.append (" &\n");
            }

            return (errorTextSB.toString ());
        }
        return (null);
    }
    /**
     * The system which keeps control of the DebugUtils printing methods.
     */
    public final class DbCtrl{
        private String mSignature;
        private int mLevel;

        public DbCtrl (){
            clear ();
        }
        public DbCtrl (String signature, int level){
            set (signature, level);
        }
        /**
         * Does the given signature match the one built into this class at create-time?
         */
        public final boolean isSignatureCurrent (String sig){
            // The match is case-insensitive against the owning DebugUtils's signature; null never
            // matches.
            return (sig != null && sig.equalsIgnoreCase (mCurrentSignature));
        }
        /**
         * Execute as the first part of the print command.
         * Sets the signature and level for the printer to context to during the print command.
         */
        public final void set (String signature, int level){
            mSignature = signature;
            // Levels of 0 or less are rejected, so mLevel is always at least 1.
            if (level > 0)
                mLevel = level;
            else
                throw new IllegalArgumentException ("Attempt to print a debug message at the illegal value: "+level); // Failsafe, so it can't be set to an illegal state.
        }
        /**
         * Execute as the second part of the print command.
         * Allows or denies permission to print the message.
         */
        public final boolean printPermitted (){
            boolean ownerOK = (mSignature==null || mSignature.equalsIgnoreCase (mCurrentSignature));
            // A current level of 0 or less silences everything. Otherwise a message prints when
            // its level is at most the current level; for example, a current level of 3 prints
            // levels 1 to 3.
            boolean levelOK = (mCurrentLevel > 0) && (mCurrentLevel >= mLevel);

            return (ownerOK && levelOK);
        }
        /**
         * Returns to the default state: no signature, level 1.
         */
        public final void clear (){
            mSignature = null;
            mLevel = 1;
        }
    }
    private static class DebugStream extends PrintStream{

        public DebugStream (OutputStream stream){
            // Autoflush is on, so each println reaches the underlying stream at once.
            super (stream, true); // Forced to autoflush.
        }
        public void println (Object caller, String s){
            // Prefixes the caller's short class name, as in "Crypt: message".
            super.println (getClassName (caller)+": "+s);
        }
    }
}
