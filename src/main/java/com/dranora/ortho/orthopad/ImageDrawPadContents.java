package com.dranora.ortho.orthopad;

import com.dranora.gui.SuperimposeLayout;
import com.dranora.image.DynamicRange;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.overlay.DisplayList;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.region.Region;
import com.dranora.ortho.series.MedicalImage;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.XRay;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLayeredPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Container placed within the scroll pane, containing (and managing) an
 * ImagePanel and vectoring panels overlain together.
 * <p>
 * The vectoring layers are
 * <dl>
 *   <dt>Templates</dt>  <dd>all elements drawn by TemplatePanel.</dd>
 *   <dt>Measurements</dt> <dd>elements drawn by MeasurementPanel.</dd>
 *   <dt>Scaling</dt> <dd>Scaling Lines.</dd>
 *   <dt>Post-op</dt> <dd>elements drawn by PostOpPanel.</dd>
 * </dl>
 */
public class ImageDrawPadContents extends JLayeredPane implements Scrollable {

	/**
	 * Loaded once for the class. SCALING_TIP below depends on it being initialised first.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.orthopad.ResBundle");

	/**
	 * Layer depths for JLayeredPane: a higher value is painted above. The image always sits lowest
	 * and the active overlay is raised to FG_LAYER.
	 */
	private static final int IMG_LAYER = 0;
	private static final int BG_LAYER = 100;
	private static final int FG_LAYER = 200;
	private static final int MASK_LAYER = 300;
	private static final double CENTER_INTERACTION_SPEED_FACTOR = 2.0;
	private static final double WIDTH_INTERACTION_SPEED_FACTOR = 2.0;

  private static final String SCALING_TIP =
      mResBundle.getString("tooltip_scale_this");

	protected ImagePanel mImageLayer;
	protected TemplatePanel mTemplateLayer;
	protected ScalePanel mScaleLayer;
	protected MeasurementPanel mMeasuresLayer;
	protected PostOpPanel	mPostOpLayer;

	protected ImageDrawPad mPad;	// parent
	protected boolean mSizeToFit;

	private Point mRecentClick;
	private int mScrollStartX;
	private int mScrollStartY;
	private int mPortLeft;
	private int mPortTop;
	private boolean mRescaleOutstanding;
	private boolean mZoomed = false;
	private Point mGlobalControlAnchor;
	private double mInitialCenter;
	private double mInitialWidth;
	// Directions of mouse motion affecting level and window.
	private transient int mLevelVertical;
	private transient int mLevelHorizontal;
	private transient int mWindowVertical;
	private transient int mWindowHorizontal;
	private transient double mGearing;


	// ======================================================================

	public ImageDrawPadContents( ImageDrawPad pad,
															 TemplatingView view,
															 boolean viewOnly) {
		mPad = pad;
		mGlobalControlAnchor = new Point();

		mSizeToFit = OVPreferences.getStartSizeToFit();

		mImageLayer = new ImagePanel(view);
		mImageLayer.setOpaque(true);

		mTemplateLayer = new TemplatePanel(pad
																			,view
																			,viewOnly
																			);
    mTemplateLayer.setOpaque(false);
    mScaleLayer = new ScalePanel(pad
																,view
																,viewOnly
																);
		mScaleLayer.setOpaque(false);
    mMeasuresLayer = new MeasurementPanel(pad
																			,view
																			,viewOnly
																			);
		mMeasuresLayer.setOpaque(false);
    mPostOpLayer = new PostOpPanel(pad
																	,view
																	,viewOnly
																	);
		mPostOpLayer.setOpaque(false);

		// The layout is installed through the superclass, since our own
		// setLayout() refuses any non-null manager.
		super.setLayout(new SuperimposeLayout());

		// Observe the image box. Observe *this* one, because we need to rebuild
		// all overlays as well as the image layer.
		mImageLayer.setBoxChangeObserver(new SizeChangeMonitor());

		// All overlays start in BG_LAYER. toTopLayer() then promotes one of them.
		add(mImageLayer, IMG_LAYER);
		add(mTemplateLayer, BG_LAYER);
		add(mScaleLayer, BG_LAYER);
		add(mMeasuresLayer, BG_LAYER);
		add(mPostOpLayer, BG_LAYER);

		// We start with the scaling layer on top
		toTopLayer(DrawingEnvironment.SCALING_ID);

		// Determine the directions that the mouse should move to
		// affect window and level during interactive changes.
		setMouseDirections();
	}


	/**
	 * We cannot allow that the Layout manager of this JLayeredPane be tinkered
	 * with - all the fine handling is done with the internal SuperimposeLayout().
	 * So if called with anything that is != null, we raise an eyebrow.
	 * @param mgr Initially set by superclass JLayeredPane's constructor, but
	 *				    not from the outside.
	 * @throws IllegalStateException
	 */
	public void setLayout(LayoutManager mgr) {
		// JLayeredPane's own constructor calls setLayout(null), so null has to stay accepted. Any
		// other value throws.
		if (mgr == null) {
			// Permit it to call the superclass' setLayout(null)
			super.setLayout(null);
		} else {
			throw new IllegalStateException("Layout manager set internally." +
																			" Do not set from outside!");
		}
	}


