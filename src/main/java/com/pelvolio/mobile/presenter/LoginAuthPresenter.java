/*
 * Sends the string from getAuth as the auth parameter to login/auth and returns the reply through
 * G.toObject as UserResult.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.UserResult;

import wrishband.rio.helper.json.G;

public abstract class LoginAuthPresenter extends TPost<UserResult> {

    @Override
    public UserResult doInBackground(String ret) throws Exception {
        return G.toObject(ret,UserResult.class);
    }

    @Override
    public TApi getApi() {
        TApi tApi = new TApi("login/auth");
        // No check is made on the value of getAuth before it is set.
        tApi.setParam("auth" , getAuth());
        return tApi;
    }

    public abstract String getAuth();

}
