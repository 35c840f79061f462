package com.dranora.ortho.gui.tileing;

/**
 * <p>The aspect-ratio of a two dimensional rectangle is an important value for
 * computing the most graphically pleasing way to tile a set of components.</p>
 *
 * <p>This iterator iterates through an array of <code>double</code> values that
 * represent a list of tile dimensions.</p>
 */
public class FatnessIterator {

    /** <p>The list of aspect-ratios of the tiles.</p> */
    private double[] mFatnessList;

    /** <p>Current index into the array of aspect-ratios.</p> */
    private int mCurrent;


    /**
     * <p>Create an aspect-ratio iterator from the input array of values.</p>
     *
     * @param fatnesses The array of values representing the aspect-ratios of
     *                  a list of tiles.
     */
    public FatnessIterator(double[] fatnesses) {
        // The array is kept by reference, not copied; changes to it after construction are seen by
        // the iterator.
        mFatnessList = fatnesses;
        mCurrent = 0;
    }


    /**
     * <p>Return the next aspect-ratio in the list.</p>
     *
     * @return The next aspect-ratio value (a double), in the list.
     *
     * @exception IllegalStateException if the iterator has no more values.
     */
    public double next() {
        // Unlike the split set, running past the end throws rather than returning a sentinel, so
        // callers should check hasNext() first.
        if (mCurrent >= mFatnessList.length) {
            throw new IllegalStateException("No more entries");
        }
        // The index moves forward only on a successful read, so a failed call leaves the iterator
        // unchanged.
        return mFatnessList[mCurrent++];
    }


    /**
     * <p>Determine if this iterator has more values.</p>
     * 
     * @return true if there is another value that may be returned, false
     *         otherwise.
     */
    public boolean hasNext() {
        // An empty array gives false straight away.
        return mCurrent < mFatnessList.length;
    }
}
