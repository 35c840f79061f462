/*
 * Supplies JPEG-specific metadata objects to MediaIOImageSource.
 */
package com.dranora.examstorage.jpeg;

import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.MediaIOImageSource;
import com.dranora.ortho.remoteservices.RemoteResource;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;

public class JpegImageSource extends MediaIOImageSource {

  public JpegImageSource (RemoteResource thisResource, boolean readPixels) {
    super (thisResource, readPixels);
  }

  /**
   * Always builds the JpegImageMetaInfo for image index 0, whatever imageNum is passed.
   */
  public ImageMetaInfo readMetaInfo(ImageReader reader, IIOMetadata data, int imageNum) {
    return new JpegImageMetaInfo (reader, data, 0);
  }
}
