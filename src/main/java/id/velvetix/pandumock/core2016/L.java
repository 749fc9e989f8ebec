package id.velvetix.pandumock.core2016;

import android.util.Log;

/**
 * Wraps android.util.Log with the single tag "MyLog". Setting isLogsEnabled to false silences
 * every level.
 */
public class L {
    private static boolean isLogsEnabled = true;

    private static final String TAG = "MyLog";
    public static void i(String string) {
        if (isLogsEnabled) Log.i(TAG, string);
    }
    public static void e(String string) {
        if (isLogsEnabled) Log.e(TAG, string);
    }
    public static void d(String string) {
        if (isLogsEnabled) Log.d(TAG, string);
    }
    public static void v(String string) {
        if (isLogsEnabled) Log.v(TAG, string);
    }
    public static void w(String string) {
        if (isLogsEnabled) Log.w(TAG, string);
    }

}
