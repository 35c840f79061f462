package com.dranora.ortho.remoteservices;

/**
 * The interface for Configuration services to DranoRa.
 */

public interface ServiceSpecConfig
{

/**
 * Returns the plain and encrypted configuration files as service specific remote resources.
 */

	public RemoteResource[] getPlainConfigFiles();

	/**
	 * Returns the encrypted configuration files, kept apart from the plain ones.
	 */
	public RemoteResource[] getEncryptConfigFiles();

}
