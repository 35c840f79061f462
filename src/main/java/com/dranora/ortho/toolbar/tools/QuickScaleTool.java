/*
 * Builds a measurement from a single click inside an object on the current X-ray.
 * getDisplayListItem creates an EdgeFinder at the clicked user point. The EdgeFinder runs a Sobel
 * gradient-magnitude filter over the whole source image, then grows an eight-connected ring of
 * pixels outward from the click until every ring pixel sits on a strong edge or one leaves a small
 * search box. The widest span across the finished ring is found by repeated furthest-point hops
 * from about ten sample points, optionally shifted toward the ring's centroid, and converted from
 * image pixels to user coordinates to become an AutoMarkerMeasure. The ring is a circular doubly
 * linked list mirrored by a pixel-to-point map, and every link, move or disposal must update both
 * together.
 */
package com.dranora.ortho.toolbar.tools;

import com.dranora.image.ImageProcessor;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.DRectangle;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.AutoMarkerMeasure;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.overlay.IncrementallyCreatable;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.XRay;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;

/**
 * A MeterToolItem that automatically sets itself up to measure the selected object.
 */
public class QuickScaleTool extends MeterToolItem {
	private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.toolbar.tools.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.toolbar.tools.ResImages");

	/**
	 * While true, getDisplayListItem returns the EdgeFinder itself, so drawDiagnostics shows the
	 * trace instead of a measure being built.
	 */
	private static boolean DEBUG_MODE = false;
	/**
	 * When true, getMaxEdgeSpread shifts both span ends by mMaxSpanOffset, moving the measured
	 * line toward the ring's centroid.
	 */
	private static boolean OFFSET_SPAN_TO_RING_CENTER = true;

	/* Preference ids. */
	private static final int TOOL_ID = 19;
	private static final String TOOL_NAME = "tool_quickScale";

	/* Tool button image resource strings. */
	private static final String BUNDLE_NAME = mResBundle.getString("tool_quickScale");
	private static final String TOOLTIP = mResBundle.getString("tool_quickScale_Tooltip");
	private static final String TOOL_ICON = mImgBundle.getString("tool_quickScale");
	private static final String SElECTED_ICON = mImgBundle.getString("tool_quickScale_Selected");
	private static final String ROLLOVER_ICON = mImgBundle.getString("tool_quickScale_Rollover");
	private static final String SELECTED_ROLLOVER_ICON = null;
	private static final String DISABLED_ICON = mImgBundle.getString("tool_quickScale_Disabled");
	private static final String SELECTED_DISABLED_ICON = null;

	private static final int EVENT_KEY = -1;
	private static final int HELP_KEY = 10122;
	private static final boolean IS_STICKY = true;

	/**
	 * Constructor.
	 */
	public QuickScaleTool() {
		super(TOOL_ID, TOOL_NAME, BUNDLE_NAME, TOOLTIP, TOOL_ICON, ROLLOVER_ICON,
				DISABLED_ICON, SElECTED_ICON, SELECTED_ROLLOVER_ICON, SELECTED_DISABLED_ICON,
				EVENT_KEY, HELP_KEY, IS_STICKY);

		removeEntry(ToolProperties.LABEL);

		loadPreferences();
	}

	/**
	 * Factory method that traces the edge surrounding the specified point and
	 * creates an AutoMarkerMeasure across its widest span.
	 *
	 * @param pad
	 *            the DrawingEnvironment to display within
	 * @param prevPoint
	 *            NOTE: unused.
	 * @param point
	 *            point inside the object to measure
	 * @param toolTip
	 *            resource bundle tooltip text
	 * @return the new item, or null if no surrounding edge was found
	 */
	public DisplayListItem getDisplayListItem(DrawingEnvironment pad, DPoint prevPoint, DPoint point, String toolTip) {
		// Tracing happens inside the constructor, so the span fields are already set, or left
		// null, by the next line.
		DisplayListItem result = new EdgeFinder(pad, point);
		if (!DEBUG_MODE) {
			// A null mMaxSpanA means the hit was outside the user area, a ring point left the
			// search box, or no sampled span settled within its hop limit; the caller then gets
			// null.
			if (((EdgeFinder) result).mMaxSpanA != null) {
				UPoint[] uPoints = ((EdgeFinder) result).getMaxEdgeSpread();
				result = new AutoMarkerMeasure(pad, uPoints[0], uPoints[1], toolTip);
			} else {
				result = null;
			}
		}

		if (null != result) {
			ToolProperties properties = new ToolProperties(this, result);

			// Measures created while the scaling layer is the current view's layer are marked to
			// show meters.
			if (Series.getCurrentSeries().getCurrentView().getLayerID() == DrawingEnvironment.SCALING_ID) {
				properties.setEntry(ToolProperties.SHOW_METERS, "true");
			}

			result.setProperties(properties);
			result.update(null, null);
		}
		return result;
	}

	public boolean autoClick() {
		return true;
	}

	public String getWarningMessage() {
		return mResBundle.getString("quick_scale_warning_message");
	}

