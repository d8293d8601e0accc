/*
 * Shows a themed alert dialog whose body is either a message or a caller-supplied view, with one
 * or two buttons below it. Callers fill a Builder, and build copies its fields into the private
 * constructor. onCreate then inflates dialog_common_alert and uses those fields to decide which of
 * the message, custom view and buttons are visible. Button taps route through onClick to the
 * Builder's listeners. The cancelable flag is applied through setCancelable and also by swallowing
 * Back in onKeyDown.
 */
package com.pelvolio.mobile.view;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolio.mobile.R;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener mLeftListener;
    private String mLeftTxt;
    private String mRightText;
    private String mTitle;
    private String mMessage;
    private boolean mCancelable;
    private Context mContext;
    private DialogInterface.OnClickListener mRightListener;
    TextView mMsgTv;
    View mLeftBtn;
    Button mRightBtn;
    LinearLayout mParentView;
    View mRootView;
    View mContentView;

    public static class Builder {
        /**
         * Defaults to true, so the dialog stays cancelable unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;
        private Context mContext;
        private String mMessage;
        private String mTitle;
        private String mLeftTxt;
        private OnClickListener mLeftListener;
        private String mRightText;
        private OnClickListener mRightListener;
        /**
         * When set, this view replaces the message text in the dialog body.
         */
        private View mView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(View view) {
            mView=view;
            return this;
        }

        public Builder setMessage(String msg) {
            mMessage = msg;
            return this;
        }

        /**
         * The resource-id overloads resolve strings through the builder's context at call time,
         * then delegate to the String setters.
         */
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

        public Builder setNegativeButton(String leftTxt, DialogInterface.OnClickListener listener) {
            mLeftTxt = leftTxt;
            mLeftListener = listener;
            return this;
        }

        public Builder setPositiveButton(String rightTxt, DialogInterface.OnClickListener listener) {
            mRightListener = listener;
            mRightText = rightTxt;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(int txtId, DialogInterface.OnClickListener listener) {

            return setNegativeButton(mContext.getString(txtId), listener);
        }

        public Builder setPositiveButton(int txtId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(txtId), listener);
        }

        /**
         * At least one button needs text: both empty or null throws. One of them alone is enough,
         * and onCreate then hides the other.
         */
        public CommonAlertDialog build() {
            if (TextUtils.isEmpty(mRightText) && TextUtils.isEmpty(mLeftTxt)) {
                throw new IllegalArgumentException("Neither positive and negative button should be empty!");
            }
            return new CommonAlertDialog(this);
        }
    }

    public CommonAlertDialog(Context context) {
        super(context, R.style.CommonAlertDialogTheme);
    }

    /**
     * Chains to the public constructor so the dialog theme is applied, then copies every builder
     * field; nothing is inflated until onCreate.
     */
    private CommonAlertDialog(Builder builder) {
        this(builder.mContext);
        mContext = builder.mContext;
        mLeftTxt = builder.mLeftTxt;
        mLeftListener = builder.mLeftListener;
        mMessage = builder.mMessage;
        mTitle = builder.mTitle;
        mRightText = builder.mRightText;
        mRightListener = builder.mRightListener;
        mCancelable = builder.mCancelable;
        mContentView=builder.mView;
    }

    /**
     * Returns the container that holds the custom view, not the view itself; it is null until
     * onCreate has run.
     */
    public View getContentView()
    {
        return mParentView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // let touches outside the dialog pass to the windows behind it
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // The window flag and the feature request both come before setContentView, because window
        // features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_alert);
        mMsgTv = (TextView) findViewById(R.id.content_tv);
        mLeftBtn = findViewById(R.id.left_btn);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRootView = findViewById(android.R.id.content);
        mParentView=(LinearLayout)findViewById(R.id.content_view);
        // A custom view takes the body and hides the message. Otherwise the container is hidden
        // and mMessage is shown, even when it is null.
        if (mContentView!=null)
        {
            mParentView.addView(mContentView);
            mParentView.setVisibility(View.VISIBLE);
            mMsgTv.setVisibility(View.GONE);
        }
        else
        {
            mParentView.setVisibility(View.GONE);
            mMsgTv.setVisibility(View.VISIBLE);
            mMsgTv.setText(mMessage);
        }

        setCancelable(mCancelable);
        setCanceledOnTouchOutside(true);
        // With no left text only the right button shows; with left text and no right text only the
        // left one shows; with both, both show. The left button is a plain View, so its label
        // comes from the layout, and only the right button's text is set here.
        if (TextUtils.isEmpty(mLeftTxt)) {
            mLeftBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(mRightText);
        } else {
            if (TextUtils.isEmpty(mRightText)) {
                mRightBtn.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.VISIBLE);
                mRightBtn.setText(mRightText);
            } else {
                mLeftBtn.setVisibility(View.VISIBLE);
                mRightBtn.setVisibility(View.VISIBLE);
                mRightBtn.setText(mRightText);
            }
        }
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Listeners receive BUTTON_NEGATIVE for the left button and BUTTON_POSITIVE for the right
        // one. When a listener is set the dialog is not dismissed here, so the listener must
        // dismiss it.
        if (R.id.left_btn == v.getId()) {
            if (null != mLeftListener) {
                mLeftListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            else
            {
                dismiss();
            }
        } else if (R.id.right_btn == v.getId()) {
            if (null != mRightListener) {
                mRightListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            else
            {
                dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is consumed only on ACTION_DOWN while the dialog is not cancelable. Every other
        // key, and Back when cancelable, falls through to Dialog's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !mCancelable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
