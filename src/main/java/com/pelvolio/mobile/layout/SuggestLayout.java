/*
 * Feedback form screen. The submit button sends the trimmed message and an optional phone number
 * through FeedbackPresenter, and the back button returns to the previous layout. The views are
 * looked up in onAttach, so they are ready before any click can arrive.
 */
package com.pelvolio.mobile.layout;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.client.T;
import com.pelvolio.mobile.client.TLayout;
import com.pelvolio.mobile.client.TProgress;
import com.pelvolio.mobile.client.TResult;
import com.pelvolio.mobile.client.TToast;
import com.pelvolio.mobile.presenter.FeedbackPresenter;
import com.pelvolio.mobile.utils.Utils;

import wrishband.rio.core.U;
import wrishband.rio.layout.LayoutManager;

/**
 * 意见反馈
 */
public class SuggestLayout extends TLayout implements View.OnClickListener {

    EditText content_et;
    EditText tel_tv;

    @Override
    public void onDisplay(String action, View parentView, int frag,
                          Object... args) {
        super.onDisplay(action, parentView, frag, args);
    }

    @Override
    public int getLayout() {
        return R.layout.suggest_layout;
    }

    @Override
    protected void onAttach(View parentView) {
        super.onAttach(parentView);
        initViews(parentView);
    }

    private void initViews(final View parentView) {

        TextView title = findViewById(R.id.title);
        title.setText(getActivity().getString(R.string.suggest_title));
        findViewById(R.id.btn_left_black).setVisibility(View.VISIBLE);

        content_et = findViewById(R.id.content_et);
        tel_tv = findViewById(R.id.tel_tv);
        // Sends clicks on both the back button and the submit button to this layout's onClick.
        T.setOnClickListener(parentView, this, R.id.btn_left_black,
                R.id.submit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        switch (id) {
            case R.id.submit:// 提交反馈
                addSuggest();
                break;
            case R.id.btn_left_black:
                LayoutManager.getInstance().goBack();
                break;
            default:
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void addSuggest() {
        // The trimmed text is both what gets checked and what gets sent as the message.
        final String str = content_et.getText().toString().trim();
        // If U.isNull rejects the message, no request is made and the progress indicator is never
        // shown.
        if (U.isNull(str))
            TToast.show(getActivity().getString(R.string.content_null));
        else {
            TProgress.show();
            new FeedbackPresenter() {

                @Override
                public String getMsg() {
                    return str;
                }

                @Override
                public String getTel() {
                    // 可选，选填
                    return Utils.notNull(tel_tv.getText().toString().trim()) ? tel_tv
                            .getText().toString() : null;
                }

                @Override
                public void onSuccess(TResult data) {
                    TProgress.hide();
                    // Only a successful result leaves this screen, saying so. Otherwise the form
                    // stays open with its text kept.
                    if (T.isSuccess(data)) {

                        LayoutManager.getInstance().goBack();
                        TToast.show("提交成功");
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // A failure only hides the progress indicator. The form stays open with its
                    // text, so the user can submit again.
                    super.onFail(e);
                    TProgress.hide();
                }
            }.sync();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
