/*
 * Sends name and idcard from getName and getIdcard to member/update and returns the reply through
 * G.toObject as UserResult.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.UserResult;

import wrishband.rio.helper.json.G;

public abstract class IDCardSavePresenter extends TPost<UserResult> {
    @Override
    public UserResult doInBackground(String ret) throws Exception {
        return G.toObject(ret,UserResult.class);
    }

    @Override
    public TApi getApi() {
        // The reply is read as UserResult.
        TApi tApi = new TApi("member/update");
        // Both values are set as given, with no check for null or empty.
        tApi.setParam("name" , getName());
        tApi.setParam("idcard" , getIdcard());
        return tApi;
    }

    public abstract String getName();
    public abstract String getIdcard();
}
