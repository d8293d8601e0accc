package com.pelvolio.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.pelvolio.mobile.R;

/**
 * Ad carousel. It shows one adapter view at a time, filling the flow, and moves to the next
 * position on a timer or to the next/previous one on a horizontal swipe. Every switch is reported
 * to the ViewSwitchListener with the new position.
 */
public class ViewFlow extends FrameLayout {

    private static final long DEFAULT_SHOWTIME = 4000L;

    private Adapter mAdapter;
    private int mCurrentPosition;
    private View mCurrentView;
    private ViewSwitchListener mSwitchListener;
    /**
     * One recycled view per real item, indexed by position % mSideBuffer.
     */
    private int mSideBuffer;
    private View[] mRecycled;

    private boolean mAutoFlow;
    private boolean mAttached;
    private boolean mTouching;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    private Runnable mFlowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mCurrentPosition + 1 < mAdapter.getCount()) {
                showPosition(mCurrentPosition + 1);
            } else {
                scheduleNext();
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Drops any recycled views and shows position 0.
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mRecycled = mSideBuffer > 0 ? new View[mSideBuffer] : null;
        showPosition(0);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mSwitchListener = listener;
    }

    /**
     * The number of real items behind the adapter's positions.
     */
    public void setSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        mRecycled = sideBuffer > 0 ? new View[sideBuffer] : null;
    }

    public void setSelection(int position) {
        showPosition(position);
    }

    /**
     * Starts moving on by itself. The timer pauses while the flow is detached or touched.
     */
    public void startAutoFlowTimer() {
        mAutoFlow = true;
        scheduleNext();
    }

    private void showPosition(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));

        View convertView = null;
        if (mRecycled != null) {
            convertView = mRecycled[position % mRecycled.length];
        }
        // The old view goes first, so a recycled view is never added twice.
        if (mCurrentView != null) {
            removeView(mCurrentView);
        }
        View view = mAdapter.getView(position, convertView, this);
        if (mRecycled != null) {
            mRecycled[position % mRecycled.length] = view;
        }
        // The adapter may set other layout params; the child always fills the flow.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentView = view;
        mCurrentPosition = position;

        if (mSwitchListener != null) {
            mSwitchListener.onSwitched(view, position);
        }
        scheduleNext();
    }

    /**
     * The delay is the shown view's R.id.adv_showtime tag when it is a Long.
     */
    private void scheduleNext() {
        removeCallbacks(mFlowRunnable);
        if (!mAutoFlow || !mAttached || mTouching || mCurrentView == null) {
            return;
        }
        long delay = DEFAULT_SHOWTIME;
        Object showtime = mCurrentView.getTag(R.id.adv_showtime);
        if (showtime instanceof Long) {
            delay = (Long) showtime;
        }
        postDelayed(mFlowRunnable, delay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mFlowRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Pauses the timer for the whole touch, whoever ends up handling it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            removeCallbacks(mFlowRunnable);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            scheduleNext();
        }
        return handled;
    }

    /**
     * Takes the touch from the child only once it is a horizontal drag beyond the touch slop, so a
     * tap still reaches the child's click listener and a vertical drag stays with the list.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the child does not take the touch itself.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    if (ev.getX() < mDownX) {
                        if (mAdapter != null && mCurrentPosition + 1 < mAdapter.getCount()) {
                            showPosition(mCurrentPosition + 1);
                        }
                    } else if (mCurrentPosition > 0) {
                        showPosition(mCurrentPosition - 1);
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void checkDrag(MotionEvent ev) {
        if (mDragging) {
            return;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
