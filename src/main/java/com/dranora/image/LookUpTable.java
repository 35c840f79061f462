package com.dranora.image;

import com.dranora.ortho.env.Log;
import com.dranora.util.DebugUtils;

/**
 * Builds a 65536-entry mapping from 16-bit input values to display values. The mapping is kept as
 * an int table, and every change to it is mirrored into the short table.
 */
public class LookUpTable
{

    private int[] mInternalLut = new int[65536];



    /**
     * The short cast keeps the low 16 bits, so entries above 32767 read as negative. Read them
     * unsigned with "& 0xffff".
     */
    private short[] mShortLut = new short[65536];

    private final static int MAX_VALUE = 65535;

    /** Highlights transform */
    public final static int HIGHLIGHT_CURVE = 1;

    /** Linear transform */
    public final static int LINEAR_CURVE = 2;

    /** Shadows transform */
    public final static int SHADOW_CURVE = 3;

    /** Custom transform */
    public final static int CUSTOM_CURVE = 4;

    /**
     * Not read anywhere in this class.
     */
    public final static boolean EXPAND_TO_AVAILABLE_RANGE = false;

    /** 
     * Currently selected calibration curve.
     */
    private int[] mActiveCurve;

    private static final int[] HIGHLIGHTS = { 0, 18, 37, 59, 86, 120, 159, 205, 255 };
    private static final int[] LINEAR = { 0, 32, 64, 96, 128, 160, 192, 224, 255 };
    /**
     * Each point is the highlight curve mirrored about the linear one (2 * linear - highlight).
     * For example, point 1 is 2*32 - 18 = 46.
     */
    private static final int[] SHADOWS = {
        LINEAR[0] * 2 - HIGHLIGHTS[0],
        LINEAR[1] * 2 - HIGHLIGHTS[1],
        LINEAR[2] * 2 - HIGHLIGHTS[2],
        LINEAR[3] * 2 - HIGHLIGHTS[3],
        LINEAR[4] * 2 - HIGHLIGHTS[4],
        LINEAR[5] * 2 - HIGHLIGHTS[5],
        LINEAR[6] * 2 - HIGHLIGHTS[6],
        LINEAR[7] * 2 - HIGHLIGHTS[7],
        LINEAR[8] * 2 - HIGHLIGHTS[8],
    };

    private static final int[] GDSF0 = { 0, 12, 27, 44, 64, 96, 140, 191, 255 };
    /**
     * Not final, and shared by every instance. Instances using CUSTOM_CURVE hold this same array,
     * so setCalibrationCurve changes what they see straight away.
     */
    private static int[] GDSF_CUSTOM = {0, 12, 27, 44, 64, 96, 140, 191, 255};

    private double[] mExplicitCalibration;

    private DynamicRange mDynamicRange;

    /**
     * clear() runs before mDynamicRange is assigned, so the first short table is built with no
     * dynamic range set.
     */
    public LookUpTable(int c, DynamicRange dynamicRange)
    {
        clear();
        useCalibrationCurve(c);
        mDynamicRange = dynamicRange;
    }

    public void setDynamicRange(DynamicRange dynamicRange)
    {
        mDynamicRange = dynamicRange;
    }

