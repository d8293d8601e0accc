/*
 * Short text toast shown through PopupManager. Each show call makes a fresh instance that holds
 * the message, inflates its own view on attach, and drops its references on detach.
 */
package com.pelvolio.mobile.client;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvolio.mobile.R;

import wrishband.rio.core.U;
import wrishband.rio.layout.PopupManager;
import wrishband.rio.layout.view.SimpleToast;

public class TToast extends SimpleToast {

    String mMsg;
    TextView mToast;

    public static void show(String msg) {
        if (U.notNull(msg)) {
            TToast mInstance = new TToast();
            mInstance.mMsg = msg;
            PopupManager.getInstance().show(mInstance);
        }
    }

    public static void show(int msg) {
        // The int is a string resource id, resolved through APP.getStr.
        if (U.notNull(msg)) {
            TToast mInstance = new TToast();
            mInstance.mMsg = APP.getStr(msg);
            PopupManager.getInstance().show(mInstance);
        }
    }

    @Override
    public View onAttach(LayoutInflater layout) {
        View mToastView = layout.inflate(R.layout.toast, null);
        mToast = (TextView) mToastView.findViewById(R.id.toast);
        mToast.setText(mMsg);
        return mToastView;
    }

    @Override
    public void onDetach() {
        // Clearing both fields releases the view and the text once the toast is removed.
        mToast = null;
        mMsg = null;
    }

    @Override
    public void onDisplay(String fromName, View view, int orientation, Object... params) {

    }

    @Override
    public long getDuration() {
        // The value 2000 is what the popup code receives as this toast's duration.
        return 2000;
    }
}
