/*
 * Static helpers for app-wide storage, downloads, files and HTML text. The preference helpers turn
 * objects into JSON with G and store them through a PreferenceHelper made from APP.getContext(),
 * keyed by U.getName(cls) or by an explicit key; the readers reverse this. Two download overloads
 * either start a DownLoadTask or report failure at once, and a third hands the job to the system
 * DownloadManager.
 */
package com.pelvolio.mobile.client;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import com.android.volley.NoConnectionError;
import wrishband.rio.core.L;
import wrishband.rio.core.U;
import wrishband.rio.helper.NetworkHelper;
import wrishband.rio.helper.PreferenceHelper;
import wrishband.rio.helper.file.DownLoadTask;
import wrishband.rio.helper.file.FileHelper;
import wrishband.rio.helper.json.G;

public class I {

    /**
     * 获取SharedPreference中的对象
     *
     * @param cls
     * @return
     */
    public static <T> T getPreferenceObject(Class<T> cls) {
        // The key must match the one used by setPreference(Class, T) and removePreference, which
        // derive it from the same class.
        String json = PreferenceHelper.create(APP.getContext()).getString(U.getName(cls), null);
        return G.toObject(json, cls);
    }

    public static <T> T getPreferenceObject(String key, Class<T> cls) {
        String json = PreferenceHelper.create(APP.getContext()).getString(key, null);
        return G.toObject(json, cls);
    }

    public static <T> List<T> getPreferenceList(String key, Class<T> cls) {
        String json = PreferenceHelper.create(APP.getContext()).getString(key, null);
        return G.toList(json, cls);
    }


    /**
     * 存储SharedPreference中的对象
     *
     * @param cls
     * @param object
     */
    public static <T> void setPreference(Class<T> cls, T object) {
        String json = G.toJson(object);
        // If U.notNull rejects the JSON, nothing is written and any previous value stays.
        if (U.notNull(json)) {
            PreferenceHelper.create(APP.getContext()).putString(U.getName(cls), json);
        }
    }

    /**
     * 移除SharedPreference中的对象
     *
     * @param cls
     */
    public static <T> void removePreference(Class<T> cls) {
        // The key is overwritten with an empty string rather than deleted, so later reads pass an
        // empty string to G.toObject.
        PreferenceHelper.create(APP.getContext()).putString(U.getName(cls), "");
    }

    public static void setPreference(String key, Object object) {
        String json = G.toJson(object);
        if (U.notNull(json)) {
            PreferenceHelper.create(APP.getContext()).putString(key, json);
        }
    }

    /**
     * 从asset读取文件
     *
     * @param filename
     * @return
     */
    public static String readFromAsset(String filename) {
        String jsonString = null;
        try {
            InputStream is = APP.getContext().getResources().getAssets().open(filename);
            jsonString = FileHelper.getFromInputStream(is);
            // The whole file content is logged. On IOException the method returns null.
            L.i(jsonString);
        } catch (IOException e) {
            L.e(e);
        }
        return jsonString;
    }

    public static void download(String path, File file, int timeout, DownLoadTask.DownloadListener downloadListener) {
        // Any failed check (no network, a missing path or file, or a timeout of zero or less) ends
        // in onFail with a NoConnectionError and 0. The error type therefore does not say which
        // check failed.
        if (NetworkHelper.isAvailable(APP.getContext()) && U.notNull(path) && U.notNull(file) && timeout > 0) {
            // The task is not kept, so this method gives the caller no handle to it.
            new DownLoadTask(path, file, timeout, downloadListener);
        } else {
            if (U.notNull(downloadListener)) {
                downloadListener.onFail(new NoConnectionError(), file, 0);
            }
        }
    }

    public static void download(String path, File file, int threadNum, int timeout, DownLoadTask.DownloadListener downloadListener) {
        if (NetworkHelper.isAvailable(APP.getContext()) && U.notNull(path) && U.notNull(file) && timeout > 0) {
            new DownLoadTask(path, file, threadNum, timeout, downloadListener);
        } else {
            if (U.notNull(downloadListener)) {
                downloadListener.onFail(new NoConnectionError(), file, 0);
            }
        }
    }

    @SuppressLint("NewApi")
    public static void download(String path, String file, String title) {
        DownloadManager downloadManager = (DownloadManager) APP.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //设置在什么网络情况下进行下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //显示下载通知
        request.setShowRunningNotification(true);
        //在下载管理界面中可见
        request.setVisibleInDownloadsUi(true);
        request.setTitle(title);
        // Saves under the root of the app's external files directory (null subdirectory type) with
        // the given file name. The id returned by enqueue is dropped.
        request.setDestinationInExternalFilesDir(APP.getContext(), null, file);
        downloadManager.enqueue(request);
    }

    public static Spanned unescape(String html) {
        if (U.notNull(html)) {
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Html.fromHtml calls this for each img tag. It opens the URL on the calling
                    // thread, so fromHtml blocks until every image has been read or has failed.
                    Drawable drawable = null;
                    URL url;
                    try {
                        url = new URL(source);
                        // The File is built only to take the last path segment of the source as
                        // the drawable's name.
                        File file = new File(source);
                        // A source that is no image gives no drawable.
                        try (InputStream in = url.openStream()) {
                            drawable = Drawable.createFromStream(in, file.getName());
                        }
                        if (drawable != null) {
                            // Drawables start with empty bounds. Without this step the image would
                            // be drawn at zero size.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Malformed URLs and read errors also give null here.
                    return drawable;
                }
            };
            return Html.fromHtml(html, imgGetter, null);
        } else {
            return null;
        }
    }

    public static File writeToSDCard(String filename, String info) {
        if (U.notNull(info, filename)) {
            File file = FileHelper.getSDCardFile(filename);
            if (U.notNull(file)) {
                try (FileOutputStream b = new FileOutputStream(file)) {
                    // getBytes uses the platform default charset, and readFromSDCard decodes with
                    // the same default, so the two match on one device.
                    b.write(info.getBytes());
                    return file;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static String readFromSDCard(String filename) {
        if (U.notNull(filename)) {
            byte[] b = new byte[0];
            try {
                b = FileHelper.openFile(filename);
                if (U.notNull(b)) {
                    // Null is returned when filename or the bytes read fail U.notNull, or when
                    // openFile throws.
                    return new String(b);
                }
            } catch (IOException e) {

            }
        }
        return null;
    }
}
