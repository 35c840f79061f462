package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.ImageLaterality;
import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.XrayView;
import com.dranora.examstorage.ExamResource;
import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.image.DynamicRange;
import com.dranora.image.ImageProcessor;
import com.dranora.image.LookUpTable;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * A medical image (DICOM, JPEG or BMP) together with its orientation,
 * presentation state, laterality, projection and resolution settings.
 */

public class MedicalImage extends Observable implements DranoRaArchivable {
  private static final String LEFT_KEY = "L";
  private static final String RIGHT_KEY = "R";

  private static final OVResourceBundle mResBundle;
  static{
    mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.series.ResBundle");
  }

  static {
    // The monitor calibration curve is registered once when the class loads, before any image
    // processor is built.
    LookUpTable.setCalibrationCurve(OVFeatureManager.getMonitorCalibrationCurve());
  }

  public static final String VIEW_POSITION_AP = XrayView.AP.getKey();
  public static final String VIEW_POSITION_PA = XrayView.PA.getKey();
  public static final String VIEW_POSITION_ML = XrayView.ML.getKey();

  public static final String VIEW_POSITION_LM = XrayView.LM.getKey();

  public static final String VIEW_POSITION_LL = "LL";
  public static final String VIEW_POSITION_RL = "RL";

  public static final String VIEW_POSITION_RLD = "RLD";
  public static final String VIEW_POSITION_LLD = "LLD";

  public static final String VIEW_POSITION_RLO = "RLO";
  public static final String VIEW_POSITION_LLO = "LLO";

  // Indices into mWinLev
  private static final int WIN = 0;
  private static final int LEV = 1;

  private String mID;           // The uid for the image
  private String mFileName;     // The file where the image is stored (possibly contained in an archive).
  private String mDisplayName;  // The base name for use in display lists.
  // This is the name as supplied by the source resource.
  private String mRef;          // A number or string identifying this image
  private String mViewString;   // A string containing the xray projection description (eg AP)
  private String mSideString;   // A string containing the laterality description (eg L)
  private Double mResolution;    // The number of pixels per mm in the supplied radiograph.
  private String mBodyPart;     // The part of the body imaged.
  private boolean mFlipHorizontal;   // Flipping the image horizontally (and only horizontally).
  private boolean mFlipVertical;     // Flipping the image vertically (and only vertically).
  private boolean mAnticlockwise90;  // Whether the image has been rotated 90 counterclockwise.
  private double[] mWinLev;         // The window width and level of the image
  private DynamicRange mDynamicRange;  // Range of gray scale
  private boolean mInvertPresentation; // Are the grey values inverted for presentation.
  private int mMaxPixel;

  private transient boolean mRestoreWin = false; // Do no overwrite restored presentation state.
  private transient ImageProcessor mImageProcessor;
  private transient XRayMetaInfo mXRayMetaInfo;  // Contains extra dicom data about the xray (not archived)
  private transient RemoteResource mSource;      // The File (not archived)
  private transient ExamResource mImageHeaderResource;// The image header information and pixel source
  private transient Double mResolutionX;   // A second method for entering the number of horizontal pixels per mm.
  private transient Double mResolutionY;   // A second method for entering the number of vertical pixels per mm.

  private transient Dimension mOriginalPixelSize; //The pixel size of the original image

  private transient boolean mApplyOutputCalibration;      //Embed the monitor correction.
  private transient boolean mPresentationSetExplicitly; // The transient variable indicating
  // that the presentation state has been changed.

  private transient String mRecentErr;           // This is used to store errors up to time image pointer is passed back
  // to the working image so that the error can be displayed.
  private ScalingModel mScalingModel;

  /**
   * An image with no source; no pixels are allocated.
   */
  public MedicalImage(){
    mMaxPixel = 4095;
    mInvertPresentation = false;
    mApplyOutputCalibration = true;
    mDynamicRange = null;
    mPresentationSetExplicitly = false;
    mScalingModel = new ScalingModel();
  }



