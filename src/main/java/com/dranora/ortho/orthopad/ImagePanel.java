package com.dranora.ortho.orthopad;

import com.dranora.image.ImageProcessor;
import com.dranora.image.LookUpTable;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.TimePassing;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.region.Region;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.XRay;
import com.dranora.util.DebugUtils;
import com.dranora.util.gui.HistogramDisplay;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGDecodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that displays the Xrays of the series, reports their dimensions, etc.
 *
 */

public class ImagePanel extends JPanel {

	/**
	 * Resource Bundle for orthopad package.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.orthopad.ResBundle");


	/**
	 * The ImageProcessorLabel that contains the image that is to be displayed.
	 */
	private transient ImageProcessorLabel mImageLabel;

	/**
	 * The image that is to be displayed.
	 */
	private Image mGoodImage;

	/**
	 * And the object that manages it.
	 */
	private ImageProcessor mImageProcessor;

	/**
	 * Does the current image have own resolution ( from it's own comments)
	 * or has to use default resolution ( as rec by user in preferences )
	 */
	private boolean mHasOwnResolution;


	/**
	 * The width and height in pixels of the image.
	 */
	private int mImageWidth;
	private int mImageHeight;

	/**
	 * The actual width and height of the raw image file
	 * (different from mImageWidth,Height if image is crop-able)
	 */
	private int mOriginalImageWidth;
	private int mOriginalImageHeight;

	/**
	 * The XRay of the image to be displayed.
	 */
	private XRay mXRay;

	/**
	 * The displayed image size.
	 */
	private transient Dimension mDisplayedImageSize;

	/**
	 * Pixel size of the displayed image, in millimetres.
	 */
	private transient double mDisplayedPixelSizeMM;

	/**
	 * An ArrayList of Regions to draw over the image.
	 */
	private ArrayList mSubRegions;

	/**
	 * The view the series is displayed in.
	 */
	private transient TemplatingView mView;


	/**
	 * Uses a black background by default.
	 */
	public ImagePanel(TemplatingView view) {
		this(view, new Color(0, 0, 0));
	}


	public ImagePanel(TemplatingView view, Color bgColor) {

		mView = view;

		// Reset variables
		mGoodImage = null;
		mImageProcessor = null;

		// Layout
		setBackground(bgColor);
		setLayout(new BorderLayout());

		mHasOwnResolution = false;

		// The same list is handed to the label, so addRegion and removeRegion change what the
		// label draws without further calls.
		mSubRegions = new ArrayList();

		// Prepare the image label, add it to the panel
		mImageLabel = new ImageProcessorLabel(mSubRegions);
		add(mImageLabel, BorderLayout.CENTER);
	}


	public XRay getXRay() {
		return mXRay;
	}


	/**
	 * Allows something else to observe the box where the image is drawn inside the
	 * ImagePanel. It may have an offset relative to the ImagePanel itself.
	 */
	public void setBoxChangeObserver(Observer obs) {
		mImageLabel.setBoxChangeObserver(obs);
	}


	public Image getImage() {
		return mImageLabel.getImage();
	}


	/**
	 * Called when the image is updated.
	 *
	 * @param img The image being watched.
	 * @param infoFlags flags indicating the image's loading status.
	 * @param x Image's x.
	 * @param y Image's y.
	 * @param w Image's width.
	 * @param h Image's height.
	 * @return True as long as the image isn't yet loaded.
	 */
	public boolean imageUpdate(Image img, int infoFlags, int x, int y, int w, int h) {

		// Only a complete image (ALLBITS) goes on to the JPanel handler; partial updates always
		// report true, meaning keep sending updates.
		boolean stillLoading = true;  // default assumption - still loading

		ImageLoadingException exception = null;
		try {
			if ((infoFlags & ImageObserver.ALLBITS) == ImageObserver.ALLBITS) {
				stillLoading = super.imageUpdate(img, infoFlags, x, y, w, h);
			}
		}
		catch (OutOfMemoryError e) {
			// Out of memory shows a dialog and quits the application rather than being reported as
			// a load failure.
			cleanUpOOM(e);
		}
		catch (Error e) {
			exception = new ImageLoadingException(img.toString(),
			                                      "Error occured while updating image",
			                                      mResBundle.getString("UpdatingError", new Object[] { "[IMGERR]" }),
			                                      e);
		}
		catch (Exception e) {
			exception = new ImageLoadingException(img.toString(),
			                                      "Exception occured while updating image",
			                                      mResBundle.getString("UpdatingException", new Object[] { "[IMGEXP]" }),
			                                      e);
		}
		finally {
			if (exception != null) {
				Log.reportException("Couldn't updated the image.", exception);
				// After a failure, false stops further updates for this image.
				stillLoading=false;
			}
		}

		return stillLoading;
	}


