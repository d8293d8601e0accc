/*
 * Base screen background. It attaches LoadingLayout as its first layout and gives the back key at
 * home a 1500 ms double-press window. The first press shows a toast and the second does nothing
 * more here. onKeyBackHome reports whatever DoubleClickHelper.start returns.
 */
package com.pelvolio.mobile.client;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.layout.LoadingLayout;

import wrishband.rio.layout.ILayout;
import wrishband.rio.layout.view.SimpleBackground;
import wrishband.rio.utils.DoubleClickHelper;
import wrishband.rio.utils.OnDoubleClickListener;

public class MainBackground extends SimpleBackground {


    @Override
    public ILayout onAttach() {
        return new LoadingLayout();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onResume() {
        return super.onResume();
    }

    @Override
    public boolean onKeyBackHome() {
        return DoubleClickHelper.start(new OnDoubleClickListener() {
            @Override
            public void onFirstClick() {
                TToast.show(R.string.toast_on_back_home);
            }

            @Override
            public void onSecondClick() {

            }
        }, 1500);
    }
}
