/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: the base of every
 * screen (TLayout). LayoutManager inflates getLayout(), attach() binds it and calls onAttach, and
 * onDisplay follows with the screen's parameters.
 */
package wrishband.rio.layout.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import wrishband.rio.layout.ILayout;

public abstract class AbsLayout implements ILayout, View.OnClickListener {

    private Activity mActivity;
    private View mView;

    @Override
    public abstract int getLayout();

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public final void attach(Activity activity, View view) {
        mActivity = activity;
        mView = view;
        onAttach(view);
    }

    /**
     * The screen's views are inflated; find and bind them here.
     */
    protected void onAttach(View view) {
    }

    @Override
    public void onDisplay(String fromName, View view, int orientation, Object... params) {
    }

    @Override
    public void onShow(String fromName, View view) {
    }

    @Override
    public long onHide(String toName) {
        return 0;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public final void detach() {
        onDetach();
        mView = null;
        mActivity = null;
    }

    /**
     * The view and the activity are still there while this runs.
     */
    public void onDetach() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Hands the clicked view's id to onClick(int).
     */
    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    protected void onClick(int id) {
    }

    @Override
    public View getView() {
        return mView;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public boolean isLayoutAttach() {
        return mView != null;
    }
}
