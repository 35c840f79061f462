/*
 * Abstract base for every templating procedure. It forwards a name, display name, tooltip and
 * eight icon keys unchanged to Procedure. It answers which stages apply from the current series'
 * post-op setting, re-read on every call, and hands out a one-element array holding the instance
 * itself.
 */
package com.dranora.ortho.activity;

import com.dranora.ortho.series.Series;

public abstract class TemplatingProcedure
    extends Procedure {

    /**
     * Created once per instance, so getSingletonArray returns the same array every call, and a
     * write into it is seen by later callers.
     */
    private transient TemplatingProcedure[] mSingletonTemplatingProcedure = {this};

    protected TemplatingProcedure(String name,
                                  String displayName,
                                  String toolTip,
                                  String leftunselectedIcon,
                                  String leftselectedIcon,
                                  String leftrolloverIcon,
                                  String leftdisabledIcon,
                                  String rightunselectedIcon,
                                  String rightselectedIcon,
                                  String rightrolloverIcon,
                                  String rigtdisabledIcon) {
        super(name, displayName, toolTip, leftunselectedIcon,
            leftselectedIcon, leftrolloverIcon, leftdisabledIcon,
            rightunselectedIcon, rightselectedIcon, rightrolloverIcon,
            rigtdisabledIcon);
    }

    /**
     * Get a list of the OVStages that this Procedure is appropriate for.
     *
     * @return A list of the OVStages that this Procedure is appropriate for.
     */
    public int[] getAppropriateOVStages() {
        // Builds a new array each call. With post-op enabled for the current series the result is
        // {2, 3, 4}, otherwise {2, 3}.
        int[] list = null;
        
        if (Series.isPostOpEnabled(Series.getCurrentSeries()))
        {
            list = new int[3];
            list[0] = 2;
            list[1] = 3;
            list[2] = 4;
        }
        else
        {
            list = new int[2];
            list[0] = 2;
            list[1] = 3;
        }
        return list;
    }
    
    public TemplatingProcedure[] getSingletonArray() {
        return mSingletonTemplatingProcedure;
    }
}