	public boolean hasOwnResolution() {
		return mImageLayer.hasOwnResolution();
	}


	public TemplatePanel getTemplatePanel() {
		return mTemplateLayer;
	}
	
	
	public ScalePanel getScalePanel() {
		return mScaleLayer;
	}
	
	
	public MeasurementPanel getMeasuresPanel() {
		return mMeasuresLayer;
	}
	
	
	public PostOpPanel getPostOpPanel() {
		return mPostOpLayer;
	}


  /**
   * Record the most recent click position; only kept while in size-to-fit mode.
   */
  public void setRecentClick( int x, int y ) {
    // Outside size-to-fit mode the click is ignored and the last stored point is kept.
    if (mSizeToFit) {
      if (mRecentClick == null) {
        mRecentClick = new Point();
      }
      mRecentClick.x = x;
      mRecentClick.y = y;
    }
  }


	/**
	 * Obtain the Display lists associated with the layers.
	 * @return The display lists of the scaling, measurement, template and
	 *         post-op layers, in that order.
	 */
	public DisplayList[] getDisplayLists() {
		// This order differs from the layer IDs. restoreDisplayLists() reads the array in the same
		// order.
		DisplayList[] content = new DisplayList[4];
		content[0] = mScaleLayer.getDisplayList();
		content[1] = mMeasuresLayer.getDisplayList();
		content[2] = mTemplateLayer.getDisplayList();
		content[3] = mPostOpLayer.getDisplayList();
		
		return content;
	}


  public DisplayList getTopDisplayList( int layerID ) {
    DisplayList topList = null;

    // Unknown IDs yield null rather than throwing, unlike addItem() and removeItem().
    switch (layerID) {
      case DrawingEnvironment.TEMPLATING_ID :
        topList = mTemplateLayer.getDisplayList();
        break;

      case DrawingEnvironment.MEASURING_ID :
        topList = mMeasuresLayer.getDisplayList();
        break;

      case DrawingEnvironment.SCALING_ID :
        topList = mScaleLayer.getDisplayList();
        break;
        
      case DrawingEnvironment.POST_OP_ID :
        topList = mPostOpLayer.getDisplayList();
        break;

      default :
        break;
    }
    return topList;
  }


	/**
	 * Return the Image presently displayed in the pad.
	 */
	public Image getImage() {
		return mImageLayer.getImage();
	}


	/**
	 * Determine the position and size in which we can actually paint an image.
	 * @return Rectangle describing the area available to receive an image.
	 */
	public Rectangle getDisplayImageBox() {
		return mImageLayer.getDisplayImageBox();
	}


  /**
   * Determine the image area as seen applied anywhere on ImagePanel.
   */
  public URectangle getDisplayImageArea() {
		return mImageLayer.getDisplayImageArea();
  }


	/**
	 * Dump all ID Keys of the scaling and post-op layers into the buffer
	 * using the specified <code>fieldSep</code>.
	 * @param buff The buffer to receive.
	 * @param fieldSep The field separator to use.
	 */
	public void dumpKeys(StringBuffer buff, String fieldSep) {
    if (mScaleLayer != null) {
      mScaleLayer.getDisplayList().dumpKeys(buff, fieldSep);
    }
		if (mPostOpLayer != null) {
			mPostOpLayer.getDisplayList().dumpKeys(buff, fieldSep);
		}
	}


	/**
	 * Dump the elements of the scaling and post-op display lists,
   * delimited with the designated <code>fieldSep</code> and
   * <code>recordSep</code>s.
	 */
	public String dumpRawData( String fieldSep, String recordSep,
                             boolean databaseStyle ) {
    StringBuffer buff = new StringBuffer();

    if (mScaleLayer != null) {
      buff.append(mScaleLayer.getDisplayList().dumpRawData(fieldSep, recordSep,
                                                           mResBundle.getString("Scaling"),
                                                           databaseStyle
                                                           ));
    }
		if (mPostOpLayer != null) {
			buff.append(mPostOpLayer.getDisplayList().dumpRawData(fieldSep, recordSep,
																														 mResBundle.getString("Post_op"),
																														 databaseStyle
																														 ));
		}

		return buff.toString();
	}


	/**
	 * Set the contents of the display lists to that of the ones supplied.
	 */
	public void restoreDisplayLists(DisplayList[] content) {
    // The array needs at least three entries. A fourth (post-op) entry is optional, so shorter
    // arrays are still accepted.
    mScaleLayer.restoreDisplayList(content[0]);
    mMeasuresLayer.restoreDisplayList(content[1]);
    mTemplateLayer.restoreDisplayList(content[2]);
		if(content.length > 3 ){
			mPostOpLayer.restoreDisplayList(content[3]);
		}
	}


