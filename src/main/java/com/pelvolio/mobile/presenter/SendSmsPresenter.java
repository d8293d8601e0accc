/*
 * Requests login/sendsms for the phone from getPhone and returns the reply through G.toObject as a
 * bare TResult.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.client.TResult;

import wrishband.rio.core.U;
import wrishband.rio.helper.json.G;

public abstract class SendSmsPresenter extends TPost<TResult> {
    @Override
    public TResult doInBackground(String ret) throws Exception {
        return G.toObject(ret,TResult.class);
    }

    @Override
    public TApi getApi() {
        String phone = getPhone();
        // getPhone is read once into phone. When U.notNull(phone) is false, getApi returns null
        // instead of a TApi, so a caller of getApi can receive null.
        if (U.notNull(phone)) {
            TApi tApi = new TApi("login/sendsms");
            tApi.setParam("tel" , phone);
            return tApi;
        } else {
            return null;
        }
    }

    public abstract String getPhone();
}
