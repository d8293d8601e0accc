/*
 * Keeps the typed code in a hidden EditText and mirrors it into a row of TextView boxes drawn over
 * it. Every edit runs afterTextChanged, which refreshes all the boxes from the full text and then
 * calls the OnInputListener, if one is set. A tap on the box row goes to onClick, which moves
 * focus back to the EditText so that further typing still lands there.
 */
package com.pelvolio.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolio.mobile.R;

/**
 * 4-digit code entry: four boxes show the digits typed into one EditText that lies under them.
 * The EditText takes numbers only, at most 4. A tap on the boxes focuses it and opens the
 * keyboard.
 */
public class Phonecode extends FrameLayout implements TextWatcher, View.OnClickListener {

    /**
     * Sets both the number of boxes and the EditText's length filter, so the two always match.
     */
    private static final int CODE_LENGTH = 4;

    private EditText mEditText;
    private TextView[] mBoxes = new TextView[CODE_LENGTH];
    private OnInputListener mListener;

    public Phonecode(Context context) {
        this(context, null);
    }

    public Phonecode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Converts the dp sizes below to pixels, and the +0.5f rounds to the nearest pixel: at
        // density 1.5, 48dp is 72.5 and becomes 72px, and 6dp is 9.5 and becomes 9px.
        float density = getResources().getDisplayMetrics().density;

        // The EditText is added first, so the boxes lie over it and take the taps.
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setBackground(null);
        // The EditText keeps receiving input, but with transparent text and no cursor only the
        // boxes show the digits.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.addTextChangedListener(this);
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        // One listener sits on the row rather than on each box, and the plain TextViews are not
        // clickable, so a tap on any box is handled by the row.
        boxes.setOnClickListener(this);
        int size = (int) (48 * density + 0.5f);
        int margin = (int) (6 * density + 0.5f);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(ContextCompat.getColor(context, R.color.new_black));
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke((int) (1 * density + 0.5f), Color.LTGRAY);
            frame.setCornerRadius(4 * density);
            box.setBackground(frame);
            // Zero width with weight 1 shares the row's width equally among the boxes after their
            // margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            boxes.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With no input method service this does nothing, but the EditText still keeps the
            // focus.
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Copies the digits into the boxes, then tells the listener: onInput on every change, and
     * onSuccess once all 4 digits are in.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String code = s.toString();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Every box is rewritten on each change, so a deletion clears the boxes past the end:
            // "12" gives "1", "2", "", "".
            mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (mListener != null) {
            mListener.onInput();
            // Fires on every change that leaves exactly CODE_LENGTH digits, so deleting a digit
            // and typing it again reports the code a second time.
            if (code.length() == CODE_LENGTH) {
                mListener.onSuccess(code);
            }
        }
    }

    public interface OnInputListener {
        /**
         * Called on every change, deletions included, before any onSuccess.
         */
        void onInput();

        void onSuccess(String code);
    }
}
