package com.dranora.util.html;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/** Class used to check whether a given Java Webstart version is installed or not.
 */
public class CheckWebstartVersion extends AppletJavascriptCaller {
    // Override the abstract method
    
    /** Method going to get the parameters passed to the javascript call, which will be a String value
     * containing a boolean: "true" if the webstart version exists, "false" otherwise. 
     * Parameters need to be in array. 
     */
    public Object[] getParameters(){
               
        // A missing version parameter gives null, which isWebstartVersionInstalled reports as not
        // installed.
        String version = getParameter("version");        

        boolean installed = isWebstartVersionInstalled( version );
        
        // The boolean is passed as the string "true" or "false" in a one-element array, because
        // the script call takes an Object array.
        return new String[] { installed + "" };
    }
    
    /** Testing method.
     * 
     * @param args String[] of commandline args.
     */
    public static final void main(String[] args) {
        // debug stays off unless init has run, so only the final line is printed.
        System.out.println ( "Exisits: " + isWebstartVersionInstalled( "1.5.0_08"));
    }
    
    
    /** Method to determine whether, on windows, a given java version is installed or not. 
     * This is done by:
     * 1. checking whether there is an entry in the Windows registry for the
     * required java version under:
     * HKLM\SOFTWARE\JavaSoft\Java Web Start\<webstart version number>
     * 2. if there is, the keyvalue is checked to make sure it exists on the filesystem.
     * If all is ok, then true is returned.
     * This only works in Windows.
     * @param passedVersion String giving the java version to check for.
     * @return boolean, true if the java version is found, false otherwise.
     */
    public static boolean isWebstartVersionInstalled( String passedVersion ) {

        boolean installed = false;
        
        // A null or empty version returns false without running any command.
        if ( null == passedVersion || passedVersion.length() == 0){
            // do nothing, return false
        }
        else {        
            /* 
             * Read the registry, query the relevant keys entry 
             */
            try{
                String registryKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\JavaSoft\\Java Web Start\\";
                String queryString = registryKey + passedVersion;

                printDebug("Query: " + queryString);
                // The full key path is also what the output lines are matched against below. An
                // unknown key produces no line starting with it, so installed stays false.
                String resultString = windowsRunCommand(new String[] { "reg", "query", queryString });
                printDebug("Result: " + resultString);

                // Each line is trimmed below, which also removes the carriage return left by
                // Windows line endings.
                StringTokenizer queryTokenizer = new StringTokenizer(resultString, "\n");
                String line;
                while (queryTokenizer.hasMoreTokens()){
                    line = queryTokenizer.nextToken().trim();
                    // The value line after the echoed key path is split on tabs: "A\tB\tC" gives
                    // keyName A, keyType B, keyValue C.
                    if (line.startsWith(queryString)){//line contains registry entry for java version specified
                        //go to next line, which contains key value for java version
                        line = queryTokenizer.nextToken().trim();
                        // at least 1 char on the line
                        if (line.length() > 0){
                            // Declare files used to check for the installation location 
                            String keyName, keyType, keyValue;
                            keyName=""; keyType=""; keyValue="";
                            //first \t tab character, separating the 3 tokens on the line
                            int i = line.indexOf("\t");
                            // With no tab, all three stay empty and the file check is skipped.
                            if (i != -1){// tab character found
                                keyName = line.substring(0, i);
                                line = line.substring(i + 1);
                                //second \t tab character
                                i = line.indexOf("\t");
                                if (i != -1){
                                    keyType = line.substring(0, i);
                                    // Everything after the second tab is kept, so a value that
                                    // itself contains tabs stays whole.
                                    keyValue = line.substring(i + 1);
                                }
                            }
                            printDebug("> keyName:  " + keyName);
                            printDebug("> keyType:  " + keyType);
                            printDebug("> keyValue: " + keyValue);

                            // Check whether the file exists on the filesystem
                            if (keyValue.length() > 0){
                                File localPath = new File (keyValue);
                                // Each matching block with a non-empty value overwrites installed,
                                // so the last one decides.
                                installed = localPath.exists();
                            }

                            printDebug("Webstart (" + passedVersion + ") Installed? " + installed);

                        }
                    }
                }

            } catch (IOException ex){
                // An IOException, for example when reg cannot be started, leaves the result false.
                printDebug("IOEXCEPTION: " + ex.getMessage());
            }
        }
        
        return installed;
    }
    
    
    /** Run command, and return the output.
     * It is lame but there is no way to tell the difference
     * between the output string and an error string. Not 
     * meant as a general utility method.
     */
    private static String windowsRunCommand(String[] command) throws IOException {
        // Only standard output is collected; reading stops at end of stream.
        Process p = Runtime.getRuntime().exec(command);
        InputStream stdoutStream = null;
        StringBuffer buffer = new StringBuffer();
        
        try {
            stdoutStream = new BufferedInputStream(p.getInputStream());
      
            int c;
            while ((c = stdoutStream.read()) != -1) {
                // Each byte is cast straight to a char, so bytes map to code points 0-255 and
                // multi-byte text is not decoded.
                buffer.append((char)c);
            }
        }
        finally {
            // Close failures are ignored so they do not discard the output already read.
            if (stdoutStream != null) {
                try {
                    stdoutStream.close();
                } catch(Exception e){
                }
            }
        }
        String outputText = buffer.toString();

        return outputText;
    }    
}
