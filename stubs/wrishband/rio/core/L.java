/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: the log, under the
 * tag that BaseApplication.setTag sets.
 */
package wrishband.rio.core;

import android.util.Log;

public final class L {

    private static String sTag = "rio";

    private L() {
    }

    static void setTag(String tag) {
        sTag = tag;
    }

    /**
     * Information is written in debug mode only.
     */
    public static void i(String message) {
        if (BaseApplication.isDebug()) {
            Log.i(sTag, String.valueOf(message));
        }
    }

    public static void e(String message) {
        Log.e(sTag, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(sTag, String.valueOf(throwable), throwable);
    }
}