	/**
	 * Does the current image have own resolution ( from it's own comments)
	 * or has to use default resolution ( as rec by user in preferences )
	 */
	public boolean hasOwnResolution() {
		return mHasOwnResolution;
	}


	/**
	 * Load a preview image that only uses one quick operation.
	 *
	 * @param xray XRay to load image from.
	 * @return Dimensions of the image.
	 */
	public UDimension loadImagePreview(XRay xray) {
		return loadAndCacheImage(xray, true);
	}


	/**
	 * Load image from XRay and return it's size, in mm.
	 *
	 * @param xray XRay to load image from.
	 * @return The size of the image, in millimetres.
	 */
	public UDimension loadImage(XRay xray) {
		UDimension dim = loadAndCacheImage(xray, false);
		// The LUT histogram window opens only for a full load with the "show_lut" debug signature
		// active.
		if (mImageProcessor != null && DebugUtils.isSignatureActive("show_lut")) {
			new HistogramDisplay("Image Processor LUT", MainFrame.getFrame(), mImageProcessor, makeDebugControls());
		}
		return dim;
	}


	/**
	 * Load JPEG image from specified url.
	 *
	 * @param imageURL Image url to load.
	 * @return UDimension The image size.
	 */
	public UDimension loadJPEGImageFromURL(URL imageURL) {
		UDimension sizeMM = loadJPEGImage(imageURL);
		if (mGoodImage == null) {
			return null; //we haven't really loaded anything!
		}
		calcDisplayedImageSize(sizeMM);
		setPreferredSize(mDisplayedImageSize);
		mImageLabel.setIcon(new ImageIcon(mGoodImage));

		return sizeMM;
	}


	/**
	 * Add a region to be displayed when the image is drawn.
	 *
	 * @param region Region to show.
	 */
	public void addRegion(Region region) {
		mSubRegions.add(region);
	}


	/**
	 * Remove a region from being displayed.
	 *
	 * @param region Region to remove.
	 */
	public void removeRegion(Region region) {
		mSubRegions.remove(region);
	}


	/**
	 * Is there an image loaded in the panel.
	 *
	 * @return True if one is loaded, else false.
	 */
	public boolean imageLoaded() {
		// Width and height stay at zero until a load sets them, so this is false before the first
		// load.
		return mImageWidth > 0 && mImageHeight > 0;
	}


	/**
	 * Get the pixel dimensions of the image held in this ImagePanel.
	 *
	 * @return Dimension of the image in pixels.
	 */
	public Dimension getImageSizeInPixels() {
		return new Dimension(mImageWidth, mImageHeight);
	}


	/**
	 * Get the box where the image is drawn within the component.
	 *
	 * @return the image bounding box.
	 */
	public Rectangle getDisplayImageBox() {
		return mImageLabel.getDisplayImageBox();
	}


	/**
	 * Resize and draw the image, according to how big the ImagePanel is.
	 */
	public void rebuild(Dimension size) {
		mImageLabel.rebuild(size);
	}


	/**
	 * Forces the ImageProcessorDisplay to recalculate the displayed image (eg, due to edits).
	 */
	public void forceRefresh() {
		mImageLabel.forceRefresh();
	}


	/**
	 * Returns the size of the image that's being displayed.
	 */
	public Dimension getDisplayedImageSize() {
		return mDisplayedImageSize;
	}


