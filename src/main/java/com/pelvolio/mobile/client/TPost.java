/*
 * Sends the request from getApi() as a POST, passing the URL, the API's field parameters and its
 * header map. Failures become presenter errors, and completion calls onPresenterFinish. With no
 * API it reports an error and finishes at once.
 */
package com.pelvolio.mobile.client;

import wrishband.rio.core.U;
import wrishband.rio.volley.PostRequestManager;
import wrishband.rio.volley.RequestEvent;

public abstract class TPost<T> extends TPresenter implements RequestEvent<T> {

    @Override
    public void onFail(Exception e) {
        onPresenterError(e);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onPostExecute() {
        onPresenterFinish();
    }

    @Override
    public void run() {
        TApi api = getApi();
        if (U.notNull(api)) {
            PostRequestManager.connect(api.getURL(), null, api.getFieldParam(), api.getHeaderParams(), this);
        } else {
            onPresenterError();
            onPresenterFinish();
        }
    }

    public abstract TApi getApi();

}
