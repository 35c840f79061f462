package com.dranora.ortho.gui.tileing;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

/**
 * <p>This class wraps a String object that contains a sequence
 * of characters representing the splits H and V to apply to a rectangular
 * frame.</p>
 *
 * <p>Given the dimensions of a rectangular frame, this class provides a set
 * of Rectangle objects that represent the tiles produced by the splits, and
 * the aspect ratios (width/height) of those tiles. All tiles of one split
 * sequence have the same area.</p>
 *
 * <p><b>Arguments:</b> The constructor takes a String object which is
 * expected to only consist of the following characters:</p>
 * <ul>
 * <li><b>H,h</b> - A horizontal split. Cuts a tile of the full width off the
 * top of the remaining area.
 * <li><b>V,v</b> - A vertical split. Cuts a tile of the full height off the
 * left of the remaining area.
 * <li><b>|</b> - Used to demarcate between split sequences. The remainder of
 * the string is applied to each tile produced by the splits before it.
 * </ul>
 *
 * <p>Once constructed, this object can be queried with the two following
 * methods:</p>
 * <ul>
 * <li><code>public FatnessIterator fatnessIterator(Dimension parentTile)</code> -
 * Return an object that will iterate through the aspect ratios (width/height)
 * of the tiles.</li>
 * <li><code>public RectangleIterator rectangleIterator(Dimension parentTile)</code> -
 * Return an object that will iterate through the rectangles of the tiles.</li>
 * </ul>
 *
 * <p>The tiles are built on the first of these calls and reused for
 * later calls.</p>
 *
 * <p>In addition, the <code>toString()</code> of an object instance of this
 * class returns the string associated with this object.</p>
 *
 * <p><b>Exceptions:</b> Constructor throws <code>IllegalArgumentException</code>
 * if the split spec string is null. The query methods throw
 * <code>IllegalStateException</code> if the string contains other
 * characters.</p>
 */
public class SplitSpec {

    /** <p>The underlying string that specifies the splits to use.</p> */
    private String mSpec;

    /** <p>The array of tiles taken from the parent tile.</p> */
    private Rectangle2D[] mRectangles;


    /**
     * <p>Create an instance associated with the given split specification. The
     * characters permitted in the input <code>String</code> object are as
     * follows:</p>
     *
     * <ul>
     * <li><code>H</code> or <code>h</code> - A horizontal split.
     * <li><code>V</code> or <code>v</code> - A vertical split.
     * <li><code>|</code> - (pipe - or vertical bar) This allows you to
     * demarcate split sets, and thus allow for the remainder of the string
     * be treated as the split set which is to be applied to each tile produced
     * by the previous split set.
     * </ul>
     *
     * @param spec The split spec to use. An empty string is permitted,
     *        though this will provide a single tile equal to the input parent. 
     *
     * @throws IllegalArgumentException If the split spec is null.
     */
    public SplitSpec(String spec) {
        // Only null is checked here; invalid characters are found later, when the tiles are first
        // built.
        if (null == spec) {
            throw new IllegalArgumentException("null not permitted");
        }

        mSpec = spec;
    }


    /**
     * <p>Compare two SplitSpec objects for equality. They are equal if and only if
     * the right hand side is instanceof this class, and the string contained
     * in the right hand side matches that of this object according to
     * <code>String.equals()</code>.</p>
     *
     * <p>The equals methods for this class will always return false for
     * <code>null</code> or any object that is not an instance of this class.</p>
     *
     * @param o The object to be compared with.
     *
     * @return true iff this object is 'logically equals' to the right
     *         hand side.
     */
    public boolean equals(Object o) {
        if (o instanceof SplitSpec) {
            // Equality is by the spec string alone, so the same string written with different
            // letter case, such as "hv" and "HV", is not equal.
            return mSpec.equals(((SplitSpec) o).mSpec);
        }
        return false;
    }


    /**
     * <p>Hash codes are not supported by this class. Always throws
     * <code>UnsupportedOperationException</code>.</p>
     *
     * @return Never returns.
     */
    public int hashCode() {
        // Because this throws, SplitSpec objects cannot be used as keys in hash-based collections.
        throw new UnsupportedOperationException(
            "SplitSpec does not support hash codes");
    }