	/**
	 * A display item holding one cross-hair handle at the hit point; all tracing state lives here
	 * and is rebuilt on each attachMeasureToEdge call.
	 */
	private static class EdgeFinder extends DisplayListItem implements IncrementallyCreatable {
		private static final int MARKER_CENTER = 0;
		/**
		 * A pixel counts as edge when the lowest byte of its gradient-image colour exceeds this
		 * value.
		 */
		private static final int THRESHOLD = 150;
		/**
		 * Half the side of the square search box, in user units, around the hit point.
		 */
		private static final double HALF_INITIAL_SIZE = 0.1;

		private BufferedImage mEdgeSubBuffImage;
		private BufferedImage mEdgeBuffImage;
		private RingPoint mEdgeOrigin;
		/**
		 * Maps each live ring pixel to its RingPoint so a move onto an occupied pixel is found in
		 * one lookup; it must change with every link, move or disposal.
		 */
		private HashMap positionToRingPoint;
		private DRectangle mSearchBoundsView;
		private Rectangle mSubImageRectangle;
		/* Size of the source image, used to convert between image and user coordinates. */
		private Point mSourceImageSize;
		/**
		 * Span ends in source-image pixels; both stay null until setMeasure succeeds.
		 */
		private Point mMaxSpanA;
		private Point mMaxSpanB;
		/**
		 * Integer shift from the span toward the ring centroid, as worked out in calculateOffset.
		 */
		private Point mMaxSpanOffset;
		/**
		 * Ring size from the last count in traceEdge, used by setMeasure to space its samples.
		 */
		private int mNumPoints = 0;

		/**
		 * Create a new EdgeFinder at the specified point and trace the edge
		 * surrounding it.
		 *
		 * @param pad
		 * @param initialCenter
		 */
		public EdgeFinder(DrawingEnvironment pad, DPoint initialCenter) {
			super(pad);
			initialise(pad, initialCenter);
		}

		private void initialise(DrawingEnvironment pad, DPoint initialCenter) {
			// A single handle marks the hit point; findSurroundingEdge reads its user point
			// through MARKER_CENTER.
			mHandles = new Handle[1];
			mHandles[0] = new Handle(pad, new DPoint(initialCenter.getX(), initialCenter.getY()));
			mHandles[0].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
			mHandles[0].setVisible(true);
			positionToRingPoint = new HashMap(500);

			mHaveDragged = true;

			// The edge is traced at once, so a newly built EdgeFinder already holds its result.
			attachMeasureToEdge();
		}

		protected Boundary updateBounds() {
			// Only the handle's hot region counts toward this item's bounds.
			return new Boundary(mHandles[0].getHotRegion());
		}

		/**
		 * Called when the underlying properties object has changed and the rendered no-longer matches up.
		 *
		 * @param o
		 * @param arg
		 */
		public void updateFromProperties(Observable o, Object arg) {
			/* do nothing */
		}

		/**
		 * Initialise this object's internal properties variable.
		 */
		protected void initialiseProperties() {
			/* do nothing */
		}

		/**
		 * Set up the attributes of this item based on named properties.
		 */
		protected void setupProperties() {
			/* do nothing */
		}

		public void drawDiagnostics(Graphics graphics) {
			if (DEBUG_MODE) {
				Color prevColour = graphics.getColor();

				graphics.setColor(Color.ORANGE);
				mHandles[0].draw(graphics, true);

				// The edge sub-image is drawn at the graphics origin, so the ring points below are
				// shifted by mSubImageRectangle to line up with it.
				if (null != mEdgeSubBuffImage) {
					((Graphics2D) graphics).drawRenderedImage(mEdgeSubBuffImage, new AffineTransform());
				}

				if (null != mSearchBoundsView) {
					graphics.drawRect(
							(int) mSearchBoundsView.getX(),
							(int) mSearchBoundsView.getY(),
							(int) mSearchBoundsView.getWidth(),
							(int) mSearchBoundsView.getHeight());
				}

				if (null != mEdgeOrigin) {
					Point point = mEdgeOrigin.getPosition();
					RingPoint currentRingPoint = mEdgeOrigin.getNext();
					graphics.setColor(Color.YELLOW);
					int newXPos = point.x - mSubImageRectangle.x;
					int newYPos = point.y - mSubImageRectangle.y;
					// A short yellow tick marks the ring origin; the rest of the ring is drawn as
					// single-pixel orange dots.
					graphics.drawLine(newXPos, newYPos, newXPos, newYPos + 10);

					graphics.setColor(Color.ORANGE);
					while (currentRingPoint != mEdgeOrigin) {
						point = currentRingPoint.getPosition();
						newXPos = point.x - mSubImageRectangle.x;
						newYPos = point.y - mSubImageRectangle.y;
						graphics.drawLine(newXPos, newYPos, newXPos, newYPos);
						currentRingPoint = currentRingPoint.getNext();
					}
				}

				graphics.setColor(prevColour);

				// These two lines use image pixel coordinates directly: the raw span, and a line
				// from its midpoint along the centroid offset.
				if (null != mMaxSpanA) {
					graphics.drawLine(mMaxSpanA.x, mMaxSpanA.y, mMaxSpanB.x, mMaxSpanB.y);

					int halfWayX = (mMaxSpanA.x + mMaxSpanB.x) / 2;
					int halfWayY = (mMaxSpanA.y + mMaxSpanB.y) / 2;
					graphics.drawLine(halfWayX, halfWayY, halfWayX + mMaxSpanOffset.x, halfWayY + mMaxSpanOffset.y);

					// The converted span is drawn through the handle's scaling model, showing
					// where the final measure would land in view coordinates.
					UPoint[] uPoints = getMaxEdgeSpread();
					ScalingModel scalingModel = mHandles[0].getCurrentScale().getScalingModel();
					DPoint dp1 = scalingModel.transform(uPoints[0]);
					DPoint dp2 = scalingModel.transform(uPoints[1]);
					graphics.drawLine((int) dp1.x, (int) dp1.y, (int) dp2.x, (int) dp2.y);
				}
			}
		}