  /**
   * An image for the given resource, copying the settings of another image.
   */
  public MedicalImage( RemoteResource theResource , MedicalImage copy ) {
    setSource(theResource);
    mResolution = copy.mResolution;
    if ( copy.mID != null ) {
      mID = copy.mID;
    }
    if ( copy.mRef != null ) {
      mRef = copy.mRef;
    }
    if ( copy.mViewString != null ) {
      mViewString = copy.mViewString;
    }
    if ( copy.mSideString != null ) {
      mSideString = copy.mSideString;
    }
    if ( copy.mBodyPart != null ) {
      mBodyPart = copy.mBodyPart;
    }
    mFlipHorizontal = copy.mFlipHorizontal;
    mFlipVertical = copy.mFlipVertical;
    mAnticlockwise90 = copy.mAnticlockwise90;
    if (copy.mWinLev == null) {
      mWinLev = null;
    } else {
      mWinLev = new double[2];
      mWinLev[0] = copy.mWinLev[0];
      mWinLev[1] = copy.mWinLev[1];
    }
    if (copy.mDynamicRange == null) {
      mDynamicRange = null;
    } else {
      mDynamicRange = new DynamicRange( copy.mDynamicRange );
    }
    mInvertPresentation = copy.mInvertPresentation;
    mApplyOutputCalibration = copy.mApplyOutputCalibration;
    mMaxPixel = copy.mMaxPixel;

    mResolutionX = copy.mResolutionX;
    mResolutionY = copy.mResolutionY;
    if ( copy.mOriginalPixelSize != null ) {
      mOriginalPixelSize = new Dimension( copy.mOriginalPixelSize );
    }

    mScalingModel = new ScalingModel(copy.getScalingModel());
  }

  public ScalingModel getScalingModel(){
    return mScalingModel;
  }

  public void setScalingModel(ScalingModel scalingModel){
    mScalingModel = scalingModel;
  }


  /** Get the image data. This may be used to derive new images.
   * If no image processor exists yet, the image is read and one is created.
   * @return the image data
   * @throws IllegalStateException if the image cannot be read.
   */
  public ImageProcessor getImageProcessor(){
    if ( mImageProcessor == null ){
      getDisplayableImage();
    }
    return mImageProcessor;
  }

  /** Get the current reason for the zeroed image pixels or image being missing.
   */
  public String getImageError(){
    String reason = null;
    if ( mImageHeaderResource != null ){
      reason = mImageHeaderResource.getRecentError();
    }
    if ( reason == null ){
      reason = mResBundle.getString("unknown_reason");
    }
    return reason;
  }

  /**
   * Clears the pixelated image, so that the pixels are read again
   * when next needed.
   */
  public void clearPixels(){
    if ( mImageProcessor != null ){
      mImageProcessor.cleanup();
      mImageProcessor = null;
    }
  }


  /** Set the image resource and display name
   * @param res The image resource which may be examined to establish the
   * image data (displayable or not).
   */
  public void setSource( RemoteResource res ){
    mSource = res;
    if ( mFileName == null ){
      mFileName = res.getName();
    }
    mDisplayName = res.getRoot();
  }

/** Checks the feature flags for the type of the source image.
 * @return true if the source resource refers to an image the user may use.
 * If returns false, then the source is an image type for which the application does not
 * have permissions.
 */
  public boolean isPermitted(){
    // Each format counts only when its feature flag allows it. TIFF is accepted only under the
    // archive debug flag.
    boolean permittedType = false;
    if ( mSource != null && mSource.isImage() ) {
      if ( OVFeatureManager.permitJPG()){
        permittedType = mSource.isJpeg();
      }
      if ( OVFeatureManager.permitDicom()){
        permittedType = permittedType || mSource.isDicom();
      }
      if ( OVFeatureManager.permitBMP()){
        permittedType = permittedType || mSource.isBmp();
      }
      if ( OVFeatureManager.debugArchive() ){
        permittedType = permittedType || mSource.isTiff();
      }
    }
    return permittedType;
  }

/**
 * @return true if the source resource is a DICOM file.
 */
  public boolean isDicom(){
    boolean dicom = false;
    if (  mSource != null && mSource.isImage() ){
      dicom = mSource.isDicom() || mSource.isDcmReport() || mSource.isTemplatedDcm() ;
    }
    return dicom;
  }

  public void setID( String val ) {
    mID = val;
  }


  /** Gets the most recent image loader error message or provide a string to give
   * some information as to why the image had no data.
   */
  public String getRecentError(){
    if ( mRecentErr != null ) {
      String tmp = mRecentErr;
      mRecentErr = null;
      return tmp;
    } else if ( mImageHeaderResource == null ){
      return mResBundle.getString("NoImage");
    } else if ( mImageHeaderResource != null ){
      return mImageHeaderResource.getRecentError();
    }
    return null;
  }

