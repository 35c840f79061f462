package com.dranora.ortho.remoteservices;

/**
 * The interface for Log services to DranoRa.
 */

public interface ServiceSpecLog
{

	/**
	 * Writes a message to the log.
	 */
	public void writeLog(String message);
	/**
	 * Writes a throwable to the log.
	 */
	public void writeException(Throwable exception);
	public String getFileName();
	/**
	 * Deletes the log.
	 */
	public void delete();
	
}
