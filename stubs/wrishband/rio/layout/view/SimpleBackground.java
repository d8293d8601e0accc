/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: what lies under the
 * screens. It names the first screen and has the last word on the back key.
 */
package wrishband.rio.layout.view;

import wrishband.rio.layout.ILayout;

public abstract class SimpleBackground {

    /**
     * The first screen to show.
     */
    public abstract ILayout onAttach();

    public void onDetach() {
    }

    /**
     * True keeps the activity's resume from reaching the top screen.
     */
    public boolean onResume() {
        return false;
    }

    /**
     * Back was pressed on the last screen: true takes the key, false lets the activity close.
     */
    public boolean onKeyBackHome() {
        return false;
    }
}
