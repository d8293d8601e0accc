/*
 * Requests product/Borrow with up to four optional filters, the money and month bounds. It returns
 * the reply through G.toObject as BorrowProductResult, whose data is a single Product.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.BorrowProductResult;
import com.pelvolio.mobile.utils.Utils;

import wrishband.rio.helper.json.G;

public abstract class GetProductBorrowPresenter extends TPost<BorrowProductResult> {
    @Override
    public BorrowProductResult doInBackground(String ret) throws Exception {
        return G.toObject(ret, BorrowProductResult.class);
    }

    @Override
    public TApi getApi() {
        TApi tApi = new TApi("product/Borrow");
        // Each bound is sent only when Utils.notNull passes for it, so a request may carry none,
        // some or all four. Each getter is called twice, once for the check and once for the
        // value.
        if (Utils.notNull(getMinMoney())) {
            tApi.setParam("minmoney", getMinMoney());
        }
        if (Utils.notNull(getMaxMoney())) {
            tApi.setParam("maxmoney", getMaxMoney());
        }
        if (Utils.notNull(getMinMonth())) {
            tApi.setParam("minmonth", getMinMonth());
        }
        if (Utils.notNull(getMaxMonth())) {
            tApi.setParam("maxmonth", getMaxMonth());
        }
        return tApi;

    }

    public abstract String getMinMoney();

    public abstract String getMaxMoney();

    public abstract String getMinMonth();

    public abstract String getMaxMonth();

}
