/*
 * Posts a message to mess/save, with tel and mess taken from getTel and getMsg, and hands the
 * reply string to G.toObject with TResult.class.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.client.TResult;

import wrishband.rio.helper.json.G;

public abstract class FeedbackPresenter extends TPost<TResult> {
    @Override
    public TResult doInBackground(String ret) throws Exception {
        return G.toObject(ret,TResult.class);
    }

    @Override
    public TApi getApi() {
        TApi tApi = new TApi("mess/save");
        tApi.setParam("tel" , getTel());
        tApi.setParam("mess" , getMsg());
        return tApi;
    }

    /**
     * Both getters are read each time getApi builds the request.
     */
    public abstract String getTel();
    public abstract String getMsg();
}
