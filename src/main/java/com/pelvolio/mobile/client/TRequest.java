/*
 * Runs the API from getApi() as a GET through GetRequestManager, handing it the whole TApi object.
 * Failure and completion map onto presenter error and finish. A missing API is reported as an
 * error and then finished without any request.
 */
package com.pelvolio.mobile.client;

import wrishband.rio.core.U;
import wrishband.rio.volley.GetRequestManager;
import wrishband.rio.volley.RequestEvent;

public abstract class TRequest<T> extends TPresenter implements RequestEvent<T> {

    @Override
    public void onFail(Exception e) {
        onPresenterError(e);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute() {
        onPresenterFinish();
    }

    @Override
    public void run() {
        TApi api = getApi();
        if (U.notNull(api)) {
            GetRequestManager.connect(api, this);
        } else {
            onPresenterError();
            onPresenterFinish();
        }
    }

    public abstract TApi getApi();
}
