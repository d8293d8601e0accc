/*
 * Sets up the application process. attachBaseContext installs MultiDex; then onCreate stores the
 * static instance, calls setTag and setDebugMode(false), initialises the Umeng SDK and registers
 * for push. The static getters build their objects on the first call and return the same ones
 * until release() clears them, after which the next call builds fresh ones. getApplicationVersion
 * reads the version name from the package manager.
 */
package com.pelvolio.mobile.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.pelvolio.mobile.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import wrishband.rio.core.BaseApplication;
import wrishband.rio.core.U;

/**
 * Application entry point. It holds the static instance plus lazily built Pref and image options,
 * which release() resets.
 */
public class APP extends BaseApplication {

    public static final String TAG = "APP";
    private static APP mInstance;
    private static Pref mPref;

    private static DisplayImageOptions mDisplayImageOptions;
    private static DisplayImageOptions mDisplayImageOptionsByOnline;


    public static APP getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before init(), so code run during initialisation can already
        // reach it through getInstance().
        mInstance = this;
        setTag(TAG);
        setDebugMode(false);
        init();

    }

    private void init() {

        // The Umeng common SDK is initialised here, before initPush() registers with PushAgent.
        UMConfigure.init(getApplicationContext(),"YOUR_UMENG_APP_KEY",
                getChannelId(), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");

        /**
         * 设置组件化的Log开关
         */
        UMConfigure.setLogEnabled(true);


        initPush();

    }

    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        // The result comes back through this callback. Both outcomes are only logged, and this
        // code does not store the device token.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.e(TAG, "注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

    }

    /**
     * Built on first use and rebuilt after release(). There is no locking, so first use is
     * expected on one thread.
     */
    public static Pref getPref() {
        if (U.isNull(mPref)) {
            mPref = new Pref();
        }
        return mPref;
    }

    /**
     * Uses the same placeholder drawable for loading, failure and empty URIs. Images are cached in
     * memory and on disk, EXIF orientation is honoured, and scaling is exact. Bitmaps use RGB_565
     * at 2 bytes per pixel, with a 400 ms fade-in.
     */
    public static DisplayImageOptions getImageOptions() {
        if (U.isNull(mDisplayImageOptions)) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.loading_default_big_white)
                    .showImageOnLoading(R.drawable.loading_default_big_white)
                    .showImageForEmptyUri(R.drawable.loading_default_big_white).resetViewBeforeLoading(true)
                    .cacheInMemory(true).considerExifParams(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(400))
                    .build();
        }
        return mDisplayImageOptions;
    }

    /**
     * Keeps the placeholders, scaling, bitmap format and fade of getImageOptions, but turns off
     * memory cache, disk cache and EXIF handling. Each display therefore loads the image again.
     */
    public static DisplayImageOptions getImageOptionsByOnline() {
        if (U.isNull(mDisplayImageOptionsByOnline)) {
            mDisplayImageOptionsByOnline = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.loading_default_big_white)
                    .showImageOnLoading(R.drawable.loading_default_big_white)
                    .showImageForEmptyUri(R.drawable.loading_default_big_white).resetViewBeforeLoading(false)
                    .cacheInMemory(false).considerExifParams(false).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(400))
                    .build();
        }
        return mDisplayImageOptionsByOnline;
    }

    /**
     * Destroys the Pref's helper state before dropping the reference. Switch values are lost even
     * for callers that still hold the old Pref.
     */
    static void release() {
        if (U.notNull(mPref)) {
            mPref.destroy();
        }
        mPref = null;
        mDisplayImageOptions = null;
        mDisplayImageOptionsByOnline = null;
    }

    public static String getApplicationVersion(Context context) {
        String version = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Returns the empty string when the package lookup fails, because the exception is
        // swallowed.
        return version;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so classes in secondary dex files
        // can load on platforms without native multidex support.
        MultiDex.install(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }



}