		public boolean firstIncrementalPoint(boolean shiftDown, boolean ctrlDown, int x, int y) {
			return false;
		}

		public boolean nextIncrementalPoint(boolean addCorner, boolean finished, int x, int y) {
			return false;
		}

		/**
		 * Dragging the handle moves the hit point, so the edge is traced again from the new
		 * position.
		 */
		public void endDrag(boolean shiftDown, int x, int y) {
			super.endDrag(shiftDown, x, y);

			attachMeasureToEdge();
		}

		public void click(boolean fillerBool, boolean fillerBool2, int x, int y) {
			handleClick(fillerBool, fillerBool2, x, y);
		}

		public void stopIncrementalCreation() { }

		private void attachMeasureToEdge() {
			// Spans are cleared first so a failed trace leaves no stale measure behind.
			mMaxSpanA = null;
			mMaxSpanB = null;

			boolean foundEdge = findSurroundingEdge();
			if (foundEdge) {
				setMeasure();
			}

			// The item is shown and its change published whether or not an edge was found.
			setVisible(true);
			setChanged();
			completeChange();
		}

		/**
		 * Looks for the widest pair of ring points by furthest-point hops: from each sample start
		 * it hops to the furthest point, then to the furthest from that, until the pair is
		 * mutually furthest.
		 */
		private void setMeasure() {
			RingPoint a = null;
			RingPoint b = null;

			/* Sample around ten points of the ring as starting points for the widest span search. */
			Set pointsToLookAt = new HashSet(12);
			// Example: a ring of 95 points gives a step of 9, sampling counts 9, 18 up to 90 plus
			// the origin, eleven starts in all; rings under 20 points sample every point.
			int distanceBetweenSamplePoint = Math.max(1, mNumPoints / 10);
			pointsToLookAt.add(mEdgeOrigin);
			RingPoint original = mEdgeOrigin.getNext();
			int count = 1;
			while (original != mEdgeOrigin) {
				if (count % distanceBetweenSamplePoint == 0) {
					pointsToLookAt.add(original);
				}
				original = original.getNext();
				count++;
			}

			Iterator i = pointsToLookAt.iterator();
			while (i.hasNext()) {
				RingPoint start = (RingPoint) i.next();

				RingPoint next = findFurthestRingPoint(start);
				RingPoint nextNext = findFurthestRingPoint(next);
				count = 0;
				// Hopping stops when the furthest point from next is start again, meaning start
				// and next are each other's furthest; ten hops is the cap.
				while (start != nextNext && count < 10) {
					start = next;
					next = nextNext;
					nextNext = findFurthestRingPoint(next);
					count++;
				}

				/* Keep the pair only if the search settled within the iteration limit. */
				if (count < 10 && (a == null || calcSeperationSq(start.getPosition(), next.getPosition()) > calcSeperationSq(a.getPosition(), b.getPosition()))) {
					a = start;
					b = next;
				}
			}

			if (a != null) {
				mMaxSpanA = a.getPosition();
				mMaxSpanB = b.getPosition();
				// The offset is computed from the whole ring, starting at mEdgeOrigin.
				mMaxSpanOffset = calculateOffset(mMaxSpanA, mMaxSpanB, mEdgeOrigin);
			}
		}

		/**
		 * Averages every ring pixel into a centroid, then returns the integer vector from the
		 * point closestBoundedPoint gives on the span to that centroid. Example: span (0,0)-(10,0)
		 * and centroid (5,3) give closest (5,0) and offset (0,3). If closestBoundedPoint throws
		 * IdenticalPointsException, the offset stays (0,0).
		 */
		private static Point calculateOffset(Point maxA, Point maxB, RingPoint contextPoints) {
			double sumX = contextPoints.getPosition().getX();
			double sumY = contextPoints.getPosition().getY();
			int numPoints = 1;

			RingPoint next = contextPoints.getNext();
			while (next != contextPoints) {
				sumX += next.getPosition().getX();
				sumY += next.getPosition().getY();
				next = next.getNext();
				numPoints++;
			}

			ULine offsetLine = new ULine(maxA.x, maxA.y, maxB.x, maxB.y);
			Point offset = new Point(0,0);
			try {
				double offsetX = sumX / numPoints;
				double offsetY = sumY / numPoints;
				UPoint closestAlongspan = offsetLine.closestBoundedPoint(offsetX, offsetY);
				// The casts truncate toward zero, so a 2.7 pixel shift becomes 2.
				offset.translate((int) (offsetX - closestAlongspan.getX()), (int) (offsetY - closestAlongspan.getY()));
			} catch (IdenticalPointsException ipe) {
				/* Ignore */
			}
			return offset;
		}

