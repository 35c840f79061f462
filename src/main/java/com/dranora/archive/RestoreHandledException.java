package com.dranora.archive;

/**
 * A RestoreException thrown from code that has already handled it (displayed messages).
 */
@SuppressWarnings("serial")
public class RestoreHandledException extends RestoreException {

    /**
     * As a subclass, it is also caught by RestoreException handlers. This form leaves the delete
     * prompt off.
     */
    public RestoreHandledException(String logMessage, String displayMessage) {
    	this(logMessage,displayMessage,false);
    }

    public RestoreHandledException(String logMessage, String displayMessage,boolean deletePrompt) {
        super (logMessage, displayMessage,deletePrompt);
    }

    
}
