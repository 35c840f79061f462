package com.dranora.ortho.gui.tileing;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>This class stores the possible ways of splitting a rectangular frame
 * into tiles, as a list of <code>SplitSpec</code> objects built from a
 * split expression.</p>
 *
 * <p>The expression is read one character at a time. Each character
 * changes every split specification built so far:</p>
 *
 * <ul>
 * <li><code>H</code> or <code>h</code> - Append a horizontal split.
 * <li><code>V</code> or <code>v</code> - Append a vertical split.
 * <li><code>|</code> - Append a pipe. The splits after the pipe are
 * applied to each tile produced by the splits before it.
 * <li>A digit <code>n</code> from 0 to 4 - Replace each specification by
 * all 2<sup>n</sup> combinations of it followed by <code>n</code>
 * horizontal or vertical splits. For 4 this is additionally followed by
 * <code>H|V</code>.
 * </ul>
 *
 * <p>Any other character causes an <code>IllegalArgumentException</code>.</p>
 *
 * <p>Each call of <code>nextSplitSpec()</code> returns the next
 * specification, and <code>null</code> once all have been returned.</p>
 */
public class SplitSet {

    /**
     * These negative token values cannot collide with the digit tokens 0 to 9 that the tokeniser
     * returns.
     */
    private static final int UNSPECIFIED = -100;

    /**
     * Returned by the tokeniser once the expression is used up; it also ends the parsing loop.
     */
    private static final int END_STRING = -99;

    /** <p>Token for the wildcard character.</p> */
    private static final int ALL = -4;

    /** <p>Token for the pipe that separates split sequences.</p> */
    private static final int COMBO = -3;

    /** <p>When parsing the split expression, this token represents a Horizontal split.</p> */
    public static final int HORIZONTAL = -2;

    /** <p>When parsing the split expression, this token represents a Vertical split.</p> */
    public static final int VERTICAL = -1;

    /**
     * <p>Reference to the array of possible splits to try.</p>
     */
    private SplitSpec[] mSplits;

    /** <p>The current index into the <code>mSplits</code> array.</p> */
    private int mCurr;


    /**
     * <p>Construct a <code>SplitSet</code> object holding every combination
     * of horizontal and vertical splits that divides a frame into the given
     * number of tiles.</p>
     *
     * @param expression The number of tiles to fit into the frame.
     */
    public SplitSet(int expression) {
        // n tiles need n - 1 splits, so for 3 tiles the expression is "2", giving HH, HV, VH and
        // VV. Only 1 to 10 tiles give a single digit; any other count gives a string that is
        // rejected or parsed as unintended digits.
        this(String.valueOf(expression - 1));
    }


    /**
     * <p>Construct a <code>SplitSet</code> object that takes a string
     * expression indicating the type of splits to find.</p>
     *
     * @param expression The split expression to be parsed. Refer to
     *                   the class documentation for details of what
     *                   characters are permitted, and how to use
     *                   those that are.
     */
    public SplitSet(String expression) {
        // Only null is refused here; an empty expression gives no specifications, so
        // nextSplitSpec() returns null on its first call.
        if (null == expression) {
            throw new IllegalArgumentException("null not Permitted.");
        }

        mSplits = parseSplitExpression(expression);
        mCurr = 0;
    }


    /**
     * <p>Return the next split required for the tile set.</p>
     *
     * @return The next SplitSpec object required. If there are no more,
     *         it returns null.
     */
    public SplitSpec nextSplitSpec() {
        // Reaching the end gives null rather than throwing, which the caller's loop relies on to
        // stop.
        if (mCurr >= mSplits.length) {
            return null;
        }
        return mSplits[mCurr++];
    }


