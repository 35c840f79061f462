package com.dranora.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

/**
 * This is a simple thread to record thread count and memory heap.  If
 * we keep simple records it might help us detect a memory leak or other crash.
 */
public class LeakDetector extends Thread
{
    /** The output file. */
    private static final String LEAKS_FILE_NAME = (new File(System.getProperty("user.dir"))).toString();
    /**
     * The name is taken from user.dir when the class loads.
     */
    private static final File   LEAKS_FILE = new File( LEAKS_FILE_NAME, "Leaks.txt" );
    
    /** Leave a record every so often. */
    private static final long   REPEAT_TIME = 30000;


    /**
    *   Create a LeakDetector thread and start it.
    */
    public LeakDetector() {
        this.reset();
        this.start();
    }

    /**
    *   Delete the output file and write a fresh header line.
    */
    public void reset() {
        // Deletes the old file so each run starts with a single header line.
        if ( LeakDetector.LEAKS_FILE.exists() )
            LEAKS_FILE.delete();
        this.dumpRecord( "Date\tTime\tThreads\tFreeMem\tTotMem" );
    }


    /** This thread runs forever till interrupted. */
    public void run() {
        try {
            // Writes one record every 30 seconds; an interrupt writes a last record and ends the
            // thread.
            for (;;) {
                this.dumpRecord( this.getDumpString() );
                sleep( REPEAT_TIME );
            }
        } catch ( InterruptedException ex ) {
            this.dumpRecord( this.getDumpString() );
        }
    }


    /**
    *   Get a String describing current memory resources and time.
    *
    * @return       String describing thread count, object heap, and memory.
    */
    private String getDumpString() {
        StringBuffer buff = new StringBuffer();
        Date date = new Date();
        Runtime run = Runtime.getRuntime();
        
        String dateString = DateFormat.getDateInstance().format( date );
        String timeString = DateFormat.getTimeInstance().format( date );
        
        buff.append( dateString );
        buff.append( "\t" );
        buff.append( timeString );
        buff.append( "\t" );
        buff.append( Thread.activeCount() );
        buff.append( "\t" );
        buff.append( run.freeMemory() );
        buff.append( "\t" );
        buff.append( run.totalMemory() );
        
        return buff.toString();
    }
    

    /**
    *   Write this String to the dump file.
    */
    private void dumpRecord( String content ) {
        PrintStream out = null;
        
        try {
            File leaksFile = LEAKS_FILE;
            // Uses only the file name, so the file is opened relative to the working directory,
            // and it is opened in append mode for each record.
            out = new PrintStream( new FileOutputStream( leaksFile.getName(), true ) );
            out.println( content );
        } catch ( FileNotFoundException ex ) {
        } finally {
            if ( out != null )
                out.close();
        }
    }
}
