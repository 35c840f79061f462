package com.dranora.ortho.gui.tileing;

/**
 * <p>This class stores a list of tiles, and can step through every ordering
 * of them.</p>
 *
 * <p><b>Arguments:</b> The constructor takes an array of the <code>Tile</code>
 * objects that will be used to provide information to the tiling pattern
 * optimiser. A <code>null</code> or empty array causes an
 * <code>IllegalArgumentException</code>.</p>
 *
 * <p>Once constructed, this object can be queried with the accessor methods
 * listed below:</p>
 *
 * <ul>
 * <li>public int size() - Return the number of tiles in the set.</li>
 * <li>public int nextOrdering() - Select the next ordering and return its
 * code, or <code>BAD_ORDERING</code> if there are no more.</li>
 * <li>public void setOrdering(int) - Select the ordering with the given
 * code.</li>
 * <li>public Tile getNextTile() - Return the tiles of the selected ordering
 * one at a time, then <code>null</code>.</li>
 * <li>public String toString() - Return a <code>String</code>
 * consisting of the tiles of the selected ordering.</li>
 * </ul>
 *
 * <p>There are <code>n!</code> orderings. For three tiles they are:</p>
 * <ul>
 * <li>Ordering  0: <code>array[0]</code>, <code>array[1]</code>, <code>array[2]</code>.
 * <li>Ordering  1: <code>array[0]</code>, <code>array[2]</code>, <code>array[1]</code>.
 * <li>Ordering  2: <code>array[1]</code>, <code>array[0]</code>, <code>array[2]</code>.
 * <li>Ordering  3: <code>array[1]</code>, <code>array[2]</code>, <code>array[0]</code>.
 * <li>Ordering  4: <code>array[2]</code>, <code>array[0]</code>, <code>array[1]</code>.
 * <li>Ordering  5: <code>array[2]</code>, <code>array[1]</code>, <code>array[0]</code>.
 * </ul>
 *
 * <p>All orderings are calculated on construction.</p>
 */
public class TileSet {

    /** <p>Returned by <code>nextOrdering()</code> when no more orderings remain.</p> */
    public static final int BAD_ORDERING = -1;

    /** <p>Reference to the original array of tiles that were used to construct this list.</p> */
    private Tile[] mTiles;

    /** <p>The index of the next tile to return from the current ordering.</p> */
    private int mTileIndex;

    /** <p>The number of orderings available.</p> */
    private int mMaxComboIndex;

    /** <p>The index of the next ordering to be returned by <code>nextOrdering()</code>.</p> */
    private int mCurrComboIndex;

    /** <p>All orderings of the tiles.</p> */
    private Combinations mTileCombinations;

    /** <p>Reference to the current combination of objects to use.</p> */
    private Object[] mCurrCombo;


    /**
     * <p>Create an instance associated with the given list of tiles that are to
     * be used in ultimately arranging the visualisation tool display.</p>
     *
     *
     * @param tiles The tile objects to be used as tiles in the visualisation tool.
     *
     * @throws IllegalArgumentException if the list is null, or has a size of zero.
     */
    public TileSet(Tile[] tiles) {

        // Combinations would also reject empty input; checking here gives a message about tiles
        // instead.
        if (tiles == null || tiles.length == 0) {
            throw new IllegalArgumentException(
                "A TileSet must contain at least one tile.");
        }

        mTiles = tiles;
        // All n! orderings are built here at once: 24 for four tiles, and the count grows
        // factorially with more.
        mTileCombinations = new Combinations(tiles);
        mMaxComboIndex = mTileCombinations.combinationCount();
        mCurrComboIndex = 0;

        mTileIndex = 0;
        // Ordering 0 is selected at the start so that getNextTile() and toString() work before
        // nextOrdering() is called.
        mCurrCombo = mTileCombinations.getCombination(mCurrComboIndex);
    }


    /**
     * <p>Return the number of tiles in this tile set.</p>
     *
     * @return The number of tiles in this tile set.
     */
    public int size() {
        return mTiles.length;
    }


    /**
     * <p>Return the next possible alternate ordering of the tile set.</p>
     *
     * @return The next ordering. Indices are from 0 upwards. If the value
     *         is <code>BAD_ORDERING</code>, no more permutations exist.
     *         Any value from 0 up to and including
     *         1 minus the number of possible permutations of tiles in
     *         the set is valid.
     */
    public int nextOrdering() {

        int thisOrder = BAD_ORDERING;

        // nextOrdering() both selects an ordering and moves on, so the first call after
        // construction returns 0 and selects ordering 0 again.
        if (mCurrComboIndex < mMaxComboIndex) {

            // We have another combination left to go. Readjust
            // the index into the current Tile list.

            mTileIndex = 0;

            // Get a reference to the next ordering.

            thisOrder = mCurrComboIndex++;

            // Get the actual TileCombinations array.

            mCurrCombo = mTileCombinations.getCombination(thisOrder);
        }

        return thisOrder;
    }


    /**
     * <p>Select the ordering with the given code.</p>
     *
     * @param newOrdering The new ordering value to use. Must be
     *                    >= 0 and < mMaxComboIndex.
     *                    If this is a bad ordering, an exception will
     *                    be thrown by the call to this method.
     *
     * @exception IllegalArgumentException Thrown if newOrdering is a
     *                                     bad ordering code - ie it
     *                                     is outside of the range
     *                                     specified as being between
     *                                     0 and mMaxComboIndex.
     */
    public void setOrdering(int newOrdering) {

        // Only values above the maximum are caught here; a code equal to the maximum or below zero
        // passes this check and then fails inside getCombination().
        if (newOrdering > mMaxComboIndex) {

            throw new IllegalArgumentException("Illegal ordering code: "
                + newOrdering + ". Max permitted is " + mMaxComboIndex);
        }

        // Resetting the tile index restarts getNextTile() at the first tile of the newly selected
        // ordering.
        mTileIndex = 0;

        // This also sets where nextOrdering() continues, so setOrdering(0) followed by
        // nextOrdering() returns 0.
        mCurrComboIndex = newOrdering;

        // Get the actual TileCombinations array.

        mCurrCombo = mTileCombinations.getCombination(mCurrComboIndex);
    }


    /**
     * <p>Return the next tile of the current ordering. The ordering
     * changes with each call to <code>nextOrdering()</code>.</p>
     *
     * @return A Tile object if there are more, else null.
     */
    public Tile getNextTile() {

        // A null return marks the end of the ordering; the index is reset only by nextOrdering()
        // or setOrdering().
        if (mTileIndex < mTiles.length) {

            return (Tile) mCurrCombo[mTileIndex++];
        }

        return null;
    }


    /**
     * <p>Print out the current ordering of tiles.</p>
     */
    public String toString() {

        // Each tile of the current ordering is put in square brackets.

        StringBuffer buff = new StringBuffer();

        // Each tile is written between brackets; the loop leaves a trailing empty pair, as in
        // "TileSet: [a] [b] []".
        buff.append("TileSet: [");

        for (int comboN = 0; comboN < mCurrCombo.length; comboN++) {
            buff.append(mCurrCombo[comboN]);
            buff.append("] [");
        }

        buff.append("]");

        return buff.toString();
    }
}
