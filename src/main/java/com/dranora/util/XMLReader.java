package com.dranora.util;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public abstract class XMLReader {

  public static final int OK = 101;
  public static final int ERROR_READING = 102;
  public static final int ERROR_COPYING = 103;
  public static final int ERROR_IO = 104;
  public static final int ERROR_JDOM = 105;

  private static final String DTD_LOCATION = "Lib\\DTD\\";

  private Document mDoc;
  private String mDTDFilename;
  private RemoteResource mResource;
  private String mErrorMessage = "Unknown Error";

  public XMLReader(String dtdFilename, RemoteResource resource)
  {
    mResource = resource;
    mDTDFilename = dtdFilename;
  }

  /**
   * Reads an XML file and returns the result of this reading operation.
   * This method must be called before getRootElement() or getDocument() is used.
   * @return Returns one of the static constants defining valid result states (OK, ERROR_READING, ERROR_COPYING, ERROR_IO, ERROR_JDOM).
   */
  public int readXML()
  {
    // mDoc is left from any earlier successful read when a later read fails.
    int status = ERROR_READING;

    if ( (mResource != null) &&
        (mDTDFilename != null))
    {
      SAXBuilder builder = new SAXBuilder();
      // Validation is on, so a document that does not match its DTD fails with ERROR_JDOM.
      builder.setValidation(true);

      DTDEntityResolver dtdResolver = new DTDEntityResolver(mDTDFilename);

      // Without a resolvable DTD file the builder falls back to its default entity resolution.
      if (dtdResolver.isResourceOK())
        builder.setEntityResolver(dtdResolver);

      // Parsing works on a temporary copy, which is deleted after either success or a parse
      // failure.
      RemoteResource resource = mResource.
          makeTemporaryCopy();

      if (resource != null)
      {
        try {
          mDoc = builder.build(resource.getURL());
          status = OK;
        }
        catch (IOException ex)
        {
          status = ERROR_IO;
          mErrorMessage = ex.getMessage();
        }
        catch (JDOMException ex)
        {
          status = ERROR_JDOM;
          mErrorMessage = ex.getMessage();
        }

        resource.delete();
      }
      else
      {
        status = ERROR_COPYING;
        mErrorMessage =
            "Error while copying resource to temporary location.";
      }
    }
    else
    {
      status = ERROR_READING;
      mErrorMessage = "Resource or DTD Resource are null.";
    }

    return status;
  }

  /**
   * Gets an error message in case an error occurred while reading the XML file
   * @return Returns the error message of the last failed readXML operation. If no error occurred yet the return value will be "Unknown Error".
   */
  public String getErrorMessage()
  {
    return mErrorMessage;
  }

  /**
   * Gets the remote resource that this XML tree was generated from
   * @return Returns the remote resource that this XML tree was generated from
   */
  public RemoteResource getRemoteResource()
  {
    return mResource;
  }

  /**
   * Gets the JDOM document root element. <br>CAUTION</br> The readXML operation must have been done before using this method.
   * @return this JDOM document root element, or null if no document was read
   */
  public Element getRootElement()
  {
    Element rootElement = null;

    if (mDoc != null)
      rootElement = mDoc.getRootElement();

    return rootElement;
  }

  /**
   * Gets the JDOM document representing the xml file held in this class
   * @return Returns the JDOM document
   */
  public Document getDocument()
  {
    if (mDoc != null)
    {
      return mDoc;
    }

    return mDoc;
  }

  /**
   * Supplies the DTD named at construction instead of the one referenced by the document.
   */
  private static class DTDEntityResolver implements EntityResolver {
    private RemoteResource mResource = null;
    private String mDTDFilename = "";

    public DTDEntityResolver(String dtdFilename)
    {
      mDTDFilename = dtdFilename;
    }

    public RemoteResource getRemoteResource()
    {
      // Looked up once and cached; a null result is looked up again on every later call.
      if (mResource == null)
        mResource = RemoteServices.getDTDFile(mDTDFilename);

      return mResource;
    }

    public boolean isResourceOK()
    {
      return (getRemoteResource() != null);
    }

    public InputSource resolveEntity(String publicId,
                                     String systemId)
    {
      InputSource inputSource = null;

      // Every entity, whatever its ids, resolves to the same DTD stream; null lets the parser use
      // its default resolution.
      if (isResourceOK())
      {
        try {
          inputSource = new InputSource(getRemoteResource().getInputStream());
        }
        catch (IOException ex)
        {
        }
      }

      return inputSource;
    }
  }

}