    /**
     * <p>Take the provided split expression and turn it into required splits.</p>
     */
    private SplitSpec[] parseSplitExpression(String expression) {

        /*
         * The expression is expanded into a list of string
         * buffers, each holding one split specification.
         * Every buffer is then turned into a SplitSpec.
         */

        ArrayList expansions = new ArrayList();

        // Expansions start empty; only a digit token creates the first entries, so a leading H, V
        // or pipe has nothing to append to.
        expandExpression(expansions, expression);

        SplitSpec[] splits = new SplitSpec[expansions.size()];

        int specN = 0;

        // The list holds StringBuffer objects, so toString() gives each finished split string in
        // expansion order.
        for (Iterator i = expansions.iterator(); i.hasNext(); ) {

            // Build a new SplitSpec object out of the set specified
            // in the ArrayList

            splits[specN++] = new SplitSpec(i.next().toString());
        }

        return splits;
    }

    /**
     * <p>Apply each token of the split expression to the list of expansions.</p>
     */
    private void expandExpression(ArrayList expansions, String expression) {

        SplitExpressionTokeniser tokeniser = new SplitExpressionTokeniser(expression);

        int tok;

        do {
            tok = tokeniser.next();
            // Each token acts on every expansion built so far, so the order of characters in the
            // expression matters.
            switch (tok) {

                case END_STRING:
                    // No operation. The loop will terminate appropriately.
                    break;

                case VERTICAL:

                    // Simply apply the vertical split
                    // to each of the existing splits.
                    appendSplit(expansions, 'V');
                    break;

                case HORIZONTAL:

                    // Simply apply the horizontal split.
                    appendSplit(expansions, 'H');
                    break;

                case COMBO:

                    // Apply the pipe separating split sequences.
                    appendSplit(expansions, '|');
                    break;

                case 0:
                case 1:
                case 2:
                case 3:

                    // Pass in the token, which is the number of
                    // splits to combine.

                    expandSet(expansions, tok);
                    break;

                // For 4, the sixteen four-split patterns each gain the suffix H|V, so every
                // specification ends with a horizontal split whose tiles are each cut again
                // vertically.
                case 4:

                    expandSet(expansions, tok);

                    // Follow the four splits by H|V.

                    expandExpression(expansions, "H|V");
                    break;

                // This catches the digits 5 to 9 and the wildcard, which the tokeniser accepts but
                // the expansion does not handle.
                default:

                    throw new IllegalArgumentException("Unexpected token "
                                                        + tok);
            }
        } while (tok != END_STRING);
    }


    /**
     * <p>Given a split type like 'H', 'V' or '|' this will apply the split
     * to each existing split expression.</p>
     *
     * @param expansions The list of existing expansions. Each entry is a
     *                   <code>StringBuffer</code> representing a full or
     *                   part set of splits for the final tile set.
     *
     * <p>Non-API method.</p>
     */
    private void appendSplit(ArrayList expansions, char instruction) {

        // The buffers are changed in place, so the number of expansions stays the same and only
        // their contents grow.
        for (Iterator exp = expansions.iterator(); exp.hasNext(); ) {

            StringBuffer expansion = (StringBuffer) exp.next();

            expansion.append(instruction);
        }
    }


