/*
 * Thin wrappers over android.util.Log that write only when DEBUG_ENABLED is set and the message is
 * non-null. With the flag false and no method here changing it, every call returns without
 * logging.
 */
package bd.com.etl.digitalworld2017.util;

import android.util.Log;

public class AppLog {

    /**
     * Tag used by logDebug and logError; logDebugTagged takes its own.
     */
    private static String TAG           = "app_log";
    private static boolean DEBUG_ENABLED= false;

    public static void logDebug(String msg){
        if (DEBUG_ENABLED)
        {
            if (msg != null)
            {
                Log.d(TAG, msg);
            }
        }
    }

    public static void logDebugTagged(String tag, String msg)
    {
        if (DEBUG_ENABLED)
        {
            if (msg != null)
            {
                Log.d(tag, msg);
            }
        }
    }

    public static void logError(String msg)
    {
        if (DEBUG_ENABLED)
        {
            if (msg != null)
            {
                Log.e(TAG, msg);
            }
        }
    }
}
