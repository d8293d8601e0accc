/*
 * Presenter base for the request classes; its error override only passes through to
 * SimplePresenter.
 */
package com.pelvolio.mobile.client;

import wrishband.rio.layout.utils.SimplePresenter;

public abstract class TPresenter extends SimplePresenter {

    @Override
    public void onPresenterError(int type, String msg) {
        super.onPresenterError(type, msg);
    }
}