  /** Gets the stored image pixel width.
   * This may be a different zooming from that which it was drawn as.
   */
  public int getWidth(){
    if ( mOriginalPixelSize != null ){
      return mOriginalPixelSize.width;
    } else if ( mImageHeaderResource != null ){
      return mImageHeaderResource.getWidth();
    }
    return 0;
  }

  /** Gets the stored image pixel height.
   * This may be a different zooming from that which it was drawn as.
   */
  public int getHeight(){
    if ( mOriginalPixelSize != null ){
      return mOriginalPixelSize.height;
    } else if ( mImageHeaderResource != null ){
      return mImageHeaderResource.getHeight();
    }
    return 0;
  }

  /** The image dimensions as derived from the image resolution
   */
  public UDimension getImageDimensionsMM(){
    if ( mResolutionX != null && mResolutionY != null && mOriginalPixelSize != null ){
      return new UDimension( mOriginalPixelSize.width / mResolutionX.doubleValue(), mOriginalPixelSize.height / mResolutionY.doubleValue() );
    } else if ( mResolution != null && mOriginalPixelSize != null ){
      return new UDimension( mOriginalPixelSize.width / mResolution.doubleValue(), mOriginalPixelSize.height / mResolution.doubleValue() );
    } else if ( mImageHeaderResource != null ){
      return mImageHeaderResource.getImageDimensionsMM();
    }
    return new UDimension();
  }

  /**
   * Reads the image header and, if requested, the pixels from the source,
   * taking over the presentation settings found in the image meta information.
   * @param readPixels True if the pixels are needed.
   * @return the image or null
   */
  private BufferedImage readImageData( boolean readPixels ) {
    BufferedImage readImage = null;
    if ( mSource == null ){
      throw new IllegalStateException("Attempt to read an image header without first specifying the source.");
    } else if ( mSource.isDicom() || mSource.isJpeg() || mSource.isBmp() ) {
      // Pixel reads reuse any existing header resource but always refresh the dynamic range and
      // maximum pixel value from its meta information.
      if ( readPixels ){
        // Reuse the header resource if it has already been read
        if ( mImageHeaderResource == null ) {
          mImageHeaderResource = new ExamResource( mSource, readPixels );
        }
        readImage = (BufferedImage) mImageHeaderResource.getPixels();
        ImageMetaInfo info = mImageHeaderResource.getImageMetaInfo();
        if ( info != null ) {
          mDynamicRange = info.getDynamicRange();
          // Header window and inversion values are taken only if a restore has not just supplied
          // them and the user has not set them. mRestoreWin then resets, so it protects only the
          // first read after restoreToAction.
          if ( !mRestoreWin && ! mPresentationSetExplicitly ) {
            setWinLev(info);
            mInvertPresentation = info.getInvertPresentation();
          }
          mRestoreWin = false;
          mMaxPixel = info.getMaxPixel();
        }
        // Kept so the caller can report a warning even though the image may still display.
        mRecentErr = mImageHeaderResource.getRecentError(); // The image may still be workable, so pass back the error
      } else {
        if ( mImageHeaderResource == null ) {
          mImageHeaderResource = new ExamResource( mSource, readPixels );
          ImageMetaInfo info = mImageHeaderResource.getImageMetaInfo();
          if ( info != null ) {
            if ( ! mRestoreWin ) {
              setWinLev(info);
            }
            mDynamicRange = info.getDynamicRange();
            mRestoreWin= false;
            mInvertPresentation  = info.getInvertPresentation();             /// Even non displayble radiographs have inverting information
            mMaxPixel = info.getMaxPixel();
          }
        }
      }
      if ( mRecentErr != null ){
        Log.reportError("Warnings while reading image file " + mSource.getName() + ":\n" + mRecentErr );
      }
      // X-ray meta information from the loader replaces any stored value only when present.
      // setXRayMetaInfo is not called here, so body part, view and side are left unchanged.
      XRayMetaInfo xrayInfo = mImageHeaderResource.getXRayMetaInfo();
      if ( xrayInfo != null ){                  // The loader has preset values from the xray
        mXRayMetaInfo = xrayInfo;
      }
    }
    return readImage;
  }


