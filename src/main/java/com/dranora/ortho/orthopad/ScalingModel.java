package com.dranora.ortho.orthopad;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.DRectangle;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * The ScalingModel maps between user space, display space and physical (mm)
 * measurements for a displayed image.
 */

public class ScalingModel implements DranoRaArchivable {
	/*
	 * Calibration status values.
	 */
	public static final int UNSCALED = 1;
	public static final int RESOLUTION_SET = 2;
	public static final int SCALED = 3;

	/*
	 * **************************************************************************
	 * Instance variables
	 */

	private transient int mCalibrated = UNSCALED;

	private Dimension mDisplaySize;
	private DPoint mDisplayOrigin;
	private double mPhysSizeMM;

	/**
	 * Larger of the image width and height in mm, kept in step by setImageSizeMM; the oversize
	 * ratio is measured against it.
	 */
	private transient double mDominantImageMM;
	private double mImageAspectRatioX;
	private double mImageAspectRatioY;
	private transient double mImageWidthMM;
	private transient double mImageHeightMM;
	private boolean mScaledByMarker;
	private boolean mImageHasResolution;

	private transient UPoint mTempUPoint1 = new UPoint();
	private transient UPoint mTempUPoint2 = new UPoint();

	/*
	 * ***************************************************************************
	 * Constructors
	 */

	public ScalingModel() {
		super();
		mImageHeightMM = 0.;
		mImageWidthMM = 0.;
		mScaledByMarker = false;
	}

	/**
	 * Display size, origin and the scratch points are copied into new objects, so the copy never
	 * shares mutable geometry with the source.
	 */
	public ScalingModel(ScalingModel copy) {
		if (copy.mDisplaySize != null) {
			mDisplaySize = new Dimension(copy.mDisplaySize);
		}
		if (copy.mDisplayOrigin != null) {
			mDisplayOrigin = new DPoint(copy.mDisplayOrigin);
		}
		mPhysSizeMM = copy.mPhysSizeMM;
		mImageAspectRatioX = copy.mImageAspectRatioX;
		mImageAspectRatioY = copy.mImageAspectRatioY;
		mScaledByMarker = copy.mScaledByMarker;
		mImageHasResolution = copy.mImageHasResolution;
		mCalibrated = copy.mCalibrated;
		mDominantImageMM = copy.mDominantImageMM;
		mImageWidthMM = copy.mImageWidthMM;
		mImageHeightMM = copy.mImageHeightMM;
		if (copy.mTempUPoint1 != null) {
			mTempUPoint1 = new UPoint(copy.mTempUPoint1);
		}
		if (copy.mTempUPoint2 != null) {
			mTempUPoint2 = new UPoint(copy.mTempUPoint2);
		}
	}

	/*
	 * ***************************************************************************
	 * General methods
	 */

	public boolean equals(Object o) {
		// Display sizes are compared field by field; if this side is non-null and the other is
		// null, the models are unequal. The marker and resolution flags take
		// no part in equality.
		boolean equal = false;
		if (o != null && o instanceof ScalingModel) {
			ScalingModel s = (ScalingModel) o;
			if (this.mDisplaySize != null) {
				equal = (s.mDisplaySize != null)
						&& (this.mDisplaySize.width == s.mDisplaySize.width)
						&& (this.mDisplaySize.height == s.mDisplaySize.height);
			} else {
				equal = (s.mDisplaySize == null);
			}
			if (this.mDisplayOrigin != null) {
				equal = equal && (s.mDisplayOrigin != null)
						&& (this.mDisplayOrigin.x == s.mDisplayOrigin.x)
						&& (this.mDisplayOrigin.y == s.mDisplayOrigin.y);
			} else {
				equal = equal && (s.mDisplayOrigin == null);
			}
			equal = equal && (this.mPhysSizeMM == s.mPhysSizeMM)
					&& (this.mCalibrated == s.mCalibrated)
					&& (this.mDominantImageMM == s.mDominantImageMM)
					&& (this.mImageWidthMM == s.mImageWidthMM)
					&& (this.mImageHeightMM == s.mImageHeightMM)
					&& (this.mImageAspectRatioX == s.mImageAspectRatioX)
					&& (this.mImageAspectRatioY == s.mImageAspectRatioY);
		}
		return equal;
	}

	/**
	 * Hash codes are not supported; the state of this object is mutable, so it
	 * is not a suitable identifier.
	 */
	public int hashCode() {
		// Throwing here keeps instances out of hash-based collections, where a mutable key would
		// get lost.
		throw new UnsupportedOperationException(
				"ScalingModel does not support hash codes");
	}

