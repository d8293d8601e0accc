/*
 * Sends a login request to login/login and returns the reply through G.toObject as UserResult.
 */
package com.pelvolio.mobile.presenter;

import com.pelvolio.mobile.client.TApi;
import com.pelvolio.mobile.client.TPost;
import com.pelvolio.mobile.model.UserResult;

import wrishband.rio.helper.json.G;

public abstract class LoginPresenter extends TPost<UserResult> {

    @Override
    public UserResult doInBackground(String ret) throws Exception {
        return G.toObject(ret,UserResult.class);
    }

    @Override
    public TApi getApi() {
        TApi tApi = new TApi("login/login");
        tApi.setParam("code" , getCode());
        // Parameter names differ from getter names: getPhone fills tel and getChannel fills from,
        // so a rename on either side must keep this mapping.
        tApi.setParam("tel" , getPhone());
        tApi.setParam("from" , getChannel());
        return tApi;
    }

    public abstract String getCode();
    public abstract String getPhone();
    public abstract String getChannel();

}
