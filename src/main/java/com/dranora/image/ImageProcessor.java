package com.dranora.image;

import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.util.DebugUtils;
import com.dranora.util.gui.ImageDisplay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Observable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;
import javax.media.jai.operator.TransposeDescriptor;

/**
 * Generates data suitable for displaying on a graphics context using a JAI
 * processing pipeline.
 *
 */
public class ImageProcessor 
extends Observable {

	/**
	 * Largest width or height in pixels kept from a source image. Larger images are scaled down,
	 * keeping their aspect ratio, when loaded.
	 */
	public static final int PIX_SIZE_CAP = 2000;

	private static final int MAX_BOX_FILTER_SIZE = 4;

	private static final boolean PERMIT_BAND_LIMITING = false;

	public static final int ORIGINAL_IMAGE = 1;
	public static final int CONDITIONED = 2;
	public static final int POST_LUT_IMAGE = 3;
	public static final int EXPERIMENTAL_IMAGE = 4;
	public static final int LIMITED_IMAGE = 5;
	public static final int SCALED_LIMITED_IMAGE = 6;
	public static final int FINAL_IMAGE = 10;

	private ImageMetaInfo mImageInfo;

	private BufferedImage mSourceImage;

	private PresentationState mPresentationState;

	private float[] mRescaleTransform;

	private int[] mModalityLUT;

	private transient String mRecentError;

	private RenderableOp mPipeline, mSourceOP;

	private boolean mFlipVertical, mFlipHorizontal, mAnticlock90;

	private Rectangle mOutputBounds;

	private LookUpTable mLookupTable;

	private transient Dimension mPrevNormalisationSize;

	private transient int mCurve;

	private transient DynamicRange mDynamicRange;

	private transient RenderingHints mHints = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

	/**
	 * Initialise this image processor.
	 *
	 * @param image The source image to apply processing to.
	 * @param imageInfo The meta information about the source image.
	 * @param flipHorizontal Should a horizontal flip be applied to the source
	 *        image.
	 * @param rotation The rotation to apply to the source image (0, 90, 180
	 *        or 270).
	 * @param curve The calibration curve to use.
	 * @param dynamicRange The dynamic range.
	 */
	public ImageProcessor(BufferedImage image, ImageMetaInfo imageInfo, boolean flipHorizontal, int rotation, int curve, DynamicRange dynamicRange) {
		mHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// Each rotation is expressed as flips plus an optional quarter turn. For 180, both flips
		// are used; for 270, the flips of 180 are combined with the 90 quarter turn.
		if (rotation == 270){
			mFlipHorizontal = ! flipHorizontal;
			mFlipVertical = true;
			mAnticlock90 = true;
		}else if (rotation == 180){
			mFlipHorizontal = ! flipHorizontal;
			mFlipVertical = true;
			mAnticlock90 = false;
		}else if (rotation == 90){
			mFlipHorizontal = flipHorizontal;
			mFlipVertical = false;
			mAnticlock90 = true;
		}else if (rotation == 0){
			mFlipHorizontal = flipHorizontal;
			mFlipVertical = false;
			mAnticlock90 = false;
		}else{
			throw new IllegalArgumentException(new StringBuffer().append("Unsupported rotation angle: ").append(rotation).toString());
		}
		// The curve and dynamic range are assigned after initialise(), so buildSourceImage() runs
		// with both still unset.
		initialise(image, imageInfo);
		mCurve = curve;
		mDynamicRange = dynamicRange;
	}

	public LookUpTable getLUT(){
		return mLookupTable;
	}

	public boolean isNegative(){
		if (mPresentationState != null){
			return mPresentationState.getInvert();
		}else{
			return false;
		}
	}

	public boolean isRotated(){
		return mAnticlock90;
	}

	public void cleanup(){
		mSourceImage = null;
		mPresentationState = null;
		mRecentError = null;
		mPipeline = null;
		mSourceOP = null;
	}

	/**
	 * Retrieve the width of the image (in pixels) after applying any pixel
	 * limitations over the original source image.
	 */
	public int getWidth(){
		return mImageInfo.getCappedWidth();
	}

	/**
	 * Retrieve the height of the image (in pixels) after applying any pixel
	 * limitations over the original source image.
	 */
	public int getHeight(){
		return mImageInfo.getCappedHeight();
	}

	/**
	 * Retrieve the width of this image before a pixel cap was applied, if any.
	 */
	public int getOriginalWidth(){
		return mImageInfo.getWidth();
	}

	/**
	 * Retrieve the height of this image before a pixel cap was applied, if any.
	 */
	public int getOriginalHeight(){
		return mImageInfo.getHeight();
	}

	/**
	 * Get the content of the most recent error that occured during image processing.
	 * This operation clears all error context so it's a one-shot operation.
	 * @return A string describing the nature of the error, or null if there's
	 * been no error since the last call.
	 */
	public String getRecentError(){
		// Reading clears the stored error, so a second call returns null until a new error is
		// recorded.
		String rtn = mRecentError;
		mRecentError = null;
		return rtn;
	}

	/**
	 * Get the image at a test bench.
	 * 
	 * @parm imageID Denote the test bench.
	 * @return The test bench image.
	 */
	public java.lang.Object getTestImage(int imageID){
		switch (imageID){
		case ORIGINAL_IMAGE: return mSourceImage;
		case CONDITIONED: {
			return mSourceOP;
		}
		case POST_LUT_IMAGE: {
			return mPipeline;
		}
		case FINAL_IMAGE: return getNormalisedImage();
		default : return null;
		}
	}

  /**
   * Record a change in the output bounding box. This may be a change in the
   * ROI, or could result from the slice being scaled.
   * @param outputBounds The bounding box for the rectangle that the image is
   * being scaled to fit in.
   */
  private void setOutputBounds(Rectangle outputBounds){
    if (!(outputBounds.equals(mOutputBounds))){
      mOutputBounds = outputBounds;
    }
  }

  /**
   * Set the values for a horizontal and vertical flip.
   * @param flipHorizontal If true then the image will be horizontally flipped
   * (along a vertical axis).
   * @param flipVertical If true then the image will be vertically flipped (along
   * a horizontal axis).
   * @param anticlockwise Whether there should now be any anticlockwise rotation.
   */
  public void setFlip(boolean flipHorizontal, boolean flipVertical, boolean anticlockwise){
    // The source stage is rebuilt only when one of the three flags changes, and the look-up stage
    // is then rebuilt on top of it.
    if ((flipHorizontal != mFlipHorizontal) || (flipVertical != mFlipVertical) || (anticlockwise != mAnticlock90)){
      mFlipHorizontal = flipHorizontal;
      mFlipVertical = flipVertical;
      mAnticlock90 = anticlockwise;
      mSourceOP = buildSourceImage();
      if (mPresentationState != null){
        mPipeline = buildPipeline(mSourceOP);
      }
      setChanged();
      notifyObservers();
    }
  }

	/**
	 * Set the presentation parameters. If these have changed from the current
	 * set, or nothing has been set at all, the lookup tables will be updated and
	 * the observers of this <code>ImageProcessor</code> will be notified.
	 *
	 * @param windowWidth See the DICOM specification for definitions of the
	 *        windowing parameters.
	 * @param windowCenter See the DICOM specification for definitions of the
	 *        windowing parameters.
	 * @param invert See the DICOM specification for definitions of the
	 *        windowing parameters.
	 * @param applyOutputCalibration Whether to apply the relevant calibration
	 *        curve back into the processor's lookup table.
	 */
	public void setPresentationState(double windowWidth, double windowCenter, boolean invert, boolean applyOutputCalibration, int[] voiLUT){
		boolean lutChanged = false;
		if (mPresentationState == null){
			mPresentationState = new PresentationState(windowWidth, windowCenter, invert, applyOutputCalibration, voiLUT);
			lutChanged = true;
		}else{
			// The VOI LUT is not passed to willChange and is not updated here. Only the first call
			// stores it.
			lutChanged = mPresentationState.willChange(windowWidth, windowCenter, invert, applyOutputCalibration);
		}
		if (lutChanged){
			mPresentationState.setInvert(invert);
			mPresentationState.setWindowWidth(windowWidth);
			mPresentationState.setWindowCenter(windowCenter);
			mPresentationState.setApplyOutputCalibration(applyOutputCalibration);
			// The first time the state is complete, the whole pipeline is built. Later changes
			// only rework the existing table.
			if (mPipeline == null){
				mPipeline = buildPipeline(mSourceOP);
			}else{
				updateLookupTable();
			}
			setChanged();
			notifyObservers(mLookupTable);
		}
	}

	/**
	 * Pass in the image rescale slope and intercept and the modality transform.
	 * If these have changed from the current values, or nothing has been set at all,
	 * the lookup tables will be updated and the observers of this
	 * <code>ImageProcessor</code> will be notified.
	 *
	 * @param rescaleTransform Rescale Slope and Intercept.
	 * @param modalityLUT LUT digitised representation of the modality transform.
	 */
	public void setModalityTransform(float[] rescaleTransform, int[] modalityLUT){
		// A null argument, or no stored value, counts as a change. Otherwise the arrays are
		// compared element by element.
		boolean lutChanged = (rescaleTransform == null) || (modalityLUT == null) || (mRescaleTransform == null) || (mModalityLUT == null);
		if (! lutChanged){
			lutChanged = (rescaleTransform.length != mRescaleTransform.length) || (modalityLUT.length != mModalityLUT.length);
		}
		if (! lutChanged){
			for (int idx = 0; idx < rescaleTransform.length; idx ++){
				if (rescaleTransform[idx] != mRescaleTransform[idx]){
					lutChanged = true;
					break;
				}
			}
		}
		if (! lutChanged){
			for (int idx = 0; idx < modalityLUT.length; idx ++){
				if (modalityLUT[idx] != mModalityLUT[idx]){
					lutChanged = true;
					break;
				}
			}
		}
		// The new arrays are stored by reference even when unchanged, so later changes made by the
		// caller are seen here.
		mRescaleTransform = rescaleTransform;
		mModalityLUT = modalityLUT;
		if (lutChanged && (mPresentationState != null)){
			if (mPipeline == null){
				mPipeline = buildPipeline(mSourceOP);
			}else{
				updateLookupTable();
			}
			setChanged();
			notifyObservers(mLookupTable);
		}
	}

	/**
	 * Set the current calibration curve. Output calibration is switched on,
	 * the pipeline is rebuilt and the observers notified.
	 *
	 * @param id The ID of the requested calibration curve.
	 */
	public void selectCalibrationCurve(int id){
		mCurve = id;
		// Assumes setPresentationState has already run, because both the table and the state are
		// dereferenced.
		mLookupTable.useCalibrationCurve(id);
		mPresentationState.setApplyOutputCalibration(true);
		mPipeline = buildPipeline(mSourceOP);
		setChanged();
		notifyObservers();
	}

	private RenderedImage getImage(RenderableOp pipeline, RenderContext context, Dimension outputSize, RenderingHints hints){
		if (pipeline == null){
			throw new java.lang.IllegalStateException("Attempt to use the image pipeline without first setting the presentation state.");
		}
		try{
			RenderedImage img;
			// With a quarter turn the pipeline's unrotated frame has width and height swapped, so
			// the requested size is swapped to match.
			if (mAnticlock90){
				img = pipeline.createScaledRendering(outputSize.height, outputSize.width, hints);
			}else{
				img = pipeline.createScaledRendering(outputSize.width, outputSize.height, hints);
			}
			DebugUtils.println("show_image_pipe", new StringBuffer().append("ImageProcessor.getImage( size=").append(outputSize).toString());
			return img;
		}catch (java.lang.IllegalArgumentException ie){
			// Ignored.
		}catch (Exception ex){
			Log.reportException(new StringBuffer().append("Exception while running image processor with context ").append(context).append(".").toString(), ex);
		}
		return null;
	}

	/**
	 * Retuurn a histogram of the image data. These are binned into 256
	 * buckets to simplify the statistics.
	 *
	 * @return A 256-element array containing the pixel frequency information.
	 */
	public int[] getSourceHistogram(){
		// Example: with high bit 11, the values run 0..4095, so each of the 256 bins covers 16
		// values. The histogram's high bound is exclusive, hence the +1.
		int maxPixelValue = (1 << (mImageInfo.getHighBit() + 1)) - 1;

		int[] numBins = {256};
		double[] lowValue = {0};
		double[] highValue = {maxPixelValue + 1};
		ParameterBlock histPB = new ParameterBlock();
		histPB.addSource(mSourceImage);
		histPB.add(null);
		histPB.add(1);
		histPB.add(1);
		histPB.add(numBins);
		histPB.add(lowValue);
		histPB.add(highValue);
		PlanarImage dst = JAI.create("histogram", histPB, null);
		Histogram hist = (Histogram)dst.getProperty("histogram");
		return hist.getBins(0);
	}

	/**
	 * Retrieve the normalised (i.e. RGB) image at the most recently requested
	 * size.
	 *
	 * @return The rendered, normalised image, or <code>null</code> if no size
	 * has been requested yet.
	 */
	private BufferedImage getNormalisedImage(){
		if (mPrevNormalisationSize != null){
			return getNormalisedImage(mPrevNormalisationSize, null);
		}else{
			return null;
		}
	}

	/**
	 * Retrieve the normalised (i.e. RGB) image for the current parameter set.
	 * This may take some time to build. Note that
	 * the image may be buffered by subsequent calls so it's best to copy
	 * the content out while it's in scope, rather than retaining the image.
	 *
	 * @param pixelSize The output size in pixels; if <code>null</code> the
	 * size of the source image is used.
	 * @param outputArea If not <code>null</code> then only a section of the
	 * image will be drawn according to this region of interest.
	 * @return The rendered, normalised image.
	 */
	public BufferedImage getNormalisedImage(Dimension pixelSize, Rectangle outputArea){
		if (pixelSize == null){
			pixelSize = new Dimension(mSourceImage.getWidth(), mSourceImage.getHeight());
		}
		RenderedImage renderedImage = getRenderedImage(pixelSize, outputArea);
		BufferedImage buffImg = null;
		if (renderedImage != null){
			// The ABGR buffer always matches pixelSize, which holds the source size when none
			// was requested.
			buffImg = new BufferedImage(pixelSize.width, pixelSize.height, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g2 = (Graphics2D)buffImg.getGraphics();
			g2.drawRenderedImage(renderedImage, new AffineTransform());
			g2.dispose();
		}
		return buffImg;
	}

	/**
	 * Retrieve the rendered image for the current parameter set. This may take
	 * some time to build. Note that the image may
	 * be buffered by subsequent calls so it's best to copy the content out
	 * while it's in scope, rather than retaining the image.
	 *
	 * @param pixelSize The output size in pixels; if <code>null</code> the
	 * size of the source image is used.
	 * @param outputArea If not <code>null</code> then only a section of the
	 * image will be drawn according to this region of interest.
	 * @return The rendered image.
	 */
	public RenderedImage getRenderedImage(Dimension pixelSize, Rectangle outputArea){
		RenderedImage renderedImage = null;
		if (pixelSize == null){
			pixelSize = new Dimension(mSourceImage.getWidth(), mSourceImage.getHeight());
		}
		// A zero-size request renders nothing and leaves the previous size untouched.
		if ((pixelSize.width != 0) && (pixelSize.height != 0)){

			if (mPrevNormalisationSize == null){
				mPrevNormalisationSize = new Dimension();
			}

			mPrevNormalisationSize.width = pixelSize.width;
			mPrevNormalisationSize.height = pixelSize.height;

			// Remove the anticlockwise rotation value from the outputArea
			Rectangle imageFrame;
			if (outputArea == null){
				if (mAnticlock90){
					imageFrame = new Rectangle(0, 0, pixelSize.height, pixelSize.width);
				}else{
					imageFrame = new Rectangle(pixelSize);
				}
			}else{
				// The region is given in rotated output space. Swapping x/y and width/height maps
				// it back into the pipeline's unrotated frame.
				if (mAnticlock90){
					imageFrame = new Rectangle(outputArea.y, outputArea.x, outputArea.height, outputArea.width);
				}else{
					imageFrame = new Rectangle(outputArea);
				}
			}

			setOutputBounds(imageFrame);

			AffineTransform transform = new AffineTransform();
			if (mAnticlock90){
				int x = mFlipHorizontal ? - imageFrame.x : imageFrame.x;
				int y = mFlipVertical ? - imageFrame.y : imageFrame.y;
				transform.translate(x, y);
				transform.rotate(Math.PI / 2);
				transform.scale(imageFrame.width, imageFrame.height);
			}else{
				int x = mFlipHorizontal ? -imageFrame.x : imageFrame.x;
				int y = mFlipVertical ? -imageFrame.y : imageFrame.y;
				transform.translate(x, y);
				transform.scale(imageFrame.width, imageFrame.height);
			}
			// The final scale maps pipeline coordinates onto a unit square, which the earlier
			// scale then stretches to the frame size.
			double xs = 1.0 / (mPipeline.getWidth());
			double ys = 1.0 / (mPipeline.getHeight());
			transform.scale(xs, ys);
			RenderContext contextNormal = new RenderContext(transform);
			contextNormal.setRenderingHints(mHints);
			renderedImage = getImage(mPipeline, contextNormal, pixelSize, mHints);
		}
		return renderedImage;
	}

  /**
   * Cap the pixel size of the image and return true if the image needs to be processed
   * further as a result (if resolution reduction is required).
   */
  private boolean capPixelSize(int maxSize){
    boolean resolutionReduction = false;
    int iWidth = mImageInfo.getWidth();
    int iHeight = mImageInfo.getHeight();
    Dimension capSize = new Dimension();
    if ((iWidth > maxSize) || (iHeight > maxSize)){
      resolutionReduction = true;
      // The longer side becomes maxSize and the other keeps the ratio. Example: 4000x3000 with a
      // cap of 2000 gives 2000x1500.
      if (iWidth >= iHeight){
        // Use long arithmetic so the intermediate product can't overflow.
        capSize.width = maxSize;
        capSize.height = (int)((((long)iHeight) * maxSize) / iWidth);
      }else{
        capSize.width = (int)((((long)iWidth) * maxSize) / iHeight);
        capSize.height = maxSize;
      }
    }else{
      capSize.width = iWidth;
      capSize.height = iHeight;
    }
    mImageInfo.setCap(capSize);
    return resolutionReduction;
  }

	/**
	 * Intialise the object state with the new source image and build the
	 * source part of the pipeline.
	 *
	 * @param image The source image to process.
	 * @param imageInfo The meta information/state for the source image.
	 */
	private void initialise(BufferedImage image, ImageMetaInfo imageInfo){
		mImageInfo = imageInfo;
		// The cap must be set before the capped dimensions are read below.
		capPixelSize(PIX_SIZE_CAP);
		setSample(imageInfo);
		mRecentError = null;
		int baseWidth = imageInfo.getWidth();
		int baseHeight = imageInfo.getHeight();
		int cappedWidth = imageInfo.getCappedWidth();
		int cappedHeight = imageInfo.getCappedHeight();
		// If we're limiting the pixel size, or the samples are 8-bit, then
		// redraw the original input into a 16-bit gray image.
		if ((baseWidth != cappedWidth) || (baseHeight != cappedHeight) || (mImageInfo.getBytesPerSample() <= 1)){
			mSourceImage = new BufferedImage(cappedWidth, cappedHeight, BufferedImage.TYPE_USHORT_GRAY);
			if (mImageInfo.getBytesPerSample() == 1){
			  mImageInfo.setSample(16, 15, 16, false);
			}
			Graphics2D g2d = (Graphics2D)mSourceImage.getGraphics();
			double sx = ((double)cappedWidth) / baseWidth;
			double sy = ((double)cappedHeight) / baseHeight;
			AffineTransform reduce = AffineTransform.getScaleInstance(sx, sy);
			SourceImageObserver obs = new SourceImageObserver();
			// drawImage may finish asynchronously. In that case the loop polls the observer once a
			// second until it reports completion, abort or error, and an interrupt stops the wait.
			boolean complete = g2d.drawImage(image, reduce, obs);
			if (! complete){
				while (! obs.allComplete()){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						break;
					}
				}
			}
			g2d.dispose();
		}else{
			mSourceImage = image;
		}
		mSourceOP = buildSourceImage();
		if (DebugUtils.isSignatureActive("show_image_pipe")){
			new ImageDisplay("Initial part of pipeline", MainFrame.getFrame(), this, CONDITIONED, mSourceOP);
		}
	}

	/**
	 * Construct the source part of the pipeline: the source image, any
	 * flip/rotation, and a rescale of the pixel values into the 16-bit range.
	 */
	private RenderableOp buildSourceImage(){
		ParameterBlock imagePiece = new ParameterBlock();
		imagePiece.addSource(mSourceImage);
		imagePiece.add(null).add(null).add(null).add(null).add(null);
		RenderableOp op = JAI.createRenderable("renderable", imagePiece, mHints);

		// Flip the image if necessary.
		RenderableOp capsFlip = null;
		if (mFlipVertical || mFlipHorizontal || mAnticlock90){
			ParameterBlock flipPB = new ParameterBlock();
			flipPB.addSource(op);
			if (mAnticlock90){
				// The flip flags are combined with the quarter turn into a single transpose
				// operation.
				if (mFlipVertical && mFlipHorizontal){
					flipPB.add(TransposeDescriptor.ROTATE_90);
				}else if (mFlipVertical){
					flipPB.add(TransposeDescriptor.FLIP_DIAGONAL);
				}else if (mFlipHorizontal){
					flipPB.add(TransposeDescriptor.FLIP_ANTIDIAGONAL);
				}else{
					flipPB.add(TransposeDescriptor.ROTATE_270);
				}
			}else{
				if (mFlipVertical && mFlipHorizontal){
					flipPB.add(TransposeDescriptor.ROTATE_180);
				}else if (mFlipVertical){
					flipPB.add(TransposeDescriptor.FLIP_VERTICAL);
				}else if (mFlipHorizontal){
					flipPB.add(TransposeDescriptor.FLIP_HORIZONTAL);
				}
			}
			capsFlip = JAI.createRenderable("transpose", flipPB, mHints);
		}

		ParameterBlock pb = new ParameterBlock();
		if (capsFlip == null){
			pb.addSource(op);
		}else{
			pb.addSource(capsFlip);
		}
		double minIn = 0;
		double maxIn = mImageInfo.getMaxPixel();
		// Pixel values 0..maxPixel are spread over 1..65534. Example: with maxPixel 4095, the
		// factor is 65533/4095, about 16.0.
		double minOut = 1;
		double maxOut = 65534;
		double mul = (maxOut - minOut) / (maxIn - minIn);
		double offs = ((maxIn * minOut) - (minIn * maxOut)) / (maxIn - minIn);
		double[] offsParam = {offs};
		double[] mulParam = {mul};
		pb.add(mulParam);
		pb.add(offsParam);
		RenderableOp orig = JAI.createRenderable("rescale", pb, mHints);
		if (mDynamicRange == null){
		}
		return orig;
	}

	/**
	 * Create an integer based histogram for the specified image.
	 */
	private int[] imageToHistogram(RenderedImage image, int highBit){
		// Unlike getSourceHistogram, this high bound has no +1, so the top value falls outside the
		// bins.
		int maxPixelValue = (1 << (highBit + 1)) - 1;
		int[] numBins = {256};
		double[] lowValue = {0};
		double[] highValue = {maxPixelValue};
		ParameterBlock histPB = new ParameterBlock();
		histPB.addSource(image);
		histPB.add(null);
		histPB.add(1);
		histPB.add(1);
		histPB.add(numBins);
		histPB.add(lowValue);
		histPB.add(highValue);
		PlanarImage dst = JAI.create("histogram", histPB, null);
		Histogram hist = (Histogram)dst.getProperty("histogram");
		return hist.getBins(0);
	}

	/**
	 * Construct the processing pipeline: update the look-up table and apply
	 * it to the given source.
	 */
	private RenderableOp buildPipeline(RenderableOp source){
		if (source == null){
			throw new java.lang.IllegalStateException("Attempt to build an image processing pipeline with no source image.");
		}
		// The table must exist before it is wrapped. The JAI lookup holds unsigned short values.
		updateLookupTable();
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(source);
		pb.add(new LookupTableJAI(mLookupTable.getShortLut(), true));
		RenderableOp finalOP = JAI.createRenderable("lookup", pb, mHints);
		if (DebugUtils.isSignatureActive("show_image_pipe")){
			new ImageDisplay("AfterLUT", MainFrame.getFrame(), this, POST_LUT_IMAGE, finalOP);
		}
		return finalOP;
	}

	/**
	 * (Re)Create the look up table. If no dynamic range is known yet it is
	 * derived from the source histogram.
	 */
	private void updateLookupTable(){
		if (mLookupTable == null){
			if (mDynamicRange == null){
				// Calculate and set the dynamic range for the lut
				int[] grayScaleHistogram = getSourceHistogram();
				boolean alreadyHitNonZero = false;
				// The range runs from the first non-empty bin to the last. These are bin indices
				// 0..255, not pixel values.
				for (int idx = 0; idx < grayScaleHistogram.length; idx ++){
					if (alreadyHitNonZero){
						// We've seen a non-zero value at least once.
						if (grayScaleHistogram[idx] != 0){
							mDynamicRange.setHigh(idx);
						}
					}else{
						// We're hunting for the first non-zero value in the
						// image.
						if (grayScaleHistogram[idx] != 0){
							mDynamicRange = new DynamicRange(idx, idx, mImageInfo.getMaxPixel());
							alreadyHitNonZero = true;
						}
					}
				}
			}
			mLookupTable = buildLut(mRescaleTransform, mModalityLUT, mDynamicRange);
		}else{
			updateLut(mLookupTable, mRescaleTransform, mModalityLUT, mDynamicRange);
		}
		double windowWidth = mPresentationState.getWindowWidth();
		double windowCenter = mPresentationState.getWindowCenter();

		// Map the window onto slightly less than the full 64k output range.
		double maxRangeFit = (256.0 * 256.0) - 2.0;
		maxRangeFit /=  (256.0 * 256.0);

		// A window width of 0 makes this factor infinite.
		double mul = maxRangeFit / windowWidth;
		double offs = (maxRangeFit / 2) - (windowCenter * mul);

		// With a window of width 1.0 centred on 0.5 and a VOI LUT present, the VOI LUT is used
		// instead of linear windowing.
		if ((windowWidth == 1.0) && (windowCenter == 0.5) && (mPresentationState.getVoiLUT() != null)){
			mLookupTable.applyNonlinearTransform(mPresentationState.getVoiLUT());
		}else{
			boolean invert = mPresentationState.getInvert();
			boolean applyOutputCalibration = mPresentationState.applyOutputCalibration();
			addPresentationControls(mLookupTable, mul, offs, invert, applyOutputCalibration);
		}
	}

	/**
	 * Read an image file from the stream. Try each of the readers in turn
	 * until there's one that can read it.
	 *
	 * @return The image, if found, or <code>null</code> if it's not been possible
	 * to convert to an image.
	 */
	private BufferedImage readImage(InputStream in){
		BufferedImage img = null;
		Exception formatError = null;
		ImageInputStream iis = null;
		try {
			iis = ImageIO.createImageInputStream(in);
		} catch (IOException ex) {
			Log.reportException("Error while creating ImageInputStream", ex);
		}
		// If the stream could not be created, iis is null and is still passed on here.
		Iterator i = ImageIO.getImageReaders(iis);
		// Pick the first reader that can satisfy the request.
		while (i.hasNext()){
			formatError = null;
			try{
				ImageReader reader = (ImageReader)i.next();
				reader.setInput(iis);
				img = reader.read(0);
				if (img != null){
					break;
				}
			}catch (Exception notThisFormat){
				formatError = notThisFormat;
			}
			// Rewind the stream before trying the next reader.
			try{
				// Resetting lets the next reader start from the same position.
				if (iis != null) iis.reset();
			}catch (Exception ex){
				mRecentError = "Error while trying to reset DICOM input stream";
				Log.reportException(mRecentError, ex);
			}
		}
		// The error is recorded only when the last reader tried failed.
		if (formatError != null){
			mRecentError = formatError.getMessage();
		}
		return img;
	}

   /**
   * Check that the size of the cell allocation is something we can process:
   * between 8 and 16 bits, and at least as large as the bits stored.
   */
  private void setSample(ImageMetaInfo imageInfo){
    int cellAlloc = imageInfo.getBytesPerSample() * 8;
    int pixelBits = imageInfo.getBitsStored();
    // Only 1- or 2-byte samples are accepted, and bits stored must fit within them.
    if ((cellAlloc >= 8) && (cellAlloc <= 16)){
      if (pixelBits > cellAlloc){
        throw new java.lang.IllegalStateException(new StringBuffer().append("Pixel bits (").append(pixelBits).append(") > Cell Allocation (").
            append(cellAlloc).append(")").toString());
      }
    }else{
      throw new java.lang.IllegalStateException(new StringBuffer().append("Unsupported pixel allocation (").append(cellAlloc).append(")").toString());
    }
  }

	/**
	 * Print a list of the MIME-types supported for reading/writing images.
	 * This is dependent on the jars available at run-time.
	 */
	private void printSupportedImageFormats(){
		ImageIO.scanForPlugins();
		String[] imageReaderMIMEs = ImageIO.getReaderMIMETypes();
		String[] imageWriterMIMEs = ImageIO.getWriterMIMETypes();
		DebugUtils.println(new StringBuffer().append("Readers: ").append(Arrays.asList(imageReaderMIMEs)).toString());
		DebugUtils.println(new StringBuffer().append("Writers: ").append(Arrays.asList(imageWriterMIMEs)).toString());
	}

  /**
   * Construct a look-up table from direct information in the image.
   *
   * @param rescaleTransform Rescale slope and intercept.
   * @param modalityLUT Look up table to control modality range. If present this
   * is exclusive from the rescaleTransform.
   * @param dynamicRange The dynamic range for the table.
   */
  private final LookUpTable buildLut(float[] rescaleTransform, int[] modalityLUT, DynamicRange dynamicRange){

    LookUpTable lut = new LookUpTable(mCurve, dynamicRange);
    if (modalityLUT != null){
      lut.applyNonlinearTransform(modalityLUT);
    }else if (rescaleTransform != null){
      lut.applyLinearTransform(rescaleTransform[0], rescaleTransform[1], false);
    }

    return lut;
  }

  /**
   * Update an existing look-up table from direct information in the image.
   *
   * @param lut Existing look-up table to update.
   * @param rescaleTransform Rescale slope and intercept.
   * @param modalityLUT Look up table to control modality range. If present this
   * is exclusive from the rescaleTransform.
   * @param dynamicRange The dynamic range for the table.
   */
  private final void updateLut(LookUpTable lut, float[] rescaleTransform, int[] modalityLUT, DynamicRange dynamicRange){

    // The table is cleared and the dynamic range set before the modality step, because that step
    // transforms the current contents.
    lut.clear();

    // Set the dynamic range before applying the modality transform.
    lut.setDynamicRange(dynamicRange);
    if (modalityLUT != null){
      lut.applyNonlinearTransform(modalityLUT);
    }else if (rescaleTransform != null){
      lut.applyLinearTransform(rescaleTransform[0], rescaleTransform[1], false);
    }
  }

	/**
	 * Add the presentation controls to the look-up table. This includes
	 * center/width windowing, image inversion and output calibration (if
	 * necessary).
	 */
	private final void addPresentationControls(LookUpTable lut, double mul, double offs, boolean invert, boolean applyCalibration){
		// Windowing is applied first, then inversion, then calibration. Reordering them changes
		// the output.
		lut.applyLinearTransform(mul, offs, true);
		if (invert){
			lut.invert();
		}
		if (applyCalibration){
			lut.applyOutputCalibration();
		}
	}

	// A simple utility to report the minimum and maximum entries of
	// the lookup table.
	private void printMinAndMax(String msg, LookUpTable lut){

		int minValue = Integer.MAX_VALUE;
		int minLEIndex = -1;
		int maxValue = Integer.MIN_VALUE;
		int maxLEIndex = -1;

		short[] shtLUT = lut.getShortLut();
		for (int idx = 0; idx < shtLUT.length; idx++){
			// Masking reads each entry as unsigned, 0..65535.
			int v = shtLUT[idx] & 0x0000FFFF;
			if (v < minValue){
				minValue = v;
				minLEIndex = idx;
			}
			if (v > maxValue){
				maxValue = v;
				maxLEIndex = idx;
			}
		}
		DebugUtils.println(new StringBuffer().append(msg).append(" min[").append(minLEIndex).append("]=").append(minValue).append(", max[").append(maxLEIndex).append("]=").append(maxValue).toString());
	}

	/**
	 * Observer attached to an image drawing operation so that the caller can
	 * wait until all the pixels have been written into the target image.
	 */
	public static class SourceImageObserver
	implements ImageObserver {

		private boolean mAllComplete;

		/**
		 * An incremental update strobe. We are interested in if the operation
		 * is now complete.
		 *
		 * @param img The target image being updated.
		 * @param infoflags Bitmask with information about the state of the
		 * update image transformation.
		 * @param x If the region is a transferrable buffer, <code>x</code>
		 * denotes the start x position of the updated section.
		 * @param y If the region is a transferrable buffer, <code>y</code>
		 * denotes the start y position of the updated section.
		 * @param width If the region is a transferrable buffer, <code>width</code>
		 * denotes the width of the updated section.
		 * @param height If the region is a transferrable buffer, <code>height</code>
		 * denotes the height of the updated section.
		 * @return <code>true</code> if the operation has completed.
		 */
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height){
			// Completed when aborted, failed or all bits have been written.
			mAllComplete = ((infoflags & (ABORT | ERROR | ALLBITS)) != 0);
			return mAllComplete;
		}

		/**
		 * Enquire after whether the image has been completed or whether some
		 * error has terminated it.
		 *
		 * @return <code>true</code> if the image transfer has finished.
		 */
		public boolean allComplete(){
			return mAllComplete;
		}
	}
}
