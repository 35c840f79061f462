/*
 * Adapts a ProsthesisTemplate to the display-list properties system by feeding its prosthesis
 * name, assembly name and help context key to the superclass. It archives itself under its own
 * class id. When properties are restored, it first pushes the template's current display names and
 * help key into the stored values, then runs the superclass restore.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.DisplayListItemProperties;

import java.io.IOException;

/**
 * Properties of a template stored on a DisplayListItemProperties object.
 *
 */
public class TemplateProperties extends DisplayListItemProperties {
	
	public TemplateProperties( ProsthesisTemplate display ) {
		super( 103, 
			   display.getProsthesisName(), display.getAssemblyName(), display.getHelpContextKey(),
			   display );
	}
	
   public TemplateProperties( ItemProperties props, ProsthesisTemplate display ) {
   	super( props, display );
   }
   public TemplateProperties( int type, String name, String assemblyName, int helpContextKey) {
   	super( type, name, assemblyName, helpContextKey, null );
   }
   public TemplateProperties() { }
	
	public void saveObjectArchive( ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		// Archived as a complex object under class id 10012, not through the superclass's save
		// path.
		save.writeComplexObject( this, 10012 );
	}

	/**
	 * @see com.dranora.ortho.overlay.DisplayListItemProperties#restoreProperties()
	 */
	public void restoreProperties() {
		DisplayListItem display = getDisplayItem();
		if ( display instanceof ProsthesisTemplate ) {
			ProsthesisTemplate template = (ProsthesisTemplate)display;
			if ( template != null ) {
				restoreProperties( template.getProsthesisNameDisplay(), template.getAssemblyNameDisplay(), template.getHelpContextKey() );
			}
		}
		// Runs in every case, including when the display item is not a ProsthesisTemplate and the
		// refresh above is skipped.
		super.restoreProperties();
	}

}
