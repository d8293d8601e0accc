/*
 * Requests product/search with type and key always sent, min and max sent when Utils.notNull
 * passes for them, and a fixed first page. It returns the reply through G.toObject as
 * ProductResult.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.ProductResult;
import com.pelvolio.mobile.utils.Utils;

import wrishband.rio.helper.json.G;

public abstract class GetProductSearchPresenter extends TPost<ProductResult> {
    @Override
    public ProductResult doInBackground(String ret) throws Exception {
        return G.toObject(ret, ProductResult.class);
    }

    @Override
    public TApi getApi() {
        TApi tApi = new TApi("product/search");
        tApi.setParam("type", getType());
        // getMin and getMax are each called twice, once for the check and once for the value.
        if (Utils.notNull(getMin())) {
            tApi.setParam("min", getMin());
        }
        if (Utils.notNull(getMax())) {
            tApi.setParam("max", getMax());
        }
        tApi.setParam("key", getKey());
        // Page 1 with page size 50 is hardcoded, and no getter can change it, unlike in
        // GetProductListPresenter.
        tApi.setParam("pageno", 1);
        tApi.setParam("pagesize", 50);
        return tApi;
    }

    public abstract String getType();

    public abstract String getMin();

    public abstract String getMax();

    public abstract String getKey();
}
