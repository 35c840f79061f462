package com.dranora.ortho.gui.tileing;

import com.dranora.util.DebugUtils;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * <p>This class takes a set of tiles and finds the ordering of the tiles and
 * the splits of a rectangular frame that waste the least space, given the
 * relative width and height of each tile.</p>
 *
 * <p><b>Arguments:</b> The calling method must provide the following
 * arguments to the constructor:</p>
 *
 * <ul>
 *  <li><b>Rectangle</b> - The frame in which the tiles will be placed.</li>
 *  <li><b>Array of Tile Objects</b> - The set of tiles that
 *  are to be added to the frame.</li>
 * </ul>
 *
 * <p>The calling method should then call <code>getNextTile()</code>
 * on an instance of this class until the method returns
 * <code>null</code>, indicating that this is the end of
 * the tile list.</p>
 *
 * <p><b>Exceptions:</b></p>
 *
 * <ul>
 * <li><i><code>IllegalArgumentException</code></i> - Thrown when
 * less than one tile, or more than four tiles are received.
 * </ul>
 *
 * <p>Every ordering of the tiles is tried with every split configuration.
 * With four tiles there are 24 orderings ( 4! ), with three 6, and with
 * two 2.</p>
 */
public class TilingPattern {

    /** <p>Reference to the tileset that was given on the constructor call.</p> */
    private TileSet mTiles;

    /** <p>The split configuration that wasted the least space.</p> */
    private SplitSpec mBestSplit;

    /** <p>The tile ordering that wasted the least space.</p> */
    private int mBestTileOrder;


    /**
     * <p>Create an instance associated with the given list of tiles that are to
     * be used in ultimately arranging the visualisation tool display, and a
     * rectangle frame that will be filled in by that algorithm.</p>
     *
     *
     * @param activeFrame The frame to be filled with the tiles.
     *
     * @param tiles       The tile objects to be used as tiles in the
     *                    visualisation tool.
     *
     * @throws IllegalArgumentException if the list is null, has a size of zero,
     *                                  or more than four components.
     */
    public TilingPattern(Rectangle activeFrame, Tile[] tiles) {

        /* First, construct the required tileset. */

        mTiles = new TileSet(tiles);

        /*
         * Go through each of the possible tile orderings
         * and splits, and find the set of splits and tile
         * orderings that will place each tile in a
         * position that wastes the least amount of space. 
         */

        findBestSplitSet(activeFrame);
    }


    /**
     * <p>Return the next tile in the best ordering found on construction.</p>
     *
     * @return A Tile object if there are more, else null.
     */
    public Tile getNextTile() {
        return mTiles.getNextTile();
    }


    /**
     * <p>Find the best possible set of splits and Tile ordering for the set.</p>
     *
     * <p>This will try and minimise the proportion of the total area
     * wasted by the set of Tiles given a possible set of splits
     * and Tile ordering. It will then save the split spec and
     * Tile order.</p>
     *
     * @param activeFrame The frame to be filled with the tiles.
     */
    private void findBestSplitSet(Rectangle activeFrame) {

        int tileCount = mTiles.size();

        // Only 1 to 4 tiles are accepted, because SplitSet expansion handles at most 3 splits per
        // digit and the 4-split case has its own fixed suffix.
        switch (tileCount) {

            case 1:
            case 2:
            case 3:
            case 4:

                break;

            default:
                throw new IllegalArgumentException(
                    "Attempt to tile " + mTiles.size() + " components. "
                    + "Must be between 1 and 4 inclusive.");
        }

        /*
         * Get the SplitSet class to provide the different
         * combinations of splits for the number of tiles.
         */

        SplitSet splits = new SplitSet(tileCount);

        // Obtain the minimum amount of space wasted for each split
        // and tile ordering, remembering the best ones found.

        double minWasted = 100000000;

        /*
         * For each split specified as possible, calculate
         * the total waste, and if it wastes less than what has
         * so far been the best, save this as the current best
         * split.
         */

        SplitSpec currSpec = splits.nextSplitSpec();

        // This tries every split specification against every ordering: for three tiles, 4
        // specifications times 6 orderings.
        while (currSpec != null) {

            DebugUtils.println("TilingPattern.findBestSplitSet() currSpec=" + currSpec);

            /*
             * For each possible orderings configuration,
             * calculate the total wasted space. If it
             * wastes the least amount so far, save this
             * ordering for later use, as well as the actual
             * total wasted amount.
             */

            mTiles.setOrdering(0);

            // Because setOrdering(0) was called just before, this first call returns ordering 0.
            int orderingCode = mTiles.nextOrdering();

            while (orderingCode != TileSet.BAD_ORDERING) {

                // proportionWasted() reads tiles through getNextTile(), which nextOrdering() has
                // reset to the first tile of this ordering.
                double totalWaste = proportionWasted(currSpec, mTiles, activeFrame.getSize());

                // The strict less-than keeps the earliest split and ordering when several give the
                // same waste.
                if (totalWaste < minWasted) {

                    minWasted = totalWaste;
                    mBestTileOrder = orderingCode;
                    mBestSplit = currSpec;

                    DebugUtils.println("    minWasted=" + minWasted
                        + ", tileOrderCode=" + mBestTileOrder
                        + ", splits=" + mBestSplit
                        + ", tiles=" + mTiles);
                }

                orderingCode = mTiles.nextOrdering();
            }

            currSpec = splits.nextSplitSpec();
        }

        // Leave the tile set on the best ordering for getNextTile().

        mTiles.setOrdering(mBestTileOrder);
    }


