/*
 * Times code in wall-clock milliseconds and prints the results through DebugUtils, indented by a
 * nesting level that all timers share. The prefixed constructor prints START and raises the level,
 * and finish lowers it, so nested timers should be finished innermost first.
 */
package com.dranora.util;

/**
 * Use to time segments of code.
 * Don't forget to call finish when you're done.
 */
public class CodeTimer{
    private long mStart;
    private long mInitialTime;
    private String mPrefix;
    /**
     * Static: four spaces of indent per level, and finish never takes it below zero.
     */
    private static int mLevel=0;
    
    public CodeTimer (){
        reset ();
        mInitialTime = mStart;
    }
    public CodeTimer (String prefix){
        this ();
        mPrefix = prefix;
        DebugUtils.println (buildPrefix()+"START");
        mLevel++;
    }
    public void reset (){
        mStart=System.currentTimeMillis ();
    }
    public long duration (){
        long prevTime = mStart;
        // Restarting here makes repeated calls return lap times, while finish still measures from
        // mInitialTime.
        mStart=System.currentTimeMillis ();
        return mStart-prevTime;
    }
    public void printDuration (String tag){
        DebugUtils.println (buildPrefix()+tag+": "+duration()+"ms");
    }
    private String buildPrefix (){
        StringBuffer prefix = new StringBuffer ();
        
        if (mLevel > 0){
            for (int i=0; i<mLevel; i++){
                prefix.append ("    ");
            }
        }
        if (mPrefix != null){
            prefix.append (mPrefix);
            prefix.append (": ");
        }
        return prefix.toString ();
    }
    public void finish (){
        mLevel = (mLevel > 0) ? mLevel-1 : 0;
        DebugUtils.println (buildPrefix()+"FINISHED. Total Time = "+(System.currentTimeMillis()-mInitialTime)+"ms");
    }
}
