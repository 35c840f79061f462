package com.dranora.examstorage.dicom.mcw;

import com.merge.mcw.MC;
import com.merge.mcw.MCalreadyInitializedException;
import com.merge.mcw.MCapplication;
import com.merge.mcw.MCconfigurationError;
import com.merge.mcw.MCdataDictionaryAccessException;
import com.dranora.examstorage.ImageSink;
import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.dicom.DicomImageLibrary;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.DebugUtils;

import java.io.File;

public class MergeImageLibrary
  implements DicomImageLibrary
{
  private String mRecentError;
  
  /**
   * The main Merge interface that we use.
   */
  private MCapplication mApplication;
  
  /**
   * The name of the calling application, for Merge enquiry.
   */
  private String mApplicationTitle;

  /**
   * This class follows a singleton pattern, only one instance is allowed.
   */
  private static DicomImageLibrary mLibrary;

  private MergeImageLibrary(String applicationTitle)
  {
    mApplicationTitle = applicationTitle;
    setupMergeLibrary();
  }  

  /**
   * This applies to all instances, so can be called before a delegate class is instantiated.
   * @return the library name "Merge".
   */
  public    String      getLibraryName()
  {
    return "Merge";
  }

  /**
   * This applies to all instances, so can be called before a delegate class is instantiated.
   * @return an empty string.
   */
  public    String      getLibraryVersion()
  {
    return "";
  }
  
  /**
   * Return the underlying application object for the library.
   */
  public Object getApplication()
  {
    return mApplication;
  }

  public static DicomImageLibrary makeLibrary(String applicationTitle)
  {
    if (mLibrary == null)
    {
      mLibrary = new MergeImageLibrary(applicationTitle);
      // A failed load is logged but the instance is still kept and returned, so callers must check
      // isOK themselves.
      if (!mLibrary.isOK())
      {
        Log.reportError("Merge Dicom Library not loaded.");
        DebugUtils.println("DicomLog",mLibrary.getRecentError());
      }
    }
    return mLibrary;
  }
  
  /**
   * Return true if library loaded OK, otherwise return false.
   * @return true if library inited correctly.
   */
  public boolean isOK()
  {
    // OK means no error has been recorded, so calling setRecentError with any non-null value marks
    // the library as failed.
    return mRecentError == null;
  }
  
  /**
   * Return the most-recent reported error for the library.
   * @return 
   */
  public String getRecentError()
  {
    return mRecentError;
  }
  
  /**
   * Set the most recent reported error for the library.
   * @param error
   */
  public void setRecentError(String error)
  {
    mRecentError = error;
  }

  /**
   * Return an ImageSource (DICOM Reader interface) for the Merge library.
   * @param res is the resource to read.
   * @param readPixels if true then load the pixels also, not just the metadata.
   * @return The new object, will always be non-null.
   */
  public    ImageSource makeImageSource(RemoteResource res,boolean readPixels)
  {
    return new MergeDicomImageSource(this,res,readPixels);
  }

  public    ImageSink   makeImageSink()
  {
    throw new IllegalStateException("makeImageSink() not implemented through the Merge DICOM Library.");
  }

  /**
   * Not implemented for the Merge library.
   * @param res to check
   * @return false.
   */
  public    boolean     isDicomImage(RemoteResource res)
  {
    DebugUtils.println( "MergeImageLibrary.isDicomImage() NOT IMPLEMENTED." );
    return false;
  }

  public    String makeUID(String root)
  {
    throw new IllegalStateException( "Unimplemented" );
  }
  
  private void setupMergeLibrary()
  {
    // The working directory is tried first, then the Java home.
    File mergeIniFile = new File(System.getProperty("user.dir") + "/Lib/Merge/config", "merge.ini");
    if (mergeIniFile.exists())
    {
      initializeLibrary(mergeIniFile);
    }
    else
    {
      // Otherwise we get our files from the Java Home directory.
      //
      mergeIniFile = new File(System.getProperty("java.home") + "/bin/Lib/Merge/config","merge.ini");
      if (mergeIniFile.exists())
      {
        initializeLibrary(mergeIniFile);
      }
      else
      {
        // Only the file name is reported, not which directories were searched.
        setRecentError("MergeLibrary file not found < "+mergeIniFile.getName()+">.");
      }
    }
  }
  
  private void initializeLibrary(File mergeIniFile)
  {
    try
    {
      MC.mcInitialization(mergeIniFile);
      mApplication =
        MC.mcRegisterApplication(
          mApplicationTitle);
    }
    catch( MCconfigurationError ex )
    {
      setRecentError("MergeLibrary Configuration Error");
    }
    catch( MCdataDictionaryAccessException ex )
    {
      setRecentError("MergeLibrary DataDictionary Access Error");
    }
    catch( MCalreadyInitializedException ex )
    {
      // Already initialised, nothing to do.
    }
    catch( Exception ex )
    {
      // Trap all exceptions, at least we will print out the messages later.
      //
      setRecentError("MergeLibrary Unexpected Error: "+ex);
    }
  }
}
