package com.dranora.ortho.gui.tileing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * This class takes the input objects passed in on the constructor
 * and generates a list of arrays that consist of all
 * orderings of those objects without replacement.
 */
public class Combinations {

    /** <p>How many objects to be used in each combination.</p> */
    private int mElementCount;

    /** <p>The list of combinations. Each entry is an array of Object.</p> */
    private ArrayList mCombinations;



    /**
     * <p>Create a <code>Combinations</code> object. See the class description
     * for a description of what this object does.</p>
     *
     * @param content An array of objects that make up the components of
     *                each combination.
     */
    public Combinations(Object[] content) {

        // Both null and empty input are rejected here, so every stored combination has at least
        // one element and the recursion below always starts with a non-empty right-hand array.
        if (content == null || content.length == 0) {
            throw new IllegalArgumentException(
                "A Combination must contain at least one element.");
        }

        // Each combination is a full ordering, so its length always equals the number of input
        // objects.
        mElementCount = content.length;

        mCombinations = new ArrayList();

        // Calculate all possible combinations, storing them in mCombinations

        buildCombinations(new Object[0], content);
    }


    /**
     * <p>Return the number of elements in each combination.</p>
     *
     * @return The number of elements in each combination.
     */
    public int elementCount() {
        return mElementCount;
    }


    /**
     * <p>Return the number of combinations.</p>
     *
     * @return The number of combinations.
     */
    public int combinationCount() {
        // For n distinct positions this is n factorial: 3 objects give 6 combinations, 4 give 24.
        return mCombinations.size();
    }


    /**
     * <p>Return the specified combination.</p>
     *
     * @param n Index of the desired combination. The index is valid
     *          from 0 to combinationCount() - 1.
     *
     * @return The requested combination.
     *
     * @exception IllegalArgumentException If <code>n</code> is less than
     *                                     zero or greater than
     *                                     combinationCount() - 1.
     */
    public Object[] getCombination(int n) {
        if (n < 0 || n >= combinationCount()) {
            throw new IllegalArgumentException("Combination " + n
                         + " does not exist.");
        }
        // The stored array itself is returned, so changes made by the caller are visible to later
        // calls for the same index.
        return (Object[]) mCombinations.get(n);
    }


    /**
     * <p>Recursively called by the constructor. This constructs the
     * <code>mCombinations</code> list.</p>
     *
     * <p>Non-API method.</p>
     *
     * @param lhs Partial list of the elements. This is combined with the
     *            rhs list to produce <code>mCombinations</code>.
     *
     * @param rhs Remaining elements to be added to lhs to produce
     *            the <code>mCombinations</code> array.
     */
    private void buildCombinations(Object[] lhs, Object[] rhs) {

        // We just use brute force.

        if (lhs == null || rhs == null) {
            // Arrays.asList is used only to make the arrays readable in the exception message.
            Collection l = null;
            Collection r = null;
            if (rhs != null) {
                r = Arrays.asList(rhs);
            }
            if (lhs != null) {
                l = Arrays.asList(lhs);
            }
            throw new IllegalArgumentException(
                "null arguments are not permitted. Left=" + l + ", Right=" + r);
        }

        // ll is the number of elements already fixed; rl is the number still to be placed, and ll
        // + rl always equals mElementCount.
        int ll = lhs.length;
        int rl = rhs.length;

        // With a single element left there is only one way to place it, so the prefix is complete
        // and is copied out as a finished combination.
        if (rl == 1) {

            // Terminating condition - add the combination to the list.

            Object[] combo = new Object[mElementCount];

            // A fresh array is needed here because lh is reused and overwritten by every iteration
            // of the caller's loop.
            System.arraycopy(lhs, 0, combo, 0, ll);

            combo[ll] = rhs[0];

            mCombinations.add(combo);

        } else {

            // Brute force - cycle through all possible arrangements.

            Object[] lh = new Object[ll + 1];
            // The prefix is copied once; only its last slot changes from one iteration to the
            // next.
            System.arraycopy(lhs, 0, lh, 0, ll);

            // Build the RH array
            Object[] rh = new Object[rl - 1];

            // Iterate through all possible arrangements.
            for (int i = 0; i < rl; i++) {

                // Taking the remaining elements in index order is what makes combinations come out
                // in lexicographic order of input positions, for example 0,1,2 then 0,2,1 then
                // 1,0,2.
                lh[ll] = rhs[i];

                // Build the RH list for the next recursive call.

                int p = 0;
                // Every element except the one just chosen is kept in its original relative order;
                // duplicates in the input are treated as distinct positions and so produce
                // repeated combinations.
                for (int j = 0; j < rl; j++) {

                    if (j != i) {
                        rh[p++] = rhs[j];
                    }
                }

                // The recursive call copies what it needs before returning, so lh and rh can
                // safely be reused on the next pass of the loop.
                buildCombinations(lh, rh);
            }
        }
    }
}
