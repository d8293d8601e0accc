/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: the base Application.
 * Written from the app's callers; it holds the application context and makes image loading ready.
 */
package wrishband.rio.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {

    /**
     * Name of the manifest meta-data that holds the distribution channel.
     */
    public static final String CHANNEL_KEY = "CHANNEL";

    private static BaseApplication sInstance;
    private static boolean sDebug = false;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // ImageLoader.displayImage throws until the loader is initialised, so it is made ready
        // before any screen can show an image.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * Tag of every line that L writes.
     */
    public void setTag(String tag) {
        L.setTag(tag);
    }

    public void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Resources getRes() {
        return sInstance.getResources();
    }

    public static String getStr(int id) {
        return sInstance.getString(id);
    }

    /**
     * The channel named by the manifest's CHANNEL meta-data, or "" when there is none.
     */
    public static String getChannelId() {
        try {
            ApplicationInfo info = sInstance.getPackageManager()
                    .getApplicationInfo(sInstance.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            L.e(e);
        }
        return "";
    }

    public static int getScreenWidth() {
        return getRes().getDisplayMetrics().widthPixels;
    }
}