	public String toString() {
		return new StringBuffer("ScalingModel ").append(mDisplaySize).append(
				" -> ").append(mPhysSizeMM).toString();
	}

	/*
	 * ***************************************************************************
	 * Scaled vs unscaled methods
	 */

	public int getCalibratedStatus() {
		return mCalibrated;
	}

	/**
	 * Only a marker-scaled SCALED model counts as calibrated; a model scaled in any other way
	 * still reports uncalibrated.
	 */
	public boolean isUncalibrated() {
		if (mCalibrated == SCALED) {
			return !scaledByMarker();
		} else {
			return true;
		}
	}

	public boolean scaledByMarker() {
		return mScaledByMarker;
	}

	public void setScaledByMarker(boolean mark) {
		mScaledByMarker = mark;
	}

	public void setImageResolution(boolean set) {
		mImageHasResolution = set;
	}

	public boolean hasImageResolution() {
		return mImageHasResolution;
	}

	public void setCalibratedStatus(int ph) throws IllegalArgumentException {
		if (ph >= UNSCALED && ph <= SCALED) {
			mCalibrated = ph;
		} else {
			throw new IllegalArgumentException(new StringBuffer(
					"ScalingModel.setCalibratedStatus: Attempt to set status to invalid value (")
					.append(ph).append(")").toString());
		}

	}

	/*
	 * ***************************************************************************
	 * Methods relating to image size
	 */

	public void setImageSizeMM(double w, double h) {
		mImageWidthMM = w;
		mImageHeightMM = h;
		// Ties go to the height; for a 300 x 200 mm image the dominant length is 300.
		mDominantImageMM = (w > h) ? w : h;
	}

	/*
	 * ***************************************************************************
	 * Methods to enable camera calibration
	 */

	/*
	 * Set the physical size of one user space unit from a user space length
	 * and its length in mm.
	 */
	public void setPhysicalMeasurement(double uLen, double mm) {
		// Near-zero lengths are ignored rather than divided by, so the previous scale and status
		// stay unchanged.
		if (!Geometry.closeToZero(uLen) && !Geometry.closeToZero(mm)) {
			// mm per user unit; a user length of 0.5 measured as 120 mm gives 240 mm per unit.
			double newPhysSize = mm / uLen;
			mPhysSizeMM = newPhysSize;
			setCalibratedStatus(SCALED);
		}
	}

	/*
	 * Alternative calibrating method to use the scaled information.
	 */

	public void setOversizeRatio(double ratio) {
		if (ratio > 0.) {
			// One user unit spans the dominant image length times the ratio; a 300 mm image with
			// ratio 1.1 gives 330 mm per unit. Call setImageSizeMM first, or the scale becomes
			// zero.
			setPhysicalMeasurement(1.0, mDominantImageMM * ratio);
		}
	}

	/**
	 * Return the ratio of the physical scale to the dominant image dimension,
	 * or NaN unless the model is scaled and, when scaled by marker, the image
	 * has its own resolution.
	 */

	public double getOversizeRatio() {
		// With marker scaling, the ratio is only meaningful when the image carries its own
		// resolution; otherwise NaN is returned.
		if ((mCalibrated == SCALED)
				&& (!scaledByMarker() || scaledByMarker() && hasImageResolution())) {
			return mPhysSizeMM / mDominantImageMM;
		} else {
			return Double.NaN;
		}
	}

	public UDimension getImageSizeMM() {
		return new UDimension(mImageWidthMM, mImageHeightMM);
	}

	/*
	 * ***************************************************************************
	 * Methods relating to the boundary
	 */

	public URectangle getUBoundary() {
		URectangle rect = new URectangle();
		if (mDisplayOrigin != null && mDisplaySize != null) {
			// The square display side converts to one user unit; the aspect ratios then shrink the
			// shorter axis to the image proportions.
			UDimension size = iDTransform(mDisplaySize);
			size.width *= mImageAspectRatioX;
			size.height *= mImageAspectRatioY;
			// Until both origin and size are set, an empty rectangle is returned.
			rect = new URectangle(iTransform(mDisplayOrigin), size);
		}
		return rect;
	}

	// Centres a boundary that is smaller than the unit square
	public URectangle getUserspaceLimits() {
		URectangle rect = getUBoundary();
		if (rect.getWidth() < 1.0) {
			// For a width of 0.6 the x offset becomes 0.2, centring the boundary in the unit
			// square.
			rect.setX(((1.0 - rect.getWidth()) / 2.0));
		}
		if (rect.getHeight() < 1.0) {
			rect.setY(((1.0 - rect.getHeight()) / 2.0));
		}
		return rect;
	}