  /**
   * Gets the image data as an image processor using the current presentation settings.
   * @return the image data,
   * @throws IllegalStateException if the image cannot be read (corrupted or missing).
   */
  public ImageProcessor getDisplayableImage(){
    // The previous error is cleared first, so a failure below reports only the error from this
    // read.
    mRecentErr = null;
    if ( mImageProcessor == null ) {
      BufferedImage img = readImageData( true );
      if (img == null){
        // We cannot display.
        String recentError = getRecentError();
        if (recentError != null && recentError.length() > 0) {
          throw new IllegalStateException(recentError);
        } else {
          throw new IllegalStateException("Attempt to create an image when the pixels have not been read.");
        }
      }
      DynamicRange dynamicRange = null;
      // The dynamic range is handed to the processor only when the full-range feature is
      // permitted. It is passed as a copy so the processor cannot change this image's range.
      if ( OVFeatureManager.permitForceMonitorFullRange() && mDynamicRange != null ){
        dynamicRange = new DynamicRange(mDynamicRange);
      }
      // A vertical flip is expressed as a 180 degree rotation plus a horizontal flip, so the
      // processor only needs one flip flag. For example, both flips set gives rot 180 with no
      // flip, which is the same as a half turn. A quarter turn plus a vertical flip gives rot 270
      // with hFlip true.
      int rot = 0;
      if ( mAnticlockwise90) rot = 90;
      if ( mFlipVertical ) rot += 180;
      // The horizontal flip passed on is true when exactly one of the stored flips is set.
      boolean hFlip = mFlipHorizontal && ! mFlipVertical || (!mFlipHorizontal && mFlipVertical);
      int curve  =  LookUpTable.getCalibrationCurve(OVFeatureManager.getMonitorCalibrationCurve());
      mImageProcessor =  new ImageProcessor( img, mImageHeaderResource.getImageMetaInfo(), hFlip, rot,curve, dynamicRange );
    }
    // An image whose window was never restored or set takes its window from the header.
    if ( mWinLev == null ){
      setWinLev(mImageHeaderResource.getImageMetaInfo());
    }
    mImageProcessor.setPresentationState( mWinLev[WIN], mWinLev[LEV], mInvertPresentation, mApplyOutputCalibration,null );
    mImageProcessor.setModalityTransform(null,null);
    return mImageProcessor;
  }

  /**
   * The three flags describe one accumulated orientation: an optional 90 degree anticlockwise turn
   * plus independent horizontal and vertical mirrors. Toggling the quarter turn swaps which screen
   * axis each stored flip acts on, so the requested flips must be mapped to the other axis to keep
   * the result consistent with what the user asked for.
   */
  public void flipImage( boolean horizontal, boolean vertical, boolean anticlock90 ){
    if ( anticlock90 ) {
      mAnticlockwise90 = ! mAnticlockwise90;
      // True when exactly one of the two flips is set, which is the exclusive-or of the stored
      // flips.
      boolean flipsDifferent = mFlipHorizontal && ! mFlipVertical || (!mFlipHorizontal && mFlipVertical);
      // In these two states the meaning of the stored flips swaps, so both stored flips are
      // toggled except the ones that were requested. For example, turning with no flips set and no
      // flip requested toggles both flips. The other two states apply the requested flips
      // directly.
      if ( mAnticlockwise90 && flipsDifferent || ! mAnticlockwise90 && ! flipsDifferent) {
        if ( ! horizontal ) {
          mFlipHorizontal = ! mFlipHorizontal;
        }
        if ( ! vertical ) {
          mFlipVertical = ! mFlipVertical;
        }
      } else {
        if ( horizontal ) {
          mFlipHorizontal = ! mFlipHorizontal;
        }
        if ( vertical ) {
          mFlipVertical = ! mFlipVertical;
        }
      }
    } else {
      if ( horizontal ) {
        mFlipHorizontal = ! mFlipHorizontal;
      }
      if ( vertical ) {
        mFlipVertical = ! mFlipVertical;
      }
    }
    // A processor that already exists is updated in place, so the displayed pixels follow without
    // a fresh read.
    if ( mImageProcessor != null ){
      mImageProcessor.setFlip( mFlipHorizontal, mFlipVertical, mAnticlockwise90 );
    }
  }

