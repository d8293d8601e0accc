/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: shows toasts and the
 * progress popup in a layer over the screens that LayoutManager sets up.
 */
package wrishband.rio.layout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import wrishband.rio.layout.view.SimpleProgress;
import wrishband.rio.layout.view.SimpleToast;

public class PopupManager {

    private static PopupManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private FrameLayout mLayer;
    private SimpleProgress mProgress;
    private View mProgressView;

    public static synchronized PopupManager getInstance() {
        if (sInstance == null) {
            sInstance = new PopupManager();
        }
        return sInstance;
    }

    void init(Activity activity, FrameLayout layer) {
        mActivity = activity;
        mLayer = layer;
        mProgress = null;
        mProgressView = null;
    }

    /**
     * Shows the toast near the bottom and takes it away after its duration.
     */
    public void show(final SimpleToast toast) {
        if (mLayer == null) {
            return;
        }
        final FrameLayout layer = mLayer;
        final View view = toast.onAttach(LayoutInflater.from(mActivity));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        params.bottomMargin = layer.getResources().getDisplayMetrics().heightPixels / 8;
        layer.addView(view, params);
        toast.onDisplay(null, view, mActivity.getResources().getConfiguration().orientation);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layer.removeView(view);
                toast.onDetach();
            }
        }, toast.getDuration());
    }

    /**
     * Shows the progress popup in the middle; while it shows, touches don't reach the screen.
     * One progress shows at a time.
     */
    public void show(SimpleProgress progress) {
        if (mLayer == null || progress == mProgress) {
            return;
        }
        hideProgress();
        View content = progress.onAttach(LayoutInflater.from(mActivity));
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        FrameLayout cover = new FrameLayout(mActivity);
        cover.setClickable(true);
        cover.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLayer.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mProgress = progress;
        mProgressView = cover;
    }

    public void hideProgress() {
        if (mProgressView != null && mLayer != null) {
            mLayer.removeView(mProgressView);
        }
        mProgress = null;
        mProgressView = null;
    }

    /**
     * The back key goes to a showing progress first: it keeps the key when onGoBack says so,
     * else the popup closes. False when no progress shows.
     */
    boolean onGoBack() {
        if (mProgress == null) {
            return false;
        }
        if (!mProgress.onGoBack()) {
            hideProgress();
        }
        return true;
    }
}