    /**
     * <p>Let q represent:</p>
     * <ul>
     * <li><code>H</code> - If the current bit is 0
     * <li><code>V</code> - If the current bit is 1
     * </ul>
     *
     * <p>Given an expression of qq, this will produce
     * the four possibilities of:</p>
     * <ul>
     * <li><code>HH</code>
     * <li><code>HV</code>
     * <li><code>VH</code>
     * <li><code>VV</code>
     * </ul>
     *
     * <p>Each existing expansion is replaced by one copy
     * followed by each of these possibilities.</p>
     *
     * <p>Executed with <code>0</code> as the
     * power of two just creates a new expansion
     * string representing the current state of
     * the SplitSpec prior to this initial call.</p>
     *
     * @param expansions The list of StringBuffer objects
     *                   representing the expressions to
     *                   be stored in each SplitSpec object.
     *                   This is implicitly the output of
     *                   this method.
     *
     * @param power The number of splits in each possibility.
     */
    private void expandSet(ArrayList expansions, int power) {

        // Each of the power positions can be H or V, so there are 2^power patterns; power 2 gives
        // 4, and power 0 gives one empty pattern.
        int patternCount = 1 << power;

        StringBuffer[] patterns = new StringBuffer[patternCount];

        for (int patternN = 0; patternN < patternCount; patternN++) {

            int mask = patternN;

            patterns[patternN] = new StringBuffer();

            for (int bitN = 0; bitN < power; bitN++) {

                // The lowest bit is inserted at the front, so the highest bit ends up first:
                // pattern 1 with power 2 is HV, pattern 2 is VH.
                int nextBit = mask & 1;

                if (nextBit == 0) {
                    patterns[patternN].insert(0, 'H');
                } else {
                    patterns[patternN].insert(0, 'V');
                }

                mask >>= 1;
            }
        }

        // Now apply the pattern to each expansion string buffer.
        // This should mean creating a series of expansions for
        // each current expansion.

        StringBuffer[] oldExpansions;

        int expansionCount = expansions.size();

        // With no expansions yet, a single empty prefix stands in so that the patterns themselves
        // become the first expansions.
        if (expansionCount == 0) {

            // Create an empty StringBuffer. This will
            // be used as the prefix for each expansion.

            oldExpansions = new StringBuffer[1];
            oldExpansions[0] = new StringBuffer();
        } else {

            oldExpansions = new StringBuffer[expansionCount];

            // The old buffers are taken out before clearing, because the list is rebuilt from
            // them.
            expansions.toArray(oldExpansions);
        }

        expansions.clear();

        for (int expansionN = 0; expansionN < oldExpansions.length; expansionN++) {

            for (int patternN = 0; patternN < patterns.length; patternN++) {

                // Create a new StringBuffer with the in
                // order contents of the old expansion
                // followed by the contents of the new pattern.

                StringBuffer curr = new StringBuffer();

                // New buffers are made so that each combination of prefix and pattern is
                // independent; appending to a shared buffer would change every copy.
                curr.append(oldExpansions[expansionN]);

                curr.append(patterns[patternN]);

                expansions.add(curr);
            }
        }
    }


    /**
     * <p>A class instance that is associated with a string instance, and simply
     * returns the next token in the string.</p>
     */
    private static class SplitExpressionTokeniser {

        /** The source string to tokenise. */
        private String mSplits;

        /** Current index into the <code>mSplits</code> string representing the next token. */
        private int mIndex = 0;

        /** Instantiate a tokeniser for the given string. */
        public SplitExpressionTokeniser(String splits) {
            mSplits = splits;
        }

        /** Return the next appropriate token from the string. */
        public int next() {
            // Each call uses up exactly one character; once the string is used up, END_STRING is
            // returned on every later call.
            if (mIndex < mSplits.length()) {
                char val = mSplits.charAt(mIndex++);
                switch (val) {
                    case '0':
                        return 0;
                    case '1':
                        return 1;
                    case '2':
                        return 2;
                    case '3':
                        return 3;
                    case '4':
                        return 4;
                    // The digits 5 to 9 are returned as tokens, but expandExpression rejects them.
                    case '5':
                        return 5;
                    case '6':
                        return 6;
                    case '7':
                        return 7;
                    case '8':
                        return 8;
                    case '9':
                        return 9;
                    case 'v':
                    case 'V':
                        return VERTICAL;
                    case 'H':
                    case 'h':
                        return HORIZONTAL;
                    case '|':
                        return COMBO;
                    // The wildcard is returned as a token, but expandExpression has no case for it
                    // and throws.
                    case '*':
                        return ALL;
                    default:
                        throw new IllegalArgumentException("Unexpected character (" + val
                            + ") in split set string " + mSplits);
                }
            }
            return END_STRING;
        }
    }

}
