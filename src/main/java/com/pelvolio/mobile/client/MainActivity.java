package com.pelvolio.mobile.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import wrishband.rio.layout.LayoutManager;

/**
 * The launcher. The screens live in LayoutManager on top of MainBackground, which opens
 * LoadingLayout; the back key and the lifecycle are passed on to it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutManager.getInstance().init(this, new MainBackground());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LayoutManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        LayoutManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return LayoutManager.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LayoutManager.getInstance().onDestroy();
        APP.release();
        super.onDestroy();
    }
}