		/**
		 * Scans every other ring point once and returns the one at the largest squared distance
		 * from the start; ties keep the first found going forward from the start's next point.
		 */
		private static RingPoint findFurthestRingPoint(RingPoint maxSeperationStart) {
			RingPoint maxSeperationEnd = maxSeperationStart.mNext;
			double maxDistanceSq = calcSeperationSq(maxSeperationStart.getPosition(), maxSeperationEnd.getPosition());

			RingPoint original = maxSeperationEnd.mNext;
			while (original != maxSeperationStart) {
				double seperationSq = calcSeperationSq(maxSeperationStart.getPosition(), original.getPosition());
				if (seperationSq > maxDistanceSq) {
					maxSeperationEnd = original;
					maxDistanceSq = seperationSq;
				}
				original = original.mNext;
			}
			return maxSeperationEnd;
		}

		/**
		 * Squared distances order points the same way as true distances, so no square root is
		 * needed.
		 */
		private static double calcSeperationSq(Point a, Point b) {
			double xDist = a.x - b.x;
			double yDist = a.y - b.y;
			return xDist * xDist + yDist * yDist;
		}

		/**
		 * Returns the two span ends in user coordinates, shifted by mMaxSpanOffset when
		 * OFFSET_SPAN_TO_RING_CENTER is set; callers must first check that mMaxSpanA is non-null.
		 */
		protected UPoint[] getMaxEdgeSpread() {
			DPoint start = new DPoint(mMaxSpanA.getX(), mMaxSpanA.getY());
			DPoint end = new DPoint(mMaxSpanB.getX(), mMaxSpanB.getY());
			if (OFFSET_SPAN_TO_RING_CENTER) {
				start.translate(mMaxSpanOffset.x, mMaxSpanOffset.y, 0);
				end.translate(mMaxSpanOffset.x, mMaxSpanOffset.y, 0);
			}

			return new UPoint[] {convertOriginalImagePoint(start), convertOriginalImagePoint(end)};
		}

		/**
		 * Maps a source-image pixel to user coordinates by scaling each axis to its aspect ratio,
		 * using the size stored by findSurroundingEdge. Example: a 1000 by 1250 image with ratios
		 * 1 and 1.25 maps pixel (500, 625) to (0.5, 0.625).
		 */
		protected UPoint convertOriginalImagePoint(DPoint pointOnOriginal) {
			XRay xRay = Series.getCurrentSeries().getCurrentView().getXRay();
			ScalingModel scalingModel = xRay.getScalingModel();
			double scaleX = scalingModel.getAspectRatioX();
			double scaleY = scalingModel.getAspectRatioY();


			double viewX = (pointOnOriginal.x / mSourceImageSize.x) * scaleX;
			/* Points start from top left down, user start from bottom left up. (So need to flip) */
			double viewY = scaleY - (pointOnOriginal.y / mSourceImageSize.y) * scaleY;
			return new UPoint(viewX, viewY);
		}

