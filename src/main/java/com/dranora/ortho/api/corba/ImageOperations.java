/*
 * Declares the eight Image operations that ImagePOA dispatches to and ImagePOATie forwards.
 */
package com.dranora.ortho.api.corba;

public interface ImageOperations 
{
	void setName(String name);
	void setID(String ID);
	String getName();
	String getID();
	void loadImageFile(String imagePath) throws FileDoesNotExist, PermissionDenied;
	void loadImageHeader(ImageHeader header);
	void loadImageData(char[] imageData);
	boolean imageScaled();
}
