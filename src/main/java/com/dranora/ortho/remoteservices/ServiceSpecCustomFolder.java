package com.dranora.ortho.remoteservices;

import java.util.Locale;

/**
 * The interface for custom folder services to DranoRa.
 */

public interface ServiceSpecCustomFolder
{

/**
 * Returns the report folder for the specified language or user.
 */

	public RemoteResource getReportFolder(Locale locale);
	/**
	 * Same as above, but the folder is chosen for the given user as well.
	 */
	public RemoteResource getReportFolder(Locale locale, String user);

	public RemoteResource getNotesFolder(Locale locale);
	/**
	 * Same as above, but the notes folder is chosen for the given user as well.
	 */
	public RemoteResource getNotesFolder(Locale locale, String user);


}