		/**
		 * Turns the handle's user point into a pixel search box on the source image, filters the
		 * image and traces from the hit pixel. It returns false if the hit is not strictly inside
		 * the user area or the trace leaves the box.
		 */
		private boolean findSurroundingEdge() {
			XRay xRay = Series.getCurrentSeries().getCurrentView().getXRay();
			ScalingModel scalingModel = xRay.getScalingModel();
			double scaleX = scalingModel.getAspectRatioX();
			double scaleY = scalingModel.getAspectRatioY();
			boolean foundEdge;

			UPoint hitPoint = mHandles[MARKER_CENTER].getUserPoint();
			double hitX = hitPoint.getX();
			double hitY = hitPoint.getY();
			// Points on the border of the user area or beyond it give no edge.
			foundEdge = (hitX > 0 && hitX < scaleX && hitY > 0 && hitY < scaleY);

			if (foundEdge) {
				double upperLimit = hitY + HALF_INITIAL_SIZE;
				double lowerLimit = hitY - HALF_INITIAL_SIZE;
				double leftLimit = hitX - HALF_INITIAL_SIZE;
				double rightLimit = hitX + HALF_INITIAL_SIZE;
				// The box is clamped to the user area, so near a border it shrinks rather than
				// shifts.
				if (upperLimit > scaleY) {
					upperLimit = scaleY;
				}
				if (lowerLimit < 0) {
					lowerLimit = 0;
				}
				if (rightLimit > scaleX) {
					rightLimit = scaleX;
				}
				if (leftLimit < 0) {
					leftLimit = 0;
				}

				// This view-space copy of the box is read only by drawDiagnostics.
				mSearchBoundsView = scalingModel.dTransform(new URectangle(leftLimit, upperLimit, rightLimit - leftLimit, upperLimit - lowerLimit));

				ImageProcessor imageProcessor = xRay.getImageDetails().getImageProcessor();
				RenderedImage fullImage = imageProcessor.getRenderedImage(null, null);
				mSourceImageSize = new Point(fullImage.getWidth(), fullImage.getHeight());
				// User y grows upward but image rows grow downward, so the box top maps from
				// scaleY - upperLimit. Example: ratios 1 and 1.25, a 1000 by 1250 image and a hit
				// at (0.5, 0.625) give a box near pixel (400, 525), about 200 by 200.
				int subImageX = (int) ((leftLimit / scaleX) * mSourceImageSize.x);
				int subImageY = (int) (((scaleY - upperLimit) / scaleY) * mSourceImageSize.y);
				int subImageWidth = (int) (((rightLimit - leftLimit) / scaleX) * mSourceImageSize.x);
				int subImageHeight = (int) (((upperLimit - lowerLimit) / scaleY) * mSourceImageSize.y);
				mSubImageRectangle = new Rectangle(subImageX, subImageY, subImageWidth, subImageHeight);

				// The gradient covers the full image, not just the box, and isEdge reads it in
				// full-image coordinates.
				mEdgeBuffImage = sobelGradientMagnitude(fullImage);

				if (DEBUG_MODE) {
					mEdgeSubBuffImage = mEdgeBuffImage.getSubimage(subImageX, subImageY, subImageWidth, subImageHeight);
				}

				/* Start tracing the edge from the marker centre. */
				int hitImageX = (int) ((hitX / scaleX) * mSourceImageSize.x);
				// Same flip as for the box: the example hit maps to pixel (500, 625).
				int hitImageY = (int) (((scaleY - hitY) / scaleY) * mSourceImageSize.y);
				foundEdge = traceEdge(hitImageX, hitImageY);
			}
			return foundEdge;
		}

		/**
		 * Grows the ring outward in whole passes, each calling expandAndGetNext once per point
		 * while walking from mEdgeOrigin. The starting counts {8,0,0} make the loop run at least
		 * once, since the first eight points are never tested for edge or bounds.
		 */
		private boolean traceEdge(int innerX, int innerY) {
			// Any ring from an earlier trace is unlinked first; initialiseStartPoint then clears
			// the position map.
			disposeWholeRing();

			mEdgeOrigin = initialiseStartPoint(innerX, innerY);
			int numPointsOnEdge = 0;
			int[] numEdgeNum = {8,0,0};
			mNumPoints = 8;
			/* 0 is numPoints */
			/* 1 is numPoints on the edge */
			/* 2 is numPoints outside bounds */

			/* Expand the ring until every point lies on an edge or a point leaves the search bounds. */
			while (mNumPoints != numPointsOnEdge && numEdgeNum[2] == 0) {
				RingPoint current = mEdgeOrigin;
				current = expandAndGetNext(current);
				// mEdgeOrigin is re-pointed to a surviving point whenever its point is removed, so
				// this comparison is always made against a live point.
				while (current != mEdgeOrigin) {
					current = expandAndGetNext(current);
				}

				numEdgeNum = countPoints(mEdgeOrigin);
				mNumPoints = numEdgeNum[0];
				numPointsOnEdge = numEdgeNum[1];
			}

			// True only if the ring settled with no point outside the box.
			return numEdgeNum[2] == 0;
		}