	/**
	 * Set the transform corresponding to the image box. The drawing panel is a
	 * square whose side is the larger dimension of the image box.
	 */
	public void setImageTransform(Rectangle imageBox) {
		int size;
		// The longer side becomes the square panel side and has ratio 1; for an 800 x 600 box the
		// side is 800, ratio X is 1 and ratio Y is 0.75.
		if (imageBox.width > imageBox.height) {
			size = imageBox.width;
			mImageAspectRatioX = 1.00D;
			mImageAspectRatioY = (double) imageBox.height / (double) imageBox.width;
		} else {
			size = imageBox.height;
			mImageAspectRatioX = (double) imageBox.width / (double) imageBox.height;
			mImageAspectRatioY = 1.00D;
		}
		setDrawingPanelSize(size, size);
		// The origin is the bottom-left corner of the box, because user y grows upward while
		// display y grows downward.
		setDrawingOrigin(imageBox.x, imageBox.y + imageBox.height);
		// note that y is upsidedown in this system, so the image origin has the
		// max y value
	}

	/*
	 * ***************************************************************************
	 * Panel methods
	 */

	public DDimension getDrawingPanelSize() {
		URectangle uBounds = getUBoundary();
		return dTransform(uBounds.getWidth(), uBounds.getHeight());
	}

	/*
	 * ***************************************************************************
	 * Access to the scaled quantities
	 */
	public double getPhysicalScale() {
		return mPhysSizeMM;
	}

	/*
	 * To complete set of access methods for physical scale values.
	 */

	public void setPhysicalScale(double physSizeMM) {
		mPhysSizeMM = physSizeMM;
		setCalibratedStatus(SCALED);
	}

	/*
	 * ***************************************************************************
	 * Set-get methods for the scaling model
	 */

	public Dimension getDisplaySize() {
		return mDisplaySize;
	}

	public void setDisplaySize(Dimension size) {
		mDisplaySize = size;
	}

	public DPoint getDisplayOrigin() {
		return mDisplayOrigin;
	}

	public void setDisplayOrigin(DPoint origin) {
		mDisplayOrigin = origin;
	}

	public double getAspectRatioX() {
		return mImageAspectRatioX;
	}

	public void setAspectRatioX(double x) {
		mImageAspectRatioX = x;
	}

	public double getAspectRatioY() {
		return mImageAspectRatioY;
	}

	public void setAspectRatioY(double y) {
		mImageAspectRatioY = y;
	}

	/*
	 * ***************************************************************************
	 * General methods
	 */

	/*
	 * These methods do not check their arguments for null.
	 */

	/*
	 * User space to display.
	 */
	public DPoint transform(UPoint uP) {
		return transform(uP.x, uP.y);
	}

	/*
	 * User space to display (case where only primitives given).
	 */
	public DPoint transform(double x, double y) {
		DPoint p = new DPoint();
		if (mDisplayOrigin != null && mDisplaySize != null) {
			// Display y is the origin minus the scaled user y, which flips the vertical axis.
			// Without an origin and size, the point (0, 0) is returned.
			p.x = (float) (mDisplayOrigin.x + x * mDisplaySize.width);
			p.y = (float) (mDisplayOrigin.y - y * mDisplaySize.height);
		}
		return p;
	}

	/*
	 * Convert transform to a java AffineTransform (to perform operations).
	 */
	public AffineTransform getToDisplayTransform() {
		// Unlike transform, this method does not check for a null origin or size.
		AffineTransform xf = AffineTransform.getTranslateInstance(
				mDisplayOrigin.x, mDisplayOrigin.y);
		// The negative y scale produces the same upward-flip as transform.
		xf.scale(mDisplaySize.width, -mDisplaySize.height);
		return xf;
	}

	/*
	 * User space to display, returned as a UPoint.
	 */
	public UPoint transform2D(UPoint uP) {
		return transform2D(uP.x, uP.y);
	}

	/*
	 * User space to display, returned as a UPoint (case where only primitives
	 * given).
	 */

	public UPoint transform2D(double x, double y) {
		UPoint p = new UPoint();
		if (mDisplayOrigin != null && mDisplaySize != null) {
			p.x = (mDisplayOrigin.x + x * mDisplaySize.width);
			p.y = (mDisplayOrigin.y - y * mDisplaySize.height);
		}
		return p;
	}

	
	
	
	/*
	 * User space distances to display.
	 */

