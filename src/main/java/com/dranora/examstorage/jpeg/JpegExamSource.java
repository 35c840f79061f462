/*
 * Plugs JPEG handling into MediaIOExamSource by supplying a JpegImageSource for each remote
 * resource.
 */
package com.dranora.examstorage.jpeg;

import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.MediaIOExamSource;
import com.dranora.ortho.remoteservices.RemoteResource;

public class JpegExamSource extends MediaIOExamSource {

  public JpegExamSource (RemoteResource thisResource,
                         boolean readPixels) {
    super (thisResource, readPixels);
  }

  /**
   * Returns a new JpegImageSource built from the same resource and readPixels flag, so the result
   * is never null.
   */
  protected ImageSource makeImageSource(RemoteResource thisResource, boolean readPixels) {
    ImageSource src = null;
    src = new JpegImageSource (thisResource, readPixels);
    return src;
  }
}