  /**
   * Without a window the flag is only stored. It is applied when the processor is next given a
   * presentation state.
   */
  public void negateImage( boolean beNegative ) {
    mInvertPresentation = beNegative;
    if (mWinLev != null){
      setPresentationState(mWinLev[WIN] ,mWinLev[LEV]);
    }
  }

  /** Sets the width and center of the image window, keeping the current negation.
   * @param winWidth  The new window width of the image
   * @param winCenter  The new window center of the image
   */
  public void setPresentationState( double winWidth, double winCenter  ){
    setPresentationState(winWidth, winCenter, mInvertPresentation);
  }

  /** Sets the width and center of the image window and the negation,
   * keeping the current output calibration setting.
   * @param winWidth  The new window width of the image
   * @param winCenter  The new window center of the image
   * @param invert True if the presentation of the image should be negative
   */
  public void setPresentationState( double winWidth, double winCenter, boolean invert ){
    setPresentationState(winWidth, winCenter, invert, mApplyOutputCalibration);
  }

  /**
   * Marks the presentation as set explicitly, so later pixel reads will not replace it with header
   * values.
   */
  public void setPresentationState( double winWidth, double winCenter, boolean invert,
                                    boolean applyOutputCalibration){
    if (mWinLev == null) {
      mWinLev = new double[2];
    }
    mWinLev[WIN] = winWidth;
    mWinLev[LEV] = winCenter;
    mInvertPresentation = invert;
    mApplyOutputCalibration = applyOutputCalibration;
    if ( mImageProcessor != null ) {
      mImageProcessor.setPresentationState( winWidth, winCenter, mInvertPresentation, mApplyOutputCalibration,null );
    }
    mPresentationSetExplicitly = true;
  }

  /**
   * This needs an existing window, because the current width and center are written back
   * unchanged.
   */
  public void applyOutputCalibration( boolean apply ){
    if (mWinLev == null) {
      throw new IllegalStateException("OutputCalibration can only be controlled in fully initialised images");
    }
    setPresentationState(mWinLev[WIN], mWinLev[LEV],mInvertPresentation,apply);
  }

  public double getWindowWidth(){
    if ( mWinLev == null ) {
      throw new IllegalStateException("OutputCalibration can only be controlled in fully initialised images");
    }
    return mWinLev[WIN];
  }

  public double getWindowCenter(){
    if ( mWinLev == null ) {
      throw new IllegalStateException("OutputCalibration can only be controlled in fully initialised images");
    }
    return mWinLev[LEV];
  }

  public DynamicRange getDynamicRange(){
    return mDynamicRange;
  }

  /** Get the current presentation state of the image.
   * @return true if the grey values are inverted for presentation
   */
  public boolean getNegate(){
    return mInvertPresentation;
  }

  /** Get an orientation string which may be used to describe the accumulated
   * re-orientation.
   * @return the localised orientation description
   */
  public String getOrientationReport( ){
    boolean flippedHorizontal = getHorizontalFlip();
    boolean flippedVertical = getVerticalFlip();
    boolean anticlockwise90 = getAnticlockwise90();
    String orientation = null;
    if( flippedHorizontal && flippedVertical ){
      if( anticlockwise90 ){
        orientation = mResBundle.getString("Clock90");
      } else {
        orientation = mResBundle.getString("Rotated180");
      }
    } else if ( flippedHorizontal ){
      if( anticlockwise90 ){
        orientation = mResBundle.getString("Clock90andMirror");
      } else {
        orientation = mResBundle.getString("Flipped_horizontally");
      }
    } else if ( flippedVertical ){
      if( anticlockwise90 ){
        orientation = mResBundle.getString("Anticlock90andMirror");
      } else {
        orientation = mResBundle.getString("Flipped_vertically");
      }
    } else if( anticlockwise90 ){
      orientation = mResBundle.getString("Anticlock90");
    } else {
      orientation = mResBundle.getString("As_Original");
    }
    return orientation;
  }

  /**
   * @return whether the image has been flipped horizontally
   */
  public boolean getHorizontalFlip(){
    return mFlipHorizontal;
  }

  /**
   * @return whether the image has been flipped vertically
   */
  public boolean getVerticalFlip(){
    return mFlipVertical;
  }

