package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.client.TResult;

import wrishband.rio.helper.json.G;

/**
 * Sends a log entry for the product from getProductId; the reply is read as a bare TResult.
 */
public abstract class LogPresenter extends TPost<TResult> {
    @Override
    public TResult doInBackground(String ret) throws Exception {
        return G.toObject(ret,TResult.class);
    }

    @Override
    public TApi getApi() {

        TApi tApi = new TApi("/log/add");
        tApi.setParam("productid" , getProductId());
        return tApi;

    }

    public abstract String getProductId();
}
