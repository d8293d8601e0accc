/*
 * Requests member/get with no parameters of its own and returns the reply through G.toObject as
 * UserResult, the same type the login presenters read.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.UserResult;

import wrishband.rio.helper.json.G;

public abstract class GetUserInfoPresenter extends TPost<UserResult> {
    @Override
    public UserResult doInBackground(String ret) throws Exception {
        return G.toObject(ret,UserResult.class);
    }

    @Override
    public TApi getApi() {
        return new TApi("member/get");
    }

}