  /**
   * @return whether the image has been rotated 90 degrees anticlockwise
   */
  public boolean getAnticlockwise90(){
    return mAnticlockwise90;
  }

/**
   * Returns the presumed maximum pixel value for the image.
   * @return The highest pixel value which should be found in the image.
   */
  public int getMaxPixInt(){
    return mMaxPixel;
  }

  public void setRef( String val ) {
    mRef = val;
  }

  public void setView( String val ){
    mViewString = val;
  }

   public void setView( XrayView view ){
    mViewString = view.getKey();
  }

  public void setBodyPart( String val ){
    mBodyPart = val;
  }

  /**
   * Sets the side of the image.
   * @param laterality The side to be set.
   */
  public void setSide( ImageLaterality laterality ){
     setSide( laterality.getKey() );
  }

  /**
   * Left and right keys are normalised to "L" and "R" regardless of case, and any other value is
   * kept as given, so getSide reports 0 for it.
   */
  public void setSide( String val ){
    if ( val.compareToIgnoreCase( ImageLaterality.LEFT.getKey()) == 0 ){
      mSideString = LEFT_KEY;
    } else if ( val.compareToIgnoreCase( ImageLaterality.RIGHT.getKey()) == 0){
      mSideString = RIGHT_KEY;
    } else {
      mSideString = val;
    }
  }

  public void setXRayMetaInfo( XRayMetaInfo info ){
    if ( info != null ){
      mXRayMetaInfo = info;
      setBodyPart( info.getBodyPart() );
      setView( info.getProjection() );
      setSide( info.getLaterality());
    }
  }

  public XRayMetaInfo getXRayMetaInfo( ){
    return mXRayMetaInfo;
  }
  /**
   * @param val the resolution (value of null or zero for no resolution).
   */
  public void setResolution( String val ) {
    mResolution = null;
    if ( val == null ) {
      return;
    }
    try {
      Double resolution = new Double( val );
      if (resolution.compareTo(new Double(0))<=0){
        throw new NumberFormatException();
      }
      mResolution = resolution;
    } catch ( NumberFormatException ex ) {
      Log.reportError("MedicalImage.setResolution("+val+") is not valid");
    }
  }

/** The size of the image as defined at the time of creation.
 */
  public void setOriginalPixelSize( int imageWidth, int imageHeight ){
    mOriginalPixelSize = new Dimension(imageWidth,imageHeight);
  }

  /**
   * @param val the horizontal resolution (value of null or zero for no resolution).
   */
  public void setResolutionX( String val ) {
    mResolutionX = null;
    if ( val == null ) {
      return;
    }
    try {
      Double resolution = new Double( val );
      if (resolution.compareTo(new Double(0))<=0){
        throw new NumberFormatException();
      }
      mResolutionX = resolution;
      // When both axes match, the single resolution is set too. For example, X = Y = 2.5 sets
      // mResolution to 2.5. Unequal values leave mResolution as it was.
      if ( mResolutionY != null && mResolutionY.equals(mResolutionX) ){
        mResolution = resolution;
      }
    } catch ( NumberFormatException ex ) {
      Log.reportError("MedicalImage.setResolutionX("+val+") is not valid");
    }
  }

  /**
   * @param val the vertical resolution (value of null or zero for no resolution).
   */
  public void setResolutionY( String val ) {
    mResolutionY = null;
    if ( val == null ) {
      return;
    }
    try {
      Double resolution = new Double( val );
      if (resolution.compareTo(new Double(0))<=0){
        throw new NumberFormatException();
      }
      mResolutionY = resolution;
      if ( mResolutionX != null && mResolutionX.equals(mResolutionY)  ){
        mResolution = resolution;
      }
    } catch ( NumberFormatException ex ) {
      Log.reportError("MedicalImage.setResolutionY("+val+") is not valid");
    }
  }

  public boolean hasTrustedResolution(){
    return mResolution != null || ( mResolutionX != null && mResolutionY != null );
  }

