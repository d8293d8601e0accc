/*
 * Requests /product/detail for the id from getId and returns the reply through G.toObject as
 * BorrowProductResult, the same type the product/Borrow request uses.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.BorrowProductResult;

import wrishband.rio.helper.json.G;

public abstract class GetProductDetailPresenter extends TPost<BorrowProductResult> {
    @Override
    public BorrowProductResult doInBackground(String ret) throws Exception {
        return G.toObject(ret, BorrowProductResult.class);
    }

    @Override
    public TApi getApi() {
        TApi tApi = new TApi("/product/detail");
        // The id is always set, whatever getId returns.
        tApi.setParam("id", getId());
        return tApi;

    }

    public abstract String getId();
}