    /**
     * <p>Return the string that was used to construct this object.</p>
     *
     * @return The string used to construct this object.
     */
    public String toString() {
        return mSpec;
    }


    /**
     * <p>Create a FatnessIterator object that reflects the fatness (aspect ratio)
     * values of the tiles splits specified in this class from the given
     * parent Frame.</p>
     *
     * @param frameDims The dimensions of the frame that is to be tiled.
     *
     * @return A <code>FatnessIterator</code> instance.
     *
     * @throws IllegalStateException If this object contains an invalid string in
     *                               the constructor.
     */
    public FatnessIterator fatnessIterator(Dimension frameDims) {
        // The frame size is used only on the first call; later calls reuse the cached tiles even
        // if a different size is passed.
        if (mRectangles == null) {
            mRectangles = buildRectList(new Rectangle2D.Double(0, 0,
                frameDims.width, frameDims.height), mSpec);
        }
        // A new fatness array is worked out from the cached rectangles on every call.
        return new FatnessIterator(buildFatnessList());
    }


    /**
     * <p>Create a RectangleIterator object that contains the Rectangle 2D
     * instances of the tiles split from the given parent frame.</p>
     *
     * @param frameDims The dimensions of the parent source frame.
     *
     * @return An iterator that returns tiles based on the split
     *         spec from the parent frame.
     *
     * @throws IllegalStateException If this object contains an invalid string in
     *                               the constructor.
     */
    public RectangleIterator rectangleIterator(Dimension frameDims) {
        // The cache is shared with fatnessIterator(), so whichever is called first fixes the frame
        // size for both.
        if (mRectangles == null) {
            mRectangles = buildRectList(new Rectangle2D.Double(0, 0,
                frameDims.width, frameDims.height), mSpec);
        }
        return new RectangleIterator(mRectangles);
    }


