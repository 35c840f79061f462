package com.dranora.archive;

import java.io.IOException;
import java.io.OutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

//------------------------------------------------------------
/**
 Object Archive.  This is where an object archive is created:
 a JAR stream with a manifest and one deflated data entry.
 */
public class ObjectArchive
       implements ArchiveManifestConstants
{
    private Manifest mManifest;  // archive manifest
    private Attributes mMainAttributes;  // archive manifest main attributes
    private JarOutputStream mArchive; // archive stream
    private ZipEntry mZipEntry;  //  archive entry info

    /**
     Creates an archive with a manifest holding the required
     Manifest-Version main attribute.

     @throws java.IOException
     */
    public ObjectArchive() throws IOException
    {
        // The main attributes are taken from this manifest, so values set through them are written
        // with the archive.
        mManifest = new Manifest();
        mMainAttributes = mManifest.getMainAttributes();

        // Create the Main attributes (Required)
        if (mMainAttributes != null)
            mMainAttributes.putValue("Manifest-Version", "1.0");

    }  // end of ObjectArchive


    //--- Public Methods ---


    /**
     Returns the archive output stream, positioned at a new deflated
     entry with the given name.

     @param fos - the stream the archive is written to
     @param objectName - the name of the data entry
     @return archive file output stream
     @throws java.IOException
     **/
    public OutputStream getArchiveStream(OutputStream fos, String objectName) throws IOException
    {
        // This is cleared first so the catch block only closes a stream made by this call.
        mArchive = null;

        try
        {
            // The manifest is written when the stream is made, so all attribute setters must be
            // called before this method.
            mArchive = new JarOutputStream(fos, mManifest);

            // Create the data entry
            mZipEntry = new ZipEntry(objectName);
            // A DEFLATED entry needs no size or CRC in advance; a STORED entry would need both
            // before putNextEntry.
            mZipEntry.setMethod(ZipEntry.DEFLATED);
            mArchive.putNextEntry(mZipEntry);
        }
        catch (IOException e)
        {
            // Close the archive only if it could not be set up
            if (mArchive != null)  mArchive.close();
            // The caller's stream is closed too when setup fails, because closing a
            // JarOutputStream closes the stream it wraps.
            throw e;
        }

        // The caller writes the entry data to this stream and closes it to finish the entry and
        // the archive.
        return mArchive;

    }  // end of getArchiveStream


    /**
     Sets the Specification-Title attribute.

     @param specificationTitle the new value for the attribute.
     **/
    public final void setSpecificationTitle(String specificationTitle)
    {
        setMainAttributeKey(Attributes.Name.SPECIFICATION_TITLE.toString(), specificationTitle);
    }


    /**
     Sets the Specification-Version attribute.

     @param specificationVersion the new value for the attribute.
     **/
    public final void setSpecificationVersion(String specificationVersion)
    {
        setMainAttributeKey(Attributes.Name.SPECIFICATION_VERSION.toString(), specificationVersion);
    }


    /**
     Sets the Specification-Vendor attribute.

     @param specificationVendor the new value for the attribute.
     **/
    public final void setSpecificationVendor(String specificationVendor)
    {
        setMainAttributeKey(Attributes.Name.SPECIFICATION_VENDOR.toString(), specificationVendor);
    }



    /**
     Sets the Implementation-Title attribute.

     @param implementationTitle the new value for the attribute.

     **/
    public final void setImplementationTitle(String implementationTitle)
    {
        setMainAttributeKey(Attributes.Name.IMPLEMENTATION_TITLE.toString(), implementationTitle);
    }


    /**
      Sets the Implementation-Version attribute.

      @param implementationVersion the new value for the attribute.

      **/
    public final void setImplementationVersion(String implementationVersion)
    {
        setMainAttributeKey(Attributes.Name.IMPLEMENTATION_VERSION.toString(), implementationVersion);
    }


    /**
      Sets the Implementation-Vendor attribute.

      @param implementationVendor the new value for the attribute.

      **/
    public final void setImplementationVendor(String implementationVendor)
    {
        setMainAttributeKey(Attributes.Name.IMPLEMENTATION_VENDOR.toString(), implementationVendor);
    }


    /**
      Sets a keyed attribute.

      @param key the key name of the attribute.
      @param value the value of the attribute.

      **/
    public final void setMainAttributeKey(String key, String value)
    {
        // This is null only if the manifest returned none; then the value is dropped.
        if (mMainAttributes != null)
            mMainAttributes.putValue(key, value);
    }


    /**
      Adds a set of attributes to the manifest.

      @param name the name of the attributes.
      @param attributes
    */
    public void addManifestAttributes(String name, Attributes attributes)
    {
        // A second call with the same name replaces the earlier set of attributes for that entry.
        mManifest.getEntries().put(name, attributes);
    }

}  // end of ObjectArchive
