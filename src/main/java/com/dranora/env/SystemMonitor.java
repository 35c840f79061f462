package com.dranora.env;

import java.util.Vector;

/**
 * Passes system events (e.g. 101 when the user works in the help) on to the registered listeners.
 */
public class SystemMonitor
{
    private static final Vector mListeners = new Vector();

    public static interface SystemMonitorListener
    {
        void systemChanged(int systemEvent);
    }

    public static void registerSystemListener(SystemMonitorListener listener)
    {
        if (listener != null && !mListeners.contains(listener))
        {
            mListeners.add(listener);
        }
    }

    /** A null or unknown listener is ignored. */
    public static void removeSystemListener(SystemMonitorListener listener)
    {
        mListeners.remove(listener);
    }

    public static void systemChanged(int systemEvent)
    {
        Object[] listeners = mListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
        {
            ((SystemMonitorListener)listeners[i]).systemChanged(systemEvent);
        }
    }
}