		/**
		 * Moves one off-edge point a pixel outward, toward the bisector of the directions to its
		 * neighbours. It adds or drops points so consecutive ring points stay one pixel step
		 * apart, and on-edge points never move. It returns the point the pass should visit next.
		 */
		private RingPoint expandAndGetNext(RingPoint rPoint) {
			RingPoint nextToExpand = rPoint.getNext();
			if (!rPoint.isOnEdge()) {
				int currentX = rPoint.getPosition().x;
				int currentY = rPoint.getPosition().y;
				// Eighths number the eight neighbours clockwise in image coordinates, from 0
				// straight up to 7 up-left, as in convertToPoint.
				int previousEigth = convertToEigth(rPoint.getPrevious().getPosition(), currentX, currentY);
				int nextEigth = convertToEigth(rPoint.getNext().getPosition(), currentX, currentY);

				// When the outward arc from previous to next is a single eighth, such as 0 and 1,
				// the two neighbours already touch, so this point is unlinked rather than moved.
				if ((previousEigth + 1) % 8 == nextEigth) {
					/* Don't need this point, lets remove it. */
					previousEigth = convertToEigth(rPoint.getPrevious().getPosition(), currentX, currentY);
					rPoint.getPrevious().setNext(rPoint.getNext());
					rPoint.getNext().setPrevious(rPoint.getPrevious());
					nextToExpand = rPoint.getNext();
					positionToRingPoint.remove(rPoint.getPosition());
					if (rPoint == mEdgeOrigin) {
						mEdgeOrigin = rPoint.getPrevious();
					}
					rPoint.dispose();
				} else {
					// Example: on the starting ring the top point has previous at eighth 6 and
					// next at eighth 2, giving destination (6+8+2)/2 % 8 = 0, straight up.
					int destinationEigth = getDestinationEigth(previousEigth, nextEigth);

					// An odd eighth is a diagonal step.
					boolean corner = destinationEigth % 2 == 1;

					int seperation = 1;
					if (!corner) {
						seperation = (8 + destinationEigth - previousEigth) % 8;
					}
					/* the diagonal check is more complicated because the direction changes in the corners. */
					int diagonalSeparationCount = -1;
					if (corner) {
						diagonalSeparationCount = (8 + destinationEigth - previousEigth) % 8;
					}

					// If the move would leave previous more than one step away, a filler is
					// inserted after previous, placed around the old position. Example: previous
					// at eighth 7 and destination 2 put the filler at eighth 0, (0,-1), which
					// touches both (-1,-1) and (1,0).
					if (seperation > 2 || diagonalSeparationCount > 1) {
						if (seperation == 3) {
							nextToExpand = insertNewPoint(rPoint.getPrevious(), convertToPoint((previousEigth + 1) % 8, currentX, currentY));
						} else if (diagonalSeparationCount == 2) {
							nextToExpand = insertNewPoint(rPoint.getPrevious(), convertToPoint((previousEigth + 1) % 8, currentX, currentY));
						} else if (diagonalSeparationCount == 3) {
							nextToExpand = insertNewPoint(rPoint.getPrevious(), convertToPoint((previousEigth + 2) % 8, currentX, currentY));
						}
					}

					// Inserting can collide with an existing ring point and chop out a stretch
					// that includes this point, so the rest runs only while it is still linked.
					if (!rPoint.isDisposed()) {
						int numAppended = 0;
						// The gap on the next side is filled the same way. Fillers go right after
						// this point, so with a separation of 4 the destination+3 filler ends up
						// after the destination+1 one. Example: destination 1 and next at 5 give
						// fillers (1,0) then (0,1) between (1,-1) and (-1,1).
						seperation = (8 + nextEigth - destinationEigth) % 8;
						if (seperation > 1) {
							if (corner) {
								if (seperation == 4) {
									nextToExpand = insertNewPoint(rPoint, convertToPoint((destinationEigth + 3) % 8, currentX, currentY));
									if (!rPoint.isDisposed()) {
										nextToExpand = insertNewPoint(rPoint, convertToPoint((destinationEigth + 1) % 8, currentX, currentY));
									}
									numAppended += 2;
								} else if (seperation == 2 || seperation == 3) {
									nextToExpand = insertNewPoint(rPoint, convertToPoint((destinationEigth + 1) % 8, currentX, currentY));
									numAppended++;
								}
							} else {
								if (seperation == 4 || seperation == 3) {
									nextToExpand = insertNewPoint(rPoint, convertToPoint((destinationEigth + 2) % 8, currentX, currentY));
									numAppended++;
								}
							}
						}
						if (!rPoint.isDisposed()) {
							nextToExpand = movePoint(rPoint, convertToPoint(destinationEigth, currentX, currentY));
							// Without a collision movePoint returns this point's next, the first
							// filler, so the pass skips the fillers just added and resumes at the
							// old next.
							if (nextToExpand == rPoint.getNext()) {
								while (numAppended > 0) {
									nextToExpand = nextToExpand.getNext();
									numAppended--;
								}
							}
						}
					}
				}
			}
			return nextToExpand;
		}

		/**
		 * Links a point with no position between previous and its next, then places it; the result
		 * is movePoint's next-to-expand.
		 */
		private RingPoint insertNewPoint(RingPoint previous, Point position) {
			RingPoint insertedPoint = new RingPoint(null, previous, previous.getNext());
			insertedPoint.getPrevious().setNext(insertedPoint);
			insertedPoint.getNext().setPrevious(insertedPoint);

			return movePoint(insertedPoint, position);
		}

		/* This method returns the next to expand point, which is not necessarily
		 * going to be rPoint's next point. It is possible that the position in
		 * question is already occupied by a ring point. In this case the excess points
		 * are removed.
		 */
		private RingPoint movePoint(RingPoint rPoint, Point position) {
			RingPoint nextToExpand = rPoint.getNext();
			// Point keys compare by x and y, so any ring point already at this pixel is found.
			if (positionToRingPoint.get(position) != null) {
				/* Another point on the ring is in the same position. Therefore
				 * the excess points in one or other direction need to be chopped out.
				 */
				RingPoint currentPositionOccupier = (RingPoint) positionToRingPoint.get(position);
				nextToExpand = chopOutExcessPoints(currentPositionOccupier, rPoint);
			} else {
				// The old key is dropped before the new one is added so the map keeps one entry
				// per live point; for a new point the old position is null.
				positionToRingPoint.remove(rPoint.getPosition());
				positionToRingPoint.put(position, rPoint);
				rPoint.setPosition(position);
				// Bounds are checked first and are half-open, so the max row and column count as
				// outside; an outside point is never marked on an edge, and isEdge only reads
				// pixels inside the box.
				if (position.x < mSubImageRectangle.getMinX() || position.y < mSubImageRectangle.getMinY() || position.x >= mSubImageRectangle.getMaxX() || position.y >= mSubImageRectangle.getMaxY()) {
					rPoint.setOutsideBoundry(true);
				} else if (isEdge(position.x, position.y)) {
					rPoint.setOnEdge(true);
				}
			}
			return nextToExpand;
		}

