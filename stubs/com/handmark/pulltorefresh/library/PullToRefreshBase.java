/*
 * Stand-in for the pull-to-refresh library's base view, which no registry serves in a runnable
 * form. Written from the app's callers: a vertical pull at the top or end of the wrapped view
 * calls the refresh listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps the refreshable view it creates. A pull down while that view is at its top calls
 * onPullDownToRefresh, a pull up while it is at its end calls onPullUpToRefresh, each when the
 * mode allows it and the pull went beyond PULL_THRESHOLD_DP. Further pulls are ignored until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final int PULL_THRESHOLD_DP = 48;
    /**
     * The wrapped view follows the finger at this fraction of the pull.
     */
    private static final float PULL_RESISTANCE = 0.5f;

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;

    private int mTouchSlop;
    private int mThreshold;
    private float mDownX;
    private float mDownY;
    /**
     * Where the current pull started; the pull's length is measured from here.
     */
    private float mPullStartY;
    /**
     * The direction being pulled, or null while not pulling.
     */
    private Mode mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density + 0.5f);
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates the view this one wraps.
     */
    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Ends the current refresh, so the next pull can start one.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
    }

    private boolean allowsStart() {
        return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
    }

    private boolean allowsEnd() {
        return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
    }

    /**
     * Starts a pull once the drag is vertical beyond the touch slop, in a direction the mode
     * allows and the wrapped view can't scroll any further.
     */
    private void checkPull(MotionEvent ev) {
        if (mPulling != null || mRefreshing) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && allowsStart() && !mRefreshableView.canScrollVertically(-1)) {
            mPulling = Mode.PULL_FROM_START;
        } else if (dy < 0 && allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
            mPulling = Mode.PULL_FROM_END;
        }
        mPullStartY = ev.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPull(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = null;
                break;
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the wrapped view does not take the touch, e.g. an empty list.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkPull(ev);
                if (mPulling != null) {
                    float dy = ev.getY() - mPullStartY;
                    // Only the allowed direction moves the view.
                    if (mPulling == Mode.PULL_FROM_START) {
                        dy = Math.max(0, dy);
                    } else {
                        dy = Math.min(0, dy);
                    }
                    mRefreshableView.setTranslationY(dy * PULL_RESISTANCE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling != null) {
                    float dy = ev.getY() - mPullStartY;
                    Mode pulled = mPulling;
                    mPulling = null;
                    mRefreshableView.animate().translationY(0).setDuration(200).start();
                    if (pulled == Mode.PULL_FROM_START && dy > mThreshold) {
                        startRefresh(true);
                    } else if (pulled == Mode.PULL_FROM_END && -dy > mThreshold) {
                        startRefresh(false);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPulling = null;
                mRefreshableView.animate().translationY(0).setDuration(200).start();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh(boolean fromStart) {
        if (mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        if (fromStart) {
            mListener.onPullDownToRefresh(this);
        } else {
            mListener.onPullUpToRefresh(this);
        }
    }

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
