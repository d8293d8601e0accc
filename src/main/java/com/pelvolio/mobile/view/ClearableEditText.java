/*
 * Builds a horizontal row that holds an EditText and an ImageView. The EditText takes all spare
 * width, and the ImageView to its right empties the field when tapped. The row listens to its own
 * EditText: text changes and focus changes both decide whether the clear icon is shown, and every
 * text change is also passed to an optional EditInputChecker. Styling comes from the
 * ClearableEditText attributes, which init copies once onto the inner EditText and the clear icon
 * at construction. Only attributes that are present override the EditText defaults.
 */
package com.pelvolio.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolio.mobile.R;

import java.lang.reflect.Field;

public class ClearableEditText extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private EditText editV;
    private ImageView clearV;
    /**
     * Optional; while it is null, text changes only toggle the clear icon.
     */
    private EditInputChecker checker;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors funnel here, so init runs once however the view is created. The
     * orientation is set first so the children added in init line up side by side.
     */
    public ClearableEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        init(context, attrs);
    }

    /**
     * Returns the inner text with leading and trailing whitespace trimmed and never returns null,
     * e.g. "  ab " gives "ab" and "   " gives "".
     */
    public String getText(){
       return TextUtils.isEmpty(editV.getText().toString().trim())?"":editV.getText().toString().trim();
    }

    /************************************************* watch start **********************************************************/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon follows the text alone, not focus, so text set from code also shows the icon;
        // onFocusChange adds the focus condition.
        if (TextUtils.isEmpty(s)) {
            clearV.setVisibility(GONE);
        } else {
            clearV.setVisibility(VISIBLE);
        }
        // The checker runs after the icon update and receives the inner EditText as well as the
        // TextWatcher arguments, so it can act on the field being checked.
        if (checker!=null)
        {
            checker.check(editV, s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /*************************************************** watch end **********************************************************/
    public EditText getEditV() {
        return editV;
    }

    @Override
    public void onClick(View v) {
        // Emptying the text fires onTextChanged with an empty sequence, which hides the icon and
        // also passes the cleared text to the checker.
        editV.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon shows only while the field both has focus and holds text; losing focus hides it
        // even when text remains.
        boolean hasInput = !TextUtils.isEmpty(editV.getText());
        if (hasInput && hasFocus) {
            clearV.setVisibility(VISIBLE);
        } else {
            clearV.setVisibility(GONE);
        }
    }

    public void setChecker(EditInputChecker checker) {
        this.checker = checker;
    }

    /**
     * Subclass this and pass it to setChecker to watch edits; check gets the EditText being edited
     * plus the arguments of TextWatcher.onTextChanged.
     */
    public static abstract class EditInputChecker {
        public abstract void check(EditText editV, CharSequence s, int start, int before, int count);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        editV = new EditText(context);
        editV.addTextChangedListener(this);
        editV.setOnFocusChangeListener(this);
        // Drops the EditText's own background, so only the row's background is drawn behind the
        // text.
        editV.setBackgroundDrawable(null);
        clearV = new ImageView(context);
        clearV.setOnClickListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
        // text size
        if (typedArray.hasValue(R.styleable.ClearableEditText_textSize)) {
            // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX.
            // The fallback is never used, because this branch runs only when the attribute exists.
            float textSize = typedArray.getDimension(R.styleable.ClearableEditText_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, editV.getTextSize(), getResources().getDisplayMetrics()));
            editV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // hint
        if (typedArray.hasValue(R.styleable.ClearableEditText_hintTextColor)) {
            int hintColor = typedArray.getColor(R.styleable.ClearableEditText_hintTextColor, Color.GRAY);
            editV.setHintTextColor(hintColor);
        }
        if (typedArray.hasValue(R.styleable.ClearableEditText_hintText)) {
            String hint = typedArray.getString(R.styleable.ClearableEditText_hintText);
            editV.setHint(hint);
        }
        // text color
        if (typedArray.hasValue(R.styleable.ClearableEditText_textColor)) {
            int textColor = typedArray.getColor(R.styleable.ClearableEditText_textColor, editV.getCurrentTextColor());
            editV.setTextColor(textColor);
        }
        // maxLength
        if (typedArray.hasValue(R.styleable.ClearableEditText_maxLength)) {
            int maxLength = typedArray.getInt(R.styleable.ClearableEditText_maxLength, Integer.MAX_VALUE);
            // This replaces the whole filter array, so any other input filters on the EditText are
            // dropped.
            editV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // input type
        if (typedArray.hasValue(R.styleable.ClearableEditText_inputType)) {
            int inputType = typedArray.getInt(R.styleable.ClearableEditText_inputType, InputType.TYPE_NULL);
            editV.setInputType(inputType);
        }
        // compound drawable
        if (typedArray.hasValue(R.styleable.ClearableEditText_compoundDrawable)) {
            Drawable drawableLeft = typedArray.getDrawable(R.styleable.ClearableEditText_compoundDrawable);
            // The drawable goes on the left side only, at its intrinsic size.
            editV.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        }
        // compound drawable padding
        if (typedArray.hasValue(R.styleable.ClearableEditText_compoundDrawablePadding)) {
            int drawablePadding = typedArray.getDimensionPixelSize(R.styleable.ClearableEditText_compoundDrawablePadding, editV.getCompoundDrawablePadding());
            editV.setCompoundDrawablePadding(drawablePadding);
        }
        // cursor drawable, set through the hidden TextView field

        if (typedArray.hasValue(R.styleable.ClearableEditText_cursorDrawable)) {
            int cursor = typedArray.getResourceId(R.styleable.ClearableEditText_cursorDrawable, 0);
            try {
                Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorField.setAccessible(true);
                cursorField.set(editV, cursor);
            } catch (Exception e) {
                // field not available, keep the default cursor
            }
        }

        // clear Drawable
        if (typedArray.hasValue(R.styleable.ClearableEditText_clearDrawable)) {
            Drawable clearDrawable = typedArray.getDrawable(R.styleable.ClearableEditText_clearDrawable);
            clearV.setImageDrawable(clearDrawable);
        }
        // Recycled only after the last attribute read; the array must not be touched after this
        // point.
        typedArray.recycle();
        // set layout params
        LayoutParams paramsEdit = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsEdit.gravity = Gravity.CENTER_VERTICAL;
        paramsEdit.weight = 1.0f;
        addView(editV, paramsEdit);
        LayoutParams paramsClear = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsClear.gravity = Gravity.CENTER_VERTICAL;
        addView(clearV, paramsClear);
    }
}