		/**
		 * Whenever the occupier is found on the ring, the contender is among the points removed
		 * and the occupier keeps the pixel; the returned point follows the removed stretch and is
		 * where the pass continues.
		 */
		private RingPoint chopOutExcessPoints(RingPoint currentPositionOccupier, RingPoint contenderForSamePosition) {
			/* First look a short way backwards for currentPositionOccupier;
			 * otherwise find its position going forwards and chop out
			 * the shorter part of the ring between the two points.
			 */
			int locationFromContender = 0;
			int count = 0;
			RingPoint afterLoop = contenderForSamePosition.getNext();
			RingPoint currentSearch = contenderForSamePosition;
			RingPoint beforeLoop = null;
			// Checks up to eleven points backwards for the occupier.
			while (locationFromContender >= -10 && beforeLoop == null) {
				currentSearch = currentSearch.getPrevious();
				locationFromContender--;
				if (currentSearch == currentPositionOccupier) {
					/* the backwards direction is quickest. */
					beforeLoop = currentPositionOccupier;
					afterLoop = contenderForSamePosition.getNext();
				}
			}

			if (beforeLoop == null) {
				currentSearch = contenderForSamePosition.getNext();
				locationFromContender = 0;
				count = 1;
				// The walk ends with count equal to the ring size and locationFromContender equal
				// to the occupier's forward distance. Example: a ring of 60 with the occupier 45
				// ahead gives 30 < 45, so the 15 points after the occupier, ending with the
				// contender, are cut.
				while (currentSearch != contenderForSamePosition) {
					currentSearch = currentSearch.getNext();
					count++;
					if (currentSearch == currentPositionOccupier) {
						locationFromContender = count;
					}
				}

				if (locationFromContender != 0) {
					if ((count / 2) < locationFromContender) {
						/* the occupier is nearer going backwards: chop the points after it up to and including the contender. */
						beforeLoop = currentPositionOccupier;
						afterLoop = contenderForSamePosition.getNext();
					} else {
						/* chop the forward loop from the contender up to the occupier. */
						beforeLoop = contenderForSamePosition.getPrevious();
						afterLoop = currentPositionOccupier;
					}
				}
			}

			if (beforeLoop != null) {
				currentSearch = beforeLoop.getNext();
				beforeLoop.setNext(afterLoop);
				afterLoop.setPrevious(beforeLoop);
				count = 0;
				while (currentSearch != afterLoop) {
					RingPoint next = currentSearch.getNext();
					positionToRingPoint.remove(currentSearch.getPosition());
					// A cut that takes the origin hands it to beforeLoop, which survives.
					if (currentSearch == mEdgeOrigin) {
						mEdgeOrigin = beforeLoop;
					}
					currentSearch.dispose();
					currentSearch = next;
					count++;
				}
			}
			return afterLoop;
		}

		/**
		 * Returns -1 when position is not one of the eight neighbours of the centre.
		 */
		private static int convertToEigth(Point position, int centerX, int centerY) {
			int x = position.x - centerX;
			int y = position.y - centerY;

			/* -1 represents a problem. */
			int eigth = -1;
			if (x == 1) {
				if (y == 1) {
					eigth = 3;
				} else if (y == -1) {
					eigth = 1;
				} else if (y == 0) {
					eigth = 2;
				}
			} else if (x == -1) {
				if (y == 1) {
					eigth = 5;
				} else if (y == -1) {
					eigth = 7;
				} else if (y == 0) {
					eigth = 6;
				}
			} else if (x == 0) {
				if (y == 1) {
					eigth = 4;
				} else if (y == -1) {
					eigth = 0;
				}
			}
			return eigth;
		}

		private static Point convertToPoint(int eigth, int centerX, int centerY) {
			switch (eigth) {
				case 0:
					return new Point(centerX, centerY-1);
				case 1:
					return new Point(centerX+1, centerY-1);
				case 2:
					return new Point(centerX+1, centerY);
				case 3:
					return new Point(centerX+1, centerY+1);
				case 4:
					return new Point(centerX, centerY+1);
				case 5:
					return new Point(centerX-1, centerY+1);
				case 6:
					return new Point(centerX-1, centerY);
				case 7:
					return new Point(centerX-1, centerY-1);
				default:
					throw new IndexOutOfBoundsException("Unable to return an Eigth for " + eigth);
			}
		}

		/**
		 * Picks the middle eighth going clockwise from previous to next, rounding down; when next
		 * is numerically smaller the arc wraps past 0, so 8 is added first. Example: previous 0
		 * and next 4 give 2.
		 */
		private static int getDestinationEigth(int previousEigth, int nextEigth) {
			int destination;
			if (nextEigth >= previousEigth) {
				destination = (previousEigth + nextEigth) / 2 % 8;
			} else {
				destination = (previousEigth + 8 + nextEigth) / 2 % 8;
			}
			return destination;
		}

