/*
 * Wraps android.util.Log so that every message is written only when BaseApplication.isDebug()
 * returns true, and is dropped silently otherwise. Overloads taking a Class log under the shared
 * LOG_TAG and put the class's simple name after an arrow marker, so output from many classes can
 * be filtered by one tag. Overloads taking a String tag pass the tag and text to Log unchanged.
 */
package com.pelvolio.mobile.utils;

import android.util.Log;

import wrishband.rio.core.BaseApplication;

public class LogUtils {
    private static final String LOG_TAG = "LogUtils";

    public static final void i(Class clazz, String info) {
        if(BaseApplication.isDebug()) {
            Log.i(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + info);
        }
    }

    public static final void e(Class clazz, String error) {
        if(BaseApplication.isDebug()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + error);
        }
    }

    public static final void d(Class clazz,String info) {
        if(BaseApplication.isDebug()) {
            Log.d(LOG_TAG , ">>>>>>>>>>>" + clazz.getSimpleName() + " " + info);
        }
    }

    public static final void i(String tag, String info) {
        if(BaseApplication.isDebug()) {
            Log.i(tag,info);
        }
    }

    public static final void d(String tag,String info) {
        if(BaseApplication.isDebug()) {
            Log.d(tag,info);
        }
    }
    public static final void e(String tag,String info) {
        if(BaseApplication.isDebug()) {
            Log.e(tag,info);
        }
    }
    public static final void e(Class clazz, String error,Throwable t) {
        if(BaseApplication.isDebug()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " + error,t);
        }
    }
    /**
     * Logs only the marker, the class name and the throwable's stack trace, with no message text.
     */
    public static final void e(Class<?> clazz, Throwable t) {
        if(BaseApplication.isDebug()) {
            Log.e(LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " " , t);
        }
    }
}
