/*
 * Hosts an ImageProcessorDisplay as a label icon, hands it the sub-region list given at
 * construction, and reports where the image is drawn. After each paint, and on rebuild,
 * BoxChangeNotifier compares the current display box with the one last reported and, when it has
 * moved or resized, refreshes the display and notifies observers added through addObserver or
 * setBoxChangeObserver. Image export and display-to-image transforms are passed to the installed
 * display, so they require one to have been set with setIcon.
 */
package com.dranora.ortho.orthopad;

import com.dranora.ortho.region.Region;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ImageProcessorLabel
	extends JLabel
{
    /**
     * Installed display icon, or null when a plain icon or none is set.
     */
    private ImageProcessorDisplay mDisplay;
    /**
     * Single reused rectangle returned by getDisplayImageBox, overwritten in place on each call.
     */
    private transient Rectangle mDisplayImageBox;

    private BoxChangeNotifier mBoxChangeNotifier;

    /**
     * Private copy of the last reported box, kept apart from mDisplayImageBox so later updates to
     * that rectangle do not alter it.
     */
    private Rectangle mPrevDisplaySize;

    /**
     * True only while rebuild runs notifyChanges, making the box report an origin of (0,0).
     */
    private transient boolean mForceToOrigin;

    private transient ArrayList mSubRegions;

    /**
     * Handles the observer/observable flow to notify observers of changes
     * in the size and position of the label's component display area.
     */
    private class BoxChangeNotifier
        extends Observable
    {
        private BoxChangeNotifier()
            {
            }
        
        /**
         * The first call records the box and notifies without refreshing the display; later calls
         * refresh and notify only when the box differs. setChanged is needed because
         * Observable.notifyObservers does nothing without it.
         */
        private void notifyChanges()
            {
                Rectangle curr = getDisplayImageBox();

                if(mPrevDisplaySize == null) {
                    mPrevDisplaySize = new Rectangle(curr);
                    setChanged();
                    notifyObservers();
                } else if(!mPrevDisplaySize.equals(getDisplayImageBox())) {
                    if(mDisplay != null) {
                        mDisplay.refresh();
                    }
                    mPrevDisplaySize.setBounds(curr);
                    setChanged();
                    notifyObservers();
                }
            }
    }

	public ImageProcessorLabel(ArrayList subRegions) {
        mSubRegions = subRegions;
		this.setVerticalAlignment(SwingConstants.CENTER);
		this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setHorizontalTextPosition(SwingConstants.CENTER);
        this.setVerticalTextPosition(SwingConstants.CENTER);
        mBoxChangeNotifier = new BoxChangeNotifier();
	}

    public void setBoxChangeObserver(Observer obs)
    {
        mBoxChangeNotifier.addObserver(obs);
    }

    /**
     * A new display replaces and disposes the previous one; any other icon, including null,
     * detaches mDisplay without disposing it, and getDisplayImageBox then falls back to the label
     * bounds.
     */
    public void setIcon(Icon icon)
    {
        if(icon instanceof ImageProcessorDisplay) {
            super.setIcon(icon);
            if(mDisplay != null) {
                mDisplay.dispose();
            }
            mDisplay = (ImageProcessorDisplay)icon;
            mDisplay.setSubRegions(mSubRegions);
        } else {
            if(icon == null) {
                mDisplay = null;
            } else {
                // Any other icon is shown as a plain icon.
                mDisplay = null;
                super.setIcon(icon);
            }
        }
    }

    public Image getImage() {
        return mDisplay.getImage();
    }

    public void paint(Graphics g)
    {
        // super.paint paints the icon, which updates the display's origin, so the box check runs
        // afterwards with current values.
        super.paint(g);
        mBoxChangeNotifier.notifyChanges();
    }

    /**
     * Rebuild the label size parameters, and update the box for the label's
     * component display area to give the new label dimensions, although the
     * component display area itself will not be moved.
     */
    public void rebuild(Dimension size)
    {
        setBounds(0, 0, size.width, size.height);
        // The box is reported at the origin only for this notification; clearing the flag lets
        // later paints report the painted origin.
        mForceToOrigin = true;
        mBoxChangeNotifier.notifyChanges();
        mForceToOrigin = false;
    }

    public void forceRefresh()
    {
        if(mDisplay != null) {
            mDisplay.forceRefresh();
        }
    }

    public Rectangle getDisplayImageBox()
    {
        if(mDisplayImageBox == null) {
            mDisplayImageBox = new Rectangle();
        }
        if(mDisplay == null) {
            mDisplayImageBox.setBounds(getBounds());
        } else if(mForceToOrigin) {
            mDisplayImageBox.setBounds(0,
                                       0,
                                       mDisplay.getIconWidth(),
                                       mDisplay.getIconHeight());
        } else {
            mDisplayImageBox.setBounds(mDisplay.getLeft(),
                                       mDisplay.getTop(),
                                       mDisplay.getIconWidth(),
                                       mDisplay.getIconHeight());
        }

        return mDisplayImageBox;
    }

    /**
     * Convenience method to return a transform from the display to the source.
     * There is a different transform for each region.
     */
    public AffineTransform getDisplayToImageTransform(Region region)
    {
        return mDisplay.getDisplayToImageTransform(region);
    }

    /**
     * Convenience method to observe the images display box directly.
     */
    public void addObserver(Observer obs)
    {
        mBoxChangeNotifier.addObserver(obs);
    }

    public void dispose() {
        // Removes every box observer before disposing the display, so no observer is notified
        // during teardown.
        if(mBoxChangeNotifier != null) {
            mBoxChangeNotifier.deleteObservers();
            mBoxChangeNotifier = null;
        }
        if(mDisplay != null && mDisplay instanceof ImageProcessorDisplay) {
            mDisplay.dispose();
        }
        removeAll();
    }
}
