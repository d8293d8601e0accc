/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: tells a first press
 * from a second one within a time window (back twice to leave).
 */
package wrishband.rio.utils;

import android.os.SystemClock;

public final class DoubleClickHelper {

    private static long sFirstClick = -1;

    private DoubleClickHelper() {
    }

    /**
     * A first press calls onFirstClick and returns true (the press is taken); a second one within
     * windowMs calls onSecondClick and returns false.
     */
    public static boolean start(OnDoubleClickListener listener, long windowMs) {
        long now = SystemClock.uptimeMillis();
        if (sFirstClick >= 0 && now >= sFirstClick && now - sFirstClick < windowMs) {
            sFirstClick = -1;
            listener.onSecondClick();
            return false;
        }
        sFirstClick = now;
        listener.onFirstClick();
        return true;
    }
}
