/*
 * Asks the server for a newer app version and, if one is returned, offers it in a dialog and
 * downloads the package through the system DownloadManager. checkUpdate runs
 * VersionUpdatePresenter asynchronously and, on success, stores the result in mVersion before
 * showing the dialog. The download button then checks storage permissions and calls downLoad,
 * which reads that same mVersion. downLoad therefore needs a prior successful checkUpdate on the
 * same instance.
 */
package com.pelvolio.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.model.VersionUpdateResult;
import com.pelvolio.mobile.presenter.VersionUpdatePresenter;
import com.pelvolio.mobile.view.CommonAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import wrishband.rio.core.U;

public class VersionUpdateManager {

    private int fromWhere;
    private VersionUpdateResult.VersionUpdate mVersion;

    /**
     * Request code passed to requestPermissions. The activity's permission-result handler receives
     * this value when the user answers.
     */
    private int DOWNLOAD_REQUEST_CODE = 1111;//APP下载权限申请请求码

    public void checkUpdate(final WeakReference<Activity> context) {
        new VersionUpdatePresenter() {
            @Override
            public void onSuccess(VersionUpdateResult data) {
                // No dialog once the activity has gone.
                Activity activity = context.get();
                // All three checks must pass. A failed response, empty data or a collected
                // activity shows nothing and leaves mVersion unchanged.
                if (T.isSuccess(data) && U.notNull(data.data) && U.notNull(activity)) {
                    mVersion = data.data;
                    showUpdateDialog(activity);
                }
            }
        }.async();
    }

    private void showUpdateDialog(final Context context) {
        String des;
        if (U.notNull(mVersion.content)) {
            des = mVersion.content;
        } else {
            des = context.getString(R.string.version_has_version_tv);
        }

        String isForce_update = mVersion.state;

        // State 2 gives a dialog that cannot be cancelled and has only a download button, whose
        // listener does not dismiss it. State 1 gives a cancellable dialog with cancel and
        // download buttons. Any other state shows no dialog.
        if ("2".equals(isForce_update)) {
            CommonAlertDialog dialog = new CommonAlertDialog.Builder(context)
                    .setMessage(des).setPositiveButton(context.getString(R.string.download_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkPermission(context);
                        }
                    }).setCancelable(false).build();
            dialog.show();
        } else if ("1".equals(isForce_update)) {
            CommonAlertDialog dialog = new CommonAlertDialog.Builder(context)
                    .setMessage(des).setNegativeButton(context.getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }


                    }).setPositiveButton(context.getString(R.string.download_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            checkPermission(context);
                        }
                    }).setCancelable(true).build();
            dialog.show();
        }
    }

    //判断SD权限
    private void checkPermission(Context context) {
        // Storage permissions are runtime permissions only from Android M on, so older versions
        // download at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> unGrantedPermissionList = new ArrayList<>();
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (U.notNull(unGrantedPermissionList) && unGrantedPermissionList.size() > 0) {
                String[] unGrantedPermissions = new String[unGrantedPermissionList.size()];
                // The cast holds because showUpdateDialog is only reached with the Activity from
                // checkUpdate. When a permission is missing, the download is not started here.
                // downLoad is public, so it can be called once the grant arrives.
                ActivityCompat.requestPermissions((Activity) context,
                        unGrantedPermissionList.toArray(unGrantedPermissions),
                        DOWNLOAD_REQUEST_CODE);
            } else {
                downLoad();
            }
        } else {
            downLoad();
        }
    }

    public void downLoad() {
        DownloadManager dManager = (DownloadManager) APP.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(mVersion.downloadurl);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // A random UUID name keeps each download from colliding with earlier files in the public
        // Downloads directory.
        String apkFileName = UUID.randomUUID().toString() + ".apk";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);
        request.setDescription(APP.getInstance().getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);

        // The id returned by enqueue is not kept; only the file name is saved below.
        dManager.enqueue(request);
        SharedPreferences sPreferences = APP.getInstance().getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
        // Stores the file name in the downloadcomplete preferences under the key refernece. commit
        // writes synchronously before returning.
        sPreferences.edit().putString("refernece", apkFileName).commit();
    }

}
