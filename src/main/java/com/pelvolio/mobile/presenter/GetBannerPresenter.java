/*
 * Requests ad/list with no parameters and returns the reply through G.toObject as BannerResult,
 * the same type GetProductBannerPresenter uses for /nav/list.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.BannerResult;

import wrishband.rio.helper.json.G;

public abstract class GetBannerPresenter extends TPost<BannerResult> {
    @Override
    public BannerResult doInBackground(String ret) throws Exception {
        return G.toObject(ret, BannerResult.class);
    }

    @Override
    public TApi getApi() {
        return new TApi("ad/list");
    }

}
