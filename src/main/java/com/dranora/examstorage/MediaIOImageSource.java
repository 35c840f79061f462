package com.dranora.examstorage;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

/**
 * An image source that will use MediaIO in order to load an image.
 *
 */
abstract public class MediaIOImageSource extends AbstractImageSource {
	private static final String PIXEL_READ_FAILURE = "Can't read image information because mImageMetaInfo is null.";

	private BufferedImage          mImage;
	private boolean                mHeaderOK;
	private String                 mError;

	public MediaIOImageSource(RemoteResource thisResource, boolean readPixels) {
		// The header flag simply mirrors whether an image was decoded; no separate header check is
		// made.
		mImage = readImage(thisResource);
		mHeaderOK = (mImage != null);
		// Cleanup runs straight after loading, before the resource stream is closed again below.
		cleanup();

		try {
			thisResource.getInputStream().close();
		} catch (IOException ex) {
			Log.reportException("Exception while attempting to close "+thisResource.getName(),
			                    ex);
		}
	}

	/**
	 * Reads image meta info using MediaIO.
	 *
	 * @param reader the reader that read the image
	 * @param data the meta data that was read, if any
	 * @param imageIndex the index of the image that was read
	 * @return an image meta info for the given reader
	 */
	abstract public ImageMetaInfo readMetaInfo(ImageReader reader, IIOMetadata data, int imageIndex);

  /**
   * Cleans up after painting is done.
   */
  public void cleanup() {
		super.cleanup();
  }

	/**
	 * Test whether the reading of the header/meta info for this consumer went OK.
	 *
	 * @return <CODE>true</CODE> if the underlying image can be read.
	 */
	public boolean isHeaderOK() {
		return mHeaderOK;
	}

	/**
	 * Test whether the reading of the pixels from the source went OK.
	 *
	 * @return <CODE>true</CODE> if the underlying image can be read.
	 */
	public boolean isPixelsOK() {
		return (mImage != null);
	}

	/**
	 * Retrieves the actual pixels for this image source.
	 *
	 * @return the pixel data for the exam.
	 */
	public Image getPixels() {
		if (mImage == null) {
			throw new IllegalStateException(PIXEL_READ_FAILURE);
		}

		return mImage;
	}

	/**
	 * Loads an image from the given resource.
	 *
	 * @param thisResource the resource to read
	 *
	 * @return the image that was loaded, or <CODE>null</CODE> if none could be read
	 */
	protected BufferedImage readImage(RemoteResource thisResource) {
		InputStream           in = null;
      String                mimeType;
		BufferedImage		      img = null;
		ImageInputStream      iis = null;

		try {
			in = thisResource.getInputStream();
			mimeType = thisResource.getMIMEType();
			iis = ImageIO.createImageInputStream(in);

			// Readers that yield metadata are tried first; only if none succeed is a pixel-only
			// read attempted on the same stream.
			img = readImageAndMetaData(iis, mimeType);
			if (img == null) {
				img = readImageWithoutMetaData(iis, mimeType);
			}
		} catch (IOException ex) {
      Log.reportException("Error while creating ImageInputStream", ex);
		} finally {
			if (iis != null) {
				try {
					iis.close();
				} catch (IOException ex) {
					// mError records only a stream-close failure; read failures are logged, not
					// stored.
					mError = "Error while trying to close DICOM input stream";
					Log.reportException(mError, ex);
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}

		return img;
	}

	/**
	 * Reads the image and meta data from the given resource.
	 * 
	 * @param iis the stream to read
	 * @param mimeType the mime type to read
	 * @return the image or <CODE>null</CODE> for none
	 */
	protected BufferedImage readImageAndMetaData(ImageInputStream iis, String mimeType) {
		Iterator          i;
		ImageReader       reader = null;
		IIOMetadata       data;
		BufferedImage		  img = null;
		ImageMetaInfo     imageMetaInfo;
		String            err;

		/*
		 * Give each potential reader a try.  It can be quite a pain
		 * to determine which readers read what type in JAI, so for
		 * now, we just let each reader try and see if it matches.
		 */
		try {
			for (i = ImageIO.getImageReadersByMIMEType(mimeType); i.hasNext() && (img == null); ) {
				try {
					reader = (ImageReader)i.next();
		
					// Each reader starts from the beginning, since a failed attempt may have moved
					// the stream position.
					iis.seek(0);
					// Seek-forward-only is false, which the rewind to 0 above needs.
					reader.setInput(iis, true, false);

					// A reader that cannot supply metadata for image 0 is skipped for this pass.
					data = reader.getImageMetadata(0);
					if (data != null) {
						img = reader.read(0);
		
						if (img != null) {
							imageMetaInfo = readMetaInfo(reader, data, 0);
							setImageMetaInfo(imageMetaInfo);
							err = imageMetaInfo.getRecentError();
							if (err != null) {
								setRecentError(err);
								// A meta-info error rejects the image, so the loop moves on to the
								// next reader.
								img = null;
							}
						}
					}
				} catch (Exception notThisFormat) {
				} finally {
					if (reader != null) {
						reader.abort();
						reader.dispose();
						reader = null;
					}
				}
			}
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}

		return img;
	}

	/**
	 * Reads an image without any meta data associated with that image.
	 * 
	 * @param iis the stream to read
	 * @param mimeType the mime type to read
	 * @return the image or <CODE>null</CODE> for none
	 */
	protected BufferedImage readImageWithoutMetaData(ImageInputStream iis, String mimeType) {
		Iterator 					i;
		ImageReader				reader = null;
		BufferedImage			img = null;
		ImageMetaInfo			imageMetaInfo;
		String            err;

		/*
		 * Give each potential reader a try.  It can be quite a pain
		 * to determine which readers read what type in JAI, so for
		 * now, we just let each reader try and see if it matches.
		 */
		try {
			for (i = ImageIO.getImageReadersByMIMEType(mimeType); i.hasNext() && (img == null); ) {
				try {
					reader = (ImageReader)i.next();
		
					iis.seek(0);
					reader.setInput(iis, true, false);
					img = reader.read(0);
		
					if (img != null) {
						imageMetaInfo = readMetaInfo(reader, null, 0);
						setImageMetaInfo(imageMetaInfo);
						err = imageMetaInfo.getRecentError();
						if (err != null) {
							// Here a meta-info error is recorded but the image is still kept.
							setRecentError(err);
						}
					}
				} catch (Exception notThisFormat) {
				} finally {
					if (reader != null) {
						reader.dispose();
						reader = null;
					}
				}
			}
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}

		return img;
	}
}
