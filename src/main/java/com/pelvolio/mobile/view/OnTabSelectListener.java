/*
 * Called with a tab's position when it is selected or selected again.
 */
package com.pelvolio.mobile.view;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
