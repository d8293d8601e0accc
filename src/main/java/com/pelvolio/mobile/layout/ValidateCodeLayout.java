/*
 * SMS verification-code login screen. onDisplay takes the phone number from args[0], shows it in
 * the tip, sends a code through SendSmsPresenter and starts a CountDownView on send_status;
 * tapping send_status sends again. When Phonecode reports a complete code, LoginPresenter logs in
 * with that code and the phone. It then stores the returned user and session token and hands an
 * IndexLayout to LayoutManager.replace. onAttach must run before onDisplay, because onDisplay
 * writes into tips.
 */
package com.pelvolio.mobile.layout;

import android.view.View;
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
import com.pelvolio.mobile.view.Phonecode;
import com.pelvolio.mobile.view.widget.CountDownView;

import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

/**
 * 短信验证码
 */
public class ValidateCodeLayout extends TLayout implements
        View.OnClickListener {

    TextView tips;
    Phonecode code;
    TextView send_status;

    @Override
    public void onDisplay(String action, View parentView, int frag,
                          Object... args) {
        super.onDisplay(action, parentView, frag, args);
        // With no phone argument nothing is sent, and phone keeps its earlier value, which is null
        // on the first display.
        if (args != null && args.length > 0) {
            phone = (String) args[0];
            tips.setText("已向" + phone + " 发送了4位验证码");
            sendSms();

        }

    }

    private void sendSms() {

        sendSmsPresenter(phone);
        // A new CountDownView is created on every send, including each tap on send_status.
        CountDownView countDownView = new CountDownView(send_status, 60000, 1000);
        countDownView.start();

    }

    @Override
    public int getLayout() {
        return R.layout.validate_layout;
    }

    @Override
    protected void onAttach(View parentView) {
        super.onAttach(parentView);
        initViews(parentView);
    }

    private void initViews(final View parentView) {
        tips = U.findViewById(parentView, R.id.tips);
        code = U.findViewById(parentView, R.id.code);
        // Once the full code is entered, Phonecode calls onSuccess, which logs in right away with
        // no separate button.
        code.setOnInputListener(new Phonecode.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onSuccess(String code) {
                getLoginPresenter(code);

            }
        });
        send_status = U.findViewById(parentView, R.id.send_status);
        send_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSms();
            }
        });

    }

    /**
     * Set only in onDisplay, and read through getPhone by both the SMS presenter and the login
     * presenter.
     */
    String phone;

    private void sendSmsPresenter(final String phone) {
        TProgress.show();
        new SendSmsPresenter() {
            @Override
            public void onSuccess(TResult data) {
                super.onSuccess(data);
                TProgress.hide();
                // A successful send shows nothing more, because the tip already says the code was
                // sent; a rejected send shows the server's message.
                if (!T.isSuccess(data)) {
                    TToast
                            .show(data.message);
                }

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
                // A failed send shows the login_fail string, the same text shown when a login
                // fails.
                TToast
                        .show(getActivity().getString(R.string.login_fail));
            }

            @Override
            public String getPhone() {
                return phone;
            }
        }.async();

    }

    private void getLoginPresenter(final String code) {
        TProgress.show();
        new LoginPresenter() {
            @Override
            public void onSuccess(UserResult data) {
                super.onSuccess(data);
                TProgress.hide();
                // The move to IndexLayout happens on any successful result, even when data.data is
                // null and nothing is stored.
                if (T.isSuccess(data)) {
                    if (U.notNull(data) && U.notNull(data.data)) {
                        APP
                                .getPref().setUser(data.data);
                        // The session token is taken from data.data.auth and saved next to the
                        // user object.
                        APP.getPref().setSessionToken(
                                data.data.auth);

                    }
                    LayoutManager
                            .getInstance().replace(
                            new IndexLayout());
                } else {
                    // A rejected code shows the server's message and keeps the screen open, so
                    // another code can be entered.
                    TToast.show(data.message);

                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                TProgress.hide();
                TToast
                        .show(getActivity().getString(R.string.login_fail));

            }

            @Override
            public String getCode() {
                return code;
            }

            @Override
            public String getPhone() {
                return phone;
            }

            @Override
            public String getChannel() {
                // No channel is sent with this login.
                return null;
            }
        }.async();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the soft keyboard whenever this screen is detached.
        AndroidUtils
                .hideKeyboard(getActivity());
    }

}