	public DDimension dTransform(UDimension dist) {
		return dTransform(dist.width, dist.height);
	}

	/*
	 * User space distances to display (case where only primitives given).
	 */

	public DDimension dTransform(double width, double height) {
		DDimension size = new DDimension();
		if (mDisplaySize != null) {
			size.width = width * mDisplaySize.width;
			size.height = height * mDisplaySize.height;
		}
		return size;
	}

	/*
	 * User space rectangles to display.
	 */

	public DRectangle dTransform(URectangle rect) {
		return new DRectangle(transform(rect.getLoLeft()), dTransform(rect
				.getSize()));
	}

	/*
	 * Display to user space.
	 */

	public UPoint iTransform(DPoint dP) {
		return iTransform(dP.x, dP.y);
	};

	/*
	 * Display to user space.
	 */

	public UPoint iTransform(DPoint dP, UPoint storage) {
		return iTransform(dP.x, dP.y, storage);
	};

	/*
	 * Display to user space (case where primitives given).
	 */

	public UPoint iTransform(double x, double y) {
		return iTransform(x, y, null);
	}

	/*
	 * Display to user space (case where primitives given, and storage for return
	 * value).
	 */

	public UPoint iTransform(double x, double y, UPoint storage) {
		if (storage == null)
			storage = new UPoint();
		if (mDisplayOrigin != null && mDisplaySize != null) {
			// This is the exact inverse of transform2D; a caller-supplied storage object is
			// overwritten and returned, which avoids allocation.
			storage.x = (x - mDisplayOrigin.x) / mDisplaySize.width;
			storage.y = (mDisplayOrigin.y - y) / mDisplaySize.height;
		}
		return storage;
	}

	/*
	 * Display distances to user space.
	 */

	public UDimension iDTransform(Dimension dist) {
		return iDTransform(dist.width, dist.height);
	}

	/*
	 * Display rectangles to user space.
	 */
	public URectangle iRTransform(Rectangle rect) {

		mTempUPoint1 = iTransform(rect.x, rect.y);
		mTempUPoint2 = iTransform(rect.x + rect.width, rect.y + rect.height);
		// The two display corners swap vertical order in user space, so min and abs give a
		// rectangle with positive size.
		double x = Math.min(mTempUPoint1.x, mTempUPoint2.x);
		double y = Math.min(mTempUPoint1.y, mTempUPoint2.y);
		double width = Math.abs(mTempUPoint1.x - mTempUPoint2.x);
		double height = Math.abs(mTempUPoint1.y - mTempUPoint2.y);

		return new URectangle(x, y, width, height);
	}

	/*
	 * Display distances to user space.
	 */
	public UDimension iDTransform(DDimension dist) {
		return iDTransform(dist.width, dist.height);
	}

	/*
	 * Display distances to user space (case where only primitives given).
	 */
	public UDimension iDTransform(double width, double height) {
		UDimension size = new UDimension();
		if (mDisplaySize != null) {
			size.width = width / mDisplaySize.width;
			size.height = height / mDisplaySize.height;
		}
		return size;
	}

	/*
	 * Size of user space length.
	 */
	public double measurement(double length) {
		return length * mPhysSizeMM;
	}

	/*
	 * Metric point to display.
	 */
	public DPoint mmTransform(UPoint mP) {
		// mm divided by mm per unit gives user units; a zero physical scale gives infinite
		// coordinates.
		UPoint uP = new UPoint(mP.x / mPhysSizeMM, mP.y / mPhysSizeMM);
		return transform(uP);
	}

	/**
	 * Display transform scaled so that its input is given in mm.
	 *
	 * @return transform from mm coordinates to display space
	 */
	public AffineTransform getToMmTransform() {
		AffineTransform xf = getToDisplayTransform();
		double scaleFactor = 1.00D / mPhysSizeMM;
		// Scaling after the display transform means input in mm is first converted to user units.
		xf.scale(scaleFactor, scaleFactor);
		return xf;
	}

	/*
	 * Display point to metric.
	 */
	public MPoint mmiTransform(DPoint dP) {
		UPoint uP = iTransform(dP);
		return new MPoint(uP.x * mPhysSizeMM, uP.y * mPhysSizeMM);
	}

