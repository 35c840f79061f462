package com.dranora.archive;

/**
 * Defines a custom exception that supports both a log message and a different
 * display message.  The display message is used by classes to display a more user friendly
 * message  in dialogs etc.
 */
@SuppressWarnings("serial")
public class RestoreException extends RuntimeException {
	private String mDisplaymessage = null;
    private boolean mDeletePrompt = false;
	/**
	 * This exception is unchecked, so restore code can throw it without declaring it. This form
	 * leaves the delete prompt off.
	 */
	public RestoreException(String logMessage, String displayMessage) {
		this(logMessage,displayMessage,false);
	}

    public RestoreException(String logMessage, String displayMessage, boolean deletePrompt) {
        super (logMessage);
        mDisplaymessage = displayMessage;
        mDeletePrompt = deletePrompt;
    }
    
	/**
	 * Returns the string suitable for display to the user
	 */
	public String getDisplayMessage() {
		return mDisplaymessage;
	}
	
    /**
     * Returns the deletePrompt flag. It is false unless the three-argument constructor set it.
     */
    public boolean showDeleteDialog() {
        return(mDeletePrompt);
    }
	/**
	 * Returns the string suitable for display at the programmer
	 */
	public String getLogMessage() {
		return super.getMessage();
	}

}
