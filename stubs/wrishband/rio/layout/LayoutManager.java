/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: the stack of screens
 * inside the one activity. The activity hands itself and a background to init(), and passes its
 * back key and lifecycle on.
 */
package wrishband.rio.layout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wrishband.rio.layout.view.SimpleBackground;

public class LayoutManager {

    private static LayoutManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<ILayout> mStack = new ArrayList<ILayout>();
    private final Map<ILayout, Object[]> mParams = new HashMap<ILayout, Object[]>();
    private Activity mActivity;
    private SimpleBackground mBackground;
    private FrameLayout mScreens;

    public static synchronized LayoutManager getInstance() {
        if (sInstance == null) {
            sInstance = new LayoutManager();
        }
        return sInstance;
    }

    /**
     * Takes over the activity's content: screens below, popups above; the background names the
     * first screen.
     */
    public void init(Activity activity, SimpleBackground background) {
        mActivity = activity;
        mBackground = background;
        mStack.clear();
        mParams.clear();
        FrameLayout root = new FrameLayout(activity);
        mScreens = new FrameLayout(activity);
        FrameLayout popups = new FrameLayout(activity);
        root.addView(mScreens, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(popups, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        PopupManager.getInstance().init(activity, popups);
        add(background.onAttach());
    }

    /**
     * Puts a new screen on top. Its onDisplay runs once the current work on the main thread is
     * done, so a setParam right after add reaches it.
     */
    public void add(ILayout layout) {
        ILayout top = top();
        String fromName = null;
        if (top != null) {
            fromName = top.getName();
            top.onHide(layout.getName());
            top.getView().setVisibility(View.GONE);
        }
        push(layout, fromName);
    }

    /**
     * Swaps the top screen for a new one.
     */
    public void replace(ILayout layout) {
        ILayout top = top();
        String fromName = null;
        if (top != null) {
            fromName = top.getName();
            remove(top, layout.getName());
        }
        push(layout, fromName);
    }

    /**
     * Closes the top screen and shows the one under it; false when there is none under it.
     */
    public boolean goBack() {
        if (mStack.size() < 2) {
            return false;
        }
        ILayout top = top();
        ILayout under = mStack.get(mStack.size() - 2);
        remove(top, under.getName());
        under.getView().setVisibility(View.VISIBLE);
        under.onShow(top.getName(), under.getView());
        return true;
    }

    /**
     * Values for the screen on top, handed to its onDisplay.
     */
    public void setParam(Object... params) {
        ILayout top = top();
        if (top != null) {
            mParams.put(top, params);
        }
    }

    /**
     * The back key goes to a progress popup, then to the top screen, then closes the top screen;
     * on the last screen the background decides. False lets the activity handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && PopupManager.getInstance().onGoBack()) {
            return true;
        }
        ILayout top = top();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return goBack() || (mBackground != null && mBackground.onKeyBackHome());
    }

    public void onResume() {
        ILayout top = top();
        if (mBackground != null && !mBackground.onResume() && top != null) {
            top.onResume();
        }
    }

    public void onPause() {
        ILayout top = top();
        if (top != null) {
            top.onPause();
        }
    }

    /**
     * The activity is going: every screen is detached, top first.
     */
    public void onDestroy() {
        while (!mStack.isEmpty()) {
            remove(top(), null);
        }
        if (mBackground != null) {
            mBackground.onDetach();
        }
        PopupManager.getInstance().init(null, null);
        mBackground = null;
        mActivity = null;
        mScreens = null;
    }

    private ILayout top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    private void push(final ILayout layout, final String fromName) {
        final View view = LayoutInflater.from(mActivity).inflate(layout.getLayout(), mScreens, false);
        mStack.add(layout);
        mScreens.addView(view);
        layout.attach(mActivity, view);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStack.contains(layout) && layout.getView() == view) {
                    Object[] params = mParams.remove(layout);
                    layout.onDisplay(fromName, view, mActivity.getResources().getConfiguration().orientation,
                            params == null ? new Object[0] : params);
                }
            }
        });
    }

    private void remove(ILayout layout, String toName) {
        View view = layout.getView();
        layout.onHide(toName);
        layout.onPause();
        mStack.remove(layout);
        mParams.remove(layout);
        layout.detach();
        mScreens.removeView(view);
    }
}