  /**
   * The ID, or else the trimmed body part, is the root, with the localised side before it and the
   * view after it, for example "Left Knee AP". The side is judged by its first letter only. With
   * no root, the resource's display name is used alone.
   */
  public String getDisplay() {
    String root = null;
    if ( mID != null ) {
      root = mID;
    } else if ( mBodyPart != null && mBodyPart.trim().length() > 0 ){
      root = mBodyPart.trim();
    }
    String laterality = null;
    if ( mSideString != null && mSideString.trim().length() > 0 ){
      if ( mSideString.substring(0,1).compareToIgnoreCase(LEFT_KEY) == 0 ){
        laterality = mResBundle.getString("Left");
      } else if ( mSideString.substring(0,1).compareToIgnoreCase(RIGHT_KEY)==0 ) {
       laterality = mResBundle.getString("Right");
      }
    }
    String projection = null;
    if ( mViewString != null && mViewString.trim().length() > 0 ){
      projection = mViewString.trim();
    }
    String val = root;
    if ( root == null ) {
      val = mDisplayName;
    } else {
      if ( laterality != null ){
        val = laterality + " " + root;
      }
      if ( projection != null ){
        val += " " + projection;
      }
    }
    return val;
  }

  public String getFileName() {
    return mFileName;
  }

  public String getRef(){
    return mRef;
  }

  /** Generates the source of the x-rays using the extended orientation information.
   * @return the x-ray source orientation, or NOT_SET if it cannot be derived.
   */
  public Orientation getXraySourceOrientation(){
    Orientation orientation = Orientation.NOT_SET;
    if ( mViewString != null ) {
      if ( mViewString.equalsIgnoreCase(VIEW_POSITION_AP) ){
        orientation = Orientation.ANTERIOR;
      } else if (mViewString.equalsIgnoreCase(VIEW_POSITION_PA) || mViewString.equalsIgnoreCase(VIEW_POSITION_RLD) || mViewString.equalsIgnoreCase(VIEW_POSITION_LLD) ){
        orientation = Orientation.POSTERIOR;
      } else if ( mViewString.equalsIgnoreCase(VIEW_POSITION_ML) ){
        int side = getSide();
        if ( side == 3 ){          // left
          orientation = Orientation.RIGHT;
        } else if (  side == 4 ){  // right
          orientation = Orientation.LEFT;
        }
      } else if ( mViewString.equalsIgnoreCase(VIEW_POSITION_LM) ){
        int side = getSide();
        if ( side == 3 ){          // left
          orientation = Orientation.LEFT;
        } else if (  side == 4 ){  // right
          orientation = Orientation.RIGHT;
        }
      } else if (  mViewString.equalsIgnoreCase(VIEW_POSITION_LL) || mViewString.equalsIgnoreCase(VIEW_POSITION_RLO) ){
        orientation = Orientation.RIGHT;
      } else if ( mViewString.equalsIgnoreCase(VIEW_POSITION_RL) || mViewString.equalsIgnoreCase(VIEW_POSITION_LLO) ){
        orientation = Orientation.LEFT;
      }
    }
    return orientation;
  }

  /**
   * @return 1 for AP/PA type views, 2 for lateral type views, 0 otherwise
   */
  public int getProjection(){
    int projection = 0;
    if ( mViewString != null ) {
      if ( mViewString.equalsIgnoreCase(VIEW_POSITION_AP) ||
           mViewString.equalsIgnoreCase(VIEW_POSITION_PA) ||
           mViewString.equalsIgnoreCase(VIEW_POSITION_RLD) ||
           mViewString.equalsIgnoreCase(VIEW_POSITION_LLD)){
        projection = 1;
      } else if (mViewString.equalsIgnoreCase(VIEW_POSITION_LM) ||
                 mViewString.equalsIgnoreCase(VIEW_POSITION_LL) ||
                 mViewString.equalsIgnoreCase(VIEW_POSITION_RL) ||
                 mViewString.equalsIgnoreCase(VIEW_POSITION_ML) ||
                 mViewString.equalsIgnoreCase(VIEW_POSITION_RLO) ||
                 mViewString.equalsIgnoreCase(VIEW_POSITION_LLO) ){
        projection = 2;
      }
    }
    return projection;
  }

  public String getBodyPart(){
    return mBodyPart;
  }

  /**
   * @return 3 for left, 4 for right, 0 if the side is not known
   */
  public int getSide(){
    int side = 0;
    if ( mSideString != null ) {
      if ( mSideString.equalsIgnoreCase(LEFT_KEY) ){
        side = 3;
      } else if ( mSideString.equalsIgnoreCase(RIGHT_KEY) ){
        side = 4;
      }
    }
    return side;
  }

  @Override
  public String toString() {
    return getDisplay();
  }

