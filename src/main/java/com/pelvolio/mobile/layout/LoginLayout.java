/*
 * Provides the phone-and-code login screen. onAttach binds the views and registers this class for
 * clicks. onClick validates the phone number, and the code for login, before sending either an
 * SMS-code request or a login request; each request shows progress and reports failure by toast. A
 * successful login stores the user and session token in the app preferences and replaces this
 * layout with IndexLayout. Two link views push a WebLayout showing the user agreement or the
 * privacy statement.
 */
package com.pelvolio.mobile.layout;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TLayout;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.client.TResult;
import com.pelvolio.mobile.client.TToast;
import com.pelvolio.mobile.model.UserResult;
import com.pelvolio.mobile.presenter.LoginPresenter;
import com.pelvolio.mobile.presenter.SendSmsPresenter;
import com.pelvolio.mobile.utils.AndroidUtils;
import com.pelvolio.mobile.view.widget.CountDownView;

import wrishband.rio.core.S;
import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

/**
 * 登录页面
 */

public class LoginLayout extends TLayout implements View.OnClickListener {
    EditText login_user;
    EditText code;
    TextView send_code;

    Button login_btn;



    CountDownView mCountDownView;


    @Override
    public void onDisplay(String callerName, View parentView, int receiveCode, Object... data) {
        super.onDisplay(callerName,parentView,receiveCode,data);
    }


    /**
     * The countdown starts right after the request is issued, without waiting for its result, so
     * it also runs when sending fails.
     */
    private void sendSms(String phone){
        sendSmsPresenter(phone);
        mCountDownView.start();
    }

    private void sendSmsPresenter(final String phone) {
        TProgress.show();
        new SendSmsPresenter() {
            @Override
            public String getPhone() {
                return phone;
            }

            @Override
            public void onSuccess(TResult result) {
                super.onSuccess(result);

                TProgress.hide();
                // A finished request is silent when T.isSuccess(result) holds; otherwise the
                // server's message is shown.
                if (!T.isSuccess(result)) {
                    TToast.show(result.message);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
                TToast.show(getActivity().getString(R.string.login_fail));
            }
        }.async();
    }

    /**
     * The code arrives already trimmed from onClick, but the phone is read from login_user when
     * the presenter asks for it, without trimming.
     */
    private void getLoginPresenter(final String code) {
        TProgress.show();
        new LoginPresenter() {
            @Override
            public String getChannel() {
                return null;
            }

            @Override
            public String getCode() {
                return code;
            }

            @Override
            public String getPhone() {
                return login_user.getText().toString();
            }

            @Override
            public void onSuccess(UserResult result) {
                super.onSuccess(result);
                TProgress.hide();
                if (T.isSuccess(result)) {
                    // User data and token are stored only when the result carries data. The switch
                    // to IndexLayout still happens in this branch either way.
                    if(U.notNull(result)&&U.notNull(result.data)){
                        APP.getPref().setUser(result.data);
                        APP.getPref().setSessionToken(result.data.auth);
                    }

                    // replace, unlike the add used for the web pages, swaps the login screen out
                    // rather than stacking on it. The keyboard is hidden afterwards.
                    LayoutManager.getInstance().replace(new IndexLayout());
                    AndroidUtils.hideKeyboard(getActivity());

                } else {
                    TToast.show(result.message);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
                TToast.show(getActivity().getString(R.string.login_fail));
            }
        }.async();
    }

    public int getLayout() {
        return R.layout.login_layout;
    }

    @Override
    protected void onAttach(View parentView) {
        super.onAttach(parentView);
        initViews(parentView);


    }

    private void initViews(View parentView) {
        login_user = findViewById(R.id.login_user);
        // Numeric input type, with focus taken at once so the phone field is ready for typing.
        login_user.setInputType(InputType.TYPE_CLASS_NUMBER);

        login_user.requestFocus();
        login_user.requestFocusFromTouch();
        login_user.setFocusable(true);

        send_code = U.findViewById(parentView, R.id.send_code);
        send_code.setOnClickListener(this);
        code = U.findViewById(parentView, R.id.code);



        // The countdown is bound to the send_code view, the same view whose click triggers
        // sendSms.
        mCountDownView = new CountDownView(send_code, 60000, 1000);

        login_btn = findViewById(R.id.login_btn);



        // Registers this class for the login button and both link views; send_code got its
        // listener separately above.
        T.setOnClickListener(parentView, this, R.id.login_btn,R.id.login1,R.id.login2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.login_btn:
                // Checks run in order: empty phone, then phone format, then empty code. The first
                // one that fails shows its toast and no request is made.
                if (U.isNull(login_user.getText().toString().trim())) {
                    TToast.show(getActivity().getResources().getString(R.string.login_phone_null));
                }else if(!S.isPhone(login_user.getText().toString().trim())){
                    TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
                }else if(U.isNull(code.getText().toString().trim())){
                    TToast.show("请输入验证码");
                } else {
                    getLoginPresenter(code.getText().toString().trim());
                }
                break;
            case R.id.send_code:
                if (U.isNull(login_user.getText().toString().trim())) {
                    TToast.show(getActivity().getResources().getString(R.string.login_phone_null));

                }else if(!S.isPhone(login_user.getText().toString().trim())){
                    TToast.show(getActivity().getResources().getString(R.string.login_phone_error));
                }else{
                    // Validation used the trimmed text, but the untrimmed field text is what gets
                    // sent.
                    sendSms(login_user.getText().toString());
                }
                break;
            case R.id.login1:
                // WebLayout is pushed first, then setParam supplies the page address and title.
                LayoutManager.getInstance().add(new WebLayout());
                LayoutManager.getInstance().setParam("http://p.example/doc/agreement.html","用户协议");
                break;
            case R.id.login2:
                LayoutManager.getInstance().add(new WebLayout());
                LayoutManager.getInstance().setParam("http://p.example/doc/privacy.htm","隐私声明");
                break;

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
