package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.ImageSink;
import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.dicom.DicomImageLibrary;
import com.dranora.ortho.env.BuildIdentification;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.DebugUtils;

import java.io.InputStream;

/**
 * The DranoRa implementation of <strong>DicomImageLibrary </strong>.
 * 
 * This class reads dicom files through the DranoRa DICOM decoder and, at
 * run-time presents only the public DicomImageLibrary interface.
 * 
 */
public class DranoRaImageLibrary implements DicomImageLibrary {
  /* Instance Variables ----------------------- */

  private String mRecentError;
  /**
   * A single shared library is created on first use; later application titles are ignored.
   */
  private static DicomImageLibrary mLibrary;

  /* Constructors ----------------------- */

  private DranoRaImageLibrary(String applicationTitle) {
    setupDranoRaLibrary(applicationTitle);
  }

  /* Interface ----------------------- */

  public String getLibraryName() {
    return "DranoRa";
  }

  public String getLibraryVersion() {
    return BuildIdentification.getBuildNumber();
  }

  public Object getApplication() {
    return null;
  }

  public static DicomImageLibrary makeLibrary(String applicationTitle) {
    if (mLibrary == null) {
      mLibrary = new DranoRaImageLibrary(applicationTitle);
      // A failed library is still returned; callers must check isOK themselves.
      if (!mLibrary.isOK()) {
        Log.reportError("DranoRa Dicom Library not loaded.");
        DebugUtils.println("DicomLog", mLibrary.getRecentError());
      }
    }
    return mLibrary;
  }

  public boolean isOK() {
    return (mRecentError == null);
  }

  public String getRecentError() {
    return mRecentError;
  }

  public void setRecentError(String error) {
    mRecentError = error;
  }

  public ImageSource makeImageSource(RemoteResource res, boolean readPixels) {
    return new DranoRaDicomImageSource(this, res, readPixels);
  }

  public boolean isDicomImage(RemoteResource res) {
    boolean dicom = false;

    DebugUtils.println("DranoRaImageLibrary.isDicomImage() NOT IMPLEMENTED.");

    InputStream in = null;
    try {
      in = res.getInputStream();

      // The 128-byte preamble plus the 4-byte marker must be available; shorter streams count as
      // not DICOM.
      if (in.available() > (DICOM_SKIP_LENGTH + HEADER_LENGTH)) { // must clear dicom preamble
        // skip may skip fewer bytes than asked, which would shift where the marker is read.
        in.skip(DICOM_SKIP_LENGTH);
        byte[] buff = new byte[4]; // Let's see if the next bits are DICM

        // read 4 successive bytes
        int totRead = 0;
        do {
          // read may return fewer bytes than asked, so the loop continues until 4 are in; a -1 at
          // end of stream lowers the count instead of ending the loop.
          totRead += in.read(buff, totRead, 4 - totRead);
        } while (totRead < 4);

        // Decoded with the platform default charset; the marker is plain ASCII.
        String head = new String(buff, 0, 4);
        dicom = head.equals("DICM");
      }
    } catch (Exception e) {
      // Failed to read the resource, so it is not treated as dicom
    } finally {
      try {
        if (in != null)
          in.close();
      } catch (Exception x) {
        Log.reportException("Failure to close dicom input stream " + res.getName(), x);
      }
    }

    return dicom;
  }

  public ImageSink makeImageSink() {
    throw new IllegalStateException("makeImageSink() not implemented through the DranoRa DICOM Library.");
  }

  /**
   *   Not implemented by this library.
   */
  public String makeUID(String root) {
    throw new IllegalStateException("Unimplemented");
  }

  /* Private API ----------------------- */

  private void setupDranoRaLibrary(String applicationTitle) {
  }
}
