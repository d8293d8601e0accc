/*
 * Shows a message dialog with one or two buttons, configured through the nested Builder. Builder
 * collects message, title, button texts, click listeners and a cancelable flag. build rejects the
 * case where both button texts are empty, then the private constructor copies the builder's values
 * into the dialog. onCreate inflates the layout and decides which buttons appear from which texts
 * are present. Clicks go to the matching listener, and onKeyDown holds back the back key when the
 * dialog is not cancelable.
 */
package com.pelvolio.mobile.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelvolio.mobile.R;

public class UpdateAlertDialog extends Dialog implements View.OnClickListener{


    TextView mMsgTv;
    View mLeftBtn;
    Button mRightBtn;

    private String mMessage;
    private String mTitle;

    private Context mContext;

    private OnClickListener mLeftListener;
    private String mLeftTxt;
    private OnClickListener mRightListener;
    private String mRightText;
    private boolean mCancelable;


    /**
     * With this constructor no texts or listeners are set, so onCreate shows only the right
     * button, a click on it just dismisses, and mCancelable stays false, so the back key is
     * swallowed.
     */
    public UpdateAlertDialog(Context context) {
        super(context, R.style.CommonAlertDialogTheme);
    }


    private UpdateAlertDialog(Builder builder) {
        // Chains to the public constructor for the theme, then copies the builder's values, which
        // onCreate reads later.
        this(builder.mContext);
        mContext = builder.mContext;
        mLeftTxt = builder.mLeftTxt;
        mLeftListener = builder.mLeftListener;
        mMessage = builder.mMessage;
        mTitle = builder.mTitle;
        mRightText = builder.mRightText;
        mRightListener = builder.mRightListener;
        mCancelable = builder.mCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flag and the no-title feature come before super.onCreate and setContentView,
        // because a window feature must be requested before content is set; FLAG_NOT_TOUCH_MODAL
        // lets touches outside the dialog's window reach windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata_alert);

        mMsgTv = (TextView) findViewById(R.id.content_tv);
        mLeftBtn = findViewById(R.id.left_btn);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mMsgTv.setText(mMessage);
        setCancelable(mCancelable);
        setCanceledOnTouchOutside(true);
        // Buttons are chosen by text: no left text shows only the right button, no right text
        // shows only the left one, and both texts show both. Only the right button's label is set
        // here; the left view keeps what the layout gives it.
        if(TextUtils.isEmpty(mLeftTxt)){
            mLeftBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(mRightText);
        }else{
            if(TextUtils.isEmpty(mRightText)){
                mRightBtn.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.VISIBLE);
                mRightBtn.setText(mRightText);
            }else {
                mLeftBtn.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.VISIBLE);
                mRightBtn.setText(mRightText);
            }
        }
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

    }
    @Override
    public void onClick(View v)
    {
       // A given listener receives the dialog with BUTTON_NEGATIVE or BUTTON_POSITIVE, and the
       // dialog stays open unless that listener dismisses it; without a listener the click just
       // dismisses.
       if(R.id.left_btn==v.getId()) {
            if(mLeftListener!=null)
                mLeftListener.onClick(this, AlertDialog.BUTTON_NEGATIVE);
            else
                dismiss();
        }
        else if (R.id.right_btn==v.getId()){
                if(mRightListener!=null)
                    mRightListener.onClick(this, AlertDialog.BUTTON_POSITIVE);
                else
                    dismiss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // A back key press is consumed (true) when mCancelable is false, so the dialog stays; e.g.
        // with cancelable true the first part is false and the default handling runs.
        return (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN ?!mCancelable:false) || super.onKeyDown(keyCode, event);
    }

    public static class Builder {
        private Context mContext;
        private String mMessage;
        private String mTitle;

        private OnClickListener mLeftListener;
        private String mLeftTxt;
        private OnClickListener mRightListener;
        private String mRightText;
        /**
         * Defaults to cancelable, unlike the dialog's own field, which stays false unless a
         * builder copies this value.
         */
        private boolean mCancelable=true;

        public Builder(Context context) {
            mContext = context;
        }


        public Builder setMessage(String msg) {
            mMessage = msg;
            return this;
        }


        public Builder setMessage(int msgId) {
            return setMessage(mContext.getString(msgId));
        }

        public Builder setTitle(int msgId) {
            return setTitle(mContext.getString(msgId));
        }

        public Builder setTitle(String msg) {
            mTitle = msg;
            return this;
        }


        public Builder setNegativeButton(String leftTxt, OnClickListener listener) {
            mLeftTxt = leftTxt;
            mLeftListener = listener;
            return this;
        }

        public Builder setPositiveButton(String rightTxt, OnClickListener listener) {
            mRightListener = listener;
            mRightText = rightTxt;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(int txtId, OnClickListener listener) {
            return setNegativeButton(mContext.getString(txtId), listener);
        }

        public Builder setPositiveButton(int txtId, OnClickListener listener) {
            return setPositiveButton(mContext.getString(txtId), listener);
        }


        public UpdateAlertDialog build() {
            // Throws IllegalArgumentException when both texts are null or empty, so every built
            // dialog has at least one button text.
            if (TextUtils.isEmpty(mRightText) && TextUtils.isEmpty(mLeftTxt)) {
                throw new IllegalArgumentException("Neither positive and negative button should be empty!");
            }
            return new UpdateAlertDialog(this);
        }
    }
}
