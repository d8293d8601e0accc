/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: a short message over
 * the screen that PopupManager removes after getDuration().
 */
package wrishband.rio.layout.view;

import android.view.LayoutInflater;
import android.view.View;

public abstract class SimpleToast {

    public abstract View onAttach(LayoutInflater inflater);

    public void onDisplay(String fromName, View view, int orientation, Object... params) {
    }

    /**
     * The toast is gone.
     */
    public void onDetach() {
    }

    /**
     * Milliseconds on screen.
     */
    public long getDuration() {
        return 2000;
    }
}