  //==========================================================================
  // Archive Stream Support
  //==========================================================================


  @Override
  public void saveObjectArchive(ObjectArchiveStream save) throws java.io.IOException, ClassNotFoundException {
    save.writeComplexObject( this, 6000 );
  }

  public void saveObjectArchiveData( ObjectArchiveStream save ) throws java.io.IOException, ClassNotFoundException {
    save.writeSimpleObject( mID, 6001 );
    save.writeSimpleObject( mFileName, 6002 );
    save.writeSimpleObject( mDisplayName, 6008 );
    save.writeSimpleObject( mRef, 6003 );
    save.writeSimpleObject( mViewString, 6004 );
    save.writeSimpleObject( mSideString, 6005 );
    save.writeSimpleObject( mResolution, 6006 );
    save.writeSimpleObject( mBodyPart, 6007 );
    // The window is written only once it exists. An image archived before any window was known
    // restores with mWinLev still null and takes its window from the header on first display.
    if ( mWinLev != null ){
      save.writeDouble( mWinLev[WIN], 6009 );
      save.writeDouble( mWinLev[LEV], 6010 );
    }
    save.writeBoolean( mInvertPresentation, 6011 );
    save.writeInt( mMaxPixel , 6012 );
    save.writeBoolean( mFlipHorizontal , 6013 );
    save.writeBoolean( mFlipVertical , 6014 );
    save.writeBoolean( mAnticlockwise90 , 6015 );
    // The scaling model is written last and comes back under its own tag 4500, which
    // restoreObjectArchiveData matches separately from the 6000-range field tags.
    if ( mScalingModel != null ) {
      mScalingModel.saveObjectArchive(save);
    }
  }

  /**
   * Restore is driven by tags, so fields may arrive in any order and unknown tags are skipped. A
   * tag number must not be reused for a different field.
   */
  public final void restoreObjectArchive( ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, java.io.IOException {
    restore.readComplexObject( this );
  }

  public void restoreObjectArchiveData( ObjectRestoreStream restore ) throws OptionalDataException, ClassNotFoundException, java.io.IOException {
    switch ( restore.getClassID() ) {
      case 4500: // scaling model
        mScalingModel = new ScalingModel();
        mScalingModel.restoreObjectArchive(restore);
        break;
      case 6001:
        mID = (String) restore.readSimpleObject();
        break;
      case 6002:
        mFileName = (String) restore.readSimpleObject();
        break;
      case 6003:
        mRef = (String) restore.readSimpleObject();
        break;
      case 6004:
        mViewString = (String) restore.readSimpleObject();
        break;
      case 6005:
        mSideString = (String) restore.readSimpleObject();
        break;
      case 6006:
        mResolution = (Double) restore.readSimpleObject();
        break;
      case 6007:
        mBodyPart = (String) restore.readSimpleObject();
        break;
      case 6008:
        mDisplayName = (String) restore.readSimpleObject();
        break;
      case 6009:
        // Either window tag may arrive alone, so each creates the array if needed. The other entry
        // then stays 0.
        if ( mWinLev == null ){
          mWinLev = new double[2];
        }
        mWinLev[WIN] = restore.readDouble();
        break;
      case 6010:
        if ( mWinLev == null ){
          mWinLev = new double[2];
        }
        mWinLev[LEV] = restore.readDouble();
        break;
      case 6011:
        mInvertPresentation = restore.readBoolean();
        break;
      case 6012:
        mMaxPixel = restore.readInt();
        break;
      case 6013:
        mFlipHorizontal = restore.readBoolean();
        break;
      case 6014:
        mFlipVertical = restore.readBoolean();
        break;
      case 6015:
        mAnticlockwise90 = restore.readBoolean();
        break;
      default:
        restore.skipObject();
    }
  }

  /**
   * After this, the next header read keeps the restored window and inversion instead of the values
   * in the header.
   */
  public void restoreToAction(Object action) {
    mScalingModel.restoreToAction(action);
    mRestoreWin = true;
  }

  private void setWinLev(ImageMetaInfo info) {
    double width = info.getWindowWidth();
    double center = info.getWindowCenter();
    if (mWinLev == null) {
      mWinLev = new double[2];
    }
    mWinLev[WIN] = width;
    mWinLev[LEV] = center;
  }
}
