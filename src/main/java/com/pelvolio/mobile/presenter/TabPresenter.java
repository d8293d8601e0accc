/*
 * Requests product/tab with no parameters and returns the reply through G.toObject as
 * ProductTabResult, whose data is a list of strings.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.ProductTabResult;

import wrishband.rio.helper.json.G;

public abstract class TabPresenter extends TPost<ProductTabResult> {
    @Override
    public ProductTabResult doInBackground(String ret) throws Exception {
        return G.toObject(ret, ProductTabResult.class);
    }

    @Override
    public TApi getApi() {
        return new TApi("product/tab");
    }

}
