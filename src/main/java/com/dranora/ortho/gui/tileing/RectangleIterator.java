package com.dranora.ortho.gui.tileing;

import java.awt.geom.Rectangle2D;

/**
 * <p>This class encapsulates the notion of a list of rectangles in order to
 * provide an ordered set of values without the user having to worry about
 * how they are being implemented.</p>
 *
 * <p>This iterator simply returns the rectangle stored at position i, and then
 * increments i until it reaches the size of the array of rectangles, at which
 * point, it throws a runtime exception.</p>
 */
public class RectangleIterator {

    /**
     * <p>This instance is passed in when constructing this iterator.</p>
     */
    private Rectangle2D[] mRectangles;

    /**
     * <p>Current index into the array of rectangles.</p>
     */
    private int mCurrent;

    /**
     * <p>Create an iterator of rectangles from the passed in array.</p>
     *
     * @param rectangles The array of rectangles representing a list of tiles.
     *                   The array is implicitly expected to be ordered.
     *                   <code>rectangles[0]</code> is assumed to come before
     *                   <code>rectangles[1]</code> which is assumed to come
     *                   before <code>rectangles[2]</code>, and so on.
     *                   Each rectangle represents a visual tile in the tiled
     *                   display.
     */
    public RectangleIterator(Rectangle2D[] rectangles) {
        // The array is kept by reference, so a SplitSpec hands out its own cached rectangles
        // through this iterator.
        mRectangles = rectangles;
        mCurrent = 0;
    }


    /**
     * <p>Return the next rectangle in the list.</p>
     *
     * @return The next rectangle in the list.
     *
     * @exception IllegalStateException if the iterator has no more values.
     */
    public Rectangle2D next() {
        // Going past the end throws; callers are expected to test hasNext() before each call.
        if (mCurrent >= mRectangles.length) {
            throw new IllegalStateException("No more entries");
        }
        // The returned rectangle is the stored object itself, so changing it changes the cached
        // tile.
        return mRectangles[mCurrent++];
    }


    /**
     * <p>Determine if this iterator has more values.</p>
     *
     * @return true if there is another value that may be returned, false
     *         otherwise.
     */
    public boolean hasNext() {
        // A zero-length array reports no values from the start.
        return mCurrent < mRectangles.length;
    }
    
}
