/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: a progress popup
 * over the screen, shown by PopupManager until hideProgress.
 */
package wrishband.rio.layout.view;

import android.view.LayoutInflater;
import android.view.View;

public abstract class SimpleProgress {

    public abstract View onAttach(LayoutInflater inflater);

    /**
     * Back pressed while the popup shows: true keeps it and takes the key, false closes it.
     */
    public boolean onGoBack() {
        return false;
    }
}