	/**
	 * Returns a URectangle representing the relative area that the current image will be displayed at.
	 */
	public URectangle getDisplayImageArea() {
		URectangle bounds = new URectangle();
		Dimension size = getPreferredSize();
		if (size != null) {
			// Normalises the longer side to 1.0; for example a 800x600 preferred size gives width
			// 1.0 and height 0.75.
			if (size.width >= size.height) {
				bounds.setWidth(1.0);
				bounds.setHeight((double)size.height / size.width);
			}

			else {
				bounds.setWidth((double)size.width / size.height);
				bounds.setHeight(1.0);
			}
		}
		return bounds;
	}


	/**
	 * Returns the size of the display Image in milimetres.
	 */
	public UDimension getDisplayedImageSizeMM() {
		// Uses the one square pixel size from calcDisplayedImageSize for both axes; throws if no
		// image has been sized yet.
		return new UDimension(mDisplayedImageSize.getWidth() * mDisplayedPixelSizeMM,
		                      mDisplayedImageSize.getHeight() * mDisplayedPixelSizeMM);
	}


	///////////////////////////////////////////////////////////////////////////
	//                         private methods                               //
	///////////////////////////////////////////////////////////////////////////


	/**
	 * Load the xray into the ImagePanel.
	 *
	 * @param xray The xray to load image from.
	 * @param quickAndDirty If true only a preview will be loaded.
	 */
	private UDimension loadAndCacheImage(XRay xray, boolean quickAndDirty) {

		ImageLoadingException exception = null;

		TimePassing spinner = new TimePassing(MainFrame.getFrame());

		UDimension sizeMM = null;
		try {

			spinner.start();
			mXRay = xray;
			// Steps 1 to 9 of a 10-step status bar are filled in by this method and
			// loadImageProcessor.
			MainFrame.getStatusBar().setStatusBarMaximum(10);


			MainFrame.getStatusBar().setStatus(mResBundle.getString("Loading_image"), 1);
			RemoteResource xrayResource = xray.getImageResource();

			// Actually load the image
			if (xrayResource.isJpeg()) {
				MainFrame.getStatusBar().setStatus(mResBundle.getString("Loading_JPEG_image"), 2);
				sizeMM = loadImageProcessor(xray, quickAndDirty);
			}

			else if (xrayResource.isDicom()) {
				MainFrame.getStatusBar().setStatus(mResBundle.getString("Loading_DICOM_image"), 2);
				sizeMM = loadImageProcessor(xray, quickAndDirty);
			}

			else if (xrayResource.isBmp()) {
				MainFrame.getStatusBar().setStatus(mResBundle.getString("Loading_BMP_image"), 2);
				sizeMM = loadImageProcessor(xray, quickAndDirty);
			}

			else if (OVFeatureManager.permitFutures() && xrayResource.isTiff()) {
				MainFrame.getStatusBar().setStatus(mResBundle.getString("Loading_TIFF_image"), 2);
				sizeMM = loadImageProcessor(xray, quickAndDirty);
			}

			else {
				throw new IllegalArgumentException("Un-supported Image type, image = " + xrayResource.getName());
			}

			// Cache the size of the original image (in case the image is being displayed only partially)
			xray.setOriginalPixelSize(mOriginalImageWidth, mOriginalImageHeight);

			// If the XRay already has the image dimensions, reset sizeMM to that
			UDimension presetSizeMM = xray.getImageDimensionsMM();

			// A positive size already stored on the XRay wins over the computed size, including
			// the default-resolution estimate.
			if (presetSizeMM != null && presetSizeMM.height > 0 && presetSizeMM.width > 0) {
				sizeMM = presetSizeMM;
			}

			// Resize ImagePanel according to image size
			if (mImageProcessor == null) {
				// Returning null tells callers nothing was loaded and leaves the display
				// untouched.
				sizeMM = null; //we haven't really loaded anything!
			}
			else {
				calcDisplayedImageSize(sizeMM);
				setPreferredSize(mDisplayedImageSize);
				mImageLabel.setIcon(new ImageProcessorDisplay(mImageProcessor, mImageLabel));
			}

		}

		catch (OutOfMemoryError e) {
			cleanUpOOM(e);
		}
		catch (Error e) {
			exception = new ImageLoadingException(xray.getImageURL().toString(),
			                                      "Error occured while loading DICOM image",
			                                      mResBundle.getString("LoadingError", new Object[] { "[IMGERR]" }),
			                                      e);
		}

		catch (Exception e) {
			exception = new ImageLoadingException(xray.getImageURL().toString(),
			                                      "Exception occured while loading DICOM image",
			                                      mResBundle.getString("LoadingException", new Object[] { "[IMGEXP]" }),
			                                      e);
		}

		finally {
			if (exception != null) {
				System.gc();
				Log.reportException("Couldn't load the image.", exception);
				MainFrame.getFrame().showErrorMessage(exception.getLocalisedMessage());
			}

			// Runs on success and failure so the spinner and status bar always return to idle.
			spinner.interrupt();
			MainFrame.getStatusBar().reset2Idle();
		}

		return sizeMM;
	}


