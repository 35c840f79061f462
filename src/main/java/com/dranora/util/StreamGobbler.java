/*
 * Reads an input stream to its end on a separate thread, line by line, and keeps the last
 * non-empty line as a status that callers can read. Each line is also printed to mLog when that
 * field is set; the constructor does not set it.
 */
package com.dranora.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

class StreamGobbler extends Thread
{
    InputStream mIn;

    String mType;

    PrintStream mLog;

    /**
     * Starts empty, so getStatus returns "" until a non-empty line has been read.
     */
    String mStatus = "";

    /**
     * Constructor. Get the input stream and type of process (such as error or output);
     */
    public StreamGobbler(InputStream is, String type)
    {
        mIn = is;
        mType = type;
    }

    /**
     * Get the last non-empty message read from the input stream.
     */
    public String getStatus()
    {
        return mStatus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(mIn);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            // Ends at end of stream; an IOException also ends reading silently, and the last
            // status read is kept.
            while ((line = br.readLine()) != null)
            {
                if (mLog != null)
                {
                    mLog.println(line);
                }
                if (line.length() > 0)
                {
                    mStatus = line;
                }
            }
        }
        catch (IOException ioe)
        {
        }
        finally
        {
            // Runs whether reading ended normally or by exception, and any exception from closing
            // is ignored.
            try
            {
                mLog.close();
            }
            catch (Exception ex)
            {
            }
        }
    }
}
