/*
 * Start-up screen that routes by the stored session token. With a token, it schedules the move to
 * IndexLayout after 3000 ms and meanwhile asks LoginAuthPresenter to confirm the token. On
 * success, it stores the returned user and the new token. Without a token, it replaces itself with
 * LoginLayout at once.
 */
package com.pelvolio.mobile.layout;

import android.view.View;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TLayout;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.client.TToast;
import com.pelvolio.mobile.model.UserResult;
import com.pelvolio.mobile.presenter.LoginAuthPresenter;

import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

public class LoadingLayout extends TLayout implements View.OnClickListener {


    @Override
    public void onDisplay(String callerName, View view, int frag, Object... params) {
        super.onDisplay(callerName, view, frag, params);
       // loginAuth runs on every display of this layout, not just once at attach.
       loginAuth();
    }

    @Override
    public int getLayout() {
        return R.layout.loading;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
    }

    private void loginAuth() {
        if (U.notNull(APP.getPref().getSessionToken())) {
            // The 3-second navigation does not depend on the auth request: the main page opens
            // whether the request succeeds, fails or is still pending.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoMainPage();
                }
            }, 3000);
            new LoginAuthPresenter() {
                @Override
                public String getAuth() {
                    return APP.getPref().getSessionToken();
                }

                @Override
                public void onSuccess(UserResult data) {
                    super.onSuccess(data);
                    TProgress.hide();
                    if (T.isSuccess(data)) {
                        APP.getPref().setUser(data.data);
                        // The stored token is overwritten with the one returned, so later requests
                        // use the refreshed value.
                        APP.getPref().setSessionToken(data.data.auth);
                    } else {
                        TToast.show(data.message);
                    }

                }

                @Override
                public void onFail(Exception exception) {
                    super.onFail(exception);
                }
            }.async();
        } else {
            LayoutManager.getInstance().replace(new LoginLayout());
        }
    }

    private void gotoMainPage() {
        LayoutManager.getInstance().replace(new IndexLayout());
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