    public static String getCalibrationCurveString()
    {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < GDSF_CUSTOM.length; i++)
        {
            if (i != 0) out.append(',');
            out.append(GDSF_CUSTOM[i]);
        }
        return out.toString();
    }

    /**
     * Any string of length 0 or 1 gives LINEAR_CURVE. Any other unknown name gives CUSTOM_CURVE. A
     * null string throws.
     */
    public static int getCalibrationCurve(String s)
    {
        int c = LINEAR_CURVE;
        if (s.length() > 1)
        {
            if (s.equalsIgnoreCase("Linear"))
                c = LINEAR_CURVE;
            else if (s.equalsIgnoreCase("Shadows"))
                c = SHADOW_CURVE;
            else if (s.equalsIgnoreCase("Highlights"))
                c = HIGHLIGHT_CURVE;
            else
                c = CUSTOM_CURVE;
        }
        return c;
    }

    /**
     * The input is matched by prefix against the curve names, ignoring case, so "Linear..."
     * selects the linear points. Anything else must be exactly 9 comma-separated integers.
     */
    public static void setCalibrationCurve(String s)
    {
        if (s == null || s.length() <= 0) return;
        String sLi = getCurveName(LINEAR_CURVE);
        String startCurveLi = null;
        // When the input is shorter than a name, the prefix stays null and equalsIgnoreCase(null)
        // is false.
        if (s.length() >= sLi.length())
            startCurveLi = s.substring(0, sLi.length());
        String sHi = getCurveName(HIGHLIGHT_CURVE);
        String startCurveHi = null;
        if (s.length() >= sHi.length())
            startCurveHi = s.substring(0, sHi.length());
        String sSh = getCurveName(SHADOW_CURVE);
        String startCurveSh = null;
        if (s.length() >= sSh.length())
            startCurveSh = s.substring(0, sSh.length());
        if (sLi.equalsIgnoreCase(startCurveLi))
        {
            for (int i = 0; i < LINEAR.length; i++)
                GDSF_CUSTOM[i] = LINEAR[i];
        }
        else if (sHi.equalsIgnoreCase(startCurveHi))
        {
            for (int i = 0; i < HIGHLIGHTS.length; i++)
                GDSF_CUSTOM[i] = HIGHLIGHTS[i];
        }
        else if (sSh.equalsIgnoreCase(startCurveSh))
        {
            for (int i = 0; i < SHADOWS.length; i++)
                GDSF_CUSTOM[i] = SHADOWS[i];
        }
        else
        {
            String[] nums = s.split("\\s*,\\s*");
            // On a wrong count the error is logged and GDSF_CUSTOM is left unchanged.
            if (nums.length != GDSF_CUSTOM.length)
            {
                Log.reportError("Incorrect number of values (" + nums.length + "). Expected " + GDSF_CUSTOM.length);
                return;
            }
            try
            {
                // All values are parsed before any are copied, so a bad number leaves GDSF_CUSTOM
                // unchanged. The values are not range-checked.
                int[] vals = new int[nums.length];
                for (int i = 0; i < nums.length; i++)
                {
                    vals[i] = Integer.parseInt(nums[i]);
                }
                for (int j = 0; j < nums.length; j++) {
                    GDSF_CUSTOM[j] = vals[j];
                }
            }
            catch (Exception ex)
            {
                Log.reportError("Error parsing values (" + s + ")");
            }
        }
    }

    /**
     * Resets to the identity mapping, where i maps to i.
     */
    public void clear()
    {
        for (int i = 0; i <= MAX_VALUE; i++)
        {
            mInternalLut[i] = i;
        }
        setShortLUT();
    }

    /**
     * Select the calibration curve to use.
     * @param id - the curve id (HIGHLIGHT_CURVE, LINEAR_CURVE, SHADOW_CURVE, CUSTOM_CURVE).
     */
    public void useCalibrationCurve(int id)
    {
        switch (id)
        {
            case HIGHLIGHT_CURVE:
                mActiveCurve = HIGHLIGHTS;
                break;
            case LINEAR_CURVE:
                mActiveCurve = LINEAR;
                break;
            case SHADOW_CURVE:
                mActiveCurve = SHADOWS;
                break;
            case CUSTOM_CURVE:
                mActiveCurve = GDSF_CUSTOM;
                break;
            default:
                throw new IllegalArgumentException("Illegal calibration Curve identifier (" + id + ")");
        }
    }

    /**
     * Get the display name for the specified curve.
     * @param id - the curve id (HIGHLIGHT_CURVE, LINEAR_CURVE, SHADOW_CURVE, CUSTOM_CURVE).
     */
    public static String getCurveName(int id)
    {
        switch (id)
        {
            case HIGHLIGHT_CURVE:
                return "Highlights";
            case LINEAR_CURVE:
                return "Linear";
            case SHADOW_CURVE:
                return "Shadows";
            case CUSTOM_CURVE:
                return "Custom";
            default:
                throw new IllegalArgumentException("Illegal calibration Curve identifier (" + id + ")");
        }
    }

    /**
     * Applies a linear transform to the internal look up table.
     * 
     * <P>
     *  Data_new = Data_old * multiplier + offset
     *
     * @param multiplier the multiplier i.e. m in Y_new = m * X_old + c
     * @param offset the offset (c in Y_new = m * X_old + c) in real values.
     *  Multiply by 65535 to get the ordinate offset.
     * @param clip are new values to be clamped into the range [0, 65535]
     */
    public void applyLinearTransform(double multiplier, double offset, boolean clip)
    {
        // Converts the fractional offset to table units. The added 0.5 rounds positive offsets:
        // 0.1 gives 6553.5 + 0.5, so c = 6554.
        offset = (offset * MAX_VALUE) + 0.5;
        int c = (int)offset;
        for (int i = 0; i <= MAX_VALUE; i++)
        {
            int out = mInternalLut[i];
            // The cast truncates toward zero. Without clip, the results can fall outside [0,
            // 65535]; setShortLUT clamps them later.
            out = (int)(out * multiplier + c);
            if (clip)
            {
                if (out >= MAX_VALUE)
                    out = MAX_VALUE;
                else if (out <= 0)
                    out = 0;
            }
            mInternalLut[i] = out;
        }
        setShortLUT();
    }

    /**
     * Applies an arbitrary non-linear transform to the internal look up table.
     * Each output of the internal mapping is passed through as a fully specified
     * function before being inserted into the output.
     * @param lut a set of 65536 values (e.g. as specified in PS 3.3 Section C.11.1 VOI LUT Module.)
     * The output values must be in the range [0,65535].
     */
    public void applyNonlinearTransform(int[] lut)
    {
        // The size is checked before indexing so that every clamped index below is valid.
        if (lut.length != 65536)
            throw new IllegalStateException("LUT must have exactly 65536 entries.");
        for (int i = 0; i <= MAX_VALUE; i++)
        {
            int out = mInternalLut[i];
            // Earlier unclipped transforms can leave values outside the range, so clamp before
            // using one as an index.
            if (out < 0)
                out = 0;
            else if (out > MAX_VALUE)
                out = MAX_VALUE;
            mInternalLut[i] = lut[out];
        }
        setShortLUT();
    }

    /**
     * Retrieves the current state of the lookup table
     *
     * @return The current state of the lookup table (note shared reference)
     */
    public short[] getShortLut()
    {
        return mShortLut;
    }

    /**
     * Inverts the pixels over the full range [0, 65535].
     */
    public void invert()
    {
        // Not clamped first, so a value above 65535 becomes negative here.
        for (int i = 0; i <= MAX_VALUE; i++)
        {
            mInternalLut[i] = MAX_VALUE - mInternalLut[i];
        }
        setShortLUT();
    }

    /**
     * Apply the output calibration to all pixels. Inputs are clamped to
     * [0, 65535] and the results are kept within [1, 65534].
     */
    public void applyOutputCalibration()
    {
        int in;
        // Any explicit function set via setCalibrationFunction makes this call throw.
        if (mExplicitCalibration != null)
        {
            throw new IllegalStateException("Explicit calibration functions not yet supported.");
        }
        else
        {
            for (int i = 0; i <= MAX_VALUE; i++)
            {
                in = mInternalLut[i];
                if (in < 0)
                    in = 0;
                else if (in > MAX_VALUE)
                    in = MAX_VALUE;
                int val = gdsfLookup(in);
                // Results are kept within [1, 65534] rather than [0, 65535].
                if (val <= 0)
                {
                    mInternalLut[i] = 1;
                }
                else if (val >= MAX_VALUE)
                {
                    mInternalLut[i] = MAX_VALUE - 1;
                }
                else
                {
                    mInternalLut[i] = val;
                }
            }
        }
        setShortLUT();
    }

    /**
     * Sets an explicit calibration function (not yet supported by
     * {@link #applyOutputCalibration()}).
     * @param function the calibration function values.
     */
    public void setCalibrationFunction(double[] function)
    {
        this.mExplicitCalibration = function;
    }

    /**
     * Recalculate the {@link #mShortLut} with the internal lut.
     */
    private void setShortLUT()
    {
        int out;
        if (mDynamicRange == null)
        {
            for (int i = 0; i < mInternalLut.length; i++)
            {
                out = mInternalLut[i];
                if (out < 0)
                    out = 0;
                else if (out > MAX_VALUE)
                    out = MAX_VALUE;
                mShortLut[i] = (short)out;
            }
        }
        else
        {
            for (int i = 0; i < mInternalLut.length; i++)
            {
                out = mInternalLut[i];
                if (out < 0)
                    out = 0;
                else if (out > MAX_VALUE)
                    out = MAX_VALUE;
                mShortLut[i] = (short)out;
            }
        }
    }

    /**
     * Maps ddr in [0, 65535] through the 9-point active curve. The top 3 bits choose one of 8
     * segments; the low 13 bits give the position within it. Curve points (0..255) are scaled by
     * 256. Example with LINEAR and ddr = 40000: indx = 4, interp = 7232, start = 32768, end =
     * 40960, result = 32768 + 7232*8192/8191 = 40000.
     */
    private final int gdsfLookup(int ddr)
    {
        int pVal;

        // interpolate
        int interp;
        int indx;
        int start;
        int end;
        interp = ddr & 0x1fff;  // = (mod 8192)
        indx = (ddr >> 13) & 0x07;  // = x / 8192
        start = mActiveCurve[indx] << 8;
        end = mActiveCurve[indx + 1] << 8;
        // Dividing by 8191 makes interp = 8191 reach the end point exactly. The product is at most
        // 8191 * 65280, which fits in an int. ddr must already be clamped, or indx + 1 could run
        // past the 9-point curve.
        pVal = start + interp * (end - start) / 8191;
        return pVal;
    }

    private void printShortLutValue(int indx, short val)
    {
        if (indx % 32 == 0)
            DebugUtils.print("\n" + indx + ":");
        DebugUtils.print(" " + Integer.toHexString(val & 0xffff));
    }
}
