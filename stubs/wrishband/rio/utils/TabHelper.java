/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: a group of tab views
 * of which one is checked; touching a tab checks it.
 */
package wrishband.rio.utils;

import android.view.View;

public class TabHelper<T> {

    public interface OnTabChangeListener<T> {

        /**
         * position is the tab's index in the ids given to TabHelper.
         */
        void onChange(T view, int position, int id, boolean isCheck, boolean fromTouch);
    }

    private final View[] mTabs;
    private final int[] mIds;
    private final OnTabChangeListener<T> mListener;

    public TabHelper(View parent, int[] ids, OnTabChangeListener<T> listener) {
        mIds = ids;
        mListener = listener;
        mTabs = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mTabs[i] = parent.findViewById(ids[i]);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckedItem(v.getId(), true);
                }
            });
        }
    }

    /**
     * Checks the tab with this id: every other tab hears it is unchecked, then this one that it
     * is checked.
     */
    @SuppressWarnings("unchecked")
    public void setCheckedItem(int id, boolean fromTouch) {
        for (int i = 0; i < mIds.length; i++) {
            if (mIds[i] != id) {
                mListener.onChange((T) mTabs[i], i, mIds[i], false, fromTouch);
            }
        }
        for (int i = 0; i < mIds.length; i++) {
            if (mIds[i] == id) {
                mListener.onChange((T) mTabs[i], i, mIds[i], true, fromTouch);
            }
        }
    }
}