    /**
     * <p>This will return the proportion of the frame area that
     * is wasted when arranging the tiles according to the given
     * splits.</p>
     *
     * @param splitSpec The object that specifies what splits are to
     *                  take place. The total number of splits is
     *                  taken implicitly by the instance.
     *
     * @param tileSet       The set of tiles that are to be placed in
     *                      the frame for a given tile ordering.
     *                      Each tile component's backing
     *                      <code>Component</code>'s dimension
     *                      attributes will be used.
     *
     * @param mainFrameDims The dimensions of the frame that is being
     *                      inspected. The tiles are placed in the
     *                      areas given by the split spec in the
     *                      order returned by the tile set.
     *
     * @return The sum over all tiles of the proportion of each tile's
     *         area that is wasted, each between 0 and 1.
     */
    private double proportionWasted(
        SplitSpec splitSpec,
        TileSet tileSet,
        Dimension mainFrameDims) {

        /*
         * Set up a cumulative variable for the total
         * wasted proportion, zero initially.
         */

        double wasted = 0;

        // The tile is read before the fatness iterator is made, but the order makes no difference
        // since they are independent.
        Tile currTile = tileSet.getNextTile();

        // The frame size is fixed by the first call on each SplitSpec, because SplitSpec caches
        // its rectangles.
        FatnessIterator fatnesses = splitSpec.fatnessIterator(mainFrameDims);

        /*
         * Go along each of the components and calculate how much
         * of the area of its tile is wasted.
         */

        while (currTile != null && fatnesses.hasNext()) {

            /*
             * Calculate two fatness values for each
             * tile: The fatness of the tile, and the fatness of the
             * area in the frame that it occupies.
             */

            double frameFatness = fatnesses.next();

            // Tiles and frame areas are paired by position; the loop stops at whichever runs out
            // first, so unmatched tiles or areas add nothing.
            double tileFatness = currTile.getFatness();

            /*
             * If the tile component is fatter than the rectangular
             * area that it is going into, then part of the height
             * is wasted. If the frame area is 60cm * 40cm, then a
             * tile component that is 30cm wide and 10cm high
             * wastes 50% of the vertical space.
             * Otherwise, part of the width is wasted.
             */

            if (tileFatness > frameFatness) {

                // The proportion of height wasted is equal to the
                // proportion of height left over. The area wasted
                // equals totalArea - usedArea.

                double usedArea = 1 / tileFatness;
                // Because every area has the same width scale, comparing 1 / fatness compares
                // heights. A 1.5 frame and a 3.0 tile give (0.667 - 0.333) / 0.667, which is 0.5.
                double totalArea = 1 / frameFatness;

                double proportionWasted = (totalArea - usedArea) / totalArea;

                wasted += proportionWasted;

            } else {

                // The proportion of width wasted is equal to the
                // proportion of area wasted.

                double usedArea = tileFatness;
                // A frame fatness of 2.0 and a tile fatness of 1.0 give (2.0 - 1.0) / 2.0, which
                // is 0.5 of the width wasted.
                double totalArea = frameFatness;

                double proportionWasted = (totalArea - usedArea) / totalArea;

                wasted += proportionWasted;
            }

            /*
             * Obtain the next tile/fatness pair and re-enter.
             */

            currTile = tileSet.getNextTile();
        }

        // This is a sum of proportions, not an average, so specifications that pair different
        // numbers of tiles and areas are not compared on an equal scale.
        return wasted;
    }
}
