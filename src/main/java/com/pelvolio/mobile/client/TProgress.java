/*
 * Shows one app-wide progress popup through PopupManager. The static isShow flag is switched at
 * once on the calling thread, so repeated show() calls yield one popup and hide() does nothing
 * when nothing was shown. The popup work itself runs later on the UI thread through TaskManager.
 * setForbidGoback() stays in effect until the next hide() clears it.
 */
package com.pelvolio.mobile.client;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvolio.mobile.R;

import wrishband.rio.core.U;
import wrishband.rio.layout.PopupManager;
import wrishband.rio.layout.TaskManager;
import wrishband.rio.layout.view.SimpleProgress;
import wrishband.rio.layout.view.SimpleTask;

public class TProgress extends SimpleProgress {

    private static final String DEFAULT_TEXT = "正在加载...";
    private TextView mTextView;
    private View mContentView;
    /**
     * Public so other code can read it; it turns true before the popup actually appears.
     */
    public static boolean isShow = false;
    /**
     * Created lazily by getInstance() and reused by every show, so its inflated view and text
     * field persist between shows.
     */
    private static TProgress mInstance;
    private static boolean forbidGoback = false;

    private static TProgress getInstance() {
        if (U.isNull(mInstance)) {
            mInstance = new TProgress();
        }
        return mInstance;
    }


    @Override
    public View onAttach(LayoutInflater layout) {
        // The layout is inflated only once; later attaches return the same view, so mTextView
        // stays valid.
        if (U.isNull(mContentView)) {
            mContentView = layout.inflate(R.layout.progress, null);
            mTextView = U.findViewById(mContentView, R.id.text);
        }
        return mContentView;
    }

    public void setText(String text) {
        // mTextView is null until onAttach has inflated the layout, so text set before that is
        // dropped.
        if (U.notNull(mTextView))
            mTextView.setText(text);
    }

    public static void setForbidGoback() {
        forbidGoback = true;
    }

    @Override
    public boolean onGoBack() {
        return forbidGoback;
    }

    public static void show(String message) {
        if (!isShow) {
            isShow = true;
            TaskManager.getInstance().async(new SimpleTask() {
                @Override
                public void onUIThread(Object data, Object... params) throws Exception {
                    PopupManager.getInstance().show(getInstance());
                    // show(String) differs from show() only in the text it places in the popup.
                    getInstance().setText(message);
                    super.onUIThread(data, params);
                }
            });
        }
    }

    public static void show() {
        if (!isShow) {
            isShow = true;
            TaskManager.getInstance().async(new SimpleTask() {
                @Override
                public void onUIThread(Object data, Object... params) throws Exception {
                    PopupManager.getInstance().show(getInstance());
                    getInstance().setText(DEFAULT_TEXT);
                    super.onUIThread(data, params);
                }
            });
        }
    }

    public static void hide() {
        if (isShow) {
            isShow = false;
            forbidGoback = false;
            TaskManager.getInstance().async(new SimpleTask() {
                @Override
                public void onUIThread(Object data, Object... params) throws Exception {
                    PopupManager.getInstance().hideProgress();
                    getInstance().setText(DEFAULT_TEXT);
                }
            });
        }
    }
}
