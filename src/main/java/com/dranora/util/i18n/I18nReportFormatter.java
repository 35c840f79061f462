package com.dranora.util.i18n;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Turns "File ..." records into underlined headers and prints other records as they are.
 */
public class I18nReportFormatter extends Formatter {
    /**
     * Format the given LogRecord.
     * <p>
     * This method can be overridden by a subclass.
     * @param record the log record to be formatted.
     * @return a formatted log record
     */
    public String format(LogRecord record) {
        StringBuffer formattedMsg = new StringBuffer();
        // The newline is appended first, so the underline counts it too: "File A.java" (11
        // characters) gets 12 '=' characters.
        String msg = record.getMessage() + "\n";
        // Only messages starting with "File" are headers; offending-line messages start with
        // "Line".
        if ( msg.startsWith("File") ) {
            formattedMsg.append( "\n" + msg );
            for( int i=0; i<msg.length(); i++ ) {
                formattedMsg.append("=");
            }
            formattedMsg.append("\n");
        }
        else {
            formattedMsg.append(msg);
        }
        return formattedMsg.toString();
    }

}
