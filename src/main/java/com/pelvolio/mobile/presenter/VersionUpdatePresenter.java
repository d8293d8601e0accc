/*
 * Requests app/check with no parameters and returns the reply through G.toObject as
 * VersionUpdateResult, whose fields are downloadurl, state, content and channel.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.VersionUpdateResult;

import wrishband.rio.helper.json.G;

public abstract class VersionUpdatePresenter extends TPost<VersionUpdateResult> {
    @Override
    public VersionUpdateResult doInBackground(String ret) throws Exception {
        return G.toObject(ret,VersionUpdateResult.class);
    }

    @Override
    public TApi getApi() {
        return new TApi("app/check");
    }

}
