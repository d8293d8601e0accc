/*
 * Paints the adapter's rows around a centre line and keeps two values shared by touch handling,
 * the snap animation and drawing: mCurrentItem, the row nearest the centre, and mOffset, the shift
 * of every row. A drag feeds each move's delta to moveRows, which trades whole rows between the
 * offset and the current index. Release or cancel starts snap, which animates only the offset back
 * to zero. A new touch, setCurrentItem and each snap first call stopSnap, so only one animator
 * ever writes mOffset.
 */
package com.pelvolio.mobile.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pelvolio.mobile.R;
import com.pelvolio.mobile.view.widget.adapters.AbstractWheelTextAdapter;

/**
 * Vertical wheel of text rows. The current row stands in the centre in red, with visibleItems grey
 * rows on each side. Rows follow the finger and snap to the nearest one on release.
 */
public class WheelView extends View {

    private static final int ROW_HEIGHT_DP = 40;

    private AbstractWheelTextAdapter mAdapter;
    /**
     * With the default of 2, the wheel is five rows tall.
     */
    private int mVisibleItems = 2;
    private int mCurrentItem;
    /**
     * How far the rows are moved from their rest place, in px; positive is downwards.
     */
    private float mOffset;
    /**
     * Y of the previous touch event; moves are applied as deltas between events, not from the down
     * position.
     */
    private float mLastY;
    private ValueAnimator mSnapAnimator;

    private int mRowHeight;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint = new Paint();
    private int mSelectedColor;
    private int mNormalColor = Color.GRAY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: at density 1.33, 40 dp is 53.2 and becomes 53
        // px.
        mRowHeight = (int) (ROW_HEIGHT_DP * density + 0.5f);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.LTGRAY);
        // Keeps the divider at least 1 px wide on screens with density below 1.
        mLinePaint.setStrokeWidth(Math.max(1, density));
        mSelectedColor = ContextCompat.getColor(context, R.color.new_red);
    }

    /**
     * Rows shown on each side of the current one.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        // The old index and offset are dropped, because the old index may lie past the new
        // adapter's last row.
        mCurrentItem = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no rows there is no range, so the index is stored as given.
        if (count > 0) {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Cancelling first keeps a running snap from writing its offset back over the reset below.
        stopSnap();
        mCurrentItem = index;
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        // Width comes from the widest row text, so every row is measured on each pass.
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = mAdapter.getRowText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, (int) mTextPaint.measureText(text, 0, text.length()));
            }
        }
        int width = textWidth + getPaddingLeft() + getPaddingRight();
        // Rows on both sides plus the centre: with the default 2 and 120 px rows, 600 px plus
        // padding.
        int height = (mVisibleItems * 2 + 1) * mRowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // Lines above and below the centre row.
        float half = mRowHeight / 2f;
        canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, mLinePaint);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this centres the glyphs on the row: ascent
        // -16 and descent 4 give a baseline 6 px below the row centre.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // One extra row on each side, so rows slide in while dragging.
        for (int i = mCurrentItem - mVisibleItems - 1; i <= mCurrentItem + mVisibleItems + 1; i++) {
            CharSequence text = mAdapter == null ? null : mAdapter.getRowText(i);
            if (text == null) {
                continue;
            }
            // Example: current item 5, i = 6, rows 120 px, offset -30 gives a centre 90 px below
            // centerY.
            float rowCenter = centerY + (i - mCurrentItem) * mRowHeight + mOffset;
            mTextPaint.setColor(i == mCurrentItem ? mSelectedColor : mNormalColor);
            canvas.drawText(text, 0, text.length(), centerX, rowCenter + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the touch go to the parent instead.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSnap();
                mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveRows(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel snaps too, so the wheel never rests between rows.
                snap();
                break;
        }
        // Taking the down event is what makes the rest of the gesture arrive here.
        return true;
    }

    /**
     * Moves the rows by dy px. The current item is always the row nearest the centre, and the
     * list can't be dragged past its first or last row.
     */
    private void moveRows(float dy) {
        int count = getItemsCount();
        mOffset += dy;
        // Example with 120 px rows: item 3 and offset 70 is past half a row (60), so the item
        // becomes 2 and the offset -50.
        while (mOffset > mRowHeight / 2f && mCurrentItem > 0) {
            mCurrentItem--;
            mOffset -= mRowHeight;
        }
        while (mOffset < -mRowHeight / 2f && mCurrentItem < count - 1) {
            mCurrentItem++;
            mOffset += mRowHeight;
        }
        // At either end the loops stop moving the index, so a leftover offset past that end is
        // dropped.
        if ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == count - 1 && mOffset < 0)) {
            mOffset = 0;
        }
        invalidate();
    }

    /**
     * Brings the current row back to the centre.
     */
    private void snap() {
        stopSnap();
        if (mOffset == 0) {
            return;
        }
        // The index is already the nearest row, so only the offset needs animating.
        mSnapAnimator = ValueAnimator.ofFloat(mOffset, 0);
        mSnapAnimator.setDuration(150);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSnapAnimator.start();
    }

    private void stopSnap() {
        if (mSnapAnimator != null) {
            mSnapAnimator.cancel();
            // Nulling marks that no snap is running.
            mSnapAnimator = null;
        }
    }
}
