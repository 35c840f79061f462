package com.dranora.ortho.remoteservices;

/**
 * The interface for Dicom I/O services to DranoRa.
 */

public interface ServiceSpecDicomIO
{

/**
 * Returns the dicom input inbox folder as a service specific remote resource.
 */

	public RemoteResource getDicomInFolder();

/**
 * Returns the dicom output outbox folder as a service specific remote resource.
 */

	public RemoteResource getDicomOutFolder();

/**
 * Returns the dicom query SCU outbox folder as a service specific remote resource.
 */

	public RemoteResource getDicomQueryFolder();

}
