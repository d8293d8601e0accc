/*
 * Base class for screen layouts. It forwards each lifecycle callback to AbsLayout, clears any
 * leftover progress popup when it attaches, names itself after its class, and offers typed view
 * lookup under its own root view.
 */
package com.pelvolio.mobile.client;

import android.view.View;

import wrishband.rio.core.U;
import wrishband.rio.layout.view.AbsLayout;

public abstract class TLayout extends AbsLayout {

    protected void onAttach(View view) {
        // Hides a progress popup still shown, which also resets the flag so the next
        // TProgress.show() is not ignored.
        TProgress.hide();
        super.onAttach(view);
    }

    public void onDisplay(String fromName, View view, int orientation, Object... params) {
        super.onDisplay(fromName, view, orientation, params);
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getName() {
        return U.getName(getClass());
    }

    public void onShow(String fromName, View view) {
        super.onShow(fromName, view);
    }

    public long onHide(String toName) {
        return super.onHide(toName);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return U.findViewById(getView(), id);
    }

    public void setVisibility(boolean isVisibility, int checkId, int visibleId, int invisibleId) {
        // Does nothing while the layout is not attached. visibleId and invisibleId are View
        // visibility constants such as View.VISIBLE or View.GONE, not view ids.
        if (!isLayoutAttach()) return;
        if (isVisibility) {
            findViewById(checkId).setVisibility(visibleId);
        } else {
            findViewById(checkId).setVisibility(invisibleId);
        }
    }
}
