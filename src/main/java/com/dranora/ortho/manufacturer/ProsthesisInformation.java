/*
 * Pairs a product name with a template database version. The pair can be taken from a Prosthesis,
 * parsed from a "name:version" string, compared and archived. toString produces the same
 * "name:version" text the string constructor parses, and equality is decided on that text.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.util.VersionTranslator;

import java.io.IOException;
import java.io.OptionalDataException;

public class ProsthesisInformation implements DranoRaArchivable
{
	/**
	 * Instance members
	 */
	private String									mProductName = null;
	/**
	 * Starts at 0.0.0 so that instances built without a version still have one to print, compare
	 * and restore into.
	 */
	private VersionTranslator						mVersion = new VersionTranslator(0,0,0);

	
	public ProsthesisInformation(Prosthesis prosthesis)
	{
		Product product = prosthesis.getProduct();
		TemplateDB templateDB = product.getTemplateDB();
		mProductName = product.getName();
		mVersion = new VersionTranslator(templateDB.getVersion());
	}
	public ProsthesisInformation(String infoString)
	{
		mProductName = infoString;
		// Splits at the first colon: "Knee:1.2.3" gives the name "Knee" and the version text
		// "1.2.3". With no colon, or a colon at index 0, the whole string is the name and the
		// version stays 0.0.0.
		int sepIndex = infoString.indexOf(":");
		if (sepIndex > 0) {
			mProductName = infoString.substring(0, sepIndex);
			mVersion = new VersionTranslator(infoString.substring(sepIndex+1, infoString.length()));
		}
	}
	public ProsthesisInformation()
	{
	}

	public String getProductName()
	{
		return mProductName;
	}
	public VersionTranslator getVersion()
	{
		return mVersion;
	}
	
	/**
	 * Equal when the toString texts match, so this also equals any object, such as a String, with
	 * the same "name:version" text.
	 */
	public boolean equals(Object object)
	{
		return compareAll(object);
	}
	
	public boolean compareAll(Object object)
	{
		return toString().equals(object.toString());
	}	
	
	public boolean compareNames(ProsthesisInformation thisInfo)
	{
		return getProductName().equals(thisInfo.getProductName());
	}
	
	public int compareVersions(ProsthesisInformation thisInfo)
	{
		return getVersion().compareTo(thisInfo.getVersion());
	}
	
	public String toString()
	{
		return new StringBuffer().append(mProductName).append(":").append(mVersion).toString();
	}
	
	
	// Object Archive interface
	@Override
	public void saveObjectArchive(ObjectArchiveStream save) throws ClassNotFoundException, IOException
	{
    	save.writeComplexObject(this, 3301);
	}
	@Override
	public void saveObjectArchiveData(ObjectArchiveStream save) throws ClassNotFoundException, IOException
	{
		save.writeSimpleObject(mProductName, 3302);
		
		mVersion.saveObjectArchive(save);
	}
	@Override
	public void restoreObjectArchive(ObjectRestoreStream restore) throws ClassNotFoundException, IOException, OptionalDataException
	{
		restore.readComplexObject(this);
	}
	
	@Override
	public void restoreToAction(Object impl) 
	{
	}	
	
	@Override
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws ClassNotFoundException, IOException,
			OptionalDataException
	{
		switch(restore.getClassID()) {
		case 3302:
			mProductName = (String)restore.readSimpleObject();
			break;
		// The version record is handed to VersionTranslator to read into the existing mVersion.
		case -400000:
			mVersion.restoreObjectArchive(restore);
			break;
		default:
			restore.skipObject();
			break;
		}
	}
}
