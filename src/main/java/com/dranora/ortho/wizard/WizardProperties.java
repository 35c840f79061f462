package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.PropertyKey;
import com.dranora.gui.propertiesdialog.types.ItemPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.DisplayListItemProperties;

import java.io.IOException;

/**
 * 
 * Class that represents the property dialog of the wizards.
 */
public class WizardProperties 
	extends DisplayListItemProperties
{
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle( "com.dranora.ortho.wizard.ResBundle" );
	
	/** 
	 * Property key for the OST type boolean setting. 
	 */
	public static final PropertyKey OST_TYPE = new PropertyKey(
			"ost_type_key",
			mResBundle.getString("ost_type_label"),
			ItemPropertyType.BOOLEAN,
			4001);
	
	/** 
	 * Property key for the reduce action. 
	 */
	public static final PropertyKey ENTRY_KEY_PHASE = new PropertyKey(
			"Reduce_type_key",
			mResBundle.getString("Reduce"),
			ItemPropertyType.ACTION,
			3000);
		
	/**
	 * Creates the properties for the given wizard.
	 */
	public 
	WizardProperties(
		ProsthesisWizard item
	) 
	{
        // The type code 105 is passed through unchanged, with the wizard's own name, display name
        // and help key.
        super(105, 
        	item.toString(), item.getDisplayName(), item.getHelpContextKey(), item);
	}
	
	/**
	 * Constructor for deserialization, due to the fact that the item
	 * WizardProperties is a property of, can be deserialized 
	 * independently at an earlier stage. It should be attached to its 
	 * aggregate class postdeserialization using its property key, e.g.:
	 * aggregate.setPropertyObj(propKey, (Object)wizard_prop).
	 * @param copy  the WizardProperties being copied.
	 * @param displ the item that will own the WizardProperties instance.
	 */
	public 
	WizardProperties(
		ItemProperties copy,
		ProsthesisWizard displ
	)
	{
		// The item passed in becomes the owner of the copied properties.
		super( copy, displ );
	}

	/**
     * Trivial constructor. Used to create this object prior to reading
     * archive file.
     */
	public
	WizardProperties()
	{		
	}

	/**
	 * Returns WizardProperty entries to add as property fields to this object, 
	 * to be presented to the user.
	 */
	public void 
	createEntries()
	{
		super.createEntries();

	    // Each entry is added with the flag true, after the entries added by the superclass.
	    addEntry( OST_TYPE, true);
	    addEntry( ENTRY_KEY_PHASE, true );
	}
	
	///////////////////////////////IO////////////////////////////////////////////////
	
	/**
	 * Saves the object to an ObjectArchiveStream.
	 * @param save The ObjectArchiveStream where this object's state will be saved.
	 * @exception IOException IO error, i.e. file_not_found, file_not_supported, etc.
	 * @exception ClassNotFoundException If the object exists but its class
	 * type cannot be resolved, this exception is thrown.
	 */
	public void
	saveObjectArchive(
			ObjectArchiveStream save
	)
			throws IOException, ClassNotFoundException
	{
		// The tag 10011 identifies this object in the archive stream.
		save.writeComplexObject( this, 10011 );		
	}
	
	///////////////////////////////IO////////////////////////////////////////////////

	/**
	 * Overrides DisplayListItemProperties#restoreProperties().
	 * Restore the Wizard
	 * and the key values.
	 */
        @Override
	public void 
	restoreProperties()
	{
		DisplayListItem listItem = getDisplayItem();
	    // Names and help key are refreshed only when the owning item is a wizard, and the
	    // superclass restore runs either way.
	    if (listItem != null && listItem instanceof ProsthesisWizard)
	    {
	    	ProsthesisWizard wizard= (ProsthesisWizard)listItem;
	    	
	    	restoreProperties( wizard.toString(), 
	    			wizard.getDisplayName(), wizard.getHelpContextKey() );
	    }
	    super.restoreProperties();
 	}
}
