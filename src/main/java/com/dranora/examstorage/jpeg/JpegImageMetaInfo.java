/*
 * Builds image metadata for a JPEG read through javax.imageio. It takes pixel, size and
 * transfer-curve definitions from the reader and metadata, in that order, then marks the result
 * complete. readNativeMetaFormat derives pixel spacing in millimetres from the density fields of
 * the JFIF APP0 header.
 */
package com.dranora.examstorage.jpeg;

import com.dranora.examstorage.MediaIoMetaInfo;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class JpegImageMetaInfo extends MediaIoMetaInfo {

  public JpegImageMetaInfo (ImageReader reader,
                            IIOMetadata metaData,
                            int imageIndex) {
    this.initialisePixelDefinitions (reader, imageIndex);
    this.initialiseSizeDefinitions (metaData);
    this.initialiseTransferCurveDefinitions (reader, imageIndex);
    this.setComplete (true);
  }

  /**
   * Walks the native tree down to JPEGvariety and then app0JFIF, and reads resUnits, Xdensity and
   * Ydensity. Returns null when either node is missing or parsing throws. Returns {0, 0} when the
   * unit code is neither 1 nor 2.
   */
  protected float[] readNativeMetaFormat(IIOMetadata data) {
    String nativeFormat = data.getNativeMetadataFormatName ();
    Node meta = data.getAsTree (nativeFormat);
    Node jpegVariety = this.findSubNode (meta, "JPEGvariety");
    if (jpegVariety != null) {
      Node jfifHeader = this.findSubNode (jpegVariety, "app0JFIF");
      if (jfifHeader != null) {
        String unitsText = findAttribute (jfifHeader, "resUnits");
        String xDensityText = findAttribute (jfifHeader, "Xdensity");
        String yDensityText = findAttribute (jfifHeader, "Ydensity");
        try {
          int unit = NumberParser.parseIntegerUK (unitsText);
          float xDensity = NumberParser.parseFloatUK (xDensityText);
          float yDensity = NumberParser.parseFloatUK (yDensityText);
          float xSpace = 0;
          float ySpace = 0;

          // Unit 1 means dots per inch and unit 2 dots per centimetre, so spacing is 25.4 or 10
          // divided by the density. For example, 300 dpi gives 25.4 / 300 ≈ 0.0847 mm, and 100
          // dots/cm gives 0.1 mm. A density of 0 yields Infinity in float arithmetic rather than
          // an exception.
          switch (unit) {
            case 1:
              xSpace = 1.0f / (xDensity / 25.4f);
              ySpace = 1.0f / (yDensity / 25.4f);
              break;
            case 2:
              xSpace = 1.0f / (xDensity / 10f);
              ySpace = 1.0f / (yDensity / 10f);
              break;
            default:
              break;
          }

          return new float[] {xSpace, ySpace};
        }
        catch (Exception ex) {
          // The message is kept in mRecentError as well as logged, and control falls through to
          // return null.
          mRecentError = "Exception while trying to calculate PIXEL_SPACING:";
          Log.reportException(mRecentError, ex);
        }
      }
    }
    return null;
  }
}