	/**
	 * If we've got a new image to display, any visual properties of the
	 * existing display list have to be adjusted. They know how to do it.
	 */
	public void restoreDisplayListProperties() {
    mScaleLayer.restoreDisplayListProperties();
    mMeasuresLayer.restoreDisplayListProperties();
    mScaleLayer.restoreDisplayListProperties();
    mTemplateLayer.restoreDisplayListProperties();
		if (mPostOpLayer != null) {
			mPostOpLayer.restoreDisplayListProperties();
		}
	}


	/**
	 * Called to hide or show the measurements in the vector layers.
	 */
	public void setMeasuresVisible(boolean flag) {
    mScaleLayer.setMeasuresVisible(flag);
    mMeasuresLayer.setMeasuresVisible(flag);
    mTemplateLayer.setMeasuresVisible(flag);
		if (mPostOpLayer != null) {
    	mPostOpLayer.setMeasuresVisible(flag);
		}
    repaint();
	}


  /**
   * Add a listener to be informed of rescales in this pad.
   */
  public void addRescaleListener(RescaleListener listener) {
    mScaleLayer.addRescaleListener(listener);
  }


  public void removeRescaleListener(RescaleListener listener) {
    mScaleLayer.removeRescaleListener(listener);
  }


	/**
	 * Supply and display the supplied XRay in the image pad, then pass the
	 * displayed image size in mm to the scaling model.
	 * @param xray The Xray to display in the pad.
	 */
	public void loadImage(XRay xray) {
    mImageLayer.loadImage(xray);

		UDimension sizeMM = mImageLayer.getDisplayedImageSizeMM();
		// The scaling model is only told about a positive, known physical size. Otherwise its
		// previous size stays in effect.
		if ((sizeMM != null) && (sizeMM.width > 0) && (sizeMM.height > 0)) {
			mPad.getScalingModel().setImageSizeMM(sizeMM.width, sizeMM.height);
		}
	}


  /**
   * Load an image from a URL.
   */
  public void loadJPEGImageFromURL(URL imageURL) {
    mImageLayer.loadJPEGImageFromURL(imageURL);

		UDimension sizeMM = mImageLayer.getDisplayedImageSizeMM();
		if ((sizeMM != null) && (sizeMM.width > 0) && (sizeMM.height > 0)) {
			mPad.getScalingModel().setImageSizeMM(sizeMM.width, sizeMM.height);
		}
  }


	/**
	 * Add a drawable item to the indicated overlay.
	 * @param layerID Indicator of the overlay to which the item is to be added.
	 * @param item The item to be added in the layer.
	 * @throws IllegalArgumentException
	 */
	public void addItem(int layerID, DisplayListItem item) {
		addOverlay(layerID, item);
	}


	/**
	 * Remove the item from the indicated overlay.
	 * @param layerID Indicator of the overlay from which the item is to be removed.
	 * @param item The item being removed from that layer.
	 */
	public void removeItem(int layerID, DisplayListItem item) {
		removeOverlay(layerID, item);
	}


  /**
   * Pass the markers of the view to the template layer.
   */
  public void setMarkers(TemplatingView view) {
    mTemplateLayer.setMarkers(view);
  }


  /**
   * Set the indicated overlay to be the uppermost for intaking events.
   * <p>
   * The indicated overlay is brought to the foreground layer; the others
   * are put in the background layer and shown or hidden as appropriate.
   * @param layerID Indicator of the Overlay implementing that layer.
   */
  public void toTopLayer(int layerID) {
		// Make sure image is in place and at bottom
		if (getLayer(mImageLayer) != IMG_LAYER) {
			setLayer(mImageLayer, IMG_LAYER);
		}

    // Every overlay is hidden first. Only the layers that the chosen top layer exposes are shown
    // again.
    mScaleLayer.setVisible(false);
    mMeasuresLayer.setVisible(false);
    mTemplateLayer.setVisible(false);
    if (mPostOpLayer != null) {
    	mPostOpLayer.setVisible(false);
    }

    // With scaling on top, all overlays stay visible, and the cursors of the underlying overlays
    // are reset so that the scaling layer's cursor shows.
    if (layerID == DrawingEnvironment.SCALING_ID) {
      setLayer(mScaleLayer, FG_LAYER);
      mScaleLayer.setVisible(true);
      mMeasuresLayer.setVisible(true);
      mTemplateLayer.setVisible(true);
      if (mPostOpLayer != null) {
	      mPostOpLayer.setVisible(true);
	      mPostOpLayer.setCursor(null);
      }
  		mMeasuresLayer.setCursor(null);
  		mTemplateLayer.setCursor(null);

			// The tooltip prompting the user to scale is shown only until the pad is scaled.
			if (mPad.isScaled()) {
				// Turn off the tooltip.
				mScaleLayer.setToolTipText(null);
			} else {
				// Turn on the tooltip to guide interaction.
				mScaleLayer.setToolTipText(SCALING_TIP);
			}

    } else {
      setLayer(mScaleLayer, BG_LAYER);
    }

    // Measurements on top also keep the templates visible beneath them.
    if (layerID == DrawingEnvironment.MEASURING_ID) {
      setLayer(mMeasuresLayer, FG_LAYER);
      mMeasuresLayer.setVisible(true);
      mTemplateLayer.setVisible(true);
			mTemplateLayer.setCursor(null);
    } else {
      setLayer(mMeasuresLayer, BG_LAYER);
    }

    if (layerID == DrawingEnvironment.TEMPLATING_ID) {
      setLayer(mTemplateLayer, FG_LAYER);
      mTemplateLayer.setVisible(true);
    } else {
      setLayer(mTemplateLayer, BG_LAYER);
    }

   	if (layerID == DrawingEnvironment.POST_OP_ID) {
      setLayer(mPostOpLayer, FG_LAYER);
      mPostOpLayer.setVisible(true);
    } else {
      setLayer(mPostOpLayer, BG_LAYER);
    }

    // Focus follows the pad's recorded top layer, not the layerID given here.
    setPanelFocus();
  }


