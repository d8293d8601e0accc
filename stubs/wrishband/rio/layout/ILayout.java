/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: one screen as
 * LayoutManager drives it. view.AbsLayout is the implementation screens extend.
 */
package wrishband.rio.layout;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

public interface ILayout {

    /**
     * The layout resource the screen inflates.
     */
    int getLayout();

    String getName();

    View getView();

    /**
     * Binds the inflated view and the activity, then lets the screen find its views.
     */
    void attach(Activity activity, View view);

    /**
     * Called once after attach, with the values given by LayoutManager.setParam.
     */
    void onDisplay(String fromName, View view, int orientation, Object... params);

    /**
     * The screen is on top again after the one above it closed.
     */
    void onShow(String fromName, View view);

    /**
     * The screen leaves the top of the stack, for another screen or for good.
     */
    long onHide(String toName);

    void onResume();

    void onPause();

    /**
     * Lets the screen let go, then unbinds its view.
     */
    void detach();

    /**
     * True when the screen took the key.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
