/*
 * Appends entries to, and deletes, log files on the server through a servlet connection, naming
 * the file with the subclass's getFileName. With no connection, both calls do nothing.
 * writeException formats a throwable as one multi-line entry and sends it through writeLog.
 */
package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.ServiceLog;
import com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection;

/**
 * Provides for basic logging activities the Servlet implementation.
 */
public abstract class ServiceLogSrvl extends ServiceLog 
{    

    /**
     * Appends one line of information to the list.
     */
    public void writeLog(String msg) {
        String response = "FAIL";
        DranoRaServletConnection connection = RemoteResourceSrvl.makeHttpConnection();
        if (connection != null)  response = 
                                     connection.retrievePOSTResponse("WRITE",
                                                                     getFileName(),
                                                                     msg);
    }

    /**
     * Appends log entries for thrown exceptions.
     *
     * @param exception Exception to be logged.
     */
    public void writeException(Throwable exception) {
        StackTraceElement[] trace = exception.getStackTrace();
        StringBuffer exceptionTrace = new StringBuffer(exception.toString());
        // Builds the same layout as a printed stack trace: the exception's text, then one "\n\tat
        // frame" line per element.
        for (int i =0; i < trace.length; i++) {
            exceptionTrace.append("\n\tat ");
            exceptionTrace.append(trace[i]);
        }
        writeLog(exceptionTrace.toString());
    }

    public void delete() {
        String fileName = getFileName();
        // Subclass names end in a suffix after a colon, such as "err.txt:as"; DELETE is sent only
        // the part before the first colon, here "err.txt".
        int extIndex = fileName.indexOf(":");
        if (extIndex > -1) fileName = fileName.substring(0, extIndex);
        String response = "FAIL";
        DranoRaServletConnection connection = RemoteResourceSrvl.makeHttpConnection();
        if (connection != null)  response = 
                                     connection.retrievePOSTResponse("DELETE",
                                                                     fileName);
    }
}