		private boolean isEdge(int x, int y) {
			// Only the lowest byte of the packed RGB value, the blue channel, is compared.
			return (mEdgeBuffImage.getRGB(x,y) & 0xFF) > THRESHOLD;
		}

		/**
		 * Walks forward disposing each point; disposing clears next, so the walk stops after
		 * coming back to the already disposed origin. With no ring yet, nothing happens.
		 */
		private void disposeWholeRing() {
			RingPoint current = mEdgeOrigin;
			RingPoint next;
			while (current != null) {
				next = current.getNext();
				current.dispose();
				current = next;
			}
		}

		/**
		 * One pass around the ring from origin; movePoint never sets both flags on the same point.
		 */
		private static int[] countPoints(RingPoint origin) {
			/* 0 is numPoints */
			/* 1 is numPoints on the edge */
			/* 2 is numPoints outside bounds */
			int numPoints = 1;
			int numEdge = 0;
			int numOutside = 0;
			if (origin.isOnEdge()) {
				numEdge++;
			}
			if (origin.isOutsideBoundry()) {
				numOutside++;
			}
			RingPoint currentPoint = origin.getNext();

			while (currentPoint != origin) {
				numPoints++;
				if (currentPoint.isOnEdge()) {
					numEdge++;
				} else if (currentPoint.isOutsideBoundry()) {
					numOutside++;
				}
				currentPoint = currentPoint.getNext();
			}

			return new int[] {numPoints, numEdge, numOutside};
		}

		/**
		 * Builds the starting ring from the eight neighbours of (x, y), clockwise in image
		 * coordinates from the pixel above, so each index equals its eighth in convertToPoint. The
		 * pre-decrement puts the first point above the centre, and the centre pixel is never in
		 * the ring.
		 */
		private RingPoint initialiseStartPoint(int x, int y) {
			positionToRingPoint.clear();
			RingPoint[] firstEight = new RingPoint[8];
			// Create the first eight points around the central point
			firstEight[0] = new RingPoint(new Point(x, --y), null, null);
			for (int i = 1; i < firstEight.length; i++) {
				switch (i) {
					case 1:
						x++;
						break;
					case 2:
						y++;
						break;
					case 3:
						y++;
						break;
					case 4:
						x--;
						break;
					case 5:
						x--;
						break;
					case 6:
						y--;
						break;
					case 7:
						y--;
						break;
				}
				firstEight[i] = new RingPoint(new Point(x, y), firstEight[i-1], null);
			}
			firstEight[0].setPrevious(firstEight[7]);
			for (int i = 0; i < firstEight.length - 1; i++) {
				firstEight[i].setNext(firstEight[i+1]);
				positionToRingPoint.put(firstEight[i].getPosition(), firstEight[i]);
			}
			positionToRingPoint.put(firstEight[7].getPosition(), firstEight[7]);
			firstEight[7].setNext(firstEight[0]);

			return firstEight[0];
		}

		/**
		 * Uses JAI's gradientmagnitude operation with the Sobel horizontal and vertical masks,
		 * rendered to a BufferedImage for per-pixel reads.
		 */
		private static BufferedImage sobelGradientMagnitude(RenderedImage fullImage) {
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(fullImage);
			pb.add(KernelJAI.GRADIENT_MASK_SOBEL_HORIZONTAL);
			pb.add(KernelJAI.GRADIENT_MASK_SOBEL_VERTICAL);
			return JAI.create("gradientmagnitude", pb).getAsBufferedImage();
		}

		/**
		 * One pixel of the traced ring, doubly linked to its neighbours; a null next marks it as
		 * disposed.
		 */
		private static class RingPoint {
			private Point mPosition;
			private boolean mOnEdge;
			private boolean mOutsideBounds;
			private RingPoint mPrevious;
			private RingPoint mNext;

			public RingPoint(Point position, RingPoint previous, RingPoint next) {
				mPosition = position;
				mOnEdge = false;
				mOutsideBounds = false;
				mPrevious = previous;
				mNext = next;
			}

			protected boolean isOnEdge() {
				return mOnEdge;
			}

			protected void setOnEdge(boolean onEdge) {
				mOnEdge = onEdge;
			}

			protected boolean isOutsideBoundry() {
				return mOutsideBounds;
			}

			protected void setOutsideBoundry(boolean onBounds) {
				mOutsideBounds = onBounds;
			}

			protected Point getPosition() {
				return mPosition;
			}

			protected void setPosition(Point position) {
				mPosition = position;
			}

			protected RingPoint getPrevious() {
				return mPrevious;
			}

			protected RingPoint getNext() {
				return mNext;
			}

			protected void setPrevious(RingPoint previous) {
				mPrevious = previous;
			}

			protected void setNext(RingPoint next) {
				mNext = next;
			}

			protected boolean isDisposed() {
				return mNext == null;
			}

			protected void dispose() {
				mNext = null;
				mPrevious = null;
				mPosition = null;
			}
		}
	}
}
