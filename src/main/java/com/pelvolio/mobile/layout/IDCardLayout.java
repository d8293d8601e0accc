/*
 * Supplementary-details screen that collects a name and an ID card number and submits them.
 * initViews binds the two fields and wires the back and submit buttons to onClick. On submit, both
 * trimmed fields must be non-blank. A progress indicator is then shown and the values are sent
 * through IDCardSavePresenter. When the result is successful and carries a user, that user is
 * saved to preferences, an IdcardEvent is posted and the screen closes. The hardware back key is
 * consumed, so only the title-bar button leaves the screen.
 */
package com.pelvolio.mobile.layout;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.APP;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TLayout;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.client.TToast;
import com.pelvolio.mobile.event.IdcardEvent;
import com.pelvolio.mobile.model.UserResult;
import com.pelvolio.mobile.presenter.IDCardSavePresenter;
import com.pelvolio.mobile.utils.AndroidUtils;

import de.greenrobot.event.EventBus;

import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

public class IDCardLayout extends TLayout implements View.OnClickListener {

    @Override
    public void onDisplay(String callerName, View view, int frag, Object... params) {
        super.onDisplay(callerName, view, frag, params);
    }

    @Override
    public int getLayout() {
        return R.layout.card_layout;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        initViews(view);
    }

    private void initViews(View view) {
        ((TextView) findViewById(R.id.title)).setText("补充资料");
        findViewById(R.id.btn_left_black).setVisibility(View.VISIBLE);
        name_et = findViewById(R.id.login_user);
        idcard = findViewById(R.id.id_card);
        login_btn = findViewById(R.id.login_btn);

        T.setOnClickListener(view, this, R.id.login_btn,R.id.btn_left_black);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left_black:
                LayoutManager.getInstance().goBack();
                break;
            case R.id.login_btn:
                // The name is checked before the ID number, so with both empty only the name
                // prompt shows and nothing is sent.
                if (U.isNull(name_et.getText().toString().trim())) {
                    TToast.show("请填写姓名");
                    return;
                }
                if (U.isNull(idcard.getText().toString().trim())) {
                    TToast.show("请填写身份证号码");
                    return;
                }
                TProgress.show();
                new IDCardSavePresenter() {
                    @Override
                    public void onSuccess(UserResult data) {
                        // The success toast appears even when no user comes back. The save, the
                        // event and goBack happen only when a user object is present.
                        if (T.isSuccess(data)) {
                            TToast.show("提交成功");
                            if (U.notNull(data) && U.notNull(data.data)) {
                                APP.getPref().setUser(data.data);
                                EventBus.getDefault().post(new IdcardEvent());
                                LayoutManager.getInstance().goBack();
                            }
                        } else {
                            TToast.show(data.message);
                        }

                        // The progress indicator shown before the request is hidden on both the
                        // success and the failure path.
                        TProgress.hide();
                    }

                    @Override
                    public void onFail(Exception exception) {
                        super.onFail(exception);

                        TProgress.hide();
                    }

                    // These getters trim the field text the same way as the checks above, so the
                    // supplied values match what was validated unless the fields change in
                    // between.
                    @Override
                    public String getName() {
                        return name_et.getText().toString().trim();
                    }

                    @Override
                    public String getIdcard() {
                        return idcard.getText().toString().trim();
                    }
                }.async();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back-key presses, so the system back key does nothing on this
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Hides the soft keyboard that either text field may have opened.
        AndroidUtils.hideKeyboard(getActivity());
    }

    EditText name_et, idcard;
    View login_btn;
}
