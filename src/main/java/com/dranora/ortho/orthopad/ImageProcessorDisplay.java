/*
 * Renders an ImageProcessor's normalised image as a Swing icon sized to fit its surface component,
 * then overlays translucent shadows and per-region subimages for each EditableImageRegion in a
 * shared sub-region list. The source notifies this object through update, which calls refresh;
 * refresh sizes the icon with getIconWidth and getIconHeight, fetches a display image at that size
 * and caches its tile geometry in prepareToDraw. paintIcon and getImage both go through
 * paintImage, which refreshes again when the icon size has changed and then draws tile by tile.
 * The transform methods read the icon origin and size written during the latest size query and
 * paint, so they reflect the most recent paint.
 */
package com.dranora.ortho.orthopad;

import com.dranora.image.ImageProcessor;
import com.dranora.ortho.overlay.EditableImageRegion;
import com.dranora.ortho.region.Region;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.DataBuffer;
import java.awt.image.Kernel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.media.jai.PlanarImage;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Acts both as the icon the label paints and as an observer of the source, so a change in the
 * source rebuilds the display image.
 */
public class ImageProcessorDisplay
	implements Icon, Observer
{
    /**
     * Shared origin for the per-tile rasters built in drawImage; every rewrapped tile starts at
     * (0,0) in its own raster.
     */
    private static final Point ORIG = new Point();

    // Opacity of the shadow drawn behind blanking regions
    private static final float BLANKING_TRANSPARENCY = 0.2f;
    /**
     * Dark blue at alpha 0.2, filled over each region's shadow outline before any subimage is
     * drawn, so the image under it shows through tinted.
     */
    private static final Color BLANKING_COLOUR =
        new Color(0.0f, 0.0f, 0.2f, BLANKING_TRANSPARENCY);

    private static final boolean SHOW_SUBREGION_BOUNDARIES = false;

    /**
     * Image provider; with it null, getIconWidth and getIconHeight fall back to the surface size
     * less its insets.
     */
    protected ImageProcessor mSource;

    /**
     * Sample and colour model of the current display image, reused to wrap each tile's data buffer
     * as a drawable image.
     */
    protected SampleModel mSampleModel;
    protected ColorModel mColorModel;

    /**
     * Icon origin as last painted and icon size as last computed by getIconWidth and
     * getIconHeight; drawImage and the transform methods read these values.
     */
    protected int mIconLeft, mIconTop, mIconWidth, mIconHeight;
    /**
     * Inclusive tile index range of the display image, used to clamp the tiles a clip covers.
     */
    protected int mMinTileX, mMaxTileX, mMinTileY, mMaxTileY;
    protected int mTileWidth, mTileHeight;
    protected int mTileGridXOffset, mTileGridYOffset;

    /**
     * Image last returned by the source for the icon size; null until a refresh with a nonzero
     * size, and while null paintImage draws nothing.
     */
    protected BufferedImage mDisplayImage;

    /**
     * Component whose bounds and insets determine the icon size.
     */
    protected JComponent mSurface;
    /**
     * Icon size at the last refresh triggered by painting; a differing current size makes
     * paintImage refresh.
     */
    protected Dimension mPrevIconSize;
    /**
     * Set by forceRefresh and cleared by the next paintImage once it has rebuilt the display
     * image.
     */
    protected boolean mForceRefresh;
    /**
     * Reused for each getBounds call so size queries during painting do not allocate.
     */
    private Rectangle mTmpRect = new Rectangle();

    /**
     * Region list shared with the owning label; the lookup methods require any non-null region
     * argument to be in it.
     */
    private transient ArrayList mSubRegions;

	public ImageProcessorDisplay(ImageProcessor source,
                                 JComponent surface)
    {
        mSource = source;
        mSurface = surface;
        mSource.addObserver(this);
	}

    /**
     * Any other Observable is ignored, as is the notification argument.
     */
    public void update(Observable obs, Object arg)
    {
        if(obs instanceof ImageProcessor) {
            refresh();
        }
    }

    public void setSubRegions(ArrayList subRegions) {
        mSubRegions = subRegions;
    }

    /**
     * Sizes are computed first because getIconWidth and getIconHeight also store mIconWidth and
     * mIconHeight; a zero or negative dimension passes null to prepareToDraw, which clears the
     * display image.
     */
    public void refresh()
    {
        Dimension size =
            new Dimension(getIconWidth(), getIconHeight());

        BufferedImage img = null;
        if(size.getHeight() > 0.0 && size.getWidth() > 0.0) {
            img = mSource.getNormalisedImage(size, null);            
        }

        prepareToDraw(img);
    }

    /**
     * Only flags the request; the display image is rebuilt on the next paintImage.
     */
    public void forceRefresh()
    {
        mForceRefresh = true;
    }

    /**
     * Fits the image aspect ratio inside the surface: when the surface is relatively wider than
     * the image the width shrinks, otherwise the full surface width is used. For an 800x600
     * surface (1.333) and a 500x1000 image (0.5), width = 800*0.5/1.333+0.5 = 300.5, truncated to
     * 300; a 1000x500 image (2.0) keeps 800. A rotated source swaps width and height in the ratio.
     * The inset-reduced width is kept only when there is no source.
     */
    public int getIconWidth()
    {
        mSurface.getBounds(mTmpRect);
        Insets ins = mSurface.getInsets();
        int width = mTmpRect.width - ins.left - ins.right;

        if(mSource != null) {
            // Compare the width to height ratio of panel and image.
            double surfaceAspect = (double)mTmpRect.width/(double)mTmpRect.height;
            double imageAspect;
            if(mSource.isRotated()) {
                imageAspect =
                    (double)mSource.getHeight()/(double)mSource.getWidth();
            } else {
                imageAspect =
                    (double)mSource.getWidth()/(double)mSource.getHeight();
            }
            
            if(surfaceAspect < imageAspect) {
                width = mTmpRect.width;
            } else {
                width = (int)(mTmpRect.width*imageAspect/surfaceAspect+0.5);
            }
        }

        // Keep a copy for use in paintIcon().
        mIconWidth = width;
        
        return width;
    }

    /**
     * Mirror of getIconWidth, with the tie surfaceAspect == imageAspect keeping the full height,
     * so exactly one of the two methods keeps its full surface dimension. For the 800x600 surface
     * and the 1000x500 image, height = 600*1.333/2.0+0.5 = 400.5, giving 400; for the 500x1000
     * image the full 600 is kept.
     */
    public int getIconHeight()
    {
        mSurface.getBounds(mTmpRect);
        Insets ins = mSurface.getInsets();
        int height = mTmpRect.height - ins.top - ins.bottom;

        if(mSource != null) {
            // Compare the width to height ratio of panel and image.
            double surfaceAspect = (double)mTmpRect.width/(double)mTmpRect.height;
            double imageAspect;
            if(mSource.isRotated()) {
                imageAspect =
                    (double)mSource.getHeight()/(double)mSource.getWidth();
            } else {
                imageAspect =
                    (double)mSource.getWidth()/(double)mSource.getHeight();
            }
            
            if(surfaceAspect >= imageAspect) {
                height = mTmpRect.height;
            } else {
                height = (int)(mTmpRect.height*surfaceAspect/imageAspect + 0.5);
            }
        }

        // Keep a copy for use in paintIcon().
        mIconHeight = height;
        
        return height;
    }

    /**
     * Icon origin recorded by the last paintImage, in the painting graphics' coordinates.
     */
    public int getTop()
    {
        return mIconTop;
    }

    public int getLeft()
    {
        return mIconLeft;
    }

    /**
     * A null region means the whole image at full opacity. Otherwise the region must be
     * registered, matched by equals, and the registered instance's opacity is returned; an empty
     * or missing list, or an unregistered region, throws IllegalStateException.
     */
    public float getImageOpacity(Region region)
    {
        float opacity = 1.0f;

        if(region != null) {
            boolean foundRegion = false;

            if(mSubRegions != null && mSubRegions.size() != 0) {
                for(int i=0; i<mSubRegions.size(); i++) {
                    Region rgn = (Region)mSubRegions.get(i);
                    if(region.equals(rgn)) {
                        foundRegion = true;
                        opacity = rgn.getOpacity();
                        break;
                    }
                }

                if(!foundRegion) {
                    throw new IllegalStateException(
                        "Attempt to use a region which has not been " +
                        "registered.");
                }
            } else {
                throw new IllegalStateException(
                    "Attempt to find a region when none are registered.");
            }
        }
        
        return opacity;
    }

    /**
     * Determines the extent to which first order edge enhancement is applied to
     * the display image for the given region.
     *
     * @return a value anywhere from 0 to 1, where 0 is no edge enhancement and 
     * 1 represents the maximum possible level of brightness and contrast 
     * enhancement.
     */
    public float getImageEdgeEnhancement(Region region) {
        // Same lookup rules as getImageOpacity: null gives 0, while an unregistered region or an
        // empty list throws.
        float enhancement = 0.0f;

        if(region != null) {
            boolean foundRegion = false;

            if(mSubRegions != null && mSubRegions.size() != 0) {
                for(int i=0; i<mSubRegions.size(); i++) {
                    Region rgn = (Region)mSubRegions.get(i);
                    if(region.equals(rgn)) {
                        foundRegion = true;
                        enhancement = rgn.getEdgeEnhancementLevel();
                        break;
                    }
                }

                if(!foundRegion) {
                    throw new IllegalStateException(
                        "Attempt to use a region which has not been " +
                        "registered.");
                }
            } else {
                throw new IllegalStateException(
                    "Attempt to find a region when none are registered.");
            }
        }
        
        return enhancement;
    }

    /**
     * Maps display image pixels to painted coordinates: translate to the icon origin, scale by
     * icon size over display image size, and apply the region's transform first to each incoming
     * point. With a 400-pixel-wide icon and a 400-pixel-wide display image the x scale is 1.
     * Requires a display image from a prior refresh.
     */
    public AffineTransform getDisplayToImageTransform(Region region)
    {
        double xScale =
            (double)(mIconWidth)/(double)(mDisplayImage.getWidth());
        double yScale =
            (double)(mIconHeight)/(double)(mDisplayImage.getHeight());
        AffineTransform transform = null;

        if(region != null) {
            boolean foundRegion = false;

            if(mSubRegions != null && mSubRegions.size() != 0) {
                for(int i=0; i<mSubRegions.size(); i++) {
                    Region rgn = (Region)mSubRegions.get(i);
                    if(region.equals(rgn)) {
                        foundRegion = true;

                        transform = 
                            AffineTransform.getTranslateInstance(mIconLeft,
                                                                 mIconTop);
                        transform.scale(xScale, yScale);

                        AffineTransform rgnX = rgn.getRegionTransform();
                        transform.concatenate(rgnX);

                        break;
                    }
                }

                if(!foundRegion) {
                    throw new IllegalStateException(
                        "Attempt to use a region which has not been " +
                        "registered.");
                }
            } else {
                throw new IllegalStateException(
                    "Attempt to find a region when none are registered.");
            }
        } else {
            transform = 
                AffineTransform.getTranslateInstance(mIconLeft,
                                                     mIconTop);
            transform.scale(xScale, yScale);
        }
         
        return transform;
    }

    /**
     * Used for painting region subimages. The region transform is applied inside a normalised
     * space: pixels are shifted by the image height and divided by the longer image side with y
     * negated, so in a 400x300 image pixel (200,300) becomes (0.5,0), with y pointing up and the
     * long side spanning 1. The region transform acts there, then the point is mapped back to
     * pixels and offset by the icon origin; no icon-to-image scale is applied in this branch.
     */
    protected AffineTransform makeToImageTransform(Region region) {
        double xScale =
            (double)(mIconWidth)/(double)(mDisplayImage.getWidth());
        double yScale =
            (double)(mIconHeight)/(double)(mDisplayImage.getHeight());
        AffineTransform transform = null;

        if(region != null) {
            boolean foundRegion = false;

            if(mSubRegions != null && mSubRegions.size() != 0) {
                for(int i=0; i<mSubRegions.size(); i++) {
                    Region rgn = (Region)mSubRegions.get(i);
                    if(region.equals(rgn)) {
                        foundRegion = true;

                        double scale =
                            Math.max(mDisplayImage.getWidth(), 
                                     mDisplayImage.getHeight());
                        transform = 
                            AffineTransform.getTranslateInstance(mIconLeft,
                                                                 mIconTop);
                        transform.translate(0.0, mDisplayImage.getHeight());
                        transform.scale(scale, -scale);
                        transform.concatenate(rgn.getRegionTransform());
                        transform.scale(1.0/scale, -1.0/scale);
                        transform.translate(0.0, -mDisplayImage.getHeight());

                        break;
                    }
                }

                if(!foundRegion) {
                    throw new IllegalStateException(
                        "Attempt to use a region which has not been " +
                        "registered.");
                }
            } else {
                throw new IllegalStateException(
                    "Attempt to find a region when none are registered.");
            }
        } else {
            transform = 
                AffineTransform.getTranslateInstance(mIconLeft,
                                                     mIconTop);
            transform.scale(xScale, yScale);
        }
         
        return transform;
    }
    
    /**
     * The clip limits which display image tiles drawImage renders, and transX and transY become
     * the icon origin.
     */
    public void paintIcon(Component dest,
                          Graphics g,
                          int transX,
                          int transY)
    {
        Graphics2D g2 = (Graphics2D)g;
        Rectangle clipBounds = g.getClipBounds();
        
        if(clipBounds == null) {
            // No clip set, so paint the whole component.
            clipBounds = new Rectangle(0, 0, dest.getWidth(), dest.getHeight());
        }

        paintImage(clipBounds, g2, transX, transY);
    }

    /**
     * Renders the display at the source's full pixel size by scaling the graphics by source size
     * over icon size, so a 500x1000 source shown as a 300x600 icon is drawn at scale 1.667 on both
     * axes. paintImage overwrites the icon origin, so it is saved and restored to keep later
     * transforms tied to the on-screen position. Returns null for a source with a zero dimension,
     * and an unpainted image when the icon size is zero.
     */
    public Image getImage() {
        int w = mSource.getWidth();
        int h = mSource.getHeight();
        BufferedImage img = null;
        if(w > 0 && h > 0) {
            img = new BufferedImage(w,
                                    h,
                                    BufferedImage.TYPE_3BYTE_BGR);
            int savedLeft = mIconLeft;
            int savedTop = mIconTop;
            int iconW = getIconWidth();
            int iconH = getIconHeight();
            if(iconW > 0 && iconH > 0) {
                Graphics2D g2 = img.createGraphics();
                g2.scale((double)w/(double)iconW, (double)h/(double)iconH);
                Rectangle clip = new Rectangle(0, 0, iconW, iconH);
                paintImage(clip, g2, 0, 0);
                g2.dispose();
            }
            mIconLeft = savedLeft;
            mIconTop = savedTop;
        }

        return img;
    }

    /**
     * Records the origin, rebuilds the display image when none exists, a refresh was forced or the
     * icon size differs from the size at the previous rebuild, then draws. The first call seeds
     * mPrevIconSize with the current size so that call alone does not count as a change.
     */
    protected void paintImage(Rectangle clipBounds,
                              Graphics2D g2,
                              int transX,
                              int transY)
    {
        // Keep a copy for getLeft() and getTop().
        mIconLeft = transX;
        mIconTop = transY;

        if(mPrevIconSize == null) {
            mPrevIconSize = new Dimension(mIconWidth, mIconHeight);
        }

        if(mDisplayImage == null || mForceRefresh) {
            refresh();
            mPrevIconSize.width = mIconWidth;
            mPrevIconSize.height = mIconHeight;
            mForceRefresh = false;
        } else if(mPrevIconSize.width != mIconWidth ||
                  mPrevIconSize.height != mIconHeight) {
            refresh();
            mPrevIconSize.width = mIconWidth;
            mPrevIconSize.height = mIconHeight;
        }

        // Base image first, then every shadow, then every subimage, so no shadow is painted over a
        // region's subimage.
        if(mDisplayImage != null) {
            drawImage(clipBounds, g2);

            // Clip the image appropriately for each region and draw it.
            if(mSubRegions != null && mSubRegions.size() > 0) {
                // First render shadows behind each visible EditableImageRegion.
                for(int i=0; i<mSubRegions.size(); i++) {
                    Region curr = (Region)mSubRegions.get(i);
                    if(curr instanceof EditableImageRegion) {
                        Shape shadow =
                            ((EditableImageRegion)curr).getShadowOutline();
                        if(shadow != null) {
                            Color saved = g2.getColor();
                            g2.setColor(BLANKING_COLOUR);
                            g2.fill(shadow);
                            g2.setColor(saved);
                        }
                    }
                }
                // Then draw in the various subimages.
                for(int i=0; i<mSubRegions.size(); i++) {
                    Region curr = (Region)mSubRegions.get(i);
                    if(curr instanceof EditableImageRegion) {
                        Shape outline =
                            ((EditableImageRegion)curr).getClipOutline();
                        Rectangle subImageArea = outline.getBounds();
                        // clip intersects the outline with the current clip; setClip afterwards
                        // restores the caller's clip so the next region is not limited by this
                        // one.
                        g2.clip(outline);
                        // The subimage uses the region's own opacity and edge enhancement and the
                        // normalised region transform.
                        AffineTransform toImg = makeToImageTransform(curr);
                        drawImage(subImageArea, g2, toImg, curr);
                        g2.setClip(clipBounds);
                    }
                }
           }
        }
    }

    /**
     * Draws the whole display image with the plain display transform, full opacity and no
     * enhancement.
     */
    private void drawImage(Rectangle clipBounds, Graphics2D g2D)
    {
        drawImage(clipBounds, g2D, getDisplayToImageTransform(null), null);
    }

    private void drawImage(Rectangle clipBounds, Graphics2D g2D,
                           AffineTransform xform, Region region)
    {
        // Region settings are read from the argument itself, not from the registered list.
        float opacity = 1.0f;
        float edgeEnhancement = 0.0f;
        if(region != null) {
            opacity = region.getOpacity();
            edgeEnhancement = region.getEdgeEnhancementLevel();
        }

        // Determine the image tiles that cover the clipping region
        // Tile indices, not pixel indices
        int transX = (int)xform.getTranslateX();
        // The clip, shifted by the transform's translation, is converted to tile indices and
        // clamped to the image's tile range; the -1 makes the right and bottom edges inclusive.
        // With 256-pixel tiles, grid offset 0, a clip at x 300 of width 200 and translation 20,
        // both edges (280 and 479) fall in tile column 1.
        int leftTile = PlanarImage.XToTileX(clipBounds.x - transX,
                                            mTileGridXOffset,
                                            mTileWidth);
        leftTile = Math.max(leftTile, mMinTileX);
        leftTile = Math.min(leftTile, mMaxTileX);
        int rightTile = PlanarImage.XToTileX(clipBounds.x + clipBounds.width - 1 -transX,
                                             mTileGridXOffset,
                                             mTileWidth);
        rightTile = Math.max(rightTile, mMinTileX);
        rightTile = Math.min(rightTile, mMaxTileX);
            
        int transY = (int)xform.getTranslateY();
        int topTile = PlanarImage.YToTileY(clipBounds.y - transY,
                                           mTileGridYOffset,
                                           mTileHeight);
        topTile = Math.max(topTile, mMinTileY);
        topTile = Math.min(topTile, mMaxTileY);
        int bottomTile = PlanarImage.YToTileY(clipBounds.y + clipBounds.height - 1 - transY,
                                              mTileGridYOffset,
                                              mTileHeight);
        bottomTile = Math.max(bottomTile, mMinTileY);
        bottomTile = Math.min(bottomTile, mMaxTileY);

        // Icon-to-display-image scale; imgXform divides it back out before applying xform.
        double xScale =
            (double)(mIconWidth)/(double)(mDisplayImage.getWidth());
        double yScale =
            (double)(mIconHeight)/(double)(mDisplayImage.getHeight());

        for(int j = topTile; j <= bottomTile; j++) {
            for(int i = leftTile; i <= rightTile; i++) {
                PlanarImage.tileXToX(i,
                                     mTileGridXOffset,
                                     mTileWidth);
                PlanarImage.tileYToY(j,
                                     mTileGridYOffset,
                                     mTileHeight);
                
                Raster tile = mDisplayImage.getTile(i, j);
                DataBuffer dataBuffer= tile.getDataBuffer();
                // The tile's data buffer is rewrapped with the cached sample model at the origin,
                // sharing its pixels, so it can form a BufferedImage with the cached colour model.
                WritableRaster wr =
                    Raster.createWritableRaster(mSampleModel, dataBuffer, ORIG);

                AffineTransform imgXform = 
                    AffineTransform.getTranslateInstance(0.0, 0.0);
                imgXform.scale(1.0/xScale, 1.0/yScale);
                imgXform.concatenate(xform);

                // Rendering depends on the region's opacity and edge
                // enhancement level.
                if(opacity >= 1.0f) {
                    // Enhancement applies only above 0.5; at or below, the tile is drawn
                    // unchanged.
                    if(edgeEnhancement <= 0.5) {
                        BufferedImage img =
                            new BufferedImage(mColorModel, wr, false, null);
                        g2D.drawImage(img, imgXform, null);
                    } else {
                        // Enhance edges
                        BufferedImage img =
                            new BufferedImage(mColorModel, wr, false, null);
                        g2D.drawImage(img, imgXform, null);

                        // The 3x3 kernel weights the eight neighbours -3 and the centre 24.5,
                        // summing to 0.5: flat areas come out at half brightness while local
                        // differences are amplified about 24 times, and the result is drawn over
                        // the plain tile. ConvolveOp's default edge handling zero-fills each
                        // tile's one-pixel border.
                        float surround = -3.0f;
                        float centre = -surround*8.0f + 0.5f;
                        float pix[] =
                            {surround, surround, surround,
                             surround, centre, surround,
                             surround, surround, surround};
                        Kernel edgeKernel = new Kernel(3, 3, pix);
                        ConvolveOp findEdges = new ConvolveOp(edgeKernel);
                        g2D.drawImage(findEdges.filter(img, null), imgXform, null);
                    }
                } else {
                    BufferedImage img =
                        new BufferedImage(mColorModel, wr, false, null);

                    if(edgeEnhancement <= 0.5) {
                        // Negative opacity is clamped to 0, and only values below 1 reach here;
                        // SRC_OVER with that alpha blends the tile into what is already drawn, and
                        // the previous composite is restored so later drawing is unaffected.
                        float alpha = opacity;
                        if(alpha < 0.0f) alpha = 0.0f;
                        Composite comp = 
                            AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                       alpha);
                        Composite savedComp = g2D.getComposite();
                        g2D.setComposite(comp);
                        g2D.drawImage(img, imgXform, null);
                        g2D.setComposite(savedComp);
                    } else {
                        // Enhance edges
                        float surround = -3.0f;
                        // Centre 24.8, so the weights sum to 0.8 and flat areas keep 80 percent of
                        // their value; this path draws only the filtered tile, without the opacity
                        // composite.
                        float centre = -surround*8.0f + 0.8f;
                        float pix[] =
                            {surround, surround, surround,
                             surround, centre, surround,
                             surround, surround, surround};
                        Kernel edgeKernel = new Kernel(3, 3, pix);
                        ConvolveOp findEdges = new ConvolveOp(edgeKernel);
                        g2D.drawImage(findEdges.filter(img, null), imgXform, null);
                    }
                }
            }
        }
    }

    private void prepareToDraw(BufferedImage img)
    {
        // A null image only clears mDisplayImage; the cached models and tile geometry keep their
        // earlier values.
        mDisplayImage = img;
        
        if(img != null) {
            mSampleModel = img.getSampleModel();
            mColorModel = img.getColorModel();

            // When the image carries no colour model one is derived from its sample model; if that
            // also fails the tiles could not be wrapped, so IllegalArgumentException is thrown.
            if(mColorModel == null) {
                mColorModel = PlanarImage.createColorModel(img.getSampleModel());
            }
            if(mColorModel == null) {
                throw new IllegalArgumentException(
                    "Can't make a compatible color model");
            }

            mMinTileX = img.getMinTileX();
            // Maximum indices are inclusive: a minimum tile of 0 with 3 tiles across gives 2.
            mMaxTileX = img.getMinTileX() + img.getNumXTiles() - 1;
            mMinTileY = img.getMinTileY();
            mMaxTileY = img.getMinTileY() + img.getNumYTiles() - 1;
            mTileWidth = img.getTileWidth();
            mTileHeight = img.getTileHeight();
            mTileGridXOffset = img.getTileGridXOffset();
            mTileGridYOffset = img.getTileGridYOffset();
        }
    }

    public void dispose()
    {
        // Unregisters from the source so it no longer triggers refresh, then drops every
        // reference; the object cannot size or paint afterwards.
        if(mSource != null) {
            mSource.deleteObserver(this);
            mSource = null;
        }
        mSampleModel = null;
        mColorModel = null;
        mDisplayImage = null;
        mSurface = null;
        mPrevIconSize = null;
        mTmpRect = null;
        mSubRegions = null;
    }
}