	/*
	 * Metric distances to display; the argument is scaled in place.
	 */
	public DDimension mmDTransform(UDimension uD) {
		// The caller's object is changed; pass a copy if the mm values are still needed.
		uD.width = uD.width / mPhysSizeMM;
		uD.height = uD.height / mPhysSizeMM;
		return dTransform(uD);
	}

	/*
	 * Set the size of the drawing panel.
	 */
	private void setDrawingPanelSize(int w, int h) {
		// Non-positive sizes are ignored, so the previous display size is kept.
		if (w > 0 && h > 0) {
			if (mDisplaySize == null) {
				mDisplaySize = new Dimension(w, h);
			} else {
				mDisplaySize.width = w;
				mDisplaySize.height = h;
			}
		}
	}

	/*
	 * Set the origin of the scaling model.
	 */
	private void setDrawingOrigin(double x, double y) {
		if (mDisplayOrigin == null) {
			mDisplayOrigin = new DPoint(x, y);
		} else {
			mDisplayOrigin.x = (float) x;
			mDisplayOrigin.y = (float) y;
		}
	}

	/*
	 * **************************************************************************
	 * Length conversions
	 */
	public double mmToPix(double mmLen) {
		double pix = 0.;
		if (mDisplaySize != null && mPhysSizeMM > 0.) {
			// Pixels follow the display width only; this assumes the square panel from
			// setImageTransform. It returns 0 until scaled.
			pix = mmLen * (double) mDisplaySize.width / mPhysSizeMM;
		}
		return pix;
	}

	public double pixToMm(double pixLen) {
		double mm = 0.;
		if (mDisplaySize != null) {
			// Unlike mmToPix there is no scale check; an unscaled model gives 0 mm.
			mm = pixLen * mPhysSizeMM / (double) mDisplaySize.width;
		}
		return mm;
	};

	public double mmToUsr(double mmLen) {
		return (mmLen / mPhysSizeMM);
	}

	public double usrToMm(double usrLen) {
		return (usrLen * mPhysSizeMM);
	}

	public double pixToUsr(double pixLen) {
		double u = 0.;
		if (mDisplaySize != null) {
			u = pixLen / (double) mDisplaySize.width;
		}
		return u;
	}

	public double usrToPix(double usrLen) {
		double pix = 0.;
		if (mDisplaySize != null) {
			pix = usrLen * (double) mDisplaySize.width;
		}
		return pix;
	}

	/*
	 * **************************************************************************
	 * Implement the DranoRaArchivable interface
	 */

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException,
			ClassNotFoundException {
		save.writeComplexObject(this, 4500);
	}

	public void saveObjectArchiveData(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {
		save.writeDouble(mPhysSizeMM, 4501);
		save.writeBoolean(mScaledByMarker, 4502);
		// Display size and origin must be non-null before saving, or a NullPointerException is
		// thrown.
		save.writeInt(mDisplaySize.width, 4503);
		save.writeInt(mDisplaySize.height, 4504);
		save.writeDouble(mDisplayOrigin.x, 4505);
		save.writeDouble(mDisplayOrigin.y, 4506);
		save.writeDouble(mImageAspectRatioX, 4507);
		save.writeDouble(mImageAspectRatioY, 4508);
		save
				.writeBoolean(mImageHasResolution,
						4509);
	}

	public final void restoreObjectArchive(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
		// Fresh holders are required because the restore cases assign fields into them directly.
		mDisplaySize = new Dimension();
		mDisplayOrigin = new DPoint();
		restore.readComplexObject(this);

	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore)
			throws OptionalDataException, ClassNotFoundException, IOException {
		switch (restore.getClassID()) {
		case 4501:
			// Going through setPhysicalScale marks the model SCALED whenever a scale was archived,
			// even a zero scale.
			setPhysicalScale(restore.readDouble());
			break;
		case 4502:
			setScaledByMarker(restore.readBoolean());
			break;
		case 4503:
			mDisplaySize.width = restore.readInt();
			break;
		case 4504:
			mDisplaySize.height = restore.readInt();
			break;
		case 4505:
			mDisplayOrigin.x = restore.readDouble();
			break;
		case 4506:
			mDisplayOrigin.y = restore.readDouble();
			break;
		case 4507:
			setAspectRatioX(restore.readDouble());
			break;
		case 4508:
			setAspectRatioY(restore.readDouble());
			break;
		case 4509:
			setImageResolution(restore.readBoolean());
			break;
		default:
			// Unknown tags are skipped, so archives containing extra fields still restore.
			restore.skipObject();
			break;
		}

	}

	public void restoreToAction(Object action) {

	}
}