	/**
	 * Are we in size-to-fit mode?
	 */
	public boolean inSizeToFitMode() {
		return mSizeToFit;
	}


	// ---------------------------------------------------------------------------
	// javax.swing.Scrollable interface ---
	// ---------------------------------------------------------------------------


	/**
	 * Called when a unit scroll occurs in the ScrollPane to which this viewport
	 * is attached.
	 * @param visRect The view area visible within the viewport
	 * @param orientation SwingConstants.HORIZONTAL or SwingConstants.VERTICAL
	 * @param direction Less than zero to scroll up/left, greater than zero for
	 *									down/right.
	 * @return A fixed increment of 20 pixels.
	 */
	public int getScrollableUnitIncrement( Rectangle visRect, int orientation,
                                         int direction
                                         ) {
		int currPos = 0;
		if (orientation == SwingConstants.HORIZONTAL) {
			currPos = visRect.x;
		} else {
			currPos = visRect.y;
		}
		// The step is always 20 pixels, whatever the position or direction.
		return 20;
	} // getScrollableUnitIncrement()


	/**
	 * Called when the user clicks inside the scroll pane track.
	 * @param visRect The view area visible within the viewport
	 * @param orientation SwingConstants.HORIZONTAL or SwingConstants.VERTICAL
	 * @param direction Less than zero to scroll up/left, greater than zero for
	 *									down/right.
	 * @return The visible extent in the scroll direction, less 20 pixels.
	 */
	public int getScrollableBlockIncrement( Rectangle visRect, int orientation,
                                          int direction
                                          ) {

		if (orientation == SwingConstants.HORIZONTAL) {
			// Keeps a 20-pixel overlap between successive pages.
			return visRect.width - 20;
		}
		return visRect.height - 20;
	} // getScrollableBlockIncrement()