	/**
	 * Loads a JPEG image from the URL, and if possible sets the ImageDimension
	 * UDimension object.  This object is returned.
	 *
	 * @param imageURL URL to read from.
	 * @return UDimension Size of the image, in mm.
	 */
	private UDimension loadJPEGImage(URL imageURL) {

		ImageLoadingException exception = null;

		MainFrame.getStatusBar().setStatus(mResBundle.getString("Loading_JPEG_image"), 2);

		InputStream in = null;
		UDimension sizeMM = new UDimension(0.0, 0.0);

		try {

			MainFrame.getStatusBar().setStatus(3);

			JPEGDecodeParam param = null;

			in = imageURL.openStream();

			MainFrame.getStatusBar().setStatus(4);
			JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(in);

			MediaTracker myTracker = new MediaTracker(this);
			// decodeAsBufferedImage already returns the decoded image, so the tracker wait mostly
			// serves as a guard before reading its size.
			BufferedImage tmpImage = decoder.decodeAsBufferedImage();

			myTracker.addImage(tmpImage,0);
			MainFrame.getStatusBar().setStatus(5);
			myTracker.waitForAll();
			in.close();
			in = null;

			mImageWidth = tmpImage.getWidth(this);
			mImageHeight = tmpImage.getHeight(this);

			MainFrame.getStatusBar().setStatus(6);
			param = decoder.getJPEGDecodeParam();

			mGoodImage = tmpImage;

			// try to get image dimension - may or may not be available in the JPEG header

			MainFrame.getStatusBar().setStatus(7);
			mHasOwnResolution = false;
			// 0xe0 is the APP0 marker where JFIF density is stored.
			if (param != null && (param.getMarker(0xe0) == true)) { //if JFIF comment exists

				int unit = param.getDensityUnit();
				int xres = param.getXDensity();
				int yres = param.getYDensity();

				MainFrame.getStatusBar().setStatus(8);
				// if density info is present, set image dimensions
				if (xres > 0 && yres > 0) {
					switch (unit) {
						case 1: // unit of measurement is in "dots per inch"
							// DPI to mm: a 2540-pixel width at 254 dpi gives 2540 * 25.4 / 254 =
							// 254 mm.
							sizeMM.width = mImageWidth * 25.4 / xres;
							sizeMM.height = mImageHeight * 25.4 / yres;
							mHasOwnResolution = true;
							break;
						case 2: // unit of measurement is in "dots per cm"
							// Dots per cm to mm: 1000 pixels at 50 dots/cm gives 1000 * 10 / 50 =
							// 200 mm.
							sizeMM.width = mImageWidth * 10. / xres;
							sizeMM.height = mImageHeight * 10. / yres;
							mHasOwnResolution = true;
							break;
						default:
							break;
					}
				}

				if (!mHasOwnResolution) {
					Log.reportError("ImagePanel.loadImage(): JPEG has no resolution info. Unit ID=(" + unit + ")");
				}
			}

			MainFrame.getStatusBar().setStatus(9);
			if (!mHasOwnResolution) {
				// Without density info, the user's default pixels-per-mm is used; for example 3000
				// pixels at 10 px/mm gives 300 mm.
				double resMM = OVPreferences.getDefaultImageResMM();
				sizeMM.width = mImageWidth / resMM;
				sizeMM.height = mImageHeight / resMM;
			}

		}

		catch (OutOfMemoryError e) {
			mGoodImage = null;
			cleanUpOOM(e);

		}

		catch (Error ex) {
			exception = new ImageLoadingException(imageURL.toString(),
			                                      "Error occured while loading JPG image",
			                                      mResBundle.getString("LoadingError", new Object[] { "[IMGERR]" }),
			                                      ex);
		}
		catch (Exception ex) {
			exception = new ImageLoadingException(imageURL.toString(),
			                                      "Exception occured while loading JPG image",
			                                      mResBundle.getString("LoadingException", new Object[] { "[IMGEXP]" }),
			                                      ex);
		}
		finally {
			if (exception != null) {
				mGoodImage = null;
				System.gc();
				Log.reportException("Couldn't load the JPG image.", exception);
				MainFrame.getFrame().showErrorMessage(exception.getLocalisedMessage());
			}

			if (in != null) {
				// Closes the stream if the decode failed before the normal close; errors during
				// close are ignored.
				try {
					in.close();
				}
				catch (Exception ex) {
				}
			}
		}

		MainFrame.getStatusBar().reset2Idle();
		return sizeMM;
	}


