/*
 * Requests one page of product/list for a key and returns the reply through G.toObject as
 * ProductResult.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.ProductResult;

import wrishband.rio.helper.json.G;

public abstract class GetProductListPresenter extends TPost<ProductResult> {
    @Override
    public ProductResult doInBackground(String ret) throws Exception {
        return G.toObject(ret, ProductResult.class);
    }

    @Override
    public TApi getApi() {
        TApi tApi = new TApi("product/list");
        tApi.setParam("key", getKey());
        // pageno and pagesize come from the int getters getPageNo and getCount; for example,
        // getPageNo 2 and getCount 20 send pageno 2 and pagesize 20.
        tApi.setParam("pageno", getPageNo());
        tApi.setParam("pagesize", getCount());
        return tApi;
    }

    public abstract String getKey();

    public abstract int getPageNo();

    public abstract int getCount();
}
