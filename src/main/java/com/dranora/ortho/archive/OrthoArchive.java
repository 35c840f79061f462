package com.dranora.ortho.archive;

import com.dranora.archive.ObjectArchive;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.feature.OVFeatureManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.jar.Attributes;

/**
 * Archive whose manifest carries the DranoRa specification attributes and the running product's
 * implementation attributes.
 */
public class OrthoArchive extends ObjectArchive implements OrthoManifestConstants {


    // -----------------------------------------------------------------------
    // PUBLIC METHODS/FUNCTIONS
    // -----------------------------------------------------------------------

    /**
    Constructs a new Ortho Archive
    */
    public OrthoArchive()
        throws IOException
    {
        // Create the specification attributes
        setSpecificationTitle ( SPEC_TITLE   );
        setSpecificationVersion ( SPEC_VERSION );
        setSpecificationVendor ( SPEC_VENDOR  );
            
        // Create the implementation attributes;
        setImplementationTitle ( OVFeatureManager.getProductName() );
        // The version has the form "<version> <build stage>", joined by a single space.
        setImplementationVersion ( Version.getVersionString() + " " + Version.getBuildStageString() );
        setImplementationVendor( IMP_VENDOR );
    }

    /**
     * Returns null if the base stream cannot be created. The exception is logged and not rethrown,
     * so callers must check for null.
     */
    public ObjectArchiveStream makeArchiveStream( OutputStream out, String resource)
    {
        Attributes attributes = new Attributes(); // Create a set of attributes specific to the stream
        // This per-stream attribute marks the entry as an archive member.
        attributes.putValue( "Member-Type", "Archive" ); // Set the member type to archive
        
        // Insert any standard and extended manifest attributes into the structure
        addManifestAttributes( resource, attributes );
        OrthoArchiveStream arcStream = null;
        try
        {
            arcStream = new OrthoArchiveStream( super.getArchiveStream( out, resource ) );
        }
        catch( Exception ex)
        {
            Log.reportException( "makeArchiveStream() ", ex );
        }
        return arcStream;
    } // makeArchiveStream()


    final public void setInternalPlugins()
    {
        // The same key is used by setExternalPlugins, so the last of the two calls wins.
        setMainAttributeKey( "Plugin-Location", "Internal" );
    } // setInternalPlugins()


    final public void setExternalPlugins()
    {
        setMainAttributeKey( "Plugin-Location", "External" );
    } // setExternalPlugins()

} // OrthoArchive
