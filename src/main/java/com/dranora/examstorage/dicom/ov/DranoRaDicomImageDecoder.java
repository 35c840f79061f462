package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.dicom.TransferSyntax;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *   A convenience class to set xray decoder and interpret
 *   some of the core X-Ray params.
 */
public class DranoRaDicomImageDecoder
{
  /* ----- instance variables ----- */
  private DranoRaDicomDecodeParam mDecodeParam;
  private DranoRaDicomImage mImage;

  /**
   * Replaces any earlier decode parameters; the image already decoded in mImage is kept and reused
   * by later decodes.
   */
  public void setDicomImageDecoder(DataInputStream in, TransferSyntax syntax)
  { mDecodeParam = new DranoRaDicomDecodeParam(in, syntax); }

  public DranoRaDicomDecodeParam getDicomDecodeParam() { return mDecodeParam; }

  public boolean isTranferSyntaxSupported()
  {
    // With no decode parameters set, the syntax counts as unsupported rather than failing on null.
    if (mDecodeParam == null)
      return false;
    else
      return mDecodeParam.isTransferSyntaxSupported();
  }

//
//	Direct access methods
//
  public void setDicomDecodeParam(DranoRaDicomDecodeParam ddp)
  { mDecodeParam = ddp; }

  /**
   * Requires decode parameters to have been set first.
   */
  public InputStream getInputStream()
  { return mDecodeParam.getInputStream(); }

  private Raster decodeAsRaster(boolean quickAndDirty)
  {
    Raster imageRaster = null;
    try {
      // Pixels are read from the stream only once per decoder; quickAndDirty only affects that
      // first read.
      if (mImage == null)
        mImage = new DranoRaDicomImage(mDecodeParam, quickAndDirty); // Read the pixels from the stream
      if (mImage != null) {

        Dimension imgSize = new Dimension();
        // imgSize is filled in by the call; a null result means no pixel data, and no raster is
        // built.
        byte[] pixelData = mImage.getPixelDataByte(imgSize);
        if (pixelData == null)
          return null;

        int pixelStride = 1;
        int lineStride = pixelStride * imgSize.width;
        // All three bands read the same byte at offset zero, so one grey byte per pixel appears as
        // an equal-valued three-band pixel.
        int[] bandOffsets = { 0, 0, 0 }; /* Same pixel stride for 3 bands. */

        SampleModel zSampleModel = new PixelInterleavedSampleModel( DataBuffer.TYPE_BYTE,
                                                                    imgSize.width, imgSize.height,
                                                                    pixelStride, lineStride, bandOffsets);
        // The buffer covers width * height bytes, one per pixel; e.g. 512 x 400 gives 204800
        // bytes.
        DataBuffer zBuffer = new DataBufferByte(pixelData, (lineStride * imgSize.height));
        Point location = new Point(0,0);
        imageRaster = Raster.createRaster( zSampleModel, zBuffer, location );
      }

    }
    catch (java.io.IOException e) {
      // Read failures are recorded on the decode parameters and a null raster is returned instead
      // of throwing.
      mDecodeParam.setRecentError("XRayDecoder.decodeAsRaster() failed while reading stream because:\n"+e);
    }
    catch (java.lang.IllegalStateException e) {
      mDecodeParam.setRecentError("XRayDecoder.decodeAsRaster() failed while reading stream because:\n"+e.getMessage());
    }
    return imageRaster;
  }

	/**
   * Decode the DicomImage stream to a Java awt Image and return it.
   *
   */
  public Image decodeAsImage(boolean quickAndDirty)
  {
    java.awt.image.BufferedImage img = null;
    java.awt.image.Raster imageRaster = decodeAsRaster(quickAndDirty);
    // Check we got a valid raster
    if (imageRaster != null)
    {
      // Make a BufferedImage from the Raster
      img = new BufferedImage( imageRaster.getWidth(),
                                   imageRaster.getHeight(),
                                   BufferedImage.TYPE_3BYTE_BGR);
      // The three equal bands are copied into the BGR image, giving a grey picture.
      img.setData(imageRaster);
    }
		// Pixel spacing can be used to scale the image
		// Adjust the image size as required for the information in this DranoRaDicomHeader.
		double widthFactor = 1.0, heightFactor=1.0;
		// Spacing is read even when decoding failed, so decode parameters must not be null here.
		float[] pixelSpacing = mDecodeParam.getPixelSpacingMM();
    // Equal spacing needs no correction; unequal spacing forces scaling even when quickAndDirty
    // was asked for.
    if ( (pixelSpacing != null) && (pixelSpacing[0] != pixelSpacing[1]) )
    {
      quickAndDirty = false;
      // Unequal pixel spacing scales the image
      if (pixelSpacing[0] >= pixelSpacing[1] )
      {
        // Grows the height when spacing[0] is the larger; e.g. spacing 0.2 and 0.1 gives a
        // factor of 2.0.
        heightFactor = pixelSpacing[0] / pixelSpacing[1];
      }
			else
      {
        // Here spacing[1] is larger, so the width grows; e.g. 0.1 and 0.2 gives a factor of 2.0.
        widthFactor = pixelSpacing[1] / pixelSpacing[0];
      }
    }
    // If need to scale it the image
    if ( (quickAndDirty == false) && (img != null) && (imageRaster != null) )
    {
      // Scale the image using the default algorithm.
      return img.getScaledInstance(  (int)(imageRaster.getWidth()*widthFactor + 0.5),
                                     (int)(imageRaster.getHeight()*heightFactor + 0.5),
                                     java.awt.Image.SCALE_DEFAULT );
    }
    // Null when decoding failed; unscaled when quickAndDirty held and the spacing was equal or
    // absent.
    return img;
  }

}
