/*
 * Requests banner/list with no parameters and returns the reply through G.toObject as AdResult;
 * GetBannerPresenter, by contrast, requests ad/list.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.AdResult;

import wrishband.rio.helper.json.G;

public abstract class GetAdListPresenter extends TPost<AdResult> {
    @Override
    public AdResult doInBackground(String ret) throws Exception {
        return G.toObject(ret, AdResult.class);
    }

    @Override
    public TApi getApi() {
        return new TApi("banner/list");
    }

}