	/**
	 * Loads the image of the XRay into an ImageProcessor and if possible works out
	 * the image size in mm.
	 *
	 * @param xray XRay item to be read from.
	 * @param quickAndDirty If true only a preview is loaded and no size is worked out.
	 * @return UDimension The size of the image, in mm
	 */
	private UDimension loadImageProcessor(XRay xray, boolean quickAndDirty) throws Exception {

		InputStream in = null;
		UDimension sizeMM = null;
		try {

			MainFrame.getStatusBar().setStatus(3);
			// Drops any previous JPEG image before decoding a new one, to free memory.
			if (mGoodImage != null) {
				mGoodImage = null;
				System.gc();
			}

			MainFrame.getStatusBar().setStatus(4);
			mImageProcessor = xray.getDisplayableImage();

			// Check we have an image
			MainFrame.getStatusBar().setStatus(5);
			if (mImageProcessor == null) {
				throw new ImageLoadingException(xray.getImageURL().toString(),
				                                "ImageProcessor is null",
				                                mResBundle.getString("Failed_to_decode"));
			}

			MainFrame.getStatusBar().setStatus(6);

			// Check for image load errors
			MainFrame.getStatusBar().setStatus(7);
			String imgError = xray.getRecentError();
			if (imgError != null) {
				throw new ImageLoadingException(xray.getImageURL().toString(),
				                                imgError,
				                                mResBundle.getString("Failed_to_decode"));
			}

			MainFrame.getStatusBar().setStatus(8);
			// A preview leaves the previous resolution flag unchanged and returns a 0x0 size.
			if (!quickAndDirty) {
				mHasOwnResolution = false;
			}

			mImageWidth = mImageProcessor.getWidth();
			mImageHeight = mImageProcessor.getHeight();

			mOriginalImageWidth = mImageProcessor.getOriginalWidth();
			mOriginalImageHeight = mImageProcessor.getOriginalHeight();

			sizeMM = new UDimension(0.0, 0.0);

			if (!quickAndDirty) {

				// find out if we know the image resolution
				UDimension mm = xray.getImageDimensionsMM();
				if (mm != null && mm.height > 0  && mm.width > 0) {
					sizeMM = mm;
					mHasOwnResolution = true;
				}

				// if the resolution is not known, use the *default* resolution saved
				// in the user preferences
				if (!mHasOwnResolution) {
					double resMM = OVPreferences.getDefaultImageResMM();
					// The default size is based on the original (uncropped) pixel size, not the
					// displayed width and height.
					sizeMM = new UDimension(mOriginalImageWidth / resMM, mOriginalImageHeight / resMM);
				}
			}

			MainFrame.getStatusBar().setStatus(9);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception ex) {
					Log.reportException(ex);
				}
			}
		}

		return sizeMM;
	}


	/**
	 * Sets mDisplayedPixelSizeMM and mDisplayedImageSize. At least one of the dimensions in resulting
	 * displayed image size should equal the original image size. We don't try to blow up the image in
	 * the small dim., but reduce size of larger dimension to maintain image aspect ratio.
	 *
	 * @param mmSize The size of the image, in mm.
	 */
	private void calcDisplayedImageSize(UDimension mmSize) {

		if (mmSize == null) {
			// no resolution -> no dimension, set some number to get something displayed.
			mDisplayedImageSize = new Dimension(mImageWidth, mImageHeight);
			mDisplayedPixelSizeMM = 1.0 / OVPreferences.getDefaultImageResMM();
		}
		else {
			// mm per pixel on each axis; the larger of the two becomes the square display pixel
			// and the other axis shrinks.
			double pixWidthMM = mmSize.width / mImageWidth;
			double pixHeightMM = mmSize.height / mImageHeight;
			if (pixWidthMM > pixHeightMM) {
				// original image was not square pixels, reduce the height
				double heightReductionFactor = pixHeightMM / pixWidthMM;
				// For example 1000x1000 pixels at 0.2 x 0.1 mm per pixel gives 1000x500, rounded
				// to the nearest pixel.
				mDisplayedImageSize = new Dimension(mImageWidth, (int)(mImageHeight * heightReductionFactor + 0.5));
				mDisplayedPixelSizeMM = pixWidthMM;
			}

			else if (pixWidthMM < pixHeightMM) {
				// original image was not square pixels, reduce the width
				double widthReductionFactor = pixWidthMM / pixHeightMM;
				mDisplayedImageSize = new Dimension((int)(mImageWidth * widthReductionFactor + 0.5), mImageHeight);
				mDisplayedPixelSizeMM = pixHeightMM;
			}

			else {
				mDisplayedImageSize = new Dimension(mImageWidth, mImageHeight);
				mDisplayedPixelSizeMM = pixHeightMM; // doesn't matter width=height
			}

		}

	}


	/**
	 * Display an error to the user, then quit the application.
	 *
	 * @param e The error that killed us.
	 */
	private void cleanUpOOM(Throwable e) {
		// Frees what it can so the error dialog can be shown before the application quits.
		System.gc();
		DranoRa.showErrorDialog(mResBundle.getString("Out_of_memory_quit", new Object[] { "[IMGMEM]" }));

		Log.reportException("ImagePanel", e);
		Environment.quit(false, true);
	}

	//////////////////////////////////////////////////////////////////////
	//                       Debugging Methods                          //
	//////////////////////////////////////////////////////////////////////


	private Component makeDebugControls() {
		JPanel master = new JPanel();
		master.setLayout(new FlowLayout());
		master.add(new JButton(new SelectCalCurve(1)));
		master.add(new JButton(new SelectCalCurve(2)));
		master.add(new JButton(new SelectCalCurve(3)));
		master.add(new JButton(new SelectCalCurve(4)));
		JTextField curve = new JTextField(LookUpTable.getCalibrationCurveString());
		curve.addActionListener(new EditCustomCurveAction());
		master.add(curve);
		return master;
	}


	private class SelectCalCurve extends AbstractAction {
		private int mCurveID;

		private SelectCalCurve(int curveID) {
			putValue(AbstractAction.NAME, LookUpTable.getCurveName(curveID));
			mCurveID = curveID;
		}

		public void actionPerformed(ActionEvent evt) {
			mImageProcessor.selectCalibrationCurve(mCurveID);
			ImagePanel.this.repaint();
		}

	}


	private class EditCustomCurveAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			String newCurve = evt.getActionCommand();
			LookUpTable.setCalibrationCurve(newCurve);
			mImageProcessor.selectCalibrationCurve(LookUpTable.CUSTOM_CURVE);
			ImagePanel.this.repaint();
		}

	}


	/**
	 * Clears references for garbage collection; the panel can't load images again after this
	 * because the label and region list are gone.
	 */
	public void dispose() {
		mGoodImage = null;
		mImageProcessor = null;
		mXRay = null;
		mDisplayedImageSize = null;
		mSubRegions = null;

		if (mImageLabel != null) {
			mImageLabel.dispose();
			mImageLabel = null;
		}

		removeAll();
	}

}