	/**
	 * Called when the ScrollPane to which this Viewport is attached needs to
	 * determine the preferred viewport size.
	 * @return The preferred size of this component.
	 */
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	} // getPreferredScrollableViewportSize()


	/**
	 * In size-to-fit mode the component follows the viewport's allocated
	 * space in both directions instead of scrolling.
	 * @return True if the viewport is sizeToFit, otherwise false.
	 */
	public boolean getScrollableTracksViewportHeight() {
    // When true, the viewport resizes this component instead of showing scrollbars.
    return mSizeToFit;
	} // getScrollableTracksViewportHeight()


  public boolean getScrollableTracksViewportWidth() {
    return mSizeToFit;
	} // getScrollableTracksViewportWidth()


	/**
	 * Scroll the viewport by dragging.
   * If <code>initialise</code> is true, the method stores the given point and
   * the current viewport position as the starting point and does not scroll.
   * Otherwise the viewport is scrolled by the movement relative to that
   * starting point, clipped to the image extent.
	 * @param initialise True if this is the start of a scrolling operation.
	 * @param mapx	      The x coordinate of the mouse.
   * @param mapy	      The y coordinate of the mouse.
	 */
	public void scrollTo(boolean initialise, int mapx, int mapy) {
    Point ref = mPad.getViewportRef();

    if (initialise) {
      mScrollStartX = mapx;
      mScrollStartY = mapy;
      mPortLeft = ref.x;
      mPortTop = ref.y;
    } else {
      // Determine how far the mouse has moved relative to this scroll's start
      mapx -= mScrollStartX;
      mapy -= mScrollStartY;

      // Correct by how far the port has already moved since the start.
      mapx += mPortLeft - ref.x;
      mapy += mPortTop - ref.y;

      Dimension vs = mPad.getViewportSize(false);

      // Determine the amount by which the scrolling is to occur in each dim
      int dx = mapx;
      int dy = mapy;

      int left = mPortLeft - dx;
      int right = mPad.getImageSizePix().width;

      // A left edge below zero is tested first, so an image narrower than the viewport stays at 0
      // instead of going negative.
      if (left < 0) {
        // If it is off to the left, returning to a zero pos is sufficient
        left = 0;
      } else {
        // If it is off to the right, the right of the port should coincide with
        // the right of the image.
        if ((left + vs.width - 1) > right) {
          // Puts the port's right edge flush with the image's right edge.
          left = right - vs.width;
        }
      }

      // vert position
      int top = mPortTop - dy;

      int bottom = mPad.getImageSizePix().height;
      if (top < 0) {
        top = 0;
      } else if ((top + vs.height - 1) > bottom) {
        // If it is off in the south, make the bottoms coincide.
        top = bottom - vs.height;
      }

      // Now create the bounds and let the Viewport handle the rest.
      Rectangle toBe = new Rectangle(left, top, vs.width - 1, vs.height - 1);

      scrollRectToVisible(toBe);
    }
  } // scrollTo()


  public void negateImage(boolean toWhite) {
    // This requires an XRay to be loaded. The current window settings are kept and only the
    // polarity is changed.
    MedicalImage imgD = mImageLayer.getXRay().getImageDetails();

		double winWidth = imgD.getWindowWidth();
		double winCtr = imgD.getWindowCenter();

		// Change presentation state
		imgD.setPresentationState(winWidth,
															winCtr,
															toWhite
		);
  }


	/**
	 * Control the Window width and/or the Window level in interactive input mode.
	 * <p>
	 * This is done by using an initial reference point, relative to which all
	 * other reference points during mouse motion are taken as measured.
	 * During initialisation (<code>initialise == true</code>), the centre and
   * width values are stored in this instance, and a gearing factor is
   * determined from the particular image.
	 * </p>
	 * @param initialise Indicates whether a start sequence is being done or not.
	 * @param x The x value for the event.
	 * @param y The y value.
	 */
	public void winLevelTo(boolean initialise, int x, int y) {
		// Called on every drag event. Initialisation stores the anchor and starting values, and
		// later calls are measured against them.
		Dimension viewSize = mPad.getViewportSize(true);
		MedicalImage imgD = mImageLayer.getXRay().getImageDetails();

		if (initialise) {
			mInitialCenter = imgD.getWindowCenter();
			mInitialWidth = imgD.getWindowWidth();
			mGlobalControlAnchor.setLocation(x, y);
			
			DynamicRange range = imgD.getDynamicRange();
			double dominant = 1.0;
			
			if (range != null) {
				// The gearing is the fraction of the full pixel range that the image actually
				// uses. Example: a range of 0..2048 with a maximum of 4096 gives 0.5, which halves
				// the mouse sensitivity. With no dynamic range the gearing stays 1.0.
				dominant = (double)(range.getHigh() - range.getLow())/imgD.getMaxPixInt();
			}
			
			mGearing = dominant;

      // At initialisation both deltas are zero. This only shows the starting window and level in
      // the status feedback, clamped the same way as during the drag.
      double deltaLevel = 0;
      double ctr = mInitialCenter - deltaLevel;

      double deltaWidth = 0;
      double winVal = mInitialWidth + deltaWidth;
			if (winVal <= OVFeatureManager.getMinimumWindowWidth()) {
				winVal = OVFeatureManager.getMinimumWindowWidth();
			} else if (winVal > OVFeatureManager.getMaximumWindowWidth()) {
				winVal = OVFeatureManager.getMaximumWindowWidth();
			}

			// Window and centre are fractions of the maximum pixel intensity. They are multiplied
			// by it only to show integer values.
			int realWin = (int)(winVal * imgD.getMaxPixInt());
			int realLev = (int)(ctr * imgD.getMaxPixInt());

			MainFrame.getFrame().setExamMenuFeedbackDetails(
				104,
				mResBundle.getString(
								"window_level_status",
								new Object[] {
									"" + realWin,
									"" + realLev
								}
							)
			);
		} else {
			// offset from the anchor
			int deltaX = x - mGlobalControlAnchor.x;
			int deltaY = y - mGlobalControlAnchor.y;
      double deltaLevel = 0.0;
      // Movement is normalised by the viewport size. With a factor of 2 and a gearing of 1,
      // dragging the full view height shifts the level by 2.0, a change of twice the whole
      // intensity range.
      double centerGearingFactor = CENTER_INTERACTION_SPEED_FACTOR * mGearing;
			// Vertical motion takes precedence. setMouseDirections() guarantees that at most one
			// axis is non-zero for each property.
			if (mLevelVertical != 0) {
				deltaLevel = deltaY * centerGearingFactor * mLevelVertical
										 /((double )viewSize.getHeight());
			} else if (mLevelHorizontal != 0) {
				deltaLevel = deltaX * centerGearingFactor * mLevelHorizontal
										 /((double )viewSize.getWidth());
			}
      // The delta is subtracted, so a brighter direction of -1 (North) means moving up raises the
      // result.
      double ctr = mInitialCenter - deltaLevel;

      double deltaWidth = 0.0;
      double widthGearingFactor = WIDTH_INTERACTION_SPEED_FACTOR * mGearing;
      if (mWindowVertical != 0) {
      	deltaWidth = deltaY * widthGearingFactor * mWindowVertical
      									/((double )viewSize.getHeight());
      } else if (mWindowHorizontal != 0) {
      	deltaWidth = deltaX * widthGearingFactor * mWindowHorizontal
      									/((double )viewSize.getWidth());
      }
      double winVal = mInitialWidth + deltaWidth;
			// The minimum is also applied when the value is exactly equal to it. Values above the
			// maximum are capped.
			if (winVal <= OVFeatureManager.getMinimumWindowWidth()) {
				winVal = OVFeatureManager.getMinimumWindowWidth();
			} else if (winVal > OVFeatureManager.getMaximumWindowWidth()) {
				winVal = OVFeatureManager.getMaximumWindowWidth();
			}

			int realWin = (int)(winVal * imgD.getMaxPixInt());
			int realLev = (int)(ctr * imgD.getMaxPixInt());
			MainFrame.getFrame().setExamMenuFeedbackDetails(
				104,
				mResBundle.getString(
								"window_level_status",
								new Object[] {
									"" + realWin,
									"" + realLev
								}
							)
			);

			// Window and level can't both be changed along the same axis;
			// setMouseDirections() determined which motion drives each.
			imgD.setPresentationState(winVal, ctr);

			// Now repaint this...
			repaint();
		}
  } // winLevelTo()


  // ---------------------------------------------------------------------------

  /**
   * Add a region that needs to be forced to redraw upon rescaling, for example.
   * @param rgn The region to register.
   */
	public void addRegion(Region rgn) {
		mImageLayer.addRegion(rgn);
	}


	/**
   * Remove a region that needs to be forced to redraw.
   * @param rgn The region to remove.
   */
	public void removeRegion(Region rgn) {
		if (mImageLayer != null) {
			mImageLayer.removeRegion(rgn);
		}
	}


	/**
	 * Calls thru to the image details of the displayed XRay.
	 * @param apply Indicates whether or not the output calibration is to be
	 *				applied.
	 */
	public void applyOutputCalibration(boolean apply) {
		MedicalImage imgD = mImageLayer.getXRay().getImageDetails();

		imgD.applyOutputCalibration(apply);
	}


  /**
   * Rebuild the scaling: pass the displayed image size in mm and the image
   * box to the pad's scaling model, recentre on the recent click when not in
   * size-to-fit mode, and redraw the rulers.
   */
  public void rebuildScaling() {
    Rectangle imageBox = mImageLayer.getDisplayImageBox();
    UDimension sizeMM = mImageLayer.getDisplayedImageSizeMM();
    if ((sizeMM != null) && (sizeMM.width > 0) && (sizeMM.height > 0)) {
      mPad.getScalingModel().setImageSizeMM(sizeMM.width, sizeMM.height);
    }

		// The scaling transform is updated only when the image box has area, which avoids a
		// degenerate transform before an image is shown.
		if ((imageBox.width > 0) && (imageBox.height > 0) &&
				(mPad != null) && (mPad.getScalingModel() != null)) {
      // Force the scaling model to recalculate things.
      mPad.getScalingModel().setImageTransform(imageBox);

      // Outside size-to-fit, the view is scrolled back to the last clicked point after the
      // rescale.
      if (!mSizeToFit) {
        recentClickCentered();
      }
      mPad.redrawRulers();
    }
  }


	/**
	 * Make the <code>mImageLayer</code> refresh its present state.
	 */
	public void forceRefresh() {
		if (mImageLayer != null) {
			mImageLayer.forceRefresh();
		}
	}


  /**
   * Flag the "top layer" overlay as requiring the focus for event dispatch.
   */
  public void setPanelFocus() {
    VectorPanel theFocusPanel;

    // The switch uses the same layer IDs as toTopLayer(). An unknown ID leaves focus unchanged.
    switch (mPad.getTopLayer()) {
      case DrawingEnvironment.SCALING_ID    : theFocusPanel = mScaleLayer;
                                         break;
      case DrawingEnvironment.MEASURING_ID     : theFocusPanel = mMeasuresLayer;
                                         break;
      case DrawingEnvironment.TEMPLATING_ID    : theFocusPanel = mTemplateLayer;
                                         break;
      case DrawingEnvironment.POST_OP_ID	: theFocusPanel = mPostOpLayer;
                                         break;
      default                          : theFocusPanel = null;
                                         break;
    }

		if (theFocusPanel != null) {
    	theFocusPanel.requestFocus();
		}
  }


	/**
	 * Return the size, in pix units, of the presently-running image.
	 * @return The size of the image, in pixels.
	 */
	public Dimension getImageSizePix() {
		return mImageLayer.getImageSizeInPixels();
	}


	/**
	 * Determine from the feature settings which direction of mouse motion
	 * brightens the level and which widens the window.
	 * Window and level cannot both be driven by the same axis.
	 * @throws IllegalStateException If window and level choose the same axis to affect.
	 */
	private void setMouseDirections() {
		String brighterDirection = OVFeatureManager.getLevelBrighterDirection();

		mLevelVertical = 0; // unaffected
		mLevelHorizontal = 0; // unaffected

		if ("North".equalsIgnoreCase(brighterDirection)) {
			// Screen y grows downward, so a northward drag is a negative delta. The sign flips it
			// so that moving up brightens.
			mLevelVertical = -1; // need to go negative to get brighter
		} else if ("South".equalsIgnoreCase(brighterDirection)) {
			mLevelVertical = 1;
		} else if ("East".equalsIgnoreCase(brighterDirection)) {
			mLevelHorizontal = 1;
		} else if ("West".equalsIgnoreCase(brighterDirection)) {
			mLevelHorizontal = -1;
		}

		// The window direction fields are not reset here, unlike the level fields. They rely on
		// their initial value of zero from construction.
		String widenDirection = OVFeatureManager.getWindowWidenDirection();

		if ("North".equalsIgnoreCase(widenDirection)) {
			mWindowVertical = -1; // need to go negative to get wider
		} else if ("South".equalsIgnoreCase(widenDirection)) {
			mWindowVertical = 1;
		} else if ("East".equalsIgnoreCase(widenDirection)) {
			mWindowHorizontal = 1;
		} else if ("West".equalsIgnoreCase(widenDirection)) {
			mWindowHorizontal = -1;
		}

		// A shared axis would make one mouse motion drive both window and level. Such a
		// configuration is rejected at construction.
		if ((mWindowHorizontal != 0) && (mLevelHorizontal != 0)) {
			throw new IllegalStateException("Window (" + widenDirection + ")" +
																			" and level (" + brighterDirection + ")" +
																			" are both affected by horizontal mouse motion.");
		} else if ((mWindowVertical != 0) && (mLevelVertical != 0)) {
			throw new IllegalStateException("Window (" + widenDirection + ")" +
																			" and level (" + brighterDirection + ")" +
																			" are both affected by vertical mouse motion.");
		}
	} // setMouseDirections()



	private void addOverlay(int layerID, DisplayListItem item) {

		switch (layerID) {
			case DrawingEnvironment.TEMPLATING_ID :
				mTemplateLayer.addElement(item);
				break;

			case DrawingEnvironment.MEASURING_ID :
				mMeasuresLayer.addElement(item);
				break;

			case DrawingEnvironment.SCALING_ID :
				mScaleLayer.addElement(item);
				break;

			case DrawingEnvironment.POST_OP_ID :
				mPostOpLayer.addElement(item);
				break;

			default :
				throw new IllegalArgumentException("ImageDrawPadContents.addOverlay()" +
																						" got illegal layer ID (" + layerID + ")");
		}
	}


	private void removeOverlay(int layerID, DisplayListItem item) {

		switch (layerID) {
			case DrawingEnvironment.TEMPLATING_ID :
				mTemplateLayer.removeElement(item);
				break;

			case DrawingEnvironment.MEASURING_ID :
				mMeasuresLayer.removeElement(item);
				break;

			case DrawingEnvironment.SCALING_ID :
				mScaleLayer.removeElement(item);
				break;

			case DrawingEnvironment.POST_OP_ID :
				mPostOpLayer.removeElement(item);
				break;

			default :
				throw new IllegalArgumentException("ImageDrawPadContents.removeElement()" +
																						" got illegal layer ID (" + layerID + ")");
	 }
	}


  /**
   * Scroll so that the recently clicked point is centred in the viewport.
   * If there is no recent click, the centre of the viewport is assumed.
   * The point is transformed into the image extent and the resulting
   * area is clipped to the image size.
   */
  private void recentClickCentered() {
    // Cache the sizes now, since we aren't going to be messing with them.
    Dimension viewSize = mPad.getViewportSize(true);
    Rectangle imageBox = mImageLayer.getDisplayImageBox();
    
    int viewW = viewSize.width;                     int viewH = viewSize.height;
    int imgW = imageBox.width;            int imgH = imageBox.height;

    if (mRecentClick == null) {
      int x = viewW / 2;
      int y = viewH / 2;
      mRecentClick = new Point(x, y);
    }

		// Transform the align point into its logical position in the full extent
    int pointX = mRecentClick.x;
    int pointY = mRecentClick.y;
    // Scales the click from viewport coordinates to the image box. Example: a click at x 250 in a
    // 500 px view over a 2000 px box lands at 1000. This divides by zero if the viewport has zero
    // width or height.
    int pX = pointX * imgW / viewW;
    int pY = pointY * imgH / viewH;

    // Take the port dims and move it about mRecentClick in the image rect
    int x1 = pX - viewW / 2;
    int y1 = pY - viewH / 2;
    int x2 = pX + viewW / 2 - 1;
    int y2 = pY + viewH / 2 - 1;

    // Now clip those positions to the image size...
    if (x1 < 0) x1 = 0;
    if (y1 < 0) y1 = 0;
    
    if (x2 >= imgW) x2 = imgW - 1;
    if (y2 >= imgH) y2 = imgH - 1;
    
    Rectangle screenArea = new Rectangle(x1, y1, x2 - x1, y2 - y1);
    scrollRectToVisible(screenArea);
  } // recentClickCentered()


  // ---------------------------------------------------------------------------
  // SizeToFit ops
  // ---------------------------------------------------------------------------


	/**
	 * Toggle between zoomed (size-to-fit) mode and normal mode.
	 * On entering size-to-fit, the centre of the current viewport is recorded
	 * as the recent click if it moved by more than 3 pixels.
	 * @param noPaint Doesn't do the normal rebuildScaling() operation. Rather,
	 *							  rebuilds the image layer to match the present image size.
	 */
	public void zoomContents(boolean noPaint) {
		// First determine what we are doing.
		mZoomed = !mZoomed;
    // This flag is flipped before setRecentClick() is called below, because that method records
    // the point only while in size-to-fit mode.
    mSizeToFit = !mSizeToFit;

    if (mSizeToFit) {
      // Determine where the present move point lies in the image extent...
      Dimension viewSize = mPad.getViewportSize(true);
			Dimension pixels = mImageLayer.getImageSizeInPixels();
      int imgX = mPad.getViewportRef().x + (viewSize.width / 2);
      int imgY = mPad.getViewportRef().y + (viewSize.height / 2);
      
			// Maps the viewport centre from image pixels into viewport coordinates, the same space
			// setRecentClick() expects. Example: a centre at image x 1000 with a 500 px viewport
			// over a 2000 px image gives (1000*1000+1)/4000 = 250.
			int x = (imgX * (viewSize.width * 2) + 1) / (pixels.width * 2);
      int y = (imgY * (viewSize.height * 2) + 1) / (pixels.height * 2);

      // A previous click is replaced only when the new centre lies more than 3 pixels away, since
      // the squared distance is compared against 9. Small drifts keep the user's own click point.
      if (mRecentClick != null) {
        // Only update if the point moved noticeably
        if ((((mRecentClick.x - x) * (mRecentClick.x - x)) +
             ((mRecentClick.y - y) * (mRecentClick.y - y))) > 9) {
          setRecentClick(x, y);
        }
      } else {
        setRecentClick(x, y);
      }
    }
		// With noPaint, only the image layer is rebuilt at its current pixel size. Scaling and
		// layout are left untouched.
		if (noPaint) {
      Dimension size = mImageLayer.getImageSizeInPixels();
      mImageLayer.rebuild(size);
		} else {
			rebuildScaling();

			revalidate();
		}
    mPad.gotHit();
		setPanelFocus();
	}


	/**
	 * Return the state of being shown in Zoomed mode.
	 * @return True if we are in zoomed mode, false otherwise.
	 */
	public boolean isContentsZoomed() {
		return mZoomed;
	}


	/**
	 * Given a change in the color settings, take the layer objects to their new
	 * foreground color.
	 */
	public void setColors() {

		if (mScaleLayer != null) {
			mScaleLayer.setFgColor(OVPreferences.getScaleColor());
		}
		if (mMeasuresLayer != null) {
			mMeasuresLayer.setFgColor(OVPreferences.getMeasureColor());
		}
		if (mTemplateLayer != null) {
			mTemplateLayer.setFgColor(OVPreferences.getTemplateColor());
		}
		if (mPostOpLayer != null) {
			mPostOpLayer.setFgColor(OVPreferences.getPostOpColor());
		}
	}


	/**
	 * Release resources, primarily image, etc.
	 */
	public void dispose() {

		// After this, the fields are null. Methods that dereference layers without a null check
		// must not be called.
		if (mTemplateLayer != null) {
			mTemplateLayer.dispose();
			mTemplateLayer = null;
		}

		if (mImageLayer != null) {
			mImageLayer.dispose();
			mImageLayer = null;
		}

    if (mScaleLayer != null) {
    	mScaleLayer.dispose();
      mScaleLayer = null;
    }

    if (mMeasuresLayer != null) {
    	mMeasuresLayer.dispose();
     	mMeasuresLayer = null;
    }

		if (mPostOpLayer != null) {
			mPostOpLayer.dispose();
			mPostOpLayer = null;
		}

		mPad = null;
		mRecentClick = null;

		// Finally, destroy all layers.
		removeAll();
	}



  // ========================================================================


  private class SizeChangeMonitor implements Observer {

		/**
		 * Runs whenever the image layer reports a box change.
		 */
		public void update(Observable obs, Object arg) {
			// Pass the new size to the scaling model, and set the image transform
			rebuildScaling();
			// Get the overlays to repaint themselves with the updated scaling.
			repaint();
		}
	}
}