    /**
     * <p>Method implementation to create a list of rectangles from the
     * given parent tile and the string containing the splits to be
     * made to the rectangle and any new rectangles progeny created.</p>
     *
     * <p>The splits before the first pipe divide the parent into
     * that number of splits + 1 tiles of equal area, in order. If a
     * pipe is present, the rest of the string is applied recursively
     * to each of these tiles, and the resulting lists are
     * concatenated.</p>
     */
    private Rectangle2D[] buildRectList(
        Rectangle2D.Double parent,
        String spec) {

        int nSplits = 0;

        // The scan stops at the first pipe; everything after it, including further pipes, is
        // handled by the recursive call.
        boolean wasCombo = false;
        String rhSeqs = null;

        // Only characters before the first pipe are counted, so nSplits is the number of leading H
        // and V characters.
        for (int splitN = 0; splitN < spec.length() && rhSeqs == null; splitN++) {

            switch (spec.charAt(splitN)) {

                case 'H':
                case 'h':
                case 'V':
                case 'v':

                    nSplits++;
                    break;

                case '|':

                    wasCombo = true;
                    rhSeqs = spec.substring(splitN + 1);
                    break;

                default:

                    // Any character other than H, V or pipe is rejected here, at first use rather
                    // than at construction.
                    throw new IllegalStateException("Unexpected split type "
                                                    + spec.charAt(splitN));
            }
        }

        // An empty spec, or one that starts with a pipe, gives no splits and a single tile equal
        // to the parent.
        int nTiles = nSplits + 1;

        // Which is the number of tiles initially
        // just the combination of the splits.
        // None of the resulting tiles have sub
        // splits yet.

        Rectangle2D.Double[] tiles = new Rectangle2D.Double[nTiles];

        // Construct the rectangle as a sub
        // rectangle of the panel tiles from
        // which a single tile will be split.
        // Each time we create a new split of
        // the base tile, both the width and
        // height need to be adjusted.

        Rectangle2D.Double tile = new Rectangle2D.Double(
                                        parent.x,
                                        parent.y,
                                        parent.width,
                                        parent.height);

        // Every tile gets the same area: a 120 by 60 frame with 2 splits gives 3 tiles of 2400
        // each.
        double area = ((double) parent.width * parent.height) / nTiles;

        // Apply each split in order, adjusting the
        // height and width of the base tile.

        for (int splitN = 0; splitN < nSplits; splitN++) {

            Rectangle2D.Double curr = new Rectangle2D.Double();

            // The first nSplits characters are all H or V, because the scan above stopped counting
            // at the first pipe.
            switch (spec.charAt(splitN)) {

                case 'V':
                case 'v':

                    // Split the current tile into two tiles vertical,
                    // adjusting the width of the base tile.

                    curr.x = tile.x;
                    curr.y = tile.y;

                    // A vertical split takes a strip of the full remaining height, so its width is
                    // area / height. In a 120 by 60 frame with area 2400, this strip is 40 wide
                    // and the rest shrinks to 80 by 60.
                    curr.width = area / tile.height;
                    curr.height = tile.height;

                    tile.x += curr.width;
                    tile.width -= curr.width;

                    tiles[splitN] = curr;

                    break;

                case 'H':
                case 'h':

                    // Split the current tile into two horizontal tiles,
                    // adjusting the height of the base tile.

                    curr.x = tile.x;
                    curr.y = tile.y;

                    curr.width = tile.width;
                    // A horizontal split takes a strip of the full remaining width, so its height
                    // is area / width. In a 120 by 60 frame with area 2400, this strip is 20 high
                    // and the rest shrinks to 120 by 40.
                    curr.height = area / tile.width;

                    tile.y += curr.height;
                    tile.height -= curr.height;

                    tiles[splitN] = curr;

                    break;

                default:

                    // Should never get here.

                    throw new IllegalStateException(
                        "Illegal tile split type " + spec.charAt(splitN));
            }
        }

        // What remains of the base tile is the last tile.

        tiles[nSplits] = tile;

        // Add in any specified re-splitting
        // of the tiles. If none was required,
        // we will have no work to do right now.

        if (wasCombo) {

            // Sub-tiles are concatenated in parent-tile order, so the order of tiles stays
            // depth-first.
            Rectangle2D.Double[] nuTiles = new Rectangle2D.Double[0];

            for (int tileN = 0; tileN < nTiles; tileN++) {

                // Split each tile by the remaining spec and add the
                // results to the tiles array.

                Rectangle2D[] subTiles = buildRectList(tiles[tileN], rhSeqs);

                // The array is grown on each pass; for the spec H|V that gives 2 parents times 2
                // sub-tiles, so 4 tiles in all.
                Rectangle2D.Double[] tmp = new Rectangle2D.Double[nuTiles.length + subTiles.length];

                System.arraycopy(nuTiles, 0, tmp, 0, nuTiles.length);

                System.arraycopy(subTiles, 0, tmp, nuTiles.length, subTiles.length);

                nuTiles = tmp;
            }

            // The parent tiles are replaced by their sub-tiles, so only the finest level of tiles
            // is returned.
            tiles = nuTiles;
        }

        return tiles;
    }


    /**
     * <p>Fill out a new set of double values by calculating the aspect ratio of
     * each rectangle in the <code>mRectangles</code> array.</p>
     *
     * <p>Non API method.</p>
     *
     * @return The list of fatness values (aspect ratios) for the tiles
     *         specified in this object.
     *
     * @throws IllegalStateException if the <code>mRectangles</code> array has
     *                               not been built prior to calling this method.
     */
    private double[] buildFatnessList() {
        // Both public callers build mRectangles first, so this only fires if a new caller skips
        // that step.
        if (mRectangles == null) {
            throw new IllegalStateException("mRectangles must have " +
                "been built before calling this method.");
        }

        double[] values = new double[mRectangles.length];
        for (int rectN = 0; rectN < mRectangles.length; rectN++) {
            // A zero-height tile gives an infinite or NaN ratio, not an exception.
            values[rectN] = mRectangles[rectN].getWidth() /
                mRectangles[rectN].getHeight();
        }

        return values;
    }
}
