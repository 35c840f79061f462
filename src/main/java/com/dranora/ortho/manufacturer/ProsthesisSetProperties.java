package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.gui.propertiesdialog.types.ItemPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

/**
 * ProsthesisSetProperties contains the Properties for one ProsthesisSet.
 *
 */
public class ProsthesisSetProperties extends ItemProperties
{
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

	/**
	 * 1000 is handed to PropertyKey together with the body laterality type.
	 */
	public static final PropertyKey ENTRY_KEY_BODY_LATERALITY =
		new PropertyKey("bodylat_key", mResBundle.getString("bodylat_label"),
			ItemPropertyType.BODY_LATERALITY, 1000);

	/**
	 * 102 and the empty names are handed to ItemProperties; the set passed in is registered as an
	 * observer so it hears about property changes.
	 */
	public ProsthesisSetProperties(ProsthesisSet prosthesisSet)
	{
    	super(102, "", "", 0);

	    addObserver(prosthesisSet);
	} // ProsthesisSetProperties()
	
	/**
	 * Default constructor.
	 * Note that no Observer is specified.
	 */
	public ProsthesisSetProperties()
	{
	} // ProsthesisSetProperties()

	
	/** This method creates the PropertyKeys that are available for now. */ 	
	public void createEntries()
	{		
		addEntry(ENTRY_KEY_BODY_LATERALITY, true);
	} // createEntries()
	
	/** 
	 * Sets the name and the display name of these properties.
	 */
	public void updateName(String name, String displayName)
	{
		setName(name);
		setDisplayName(displayName);
	}
	
// The following methods are needed to implement the DranoRaArchivable
// interface.
	public void saveObjectArchive(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException
	{
		// 10015 is the class ID these properties are archived under.
		save.writeComplexObject(this, 10015);
	} // saveObjectArchive()
		
	/**
	 * Does nothing; a ProsthesisSet calls it after restore.
	 */
	public void restoreProperties()
	{		
	}
} // ProsthesisSetProperties
